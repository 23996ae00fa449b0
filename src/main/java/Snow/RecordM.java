package Snow;

class RecordM
{

    short ma;

    int mb;

    short mc;

    short md;

    int me;

    RecordM()
    {
    }
}
