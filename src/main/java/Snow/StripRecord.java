package Snow;

class StripRecord
{
    short stripId;
    short stripFlagA;
    byte stripData[];
    int stripOffset;
    int stripLength;
    int stripRows;
    int stripCols;
    boolean stripDone;

    StripRecord()
    {
    }
}
