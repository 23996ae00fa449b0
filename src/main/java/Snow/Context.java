/*
 * Bundles a two-byte pair, an info and a tag, each created at construction.
 */
package Snow;

class Context {
    Pair2 pair;
    Info info;
    Tag tag;

    public Context() {
        this.pair = new Pair2();
        this.info = new Info();
        this.tag = new Tag();
    }
}
