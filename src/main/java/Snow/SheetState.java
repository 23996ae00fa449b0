package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;

class SheetState
{

    boolean antialias;

    Color background;

    byte penStyle;

    byte brushStyle;

    byte textAlign;

    byte textMode;

    int bitDepth;

    int originX;

    int originY;

    int clipLeft;

    int clipTop;

    int clipRight;

    int clipBottom;

    int colorCount;

    int dashPattern[];

    int dashCount;

    int lineJoin;

    int lineCap;

    Point currentPoint;

    int currentPage;

    int requestedPage;

    int lastX;

    int lastY;

    int scaleX;

    int scaleY;

    int rotation;

    byte fillRule;

    EmptyMarker penA;

    EmptyMarker penB;

    BitmapDataBuffer pathBuilder;

    Dib dib;

    Graphics2D graphics;

    Font fontA;

    Font fontB;

    int fontSizeValue;

    Point pageSize;

    Point offsetPoint;

    QuadInts bounds;

    int matrix[];

    int matrixCount;

    byte alphaMode;

    short state;

    Font fontCurrent;

    Font fontDefault;

    Font fontList[];

    int fontIndex;

    Point lastPoint;

    int defaultRowHeight;

    // the width of the cell being drawn
    int frameIndex;

    // the part of the sheet that the requested page shows
    int visibleTop;

    int visibleBottom;

    Point extent;

    Point groupOrigin;

    int maxBottom;

    int displayFlags;

    boolean inMergedCell;

    int overflowText;

    Color paletteEntries[];

    // what the reading pass is for: measuring the sheets, counting, extracting text
    byte measuring;

    byte scanOnly;

    // text extraction and vector output: the drawing calls write page records into textOutput
    boolean extractingText;

    int currentSheet;

    int targetSheet;

    short hideObjects;

    Point gutter;

    byte printHeaders;

    byte bookOptions;

    int titleHeight;

    int pageCount;

    int objectIndex;

    TextOutput textOutput;

    SheetState()
    {
        antialias = false;
        background = Color.white;
        fontCurrent = null;
        fontDefault = null;
        fontList = null;
        matrix = new int[2];
        extent = new Point();
        groupOrigin = new Point();
        gutter = new Point();
    }
}
