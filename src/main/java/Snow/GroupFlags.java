package Snow;

/**
 * Reader flags of one RTF group: group depth, suppressed text, bookmark and annotation nesting,
 * the nesting limit, inline data markers and whether an embedded object is ready. The picture
 * renderer clears them before it reads a header or footer.
 */
class GroupFlags {
    int groupDepth;
    boolean suppressText;
    boolean bookmarkActive;
    int bookmarkDepth;
    int nestingLimit;
    boolean annotationActive;
    int[] inlineData = new int[256];
    boolean objectReady;
}
