package Snow;

// One string of a headers-and-footers container
class TextString {
    int charCount;
    String text;
    int valid;
    int encoding;
}
