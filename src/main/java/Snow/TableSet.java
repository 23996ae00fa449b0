package Snow;

class TableSet
{
    int count;
    PageEntry[] lineArrays;
    Size[] curveArrays;
    int lineCount;
    int curveCount;
    Slot[] fillArrays;
    int fillCount;
    int fillLimit;
    ListEntry[] textArrays;
    PlaceholderSlot[] textObjects;
    int textCount;
    ListEntry[] imageArrays;
    int imageCount;
    CellEntry[] maskArrays;
    int maskCount;
    CellEntry[] alphaArrays;
    int alphaCount;
    DataRecord[] paintArrays;
    int paintCount;
    IndexEntry[] gradientArrays;
    int gradientCount;
    Segment5[] patternArrays;
    int patternCount;
    CompoundEntry[] clipArrays;
    int clipCount;
    CompoundEntry[] maskClipArrays;
    int maskClipCount;
}
