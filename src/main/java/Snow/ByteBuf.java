package Snow;

// Simple byte buffer
class ByteBuf
{
    byte[] data;
    int offset;
    int length;
    int start;
    int end;
    int capacity;
}
