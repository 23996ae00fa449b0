package Snow;

class PairShorts
{
    short first;
    short second;

    PairShorts()
    {
    }
}
