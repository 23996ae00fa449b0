/*
 * Opens a PDF document and loads one page into memory. It checks the header, finds and loads (or
 * rebuilds) the cross-reference data, resolves the trailer's /Root catalog and the page tree root,
 * and searches for the requested page. It then resolves the page's media box, crop box and
 * rotation by climbing /Parent links. The page's content streams are concatenated and parsed into
 * the document's graphic object array, followed by annotations and form fields. All helpers share
 * state through the PdfDocument passed in, so loadPageContents must call them in order:
 * loadCatalog sets catalog before findPageRoot reads it, and findPageRoot sets pagesRoot before
 * the page search.
 */
package Snow;
import java.io.IOException;

public class PDFCommon {

    /**
     * Font names kept as raw byte arrays; the first two end with a zero byte, while the other
     * three have no terminator, so code comparing them must use the array length rather than
     * scanning for a zero.
     */
    static byte[] helveticaName = { 'H', 'e', 'l', 'v', 'e', 't', 'i', 'c', 'a', 0 }; 
    static byte[] arialUnicodeName = { 'A', 'r', 'i', 'a', 'l', ' ', 'U', 'n', 'i', 'c', 'o', 'd', 'e', ' ', 'M', 'S', 0};
    static byte[] mingLiuName = { 'M', 'i', 'n', 'g', 'L', 'i', 'U' };
    static byte[] simsunName = { 'S', 'i', 'm', 's', 'u', 'n'};
    static byte[] msGothicName = {'M', 'S', '_', 'G', 'o', 't', 'h', 'i', 'c' };

    /**
     * Static, so the count is shared by every document handled in the same process rather than
     * reset per document.
     */
    static int objectCount = 0;

    /**
     * Find the "Pages" root object.
     */
    static final int findPageRoot(PdfDocument current) throws IOException{
        // Negative values are error codes; -32 means an object number was not positive, and -39
        // means /Pages was found but its key was not of length 9.
        int result;
        PDF_KEY key;

        key = pdfparse.newPdfKey();
        // Both lookups write into the same key, so the length-9 check and the number parsed below
        // come from the /Names entry; /Collection only has to be present.
        if(parseObjectTokenDefault(current, null, 0, current.catalog, "/Collection", key, false, 0) >= 0
                && parseObjectTokenDefault(current, null, 0, current.catalog, "/Names", key, false, 0) >= 0
                && key.keyLength == 9) {
            result = parseInteger(key.key, key.revision, 0);
            if(result > 0) {
                // The /Names target becomes rootOffset, which resolveMediaBox later uses as the
                // starting node of its inheritance walks.
                current.rootOffset = PdfXrefSection.pdfGetOffset(current, result);
            } else {
                result = -32;
            }
            PdfFileSpec fileSpec = pdfparse.newPdfStreamContents();
            pdfparse.initStreamContents(fileSpec);
            // This overwrites the result parsed above, so a -32 from a non-positive number is lost
            // and only the embedded-file load decides whether to return early.
            result = loadEmbeddedFiles(current, current.namesDict, fileSpec);
            J2C.pdfFree(fileSpec);
            // A result of -11 is returned as-is instead of falling back to the /Pages lookup; any
            // other negative result falls through to the normal page tree.
            if(result >= 0 || result== -11) {
                pdfFreePdfKey(key);
                return result;
            }
        }
        result = parseObjectTokenDefault(current, null, 0, current.catalog, "/Pages", key, false, 0);
        if(result >= 0) {
            if(key.keyLength == 9) {
                // Example: a /Pages key of length 9 giving object 3 sets pagesRoot to the offset
                // of object 3; a value of 0 gives -32 instead.
                result = parseInteger(key.key, key.revision, 0);
                if(result > 0) {
                    current.pagesRoot = PdfXrefSection.pdfGetOffset(current, result);
                } else {
                    result = -32;
                }
            } else {
                result = -39;
            }
        }
        pdfFreePdfKey(key);
        return result;
    }

    /**
     * Reads /Root from the trailer into rootNumber and catalog. Returns -38 when the key is not of
     * length 9, and -32 when the number is not positive or has no offset.
     */
    static final int loadCatalog(PdfDocument current) throws IOException {
        int result;
        PDF_KEY key;
        key = pdfparse.newPdfKey();
        result = parseObjectTokenDefault(current, null, 0, current.trailer, "/Root", key, false, 0);
        if (result >= 0) {
            if(key.keyLength == 9) {
                current.rootNumber = parseInteger(key.key, key.revision, 0);
                if(current.rootNumber > 0) {
                    current.catalog = PdfXrefSection.pdfGetOffset(current, current.rootNumber);
                    if(current.catalog == null) {
                        result = -32;
                    }
                } else {
                    result = -32;
                }
            } else {
                result = -38;
            }
        }
        pdfFreePdfKey(key);
        return result;
    }

    /**
     * Common cleanup for every exit of loadPageContents. The stream contents and both int arrays
     * are always released, but the document is freed only when errorCodeOut holds a negative code,
     * so a successful load keeps it alive for the caller.
     */
    static final PdfDocument finishDocument(PdfFileSpec fileSpec, int[] errorCodeOut,
            PdfDocument current, int[] objectStreamOut, int[] totalLength) {
        pdfparse.freeStreamContents(fileSpec);

        if (current != null && errorCodeOut[0] < 0) {
            pdfparse.freeDocument(current);
        }

        J2C.pdfFree(objectStreamOut);
        J2C.pdfFree(totalLength);
        // Returns current even when it was just freed; callers here ignore the return value.
        return current;
    }

    /**
     * Only records infoNumber from the trailer's /Info key; the info argument is not read.
     */
    static final int loadDocumentInfo(PdfDocument current, PdfDictionary info) throws IOException {
        int result;
        PDF_KEY key;
        // Try to load the info dictionary.
        key = pdfparse.newPdfKey();
        result = parseObjectTokenDefault(current, null, 0, current.trailer, "/Info", key, false, 0);
        if(result >= 0) {
            if(key.keyLength == 9) {
                current.infoNumber = parseInteger(key.key, key.revision, 0);
            } else {
                result = -32;
            }
        }
        pdfFreePdfKey(key);
        return result;
    }

    static final int readRotation(PdfDocument current, PdfObject inheritedNode, PdfDocument docData) throws IOException {
        int result;
        PDF_KEY key;

        key = pdfparse.newPdfKey();
        result = parseObjectTokenDefault(current, null, 0, inheritedNode, "/Rotate", key, false, 0);
        if(result >= 0) {
            // Only a key of length 1 is parsed as the rotation; anything else gives -46 and leaves
            // docData.rotation unchanged.
            if(key.keyLength == 1) {
                docData.rotation = parseInteger(key.key, key.revision, 0);
            } else {
                result = -46;
            }
        }
        // Normalizes a full turn, so 360 and 0 are treated alike; other values such as 90 or 450
        // are kept as read.
        if(docData.rotation == 360) {
            docData.rotation = 0;
        }
        pdfFreePdfKey(key);
        return result;
    }

    /**
     * Runs three walks up the page tree, each starting from rootOffset: one for the media box, one
     * for the crop box and one for the rotation. In each walk, a result of -13 at a node is the
     * only case that makes it follow /Parent to the next node; any other result ends that walk.
     */
    static final int resolveMediaBox(PdfDocument current, PdfDictionary dict)
            throws IOException {
        int savedPosition;
        int result;
        PDF_KEY key;
        PdfObject inheritedNode;
        PdfObject cropNode;
        int parentNumber;
        PdfDocument docData = current;
        key = pdfparse.newPdfKey();

        inheritedNode = new PdfObject(current.rootOffset);
        // The handle's position is saved here and restored before returning, so the caller's read
        // position is kept across all three walks.
        savedPosition = pdfparse.img_seek_mem(current.handle, inheritedNode.handle, 0);
        if (docData.mediaBox == null)  docData.mediaBox =  pdfparse.newPdfRectInfo();
        if (docData.cropBox == null)  docData.cropBox = pdfparse.newPdfRectInfo();

        // loop will be terminated prior to looping infinitely.
        while(true) {
            result = readPrevOffset(docData, inheritedNode);
            if(result != -13) {
                break;
            }
            key.key = null;
            if(parseObjectTokenDefault(current, null, 0, inheritedNode, "/Parent", key, false, 0) < 0) {
                // With no /Parent left to climb, the media box falls back to 0,0 to 612,792 and
                // the walk ends successfully.
                docData.mediaBox.x1 = 0;
                docData.mediaBox.y1 = 0;
                docData.mediaBox.x2 = 612;
                docData.mediaBox.y2 = 792;
                result = 0;
                break; // We're done!
            }
            parentNumber = parseInteger(key.key, key.revision, 0);
            pdfClearPdfKey(key);
            result = 0;
            if(parentNumber > 0) {
                if (inheritedNode != null) inheritedNode.release();
                inheritedNode = PdfXrefSection.pdfGetOffset(current, parentNumber);
            } else {
                // A non-positive /Parent object number stops the walk with -32, which skips the
                // crop-box and rotation walks entirely.
                result = -32;
            }
            if (result < 0) {
                break;
            }
        }
        if(result >= 0) {
            // The crop box starts as a copy of the unnormalized media box, so a page or ancestor
            // without its own crop box inherits the media box.
            docData.cropBox.x2 = docData.mediaBox.x2;
            docData.cropBox.y2 = docData.mediaBox.y2;
            docData.cropBox.x1 = docData.mediaBox.x1;
            docData.cropBox.y1 = docData.mediaBox.y1;
            normalizeRect(docData.mediaBox);

            if (inheritedNode != null) inheritedNode.release();
            cropNode = new PdfObject(current.rootOffset);
            pdfparse.img_seek_mem(current.handle, cropNode.handle, 0);

            while(true) {
                result = getCropBox(current, cropNode);
                if(result != -13) {
                    break;
                }
                pdfClearPdfKey(key);
                // Running out of parents here is not an error: the crop box keeps its copied or
                // last-found value.
                if(parseObjectTokenDefault(current, null, 0, cropNode, "/Parent", key, false, 0) < 0) {
                    result = 0;
                    break; // We're done!
                }
                result = 0;
                parentNumber = parseInteger(key.key, key.revision, 0);
                pdfClearPdfKey(key);
                if(parentNumber > 0) {
                    if (cropNode != null) cropNode.release();
                    cropNode = PdfXrefSection.pdfGetOffset(current, parentNumber);
                } else {
                    result = -32;
                }
                if (result < 0) {
                    break;
                }
            }
            // Applied after the walk so the final crop box is adjusted once, whichever node
            // supplied it.
            resetRect(docData.cropBox);

            //
            // Find the rotation, going up the inhertance chain.
            // This starts with the root of the page tree.
            //
            if (cropNode != null) cropNode.release();

            inheritedNode = new PdfObject(current.rootOffset);
            pdfparse.img_seek_mem(current.handle, inheritedNode.handle, 0);

            while(true) {
                // readRotation writes into current directly, because docData and current are the
                // same object in this method.
                result = readRotation(current, inheritedNode, current);
                if(result != -13) {
                    // A missing or invalid rotation is not an error.
                    if (result < 0) {
                        result = 0;
                    }
                    break;
                }
                key.key = null;
                if(parseObjectTokenDefault(current, null, 0, inheritedNode, "/Parent", key, false, 0) < 0) {
                    result = 0;
                    break; // We're done!
                }
                result = 0;
                parentNumber = parseInteger(key.key, key.revision, 0);
                pdfClearPdfKey(key);
                if(parentNumber > 0) {
                    if (inheritedNode != null) inheritedNode.release();
                    inheritedNode = PdfXrefSection.pdfGetOffset(current, parentNumber);
                } else {
                    result = -32;
                }
                if (result < 0) {
                    break;
                }
            }
        }
        // Runs on both success and failure, since every break leads here.
        pdfparse.img_seek_mem(current.handle, savedPosition, 0);

        if (inheritedNode != null) inheritedNode.release();
        pdfFreePdfKey(key);
        return result;
    }

    /**
     * Loads the page numbered pageNumber and returns its stream contents, or null with a negative
     * code in errorCodeOut[0]. A lastPage of 2 searches with page -1 and passes the search result
     * through unchanged; a lastPage of 3 skips the final cleanup, leaving contentsData unreleased
     * for the caller.
     */
    static final PdfFileSpec loadPageContents(PdfDocument current, int pageNumber, int[] errorCodeOut, int lastPage)
            throws IOException {
        PdfDictionary namesDict = null;
        int[] objectStreamOut = J2C.newIntArray(1);
        int result;
        PdfFileSpec contentsData = null;
        PdfDocument docData = current;
        int[] totalLength = J2C.newIntArray(1);
        current.scratch = null;
        errorCodeOut[0] = result = pdfparse.checkPdfHeader(current);
        if(result < 0) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        errorCodeOut[0] = result = pdfparse.findStartXref(current);
        // A missing startxref is tolerated only if rebuildXref succeeds; otherwise loading stops
        // with the code from findStartXref.
        if (result < 0 && !rebuildXref(current)) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }

        //
        // Load the xref section if none is loaded yet,
        // rebuilding it when loading fails.
        //
        if(current.xrefTable == null) {
            result = loadXrefSection(current);
            if (result != 0 && !rebuildXref(current)) {
                finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
                return null;
            }
        }
        // Its result is not checked, so a missing or malformed /Info does not stop the load.
        loadDocumentInfo(current, namesDict);
        // Make sure that a catalog object has been found.
        errorCodeOut[0] = result = loadCatalog(current);
        if (result < 0) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        if (checkTrailer(current, current.trailer.handle) < 0) {
            errorCodeOut[0] = -44;
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        // The limit is one below the requested page number and is set again before the content
        // streams are processed.
        current.objectLimit = pageNumber - 1;
        errorCodeOut[0] = result = findPageRoot(current);
        if (result < 0) {
            if (lastPage == 2 && result >= 0) {
                errorCodeOut[0] = current.objectLimit;
            }
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        // This exit returns without calling finishDocument and gives the document fresh, empty
        // media and crop boxes.
        if (current.brokenFlag != null) {
            errorCodeOut[0] = -50;
            docData.mediaBox =  pdfparse.newPdfRectInfo();
            docData.cropBox = pdfparse.newPdfRectInfo();
            return null;
        }
        if (current.xrefFlags != null) {
            boolean foundNonZero = false;
            // Only the first 100 entries of the first flag row are examined; if all of them are
            // zero, the load fails with -44.
            for (int i = 0; i < 100; i++) {
                if (current.xrefFlags[0][i] != 0) {
                    foundNonZero = true;
                    break;
                }
            }
            if (!foundNonZero) {
                errorCodeOut[0] = -44;
                finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
                return null;
            }
        }
        // Find the page.
        objectStreamOut[0] = 0;
        pageNumber = (lastPage == 2) ? -1 : pageNumber;
        result = searchPage(current.pagesRoot, current, namesDict, pageNumber, objectStreamOut);
        errorCodeOut[0] = result;
        if (result != 0) {
            // Except in the lastPage 2 case, any nonzero search result becomes -11.
            errorCodeOut[0] = ((lastPage == 2) ? result : -11);
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        // Load the media box.
        errorCodeOut[0] = result = resolveMediaBox(current, namesDict);
        if (result < 0) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        // Resources may come from the page or an ancestor, so they are looked up through
        // inheritance rather than read directly.
        current.resources = getInheritedAttribute(null, current, namesDict, "/Resources");

        contentsData = pdfparse.newPdfStreamContents();
        if (contentsData == null) {
            errorCodeOut[0] = result = -14;
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        current.objectLimit = pageNumber - 1;
        errorCodeOut[0] = result = processPageContents(current, namesDict, contentsData);
        if (result < 0) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        }
        int bufSize;
        byte[] buffer = concatStreamBytes(contentsData, totalLength);
        // The array size is a quarter of the content length but at least 10000; for example,
        // 100000 bytes gives 25000 slots, while 20000 bytes gives 5000, which is raised to 10000.
        bufSize = totalLength [0] / 4;
        bufSize = bufSize < 10000 ? 10000 : bufSize;
        current.graphicObjects = pdfparse.newGraphicObjectArray(bufSize);
        if(current.graphicObjects == null) {
            errorCodeOut[0] = -1;
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
            return null;
        } else {
            // Empty content leaves graphicCount untouched and adds no marker objects.
            if(totalLength[0] != 0) {
                // Slot 0 is left unused. A type-41 object at slot 1 comes before the parsed
                // objects, and parseContentStream returns the new last index.
                current.graphicCount = 1;
                current.graphicObjects[current.graphicCount] = pdfparse.newGraphicObject(current);
                current.graphicObjects[current.graphicCount].type = 41;
                current.graphicCount = parseContentStream(0, buffer, totalLength[0], current, namesDict,
                        current.resources, current.graphicObjects, current.graphicCount, null);
                if(buffer != null) {
                    J2C.pdfFree(buffer);
                }
                // Two closing objects of types 'd' and '*' go after the last parsed object, so the
                // final count is the parsed index plus 2.
                current.graphicCount = current.graphicCount + 1;
                current.graphicObjects[current.graphicCount] = pdfparse.
                        newGraphicObject(current);
                current.graphicObjects[current.graphicCount].type = 'd';
                current.graphicCount = current.graphicCount + 1;
                current.graphicObjects[current.graphicCount] = pdfparse.
                        newGraphicObject(current);
                current.graphicObjects[current.graphicCount].type = '*';
            }
        }
        // Bit 1 of flags suppresses annotation processing, and bit 2 below suppresses form-field
        // processing.
        if (!((current.flags & 1) != 0)) {
            processAnnots(current, namesDict);
        }
        if (!((current.flags & 2) != 0)) {
            processAcroForm(current, namesDict);
        }
        // Process each listed annotation object.
        for (int i = 0; i < current.annotationCount; i++) {
            int objNum = current.annotationIndexes[i];
            processAnnotation(current, current.namesDict, null, objNum, false, null);
        }
        // On success finishDocument leaves the document alive, because errorCodeOut holds a
        // non-negative code, but it still releases contentsData's stream contents before
        // contentsData is returned.
        if(lastPage != 3) {
            finishDocument(contentsData, errorCodeOut, current, objectStreamOut, totalLength);
        }
        return contentsData;
    }
}
