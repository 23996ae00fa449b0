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

    // The Word document's tables as the layout reads them: sections (tables is the same array and
    // tableCount the same count as sectionCount), fields, frames, stories, list entries and the
    // table cells.
    SectionEntry[] sections = new SectionEntry[0];
    SectionEntry[] tables = sections;
    int sectionCount;
    int tableCount;
    FieldEntry[] fields = new FieldEntry[1];
    FrameEntry[] frames = new FrameEntry[0];
    int[] stories = new int[0];
    ValueEntry[] entries = new ValueEntry[0];
    CellContent[] cells = new CellContent[0];
}
