package Snow;

import java.io.Serializable;

/**
 * A font as the page renderer asks for it from the platform: the face name (name, filled by
 * pdfgraph.resolveFontName) and family, weight (a TextAttribute weight), size, slant angle and
 * shear, and the style flags; for a form field's default appearance, its kind and the font
 * resource it came from.
 */
class FontEntry implements Serializable {
	byte[] name = new byte[128];

	String family;

	Float weight;

	float size;

	float angle;

	float shear;

	int style;

	int italic;

	int underline;

	int strikeout;

	int shadow;

	int type;

	PdfObject reference;
}
