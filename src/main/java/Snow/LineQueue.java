package Snow;

/**
 * A doubly linked list of lines: first and last node and the node count.
 */
class LineQueue {
    LineBox head;
    LineBox tail;
    int count;
}
