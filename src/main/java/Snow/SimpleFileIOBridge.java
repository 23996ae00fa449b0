package Snow;

/**
 Simple write access to an underlying ByteStream.
 */
public class SimpleFileIOBridge {
    private ByteStream stream;

    /**
     Wraps the given ByteStream for writing.
     @param stream The stream to write to.
     */
    public SimpleFileIOBridge(ByteStream stream) {
        super();
        this.stream = stream;
    }

    public void close() {
        // write the 0xFF 0xD9 end marker before closing
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD9);
        stream.close();
    }

    public void flush() {
    }

    /**
     Writes len bytes from the specified byte array starting at offset off to this stream.
     @param b the bytes to write
     @param off the start offset in b
     @param len the number of bytes to write
     */
    public void write(byte[] b, int off, int len) {
        stream.writeBytes(b, off, len);
    }

    public void write(byte[] b) {
        stream.writeBytes(b, 0, b.length);
    }

    public void write(int b) {
        stream.writeInt(b);
    }

    public void writeByte(byte b) {
        stream.writeByte(b);
    }
}
