package Snow;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

/**
<b> Exporter</b> adds content streams and free text annotations to a page of an existing
   PDF document by appending an incremental update to a copy of the source document.
<p>
*/

public class Exporter implements ExportInterface {

	/** input stream containing the source document  */
	DataInputStream sourceStream;

	/** output stream to which we will write the content copied from the source stream.
	 *  We will append annotations and additional content stored in memory.
	 */
	OutputStream outputStream;
	
	/** current page number  (1 for first page) */
	int pageIndex;
	
	/**
	 * Records an object added by this update: its number and the absolute output offset where its
	 * "N 0 obj" line starts, as the cross-reference table needs.
	 */
	class XrefEntry {
		int objectNumber;
		int offset;
		XrefEntry(int objectNumber, int offset) {
			this.objectNumber = objectNumber;
			this.offset = offset;
		}
	}


	/** Open the export on a stream containing the source document
	 */
	public int open(DataInputStream sourceStream, int pageIndex, OutputStream outputStream)
	    throws IOException {
		
		int result = 0;
		int []err = new int[1];

		/*  Initialize the runtime structures needed to stream in a PDF page
		*/		
		this.sourceStream = sourceStream;
		this.pdfSource = new ByteStream();
		this.pdfSource.openStream(this.sourceStream, 0);
		
		return this.open(pageIndex, outputStream);
		
	}  // open(DataInputStream...)
	
	
	/** Open the export on a file containing the source document
	 */
	public int open(String sourceStream, int pageIndex, OutputStream outputStream)
	    throws IOException {
		
		int result = 0;
		int []err = new int[1];
		
		this.pdfSource = new ByteStream();
		this.pdfSource.open(sourceStream, 0);
		
		return this.open(pageIndex, outputStream);
		
	}  // open(String...)

	public int addTextNote(Rectangle2D.Double rect, byte []content) {
		return 0;
	}
	
	
	/** constructs a free text annotation
	 * @param rect defines the location on the current page of the free text
	 * @param content the free text to be displayed
	 */
	public int addFreeText(Rectangle2D.Double rect, byte []content) {
	
		StringBuffer sbOut = new StringBuffer();
		
		// The offset is one past fileOffset because the object text starts with a newline; the
		// xref entry must point at the object number itself.
		this.annotations.add(new XrefEntry(this.nextObjectNumber, this.fileOffset + 1));
		sbOut.append("\n" + this.nextObjectNumber++ + " 0 obj\n");
		sbOut.append("<<\n");
		sbOut.append("/Subtype /FreeText\n");
		sbOut.append("/Rect [" + rect.x + " " + rect.y + " " + (rect.x + rect.width) + " " + (rect.y + rect.height) + "] \n");
		// Backslashes and parentheses are escaped because the text sits inside a parenthesised PDF
		// literal string.
		sbOut.append("/Contents (" + this.escapeLiteralString(new String(content)) + ")\n"); 
		sbOut.append(">>\n");
		sbOut.append("endobj\n");
		
		try {
			byte []annotationBytes = sbOut.toString().getBytes();
			this.outputStream.write(annotationBytes);
			this.fileOffset += annotationBytes.length;
		} catch (IOException e) {
			this.writeFailed = true;
			return -1;
		}

		return 0;
		
	}  // addFreeText()
	
	public int addWidget(Rectangle2D.Double rect, byte []content) {
		return 0;
	}
	
	/** add a stream of new content to a vector of objects
	 * @param content  the new instructions to be added to the content stream 
	 * @param contentObjects a linked list of XrefEntry's
	 */
	public int addContent(byte []content, LinkedList contentObjects) {
		
		StringBuffer sbOut = new StringBuffer();
		int contentLength = content.length;
				
		// Same one-byte skip as for annotations: the entry points past the leading newline.
		contentObjects.add(new XrefEntry(this.nextObjectNumber, this.fileOffset + 1));
		sbOut.append("\n" + this.nextObjectNumber++ + " 0 obj\n");
		sbOut.append("<<\n");
		// The length counts only the content bytes; the newline after "stream" and the one before
		// "endstream" are line markers, not data.
		sbOut.append("/Length " + contentLength + "\n"); 
		sbOut.append(">>\n");
		sbOut.append("stream\n");
		try {
			this.outputStream.write(sbOut.toString().getBytes());
			this.fileOffset += sbOut.length();
		} catch (IOException e) {
			this.writeFailed = true;
			return -1;
		}

		try {
			this.outputStream.write(content);
			this.fileOffset += content.length;
		} catch (IOException e) {
			this.writeFailed = true;
			return -1;
		}
		
		StringBuffer sbOut1 = new StringBuffer();
		sbOut1.append("\nendstream\n");
		sbOut1.append("endobj\n");
		
		try {
			this.outputStream.write(sbOut1.toString().getBytes());
			this.fileOffset += sbOut1.length();
		} catch (IOException e) {
			this.writeFailed = true;
			return -1;
		}
		
		return 0;
		
	}  // addContent()
	
	
	/**
	 * Objects on this list are referenced before the page's original contents, so they are drawn
	 * first, underneath it.
	 */
	public int prependContent(byte []content) {
		return this.addContent(content, this.prependedContents);
	}
	
	/**
	 * Objects on this list are referenced after the original contents, so they are drawn on top of
	 * it.
	 */
	public int appendContent(byte []content) {
		return this.addContent(content, this.appendedContents);
	}
	
	/**
	 * Plain added content goes on top of the page.
	 */
	public int addContent(byte []content) {
		return this.appendContent(content);
	}

	
	/** finish creation of all resources needed by the new PDF document
	 * and write cross-reference table
	 */
	public int close() throws IOException {

		// The /Contents rewrite reads the prepended and appended lists, so all content must be
		// added before close.
		String pageDictionary = this.extractPageDictionary();
		StringBuffer sbOut = new StringBuffer();

		if (pageDictionary == null) {
			return -1;
		}
	
		// Taken before the page dictionary is written: this is where the replacement page object
		// begins.
		int pageObjectOffset = this.fileOffset;
		sbOut.append(pageDictionary);
		sbOut = this.flushToOutput(sbOut) ;
		// Includes the q and Q objects made in open, which sit on the content lists like any
		// other.
		int objectCount = this.annotations.size() + this.prependedContents.size() + this.appendedContents.size();
		
		if (this.annotations.size() > 0 && !this.annotsMerged) {

			sbOut.append(" /Annots [ ");
			this.appendAnnotationRefs(this.annotations, sbOut);
			sbOut.append("]\n");
			
		}  // we have free text annotations
		
		// The extracted dictionary leaves off its outermost ">>", so /Annots can be added before
		// it is closed here.
		sbOut.append(">>\n");
		sbOut.append("endobj\n");
		
		sbOut = this.flushToOutput(sbOut);
		
		/* write the cross-reference table
		 */
		this.xrefOffset = this.fileOffset;
		sbOut.append("xref\n");

		/* unused / head of circular chain entry 
		 */
		sbOut.append("0 1\n");
		// Object 0 heads the free list with generation 65535. Every xref line is exactly 20 bytes:
		// ten digits, space, five digits, space, keyword, CR LF.
		sbOut.append("0000000000 65535 f\r\n");

		/* this is where we log the new object number and file offset for the page dictionary
		 */
		sbOut.append(this.pageInfo.currentPageObjNum + " 1\n");
		// The page keeps its original object number, so this one-entry subsection makes readers
		// use the rewritten page in place of the old one.
		sbOut.append(this.formatXrefOffset(pageObjectOffset) +" 00000 n\r\n");

		/* Now let's create a cross-reference entry for each PDF object we have added
		 */
		sbOut.append(this.xrefStart + " " + objectCount + "\n");
		// Entries are positional: the k-th line gives the offset of object xrefStart + k, so they
		// are written in object number order, whichever of the three lists holds each object.
		this.appendXrefEntriesByNumber(objectCount, sbOut);
		
		sbOut.append("trailer\n");
		sbOut.append("<<\n");
		// /Size is one more than the highest object number used.
		sbOut.append("/Size  "  + this.nextObjectNumber + "\n");
		sbOut.append("/Info  " + this.pageInfo.infoNumber + " 0 R\n");
		sbOut.append("/Root  " + this.pageInfo.rootNumber + " 0 R\n");
		// /Prev chains to the source document's cross-reference, so objects not rewritten here are
		// still found there.
		sbOut.append("/Prev  " + this.pageInfo.startXref + "\n");
		sbOut.append(">>\n");
		sbOut.append("startxref\n");
		// Absolute offset of the "xref" keyword in the output.
		sbOut.append(this.xrefOffset + "\n");
		sbOut.append("%%EOF\n");
		sbOut = this.flushToOutput(sbOut);
		if (this.writeFailed) {
			return -1;
		}

		// Total bytes written, which the caller uses as the length of the finished document.
		return this.fileOffset;
		
	}  // close()
	
	
	/***********************************  PRIVATE METHODS ***************************************/
	
	
	/** write contents of StringBuffer to the output stream defined when page was opened
	 */
	private StringBuffer flushToOutput(StringBuffer contents) {
		
		try {
			this.outputStream.write(contents.toString().getBytes());
			this.fileOffset += contents.length();
		} catch (IOException e) {
			this.writeFailed = true;
		}
		// A fresh buffer is returned so callers reassign their variable and the text just written
		// is not written again.
		return new StringBuffer();
	}
	
	/** Write list of object references to a string buffer
	 */
	private void appendAnnotationRefs(LinkedList referenceList, StringBuffer sbOut) {
		
		// Emits " N 0 R " for each entry; an empty list appends nothing. Used for content lists as
		// well as annotations.
		for (Iterator referenceit = referenceList.iterator() ; referenceit.hasNext() ; ) {
			sbOut.append(" " + ((XrefEntry) referenceit.next()).objectNumber + " 0 R ");
		} 		
		
	} // appendAnnotationRefs()

	private void appendXrefEntriesByNumber(int objectCount, StringBuffer sbOut) {
		int []offsets = new int[objectCount];
		LinkedList []lists = { this.annotations, this.prependedContents, this.appendedContents };
		for (int l = 0; l < lists.length; l++) {
			for (Iterator xrefIt = lists[l].iterator() ; xrefIt.hasNext() ; ) {
				XrefEntry entry = (XrefEntry) xrefIt.next();
				offsets[entry.objectNumber - this.xrefStart] = entry.offset;
			}
		}
		for (int k = 0; k < objectCount; k++) {
			sbOut.append(this.formatXrefOffset(offsets[k]) +" 00000 n\r\n");
		}
	}  // appendXrefEntriesByNumber()
	
	/**
	 * Takes the largest firstObject + objectCount over all cross-reference sections and adds one;
	 * e.g. sections of 10 from 0 and 5 from 10 give 15 + 1 = 16.
	 */
	private int nextFreeObjectNumber() {
		
		int highestObject = 0;
		
		for (PdfXrefSection xr = this.pageInfo.firstSection ; xr !=  null ; xr = xr.nextSection) {
			int highestEntry = xr.startObject + xr.objectCount;
			if (highestEntry > highestObject) highestObject=highestEntry;  
		}
		
		return highestObject + 1;
		
	}

	/**
	 * Copies the page object text from its recorded offset up to, but not including, the ">>" that
	 * closes its outermost dictionary, rewriting /Contents on the way. Returns null if the value
	 * cannot be parsed or no closing ">>" appears within the first readBuffer.length bytes.
	 */
	private String extractPageDictionary() throws IOException{
		
		int level=0;

		int bytesRead = PDFCommon.pdfRead(this.pageInfo, this.pageInfo.currentPage.offset, this.readBuffer, 0, this.readBuffer.length);	

		// extract the page dictionary from the existing PDF dump
		int i = 0;   // loop counter
		StringBuffer sbOut = new StringBuffer();
		
		while (i < bytesRead) {
						
			// check for /Annots.  If present, rewrite it as an array that also references
			// the added annotations.
			if (this.readBuffer[i] == (byte) 0x2f && this.readBuffer[i + 1] == (byte) 0x41 && // '/' and 'A'
			    this.readBuffer[i + 2] == (byte) 0x6e && this.readBuffer[i + 3] == (byte) 0x6e) {  // 'n' and 'n'
				int annotsOffset = PDFCommon.skipWhitespace(this.readBuffer, bytesRead, i + "/Annots".length());
				if (annotsOffset < 0) return null;
				sbOut.append(" /Annots [");
				if (this.readBuffer[annotsOffset] == '[') {
					int arrayIndex = annotsOffset;
					while (this.readBuffer[++arrayIndex] != ']') {
						sbOut.append((char) this.readBuffer[arrayIndex]);
					}
					i = arrayIndex + 1;
				}
				else {
					int annotsObject = PDFCommon.parseInteger(this.readBuffer, bytesRead, annotsOffset);
					i = PDFCommon.skipToken(this.readBuffer, bytesRead, annotsOffset);
					i = PDFCommon.skipToken(this.readBuffer, bytesRead, i);
					i = PDFCommon.skipToken(this.readBuffer, bytesRead, i);
					PDF_KEY annotsKey = pdfparse.newPdfKey();
					if (i < 0 || PDFCommon.loadKeyValue(this.pageInfo, this.pageInfo.xrefHead,
					    annotsObject, annotsKey) < 0 || annotsKey.key[0] != '[') {
						return null;
					}
					int indx = 1;
					while (annotsKey.key[indx] != ']') {
						sbOut.append((char) annotsKey.key[indx]);
						indx++;
					}
				}
				this.appendAnnotationRefs(this.annotations, sbOut);
				sbOut.append("]");
				this.annotsMerged = true;
			}

			// check for /Contents.  If present, rewrite it as an array that also references
			// the added content objects.
			//
			if (this.readBuffer[i] == (byte) 0x2f && this.readBuffer[i + 1] == (byte) 0x43 && // '/' and 'C'
			    this.readBuffer[i + 2] == (byte) 0x6f && this.readBuffer[i + 3] == (byte) 0x6e) {  // 'o' and 'n'
				
				// The value starts after the key and any whitespace; a negative result means none
				// was found.
				int valueOffset = PDFCommon.skipWhitespace(this.readBuffer, bytesRead, i + "/Contents".length());
				if (valueOffset < 0) return null;

				sbOut.append(" /Contents ");
		
				// check to see if content is an array, e.g. /Contents [... ]
				if (this.readBuffer[valueOffset] == '[') {
					// The new array lists prepended objects, then the original entries copied byte
					// for byte, then appended objects.
					sbOut.append("[");
					// if we added additional content, create an array with content objects first
					this.appendAnnotationRefs(this.prependedContents, sbOut);

					int arrayIndex = valueOffset;
					while (this.readBuffer[++arrayIndex] != ']') {						
						sbOut.append((char) this.readBuffer[arrayIndex]);						
					}

					this.appendAnnotationRefs(this.appendedContents, sbOut);
					sbOut.append("]");
					// Resume scanning after the closing bracket.
					i = arrayIndex + 1;
				}
				
				/* if it's a digit, then it's a reference to the content stream or content array
				 */
				if (PDFCommon.isDigit(this.readBuffer[valueOffset]) ) {
					
					int objectNumberOffset = valueOffset;
					// Three tokens are skipped: object number, generation and R.
					i = PDFCommon.skipToken(this.readBuffer, bytesRead, objectNumberOffset);
					i = PDFCommon.skipToken(this.readBuffer, bytesRead, i);
					i = PDFCommon.skipToken(this.readBuffer, bytesRead, i);
					
					if (i < 0) {
						return null;
					}

					// extract the reference from the source document
					
					int objectNumber = PDFCommon.parseInteger(this.readBuffer, bytesRead, objectNumberOffset);				
					PDF_KEY key = pdfparse.newPdfKey();
					
					if (PDFCommon.loadKeyValue(this.pageInfo, this.pageInfo.xrefHead,  
			        objectNumber, key) < 0 ) {
					
						return null;

					}
					else { // loaded the object referenced by /Contents IN THE SOURCE DOCUMENT
						
						// An indirect array is inlined into the new /Contents, so the page no
						// longer refers to the old array object.
						if (key.key[0] == '[') {  // if the key value is an array, add its references to the new doc
							
							sbOut.append("[");
							this.appendAnnotationRefs(this.prependedContents, sbOut);
							int indx = 1;
							
							while (key.key[indx] != ']') {
								sbOut.append((char) key.key[indx]);
								indx++;
							}
							this.appendAnnotationRefs(this.appendedContents, sbOut);
							sbOut.append("]");
							
						}
						
						else { //// (key.key[0] == '[')
							// if we added additional content, create an array with content objects first
							sbOut.append("[");
							this.appendAnnotationRefs(this.prependedContents, sbOut);

							sbOut.append(" " + objectNumber + " 0 R ");
							this.appendAnnotationRefs(this.appendedContents, sbOut);
							sbOut.append("]");
						}  //// (key.key[0] == '[')

					} // loaded the object referenced by /Contents IN THE SOURCE DOCUMENT					
				
				} // if it's a digit, then it's a reference				
				
			} // check for /Contents
						

			// bump dictionary open count
			if (this.readBuffer[i] == '<' && this.readBuffer[i+1] == '<') {
				// The first "<<" makes level 1; the ">>" that brings it back to 0 ends extraction.
				i+=2;
				level++;
				sbOut.append("<<");
				continue;
			}
			
			// bump dictionary close count
			if (this.readBuffer[i] == '>' && this.readBuffer[i+1] == '>') {
				i+=2;
				level--;

				// The outermost ">>" is left off; close writes it after any /Annots.
				if (level == 0) {
					return sbOut.toString();
				}

				sbOut.append(">>");
				continue;
			}
			
			sbOut.append((char) this.readBuffer[i++]);
			
		}  // while we haven't reached the maximum index
		
		return null;  // this is an error state
	
	}  // extractPageDictionary()

	/** Escape backslashes and parentheses so that text can be written inside a PDF literal string
	 */
	private String escapeLiteralString(String text) {
		
		// E.g. "a(b)\c" becomes "a\(b\)\\c".
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '(' || c == ')') {
				escaped.append('\\');
			}
			escaped.append(c);
		}
		return escaped.toString();
		
	}  // escapeLiteralString()

	private String formatXrefOffset(int offset) {
		
		String padded = "0000000000" + String.valueOf(offset);  
		// Left-pads to ten digits, e.g. 1234 gives "0000001234". A non-negative int has at most
		// ten digits, so no digits are cut.
		return padded.substring(padded.length() - 10);

	}  // formatXrefOffset()

	
	/** Copy the whole source stream to the output stream; <code>limit</code> is not used
	 */
	private int copySourceTo(int limit, OutputStream outputStream) {
		
		int totalBytes = 0;
		int bytesRead = 0;
		
		try {
			
			// Sets the stream all later writes use; every object offset is counted from the start
			// of this stream.
			this.outputStream = outputStream;
			// The whole source is copied unchanged, so the update follows the original bytes and
			// the original xref stays where it was.
			for ( ; (bytesRead = this.pdfSource.readBytes(this.readBuffer, 0, this.readBuffer.length)) > 0 ;) {
				this.outputStream.write(this.readBuffer, 0, bytesRead);
				totalBytes += bytesRead;
			};	

		} catch (IOException e) {
			// -1 marks a failed copy; open checks for it.
			totalBytes = -1;
		}

		return totalBytes;
		
	}  // copySourceTo()


	/**
	 * Shared by the source copy and the page dictionary scan; the scan sees at most this many
	 * bytes.
	 */
	byte []readBuffer = new byte[4096];
	
	int sourceLength;
	int fileOffset;
	ByteStream pdfSource;
	int xrefStart;
	int nextObjectNumber;
	LinkedList annotations;  // XrefEntry
	LinkedList prependedContents;
	LinkedList appendedContents;
	int xrefOffset;
	boolean writeFailed;
	boolean annotsMerged;

	ChainNode streamContents;
	PdfObject pdfOptions;
	PdfDocument pageInfo;
	int[] resultFlagsA;
	int[] resultFlagsB;


	/** Copy the source document to the output stream and load the requested page,
	 * so that new content and annotations can be appended as an incremental update.
	 * @param pageIndex page number (1 for first page)
	 * @param outputStream stream receiving the updated document
	 * @return 0, or -1 if the source could not be copied or the page could not be loaded
	 */
	public int open(int pageIndex, OutputStream outputStream) throws IOException {
		
		int result = 0;
		int []err = new int[1];
		
		this.pageIndex = pageIndex;
		this.writeFailed = false;
		this.annotsMerged = false;

		this.sourceLength = this.copySourceTo(this.pageIndex, outputStream);
		if (this.sourceLength < 0) {
			return -1;
		}

		// Offsets of appended objects are absolute, so counting starts at the end of the copied
		// source.
		this.fileOffset = this.sourceLength;
		
		this.pageInfo = this.loadPageInfo(this.pdfSource, this.pageIndex, err, false);  

		if (this.pageInfo == null || err[0] < 0) {
			return -1;
		} // unable to resolve page information

		/* reposition the source stream after the original PDF file
		 */
		pdfparse.img_seek_mem(this.pdfSource, this.sourceLength, 0);
		
		// New objects get consecutive numbers from here, so one xref subsection starting at
		// xrefStart covers them all.
		this.xrefStart = this.nextObjectNumber = this.nextFreeObjectNumber();
		this.annotations = new LinkedList();	
		this.prependedContents = new LinkedList();	
		this.appendedContents = new LinkedList();
		
		// The original content ends up between q and Q, so graphics state changes it leaves do not
		// carry into appended content.
		this.prependContent(" q ".getBytes());
		this.appendContent(" Q ".getBytes());
		
		return result;
		
	}  // open(int...)
	
	
/** Load page resource information
 * @param pdfSource source of the PDF document
 * @param pageIndex page number
 * @param errcode receives the error code
 * @param pageByDoc not used
 */
PdfDocument loadPageInfo(ByteStream pdfSource, int pageIndex, int []errcode,  boolean pageByDoc)
    throws IOException {

	this.resultFlagsA = J2C.newIntArray(1);
	this.resultFlagsB = J2C.newIntArray(1);

	// Each step reads what the earlier ones load: header, startxref, xref sections, catalog,
	// encryption, page tree, then the page itself.
	this.pageInfo = pdfparse.newPdfPageInfo();

	pdfparse.resetPageInfo(this.pageInfo);
	this.pageInfo.source = pdfSource;
	this.pageInfo.editMode = false;

	/* pdf file header
	*/
	if ((errcode[0] = pdfparse.checkPdfHeader(this.pageInfo)) < 0) {
	   return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, this.resultFlagsA, 
	       this.resultFlagsB);
	}
	
	/* start xref offset at the end of the PDF file
	*/
	if ((errcode[0] = pdfparse.findStartXref(this.pageInfo)) < 0) {
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, this.resultFlagsA, 
	    		this.resultFlagsB);
	}

	/* xref table link list
	*/
	if ((errcode[0] = PdfXrefSection.load(this.pageInfo, this.pageInfo.startXref)) != 0) {
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, this.resultFlagsA, 
	    		this.resultFlagsB);
	}

	/* load the trailer dictionary
	*/
	PDFCommon.loadDocumentInfo(this.pageInfo, this.pdfOptions);
	if ((errcode[0] = PDFCommon.loadCatalog(this.pageInfo)) < 0) {
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, this.resultFlagsA, 
	    		this.resultFlagsB);
	}
	
	// INIT engine encryptor
	if (PDFCommon.initEncryption(this.pageInfo, this.pageInfo.trailer.offset) < 0) {
	    errcode[0] = -44;
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, 
	    		this.resultFlagsA, this.resultFlagsB);
	}

	if ((errcode[0] = PDFCommon.findPageRoot(this.pageInfo)) < 0) {
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, this.resultFlagsA, 
	    		this.resultFlagsB);
	}
	
	this.resultFlagsA[0] = 0;
	if ((errcode[0] = PDFCommon.searchPage(this.pageInfo.pagesRoot, this.pageInfo, this.pdfOptions, 
	    pageIndex, this.resultFlagsA)) != 0) {
	    errcode[0] = -11;
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, 
	    		this.resultFlagsA, this.resultFlagsB);
	}

	/* search crop box and resolve page inheritance
	*/
	if ((errcode[0] = PDFCommon.resolveMediaBox(this.pageInfo, this.pdfOptions)) < 0) {
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, this.resultFlagsA, 
	    		this.resultFlagsB);
	}
	
	this.pageInfo.resources = 
	    PDFCommon.getInheritedAttribute(null, this.pageInfo, this.pdfOptions, "/Resources");
	if (this.pageInfo.resources == null) {
	    errcode[0] = -40;
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, 
	    		this.resultFlagsA, this.resultFlagsB);
	}
	
	this.streamContents = pdfparse.newPdfStreamContents();
	if (this.streamContents == null) {
		errcode[0] = -14;
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, 
	    		this.resultFlagsA, this.resultFlagsB);
	}

	if ((errcode[0] = PDFCommon.processPageContents(this.pageInfo, this.pdfOptions, 
	    this.streamContents)) < 0) {
	    return PDFCommon.finishDocument(this.streamContents, errcode, this.pageInfo, this.resultFlagsA, 
	    		this.resultFlagsB);
	}
	
	return this.pageInfo;

}  //loadPageInfo()


	
	/*****************************************************************
	 *
	 *	test main
	 *
	 *****************************************************************/
	static public void main(String[]	argv) {
		
		try {
			String pdfFile = argv[0];
			// Drops the last four characters, e.g. "doc.pdf" gives "docPublished.pdf".
			String outputFile = pdfFile.substring(0, pdfFile.length() - 4) + "Published.pdf";
			File pdfSourceFile = new File(pdfFile);
			Exporter pe = new Exporter();
			// The extra 16384 bytes leave room for the appended update.
			ByteArrayOutputStream pdfBuffer = new ByteArrayOutputStream((int) pdfSourceFile.length() + 16384);
			byte []sourceBuffer = new byte[(int) pdfSourceFile.length()];
			FileInputStream sourceInput = new FileInputStream(argv[0]);
			try {
				new DataInputStream(sourceInput).readFully(sourceBuffer);
			} finally {
				sourceInput.close();
			}
			// Page 1 is edited; the source is read fully into memory first.
			if (pe.open(new DataInputStream(new ByteArrayInputStream(sourceBuffer)), 1, pdfBuffer) < 0) {
				return;
			}
			if (pe.addContent("100 100 200 200 re 0 g f ".getBytes()) < 0) {
				return;
			}
			if (pe.addContent("400 100 200 200 re 0 g f ".getBytes()) < 0) {
				return;
			}
			int pdfLength = pe.close();

			if (pdfLength < 0) {
				throw new Exception("Publishing failure");
			}
			// Only pdfLength bytes, the length reported by close, are written.
			new FileOutputStream(outputFile).write(pdfBuffer.toByteArray(), 0, pdfLength);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	} 


}  // Exporter
