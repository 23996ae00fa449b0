package Snow;

class SizeRecord
{

    int width;

    int height;

    short depth;

    short mode;

    SizeRecord()
    {
    }
}
