package Snow;

/**
 * The formatting of one RTF group level. Every member is created up front; only parent starts
 * null.
 */
class GroupFormat {
    CharProps character;
    ParaProps paragraph;
    SectionProps section;
    DocProps document;
    TableProps table;
    GroupFormat parent;
    GroupFlags state2;
    GroupFlags extra;

    GroupFormat() {
        this.character = new CharProps();
        this.paragraph = new ParaProps();
        this.section = new SectionProps();
        this.document = new DocProps();
        this.table = new TableProps();
        this.parent = null;
        this.state2 = new GroupFlags();
        this.extra = new GroupFlags();
    }
}
