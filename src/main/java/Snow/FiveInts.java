package Snow;

class FiveInts
{

    int p1;

    int p2;

    int p3;

    int p4;

    int p5;

    FiveInts()
    {
    }
}
