package Snow;

class EncoderState
{
    EncoderState()
    {
        inputTable = new IntPoint();
        outputTable = new IntPoint();
        attrs = new Attributes2();
        status = new Region2();
        attr = attrs;
        para = status;
    }

    /** the same object as attrs */
    Attributes2 attr;
    /** the same object as status: the paragraph's nesting and table flags */
    Region2 para;
    // a paragraph of a table row: its text, where it starts in the document, its length, the
    // document position of its first character, its paragraph index, whether it continues the
    // previous one, its origin and its cell
    byte[] text;
    int start;
    int length;
    int charPos;
    int paraIndex;
    int continued;
    ScaleFactors origin = new ScaleFactors();
    int cellIndex;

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
