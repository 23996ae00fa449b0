package Snow;

class Layer {
    Metrics metrics;
    Glyph[] glyphs;

    public Layer() {
        this.metrics = new Metrics();
    }
}
