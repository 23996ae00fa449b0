/*
 * Parses an embedded font program into the per-font DrawContext held in RenderContext3.fontEntry,
 * then draws single glyphs from it. parseFontProgram picks the path: data with "%!" in its first
 * 32 bytes goes through the Type 1 text and eexec parser, and anything else goes through the
 * binary CFF INDEX and DICT readers. Both paths fill the same slots: glyph charstrings in
 * glyphBitmaps/glyphIndexes, subroutines in maskBitmaps/maskIndexes, CFF global subroutines in
 * alphaBitmaps/alphaIndexes, and a character-code map in imageRef. renderGlyph later maps a code
 * through imageRef and passes the stored bytes to type1Render.renderCharString. newFontState must
 * therefore run before either parser, and every call works on the state held in sb.fontEntry.
 */
package Snow;

import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Holds only static members, so all parse and render state lives in the RenderContext3,
 * DrawContext and CFF_TOPINDEX objects passed in.
 */
final class type1
{
    /**
     * Returns a fresh ByteQuad that parseCffFont fills with the four CFF header bytes.
     */
    public static ByteQuad newCoffHeader()
    {
        return new ByteQuad();
    }

    /**
     * Returns an empty CFF_TOPINDEX; parseCffFont sets its defaults before parseTopDict overwrites
     * any of them.
     */
    public static CFF_TOPINDEX newCoffTopIndex()
    {
        return new CFF_TOPINDEX();
    }

    /**
     * Records the caller's drawing target on the font entry; renderGlyph calls this before each
     * charstring render.
     */
    public static void storeHdc(RenderContext3 srcBox, Object hdc)
    {
        srcBox.fontEntry.source = hdc;
    }

    /**
     * The cast makes any non-null argument that is not a GeneralPath throw ClassCastException;
     * renderGlyph passes null to clear the path before drawing.
     */
    public static void storeGP(DrawContext fontState, Object gp)
    {
        fontState.path = (GeneralPath)gp;
    }

    /**
     * TreeMap.put replaces the value for a name already present, so when a name appears twice, the
     * last code wins.
     */
    public static void pdfType1EncodingEntry(TreeMap map, String name, int offset)
    {
        map.put(name, new Integer(offset));
    }

    /**
     * Parses "dup" entries into a name-sorted map and flattens it into the parallel arrays names
     * and nameIndexes, with a null/0 sentinel after them. For example, entries A->65 and B->66
     * give names {"A","B",null} and nameIndexes {65,66,0}.
     */
    static void loadEncodingMap(DrawContext srcBox, byte[] font_data,
        int offset, int font_size)
    {
        TreeMap map = new TreeMap();
        parseDupEncoding(font_data, offset, font_size, map);

        // keySet and values of one TreeMap iterate in the same key order, so the two iterators
        // stay paired entry for entry.
        Iterator it1 = map.keySet().iterator();
        Iterator it2 = map.values().iterator();
        // The extra slot holds the null name and 0 index written after the loop.
        int sz = map.size() + 1;
        srcBox.names = new String[sz];
        srcBox.nameIndexes = new int[sz];

        int off = 0;
        while (it1.hasNext()) {
            srcBox.names[off] = (String)it1.next();
            srcBox.nameIndexes[off] = ((Integer)it2.next()).intValue();
            off++;
        }

        srcBox.names[off] = null;
        srcBox.nameIndexes[off] = 0;

        J2C.pdfFree(map);
    }

    /**
     * Same flattening as loadEncodingMap, but parseCharStrings fills the map. With a non-null map
     * it also stores each charstring at sequential slots 0, 1, 2 and so on, so each name ends up
     * paired with the slot holding its glyph bytes.
     */
    static void parseEncodingTable(byte[] font_data, int offset, int length,
        DrawContext srcBox)
    {
        TreeMap map = new TreeMap();
        parseCharStrings(font_data, offset, length, srcBox, map);

        Iterator it1 = map.keySet().iterator();
        Iterator it2 = map.values().iterator();
        int sz = map.size() + 1;
        srcBox.names = new String[sz];
        srcBox.nameIndexes = new int[sz];

        int off = 0;
        while (it1.hasNext()) {
            String name   = (String)it1.next();
            int    index  = ((Integer)it2.next()).intValue();
            srcBox.names[off] = name;
            srcBox.nameIndexes[off] = index;
            off++;
        }

        srcBox.names[off] = null;
        srcBox.nameIndexes[off] = 0;

        J2C.pdfFree(map);
    }

    static int ENC_STANDARD = 0;
    static int ENC_EXPERT   = 1;
    static int ENC_CUSTOM   = 2;
    static int ENC_BUILTIN  = 3;

    /**
     * Allocates the per-font tables. Glyph, subroutine and global-subroutine slots are each 65536
     * entries, with a matching int array for the byte lengths. imageRef is a single 1024-wide row
     * in which code i maps to i - 31 for i from 31 upward.
     */
    static DrawContext newFontState(RenderContext3 sb)
    {
        DrawContext fontState = pdfgraph.newDrawContext(sb);

        // Every slot index the loaders write must stay below this; parseSubrs checks against
        // maskBitmaps.length.
        int maxChar = 65536;

        fontState.glyphIndexes   = J2C.newIntArray( maxChar);
        // renderGlyph pops up to five values from this 48-entry array after a render.
        fontState.pointXs        = J2C.newIntArray( 6 * 8);
        fontState.maskBitmaps   = J2C.newByteMatrix(maxChar);
        fontState.maskIndexes    = J2C.newIntArray( maxChar);
        fontState.alphaBitmaps = J2C.newByteMatrix(maxChar);
        fontState.alphaIndexes   = J2C.newIntArray( maxChar);
        fontState.glyphBitmaps  = J2C.newByteMatrix(maxChar);
        fontState.widths  = J2C.newIntArray( 8);
        fontState.heights  = J2C.newIntArray( 8);

        fontState.imageRef = new RowTable(1 );

        // Row 0 must be selected and given its 0..1024 range before allocCurrentRow and the
        // setCurrent calls below.
        fontState.imageRef.setCurrentRow(0);
        fontState.imageRef.setCurrentStart(0);
        fontState.imageRef.setCurrentEnd(1024);
        fontState.imageRef.allocCurrentRow();

        // Example: code 65 maps to slot 34 until an encoding parser overwrites it. Codes below 31
        // are not set here.
        for (int i = 31; i < 1024; i++) {
            fontState.imageRef.setCurrent(i, i - 31);
        }

        // renderGlyph treats a null glyph slot as a missing glyph, so every slot starts out empty.
        for (int i = 0; i < maxChar; i++) {
            fontState.glyphBitmaps[i] = null;
        }

        for (int i = 0; i < maxChar; i++) {
            fontState.maskBitmaps[i] = null;
        }

        for (int i = 0; i < maxChar; i++) {
            fontState.alphaBitmaps[i] = null;
        }

        return fontState;
    }

    /**
     * Builds the glyph transform from the text matrix, the CTM, the font size and the font matrix.
     * It needs matrixE and matrixF already set from the font matrix, which both parsers do before
     * calling. The result always returns 0.
     */
    static int computeGlyphMatrix(RenderContext3 sb,
                                DrawContext fontState,
                                double xs,
                                double ys)
    {
        // Example: fontSize 12 and scaleY 1 give scale 12; scaleMode 1 further multiplies by
        // pdfgraph.scaleFactor.
        double scale = sb.fontSize * sb.scaleY;
        if (sb.scaleMode == 1) {
            scale *= pdfgraph.scaleFactor;
        }

        fontState.scaleY = (int) xs;
        fontState.skewX = (int) ys;
        // matrixA is the advance multiplier renderGlyph returns with. Example: a font matrix value
        // of 0.001 and ys 1000 give 1.0.
        fontState.matrixA = fontState.matrixE * ys;
        fontState.matrixB = fontState.matrixF * ys;

        /* Compute Scale */
        fontState.minX = sb.tmA * sb.ctmA + sb.tmB * sb.ctmC;
        // With the line above, the four values are the entries of the product of the text matrix
        // [tmA tmB; tmC tmD] and the CTM [ctmA ctmB; ctmC ctmD], in row order minX, minY, maxX,
        // maxY.
        fontState.minY = sb.tmA * sb.ctmB + sb.tmB * sb.ctmD;
        fontState.maxX = sb.tmC * sb.ctmA + sb.tmD * sb.ctmC;
        fontState.maxY = sb.tmC * sb.ctmB + sb.tmD * sb.ctmD;

        // Each entry is scaled the same way and divided by ys, so ys 0 yields infinite or NaN
        // doubles. Example: identity matrices, size 12, horizontalScale 1 and ys 1 give minX =
        // maxY = 12 and the others 0.
        fontState.minX = fontState.minX * scale * sb.horizontalScale / ys;
        fontState.minY = fontState.minY * scale * sb.horizontalScale / ys;
        fontState.maxX = fontState.maxX * scale * sb.horizontalScale / ys;
        fontState.maxY = fontState.maxY * scale * sb.horizontalScale / ys;

        return 0;
    }

    /*
     * Parse the vs length array and use it to return
     * the int or two's complement that it represents.
     */
    static final int decodeCharNumber(boolean isSigned,
                                          int lenByte,
                                          byte[] data,
                                          int[] valueByte,
                                          double[] argOff)
    {
        // valueByte is a one-element cursor that starts on the lead byte lenByte and ends just
        // past the consumed bytes. The 247..250 forms read the lead byte itself: 247,0 gives 108
        // and 250,255 gives 1131. The 251..254 forms mirror them: 251,0 gives -108.
        int value = 0;

        // The 0xff lead is taken as a 16-bit value only when unsigned; the private-dict scan
        // decodes unsigned, the top-dict scan signed.
        if ((isSigned && lenByte == 28) ||
            (!isSigned && (lenByte == 28 || lenByte == 0xff))) {
              // Store as a short (16-bits)
              ++ valueByte[0];
              // The two bytes are masked and never sign-extended. Example: 28 0x01 0x00 gives 256,
              // and 28 0xff 0xff gives 65535.
              value = (((data[valueByte[0]++] & 0xff) << 8)
                                 | ((data[valueByte[0]++] & 0xff)));
        } else if (lenByte == 29) {
              // Store as a long (32-bits)
              ++ valueByte[0];
              value = (((data[valueByte[0]++] & 0xff) << 8)
                                 | ((data[valueByte[0]++] & 0xff)));
              // After four big-endian bytes the Java int overflow carries the sign. Example: 29
              // 0xff 0xff 0xff 0xfe gives -2.
              value = (value << 8) | (data[valueByte[0]++] & 0xff);
              value = (value << 8) | (data[valueByte[0]++] & 0xff);
        } else if (lenByte <= 246) {
              // Store as a on byte integer (8 bits)
              value = lenByte - 139;
              // One-byte form: only the lead byte is consumed. Example: 139 gives 0, 32 gives -107
              // and 246 gives 107.
              ++ valueByte[0];
        } else if (lenByte <= 250) {
              // store as a byte (w/ pos.)
              value = (((data[valueByte[0]++] & 0xff) - 247) * 256) +
                      ((data[valueByte[0]++] & 0xff) + 108);
        } else if (lenByte <= 254) {
              // Store as a byte (w/ neg.)
              value = -((data[valueByte[0]++] & 0xff) - 251) * 256 -
                        (data[valueByte[0]++] & 0xff) - 108;
        }

         return value;
    }

    /*
     * Decode a real number operand packed as nibbles.
     */
    public static double type1DecodeDouble(byte[] data,
                                          int[] offset)
    {
        // Reads nibbles high first after the lead byte, turns each into a character of a decimal
        // string, stops after the 0xf terminator, then parses the string. Example: bytes 1e 1a 25
        // ff give "1.25" and leave the cursor four bytes on.
        double value = 0.0D;
        // Skips the lead byte so the cursor rests on the first nibble pair.
        ++ offset[0];

        int idx = 0;
        // True means the next nibble to read is the high half of the current byte; the cursor only
        // advances after a low half is read.
        boolean lowNibble = true;
        int nibble = 0;
        byte arr[] = J2C.newByteArray(30); // Large enough for a double

        while (nibble != 0xf) {
            if (lowNibble) {
                lowNibble = false;
                nibble = (data[offset[0]] & 0xf0) >> 4;
            } else {
                lowNibble = true;
                nibble = data[offset[0]++] & 0xf;
            }
            switch(nibble) {
                case 0xa: arr[idx ++] = '.'; break;
                case 0xb: arr[idx ++] = 'E'; break;
                case 0xc: arr[idx ++] = 'E'; arr[idx ++] = '-'; break;
                case 0xd: /* reserved -- leaves an empty byte */ idx ++; break;
                case 0xe: arr[idx ++] = '-';                      break;
                case 0xf: arr[idx ++] = 0;                        break;
                default:
                          arr[idx ++] = (byte) (nibble + '0');
                          break;
            }
        }

        // If we were on a low nibble we increase the offset
        if (!lowNibble) {
            // A terminator in the high half leaves the cursor on that byte, so it must be stepped
            // past here; a terminator in the low half was already passed.
            ++ offset[0];
        }

        // Only the terminator was read
        if (idx == 1) {
            // A first nibble of 0xf writes only the terminator, and the value is 0.
            return 0;
        }

        value = Double.parseDouble(new String(arr));

        return value;
    }

    /**
     * Walks tdLen bytes of DICT data from offset, pushing operands onto a 15-entry stack and
     * popping them into src_box fields at each operator. The stack is cleared after every
     * operator, so only operands since the last operator are seen. It always returns 0.
     */
    static final int parseTopDict(CFF_TOPINDEX src_box,
                                    byte[] data,
                                    int offset,
                                    int tdLen)
    {
        int[] valueByte = new int[1];
        int b1 = 0;
        byte[] topLab = J2C.newByteArray(30);
        double[] argOff = J2C.newDoubleArray(15);

        // valueByte is the shared cursor that decodeCharNumber and type1DecodeDouble advance past
        // each operand.
        valueByte[0] = offset;

        int pnt = 0;
        while (valueByte[0] < offset + tdLen) {
              // An operand or operator
              b1 = data[valueByte[0]] & 0xff;

              // Leads of 28 and above are operands: 28 and 29 are 16- and 32-bit integers, 0x1e is
              // a real, and 32 and up are the compact integer forms.
              if (b1 >= 28)
              {
                  // An operand
                  if (b1 == 0x1e) {
                      // We need to decode the data to get the actual value
                      argOff[pnt ++] = type1DecodeDouble(data, valueByte);
                  } else if (b1 == 28 || b1 == 29 || b1 > 31) {
                        // The stack holds doubles, so integer and real operands share it;
                        // integer-valued fields are truncated when popped.
                        argOff[pnt ++] = decodeCharNumber(true, b1, data, valueByte, argOff);
                  }
              } else {
                    // A operator
                    ++ valueByte[0];
                    // Single-byte operators are one byte long, so the cursor steps past the
                    // operator before its operands are popped.
                    if (b1 == 2) {
                      src_box.fullName = (int) argOff[-- pnt];
                    } else if (b1 == 3) {
                        src_box.familyName = (int) argOff[-- pnt];
                    } else if (b1 == 13) {
                        src_box.uniqueId = (int) argOff[-- pnt];
                    } else if (b1 == 17) {
                        src_box.charStringsOffset = (int) argOff[-- pnt]; // charStrs
                    } else if (b1 == 18) {
                        // Operator 18 takes a size then an offset; the offset was pushed last, so
                        // it pops first. Example: "10 200 18" sets privateOffset 200 and
                        // privateSize 10.
                        src_box.privateOffset = (int) argOff[-- pnt]; // private dict offset
                        src_box.privateSize = (int) argOff[-- pnt]; // private dict size
                    } else if (b1 == 16) {
                        src_box.encodingOffset = (int) argOff[-- pnt]; // encoding
                    } else if (b1 == 15) {
                        src_box.charsetOffset = (int) argOff[-- pnt]; // charset
                    } else if (b1 == 12) {
                        // Escapes (2byte operators)
                        b1 = data[valueByte[0]++] & 0xff;
                        // The escape form reads a second operator byte and moves the cursor past
                        // it.
                        if (b1 == 5) {
                            src_box.paintType = (int) argOff[-- pnt];
                        } else if (b1 == 6) {
                            src_box.charstringType = (int) argOff[-- pnt];
                        } else if (b1 == 7) {
                            // FontMatrix, 6 values
                            -- pnt;
                            // With six matrix operands on the stack, the skips and pops store the
                            // fourth operand in fontMatrix[0] and the first in fontMatrix[1].
                            // Example: "0.001 0 0 0.001 0 0" sets both to 0.001.
                            -- pnt;
                            src_box.fontMatrix[0] = argOff[-- pnt];
                            -- pnt;
                            -- pnt;
                            src_box.fontMatrix[1] = argOff[-- pnt];
                        } else if (b1 == 30) {
                            // Marks the font as CID-keyed, which makes parseCffFont map codes
                            // through the charset instead of an encoding. The three operands pop
                            // in reverse order.
                            src_box.isCidFont = true;
                            src_box.rosSupplement = (int) argOff[-- pnt];
                            src_box.rosOrdering = (int) argOff[-- pnt];
                            src_box.rosRegistry = (int) argOff[-- pnt];

                        } else if (b1 == 31) {
                            // Escapes 31 to 35 and 38 drop one operand without storing it.
                            -- pnt;
                        } else if (b1 == 32) {
                                -- pnt;
                        } else if (b1 == 33) {
                                -- pnt;
                        } else if (b1 == 34) {
                                -- pnt;
                        } else if (b1 == 35) {
                                -- pnt;
                        } else if (b1 == 36) {
                                // The offset from escape 36 is stored as privateOffset with size
                                // 0, which makes loadCharStrings scan to the end of the font data.
                                src_box.privateOffset = (int) argOff[-- pnt];
                                src_box.privateSize = 0;
                        } else if (b1 == 37) {
                            src_box.fdSelectOffset = (int) argOff[-- pnt];
                        } else if (b1 == 38) {
                            -- pnt;
                        }

                }

                // Clearing the stack after each operator keeps operands of unhandled operators
                // from being popped by a later one.
                pnt = 0;
          }
        }

        PDFCommon.pdfFreeBytes(topLab);
        PDFCommon.pdfFreeBytes(argOff);

        return 0;
    }

    /**
     * Copies each element of the INDEX at charStringsOffset into glyphBitmaps[i], with its length
     * in glyphIndexes[i]. It always returns 0.
     */
    final static int loadSubroutines(DrawContext srcBox, CFF_TOPINDEX sb,
        byte[] data, RowTable refImg)
    {
        int off = 0;
        int entry_count = 0;
        int offset = 0;
        int offsetSize = 0;
        int dataStart = 0;        // offset to the start of the data bytes
        int offsetByte = 0;       // offset to the offset bytes

        offsetByte = sb.charStringsOffset;

        // Get the entry count
        entry_count = ((data[offsetByte] & 0xff) << 8) |
            (data[offsetByte + 1] & 0xff);
        // The INDEX header is a 2-byte big-endian count followed by a 1-byte offset size.
        offsetByte += 2;

        // Get the offset size
        offsetSize = data[offsetByte++] & 0xff;
        // INDEX offsets are 1-based from the first data byte, so dataStart is one byte before the
        // data. Example: count 3 and offSize 1 with the header at P put the data at P+7 and
        // dataStart at P+6.
        dataStart = offsetByte + ((entry_count + 1) * (offsetSize)) - 1;

        // Read the first offset
        switch (offsetSize) {
            // Element boundaries are consecutive offsets, so the first offset is read before the
            // loop and each later one closes an element.
            case 1: off = data[offsetByte] & 0xff; ++ offsetByte; break;
            case 2: off = (((data[offsetByte] & 0xff) << 8)
                                 | (data[offsetByte + 1] & 0xff));
                      offsetByte += 2;
                      break;
            case 3: off = (((data[offsetByte] & 0xff) << 16)
                                 | ((data[offsetByte + 1] & 0xff) << 8)
                                 | (data[offsetByte + 2] & 0xff));
                      offsetByte += 3;
                      break;
            case 4: off = (((data[offsetByte] & 0xff) << 24)
                                 | ((data[offsetByte + 1] & 0xff) << 16)
                                 | ((data[offsetByte + 2] & 0xff) << 8)
                                 | (data[offsetByte + 3] & 0xff));
                      offsetByte += 4;
                      break;
        }

        for (int i = 0; i < entry_count; i++)
        {
            // Read the next offset
            switch (offsetSize) {
                case 1: offset = data[offsetByte] & 0xff;
                          ++ offsetByte;
                          break;
                case 2: offset = (((data[offsetByte] & 0xff) << 8)
                                   | (data[offsetByte + 1] & 0xff));
                          offsetByte += 2;
                          break;
                case 3: offset = (((data[offsetByte] & 0xff) << 16)
                                   | ((data[offsetByte + 1] & 0xff) << 8)
                                   | (data[offsetByte + 2] & 0xff));
                          offsetByte += 3;
                          break;
                case 4: offset = (((data[offsetByte] & 0xff) << 24)
                            | ((data[offsetByte + 1] & 0xff) << 16)
                            | ((data[offsetByte + 2] & 0xff) << 8)
                            | (data[offsetByte + 3] & 0xff));
                            offsetByte += 4;
                            break;
            }

            final int idx     = i;
            // The element size is the difference of neighbouring offsets. Example: offsets 1, 5,
            // 9, 12 give sizes 4, 4 and 3.
            final int int_min = offset - off;
            int size          = int_min;

            // Element 0 and empty elements are skipped, so slot 0 stays null here, but off must
            // still move to the next boundary.
            if (size == 0 || idx <= 0) {
                off = offset;
                continue;
            }

            // Read the data
            srcBox.glyphBitmaps[idx] = J2C.newByteArray(size);
            srcBox.glyphIndexes[idx] = size;
            J2C.arraycopy(
                data, dataStart + off, srcBox.glyphBitmaps[idx], 0, size);

            // Upadte the previous offset
            off = offset;
        }
        return 0;
    }

    /**
     * Scans the private dict for three values: the local subroutine offset (operator 19) and the
     * two width values (20 and 21). It then copies the subroutine INDEX into maskBitmaps and sets
     * the subroutine index bias in srcBox.rotation. It always returns 0.
     */
    final static int loadCharStrings(DrawContext srcBox, CFF_TOPINDEX sb,
        byte[] data, RowTable refImg, int dataLength)
    {
        int[] valueByte = new int[1];
        int b1 = 0;
        byte[] topLab = J2C.newByteArray(30);
        int[] argOff = J2C.newIntArray(15);
        int offset = 0;
        int off = 0;
        int entry_count = 0;
        int offsetSize = 0;
        int dataStart = 0;        // offset to the start of the data bytes
        int nextcs = 0;
        int endOffset = 0;
        int val = 0;

        valueByte[0] = sb.privateOffset;
        // A zero privateSize comes from the escape-36 case in parseTopDict, so the scan is bounded
        // by the whole data length instead.
        if (sb.privateSize != 0) {
            endOffset = valueByte[0] + sb.privateSize;
        } else {
            endOffset = dataLength;
        }

        int pnt = 0;

        sb.defaultWidthX = 0;
        sb.nominalWidthX = 0;

        //  Parse the private dict looking for the subroutine
        //  offset and the two width values
        for (;;)
        {
            // An operand or operator
            b1 = data[valueByte[0]] & 0xff;

            // Only the most recent operand is kept in val, and real operands are truncated to int.
            if (b1 == 0x1e) {
            // We need to decode the data to get the actual value
                    val = (int) type1DecodeDouble(data, valueByte);
            } else if (b1 != 28 && b1 != 29 && b1 <= 31) {
                    // A operator
                    -- pnt;
                    ++ valueByte[0];
                    if (b1 == 19) {
                        // The subroutine offset is relative to the private dict. Example: val 120
                        // with privateOffset 3000 gives 3120.
                        nextcs = val + sb.privateOffset;
                    } else if (b1 == 20) {
                        sb.defaultWidthX = val;
                    } else if (b1 == 21) {
                        sb.nominalWidthX = val;
                    } else if (b1 == 12) {
                        // Escapes (2byte operators)
                        b1 = data[valueByte[0]++] & 0xff;
                    }

                pnt = 0;
            }
            else {
                    // Decoded as unsigned, so a 0xff lead is read as a 16-bit value here.
                    val = decodeCharNumber(false, b1, data, valueByte, null);
            }

            // Stop at the end of the dict or once all three values are known
            if (valueByte[0] >= endOffset ||
                (nextcs > 0 &&
                sb.defaultWidthX > 0 &&
                sb.nominalWidthX > 0)) {
              // All three values must be positive for an early stop, so a font whose width is 0 is
              // scanned to the end of the dict.
              break;
            }
          }

        // If we don't have a subroutine list - give up now
        if (nextcs <= 0) {
            // Without a subroutine offset nothing is loaded and rotation keeps its earlier value.
            PDFCommon.pdfFreeBytes(argOff);
            PDFCommon.pdfFreeBytes(topLab);
            return 0;
        }

        valueByte[0] = nextcs;
        offset = 0;

        entry_count = ((data[valueByte[0]++] & 0xff) << 8) |
            (data[valueByte[0]++] & 0xff);
        offsetSize = data[valueByte[0]++] & 0xff;
        // Same 1-based INDEX layout as in loadSubroutines: dataStart is one byte before the first
        // data byte.
        dataStart = valueByte[0] + ((entry_count + 1) * (offsetSize)) - 1;

        // Offset sizes 2 to 4 are read big-endian; size 1, or any other value, is read as a single
        // byte.
        if (offsetSize >= 2 && offsetSize <= 4) {
            off = readIndexOffset(data, valueByte[0], offsetSize);
                      valueByte[0] += offsetSize;
        } else {
            off = data[valueByte[0]++] & 0xff;
        }

        for (int i = 0; i < entry_count; i++)
        {
            if (offsetSize >= 2 && offsetSize <= 4) {
                offset = readIndexOffset(data, valueByte[0], offsetSize);
                valueByte[0] += offsetSize;
            } else {
                offset = data[valueByte[0]++] & 0xff;
            }

            final int    idx     = i;
            final int    int_min = offset - off;
            final int    size    = int_min;

            // Unlike loadSubroutines, element 0 is stored here; empty elements are skipped but
            // still move off forward.
            if (size > 0) {
                srcBox.maskBitmaps[idx] = J2C.newByteArray(size);
                srcBox.maskIndexes[idx] = size;
                J2C.arraycopy(
                    data, dataStart + off, srcBox.maskBitmaps[idx], 0, size);
            }

            off = offset;

            if (valueByte[0] > dataStart + endOffset) {
                break;
            }
        }

        // Charstring type 1 uses no bias. Otherwise the bias follows the entry count: for example,
        // 500 subroutines give 107, 2000 give 1131 and 40000 give 32768.
        if (sb.charstringType == 1) {
            srcBox.rotation = 0;
        } else {
            // Bias: 107 below 1240 entries,
            // 1131 below 33900 entries, else 32768
            if (entry_count < 1240) {
                      srcBox.rotation = 107;
            } else if (entry_count < 33900) {
                      srcBox.rotation = 1131;
            }else{
                srcBox.rotation = 32768;
            }
        }

        PDFCommon.pdfFreeBytes(argOff);
        PDFCommon.pdfFreeBytes(topLab);

        return 0;
    }

    /**
     * Reads the INDEX at globalSubrsOffset into alphaBitmaps/alphaIndexes with the same boundary
     * logic, and stores the count-based bias in scaleX. It always returns 0.
     */
    static int loadCharStringsIndexed(
        DrawContext src_box,
        CFF_TOPINDEX sb,
        byte[] data,
        RowTable img,
        int data_length)
    {
        final int[] skip = J2C.newIntArray(4 * 3);
        int off = 0;
        int entrys = 0;
        int lenOffSets = 0;
        int offData = 0; //offset to the start of the data bytes
        int offsetBytes = 0;
        int lastOff = 0;

        offsetBytes = sb.globalSubrsOffset;

        // Get the entry count
        entrys = ((data[offsetBytes++] & 0xff) << 8) |
            (data[offsetBytes++] & 0xff);
        // Get the offset size
        lenOffSets = data[offsetBytes++] & 0xff;
        // dataStart again sits one byte before the data, matching the 1-based offsets.
        offData = offsetBytes + ((entrys + 1) * (lenOffSets)) - 1;

        // Read the first offset
        if (lenOffSets >= 2 && lenOffSets <= 4) {
              lastOff = readIndexOffset(data, offsetBytes, lenOffSets);
              offsetBytes += lenOffSets;
        } else {
            lastOff = data[offsetBytes++] & 0xff;
        }

        for (int i = 0; i < entrys; i++)
        {
            // Read the next offset
            if (lenOffSets >= 2 && lenOffSets <= 4) {
                off = readIndexOffset(data, offsetBytes, lenOffSets);
                offsetBytes += lenOffSets;
            } else  {
                off = data[offsetBytes++] & 0xff;
            }

            final int    idx = i;
                    final int   int_min = off - lastOff;
            final int   size = int_min;

            // Empty or backward elements are skipped, but lastOff still advances so the next size
            // is measured from the right boundary.
            if (size <= 0) {
                lastOff = off;
                continue;
            }
            src_box.alphaBitmaps[idx] = J2C.newByteArray(size);
            src_box.alphaIndexes[idx] = size;
            J2C.arraycopy(
                data, offData + lastOff, src_box.alphaBitmaps[idx], 0, size);
            lastOff = off;
        }

        // Same thresholds as the local subroutine bias: below 1240 gives 107, below 33900 gives
        // 1131, otherwise 32768.
        if (sb.charstringType == 1) {
            src_box.scaleX = 0;
        } else {
            // Bias: 107 below 1240 entries,
            // 1131 below 33900 entries, else 32768
            if (entrys < 1240) {
                      src_box.scaleX = 107;
            } else if (entrys < 33900) {
                          src_box.scaleX = 1131;
            } else {
                src_box.scaleX = 32768;
            }

         }

        PDFCommon.pdfFreeBytes(skip);
        return 0;
     }

    /**
     * Reads size bytes big-endian. Example: 0x01 0x02 with size 2 gives 258.
     */
    private static int readIndexOffset(byte[] data, int pos, int size)
    {
        int value = 0;
        for (int k = 0; k < size; k++) {
            value = (value << 8) | (data[pos + k] & 0xff);
        }
        return value;
    }

    /**
     * Returns the position of the first data byte of the INDEX at offStart: the 3-byte header plus
     * count+1 offsets. Example: count 2, offSize 1 at 100 gives 106.
     */
    final static int indexEndOffset(byte[] data, int offStart)
    {
        int offset = 0;
        int entry_count = 0;
        int offsetSize = 0;

        // Get the entry count
        entry_count = ((data[offStart] & 0xff) << 8)
            | (data[offStart + 1] & 0xff);
        offset = offStart + 2;

        // Get the offset size
        offsetSize = data[offset++] & 0xff;

        // skip the offset array
        offset += (entry_count * offsetSize) + offsetSize;

        return offset;
    }

    /**
     * One byte before the data, which is the base that the 1-based INDEX offsets are added to in
     * readStringIndex.
     */
    final static int indexLastOffset(byte[] indx, int off_start)
    {
        return indexEndOffset(indx, off_start) - 1;
    }

    /**
     * Returns the position just past the INDEX at offStart, so callers can step to the INDEX that
     * follows. Example: count 2, offSize 1 at 100 with offsets 1, 4, 7 gives 105 + 0 + 7 = 112.
     */
    final static int indexDataEnd(byte[] data, int offStart)
    {
        int offset = 0;
        int entry_count = 0;
        int offsetSize = 0;
        int last_offset = 0;
        int strData = 0;

        // Get the entry count
        entry_count = ((data[offStart] & 0xff) << 8) |
            (data[offStart + 1] & 0xff);
        offset = offStart + 2;

        // Get the offset size
        offsetSize = data[offset++] & 0xff;
        // strData is the position of the last offset entry, which holds one more than the total
        // data length.
        strData = offset + (entry_count * offsetSize);

        //Add the last offset
        last_offset = strData + offsetSize - 1;
        switch (offsetSize) {
            case 1: last_offset += data[strData] & 0xff;
                      break;
            case 2: last_offset += (((data[strData] & 0xff) << 8)
                        | (data[strData + 1] & 0xff));
                      break;
            case 3: last_offset += (((data[strData] & 0xff) << 16)
                        | ((data[strData + 1] & 0xff) << 8)
                        | (data[strData + 2] & 0xff));
                      break;
            case 4: last_offset += (((data[strData] & 0xff) << 24)
                        | ((data[strData + 1] & 0xff) << 16)
                        | ((data[strData + 2] & 0xff) << 8)
                        | (data[strData + 3] & 0xff));
                      break;
        }

            return last_offset;
    }

    /**
     * Data area length: the end minus the first data byte, 112 - 106 = 6 for the example above.
     */
    final static int indexDataSize(byte[] indx, int offStart)
    {
        return indexDataEnd(indx, offStart) - indexEndOffset(indx, offStart);
      }

    /**
     * Locates the top dict, String INDEX and global subroutine INDEX by chaining INDEX ends from
     * the header, parses the top dict, builds the code map, and loads the three charstring tables
     * into sb.fontEntry. Widths and the font matrix are then copied into fields that renderGlyph
     * and computeGlyphMatrix read.
     */
    static final DrawContext parseCffFont(RenderContext3 sb,
                                          byte[] data,
                                          int xs,
                                          int ys)
    {
        DrawContext fsbox = sb.fontEntry;

        CFF_TOPINDEX cff_topindex = newCoffTopIndex();
        cff_topindex.fullName = 0;
        cff_topindex.familyName = 0;
        cff_topindex.paintType = 0;
        cff_topindex.uniqueId = 0;
        cff_topindex.reserved = 0;
        cff_topindex.charStringsOffset = 0;
        cff_topindex.charsetOffset = 0;
        cff_topindex.privateOffset = 0;
        cff_topindex.privateSize = 0;
        cff_topindex.encodingOffset = 0;
        // Defaults used when the top dict lacks the operators: charstring type 2 and a 0.001
        // scale. An encoding offset of -1 makes buildCustomCodeMap return no custom map.
        cff_topindex.charstringType = 2;
        cff_topindex.fontMatrix = J2C.newDoubleArray(2);
        cff_topindex.fontMatrix[0] = .001D;
        cff_topindex.fontMatrix[1] = .001D;
        cff_topindex.encodingOffset = -1;

        int offsets_start = 0;

        // Read the 4 byte header
        ByteQuad coff_hdr = newCoffHeader();
        coff_hdr.firstByte = data[0];
        coff_hdr.secondByte = data[1];
        coff_hdr.thirdByte = data[2];
        coff_hdr.fourthByte = data[3];

        // The third header byte is the header size, so the first INDEX starts there.
        offsets_start = coff_hdr.thirdByte & 0xff;
         cff_topindex.headerSize = offsets_start;
         // The INDEX at the header end is skipped whole; the next one holds the top dict.
         cff_topindex.topDictIndexOffset = indexDataEnd(data, cff_topindex.headerSize);
        // The top dict is read as the whole data area of its INDEX.
        cff_topindex.topDictSize = indexDataSize(data, cff_topindex.topDictIndexOffset);
        cff_topindex.topDictOffset = indexEndOffset(data, cff_topindex.topDictIndexOffset);
        // The String INDEX follows the top dict INDEX, and the global subroutine INDEX follows it.
        cff_topindex.stringIndexOffset = indexDataEnd(data, cff_topindex.topDictIndexOffset);
        cff_topindex.globalSubrsOffset = indexDataEnd(data, cff_topindex.stringIndexOffset);

        // Parse the top dict section
        parseTopDict(cff_topindex, data, cff_topindex.topDictOffset, cff_topindex.topDictSize);

        // Build the encoding array
        if (!cff_topindex.isCidFont) {
            // Non-CID fonts map character codes to glyph slots through the encoding and charset.
            buildEncodingMap(sb, cff_topindex, data, fsbox.imageRef);
        } else {
            // isClosed makes renderGlyph find the glyph by searching imageRef for the code with
            // indexOfCode instead of indexing it directly.
            fsbox.isClosed = true;
            fillFromCharset(sb, cff_topindex, data, fsbox.imageRef);
        }

        // Parse the subroutines
        if (loadSubroutines(fsbox, cff_topindex, data, fsbox.imageRef)
                < 0) {
            // Each failure path frees the buffer, the font entry and the parse structures before
            // returning null.
            PDFCommon.pdfFreeBytes(data);
            PDFCommon.pdfFreeBytes(fsbox);
            PDFCommon.pdfFreeBytes(coff_hdr);
            PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
            PDFCommon.pdfFreeBytes(cff_topindex);
            return null;
        }
        // Parse the charstrings
        if (loadCharStrings(fsbox, cff_topindex, data, fsbox.imageRef, sb.fontLength)
                < 0) {
            PDFCommon.pdfFreeBytes(data);
            PDFCommon.pdfFreeBytes(fsbox);
            PDFCommon.pdfFreeBytes(coff_hdr);
            PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
            PDFCommon.pdfFreeBytes(cff_topindex);
            return null;
        }

        // Parse the charstrings
        if (loadCharStringsIndexed(fsbox, cff_topindex, data, fsbox.imageRef,
                sb.fontLength) < 0) {
            PDFCommon.pdfFreeBytes(data);
            PDFCommon.pdfFreeBytes(fsbox);
            PDFCommon.pdfFreeBytes(coff_hdr);
            PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
            PDFCommon.pdfFreeBytes(cff_topindex);
            return null;
        }

        // defaultWidthX and nominalWidthX from the private dict are carried in cursorY and
        // fontSize.
        fsbox.lastIndex = 1;
        fsbox.cursorY = cff_topindex.defaultWidthX;
        fsbox.fontSize = cff_topindex.nominalWidthX;
        fsbox.matrixE = cff_topindex.fontMatrix[0];
        fsbox.matrixF = cff_topindex.fontMatrix[1];

        // matrixE and matrixF must be set before this call, because it derives matrixA from
        // matrixE.
        computeGlyphMatrix(sb, fsbox, xs, ys);

         fsbox.valueCount = 0;

        /* Save off building pattern */
        J2C.arraycopy(sb.fontName, 0, fsbox.fontName, 0, J2C.zeroTerminatedLength(sb.fontName) + 1);

        // The charstring bytes were all copied into their own arrays, so the input buffer is
        // released here.
        PDFCommon.pdfFreeBytes(data);
        PDFCommon.pdfFreeBytes(coff_hdr);
        PDFCommon.pdfFreeBytes(cff_topindex.fontMatrix);
        PDFCommon.pdfFreeBytes(cff_topindex);

        return fsbox;
    }

    /**
     * Maps the base encoding's names through the font's own name table into a 65536-entry code
     * map, applies the differences when present, and copies non-negative results for codes 0..255
     * into row 0 of refImg. Codes that map negative keep their earlier imageRef value.
     */
    final static int buildEncodingFromStandard(RenderContext3 sb, RowTable refImg)
    {
        RowTable buildMap = BufferFactory.newCodeMap(65536);

        BufferFactory.mapEncoding(sb.fontEntry.names, sb.fontEntry.nameIndexes, sb.baseEncodingNames,
                  sb.baseEncodingCodes, buildMap);

        // Differences are applied after the base encoding so they override it for the same code.
        if (sb.differences != null) {
            BufferFactory.mapDifferences(
                sb.differences, sb.fontEntry.names, sb.fontEntry.nameIndexes, buildMap);
        }

        refImg.setCurrentRow(0);

        int index = 0;
        for (int i = 0; i < 256; i++) {
            index = buildMap.getValue(i);
            if (index >= 0) {
                refImg.setCurrent(i, index);
            }
        }

        // The temporary map is released once its first 256 codes are copied.
        RowTable.unwrap(buildMap);

        return 0;
    }

    /**
     * Reads "dup <code> /<name> put" entries from the first line after idx, recording each name
     * with its integer code in enc. It stops on a missing delimiter or at the end of the run, and
     * returns the position reached.
     */
    static int parseDupEncoding(byte[] data, int idx, int idxEnd, TreeMap enc)
    {
        // Skip to the next line, then read the "dup <code> /<name> put" entries
        idx = PDFCommon.skipWhitespace(data, idxEnd,
            PDFCommon.skipToLineEnd(data, idxEnd, idx == -1 ? -1 : idx + 1));

        while (idx > -1 && !PDFCommon.matchesNameBytes(data, idx, -1, "dup")) {
            int start = PDFCommon.skipToken(data, idxEnd, idx);
            // The code is the integer token after "dup"; the next token starts with the name.
            int offset = PDFCommon.parseInteger(data, idxEnd, start);
            idx = PDFCommon.skipToken(data, idxEnd, start);
            ++ idx;
            int end = PDFCommon.skipToDelimiter(data, idxEnd, idx);
            if (end < 0) {
                  break;
            }
            // The name runs from just past its first character up to the next delimiter.
            String name =
                J2C.newStringCount(
                    data, idx, end - idx);
            pdfType1EncodingEntry(enc, name, offset);

            idx = PDFCommon.skipWhitespace(data, idxEnd, end);
            if (PDFCommon.matchesNameBytes(data, idx, -1, "put")) {
                  break;
            }
            idx = PDFCommon.skipToken(data, idxEnd, idx);
        }
        return (idx);
     }

    /**
     * Sets srcBox.names/nameIndexes for the Encoding entry at offset and returns the scan
     * position. The standard and expert checks both use the standard table; any other value is
     * parsed as a custom "dup" list.
     */
    static int parseEncodingSection(RenderContext3 sb,
                                    DrawContext srcBox,
                                    byte[] data,
                                    int offset,
                                    int font_size)
    {
        // Seek past the encoding definition
        int off = offset + 8;
        // The 8 skipped bytes are the length of "Encoding". Example: a key at 500 makes the value
        // scan start at 508.
        int idx = PDFCommon.skipWhitespace(data, font_size, off);

        if (!PDFCommon.matchesNameBytes(data, idx, -1, "StandardEncoding"))
        {
            // These are the shared standard tables, not copies; parseType1Font compares names
            // against standardEncodingNames by reference later.
            srcBox.names = BufferFactory.standardEncodingNames;
            srcBox.nameIndexes = BufferFactory.standardEncodingCodes;
            return idx;
        }

        if (!PDFCommon.matchesNameBytes(data, idx, -1, "ExpertEncoding"))
        {
             srcBox.names = BufferFactory.standardEncodingNames;
            srcBox.nameIndexes = BufferFactory.standardEncodingCodes;
            return idx;
        }

        // A custom encoding follows on the next lines
        idx = PDFCommon.skipToLineEnd(data, font_size, idx);

        // A custom list replaces names/nameIndexes, and code i then maps straight to slot i for
        // 0..1023.
        loadEncodingMap(srcBox, data, idx, font_size);

                       srcBox.imageRef.setCurrentRow(0);
        for (int i = 0; i < 1024; i++)
        {
            srcBox.imageRef.setCurrent(i, i);
        }

        return idx;
    }

    /**
     * Scans the clear-text part line by line for the PaintType, Encoding and FontMatrix keys until
     * "eexec". It then decrypts the rest in place and loads charstrings, subroutines and the final
     * code map into sb.fontEntry. It returns null if no eexec is found before fontLength.
     */
    static final DrawContext parseType1Font(RenderContext3 sb,
                                            byte[] data,
                                            int offset,
                                            int xs,
                                            int ys)
    {
        DrawContext fsbox = sb.fontEntry;

        double[] mat = J2C.newDoubleArray(4);
        // Starts past the two "%!" bytes that parseFontProgram found.
        int off = 2;
        int paintType = 0;

        while (off < sb.fontLength)
        {
            // NewLine
            while (data[off] != '\r' && data[off] != '\n') {
                  ++ off;
            }

            // Moves to the next '/' key on the line; meeting "eexec" first backs up one byte so
            // the key test below sees the 'e'.
            while (data[off] != '/') {
                if (data[off] == 'e' &&
                    !PDFCommon.matchesNameBytes(data, off, -1, "eexec")) {
                    --off;
                    break;
                }
                ++ off;
            }
            ++ off;

            if (data[off] == 'P' &&
                !PDFCommon.matchesNameBytes(data, off, -1, "PaintType")) {
                // 9 is the length of "PaintType"; the value is the first digit run after it.
                off += 9;
                while (data[off] < '0' || data[off] > '9') {
                    ++ off;
                }
                paintType = PDFCommon.parseInteger(data, -1, off);
                ++ off;
            } else if (data[off] == 'E' &&
                !PDFCommon.matchesNameBytes(data, off, -1, "Encoding")) {
                off = parseEncodingSection(sb, fsbox, data, off, sb.fontLength);
            } else if (data[off] == 'F' &&
                !PDFCommon.matchesNameBytes(data, off, -1, "FontMatrix")) {
                // 10 is the length of "FontMatrix". After whitespace, one more byte skips the
                // opening bracket of the four-value array.
                off += 10;
                off = PDFCommon.skipWhitespace(data, sb.fontLength, off);
                ++ off;
                PDFCommon.parseDoubleArrayChecked(
                    data, sb.fontLength, off, mat, 4, 0);
            } else if (data[off] == 'e' &&
                !PDFCommon.matchesNameBytes(data, off, -1, "eexec")) {
                break;
            }
        }

        // Reaching the end without eexec means no encrypted part, so the buffer and font entry are
        // freed.
        if (off >= sb.fontLength) {
            PDFCommon.pdfFreeBytes(data);
            PDFCommon.pdfFreeBytes(fsbox);
            return null;
        }

        /* Skip to next lines the rest is binary and may screw us up */
        while (data[off] != '\r' && data[off] != '\n') {
            // The encrypted bytes start on the line after "eexec".
            ++ off;
        }
        ++ off;

        // offset moves the start further on when the caller passes extra bytes to skip;
        // parseFontProgram passes 0.
        off += offset;

        /* We at start of crypted data */
        final int int_off = off;
        final int int_min = sb.fontLength;
        // The encrypted length is the byte count up to the "0000000000" run that follows it, or up
        // to fontLength if none is found.
        int crypt_len = countLeadingZeros(data, int_off, int_min);

        // Decrypts the whole section in place with the eexec key 55665, using the same routine as
        // charstrings.
        decryptCharstring(data, off, crypt_len, 55665);

        // The first four decrypted bytes are random padding, so parsing starts after them.
        off += 4;
        crypt_len -= 4;

        // A '+' in the font name together with a non-standard encoding places each charstring at
        // the slot its name has in names; otherwise glyphs go to sequential slots and names is
        // rebuilt from them.
        if (J2C.indexOfByte(sb.fontName, '+') != -1 &&
            fsbox.names != BufferFactory.standardEncodingNames) {
            parseCharStrings(data, off, crypt_len, fsbox, null);
        } else {
            parseEncodingTable(data, off, crypt_len, fsbox);
        }

        // Subroutines must be read from the same decrypted range as the charstrings.
        parseSubrs(data, off, crypt_len, fsbox);

        // Runs after names and nameIndexes are final, because the base encoding is resolved
        // through them.
        buildEncodingFromStandard(sb, fsbox.imageRef);

        fsbox.blendMode = paintType;

        PDFCommon.pdfFreeBytes(data);
        fsbox.lastIndex = 0;
        fsbox.valueCount = 0;

        // mat holds the first four FontMatrix values, so the x and y scales are entries 0 and 3.
        fsbox.matrixE = mat[0];
        fsbox.matrixF = mat[3];

        PDFCommon.pdfFreeBytes(mat);

        computeGlyphMatrix(sb, fsbox, xs, ys);

        /* Save off building pattern */
        J2C.arraycopy(sb.fontName, 0, fsbox.fontName, 0, J2C.zeroTerminatedLength(sb.fontName) + 1);

        return fsbox;
    }

    /**
     * Copies the embedded font into a buffer and dispatches to the Type 1 or CFF parser. The 2000
     * spare bytes let the scans read a little past fontLength without leaving the array.
     */
    final static DrawContext parseFontProgram(RenderContext3 sb, int xs,
        int ys)
    {
        byte[] data = J2C.newByteArray(sb.fontLength + 2000);

        if (data == null) {
            return null;
        }

        // Create the font state
        sb.fontEntry = newFontState(sb);
        // The font state is replaced before parsing, so any earlier glyph tables on sb.fontEntry
        // are dropped.
        J2C.arraycopy(sb.embeddedFont, 0, data, 0, sb.fontLength);

        // Skip up to 32 bytes of padding before a "%!" header
        for (int i = 0; i < sb.fontLength && i < 32; i++) {
            // Reading data[i + 1] stays inside the buffer because of the spare bytes.
            if (data[i + 0] == '%' && data[i + 1] == '!') {
                // we have hit a PFA font..
                if (i > 0) {
                    // pull back data to ignore padding
                    sb.fontLength -= i;
                    // Drops the leading padding and shortens fontLength by the same amount.
                    // Example: "%!" found at 6 makes the buffer start at that byte.
                    J2C.arraycopy(sb.embeddedFont, i, data, 0, sb.fontLength);
                }
                return parseType1Font(sb, data, 0, xs, ys);
            }
        }

        // Data without a "%!" header in its first 32 bytes is parsed as CFF.
        return parseCffFont(sb, data, xs, ys);
    }

    /**
     * Returns the first position in imageRef whose value equals cd, or -1. For CID fonts this
     * turns a charset value into a glyph slot, at up to 65536 lookups per call.
     */
    static int indexOfCode(int cd, RowTable refImg)
    {
        for (int i = 0; i < 65536; i++) {
            if (refImg.getValue(i) == cd) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps a standard-encoding code to a glyph slot: code to standard name, name to glyphCodes
     * entry, then that entry through imageRef. It returns -1 when the code is not in the standard
     * table or its name is not in glyphNames.
     */
    static int findGlyphIndex(DrawContext srcBox, int code)
    {
        int stringCode = -1;

        // First look up the encoding name
        int size = BufferFactory.countNames(BufferFactory.standardEncodingNames);
        for (int i = 0; i < size; i++) {
                if (BufferFactory.standardEncodingCodes[i] != code) {
                    continue;
                }
                // The outer loop stops at the first standard entry with this code; the inner loop
                // has no break, so a later matching glyph name overrides an earlier one.
                String stringName = BufferFactory.standardEncodingNames[i];
                size = BufferFactory.countNames(BufferFactory.glyphNames);
                for (int j = 0; j < size; j++) {
                    if (J2C.equalsString(
                        stringName, BufferFactory.glyphNames[j])) {
                        final int    i1 = BufferFactory.glyphCodes[j];
                        stringCode = srcBox.imageRef.getValue(i1);
                    }
                }
                break;
        }

        return stringCode;
    }

    /**
     * Looks up the glyph for cd, sets the origin, colour and a cleared path, and runs the
     * charstring. When the charstring leaves a base and accent pair, both are drawn. It returns
     * the advance as cursorX times matrixA, or 0 when no glyph is found.
     */
    static final double renderGlyph(RenderContext3 sb, double x, double y,
        int cd, Object hdc, double advance)
    {
        byte[] gl = null;
        int cd_size = 0;

    // Masking keeps the code in 0..65535, the range of the 65536-entry tables.
    cd &= '\uFFFF';

    DrawContext srcBox = sb.fontEntry;

        // CID fonts search imageRef for the code; the others index it directly.
        int code = srcBox.isClosed ? indexOfCode(cd, srcBox.imageRef) :
            srcBox.imageRef.getValue(cd);


        if (code < 0) {
            return 0;
        }

        cd_size = srcBox.glyphIndexes[code];
        gl = srcBox.glyphBitmaps[code];

        // Slots with no charstring draw nothing, except codes 150 and 151, which use the glyph
        // named "hyphen".
        if (gl == null) {
            // Codes 150 and 151 fall back to the hyphen glyph
            if (code == 150 || code == 151) {
                int cdx = BufferFactory.findName(
                    srcBox.names,
                    srcBox.nameIndexes,
                    BufferFactory.countNames(srcBox.names),
                    "hyphen");
                if (cdx < 0) {
                    return 0;
                }
                cd_size = srcBox.glyphIndexes[cdx];
                gl = srcBox.glyphBitmaps[cdx];
            } else {
                return 0;
            }
        }

        // The glyph origin is truncated to whole units.
        srcBox.matrixC = (int) x;
        srcBox.matrixD = (int) y;
        storeHdc( sb, hdc);

        if (sb.scaleMode == 0) {
            // Render modes 0 and 4 take the fill colour and all others the stroke colour; a
            // non-zero scaleMode uses 10 for every channel.
            if (sb.renderMode == 0 ||
                sb.renderMode == 4) {
                srcBox.right = sb.fillR;
                srcBox.bottom = sb.fillG;
                srcBox.lineWidth = sb.fillB;

                srcBox.colorIndex = sb.fillR;
                srcBox.fillMode = sb.fillG;
                srcBox.strokeMode = sb.fillB;
            } else {
                srcBox.right = sb.strokeR;
                srcBox.bottom = sb.strokeG;
                srcBox.lineWidth = sb.strokeB;

                srcBox.colorIndex = sb.strokeR;
                srcBox.fillMode = sb.strokeG;
                srcBox.strokeMode = sb.strokeB;
            }
        } else {
            srcBox.right = 10;
            srcBox.bottom = 10;
            srcBox.lineWidth = 10;

            srcBox.colorIndex = 10;
            srcBox.fillMode = 10;
            srcBox.strokeMode = 10;
        }

        // Per-glyph render state is reset so nothing carries over from the previous glyph.
        srcBox.height = 0;
        srcBox.width = 0;
        srcBox.clipWidth = 1;
        srcBox.clipHeight = 0;
        srcBox.clipX = 1;
        srcBox.clipY = 1;
        srcBox.dashCount = 0;
        srcBox.dashPhase = 0;
        srcBox.dataOffset = 0;
        srcBox.dataLength = 0;
        srcBox.pointCount = 0;
        srcBox.dataCount = 0;
        srcBox.cursorX = 0;
                 srcBox.flags = 0;

        //clear out path
        storeGP( srcBox, null);

        int ret = type1Render.renderCharString(srcBox, x, y, gl, cd_size);

        // A positive result with at least four values left on pointXs is treated as a composite.
        // The values pop as composite code, base code, data offset and data length, and a fifth
        // decrement follows.
        if (ret > 0 && srcBox.pointCount >= 4) {

            srcBox.pointCount--;
            int composite = srcBox.pointXs[ srcBox.pointCount];
            srcBox.pointCount--;
                         int base = srcBox.pointXs[ srcBox.pointCount];
            srcBox.pointCount--;
                         int dataOff = srcBox.pointXs[ srcBox.pointCount];
            srcBox.pointCount--;
                             int dataLen  = srcBox.pointXs[ srcBox.pointCount];
            srcBox.pointCount--;

            //Render the base accent with the offset width
            code = findGlyphIndex(srcBox, base);


            // The base glyph is drawn first at the same origin.
            if (code >= 0 ) {
                 cd_size = srcBox.glyphIndexes[code];
                 ret = type1Render.renderCharString( srcBox, x, y,
                     srcBox.glyphBitmaps[code], cd_size);
             }

            code = findGlyphIndex(srcBox, composite);

            // The composite part is drawn with the popped offset and length placed in dataOffset
            // and dataLength.
            if (code >= 0 ) {
                srcBox.dataOffset = dataOff;
                srcBox.dataLength = dataLen;
                 cd_size  = srcBox.glyphIndexes[code];
                     ret = type1Render.renderCharString( srcBox, x, y,
                     srcBox.glyphBitmaps[code], cd_size );
             }

        }
        if (ret < 0) {

        }

        // Example: cursorX 500 and matrixA 0.012 give an advance of 6.0.
        return srcBox.cursorX * srcBox.matrixA;
     }

    /**
     * Returns how many bytes come before the first "0000000000" run in [offStart, offLim), or the
     * whole span if none. Example: a run starting 5000 bytes in gives 5000.
     */
    final static int countLeadingZeros(byte[] data,
                                    int offStart,
                                    int offLim)
    {
        int off = offStart;

        while (off < offLim) {
            if (data[off] == '0' &&
                !PDFCommon.matchesNameBytes(data, off, -1, "0000000000")) {
                break;
            }
            ++ off;
        }

        return (off - offStart);
    }

    /**
     * Decrypts size bytes in place with a 16-bit running key: each plain byte is the cipher byte
     * XOR the key's high byte, and the next key is derived from the cipher byte, not the plain
     * one. Example: key 4330 (0x10EA) XORs the first byte with 16. It always returns 0.
     */
    final static int decryptCharstring(byte[] data,
                                    int offset,
                                    int size,
                                    int code)
    {
        final int C1 = 52845;
        final int C2 = 22719;
        int stateOff = code & '\uffff';

        int state = stateOff;

        for (int i = offset; i < size + offset; i++) {
            int val = data[i] & 0xff;
            int decrypt = (val ^ (state >> 8 & 0xff));
            // Since + binds tighter than &, this reads as ((((c + key) & 0xffff) * C1 & 0xffff) +
            // C2) & 0xffff.
            state = (((val + state) & '\uffff') * C1 & '\uffff') + C2 &
                '\uffff';
            data[i] = (byte) decrypt;
        }

        return 0;
    }

    /**
     * Finds /CharStrings (reading /lenIV on the way), its entry count and "begin", then reads
     * "/name len RD <binary>" entries. Each entry is decrypted with key 4330, stripped of lenIV
     * leading bytes and stored in glyphBitmaps. With enc null the slot comes from the name's
     * position in names, with unknown names going to slot 0. With enc set, slots run 0, 1, 2 and
     * so on, and each name is recorded in enc.
     */
    final static void parseCharStrings(byte[] data, int offset,
        int font_data_len, DrawContext srcBox, TreeMap enc)
    {
        int code = 0;
        int undefined = 0;
        int idx = offset;
        int startOff = offset;
        int endOff = offset + font_data_len;

        // Default for Type1
        srcBox.lastValue = 4;

        // Parse to the begining of the charstrings
        while (idx < font_data_len + offset) {
            if (data[idx] == '/') {
                // Only keys met before /CharStrings change lastValue; otherwise the default of 4
                // leading bytes is stripped from each charstring.
                if (data[++idx] == 'C' &&
                    !PDFCommon.matchesNameBytes(
                        data, idx, -1, "CharStrings")) {
                    break;
                } else if (data[idx] == 'l' &&
                    !PDFCommon.matchesNameBytes(data, idx,
                                -1, "lenIV")) {
                    idx += 5;
                    while (data[idx] < '0' || data[idx] > '9') {
                        ++ idx;
                    }
                    srcBox.lastValue = PDFCommon.parseInteger(
                        data, -1, idx);
                    ++ idx;
                }
            }
            ++ idx;
        }

        if (idx >= font_data_len + offset) {
            return;    // No charstrings
        }

        // Moves into the key, then scans forward to the first digit of the entry count.
        idx += 10;
        // Grab the number of charstrings
        for (;;) {
            if (data[idx] >= '0' && data[idx] <= '9') {
                break;
            }
            ++ idx;
        }

        // Number of entries
        int entries = 0;
        int numCharStrings = PDFCommon.parseInteger(data, -1, idx);

        // Going to now search for "begin"
        while (idx < font_data_len + offset) {
            if (data[idx] == 'b' &&
                !PDFCommon.matchesNameBytes(data, idx, -1, "begin")) {
                break;
            }
            ++ idx;
        }

        if (idx >= font_data_len + offset) {
            return;
        }

        // Skips the letters of "begin" so the next token is the first charstring name.
        idx += 5;

        // run through the character strings
        startOff = idx;
        int cs_size = 0;
        int hashVal = 0;
        String name = null;

        // The name count bounds each findName search.
        hashVal = BufferFactory.countNames(srcBox.names);

        while (idx < endOff && entries < numCharStrings) {
            // Pointing now at the name of a charstring
            int start = PDFCommon.skipToken(data, endOff, idx);
            // Parsing stops at the end of the data, at an "end" token, or at a token that is not a
            // '/' name.
            if (start < 0 || start >= endOff) {
                // we don't have enough data in the stream
                break;
            } else if (start + 2 < endOff &&
                data[start] == 'e' &&
                data[start + 1] == 'n' &&
                data[start + 2] == 'd') {
                // End of dict
                break;
            } else if (data[start] != '/') {
                // big problems -- we should never be here with a messed up table
                break;
            }
            // Now the name length
            start += 1;
            idx = PDFCommon.skipToDelimiter(data, endOff, start);
            if (idx < 0 || idx >= endOff) {
                break;
            }
            name = J2C.newStringCount(data, start, idx - start);

            if (enc == null)
            {
                code = BufferFactory.findName(srcBox.names,
                                       srcBox.nameIndexes, hashVal, name);
                if (code < 0) {
                    code = 0;
                 }
            }

            // Now the data length
            idx = PDFCommon.skipToken(data, endOff, start);
            if (idx < 0 || idx >= endOff) {
                break;
            }

            cs_size = PDFCommon.parseInteger(data, -1, idx);

            // Skip past the data length and 'RD'
            idx = PDFCommon.skipToken(data, endOff, idx);
            if (idx < 0 || idx >= endOff) {
                break;
            }

            // Moves past the RD token to the single space before the binary bytes.
            while (data[idx] != ' ') {
                ++ idx;
            }
            // Move past the space
            ++ idx;

            boolean setEnc = false;

            // Only slots 0..1023 are stored; other entries are skipped but still counted.
            if (code >= 0 && code < 1024 ) {
                if (enc != null)
                {
                    pdfType1EncodingEntry(enc, name, code);
                    setEnc = true;
                }
                // Example: cs_size 40 with lenIV 4 decrypts 40 bytes, then stores the 36 bytes
                // after the first four.
                decryptCharstring(data, idx, cs_size, 4330);
                cs_size -= srcBox.lastValue;
                idx += srcBox.lastValue;

                srcBox.glyphBitmaps[code] = J2C.newByteArray(cs_size);
                srcBox.glyphIndexes[code] = cs_size;
                J2C.arraycopy(
                    data, idx, srcBox.glyphBitmaps[code], 0, cs_size);
                ++ code;
            }
            ++ entries;
            // In both branches idx plus cs_size is the end of the binary; 2 more bytes pass the
            // terminator token's lead.
            idx += cs_size + 2;    // ND or |-
              /* Don't free name - it is now embedded in a names table */
            if (!setEnc) {
                // A name stored as a key in enc stays referenced, so only unused names are
                // released.
                J2C.pdfFree(name);
            }
        }
    }

    /**
     * Finds /Subrs, its count and "array", then reads each "dup <index> <len> RD <binary>" entry.
     * It decrypts each with key 4330 and stores it in maskBitmaps[index] without the lenIV prefix.
     * It returns -1 when /Subrs or "array" is missing, and 0 otherwise.
     */
    final static int parseSubrs(byte[] data, int off , int font_data_len, DrawContext srcBox)
    {
        int undefined = 0;
        int idx = off;
        int endOff = off + font_data_len;

        // Parse out to subrs
        while (idx < font_data_len + off) {
            if (data[idx] == '/') {
                if (data[++idx] == 'S' &&
                    !PDFCommon.matchesNameBytes(data, idx, -1, "Subrs") ) {
                    break;
                }
            }
            ++ idx;
        }

        if (idx >= font_data_len + off) {
            return -1; // No subrs
        }

        // Skips the letters of "Subrs" before scanning for the count digits.
        idx += 5;

        // Grab the number of subrs
        for (;;) {
          if (data[idx] >= '0' && data[idx] <= '9') {
                break;
            }
            ++ idx;
        }

        // Number of enteries
        int mentrys = PDFCommon.parseInteger(data, -1, idx);
        int entrys = 0;

        // Going to now search for "array"
        while (idx < (font_data_len + off)) {
            if (data[idx] == 'a' &&
                !PDFCommon.matchesNameBytes(data, idx, -1, "array")) {
                break;
            }
            ++ idx;
        }

        if (idx >= (font_data_len + off)) {
            return -1;
        }

        idx += 5;

        // run through the subrs
        int cs_size = 0;
        int code = 0;

        while (idx < endOff && entrys < mentrys) {
            // Advances byte by byte until a "dup" keyword begins an entry.
            if (data[idx] != 'd' ||
                PDFCommon.matchesNameBytes(data, idx, -1, "dup")) {
                ++ idx;
                continue;
            }

            // Now parse out codenum
            idx += 3;

            // Find the first number
            for (;;) {
                if (data[idx] >= '0' && data[idx] <= '9') {
                    break;
                }
                ++ idx;
            }

            // The first number after "dup" is the slot index, the second the byte length.
            code = PDFCommon.parseInteger(data, -1, idx);

            // Move past this number
            for (;;) {
                  if (data[idx] < '0' || data[idx] > '9') {
                    break;
                }
                ++ idx;
            }

            // Find the next number
            while (data[idx] != ' ' && idx < endOff) {
                  ++ idx;
            }

            for (;;) {
                if (data[idx] >= '0' && data[idx] <= '9') {
                    break;
                }
                ++ idx;
            }

            cs_size = PDFCommon.parseInteger(data, -1, idx);

            // Pass this number
            for (;;) {
                  if (data[idx] < '0' || data[idx] > '9') {
                    break;
                }
                ++ idx;
            }

            // Pass this data
            for (;;) {
                  // Stops at the lead of the "-|" or "RD" token, then moves to the space after it.
                  if (data[idx] == '-' || data[idx] == 'R') {
                    break;
                }
                ++ idx;
            }

            for (;;) {
                  if (data[idx] == ' ') {
                    break;
                }
                ++ idx;
            }
            // Move the charstring data start
            ++ idx;

            // An index outside the table, a negative length, or a length running past the buffer
            // ends the parse instead of writing.
            if (code < 0 || code >= srcBox.maskBitmaps.length ||
                cs_size < 0 || idx >= data.length ||
                cs_size > data.length - idx) {
                break;
            }

            decryptCharstring(data, idx, cs_size, 4330);

            // The array is sized from the pre-strip length plus 5, so it is larger than the stored
            // length.
            srcBox.maskBitmaps[code] = J2C.newByteArray(cs_size + 5);

            // Shifting to start of data
            if (cs_size > 4 && srcBox.lastValue >= 0 &&
                srcBox.lastValue <= cs_size) {
                  // lenIV bytes are stripped only when the entry is longer than 4 bytes and lenIV
                  // fits inside it.
                  cs_size -= srcBox.lastValue;
                idx += srcBox.lastValue;
            }
            srcBox.maskIndexes[code] = cs_size;

              J2C.arraycopy(
                  data, idx, srcBox.maskBitmaps[code], 0, cs_size);

            ++ entrys;
            idx += cs_size + 2; // ND or |-
        }
        return 0;
    }

    /**
     * Builds a map from string id to glyph index out of a custom charset, or returns null for
     * predefined charsets 0, 1 and 2. Glyph 0 has no entry, so glyph indexes start at 1. The entry
     * count comes from the charstring INDEX.
     */
    final static RowTable buildCodeMapFromIndex(RenderContext3 srcBox,
                    CFF_TOPINDEX sb, byte[] data)
    {
        RowTable buildMap = null;

        if (sb.charsetOffset == 0 ||
            sb.charsetOffset == 1 ||
            sb.charsetOffset == 2) {
            // Predefined charsets
            return buildMap;
        }

        // Parse the charset to get the codes used for the charstrings
        int code = 1;
        int mgid = 0;

        int offset = sb.charStringsOffset;

        // entry count
        int size = (data[offset++] & 0xff) << 8 |
                       (data[offset++] & 0xff);

        if (size > 0) {
            buildMap = BufferFactory.newCodeMap(65536);
            int idx = sb.charsetOffset;

            // First byte contains the format
            int format = data[idx++] & 0xff;

            if ((format & '\u0080') == 1) {
            format = format & 1;
            }

            // Go through the data depending on format
            if (format == 0)
            {
                // One 2 byte value per charstring, in order
                for (int i = 0; i < size - 1; i++) {
                            // Format 0 lists one id per glyph after glyph 0. Example: ids 5 and 9
                            // map 5 to glyph 1 and 9 to glyph 2.
                            mgid = (data[idx++] & 0xff) << 8 |
                        (data[idx++] & 0xff);
                    if (mgid < 65536) {
                        buildMap.setCurrent(mgid, code);
                    }
                    ++ code;
                }
            } else if (format == 1 || format == 2) {
                // read the ranges
                while (code < size) {
                    mgid = (data[idx++] & 0xff) << 8 |
                        (data[idx++] & 0xff);
                    // Each range is a first id plus a count of further glyphs: one byte in format
                    // 1, two in format 2.
                    int clen = data[idx++] & 0xff;

                    if (format == 2) {
                        clen = clen << 8 | (data[idx++] & 0xff);
                    }

                    // A zero value ends the ranges
                    if (mgid == 0) {
                        // A zero first id ends the range list early.
                        break;
                    } else
                    {
                    // The count excludes the first glyph, so the loop runs clen + 1 times.
                    // Example: id 5, clen 2 at glyph 1 maps 5, 6 and 7 to glyphs 1, 2 and 3.
                    for (int i = 0; i <= clen; i++) {
                            if (mgid + i < 65536) {
                                buildMap.setCurrent(mgid + i, code);
                            }
                            ++ code;
                        }
                    }
                }
            }
        }

        return buildMap;
    }

    /**
     * Builds a code-to-glyph map from a custom CFF encoding, or returns null when encodingOffset
     * is 1 or less, or when the size byte is zero. Glyph numbers start at 1.
     */
    final static RowTable buildCustomCodeMap(RenderContext3 srcBox,
                    CFF_TOPINDEX sb, byte[] data)
    {
        // Char code to mgid array
        RowTable codeMap = null;

        if (sb.encodingOffset <= 1) {
            return codeMap;
        }

        int format = 0;

        int code = 1;
        int idx = sb.encodingOffset;
        format = data[idx++] & 0xff;

        // If the high bit is set keep only the low bit
        if ((format & '\u0080') == 128) {
            // With the high bit set only the low bit is kept, so the format becomes 0 or 1.
            format = format & 1;
        }
        // Get the entry length
        int size = data[idx++] & 0xff;

        if (size <= 0) {
            return codeMap;
        }

        codeMap = BufferFactory.newCodeMap(65536);

        // Read the ranges
        if (format == 0) {
            // Add them sequentially
            for (int i = 1; i < size + 1; i++) {
                // Format 0: the i-th code byte maps to glyph i. Example: codes 65 and 66 map to
                // glyphs 1 and 2.
                codeMap.setCurrent(data[idx++] & 0xff, i); // code ->mgid
            }
        } else if (format == 1) {
            int mgid = 1;
            code = 0;

            // Code parses to mgid
            for (int i = 0; i < size; i++) {
                // Add in the output mapping
                int fcode = data[idx++] & 0xff;
                int lcode = data[idx++] & 0xff;

                // Format 1: each range is a first code and a count of further codes, numbered on
                // from one running glyph counter. Example: range (65, 2) maps 65, 66 and 67 to
                // glyphs 1, 2 and 3.
                for (int j = 0; j <= lcode; j++) {
                    codeMap.setCurrent(fcode + j, mgid++);
                }
            }
        }

        return codeMap;
    }

    /**
     * Returns a code map for the base encoding: the default map when there are no base encoding
     * names, otherwise the CFF standard names matched against them. buildEncodingMap reads its
     * values as string ids.
     */
    final static RowTable buildStandardCodeMap(RenderContext3 srcBox,
            CFF_TOPINDEX sb, byte[] data)
    {
        RowTable codeMap = null;

        String standardNames[] = null;
        int standardCodes[] = null;
        standardNames = BufferFactory.cffStandardNames;
        standardCodes = BufferFactory.cffStandardCodes;

        if (BufferFactory.countNames(srcBox.baseEncodingNames) < 1) {
            codeMap = BufferFactory.newDefaultCodeMap();
        } else {
            codeMap = BufferFactory.newCodeMap(65536);
            BufferFactory.mapEncoding(
            standardNames, standardCodes, srcBox.baseEncodingNames, srcBox.baseEncodingCodes,
            codeMap);
        }

        return codeMap;
    }

    /**
     * Reads the String INDEX into an array of strings followed by a null sentinel. Offset sizes
     * other than 1 are read as two bytes.
     */
    final static String[] readStringIndex(RenderContext3 srcBox,
        CFF_TOPINDEX sb, byte[] data)
    {
        String[] stringNameTable = null;

        int offset = sb.stringIndexOffset;

        // Read the index header
        int entry_count = ((data[offset] & 0xff) << 8) |
            (data[offset + 1] & 0xff);
        offset += 2;
        int offSize = data[offset++] & 0xff;
        // lastOff is one byte before the data, so adding a 1-based offset gives the absolute
        // start. Example: offsets 1 and 4 give a 3-byte string at the first data byte.
        int lastOff = indexLastOffset(data, sb.stringIndexOffset);

        stringNameTable = J2C.newStringArray(entry_count + 1);

         for (int i = 0; i < entry_count; i++) {
          //Get out the string
          int size = 0;
          int startOff = 0;
            // Each step reads the current offset and the next one, then advances by one offset
            // entry.
            if (offSize == 1) {
                // Get the string name
                startOff = lastOff + (data[offset] & 0xff);
                size = ((data[offset + 1] & 0xff) - (data[offset] & 0xff));
                ++ offset;
            } else {
            // Get the string name
                startOff = lastOff + ((((data[offset] & 0xff) << 8)
                                | (data[offset + 1] & 0xff)));
                size = (((((data[offset + 2] & 0xff) << 8)
                           | (data[offset + 3] & 0xff)))
                - ((((data[offset] & 0xff) << 8)
                                | (data[offset + 1] & 0xff))));
                offset += 2;
            }

        stringNameTable[i] =
                    J2C.newStringCount(data, startOff, size);
        }

        stringNameTable[entry_count] = null;

        return stringNameTable;
    }

    /**
     * Scans up to the null sentinel and returns the first position whose string compares equal, or
     * -1.
     */
    final static int indexOfString(String[] list, String name)
    {
        int idx = 0;

        if (list != null) {
            for (int i = 0; list[i] != null; i++) {
                if (J2C.compareStrings(list[i], name) == 0) {
                    return i;
                }
            }
            return -1;
        }

        return -1;
    }

    /**
     * Builds the reverse of buildCodeMapFromIndex: glyph index to string id or CID, from the
     * charset at charsetOffset. It returns null when the charstring count is zero.
     */
    final static RowTable buildCharsetMap(RenderContext3 sb,
                CFF_TOPINDEX surt_idx, byte[] data_src)
    {
        int cs_format = 0;
        int offset = 0;
        int entry_count = 0;

        // Parse the charset index to get the codes used for the charstrings
        int code = 1;
        RowTable mgidToCode = null;

        // Entry count is read from the charstrings index
        offset = surt_idx.charStringsOffset;

        // Entry count
        entry_count = ((data_src[offset++] & 0xff) << 8) |
            (data_src[offset++] & 0xff);

        if (entry_count <= 0) {
            return mgidToCode;
        }

        int idx = 0;
        mgidToCode = BufferFactory.newCodeMap(65536);
        idx = surt_idx.charsetOffset;
        cs_format = data_src[idx++] & 0xff;

        if ((cs_format & '\u0080') == 1) {
            cs_format = cs_format & 1;
        }

        // Go through the data depending on format
        if (cs_format == 0) {
            // One 2 byte sid per charstring, in order
            for (int i = 0; i < entry_count - 1; i++) {
                // Format 0 gives glyphs 1, 2 and so on their ids in order.
                int sid = (data_src[idx++] & 0xff) << 8 |
                    (data_src[idx++] & 0xff);
                if (code < 65536) {
                    mgidToCode.setCurrent(code, sid);
                }
                ++ code;
            }
         } else if (cs_format == 1 || cs_format == 2) {
            int lcode = 0;
            // Read the ranges
            while (code < entry_count) {
                int sid = (data_src[idx++] & 0xff) << 8 |
                    (data_src[idx++] & 0xff);
                lcode = data_src[idx++] & 0xff;

                // Format 2 uses 2 byte counts
                if (cs_format == 2) {
                    lcode = lcode << 8 | (data_src[idx++] & 0xff);
                }

                // A zero sid ends the ranges
                if (sid == 0) {
                    break;
                }

                // Ranges give consecutive glyphs consecutive ids. Example: id 100 with count 1 at
                // glyph 1 maps glyph 1 to 100 and glyph 2 to 101.
                for (int i = 0; i <= lcode; i++) {
                        if (code < 65536) {
                    mgidToCode.setCurrent(code, sid + i); //code -> sid
                        }
                    ++ code;
                 }
            }
        }

        return mgidToCode;
    }

    /**
     * Fills row 0 of refImg with glyph-to-charset values, so imageRef[glyph] holds that glyph's
     * id; renderGlyph searches it with indexOfCode.
     */
    final static int fillFromCharset(RenderContext3 srcBox,
        CFF_TOPINDEX surt_idx, byte[] font_data, RowTable refImg)
    {
        RowTable mgidToCode = buildCharsetMap(srcBox, surt_idx,
                        font_data);
        refImg.setCurrentRow(0);

        for (int i = 0, size = refImg.getCurrentLength();
            i < size; i++) {
            refImg.setCurrent(i, mgidToCode.getValue(i));
        }
        return 0;
    }

    /**
     * Combines three maps into the final code-to-glyph table for codes 0..255: the custom encoding
     * (code to glyph), the charset (id to glyph) and the standard encoding (code to id).
     * Differences, when present, override them. The result is copied into src_map.
     */
    final static int buildEncodingMap(RenderContext3 srcBox,
        CFF_TOPINDEX surt_idx, byte[] data_src, RowTable src_map)
    {
        RowTable buildMap = null;
        RowTable codeMap = null;
        RowTable  standardMap = null;
        String[] stringNameTable = null;

        codeMap = buildCustomCodeMap(srcBox, surt_idx, data_src);
        buildMap = buildCodeMapFromIndex(srcBox, surt_idx, data_src);

        // Without a custom encoding an empty map is used, so every code falls back to the standard
        // encoding.
        if (codeMap == null) {
            codeMap = BufferFactory.newCodeMap(65536);
        }

        if (buildMap == null) {
            buildMap = BufferFactory.newDefaultCodeMap();
        }

        standardMap = buildStandardCodeMap(srcBox, surt_idx, data_src);

        // Fill codes not set by the custom encoding from the standard one
        for (int id = 0; id < 256; ++ id)
        {
            int sid = standardMap.getValue(id);
            // A code unset by the custom encoding takes the glyph whose id the standard encoding
            // gives. Example: code 65 with id 34 and buildMap[34] = 12 maps to glyph 12.
            if (sid != 0 && (codeMap.getValue(id) == 0)) {
                codeMap.setCurrent(id, buildMap.getValue(sid));
            }
        }

        RowTable.unwrap(standardMap);

        if (srcBox.differences != null)
        {
            stringNameTable = readStringIndex(srcBox, surt_idx, data_src);

            String[] standardNames = null;
            int[] standardCodes = null;
            standardNames = BufferFactory.cffStandardNames;
            standardCodes = BufferFactory.cffStandardCodes;

            RowTable byNameMap = BufferFactory.newCodeMap(65536);
            // Difference names are matched against the CFF standard names first.
            BufferFactory.mapDifferences(srcBox.differences, standardNames,
                      standardCodes, byNameMap);

            for (int id = 0; id < 256; ++ id)
            {
                int cd = byNameMap.getValue(id);
                // Only positive ids override, so a difference whose name is not standard leaves
                // the code unchanged here.
                if (cd > 0) {
                    codeMap.setCurrent(id, buildMap.getValue(cd));
                }
            }

            // Names from the font's string index start after the 391 standard strings
            int idx = 0;
            // Names found in the font's own string index override the standard-name result for the
            // same code, with the id being 391 plus the string's position.
            for (int id = 0; id < 256; ++ id)
            {
                if (srcBox.differences[id] != null) {
                    idx = indexOfString(
                        stringNameTable, srcBox.differences[id]);
                    if (idx != -1) {
                        codeMap.setCurrent(id, buildMap.getValue(
                            391 + idx));
                    }
                }
            }

            // Frees each string up to the null sentinel, then the array itself.
            for (int i = 0; stringNameTable[i] != null; i++) {
                PDFCommon.pdfFreeBytes(stringNameTable[i]);
            }
            PDFCommon.pdfFreeBytes(stringNameTable);
            RowTable.unwrap(byNameMap);
        }

        // Copy the final codes to the destination table
        src_map.setCurrentRow(0);
                    // Only codes 0..255 are written to the destination, so higher entries keep
                    // their earlier values.
                    for (int id = 0; id < 256; ++ id)
                    {
                            src_map.setCurrent(id, codeMap.getValue(id));
                    }

        RowTable.unwrap(buildMap);
        RowTable.unwrap(codeMap);

        return 0;
    }
 }
