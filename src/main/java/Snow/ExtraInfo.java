package Snow;

// A headers-and-footers container: its strings and its atom
class ExtraInfo {
    TextString[] strings = { new TextString(), new TextString(), new TextString(), new TextString() };
    int stringCount;
    ShortPair atom = new ShortPair();
    // the same strings, under the name the footer painter reads them by
    TextString[] customTexts = strings;
}
