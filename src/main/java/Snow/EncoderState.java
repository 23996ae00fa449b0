package Snow;

class EncoderState
{
    EncoderState()
    {
        inputTable = new IntPoint();
        outputTable = new IntPoint();
        attrs = new Attributes2();
        status = new Region2();
    }

    int width;
    int height;
    int depth;
    byte[] buffer;
    int rowCount;
    IntPoint inputTable;
    IntPoint outputTable;
    Attributes2 attrs;
    Region2 status;
    int columnCount;
}
