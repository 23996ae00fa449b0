package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

class RasterPainter
{
	static int addRun(RenderState2 state, int x, int y, int z)
	{
		int i = 0;
		if(state.runs.count < 16384)
		{
			state.runs.items[state.runs.count] = new Dimensions3();
			state.runs.items[state.runs.count].x = x;
			state.runs.items[state.runs.count].y = y;
			state.runs.items[state.runs.count].z = z;
			state.runs.count++;
		}
		else
		{
			i = -1;
		}
		return i;
	}

	static int renderRuns(DecodeContext dec, RenderState2 state)
	{
		int rc = 0;
		if (0 < state.runs.count)
		{
			int drawLen = state.runs.items[0].z;
			int startX = state.runs.items[0].x;
			int minX = startX;
			int maxX = startX + drawLen;
			int previousY = state.runs.items[0].y;
			int maxY = previousY;
			int minY = previousY;
			int hasRuns = 0;
			int previousCount = hasRuns;
			int b = 1;
			while (hasRuns < state.runs.count)
			{
				// collect the runs of adjacent lines
				while ((b < state.runs.count) && ((state.runs.items[b].y == previousY) || ((state.runs.items[b].y - 1) == previousY)))
				{
					previousY = state.runs.items[b].y;
					int currentX = state.runs.items[b].x;
					drawLen = state.runs.items[b].z;
					previousCount = b;

					// recalculate bounds

					if (currentX < minX)
					{
						minX = currentX;
					}

					if (currentX + drawLen > maxX)
					{
						maxX = currentX + drawLen;
					}

					if (previousY < minY)
					{
						minY = previousY;
					}

					if (previousY > maxY)
					{
						maxY = previousY;
					}

					b++;
				}

				// draw this bitmap
				int height = maxY - minY + 1;
				int width = maxX - minX + 1;
				int scanLen = ((width + 7) / 8);
				byte[] bits = new byte[scanLen * height];
				SnbdUtil.fill(bits, 255, scanLen * height);
				// build the image
				for (int a = hasRuns; a <= previousCount; a++)
				{
					int p = (state.runs.items[a].x - minX) / 8;
					int index = (state.runs.items[a].y - minY) * scanLen + p;
					int runLen = state.runs.items[a].z;
					int bitIndex = state.runs.items[a].x - minX - p * 8;
					if (8 > runLen)
					{
						int endBits = runLen - (8 - bitIndex);
						int mask = 255;
						// flip initial bits
						bits[index] ^= mask >> bitIndex;
						if (0 < endBits)
						{
							// reset flipped LSB bits
							index++;
							bits[index] &= mask >> endBits;
						}
						else if (0 > endBits)
						{
							bits[index] ^= mask >> (8 + endBits); // unflip extra bits
						}
					}
					else
					{
						while (0 < runLen)
						{
							if (8 > runLen)
							{
								bits[index] ^= 255 << (8 - runLen);
								runLen = 0;
							}
							else if (0 == bitIndex)
							{
								bits[index] = 0;
								++index;
								runLen -= 8;
								if (8 > runLen)
								{
									bitIndex = (8 - runLen);
								}
							}
							else
							{
								// flip image bits
								bits[index] &= bits[index] << (8 - bitIndex);
								++index;
								runLen -= (8 - bitIndex);
								bitIndex = 0;
							}
						}
					}
				}
				BitmapRenderer.writeImage(dec.source, bits, scanLen * height, width, height, 1, BitmapRenderer.compressionNone, 0);
				BitmapRenderer.writeDrawImage(dec.source, (float)((minX * 72.0) / state.userResolution), (float)((minY * 72.0) / state.userResolution), (float)((width * 72.0) / state.userResolution), (float)((height * 72.0) / state.userResolution));

				// reset ranges
				if (b < state.runs.count)
				{
					previousY = state.runs.items[b].y;
					maxY = previousY;
					minY = previousY;
					int currentX = state.runs.items[b].x;
					maxX = currentX;
					minX = currentX;
				}
				hasRuns = b;
			}
			state.runs.count = 0;
			return rc;
		}
		return rc;
	}

	static RenderState2 createCanvas(int width, int height, int depth, double dpiX, double dpiY, int border, int clip, RenderState2 state, Snowbnd bc)
	{
		BufferedImage canvas = null;
		state.imageFactory = new BitmapDataBuffer();
		if (null == bc)
		{
			Snowbnd bc2 = new Snowbnd();
			bc2.IMGLOW_set_pcl_input(clip, depth);
			canvas = (BufferedImage)state.imageFactory.createImage(bc2, width, height);
		}
		else
		{
			canvas = (BufferedImage)state.imageFactory.createImage(bc, width, height);
		}
		state.graphics = canvas.createGraphics();
		new Rectangle(0, 0, width, height);
		state.graphics.setColor(Color.white);
		state.graphics.fillRect(0, 0, width, height);
		state.dpiScaleX = (clip / 72.0);
		state.dpiScaleY = (clip / 72.0);
		return state;
	}

	static int resetState(RenderState2 tget)
	{
		tget.pen = 0;
		tget.penR = 0;
		tget.penG = 0;
		tget.penB = 0;
		tget.lineCap = 0;
		tget.lineJoin = 0;
		tget.lineStyle = 0;
		tget.posX = 0.0;
		tget.posY = 0.0;
		tget.fillRule = 0;
		tget.pitchMode = 0;
		tget.paletteID = 1;
		tget.rotation = 0;
		tget.unitsPerMeasure = 0;
		tget.strokeWidth = 7.0;
		tget.charHeight = 3600.0 / pcl.resolution;
		tget.fontName = "Courier";
		tget.bold = 0;
		tget.posture = 0;
		tget.marginTop = (int)(pcl.lastResolution * 0.5);
		tget.tabSpacing = 60;
		tget.linesPerPage = 0;
		tget.marginLeft = (int)(pcl.resolution * 0.25);
		tget.textLength = 0;
		tget.offsetX = 0;
		tget.offsetY = 0;
		tget.adjustX = 0;
		tget.wrapAtMargin = 0;
		tget.spacingCm = 0.0;
		tget.linePitch = 8.0;
		tget.horizontalCharSpacing = 0.0;
		tget.adjustY = 0;
		tget.adjustX = 0;
		tget.pclResolution = pcl.lastResolution;
		tget.userResolution = pcl.resolution;
		tget.deviceResolution = pcl.resolution;
		tget.halftonePattern = 0;
		tget.compression = 0;
		for (int i = 0; i < 256; i++)
		{
			tget.adobeCharMap[i] = (char) ('\u0000' + i);
		}
		for (int i = 0; i < 64; i++)
		{
			if (null != tget.fontSlots[i])
			{
				for (int j = 0; j < 256; j++)
				{
					tget.fontSlots[i].frameData[j] = null;
					tget.fontSlots[i].frames[j] = null;
				}
				tget.fontSlots[i] = null;
			}
		}
		tget.fontIndex = -1;
		return 0;
	}

	static final int finishImage(Snowbnd bc, RenderState2 state, Dib img)
	{
		int numColors = state.imageFactory.getImageData(bc, img.header.biHeight, img.header.biWidth);
		// clean up pointers
		state.graphics.finalize();
		state.graphics = null;
		state.imageFactory = null;
		state.fontSlots = null;
		state.fontRenderContext = null;
		state.currentFont = null;
		state.dibSource.dib_ptr = null;
		state.dibSource.pRgb = null;
		state.dibSource = null;
		return numColors;
	}

	static int drawText(DecodeContext dec, RenderState2 state, byte[] text)
	{
		int rc = 1;
		byte[] line = null;
		int li = 0;
		int fontSlot = 0;
		double lineX = state.posX;
		if (true == dec.flipped)
		{
			int length = 0;
			for (length = 0; 0 != text[length]; length++);
			line = new byte[length + 1];
		}

		double resolutionFactor = (double)state.userResolution / state.pclResolution;

		// look for a matching font

		for (fontSlot = 0; fontSlot < 64; fontSlot++)
		{
			if (null != state.fontSlots[fontSlot])
			{
				// first check for specific font id
				if (state.fontSlots[fontSlot].frameCount == state.fontIndex)
				{
					break;
				}

				// if no font is selected then try font code
				if ((-1 == state.fontIndex) && (state.fontSlots[fontSlot].header.windowCenter == state.fontKey))
				{
					// found match
					state.fontIndex = state.fontIdCandidate;
					break;
				}
			}

		}
		// if no match then use the first one
		if (fontSlot >= 64)
		{
			fontSlot = 0;
			state.fontIndex = -1;
		}

		// offset of the text from the current position
		int x = state.offsetX + state.marginLeft;
		int y = state.offsetY + state.marginTop;

		// select a font

		if (-1 == state.fontIndex)
		{
			state.currentFont = createFont(dec, state);
			FontMetrics fm = state.graphics.getFontMetrics();
			// if univers font, then we can't use the normal rules for character spacing
			if (true == state.fontName.equals("Univers")
				&& true == fm.getFont().getName().equals("Univers"))
			{
				state.useSpaceKerning = false;
			}
		}

		// draw the text

		int j = 0;
		while ((j < text.length) && (text[j] != 0) && (1 == rc))
		{
			// map the char
			byte ch = (byte)state.adobeCharMap[text[j] & 0xFF];
			boolean valid = false;
			if (-1 != state.fontIndex)
			{
				if (0 == state.fontSlots[fontSlot].header.sampleMode)
				{
					valid = (0xFF & ch) >= 32 ? true : false;
				}
				else if (1 == state.fontSlots[fontSlot].header.sampleMode)
				{
					valid = ((0xFF & text[j]) >= 32 && (0xFF & text[j]) <= 127) ? true :
						((0xFF & text[j]) >= 160 && (0xFF & text[j]) <= 255) ? true : false;
				}
				else if (2 == state.fontSlots[fontSlot].header.sampleMode)
				{
					valid = (0 != text[j] && (text[j] < 7 || text[j] > 15) && 27 != text[j]) ? true : false;
				}
			}
			else
			{
				valid = (0xff & ch) >= 32 ? true : false;
			}

			if (true == valid)
			{

				if (-1 == state.fontIndex)
				{
					if (false == dec.flipped)
					{
						// draw with a Java font if no downloaded font is selected
						state.graphics.setColor(new Color(state.penR, state.penG, state.penB));
						if ((0 <= state.fontName.indexOf("Wingdings") && (108 == text[j] || 119 == text[j])))
						{
							text[j] = (byte)0x95;
							ch = (byte)0x95;
						}
						if (32 != ch)
						{
							state.graphics.drawString(new String(new byte[] { ch }), (int)(state.posX + x), (int)(state.posY + y));
						}
						if (90 == state.rotation)
						{
							if (0 == state.pitchMode)
							{
								double za = stringWidth(state.currentFont, new String(new byte[] { ch }), state);
								if (j > 0 && j < text.length)
								{
									if (0 <= state.fontName.indexOf("Arial") && 9.0 >= state.charHeight && 32 == text[j] && 32 == text[j - 1])
									{
										state.posY -= (double)(float)(state.charHeight * 1.667);
									}
									else
									{
										state.posY -= za;
									}
								}
								else
								{
									state.posY -= za;
								}
							}
							else if (0.0 != state.spacingCm)
							{
								state.posY -= (double)(int)(state.pclResolution * (state.spacingCm / 120.0) * resolutionFactor + 0.5);
							}
							else
							{
								state.posY -= (double)(int)(state.pclResolution / state.horizontalCharSpacing);
							}
						}
						else if (270 == state.rotation || -90 == state.rotation)
						{
							if (0 == state.pitchMode)
							{
								double za = stringWidth(state.currentFont, new String(new byte[] { ch }), state);
								if (j > 0 && j < text.length)
								{
									if (0 <= state.fontName.indexOf("Arial") && 9.0 >= state.charHeight && 32 == text[j] && 32 == text[j - 1])
									{
										state.posY += (double)(float)(state.charHeight * 1.667);
									}
									else
									{
										state.posY += za;
									}
								}
								else
								{
									state.posY += za;
								}
							}
							else if (0.0 != state.spacingCm)
							{
								state.posY += (double)(int)(state.pclResolution * (state.spacingCm / 120.0) * resolutionFactor + 0.5);
							}
							else
							{
								state.posY += (double)(int)(state.pclResolution / state.horizontalCharSpacing);
							}
						}
						else
						{
							if (0 == state.pitchMode)
							{
								double za = stringWidth(state.currentFont, new String(new byte[] { ch }), state);
								if (true == state.fontName.equals("Univers") && false == state.useSpaceKerning && 32 == ch)
								{
									if (0.0 != state.horizontalCharSpacing && 0.0 == state.spacingCm)
									{
										state.posX += (float)state.pclResolution / state.horizontalCharSpacing * resolutionFactor;
									}
									else if (0.0 != state.spacingCm)
									{
										state.posX += state.pclResolution * state.spacingCm * resolutionFactor / 120.0;
									}
									else
									{
										state.posX += za;
									}
								}
								else if (true == state.useSpaceKerning && 9.0 >= state.charHeight && j > 0 && j < text.length && 32 == text[j] && 32 == text[j - 1])
								{
									state.posX += (double)(float)(state.charHeight * 1.667);
								}
								else
								{
									state.posX += za;
								}
							}
							else if (0.0 != state.horizontalCharSpacing && 0.0 == state.spacingCm)
							{
								state.posX += (double)(float)(state.pclResolution / state.horizontalCharSpacing * resolutionFactor);
							}
							else if (0.0 != state.spacingCm)
							{
								state.posX += (double)((float)(state.pclResolution * state.spacingCm * resolutionFactor) / 120.0F);
							}
							else
							{
								state.posX += (double)((float)(state.pclResolution * 10 * resolutionFactor) / 120.0F);
							}
						}
					}
					else // if flipped
					{
						line[li++] = text[j];
					}
				}
				else
				{
					int xa = 0;
					// check for charset 629 which is really a symbol set and not a charset
					if (629 == state.fontSlots[fontSlot].header.windowCenter)
					{
						Font f = state.currentFont;
						state.currentFont = createFont(dec, state);
						state.graphics.getFontMetrics();
						state.graphics.drawString(new String(new byte[] { ch }), (int)(state.posX + x), (int)(state.posY + y));
						double za = stringWidth(state.currentFont, new String(new byte[] { ch }), state);
						state.currentFont = f;

						// check if font has a char width
						if (15 == state.fontSlots[fontSlot].header.elementFlag)
						{
							if (0 == state.fontSlots[fontSlot].header.rescaleMode)
							{
								// use horizontal spacing
								xa = (int)(state.userResolution / state.horizontalCharSpacing + 0.5);
							}
							else
							{
								// use font width
								xa = (int)za;
							}
						}
						else if (32 == text[j] && 0 != state.fontSlots[fontSlot].header.windowWidth)
						{
							xa = state.fontSlots[fontSlot].header.windowWidth / 4;
						}
						else
						{
							xa = (int)za;
						}
					}
					else
					{
						xa = drawGlyph(dec, state, (int)(state.posX + x), (int)(state.posY + y), (0xFF & text[j]));
					}

					if (state.fontSlots[fontSlot].header.rescaleMode == 1)
					{
						if (xa == 0 && 15 != state.fontSlots[fontSlot].header.elementFlag)
						{
							double zb = stringWidth(state.currentFont, new String(new byte[] { text[j] }), state);
							state.posX += zb;
						}
						else
						{
							state.posX += (double)xa;
						}
					}
					else
					{
						state.posX += (double)xa;
					}
				}
			}
			if (text[j] == 13) // cr
			{
				if (false == dec.flipped)
				{
					state.posX = 0.0;
				}
				++j;
			}
			else if (text[j] == 12) // ff
			{
				rc = 0;
			}
			else if (text[j] == 10) // lf
			{
				// if line feed then write the data out
				if (true == dec.flipped && 0 < li)
				{
					BitmapRenderer.writeColor(dec.source, state.penR, state.penG, state.penB);
					for (int b = 0; b < li; b++)
					{
						int length = b;
						while ((b < li - 1) && (line[b] != ' '))
						{
							b++;
						}
						double cw = stringWidth(state.currentFont, new String(line, length, (b - length) + 1), state);
						BitmapRenderer.writeFontDataRaw(dec.source, line, length, (float)((state.posX + x) * 72.0 / state.userResolution), (float)((state.posY + y) * 72.0 / state.userResolution), (float)((cw * 72.0) / state.userResolution), (float)state.charHeight, (b - length) + 1);
						if (90 == state.rotation)
						{
							state.posY -= cw;
						}
						else if (-90 == state.rotation || 270 == state.rotation)
						{
							state.posY += cw;
						}
						else
						{
							state.posX += cw;
						}
					}
					li = 0;
				}
				state.posY += (double)(int)(state.linePitch * state.pclResolution * resolutionFactor / 48.0);

				if (state.posX != 0.0)
				{
					state.posX = lineX;
				}
				++j;
			}
			else
			{
				j++;
			}
		}

		// write out the remaining text
		if (true == dec.flipped && 0 < li)
		{
			BitmapRenderer.writeColor(dec.source, state.penR, state.penG, state.penB);
			for (int b = 0; b < li; b++)
			{
				int length = b;
				while ((b < li - 1) && (line[b] != ' '))
				{
					b++;
				}
				double cw = stringWidth(state.currentFont, new String(line, length, (b - length) + 1), state);
				BitmapRenderer.writeFontDataRaw(dec.source, line, length, (float)((state.posX + x) * 72.0 / state.userResolution), (float)((state.posY + y) * 72.0 / state.userResolution), (float)((cw * 72.0) / state.userResolution), (float)state.charHeight, (b - length) + 1);
				if (90 == state.rotation)
				{
					state.posY -= cw;
				}
				else if (-90 == state.rotation || 270 == state.rotation)
				{
					state.posY += cw;
				}
				else
				{
					state.posX += cw;
				}
			}
		}
		return rc;
	}

	static final double stringWidth(Font f, String s, RenderState2 state)
	{
		double wd = state.displayFont.getStringBounds(s, state.fontRenderContext).getWidth();
		if (wd < 0.0)
		{
			wd = -wd;
		}
		return wd;
	}

	static int decodeRaster(DecodeContext ds, RenderState2 ps, byte[] rgb, byte[] tmp, Rgbquad[] depth, int length)
	{
		byte[] line = new byte[10]; // line from buffer
		int outPos = 0;
		int dataStart = 0;
		ps.currentColor = new Color(ps.penR, ps.penG, ps.penB);
		ps.graphics.setColor(ps.currentColor);
		byte[] data = rgb;
		int pos = 0;
		int end;
		if (3 == ps.compression) // tiff
		{
			end = length;
		}
		else
		{
			// read the byte count that heads the data
			int li = 0;
			while (data[pos] != 0)
			{
				line[li++] = data[pos++];
			}
			pos++;
			line[li] = 0;
			end = pcl.parseInt(line) + pos;
			dataStart = pos;
		}

		int x = (int)ps.posX + ps.adjustX;
		int y = (int)ps.posY + ps.adjustY + ps.marginTop;
		int xa = x + ps.marginLeft;
		int rowY = y + ps.offsetY;
		int colX = xa + ps.offsetX;
		double orientation = (float)ps.userResolution / ps.deviceResolution;
		int xOffset;
		int length1;
		if (1.0 > orientation)
		{
			xOffset = (int)(1.0 / orientation);
			length1 = 1;
			if (orientation == 0.5)
			{
				if (0 == (ps.halftonePattern & 1)) // skip alternate lines
				{
					length1 = 1;
				}
				else
				{
					length1 = 0;
				}
			}
		}
		else
		{
			xOffset = (int)orientation;
			length1 = (int)orientation;
			if (orientation == 1.5) // 3:2 ratio between the resolutions
			{
				if (0 == (ps.halftonePattern & 1))
				{
					length1 = 1;
					xOffset = 1;
				}
				else
				{
					length1 = 2;
					xOffset = 2;
				}
			}
		}
		ps.halftonePattern++;

		// check compression
		if (ps.compression == 2) // packbits
		{
			data = new byte[10000];
			int pi = 0;
			while (pos < end)
			{
				int count = rgb[pos++] & 0xFF;

				if (count < 128)
				{
					count++;
					for (int a = 0; a < count; a++)
					{
						data[pi++] = rgb[pos++];
					}
				}
				else if (count > 128)
				{
					count = (count ^ 0xFF);
					count += 2;
					for (int a = 0; a < count; a++)
					{
						data[pi++] = rgb[pos];
					}
					pos++;
				}
			}
			pos = 0;
			end = pi;
		}
		else if (1 == ps.compression) // rll
		{
			data = new byte[10000];
			int pi = 0;
			for (; pos < end; pos++)
			{
				byte repeat = rgb[pos++];
				int xb = 0;
				do
				{
					data[pi++] = rgb[pos];
				}
				while (++xb <= repeat);
			}
			pos = 0;
			end = pi;
		}
		else if (3 == ps.compression)  // tiff
		{
			byte[] src = data;
			int cal = 0;
			int hi = 0;
			while (src[cal] != 0)
			{
				line[cal] = src[cal];
				cal++;
				hi++;
			}
			hi++;
			line[cal] = 0;
			int runc = pcl.parseInt(line);
			int cnt = 0;
			while (cnt < runc)
			{
				int runl = ((src[hi] & 0xE0) >> 5) + 1 & 0xFF; // get run length
				int a = src[hi] & 0x1F; // get offset

				// check of next byte
				if (31 == a)
				{
					do
					{
						hi++;
						cnt++;
						a += (src[hi] & 0xFF);
					}
					while ((src[hi] & 0xFF) == 0xFF);
				}
				hi++;
				cnt++;

				// copy data to output
				int start = outPos + a;
				System.arraycopy(data, hi, tmp, start, runl);
				hi += runl;
				cnt += runl;
				outPos = start + runl;
			}

			if (length < outPos)
			{
				length = outPos;
			}
			System.arraycopy(tmp, 0, rgb, 0, length);
			end = length;
			pos = 0;
		}

		if (null != ps.brush && 1 == ps.brush.r1)
		{
			if (4 == ps.brush.g0)
			{
				int px = colX;
				if (true == ds.flipped)
				{
					for (int a = 0; a < length1; a++)
					{
						addRun(ps, px, rowY + a, (int)(end * 2 * orientation));
					}
				}
				else
				{
					for (int a = 0; a < end; a += xOffset)
					{
						int indexa = ((data[a] & 0xFF) >> 4) & 0x0F;
						int rr = depth[indexa].rgbRed & 0xFF;
						int gg = depth[indexa].rgbGreen & 0xFF;
						int bb = depth[indexa].rgbBlue & 0xFF;
						ps.graphics.setColor(new Color(rr, gg, bb));

						for (int c = 0; c < length1; c++)
						{
							ps.graphics.drawLine(px, rowY + c, px, rowY);
						}
						px++;

						int indexb = data[a] & 0xFF & 0x0F;
						rr = depth[indexb].rgbRed & 0xFF;
						gg = depth[indexb].rgbGreen & 0xFF;
						bb = depth[indexb].rgbBlue & 0xFF;
						ps.graphics.setColor(new Color(rr, gg, bb));
						for (int c = 0; c < length1; c++)
						{
							ps.graphics.drawLine(px, rowY + c, px, rowY);
						}
						px++;
					}
				}
			}
			else if (8 == ps.brush.g0)
			{
				int px = colX;
				if (true == ds.flipped)
				{
					for (int a = 0; a < length1; a++)
					{
						addRun(ps, px, rowY + a, (int)(end * orientation));
					}
				}
				else
				{
					for (int a = 0; a < end; a += xOffset)
					{
						int index = 0xFF & data[a];
						int rr = depth[index].rgbRed & 0xFF;
						int gg = depth[index].rgbGreen & 0xFF;
						int bb = depth[index].rgbBlue & 0xFF;
						ps.graphics.setColor(new Color(rr, gg, bb));

						for (int c = 0; c < length1; c++)
						{
							ps.graphics.drawLine(px, rowY + c, px, rowY);
						}
						px++;
					}
				}
			}
		}
		else if (null == ps.brush || 3 != ps.brush.r1) // monochrome
		{
			int mask = 0x80;
			double fx = colX;
			while (pos < end)
			{
				// skip the off bits
				int startEl = 0;
				while (0 == (mask & data[pos]) && pos < end)
				{
					startEl++;
					mask >>= 1;
					if (0 == mask)
					{
						mask = 0x80;
						pos++;
					}
				}

				if (pos == end)
				{
					break;
				}
				fx += startEl * orientation;

				// count the on bits
				int run_len = 0;
				while ((mask & data[pos]) != 0 && pos < end)
				{
					run_len++;
					mask >>= 1;
					if (0 == mask)
					{
						mask = 0x80;
						pos++;
					}
				}

				int drawLen = (int)(run_len * orientation + 0.5);

				if (ds.flipped)
				{
					for (int a = 0; a < length1; a++)
					{
						if (1 <= ps.halftonePattern)
						{
							addRun(ps, (int)fx, rowY + a, drawLen);
						}
					}
				}
				else
				{
					for (int a = 0; a < length1; a++)
					{
						ps.graphics.fillRect((int)fx, rowY + a, drawLen, 1);
					}
				}
				fx += run_len * orientation;
				colX = drawLen + run_len;
			}
		}
		else // 24 bit color
		{
			int startEl = 0;
			if (3 != ps.compression) // skip the header for non-tiff data
			{
				for (; data[startEl] != 0 && startEl < end; startEl++)
				{
				}

				if (startEl == end)
				{
					startEl = 0;
				}
				else
				{
					startEl++; // skip trailing null
					end -= startEl;
				}
			}

			int px = colX;
			if (ds.flipped)
			{
				for (int a = 0; a < length1; a++)
				{
					addRun(ps, px, rowY + a, (int)(end / 3 * orientation));
				}
			}
			else
			{
				for (int a = 0; a < end; a += 3)
				{
					int rr = data[a + startEl] & 0xFF;
					int gg = data[a + 1 + startEl] & 0xFF;
					int bb = data[a + 2 + startEl] & 0xFF;
					ps.graphics.setColor(new Color(rr, gg, bb));

					if (orientation == 1.5)
					{
						if (0 == (a & 1))
						{
							xOffset = 1;
						}
						else
						{
							xOffset = 2;
						}
					}
					for (int c = 0; c < xOffset; c++)
					{
						if (length1 > 0)
						{
							ps.graphics.drawLine(colX, rowY, colX, rowY + length1);
						}
						colX++;
					}
				}
			}
		}

		// copy the decoded data back for the caller
		if ((2 == ps.compression) || (1 == ps.compression))
		{
			length = end;
			System.arraycopy(data, 0, tmp, 0, end);
		}
		else if (0 == ps.compression)
		{
			length = end - dataStart;
			System.arraycopy(data, dataStart, tmp, 0, length);
		}

		for (int c = 0; c < length1; c++)
		{
			ps.posY += 1.0;
		}
		return length;
	}

	static final Font createFont(DecodeContext ds, RenderState2 ps)
	{
		Attributes attributes = new Attributes();
		boolean bold = false;
		double width;
		double resolutionFactor = (double)ps.userResolution / ps.pclResolution;
		if (0 != ps.rotation)
		{
			attributes.sliceThickness = (float)(Math.PI * (360 - ps.rotation) / 180.0);
		}

		attributes.sliceIndex = 0;

		if (ps.bold < -7)
		{
			attributes.sliceLocation = TextAttribute.WEIGHT_EXTRA_LIGHT;
		}
		else if (ps.bold > 7)
		{
			attributes.sliceLocation = TextAttribute.WEIGHT_BOLD;
			bold = true;
		}
		else
		{
			switch (ps.bold)
			{
				case -7:
				case -6:
					attributes.sliceLocation = TextAttribute.WEIGHT_EXTRA_LIGHT;
					break;
				case -5:
				case -4:
				case -3:
					attributes.sliceLocation = TextAttribute.WEIGHT_LIGHT;
					break;
				case -2:
				case -1:
					attributes.sliceLocation = TextAttribute.WEIGHT_DEMILIGHT;
					break;
				case 0:
					attributes.sliceLocation = TextAttribute.WEIGHT_REGULAR;
					break;
				case 1:
					attributes.sliceLocation = TextAttribute.WEIGHT_MEDIUM;
					break;
				case 2:
					attributes.sliceLocation = TextAttribute.WEIGHT_MEDIUM;
					break;
				case 3:
					attributes.sliceLocation = TextAttribute.WEIGHT_BOLD;
					bold = true;
					break;
				case 4:
					attributes.sliceLocation = TextAttribute.WEIGHT_BOLD;
					bold = true;
					break;
				case 5:
					attributes.sliceLocation = TextAttribute.WEIGHT_HEAVY;
					bold = true;
					break;
				case 6:
					attributes.sliceLocation = TextAttribute.WEIGHT_EXTRABOLD;
					bold = true;
					break;
				case 7:
					attributes.sliceLocation = TextAttribute.WEIGHT_ULTRABOLD;
					bold = true;
					break;
				default:
					attributes.sliceLocation = TextAttribute.WEIGHT_REGULAR;
					break;
			}
		}
		attributes.rows = ps.posture; // 1 = oblique
		attributes.columns = 0;
		attributes.bitsAllocated = 0;
		attributes.photometric = 0;
		copyFontName(ps, attributes.uidBytes);

		if (ps.fontName.startsWith("Courier"))
		{
			attributes.description = "Courier New";
			ps.fontFamilyFlags = 0; // do not use sans or serif properties
		}
		else
		{
			attributes.description = "Default";
		}
		if (0 != ps.fontFamilyFlags)
		{
			if (0 != (ps.fontFamilyFlags & 0x0001))
			{
				attributes.description = "Monospaced";
			}
			if (0 != (ps.fontFamilyFlags & 0x0002))
			{
				attributes.description = "Serif";
			}
		}
		// adjust font sizes
		width = 1.0 * ps.dpiScaleX;

		if (ps.pitchMode != 0 && ps.horizontalCharSpacing != 0.0)
		{
			attributes.windowCenterF = (int)(ps.userResolution * 1.66 / ps.horizontalCharSpacing + 0.5);
		}
		else
		{
			attributes.windowCenterF = (int)(ps.charHeight * resolutionFactor * ps.pclResolution / 72.0 + 0.5);
		}
		attributes.windowWidthF = (float)width;

		Hashtable fontAttributes = new Hashtable();

		fontAttributes.put(TextAttribute.SIZE, new Float(attributes.windowCenterF));

		// adjust font style
		if ((attributes.rows == 0) && (attributes.sliceThickness == 0.0F))
		{
			fontAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		}
		else if ((attributes.rows == 1) && (attributes.sliceThickness == 0.0F)) // oblique
		{
			fontAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		}
		fontAttributes.put(TextAttribute.WEIGHT, attributes.sliceLocation);
		Font f = new Font(new String(attributes.uidBytes).trim(), Font.PLAIN, (int)attributes.windowCenterF);
		if (attributes.description == "Default")
		{
			if (attributes.description.compareTo(f.getFamily()) != 0)
			{
				fontAttributes.put(TextAttribute.FAMILY, f.getFamily());
			}
			else
			{
				fontAttributes.put(TextAttribute.FAMILY, new String(attributes.description));
			}
		}
		else
		{
			fontAttributes.put(TextAttribute.FAMILY, new String(attributes.description));
		}
		fontAttributes.put(TextAttribute.FONT, new String(attributes.uidBytes));
		Font font = new Font(fontAttributes);
		ps.displayFont = font;

		if (0 != ps.rotation)
		{
			AffineTransform at = AffineTransform.getRotateInstance(attributes.sliceThickness);
			font = font.deriveFont(at);
		}

		ps.graphics.setFont(font);

		ps.fontRenderContext = ps.graphics.getFontRenderContext();
		if (ds.flipped)
		{
			BitmapRenderer.writeFontHeader(ds.source, new String(attributes.uidBytes), (int)ps.charHeight, (bold ? 1 : 0), attributes.rows, attributes.columns);
		}
		return font;
	}

	static final int copyFontName(RenderState2 ps, byte[] dst)
	{
		if (ps.fontName == null)
		{
			"Arial".getBytes(0, 5, dst, 0);
			return 0;
		}
		int line = 1;
		String name = ps.fontName.replace('-', ' ');
		byte[] bi = name.getBytes();
		if (ps.fontName.equals("Arial"))
		{
			byte[] fnt = new byte[5];
			bi = "Arial".getBytes();
		}
		if (ps.fontName.startsWith("Times"))
		{
			byte[] fnt = new byte[15];
			bi = "Times New Roman".getBytes();
		}
		if (ps.fontName.equals("Wingdings"))
		{
			byte[] fnt = new byte[9];
			bi = "Times New Roman".getBytes();
		}
		for (int i = 0; i < bi.length; i++)
		{
			dst[i] = bi[i];
		}
		return 0;
	}

	static int fillArea(DecodeContext ds, RenderState2 ps, int pattern)
	{
		int x = ps.offsetX + ((int)ps.posX) + ps.marginLeft;
		int y = ps.offsetY + ((int)ps.posY) + ps.marginTop;
		int length = ps.rectWidth;
		int w = ps.rectHeight;
		TexturePaint texture = null;
		Graphics2D g = null;
		if (pattern == 11000) // solid
		{
			ps.graphics.setColor(new Color(ps.penR, ps.penG, ps.penB));
		}
		else if (pattern == 11001) // white
		{
			ps.graphics.setColor(Color.white);
		}
		else if (pattern == 11002 && ps.grayLevel == 100) // shaded
		{
			ps.graphics.setColor(new Color(0, 0, 0));
			pattern = 11000; // fill solid
		}
		else if (pattern == 11002) // shaded
		{
			BitmapDataBuffer df = new BitmapDataBuffer();
			BufferedImage img = (BufferedImage)df.createBufferedImage(pcl.bitDepth, 10, 10);

			g = img.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, 10, 10);
			double ff = Math.sqrt(ps.grayLevel);
			if (ff < 1.0)
			{
				ff = 1.0;
			}
			else if (ff > 10.0)
			{
				ff = 10.0;
			}
			g.setColor(new Color(ps.penR, ps.penG, ps.penB));
			g.fillOval(0, 0, (int)ff, (int)ff);
			Rectangle rFill = new Rectangle(0, 0, 10, 10);
			texture = new TexturePaint(img, rFill);
		}
		else if (pattern == 11004)
		{
			ps.graphics.setColor(new Color(ps.penR, ps.penG, ps.penB));
		}

		// fill rectangle
		if (pattern == 11000) // solid
		{
			ps.graphics.fillRect(x, y, length, w);
		}
		else if (pattern == 11001) // white
		{
			ps.graphics.fillRect(x, y, length, w);
			ps.graphics.setColor(new Color(ps.penR, ps.penG, ps.penB));
		}
		else if (pattern == 11002) // shaded
		{
			ps.graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			ps.graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
			ps.graphics.setPaint(texture);
			ps.graphics.fillRect(x, y, length, w);
			ps.graphics.setPaint(new Color(ps.penR, ps.penG, ps.penB)); // reset paint
			ps.graphics.setColor(new Color(ps.penR, ps.penG, ps.penB));
		}

		if (ds.flipped)
		{
			if (pattern == 11002)
			{
				BitmapRenderer.writeColor(ds.source, ps.grayLevel, ps.grayLevel, ps.grayLevel);
			}
			else
			{
				BitmapRenderer.writeColor(ds.source, ps.penR, ps.penG, ps.penB);
			}
			if (pattern == 11001) // white
			{
				BitmapRenderer.writeRectangle(ds.source, (float)((x * 72.0) / ps.userResolution), (float)((y * 72.0) / ps.userResolution), (float)((length * 72.0) / ps.userResolution), (float)((w * 72.0) / ps.userResolution));
			}
			else
			{
				BitmapRenderer.writeFilledRectangle(ds.source, (float)((x * 72.0) / ps.userResolution), (float)((y * 72.0) / ps.userResolution), (float)((length * 72.0) / ps.userResolution), (float)((w * 72.0) / ps.userResolution));
			}
		}
		else
		{
			ps.graphics.drawRect(x, y, length, w);
		}

		if (null != g)
		{
			g.finalize();
		}
		return 0;
	}

	static int drawGlyph(DecodeContext decode, RenderState2 state, int x, int y, int byte_x)
	{
		int advance = 0;
		byte[] data = null;
		byte[] hold = null;
		int sf = 0;
		ImageData bmp = new ImageData();
		float scale = (float)state.userResolution / state.pclResolution;
		int charCode = byte_x;
		for (sf = 0; sf < 64 && (null == state.fontSlots[sf] || state.fontSlots[sf].frameCount != state.fontIndex); sf++)
		{
		}
		if (null == state.fontSlots[sf].frameData[charCode & 0xFF])
		{
			if (15 == state.fontSlots[sf].header.elementFlag)
			{
				if (0 == state.fontSlots[sf].header.rescaleMode)
				{
					// use horizontal spacing
					advance = (int)(state.userResolution / state.horizontalCharSpacing + 0.5);
				}
				else
				{
					// use font width
					advance = (int)((double)state.userResolution * state.fontSlots[sf].header.windowWidth * state.charHeight / 72.0 / state.fontSlots[sf].header.extraStart + 0.5);
				}
			}
			else
			{
				advance = state.fontSlots[sf].header.windowWidth / 4;
			}
			return advance;
		}

		Segment segment = state.fontSlots[sf].frames[charCode & 0xFF];
		if (null == segment)
		{
			if (15 == state.fontSlots[sf].header.elementFlag)
			{
				if (0 == state.fontSlots[sf].header.rescaleMode)
				{
					// use horizontal spacing
					advance = (int)(state.userResolution / state.horizontalCharSpacing + 0.5);
				}
				else
				{
					// use font width
					advance = (int)((double)state.userResolution * state.fontSlots[sf].header.windowWidth * state.charHeight / 72.0 / state.fontSlots[sf].header.extraStart + 0.5);
				}
			}
			else
			{
				advance = state.fontSlots[sf].header.windowWidth / 4;
			}
			return advance;
		}

		byte[] glyphBytes = state.fontSlots[sf].frameData[charCode & 0xFF];

		if (15 == segment.markerA) // TrueType glyph
		{
			advance = 0;
			int index = charCode & 0xFF;
			if (10 < state.fontSlots[sf].frames[index].shortN)
			{
				DrawContext ttGlyphData = new DrawContext();
				ttGlyphData.source = state.graphics;
				ttGlyphData.valueLimit = 1;
				ttGlyphData.glyphIndexes = new int[2];
				ttGlyphData.glyphIndexes[0] = 0;
				ttGlyphData.glyphIndexes[1] = segment.shortN;
				ttGlyphData.lastValue = segment.shortN;
				ttGlyphData.glyphObjects = new Object[1];
				ttGlyphData.cursorX = truetypeRender.parseGlyphs(ttGlyphData, 0, state.fontSlots[sf].frameData[index]);
				ttGlyphData.values = new double[8];
				ttGlyphData.fillMode = state.penR;
				ttGlyphData.strokeMode = state.penG;
				ttGlyphData.lineWidth = state.penB;
				ttGlyphData.colorIndex = state.penR;
				ttGlyphData.blendMode = state.penG;
				ttGlyphData.dashCount = state.penB;

				// identity transformation
				ttGlyphData.minX = 1.0;
				ttGlyphData.minY = 0.0;
				ttGlyphData.maxX = 0.0;
				ttGlyphData.maxY = 1.0;
				ttGlyphData.matrixC = 0.0;
				ttGlyphData.matrixD = 0.0;

				ttGlyphData.matrixA = state.userResolution * state.charHeight / 72.0 / state.fontSlots[sf].header.extraStart;
				ttGlyphData.matrixB = state.userResolution * state.charHeight / 72.0 / state.fontSlots[sf].header.extraStart;
				ttGlyphData.fontSize = (int)(state.charHeight * state.userResolution / 72.0 + 0.5);

				if (0 == state.fontSlots[sf].header.rescaleMode)
				{
					// use horizontal spacing
					ttGlyphData.cursorX = (int)(state.userResolution / state.horizontalCharSpacing + 0.5);
				}
				else
				{
					// use font width
					ttGlyphData.cursorX = (int)(ttGlyphData.cursorX * ttGlyphData.matrixA + 0.5);
				}
				ttGlyphData.matrixC = x;
				ttGlyphData.matrixD = y;
				BlockTable[] bt = (BlockTable[])ttGlyphData.glyphObjects[0];
				if (null != bt)
				{
					BlockTable dt = bt[0];

					truetypeRender.drawGlyph(ttGlyphData, state.posX, state.posY, dt);
					advance = ttGlyphData.cursorX;
					if (1 == state.fontSlots[sf].header.rescaleMode)
					{
						if (0 == SnbdUtil.compareBytes(state.fontSlots[sf].header.reserved, 0, "Arial", 5))
						{
							advance += (int)(ttGlyphData.cursorX * 0.1);
						}
						else if (0 == SnbdUtil.compareBytes(state.fontSlots[sf].header.reserved, 0, "Times New Roman", 15))
						{
							advance += (int)(ttGlyphData.cursorX * 0.1);
						}
					}
				}
			}
		}
		else // bitmap glyph
		{
			bmp.originX = 0;
			bmp.width = segment.shortI & 0xFFFF;
			bmp.height = segment.shortJ & 0xFFFF;
			bmp.xScale = 1;
			bmp.yScale = 1;
			bmp.stride = ((segment.shortI + 7) / 8);
			if (segment.typeD == 1) // uncompressed
			{
				data = new byte[state.fontSlots[sf].frameData[charCode & 0xFF].length];
				System.arraycopy(state.fontSlots[sf].frameData[charCode & 0xFF], 0, data, 0, data.length);
			}
			else if (segment.typeD == 2) // run length
			{
				data = new byte[(bmp.stride * segment.shortJ) + 1000];
				SnbdUtil.fill(data, 0, bmp.stride * segment.shortJ);
				int a = 0; // read index
				int b = 0; // write index
				int c = 0; // image line
				int d = 0; // bits written on this line
				byte h = glyphBytes[a++]; // repeat count
				int pixel = 128;
				while (c < segment.shortJ)
				{
					// write count of ones
					int g = glyphBytes[a++] & 0xFF;
					for (int f = 0; f < g; f++)
					{
						data[b] |= pixel;
						pixel = (byte)((pixel & 0xFF) >> 1);
						d++;
						if (0 == pixel)
						{
							pixel = 128;
							b++;
						}
					}
					// now if not at end of scan line then skip the zero count
					if (d < segment.shortI)
					{
						int zeros = glyphBytes[a++] & 0xFF;
						for (int f = 0; f < zeros; f++)
						{
							pixel = (byte)((pixel & 0xFF) >> 1);
							d++;
							if (0 == pixel)
							{
								pixel = 128;
								b++;
							}
						}
					}
					if (d >= segment.shortI)
					{
						d = 0;
						pixel = 128;
						c++;
						// write out repeats
						for (int f = 0; f < h; f++)
						{
							System.arraycopy(data, (c - 1) * bmp.stride, data, c * bmp.stride, bmp.stride);
							c++;
						}
						h = glyphBytes[a++];
						b = c * bmp.stride;
					}
				}
			}
			int drawY;
			if (segment.typeE == 1) // rotated glyph, transpose the bits
			{
				int height = (((segment.shortJ + 15) / 8) & 0xFFFE) * segment.shortI;
				hold = new byte[bmp.stride * segment.shortI + 1000];
				SnbdUtil.fill(hold, 0, height);
				transposeBits(data, hold, bmp.stride, (((segment.shortJ + 15) / 8) & 0xFFFE), segment.shortJ);
				bmp.width = segment.shortJ;
				bmp.height = segment.shortI;
				bmp.stride = (((segment.shortJ + 15) / 8) & 0xFFFE);
				bmp.pixels = hold;
				drawY = y + segment.shortG;
			}
			else
			{
				bmp.pixels = data;
				drawY = (int)(y - segment.shortH * scale);
				x = (int)(x + segment.shortG * scale);
			}
			if (decode.flipped)
			{
				BitmapRenderer.writeImage(decode.source, bmp.pixels, bmp.stride * bmp.height, bmp.width, bmp.height, bmp.yScale, BitmapRenderer.compressionNone, 0);
				BitmapRenderer.writeDrawImage(decode.source, (float)(x * 72.0 / state.userResolution), (float)(drawY * 72.0 / state.userResolution), (float)(bmp.width * 72.0 / state.userResolution), (float)(bmp.height * 72.0 / state.userResolution));
			}
			else if (bmp.height > 0 && bmp.width > 0)
			{
				if (null == state.fontSlots[sf].images[charCode & 0xFF])
				{
					state.fontSlots[sf].images[charCode & 0xFF] = toImage(bmp, state.graphics.getColor(), state.graphics.getBackground());
				}

				state.graphics.drawImage(state.fontSlots[sf].images[charCode & 0xFF], x, drawY, (int)(bmp.width * scale), (int)(bmp.height * scale), null);
			}

			if (segment.typeD == 2)
			{
				data = null;
			}

			if (segment.typeE == 1)
			{
				hold = null;
			}

			if (segment.shortK < 0)
			{
				advance = (int)((segment.shortK & 0xFF) * scale / 4.0F);
			}
			else if (segment.shortK == 0)
			{
				advance = (int)(segment.shortI * scale);
				// check if advance is odd
				if (0 != (advance % 2))
				{
					advance++;
				}
			}
			else
			{
				advance = (int)(segment.shortK * scale / 4.0F);
			}
		}
		return advance;
	}

	static BufferedImage toImage(ImageData bmpGlyph, Color fore, Color back)
	{
		int w = bmpGlyph.width;
		int h = bmpGlyph.height;
		new BitmapDataBuffer();
		BufferedImage image = new BufferedImage(w, h, 2);
		Graphics2D g = (Graphics2D)image.getGraphics();
		int offset = bmpGlyph.stride * h;
		byte[] data = bmpGlyph.pixels;
		int x = 0;
		int outwidth = 1;

		g.setColor(Color.black);

		// now loop through each scan line, drawing the runs of zero bits
		for (int y = 0; y < h; y++)
		{
			int scan = y * bmpGlyph.stride;
			int pixel = 128;
			while (scan < offset)
			{
				if (x >= w)
				{
					x = 0;
					break;
				}
				// skip the set bits
				while ((x < w) && (scan < offset) && (pixel & (data[scan] & 0xFF)) != 0)
				{
					x += outwidth;
					pixel = (byte)((pixel & 0xFF) >> 1);
					if (0 == pixel)
					{
						pixel = 128;
						scan++;
					}
				}
				// check we have valid data
				if (scan == offset)
				{
					break;
				}
				// now count zero bits
				int a = 0;
				while ((scan < offset) && (a < w) && (pixel & (data[scan] & 0xFF)) == 0)
				{
					a++;
					pixel = (byte)((pixel & 0xFF) >> 1);
					if (0 == pixel)
					{
						pixel = 128;
						scan++;
					}
				}
				int e = a * outwidth;
				if (x >= w)
				{
					x = 0;
					break;
				}
				if (x + e > w)
				{
					e = w - x;
				}
				g.drawLine(x, y, x + e, y);
				x += e;
			}
		}
		g.finalize();
		return image;
	}

	static int transposeBits(byte[] data, byte[] output, int bits_x, int bits_y, int bits_i)
	{
		byte mask = (byte)0x80;

		for (int i = 0; i < bits_i; i++) // input line i becomes output column i
		{
			int base = bits_x * (bits_i - i - 1);
			int b = i >> 3;
			for (int a1 = 0; a1 < bits_x; a1++)
			{
				byte val = data[base + a1];
				if (0 != (val & 0x80))
				{
					output[b] |= mask;
				}
				b += bits_y;
				if (0 != (val & 0x40))
				{
					output[b] |= mask;
				}
				b += bits_y;
				if (0 != (val & 0x20))
				{
					output[b] |= mask;
				}
				b += bits_y;
				if (0 != (val & 0x10))
				{
					output[b] |= mask;
				}
				b += bits_y;
				if (0 != (val & 0x08))
				{
					output[b] |= mask;
				}
				b += bits_y;
				if (0 != (val & 0x04))
				{
					output[b] |= mask;
				}
				b += bits_y;
				if (0 != (val & 0x02))
				{
					output[b] |= mask;
				}
				b += bits_y;
				if (0 != (val & 0x01))
				{
					output[b] |= mask;
				}
				b += bits_y;
			}
			mask = (byte)((mask & 0xFF) >> 1);
			if (0 == mask)
			{
				mask = (byte)0x80;
			}
		}
		return 0;
	}

	static void applyOrigin(GraphicsState state, IMG_POINT point)
	{
		if (0 == state.clipY)
			point.x += state.viewWidth;
	}

	static int parsePoint(byte[] text, IMG_POINT point, int cal)
	{
		int i = 0;
		byte[] xv = new byte[32];
		byte[] yv = new byte[32];
		if (0 == text[cal])
			return cal;
		point.x = point.y = 0;
		while ((0 != text[cal]) && (text[cal] != ','))
		{
			xv[i] = text[cal++];
			i++;
		}
		xv[i] = 0;
		point.x = pcl.parseInt(xv);
		if (0 == text[cal])
		{
			return cal;
		}
		i = 0;
		cal++;
		while ((text[cal] != 0) && (text[cal] != ','))
		{
			yv[i] = text[cal++];
			i++;
		}
		yv[i] = 0;
		point.y = pcl.parseInt(yv);
		if (',' == text[cal]) // skip over point
		{
			cal++;
		}
		return cal;
	}

	static void drawPolyline(GraphicsState state, byte[] b)
	{

		IMG_POINT p = new IMG_POINT();
		int i = 0;
		while (b[i] != 0)
		{
			i = parsePoint(b, p, i);

			p.x = (int)(p.x * state.userResolution / state.viewHeight * state.dpiScaleX);
			p.y = (int)(p.y * state.userResolution / state.viewHeight * state.dpiScaleY + state.viewY);
			applyOrigin(state, p);

			if (1 == state.clipY)
			{
				p.x = (int)(p.x * 0.19);
				p.y = (int)(p.y * 0.19);
				p.x = (int)state.posX + p.x;
				p.y = (int)state.posY + p.y;
			}
			if (state.mode == 0)
			{
				state.points[state.pointCount].x = p.x;
				state.points[state.pointCount].y = p.y;
				state.pointCount++;
			}
			if (state.clipX != 0)
			{
				if (state.clipX == 1)
				{
					state.graphics.drawLine((int)state.posX, (int)state.posY, p.x, p.y);
				}
			}

			state.posX = p.x;
			state.posY = p.y;

		}
	}

	static void setPathMode(GraphicsState state, byte[] data)
	{
		state.mode = pcl.parseInt(data);
		if (0 == state.mode)
		{
			state.points[0].x = (int)state.posX; // set first point for start-of-fill continuity
			state.points[0].y = (int)state.posY;
			for (int i = 1; i < state.pointCount; i++)  // clear the rest of the polygon
			{
				state.points[i].x = 0;
				state.points[i].y = 0;
			}
			state.pointCount = 1;
		}
		else if (2 == state.mode)
		{
			state.points[state.pointCount].x = state.points[0].x; // close the path
			state.points[state.pointCount].y = state.points[0].y;
			state.pointCount++;
		}
	}

	static final int appendLine(RenderState2 state, double lineX, double lineY)
	{
		int rc = 0;
		double[] coords = new double[8];
		beginPath(state);
		coords[0] = state.posX;
		coords[1] = state.posY;
		coords[2] = lineX;
		coords[3] = lineY;
		Line2D.Double ln = new Line2D.Double(coords[0], coords[1], coords[2], coords[3]);
		state.path.append(ln, true);
		return rc;
	}

	static final void beginPath(RenderState2 state)
	{

		if (state.pathOpen == 1)
		{
			return; // path already started
		}
		if (state.pathLocked == 1)
		{
			return; // temporarily locked out
		}

		state.path = new GeneralPath();
		state.pathSegmentCount = 0;
		state.pathOpen = 1;
		state.startX = state.posX;
		state.startY = state.posY;
	}

	static void drawArc(GraphicsState state, byte[] data)
	{
		IMG_POINT p = new IMG_POINT();
		Point center = new Point();
		byte[] b = data;
		byte[] bc = new byte[16];
		int x = 0;
		int len = 0;
		Arc2D.Double arc = new Arc2D.Double();
		double[] coords = new double[6];
		if (null == state.graphics)
		{
			return;
		}

		// read center x
		while (b[x] != ',')
		{
			bc[len++] = b[x++];
		}
		bc[len] = 0;
		p.x = pcl.parseInt(bc);
		x++; // skip over comma

		len = 0;
		while (b[x] != ',') // read center y
		{
			bc[len++] = b[x++];
		}
		bc[len] = 0;
		p.y = pcl.parseInt(bc);
		x++; // skip over comma

		len = 0;
		p.x = p.x * state.userResolution / state.viewHeight; // adjust to platform resolution
		p.y = p.y * state.userResolution / state.viewHeight;
		applyOrigin(state, p);

		while ((b[x] != 0) && (b[x] != ',')) // read arc size
		{
			bc[len++] = b[x++];
		}
		bc[len] = 0;
		double sweep = (float)pcl.parseDecimal(bc);
		len = 0;
		if (b[x] != 0)
		{ // read arc rotation

			while ((b[x] != 0) && (b[x] != ','))
			{
				bc[len++] = b[x++];
			}
			bc[len] = 0;
			double rotation = (float)pcl.parseDecimal(bc);
		}

		center.x = (int)(state.posX);
		center.y = (int)(state.posY);

		int dx = p.x - center.x;
		int a = Math.abs(dx * dx);
		int dy = p.y - center.y;
		int radius = (int)Math.sqrt(a + Math.abs(dy * dy));

		// start angle depends on the quadrant of the current point
		if ((center.x <= p.x) && (center.y < p.y))
		{
			arc.setArcByCenter(p.x, p.y, radius, 90.0, -sweep, Arc2D.OPEN);
		}
		else if ((center.x < p.x) && (center.y <= p.y))
		{
			arc.setArcByCenter(p.x, p.y, radius, 180.0, -sweep, Arc2D.OPEN);
		}
		else if ((center.x >= p.x) && (center.y > p.y))
		{
			arc.setArcByCenter(p.x, p.y, radius, 270.0, -sweep, Arc2D.OPEN);
		}
		else if ((center.x > p.x) && (center.y <= p.y))
		{
			arc.setArcByCenter(p.x, p.y, radius, 360.0, -sweep, Arc2D.OPEN);
		}

		PathIterator it = arc.getPathIterator(null);
		while (!it.isDone())
		{
			int type = it.currentSegment(coords);
			int len1 = 0;
			// read all the segments into the points array
			if ((0 == type) || (1 == type)) // SEG_MOVETO, SEG_LINETO
			{
				len1 = 1;
			}
			else if (2 == type) // SEG_QUADTO
			{
				len1 = 2;
			}
			else
			{
				len1 = 3;
			}
			int c = 0;
			while (c < len1 * 2)
			{
				state.points[state.pointCount].x = (int)coords[c++];
				state.points[state.pointCount].y = (int)coords[c++];
				state.posX = state.points[state.pointCount].x;
				state.posY = state.points[state.pointCount].y;
				state.pointCount++;
			}
			it.next();
		}
		state.graphics.draw(arc);
	}

	static void drawPoly(GraphicsState state, Point[] pt, int length, int mode)
	{
		int[] xpoints = new int[length];
		int[] ypoints = new int[length];
		if (null != state.graphics && length > 0)
		{
			for (int i = 0; i < length; i++)
			{
				xpoints[i] = pt[i].x;
				ypoints[i] = pt[i].y;
			}

			if (null != state.graphics)
			{
				if (1 == mode) // filled
				{
					state.graphics.fillPolygon(xpoints, ypoints, length);
				}
				else
				{
					state.graphics.drawPolygon(xpoints, ypoints, length);
				}
			}
			return;
		}
	}

	static void fillPath(GraphicsState state)
	{
		drawPoly(state, state.points, state.pointCount, 1);
	}

	static void drawCircle(GraphicsState state, byte[] data)
	{

		byte[] b = data;
		byte[] bc = new byte[16];
		int x = 0;
		int len = 0;
		if (null == state.graphics)
		{
			return;
		}

		// read diameter
		while (b[x] != 0 && b[x] != ',')
		{
			bc[len++] = b[x++];
		}
		bc[len] = 0;
		int i = pcl.parseInt(bc) * state.userResolution / state.viewHeight;
		if (b[x] != 0)
		{
			len = 0;
			while (b[x] != 0 && b[x] != ',')
			{
				bc[len++] = b[x++];
			}
			bc[len] = 0;
			double f1 = (float)pcl.parseDecimal(bc);
		}
		appendEllipse(state, (int)state.posX, (int)state.posY, i, i);
	}

	static void appendEllipse(RenderState2 state, int x, int y, int width, int height)
	{
		Ellipse2D.Double arc = new Ellipse2D.Double(x, y, width, height);
		state.path.append(arc, false);
	}

	static void drawBox(GraphicsState state, byte[] data, int filled)
	{
		IMG_POINT p = new IMG_POINT();
		Point[] corners = new Point[4];
		byte[] b = data;
		int i = 0;
		for (i = 0; i < 4; i++)
		{
			corners[i] = new Point();
		}

		// get width, height
		parsePoint(b, p, 0);
		p.x = (int)(p.x * state.userResolution / state.viewHeight * state.dpiScaleX);
		p.y = (int)(p.y * state.userResolution / state.viewHeight * state.dpiScaleY);

		if (0 == state.clipY) // absolute
		{
			// top left
			appendLine(state, state.posX, p.y);
			corners[0].x = (int)state.posX;
			corners[0].y = p.y;

			// top right
			appendLine(state, p.x, p.y);
			corners[1].x = p.x;
			corners[1].y = p.y;

			// bottom right
			appendLine(state, p.x, state.posY);
			corners[2].x = p.x;
			corners[2].y = (int)state.posY;

			// bottom left
			appendLine(state, state.posX, state.posY);
			corners[3].x = (int)state.posX;
			corners[3].y = (int)state.posY;
		}
		else
		{
			// top left corner
			corners[0].x = (int)state.posX;
			corners[0].y = (int)state.posY + p.y;
			appendLine(state, corners[0].x, corners[0].y);

			// top right
			corners[1].x = corners[0].x + p.x;
			corners[1].y = corners[0].y;
			appendLine(state, corners[1].x, corners[1].y);

			// bottom right
			corners[2].x = corners[1].x;
			corners[2].y = (int)state.posY;
			appendLine(state, corners[2].x, corners[2].y);

			// bottom left
			corners[3].x = (int)state.posX;
			corners[3].y = (int)state.posY;
			appendLine(state, corners[3].x, corners[3].y);
		}

		drawPoly(state, corners, 4, filled);
	}

	static void drawCenteredArc(GraphicsState state, byte[] bc, int filled)
	{
		Point[] points = new Point[64];
		int t = 0;
		byte[] b = bc;
		byte[] bd = new byte[16];
		int len = 0;
		int x = 0;
		double[] seg = new double[6];
		Arc2D arc = new Arc2D.Double();

		// read radius
		while (b[x] != ',')
		{
			bd[len++] = b[x++];
		}
		bd[len] = 0;
		x++;
		int i = pcl.parseInt(bd) * state.userResolution / state.viewHeight;

		// read start angle
		len = 0;
		while (b[x] != ',')
		{
			bd[len++] = b[x++];
		}
		bd[len] = 0;
		x++;
		double start = (float)pcl.parseDecimal(bd);

		// read sweep angle
		len = 0;
		while (b[x] != 0 && b[x] != ',')
		{
			bd[len++] = b[x++];
		}
		bd[len] = 0;
		double arc_degrees = (float)pcl.parseDecimal(bd);

		if (b[0] != 0)
		{
			len = 0;
			while (b[len] != 0 && b[len] != ',')
			{
				bd[len++] = b[len];
			}
			bd[len] = 0;
			double f1 = (float)pcl.parseDecimal(bd);
		}
		arc.setArcByCenter(state.posX, state.posY, i, start, start + arc_degrees, Arc2D.PIE);

		PathIterator it = arc.getPathIterator(null);
		// generate points from the arc
		while (!it.isDone())
		{
			int type = it.currentSegment(seg);
			int len1 = 0;
			// read all the segments into the points array
			if ((0 == type) || (1 == type)) // SEG_MOVETO, SEG_LINETO
			{
				len1 = 1;
			}
			else if (2 == type) // SEG_QUADTO
			{
				len1 = 2;
			}
			else
			{
				len1 = 3;
			}
			int c = 0;
			while (c < len1 * 2)
			{
				state.points[state.pointCount].x = (int)seg[c++];
				state.points[state.pointCount].y = (int)seg[c++];
				points[t++] = new Point(state.points[state.pointCount].x, state.points[state.pointCount].y);
				state.pointCount++;
			}
			it.next();
		}
		drawPoly(state, points, t, filled);
	}

	static void setResolution(RenderState2 state, byte[] data)
	{
		IMG_POINT p = new IMG_POINT();
		parsePoint(data, p, 0);
		state.xResolution = p.x / 1016.0;
		if (0 == p.y)
		{
			state.yResolution = p.x / 1016.0;
		}
		else
		{
			state.yResolution = p.y / 1016.0;
		}
	}

	static void drawCurve(GraphicsState state, byte[] data)
	{
		byte[] b = data;
		int jj = 191; // terminating digit threshold
		int starting_char = 0x3f; // '?'
		int p2 = 0;
		int v2 = 0;
		int zfactor[] = new int[3];
		double x1 = state.posX;
		double y1 = state.posY;
		int b1 = 0;
		int p1 = 1;
		if (null == state.graphics)
		{
			return; // return if no graphic context
		}

		zfactor[0] = 1;
		zfactor[1] = 32;
		zfactor[2] = 1024;

		for (b1 = 0; ';' != (b[b1] & 0xFF); b1++)
		{
			if ('?' > (b[b1] & 0xFF))
			{
				if ('7' == (b[b1] & 0xFF)) // 7-bit mode
				{
					starting_char = 0x3f;
					jj = 0x5f;
				}
				else if ('<' == (b[b1] & 0xFF))
				{
					p1 = 0;
				}
				else if ('=' == (b[b1] & 0xFF))
				{
					x1 = 0;
					y1 = 0;
				}
				else if ('>' == (b[b1] & 0xFF))
				{
					v2 = 1;
				}
				else if (':' == (b[b1] & 0xFF))
				{
					byte skipped = b[b1++];
				}
			}
			else
			{
				// decode the base-32 x value
				double dX = 0;
				p2 = 0;
				while ((b[b1] & 0xFF) < jj)
				{
					dX += ((b[b1] & 0xFF) - starting_char) * zfactor[p2];
					b1++;
					p2++;
				}
				dX += ((b[b1] & 0xFF) - jj) * zfactor[p2];

				// the low bit holds the sign
				if (0 == (int)dX % 2)
				{
					dX = dX / 2;
				}
				else
				{
					dX = (dX - 1) / -2;
				}
				b1++;

				// decode the base-32 y value
				double dY = 0;
				p2 = 0;
				while ((b[b1] & 0xFF) < jj)
				{
					dY += ((b[b1] & 0xFF) - starting_char) * zfactor[p2];
					b1++;
					p2++;
				}

				dY += ((b[b1] & 0xFF) - jj) * zfactor[p2];
				if (0 == (int)dY % 2)
				{
					dY = dY / 2;
				}
				else
				{
					dY = (dY - 1) / -2;
				}

				dX = dX * state.userResolution / state.viewHeight;
				dY = dY * state.userResolution / state.viewHeight;

				if (0 == state.mode)
				{
					state.points[state.pointCount].x = (int)(x1 + dX);
					state.points[state.pointCount].y = (int)(y1 + dY);
					state.pointCount++;
				}
				x1 += dX;
				y1 += dY;
				state.posX = (int)x1;
				state.posY = (int)y1;

				p1 = 1;
			}
		}
		state.posX = (int)x1;
		state.posY = (int)y1;
	}

	static void setPosition(GraphicsState state, byte[] data)
	{
		IMG_POINT p = new IMG_POINT();
		parsePoint(data, p, 0);
		state.posX = (int)(p.x * state.userResolution / state.viewHeight * state.dpiScaleX);
		state.posY = (int)(p.y * state.userResolution / state.viewHeight * state.dpiScaleY);
	}

	static void setBounds(GraphicsState state, byte[] data)
	{
		IMG_POINT p = new IMG_POINT();
		int b = 0; // buffer index
		if (0 != data[b])
		{
			b = parsePoint(data, p, b);
			state.panOffset.x = p.x;
			state.cursor.x = p.y;
			if (0 != data[b])
			{
				if (',' == data[b])
					b++; // skip over
				b = parsePoint(data, p, b);
				state.panOffset.y = p.x;
				state.cursor.y = p.y;
			}
			if (0 == data[b])
			{
				state.viewHeight = state.cursor.x - state.panOffset.x;
			}
		}
	}

	static void resetPenTable(GraphicsState state, int value)
	{
		int i = 0;
		for (i = 0; i < 256; i++)
		{
			state.palette[i] = value;
		}
	}

	static void setPenWidth(GraphicsState state, byte[] bc)
	{
		byte[] b = bc;
		byte[] a = new byte[32];
		int i = 0;
		int b1 = 0;
		if ((0 == b[b1]) || (';' == b[b1]))
		{
			return;
		}
		while ((0 != b[b1]) && (',' != b[b1]))
		{
			a[i++] = b[b1++];
		}
		a[i] = 0;

		// width in millimeters converted to pixels
		int f1 = (int)((float)pcl.parseDecimal(a) / 25.4 * state.userResolution + 0.5);
		if (2 > f1)
		{
			f1 = 2;
		}

		if ((0 == b[b1]) || (';' == b[b1]))
		{
			// sets all pens
			resetPenTable(state, f1);
		}
		else
		{
			b1++;
			// sets only this pen in table
			i = 0;
			while ((0 != b[b1]) && (',' != b[b1]))  // get the table index
			{
				a[i++] = b[b1++];
			}
			a[i] = 0;
			int c = pcl.parseInt(a);
			if (c >= 0 && c < state.palette.length)
			{
				state.palette[c] = f1;
			}
		}
	}

	static void setPaletteEntry(Rgbquad[] map, byte[] data)
	{
		byte[] a = new byte[32];
		byte[] b = data;
		int i = 0;
		int x1 = 0;
		int r = 0;
		int g = 0;
		int b1 = 0;
		int item = 0;
		boolean rgb = true;
		if (',' == b[i])
			return;

		// get table index
		while ((0 != b[i]) && (',' != b[i]))
		{
			a[x1++] = b[i++];
		}
		a[x1] = 0;
		item = pcl.parseInt(a);
		if ((0 == b[i]) || (';' == b[i]))
		{
			rgb = false;
		}

		if (true == rgb)
		{
			// isolate R
			i++;
			x1 = 0;
			while ((0 != b[i]) && (',' != b[i]))
			{
				a[x1++] = b[i++];
			}
			a[x1] = 0;
			r = pcl.parseInt(a);

			// isolate G
			i++;
			x1 = 0;
			while ((0 != b[i]) && (',' != b[i]))
			{
				a[x1++] = b[i++];
			}
			a[x1] = 0;
			g = pcl.parseInt(a);

			// isolate B
			i++;
			x1 = 0;
			while ((0 != b[i]) && (',' != b[i]))
			{
				a[x1++] = b[i++];
			}
			a[x1] = 0;
			b1 = pcl.parseInt(a);
		}
		if (item < 0 || item >= map.length)
		{
			return;
		}
		map[item].rgbRed = (byte)r;
		map[item].rgbGreen = (byte)g;
		map[item].rgbBlue = (byte)b1;
	}

	public static void defineImage(GraphicsState state, byte[] b)
	{
		int i = 0;
		int x = 0;
		byte[] count = new byte[32];
		// find a free slot
		for (x = 0; (x < state.tiles.length) && (null != state.tiles[x]); x++)
		{
		}
		if (x >= state.tiles.length)
		{
			return;
		}
		if ((0 != b[i]) && (';' != b[i]))
		{
			state.tiles[x] = new ImageData();

			// get id
			int len = 0;
			while ((0 != b[i]) && (',' != b[i]))
			{
				count[len++] = b[i++];
			}
			count[len] = 0;
			i++;
			state.tiles[x].id = pcl.parseInt(count);
			if ((0 != b[i]) && (';' != b[i]))
			{
				// get image width
				len = 0;
				while ((0 != b[i]) && (',' != b[i]))
				{
					count[len++] = b[i++];
				}
				count[len] = 0;
				i++;
				state.tiles[x].width = pcl.parseInt(count);

				// get image height
				len = 0;
				while ((0 != b[i]) && (',' != b[i]))
				{
					count[len++] = b[i++];
				}
				count[len] = 0;
				i++;
				state.tiles[x].height = pcl.parseInt(count);

				if (state.tiles[x].width < 0 || state.tiles[x].height < 0
					|| (long)state.tiles[x].width * state.tiles[x].height > Integer.MAX_VALUE)
				{
					state.tiles[x] = null;
					return;
				}

				if ((0 != b[i]) && (';' != b[i]))
				{
					// read the pixel values
					int p = 0;
					int in = 0;
					state.tiles[x].pixels = new byte[state.tiles[x].width * state.tiles[x].height];
					while (0 == in)
					{
						len = 0;
						while ((0 != b[i]) && (',' != b[i]) && (';' != b[i]))
						{
							count[len++] = b[i++];
						}
						count[len] = 0;
						if ((0 == b[i]) || (';' == b[i]))
						{
							in = 1;
						}
						i++;
						if (p < state.tiles[x].pixels.length)
						{
							state.tiles[x].pixels[p++] = (byte)pcl.parseInt(count);
						}
					}
					return;
				}
				return;
			}
			return;
		}
	}

	public static void selectBrush(GraphicsState state, Rgbquad[] map, byte[] data)
	{
		int i = 0;
		int item = 0;
		byte[] count = new byte[32];
		Graphics2D g = null;

		if ((0 != data[i]) && (';' != data[i]))
		{
			// take fill type
			item = 0;
			while ((0 != data[i]) && (',' != data[i]))
			{
				count[item++] = data[i++];
			}
			count[item] = 0;
			i++;
			int type = pcl.parseInt(count);

			if ((0 != data[i]) && (';' != data[i]))
			{
				switch (type)
				{
					case 10:
					{
						// take the shading level
						item = 0;
						while ((0 != data[i]) && (',' != data[i]))
						{
							count[item++] = data[i++];
						}
						count[item] = 0;
						i++;
						int level = pcl.parseInt(count);

						BitmapDataBuffer df = new BitmapDataBuffer();
						BufferedImage image = (BufferedImage)df.createBufferedImage(pcl.bitDepth, 10, 10);
						g = image.createGraphics();

						g.setColor(Color.white);
						g.fillRect(0, 0, 10, 10);
						double ff = level / 10.0;
						if (ff < 1.0)
						{
							ff = 1.0;
						}
						else if (ff > 10.0)
						{
							ff = 10.0;
						}
						g.setColor(new Color(state.zoomX & 0xFF, state.zoomY & 0xFF, state.panIndex & 0xFF));
						g.fillOval(0, 0, (int)ff, (int)ff);
						Rectangle rFill = new Rectangle(0, 0, 10, 10);

						TexturePaint texture = new TexturePaint(image, rFill);

						if (100 == level) // solid
						{
							state.graphics.setColor(new Color(state.zoomX & 0xFF, state.zoomY & 0xFF, state.panIndex & 0xFF));
							break;
						}
						state.graphics.setPaint(texture);
						break;
					}
					case 11:
					{
						// take the image id
						item = 0;
						while ((0 != data[i]) && (',' != data[i]))
						{
							count[item++] = data[i++];
						}
						count[item] = 0;
						i++;
						int id = pcl.parseInt(count);

						// search for image
						int index = 0;
						boolean found = false;
						while ((!found) && (index < state.tiles.length) && (null != state.tiles[index]) && (null != state.tiles[index].pixels))
						{
							if (id == state.tiles[index].id)
							{
								found = true;
							}
							else
							{
								index++;
							}
						}
						if (!found)
						{
							break;
						}

						BitmapDataBuffer df = new BitmapDataBuffer();
						BufferedImage image = (BufferedImage)df.createBufferedImage(pcl.bitDepth, state.tiles[index].width, state.tiles[index].height);

						int p = 0;

						// fill in image
						for (int x = 0; x < state.tiles[index].width; x++)
						{
							for (int y = 0; y < state.tiles[index].height; y++)
							{
								int rgb;
								int c = state.tiles[index].pixels[p] - 1;
								if (0 == state.tiles[index].pixels[p] || c < 0 || c >= map.length)
								{
									rgb = Color.white.getRGB();
								}
								else
								{
									rgb = new Color(map[c].rgbRed & 0xFF, map[c].rgbGreen & 0xFF, map[c].rgbBlue & 0xFF).getRGB();
								}
								image.setRGB(x, y, rgb);
								p++;
							}
						}

						Rectangle rFill1 = new Rectangle(0, 0, state.tiles[index].width, state.tiles[index].height);
						TexturePaint texture2 = new TexturePaint(image, rFill1);
						state.graphics.setPaint(texture2);
						break;
					}
					default:
						break;
				}
				if (null != g)
				{
					g.finalize();
				}
				return;
			}
			return;
		}
	}
}
