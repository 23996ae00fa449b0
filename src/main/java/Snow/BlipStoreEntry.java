package Snow;

// An entry of the blip store: blip type, identifier, size, reference count and offset in the delay stream
class BlipStoreEntry {
    byte index;
    byte flags;
    byte[] colors = new byte[16];
    short weight;
    int size;
    int highValue;
    int delayOffset;
    byte reserved1;
    byte reserved2;
    byte reserved3;
    byte reserved4;
}
