package Snow;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Holds shared drawing and input state. The constructor allocates every array and sub-object, so
 * only the graphics, image, font, dib and overlay fields start null.
 */
class GameState {
    int scale = 1;
    boolean dirty = false;
    boolean running = false;
    boolean visible = false;
    boolean loaded = false;
    int frameCount = 0;
    int tickCount = 0;
    int lastTick = 0;
    boolean paused = false;
    boolean audioEnabled = false;
    int menuItem = -1;
    Dib dib = null;
    Graphics2D graphics = null;
    t imageBuffer = null;
    Graphics2D offscreenGraphics = null;
    BufferedImage offscreenImage = null;
    Graphics2D scratchGraphics = null;
    BufferedImage scratchImage = null;
    Font gameFont = null;
    Rectangle bounds = new Rectangle();
    Point startPoint = new Point();
    Point movePoint = new Point();
    Point endPoint = new Point();
    Bounds area = new Bounds();
    int startX;
    int startY;
    Point hitPoint = new Point();
    int frameTicks;
    int interval;
    int pointerX;
    int pointerY;
    int[] redMap;
    int[] greenMap;
    int[] blueMap;
    int mapCount;
    boolean showOverlay;
    boolean topDown;
    boolean hasOverlay;
    boolean zoomActive;
    CellLayout[] textSprites;
    CellLayout[] uiSprites;
    Vector pending;
    Vector active;
    int contextIndex;
    Context[] contexts;
    Overlay overlay;
    int viewAngle;
    int viewMode;
    boolean compactMode;
    boolean particlesActive;
    TextState textState;

    GameState() {
        startX = 0;
        startY = 0;
        frameTicks = 0;
        interval = 300;
        pointerX = 0;
        pointerY = 0;
        // One 256-entry table per color channel, with one slot for each 8-bit value.
        redMap = new int[256];
        greenMap = new int[256];
        blueMap = new int[256];
        mapCount = 0;
        showOverlay = false;
        topDown = false;
        hasOverlay = false;
        zoomActive = false;
        textSprites = new CellLayout[4];
        uiSprites = new CellLayout[4];
        contexts = new Context[10];
        // Starts with capacity 0 and grows by one element at a time.
        pending = new Vector<>(0, 1);
        active = new Vector<>(0, 1);
        overlay = null;
        viewAngle = 0;
        contextIndex = 0;
        viewMode = 0;
        compactMode = false;
        particlesActive = false;
        textState = new TextState();
        // Fills every slot, so these arrays hold no null entries after construction.
        for (int i = 0; i < 4; i++) {
            uiSprites[i] = new CellLayout();
            textSprites[i] = new CellLayout();
        }

        for (int i = 0; i < 10; i++) {
            contexts[i] = new Context();
        }

    }
}
