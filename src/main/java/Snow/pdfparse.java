/*
 * Resets and releases the per-document state held in a PdfDocument and locates the header and the
 * startxref offset by reading its ByteStream. It also supplies allocation helpers for the parser's
 * record types. checkPdfHeader scans forward from the start of the source. findStartXref scans
 * backward from the end and stores the parsed offset in document.startXref. Most other members
 * allocate a record with starting values or pass a call straight on to ByteStream or PDFCommon.
 */
package Snow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class pdfparse
{
    /**
     * Puts every document field back to its empty value and attaches fresh buffers: a 16-byte
     * encryption key, a font cache and new media and crop rectangles.
     */
    static void resetPageInfo(final PdfDocument document) {
        document.startXref = 0;
        document.xrefHead = null;
        document.pageCache = null;
        document.imageCache = null;
        document.colorCache = null;
        document.pageCount = 0;
        document.pageTree = null;
        document.flags = 0;
        document.catalog = null;
        document.objectCount = 0;
        document.encryptionKey = J2C.newByteArray(16);
        document.cursor = 0;
        // The cache has 513 slots, while the loop below clears the first 512.
        document.fontCache = newFontInfoArray(513);
        for (int index = 0; index < 512; ++index) {
            document.fontCache[index] = null;
        }
        document.mediaBox = newPdfRectInfo();
        document.cropBox = newPdfRectInfo();
        document.cursor = 0;
        document.depth = 0;
        document.pageInfo = null;
    }
    
    /**
     * Returns 0 when the header is accepted and -1 otherwise. At most 2560 bytes are read into a
     * 2660-byte buffer, so the pos+1 lookahead and the name comparison past count stay inside the
     * array.
     */
    static final int checkPdfHeader(final PdfDocument document) throws IOException {
        final byte[] buffer;
        if ((buffer = new byte[2660]) == null) {
            return -1;
        }
        document.source.seekSafe(0, 0);
        final int count = document.source.readBytes(buffer, 0, 2560);
        if (count < 0) {
            return -1;
        }
        final int failure = -1;
        for (int pos = 0; pos < count; ++pos) {
            if (buffer[pos] == 37) {
                // the first '%' on the first line must be followed by "PDF-"
                if (!PDFCommon.matchesNameBytes(buffer, ++pos, -1, "PDF-")) {
                    // The header is accepted only when matchesNameBytes returns false for the
                    // bytes after the '%'. findStartXref applies the same test to accept
                    // "startxref".
                    return 0;
                }
                return -1;
            }
            else if (buffer[pos] == 13 && buffer[pos + 1] == 10) {
                return -1;
            }
            if (buffer[pos] == 10) {
                return -1;
            }
        }
        return failure;
    }
    
    static byte[] headerBytes = { 40, -65, 78, 94, 78, 117, -118, 65, 100, 0, 78, 86, -1, -6, 1, 8, 46, 46, 0, -74, -48, 104, 62, -128, 47, 12, -87, -2, 100, 83, 105, 122 };
    
    /**
     * Returns 0 once a positive startxref offset is stored, and -3 otherwise.
     */
    static final int findStartXref(final PdfDocument document) throws IOException {
        final byte[] buffer = new byte[2660];
        int distance = 1;
        final int savedPosition = document.source.seekSafe(-distance, 2);
        int lastCount = 0;
        int result = -3;
        // scan backwards from the end of the file for "startxref"
        while (lastCount >= 0 && distance < 12288) {
            final byte current = document.source.readByte();
            lastCount = document.source.lastCount;
            // A full 2560-byte read from the current spot happens only when the byte is 's'.
            if (current == 115) {
                document.source.seekSafe(-distance, 2);
                if (document.source.readBytes(buffer, 0, 2560) >= 9 && !PDFCommon.matchesNameBytes(buffer, 0, -1, "startxref")) {
                    // Whitespace is skipped starting at index 9, just past the nine letters, and
                    // the integer that follows is parsed.
                    final int offset = PDFCommon.skipWhitespace(buffer, buffer.length, 9);
                    if (offset > 0) {
                        document.startXref = readXrefOffset(buffer, offset);
                        if (document.startXref > 0) {
                            result = 0;
                        }
                    }
                    // The scan stops at the first "startxref" met from the end even if no offset
                    // parses; in that case result stays -3.
                    break;
                }
            }
            ++distance;
            document.source.seekSafe(-distance, 2);
        }
        // The stream is moved to the position returned by the first seek.
        document.source.seekSafe(savedPosition, 0);
        return result;
    }
    
    static final void freePageInfo(final PdfDocument document) {
        if (document.xrefHead != null) {
            final LinkedIndex head = document.xrefHead;
            // The value returned by release() replaces the head.
            document.xrefHead = ((document.xrefHead != null) ? head.release() : null);
        }
        if (document.graphicObjects != null) {
            releaseShapes(document.graphicObjects, document);
        }
        freeStreamContents(document.streamContents);
        PdfXrefSection.pdfFreeObjectStreams(document);
        PdfXrefSection.pdfFreeXrefSections(document);
        final Object released = null;
    }
    
    static final void freeStreamContents(final ChainNode contents) {
    }
    
    static final void releaseShapes(final ShapeSegment[] shapes, final PdfDocument document) {
    }
    
    /**
     * Walks the linked list. next is read before the current node is freed, so the walk never
     * reads a freed node.
     */
    static final void freeImageCache(PdfImageCacheEntry entry) {
        PdfImageCacheEntry next;
        for (PdfImageCacheEntry current = entry; current != null; current = next) {
            pdfDeleteImage(current.data);
            next = current.next;
            J2C.pdfFree(current);
        }
    }
    
    /**
     * Clones the font and sets the scale on the copy only.
     */
    static ObjectState copyFontInfo(final ObjectState font, final double scale) {
        final ObjectState copy = (ObjectState)font.clone();
        copy.scale = scale;
        return copy;
    }
    
    /**
     * Appends the bytes to the named stream after seeking to its end. When withDelimiter is set, a
     * fixed 34-byte separator line is written first.
     */
    public static final void dump(final String name, final int mode, final byte[] data, final int offset, final int count, final boolean withDelimiter) {
        final ByteStream stream = new ByteStream();
        stream.open(name, mode);
        stream.seekSafe(0, 2);
        if (withDelimiter) {
            final byte[] delimiter = { 13, 10, 37, 37, 37, 37, 37, 37, 32, 86, 101, 108, 108, 117, 109, 32, 100, 101, 108, 105, 109, 105, 116, 101, 114, 32, 37, 37, 37, 37, 37, 37, 13, 10 };
            stream.writeBytes(delimiter, 0, delimiter.length);
        }
        stream.writeBytes(data, offset, count);
        stream.close();
    }
    
    /**
     * Clears the node and cuts its link to the next one.
     */
    static final void resetStreamContents(final ChainNode contents) {
        contents.offset = 0;
        contents.data = null;
        contents.next = null;
    }
    
    /**
     * The colorspace comes with an empty palette chunk already attached.
     */
    static PDF_COLORSPACE newPdfColorspace() {
        final PDF_COLORSPACE colorspace = new PDF_COLORSPACE();
        colorspace.indexedLookup = new ByteChunk2();
        return colorspace;
    }
    
    public static RC4Key newRC4KEY() {
        final RC4Key key = new RC4Key();
        key.state = new int[256];
        return key;
    }
    
    public static ImageData2 newPdfImageInfo() {
        return new ImageData2();
    }
    
    public static ObjectState newPdfFontInfo() {
        return new ObjectState();
    }
    
    public static void pdfDeleteImage(final ImageData2 image) {
    }
    
    public static Tables newMD5_CTX() {
        return new Tables();
    }
    
    public static ChainNode newPdfStreamContents() {
        return new ChainNode();
    }
    
    public static PDF_KEY newPdfKey() {
        return new PDF_KEY();
    }
    
    public static ShapeData newPdfDQInfo() {
        return new ShapeData();
    }
    
    public static ReservedTagC newPdfCurveInfo() {
        return new ReservedTagC();
    }
    
    public static ReservedTagB newPdfCharWidthInfo() {
        return new ReservedTagB();
    }
    
    public static ReservedTagA newPdfCacheDeviceInfo() {
        return new ReservedTagA();
    }
    
    public static LinkedIndex newXrefEntry() {
        return new LinkedIndex();
    }
    
    public static PdfRectInfo newPdfRectInfo() {
        return new PdfRectInfo();
    }
    
    public static ShapeData newDQInfo() {
        return new ShapeData();
    }
    
    /**
     * Both scale factors start at 1.0, so no scaling applies until they are set.
     */
    public static PdfDocument newPdfPageInfo() {
        final PdfDocument document = new PdfDocument();
        document.scaleX = 1.0;
        document.scaleY = 1.0;
        document.pageInfo = null;
        return document;
    }
    
    public static LinkedIndex newPdfXrefEntry() {
        return new LinkedIndex();
    }
    
    public static ObjectState[] newFontInfoArray(final int count) {
        return new ObjectState[count];
    }
    
    public static ShapeSegment newGraphicObject(final PdfDocument document) {
        return new ShapeSegment();
    }
    
    public static ShapeSegment[] newGraphicObjectArray(final int count) {
        return new ShapeSegment[count];
    }
    
    public static ShapeSegment[][] new2DGraphicObjectArray(final int count) {
        return new ShapeSegment[count][];
    }
    
    /**
     * valueLimit + 1 entries are allocated so that index valueLimit itself is valid.
     */
    public static void newCharByteCounts(final DrawContext context) {
        context.glyphIndexes = J2C.newIntArray(context.valueLimit + 1);
    }
    
    public static ByteChunk2 newPdfPalette() {
        return new ByteChunk2();
    }
    
    static String pathSeparator() {
        return "/";
    }
    
    /**
     * Loads a classpath resource resolved against the Snowbnd class. It returns null when the
     * resource is missing or reading throws, and sets length[0] only on success.
     */
    static byte[] readResourceBytes(final String name, final int[] length) {
        byte[] array = null;
        InputStream is = null;
        try {
            is = new Snowbnd().getClass().getResourceAsStream(name);
            if (is == null) {
                return null;
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] chunk = new byte[4096];
            int n;
            // Reading stops when read returns 0 or -1.
            while ((n = is.read(chunk, 0, chunk.length)) > 0) {
                out.write(chunk, 0, n);
            }
            array = out.toByteArray();
            length[0] = array.length;
        }
        catch (Exception ignored) {}
        // The stream is closed in its own try, so a failed read still releases it.
        try {
            if (is != null) {
                is.close();
            }
        }
        catch (Exception ignored) {}
        return array;
    }
    
    static final int readXrefOffset(final byte[] buffer, final int offset) {
        return PDFCommon.parseInteger(buffer, -1, offset);
    }
    
    /**
     * These four wrappers pass their arguments unchanged to the matching ByteStream call.
     */
    public static int img_fileLength(final ByteStream stream) throws IOException {
        return stream.getLength();
    }
    
    public static int img_seek_mem(final ByteStream stream, final int offset, final int origin) throws IOException {
        return stream.seek(offset, origin);
    }
    
    public static int img_read_mem_ofs(final ByteStream stream, final byte[] buffer, final int offset, final int count) throws IOException {
        return stream.readBytes(buffer, offset, count);
    }
    
    public static byte img_readByte(final ByteStream stream) {
        return stream.readByte();
    }
    
    /**
     * Always returns null and changes nothing on the font.
     */
    public static ObjectState pdfFreeFontInfo(final ObjectState font, final boolean freeSelf) {
        return null;
    }
    
    /**
     * The width map and encoding buffer have 65536 entries, one for every 16-bit character code.
     * Both scales start at 1.0.
     */
    public static ObjectState newFontInfo() {
        final ObjectState font = newPdfFontInfo();
        font.codeMap = BufferFactory.newRowTable();
        font.widths = BufferFactory.newCodeMap(65536);
        font.encodingTable = BufferFactory.createBuffer(65536);
        font.cmap = null;
        font.glyphColors = null;
        font.fontFlags = 0;
        font.scaleX = 1.0;
        font.scaleY = 1.0;
        return font;
    }
    
    /**
     * The call goes straight to PDFCommon.loadPageContents, which sets length[0].
     */
    static final ChainNode readStreamContents(final PdfDocument document, final int objectNumber, final int[] length, final int mode) throws IOException {
        return PDFCommon.loadPageContents(document, objectNumber, length, mode);
    }
}
