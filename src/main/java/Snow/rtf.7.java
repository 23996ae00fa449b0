package Snow;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashMap;

final class rtf extends FormatFilter
	{
	private static boolean isGrayPalette(Rgbquad[] pRgb)
		{
		if (null == pRgb)
			{
			return false;
			}

		byte nGray = 0;
		for (int i = 0; i < pRgb.length; i++)
			{
			if (pRgb[i].rgbBlue != nGray || pRgb[i].rgbGreen != nGray || pRgb[i].rgbRed != nGray)
				{
				return false;
				}
			nGray++;
			}

		return true;
		}

	private static void paintBitmap(ParseState ps, Snowbnd band, int nSegmentIndex, int nBandWidth, int nBandHeight,
			int nPrintBitsPerPixel)
		{
		byte[] pFlatBuffer = null;
		int xOffset;

		xOffset = ps.layout.cursor.x;

		if (false == ps.layout.lineStarted)
			{
			updateBitmapSize(ps);
			layoutLineBounds(ps);
			}
		if (0 != ps.layout.pendingWord.x)
			{
			placeWord(ps);
			}

		if (0 <= nSegmentIndex) // Has valid image data associated?
			{
			int nBandWidthBytes;
			int nSrcWidth = band.getWidth();
			int nSrcHeight = band.getHeight();
			int nSrcBitsPerPixel = band.getBitsPerPixel();

			if (0 >= nPrintBitsPerPixel)
				{
				nPrintBitsPerPixel = nSrcBitsPerPixel;
				}

			if (0 >= nBandWidth) // No picwGoal (width)?
				{
				// Use original image width, converting as necessary so
				// the image appears to be the same size as on screen.
				if (false == ps.format.paragraph.inTable && false == ps.format.paragraph.inSidebar)
					{
					double nDpi = band.getXdpi();
					if (10 >= nDpi || 9000 < nDpi)
						{
						nDpi = 72;
						}
					nBandWidth = (int) (nSrcWidth * ps.dpi / nDpi);
					}
				else
					{
					// Use original width if within table or sidebar
					nBandWidth = nSrcWidth;
					}
				}
			if (0 >= nBandHeight) // No pichGoal (height)?
				{
				// Handle in same manner as picwGoal.
				if (false == ps.format.paragraph.inTable && false == ps.format.paragraph.inSidebar)
					{
					double nDpi = band.getYdpi();
					if (10 >= nDpi || 9000 < nDpi)
						{
						nDpi = 72;
						}
					nBandHeight = (int) (nSrcHeight * ps.dpi / nDpi);
					}
				else
					{
					nBandHeight = nSrcHeight;
					}
				}
			if (nBandWidth == 0)
				{
				nBandWidth = nSrcWidth;
				}
			if (nBandHeight == 0)
				{
				nBandHeight = nSrcHeight;
				}

			// Check to see if we need to start a new line.
			int cxAvail;
			if (1 == ps.layout.frameDirection) // Special RTL text frame
				{
				cxAvail = ps.layout.margins.right - ps.layout.margins.left - ps.layout.cursor.x - ps.layout.pendingWord.x + nBandWidth;
				xOffset -= nBandWidth;
				}
			else if (1 == ps.format.paragraph.direction) // RTL text?
				{
				cxAvail = ps.layout.margins.right - ps.layout.margins.left - ps.layout.cursor.x - ps.layout.pendingWord.x + nBandWidth;
				xOffset = cxAvail - nBandWidth - nBandWidth;
				}
			else
				{
				cxAvail = ps.layout.margins.right - ps.layout.margins.left - ps.layout.cursor.x - ps.layout.pendingWord.x;
				}

			ps.layout.lineHasContent = true;

			nBandWidthBytes = SnbdUtil.widthBytes(nSrcWidth, nSrcBitsPerPixel);

			// The width and height of the buffer is the width and height
			// of the entire visible area.
			int cxDst;
			int cyDst;

			if (true == ps.layout.rendering)
				{
				int nWidthBytes = (nSrcWidth * nSrcBitsPerPixel + 7) / 8;
				int y;
				int nFlatOffset = 0;

				// Copy the rows into one flat buffer, swapping red and blue
				// of 24-bit images.
				if (2 == ps.layout.printMode && ps.layout.objectDraw)
					{
					byte[] pSegmentBuffer = new byte[nBandWidthBytes];
					pFlatBuffer = new byte[nBandWidthBytes * nSrcHeight];

					SnbdUtil.fill(pFlatBuffer, 255, pFlatBuffer.length); // Set background color to white
					for (y = 0; y < nSrcHeight; y++)
						{
						band.IMGLOW_get_raster(y, pSegmentBuffer);
						if (24 == nSrcBitsPerPixel)
							{
							for (int x = 0; x < nBandWidthBytes - 3; x += 3)
								{
								byte nTemp = pSegmentBuffer[x];
								pSegmentBuffer[x] = pSegmentBuffer[x + 2];
								pSegmentBuffer[x + 2] = nTemp;
								}
							}
						System.arraycopy(pSegmentBuffer, 0, pFlatBuffer, nFlatOffset, nBandWidthBytes);

						nFlatOffset += nWidthBytes;
						}
					}
				}

			// Some image processing to make the image look better.
			// These actions only apply if rendering.
			if (nSrcBitsPerPixel != 1 && nSrcBitsPerPixel != 24)
				{
				// Adjust black level if necessary
				if (true == ps.layout.rendering && 2 == ps.layout.printMode)
					{
					band.IMG_window_level(0, 0, 1);
					}
				}

			if (true == ps.layout.rendering && 2 == ps.layout.printMode)
				{
				if (1 != nPrintBitsPerPixel)
					{
					// Reduce 8-bit grayscale images to black and white.
					if (band.getBitsPerPixel() == 8)
						{
						if (isGrayPalette(band.dis_dib.pRgb))
							{
							band.IMGLOW_set_brightness(-40);
							band.IMG_thresh_mono();
							band.alias = 0;
							}
						}

					switch (band.getBitsPerPixel())
						{
						case 24:
							break;
						}
					}
				}

			cxDst = nBandWidth;
			cyDst = nBandHeight;

			// If the picture is too wide or too tall for the rest of
			// the line, we need to place it on the next line.
			if ((cxDst > cxAvail || cyDst > ps.layout.bandSize.y) && 0 < ps.layout.cursor.x)
				{
				// Start a new line
				flushLine(ps);
				finishLine(ps);
				layoutLineBounds(ps);
				measureLineHeight(ps);

				// Add enough room for whole picture on bitmap after
				// linebreak
				resizeBuffers(ps, Math.max(cxDst, ps.layout.bandSize.x), Math.max(cyDst, ps.layout.bandSize.y));
				// Clear new bitmap
				if (2 == ps.layout.printMode)
					{
					clearGraphics(ps.layout.graphics, 99999L, 99999L);
					}
				}
			// Always resize bitmap if image is too big for previous
			// size but fits on a new line.
			if (cxDst > ps.layout.bandSize.x)
				{
				resizeBuffers(ps, cxDst, ps.layout.bandSize.y);
				}
			if (cyDst > ps.layout.bandSize.y)
				{
				resizeBuffers(ps, ps.layout.bandSize.x, cyDst);
				}
			// Draw the bitmap after all the above checking to ensure that
			// line breaking and such is done properly.
			if (true == ps.layout.rendering && 2 == ps.layout.printMode)
				{
				// If no object drawing then the bitmap uses the band
				if (false == ps.layout.objectDraw)
					{
					band.IMG_display_bitmap(ps.layout.graphics, xOffset, 0, cxDst, cyDst);
					}
				else
					{
					int yOffset = ps.layout.margins.top + ps.layout.origin.y;
					int anLoc_0;

					// Align the bitmap based on text align
					if (true == ps.format.paragraph.inTable) // Bitmap is within table?
						{
						anLoc_0 = ps.layout.origin.x + ps.format.table.cell.left;
						}
					else
						{
						if (true == ps.format.paragraph.inSidebar) // Bitmap is within sidebar ?
							{
							addFloatRegion(ps);

							// Determine left offset
							anLoc_0 = alignOffset(ps.format.paragraph.direction, ps.layout.origin.x,
									ps.layout.cursor.x, ps.format.paragraph.sidebar.size.x);
							// Bitmap must take sidebar's location into account.
							anLoc_0 += ps.format.paragraph.sidebar.position.x;
							yOffset = ps.format.paragraph.sidebar.position.y + ps.layout.margins.top;
							}
						else
							{
							// Otherwise the bitmap is within the virtual page
							anLoc_0 = ps.layout.origin.x + ps.layout.cursor.x;
							}
						anLoc_0 += ps.layout.margins.left; // Margin offset
						}
					if (ps.layout.inFootnote) // Printing a footnote group?
						{
						yOffset = ps.layout.objectState.footnoteArea.position.y + ps.layout.origin.y;
						anLoc_0 = ps.layout.objectState.footnoteArea.position.x; // Always left aligned
						}
					if (ps.layout.objectState.inTable) // Table bitmap?
						{
						// Use stored location
						anLoc_0 = ps.layout.objectState.cellX;
						// Only translate to cell location if the bitmap is not
						// at the beginning of the cell.
						if (ps.layout.lineStartX != ps.layout.objectState.cellX)
							{
							anLoc_0 += ps.format.table.cell.left;
							}
						}

						// Write the image and draw it at its place in points.
						BitmapRenderer.writeImage(ps.layout.objectState.writer, pFlatBuffer, pFlatBuffer.length, nSrcWidth, nSrcHeight,
								nSrcBitsPerPixel, BitmapRenderer.compressionNone, 0);
						BitmapRenderer.writeDrawImage(ps.layout.objectState.writer
							, (float) (anLoc_0 * 72.0 / ps.layout.resolution)
							, (float) (yOffset * 72.0 / ps.layout.resolution)
							, (float) (cxDst * 72.0 / ps.layout.resolution)
							, (float) (cyDst * 72.0 / ps.layout.resolution)
							);
					}
				}
			ps.layout.cursor.x += cxDst;
			ps.layout.lineBox.extent.y = Math.max(ps.layout.lineBox.extent.y, cyDst);
			}
		else if (false == ps.layout.rendering || 2 != ps.layout.printMode)
			{
			// No image data: reserve the space only
			ps.layout.lineHasContent = true;
			ps.layout.cursor.x += nBandWidth;
			ps.layout.lineBox.extent.y = Math.max(ps.layout.lineBox.extent.y, nBandHeight);
			}
		}

	private static void parsePicture(ParseState ps)
		{
		Snowbnd band = new Snowbnd();
		char[] szTemp;
		int[] n;
		boolean[] bNeg;
		int nSegment;
		int nPictureType = 0; // 1 = bitmap, 2 = metafile
		int nBitsPerPixel = ps.layout.bitmap.header.biBitCount;
		int nWidthBits = 8; // Bitmap row width in bits
		int nTwipsPerInch = 1440;
		int nScale_x; // Horizontal scale of image
		int nScale_y; // Vertical scale of image
		Bounds clip = new Bounds();

		Point goal = new Point(); // Goal size in twips
		Point Dest = new Point(); // Size from \picw and \pich

		int nEnd;
		int nBandWidth;
		int nBandHeight;

		nEnd = findGroupEnd(ps);

		layoutLineBounds(ps);

		nScale_x = 100;
		nScale_y = 100;
		Dest.x = 0;
		Dest.y = 0;
		goal.x = 0;
		goal.y = 0;

		while (nEnd > ps.pos)
			{
			skipChars(ps, " ", null);
			if ('{' == ps.data[ps.pos]) // Group?
				{
				++ps.pos;
				// Skip group (we don't know if it holds a image)
				ps.pos = findGroupEnd(ps) + 1;
				// End of Picture Group
				if (nEnd < ps.pos)
					{
					ps.pos = nEnd;
					}
				}
			else if ('\\' == ps.data[ps.pos]) // Control word?
				{
				szTemp = new char[256];
				n = new int[1];
				bNeg = new boolean[1];
				readControlWord(ps, szTemp, n, bNeg);
				if ('\0' == szTemp[0] || 0 == matchStringChars("*", szTemp))
					{
					// Empty keyword or \* destination
					skipGroup(ps);
					++ps.pos;
					continue;
					}

				if (0 == matchStringChars("picscalex", szTemp))
					{
					if (true == bNeg[0])
						{
						nScale_x = (int) n[0];
						}
					}
				else if (0 == matchStringChars("picscaley", szTemp))
					{
					if (true == bNeg[0])
						{
						nScale_y = (int) n[0];
						}
					}
				else if (0 == matchStringChars("picwgoal", szTemp)
						|| 0 == matchStringChars("picwGoal", szTemp))
					{
					if (true == bNeg[0])
						{
						goal.x = (int) n[0];
						}
					}
				else if (0 == matchStringChars("pichgoal", szTemp)
						|| 0 == matchStringChars("pichGoal", szTemp))
					{
					if (true == bNeg[0])
						{
						goal.y = (int) n[0];
						}
					}
				else if (0 == matchStringChars("picw", szTemp))
					{
					if (true == bNeg[0])
						{
						Dest.x = (int) n[0];
						}
					}
				else if (0 == matchStringChars("pich", szTemp))
					{
					if (true == bNeg[0])
						{
						Dest.y = (int) n[0];
						}
					}
				else if (0 == matchStringChars("piccropl", szTemp))
					{
					// Left image clipping in twips
					if (true == bNeg[0])
						{
						clip.left = (int) ((float) n[0] * ps.layout.resolution / 1440.0);
						}
					}
				else if (0 == matchStringChars("piccropr", szTemp))
					{
					if (true == bNeg[0])
						{
						clip.right = (int) ((float) n[0] * ps.layout.resolution / 1440.0);
						}
					}
				else if (0 == matchStringChars("piccropt", szTemp))
					{
					if (true == bNeg[0])
						{
						clip.top = (int) ((float) n[0] * ps.layout.resolution / 1440.0);
						}
					}
				else if (0 == matchStringChars("piccropb", szTemp))
					{
					if (true == bNeg[0])
						{
						clip.bottom = (int) ((float) n[0] * ps.layout.resolution / 1440.0);
						}
					}
				else if (0 == matchStringChars("wmetafile", szTemp))
					{
					nPictureType = 2;
					}
				else if (0 == matchStringChars("dbitmap", szTemp))
					{
					} // The data is "device dependent", do nothing
				else if (0 == matchStringChars("wbitmap", szTemp))
					{
					nPictureType = 1;
					}
				else if (0 == matchStringChars("wbmbitspixel", szTemp))
					{
					if (true == bNeg[0])
						{
						nBitsPerPixel = (int) n[0];
						}
					}
				else if (0 == matchStringChars("wbmwidthbytes", szTemp))
					{
					if (true == bNeg[0])
						{
						nWidthBits = (int) n[0] * 8; // Convert to bits
						}

					}
				else if (0 == matchStringChars("emfblip", szTemp))
					{
					}
				else if (0 == matchStringChars("pngblip", szTemp))
					{
					nBitsPerPixel = 24;
					}
				else if (0 == matchStringChars("jpegblip", szTemp))
					{
					nBitsPerPixel = 24;
					}
				else if (0 == matchStringChars("macpict", szTemp))
					{
					}
					// Binary data
				else if (0 == matchStringChars("bin", szTemp) && true == bNeg[0])
					{
					int nWidth = (int) ((float) goal.x * ps.layout.resolution / 1440.0 * nScale_x / 100.0);
					int nHeight = (int) ((float) goal.y * ps.layout.resolution / 1440.0 * nScale_y / 100.0);

					// If we're rendering OR we don't have good sizes
					if ((true == ps.layout.rendering && 2 == ps.layout.printMode) || (0 >= nWidth || 0 >= nHeight))
						{
						// Read in binary into a buffer
						int nBinLength = Math.max(0, Math.min(n[0], ps.data.length - ps.pos));
						byte[] pBinData = new byte[nBinLength];
						for (nSegment = 0; nSegment < nBinLength; nSegment++)
							{
							pBinData[nSegment] = ps.data[ps.pos + nSegment];
							}
						// Decode from a stream
						nSegment = band.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pBinData)), 0);
						// If decoding was successful, output the data.
						// Otherwise ignore the data.
						if (0 <= nSegment)
							{
							paintBitmap(ps, band, nSegment,
									nWidth, nHeight, 0);
							}
						}
					else if (0 < nWidth && 0 < nHeight)
						{
						// Reserve the space without image data.
						paintBitmap(ps, band, -1,
								nWidth, nHeight, 0);
						}
					ps.pos = nEnd;
					}
				}
			else // Within picture? Assume pure picture image data
				{
				if (('a' <= ps.data[ps.pos] && 'f' >= ps.data[ps.pos]) || ('A' <= ps.data[ps.pos] && 'F' >= ps.data[ps.pos])
						|| ('0' <= ps.data[ps.pos] && '9' >= ps.data[ps.pos]))
					{
					byte nHigh;
					byte nLow;
					int nFlatOffset = 0;
					byte[] pBinData;
					int nPrintBitsPerPixel;

					int nDataEnd = findGroupEnd(ps);

					// Compute size based on goal and scale
					nBandWidth = (int) ((float) goal.x * ps.layout.resolution / 1440.0 * nScale_x / 100.0);
					nBandHeight = (int) ((float) goal.y * ps.layout.resolution / 1440.0 * nScale_y / 100.0);

					nPrintBitsPerPixel = nBitsPerPixel;
					// If we're rendering OR we don't have good sizes

					if ((true == ps.layout.rendering && 2 == ps.layout.printMode) || (0 >= nBandWidth || 0 >= nBandHeight))
						{
						// Two hex digits per byte, plus room for a header and palette
						long cbPicData = (nDataEnd - ps.pos) / 2 + 1024 + 256;

						pBinData = new byte[(int) cbPicData];
						if (null == pBinData)
							{
							// Image was not created at all, mark end of state and
							// return.
							ps.pos = nEnd;
							return;
							}

						// Zero the buffer
						for (nSegment = 0; nSegment < cbPicData; nSegment++)
							{
							pBinData[nSegment] = 0;
							}

						// Build a header
						if (1 == nPictureType) // Windows bitmap
							{
							Rgbquad[] pRgbquad = null;
							BitmapInfoHeader bmih = new BitmapInfoHeader();
							int nColors = 0;
							bmih.size = 40;
							bmih.width = nWidthBits;
							bmih.height = -Dest.y; // Negative height: rows run top down
							bmih.planes = 1;
							bmih.bitCount = (short) nBitsPerPixel;
							bmih.compression = 0; // BI_RGB
							bmih.sizeImage = Dest.y * nWidthBits;
							bmih.xResolution = ps.dpi; // Use computed value
							bmih.yResolution = ps.dpi; // Use computed value
							bmih.colorsUsed = 0;
							bmih.colorsImportant = 0;

							// Add image header to output buffer
							pBinData[0] = (byte) (bmih.size & 0xFF);
							pBinData[1] = (byte) ((bmih.size >> 8) & 0xFF);
							pBinData[2] = (byte) ((bmih.size >> 16) & 0xFF);
							pBinData[3] = (byte) ((bmih.size >> 24) & 0xFF);
							pBinData[4] = (byte) (bmih.width & 0xFF);
							pBinData[5] = (byte) ((bmih.width >> 8) & 0xFF);
							pBinData[6] = (byte) ((bmih.width >> 16) & 0xFF);
							pBinData[7] = (byte) ((bmih.width >> 24) & 0xFF);
							pBinData[8] = (byte) (bmih.height & 0xFF);
							pBinData[9] = (byte) ((bmih.height >> 8) & 0xFF);
							pBinData[10] = (byte) ((bmih.height >> 16) & 0xFF);
							pBinData[11] = (byte) ((bmih.height >> 24) & 0xFF);
							pBinData[12] = (byte) (bmih.planes & 0xFF);
							pBinData[13] = (byte) ((bmih.planes >> 8) & 0xFF);
							pBinData[14] = (byte) (bmih.bitCount & 0xFF);
							pBinData[15] = (byte) ((bmih.bitCount >> 8) & 0xFF);
							pBinData[16] = (byte) (bmih.compression & 0xFF);
							pBinData[17] = (byte) ((bmih.compression >> 8) & 0xFF);
							pBinData[18] = (byte) ((bmih.compression >> 16) & 0xFF);
							pBinData[19] = (byte) ((bmih.compression >> 24) & 0xFF);
							pBinData[20] = (byte) (bmih.sizeImage & 0xFF);
							pBinData[21] = (byte) ((bmih.sizeImage >> 8) & 0xFF);
							pBinData[22] = (byte) ((bmih.sizeImage >> 16) & 0xFF);
							pBinData[23] = (byte) ((bmih.sizeImage >> 24) & 0xFF);
							pBinData[24] = (byte) (bmih.xResolution & 0xFF);
							pBinData[25] = (byte) ((bmih.xResolution >> 8) & 0xFF);
							pBinData[26] = (byte) ((bmih.xResolution >> 16) & 0xFF);
							pBinData[27] = (byte) ((bmih.xResolution >> 24) & 0xFF);
							pBinData[28] = (byte) (bmih.yResolution & 0xFF);
							pBinData[29] = (byte) ((bmih.yResolution >> 8) & 0xFF);
							pBinData[30] = (byte) ((bmih.yResolution >> 16) & 0xFF);
							pBinData[31] = (byte) ((bmih.yResolution >> 24) & 0xFF);
							pBinData[32] = (byte) (bmih.colorsUsed & 0xFF);
							pBinData[33] = (byte) ((bmih.colorsUsed >> 8) & 0xFF);
							pBinData[34] = (byte) ((bmih.colorsUsed >> 16) & 0xFF);
							pBinData[35] = (byte) ((bmih.colorsUsed >> 24) & 0xFF);
							pBinData[36] = (byte) (bmih.colorsImportant & 0xFF);
							pBinData[37] = (byte) ((bmih.colorsImportant >> 8) & 0xFF);
							pBinData[38] = (byte) ((bmih.colorsImportant >> 16) & 0xFF);
							pBinData[39] = (byte) ((bmih.colorsImportant >> 24) & 0xFF);
							nFlatOffset = 40;
							// Now add the palette
							switch (nBitsPerPixel)
								{
								case 24:
									nColors = 256;
									pRgbquad = new Rgbquad[(int) nColors];
									if (null == pRgbquad)
										{
										// Image was not created at all, mark end of state and
										// return.
										ps.pos = nEnd;
										return;
										}
									for (nSegment = 0; nSegment < nColors; nSegment++)
										{
										pRgbquad[nSegment] = new Rgbquad();
										}
									// Initialize palette
									pRgbquad[0].rgbRed = pRgbquad[0].rgbGreen = pRgbquad[0].rgbBlue = pRgbquad[0].rgbReserved = 0;
									pRgbquad[1].rgbRed = (byte) 255;
									pRgbquad[1].rgbGreen = 0;
									pRgbquad[1].rgbBlue = 0;
									pRgbquad[1].rgbReserved = 0; // Red
									pRgbquad[2].rgbRed = 0;
									pRgbquad[2].rgbGreen = (byte) 255;
									pRgbquad[2].rgbBlue = 0;
									pRgbquad[2].rgbReserved = 0; // Green
									pRgbquad[3].rgbRed = (byte) 255;
									pRgbquad[3].rgbGreen = 0;
									pRgbquad[3].rgbBlue = (byte) 255;
									pRgbquad[3].rgbReserved = 0; // Magenta
									pRgbquad[4].rgbRed = 0;
									pRgbquad[4].rgbGreen = 0;
									pRgbquad[4].rgbBlue = (byte) 255;
									pRgbquad[4].rgbReserved = 0; // Blue
									pRgbquad[5].rgbRed = (byte) 255;
									pRgbquad[5].rgbGreen = 0;
									pRgbquad[5].rgbBlue = (byte) 255;
									pRgbquad[5].rgbReserved = 0; // Magenta
									pRgbquad[6].rgbRed = 0;
									pRgbquad[6].rgbGreen = (byte) 255;
									pRgbquad[6].rgbBlue = (byte) 255;
									pRgbquad[6].rgbReserved = 0; // Cyan
									pRgbquad[7].rgbRed = (byte) 255;
									pRgbquad[7].rgbGreen = (byte) 255;
									pRgbquad[7].rgbBlue = (byte) 255;
									pRgbquad[7].rgbReserved = 0; // White
									for (nSegment = 8; nSegment < 255; nSegment++)
										{
										pRgbquad[nSegment].rgbRed = (byte) 255;
										pRgbquad[nSegment].rgbGreen = (byte) 255;
										pRgbquad[nSegment].rgbBlue = (byte) 255;
										pRgbquad[nSegment].rgbReserved = 0; // White
										}
									break;
								case 8:
									nColors = 256;
									pRgbquad = new Rgbquad[(int) nColors];
									if (null == pRgbquad)
										{
										// Image was not created at all, mark end of state and
										// return.
										ps.pos = nEnd;
										return;
										}
									// Initialize palette
									for (nSegment = 0; nSegment < 256; nSegment++)
										{
										pRgbquad[nSegment] = new Rgbquad();
										pRgbquad[nSegment].rgbRed = (byte) nSegment;
										pRgbquad[nSegment].rgbGreen = (byte) nSegment;
										pRgbquad[nSegment].rgbBlue = (byte) nSegment;
										pRgbquad[nSegment].rgbReserved = 0;
										}
									break;
								case 4:
									nColors = 16;
									pRgbquad = new Rgbquad[(int) nColors];
									if (null == pRgbquad)
										{
										// Image was not created at all, mark end of state and
										// return.
										ps.pos = nEnd;
										return;
										}
									// Initialize palette
									for (nSegment = 0; nSegment < 16; nSegment++)
										{
										pRgbquad[nSegment] = new Rgbquad();
										pRgbquad[nSegment].rgbRed = (byte) (nSegment * 16);
										pRgbquad[nSegment].rgbGreen = (byte) (nSegment * 16);
										pRgbquad[nSegment].rgbBlue = (byte) (nSegment * 16);
										pRgbquad[nSegment].rgbReserved = 0;
										}
									break;
								case 1:
									nColors = 2;
									pRgbquad = new Rgbquad[(int) nColors];
									if (null == pRgbquad)
										{
										// Image was not created at all, mark end of state and
										// return.
										ps.pos = nEnd;
										return;
										}
									for (nSegment = 0; nSegment < nColors; nSegment++)
										{
										pRgbquad[nSegment] = new Rgbquad();
										}
									// Initialize palette
									pRgbquad[0].rgbRed = pRgbquad[0].rgbGreen = pRgbquad[0].rgbBlue = pRgbquad[0].rgbReserved = 0;
									pRgbquad[1].rgbRed = (byte) 255;
									pRgbquad[1].rgbGreen = (byte) 255;
									pRgbquad[1].rgbBlue = (byte) 255;
									pRgbquad[1].rgbReserved = 0;
									break;
								}
							for (nSegment = 0; nSegment < nColors; nSegment++)
								{
								pBinData[nFlatOffset++] = (byte) (pRgbquad[nSegment].rgbRed);
								pBinData[nFlatOffset++] = (byte) (pRgbquad[nSegment].rgbGreen);
								pBinData[nFlatOffset++] = (byte) (pRgbquad[nSegment].rgbBlue);
								pBinData[nFlatOffset++] = (byte) (pRgbquad[nSegment].rgbReserved);
								}
							}
						else if (2 == nPictureType) // Windows metafile
							{
							pBinData[0] = (byte) 0xD7;
							pBinData[1] = (byte) 0xCD;
							pBinData[2] = (byte) 0xC6;
							pBinData[3] = (byte) 0x9A;
							pBinData[4] = (byte) 0;
							pBinData[5] = (byte) 0;
							pBinData[6] = (byte) 0;
							pBinData[7] = (byte) 0;
							pBinData[8] = (byte) 0;
							pBinData[9] = (byte) 0; // No handle

							// If the size is not given, compute it from the goal size
							if (Dest.x == 0 || Dest.y == 0)
								{
								Dest.x = goal.x * ps.dpi / nTwipsPerInch;
								Dest.y = goal.y * ps.dpi / nTwipsPerInch;
								}

							// Bounding box from 0,0 and units per inch
							pBinData[10] = (byte) (Dest.x & 0xFF);
							pBinData[11] = (byte) ((Dest.x >> 8) & 0xFF);
							pBinData[12] = (byte) (Dest.y & 0xFF);
							pBinData[13] = (byte) ((Dest.y >> 8) & 0xFF);
							pBinData[14] = (byte) ((short) nTwipsPerInch & 0xFF);
							pBinData[15] = (byte) (((short) nTwipsPerInch >> 8) & 0xFF);
							pBinData[16] = (byte) 0;
							pBinData[17] = (byte) 0;
							pBinData[18] = (byte) 0;
							pBinData[19] = (byte) 0;
							pBinData[20] = (byte) 0;
							pBinData[21] = (byte) 0;
							nFlatOffset = 22;
							}
						else
							{
							nFlatOffset = 0;
							}

						while (nDataEnd > ps.pos)
							{
							nHigh = ps.data[ps.pos++];
							if ('a' <= nHigh && 'f' >= nHigh)
								{
								nHigh -= 'a' - 10;
								}
							else if ('A' <= nHigh && 'F' >= nHigh)
								{
								nHigh -= 'A' - 10;
								}
							else if ('0' <= nHigh && '9' >= nHigh)
								{
								nHigh -= '0';
								}
							else
								{
								continue;
								}

							nLow = ps.data[ps.pos++];
							if ('a' <= nLow && 'f' >= nLow)
								{
								nLow -= 'a' - 10;
								}
							else if ('A' <= nLow && 'F' >= nLow)
								{
								nLow -= 'A' - 10;
								}
							else if ('0' <= nLow && '9' >= nLow)
								{
								nLow -= '0';
								}
							else
								{
								nLow = 0;
								}
							pBinData[nFlatOffset++] = (byte) (nHigh * (byte) 16 + nLow);
							}

						byte[] pTempData = new byte[nFlatOffset];
						for (nSegment = 0; nSegment < nFlatOffset; nSegment++)
							{
							pTempData[nSegment] = pBinData[nSegment];
							}

						pBinData = pTempData;
						// All decoded, pBinData now holds a binary version of the picture

						nSegment = band.IMG_decompress_bitmap(new DataInputStream(new ByteArrayInputStream(pBinData)), 0);

						// If decoding was successful, output the data.
						// Otherwise ignore the data.
						if (0 <= nSegment)
							{
							paintBitmap(ps, band, nSegment, nBandWidth, nBandHeight,
									nPrintBitsPerPixel);
							}
						}
					else if (0 < nBandWidth && 0 < nBandHeight)
						{
						// Reserve the space without image data.
						paintBitmap(ps, band, -1,
								nBandWidth, nBandHeight, nPrintBitsPerPixel);
						}
					ps.pos = nEnd;
					}
				else
					{
					++ps.pos;
					}
				}
			}
		ps.pos = nEnd;
		}

	private static int maxGroupY(ParseState ps)
		{
		int y = ps.layout.origin.y;
		for (int i = 0; i < ps.format.columns.count; i++)
			{
			y = Math.max(y, ps.layout.columnBottoms[i]);
			}
		return y;
		}

	public static long counter = 0L;

	public static HashMap cache = new HashMap();

	}
