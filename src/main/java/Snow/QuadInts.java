package Snow;

class QuadInts
{

    int x1;

    int y1;

    int x2;

    int y2;

    QuadInts()
    {
    }
}
