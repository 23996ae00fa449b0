package Snow;

// The eight-byte header of a .ppt record: version and instance, record type, length of the body.
// readRecordHeader, which makes every header, gives the body length under both names its readers use.
class Box {
    int version;
    int instance;
    int type;
    int length;
    int size;
}
