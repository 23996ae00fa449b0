package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;

class DrawContext2
{

    boolean antialias;

    Color background;

    byte penStyle;

    byte brushStyle;

    byte textAlign;

    byte textMode;

    int penWidth;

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

    int curX;

    int curY;

    int lastX;

    int lastY;

    int scaleX;

    int scaleY;

    int rotation;

    byte fillRule;

    boolean isVisible;

    OutputBuffer clipRegion;

    EmptyMarker penA;

    EmptyMarker penB;

    BitmapDataBuffer pathBuilder;

    Dib bitmap;

    Graphics2D graphics;

    Font fontA;

    Font fontB;

    int fontSizeValue;

    Point anchorPoint;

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

    DrawContext2()
    {
        antialias = false;
        background = Color.white;
        fontCurrent = null;
        fontDefault = null;
        fontList = null;
        matrix = new int[2];
    }
}
