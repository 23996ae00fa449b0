/*
 * Holds a layer's metrics, glyphs, layouts and items; persist and atom refer to the same SlideAtom
 * object.
 */
package Snow;

class Layer {
    Metrics metrics;
    Glyph[] glyphs;

    SlideAtom atom = new SlideAtom();
    SlideAtom persist = atom;
    Layout[] layouts;
    ItemList geometry = new ItemList();
    LayerItem[] items;


    public Layer() {
        this.metrics = new Metrics();
    }
}
