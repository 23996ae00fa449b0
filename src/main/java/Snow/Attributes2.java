/*
 * Holds the formatting and page settings of a text run, together with the character and font state
 * used during layout and drawing. The formatting part is flags, sizes, indents, margins, columns,
 * page size, a colour, a three-byte border value and an extra byte block. copy() duplicates only
 * that formatting part.
 */
package Snow;

import java.awt.Color;

class Attributes2
{
	boolean bold;
	int size;
	Color color = Color.black;
	byte alignment;
	boolean italic;
	byte underline;
	byte strike;
	boolean wrap;
	boolean kerning;
	boolean justify;
	boolean hidden;
	boolean locked;
	boolean visible;
	boolean printable;
	boolean rotated;
	boolean mirrored;
	boolean outlined;
	boolean shadowed;
	boolean embossed;
	boolean smallCaps;
	boolean superscript;
	short spacing;
	double scale;
	short leftIndent;
	short rightIndent;
	short firstIndent;
	int tabStop;
	int lineHeight;
	int marginTop;
	int marginBottom;
	int marginLeft;
	int marginRight;
	int columns;
	int columnGap;
	int pageWidth;
	int pageHeight;
	int pageNumber;
	int zoom;
	ByteTriple borderStyle = new ByteTriple();
	byte[] extraData;
	int extraLength;

	/**
	 * Builds a new instance and carries over every formatting field from bold through extraLength.
	 * The run state declared after this method (code, text, indexes, fonts and the rest) is not
	 * copied, so in the copy it starts at its initial values.
	 */
	public Attributes2 copy()
	{
		Attributes2 tt = new Attributes2();

		tt.bold = bold;
		tt.size = size;
		tt.alignment = alignment;
		tt.italic = italic;
		tt.underline = underline;
		tt.strike = strike;
		tt.wrap = wrap;
		tt.kerning = kerning;
		tt.justify = justify;
		tt.hidden = hidden;
		tt.locked = locked;
		tt.visible = visible;
		tt.printable = printable;
		tt.rotated = rotated;
		tt.mirrored = mirrored;
		tt.outlined = outlined;
		tt.shadowed = shadowed;
		tt.embossed = embossed;
		tt.smallCaps = smallCaps;
		tt.superscript = superscript;
		tt.spacing = spacing;
		tt.scale = scale;
		tt.leftIndent = leftIndent;
		tt.rightIndent = rightIndent;
		tt.firstIndent = firstIndent;
		tt.tabStop = tabStop;
		tt.lineHeight = lineHeight;
		tt.marginTop = marginTop;
		tt.marginBottom = marginBottom;
		tt.marginLeft = marginLeft;
		tt.marginRight = marginRight;
		tt.columns = columns;
		tt.columnGap = columnGap;
		tt.pageWidth = pageWidth;
		tt.pageHeight = pageHeight;
		tt.pageNumber = pageNumber;
		tt.zoom = zoom;
		tt.extraLength = extraLength;

		// These three fields are object references, so the copy shares the same Color, ByteTriple
		// and extra byte array with the original. Changing the border bytes or the contents of
		// extraData through either object shows up in the other.
		tt.color = color;
		tt.borderStyle = borderStyle;
		tt.extraData = extraData;

		return tt;
	}

	// A character run as the Word layout and drawing read it: its text and the index of the
	// character in hand, where it starts and ends, its fonts and letter spacing.
	byte[] code = new byte[0];
	byte[] text = new byte[0];
	int mask;
	int startIndex;
	int endIndex;
	int length;
	int subsampling;
	boolean channelCount;
	int symbolSlot;
	byte symbolChar;
	double charSpacing;
	int spacingLevel;
	int spacingThreshold;
	int charset;
	int asciiCharset;
	int fontId;
	int asciiFont;
	int colorIndex;
	java.awt.Font activeFace;
	java.awt.Font primaryFace;
	java.awt.Font secondaryFace;
	java.awt.Font tertiaryFace;
	int activeStyle;
	int primaryStyle;
	int secondaryStyle;
	boolean preferSecondary;
	int altFont;
	int otherFont;
	int symbolFont;
	int symbolCharset;
	boolean symbolic;
	boolean transform;
	int position;
	int limit;
}
