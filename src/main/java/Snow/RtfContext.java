package Snow;

import java.util.Vector;

/**
 * The state of one RTF reading and layout pass: the source bytes and read position, the current
 * group's formatting, the layout and drawing state, and the style sheet. Parts of the reader name
 * the layout state props, env or state; those fields hold the same object as layout, and
 * component holds the same band as bitmap.
 */
class RtfContext {
    Snowbnd bitmap;
    Snowbnd component;
    ByteStream stream;
    byte[] data;
    int pos;
    int scale;
    int dpi;
    int bitsPerPixel;
    int attributes;
    GroupFormat format;
    RtfLayoutState layout;
    RtfLayoutState props;
    RtfLayoutState env;
    RtfLayoutState state;
    Entry styles;
    Vector entries;
    Vector floatMarkers;
    Vector lineItems;
    Vector scratch;
    Vector pageObjects;
    boolean dirty;
    boolean pending;
    boolean halted;
    boolean done;
    boolean abort;

    RtfContext(Snowbnd bitmap, ByteStream stream) {
        this.bitmap = bitmap;
        this.component = bitmap;
        this.stream = stream;
        this.format = new GroupFormat();
        this.layout = new RtfLayoutState();
        this.props = this.layout;
        this.env = this.layout;
        this.state = this.layout;
        this.entries = new Vector(0, 1);
        this.floatMarkers = new Vector(0, 1);
        this.lineItems = new Vector(0, 1);
        this.pageObjects = new Vector(0, 1);
    }
}
