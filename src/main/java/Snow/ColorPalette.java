/*
 * Builds a table of 56 java.awt.Color values that callers index by palette number.
 */
package Snow;

import java.awt.Color;

class ColorPalette
{

    /**
     * Valid indexes are 0 to 55, and any other index throws ArrayIndexOutOfBoundsException.
     */
    Color colors[];

    // fixed table of the 56 default palette colors
    ColorPalette()
    {
        colors = new Color[56];
        // Each int is packed RGB: red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7. The
        // one-argument Color constructor ignores any higher bits and makes every entry fully
        // opaque. Decimal and hex literals are mixed, so 65280 is the same value as 0x00ff00.
        colors[0] = new Color(0);
        colors[1] = new Color(0xffffff);
        colors[2] = new Color(0xff0000);
        colors[3] = new Color(65280);
        colors[4] = new Color(255);
        colors[5] = new Color(0xffff00);
        colors[6] = new Color(0xff00ff);
        colors[7] = new Color(65535);
        colors[8] = new Color(0x800000);
        colors[9] = new Color(32768);
        colors[10] = new Color(128);
        colors[11] = new Color(0x808000);
        colors[12] = new Color(0x800080);
        colors[13] = new Color(32896);
        colors[14] = new Color(0xc0c0c0);
        colors[15] = new Color(0x808080);
        colors[16] = new Color(0x9999ff);
        colors[17] = new Color(10040166);
        colors[18] = new Color(0xffffcc);
        colors[19] = new Color(0xccffff);
        colors[20] = new Color(6684774);
        colors[21] = new Color(0xff8080);
        colors[22] = new Color(26316);
        colors[23] = new Color(0xccccff);
        // Entries 24 to 31 repeat earlier colors: 24 matches 10, 25 matches 6, 26 matches 5, 27
        // matches 7, 28 matches 12, 29 matches 8, 30 matches 13 and 31 matches 4.
        colors[24] = new Color(128);
        colors[25] = new Color(0xff00ff);
        colors[26] = new Color(0xffff00);
        colors[27] = new Color(65535);
        colors[28] = new Color(0x800080);
        colors[29] = new Color(0x800000);
        colors[30] = new Color(32896);
        colors[31] = new Color(255);
        colors[32] = new Color(52479);
        // Entry 33 repeats entry 19, and entry 53 repeats entry 17.
        colors[33] = new Color(0xccffff);
        colors[34] = new Color(0xccffcc);
        colors[35] = new Color(0xffff99);
        colors[36] = new Color(10079487);
        colors[37] = new Color(0xff99cc);
        colors[38] = new Color(0xcc99ff);
        colors[39] = new Color(0xffcc99);
        colors[40] = new Color(3368703);
        colors[41] = new Color(3394764);
        colors[42] = new Color(10079232);
        colors[43] = new Color(0xffcc00);
        colors[44] = new Color(0xff9900);
        colors[45] = new Color(0xff6600);
        colors[46] = new Color(6710937);
        colors[47] = new Color(9868950);
        colors[48] = new Color(13158);
        colors[49] = new Color(3381606);
        colors[50] = new Color(13056);
        colors[51] = new Color(3355392);
        colors[52] = new Color(10040064);
        colors[53] = new Color(10040166);
        colors[54] = new Color(3355545);
        colors[55] = new Color(3355443);
    }
}
