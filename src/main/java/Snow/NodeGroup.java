/*
 * Plain holder of ByteBlock entries, counters and a parent link, with no behaviour.
 */
package Snow;

class NodeGroup {
    int symbolCount;
    int depth;
    int index;
    ByteBlock[] entries;
    NodeGroup parent;
}
