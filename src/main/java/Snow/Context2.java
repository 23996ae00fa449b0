package Snow;

/**
 * Every member is created up front; only parent starts null.
 */
class Context2 {
    Settings settings;
    InputState input;
    Particle particle;
    Stats stats;
    Model codec;
    Context2 parent;

    Context2() {
        this.settings = new Settings();
        this.input = new InputState();
        this.particle = new Particle();
        this.stats = new Stats();
        this.codec = new Model();
        this.parent = null;
    }
}
