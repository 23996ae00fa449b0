package Snow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Static helpers that draw page and paragraph borders, fill shaded or coloured rectangles and
 * measure text widths for the renderer.
 */
public class docgraph {

	/**
	 * Sixteen colours packed as 0xRRGGBB.
	 */
	static int[] palette = {
			0x000000, 0x0000ff, 0x00ffff, 0x00ff00, 0xff00ff, 
			0xff0000, 0xffff00, 0xffffff, 0x000080, 0x008080, 
			0x008000, 0x800080, 0x800000, 0xe0e000, 0x606060, 
			0xc0c0c0 };

	static double[] ratios = {
	 		1.0, 0.05, 0.1, 0.2,
	 		0.25, 0.3, 0.4, 0.5,
	 		0.0, 6.0, 0.7, 0.75,
	 		0.8, 0.9 };

	static int counter = 0;

	/**
	 * Clearing bit 0x20 turns a-z into A-Z in place. Other bytes stay as they are. ptr+count must
	 * not pass the end of name.
	 */
	static void toUpperAscii(byte[] name, int ptr, int count)
	{
		int ptrx;
		for(ptrx=ptr; ptrx<ptr+count; ptrx++)
		{
			if(name[ptrx]>='a' && 
					name[ptrx]<='z' ) {
				name[ptrx] = (byte) 
						(name[ptrx] & 0xdf);
			}
		}
	}
	/**
	 * Reports whether offset first is the last character of any text run, scanning runs in order.
	 */
	static boolean isAtLineEnd(CodecState pWord, int first, int[] poffset)
	{
		int i;
		boolean found=false;
		int k=0;
		int unicodeflag=0;
		unicodeflag=doc.word_is_unicode(pWord,first);
		if(1<pWord.textTable.entryCount)
		{
			if(0==unicodeflag)
			{
				i=0;
				while(i<pWord.textTable.totalCount 
						&& false==found)
				{
					k=0;
					// k ends on the first entry whose cpStart is not below the run's end.
					while(k<pWord.textTable.entryCount 
							&& pWord.textTable.runs[i].cpEnd>pWord.textTable.starts[k].cpStart)
					{
						k++;
					}
					if(first==(pWord.textTable.runs[i].cpEnd
							-pWord.textTable.starts[k].charBase-1
							+pWord.textTable.lengths[k].unitLength))
					{
						found=true;
					}
					i++;
				}
			}
			else
			{
				i=0;
				while(i<pWord.textTable.totalCount 
						&& false==found)
				{
					k=0;
					while(k<pWord.textTable.entryCount 
							&& pWord.textTable.runs[i].cpEnd>pWord.textTable.starts[k].cpStart)
					{
						k++;
					}
					// The scan stops at entryCount when no entry starts at or past the run end.
					// Stepping back to the last entry keeps k inside the tables.
					if(k>0 
							&& k>=pWord.textTable.entryCount)
					{
						k--;
					}
					// Two bytes per character, so the offset is doubled. cpEnd 10, charBase 4 and
					// unitLength 100 give (10-4)*2-2+100 = 110, against 10-4-1+100 = 105 in the
					// single-byte branch.
					if(first==(pWord.textTable.runs[i].cpEnd - pWord.textTable.starts[k].charBase)*2 
							-2+pWord.textTable.lengths[k].unitLength )
					{
						found=true;
					}
					i++;
				}
			}
		}
		else
		{
			// With at most one table entry, every run is measured against entry 0.
			k=0;
			i=0;
			while(i<pWord.textTable.totalCount 
					&& false==found)
			{
				if(0==pWord.storageMode)
				{
					if(0==unicodeflag)
					{
						if(first==pWord.textTable.runs[i].cpEnd - pWord.textTable.starts[k].charBase-1
								+pWord.textTable.lengths[k].unitLength)
						{
							found=true;
						}
					}
					else
					{
						if(first==(pWord.textTable.runs[i].cpEnd - pWord.textTable.starts[k].charBase)*2 -2
								+pWord.textTable.lengths[k].unitLength)
						{
							found=true;
						}
					}
				}
				else
				{
					if(first==pWord.textTable.runs[i].cpEnd
							-1+pWord.zeroCounts[k])
					{
						found=true;
					}
				}
				i++;
			}
		}
		// On a match i has already moved past the matching run, so poffset[0] is that run's index
		// plus one. With no match it equals totalCount.
		poffset[0]=i;
		return found;
	}
	static void drawBorderLine(
			CodecState pWord, 
			Graphics2D graphic, 
			Settings pBorder, 
			Point start, Point end)
	{
		BasicStroke pen=null;
		float[] dashes=null;
		Color pColor;
		// A mode of zero or less draws nothing.
		if(0<pBorder.mode)
		{
			pColor=new Color(
				paletteColor(pBorder.skip,1));
			// The border mode selects solid or dashed strokes
			switch(pBorder.mode)
			{
			case     1:
				pen=new BasicStroke(pBorder.version);
				break;	
			case     6:	
				dashes=new float[2];
				dashes[0]=2.0f;
				dashes[1]=2.0f;
				pen=new BasicStroke(pBorder.version, 
						BasicStroke.CAP_BUTT, 
						BasicStroke.JOIN_MITER, 
						10.0f, dashes, 0.0f);
				break;
			case     8:	
				dashes=new float[4];
				dashes[0]=30.0f;
				dashes[1]=10.0f;
				dashes[2]=10.0f;
				dashes[3]=10.0f;
				pen=new BasicStroke(pBorder.version, 
						BasicStroke.CAP_BUTT, 
						BasicStroke.JOIN_MITER, 
						10.0f, dashes, 0.0f);
				break;
			case     9:
				break;
			case    22:	
				dashes=new float[2];
				dashes[0]=5.0f;
				dashes[1]=5.0f;
				pen=new BasicStroke(pBorder.version, 
						BasicStroke.CAP_BUTT, 
						BasicStroke.JOIN_MITER, 
						10.0f, dashes, 0.0f);
				break;
			default:
				pen=new BasicStroke(pBorder.version);
				break;
			}
			// Mode 9 builds no stroke, so the line uses whatever stroke the graphics already
			// holds.
			if(pen!=null)
			{
				graphic.setStroke(pen);
			}
			if(true!=pWord.flag)	
			{
				graphic.setColor(pColor);
				graphic.drawLine(start.x, start.y, 
						end.x, end.y);
			}
			else
			{
				// In metafile mode the line goes to the helper, with coordinates converted from
				// twips to points, instead of to the screen.
				pWord.context.graphics.
					getFontMetrics();	
				MetafileWriter.writeColor(
						pWord.helper, 
						pColor.getRed(), 
						pColor.getBlue(), 
						pColor.getGreen());
				MetafileWriter.writeMoveTo(
						pWord.helper, 
						doc.twipsToPoints(start.x,pWord.width), 
						doc.twipsToPoints(start.y,pWord.width));
				MetafileWriter.writeLineTo(
						pWord.helper,
						doc.twipsToPoints(end.x,pWord.width), 
						doc.twipsToPoints(end.y,pWord.width));
			}
		}
	}
	static void drawBorders(CodecState pWord)
	{
		RenderState3 pContext=pWord.context;
		int pen_width;
		int site;
		int top, left, size;
		int xpos, ypos;
		int xlen, ylen;
		PageSetup pPage=pContext.pageSetup;
		Settings pBorder;
		pBorder=new Settings();
		// zoom is truncated to an int here, while drawPendingBorders scales with the full double.
		pen_width=(int)pContext.zoom;
		site=pPage.topBorder;
		if(true==pContext.bordersOn)
		{
			// Page borders sit a fixed 72 units in from each page edge. The right and bottom lines
			// are at page size minus 72.
			top=72;
			left=72;
			size=72;
			xpos=pPage.size.width;
			ypos=pPage.size.height;
			// Each border word: bits 16-23 colour, bits 8-15 style, bits 0-7 width
			if((site & 0xff00)!=0)
			{
				// The casts to byte wrap fields above 127 to negative values. A style of 0x80 or
				// more then fails drawBorderLine's mode > 0 test, so no line is drawn.
				pBorder.skip=(byte)(
						(pPage.topBorder & 0x00ff0000)
						>>16);
				// Width is scaled by zoom over 576, so a width byte of 8 at zoom 72 gives 8*72/576
				// = 1. Integer division turns thin borders into width 0.
				pBorder.version=(byte)
					(((pPage.topBorder & 0xff))
							*pen_width/576);
				pBorder.mode=(byte) 
					((pPage.topBorder & 0xff00)
							>> 8);
				xlen=xpos-size;
				drawBorderLine(pWord,
						pContext.graphics,
						pBorder, 
						new Point(left, top), 
						new Point(xlen, top));
			}
			if((pPage.leftBorder & 0xff00)!=0)
			{
				pBorder.skip=
						(byte)((pPage.leftBorder & 0x00ff0000)
						>>16);
				pBorder.version=(byte)
						(((pPage.leftBorder & 0xff))*
								pen_width/576);
				pBorder.mode=(byte)
						((pPage.leftBorder & 0xff00)
								>> 8);
				ylen=ypos-size;
				drawBorderLine(pWord,
						pContext.graphics,
						pBorder, new Point(left, top),
						new Point(left, ylen));
			}
			if((pPage.bottomBorder & 0xff00)!=0)
			{
				pBorder.skip=(byte)
						((pPage.bottomBorder & 0x00ff0000)
						>>16);
				pBorder.version=(byte)
						(((pPage.bottomBorder & 0xff))
								*pen_width/576);
				pBorder.mode=(byte)
						((pPage.bottomBorder & 0xff00)
								>> 8);
				xlen=xpos-size;
				ylen=ypos-size;
				drawBorderLine(pWord,
						pContext.graphics,
						pBorder,
						new Point(left, ylen),
						new Point(xlen, ylen));
			}
			if((pPage.rightBorder & 0xff00)!=0)
			{
				pBorder.skip=(byte) 
						((pPage.rightBorder & 0x00ff0000)
						>>16);
				pBorder.version=(byte)
						(((pPage.rightBorder & 0xff))
								*pen_width/576);
				pBorder.mode=(byte)
						((pPage.rightBorder & 0xff00)>> 8);
				xlen=xpos-size;
				ylen=ypos-size;
				drawBorderLine(pWord,
						pContext.graphics,
						pBorder, 
						new Point(xlen, top), 
						new Point(xlen, ylen));
			}
		}
	}
	static void fillShadedRect(
			RenderState3 pContext, 
			Rectangle rcPaint)
	{
		int aValue=255;
		int nPercent=0;
		double dPercent=0.0;
		Color pClr;
		Rectangle rect2=new Rectangle();
		// Bits 10-15 of colorBits hold the shading code.
		dPercent=doc.codeToPercent(
						(pContext.layout.colorBits 
								& 0xfc00)>>10);
		if(dPercent>1.0 && dPercent<99.0)
		{
			// The grey level falls as shading rises: 25 percent gives (1-0.25)*255 = 191. Only
			// shades strictly between 1 and 99 percent are painted.
			nPercent=(int)((1.0-dPercent/100.0)*
					aValue);	
			aValue=nPercent & 0xff;
			pClr=new Color(aValue, aValue, aValue);
			pContext.graphics.setColor(pClr);
			pContext.graphics.setPaintMode();
			// The rectangle's width and height hold the right and bottom edges
			rect2.x=(rcPaint.x);
			rect2.y=(rcPaint.y);
			rect2.width=rcPaint.width-rcPaint.x;
			rect2.height=rcPaint.height-rcPaint.y;
			pContext.graphics.fillRect(rect2.x, 
					rect2.y, rect2.width, 
					rect2.height);
		}
	}
	/**
	 * Writes the channels of a colour index into rvalue[0], gvalue[0] and bvalue[0], and returns
	 * the same colour. Each array needs at least one element. Indexes 0 and 1 are both black, and
	 * anything outside 0-16 is white.
	 */
	static Color colorFromIndex(
			int clrIndex, 
			int[] rvalue, 
			int[] gvalue, 
			int[] bvalue)
	{
		switch(clrIndex){
		case 0:		
			rvalue[0] = 0;
			gvalue[0] = 0;
			bvalue[0] = 0;
			break;
		case 1:		
			rvalue[0] = 0;
			gvalue[0] = 0;
			bvalue[0] = 0;
			break;
		case 2:		
			rvalue[0] = 0;
			gvalue[0] = 0;
			bvalue[0] = 255;
			break;
		case 3:		
			rvalue[0] = 0;
			gvalue[0] = 255;
			bvalue[0] = 255;
			break;
		case 4:		
			rvalue[0] = 0;
			gvalue[0] = 255;
			bvalue[0] = 0;
			break;
		case 5:		
			rvalue[0] = 255;
			gvalue[0] = 0;
			bvalue[0] = 255;
			break;
		case 6:		
			rvalue[0] = 255;
			gvalue[0] = 0;
			bvalue[0] = 0;
			break;
		case 7:		
			rvalue[0] = 255;
			gvalue[0] = 255;
			bvalue[0] = 0;
			break;
		case 8:		
			rvalue[0] = 255;
			gvalue[0] = 255;
			bvalue[0] = 255;
			break;
		case 9:		
			rvalue[0] = 0;
			gvalue[0] = 0;
			bvalue[0] = 128;
			break;
		case 10:	
			rvalue[0] = 0;
			gvalue[0] = 128;
			bvalue[0] = 128;
			break;
		case 11:	
			rvalue[0] = 0;
			gvalue[0] = 128;
			bvalue[0] = 0;
			break;
		case 12:	
			rvalue[0] = 128;
			gvalue[0] = 0;
			bvalue[0] = 128;
			break;
		case 13:	
			rvalue[0] = 128;
			gvalue[0] = 0;
			bvalue[0] = 0;
			break;
		case 14:	
			rvalue[0] = 128;
			gvalue[0] = 128;
			bvalue[0] = 0;
			break;
		case 15:	
			rvalue[0] = 128;
			gvalue[0] = 128;
			bvalue[0] = 128;
			break;
		case 16:	
			rvalue[0] = 192;
			gvalue[0] = 192;
			bvalue[0] = 192;
			break;
		default:
			rvalue[0] = 255;
			gvalue[0] = 255;
			bvalue[0] = 255;
			break;
		}
		return new Color(rvalue[0], 
				gvalue[0], bvalue[0]);
	}
	static void fillRectWithColor(
			RenderState3 pContext, 
			Rectangle rcPaint)
	{
		int aValue=0;
		int nPercent=0;
		double dPercent=0.0;
		int colorIndex=0;
		Color pClr;
		int rvalue[]=new int[1];
		int gvalue[]=new int[1];
		int bvalue[]=new int[1];
		Rectangle rect2;
		dPercent=doc.codeToPercent(
				(pContext.layout.colorBits & 
				0xfc00)>>10);		
		// The low five bits select the colour, 0 to 31. Indexes above 16 fall to white.
		colorIndex=(pContext.layout.colorBits 
				& 0x001f);
		colorFromIndex(colorIndex, rvalue, gvalue, bvalue);
		if(dPercent>1.0)
		{
			nPercent=(int)dPercent;
			// At exactly 100 percent the indexed colour is kept. Other shades AND a mask into each
			// channel, so 50 percent gives mask 127, which turns 255 into 127 but 128 into 0.
			if(nPercent!=100)
			{
				rvalue[0]=((int)((1.0-
						dPercent/100.0)
						* 0xff)) 
						& rvalue[0];
				gvalue[0]=((int)((1.0-
						dPercent/100.0)
						* 0xff)) 
						& gvalue[0];
				bvalue[0]=((int)((1.0-
						dPercent/100.0)
						* 0xff)) 
						& bvalue[0];
			}
			pClr=new Color(rvalue[0], gvalue[0], 
					bvalue[0]);
			pContext.graphics.setColor(pClr);
			pContext.graphics.setPaintMode();
			rect2=new Rectangle();
			rect2.x=rcPaint.x;
			rect2.y=rcPaint.y;
			rect2.width=rcPaint.width;
			rect2.height=rcPaint.height;
			// As in fillShadedRect, the width and height hold the right and bottom edges.
			pContext.graphics.fillRect(rect2.x, 
					rect2.y, 
					(rect2.width - rect2.x), 
					(rect2.height - rect2.y));
		}
	}
	static void drawPendingBorders(CodecState pWord)
	{
		int aValue=0;
		RenderState3 pContext=pWord.context;
		Settings pBorder;
		double dOffset=0.0;
		int xlen=0, ylen=0;
		pBorder=new Settings();
		int i=0;
		// A zero word re-arms the top border. A non-zero word is drawn once, and leftState 1 then
		// holds it off until a zero word is seen.
		if(pWord.context.layout.borderWords[0] == 0)
		{
			pWord.context.leftState=0;
		}
		// A non-zero word is latched into pendingLeft. It is drawn on a later call, once this slot
		// reads zero, and then cleared.
		if(pWord.context.layout.borderWords[2]!=0)
		{
			pWord.context.pendingLeft= pWord.context.layout.borderWords[2];
		}
		if(true == pWord.context.bordersOn)
		{
			if(true == pWord.context.multiColumn)
			{
				if(0 == pWord.context.leftState)
				{
					if(0 < ((pWord.context.layout.borderWords[0] >> 8) & 0xff))
					{
						layoutLine(pContext);
						pBorder.version = (byte)(((pWord.context.layout.borderWords[0] & 0xff)
								* pWord.context.zoom) / 576.0);
						pBorder.mode = (byte)((pWord.context.layout.borderWords[0] >> 8) & 0xff);
						pBorder.skip = (byte)((pWord.context.layout.borderWords[0] >> 16) & 0xff);
						pBorder.unused = (byte)((pWord.context.layout.borderWords[0] >> 24) & 0x1f);
						// Styles above 25 become 0, which drawBorderLine treats as no border.
						if(25 < pBorder.mode)
						{
							pBorder.mode = 0;	
						}
						if(pContext.layout.fixedSpacing != 0)
						{
							if(pContext.flowMode == 0)
							{
								if(pContext.cursor.y > 0)
								{
									// Converts twips to zoomed units. 720 twips at zoom 96 gives
									// 720*96/1440 = 48.
									dOffset = (pContext.layout.lengthTwips * pContext.zoom) / 1440;
								}
							}
						}
						else
						{
							if(pWord.context.layout.indent > 0)
							{
								if(pWord.context.headerMode == 0)
								{
									if(pWord.context.minTop < pWord.context.layout.indent)
									{
										dOffset += pWord.context.layout.indent - pWord.context.minTop;
									}
								}
								else
								{
									dOffset += pWord.context.layout.indent;	
								}
							}
						}
						aValue = pContext.layout.leftInset;
						if(true == pContext.multiColumn)
						{
							aValue += pContext.layout.rightInset;
						}
						if(aValue < 0)
						{
							aValue = 0;
						}
						drawBorderLine(pWord, pWord.context.graphics, pBorder,
								new Point(pWord.context.layout.bounds.left - aValue, (int)(pWord.context.pageSetup.textBox.top + pWord.context.cursor.y + dOffset)),
								new Point(pWord.context.layout.bounds.right - aValue, (int)(pWord.context.pageSetup.textBox.top + pWord.context.cursor.y + dOffset)));
						pWord.context.layout.borderWords[0] = 0;
						pWord.context.leftState = 1;
					}
					else
					{
						pWord.context.leftState = 0;
					}
				}
			}
		}
		if((true == pWord.context.bordersOn) && (pWord.context.pendingLeft != 0) && (pWord.context.layout.borderWords[2] == 0))
		{
			pWord.context.layout.borderWords[2] = pWord.context.pendingLeft;
			pWord.context.pendingLeft = 0;
			if(0 < ((pWord.context.layout.borderWords[2] >> 8) & 0xff))
			{
				layoutLine(pContext);
				pBorder.version = (byte)(((pWord.context.layout.borderWords[2] & 0xff) * pWord.context.zoom) / 576.0);
				pBorder.mode = (byte)((pWord.context.layout.borderWords[2] >> 8) & 0xff);
				pBorder.skip = (byte)((pWord.context.layout.borderWords[2] >> 16) & 0xff);
				pBorder.unused = (byte)((pWord.context.layout.borderWords[2] >> 24) & 0x1f);
				if(25 < pBorder.mode)
				{
					pBorder.mode = 0;	
				}
				aValue = pContext.layout.leftInset;
				if(true == pContext.multiColumn)
				{
					aValue += pContext.layout.rightInset;
				}
				if(aValue < 0)
				{
				
				}
				drawBorderLine(pWord, 
						pWord.context.graphics,
						pBorder, 
						new Point(pWord.context.leftEdge.x, (int) (pWord.context.pageSetup.textBox.top + pWord.context.cursor.y)),
						new Point(pWord.context.rightEdge.x, (int) (pWord.context.pageSetup.textBox.top + pWord.context.cursor.y)));
				pWord.context.layout.borderWords[2] = 0;
			}
			pWord.context.pendingLeft = 0;
		}
		if((true == pWord.context.bordersOn) && (true == pWord.context.multiColumn))
		{
			// The words saved on the previous call are swapped in and drawn from the edge
			// positions recorded then down to the current cursor. This call's words are kept in
			// savedLeft and savedRight for the next call.
			i = pWord.context.layout.borderWords[1];
			pWord.context.layout.borderWords[1] = pWord.context.savedLeft;
			int j = pWord.context.layout.borderWords[3];
			pWord.context.layout.borderWords[3] = pWord.context.savedRight;
			layoutLine(pWord.context);
			aValue = pWord.context.layout.leftInset;
			if(true == pWord.context.multiColumn)
			{
				aValue += pWord.context.layout.rightInset;
			}
			if(aValue < 0)
			{
				aValue = 0;
			}
			if(0 < ((pWord.context.layout.borderWords[1] >> 8) & 0xff))
			{
				pBorder.version = (byte)(((pWord.context.layout.borderWords[1] & 0xff) * pWord.context.zoom) / 576.0);
				pBorder.mode = (byte)((pWord.context.layout.borderWords[1] >> 8) & 0xff);
				pBorder.skip = (byte)((pWord.context.layout.borderWords[1] >> 16) & 0xff);
				pBorder.unused = (byte)((pWord.context.layout.borderWords[1] >> 24) & 0x1f);
				if(25 < pBorder.mode)
				{
					pBorder.mode = 0;	
				}
				drawBorderLine(pWord, 
						pWord.context.graphics, 
						pBorder, 
						new Point(pWord.context.leftEdge.x, (pWord.context.pageSetup.textBox.top + pWord.context.leftEdge.y)),
						new Point(pWord.context.leftEdge.x, (int) (pWord.context.pageSetup.textBox.top + pWord.context.cursor.y)));
				pWord.context.layout.borderWords[1] = 0;
			}
			if(0 < ((pWord.context.layout.borderWords[3] >> 8) & 0xff))
			{
				pBorder.version = (byte)(((pWord.context.layout.borderWords[3] & 0xff) * pWord.context.zoom) / 576.0);
				pBorder.mode = (byte)((pWord.context.layout.borderWords[3] >> 8) & 0xff);
				pBorder.skip = (byte)((pWord.context.layout.borderWords[3] >> 16) & 0xff);
				pBorder.unused = (byte)((pWord.context.layout.borderWords[3] >> 24) & 0x1f);
				if(25 < pBorder.mode)
				{
					pBorder.mode = 0;	
				}
				drawBorderLine(pWord, 
						pWord.context.graphics, 
						pBorder, 
						new Point(pWord.context.rightEdge.x, (pWord.context.pageSetup.textBox.top + pWord.context.rightEdge.y)),
						new Point(pWord.context.rightEdge.x, (int) (pWord.context.pageSetup.textBox.top + pWord.context.cursor.y)));
				pWord.context.layout.borderWords[3] = 0;
			}
			// These positions start the next vertical segments. dOffset is non-zero only when the
			// top border above was drawn in this same call.
			pWord.context.leftEdge.x = pWord.context.layout.bounds.left - aValue;
			pWord.context.leftEdge.y = (int) (pWord.context.cursor.y + dOffset);
			pWord.context.rightEdge.x = pWord.context.layout.bounds.right;
			pWord.context.rightEdge.y = (int) (pWord.context.cursor.y + dOffset);
			pWord.context.savedLeft = i;
			pWord.context.savedRight = j;
		}
	}
	static int measureTextWidth(CodecState pWord, byte[] init_string, int len, int pos)
	{
		RenderState3 pContext = pWord.context;
		int result = 0;
		Attributes2 pChar;
		double cHeight = 0;
		String tBuffer = new String();
		char[] buff = new char[1];
		int k=0;
		boolean isBold=false;
		int cOffset=0;
		// With no current layout item the result is 0 and nothing in the context changes.
		if((pContext.layout.index >= 0) && (pContext.layout.index < pContext.layout.count))
		{
			pChar = pContext.layout.items[pContext.layout.index];
			int unicodeflag=doc.word_is_unicode(pWord,pos);
			Font font=null;
			FontMetrics fm=null;
			// Two-byte code units are read low byte first.
			if(1==unicodeflag) 
			{
				// The first character's class selects the face used for the run
				k=init_string[cOffset + 1] & 0xff;
				k = k << 8;
				k += init_string[cOffset] & 0xff;
				isBold=false;
				switch(classifyChar(k))
				{
				case 0:
					pChar.activeFace=pChar.primaryFace;
					pChar.activeStyle=pChar.primaryStyle;
					isBold=false;
					break;
				case 1:
					pChar.activeFace=pChar.secondaryFace;
					pChar.activeStyle=pChar.secondaryStyle;
					isBold=true;
					break;
				case 2:
					pChar.activeFace=pChar.tertiaryFace;
					pChar.activeStyle=pChar.primaryStyle;
					isBold=false;
					break;
				case 3:
					if(false==pChar.preferSecondary)
					{
						pChar.activeFace=pChar.primaryFace;
						pChar.activeStyle=pChar.primaryStyle;
						isBold=false;
					}
					else
					{
						pChar.activeFace=pChar.secondaryFace;
						pChar.activeStyle=pChar.secondaryStyle;
						isBold=true;
					}
					break;
				}	
				// The graphics font and the item's active face and style stay as chosen here after
				// the call.
				font=resolveFont(pWord, pContext, false, isBold);
				swapFont(pContext.graphics, font);
				fm=pContext.graphics.getFontMetrics();
				cHeight=lineHeight(fm);
			}
			else	
			{
				pChar.activeFace=pChar.primaryFace;				
				pChar.activeStyle=pChar.primaryStyle;
				font=resolveFont(pWord, pContext, false, false);
				swapFont(pContext.graphics, font);
				fm=pContext.graphics.getFontMetrics();
				cHeight=lineHeight(fm);
				k=init_string[cOffset]&0xff;
			}	
			for (int i = 0; i < len; i++)
			{
				if (unicodeflag == 1)
				{
					buff[0] = (char)((init_string[i*2] << 8) + (init_string[cOffset] & 0xff));
					// Values below 30 add no width.
					if (buff[0] >= 30)
					{
						result += measureText(font,
								new String(buff), 
								pContext.graphics).x; 
					}
					i++;		
				}
				else
				{
					if(!pContext.useSymbol)
					{
						buff[0]= (char)(init_string[cOffset]&0xff);
					}
					else
					{
						buff[0] = (char) ((init_string[cOffset + i]<<8)
								+ (init_string[cOffset] & 0xff));
					}
					// forceAll measures even values below 30. Single-byte widths are halved.
					if (buff[0] >= 30 || pContext.forceAll)
					{
						result += measureText(font,
								 new String(buff),
								 pContext.graphics).x/2.0; 
					}
				}
			}	
			// maxAscent only grows, keeping the tallest line height seen.
			if (pContext.maxAscent < lineHeight(fm))
			{
				pContext.maxAscent=lineHeight(fm);
			}
			// The measured width also accumulates into layout.textWidth.
			pContext.layout.textWidth += result;
		}
		return result;
	}
	
}
