package Snow;
import java.io.IOException;
import java.util.Arrays;

public class PDFCommon {
    static byte[] arialUnicodeName = {65, 114, 105, 97, 108, 32, 85, 110, 105, 99, 111, 100, 101, 32, 77, 83, 0};
    static byte[] mingLiuName = {77, 105, 110, 103, 76, 105, 85};
    static byte[] simsunName = {83, 105, 109, 115, 117, 110};
    static byte[] fontNameBytes5 = {109, 115, 32, 109, 105, 110, 99, 104, 111};
    static byte[] fontNameBytes6 = {83, 111, 114, 97, 112, 108};
    static byte[] courierName = {67, 111, 117, 114, 105, 101, 114, 0};
    static byte[] sb1Name = {83, 66, 49, 0};
    static byte[] helveticaName = {72, 101, 108, 118, 101, 116, 105, 99, 97, 0};
    static int objectCount = 0;

    static int axialShading(PdfDocument doc, PDF_KEY coords, PDF_KEY obj, ShapeSegment gptr, PDF_KEY csptr) throws IOException {
        PDF_KEY v = pdfparse.newPdfKey();
        int n = 4;
        double[] coordx = J2C.newDoubleArray(n);
        if (coords.key != null) {
            parseDoubleArrayChecked(coords.key, coords.revision, 1, coordx, n, 0);
        }
        PDF_KEY bounds = pdfparse.newPdfKey();
        int n2 = 4;
        double[] boundsx = J2C.newDoubleArray(n2);
        parseObjectTokenDefault(doc, obj.key, obj.revision, null, "/Bounds", bounds, true, 0);
        if (bounds.key != null) {
            parseDoubleArrayChecked(bounds.key, bounds.revision, 1, boundsx, n2, 0);
        }
        PDF_KEY domainkey = pdfparse.newPdfKey();
        int n3 = 2;
        double[] domainx = J2C.newDoubleArray(n3);
        parseObjectTokenDefault(doc, obj.key, obj.revision, null, "/Domain", domainkey, true, 0);
        if (domainkey.key != null) {
            parseDoubleArrayChecked(domainkey.key, domainkey.revision, 1, domainx, n3, 0);
        }
        PDF_KEY encodekey = pdfparse.newPdfKey();
        int n4 = 2;
        double[] encodex = J2C.newDoubleArray(n4);
        int rc = parseObjectTokenDefault(doc, obj.key, obj.revision, null, "/Encode", encodekey, true, 0);
        if (encodekey.key != null) {
            rc = parseDoubleArrayChecked(encodekey.key, encodekey.revision, 1, encodex, n4, 0);
        }
        int functiontype = readDictValue(doc, obj.key, obj.revision, null, "/FunctionType", v, true);
        PDF_KEY obj2 = pdfparse.newPdfKey();
        PDF_KEY sdat2 = pdfparse.newPdfKey();
        int functionnumber = 0;
        int cptr = 0;
        int functionAdditionalType = 0;
        // number of colour components, taken from the colour space name
        if (matchesNameBytes(csptr.key, 0, -1, "/DeviceRGB") && matchesNameBytes(csptr.key, 0, -1, "/CalRGB") && matchesNameBytes(csptr.key, 0, -1, "/Lab")) {
            if (!matchesNameBytes(csptr.key, 0, -1, "/DeviceCMYK")) {
                cptr = 4;
            } else if (matchesNameBytes(csptr.key, 0, -1, "/DeviceGray") && matchesNameBytes(csptr.key, 0, -1, "/CalGray")
                    && matchesNameBytes(csptr.key, 0, -1, "/Separation")) {
                if (!matchesNameBytes(csptr.key, 0, -1, "/ICCBased")) {
                    cptr = 3;
                } else if (!matchesNameBytes(csptr.key, 0, -1, "/DeviceN")) {
                    cptr = 3;
                }
            } else {
                cptr = 1;
            }
        } else {
            cptr = 3;
        }
        if (functiontype == 3) {
            rc = parseObjectTokenDefault(doc, obj.key, obj.revision, null, "/Functions", obj2, true, 0);
            if (obj2.key != null) {
                functionnumber = parseInteger(obj2.key, obj2.revision, 1);
                loadKeyValue(doc, doc.xref, functionnumber, sdat2);
                functionAdditionalType = readDictValue(doc, sdat2.key, sdat2.revision, null, "/FunctionType", v, true);
            }
        } else {
            functionAdditionalType = readDictValue(doc, obj.key, obj.revision, null, "/FunctionType", v, true);
            pdfFreePdfKey(sdat2);
            sdat2 = obj;
        }
        shading:
        switch (functionAdditionalType) {
            case 0: {
                PdfObject tobj = null;
                int[] numcolors = J2C.newIntArray(1);
                int[] bitspersample = J2C.newIntArray(1);
                int[] size = J2C.newIntArray(1);
                if (obj.key[0] == 60) {
                    tobj = new PdfObject();
                    tobj.status = rc;
                }
                byte[] data = readStreamBytes(doc, functionnumber, tobj, numcolors, bitspersample);
                if (data == null) {
                    data = J2C.newByteArray(1024);
                    data[0] = -1;
                    data[1] = -1;
                    data[2] = -1;
                    data[3] = -1;
                }
                J2C.pdfFree(numcolors);
                J2C.pdfFree(bitspersample);
                rc = parseObjectTokenDefault(doc, sdat2.key, sdat2.revision, tobj, "/Size", v, true, 0);
                if (rc == 0) {
                    rc = parseIntArray(v.key, v.revision, 0, size, 1, 0);
                }
                readDictValue(doc, sdat2.key, sdat2.revision, null, "/BitsPerSample", v, true);
                v = pdfFreePdfKey(v);
                int st = size[0] / 2;
                switch (cptr) {
                    case 1:
                        gptr.type = 26;
                        gptr.x2 = (data[0] * 255) / 2;
                        break shading;
                    case 3:
                        gptr.type = 44;
                        gptr.x2 = (data[0] * 255) / 2;
                        gptr.y2 = (data[1] * 255) / 2;
                        gptr.x3 = (data[2] * 255) / 2;
                        break;
                    case 4:
                        break;
                    default:
                        break shading;
                }
                gptr.type = 44;
                setCmykColor(data[st], data[st + 1], data[st + 2], data[st + 3], gptr);
                break;
            }
            case 2: {
                int c1size = cptr;
                int c0size = cptr;
                double[] c0 = J2C.newDoubleArray(c0size);
                double[] c1 = J2C.newDoubleArray(c1size);
                PDF_KEY c1key = pdfparse.newPdfKey();
                PDF_KEY c0key = pdfparse.newPdfKey();
                int ncomp = readDictValue(doc, sdat2.key, sdat2.revision, null, "/N", v, true);
                if (ncomp == 1) {
                    parseObjectTokenDefault(doc, sdat2.key, sdat2.revision, null, "/C0", c0key, true, 0);
                    if (c0key.key != null) {
                        parseDoubleArrayChecked(c0key.key, c0key.revision, 1, c0, c0size, 0);
                    }
                    rc = parseObjectTokenDefault(doc, sdat2.key, sdat2.revision, null, "/C1", c1key, true, 0);
                    if (c1key.key != null) {
                        rc = parseDoubleArrayChecked(c1key.key, c1key.revision, 1, c1, c1size, 0);
                    }
                }
                if (cptr == 3) {
                    gptr.type = 44;
                    gptr.x2 = ((c0[0] + c1[0]) * 255.0d) / 2.0d;
                    gptr.y2 = ((c0[1] + c1[1]) * 255.0d) / 2.0d;
                    gptr.x3 = ((c0[2] + c1[2]) * 255.0d) / 2.0d;
                } else if (cptr == 1) {
                    gptr.type = 26;
                    gptr.x2 = ((c0[0] + c1[0]) * 255.0d) / 2.0d;
                } else if (rc == 0) {
                    setCmykColor(J2C.round(((c0[0] + c1[0]) * 255.0d) / 2.0d), J2C.round(((c0[1] + c1[1]) * 255.0d) / 2.0d), J2C.round(((c0[2] + c1[2]) * 255.0d) / 2.0d), J2C.round(((c0[3] + c1[3]) * 255.0d) / 2.0d), gptr);
                }
                J2C.pdfFree(c0);
                J2C.pdfFree(c1);
                J2C.pdfFree(c0key);
                J2C.pdfFree(c1key);
                break;
            }
            case 4: {
                PDF_COLORSPACE cptr1 = newDeviceCMYK();
                double[] devcolors = J2C.newDoubleArray(7);
                devcolors[0] = 0.5d;
                devcolors[1] = 0.5d;
                devcolors[2] = 0.5d;
                devcolors[3] = 0.5d;
                devcolors[4] = 0.5d;
                devcolors[5] = 0.5d;
                devcolors[6] = 0.5d;
                devcolors[7] = 0.5d;
                if (cptr < 8) {
                    rc = mapFunctionColor(devcolors, cptr, cptr1, gptr);
                }
                break;
            }
            default:
                break;
        }
        pdfFreePdfKey(v);
        pdfFreePdfKey(bounds);
        J2C.pdfFree(boundsx);
        pdfFreePdfKey(domainkey);
        J2C.pdfFree(domainx);
        pdfFreePdfKey(encodekey);
        pdfFreePdfKey(obj2);
        if (functiontype == 3) {
            pdfFreePdfKey(sdat2);
        }
        return rc;
    }

    static int shadingColor(PdfDocument doc, PdfObject pptr, ShapeSegment gptr) throws IOException {
        PDF_KEY objkey2 = pdfparse.newPdfKey();
        int rc = parseObjectTokenDefault(doc, null, 0, pptr, "/Shading", objkey2, true, 0);
        if (rc < 0) {
            pdfFreePdfKey(objkey2);
            return -1;
        }
        PDF_KEY objkey4 = pdfparse.newPdfKey();
        int rc2 = parseObjectTokenDefault(doc, objkey2.key, objkey2.revision, null, "/Function", objkey4, true, 0);
        if (rc2 < 0) {
            pdfFreePdfKey(objkey2);
            pdfFreePdfKey(objkey4);
            return -1;
        }
        PDF_KEY objkey5 = pdfparse.newPdfKey();
        int rc3 = parseObjectTokenDefault(doc, objkey2.key, objkey2.revision, null, "/ColorSpace", objkey5, true, 0);
        if (rc3 < 0) {
            pdfFreePdfKey(objkey2);
            pdfFreePdfKey(objkey5);
            return -1;
        }
        PDF_KEY objkey6 = pdfparse.newPdfKey();
        int rc4 = parseObjectTokenDefault(doc, objkey2.key, objkey2.revision, null, "/Coords", objkey6, true, 0);
        if (rc4 < 0) {
            pdfFreePdfKey(objkey2);
            pdfFreePdfKey(objkey4);
            return 0;
        }
        PDF_KEY objkey7 = pdfparse.newPdfKey();
        int shtype = readDictValue(doc, objkey2.key, objkey2.revision, null, "/ShadingType", objkey7, true);
        switch (shtype) {
            case 1:
                skipKeyPairAlt(doc, objkey6, objkey4, gptr, objkey5);
                break;
            case 2:
                axialShading(doc, objkey6, objkey4, gptr, objkey5);
                break;
            case 3:
                skipKeyPair(doc, objkey6, objkey4, gptr, objkey5);
                break;
            default:
                break;
        }
        pdfFreePdfKey(objkey2);
        pdfFreePdfKey(objkey4);
        pdfFreePdfKey(objkey5);
        pdfFreePdfKey(objkey7);
        return 0;
    }

    static final int patternColor(byte[] bytes, int start, int length, PdfDocument doc, PdfObject resourceDict, PDF_COLORSPACE colorSpace, ShapeSegment[] shapePtrs, int pidx) throws IOException {
        ShapeSegment shptr = shapePtrs[pidx];
        shptr.type = 0;
        int pos;
        // look for a pattern name in the operands
        for (pos = start; pos < length + start && pos < bytes.length && bytes[pos] != 47; pos++) {
        }
        if (pos >= length + start) {
            if (colorSpace.bitsPerComponent == 4) {
                setCmykFromBytes(bytes, start, start + length, shptr);
            } else {
                setGrayFromBytes(bytes, start, start + length, shptr);
            }
            return 0;
        }
        PdfObject patternObj = null;
        int[] offsets = null;
        int[] lengths = null;
        int objectNumber = 0;
        double[] rgb = J2C.newDoubleArray(3);
        if (parseDoubleArrayChecked(bytes, length, start, rgb, 3, 0) == 0) {
            int scale = 255;
            shptr.x2 = rgb[0] * scale;
            shptr.y2 = rgb[1] * scale;
            shptr.x3 = rgb[2] * scale;
            return 0;
        }
        J2C.pdfFree(rgb);
        byte[] nameBytes = pdfNew(64);
        int nameLength = 0;
        nameBytes[nameLength++] = bytes[pos++];
        int nameEnd = Math.min(length + start, bytes.length);
        while (pos < nameEnd && bytes[pos] != 47 && bytes[pos] != 32) {
            if (nameLength == nameBytes.length) {
                nameBytes = Arrays.copyOf(nameBytes, nameLength * 2);
            }
            nameBytes[nameLength++] = bytes[pos++];
        }
        PDF_KEY key = pdfparse.newPdfKey();
        key.key = null;
        String name = J2C.newStringCount(nameBytes, 0, nameLength);
        PdfObject dict;
        if (colorSpace.componentCount != 5) {
            dict = doc.resources;
        } else {
            PdfObject patterns = lookupResource(doc, resourceDict, "/Pattern");
            if (patterns == null) {
                return -1;
            }
            dict = patterns;
        }
        int rc = parseObjectTokenDefault(doc, null, 0, dict, name, key, false, 0);
        J2C.pdfFree(nameBytes);
        J2C.pdfFree(name);
        if (rc >= 0) {
            if (9 == key.type) {
                objectNumber = parseInteger(key.key, length, 0);
            }
            pdfClearPdfKey(key);
            patternObj = PdfXrefSection.pdfGetOffset(doc, objectNumber);
            if (patternObj == null) {
                pdfFreePdfKey(key);
                return -1;
            }
            if (parseObjectTokenDefault(doc, null, 0, patternObj, "/Shading", key, false, 0) >= 0) {
                shadingColor(doc, patternObj, shptr);
                patternObj.release();
                pdfFreePdfKey(key);
                return 0;
            }
            PdfImageInfo image = pdfparse.newPdfImageInfo();
            if (image == null) {
                pdfFreePdfKey(key);
                return -1;
            }
            image.offset = 0;
            image.scale = 1;
            image.flags = 0;
            image.params = J2C.newIntArray(8);
            if (parseObjectTokenDefault(doc, null, 0, patternObj, "/XStep", key, false, 0) >= 0) {
                image.width = parseInteger(key.key, length, 0);
                pdfClearPdfKey(key);
            }
            if (parseObjectTokenDefault(doc, null, 0, patternObj, "/YStep", key, false, 0) >= 0) {
                image.height = parseInteger(key.key, length, 0);
                pdfClearPdfKey(key);
            }
            offsets = J2C.newIntArray(2);
            lengths = J2C.newIntArray(2);
            key.key = readStreamBytes(doc, objectNumber, null, offsets, lengths);
            if (key.key != null) {
                int streamLength = lengths[0];
                int idx;
                // look for an inline image ("BI") in the pattern content
                for (idx = 0; (key.key[idx] != 66 || key.key[idx + 1] != 73) && idx < streamLength; idx++) {
                }
                if (idx >= streamLength && patternFillColor(doc, resourceDict, objectNumber, shptr) >= 0) {
                    pdfClearPdfKey(key);
                    return pidx;
                }
                byte[] content = key.key;
                int contentLength = lengths[0];
                double[] bbox = J2C.newDoubleArray(4);
                if (parseObjectTokenDefault(doc, null, 0, patternObj, "/BBox", key, false, 0) >= 0) {
                    parseDoubleArrayChecked(key.key, key.revision, 1, bbox, 4, 0);
                    image.width = (int) (bbox[2] - bbox[0]);
                    image.height = (int) (bbox[3] - bbox[1]);
                    if (image.width < 0) {
                        image.width = -image.width;
                    }
                    if (image.height < 0) {
                        image.height = -image.height;
                    }
                }
                J2C.pdfFree(bbox);
                double[] matrix = new double[6];
                matrix[3] = 1.0;
                matrix[0] = 1.0;
                if (parseObjectTokenDefault(doc, null, 0, patternObj, "/Matrix", key, false, 0) == 0) {
                    parseDoubleArrayChecked(key.key, key.revision, 1, matrix, 6, 0);
                }
                PdfObject patternResources = lookupResource(doc, patternObj, "/Resources");
                pidx++;
                int groupStart = pidx;
                shapePtrs[pidx] = pdfparse.newGraphicObject(doc);
                shapePtrs[pidx].type = 98;
                pidx++;
                shapePtrs[pidx] = pdfparse.newGraphicObject(doc);
                shapePtrs[pidx].type = 41;
                pidx++;
                pidx = parsePatternContent(objectNumber, content, contentLength, doc, doc.xref, patternResources, shapePtrs, pidx, matrix);
                pidx++;
                shapePtrs[pidx] = pdfparse.newGraphicObject(doc);
                shapePtrs[pidx].type = 42;
                pidx++;
                shapePtrs[groupStart].x2 = Math.round(pidx);
                shapePtrs[pidx] = pdfparse.newGraphicObject(doc);
                shapePtrs[pidx].type = 99;
                shapePtrs[pidx].x2 = groupStart;
                shapePtrs[groupStart].x2 = pidx;
                pidx++;
                J2C.pdfFree(key.key);
                key.key = null;
            }
            pdfparse.pdfDeleteImage(image);
        }
        if (patternObj != null) {
            patternObj.release();
        }
        J2C.pdfFree(offsets);
        J2C.pdfFree(lengths);
        pdfFreePdfKey(key);
        return pidx;
    }

    static final int parseFontInfo(byte[] bytes, int start, int length, ShapeSegment pptr) {
        ShapeData dq = pdfparse.newPdfDQInfo();
        if (dq == null) {
            return -14;
        }
        dq.payload = null;
        double[] operands = J2C.newDoubleArray(2);
        if (operands == null) {
            return -14;
        }
        int rc = parseDoubleArrayChecked(bytes, length, start, operands, 2, 0);
        if (rc >= 0 && (rc = parseBracketedToken(bytes, start, length, 56, pptr)) >= 0) {
            dq.x = operands[0];
            dq.y = operands[1];
            dq.payload = (byte[]) pptr.data;
            pptr.data = dq;
        }
        return rc;
    }

    static final int parseCurveOperands(byte[] bytes, int start, int length, int operator, ShapeSegment pptr) {
        int rc = -14;
        pptr.data = null;
        int n = 0;
        switch (operator) {
            case 10:
                n = 6;
                break;
            case 65:
            case 69:
                n = 4;
                break;
        }
        double[] operands = J2C.newDoubleArray(n);
        if (operands != null) {
            rc = parseDoubleArrayChecked(bytes, length, start, operands, n, 0);
            if (rc >= 0) {
                switch (operator) {
                    case 10:
                        pptr.x1 = operands[0];
                        pptr.y1 = operands[1];
                        pptr.x2 = operands[2];
                        pptr.y2 = operands[3];
                        pptr.x3 = operands[4];
                        pptr.y3 = operands[5];
                        break;
                    case 65:
                        pptr.x1 = operands[0];
                        pptr.y1 = operands[1];
                        pptr.x2 = operands[2];
                        pptr.y2 = operands[3];
                        break;
                    case 69:
                        pptr.x2 = operands[0];
                        pptr.y2 = operands[1];
                        pptr.x3 = operands[2];
                        pptr.y3 = operands[3];
                        break;
                }
            }
            J2C.pdfFree(operands);
        }
        return rc;
    }

    static final int parseMatrixOperands(byte[] bytes, int start, int length, ShapeSegment pptr) {
        int rc = -14;
        pptr.data = null;
        double[] operands = J2C.newDoubleArray(6);
        if (operands != null) {
            rc = parseDoubleArrayChecked(bytes, length, start, operands, 6, 0);
            if (rc >= 0) {
                pptr.x2 = operands[0];
                pptr.y2 = operands[1];
                pptr.x3 = operands[2];
                pptr.y3 = operands[3];
                pptr.x1 = operands[4];
                pptr.y1 = operands[5];
            }
            J2C.pdfFree(operands);
        }
        return rc;
    }

    static final int parsePointOperands(byte[] bytes, int start, int length, ShapeSegment pptr) {
        int rc = -14;
        pptr.data = null;
        double[] operands = J2C.newDoubleArray(2);
        if (operands != null) {
            rc = parseDoubleArrayChecked(bytes, length, start, operands, 2, 0);
            if (rc >= 0) {
                pptr.x1 = operands[0];
                pptr.y1 = operands[1];
            }
            J2C.pdfFree(operands);
        }
        return rc;
    }

    static final int parseRectOperands(byte[] bytes, int start, int length, ShapeSegment pptr) {
        int rc = -14;
        pptr.data = null;
        double[] operands = J2C.newDoubleArray(4);
        if (operands != null) {
            rc = parseDoubleArrayChecked(bytes, length, start, operands, 4, 0);
            if (rc >= 0) {
                pptr.x1 = operands[0];
                pptr.y1 = operands[1];
                pptr.x2 = operands[2];
                pptr.y2 = operands[3];
            }
            J2C.pdfFree(operands);
        }
        return rc;
    }

    static final int parsePathOperands(byte[] bytes, int start, int length, ShapeSegment pptr) throws IOException {
        double[] operands = J2C.newDoubleArray(4);
        int rc = parseDoubleArray(bytes, length, start, operands, 4, 0);
        if (rc < 0) {
            J2C.pdfFree(operands);
            return -14;
        }
        switch (rc) {
            case 1:
                setGrayFromBytes(bytes, start, length - start, pptr);
                break;
            case 3:
                setRgbFromBytes(bytes, start, length - start, pptr);
                break;
            case 4:
                setCmykFromBytes(bytes, start, length - start, pptr);
                break;
        }
        J2C.pdfFree(operands);
        return rc;
    }

    public static int setColor(byte[] buf, int operand, int offset, PdfDocument doc, PdfObject patternObject, PDF_COLORSPACE colorSpace, ShapeSegment[] shapePtrs, int pidx) throws IOException {
        ShapeSegment shptr = shapePtrs[pidx];
        if (colorSpace == null) {
            parsePathOperands(buf, operand, offset, shptr);
        } else if (colorSpace.componentCount == 11) {
            parseColorValue(buf, operand, offset - operand, shptr, doc, patternObject, colorSpace);
        } else if (colorSpace.componentCount == 5) {
            pidx = patternColor(buf, operand, offset - operand, doc, patternObject, colorSpace, shapePtrs, pidx);
        } else if (colorSpace.componentCount == 6) {
            mapColorFromBytes(buf, operand, offset - operand, colorSpace, shptr);
        } else if (colorSpace.componentCount == 7) {
            mapColorFromBytes(buf, operand, offset - operand, colorSpace, shptr);
        } else if (colorSpace.bitsPerComponent == 4) {
            setCmykFromBytes(buf, operand, offset - operand, shptr);
        } else if (colorSpace.bitsPerComponent != 1) {
            setRgbFromBytes(buf, operand, offset - operand, shptr);
        } else {
            setGrayFromBytes(buf, operand, offset - operand, shptr);
        }
        return pidx;
    }
}
