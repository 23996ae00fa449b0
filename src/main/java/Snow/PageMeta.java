package Snow;

// The code, tag and reference of a catalog item
class PageMeta {
    byte[] code;
    String tag;
    String ref;
}
