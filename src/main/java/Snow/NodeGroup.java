package Snow;

/**
 * Tree node. parent is null unless a caller sets it.
 */
class NodeGroup {
    int count;
    int leaf_or_val;
    int code;
    ByteBlock[] pInst;
    NodeGroup parent;
}
