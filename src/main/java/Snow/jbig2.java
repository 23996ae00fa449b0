/*
 * Decodes a JBIG2 stream into a one-bit-per-pixel image and hands it to a Snowbnd row by row.
 * decodeSegment skips an optional file header and scans segment headers for the page information
 * segment. From that segment's size and resolution it builds a two-color DIB header and a
 * SheetBlock whose page buffer starts with every bit set. decodePage then rereads the segments
 * from the first header and dispatches symbol dictionaries, text regions and generic regions; each
 * of these builds its own arithmetic decoder in a CacheEntry and XORs decoded bitmaps into the
 * page through composeBitmap. Symbol dictionaries are merged into sheet.tree and noted in
 * sheet.offsets so later text regions can index their symbols, and the finished rows are copied
 * out before the symbols are released.
 */
package Snow;

import java.util.Arrays;

/**
 * Every member is static; decoding state lives in the SheetBlock, RegionParams and CacheEntry
 * objects passed from method to method, and the static fields hold constants and the probability
 * table.
 */
public class jbig2 {
  // ==========================================================================
  // REGION SEGMENT TYPES
  // ==========================================================================
  public static final int JBIG2_SYMBOL_DICTIONARY = 0;
  /**
   * Segment type codes as they appear in the low six bits of a segment header's flags byte, which
   * readSegmentHeader stores in seg.height and decodePage switches on.
   */
  public static final int JBIG2_INTERMEDIATE_TEXT_REGION = 4;
  public static final int JBIG2_IMMEDIATE_TEXT_REGION = 6;
  public static final int JBIG2_IMMEDIATE_LOSSLESS_TEXT_REGION = 7;
  public static final int JBIG2_PATTERN_DICTIONARY = 16;
  public static final int JBIG2_INTERMEDIATE_HALFTONE_REGION = 20;
  public static final int JBIG2_IMMEDIATE_HALFTONE_REGION = 22;
  public static final int JBIG2_IMMEDIATE_HALFTONE_LOSSLESS_REGION = 23;
  public static final int JBIG2_INTERMEDIATE_GENERIC_REGION = 36;
  public static final int JBIG2_IMMEDIATE_GENERIC_REGION = 38;
  public static final int JBIG2_IMMEDIATE_LOSSLESS_GENERIC_REGION = 39;
  public static final int JBIG2_INTERMEDIATE_GENERIC_REFINEMENT_REGION = 40;
  public static final int JBIG2_IMMEDIATE_GENERIC_REFINEMENT_REGION = 42;
  public static final int JBIG2_IMMEDIATE_LOSSLESS_GENERIC_REFINEMENT_REGION = 43;
  // ==========================================================================
  // CONTROL SEGMENT TYPES
  // ==========================================================================
  public static final int JBIG2_PAGE_INFORMATION = 48;
  public static final int JBIG2_END_OF_PAGE = 49;
  public static final int JBIG2_END_OF_STRIPE = 50;
  public static final int JBIG2_END_OF_FILE = 51;
  public static final int JBIG2_SUPPORTED_PROFILES = 52;
  public static final int JBIG2_TABLES = 53;
  public static final int JBIG2_EXTENSION = 62;
  // ==========================================================================
  // CODING METHOD
  // ==========================================================================
  public static final int JBIG2_HUFFMAN = 0;
  public static final int JBIG2_ARITHMETIC = 1;
  // ==========================================================================
  // REFERENCE CORNER
  // ==========================================================================
  public static final int JBIG2_BOTTOM_LEFT = 0;
  /**
   * decodeTextRegion reads region.refCorner with these values: the two bottom corners move a glyph
   * up by its height minus 1, and the two right corners move it left by its width minus 1.
   */
  public static final int JBIG2_TOP_LEFT = 1;
  public static final int JBIG2_BOTTOM_RIGHT = 2;
  public static final int JBIG2_TOP_RIGHT = 3;
  public static final int JBIG2_IAX = 0;
  /**
   * Equal to Integer.MIN_VALUE, which decodeInteger returns for a negative zero and callers treat
   * as out-of-band.
   */
  public static final int JBIG2_OOB = -2147483648;
  // ==========================================================================
  // REFINEMENT REFERENCE CORNER
  // ==========================================================================
  public static final int JBIG2_REF_BOTTOMLEFT = 0;
  public static final int JBIG2_REF_TOPLEFT = 1;
  public static final int JBIG2_REF_BOTTOMRIGHT = 2;
  public static final int JBIG2_REF_TOPRIGHT = 3;

  // Probability estimation table of the arithmetic decoder
  static PixelSample QE_TABLE[] = {
    new PixelSample(22017, (byte) 1, (byte) -127),
    new PixelSample(13313, (byte) 3, (byte) 7),
    new PixelSample(6145, (byte) 1, (byte) 11),
    new PixelSample(2753, (byte) 7, (byte) 15),
    new PixelSample(1313, (byte) 1, (byte) 25),
    new PixelSample(545, (byte) 35, (byte) 36),
    new PixelSample(22017, (byte) 1, (byte) -128),
    new PixelSample(21505, (byte) 15, (byte) 9),
    new PixelSample(18433, (byte) 1, (byte) 6),
    new PixelSample(14337, (byte) 3, (byte) 7),
    new PixelSample(12289, (byte) 1, (byte) 27),
    new PixelSample(9217, (byte) 7, (byte) 25),
    new PixelSample(7169, (byte) 1, (byte) 24),
    new PixelSample(5633, (byte) 16, (byte) 24),
    new PixelSample(22017, (byte) 1, (byte) -128),
    new PixelSample(21505, (byte) 31, (byte) 1),
    new PixelSample(20737, (byte) 1, (byte) 31),
    new PixelSample(18433, (byte) 3, (byte) 1),
    new PixelSample(14337, (byte) 1, (byte) 3),
    new PixelSample(13313, (byte) 7, (byte) 1),
    new PixelSample(12289, (byte) 1, (byte) 7),
    new PixelSample(10241, (byte) 3, (byte) 6),
    new PixelSample(9217, (byte) 1, (byte) 2),
    new PixelSample(8705, (byte) 15, (byte) 2),
    new PixelSample(7169, (byte) 1, (byte) 14),
    new PixelSample(6145, (byte) 3, (byte) 14),
    new PixelSample(5633, (byte) 1, (byte) 2),
    new PixelSample(5121, (byte) 7, (byte) 2),
    new PixelSample(4609, (byte) 1, (byte) 6),
    new PixelSample(4353, (byte) 3, (byte) 6),
    new PixelSample(2753, (byte) 1, (byte) 2),
    new PixelSample(2497, (byte) 63, (byte) 2),
    new PixelSample(2209, (byte) 1, (byte) 62),
    new PixelSample(1313, (byte) 3, (byte) 62),
    new PixelSample(1089, (byte) 1, (byte) 2),
    new PixelSample(673, (byte) 7, (byte) 2),
    new PixelSample(545, (byte) 1, (byte) 6),
    new PixelSample(321, (byte) 3, (byte) 6),
    new PixelSample(273, (byte) 1, (byte) 2),
    new PixelSample(133, (byte) 15, (byte) 2),
    new PixelSample(73, (byte) 1, (byte) 14),
    new PixelSample(37, (byte) 3, (byte) 14),
    new PixelSample(21, (byte) 1, (byte) 2),
    new PixelSample(9, (byte) 7, (byte) 2),
    new PixelSample(5, (byte) 1, (byte) 6),
    new PixelSample(1, (byte) 0, (byte) 6),
    new PixelSample(22017, (byte) 0, (byte) 0)
  };
  /**
   * Written to biSize of the DIB header; 40 is the byte size of a Windows BITMAPINFOHEADER.
   */
  private static int HEADER_SIZE = 40;
  /**
   * Negative status codes passed back up the decode chain; callers stop at the first negative
   * status.
   */
  private static int ERR_RANGE = -3;
  private static int ERR_TRUNCATED = -12;
  private static int ERR_UNSUPPORTED = -27;

  /**
   * Decodes one page starting at absolute stream position segLength and returns a negative code on
   * failure, otherwise the status of the last writeRow call. The page information segment must be
   * found before the page buffer can be sized, and only then is the stream rewound for decodePage.
   */
  static int decodeSegment(int segLength, Snowbnd snowBand, ByteStream src) {
    int k;
    int pageCount;
    int unusedFlag, savedPos, status;
    Dib dib;
    byte[] header;
    SegmentInfo seg = new SegmentInfo();
    SheetBlock sheet = null;
    header = new byte[9];
    seg.values = new int[20];
    // Calls pass origin 0 with absolute positions and origin 1 with relative moves; origin 1 with
    // offset 0 reports the current position, which this method and decodePage rely on.
    src.seekSafe(segLength, 0);
    src.readBytesSafe(header, 0, header.length);
    // Bytes 0 to 3 forming segment number 1, followed by type 48 (page information), mean the data
    // opens directly with a segment header rather than a 9-byte file header, so the bytes just
    // read are given back.
    if (header[0] == 0 && header[1] == 0 && header[2] == 0 && header[3] == 1
            && header[4] == 48) {
      src.seekSafe(-9, 1);
    } else if ((header[8] & 2) == 0) {
      // Otherwise the 9 bytes were a file header; when bit 1 of its last byte is clear, a further
      // 4-byte field follows and is skipped.
      src.seekSafe(4, 1);
    }
    if ((segLength & 0x80000000L) == 1L) {
      pageCount = (segLength & 0xffff) + 1;
      unusedFlag = 0;
    } else {
      pageCount = 1;
    }
    // Position of the first segment header, kept so the whole segment sequence can be read again
    // once the page size is known.
    savedPos = src.seekSafe(0, 1);
    // Each pass reads one header and skips its seg.count data bytes, until a header of type 48
    // leaves the stream at the start of the page information data.
    do {
      status = readSegmentHeader(src, seg, sheet);
      if (seg.height == 48) {
        break;
      }
      src.seekSafe(seg.count, 1);
    } while (status >= 0);
    // A header that fails to parse before page information is found ends decoding with ERR_RANGE,
    // whatever code readSegmentHeader returned.
    if (status < 0) {
      return ERR_RANGE;
    }
    dib = new Dib();
    if (dib == null) {
      return -1;
    }
    dib.header = new Dib_Head();
    if (dib.header == null) {
      return -1;
    }
    Rgbquad rgbquads[] = new Rgbquad[2];
    rgbquads[0] = new Rgbquad();
    rgbquads[0].rgbRed = 0;
    rgbquads[0].rgbGreen = 0;
    rgbquads[0].rgbBlue = 0;
    rgbquads[1] = new Rgbquad();
    rgbquads[1].rgbRed = -1;
    rgbquads[1].rgbGreen = -1;
    rgbquads[1].rgbBlue = -1;
    dib.pRgb = rgbquads;
    dib.header.biWidth = src.readInt();
    dib.header.biHeight = src.readInt();
    // The resolution values are scaled by 0.0254 before being stored, turning a per-meter count
    // into a per-inch count; 11811 becomes 300.
    dib.header.biXPelsPerMeter = (int) Math.round(src.readInt() * 0.0254);
    dib.header.biYPelsPerMeter = (int) Math.round(src.readInt() * 0.0254);
    // Zero or negative sizes are refused, and the width cap keeps later width-plus-rounding
    // arithmetic inside int range.
    if (dib.header.biWidth <= 0 || dib.header.biHeight <= 0 || dib.header.biWidth > Integer.MAX_VALUE - 31) {
      return ERR_RANGE;
    }
    dib.header.biSize = HEADER_SIZE;
    dib.header.biPlanes = 1;
    dib.header.biBitCount = 1;
    dib.header.biCompression = 0;
    dib.header.biClrUsed = 0;
    dib.header.biClrImportant = 0;
    int rowBytes = SnbdUtil.bytesPerRow(dib.header.biWidth, dib.header.biBitCount);
    // The long multiplication catches a row size times height that would wrap the int image size.
    if (rowBytes <= 0 || (long) rowBytes * dib.header.biHeight > Integer.MAX_VALUE) {
      return ERR_RANGE;
    }
    dib.header.biSizeImage = rowBytes * dib.header.biHeight;
    // The receiver is set up from the header before any row arrives; a negative status is passed
    // straight back.
    int initStatus = snowBand.initFromDib(dib);
    if (initStatus < 0) return initStatus;
    // offsets has one slot per decoded symbol dictionary; decodeSymbolDictionary refuses new
    // dictionaries once sheet.width reaches its 20 entries.
    SheetBlock sheet2 = new SheetBlock();
    sheet2.offsets = new OffsetPair[20];
    for (k = 0; k < 20; k++) {
      sheet2.offsets[k] = new OffsetPair();
    }
    sheet2.pixels = new byte[dib.header.biSizeImage];
    // The remaining 3 bytes of the page information data are read and not used; the stream is
    // repositioned at savedPos below in any case.
    src.readBytesSafe(header, 0, 3);
    // Every page bit starts at 1, the second palette entry; composeBitmap XORs glyph bits in, so a
    // set glyph bit turns its page bit to 0, the black entry.
    SnbdUtil.fill(sheet2.pixels, 255, dib.header.biSizeImage);
    // left holds the page width and top the page height in pixels; composeBitmap clips every
    // placement against them.
    sheet2.left = dib.header.biWidth;
    sheet2.top = dib.header.biHeight;
    sheet2.image = src;
    // tree is the growing table of all symbols decoded so far on this page; it starts with no
    // entries.
    sheet2.tree = new NodeGroup();
    sheet2.tree.parent = null;
    sheet2.tree.entries = null;
    // width counts the dictionaries recorded in offsets; height is later set by each text segment
    // to the table index of its first referenced symbol.
    sheet2.width = 0;
    sheet2.height = 0;
    // Back to the first segment header; the page information segment is met again but, having no
    // case in decodePage, is skipped.
    src.seekSafe(savedPos, 0);
    status = decodePage(sheet2);
    if (status < 0) {
      releaseSymbols(sheet2);
      return status;
    }
    // The page buffer packs each row into (width+7)/8 bytes, the stride composeBitmap uses, so
    // rowOffset steps by that amount while writeRow receives rowBytes bytes from the copy; rowBuf
    // has 100 bytes beyond the packed row. For a width of 100, rows start 13 bytes apart.
    int rowOffset = 0;
    byte[] rowBuf = new byte[(dib.header.biWidth + 7) / 8 + 100];
    for (int y = 0; y < dib.header.biHeight; y++) {
      System.arraycopy(sheet2.pixels, rowOffset, rowBuf, 0, rowBytes);
      status = snowBand.writeRow(rowBuf, y, rowBytes);
      if (status < 0) return status;
      rowOffset += (dib.header.biWidth + 7) / 8;
    }
    releaseSymbols(sheet2);
    return status;
  }

  /**
   * Reads segments from sheet.image until an end-of-page segment has been handled or a segment
   * decoder returns a negative status, and returns that status. A header that cannot be read ends
   * the page with status 0, so a stream that simply stops counts as finished.
   */
  static int decodePage(SheetBlock sheet) {
    int status, pos;
    RegionParams region = new RegionParams();
    SegmentInfo seg = new SegmentInfo();
    seg.values = new int[20];
    do {
      status = readSegmentHeader(sheet.image, seg, sheet);
      if (status < 0) {
        status = 0;
        break;
      }
      // pos marks the start of this segment's data; whatever a decoder consumes, the seek at the
      // bottom of the loop moves to pos plus the data length.
      pos = sheet.image.seekSafe(0, 1);
      // Types with no case here, such as page information, end of stripe or tables, have their
      // data skipped unread.
      switch (seg.height) {
        case JBIG2_SYMBOL_DICTIONARY:
          status = decodeSymbolDictionary(sheet, seg.count, seg.width);
          break;
        case JBIG2_INTERMEDIATE_TEXT_REGION:
        case JBIG2_IMMEDIATE_TEXT_REGION:
        case JBIG2_IMMEDIATE_LOSSLESS_TEXT_REGION:
        case JBIG2_INTERMEDIATE_HALFTONE_REGION:
        case JBIG2_IMMEDIATE_HALFTONE_REGION:
        case JBIG2_IMMEDIATE_HALFTONE_LOSSLESS_REGION:
        case JBIG2_INTERMEDIATE_GENERIC_REFINEMENT_REGION:
        case JBIG2_IMMEDIATE_GENERIC_REFINEMENT_REGION:
        case JBIG2_IMMEDIATE_LOSSLESS_GENERIC_REFINEMENT_REGION:
          // Text, halftone and refinement region types all take the text region path, with
          // region.type keeping the actual type; each reads the 17-byte region information before
          // its own data header.
          region.type = seg.height;
          readRegionInfo(sheet, region);
          status = decodeTextSegment(sheet, region, seg, seg.count);
          break;
        case JBIG2_INTERMEDIATE_GENERIC_REGION:
        case JBIG2_IMMEDIATE_GENERIC_REGION:
        case JBIG2_IMMEDIATE_LOSSLESS_GENERIC_REGION:
          readRegionInfo(sheet, region);
          status = decodeGenericSegment(sheet, region, seg.count);
          break;
      }
      // Resynchronizes on the next segment header, so a decoder that reads too little or too much
      // does not shift later segments.
      sheet.image.seekSafe(seg.count + pos, 0);
    } while (status >= 0 && seg.height != JBIG2_END_OF_PAGE);
    return status;
  }

  /**
   * Reads one segment header into seg and returns 0, ERR_RANGE for a segment number above 65535,
   * or ERR_TRUNCATED. The fields carry these meanings: width is the segment number, kind the flags
   * byte, height the type, values the referred-to segment numbers and count the data length.
   */
  static int readSegmentHeader(ByteStream src, SegmentInfo seg, SheetBlock sheet) {
    int refBytes, idx;
    int refNum;
    byte refByte;
    int extended;
    seg.width = src.readInt();
    seg.kind = src.readByte();
    if (seg.width > 65535) {
      return ERR_RANGE;
    }
    // Bit 7 of the flags byte goes to deferredFlag, and bit 6 selects a 4-byte rather than a
    // 1-byte page association.
    seg.height = seg.kind & 63;
    seg.deferredFlag = seg.kind & 128;
    seg.longPageAssoc = seg.kind & 64;
    refByte = src.readByte();
    // The top three bits give the short-form referred-to count, 0 to 6, whose retention bits share
    // this byte.
    seg.refCount = (refByte & 255) >> 5;
    if (seg.refCount == 7) {
      // long form of the referred-to segment count
      extended = (refByte & 255) << 8 | (src.readByte() & 255);
      extended = extended << 8 | (src.readByte() & 255);
      extended = extended << 8 | (src.readByte() & 255);
      seg.refCount = extended & 0x1fffffff;
      // In the long form the count is the low 29 bits of the 4 bytes just read, and (count+8)/8
      // bytes of retention flags follow; a count of 10 skips 2 bytes.
      src.seekSafe((seg.refCount + 8) / 8, 1);
    }
    // Referred-to numbers are 1 byte wide when this segment's number is at most 256, 2 bytes up to
    // 65536, otherwise 4; refBytes is the total still to read.
    if (seg.width <= 256) {
      refBytes = seg.refCount;
    } else if (seg.width <= 65536) {
      refBytes = seg.refCount * 2;
    } else {
      refBytes = seg.refCount * 4;
    }
    seg.values[0] = 0;
    seg.values[1] = 0;
    idx = 0;
    // At most 20 numbers are kept in values; the break comes before the store once 20 are held,
    // and the seek that follows skips the remaining reference bytes.
    for (; refBytes > 0 && idx < seg.refCount; seg.values[idx++] = refNum) {
      if (seg.width <= 256) {
        refNum = src.readByte() & 255;
        refBytes--;
      } else if (seg.width <= 65536) {
        refNum = src.readShort() & 65535;
        refBytes -= 2;
      } else {
        refNum = src.readInt();
        refBytes -= 4;
      }
      if (idx >= 20) {
        break;
      }
    }
    src.seekSafe(refBytes, 1);
    if (seg.longPageAssoc == 0) {
      seg.pageAssoc = src.readByte();
      seg.pageAssoc &= 255;
    } else {
      seg.pageAssoc = src.readInt();
    }
    // A negative data length, such as 0xFFFFFFFF read as -1, is replaced by 150000, so callers
    // always get a nonnegative count.
    seg.count = src.readInt();
    if (seg.count < 0) {
      seg.count = 150000;
    }
    // A negative lastCount on the stream after these reads is reported as ERR_TRUNCATED.
    if (src.lastCount < 0) {
      return ERR_TRUNCATED;
    }
    return 0;
  }

  /**
   * Reads the 17-byte region information: width, height, x and y as 32-bit values, then a flags
   * byte whose low three bits become combOp. It always returns 0.
   */
  static int readRegionInfo(SheetBlock sheet, RegionParams region) {
    region.width = sheet.image.readInt();
    region.height = sheet.image.readInt();
    region.locX = sheet.image.readInt();
    region.locY = sheet.image.readInt();
    byte flags = sheet.image.readByte();
    region.combOp = flags & 7;
    return 0;
  }

  /**
   * Reads a text region's data header, works out which symbols it may use, prepares fresh contexts
   * and an arithmetic decoder, then draws the instances onto the page through decodeTextRegion.
   * segCount is the remaining data length and is reduced by the header fields counted here before
   * it sizes the decoder input.
   */
  static int decodeTextSegment(SheetBlock sheet, RegionParams region, SegmentInfo seg, int segCount) {
    short flags;
    flags = sheet.image.readShort();
    segCount -= 2;
    sheet.height = 0;
    int numSymbols = 0;
    int dictIdx = 0;
    int refIdx = 0;
    // count the symbols of the referred dictionaries and the offset of the first one
    while (refIdx < seg.refCount && refIdx < seg.values.length && dictIdx < sheet.width && dictIdx < sheet.offsets.length) {
      // Dictionaries are walked in decoding order and references in their listed order;
      // offsets[d].length is a dictionary's segment number and offsets[d].offset its symbol count.
      // Dictionaries passed before the first match add their counts to sheet.height. With
      // dictionaries 2 (10 symbols) and 5 (4 symbols) and a reference to 5, height ends at 10 and
      // numSymbols at 4.
      if (seg.values[refIdx] == sheet.offsets[dictIdx].length) {
        numSymbols += sheet.offsets[dictIdx].offset;
        refIdx++;
      } else if (numSymbols == 0) {
        sheet.height += sheet.offsets[dictIdx].offset;
      }
      dictIdx++;
    }
    // tree.index becomes the symbol id width, the smallest n with 2^n at least numSymbols, capped
    // at 30: 14 symbols need 4 bits, and 1 symbol needs 0 bits, so no id is decoded at all.
    sheet.tree.index = 0;
    while (sheet.tree.index < 30 && (1 << sheet.tree.index) < numSymbols) {
      sheet.tree.index++;
    }
    if ((flags & 1) != 0) {
      region.codingMethod = 0;
    } else {
      region.codingMethod = 1;
    }
    // Flag layout: bit 1 refinement, bits 2-3 log2 of the strip size, bits 4-5 reference corner,
    // bit 6 transposition, bits 7-8 combination operator, bit 9 default pixel, bits 10-14 the S
    // offset, bit 15 the refinement template.
    region.refine = flags >> 1 & 1;
    region.stripSize = 1 << (flags >> 2 & 3);
    region.refCorner = flags >> 4 & 3;
    // transposed keeps the masked value, 0 or 64, which is why decodeTextRegion compares it with
    // 64.
    region.transposed = flags & 0x40;
    region.combOp = flags >> 7 & 3;
    region.defaultPixel = flags >> 9 & 1;
    region.dsOffset = flags >> 10 & 0x1f;
    // The 5-bit S offset is two's complement: 0x1E, which is 30, becomes -2.
    if ((region.dsOffset & 0x10) != 0) {
      region.dsOffset -= 32;
    }
    region.refTemplate = flags >> 15 & 1;
    // In Huffman mode a 2-byte table selection field is read into huffmanFlags and taken off
    // segCount.
    if (region.codingMethod == 0) {
      short huffFlags;
      huffFlags = sheet.image.readShort();
      region.huffmanFlags = (short) (huffFlags & 0xffff);
      segCount -= 2;
    }
    // Refinement template 0 carries two adaptive pixel offsets, read as four signed bytes into
    // atPixels for decodeRefinementBitmap.
    if (region.refine == 1 && region.refTemplate == 0) {
      region.atPixels = new byte[8];
      region.atPixels[0] = sheet.image.readByte();
      region.atPixels[1] = sheet.image.readByte();
      region.atPixels[2] = sheet.image.readByte();
      region.atPixels[3] = sheet.image.readByte();
    }
    region.instanceCount = sheet.image.readInt();
    if (region.codingMethod == 0) {
      short huffFlags;
      huffFlags = sheet.image.readShort();
      region.huffmanFlags = (short) (huffFlags & 0xffff);
      segCount -= 2;
    }
    // Each context array holds one adaptive state byte per context index, zeroed so every region
    // starts from state 0 with 0 as the more probable bit.
    byte[] stripCtx = new byte[1024];
    byte[] firstSCtx = new byte[1024];
    byte[] deltaSCtx = new byte[1024];
    byte[] tCtx = new byte[1024];
    byte[] refineCtx = new byte[1024];
    SnbdUtil.fill(stripCtx, 0, 1024);
    SnbdUtil.fill(firstSCtx, 0, 1024);
    SnbdUtil.fill(deltaSCtx, 0, 1024);
    SnbdUtil.fill(tCtx, 0, 1024);
    SnbdUtil.fill(refineCtx, 0, 1024);
    // In decodeInteger's unsigned mode, symbol id contexts run from 1 to 2^bits - 1, and this size
    // covers that range.
    byte[] idCtx = new byte[(1 << sheet.tree.index) + 10];
    SnbdUtil.fill(idCtx, 0, (1 << sheet.tree.index) + 10);
    // Zero width and height keep initArithDecoder from allocating a region bitmap, since instances
    // are drawn straight onto sheet.pixels.
    region.width = 0;
    region.height = 0;
    int status = initArithDecoder(sheet, region, segCount);
    if (status < 0) {
      return status;
    }
    decodeTextRegion(sheet, region, region.instanceCount, stripCtx, firstSCtx, deltaSCtx, tCtx, idCtx, refineCtx, null);
    return 0;
  }

  /**
   * Decodes instances strip by strip with the contexts passed in and composes each glyph onto
   * sheet.pixels. Symbol numbers below sheet.tree.symbolCount index the global table; higher ones
   * index extraSymbols, which symbol dictionaries pass so that an aggregate can use symbols of the
   * same dictionary. Returns ERR_RANGE for an out-of-range symbol or refined size, otherwise 0.
   */
  static int decodeTextRegion(SheetBlock sheet, RegionParams region, int maxInstances, byte[] stripCtx, byte[] firstSCtx, byte[] deltaSCtx, byte[] tCtx, byte[] idCtx, byte[] refineCtx, ByteBlock[] extraSymbols) {
    int curS = 0;
    int deltaS = 0;
    int offX = 0;
    int offY = 0;
    byte[] rdwCtx = null;
    byte[] rdhCtx = null;
    byte[] rdxCtx = null;
    byte[] rdyCtx = null;
    byte[] refineBitmapCtx = null;
    ByteBlock refined = new ByteBlock();
    // The 8192 bitmap contexts cover decodeRefinementBitmap's 13-bit context.
    if (region.refine == 1) {
      refineBitmapCtx = new byte[8192];
      SnbdUtil.fill(refineBitmapCtx, 0, 8192);
      rdwCtx = new byte[1024];
      rdhCtx = new byte[1024];
      rdxCtx = new byte[1024];
      rdyCtx = new byte[1024];
      SnbdUtil.fill(rdwCtx, 0, 1024);
      SnbdUtil.fill(rdhCtx, 0, 1024);
      SnbdUtil.fill(rdxCtx, 0, 1024);
      SnbdUtil.fill(rdyCtx, 0, 1024);
    }
    int firstS = 0;
    // Taken once; the only place sheet.tree.entries is replaced is mergeSymbols, which runs after
    // a dictionary completes, so this array stays current for the whole region.
    ByteBlock[] symbols = sheet.tree.entries;
    // The first strip delta is negated, so the per-strip delta added below counts from it: with
    // strip size 4, an initial value 1 gives -4, and a first delta of 3 then gives 8.
    int stripT = -decodeInteger(region.coder, stripCtx, 0) * region.stripSize;
    int instance = 0;
    while (instance < region.instanceCount) {
      stripT += decodeInteger(region.coder, stripCtx, 0) * region.stripSize;
      int first = 1;
      do {
        if (first == 1) {
          // First S accumulates across strips in firstS; out-of-band here ends the strip with no
          // instance placed.
          int deltaFirstS = decodeInteger(region.coder, firstSCtx, 0);
          if (deltaFirstS == Integer.MIN_VALUE) {
            break;
          }
          firstS += deltaFirstS;
          curS = firstS;
          first = 0;
        } else {
          // Later instances add delta S plus the signed S offset; out-of-band, or reaching
          // maxInstances, ends the strip.
          deltaS = decodeInteger(region.coder, deltaSCtx, 0);
          if (deltaS == Integer.MIN_VALUE || instance >= maxInstances) {
            break;
          }
          curS += deltaS + region.dsOffset;
        }
        int curT;
        if (region.stripSize == 1) {
          curT = 0;
        } else {
          curT = decodeInteger(region.coder, tCtx, 0);
        }
        int t = stripT + curT;
        int s = curS;
        int symbolId;
        if (sheet.tree.index == 0) {
          symbolId = 0;
        } else {
          symbolId = decodeInteger(region.coder, idCtx, sheet.tree.index);
        }
        if (symbolId == Integer.MIN_VALUE) {
          break;
        }
        // sheet.height shifts ids from the referenced dictionaries' numbering into the global
        // table's.
        int symbol = symbolId + sheet.height;
        if (symbol < 0 || symbol >= sheet.tree.symbolCount
                && (extraSymbols == null || symbol - sheet.tree.symbolCount >= extraSymbols.length)) {
          return ERR_RANGE;
        }
        ByteBlock glyph;
        if (symbol < sheet.tree.symbolCount) {
          glyph = symbols[symbol];
        } else {
          glyph = extraSymbols[symbol - sheet.tree.symbolCount];
        }
        // offX and offY turn the region location into the glyph's top-left origin for the corner
        // in use; for corner 0 and a 12-row glyph at locY 100, offY is 89.
        if (region.refCorner == 0) {
          offX = region.locX;
          offY = region.locY - (glyph.height - 1);
        } else if (region.refCorner == 1) {
          offX = region.locX;
          offY = region.locY;
        } else if (region.refCorner == 2) {
          offX = region.locX - (glyph.width - 1);
          offY = region.locY - (glyph.height - 1);
        } else if (region.refCorner == 3) {
          offX = region.locX - (glyph.width - 1);
          offY = region.locY;
        }
        int refineFlag;
        // The flag is decoded as a signed integer, and only exactly 1 refines the instance.
        if (region.refine == 1) {
          refineFlag = decodeInteger(region.coder, refineCtx, 0);
        } else {
          refineFlag = 0;
        }
        // A refined instance gets a new bitmap sized from the glyph plus the decoded deltas,
        // zero-filled because decodeRefinementBitmap sets pixels by XOR.
        if (refineFlag == 1) {
          int rdw = decodeInteger(region.coder, rdwCtx, 0);
          int rdh = decodeInteger(region.coder, rdhCtx, 0);
          int rdx = decodeInteger(region.coder, rdxCtx, 0);
          int rdy = decodeInteger(region.coder, rdyCtx, 0);
          refined.width = glyph.width + rdw;
          refined.height = glyph.height + rdh;
          if (refined.width < 0 || refined.height < 0
                  || ((long) refined.width + 7) / 8 * refined.height > Integer.MAX_VALUE) {
            return ERR_RANGE;
          }
          refined.bitmapPlaceholder = new byte[(refined.width + 7) / 8 * refined.height];
          SnbdUtil.fill(refined.bitmapPlaceholder, 0, (refined.width + 7) / 8 * refined.height);
          // Reference offset is half the size delta, rounded toward negative infinity by the
          // shift, plus the decoded offset: rdw 3 and rdx -1 give 0, while rdw -3 and rdx 0 give
          // -2.
          region.refDx = (rdw >> 1) + rdx;
          region.refDy = (rdh >> 1) + rdy;
          decodeRefinementBitmap(region, refined, glyph, region.refTemplate, refineBitmapCtx);
          composeBitmap(sheet, refined.bitmapPlaceholder, sheet.pixels, s + offX, t + offY, refined.width, refined.height);
          // The running S moves past the instance, width minus 1 here or height minus 1 when
          // transposed, before the next delta S is added.
          curS += refined.width - 1;
        } else if (symbol < sheet.tree.symbolCount) {
          // Transposed placement swaps the coordinates, so T runs along x and S along y.
          if (region.transposed == 64) {
            composeBitmap(sheet, symbols[symbol].bitmapPlaceholder, sheet.pixels, t + offX, s + offY, symbols[symbol].width, symbols[symbol].height);
            curS += symbols[symbol].height - 1;
          } else {
            composeBitmap(sheet, symbols[symbol].bitmapPlaceholder, sheet.pixels, s + offX, t + offY, symbols[symbol].width, symbols[symbol].height);
            curS += symbols[symbol].width - 1;
          }
        } else {
          // symbol defined in the dictionary currently being decoded
          int extra = symbol - sheet.tree.symbolCount;
          if (region.transposed == 64) {
            composeBitmap(sheet, extraSymbols[extra].bitmapPlaceholder, sheet.pixels, t + offX, s + offY, extraSymbols[extra].width, extraSymbols[extra].height);
            curS += extraSymbols[extra].height - 1;
          } else {
            composeBitmap(sheet, extraSymbols[extra].bitmapPlaceholder, sheet.pixels, s + offX, t + offY, extraSymbols[extra].width, extraSymbols[extra].height);
            curS += extraSymbols[extra].width - 1;
          }
        }
        instance++;
      } while (deltaS != Integer.MIN_VALUE);
      // The do-while test reads deltaS, so an out-of-band value left here would end the next strip
      // after its first instance.
      deltaS = 0;
    }
    return 0;
  }

  /**
   * Validates the sizes, loads the coded bytes into a new CacheEntry, allocates the region bitmap
   * when the region has a size, and for arithmetic coding primes the decoder registers. Returns
   * ERR_RANGE or ERR_TRUNCATED on failure.
   */
  static int initArithDecoder(SheetBlock sheet, RegionParams region, int segCount) {
    // The bound keeps segCount + 10000 inside int range.
    if (segCount < 0 || segCount > Integer.MAX_VALUE - 10000) {
      return ERR_RANGE;
    }
    if (region.width < 0 || region.height < 0
            || ((long) region.width + 7) / 8 * region.height > Integer.MAX_VALUE) {
      return ERR_RANGE;
    }
    region.coder = new CacheEntry();
    // Padding of 0xFF means a decoder running past the coded data meets 0xFF pairs, which readByte
    // treats as a marker and answers with one bits.
    region.coder.data = new byte[segCount + 10000];
    SnbdUtil.fill(region.coder.data, 255, segCount + 10000);
    int read = sheet.image.readBytesSafe(region.coder.data, 0, segCount + 10000);
    // After the read the stream is read bytes ahead; moving by segCount - read leaves it exactly
    // segCount bytes past the start, whether the read was long or short: segCount 500 and read
    // 10500 give a seek of -10000.
    sheet.image.seekSafe(-(read - segCount), 1);
    // The check comes after the seek, so the stream position is already adjusted when
    // ERR_TRUNCATED is returned.
    if (read <= 0) {
      return ERR_TRUNCATED;
    }
    if (region.width != 0 && region.height != 0) {
      region.bitmap = new byte[(region.width + 7) / 8 * region.height];
      if (region.defaultPixel == 0) {
        SnbdUtil.fill(region.bitmap, 0, (region.width + 7) / 8 * region.height);
      } else {
        SnbdUtil.fill(region.bitmap, 255, (region.width + 7) / 8 * region.height);
      }
    }
    // Priming: the first byte goes into bits 16-23 of codeReg, readByte adds the next, a shift by
    // 7 follows with bitCount reduced to match, and the interval starts at 0x8000.
    if (region.codingMethod == 1) {
      region.coderState = 0;
      region.coder.position = 0;
      region.coder.codeReg = region.coder.data[0] & 0xff;
      region.coder.codeReg <<= 16;
      readByte(region.coder);
      region.coder.codeReg <<= 7;
      region.coder.bitCount -= 7;
      region.coder.interval = 32768;
    }
    return 0;
  }

  // Decodes a signed integer when bits is 0, else an unsigned value of the given bit count
  static int decodeInteger(CacheEntry coder, byte[] ctx, int bits) {
    // prev seeds the context path at 1, so each sequence of decoded bits reaches a distinct index.
    int prev = 1;
    int value = 0;
    if (bits == 0) {
      // After the sign, a prefix selects the number of value bits and the base added: 0 gives 2
      // bits from 0, 10 gives 4 bits from 4, 110 gives 6 from 20, 1110 gives 8 from 84, 11110
      // gives 12 from 340, and 11111 gives 32 from 4436.
      int sign = decodeBit(coder, ctx, prev);
      int ctxIdx = prev << 1 | sign;
      int bit = decodeBit(coder, ctx, ctxIdx);
      int state = ctxIdx << 1 | bit;
      int valueBits;
      int base;
      if (bit == 1) {
        int bit2 = decodeBit(coder, ctx, state);
        state = state << 1 | bit2;
        if (bit2 == 1) {
          int bit3 = decodeBit(coder, ctx, state);
          state = state << 1 | bit3;
          if (bit3 == 1) {
            int bit4 = decodeBit(coder, ctx, state);
            state = state << 1 | bit4;
            if (bit4 == 1) {
              int bit5 = decodeBit(coder, ctx, state);
              state = state << 1 | bit5;
              if (bit5 == 1) {
                valueBits = 32;
                base = 4436;
              } else {
                valueBits = 12;
                base = 340;
              }
            } else {
              valueBits = 8;
              base = 84;
            }
          } else {
            valueBits = 6;
            base = 20;
          }
        } else {
          valueBits = 4;
          base = 4;
        }
      } else {
        valueBits = 2;
        base = 0;
      }
      for (int k = 0; k < valueBits; k++) {
        int shifted = value << 1;
        int valueBit = decodeBit(coder, ctx, state);
        // Past 8 bits the context stays within nine bits while bit 8, once set, is kept, so
        // indices stay below 512 inside the 1024-byte arrays.
        state = state << 1 & 0x1ff | state & 0x100 | valueBit;
        value = shifted | valueBit;
      }
      // Sign 0, prefix 10 and value bits 0101 give 5 + 4 = 9; sign 1 with the same bits gives -9.
      int result = value + base;
      if (sign == 1) {
        // negative zero stands for out-of-band
        if (result == 0) {
          result = Integer.MIN_VALUE;
        } else {
          result = -result;
        }
      }
      return result;
    }
    // Unsigned mode appends each bit to prev and removes the leading 1: bits 1, 0, 1 make prev 13,
    // and the result is 13 - 8 = 5.
    for (int k = 0; k < bits; k++) {
      prev = prev << 1 | decodeBit(coder, ctx, prev);
    }
    return prev - (1 << bits);
  }

  /**
   * Decodes one binary decision with the adaptive state at ctx[idx] and returns 0 or 1. The low
   * seven bits of that byte index QE_TABLE, and bit 7 holds the more probable value. Each entry
   * keeps its state moves as XOR masks, so one XOR advances the state and, when the mask has bit
   * 7, swaps the more probable value.
   */
  static int decodeBit(CacheEntry coder, byte[] ctx, int idx) {
    byte state = ctx[idx];
    PixelSample entry = QE_TABLE[state & 0x7f];
    coder.interval -= entry.qe;
    // When the top 16 bits of codeReg are at or above qe, the upper subinterval is chosen and qe
    // is taken off the register.
    if ((coder.codeReg >> 16 & 0xffffL) >= entry.qe) {
      coder.codeReg -= (long) (entry.qe << 16 & ~0xffff);
      coder.codeReg &= ~0L;
      // With bit 15 of the interval still set no renormalization is needed and the more probable
      // value is returned unchanged; otherwise the relative subinterval sizes decide which value
      // it was.
      if ((coder.interval & 0x8000) == 0) {
        int bit;
        if (coder.interval < entry.qe) {
          bit = 1 - (state >> 7 & 1);
          ctx[idx] ^= entry.lpsXor;
        } else {
          bit = state >> 7 & 1;
          ctx[idx] ^= entry.mpsXor;
        }
        renormalize(coder);
        return bit & 1;
      }
      return state >> 7 & 1;
    }
    // The lower subinterval is chosen, and the interval becomes qe; the value again depends on
    // which subinterval was larger, and renormalization always follows.
    int bit;
    if (coder.interval < entry.qe) {
      coder.interval = entry.qe;
      // state is a signed byte, so the shift can yield -1; the final & 1 reduces it to 1.
      bit = state >> 7;
      ctx[idx] ^= entry.mpsXor;
    } else {
      coder.interval = entry.qe;
      bit = 1 - (state >> 7 & 1);
      ctx[idx] ^= entry.lpsXor;
    }
    renormalize(coder);
    return bit & 1;
  }

  /**
   * Moves the next input byte into codeReg and sets bitCount to the number of fresh bits, handling
   * the buffer end and bytes after 0xFF.
   */
  static void readByte(CacheEntry coder) {
    if (coder.position + 1 >= coder.data.length) {
      // past the end of the data the decoder is fed 0xFF bytes
      coder.codeReg += 65280L;
      coder.bitCount = 8;
    } else if ((coder.data[coder.position] & 0xff) != 255) {
      coder.position++;
      int next = coder.data[coder.position] & 0xff;
      coder.codeReg += (long) (next << 8);
      coder.bitCount = 8;
    } else {
      // byte following a 0xFF is stuffed or a marker
      int next = coder.data[coder.position + 1] & 0xff;
      // After 0xFF, a byte above 0x8F is taken as a marker: the position stays and one bits are
      // fed. Otherwise the byte is stuffed, and only 7 of its bits enter, one place higher.
      if (next > 143) {
        coder.codeReg += 65280L;
        coder.bitCount = 8;
      } else {
        coder.position++;
        coder.codeReg += (long) (next << 9);
        coder.bitCount = 7;
      }
    }
    coder.codeReg &= ~0L;
  }

  /**
   * Doubles interval and codeReg until bit 15 of the interval is set, pulling in a byte whenever
   * bitCount runs out; an interval of 0x2000 takes two shifts.
   */
  static void renormalize(CacheEntry coder) {
    do {
      if (coder.bitCount == 0) {
        readByte(coder);
      }
      coder.interval <<= 1;
      coder.codeReg <<= 1;
      coder.bitCount--;
    } while ((coder.interval & 0x8000) == 0);
  }

  /**
   * Decodes a generic region's data after readRegionInfo has filled its size and location, then
   * places it on the page. Only arithmetic coding is handled; it returns ERR_UNSUPPORTED for MMR
   * data, a code from initArithDecoder, or 0.
   */
  static int decodeGenericSegment(SheetBlock sheet, RegionParams region, int segCount) {
    ByteBlock target = new ByteBlock();
    byte flags = sheet.image.readByte();
    segCount--;
    // Flag layout: bit 0 MMR, bits 1-2 template, bit 3 typical prediction.
    if ((flags & 1) == 1) {
      return ERR_UNSUPPORTED;
    }
    int template = flags >> 1 & 3;
    int typical = (flags & 8) >> 3;
    region.codingMethod = 1;
    // Template 0 carries four adaptive pixel offsets, 8 signed bytes, and the other templates one,
    // 2 bytes.
    if ((flags & 6) == 0) {
      region.atX1 = sheet.image.readByte();
      region.atY1 = sheet.image.readByte();
      region.atX2 = sheet.image.readByte();
      region.atY2 = sheet.image.readByte();
      region.atX3 = sheet.image.readByte();
      region.atY3 = sheet.image.readByte();
      region.atX4 = sheet.image.readByte();
      region.atY4 = sheet.image.readByte();
      segCount -= 8;
    } else {
      region.atX1 = sheet.image.readByte();
      region.atY1 = sheet.image.readByte();
      segCount -= 2;
    }
    // This also allocates region.bitmap from the size read by readRegionInfo; a zero width or
    // height leaves it unallocated.
    int status = initArithDecoder(sheet, region, segCount);
    if (status < 0) {
      return status;
    }
    // 65536 contexts cover template 0's 16-bit context.
    byte[] ctx = new byte[65536];
    SnbdUtil.fill(ctx, 0, 65536);
    // With typical prediction the region bitmap is wrapped in one ByteBlock used as both target
    // and source, so contexts see pixels just decoded, and the adaptive offsets are gathered into
    // atPixels.
    if (typical != 0) {
      target.width = region.width;
      target.height = region.height;
      target.bitmapPlaceholder = region.bitmap;
      region.refDx = 0;
      region.refDy = 0;
      region.atPixels = new byte[8];
      region.atPixels[0] = region.atX1;
      region.atPixels[1] = region.atY1;
      region.atPixels[2] = region.atX2;
      region.atPixels[3] = region.atY2;
      region.atPixels[4] = region.atX3;
      region.atPixels[5] = region.atY3;
      region.atPixels[6] = region.atX4;
      region.atPixels[7] = region.atY4;
      decodePredictedGenericRegion(region, target, target, template, ctx);
    } else {
      decodeGenericRegion(region.width, region.height, region.bitmap, template, ctx, region.coder);
    }
    // composeBitmap clips the region to the page, and draws nothing when the location is negative.
    composeBitmap(sheet, region.bitmap, sheet.pixels, region.locX, region.locY, region.width, region.height);
    return 0;
  }

  /**
   * Decodes a width by height bitmap into packed rows of (width+7)/8 bytes, keeping the two rows
   * above as sliding bit windows so each context is formed by shifts rather than per-pixel
   * lookups. The per-template shift and mask constants fix which window bits enter the context.
   * Each output byte is assigned whole, replacing the bitmap's earlier contents; it always returns
   * 0.
   */
  static int decodeGenericRegion(int width, int height, byte[] bitmap, int template, byte[] ctx, CacheEntry coder) {
    int context = 0;
    int line2Shift;
    int shift;
    int mask;
    int line1Bit;
    int line2Bit;
    if (template == 0) {
      line2Shift = 6;
      shift = 7;
      mask = 31735;
      line1Bit = 16;
      line2Bit = 2048;
    } else if (template == 1) {
      line2Shift = 5;
      shift = 8;
      mask = 3835;
      line1Bit = 8;
      line2Bit = 512;
    } else {
      line2Shift = 4;
      shift = 10;
      mask = 445;
      line1Bit = 4;
      line2Bit = 128;
    }
    int rowBytes = (width + 7) / 8;
    int pos = 0;
    for (int y = 0; y < height; y++) {
      int line1;
      // Rows above the bitmap count as zero.
      if (y >= 1) {
        line1 = bitmap[pos - rowBytes] & 0xff;
      } else {
        line1 = 0;
      }
      int line2 = 0;
      // line2 is pre-shifted by line2Shift so its bits land in a separate part of the context.
      if (y >= 2) {
        line2 = (bitmap[pos - rowBytes * 2] & 0xff) << line2Shift;
      }
      if (template == 0) {
        context = line1 & 0x7f0 | line2 & 0xf800;
      } else if (template == 1) {
        context = line1 >> 1 & 0x1f8 | line2 >> 1 & 0x1e00;
      } else if (template == 2) {
        context = line1 >> 3 & 0x7c | line2 >> 3 & 0x380;
      }
      // A width of 20 gives 3 bytes per row covering 8, 8 and 4 pixels; the last byte's unused low
      // bits stay 0.
      for (int x = 0; x < rowBytes * 8; x += 8) {
        int bits;
        if (width - x > 8) {
          bits = 8;
        } else {
          bits = width - x;
        }
        // The next byte above is appended first so pixels at the right of this byte see bits from
        // the following one; at the row end nothing is appended and those bits read as 0.
        if (y >= 1) {
          line1 <<= 8;
          if (x + 8 < width) {
            line1 |= bitmap[pos - rowBytes + 1] & 0xff;
          }
        }
        if (y >= 2) {
          line2 <<= 8;
          if (x + 8 < width) {
            line2 |= (bitmap[pos - (rowBytes << 1) + 1] & 0xff) << line2Shift;
          }
        }
        byte out = 0;
        for (int k = 0; k < bits; k++) {
          int bit = decodeBit(coder, ctx, context);
          out |= bit << 7 - k;
          // Keeps the masked context bits, shifts them, and brings in the decoded pixel plus the
          // next bit from each window.
          context = (context & mask) << 1 | bit | line1 >> shift - k & line1Bit | line2 >> shift - k & line2Bit;
        }
        // pos advances one byte per 8 pixels, so pos - rowBytes is always the row above.
        bitmap[pos++] = out;
      }
    }
    return 0;
  }

  // XORs a bitmap onto the page at the given position
  static int composeBitmap(SheetBlock sheet, byte[] src, byte[] dst, int x, int y, int w, int h) {
    // The source stride comes from the unclipped width: a 20-pixel glyph at x 90 on a 100-pixel
    // page is cut to 10 pixels but still steps 3 bytes per source row.
    int srcRowBytes = (w + 7) / 8;
    // A placement starting beyond the page edge leaves h or w negative and returns -1.
    if (y + h > sheet.top) {
      h = sheet.top - y;
    }
    if (x + w > sheet.left) {
      w = sheet.left - x;
    }
    // A negative x or y also returns -1 with nothing drawn.
    if (w >= 0 && w <= sheet.left) {
      if (x < 0) {
        return -1;
      }
      if (h >= 0 && h <= sheet.top) {
        if (y < 0) {
          return -1;
        }
        if (y > sheet.top) {
          return 0;
        }
        if (x > sheet.left) {
          return 0;
        }
        for (int row = y; row < y + h; row++) {
          // Destination rows are page width in bytes apart, matching sheet.pixels; dstMask starts
          // at column x's bit.
          int dstIdx = row * ((sheet.left + 7) / 8) + x / 8;
          int dstMask = 128 >> (x & 7);
          int srcMask = 128;
          int srcIdx = (row - y) * srcRowBytes;
          for (int col = x; col < w + x; col++) {
            if ((src[srcIdx] & srcMask) != 0) {
              dst[dstIdx] ^= dstMask;
            }
            dstMask >>= 1;
            srcMask >>= 1;
            if (dstMask == 0) {
              dstMask = 128;
              dstIdx++;
            }
            if (srcMask == 0) {
              srcMask = 128;
              srcIdx++;
            }
          }
        }
        return 0;
      }
      return -1;
    }
    return -1;
  }

  /**
   * Decodes a symbol dictionary: reads its header, decodes new symbols by height classes either as
   * generic bitmaps or, with refinement and aggregation, as text regions or refinements of one
   * existing symbol, fills remaining entries via appendSymbols, then records the dictionary in
   * sheet.offsets and appends its symbols to sheet.tree. segWidth is the segment number text
   * regions later match against.
   */
  static int decodeSymbolDictionary(SheetBlock sheet, int segCount, int segWidth) {
    byte[] rdxCtx = null;
    byte[] rdyCtx = null;
    byte[] refineBitmapCtx = null;
    RegionParams region = new RegionParams();
    byte[] exportCtx = new byte[1024];
    byte[] stripCtx = new byte[1024];
    byte[] firstSCtx = new byte[1024];
    byte[] deltaSCtx = new byte[1024];
    byte[] tCtx = new byte[1024];
    byte[] refineCtx = new byte[1024];
    byte[] aggInstCtx = new byte[1024];
    SnbdUtil.fill(exportCtx, 0, 1024);
    SnbdUtil.fill(stripCtx, 0, 1024);
    SnbdUtil.fill(firstSCtx, 0, 1024);
    SnbdUtil.fill(deltaSCtx, 0, 1024);
    SnbdUtil.fill(tCtx, 0, 1024);
    SnbdUtil.fill(refineCtx, 0, 1024);
    SnbdUtil.fill(aggInstCtx, 0, 1024);
    // Refused once every offsets slot is taken.
    if (sheet.width < 0 || sheet.width >= sheet.offsets.length) {
      return ERR_RANGE;
    }
    short flags = sheet.image.readShort();
    segCount -= 2;
    if ((flags & 1) == 1) {
      return ERR_UNSUPPORTED;
    }
    // Flag layout as used here: bit 0 Huffman, bit 1 refinement and aggregation, bits 10-11
    // generic template, bit 12 refinement template.
    int refAgg = flags >> 1 & 1;
    int template = flags >> 10 & 3;
    int refTemplate = flags >> 12 & 1;
    if ((flags & 1) == 0) {
      // The generic template's adaptive pixel bytes, 8 for template 0 and 2 otherwise, are read
      // and discarded.
      if (template == 0) {
        sheet.image.readByte();
        sheet.image.readByte();
        sheet.image.readByte();
        sheet.image.readByte();
        sheet.image.readByte();
        sheet.image.readByte();
        sheet.image.readByte();
        sheet.image.readByte();
        segCount -= 8;
      } else {
        sheet.image.readByte();
        sheet.image.readByte();
        segCount -= 2;
      }
      if (refAgg == 1 && refTemplate == 0) {
        region.atPixels = new byte[4];
        region.atPixels[0] = sheet.image.readByte();
        region.atPixels[1] = sheet.image.readByte();
        region.atPixels[2] = sheet.image.readByte();
        region.atPixels[3] = sheet.image.readByte();
        segCount -= 4;
      }
    }
    NodeGroup dict = new NodeGroup();
    // depth is the number of entries the dictionary will hold and symbolCount the number of new
    // symbols decoded into its tail; new symbols may not outnumber entries, and the global table
    // plus depth must stay within 2^30.
    dict.depth = sheet.image.readInt();
    dict.symbolCount = sheet.image.readInt();
    if (dict.depth < 0 || dict.symbolCount < 0 || dict.symbolCount > dict.depth
            || (long) dict.depth + sheet.tree.symbolCount > (1 << 30)) {
      return ERR_RANGE;
    }
    int idBits;
    // idBits is the smallest n with 2^n at least global plus new symbols: 10 and 5 give 4.
    for (idBits = 0; 1 << idBits < dict.symbolCount + sheet.tree.symbolCount; idBits++) {}
    byte[] idCtx = new byte[(1 << idBits) + 1000];
    SnbdUtil.fill(idCtx, 0, (1 << idBits) + 10);
    segCount -= 8;
    byte[] genericCtx = new byte[65536];
    SnbdUtil.fill(genericCtx, 0, 65536);
    byte[] heightCtx = new byte[1024];
    byte[] widthCtx = new byte[1024];
    SnbdUtil.fill(widthCtx, 0, 1024);
    SnbdUtil.fill(heightCtx, 0, 1024);
    // 65536 bitmap contexts cover the 13-bit refinement context.
    if (refAgg == 1) {
      rdxCtx = new byte[2048];
      rdyCtx = new byte[2048];
      if (rdxCtx == null || rdyCtx == null) {
        return -1;
      }
      SnbdUtil.fill(rdxCtx, 0, 2048);
      SnbdUtil.fill(rdyCtx, 0, 2048);
      refineBitmapCtx = new byte[65536];
      if (refineBitmapCtx == null) {
        return -1;
      }
      SnbdUtil.fill(refineBitmapCtx, 0, 65536);
    }
    // symbolCount cannot exceed depth here, so both branches create depth entries.
    if (dict.symbolCount >= dict.depth) {
      dict.entries = new ByteBlock[dict.symbolCount];
      for (int k = 0; k < dict.symbolCount; k++) {
        dict.entries[k] = new ByteBlock();
      }
    } else {
      dict.entries = new ByteBlock[dict.depth];
      for (int k = 0; k < dict.depth; k++) {
        dict.entries[k] = new ByteBlock();
      }
    }
    // copyOfRange copies the references, so newSymbols shares the ByteBlocks of the last
    // symbolCount entries and sees their bitmaps as they are decoded; aggregates reach earlier new
    // symbols through it.
    ByteBlock[] newSymbols = Arrays.copyOfRange(dict.entries, dict.depth - dict.symbolCount, dict.depth);
    if (segCount < 0 || segCount > Integer.MAX_VALUE - 300) {
      return ERR_RANGE;
    }
    region.coder = new CacheEntry();
    // The buffer is 300 bytes longer than the data and segCount + 50 bytes are read; the stream is
    // not rewound because decodePage seeks to the segment end afterwards.
    region.coder.data = new byte[segCount + 300];
    sheet.image.readBytesSafe(region.coder.data, 0, segCount + 50);
    region.coder.position = 0;
    region.coder.codeReg = region.coder.data[0] & 0xff;
    region.coder.codeReg <<= 16;
    readByte(region.coder);
    region.coder.codeReg <<= 7;
    region.coder.bitCount -= 7;
    region.coder.interval = 32768;
    int symWidth = 0;
    int symHeight = 0;
    // The first height delta is decoded only when there are new symbols; later classes add theirs
    // when the previous one ends.
    if (dict.symbolCount != 0) {
      symHeight += decodeInteger(region.coder, heightCtx, 0);
    }
    int refIdBits;
    for (refIdBits = 0; 1 << refIdBits < sheet.tree.symbolCount + dict.symbolCount; refIdBits++) {}
    // New symbols fill slots depth - symbolCount through depth - 1.
    int symbol = dict.depth - dict.symbolCount;
    while (symbol < dict.depth) {
      while (true) {
        int deltaWidth = decodeInteger(region.coder, widthCtx, 0);
        if (deltaWidth != Integer.MIN_VALUE) {
          symWidth += deltaWidth;
          // The long product guards the allocation below, which adds 10 spare rows to each symbol
          // bitmap.
          if (symbol >= dict.entries.length || symWidth < 0 || symHeight < 0
                  || ((long) symWidth + 7) / 8 * ((long) symHeight + 10) > Integer.MAX_VALUE) {
            return ERR_RANGE;
          }
          dict.entries[symbol].width = symWidth;
          dict.entries[symbol].height = symHeight;
          dict.entries[symbol].bitmapPlaceholder = new byte[(symWidth + 7) / 8 * (symHeight + 10)];
          SnbdUtil.fill(dict.entries[symbol].bitmapPlaceholder, 0, (symWidth + 7) / 8 * symHeight);
          if (refAgg == 0) {
            decodeGenericRegion(symWidth, symHeight, dict.entries[symbol].bitmapPlaceholder, template, genericCtx, region.coder);
          } else {
            // The instance count chooses between an aggregate of several placed symbols and a
            // refinement of one.
            int instances = decodeInteger(region.coder, aggInstCtx, 0);
            if (instances > 1) {
              // aggregate symbol: decode a text region into the symbol bitmap
              int savedLeft = sheet.left;
              int savedTop = sheet.top;
              int savedIndex = sheet.tree.index;
              sheet.tree.index = idBits;
              sheet.left = symWidth;
              sheet.top = symHeight;
              region.locX = 0;
              region.locY = 0;
              region.symbolId = 0;
              region.instanceCount = instances;
              byte[] savedPixels = sheet.pixels;
              sheet.pixels = dict.entries[symbol].bitmapPlaceholder;
              region.textFlags = 0;
              // Aggregates use fixed parameters: top-left corner, no transposition, strip size 1,
              // no S offset, refinement on with the dictionary's template.
              region.refCorner = 1;
              region.transposed = 0;
              region.stripSize = 1;
              region.dsOffset = 0;
              region.refine = 1;
              region.refTemplate = refTemplate;
              decodeTextRegion(sheet, region, instances, stripCtx, firstSCtx, deltaSCtx, tCtx, idCtx, refineCtx, newSymbols);
              sheet.pixels = savedPixels;
              sheet.left = savedLeft;
              sheet.top = savedTop;
              sheet.tree.index = savedIndex;
            } else {
              // The id is decoded inline like decodeInteger's unsigned mode: from 1, refIdBits
              // bits are appended, then the leading 1 removed.
              region.symbolId = 1;
              for (int k = 0; k < refIdBits; k++) {
                int bit = decodeBit(region.coder, idCtx, region.symbolId);
                region.symbolId = region.symbolId << 1 | bit;
              }
              region.symbolId -= 1 << refIdBits;
              region.refDx = decodeInteger(region.coder, rdxCtx, 0);
              region.refDy = decodeInteger(region.coder, rdyCtx, 0);
              // Ids below the global count refer to sheet.tree; higher ones to this dictionary's
              // new symbols from its first new slot. With 10 global symbols, depth 8 and 5 new, id
              // 12 maps to dict.entries[12 - 10 + 3], the third new symbol.
              if (region.symbolId < 0) {
                return ERR_RANGE;
              } else if (region.symbolId < sheet.tree.symbolCount) {
                decodeRefinementBitmap(region, dict.entries[symbol], sheet.tree.entries[region.symbolId], refTemplate, refineBitmapCtx);
              } else if (region.symbolId - sheet.tree.symbolCount < dict.entries.length - (dict.depth - dict.symbolCount)) {
                decodeRefinementBitmap(region, dict.entries[symbol], dict.entries[region.symbolId - sheet.tree.symbolCount + dict.depth - dict.symbolCount], refTemplate, refineBitmapCtx);
              } else {
                return ERR_RANGE;
              }
            }
          }
          symbol++;
          continue;
        }
        // out-of-band ends the height class
        if (symbol >= dict.depth) {
          break;
        }
        symHeight += decodeInteger(region.coder, heightCtx, 0);
        symWidth = 0;
      }
    }
    // When fewer symbols are new than entries, appendSymbols fills the leading ones; afterwards
    // symbolCount equals depth either way, so each dictionary adds exactly depth symbols.
    if (dict.symbolCount != dict.depth) {
      appendSymbols(sheet, dict, exportCtx, region);
    }
    // offset holds the symbol count and length the segment number, the pair decodeTextSegment
    // matches.
    sheet.offsets[sheet.width].offset = dict.depth;
    sheet.offsets[sheet.width].length = segWidth;
    sheet.width++;
    // New symbols are appended after all earlier ones, so their global indices start at the
    // previous count.
    mergeSymbols(sheet, dict);
    return 0;
  }

  // Copies the exported symbols of the referred dictionaries, given as alternating skip/export runs
  static int appendSymbols(SheetBlock sheet, NodeGroup group, byte[] exportCtx, RegionParams region) {
    // idx is the slot being filled and srcIdx the global symbol considered; runs alternate,
    // beginning with a skip run.
    int idx = 0;
    int srcIdx = 0;
    int exporting = 0;
    int available;
    if (sheet.tree.symbolCount > 0) {
      available = sheet.tree.symbolCount;
    } else {
      available = 0;
    }
    while (idx < group.depth) {
      // Runs 2 then 3 skip global symbols 0 and 1 and copy 2, 3 and 4 into slots 0 to 2.
      int run = decodeInteger(region.coder, exportCtx, 0);
      if (exporting != 0) {
        for (int k = 0; k < run && idx < group.depth; k++) {
          // A source index beyond the global table leaves the slot untouched but still uses it up.
          if (srcIdx >= 0 && srcIdx < available) {
            group.entries[idx].width = sheet.tree.entries[srcIdx].width;
            group.entries[idx].height = sheet.tree.entries[srcIdx].height;
            int size = (group.entries[idx].width + 7) / 8 * group.entries[idx].height;
            // Each copy gets its own array with height + 10 spare bytes, and only size bytes are
            // copied.
            group.entries[idx].bitmapPlaceholder = new byte[size + (group.entries[idx].height + 10)];
            for (int b = 0; b < size; b++) {
              group.entries[idx].bitmapPlaceholder[b] = sheet.tree.entries[srcIdx].bitmapPlaceholder[b];
            }
          }
          srcIdx++;
          idx++;
        }
      } else {
        srcIdx += run;
      }
      exporting ^= 1;
    }
    // Marks the group full, so mergeSymbols appends all depth entries.
    group.symbolCount = group.depth;
    return 0;
  }

  /**
   * Replaces the global table with a new array holding existing symbols followed by the group's,
   * then updates the counts and id width, returning 0. Widths and heights are copied, but bitmap
   * arrays are shared.
   */
  static int mergeSymbols(SheetBlock sheet, NodeGroup group) {
    int added = group.symbolCount;
    int existing = sheet.tree.symbolCount;
    NodeGroup merged = new NodeGroup();
    if (merged == null) {
      return -1;
    }
    merged.entries = new ByteBlock[added + existing];
    if (merged.entries == null) {
      return -1;
    }
    for (int k = 0; k < added + existing; k++) {
      merged.entries[k] = new ByteBlock();
    }
    for (int k = 0; k < existing; k++) {
      merged.entries[k].width = sheet.tree.entries[k].width;
      merged.entries[k].height = sheet.tree.entries[k].height;
      merged.entries[k].bitmapPlaceholder = sheet.tree.entries[k].bitmapPlaceholder;
    }
    for (int k = existing; k < existing + added; k++) {
      merged.entries[k].width = group.entries[k - existing].width;
      merged.entries[k].height = group.entries[k - existing].height;
      merged.entries[k].bitmapPlaceholder = group.entries[k - existing].bitmapPlaceholder;
    }
    // The group's array is dropped; its symbols remain reachable through the global table.
    group.entries = null;
    sheet.tree.entries = merged.entries;
    sheet.tree.symbolCount += added;
    sheet.tree.depth += added;
    sheet.tree.index = 0;
    // 20 symbols give an id width of 5.
    while ((1 << sheet.tree.index) < sheet.tree.symbolCount) {
      sheet.tree.index++;
    }
    return 0;
  }

  /**
   * Decodes target pixel by pixel from its own decoded neighbors and the reference shifted by
   * refDx and refDy, XORing in each decoded 1, so target must start zeroed. Template 1 uses a
   * 10-bit context and template 0 a 13-bit one with two adaptive pixels from atPixels; pixels
   * outside either bitmap read as 0. Always returns 0.
   */
  static int decodeRefinementBitmap(RegionParams region, ByteBlock target, ByteBlock reference, int template, byte[] ctx) {
    int dx = region.refDx;
    int dy = region.refDy;
    if (template == 1) {
      for (int y = 0; y < target.height; y++) {
        int mask = 128;
        int pos = y * ((target.width + 7) / 8);
        for (int x = 0; x < target.width; x++) {
          // Bits 0-3 come from the target (left, above right, above, above left) and bits 4-9 from
          // the reference around (x - dx, y - dy).
          int context = 0 | getPixel(target, x - 1, y + 0) << 0 | getPixel(target, x + 1, y - 1) << 1 | getPixel(target, x + 0, y - 1) << 2
                  | getPixel(target, x - 1, y - 1) << 3 | getPixel(reference, x - dx + 1, y - dy + 1) << 4
                  | getPixel(reference, x - dx + 0, y - dy + 1) << 5 | getPixel(reference, x - dx + 1, y - dy + 0) << 6
                  | getPixel(reference, x - dx + 0, y - dy + 0) << 7 | getPixel(reference, x - dx - 1, y - dy + 0) << 8
                  | getPixel(reference, x - dx + 0, y - dy - 1) << 9;
          if (decodeBit(region.coder, ctx, context) != 0) {
            target.bitmapPlaceholder[pos] ^= mask;
          }
          mask >>= 1;
          if (mask == 0) {
            pos++;
            mask = 128;
          }
        }
      }
    } else {
      for (int y = 0; y < target.height; y++) {
        int mask = 128;
        int pos = y * ((target.width + 7) / 8);
        for (int x = 0; x < target.width; x++) {
          // Bits 0-3 come from the target, the fourth being its adaptive pixel; bits 4-11 are the
          // reference's 3 by 3 neighborhood minus its upper-left pixel, and bit 12 the reference
          // adaptive pixel.
          int context = 0 | getPixel(target, x - 1, y + 0) << 0 | getPixel(target, x + 1, y - 1) << 1 | getPixel(target, x + 0, y - 1) << 2
                  | getPixel(target, x + region.atPixels[0], y + region.atPixels[1]) << 3 | getPixel(reference, x - dx + 1, y - dy + 1) << 4
                  | getPixel(reference, x - dx + 0, y - dy + 1) << 5 | getPixel(reference, x - dx - 1, y - dy + 1) << 6
                  | getPixel(reference, x - dx + 1, y - dy + 0) << 7 | getPixel(reference, x - dx + 0, y - dy + 0) << 8
                  | getPixel(reference, x - dx - 1, y - dy + 0) << 9 | getPixel(reference, x - dx + 1, y - dy - 1) << 10
                  | getPixel(reference, x - dx + 0, y - dy - 1) << 11 | getPixel(reference, x - dx + region.atPixels[2], y - dy + region.atPixels[3]) << 12;
          if (decodeBit(region.coder, ctx, context) != 0) {
            target.bitmapPlaceholder[pos] ^= mask;
          }
          mask >>= 1;
          if (mask == 0) {
            pos++;
            mask = 128;
          }
        }
      }
    }
    return 0;
  }

  // Generic region decoding with typical prediction: a typical row repeats the row above
  private static int decodePredictedGenericRegion(RegionParams region, ByteBlock target, ByteBlock source, int template, byte[] ctx) {
    int rowBytes = (region.width + 7) / 8;
    int typical = 0;
    // Templates 1 to 3 use 13- or 10-bit contexts; template 0 uses 16 bits with all four adaptive
    // pixels.
    if (template >= 1) {
      for (int y = 0; y < region.height; y++) {
        int mask = 128;
        int pos = y * ((region.width + 7) / 8);
        // One bit per row, decoded with a fixed per-template context index, toggles the typical
        // state.
        typical ^= decodeBit(region.coder, ctx, template == 1 ? 1941 : template == 2 ? 229 : 405);
        // Pixels are set or cleared individually, so the row's earlier contents do not matter.
        if (typical == 0) {
          for (int x = 0; x < region.width; x++) {
            int context;
            if (template == 1) {
              context = getPixel(source, x - 1, y) | getPixel(source, x - 2, y) << 1 | getPixel(source, x - 3, y) << 2
                      | getPixel(source, x + region.atPixels[0], y + region.atPixels[1]) << 3 | getPixel(source, x + 2, y - 1) << 4
                      | getPixel(source, x + 1, y - 1) << 5 | getPixel(source, x, y - 1) << 6 | getPixel(source, x - 1, y - 1) << 7
                      | getPixel(source, x - 2, y - 1) << 8 | getPixel(source, x + 2, y - 2) << 9
                      | getPixel(source, x + 1, y - 2) << 10 | getPixel(source, x, y - 2) << 11 | getPixel(source, x - 1, y - 2) << 12;
            } else if (template == 2) {
              context = getPixel(source, x - 1, y) | getPixel(source, x - 2, y) << 1
                      | getPixel(source, x + region.atPixels[0], y + region.atPixels[1]) << 2 | getPixel(source, x + 1, y - 1) << 3
                      | getPixel(source, x, y - 1) << 4 | getPixel(source, x - 1, y - 1) << 5 | getPixel(source, x - 2, y - 1) << 6
                      | getPixel(source, x + 1, y - 2) << 7 | getPixel(source, x, y - 2) << 8 | getPixel(source, x - 1, y - 2) << 9;
            } else {
              context = getPixel(source, x - 1, y) | getPixel(source, x - 2, y) << 1 | getPixel(source, x - 3, y) << 2
                      | getPixel(source, x - 4, y) << 3 | getPixel(source, x + region.atPixels[0], y + region.atPixels[1]) << 4
                      | getPixel(source, x + 1, y - 1) << 5 | getPixel(source, x, y - 1) << 6 | getPixel(source, x - 1, y - 1) << 7
                      | getPixel(source, x - 2, y - 1) << 8 | getPixel(source, x - 3, y - 1) << 9;
            }
            if (decodeBit(region.coder, ctx, context) != 0) {
              target.bitmapPlaceholder[pos] |= mask;
            } else {
              target.bitmapPlaceholder[pos] &= mask ^ 0xff;
            }
            mask >>= 1;
            if (mask == 0) {
              pos++;
              mask = 128;
            }
          }
        } else if (y > 0) {
          // On the first row a typical flag leaves the initial fill.
          System.arraycopy(target.bitmapPlaceholder, pos - rowBytes, target.bitmapPlaceholder, pos, rowBytes);
        }
      }
    } else {
      for (int y = 0; y < region.height; y++) {
        int mask = 128;
        int pos = y * ((region.width + 7) / 8);
        typical ^= decodeBit(region.coder, ctx, 39717);
        if (typical == 0) {
          for (int x = 0; x < region.width; x++) {
            // Bits 0-3 are the pixels to the left, bits 5-9 and 12-14 the two rows above, and bits
            // 4, 10, 11 and 15 the adaptive pixels.
            int context = 0 | getPixel(source, x - 1, y) << 0 | getPixel(source, x - 2, y) << 1 | getPixel(source, x - 3, y) << 2
                    | getPixel(source, x - 4, y) << 3 | getPixel(source, x + region.atPixels[0], y + region.atPixels[1]) << 4
                    | getPixel(source, x + 2, y - 1) << 5 | getPixel(source, x + 1, y - 1) << 6
                    | getPixel(source, x + 0, y - 1) << 7 | getPixel(source, x - 1, y - 1) << 8
                    | getPixel(source, x - 2, y - 1) << 9 | getPixel(source, x + region.atPixels[2], y + region.atPixels[3]) << 10
                    | getPixel(source, x + region.atPixels[4], y + region.atPixels[5]) << 11 | getPixel(source, x + 1, y - 2) << 12
                    | getPixel(source, x, y - 2) << 13 | getPixel(source, x - 1, y - 2) << 14
                    | getPixel(source, x + region.atPixels[6], y + region.atPixels[7]) << 15;
            if (decodeBit(region.coder, ctx, context) != 0) {
              target.bitmapPlaceholder[pos] |= mask;
            } else {
              target.bitmapPlaceholder[pos] &= mask ^ 0xff;
            }
            mask >>= 1;
            if (mask == 0) {
              pos++;
              mask = 128;
            }
          }
        } else if (y > 0) {
          System.arraycopy(target.bitmapPlaceholder, pos - rowBytes, target.bitmapPlaceholder, pos, rowBytes);
        }
      }
    }
    return 0;
  }

  // Returns the pixel at (x, y), or 0 outside the bitmap
  static int getPixel(ByteBlock block, int x, int y) {
    if (x >= 0 && x < block.width) {
      if (y >= 0 && y < block.height) {
        // Bit 7 of each byte is its leftmost pixel.
        int idx = y * ((block.width + 7) / 8) + x / 8;
        if ((128 >> (x & 7) & block.bitmapPlaceholder[idx]) != 0) {
          return 1;
        }
        return 0;
      }
      return 0;
    }
    return 0;
  }

  /**
   * Drops the bitmaps of the first depth global symbols and then the table itself, returning 0;
   * decodeSegment calls it on both its success and failure exits.
   */
  static int releaseSymbols(SheetBlock sheet) {
    NodeGroup group = sheet.tree;
    if (group.entries == null) {
      return 0;
    }
    for (int k = 0; k < group.depth; k++) {
      group.entries[k].bitmapPlaceholder = null;
    }
    group.entries = null;
    return 0;
  }
}
