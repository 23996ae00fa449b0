package Snow;

// The compound file header read from the start of the stream, as the .ppt reader opens it
class BufferedRecordReader extends FileHeaderData {

    BufferedRecordReader(ByteStream source) {
        super(source);
    }
}
