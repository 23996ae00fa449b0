package Snow;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.font.GlyphVector;

final class excel extends FormatFilter {
    
    /**
     * Draws the four border edges of cell ss and records each edge's width in dashPattern;
     * drawCellText later uses those widths as text insets. Nothing is drawn when antialias is set,
     * and the result is always 0.
     */
    private static int drawCellBorders( XlsParseContext context, int ss ) {

        Point o;
        Point p;
        StripRecord pSS;
        int xStart;
        int x;
        int yStart;
        int y;
        int pen;
        int brush;
        Color oldColor;
   
        if ( false == context.header.antialias ) {
            
            pSS = context.cells[ss];
            
            // Widths start at zero so that an edge with no style adds no inset.
            for ( int i = 0; i < 4; i ++ ) {
                context.header.dashPattern[i] = 0;
            }
            
            xStart = context.header.clipRight;
        
            oldColor = context.header.graphics.getColor();
            o = new Point();
            p = new Point();

            // Edge 0 is the left vertical line, from the cell top down by clipLeft, so clipLeft
            // serves as the cell height here.
            if ( pSS.stripOffset > 0 ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x;
                o.y = context.header.bounds.y + context.header.offsetPoint.y;
                p.x = context.header.bounds.x + context.header.offsetPoint.x;
                p.y = context.header.bounds.y + context.header.offsetPoint.y + context.header.clipLeft;
                if ( context.header.rotation == 24 ) {
                    // Colour indexes are 7-bit fields offset by 8, and only results above 0 change
                    // the colour. A raw 8 gives 0 and keeps the colour already set.
                    x = (pSS.stripData[8] & 0x7F) - 8;
                    if ( x > 0 && context.palette.colors.length > x ) {
                        context.header.graphics.setColor( context.palette.colors[x] );
                    }
                }
                context.header.dashPattern[0] = applyBorderStyle( context.header, (byte) pSS.stripOffset, o, p );
            }
            // Edge 1 is the right vertical line at xStart (clipRight), so clipRight serves as the
            // cell width.
            if ( pSS.stripLength > 0 ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x + xStart;
                o.y = context.header.bounds.y + context.header.offsetPoint.y;
                p.x = context.header.bounds.x + context.header.offsetPoint.x + xStart;
                p.y = context.header.bounds.y + context.header.offsetPoint.y + context.header.clipLeft;
                if ( context.header.rotation == 24 ) {
                    // Bits 7..13 of the little-endian pair at bytes 8 and 9. For example, bytes
                    // 0x10 and 0x05 give 0x0510 & 0x3F80 = 0x0500, which shifted right by 7 is 10,
                    // minus 8 gives 2. The & 0xFF stops the low byte sign-extending, and the mask
                    // drops any sign bits from the high byte.
                    x = ( ( pSS.stripData[9] << 8 | ( pSS.stripData[8] & 0xFF ) ) & 0x3F80 ) >> 7;
                    x = x - 8;
                    if ( x > 0 && context.palette.colors.length > x ) {
                        context.header.graphics.setColor( context.palette.colors[x] );
                    }
                }
                context.header.dashPattern[1] = applyBorderStyle( context.header, (byte) pSS.stripLength, o, p );
            }
            // Edge 2 is the top horizontal line, and edge 3 below is the bottom one at clipLeft.
            if ( pSS.stripRows > 0 ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x;
                o.y = context.header.bounds.y + context.header.offsetPoint.y;
                p.x = context.header.bounds.x + context.header.offsetPoint.x + xStart;
                p.y = context.header.bounds.y + context.header.offsetPoint.y;
                if ( context.header.rotation == 24 ) {
                    x = (pSS.stripData[10] & 0x7F) - 8;
                    if ( x > 0 && context.palette.colors.length > x ) {
                        context.header.graphics.setColor( context.palette.colors[x] );
                    }
                }
                context.header.dashPattern[2] = applyBorderStyle( context.header, (byte) pSS.stripRows, o, p );
            }
            if ( pSS.stripCols > 0 ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x;
                o.y = context.header.bounds.y + context.header.offsetPoint.y + context.header.clipLeft;
                p.x = context.header.bounds.x + context.header.offsetPoint.x + xStart;
                p.y = context.header.bounds.y + context.header.offsetPoint.y + context.header.clipLeft;
                if ( context.header.rotation == 24 ) {
                    x = ( ( pSS.stripData[11] << 8 | ( pSS.stripData[10] & 0xFF ) ) & 0x3F80 ) >> 7;
                    x = x - 8;
                    if ( x > 0 && context.palette.colors.length > x ) {
                        context.header.graphics.setColor( context.palette.colors[x] );
                    }
                }
                context.header.dashPattern[3] = applyBorderStyle( context.header, (byte) pSS.stripCols, o, p );
            }
    
            // Fill pattern word. The pen index is in bits 0..6 and the brush in bits 7..13, each
            // offset by 8. Unlike the edge colours, pen index 0 is accepted.
            x = pSS.stripData[15] << 8 | ( pSS.stripData[14] & 0xFF );
            pen = (x & 0x7F) - 8;
            brush = ((x & 0x3F80) >> 7) - 8;
            
            // The fill is only drawn while chars at originX is NUL.
            if ( 24 == context.header.rotation && pen >= 0 && context.palette.colors.length > pen && ( '\0' == context.chars[context.header.originX] ) ) {
                o.x = context.header.bounds.x + context.header.offsetPoint.x;
                o.y = context.header.bounds.y + context.header.offsetPoint.y;
                p.x = xStart;
                p.y = context.header.clipLeft;
                context.header.graphics.setColor( context.palette.colors[pen] );
                yStart = 0;
                // Stops at the first record whose left..top range holds penWidth and whose
                // flags..width range holds originX with height at least originX. A match sets
                // yStart to 1 and suppresses the fill.
                for ( y = 0, yStart = 0; 0 == yStart && y < context.recordCount; y ++ ) {
                    if ( context.records[y].left <= context.header.penWidth && context.records[y].top >= context.header.penWidth 
                        && context.records[y].flags <= context.header.originX && context.records[y].width >= context.header.originX
                        && context.records[y].height >= context.header.originX ) {
                        yStart = 1;
                    }
                }
                // getRGB() is -1 only for opaque white (ARGB 0xFFFFFFFF), which is left unfilled.
                if ( -1 == context.palette.colors[pen].getRGB() ) {
                    /* do nothing */
                } else { 
                    if ( 0 == yStart ) {
                        if ( context.header.isVisible ) {
                            BitmapRenderer.writeColor( context.header.clipRegion, context.palette.colors[pen].getRed(), context.palette.colors[pen].getBlue(), context.palette.colors[pen].getGreen() );
                            // Coordinates are scaled by 72 / scaleY; with scaleY 144, x 100
                            // becomes 50. The y passed is the bottom edge, o.y + p.y.
                            BitmapRenderer.writeFilledRectangle( context.header.clipRegion, (float) ( o.x * 72.0 / context.header.scaleY ), (float) (( o.y + p.y ) * 72.0 / context.header.scaleY ), (float) (p.x * 72.0 / context.header.scaleY ), (float) (p.y * 72.0 / context.header.scaleY ) );
                            BitmapRenderer.writeColor( context.header.clipRegion, oldColor.getRed(), oldColor.getBlue(), oldColor.getGreen() );
                        } else {
                            // On screen the fill is drawn at 30% opacity over what is already
                            // there.
                            context.header.graphics.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.3f ) );
                            context.header.graphics.fillRect( o.x, o.y, p.x, p.y );
                            context.header.graphics.setPaintMode();
                        }
                    }
                }
            }
            // After drawing, the widths of edges 0, 2 and 3 grow by scaleY / 75, capped at 4. For
            // example, scaleY 150 adds 2, and 300 or more adds 4. The right edge (1) is left
            // unchanged.
            for ( int j = 0; j < 4; j ++ ) {
                if ( 1 != j ) context.header.dashPattern[j] += java.lang.Math.min( context.header.scaleY / 75, 4 );
            }
            // Restores the colour captured before any edge or fill changed it.
            context.header.graphics.setColor( oldColor );
        }
        return 0;
    }

    /**
     * Absolute x of the cell's right side. For example, clipRight 80, offsetPoint.x 20 and
     * bounds.x 5 give 105. drawCellText uses it as the horizontal clip limit via lineCap.
     */
    private static int computeColumnEnd( XlsParseContext context ) {
        
        int w;
        
        w = context.header.clipRight + context.header.offsetPoint.x + context.header.bounds.x;
        
        return w;
    }
    
    /**
     * Returns 0, 90 or -90 as callers compare it. In the pageCount 1536 branch, a byte-3 value of
     * 91..180 becomes -90 and any other value is returned unchanged. Otherwise the low two bits
     * map 2 to 90, 3 to -90 and anything else to 0.
     */
    private static int getTextRotation( XlsParseContext context, int ss ) {
        
        int r;
        int x;
        StripRecord pSS;

        pSS = context.cells[ss];
        r = 0;
        
        if ( context.pageCount == 1536 ) {
            r = pSS.stripData[3] & 0xFF;
            if ( r < 91 || r > 180 ) {
                /* do nothing */
            } else {
                r = -90;
            }
        } else {
            r = ( x = pSS.stripData[3] & 0x03 ) == 2 ? 90 : ( x == 3 ? -90 : 0 );
        }
        return r;
    }
    
    /**
     * True for U+0E31, U+0E34..U+0E3A and U+0E47..U+0E4E. The default case clears the result and
     * then falls through to the shared break.
     */
    private static boolean isThaiCombiningMark( char c ) {
        
        boolean result;
        
        result = true;
        
        switch ( (int) c ) {
        default:
            result = false;
        /*  Fall Through  */
        case 0x0e31:
        case 0x0e34:
        case 0x0e35:
        case 0x0e36:
        case 0x0e37:
        case 0x0e38:
        case 0x0e39:
        case 0x0e3a:
        case 0x0e47:
        case 0x0e48:
        case 0x0e49:
        case 0x0e4a:
        case 0x0e4b:
        case 0x0e4c:
        case 0x0e4d:
        case 0x0e4e:
            break;
        }
        
        return result;
    }
    
    /**
     * Measures, aligns and draws one cell's text, then returns 0. A unraw of 1 takes the text as
     * chars; any other value reads it as bytes with NULs dropped. A mergeFlag of 0 makes default
     * alignment left and advances offsetPoint.x by the drawn width.
     */
    private static int drawCellText(
        XlsParseContext context,
        short i, 
        char buf[], 
        int offset, 
        int len, 
        int mergeFlag, 
        byte unraw, 
        int staff_space ) {

        FontMetrics fontMetrics;
        byte[] bb;
        Color oldColor;
        StripRecord strip;
        Size sz = new Size( 10.0, 10.0 );
        String s;
        int withinY;
        char[] ch2;
        Font f;
        int fontAscent;
        int x;
        int hAlign;
        int n;
        byte[] bt = null;
        int maxAdvance;
        int px;
        int py;
        String tak;
        int yStart;
        int end;
        GlyphVector Glyphs;
        
        f = null;
        yStart = 0;
        hAlign = 0;
        withinY = 0;
        n = 0;
        maxAdvance = 0;
        px = 0;
        py = 0;
        strip = context.cells[i];
            
        bt = new byte[buf.length];
        ch2 = new char[buf.length];
        tak = new String();
        
        // With unraw 1 the extra x++ takes every second slot, so len 6 from offset 0 copies slots
        // 0, 2 and 4. Otherwise each non-NUL char is narrowed to a byte.
        for ( x = offset; x < (offset + len); x ++ ) {
            if ( 1 == unraw ) {
                ch2[n++] = buf[x++];
            } else if ( '\0' != buf[x] ) {
                bt[n++] = (byte) buf[x];
            }
        }       
        if ( 1 == unraw ) {
            tak = new String( ch2, 0, n );
            // Width is the sum of rounded per-character widths plus 1, so "ab" with widths 6.4 and
            // 7.6 gives 1 + 6 + 8 = 15.
            px = 1;
            for ( x = 0, s = new String(); x < tak.length(); x ++ ) {
                fontAscent = 0;
                f = null;
                // Fallback order is fontCurrent, then fontDefault, then the first system font that
                // can display the character. That last one is cached as fontDefault, and the
                // system font list is fetched once and kept. A later match replaces an earlier
                // one, and each fallback is resized to the current style and size.
                if ( !context.header.graphics.getFont().canDisplay( tak.charAt( x ) ) ) {
                    if ( null == context.header.fontCurrent ) {
                        context.header.fontCurrent = (new Font( "Arial Unicode MS", Font.PLAIN, 10 ));
                        if ( null == context.header.fontCurrent ) {
                            context.header.fontCurrent = (new Font( null, Font.PLAIN, 10 ));
                        }
                    }
                    if ( null != context.header.fontCurrent && context.header.fontCurrent.canDisplay( tak.charAt( x ) ) ) {
                        if ( context.header.fontCurrent.getStyle() != context.header.graphics.getFont().getStyle() || context.header.fontCurrent.getSize() != context.header.graphics.getFont().getSize() ) {
                            context.header.fontCurrent = context.header.fontCurrent.deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                        }
                        f = context.header.graphics.getFont();
                        context.header.graphics.setFont( context.header.fontCurrent );
                        fontAscent = context.header.fontSizeValue;
                        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                    }
                    if ( null != context.header.fontDefault && context.header.fontDefault.canDisplay( tak.charAt( x ) ) ) {
                        if ( context.header.fontDefault.getStyle() != context.header.graphics.getFont().getStyle() || context.header.fontDefault.getSize() != context.header.graphics.getFont().getSize() ) {
                            context.header.fontDefault = context.header.fontDefault.deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                        }
                        f = context.header.graphics.getFont();
                        context.header.graphics.setFont( context.header.fontDefault );
                        fontAscent = context.header.fontSizeValue;
                        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                    } else {
                        if ( null == context.header.fontList ) {
                            GraphicsEnvironment gr = GraphicsEnvironment.getLocalGraphicsEnvironment();
                            context.header.fontList = gr.getAllFonts();
                        }
                        end = context.header.fontList.length;
                        for ( int e = 0; e < end && null == f; e ++ ) {
                            if ( context.header.fontList[e].canDisplay( tak.charAt( x ) ) ) {
                                context.header.fontDefault = context.header.fontList[e].deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                                f = context.header.graphics.getFont();
                                context.header.graphics.setFont( context.header.fontDefault );
                                fontAscent = context.header.fontSizeValue;
                                context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                            }
                        }
                    }
                }
                
                s = new String( ch2, x, 1 );
                Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), s );
                sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                px = (int)( px + java.lang.Math.round( sz.x ) );
                // Restores the cell font. The ascent kept is the larger of the two, so the
                // baseline leaves room for fallback glyphs.
                if ( null != f ) {
                    context.header.graphics.setFont( f );
                    context.header.fontSizeValue = java.lang.Math.max( fontAscent, context.header.fontSizeValue );
                }
            }
            /* Because 'sz' gets stomped in the for-loop */
            sz.x = px;
            // px is reused below as the alignment offset.
            px = 0;
        } else {
            s = new String( bt, 0, n );
            Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), s );
            sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
        }
        
        // yStart now holds the rotation angle. A non-zero angle switches to a rotated font for the
        // cell's tag.
        yStart = getTextRotation( context, i );

        if ( 0 != yStart ) {
            f = createFont( 
                context,
                context.tags[context.cells[i].stripId],
                yStart );
            context.header.graphics.setFont( f );
        }
        
        // Width left between the left and right borders. For example, clipRight 100 with borders 3
        // and 1 gives 96.
        maxAdvance = context.header.clipRight - context.header.dashPattern[0] - context.header.dashPattern[1];
        
        if ( 0 == yStart ) {
            // Horizontal alignment comes from the low 3 bits of byte 2. With width 96 and text 40,
            // a right offset is 56 and a centred one is 28. Value 0 right-aligns only when
            // mergeFlag is non-zero.
            switch ( strip.stripData[2] & 7 ) {
            case 0:
                if ( 0 == mergeFlag ) {
                    px = 0;
                } else px = (int) ( maxAdvance - sz.x );
                break;
            case 3:
                px = (int) ( maxAdvance - sz.x );
                break;
            case 2:
            case 6:
                px = (int) ( (double) ( maxAdvance - sz.x ) / 2.0 );
                break;
            default:
                px = 0;
            }
            
            // Vertical placement comes from bits 4..5. With clipLeft 20, text height 12 and
            // staff_space 1, case 1 gives 4 and case 2 gives 6. Negative results clamp to 0, and
            // cases 0 and 3 keep the top.
            switch ( (strip.stripData[2] & 0x30) >> 4 ) {
            case 1:
                py = (int) ( (double) ( context.header.clipLeft - sz.y * staff_space ) / 2.0 );
                if ( 0 > py ) {
                    py = 0;
                }
                break;
            case 2:
                py = (int) ( (double) ( context.header.clipLeft - sz.y * staff_space ) - 2 );
                if ( 0 > py ) {
                    py = 0;
                }
                break;
            case 0:
            default:
            }
        } else {
            // For rotated text sz.x is the length along the vertical axis, and px moves right by
            // the text height so the glyphs stay inside the cell.
            switch ( (strip.stripData[2] & 0x30) >> 4 ) {
            default:
            case 0:
                py = 0;
                break;
            case 1:
                py = (int) ( (double) ((context.header.clipLeft - sz.x) / 2.0) );
                py = context.header.clipLeft - py - context.header.dashPattern[2];
                px += sz.y;
                break;
            case 2:
                py = context.header.clipLeft - (2 * context.header.dashPattern[2]);
                px += sz.y;            
                break;
            case 3:
                py = 0;
                break;
            }
            py -= context.header.fontSizeValue;
        }
        // Text wider than the cell is pinned to the left edge, except under the centred codes 2
        // and 6, which may overflow on both sides.
        if ( px < 0 && ( 2 != (strip.stripData[2] & 7) ) && ( 6 != (strip.stripData[2] & 7) ) ) {
            px = 0;
        }
        
        // From here px and py are absolute, and the left border width is added as an inset.
        px += context.header.bounds.x + context.header.offsetPoint.x + context.header.dashPattern[0];
        py += context.header.bounds.y + context.header.offsetPoint.y;
        if ( 0 == yStart ) {
            // withinY is the clip limit. Unrotated text is clipped at the column end only when a
            // right border is present or fontIndex is 1; otherwise it may run into the next cells.
            // Rotated text is clipped at the inner top edge.
            if ( strip.stripLength > 0 || 1 == context.header.fontIndex ) {
                withinY = context.header.lineCap;
            } else {
                withinY = java.lang.Integer.MAX_VALUE;
            }
        } else {
            withinY = context.header.bounds.y + context.header.offsetPoint.y + context.header.dashPattern[2];
            if ( -90 == yStart ) {
                px += sz.y;
            }
        }

        // Only brushStyle 1 draws. The isVisible path writes one byte per glyph, measured with
        // fontA and not clipped against withinY.
        if ( 1 == context.header.brushStyle ) {
            if ( context.header.isVisible ) {
                bb = new byte[1];
                fontMetrics = context.header.graphics.getFontMetrics();
                oldColor = context.header.graphics.getColor();
                BitmapRenderer.writeColor( context.header.clipRegion, oldColor.getRed(), oldColor.getBlue(), oldColor.getGreen() );
                for ( x = 0; x < n; x ++ ) {
                    if ( 1 == unraw ) {
                        // Characters are narrowed to their low 8 bits here.
                        bb[0] = (byte) ch2[x];
                    } else {
                        bb[0] = bt[x];
                    }
                    Glyphs = context.header.fontA.createGlyphVector( context.header.graphics.getFontRenderContext(), new String( bb, 0, 1 ) );
                    sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                    BitmapRenderer.writeFontDataRaw( 
                        context.header.clipRegion, 
                        bb, 
                        0, 
                        (float) ( px * 72.0 / context.header.scaleY ), 
                        (float) ( ( py - context.header.dashPattern[3] + fontMetrics.getAscent() ) * 72.0 / context.header.scaleY ),
                        (float) (sz.x * 72.0 / context.header.scaleY ),
                        (float) (sz.y * 72.0 / context.header.scaleY),
                        1 );
                    px = (int)( px + sz.x );
                    hAlign = (int) ( hAlign + sz.x );
                }
            } else {
                /* !is_visible */
                if ( 1 == unraw ) {
                    for ( x = 0; x < n; x ++ ) {
                        end = 0;
                        fontAscent = 0;
                        f = null;
                        s = null;
                        // A base character and the Thai marks after it are drawn as one glyph
                        // vector, so a base with two marks uses end 3 and x skips the two marks.
                        // The fallback font is chosen from the first character only.
                        if ( x +1 < n && isThaiCombiningMark( ch2[x+1] ) ) {
                            for ( end = 1; (x+end) < n && isThaiCombiningMark( ch2[(x+end)] ); end++ );
                            s = new String( ch2, x, end );
                        }
                        if ( null != s ) {
                            x += (s.length() - 1);
                            tak = s;
                        } else {
                            tak = new String( ch2, x, 1 );
                        }
                        if ( !context.header.graphics.getFont().canDisplay( tak.charAt( 0 ) ) ) {
                            if ( null == context.header.fontCurrent ) {
                                context.header.fontCurrent = (new Font( "Arial Unicode MS", Font.PLAIN, 10 ));
                                if ( null == context.header.fontCurrent ) {
                                    context.header.fontCurrent = (new Font( null, Font.PLAIN, 10 ));
                                }
                            }
                            if ( null != context.header.fontCurrent && context.header.fontCurrent.canDisplay( tak.charAt( 0 ) ) ) {
                                if ( context.header.fontCurrent.getStyle() != context.header.graphics.getFont().getStyle() || context.header.fontCurrent.getSize() != context.header.graphics.getFont().getSize() ) {
                                    context.header.fontCurrent = context.header.fontCurrent.deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                                }
                                f = context.header.graphics.getFont();
                                context.header.graphics.setFont( context.header.fontCurrent );
                                fontAscent = context.header.fontSizeValue;
                                context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                            }
                            if ( null != context.header.fontDefault && context.header.fontDefault.canDisplay( tak.charAt( 0 ) ) ) {
                                if ( context.header.fontDefault.getStyle() != context.header.graphics.getFont().getStyle() || context.header.fontDefault.getSize() != context.header.graphics.getFont().getSize() ) {
                                    context.header.fontDefault = context.header.fontDefault.deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                                }
                                f = context.header.graphics.getFont();
                                context.header.graphics.setFont( context.header.fontDefault );
                                fontAscent = context.header.fontSizeValue;
                                context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                            } else {

                                if ( null == context.header.fontList ) {
                                    GraphicsEnvironment gr = GraphicsEnvironment.getLocalGraphicsEnvironment();
                                    context.header.fontList = gr.getAllFonts();
                                }
                                end = context.header.fontList.length;
                                for ( int e = 0; e < end && null == f; e ++ ) {
                                    if ( context.header.fontList[e].canDisplay( tak.charAt( 0 ) ) ) {
                                        context.header.fontDefault = context.header.fontList[e].deriveFont( context.header.graphics.getFont().getStyle(), context.header.graphics.getFont().getSize() );
                                        f = context.header.graphics.getFont();
                                        context.header.graphics.setFont( context.header.fontDefault );
                                        fontAscent = context.header.fontSizeValue;
                                        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
                                    }
                                }

                            }
                        }
                        
                        Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), tak );
                        sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                        // Stops before the first group that would reach withinY, restoring the
                        // cell font and its ascent exactly.
                        if ( px + sz.x >= withinY ) {
                                if ( null != f ) {
                                    context.header.graphics.setFont( f );
                                    context.header.fontSizeValue = fontAscent;
                                }
                            break;
                        }

                        // Ascent is capped so descent and leading still fit in clipLeft. For
                        // example, ascent 15, clipLeft 18, descent 4 and leading 1 give 13.
                        end = java.lang.Math.min( context.header.fontSizeValue, context.header.clipLeft - context.header.graphics.getFontMetrics().getMaxDescent() - context.header.graphics.getFontMetrics().getLeading() );

                        context.header.graphics.drawGlyphVector( Glyphs, px, py + end );

                        if ( null != f ) {
                            context.header.graphics.setFont( f );
                            context.header.fontSizeValue = java.lang.Math.max( fontAscent, context.header.fontSizeValue );

                        }
                        hAlign = (int) ( hAlign + sz.x );
                        px = (int)( px + sz.x );
                    }
                } else {                    
                    s = new String( bt, 0, n );
                    Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), s );
                    sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                    // An unrotated string that fits is drawn whole. Otherwise it goes byte by
                    // byte, and hAlign counts a byte's width even when that byte then stops the
                    // loop.
                    if ( (px + sz.x < withinY) && 0 == yStart ) {
                        end = java.lang.Math.min( context.header.fontSizeValue, context.header.clipLeft - context.header.graphics.getFontMetrics().getMaxDescent() - context.header.graphics.getFontMetrics().getLeading() );
                        context.header.graphics.drawGlyphVector( Glyphs, px, py + end );
                        hAlign = (int) ( hAlign + sz.x );
                    } else {                        
                        for ( x = 0; x < n; x ++ ) {
                            s = new String( bt, x, 1 );
                            Glyphs = context.header.graphics.getFont().createGlyphVector( context.header.graphics.getFontRenderContext(), s );
                            sz = new Size( Glyphs.getLogicalBounds().getWidth(), Glyphs.getLogicalBounds().getHeight() );
                            hAlign = (int) ( hAlign + sz.x );
                            if ( 0 == yStart && px + sz.x > withinY ) break;
                            // At 90 degrees text climbs and stops above withinY, while at -90 it
                            // descends with no stop.
                            if ( 90 == yStart && py < withinY ) break;
                            end = java.lang.Math.min( context.header.fontSizeValue, context.header.clipLeft - context.header.graphics.getFontMetrics().getMaxDescent() - context.header.graphics.getFontMetrics().getLeading() );
                            context.header.graphics.drawGlyphVector( Glyphs, px, py + end );
                            if ( 0 == yStart ) {
                                px = (int)(px + sz.x);
                            } else if ( 90 == yStart ) {
                                py = (int) (py - sz.x);
                            } else if ( -90 == yStart ) {
                                py = (int)(py + sz.x);
                            }
                        }
                    }
                }
            }
        }
        // Callers passing mergeFlag 0 continue at the position just after this text.
        if ( 0 == mergeFlag ) {
            context.header.offsetPoint.x += hAlign;
        }
        return 0;
    }
    
    /**
     * Draws an RK-encoded number and returns what drawCellText returns, or 0 when the cell has no
     * usable style. clipRight and lineCap are not set here, so the values already in the header
     * apply.
     */
    private static int drawRkCell( XlsParseContext context, ShortIntTriple xs ) {
        
        char[] ch = new char[64];
        int mergeFlag;
        double d;
        
        mergeFlag = 0;
        
        if ( !hasCellStyle( context, xs.sc ) ) {
            return 0;
        }
        
        // fontA is kept because the isVisible drawing path measures with it.
        context.header.fontA = context.tags[context.cells[xs.sc].stripId].font;
        context.header.graphics.setFont( context.header.fontA );
        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();

        if ( context.header.rotation == 24 ) {
            context.header.graphics.setColor( paletteColor( context, context.tags[context.cells[xs.sc].stripId].fontWeight ) );
            // Background is the inverse of the text colour, so red (255, 0, 0) gives (0, 255,
            // 255).
            context.header.background = new Color( 0xFF & 0xFF - context.header.graphics.getColor().getRed(), 0xFF & 0xFF - context.header.graphics.getColor().getGreen(), 0xFF & 0xFF - context.header.graphics.getColor().getBlue() );
        } else {
            context.header.graphics.setColor( Color.black );
        }
        /* bit 1 marks an integer value, otherwise the upper bits of a double; bit 0 means divide by 100 */
        if ( ( xs.id & 2 ) != 0 ) {
            // The arithmetic shift keeps the sign, so id 402 gives 100, and 403 (bit 0 also set)
            // gives 1.0.
            d = (double)( xs.id >> 2 );
        } else {
            // The upper 30 bits become the high word of the double, and the low word is zero.
            d = java.lang.Double.longBitsToDouble( (long) (xs.id & ~3) << 32 | (long) ((int) 0) & 0xffffffffL );
        }
        if ( ( xs.id & 1 ) != 0 ) {
            d /= 100;
        }
        // ch must come back NUL-terminated within 64 chars, or the length scan below runs past the
        // array.
        formatValue( context.cells[xs.sc].stripFlagA, d, ch, context );
        drawCellBorders( context, (int) xs.sc );
        mergeFlag = 0;
        /* length of the zero-terminated string in ch */
        for ( mergeFlag = 0; '\0' != ch[mergeFlag]; mergeFlag ++ );
        // Numbers go through the byte path with default right alignment and a line factor of 1.
        return drawCellText( context, xs.sc, ch, 0, mergeFlag, 1, (byte) 0, 1 );
    }

    /**
     * Same flow as drawRkCell for a stored double, but the cell width and column end are
     * recomputed first, since border and text layout read them.
     */
    private static int drawNumberCell( XlsParseContext context, DoubleRecord dsr ) {
      
        char[] ch = new char[64];
        int mergeFlag;
        
        mergeFlag = 0;
        
        if ( !hasCellStyle( context, dsr.fieldC ) ) {
            return 0;
        }
        
        context.header.graphics.setFont( context.tags[context.cells[dsr.fieldC].stripId].font );
        context.header.fontSizeValue = context.header.graphics.getFontMetrics().getAscent();
        if ( context.header.rotation == 24 ) {
            context.header.graphics.setColor( paletteColor( context, context.tags[ context.cells[dsr.fieldC].stripId].fontWeight ) );
            context.header.background = new Color( 0xFF & 0xFF - context.header.graphics.getColor().getRed(), 0xFF & 0xFF - context.header.graphics.getColor().getGreen(), 0xFF & 0xFF - context.header.graphics.getColor().getBlue() );
        } else {
            context.header.graphics.setColor( Color.black );
        }
        formatValue( context.cells[dsr.fieldC].stripFlagA, dsr.value, ch, context );
        context.header.clipRight = getAdvance( context );
        context.header.lineCap = computeColumnEnd( context );
        drawCellBorders( context, (int) dsr.fieldC );
        mergeFlag = 0;
        /* length of the zero-terminated string in ch */
        for ( mergeFlag = 0; '\0' != ch[mergeFlag]; mergeFlag ++ );
        return drawCellText( context, dsr.fieldC, ch, 0, mergeFlag, 1, (byte) 0, 1 );
    }

    /**
     * Cells whose index or tag index is out of range draw nothing.
     */
    private static boolean hasCellStyle( XlsParseContext context, int cell ) {
        return cell >= 0 && cell < context.cells.length
            && context.cells[cell].stripId >= 0 && context.cells[cell].stripId < context.tags.length;
    }

    /**
     * Out-of-range colour indexes fall back to black.
     */
    private static Color paletteColor( XlsParseContext context, int index ) {
        return ( index >= 0 && index < context.palette.colors.length ) ? context.palette.colors[index] : Color.black;
    }
            
}
