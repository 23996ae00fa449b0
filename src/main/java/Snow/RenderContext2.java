/*
 * Bundles what a rendering pass shares: a ByteStream, Graphics and FontMetrics, a Snowbnd, a
 * BufferedImage, positions, sizes, indices and byte buffers.
 */
package Snow;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

class RenderContext2 
{
    ByteStream stream;
    byte[] rowBuffer;
    Graphics graphics;
    Snowbnd bounds;
    int xPos;
    int yPos;
    int widthG;
    int heightH;
    int indexI;
    int indexJ;
    byte[] bufferK;
    FontMetrics fontMetrics; 
    
    Bitmap[] gcsM;
    Buffers[] gbsN;
    BufferedImage image;
    byte[] bufferP;
    int countQ;
    int countR;
}
