package Snow;

// The document atom: slide and notes size, ratio, notes and handout master references, first slide number, size type and flags
class MasterSettings {
    int[] offsetsA = new int[2];
    int[] offsetsB = new int[2];
    int[] offsetsC = new int[2];
    int lengthD;
    int lengthE;
    short countF;
    short countG;
    boolean enabledH;
    boolean enabledI;
    boolean enabledJ;
    boolean enabledK;
}
