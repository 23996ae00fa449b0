package Snow;

class Model {
    boolean closed;
    boolean finished;
    byte bits;
    int code;
    int prefix;
    int count;
    boolean eof;
    int pos;
    short lastCode;
    int maxCode;
    boolean resetFlag;
    ShortPair2 range;
    short root;
    int[] freq;
    int total;
    short[] tree;
    Node rootNode;
    Node[] nodes;
    int[] weights;

    /**
     * freq has 257 slots while tree, weights and nodes have 256. Every node is created, so none is
     * null.
     */
    Model() {
        this.closed = false;
        this.finished = false;
        this.bits = 0;
        this.code = 0;
        this.prefix = 0;
        this.count = 0;
        this.eof = false;
        this.pos = 0;
        this.lastCode = 0;
        this.maxCode = 0;
        this.resetFlag = false;
        this.range = new ShortPair2();
        this.root = 0;
        this.freq = new int[257];
        this.total = 0;
        this.tree = new short[256];
        this.weights = new int[256];
        this.nodes = new Node[256];
        this.rootNode = new Node();
        for(int i = 0; i < 256; ++i) {
            this.nodes[i] = new Node();
        }

    }

    /**
     * Copies each table element by element into new arrays, and each node through Node's copy
     * constructor. other needs at least 256 entries per table and 257 in freq.
     */
    Model(Model other) {
        this.closed = other.closed;
        this.finished = other.finished;
        this.bits = other.bits;
        this.code = other.code;
        this.prefix = other.prefix;
        this.count = other.count;
        this.eof = other.eof;
        this.pos = other.pos;
        this.lastCode = other.lastCode;
        this.maxCode = other.maxCode;
        this.resetFlag = other.resetFlag;
        this.range = new ShortPair2(other.range);
        this.root = other.root;
        this.freq = new int[257];
        this.total = other.total;
        this.tree = new short[256];
        this.nodes = new Node[256];
        this.weights = new int[256];
        this.rootNode = new Node(other.rootNode);

        int i;
        for(i = 0; i < 256; ++i) {
            this.nodes[i] = new Node(other.nodes[i]);
            this.tree[i] = other.tree[i];
            this.weights[i] = other.weights[i];
        }

        for(i = 0; i < 257; ++i) {
            this.freq[i] = other.freq[i];
        }

    }
}
