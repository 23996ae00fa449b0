package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class docgraph {

    static int[] palette = {0x000000, 0x0000ff, 0x00ffff, 0x00ff00, 0xff00ff,
		0xff0000, 0xffff00, 0xffffff,
		0x000080, 0x008080, 0x008000,
		0x800080, 0x800000, 0xe0e000,
		0x606060, 0xc0c0c0
    };


    static double ratios[] = {
	1.0, 0.05, 0.10, 0.20, 0.25, 0.30, 0.40,
	    0.50, 0.00, 6.0,  0.70, 0.75, 0.80, 0.90
    };

    /**
     * The bitmap target is prepared before the size check, so it is prepared even when the width
     * or height is zero or negative. In that case the method returns early, no image is created
     * and imageReady keeps its previous value.
     */
    static void createPageImage(CodecState codecState) {

  	RenderState3 context = codecState.context;

	int xSize = codecState.context.bitmapInfo.header.biWidth;
	int ySize = codecState.context.bitmapInfo.header.biHeight;
	Rectangle r = new Rectangle();

	codecState.target.prepareBitmap(codecState.context.bitmapInfo);
	if ((xSize <= 0) || (ySize <= 0)) {
	    return;
	} // endif

	context.imageFactory = new BitmapDataBuffer();
	if (null == context.imageFactory) {
	    return;
	} // endif
	context.pageImage = (BufferedImage)context.imageFactory.createImage(codecState.target, xSize, ySize);

	context.graphics = context.pageImage.createGraphics();
	if (true) {
	    context.graphics.setRenderingHints(new RenderingHints(RenderingHints.KEY_DITHERING,
							   RenderingHints.VALUE_DITHER_ENABLE));
	} // endif
	r = new Rectangle(0,0, xSize, ySize);
	if (r == null) {
	    return;
	}
	// The page starts all white, so any pixel that nothing draws over stays white.
	context.graphics.setColor(Color.white);
	context.graphics.fillRect(0, 0,xSize, ySize);

	// Initialize the display scale
	context.deviceScale.x = (double)context.resolution/72.0; // X-resolution
	// Both axes use resolution/72 device units per point. For example, 144 dpi gives a scale of
	// 2.0.
	context.deviceScale.y = (double)context.resolution/72.0; // Y-resolution

	context.imageReady = true;
    } // end createPageImage

    /**
     * A null on either side gives false, even when both are null. Lengths are compared first, so
     * the character loop only runs on equal lengths.
     */
    private static boolean sameText(StringBuffer first, StringBuffer second) {

        if ((null == first) || (null == second)) {
	    return false;
        }
        int firstLen = first.length();
	int secondLen = second.length();

	if (firstLen != secondLen) {
	    return false;
        }
        for (int i = firstLen - 1; i >= 0; i--) {
	    if (first.charAt(i) != second.charAt(i)) {
  		return false;
            }
        }
        return true;
    }

    /**
     * The cache key is the face name, then B, I, U and FE flags, then the size. For example, bold
     * Arial at size 24 gives "ArialB24". Each key not yet cached adds one new cache entry.
     */
    static Font resolveFont(CodecState codecState, RenderState3 context, boolean get_metrics, boolean unicodeFont)
    {
	int main = 0, bold = 0, ital = 0;
	int i, found= 0, clr;
	StringBuffer styleKey     = new StringBuffer();
	Font         newFont      = null;

	if (null == styleKey) {
	    return newFont;
	} // endif
    
  	// There is no current character format, so no font is resolved and the method returns null.
  	if (null == context.paragraph.charFormats[context.paragraph.charFormatIndex]) {
	    return newFont;
	} // endif
	// Complex-script runs take their face, weight, slant and colour from the complex fields.
	// Underline and size always come from the regular fields.
	if ( context.paragraph.charFormats[context.paragraph.charFormatIndex].complexScript != false) {
	    main  = (int) context.paragraph.charFormats[context.paragraph.charFormatIndex].complexFont;
	    bold  = (int) ((context.paragraph.charFormats[context.paragraph.charFormatIndex].complexBold != false) ? 1:0);
	    ital  = (int) ((context.paragraph.charFormats[context.paragraph.charFormatIndex].complexItalic != false) ? 1:0);
	    clr   = (int) context.paragraph.charFormats[context.paragraph.charFormatIndex].complexColor;
	} else {
	    main  = (int)context.paragraph.charFormats[context.paragraph.charFormatIndex].font;
	    bold  = (int) ((context.paragraph.charFormats[context.paragraph.charFormatIndex].bold != false) ? 1:0);
	    ital  = (int) ((context.paragraph.charFormats[context.paragraph.charFormatIndex].italic != false) ? 1:0);
	    clr   = (int) context.paragraph.charFormats[context.paragraph.charFormatIndex].color;
	} // endif

	// The face name ends at the first zero character, or at the end of the array.
	for (i = 0; i < context.fonts[main].name.length; i++) {
	    if (0 == context.fonts[main].name[i]) {
		break;
	    } // endif
	    // Since i always equals the current length, inserting at i appends.
	    styleKey.insert(i, (char)context.fonts[main].name[i]);
	} // end for i
	if (bold != 0) {
	    styleKey.append("B");
	} // endif
	if (ital != 0) {
	    styleKey.append("I");
	} // endif
	if (context.paragraph.charFormats[context.paragraph.charFormatIndex].underline != false) {
	    styleKey.append("U");
	} // endif
	if (unicodeFont != false) {
	    styleKey.append("F");
	    styleKey.append("E");
	} // endif
	styleKey.append(context.paragraph.charFormats[context.paragraph.charFormatIndex].size);

	// The first matching entry wins, and the search stops once it is found.
	for (i = 0; (i < context.fontCacheCount) && (0 == found); i++) {
	    if (sameText(context.fontCache[i].text, styleKey) != false) {
		context.currentFont = context.fontCache[i].font;
		newFont = context.fontCache[i].font;
		found = 1;
	    } // endif
	} // end for i
	if (0 == found) {
	    String  faceName;

	    FontInfo fontInfo = new FontInfo();
	    fontInfo.escapement  = (float)0.00;
	    fontInfo.orientation = 0;
	    if (bold != 0) {
		fontInfo.weight = TextAttribute.WEIGHT_BOLD;
	    } else
		fontInfo.weight = context.fonts[main].weight;
	    fontInfo.italic        = (ital != 0) ? true :false;
	    fontInfo.underline     = (context.paragraph.charFormats[context.paragraph.charFormatIndex].underline != false) ? true :false;
	    System.arraycopy(context.fonts[main].name, 0, fontInfo.faceName, 0, fontInfo.faceName.length);
	    if (unicodeFont != false) {
		faceName =  "Arial Unicode MS";
	    } else {
		faceName = new String(fontInfo.faceName);
	    } // endif
	    // This match sets monospaced but never clears it. The flag stays set for later fonts.
	    if (faceName.indexOf("ourier") != -1) {
		context.monospaced = true;
	    } // endif
	    fontInfo.strikeOut = context.paragraph.charFormats[context.paragraph.charFormatIndex].strike;
	    if ((faceName.indexOf("ding") != -1)) {
		fontInfo.charSet = 0;
	    } // endif
	    if (faceName.indexOf(" CE") != -1) {
		faceName = faceName.replaceFirst(" CE", " ");
	    } // endif

	    fontInfo.family = "Default";
	    fontInfo.outPrecision = 0;
	    fontInfo.clipPrecision = 0;
	    fontInfo.quality = 0;
	    fontInfo.width = (float)0.0;
	    // size is stored in half points
	    fontInfo.height = ((float)(context.paragraph.charFormats[context.paragraph.charFormatIndex].size *context.resolution /144));
	    Hashtable<TextAttribute,Object> attributes = new Hashtable<TextAttribute,Object>();
	    attributes.put(TextAttribute.SIZE,new Float(fontInfo.height));
	    if ((false == fontInfo.italic) && (0.00 == fontInfo.escapement)) {
		attributes.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
	    } else if ((true == fontInfo.italic) && (0.00 == fontInfo.escapement)) {
		attributes.put(TextAttribute.POSTURE,TextAttribute.POSTURE_OBLIQUE);
	    } else {
		attributes.put(TextAttribute.POSTURE, new Float(fontInfo.escapement));
	    } // endif 
	    attributes.put(TextAttribute.WEIGHT, new Float(fontInfo.weight));
	    byte nativeFontData[] = null;

	    // This font is built only to learn which family the platform maps the face name to.
	    Font stdFont = new Font(faceName.trim(), Font.PLAIN, (int)fontInfo.height);
	    // family was just set to this same literal, so this branch is taken and the platform
	    // family replaces "Default".
	    if (fontInfo.family == "Default") {
		if (fontInfo.family.compareTo(stdFont.getFamily()) != 0) {
		    attributes.put(TextAttribute.FAMILY,stdFont.getFamily());
		} else
		    attributes.put(TextAttribute.FAMILY, new String(fontInfo.family));
	    } else
		attributes.put(TextAttribute.FAMILY, new String(fontInfo.family));
	    attributes.put(TextAttribute.FONT, (String)faceName);
	    newFont = new Font(attributes);
	    context.currentFont = newFont;

	    // Cache this font style description
	    context.fontCache[context.fontCacheCount] = new TextStyle();
	    context.fontCache[context.fontCacheCount].text = new StringBuffer();
	    context.fontCache[context.fontCacheCount].text.append(styleKey);
	    context.fontCache[context.fontCacheCount].font = newFont;
	    context.fontCacheCount++;
	} // endif

	//
	// Write the metrics of a newly selected font, scaled to 1000 units per size
	//
	if (context.metricsEnabled && codecState.flag && get_metrics) {
	    if (context.currentFont != context.metricsFont) {
		context.metricsFont = context.currentFont;
		int scaleRatio = (int)((context.paragraph.charFormats[context.paragraph.charFormatIndex].size * context.resolution) /144);
		FontMetrics fontMetrics = context.graphics.getFontMetrics();
		int [] advances = fontMetrics.getWidths();
		int ascent  = (int)((fontMetrics.getAscent() * 1000.0)/(double)scaleRatio);
		int descent = (int)((fontMetrics.getDescent() * 1000.0)/(double)scaleRatio);
		Rectangle rect = fontMetrics.getMaxCharBounds(context.graphics).getBounds();
		rect.x = (int)((rect.x * 1000.0)/(double)scaleRatio);
		rect.y = (int)((rect.y * 1000.0)/(double)scaleRatio);
		rect.width = (int)((rect.width * 1000.0)/(double)scaleRatio);
		rect.height  = (int)((rect.height * 1000.0)/(double)scaleRatio);

		for (i = 0; i < advances.length; i++) {
		    advances[i] = (int)((advances[i] * 1000.0)/(double)scaleRatio);
		} // end for i
		// The point size written is half the stored size, so 24 is written as 12.
		MetafileWriter.writeFontMetrics(codecState.helper,
						(String)new String(context.fonts[context.paragraph.charFormats[context.paragraph.charFormatIndex].font].name),
		    (int)(context.paragraph.charFormats[context.paragraph.charFormatIndex].size / 2), // point size
		      	(bold != 0) ? 1 : 0,
			(ital != 0) ? 1 : 0,
			(context.paragraph.charFormats[context.paragraph.charFormatIndex].underline != false) ? 1 : 0,
			ascent,
			descent,
			rect.getBounds(),
			advances);
	    } // endif
	} // endif
	return newFont;
    }

    /*
     * Adjust an x-coordinate so it lines up with the next defined
     * tab stop.
     * Coordinates are calculated relative to the current left margin.
     */
    static int adjustPosition(RenderState3 context, int xCoord, int isLeft)
    {
	int DEFTAB = 0;
	int rxCoord = 0, ixCoord = 0;

  	if (!(
	    ((context.paragraph.justification == 0)) &&
	    ((context.paragraph.inTable == false)) &&
	    ((DEFTAB > 0)))) {
	} else {
	    xCoord += DEFTAB;
	} // endif
	 // Reset on every call. It stays 0 unless an explicit stop of type 1 (kind 1) or type 2 or 3
	 // (kind 2) is chosen below.
	 context.paragraph.tabKind = 0;
	if (0  == context.paragraph.tabCount) { // no explicit tab stop defs
	    // Make the coordinate absolute
	    if (isLeft != 0) {
	  	xCoord += context.paragraph.leftIndent;
	        if (true == context.firstLine) {
		    xCoord += context.paragraph.firstIndent;
  	        } // endif
	    } // endif

	    if (0 != context.defaultTab) { // next default tab stop
		if ((doc.word_is_pap_rtl(context)) &&
		    ( 1 == context.paragraph.justification )) {
		    // Right-justified right-to-left paragraphs step back one default stop. With xCoord
		    // 1000 and defaultTab 720 this gives 0; otherwise it gives 1440. A position exactly on
		    // a stop moves to the next stop.
		    ixCoord = (((int)(xCoord / context.defaultTab ) - 1) * context.defaultTab);
		} else
		    ixCoord = (((int)(xCoord / context.defaultTab ) + 1) * context.defaultTab);
	    } // endif
	    // With defaultTab 0, ixCoord stays 0, so the result is either the left indent or 0.
	    if ((xCoord < context.paragraph.leftIndent)  && (ixCoord > context.paragraph.leftIndent)){
		xCoord = context.paragraph.leftIndent ;
	    } else {
		xCoord = ixCoord;
	    } // endif

	    // Back to a coordinate relative to the indent
	    if (isLeft != 0) {
	  	xCoord -= context.paragraph.leftIndent;
	        if (true == context.firstLine) {
		    xCoord -= context.paragraph.firstIndent;
  	        } // endif
	    } // endif

	} else { // explicit tab stop defs
	    int d = 1;

	    // Make the coordinate absolute
	    if (isLeft != 0) {
	  	xCoord += context.paragraph.leftIndent;
	        if (true == context.firstLine) {
		    xCoord += context.paragraph.firstIndent;
  	        } // endif
	    } // endif

	    // Stops must be in ascending order. The loop below picks the first stop strictly greater
	    // than xCoord.
	    if ((xCoord < context.paragraph.leftIndent) && (context.paragraph.leftIndent < context.paragraph.tabStops[0])) {
		xCoord = (int)context.paragraph.leftIndent;
	    } else {

		for (d = 0; (d < context.paragraph.tabCount) && (xCoord >= context.paragraph.tabStops[d]); d++);
		if (d < context.paragraph.tabCount) {
		    // The low three bits of a tab type select its kind, and bits 3 to 5 hold the leader.
		    if ((2 == (context.paragraph.tabTypes[d] & 7)) ||
			(3 == (context.paragraph.tabTypes[d] & 7))) {
			int width = 0;
			if (1 == isLeft) {
			    width = (context.paragraph.textArea.right - context.paragraph.textArea.left) + context.paragraph.leftIndent ;
			    if (true == context.firstLine) {
				width += context.paragraph.firstIndent;
			    } // endif
			} else
			    width = (context.paragraph.textArea.right - context.paragraph.textArea.left);

			// Both branches place xCoord on the stop. They differ only in recording tabOverflow.
			if (context.paragraph.tabStops[d] > width)  {
			    xCoord = (int)(context.paragraph.tabStops[d]);
			    // remember a tab stop that lies beyond the text width
			    context.tabOverflow = (int)(context.paragraph.tabStops[d]);
			} else {
			    xCoord = (int)(context.paragraph.tabStops[d]);
			} // endif
			context.paragraph.tabKind = 2;
		    } else if (1 == (context.paragraph.tabTypes[d] & 7)) {
			xCoord = (int)context.paragraph.tabStops[d];
			context.paragraph.tabKind = 1;
		    } else {
			if ((xCoord <context.paragraph.leftIndent) && (context.paragraph.tabStops[d] > context.paragraph.leftIndent)) {
			    xCoord = context.paragraph.leftIndent;
			} else
			    xCoord = (int)context.paragraph.tabStops[d];
		    } // endif
		    // The leader is set only when an explicit stop is used. Otherwise the previous leader
		    // stays.
		    context.paragraph.tabLeader = ((context.paragraph.tabTypes[d] >> 3 ) & 7);
		} else if (0 != context.defaultTab) {
		    // Past the last explicit stop, the default grid is used. For example, 1500/720 + 1 =
		    // 3.08, which truncates to 3, giving 2160.
		    ixCoord = (int)((float)xCoord/context.defaultTab + 1.0F) * context.defaultTab;
		    if ((xCoord < context.paragraph.leftIndent) && (ixCoord > context.paragraph.leftIndent)) {
			xCoord = context.paragraph.leftIndent;
		    } else {
			xCoord = ixCoord;
		    } // endif
		} // endif
	    } // endif

	    // Back to a coordinate relative to the indent
	    if (isLeft != 0) {
	  	xCoord -= context.paragraph.leftIndent;
		if (true == context.firstLine) {
		    xCoord -= context.paragraph.firstIndent;
		} // endif
	    } // endif
	} // endif

  	if (((context.paragraph.justification == 0)) &&
	    ((context.paragraph.inTable == false)) &&
	    ((DEFTAB > 0)) &&
	    ((context.paragraph.tabKind == 0))){
	    xCoord -= DEFTAB;
	} // endif
	return (xCoord);
    }

    /**
     * linePos.x is always set to 0.0, and the method always returns 0.
     */
    static int layoutLine(RenderState3 context, int ts, FontMetrics F, int isLeft)
    {
	int x = 0;
	double baseline;
	baseline = 0.0;
	computeBaseline( context, ts,   F, isLeft );
	context.linePos.x = baseline ;
	return x;
    }

    //
    // Place the baseline of the current line according to the paragraph's
    // line spacing
    //
    static void computeBaseline(RenderState3 context, int lineHeight,
				FontMetrics F, int isLeft)
    {
	if (((context.paragraph.spacingRule != 0)) &&
	    ((context.paragraph.lineSpacing != 0))){
  	    // In this mode the height is scaled by lineSpacing*6/resolution and rounded. For example,
  	    // height 16, spacing 240 and 96 dpi give 240.
  	    if ((context.maxHeight > lineHeight(F))) {
		context.linePos.y = (int)(context.origin.y + context.maxHeight);
	    } else
		context.linePos.y = (int)(context.origin.y + (int)(((double)lineHeight(F)* context.paragraph.lineSpacing * 6.00 / context.resolution ) + .50));
	} else if ((context.paragraph.lineSpacing < 0)) {
	    // A negative spacing moves linePos.y by its magnitude from the current line position, not
	    // from origin.
	    context.linePos.y -= (double)context.paragraph.lineSpacing;
	} else
	    context.linePos.y = (int)(context.origin.y + ((context.maxHeight > context.paragraph.lineSpacing) ? context.maxHeight:  context.paragraph.lineSpacing));
    }

    //
    // Decode a shading descriptor: two 5-bit colour indices and a 6-bit pattern
    //
    static void decodeSpecPair(RecordHeader2 header, short spPr)
    {
	char bg, pat;

	// Bits 10 to 15 hold the pattern. For example, 0x0C22 gives pattern 3, a fill index of 2 and a
	// base index of 1.
	header.pattern = (short)((spPr >> 10) & 0x3f);
	if( header.pattern == 0) {
	    bg  = (char)(spPr & 0x001f) ;
	    pat = (char)((spPr >> 5) & 0x001f);
	} else {
	    pat  = (char)(spPr & 0x001f) ;
	    bg = (char)((spPr >> 5) & 0x001f);
	} // endif
	// Here the raw index 1 is stored as the fill, and baseColor is left unchanged.
	if ( 0x01 == pat && 0 == header.pattern ) {
	    header.fillColor = pat;
        } else {
	    int special = paletteColor(pat,0    );
	    paletteColor(bg,0);
 	    header.baseColor  = paletteColor(bg,0 );
 	    header.fillColor  = paletteColor(pat, 0);
	    // This blend result replaces the fill colour assigned just above.
	    header.fillColor  = blendColor((byte) header.pattern, special, header.baseColor);
        } // endif

    }
}
