/*
 * Data holder for font size, weight, style and charset shorts, six flag bytes, a data array with
 * its length, and a java.awt.Font reference.
 */
package Snow;

import java.awt.Font;

class FontRecord2
{

    short fontId;

    short fontSize;

    short fontWeight;

    short fontStyle;

    short charset;

    byte flagsA;

    byte flagsB;

    byte flagsC;

    byte flagsD;

    byte flagsE;

    byte flagsF;

    int dataLength;

    byte data[];

    Font font;

    short extra;

    FontRecord2()
    {
    }
}
