package Snow;

// An entry of the document's record directory: record type, stream offset and length
class PageSlot {
    int type;
    int offset;
    int length;
    int kind;
    int flags;
    int next;
    int group;
}
