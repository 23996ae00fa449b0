package Snow;

/**
 * The formatting of one RTF group level. Every member is created up front; only parent starts
 * null.
 */
class Context2 {
    CharProps character;
    ParaProps paragraph;
    Particle section;
    DocProps document;
    Model table;
    Context2 parent;
    GroupFlags state2;
    GroupFlags extra;

    Context2() {
        this.character = new CharProps();
        this.paragraph = new ParaProps();
        this.section = new Particle();
        this.document = new DocProps();
        this.table = new Model();
        this.parent = null;
        this.state2 = new GroupFlags();
        this.extra = new GroupFlags();
    }
}
