package Snow;
import java.io.IOException;

public class PDFCommon {

	static byte[] arialUnicodeName = new byte[]{'A', 'r', 'i', 'a', 'l', ' ', 'U', 'n', 'i', 'c', 'o', 'd', 'e', ' ', 'M', 'S', 0};
	static byte[] mingLiuName = new byte[]{'M', 'i', 'n', 'g', 'L', 'i', 'U'};
	static byte[] simsunName = new byte[]{'S', 'i', 'm', 's', 'u', 'n'};
	static byte[] msGothicName = new byte[]{'M', 'S', '_', 'G', 'o', 't', 'h', 'i', 'c'};
	static byte[] msMinchoName = new byte[]{'m', 's', ' ', 'm', 'i', 'n', 'c', 'h', 'o'};
	static byte[] courierName = new byte[]{'C', 'o', 'u', 'r', 'i', 'e', 'r', 0};
	static byte[] sb1Name = new byte[]{'S', 'B', '1', 0};
	static byte[] helveticaName = new byte[]{'H', 'e', 'l', 'v', 'e', 't', 'i', 'c', 'a', 0};
	static byte[] sb2Name = new byte[]{'S', 'B', '2', 0};
	static byte[] trueTypeName = new byte[]{'/', 'T', 'r', 'u', 'e', 'T', 'y', 'p', 'e', 0};
	static int sharedCounter = 0;
	static int sharedIndex = 0;
	static int sharedState = 0;
	static boolean strictFontMode = false;

	static final int loadFont(byte[] data, int pos, int numValues, PdfDocument doc, PdfResources resources, PdfObject page, GraphicsState gState) throws IOException {
		int myAnswer = 0;
		int bread;
		PDF_FONTINFO myFI = pdfparse.newFontInfo();

		if (myFI == null) {
			return -14;

		} else {

			myFI.flags = 0;

			if ((bread = parseNameToken(data, pos, numValues, myFI)) < 0) {
				pdfparse.pdfFreeFontInfo(myFI, true);
				return bread;
			}

			myFI.fontResource = getFontResource(doc, myFI, page);

			if (myFI.fontResource == null) {
				myFI.fontName = J2C.newByteArray(J2C.cstringLength(helveticaName) + 1);
				myFI.alternateName = J2C.newByteArray(J2C.cstringLength(sb2Name) + 1);
				J2C.arraycopy(helveticaName, 0, myFI.fontName, 0, J2C.cstringLength(helveticaName) + 1);
				J2C.arraycopy(sb2Name, 0, myFI.alternateName, 0, J2C.cstringLength(sb2Name) + 1);
				myFI.fontFile = null;
				myFI.fontFileLength = 0;
				gState.linkedObject = myFI;
				return 0;

			} else {

				if ((myFI.fontDict = getFontDictionary(doc, myFI)) == null) {
					pdfparse.pdfFreeFontInfo(myFI, true);
					return -22;
				}
				myFI.dictObjectNumber = myFI.fontDict.objectNumber;

				int retCode = loadCachedFont(doc, myFI, gState);
				if (retCode == 0) {
					if (myFI.fontResource != null) {
						myFI.fontResource.release();
					}

					if (myFI.fontDict != null) {
						myFI.fontDict.release();
					}

					pdfparse.pdfFreeFontInfo(myFI, false);

					return retCode;

				}

				int ok = 0;

				myFI.fontFile = null;

				loadDescendantFont(doc, resources, myFI);
				readFontSubtype(doc, resources, myFI);
				readBaseFont(doc, myFI, resources);
				detectFontStyle(myFI);
				loadFontMetrics(doc, resources, myFI);
				setupFontEncoding(doc, resources, myFI);

				loadMingLiuFallback(doc, resources, myFI);

				myFI.workBuffer = BufferFactory.createBuffer(65536);

				//load font char widths

				if (myFI.isComposite) {
					buildCidMap(doc, resources, myFI, myFI.descendantFont);
				} else {
					loadSimpleWidths(doc, resources, myFI);
				}

				if (ok == 0) {

					int i = 0;
							
					while (i < 512 && doc.fontCache[i] != null) i++;
					if (i < 512) {
						doc.fontCache[i] = pdfparse.copyFontInfo(myFI, myFI.cacheKey);
						gState.linkedObject = myFI;
					}
				}
				return ok;
			}
		}
	}
	
	static final PdfObject loadFontDescriptor(PdfDocument doc, PdfResources resources, PDF_FONTINFO myFI)  throws IOException {
		PdfObject po = null;
		byte[] bFile = null;
		PDF_KEY fd = pdfparse.newPdfKey();
		myFI.fontFile = null;

		if (strictFontMode) {
			if (myFI.fontFileType == 1) {
				myFI.fontFileType = 0;
				PDFCommon.pdfFreePdfKey(fd);
				return null;
			}
		}

		if (parseObjectTokenDefault(doc, null, 0, (myFI.isComposite) ? myFI.descendantFont : myFI.fontDict, "/FontDescriptor", fd, false, 0) < 0) {
			PDFCommon.pdfFreePdfKey(fd);
			return null;
		} else {

			po = PdfXrefSection.pdfGetOffset(doc, parseInteger(fd.key, -1, 0));
			J2C.pdfFree(fd.key);
			fd.key = null;
			myFI.flags = 0;
			
			
			parseObjectTokenDefault(doc, null, 0, po, "/Flags", fd, false, 0);
			if (fd.key != null) {
				myFI.flags = parseInteger(fd.key, -1, 0);
				J2C.pdfFree(fd.key);
				fd.key = null;
			}

			

			if (parseObjectTokenDefault(doc, null, 0, po, "/FontFile2", fd, false, 0) < 0
					&& parseObjectTokenDefault(doc, null, 0, po, "/FontFile", fd, false, 0) < 0) {
				if (parseObjectTokenDefault(doc, null, 0, po, "/FontFile3", fd, false, 0) < 0) {
					if (po != null) {
						po.release();
					}
					PDFCommon.pdfFreePdfKey(fd);
					return null;
				}
				if (parseObjectTokenDefault(doc, null, 0, PdfXrefSection.pdfGetOffset(doc, parseInteger(fd.key, -1, 0)), "/OpenType", fd, false, 0) >= 0) {
					myFI.fontFileType = 4;
				}
			}
			
			if (!(myFI.fontFileType == 0 || myFI.fontFileType == 1)) {
				if (po != null) {
					po.release();
				}
				PDFCommon.pdfFreePdfKey(fd);
				return null;
			}


			int fontID = parseInteger(fd.key, -1, 0);
			PdfObject fontFileObj = PdfXrefSection.pdfGetOffset(doc, fontID);
			J2C.pdfFree(fd.key);
			fd.key = null;
			int res;
			if ((res = readLengthValue(doc, fontFileObj, resources)) >= 0) {

				myFI.fontFileLength = res;

				int[] pi = J2C.newIntArray(1);
				int[] plen = J2C.newIntArray(1);
				bFile = readStreamBytes(doc, fontID, null, pi, plen);
				myFI.fontFileLength = plen[0];
				J2C.pdfFree(pi);
				J2C.pdfFree(plen);


				myFI.fontFile = bFile;
			}
			if (fontFileObj != null) {
				fontFileObj.release();
			}

		}
		PDFCommon.pdfFreePdfKey(fd);
		return po;
	}

	// convert CMYK values (0-255) to RGB
	static final void setCmykColor(int c, int m, int y, int k, GraphicsState q) {

		if (c == 0.0 && m == 0 && y == 0) {
			q.blue = 255 - k;
			q.green = 255 - k;
			q.red = 255 - k;
		} else {
			c *= 0.57;
			m *= 0.6;
			y *= 0.5;
			k *= 0.55;
			int r = (int) (255 - k - c * 1.2 - m * 0.1 - y * 0.223);
			int g = (int) (255 - k - m * 1.2 - c * 0.39 - y * 0.074);
			int b = (int) (255 - k - y * 1.2 - c * 0.133 - m * 0.592);

			if (r > 255) {
				r = 255;
			}
			if (g > 255) {
				g = 255;
			}
			if (b > 255) {
				b = 255;
			}

			if (b > 0) {
				q.blue = b;
			} else {
				q.blue = 0;
			}

			if (g > 0) {
				q.green = g;
			} else {
				q.green = 0;
			}
			if (r > 0) {
				q.red = r;
			} else {
				q.red = 0;
			}

		}
	}


	static final int setGrayFromBytes(byte[] pstr, int off, int endPos, GraphicsState q) {

		int res;
		double[] gray = J2C.newDoubleArray(1);

		if ((res = parseDoubleArrayChecked(pstr, endPos, off, gray, 1, 0)) < 0) {
			J2C.pdfFree(gray);
			return -14;
		}
		q.red = gray[0] * 255;
		q.green = gray[0] * 255;
		q.blue = gray[0] * 255;
		q.linkedObject = null;
		J2C.pdfFree(gray);

		return res;
	}

	static final int setCmykFromBytes(byte[] pstr, int off, int endPos, GraphicsState q) {

		int res;
		double[] cmyk = J2C.newDoubleArray(4);

		if ((res = parseDoubleArrayChecked(pstr, endPos, off, cmyk, 4, 0)) < 0) {
			J2C.pdfFree(cmyk);
			return -14;
		}

		int c = (int) (cmyk[0] * 255);
		int m = (int) (cmyk[1] * 255);
		int y = (int) (cmyk[2] * 255);
		int k = (int) (cmyk[3] * 255);

		setCmykColor(c, m, y, k, q);
		q.linkedObject = null;
		J2C.pdfFree(cmyk);

		return res;
	}

	static final int setRgbFromBytes(byte[] pstr, int off, int endPos, GraphicsState q) {
		int res;
		double[] rgb = J2C.newDoubleArray(3);

		if ((res = parseDoubleArrayChecked(pstr, endPos, off, rgb, 3, 0)) >= 0) {
			q.red = ((int) (rgb[0] * 255)) & 255;
			q.green = ((int) (rgb[1] * 255)) & 255;
			q.blue = ((int) (rgb[2] * 255)) & 255;
			q.linkedObject = null;

		} else {
			if ((res = parseDoubleArrayChecked(pstr, endPos, off, rgb, 1, 0)) >= 0) {
				q.red = rgb[0] * 255;
				q.green = 0;
				q.blue = 0;
				q.linkedObject = null;
			}
		}

		J2C.pdfFree(rgb);

		return res;
	}

	static final int mapSampledColor(double[] decoded, PDF_COLORSPACE pc, GraphicsState q) throws IOException {

		int res = 0;
		double dValue = 0;
		double[] dTemp = new double[8];

			dValue = decoded[0];
			if (pc.inputCount == 1) {
				if (dValue < pc.domain[0]) {
					dValue = pc.domain[0];
				} else if (dValue > pc.domain[1]) {
					dValue = pc.domain[1];
				}

			} else {
				double dNumb = 0;
				for (int loop = 0; loop < pc.inputCount; loop++) {
					if (decoded[loop] > 0) {
						dNumb = dNumb + 1;
					}
				}

				for (int loop = 0; loop < pc.inputCount; loop++) {
					dTemp[loop] = decoded[loop];
					if (dTemp[loop] < pc.domain[2 * loop]) {
						dTemp[loop] = pc.domain[2 * loop];
					} else if (dTemp[loop] > pc.domain[2 * loop + 1]) {
						dTemp[loop] = pc.domain[2 * loop + 1];
					}
					if ((dNumb == 1) && (decoded[loop] > 0)) {
						dValue = decoded[loop];
					}
				}
			}

			int idx = 0;
			dValue = (dValue - pc.domain[0]) / (pc.domain[1] - pc.domain[0]);

			if (pc.outputCount == 4) { //assumed the sampled data consists of cmyk

				idx = J2C.round(dValue * (pc.size[0] - 1)) * pc.outputCount;
				if (idx < 0 || idx > pc.samples.length - pc.outputCount) {
					return res;
				}

				int c = pc.samples[idx + 0] & 0xff;
				int m = pc.samples[idx + 1] & 0xff;
				int y = pc.samples[idx + 2] & 0xff;
				int k = pc.samples[idx + 3] & 0xff;

				if (pc.decode != null) {
					c = J2C.round(c * pc.decode[1]);
					m = J2C.round(m * pc.decode[3]);
					y = J2C.round(y * pc.decode[5]);
					k = J2C.round(k * pc.decode[7]);
				}

				setCmykColor(c, m, y, k, q);
				q.linkedObject = null;


			} else if (pc.outputCount == 3) {

				idx = J2C.round(dValue * (pc.size[0] - 1)) * pc.outputCount;
				if (idx < 0 || idx > pc.samples.length - pc.outputCount) {
					return res;
				}
				
				int r = pc.samples[idx + 0] & 0xff;
				int g = pc.samples[idx + 1] & 0xff;
				int b = pc.samples[idx + 2] & 0xff;


				if (pc.decode != null) {
					r = J2C.round(r * pc.decode[1]);
					g = J2C.round(g * pc.decode[3]);
					b = J2C.round(b * pc.decode[5]);
				}

				q.red = r;
				q.green = g;
				q.blue = b;
				q.linkedObject = null;

			}


		return res;
	}

	static final int mapExponentialColor(double d1, PDF_COLORSPACE pc, GraphicsState q) {
		int res = 0;
		double dValue = 1;

			if (dValue < pc.domain[0]) {
				dValue = pc.domain[0];
			} else if (dValue > pc.domain[1]) {
				dValue = pc.domain[1];
			}
			dValue = (dValue - pc.domain[0]) / (pc.domain[1] - pc.domain[0]);



			for (int loop = pc.exponent; loop > 0; loop--) {
				dValue = d1 * dValue;
			}

			if (pc.outputCount == 4) { //assumed device colorspaces


				setCmykColor(J2C.round(255 * pc.c0[0] + dValue * 255 * (pc.c1[0] - pc.c0[0])), J2C.round(255 * pc.c0[1] + dValue * 255 * (pc.c1[1] - pc.c0[1])), J2C.round(255 * pc.c0[2] + dValue * 255 * (pc.c1[2] - pc.c0[2])), J2C.round(255 * pc.c0[3] + dValue * 255 * (pc.c1[3] - pc.c0[3])), q);
				q.linkedObject = null;


			} else if (pc.outputCount == 3) {

				int r = J2C.round(255 * pc.c0[0] + dValue * 255 * (pc.c1[0] - pc.c0[0]));
				int g = J2C.round(255 * pc.c0[1] + dValue * 255 * (pc.c1[1] - pc.c0[1]));
				int b = J2C.round(255 * pc.c0[2] + dValue * 255 * (pc.c1[2] - pc.c0[2]));

				q.red = r;
				q.green = g;
				q.blue = b;
				q.linkedObject = null;

			} 

		return res;
	}

	static final int setBlackColor(double d1, PDF_COLORSPACE pc, GraphicsState q) {
		int res = 0;

		q.red = 0;
		q.green = 0;
		q.blue = 0;
		q.linkedObject = null;

		return res;

	}

	static final int mapFunctionColor(double[] decoded, int numData, PDF_COLORSPACE pc, GraphicsState q) {
		int res = 0;

		PdfFunction pf = pc.function;
		pf.execute(decoded, numData);

		if (pc.outputCount == 3) {

			PdfFunction.PSDouble pd1 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd2 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd3 = (PdfFunction.PSDouble) pf.pop();

			double r = 255 * pd3.getValue();
			double g = 255 * pd2.getValue();
			double b = 255 * pd1.getValue();

			q.red = r;
			q.green = g;
			q.blue = b;

			J2C.pdfFree(pd3);
			J2C.pdfFree(pd2);
			J2C.pdfFree(pd1);

		} else if (pc.outputCount == 4) {

			PdfFunction.PSDouble pd1 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd2 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd3 = (PdfFunction.PSDouble) pf.pop();
			PdfFunction.PSDouble pd4 = (PdfFunction.PSDouble) pf.pop();

			double k = pd1.getValue();
			double y = 255 * pd4.getValue() + k * 255;
			y = (y < 255) ? y : 255;

			double m = 255 * pd3.getValue() + k * 255;
			m = (m < 255) ? m : 255;

			double c = 255 * pd2.getValue() + k * 255;
			c = (c < 255) ? c : 255;

			y = (255 - y);
			m = (255 - m);
			c = (255 - c);

			q.red = y;
			q.green = m;
			q.blue = c;

			J2C.pdfFree(pd4);
			J2C.pdfFree(pd3);
			J2C.pdfFree(pd2);
			J2C.pdfFree(pd1);

		}

		q.linkedObject = null;

		return res;
	}

	static final int mapColorByType(double[] dData, int numData, PDF_COLORSPACE pc, GraphicsState q) throws IOException {

		int res = 0;

		switch (pc.functionType) {
			case 0:
				res = mapSampledColor(dData, pc, q);
				break;
			case 1:
				break;
			case 2:
				res = mapExponentialColor(dData[0], pc, q);
				break;
			case 3:
				res = setBlackColor(dData[0], pc, q);
				break;
			case 4:
				res = mapFunctionColor(dData, numData, pc, q);
				break;
		}


		return res;
	}

	static final int mapColorFromBytes(byte[] pBytes, int off, int endPos, PDF_COLORSPACE pc, GraphicsState q) throws IOException {
		int res = 0;
		int numColors = 16;


		double[] rgb = J2C.newDoubleArray(numColors);
		numColors = parseDoubleArray(pBytes, endPos, off, rgb, numColors, 0);

		mapColorByType(rgb, numColors, pc, q);
		J2C.pdfFree(rgb);

		return res;
	}

	static final int readExtendedColor(byte[] pBytes, int off, int endPos, GraphicsState q) {

		int res = 0;
		int numValues = 6;
		double[] values = J2C.newDoubleArray(numValues);
		if (values != null) {
			res = parseDoubleArrayChecked(pBytes, endPos, off, values, numValues, 0);
			if (res >= 0) {
				q.red = values[0];
				q.green = values[1];
				q.blue = values[2];
				q.fourthValue = values[3];
				q.fifthValue = values[4];
				q.sixthValue = values[5];
			}
			J2C.pdfFree(values);
		} else {
			res = -14;
		}

		return res;
	}

	static final int paethPredictor(int left, int up, int left_up)
		{
			
			int p,p1,p2,p3;
			
			left = left & 0xFF;
			up = up & 0xFF;
			left_up = left_up & 0xFF;
			
			p = left + up - left_up;
			if (p >= left) {
				p1 = p - left;
			} else {
				p1 = left - p;
			}
			
			if (p >= up) {
				p2 = p - up;
			} else {
				p2 = up - p;
			}
			
			if (p >= left_up) {
				p3 = p - left_up;
			} else {
				p3 = left_up - p;
			}
			
			if ((p1 <= p2) && (p1 <= p3)) {
				return left;
			} else if (p2 <= p3) {
				return up;
			} else {
				return left_up;
			}
		}

		// undoes the per-row PNG filters (sub, up, average, paeth) of index into data
		static int unpredictRows(ImageData2 inStream, byte[] data, int offset, byte[] index, int indexOffset) {
			int
			t1,
			low,
			mask,
			bitmask,
			bpp,
			prevPix;

			int row,
			column,
			rowIndex,
			indIndex = 0,
			srcIndex,
			byteOffset,
			columns,
			rows;

			byte[] prevRow;

			byte[] ucbTemp;

			if (inStream.bitsPerPixel == 24) {
				bpp = 3;
			} else if (inStream.bitsPerPixel == 32) {
				bpp = 4;
			} else {
				bpp = 1;
			}

			if (inStream.bitsPerComponent == 16 || (inStream.bitsPerComponent == 4 && inStream.bitsPerPixel != 4)) {


				columns = ((inStream.width * inStream.bitsPerComponent) + 7) / 8;
				rowIndex = offset + indexOffset * inStream.height;

				if (inStream.bitsPerPixel >= 24) {
					bpp = inStream.bitsPerComponent / 8;
					rows = (inStream.height * inStream.bitsPerComponent) / 8;
					indexOffset = columns;
				} else {
					bpp = 1;
					rows = (inStream.height * 8) / inStream.bitsPerComponent;
					indexOffset = columns;
					while ((indexOffset & 3) != 0) {
						indexOffset++;
					}
				}


			} else if (inStream.bitsPerComponent == 0 && inStream.bitsPerPixel == 1) {
				inStream.bitsPerComponent = 8;
				columns = inStream.width;
				rows = inStream.height;
				rowIndex = 48;

			} else {
				columns = ((inStream.width * inStream.bitsPerPixel) + 7) / 8;
				rows = inStream.height;
				rowIndex = offset + indexOffset * (rows - 1);
			}

			// one more byte per row for the filter type
			columns++;

			if (columns < 1) {
				return -1;
			}

			if ((prevRow = J2C.newByteArray(columns + 20)) == null) {
				return -1;
			}

			for (row = 0; row < rows; row++) {

				if (indIndex < 0 || columns > index.length - indIndex || rowIndex < 0 || rowIndex > data.length - columns) {
					J2C.pdfFree(prevRow);
					return -1;
				}

				if (index[indIndex] == 1) { // Subtract

					srcIndex = indIndex + 1;
					for (column = 0; column < (columns - 1); column++) {
						if (column < bpp) {
							data[(column) + rowIndex] = index[srcIndex];
						} else {
							t1 = ((index[srcIndex]) & 0xff) + ((data[(column - bpp) + rowIndex]) & 0xff);
							data[(column) + rowIndex] = (byte) t1;
						}
						srcIndex++;
					}

				} else if (index[indIndex] == 2) { //Up


					srcIndex = indIndex + 1;
					for (column = 0; column < (columns - 1); column++) {

						t1 = ((index[srcIndex]) & 0xff) + ((prevRow[column]) & 0xff);
						data[(column) + rowIndex] = (byte) t1;
						srcIndex++;
					}
				} else if (index[indIndex] == 3) { //Average

					srcIndex = indIndex + 1;

					column = 0;
					for (; column < bpp; column++) {
						t1 = ((index[srcIndex]) & 0xff) + (((prevRow[column]) & 0xff) / 2);
						data[(column) + rowIndex] = (byte) t1;
						srcIndex++;
					}
					for (; column < (columns - 1); column++) {
						low = (((data[(column - bpp) + rowIndex]) & 0xff) + ((prevRow[column]) & 0xff)) / 2;
						data[(column) + rowIndex] = (byte) (((index[srcIndex]) & 0xff) + low);
						srcIndex++;
					}

				} else if (index[indIndex] == 4) { //Paeth

					srcIndex = indIndex + 1;


					column = 0;
					for (; column < (columns - 1); column++) {

						if (column < bpp) {
							data[(column) + rowIndex] = (byte) (index[srcIndex] + paethPredictor(0, prevRow[column], 0));
						} else {
							data[(column) + rowIndex] = (byte) (index[srcIndex] + paethPredictor(data[((column - bpp) + rowIndex)], prevRow[column], prevRow[column - bpp]));
						}
						srcIndex++;


					}
				} else {

					J2C.arraycopy(index, indIndex + 1, data, rowIndex, columns - 1);
				}

				J2C.arraycopy(data, rowIndex, prevRow, 0, columns);

				indIndex += columns;

				if (inStream.bitsPerComponent == 8 && inStream.bitsPerPixel == 1) {
					row = row + 7;
					rowIndex += columns - 1;
				} else {
					rowIndex -= indexOffset;
				}
			}

			if (inStream.bitsPerPixel == 24) {
				int loop, innerLoop;

				rowIndex += indexOffset;

				for (loop = 0; loop < rows; loop++) {
					for (innerLoop = rowIndex; innerLoop < rowIndex + (columns - 1); innerLoop += 3) {
						byte t = data[innerLoop];
						data[innerLoop] = data[innerLoop + 2];
						data[innerLoop + 2] = (byte) t;
					}
					rowIndex += indexOffset;
				}

			}

			J2C.pdfFree(prevRow);

			if ((inStream.bitsPerComponent == 8) && (inStream.bitsPerPixel == 1)) {

				if (inStream.width < 0 || inStream.height < 0 || indexOffset < (inStream.width + 7) / 8
						|| 48 + (long) indexOffset * inStream.height > data.length) {
					return -1;
				}

				rowIndex = 48 + (indexOffset * (rows - 1));

				ucbTemp = J2C.newByteArray((indexOffset * inStream.height) + 20);
				if (ucbTemp == null) {
					return -1;
				}

				for (column = 0; column < indexOffset * inStream.height; column++) {
					ucbTemp[column] = data[column + 48];
					data[column + 48] = 0;
				}

				mask = 128;
				indIndex = 0;
				for (row = 0; row < rows; row++) {

					bitmask = 128;
					byteOffset = 0;

					for (column = 0; column < inStream.width; column++) {

						prevPix = (mask & ucbTemp[indIndex]);

						if (prevPix != 0) {
							data[rowIndex + byteOffset] ^= bitmask;
						}

						mask >>= 1;
						bitmask >>= 1;

						if (mask == 0) {
							indIndex++;
							mask = 128;
						}

						if (bitmask == 0) {
							byteOffset++;
							bitmask = 128;
						}
					}

					if (mask != 128) {
						mask = 128;
						indIndex++;
					}

					rowIndex -= indexOffset;
				}
			}

			return 0;

		}


	// drops the leading byte of each row and adds the previous row's bytes to each following row
	static byte[] undoHorizontalDiff(byte[] img_index, int indexOffset, int[] len, int predictor, int colours) {
		

		byte[] retVal;
		int imgRow = indexOffset;
		int rowWidth = len[0] / (colours + 1);
		retVal = new byte[len[0] - (len[0] / (colours + 1))];
		len[0] = retVal.length;
		int predictIter = 0;
		int i = 0;
		int k;
		while (i < rowWidth) {
			imgRow++;
			k = 0;
			while (k < colours) {
				if (i > 0) {
					img_index[imgRow] = (byte) (img_index[imgRow] + img_index[imgRow - (colours + 1)] & 'ÿ');
				}
				retVal[(predictIter)] = img_index[imgRow];
				k++;
				imgRow++;
				predictIter++;
			}
			i++;
		}

		return retVal;
	}



}
