package Snow;
import java.io.IOException;

public class PDFCommon {

	static byte[] arialUnicodeName = { 65, 114, 105, 97, 108, 32,
			85, 110, 105, 99, 111, 100, 101, 32, 77, 83, 0 };
	static byte[] mingLiuName = { 77, 105, 110, 103, 76, 105, 85 };
	static byte[] simsunName = { 83, 105, 109, 115, 117, 110 };
	static byte[] msGothicName = { 77, 83, 95, 71, 111, 116, 104, 105,
			99 };
	static byte[] fontNameBytes6 = { 83, 111, 114, 97, 112, 108 };
	static byte[] sb2Name = { 83, 66, 50, 0 };

	static int objectCount = 0;

	static final ChainNode buildTextFieldAppearance(PdfDocument xfdoc, byte[] formDataPtr,
			int formDataLength, double[] pStRect) throws IOException {
		ChainNode pStrContentTCurrent = pdfparse.newPdfStreamContents();
		pdfparse.resetStreamContents(pStrContentTCurrent);
		PDF_KEY valKey = pdfparse.newPdfKey();

		pStrContentTCurrent.length = 1024;
		pStrContentTCurrent.data = J2C.newByteArray(pStrContentTCurrent.length);
		int nValueLength = 0;
		String fontName = null;

		PDF_KEY daKey = pdfparse.newPdfKey();
		if (parseObjectTokenDefault(xfdoc, formDataPtr, formDataLength, null, "/DA",
				daKey, true, 0) != 0) {
			J2C.pdfFree(daKey);
			daKey = null;
			// no /DA entry: find font from the document's font list
			int cnt = 0;
			while (xfdoc.fontEntries[cnt] != null) {
				FontEntry font = xfdoc.fontEntries[cnt];
				if (font.reference != null) {
					cnt++;
					continue;
				}
				if (font.type == BufferFactory.FORM_FONT_TYPE) {
					fontName = J2C.newStringCount(font.name, 0,
							J2C.cstringLength(font.name));
					break;
				}
				cnt++;
			}
		}
		if (daKey == null && fontName == null) {
			pStrContentTCurrent.length = nValueLength;
			return pStrContentTCurrent;
		}

		int n = parseObjectTokenDefault(xfdoc, formDataPtr, formDataLength,
				null, "/V", valKey, true, 0);
		if (n < 0) {
			n = parseObjectTokenDefault(xfdoc, formDataPtr, formDataLength,
					null, "/Parent", valKey, true, 0);
			if (n == 0) {
				byte[] parentPtr = valKey.key;
				int parentLength = valKey.revision;
				valKey.key = null;
				n = parseObjectTokenDefault(xfdoc, parentPtr,
						parentLength, null, "/V", valKey, true, 0);
				if (n == 0 && valKey.keyLength != 2)
					n = parseObjectTokenDefault(xfdoc, parentPtr,
							parentLength, null, "/V", valKey, true, 1);
			}
		}
		if (n < 0)
			n = parseObjectTokenDefault(xfdoc, formDataPtr,
					formDataLength, null, "/Contents", valKey, true, 0);
		if (n >= 0) {
			double fontSize = 10.0;

			int variableLength = (valKey.revision > 0 ? valKey.revision : 0)
					+ (daKey != null ? (daKey.revision > 0 ? daKey.revision : 0)
							: fontName.length());
			if (pStrContentTCurrent.length < 1024 + variableLength) {
				pStrContentTCurrent.length = 1024 + variableLength;
				pStrContentTCurrent.data = J2C.newByteArray(pStrContentTCurrent.length);
			}

			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " Q Q Q Q Q ", 0);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " q ", 0);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " BT ", 0);

			if (daKey != null) {
				String val = J2C.newStringCount(daKey.key, 0, daKey.revision);

				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, val, 0);

				// the token before "Tf" is the font size
				int i = skipToken(daKey.key, daKey.revision, 0);
				int k = skipToken(daKey.key, daKey.revision, i);
				while (k != -1 && k < daKey.revision) {
					if (k + 1 < daKey.revision && daKey.key[k] == 'T' && daKey.key[k + 1] == 'f') {
						fontSize = parseInteger(daKey.key,
								daKey.revision, i);
						break;
					}
					i = k;
					k = skipToken(daKey.key, daKey.revision, i);
				}
			} else {
				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, fontName, 0);
				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " ", 0);
				nValueLength += J2C.printDouble(pStrContentTCurrent.data, nValueLength, (int) fontSize);
				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " Tf  ", 0);
				nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " 0 g ", 0);
			}

			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, "1 0 0 1 ", 0);
			nValueLength += J2C.printDouble(pStrContentTCurrent.data, nValueLength, pStRect[0]);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " ", 0);
			double daCurrent = pStRect[3] > pStRect[1] ? pStRect[3]
					: pStRect[1];
			nValueLength += J2C.printDouble(pStrContentTCurrent.data, nValueLength, daCurrent - fontSize);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " cm", 0);

			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " (", 0);

			J2C.arraycopy(valKey.key, 0, pStrContentTCurrent.data, nValueLength,
					valKey.revision);
			nValueLength += valKey.revision;
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, ") Tj ", 0);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " ET ", 0);
			nValueLength += J2C.printString(pStrContentTCurrent.data, nValueLength, " Q ", 0);
		}
		pStrContentTCurrent.length = nValueLength;
		return pStrContentTCurrent;
	}

	static final ChainNode buildFormXObjectContents(PdfDocument xfdoc, LinkedIndex xref,
			int formObjectId, ChainNode pContentsOld, double[] rccontainer,
			int rotateDegree)
			throws IOException {
		double dx;
		double dy;
		double bbox_dy;
		double bbox_dx;
		int i;

		PDF_KEY key = pdfparse.newPdfKey();
		ChainNode pFormXobjectContents = pdfparse.newPdfStreamContents();

		pdfparse.resetStreamContents(pFormXobjectContents);
		pFormXobjectContents.data = J2C.newByteArray(512);
		pFormXobjectContents.length = 0;
		pFormXobjectContents.length += J2C.printString(pFormXobjectContents.data,
				pFormXobjectContents.length, "q ", 0);

		bbox_dx = rccontainer[2] - rccontainer[0];
		bbox_dy = rccontainer[3] - rccontainer[1];
		J2C.newDoubleArray(6);

		double[] matrix;
		double width, height;
		if (null == pContentsOld) {
			if (pdfGetKeyValId(xfdoc, xref, formObjectId, "/BBox", key) < 0) {
				pdfFreePdfKey(key);
				return null;
			}
			double[] bboxStatic = pdfGetRect(key.key, key.revision);
			matrix = J2C.newDoubleArray(6);
			if (pdfGetKeyValId(xfdoc, xref, formObjectId, "/Matrix", key) < 0) {
				matrix[0] = 1.;
				matrix[1] = 0.;
				matrix[2] = 0.;
				matrix[3] = 1.;
				matrix[4] = 0.;
				matrix[5] = 0.;
			} else {
				parseDoubleArrayChecked(key.key, key.revision, 1, matrix, 6, 0);
			}

			if (matrix[1] != 0 && matrix[2] != 0) {
				// rotated matrix: bbox width and height swap places
				width = bboxStatic[3] - bboxStatic[1];
				height = bboxStatic[2] - bboxStatic[0];
				dx = -matrix[4];
				dy = -matrix[5];
			} else {
				dx = bboxStatic[0];
				dy = bboxStatic[1];
				width = bboxStatic[2] - dx;
				height = bboxStatic[3] - dy;
			}

			J2C.pdfFree(bboxStatic);
		} else {
			matrix = J2C.newDoubleArray(6);
			matrix[0] = 1.0;
			matrix[1] = 0.0;
			matrix[2] = 0.0;
			matrix[3] = 1.0;
			matrix[4] = 0.0;
			matrix[5] = 0.0;
			width = bbox_dx;
			height = bbox_dy;
			dx = 0.0;
			dy = 0.0;
		}

		double[] matrixPtr = J2C.newDoubleArray(6);
		matrixPtr[3] = 1.0;
		matrixPtr[0] = 1.0;

		bbox_dx = bbox_dx / width;
		bbox_dy = bbox_dy / height;
		matrixPtr[0] = matrix[0] * bbox_dx;
		matrixPtr[1] = matrix[1] * bbox_dy;
		matrixPtr[2] = matrix[2] * bbox_dx;
		matrixPtr[3] = matrix[3] * bbox_dy;
		matrixPtr[4] = rccontainer[0] - dx;
		matrixPtr[5] = rccontainer[1] - dy;

		for (i = 0; i < 6; i++) {

			pFormXobjectContents.length += J2C.printDouble(
					pFormXobjectContents.data, pFormXobjectContents.length, matrixPtr[i]);
			pFormXobjectContents.length += J2C.printString(
					pFormXobjectContents.data, pFormXobjectContents.length, " ", 0);
		}
		pFormXobjectContents.length += J2C.printString(
				pFormXobjectContents.data, pFormXobjectContents.length, " cm ", 0);

		J2C.pdfFree(matrix);
		J2C.pdfFree(matrixPtr);
		ChainNode pContents2;

		if (null == pContentsOld) {
			pContents2 = pFormXobjectContents.next = pdfparse.newPdfStreamContents();
			pdfparse.resetStreamContents(pContents2);

			loadStreamContent(xfdoc, xref, pContents2, formObjectId);
			i = pContents2.length - 1;

			// drop trailing control characters
			if (i > 0) {
				while ((pContents2.data[i] < 32) && i > 0) {
					pContents2.length--;
					i--;
				}
			}
		} else {
			pContents2 = pContentsOld;
			pFormXobjectContents.next = pContents2;
		}

		ChainNode pStrContentTCurrent = pContents2.next = pdfparse.newPdfStreamContents();
		pdfparse.resetStreamContents(pStrContentTCurrent);

		pStrContentTCurrent.data = J2C.newByteArray(4);
		pStrContentTCurrent.length = 0;

		pStrContentTCurrent.length += J2C.printString(pStrContentTCurrent.data,
				pStrContentTCurrent.length, " Q ", 0);

		pdfFreePdfKey(key);

		return pFormXobjectContents;
	}

	// get annotation appearance definition index
	static int getNormalStateIndex(PdfDocument xfdoc, byte[] p, int l)
			throws IOException {
		int n = 0;
		PDF_KEY key = pdfparse.newPdfKey();

		parseObjectTokenDefault(xfdoc, p, l, null, "/N", key, false, 0);
		if (5 == key.keyLength) {
			byte[] dict = key.key;
			int dictLength = key.revision;
			int start = skipWhitespace(dict, dictLength, 2);
			int nameLength = skipToDelimiter(dict, dictLength, start + 1) - start;
			if (nameLength < 2) {
				pdfFreePdfKey(key);
				return -1;
			}
			parseObjectTokenDefault(xfdoc, dict, dictLength, null,
					J2C.newStringCount(dict, start, nameLength), key, false, 0);
		}
		if (key.keyLength == 9)
			n = parseInteger(key.key, key.revision, 0);

		pdfFreePdfKey(key);
		return n;
	}

	static int resolveIntByKeys(PdfDocument xfdoc, byte[] p, int l,
			String key1, String key2)
			throws IOException {
		int n = 0;
		PDF_KEY key = pdfparse.newPdfKey();

		parseObjectTokenDefault(xfdoc, p, l, null, key1, key, false, 0);
		if (5 == key.keyLength) {
			byte[] dict = key.key;
			key.key = null;

			parseObjectTokenDefault(xfdoc, dict, key.revision, null, key2, key, false, 0);
			J2C.pdfFree(dict);
		}
		if (key.keyLength == 9) {
			n = parseInteger(key.key, key.revision, 0);
			if (key2 != null) {
				PdfObject annot = PdfXrefSection.pdfGetOffset(xfdoc, n);
				PDF_KEY subKey = pdfparse.newPdfKey();
				PDF_KEY key2Obj = pdfparse.newPdfKey();
				parseObjectTokenDefault(xfdoc, p, l, null, key1, subKey, true, 0);

				if (parseObjectTokenDefault(xfdoc, subKey.key, subKey.revision,
						annot, key2, key2Obj, false, 0) >= 0 && key2Obj.keyLength == 9)
					n = parseInteger(key2Obj.key, key2Obj.revision, 0);
				annot.release();
				pdfFreePdfKey(key2Obj);
				pdfFreePdfKey(subKey);
			}
		}
		pdfFreePdfKey(key);
		return n;
	}

	static boolean containsInt(int[] arr, int count, int value) {
		for (int i = 0; i < count; i++)
			if (arr[i] == value)
				return true;
		return false;
	}

	static int lookupAppearanceRef(PdfDocument xfdoc, byte[] annotContent,
			int annotContentLength, String apKey, String apName)
			throws IOException {
		int n = 0;
		if (apKey == null && apName == null)
			return getNormalStateIndex(xfdoc, annotContent, annotContentLength); // get /N for appearance dictionaries
		if (apName != null)
			return resolveIntByKeys(xfdoc, annotContent, annotContentLength, "/N", apName);
		n = resolveIntByKeys(xfdoc, annotContent, annotContentLength, "/N", apKey);
		if (n == 0)
			n = resolveIntByKeys(xfdoc, annotContent, annotContentLength, "/D", apKey);
		if (n == 0)
			n = resolveIntByKeys(xfdoc, annotContent, annotContentLength, "/R", apKey);
		return n;
	}

	static void processAnnotation(PdfDocument xfdoc, LinkedIndex xref,
			PdfObject resDict, int id, boolean idViewSimple,
			byte[] ft_field_value)
			throws IOException {
		double[] pStRect = null;
		ChainNode pAnnotationContent = null;
		boolean needCreate = false;

		if (id < 0)
			return;

		PDF_KEY key = pdfparse.newPdfKey();
		loadKeyValue(xfdoc, xref, id, key);
		byte[] pValObject = key.key;
		key.key = null;
		int l = key.revision;

		// check if annotation is for the current page
		if (idViewSimple) {
			int page = readDictValue(xfdoc, pValObject, l, null, "/P", key, false);
			if (page >= 0 && page != xfdoc.pageObjectId) {
				J2C.pdfFree(pValObject);
				pValObject = null;
				pdfFreePdfKey(key);
				return;
			}
		}

		boolean knownSubtype = false;

		if (ft_field_value == null) {
			key.key = null;
			if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/FT", key, true, 0) >= 0) {
				ft_field_value = key.key;
				key.key = null;
				key.revision = 0;
			}
		}
		key.key = null;
		if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/Subtype", key, true, 0) >= 0) {
			if (!compareNameBytes(key.key, 0, -1, "/FreeText") || !compareNameBytes(key.key, 0, -1, "/Stamp")
					|| !compareNameBytes(key.key, 0, -1, "/Widget") || !compareNameBytes(key.key, 0, -1, "/Ink")
					|| !compareNameBytes(key.key, 0, -1, "/StrikeOut") || !compareNameBytes(key.key, 0, -1, "/Line")) {
				knownSubtype = true;
				if (!compareNameBytes(key.key, 0, -1, "/FreeText"))
					needCreate = true;
			}
			pdfClearPdfKey(key);
		}

		if (!idViewSimple && !knownSubtype) {
			J2C.pdfFree(pValObject);
			pValObject = null;
			pdfFreePdfKey(key);
			return;
		}

		key.key = null;
		if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/Kids", key, true, 0) >= 0) {
			if (4 != key.keyLength) {
				J2C.pdfFree(pValObject);
				pValObject = null;
				pdfFreePdfKey(key);
				return;
			}
			byte[] kids = key.key;
			key.key = null;
			int kidsLength = key.revision;

			int n_kids = countIndirectRefs(kids, kidsLength);
			for (int i = 0; i < n_kids; i++)
				processAnnotation(xfdoc, xref, resDict, findRefInArray(kids, kidsLength, i + 1),
						idViewSimple, ft_field_value);

			J2C.pdfFree(kids);
			kids = null;
			J2C.pdfFree(pValObject);
			pValObject = null;
			pdfFreePdfKey(key);
			return;
		}

		if (!containsInt(xfdoc.annotIds, xfdoc.annotCount, id)) {
			J2C.pdfFree(pValObject);
			pValObject = null;
			pdfFreePdfKey(key);
			return;
		}

		String apName = null;
		String apKey = null;

		key.key = null;
		if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/AS", key, true, 0) >= 0) {
			apKey = J2C.newStringFromBytes(key.key, 0);
			pdfClearPdfKey(key);
		}

		// annotation flag bit 2: hidden
		if ((readDictValue(xfdoc, pValObject, l, null, "/F", key, true) & 0x02) != 0) {
			return;
		}

		int rotateDegree = readDictValue(xfdoc, pValObject, l, null, "/Rotate", key, true);

		parseObjectTokenDefault(xfdoc, pValObject, l, null, "/Rect", key, true, 0);
		if (4 == key.keyLength)
			pStRect = pdfGetRect(key.key, key.revision);
		pdfClearPdfKey(key);

		if (pStRect == null) {
			J2C.pdfFree(apName);
			apName = null;

			if (apKey != null) {
				J2C.pdfFree(apKey);
				apKey = null;
			}
			J2C.pdfFree(pValObject);
			pValObject = null;
			pdfFreePdfKey(key);

			return;
		}

		byte[] nstd = null;
		int nstdLength;
		if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/AP", key, true, 0) == 0
				&& key.revision > 4) {
			nstd = key.key;
			key.key = null;
			nstdLength = key.revision;

			PDF_KEY valObject2 = pdfparse.newPdfKey();
			if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/V", valObject2, true, 0) < 0) {
				PDF_KEY valObject3 = pdfparse.newPdfKey();
				if (parseObjectTokenDefault(xfdoc, pValObject, l, null, "/Parent", valObject3, true, 0) == 0) {
					key.key = null;
					parseObjectTokenDefault(xfdoc, valObject3.key, valObject3.revision, null, "/V",
							valObject2, true, 0);
				}
			}
			if (valObject2.revision > 0)
				apName = J2C.newStringCount(valObject2.key, 0, valObject2.revision);
		} else {
			xfdoc.needAppearances = true;
			if (ft_field_value == null) {

				if (!needCreate) {
					J2C.pdfFree(nstd);
					nstd = null;
					J2C.pdfFree(pValObject);
					pValObject = null;
					pdfFreePdfKey(key);
					return;
				}

				pAnnotationContent = buildTextFieldAppearance(xfdoc, pValObject, l, pStRect);
			} else {

				PDF_KEY valKey2 = pdfparse.newPdfKey();
				valKey2.revision = 1024;
				valKey2.key = J2C.newByteArray(valKey2.revision);

				// text field
				if (ft_field_value[0] == '/' && ft_field_value[1] == 'T'
						&& ft_field_value[2] == 'x') {
					pAnnotationContent = buildTextFieldAppearance(xfdoc, pValObject, l, pStRect);
				}

				if (pAnnotationContent == null) {
					key.revision = 1024;
					key.key = J2C.newByteArray(key.revision);

				}
			}
			nstd = key.key;
			key.key = null;
			nstdLength = key.revision;
		}

		int apIndex = 0;

		if (nstd != null) {
			if (!idViewSimple && !xfdoc.needAppearances)
				apIndex = lookupAppearanceRef(xfdoc, nstd, nstdLength, apName, apKey);
			else
				apIndex = resolveIntByKeys(xfdoc, nstd, nstdLength, "/N", apKey);
			J2C.pdfFree(apKey);
			apKey = null;
			J2C.pdfFree(apName);
			apName = null;
		}

		if (apIndex == 0 && pAnnotationContent == null) {
			return;
		}

		PdfObject rdict = null;
		PdfObject refObj = null;

		if (nstd != null) {
			PdfObject apObject = PdfXrefSection.pdfGetOffset(xfdoc, apIndex);
			rdict = getInheritedAttribute(apObject, xfdoc, xfdoc.inheritanceChain,
					"/Resources");
			apObject.release();

			refObj = (rdict != null) ? rdict : resDict;
		}

		J2C.pdfFree(pValObject);
		pValObject = null;
		ChainNode pContents2 = buildFormXObjectContents(xfdoc, xref, apIndex,
				pAnnotationContent, pStRect, rotateDegree);
		J2C.pdfFree(pStRect);
		pStRect = null;

		do {
			if (pContents2 == null || pContents2.data == null)
				break;

			int[] j = J2C.newIntArray(1);
			byte[] cp = concatStreamBytes(pContents2, j);
			if (cp != null) {
				xfdoc.drawState = parseContentStream(apIndex, cp, j[0], xfdoc, xref, refObj,
						xfdoc.drawTarget, xfdoc.drawState, null);
			}

			if (rdict != null)
				rdict.release();

			J2C.pdfFree(cp);
			cp = null;
			J2C.pdfFree(j);
			j = null;
			pdfparse.freeStreamContents(pContents2);
			pContents2 = null;
		} while (false);

		J2C.pdfFree(nstd);
		nstd = null;
		J2C.pdfFree(pValObject);
		pdfFreePdfKey(key);
		key = null;
	}

	static int[] readIndirectRefs(PdfDocument xfdoc, LinkedIndex xref,
			byte[] p, int l, int[] countOut) {
		countOut[0] = countIndirectRefs(p, l);
		int[] result = J2C.newIntArray(countOut[0]);
		for (int i = 0; i < countOut[0]; i++)
			result[i] = findRefInArray(p, l, i + 1);
		return result;
	}

	/*
	 * AcroForms
	 */
	static final int processAcroForm(PdfDocument xfdoc, LinkedIndex xref)
			throws IOException {
		int err = 0;
		PDF_KEY key = pdfparse.newPdfKey();
		int l;
		PdfObject resDict;
		int n2;
		PdfObject rdict = null;

		err = parseObjectTokenDefault(xfdoc, null, 0, xfdoc.catalog, "/AcroForm", key, true, 0);

		if (key.keyLength != 5) {
			pdfFreePdfKey(key);
			return (err == -13) ? 0 : err;
		}
		rdict = new PdfObject(key.rc4State);
		pdfClearPdfKey(key);

		parseObjectTokenDefault(xfdoc, null, 0, rdict, "/Fields", key, true, 0);

		if (4 != key.keyLength) {
			rdict.release();
			pdfFreePdfKey(key);
			return -13; // form fields are mandatory
		}

		byte[] p = key.key;
		l = key.revision;
		key.key = null;

		int[] countResult = J2C.newIntArray(1);
		xfdoc.fieldIds = readIndirectRefs(xfdoc, xref, p, l, countResult);
		xfdoc.fieldCount = countResult[0];
		J2C.pdfFree(countResult);
		countResult = null;

		err = parseObjectTokenDefault(xfdoc, null, 0, rdict, "/DR", key, true, 0);
		rdict.release();

		if (key.keyLength != 5) {
			pdfFreePdfKey(key);
			return -13;
		}

		resDict = new PdfObject(key.rc4State);
		pdfClearPdfKey(key);

		for (n2 = 0; n2 < xfdoc.fieldCount; n2++)
			processAnnotation(xfdoc, xref, resDict, xfdoc.fieldIds[n2], true, null);

		resDict.release();

		J2C.pdfFree(p);
		p = null;
		pdfFreePdfKey(key);
		key = null;
		return err;
	}

	static final int processAnnots(PdfDocument xfdoc, LinkedIndex xref)
			throws IOException {
		int err = 0;
		PDF_KEY key = pdfparse.newPdfKey();

		err = parseObjectTokenDefault(xfdoc, null, 0, xfdoc.pageDict, "/Annots", key, true, 0);
		if (4 != key.keyLength) {
			pdfFreePdfKey(key);
			return -13;
		}

		byte[] pValObject = key.key;
		int l = key.revision;
		key.key = null;

		int[] rcArr = J2C.newIntArray(1);
		xfdoc.annotIds = readIndirectRefs(xfdoc, xref, pValObject, l, rcArr);
		xfdoc.annotCount = rcArr[0];
		J2C.pdfFree(rcArr);
		rcArr = null;

		J2C.pdfFree(pValObject);
		pValObject = null;
		pdfFreePdfKey(key);
		key = null;
		return err;
	}

	static final int processPageContents(PdfDocument xfdoc,
			LinkedIndex xref, ChainNode pStrContent)
			throws IOException {
		PdfObject dict;
		ChainNode pPageContents = pStrContent;
		int err;
		PDF_KEY key = pdfparse.newPdfKey();

		pdfparse.resetStreamContents(pPageContents);
		err = parseObjectTokenDefault(xfdoc, null, 0, xfdoc.pageDict,
				"/Contents", key, true, 0);

		if (err >= 0 && key.keyLength == 5) {
			J2C.pdfFree(key.key);
			err = parseObjectTokenDefault(xfdoc, null, 0, xfdoc.pageDict,
					"/Contents", key, false, 0);
		}
		if (err < 0) {
			pdfFreePdfKey(key);
			return (err == -13) ? 0 : err;
		}

		if (key.keyLength == 9) { // refPtr, single content
			pPageContents.objectId = parseInteger(key.key, -1, 0);
			pdfClearPdfKey(key);
			if (pPageContents.objectId < 0) {
				pdfFreePdfKey(key);
				return -32;
			}
			dict = PdfXrefSection.pdfGetOffset(xfdoc, pPageContents.objectId);
			if (dict != null) {
				pPageContents.length = readLengthValue(xfdoc, dict, xref);
				if (pPageContents.length < 0) {
					// no stream length: read the raw object data instead
					key.keyLength = 4;
					key.key = J2C.newByteArray(2561);
					key.key[2560] = 0;
					pdfparse.img_seek_mem(xfdoc.memoryImage, dict.offset, 0);
					pdfparse.img_read_mem_ofs(xfdoc.memoryImage, key.key, 0, 2560);
				}
				dict.release();
			}
		}

		if (key.keyLength == 9) { // refPtr, single content
			loadStreamContent(xfdoc, xref, pPageContents, pPageContents.objectId);
		} else if (key.keyLength == 7) { // direct single content not supported
			return err;
		}

		else if (key.keyLength == 4) { // refArray
			int ncontents = countIndirectRefs(key.key, J2C
					.zeroTerminatedLength(key.key));
			for (int i = 1; i <= ncontents; i++) {
				pPageContents.objectId = findRefInArray(key.key, J2C
						.zeroTerminatedLength(key.key), i);
				if (pPageContents.objectId < 0)
					break;
				loadStreamContent(xfdoc, xref, pPageContents, pPageContents.objectId);
				if (pPageContents.data == null)
					break;
				if (i + 1 <= ncontents) {
					pPageContents.next = pdfparse.newPdfStreamContents();
					pPageContents = pPageContents.next;
					pdfparse.resetStreamContents(pPageContents);
				}
			}
		}

		else
			err = -41;

		pdfFreePdfKey(key);
		key = null;

		return err;
	}

}
