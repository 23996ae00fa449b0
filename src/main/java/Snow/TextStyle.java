/*
 * Pairs a mutable StringBuffer of text with the Font it uses.
 */
package Snow;

import java.awt.Font;

class TextStyle
{
    StringBuffer text;
    Font font;
}
