package Snow;

// The reader state under the name the page, text and picture entry points create it by
class RecordCursor extends DecodeContext2 {
}
