package Snow;

class BufferFactory {
}
