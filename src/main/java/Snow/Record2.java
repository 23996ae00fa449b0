package Snow;

// A record header as readRecordHeader returns it
class Record2 extends Box {
}
