/*
 * Plain record of formatting values, mostly byte flags and short sizes plus two ints, with no
 * methods and no defaults beyond zero.
 */
package Snow;

class FontRecord {
    short fontIndex;
    int width;
    int height;
    byte bold;
    byte italic;
    byte underline;
    byte strike;
    byte outline;
    byte shadow;
    short leftIndent;
    short rightIndent;
    short firstLine;
    short spaceAfter;
    byte align;
    byte valign;
    byte wrap;
    byte rotate;
    byte hidden;
    byte locked;
    byte protect;
    byte numFormat;
    short lineSpacing;
    short tabStop;
}
