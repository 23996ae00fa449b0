package Snow;

// A document container of the .ppt file: document atom, fonts, masters, slides and notes lists, drawing group, headers and footers
class Spacing extends ImageState2 {
    int state;
    MasterSettings documentInfo;
    Block drawingGroup;
    ExtraInfo[] headersFooters = { new ExtraInfo(), new ExtraInfo() };
    int masterCount;
    Layer[] masters;
    int slideCount;
    Layer[] slides;
    int notesCount;
    Layer[] notes;
    Region[] textStyles;
}
