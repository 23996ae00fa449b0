package Snow;

/**
 * Field holder. values starts null.
 */
class SegmentInfo {
    int  width;          
    int  height;
    byte kind;
    int  deferredFlag;
    int  longPageAssoc;
    int  refCount;
    int  pageAssoc;
    int  count;
    int[] values;
}
