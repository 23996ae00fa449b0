/*
 * Extends a section with flags, offsets, segments and a kind; the header and catalog exist from
 * construction.
 */
package Snow;

class Frame3 extends Section {
    int flags;
    ImageHeader header;
    int count;
    int[] offsets;
    int size;
    Segment2[] segments;
    Catalog catalog;
    int kind;



    public Frame3() {
        this.header = new ImageHeader();
        this.catalog = new Catalog();
    }
}
