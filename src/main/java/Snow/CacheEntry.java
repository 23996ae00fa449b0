package Snow;

/**
 * Field holder. data starts null, and size is kept separately.
 */
class CacheEntry {
    long allocTime;
    int size;
    int stepSize;
    byte[] data;
    int dirty;
}
