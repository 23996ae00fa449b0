/*
 * Turns office documents held in a ByteStream into an intermediate byte stream, which the Snowbnd
 * object then decodes, counts pages of, or pulls text from. The format code comes from an exact
 * extension match in formatForExtension. When that code is negative, or 94 in openInputStream, it
 * comes from content sniffing instead: zip metadata first, then the docxHelper, pptxHelper and
 * xlsxHelper probes. openInputStream reads the whole stream, chooses an intermediate format,
 * partly from static fields that setIntermediateFormat rewrites, and convertBytes sends the bytes
 * to the helper for that document family. Failures travel as negative ints, and inside conversion
 * as Exception messages holding the code, which the callers parse back into ints. License setup
 * scans class-path jars, or reads one given file, and applies the license to each helper product
 * it names.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

final class ooxml extends FormatFilter implements DocumentInputInterface, OoxmlInterface
{

    /**
     * These intermediate settings are static, so a change made through setIntermediateFormat on
     * any instance affects every later conversion in the process; openInputStream reads them only
     * for codes 93, 95 and 100 (docxIntermediate, xlsxIntermediate, pptxIntermediate) and 85
     * (pptIntermediate).
     */
    private static int docxIntermediate = 86;
    private static int xlsxIntermediate = 84;
    private static int pptxIntermediate = 59;
    private static int pptIntermediate = 59;

    /**
     * Entry names that set_license_int looks up inside each jar on the class path; the plain names
     * are tried before the Java-suffixed ones for slides and cells, and either order for words.
     */
    private static final String wordsJavaLicenseName = "Aspose.Words.Java.lic";
    private static final String cellsJavaLicenseName = "Aspose.Cells.Java.lic";
    private static final String slidesJavaLicenseName = "Aspose.Slides.Java.lic";

    private static final String wordsLicenseName = "Aspose.Words.lic";
    private static final String cellsLicenseName = "Aspose.Cells.lic";
    private static final String slidesLicenseName = "Aspose.Slides.lic";

    private static final String totalFamilyLicenseName = "Aspose.Total.Product.Family.lic";

    /**
     * Holds the path of the jar where set_license_int last applied a license without error; it
     * stays null until that happens and is read back through get_license_path.
     */
    private static String licensePath = null;

    public ooxml()
    {
    }

    /// pass the values through to the renderer
    public int setDocumentInput(int bw_threshold_level, int alphaThreshold, int inputFormat, Snowbnd cfi)
    {
        // Codes 100, 95 and 93 (what formatForExtension gives for .pptx, .xlsx and .docx) are
        // checked and handed to the renderer by the per-type setters; any other code stores the
        // first argument, cut to a short, as defaultDpi and the second as scale.
        if (inputFormat == 100)              return setDocumentInputForPptx(bw_threshold_level, alphaThreshold, cfi);
        if (inputFormat == 95)               return setDocumentInputForXlsx(bw_threshold_level, alphaThreshold, cfi);
        if (inputFormat == 93)               return setDocumentInputForDocx(bw_threshold_level, alphaThreshold, cfi);

        cfi.defaultDpi                      = (short) bw_threshold_level;
        cfi.scale                           = alphaThreshold;

        cfi.IMGLOW_set_pdf_input(bw_threshold_level, alphaThreshold);
        return 0;
    }

    @Override
    public int decompressImage(int desiredOutputFormat, Snowbnd cfi, ByteStream streamInfo, String filename)
    {
        int rv = 0;
        try {
            // The filename argument is matched as a bare extension, so an unknown one becomes -7,
            // and openInputStream treats that negative code as a request to sniff the format from
            // the content.
            return decompressImageStream(desiredOutputFormat, cfi, streamInfo, formatForExtension(filename));
        }
        catch (NoClassDefFoundError e) {
            e.printStackTrace();
            System.out.println("Possible problem loading Aspose Jars");
            return -24;

        }
    }


    @Override
    public int getPages(ByteStream streamInfo, Snowbnd cfi, String filename)
    {
        int rv = 0;
        try {
            // Unlike decompressImage, an unknown extension is not sniffed here: getPageCount
            // rejects the -7 code through isSupportedFormat and returns -7.
            return getPageCount(streamInfo, cfi, formatForExtension(filename));
        }
        catch (NoClassDefFoundError e) {
            e.printStackTrace();
            System.out.println("Possible problem loading Aspose Jars");
            return -24;
        }
    }

    /**
     * Compares the whole string, case-sensitively, so ".docx" gives 93 but "report.docx" or
     * ".DOCX" give -7.
     */
    private static int formatForExtension(String    filename)
    {
        int rv = -7;

        if (filename.equals(".docx"))                           rv = 93;
        else if (filename.equals(".xlsx"))                  	rv = 95;
        else if (filename.equals(".xls"))                   	rv = 84;
        else if (filename.equals(".doc"))                   	rv = 86;
        else if (filename.equals(".rtf"))                   	rv = 87;
        else if (filename.equals(".ppt"))                   	rv = 85;
        else if (filename.equals(".pptx"))                  	rv = 100;
        else if (filename.equals(".ooxml"))                  	rv = 94;
        else if (filename.equals(".odt"))                   	rv = 96;
        else if (filename.equals(".ods"))                   	rv = 97;
        else if (filename.equals(".odf"))                       rv = 98;

        return rv;
    }

    /**
     * Walks the zip entries for docProps/app.xml (name compared ignoring case) and looks for the
     * Application element text; Word is tested first, then PowerPoint, then Excel, giving 93, 100
     * or 95. Data that is not a zip, or has no match, gives -7, and any Throwable while reading
     * gives -38.
     */
    private static int detectFromAppXml(byte [] rawData)
    {
        int rv = -7;

        if (Snowbnd.isZip(rawData)) {
            try {
                ZipInputStream isZip = new ZipInputStream(
                                           new ByteArrayInputStream(rawData));
                ZipEntry ze = isZip.getNextEntry();
                for (; null != ze; ze = isZip.getNextEntry())
                    if (0 == ze.getName().compareToIgnoreCase("docProps/app.xml")) {
                        // ZipInputStream reports -1 when the entry size is not known yet, so such
                        // an entry is skipped and cannot decide the format.
                        int nSize = (int)ze.getSize();
                        if (0 < nSize) {
                            byte [] rawMetadata = readEntry(isZip, nSize);
                            // Decoded with the platform default charset; the markers searched for
                            // are plain ASCII text.
                            String s = new String(rawMetadata);
                            int nFound = s.indexOf("<Application>Microsoft Office Word</Application>");
                            if (-1 != nFound)
                                return 93;
                            nFound = s.indexOf("<Application>Microsoft Office PowerPoint</Application>");
                            if (-1 != nFound)
                                return 100;
                            nFound = s.indexOf("<Application>Microsoft Excel</Application>");
                            if (-1 != nFound)
                                return 95;
                        }
                    }
                rv = -7;
            } catch (Throwable e) {
                rv = -38;
            }
        }

        return rv;
    }

    /**
     * Same walk as detectFromAppXml, but over [Content_Types].xml; each marker includes the
     * closing quote, so a part name such as "/word/document.xml" followed by its quote matches,
     * and a document part wins over presentation and workbook parts.
     */
    private static int detectFromContentTypes(byte [] rawData)
    {
        int rv = -7;

        if (Snowbnd.isZip(rawData)) {
            try {
                ZipInputStream isZip = new ZipInputStream(
                                           new ByteArrayInputStream(rawData));
                ZipEntry ze = isZip.getNextEntry();
                for (; null != ze; ze = isZip.getNextEntry())
                    if (0 == ze.getName().compareToIgnoreCase("[Content_Types].xml")) {
                        int nSize = (int)ze.getSize();
                        if (0 < nSize) {
                            byte [] rawMetadata = readEntry(isZip, nSize);
                            String s = new String(rawMetadata);
                            int nFound = s.indexOf("/document.xml\"");
                            if (-1 != nFound)
                                return 93;
                            nFound = s.indexOf("/presentation.xml\"");
                            if (-1 != nFound)
                                return 100;
                            nFound = s.indexOf("/workbook.xml\"");
                            if (-1 != nFound)
                                return 95;
                        }
                    }
                rv = -7;
            } catch (Throwable e) {
                rv = -38;
            }
        }

        return rv;
    }

    /**
     * Reads at most nSize bytes in chunks of up to 8192; if the entry ends early, the loop stops
     * and the array returned is shorter than nSize.
     */
    private static byte [] readEntry(ZipInputStream isZip, int nSize) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte [] buf = new byte[8192];
        int nRemaining = nSize;
        while (0 < nRemaining) {
            int nRead = isZip.read(buf, 0, Math.min(buf.length, nRemaining));
            if (0 > nRead) break;
            bos.write(buf, 0, nRead);
            nRemaining -= nRead;
        }
        return bos.toByteArray();
    }

    /**
     * Metadata is trusted only when both zip probes agree on 93, 95 or 100. For example, app.xml
     * saying Word (93) while the content types name a workbook (95) falls through to the helper
     * probes. These run in the order docx, pptx, xlsx, and the first result from 1 to 101 wins. An
     * exception in any probe returns -38 at once, without trying the others.
     */
    private static int detectFormatFromBytes(byte [] document)
    {
        if (null == document) return -2;
        if (document.length <= 0 ) return -13;

        final int nResultAppXml = detectFromAppXml(document);
        final int nResultContent = detectFromContentTypes(document);
        if (nResultAppXml == nResultContent)
            if ((93 == nResultAppXml) ||
                (95 == nResultAppXml) ||
                (100 == nResultAppXml))
                return nResultAppXml;

        // otherwise let each helper try to recognise the document
        int rv = -1;
        try {
            docxHelper docxLoader = new docxHelper();
            rv = docxLoader.loadFromBytes(document);
            if ((0 < rv) && (102 > rv)) return rv;
        }
        catch (Exception e) {
            return -38;
        }

        try {
            pptxHelper pptxLoader = new pptxHelper();
            rv = pptxLoader.detectFormat(document);
            if ((0 < rv) && (102 > rv)) return rv;
        }
        catch (Exception e) {
            return -38;
        }

        try {
            xlsxHelper xlsxLoader = new xlsxHelper();
            rv = xlsxLoader.loadFromBytes(document);
            if ((0 < rv) && (102 > rv)) return rv;
        }
        catch (Exception e) {
            return -38;
        }

        return -7;
    }


    /**
     * Works on a full in-memory copy: the stream is repositioned if already read from, exactly
     * streamInfo.length bytes are read, and a short read gives -3.
     */
    public int detectFormat(ByteStream streamInfo)
    {
        if (null == streamInfo) return -2;
        if (streamInfo.length <= 0 ) return -13;


        if (0 < streamInfo.position) {
            try {
                // The seek(0, 0) call repositions the stream before the full length is read; if it
                // fails, -13 is returned.
                streamInfo.seek(0, 0);
            } catch (IOException e) {
                return(-13);
            }
        }

        byte [] document = new byte[streamInfo.length];
        int nRead = streamInfo.readBytesSafe(document, 0, streamInfo.length);
        if (nRead != streamInfo.length) return(-3);

        return(detectFormatFromBytes(document));
    }
    
    /**
     * Checks its arguments, reads the whole document, then asks the family helper for a count
     * where it can. For word-type codes and presentations, a failed load or a negative count falls
     * through to converting the document and counting pages with cfi.IMGLOW_get_pages.
     * Spreadsheets never take a helper count: a failed readInput returns its code, and otherwise
     * the count always comes from conversion.
     */
    private static int getPageCount(ByteStream streamInfo, Snowbnd cfi, int desiredOutputFormat)
    {
        if (cfi == null) return(-13);
        if (null == streamInfo) return -2;
        if (streamInfo.length <= 0) return -13;
        if(!isSupportedFormat(desiredOutputFormat)) return (-7);

        if (0 < streamInfo.position) {
            try {
                streamInfo.seek(0, 0);
            } catch (IOException e) {
                return(-13);
            }
        }

        byte [] document = new byte[streamInfo.length];
        int nRead = streamInfo.readBytesSafe(document, 0, streamInfo.length);
        if (nRead != streamInfo.length) return(-3);

        int rv = 0;
        try {
            // ask the helper for a page count first; otherwise count the pages of the converted stream
            if ((93 == desiredOutputFormat) ||
                (86 == desiredOutputFormat) ||
                (87 == desiredOutputFormat) ||
                (96 == desiredOutputFormat) ||
                (82 == desiredOutputFormat)) {
                docxHelper hlp = new docxHelper();
                if (0 <= hlp.readInput(new ByteArrayInputStream(document))) {
                    rv = hlp.getPageCount();
                    if (0 <= rv) return rv;
                }
            }
            else if ((95 == desiredOutputFormat) ||
                (84 == desiredOutputFormat) ||
                (97 == desiredOutputFormat) ||
                (99 == desiredOutputFormat)) {
                xlsxHelper hlp = new xlsxHelper();
                rv = hlp.readInput(new ByteArrayInputStream(document));
                if (0 > rv) return rv;
            }
            else if ((100 == desiredOutputFormat) ||
                (85 == desiredOutputFormat)) {
                pptxHelper hlp = new pptxHelper();
                if (0 <= hlp.loadAs(new ByteArrayInputStream(document), desiredOutputFormat)) {
                    rv = hlp.getPageCount();
                    if (0 <= rv) return rv;
                }
            }
            else
                return(-7);

            Object anyOtherFormat = null;
            // openInputStream rewinds and reads streamInfo again, and page -1 asks convertBytes
            // for the whole document, not one page.
            rv = cfi.IMGLOW_get_pages(openInputStream(streamInfo, desiredOutputFormat, -1));
            return rv;
        }
        catch (Exception e) {
            try {
                // The exception message is read as a status code: "-7" becomes -7, while "-60", a
                // positive number, a null message or non-numeric text all become -38.
                rv = Integer.parseInt(e.getMessage());
                if ((0 <= rv) || (53 < Math.abs(rv))) return -38;
                return rv;
            } catch (Exception en) { return -38; }
        }
    }

    /**
     * Codes 94 and 98, which formatForExtension can produce for .ooxml and .odf, are not in this
     * set, so getPageCount rejects them with -7.
     */
    private static boolean isSupportedFormat(int desiredOutputFormat)
    {
        if ((93 == desiredOutputFormat) || (95 == desiredOutputFormat) ||
            (86 == desiredOutputFormat) || (84 == desiredOutputFormat) ||
            (99 == desiredOutputFormat) || (87 == desiredOutputFormat) ||
            (96 == desiredOutputFormat) || (97 == desiredOutputFormat) ||
            (85 == desiredOutputFormat) || (100 == desiredOutputFormat) ||
            (82 == desiredOutputFormat))
        {
            return true;
        }
        return false;
    }

    /**
     * Picks the page out of the format word, for example 0x1000003 gives page 3 with the higher
     * bits dropped. It opens the converted stream and decodes it through cfi. Any exception, even
     * one carrying a specific code from openInputStream, ends as -38 here.
     */
    private static int decompressImageStream(int format, Snowbnd cfi, ByteStream streamInfo, int streamFormat)
    {
        // the low 23 bits of the format carry the requested page
        int requestedPage = format & 0x7fffff;
        if (0 > requestedPage) return(-11);

        if (null == cfi) return -13;
        if (null == streamInfo) return -2;
        if (streamInfo.length <= 0 ) return -13;


        try {
            DataInputStream is = openInputStream(streamInfo, streamFormat, requestedPage);

            // The first four bytes are peeked to test for a bitmap; reset goes back to offset 0
            // because the mark of the underlying ByteArrayInputStream starts there, so the decoder
            // still sees the whole stream.
            byte[] tmpBuf = new byte[4];
            is.read(tmpBuf);
            is.reset();

            int rv = 0;
            // a bitmap result is decoded from its first page
            if (Snowbnd.isBmp(tmpBuf))
                rv = cfi.IMG_decompress_bitmap(is, 0);
            else
                rv = cfi.IMG_decompress_bitmap(is, requestedPage);
            return rv;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -38;
    }

    /**
     * Boxed wrapper for callers that work with Integer objects; passing null for either Integer
     * throws a NullPointerException during unboxing.
     */
    public static Integer open(Integer format, Snowbnd cfi, ByteStream streamInfo, Integer streamFormat)
    {
        return new Integer(decompressImageStream(format.intValue(), cfi, streamInfo, streamFormat.intValue()));
    }
    
        
    /**
     * Results come back through one-element arrays, so pArrayLength and pReturnStatus must each
     * have at least one slot. On any failure the length slot is set to 0, the status slot gets a
     * code and null is returned. The whole format value, high bits included, is passed on to
     * IMGLOW_extract_text.
     */
    @Override
    public byte[] extractText(Snowbnd cfi, ByteStream streamInfo, int format, int[] pArrayLength, int[] pReturnStatus,
                              int streamFormat)
    {
        // the low 23 bits of the format carry the requested page
        int requestedPage = format & 0x7fffff;
        if (0 > requestedPage) {
            pArrayLength[0] = 0;
            pReturnStatus[0] = -11;
            return(null);
        }

        if (null == cfi) { pArrayLength[0] = 0; pReturnStatus[0] = -13; return(null); } //null image pointer
        if (null == streamInfo) { pArrayLength[0] = 0; pReturnStatus[0] = -2; return(null);} //null stream info struct
        if (streamInfo.length <= 0 ) { pArrayLength[0] = 0; pReturnStatus[0] = -13; return(null); }


        try {
            DataInputStream is = openInputStream(streamInfo, streamFormat, requestedPage);

            byte[] rv = cfi.IMGLOW_extract_text(is, pArrayLength, pReturnStatus, format);
            return rv;
        }
        catch (NoClassDefFoundError e) {
            e.printStackTrace();
            System.out.println("Possible problem loading Aspose Jars");
            pArrayLength[0] = 0;
            pReturnStatus[0] = -24;
            return null;
        }
        catch (Exception e) {
            try {
                // Same rule as getPageCount: only negative codes down to -53 are passed through,
                // for example "-3" gives status -3; anything else gives -38.
                int nStatus = Integer.parseInt(e.getMessage());
                if ((0 > nStatus) && (53 >= Math.abs(nStatus))) {
                    pArrayLength[0] = 0;
                    pReturnStatus[0] = nStatus;
                    return(null);
                }
                pArrayLength[0] = 0;
                pReturnStatus[0] = -38;
                return(null);
            } catch (Exception en) { pArrayLength[0] = 0; pReturnStatus[0] = -38; return null; }
        }

    }
    
    /**
     * Throws an Exception whose message is a numeric status, which callers parse back. The
     * intermediate defaults to 59, and only 93, 95, 100 and 85 take their value from the static
     * settings. A code outside the three families, such as 98 from ".odf", is returned as the raw
     * document bytes without conversion.
     */
    private static DataInputStream openInputStream(ByteStream streamInfo, int desiredOutputFormat, int page) throws Exception
    {
        if (null == streamInfo) {
            throw new Exception(Integer.toString(-2));
        }
        if (streamInfo.length <= 0 ) {
            throw new Exception(Integer.toString(-13));

        }

        if (0 < streamInfo.position) {
            try {
                streamInfo.seek(0, 0);
            } catch (IOException e) {
                throw new Exception(Integer.toString(-13));
            }
        }

        byte [] document = new byte[streamInfo.length];
        int nRead = streamInfo.readBytesSafe(document, 0, streamInfo.length);
        if (nRead != streamInfo.length) throw new Exception(Integer.toString(-3));


        
        // 94 is sniffed here as well as negative codes; if detection fails, its negative result,
        // for example -7, is thrown as the message on the next check.
        if ((0 > desiredOutputFormat) || (94 == desiredOutputFormat))
            desiredOutputFormat = detectFormatFromBytes(document);

        if (0 > desiredOutputFormat) throw new Exception(Integer.toString(desiredOutputFormat));

        // pick the intermediate format configured for this document type
        int intermediateFormat = 59;
        if  ((93 == desiredOutputFormat) ||
             (86 == desiredOutputFormat) ||
             (87 == desiredOutputFormat) ||
             (82 == desiredOutputFormat) ||
             (96 == desiredOutputFormat))  {

            if (93 == desiredOutputFormat) {
                intermediateFormat = docxIntermediate;
            } else if (86 == desiredOutputFormat) {
                intermediateFormat = 59;
            } else if (87 == desiredOutputFormat) {
                intermediateFormat = 59;
            } else if (82 == desiredOutputFormat) {
                intermediateFormat = 59;
            }
        }

        else if ((95 == desiredOutputFormat) ||
                 (84 == desiredOutputFormat) ||
                 (99 == desiredOutputFormat) ||
                 (97 == desiredOutputFormat)) {
            if (95 == desiredOutputFormat) {
                intermediateFormat = xlsxIntermediate;
            } else if (84 == desiredOutputFormat) {
                intermediateFormat = 59;
            }
        } else if ((85 == desiredOutputFormat) ||
                   (100 == desiredOutputFormat)) {

            if (100 == desiredOutputFormat) {
                intermediateFormat = pptxIntermediate;
            } else if (85 == desiredOutputFormat) {
                intermediateFormat = pptIntermediate;
            }
        } else if (94 == desiredOutputFormat)
            intermediateFormat = pptIntermediate;


        else if ((0 > desiredOutputFormat) && (102 <= desiredOutputFormat))
            throw new Exception(Integer.toString(-7));


        else
            return(new DataInputStream(new ByteArrayInputStream(document)));

        try {
            // The page is passed through, but convertBytes acts on it only for presentations whose
            // intermediate is 1; every other case converts the whole document.
            final byte [] result = convertBytes(desiredOutputFormat, document, intermediateFormat, page);
            
            if ((null == result)) throw new Exception(Integer.toString(-38));
            return new DataInputStream(new ByteArrayInputStream(result));
        }
        catch (Exception e) {
            throw e;
        }
    }

    /**
     * Converts the whole document, since page -1 is passed; a negative desiredOutputFormat is
     * sniffed inside convertBytes, but 94 is not sniffed on this path.
     */
    public byte [] getConvertedStream(int          desiredOutputFormat, byte []      input, int          intermediateFormat)
             throws Exception {
        return(convertBytes(desiredOutputFormat, input, intermediateFormat, -1));
    }

    /**
     * Sends the bytes to the helper for the document family after checking that the intermediate
     * format is allowed for that family. For example, a desired 95 with intermediate 86 throws
     * "-7". A negative helper return is thrown as its own code, and a family code not handled here
     * also throws "-7".
     */
    private static byte [] convertBytes(int desiredOutputFormat, byte [] document, int intermediateFormat, int page) throws Exception
    {
        if (null == document) throw new Exception(Integer.toString(-2));
        if (0 == document.length) throw new Exception(Integer.toString(-13));

        if (0 > desiredOutputFormat)
            desiredOutputFormat = detectFormatFromBytes(document);

        if (0 > desiredOutputFormat) throw new Exception(Integer.toString(desiredOutputFormat));

        if ((93 == desiredOutputFormat) ||
            (86 == desiredOutputFormat) ||
            (87 == desiredOutputFormat) ||
            (82 == desiredOutputFormat) ||
            (96 == desiredOutputFormat)) {

            if ((86 == intermediateFormat) ||
                (93 == intermediateFormat) ||
                (82 == intermediateFormat) ||
                (87 == intermediateFormat) ||
                (59 == intermediateFormat) ||
                (79 == intermediateFormat) ||
                (92 == intermediateFormat) ||
                (88 == intermediateFormat) ||
                (38 == intermediateFormat) ||
                (96 == intermediateFormat)) {
                docxHelper hlp = new docxHelper();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int nRetVal = hlp.convert(document, bos, intermediateFormat);
                if (0 > nRetVal) throw new Exception(Integer.toString(nRetVal));
                return(bos.toByteArray());
            }
            else
                throw new Exception(Integer.toString(-7));
        }

        else if ((95 == desiredOutputFormat) ||
                 (84 == desiredOutputFormat) ||
                 (99 == desiredOutputFormat) ||
                 (97 == desiredOutputFormat)) {
            if ((84 == intermediateFormat) ||
                (95 == intermediateFormat) ||
                (82 == intermediateFormat) ||
                (97 == intermediateFormat) ||
                (99 == intermediateFormat) ||
                (59 == intermediateFormat) ||
                (79 == intermediateFormat) ||
                (92 == intermediateFormat) ||
                (88 == intermediateFormat)) {
                xlsxHelper hlp = new xlsxHelper();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int nRetVal = hlp.convert(document, bos, intermediateFormat);
                if (0 > nRetVal) throw new Exception(Integer.toString(nRetVal));
                return(bos.toByteArray());
            }
            else throw new Exception(Integer.toString(-7));
        } else if ((85 == desiredOutputFormat) ||
                   (100 == desiredOutputFormat)) {


            if ((85 == intermediateFormat) ||
                (59 == intermediateFormat) ||
                (79 == intermediateFormat) ||
                (92 == intermediateFormat) ||
                (88 == intermediateFormat) ||
                (1 == intermediateFormat)) {
                pptxHelper hlp = new pptxHelper();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // A page of 0 or more is rendered on its own only for intermediate 1; for any
                // other intermediate the page is ignored and the whole presentation is converted
                // below.
                if (0 <= page) {
                    // a single page is rendered only for the bitmap intermediate format
                    if (1 == intermediateFormat) {
                        int nRetVal = hlp.readInput(new ByteArrayInputStream(document));
                        if (0 > nRetVal) throw new Exception(Integer.toString(nRetVal));
                        // The helper numbers pages from 1, so requested page 0 renders helper page
                        // 1.
                        nRetVal = hlp.renderPage(bos, page+1);
                        if (0 > nRetVal) throw new Exception(Integer.toString(nRetVal));
                        return(bos.toByteArray());
                }   }

                int nRetVal = hlp.convert(document, bos, intermediateFormat);
                if (0 > nRetVal) throw new Exception(Integer.toString(nRetVal));

                return(bos.toByteArray());

            } else
                throw new Exception(Integer.toString(-7));
        }

        throw new Exception(Integer.toString(-7));
    }


    /**
     * The buffer is sized from available() and filled by a single read; a stream whose available()
     * is 0 is reported as -13 before anything is read.
     */
    private static byte [] convertStream(int          desiredOutputFormat, InputStream inputStream, int intermediateFormat, int page)
             throws Exception
    {
        if (null == inputStream) throw new Exception(Integer.toString(-2));
        if (0 == inputStream.available()) throw new Exception(Integer.toString(-13));

        final byte [] document = new byte[inputStream.available()];
        inputStream.read(document);

        return(convertBytes(desiredOutputFormat, document, intermediateFormat, page));
    }

    /**
     * Static boxed entry point that converts a whole InputStream, with page -1; unboxing a null
     * Integer throws.
     */
    public static byte [] getConvertedStream(Integer          desiredOutputFormat, InputStream inputStream, Integer intermediateFormat)
             throws Exception
    {
        return(convertStream(desiredOutputFormat.intValue(), inputStream, intermediateFormat.intValue(), -1));
    }

    
    public static String get_license_path() { return licensePath; }

    public  static Integer set_license() { return new Integer(set_license_int()); }

    public  int setLicense() { return(set_license_int()); }
    
    /**
     * Splits the class path on ";" and opens each entry ending in ".jar" as a zip, looking for
     * words, slides, cells, then total-family license entries. The scan stops after the first jar
     * where any license applies without error (processedFile). An IOException while opening or
     * reading a jar returns -52 at once.
     */
    public static int set_license_int() {
    	int rv = 0;

    	String classpath = System.getProperty("java.class.path");
    	if (null == classpath) return(-1);
    	String[] jars = classpath.split(";");

    	boolean			requestedWordsLicense	= false;
    	boolean			requestedCellsLicense	= false;
    	boolean			requestedSlidesLicense	= false;

    	int				wordsLicenseResult 	= 0;
    	int				cellsLicenseResult 	= 0;
    	int				slidesLicenseResult	= 0;

    	boolean			processedWords		= false;
    	boolean			processedCells		= false;
    	boolean			processedSlides 	= false;

    	boolean			processedFile		= false;

    	// The processedFile test ends the loop after the first jar with a usable license, so later
    	// jars are never opened.
    	for (int i = 0; (false == processedFile) && (i < jars.length) && (null != jars[i]); i++) {
    		 try {
                 if (jars[i].endsWith(".jar")) {
    					 ZipFile     jar         = new ZipFile(jars[i]);
    					 ZipEntry    zipentry    = null;

    					 //they want words license
    					 if ((false == processedWords) &&
        						 ((null != (zipentry = jar.getEntry(wordsLicenseName))) ||
        								 (null != (zipentry = jar.getEntry(wordsJavaLicenseName))) ) ) {
								 requestedWordsLicense = true;
        						 wordsLicenseResult = readLicenseStream(jar.getInputStream(zipentry));
        						 if (0 <= wordsLicenseResult) {
        							 //found a usable license, stop scanning the class path
        							 processedWords = true;
        							 processedFile = true;
        							 licensePath = new String(jars[i]);
        						 }
                   	 }
 							 //they want slides license
    					 if (false == processedSlides) {
    						 if (null != (zipentry = jar.getEntry(slidesLicenseName))) {
								 requestedSlidesLicense = true;
								 slidesLicenseResult = readLicenseStream(jar.getInputStream(zipentry));
        						 if (0 <= slidesLicenseResult) {
        							 processedSlides = true;
        							 processedFile = true;
        							 licensePath = new String(jars[i]);
        						 }
    						 } else if (null != (zipentry = jar.getEntry(slidesJavaLicenseName))) {
    							 //the Java slides license is recorded as a words license
								 requestedWordsLicense = true;
								 wordsLicenseResult = readLicenseStream(jar.getInputStream(zipentry));
        						 if (0 <= wordsLicenseResult) {
        							 processedWords = true;
        							 processedFile = true;
        							 licensePath = new String(jars[i]);
        						 }
    						 }
                   	 }
							 //they want cells license
    					 if (false == processedCells) {
    						 if (null != (zipentry = jar.getEntry(cellsLicenseName))) {
								 requestedCellsLicense = true;
								 cellsLicenseResult = readLicenseStream(jar.getInputStream(zipentry));
        						 if (0 <= cellsLicenseResult) {
        							 processedCells = true;
        							 processedFile = true;
        							 licensePath = new String(jars[i]);
        						 }
    						 } else if (null != (zipentry = jar.getEntry(cellsJavaLicenseName))) {
    							 //the Java cells license is recorded as a words license
								 requestedWordsLicense = true;
								 wordsLicenseResult = readLicenseStream(jar.getInputStream(zipentry));
        						 if (0 <= wordsLicenseResult) {
        							 processedWords = true;
        							 processedFile = true;
        							 licensePath = new String(jars[i]);
        						 }
    						 }
                   	 }
							// maybe total family
							if ((false == processedWords) && (false == processedCells) && (false == processedSlides)) {
                               if (null != (zipentry = jar.getEntry(totalFamilyLicenseName))) {
				     requestedWordsLicense	= true;
				     requestedCellsLicense	= true;
				     requestedSlidesLicense	= true;

								   rv = readLicenseStream(jar.getInputStream(zipentry));
        						   if (0 <= rv) {
        							   processedWords 	= true;
        							   processedCells 	= true;
        							   processedSlides	= true;
        							   processedFile  	= true;

        					       licensePath 		= new String(jars[i]);
        						   }
                               }
                            }

        			 }
             } catch (IOException e) {
           		 return -52;
             }
    	}

		// Failures are mapped in the order words, slides, cells, so the last failing product sets
		// rv, with -38 reported as -53. A failure in one jar is still reported if a later jar
		// succeeds: words failing with -38 in one jar and cells succeeding in the next gives -53,
		// not 0.
		if (requestedWordsLicense) {
			if (0 > wordsLicenseResult) {
				if (-38 == wordsLicenseResult)
					rv = -53;
				else
					rv = wordsLicenseResult;
			}
		}
		if (requestedSlidesLicense) {
			if (0 > slidesLicenseResult) {
				if (-38 == slidesLicenseResult)
					rv = -53;
				else
					rv = slidesLicenseResult;
			}
		}
		if (requestedCellsLicense) {
			if (0 > cellsLicenseResult) {
				if (-38 == cellsLicenseResult)
					rv = -53;
				else
					rv = cellsLicenseResult;
			}
		}

    	// No product applied without error, so any earlier code is replaced by -52.
    	if ((false == processedWords) && (false == processedCells) && (false == processedSlides)) rv = -52;
    	return rv;
    }

    /**
     * Returns -2 when the path is not a regular file and -12 when it cannot be read. Otherwise the
     * file's contents go to readLicenseStream. A null path throws NullPointerException inside new
     * File, which the outer catch turns into -38.
     */
    public int setLicense(String p_LicensePath)
    {
        try {
            File file = new File(p_LicensePath);
            if (!file.isFile()) return -2;
            if (!file.canRead()) return -12;
            int rv = 0;
            try {
                return setLicenseInputStream(new FileInputStream(file));
            }
            catch (NoClassDefFoundError e) {
                e.printStackTrace();
                System.out.println("Possible problem loading Aspose Jars");
                return -24;
            }

        }
        catch (NoClassDefFoundError e) {
            e.printStackTrace();
            System.out.println("Possible problem loading Aspose Jars");
            return -24;
        } catch (Exception e) {
            return -38;
        }
    }

    /**
     * Instance pass-through, so a license read from any stream goes through the same product
     * detection as files and jars.
     */
    public int setLicenseInputStream(InputStream p_InputStream)
    {
        return readLicenseStream(p_InputStream);
    }

    /**
     * Reads the whole license, then looks for <Product> tags to decide which helpers receive it,
     * in the order cells, words, slides. A license naming none of those three returns 0 without
     * applying anything. Without a total tag, the first failure is returned at once. With a total
     * tag, all three are tried: for example, cells failing with -5 and slides with -38 returns
     * -38.
     */
    private static int readLicenseStream(InputStream p_InputStream)
    {
        if (null == p_InputStream) return -38;
        try {
            final byte [] wholeLicense = SnbdUtil.readFully(p_InputStream);

            String strLicense = new String(wholeLicense);
            boolean hasWords = false;
            boolean hasCells = false;
            boolean hasSlides = false;
            boolean hasMetafiles = false;
            boolean hasTotal = false;

            boolean allProcessed = true;
            int nLastError = 0;

            int nFound = strLicense.indexOf("<Product>Aspose.Words");
            if (-1 != nFound) hasWords = true;

            nFound = strLicense.indexOf("<Product>Aspose.Cells");
            if (-1 != nFound) hasCells = true;

            nFound = strLicense.indexOf("<Product>Aspose.Slides");
            if (-1 != nFound) hasSlides = true;

            nFound = strLicense.indexOf("<Product>Aspose.Metafiles");
            if (-1 != nFound) hasMetafiles = true;

            nFound = strLicense.indexOf("<Product>Aspose.Total");
            if (-1 != nFound) {
                hasWords = true; hasCells = true; hasSlides = true; hasMetafiles = true; hasTotal = true;
            }

            if ((false == hasWords) && (false == hasCells) && (false == hasSlides)) return 0;

            // a total license is applied to every product; a failure is remembered and the rest continue
            int rv = 0;
            if (hasCells) {
                xlsxHelper xlShim = new xlsxHelper();
                rv = xlShim.loadLicense(new ByteArrayInputStream(wholeLicense));
                if ((0 > rv) && !hasTotal) return rv;
                if (hasTotal && (0 > rv)) {
                    allProcessed = false;
                    nLastError = rv;
                }
            }
            if (hasWords) {
                docxHelper dxShim = new docxHelper();
                rv = dxShim.applyLicense(new ByteArrayInputStream(wholeLicense));
                if ((0 > rv) && !hasTotal)  return rv;
                if (hasTotal && (0 > rv)) {
                    allProcessed = false;
                    nLastError = rv;
                }
            }
            if (hasSlides) {
                pptxHelper pxShim = new pptxHelper();
                rv = 0;
                // Only the slides helper is wrapped against any Throwable, including class-loading
                // errors, which become -38 here instead of reaching the NoClassDefFoundError
                // handler below.
                try {
                    rv = pxShim.applyLicense(new ByteArrayInputStream(wholeLicense));
                }
                catch (Throwable e) {
                    rv = -38;
                }
                if ((0 > rv) && !hasTotal)  return rv;
                if (hasTotal && (0 > rv)) {
                    allProcessed = false;
                    nLastError = rv;
                }
            }

            if (!hasTotal || allProcessed) return 0;

            // some products of a total license failed, report the last error
            return nLastError;
        }
        catch (NoClassDefFoundError e) {
            e.printStackTrace();
            System.out.println("Possible problem loading Aspose Jars");
            return -24;
        } 
        catch (Exception e) {
        	return -38;
        }
    }

    /**
     * The first argument must be positive and the second must be 1, 8 or 24, otherwise -21 is
     * returned; for example (96, 24) passes and (96, 16) fails. The current docxIntermediate value
     * is sent along, so setIntermediateFormat must be called before this to take effect.
     */
    private static int setDocumentInputForDocx(int bw_threshold_level, int alphaThreshold, Snowbnd cfi)
    {
        if (0 >= bw_threshold_level) return -21;
        if ((1 != alphaThreshold) && (8 != alphaThreshold) && (24 != alphaThreshold))
            return(-21);

        return cfi.IMGLOW_set_document_input(bw_threshold_level, alphaThreshold, docxIntermediate);
    }

    /**
     * Same checks as the docx setter, but the current xlsxIntermediate value is passed on.
     */
    private static int setDocumentInputForXlsx(int bw_threshold_level, int alphaThreshold, Snowbnd cfi)
    {
        if (0 >= bw_threshold_level) return -21;
        if ((1 != alphaThreshold) && (8 != alphaThreshold) && (24 != alphaThreshold))
            return(-21);

        return cfi.IMGLOW_set_document_input(bw_threshold_level, alphaThreshold, xlsxIntermediate);
    }

    /**
     * Same checks as the docx setter, but the current pptxIntermediate value is passed on.
     */
    private static int setDocumentInputForPptx(int bw_threshold_level, int alphaThreshold, Snowbnd cfi)
    {
        if (0 >= bw_threshold_level) return -21;
        if ((1 != alphaThreshold) && (8 != alphaThreshold) && (24 != alphaThreshold))
            return(-21);

        return cfi.IMGLOW_set_document_input(bw_threshold_level, alphaThreshold, pptxIntermediate);
    }


    /**
     * Rewrites the static intermediate settings for all instances: 85 sets the ppt setting, 93
     * docx, 95 xlsx, 100 pptx, and 94 sets both docx and xlsx. Types 59, 79, 88 and 92 are all
     * stored as 59, so setIntermediateFormat(93, 88) leaves docxIntermediate at 59. An unknown
     * type returns -33, an unknown format -7.
     */
    public int setIntermediateFormat(int formatID, int formatType)
    {
        switch (formatID) {
            case 85:
                switch (formatType) {
                case 1: pptIntermediate = 1;
                return(0);
                case 59:
                case 79:
                case 88:
                case 92: pptIntermediate = 59;
                return(0);
                default: return(-33);
                }
            case 93:
                switch (formatType) {
                case 59:
                case 79:
                case 88:
                case 92: docxIntermediate = 59;
                return(0);
                case 86: docxIntermediate = 86;
                return(0);
                default: return(-33);
                }
            case 94:
                switch (formatType) {
                case 59:
                case 79:
                case 88:
                case 92: docxIntermediate = 59;
                xlsxIntermediate = 59;
                return(0);
                default: return(-33);
                }
            case 95:
                switch (formatType) {
                case 59:
                case 79:
                case 88:
                case 92: xlsxIntermediate = 59;
                return(0);
                case 84: xlsxIntermediate = 84;
                return(0);
                default: return(-33);
                }
            case 100:
                switch (formatType) {
                // With 1 stored, openInputStream passes its page to convertBytes, and convertBytes
                // renders only that slide.
                case 1: pptxIntermediate = 1;
                return(0);
                case 59:
                case 79:
                case 88:
                case 92: pptxIntermediate = 59;
                return(0);
                case 85: pptxIntermediate = 85;
                return(0);
                default: return(-33);
                }
            default:
                return(-7);
        }
    }
    
}
