/*
 * Produces a redacted copy of one PDF page as an incremental update: the source bytes are copied
 * unchanged, then replacement stream objects, a new page object and a new cross-reference section
 * are appended. redactPageEx drives the work. It writes the caller's rectangles as text records
 * and passes them, with the docs and streams arrays, to pdf.renderPageInternal. The returned
 * command text is then scanned for redact, ctm, contentStream and xobjectStream records, which
 * blank old objects, cut glyph runs out of chained streams and add a filled-rectangle stream. The
 * shared state is the output stream, writtenBytes, objectOffsets, the scanner over the commands
 * and the static record fields.
 */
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
import java.util.Scanner;

public class Redactor implements RedactionInterface
{
    DataInputStream inputStream;
    OutputStream output;
    byte[] readBuffer;
    /**
     * Size of readBuffer, which is used both for copying the source and as the most bytes of a
     * page dictionary that buildPageDictionary reads.
     */
    int bufferSize = 64 * 1024;
    /**
     * Running byte count of the output. It starts at the source length because the source is
     * copied first, so every offset recorded for a new object is an offset into the finished file.
     */
    int writtenBytes;
    ByteStream source;
    int objectCountMax;
    /**
     * Next object number to hand out. It starts at the source xrefSize, so new objects are
     * numbered after the existing ones.
     */
    int lastObjectNum;
    /**
     * Object number given to the rectangle content stream by addContent; buildPageDictionary
     * appends a reference to it in /Contents.
     */
    int prevObjNum;
    /**
     * Indexed by object number, holds the output offset of each object written in this update and
     * 0 for objects left as they were; both xref writers pick changed objects by that zero test.
     */
    int objectOffsets[];
    int xrefOffset;    
    Scanner scanner;

    /**
     * Token names that mark each record kind in the command text. They are static and assigned
     * only by the constructor, so the static recordGlyph and every scan depend on a Redactor
     * having been built first.
     */
    static boolean flag;    
    static String contentKey;
    static String xobjectKey;
    static String redactKey;
    static String rectangleKey;
    static String ctmKey;

    /**
     * Ten values from the last ctm record, read by loadCTMInfo and used by transformPoints; they
     * stay 0 if no such record appears.
     */
    double ctmA;
    double ctmB;
    double ctmC;
    double ctmD;
    double ctmE;
    double ctmF;
    double ctmG;
    double ctmH;
    double ctmI;
    double ctmJ;

    /**
     * One-element arrays handed to pdf.renderPageInternal. Afterwards streams[0] heads the chain
     * of page content streams, and docs[0] is the document whose streamContents chain holds the
     * xobject streams.
     */
    ChainNode[] streams;
    PdfDocument[] docs;    
    /**
     * The redaction record currently loaded: type, object number of the stream it belongs to (0
     * for page content), string flag, offset, byte length and displacement. Being static, they
     * carry over between calls and between instances.
     */
    static int cmdType = 0;
    static int cmdPage = 0;
    static int cmdFlag = 0;
    static int cmdX = 0;        
    static int cmdLen = 0;
    static double cmdValue = 0.0;    
    
    /**
     * Wraps the bytes in a fresh ByteStream read from offset 0; redactPageEx calls it again after
     * overwriteOldContent so the copy reads the blanked bytes.
     */
    void openSource(byte[] sourceData) {
        this.inputStream = new DataInputStream(new ByteArrayInputStream(sourceData));
        this.source = new ByteStream();
        this.source.openStream(this.inputStream,0);
    }

    static Rectangle2D createRectangle(double x, double y, double width, double height) {
    	Rectangle2D rect = new Rectangle2D.Double(x, y, width, height);
    	return rect;
    }


    /**
     * Returns an empty buffer whose capacity is BitmapRenderer.maxBufferSize;
     * buildRedactionCommands writes the rectangle lines into it before the render call.
     */
    static OutputBuffer newOutputBuffer() {
        OutputBuffer outputBuffer = new OutputBuffer();
        outputBuffer.buffer = new byte[BitmapRenderer.maxBufferSize];
        outputBuffer.capacity = BitmapRenderer.maxBufferSize;
        return outputBuffer;
    }   
    // The end of the value after the key at k: an indirect reference "n g R", an array or one token.
    static int valueEnd(byte[] dict, int size, int k) {
        int v = PDFCommon.skipToken(dict, size, k);
        if (PDFCommon.isObjectRefAt(dict, size, v)) {
            return PDFCommon.skipToken(dict, size, PDFCommon.skipToken(dict, size, v)) + 1;
        }
        return dict[v] == '[' ? PDFCommon.indexOfByte(dict, size, v, ']') + 1 : PDFCommon.nextToken(dict, size, v);
    }

    /**
     * Writes one object of the form N 0 obj, dictionary, /Length, stream data, endstream, endobj.
     * With originalStream given, its dictionary bytes are reused after stripping the opening <<,
     * the old /Length and /Filter entries and everything from the final >> on. The data written is
     * always replacementStream as given. Returns 0.
     */
    public int writeContent(int objNum, byte[] originalStream, int originalStreamSize, byte[] replacementStream, int replacementStreamSize) throws IOException {
        StringBuffer header = new StringBuffer();
        byte[] streamData = replacementStream;
        int i;
        // Object number 0 means take the next free number.
        if (objNum == 0)  {
            objNum = this.lastObjectNum++;
        }
        
        header.append("\n");
        i = replacementStreamSize;
        // The header begins with a newline, so the object itself starts one byte past the current
        // count: with writtenBytes at 5000 the entry is 5001. objNum must be within objectOffsets.
        this.objectOffsets[objNum] = (this.writtenBytes + 1);
        header.append(objNum + " 0 obj\n");
        
        header.append("<<\n");

        int j;
        int k;
        
        if (null != originalStream)
        {
	        // Blanks everything before the first '/', which removes the dictionary's opening <<;
	        // the caller's array is changed in place.
	        for (j = 0; j < originalStreamSize; j++) {
	            if (originalStream[j] == '/') {
	                break;
	              }
	              originalStream[j] = ' ';
	            } //for j
	        
	            // Blank the key and its whole value. The stream is rewritten unfiltered
	            // with a new /Length, so the old values must not remain. Only a match at a
	            // positive offset is blanked.
	            k = PDFCommon.indexOfKeyword(originalStream, originalStreamSize, 0, "/Length");
	            if (k > 0) {
                    int i1 = valueEnd(originalStream, originalStreamSize, k);
	              for (int i2 = k; i2 < i1; i2++) {
	                  originalStream[i2] = ' ';
	              } //for i2
	            } //if
	            k = PDFCommon.indexOfKeyword(originalStream, originalStreamSize, 0, "/Filter");
	            if (k > 0) {
                    int i1 = valueEnd(originalStream, originalStreamSize, k);
	              for (int i2 = k; i2 < i1; i2++) {
	                  originalStream[i2] = ' ';
	              } //for i2
	            } //if
	            // Walking back from the end, blanks trailing bytes and then the last >>, so the
	            // dictionary can be copied without its close and the new /Length added after it.
	            // If no >> is found, every byte but the first is blanked.
	            for (j = originalStreamSize - 1; j > 0; j--) {
	              if ((originalStream[j] == '>') && (originalStream[(j - 1)] == '>')) {
	                originalStream[j] = ' ';
	                originalStream[(j - 1)] = ' ';
	                break;
	              } //if
	              originalStream[j] = ' ';
	            } //for j
	           for (j = 0; j < originalStreamSize; j++) {
	               header.append((char)originalStream[j]);
	           } //for j
        } //if
        
        header.append("\n");
        j = i;
        header.append("/Length " + j + "\n");
        header.append(">>\n");
        header.append("stream\n");
        // k is the string length and serves as the byte count both written and added to
        // writtenBytes.
        k = header.length();
        this.output.write(header.toString().getBytes(), 0, k);
        this.writtenBytes += k;
        // The data is written exactly as given, with no filter, which is why /Filter was blanked
        // above.
        this.output.write(streamData, 0, j);
        this.writtenBytes += j;

        StringBuffer footer = new StringBuffer();
        footer.append("\nendstream\n");
        footer.append("endobj\n");
        int i2 = footer.length();
        this.output.write(footer.toString().getBytes(), 0, i2);
        this.writtenBytes += i2;
        return 0;
    }  

    /**
     * Rewrites a chained stream under its own object number, reusing its stored dictionary bytes
     * and its current, redacted data.
     */
    public int writeReplacementStream(ChainNode stream) throws IOException {
        return writeContent(stream.objectNumber, stream.header, stream.headerLength, stream.data, stream.length);
    }
    /**
     * Writes a stream object whose dictionary holds only /Length.
     */
    public int addContent(int objNum, byte[] content, int contentLength) throws IOException{
        return writeContent(objNum, null, 0, content, contentLength);
    }
    public int appendContent(int objNum, byte[] content, int contentLength) throws IOException{
        return addContent(objNum,content,contentLength);
    }
    
    /**
     * Allocates the next object number and keeps it in prevObjNum, so buildPageDictionary can add
     * it to /Contents.
     */
    public int addContent(byte[] content, int contentLength) throws IOException {
            prevObjNum = lastObjectNum++;
            return appendContent(prevObjNum, content, contentLength);
    }    

    /**
     * Follows next links to the end; an empty chain writes nothing.
     */
    public void writeReplacementStreams(ChainNode firstStream) throws IOException {
        for (ChainNode stream = firstStream; stream != null; stream = stream.next) {
            writeReplacementStream((ChainNode)stream);
        }
    }

    /**
     * Reads rectangle records from the scanner's current position and builds one content stream
     * that fills each, then writes it as a new object. Each fill is wrapped in q and Q, so the cm
     * scale and fill colour don't carry into later content. It needs the CTM values loaded and the
     * scanner set to the start of the commands, as redactPageEx arranges. With no rectangle
     * records an empty stream is still written.
     */
    public void addRects(PdfDocument docs, int colorRGB) throws IOException{      
        StringBuffer content = new StringBuffer();
    	String str = null;
    	double[] corners = null;
    	int r;
    	int g;
    	int b;
        double scr,scg,scb;
    	
	
            while (scanner.hasNext()) {
                str = scanner.next();
                if (!(str.equals(rectangleKey))) {
                    continue;
                }
                // Colour is a Java ARGB value and the alpha byte is ignored. The default
                // -16777216 (0xFF000000, opaque black) gives r=0, g=0, b=0, written as "0.0 0.0
                // 0.0 rg".
                r = (colorRGB >> 16) & 0xFF;
                g = (colorRGB >> 8) & 0xFF;
                b = colorRGB & 0xFF;
                scr = r / 255.0;
                scg = g / 255.0;
                scb = b / 255.0; 
              
                // x, y, width and height become opposite corners: 10 20 30 40 gives (10,20) and
                // (40,60). Both are transformed as two points and turned back into width and
                // height for re.
                corners = new double[4];
                corners[0] = scanner.nextDouble();
                corners[1] = scanner.nextDouble();
                corners[2] = (corners[0] + scanner.nextDouble());
                corners[3] = (corners[1] + scanner.nextDouble());  
                this.transformPoints(corners, 4);                                  
                content.append(" q ");
                // The document's scaleX and scaleY are applied through cm before the transformed
                // coordinates are drawn.
                content.append(docs.scaleX + " 0 0 " + docs.scaleY + " 0 0 cm ");
                content.append(scr + " " + scg + " " + scb + " rg ");                    
                content.append(corners[0] + " " + corners[1] + " " + (corners[2] - corners[0]) + " "
                    + (corners[3] - corners[1]) + " re ");
                content.append(" f ");   
                content.append(" Q ");                    
            }  
            // The stream length is the character count; the text is digits, dots, spaces and
            // operator letters.
            this.addContent(content.toString().getBytes(),content.length());
    } 
	
    // Maps point pairs back through the loaded CTM values, in place.
    void transformPoints(double[] xformPoints, int count) {
        
        double dxc,dyc;
        double x = 0;
        double y = 0;
        double x1 = 0;
        double y1 = 0;
        
        for(int i = 0; i < count; i+=2) {
            x= xformPoints[i];
            y = xformPoints[i+1];
            
            // For nonzero A and B the multiply and divide give back x and y, so dxc is x + C and
            // dyc is y + D.
            x1 = x*ctmA;
            
            y1 = y*ctmB;
            
            dxc=x1/ctmA;
            
            dyc=y1/ctmB;
            
            dxc = dxc+ctmC;
            
            dyc = dyc+ctmD;
            
            // A zero divisor gives an inverse of 0 rather than an infinity, so that coordinate
            // maps to 0.
            double invE = 0;
            double invF = 0;
            double invG = 0;
            double invH = 0;

            if (ctmE!=0)invE=1/ctmE;
            if (ctmF!=0)invF=1/ctmF;
            if (ctmG!=0)invG=1/ctmG;
            if (ctmH!=0)invH=1/ctmH;

            if ((invG==0)&&(invF==0)) {
                xformPoints[i] = invE*(dxc - ctmI);
                xformPoints[i+1] = invH*(dyc - ctmJ);
            } else {
                xformPoints[i] = invF*(dyc - ctmJ);
                xformPoints[i+1] = invG*(dxc - ctmI);
            }
                    
        } //for i
    }


    /**
     * For one glyph drawn at (x, y) with the given advance, builds its box and, for the first clip
     * rectangle it touches, writes one redact record: type, stream object number, string flag,
     * token offset, token length and units. The offset is op.textStart plus state.tokenStart, one
     * less for type 56. The break limits each call to one record.
     */
    static final void recordGlyph(RenderContext3 state, char charCode, double x, double y, double advanceX, double advanceY,
                        double units,ShapeSegment op){
        
        Rectangle2D tmpr= null;
        int j;
        // clipRects must end with a null entry; a full array with no null would run past its
        // end.
        for (int i = 0; state.clipRects[i] != null; i++) {
            double charBoundsX;
            charBoundsX = state.scale;

            // The box runs from the glyph's origin along its advance (advanceX across,
            // advanceY down the device) and by the text height to the left of that direction,
            // so on rotated pages it points the way the text does and has a positive size.
            double ax = advanceX / charBoundsX, ay = -advanceY / charBoundsX;
            // up is the text height divided by the advance length, so the sideways step has the
            // text height as its length. Example: scale 1, advanceX 10, advanceY 0, fontSize 12
            // and both scales 1 give ax 10, ay 0, up 1.2 and a box from (x, y) to (x+10, y+12).
            double up = state.fontSize * state.textScale * state.aspectScale / Math.hypot(ax, ay);
             tmpr= createRectangle(x / charBoundsX, y / charBoundsX, 0, 0);
             tmpr.add(tmpr.getX() + ax - ay * up, tmpr.getY() + ay + ax * up);
    
            j = (op.opType == 56 ? 1 : 0);
            int k = op.textStart + state.tokenStart - j;
            // Rectangle2D.intersects needs an overlap of positive area, so a box with zero width
            // or height matches no clip rectangle.
            if (!state.clipRects[i].intersects(tmpr)) {
                continue;
            }
                                
            if (state.textScale != 1.0D);
            // Flag 0 is written when stringState is 1, and 1 otherwise; redactTextStream closes
            // and reopens a hex string for flag 1.
            BitmapRenderer.writeLine(state.out,
                redactKey +" " + op.opType + " " + op.objectNumber + " " +
                    (state.stringState == 1? " 0 ": " 1 ") + k + " " + state.tokenLen + " " + units);
                    break;
                
            }
    }


    /**
     * Advances the scanner past the next redact token and returns false once the input ends; the
     * caller reads the six fields that follow.
     */
    public boolean nextRedactionCommand() {
        String str = null;
        while (scanner.hasNext()) {
            str = scanner.next();
            if (str.equals(redactKey)) {
            	              
                return true;
            }
        }
        return false;
    }
    
    /**
     * Finds the next redact record whose second field equals km and loads all six fields. For a
     * record of another stream only two fields are read; its remaining numbers are then skipped as
     * ordinary tokens while the search goes on.
     */
    public boolean nextXObject(int km) {
        String str = null;
        while (scanner.hasNext()) {
            str = scanner.next();
            if (str.equals(redactKey)) {
                cmdType = scanner.nextInt();
                cmdPage = scanner.nextInt();    
                if (km == cmdPage){        
                cmdFlag = scanner.nextInt();
                cmdX = scanner.nextInt();
                cmdLen = scanner.nextInt();
                cmdValue = scanner.nextDouble();
                }   else
                	continue;
                           
                return true;
            }
        }
        return false;
    }
    /**
     * Scans backward from fcr for the nearest '(' or '<' and returns it, or '(' when neither
     * appears down to index 0.
     */
    public int notation(ChainNode r,int fcr){
        while(fcr >=0) {
            if (r.data[fcr] == '(')
                return r.data[fcr];
            if (r.data[fcr] == '<')
                return r.data[fcr]; 
            fcr--;
        }
        return '(';
    }
    
    /**
     * Rewrites one stream's bytes, cutting out each loaded record whose offset falls before the
     * end of this stream. fcr is the stream's start in a running offset across the chained
     * streams, so record offsets minus fcr index r.data. It returns the original length, so the
     * caller's running offset stays in the coordinates the records were made in after the data
     * changes size.
     */
    public int redactTextStream(ChainNode r, int km, int fcr) throws IOException {
    	ByteArrayOutputStream annotatedStream = null;
    	int instrLen = 0;
    	int notationStart = 0;
    	        
            // Type 56 or 57 means a record is already loaded from an earlier call; otherwise the
            // next is read, and -1 is returned when the commands are exhausted.
            if (cmdType != 57 && cmdType != 56) {
                if (!this.nextRedactionCommand()) {
                    return -1;
                }
                cmdType = scanner.nextInt();
                cmdPage = scanner.nextInt();    
                cmdFlag = scanner.nextInt();
                cmdX = scanner.nextInt();
                cmdLen = scanner.nextInt();
                cmdValue = scanner.nextDouble();
                }
            instrLen = r.length;
            // A record beyond this stream stays loaded for a later stream.
            if (cmdX < (fcr + instrLen)) { 
                annotatedStream = new ByteArrayOutputStream(instrLen);
                // rvalue is the running offset of the first byte not yet copied.
                int rvalue = fcr;               
                while (cmdX < (fcr + instrLen)) {  
                        if (cmdPage == km) {
                            
                            notationStart = -1;
                            // Copy the untouched bytes up to the redacted run, then close the
                            // string literal. The cmdFlag of 1 marks a hex string, written by
                            // recordGlyph for non-type-1 strings.
                            if (cmdX >= rvalue) {
                                notationStart = ((cmdFlag == 1) ? '<' : '(');
                                annotatedStream.write(r.data, rvalue - fcr, cmdX - rvalue);
                                } 
                            // The redacted bytes from cmdX up to cmdX+cmdLen are skipped. When a
                            // record starts inside a run already skipped, nothing is copied and
                            // notationStart stays -1, so a literal ')' and '(' are written.
                            rvalue = cmdX+cmdLen;
                            if (notationStart == '<') // hex
                                annotatedStream.write("> ".getBytes());
                            else
                                annotatedStream.write(") ".getBytes()); 
                            // Type 57 writes a negative number into the enclosing TJ array; other
                            // types end the shown string with Tj and emit a TJ array holding only
                            // that number. In PDF a negative TJ number moves the next glyph
                            // forward by that many thousandths of text space. Example: cmdValue
                            // 612.4 writes -612.
                            if (cmdType == 57) {                                
                                annotatedStream.write((" -" + Math.round(cmdValue)).getBytes());
                            } else
                                annotatedStream.write((" Tj [-" + Math.round(cmdValue) + "] TJ ").getBytes());
                            // The string is reopened with the same delimiter, so the rest of the
                            // original string and its closing byte stay valid.
                            if (notationStart == '<') {
                                annotatedStream.write(" <".getBytes());                            
                                } else                            
                                    annotatedStream.write(" (".getBytes());

                            }
                            // The next record is read even when this one belonged to another
                            // stream, so each pass of the loop consumes one record.
                            if (this.nextRedactionCommand()) {
                                cmdType = scanner.nextInt();
                                cmdPage = scanner.nextInt();    
                                cmdFlag = scanner.nextInt();
                                cmdX = scanner.nextInt();
                                cmdLen = scanner.nextInt();
                                cmdValue = scanner.nextDouble();
                                                           
                            }else { //No more redactionCMDs;
                                // With no records left the offset becomes 999999, which later
                                // calls don't treat as inside any stream ending at or below that
                                // offset.
                                cmdX = 999999;
                                break;
                            }                                                       
                       
                    } 
                    // Copies the tail after the last cut; r.data and r.length then hold the
                    // rewritten stream.
                    annotatedStream.write(r.data, rvalue - fcr, r.length - (rvalue - fcr));               
                    r.data =  annotatedStream.toByteArray();
                    r.length =  annotatedStream.size();
                    return instrLen;
            } //if (cmdX < (fcr + instrLen))        
            return instrLen;
    }

    /**
     * Applies redact records first to the page content chain, whose records carry 0 as their
     * second field and offsets running across the chain, then to each xobject stream. Each xobject
     * is searched with a fresh scanner, its offsets starting at 0.
     */
    public void redactText(byte[] redactionBuffer) throws IOException {
        int i = 0;
        int j = 1;
        ChainNode stream = null;

        scanner = new Scanner(new ByteArrayInputStream(redactionBuffer));
        if (this.nextRedactionCommand()) {
        	cmdType = scanner.nextInt();
            cmdPage = scanner.nextInt();    
            cmdFlag = scanner.nextInt();
            cmdX = scanner.nextInt();
            cmdLen = scanner.nextInt();
            cmdValue = scanner.nextDouble();            
            for (stream = streams[0] ; stream != null; stream = stream.next) {
                // The first stream starts at 0 and each later one one past the previous end, so
                // one byte is counted between streams. With lengths 100 and 50, the second starts
                // at 101 and a record at 110 is byte 9 of it.
                if (j != 0) {
                    j = 0;
                     } else {
                        ++i;
                        }
                
                i =  i + redactTextStream((ChainNode)stream, 0, i);
                        
                }
          }
            // This loop runs whether or not any page record was found.
            for (stream = docs[0].streamContents ; stream != null; stream = stream.next) {
                scanner = new Scanner(new ByteArrayInputStream(redactionBuffer));
                //Process redaction commands for specific xobject           
                if( this.nextXObject(stream.objectNumber) ) {
                // nextXObject has loaded a record for this object, so it is applied with fcr 0.
                redactTextStream((ChainNode)stream, stream.objectNumber, 0);
                }
            
            }
    }
    /**
     * Reads the ten numbers after each ctm token; with several records the last wins, and with
     * none the values keep their earlier state. The scanner is replaced, so addRects needs a fresh
     * one afterwards.
     */
    public void loadCTMInfo(byte[] redactionBuffer) throws IOException{
        scanner = new Scanner(new ByteArrayInputStream(redactionBuffer));
        while (scanner.hasNext()) {
            String str = scanner.next();
            if (!(str.equals(ctmKey))) {
                continue;
            }
            ctmA = scanner.nextDouble();
            ctmB = scanner.nextDouble();
            ctmC = scanner.nextDouble();
            ctmD = scanner.nextDouble();
            ctmE = scanner.nextDouble();
            ctmF = scanner.nextDouble();
            ctmG = scanner.nextDouble();
            ctmH = scanner.nextDouble();
            ctmI = scanner.nextDouble();
            ctmJ = scanner.nextDouble();
        }
    	
    }
    /**
     * For each contentStream or xobjectStream record, looks up the object number in the source
     * xref and overwrites the object in bufData with spaces from its offset through its first
     * endobj, so the copied source no longer holds the old stream. The record's second number is
     * read only to move past it. i is the data length. The first object not found in the xref ends
     * the whole pass.
     */
    public void overwriteOldContent(byte[] redactionBuffer, byte[] bufData, int i)
            throws IOException {
        int m;
        int i2;
        
        int i1 = 0;
        scanner = new Scanner(new ByteArrayInputStream(redactionBuffer));
             
        while (scanner.hasNext()) {
            String str = scanner.next();
            if ((str.equals(contentKey)) || (str.equals(xobjectKey))){
               
                m = scanner.nextInt();
                i1 = scanner.nextInt();
                PdfObject rs7= PdfXrefSection.pdfGetOffset(docs[0], m); 
                if (null == rs7){
                	return;
                	}               
                int start = rs7.offset;              
                for(i2 = start; i2 < i - J2C.stringLength("endobj"); i2++){
                    
                    if (bufData[i2 + 0] == 'e' && bufData[i2+1] == 'n' && bufData[i2+2] == 'd' && bufData[i2+3] == 'o' && bufData[i2+4] == 'b' && bufData[i2+5] == 'j') {
                        bufData[i2 + 0] =' ';
                        bufData[i2 + 1] =' ';
                        bufData[i2 + 2] =' ';
                        bufData[i2 + 3] =' ';
                        bufData[i2 + 4] =' ';
                        bufData[i2 + 5] =' ';
                        break;
                    }
                    bufData[i2] =' ';
                } 
                } 
        }    
    
    }

    /**
     * Appends a classic xref table for objects 0 to xrefSize, then a trailer whose /Prev points at
     * the source's xref, so readers treat the output as an incremental update. Returns the final
     * byte count, or -1 when the page dictionary can't be rebuilt.
     */
    public int writeXref() throws IOException{
        String rootString= buildPageDictionary();
        StringBuffer xref = new StringBuffer();

        if (rootString == null) { return -1; };
        int n = docs[0].xrefSize + 1;
        xrefOffset = this.writtenBytes; 
        
        xref.append("xref\n");        
        xref.append("0 " + n + "\n");
        // Each entry is ten digits, a space, five digits, a space, a type letter and CR LF, twenty
        // bytes in all, the fixed width PDF requires.
        xref.append("0000000000 65535 f\r\n");

        for (int j = 1; j < n; j++) { 
            if (this.objectOffsets[j] != 0){  
                xref.append(formatOffset(this.objectOffsets[j], 10));
                xref.append(" 00000 n\r\n" );
                }
            else{
                // Unchanged objects keep their previous offsets; objects not found are written free.
                PdfObject rs7= PdfXrefSection.pdfGetOffset(docs[0], j);                
                if(null != rs7)
                xref.append(formatOffset(rs7.offset, 10) +" 00000 n\r\n" );  
                else
                xref.append("0000000000 65535 f\r\n");
                J2C.pdfFree(rs7);
                }
        }//for j
                
        xref.append("trailer\n");
        xref.append("<<\n");
        // /Size is the next free object number.
        xref.append("/Size  " + this.lastObjectNum + "\n");
        xref.append("/Info  " + docs[0].infoNumber + " 0 R\n");
        xref.append("/Root  " + docs[0].rootNumber + " 0 R\n");
        xref.append("/Prev  " + docs[0].startXref + "\n");    
        xref.append(">>\n");

        xref.append("startxref\n");
        xref.append(xrefOffset + "\n");        
        xref.append("%%EOF\n");
        writeBuffer(xref);
        xref = new StringBuffer();
        return writtenBytes;
    }

    
    /**
     * Writes the cross-reference as a stream object numbered lastObjectNum, taking that number.
     * /Index lists each changed object as a one-entry subsection, and /W [1 4 1] makes each entry
     * six bytes, so /Length is six times their count: three changed objects give 18. Unlisted
     * objects are found through /Prev.
     */
    public int writeXrefStream() throws IOException {
        String rootString = buildPageDictionary();
        StringBuffer header = new StringBuffer();

        if (rootString == null) {
            return -1;
        }
        xrefOffset = this.writtenBytes;
        int n = lastObjectNum++;
        header.append(n + " 0 obj\n");
        header.append("<<\n");
        header.append("/Type /XRef\n");
        header.append("/Index\n");
        header.append("[\n");
        int m = docs[0].xrefSize + 1;
        int i6 = 0;
        int j;
        for (j = 1; j < m; j++) {
            if (this.objectOffsets[j] != 0) {

                i6++;
                header.append(j + " 1\n");
            }
        }
        int x = 6 * i6;
        header.append("]\n");
        header.append("/W     [1 4 1 ]\n");
        header.append("/Root  " + docs[0].rootNumber + " 0 R\n");
        header.append("/Size  " + this.lastObjectNum + "\n");
        header.append("/Info  " + docs[0].infoNumber + " 0 R\n");
        header.append("/Prev  " + docs[0].startXref + "\n");
        header.append("/Length  " + x + "\n");
        header.append(">>\n");
        header.append("stream\n");
        writeBuffer(header);
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        for (j = 1; j < m; j++) {
            if (this.objectOffsets[j] != 0) {
                writeXrefEntry(this.objectOffsets[j], entries);
            }
        }
        byte[] entryData = entries.toByteArray();
        // The entries are written raw, with no filter, matching the dictionary above.
        this.output.write(entryData);
        this.writtenBytes += entries.size();
        StringBuffer footer = new StringBuffer();
        footer.append("\n");
        footer.append("endstream\n");
        footer.append("endobj\n");
        footer.append("startxref\n");
        footer.append(xrefOffset + "\n");
        footer.append("%%EOF\n");
        writeBuffer(footer);
        footer = new StringBuffer();
        return writtenBytes;
    }

    /**
     * Writes the rebuilt page dictionary as the page object at the current offset, then the xref:
     * a stream when the source's first xref section has entry data, otherwise a table. It must be
     * the last write and returns the total length or -1.
     */
    public int close() throws IOException {
    	int flag = 1; 
        String rootString = buildPageDictionary();
        StringBuffer pageDictionary = new StringBuffer();

        if (rootString == null) {
            return -1;
        }
        // The page keeps its object number, so this new offset replaces the old one in the xref.
        this.objectOffsets[docs[0].currentPageObjNum] = writtenBytes;
        pageDictionary.append(rootString);
        writeBuffer(pageDictionary);
        StringBuffer pageEnd = new StringBuffer();
        pageEnd.append(">>\n");
        pageEnd.append("endobj\n");
        // buildPageDictionary stops before the final >>, so the close and endobj are written here.
        writeBuffer(pageEnd);
    
        pageEnd = new StringBuffer();
       
        if (flag != 0)
        {
            if (docs[0].firstSection != null && docs[0].firstSection.entryData != null) {
                writeXrefStream();
            }
            else{
                writeXref();
            }
        }
        else
        {
        	writeXref();
        }
        pageEnd = new StringBuffer();
        return writtenBytes;
    }

	/**
	 * Allocates the read buffer and sets the shared record key names.
	 */
	public Redactor()
	{
        this.readBuffer = new byte[bufferSize];
        flag = true;
        contentKey  = "contentStream";
        xobjectKey  = "xobjectStream";        
        redactKey  = "redact";
        rectangleKey  = "rectangle";
        ctmKey  = "ctm";
    }
	
	/**
	 * Writes one rectangle line per input rectangle, then passes the buffer, the page number with
	 * its top bit set, the source and the docs and streams arrays to pdf.renderPageInternal. The
	 * whole buffer array is returned, its used length goes out in dataSize[0], and the
	 * OutputBuffer drops its reference. Elements must be Rectangle2D.Double or the cast throws
	 * ClassCastException.
	 */
	private byte[] buildRedactionCommands(Rectangle2D[] rectangles, int rectCount, int pageNum, int[] dataSize)	throws IOException {
	    
		OutputBuffer output = newOutputBuffer();
        StringBuffer cmd = null;
                
        for (int j = 0; j < rectCount; j++) //For no. of rectangles on that page
        {
          cmd = new StringBuffer();
          cmd.append(rectangleKey);
          cmd.append(" ");
          cmd.append(((Rectangle2D.Double) (Rectangle2D.Double) rectangles[j]).x);
          cmd.append(" ");
          cmd.append(((Rectangle2D.Double) (Rectangle2D.Double) rectangles[j]).y);
          cmd.append(" ");
          cmd.append(((Rectangle2D.Double) (Rectangle2D.Double) rectangles[j]).width);
          cmd.append(" ");
          cmd.append(((Rectangle2D.Double) (Rectangle2D.Double) rectangles[j]).height);
          BitmapRenderer.writeLine(output, cmd.toString());
        }	
        
        pdf.renderPageInternal(0x80000000 | pageNum, null, source, 200, 8, 3, docs,streams, output);
        byte[] commands = output.buffer;
        dataSize[0] = output.length;
        output.buffer = null;
        output.length = 0;       
		return commands;
	}

	private void writeBuffer(StringBuffer text) throws IOException {	
	      this.output.write(text.toString().getBytes());
	      // The string length is added as the byte count, which matches what was written only
	      // while the text is single-byte.
	      this.writtenBytes += text.length();
	}

	private void appendReference(int objNum, StringBuffer buffer) {
        // Spaces on both sides let the reference sit between other references.
        buffer.append(" " + objNum + " 0 R ");

	}
  /**
   * Writes type 1, the offset as four big-endian bytes and generation 0.
   * ByteArrayOutputStream.write keeps the low eight bits, so the shifts give each byte: offset
   * 123456 (0x1E240) becomes 01 00 01 E2 40 00.
   */
  private void writeXrefEntry(int objectOffset, ByteArrayOutputStream entries)
    {
        entries.write(1);
        entries.write(objectOffset >> 24);
        entries.write(objectOffset >> 16);
        entries.write(objectOffset >> 8);
        entries.write(objectOffset >> 0);	
				  
        entries.write(0);

    }
    // Rebuilds the page dictionary, adding the new content stream to /Contents.
    private String buildPageDictionary()
    throws IOException
		{
	        int depth = 0;
	        // Only the first bufferSize bytes from the page's offset are read; if the closing >>
	        // isn't reached within them the result is null.
	        int count = PDFCommon.pdfRead(docs[0], docs[0].currentPage.offset, readBuffer, 0, bufferSize);
	        StringBuffer buffer = new StringBuffer();
	        // A page kept in an object stream is read from the stream's data, and its "N 0 obj" is written here.
	        PdfObject page = docs[0].currentPage;
	        if (page.inMemory) {
	            System.arraycopy(page.data, page.offset, readBuffer, 0, count = Math.min(page.end - page.offset, bufferSize));
	            buffer.append(docs[0].currentPageObjNum + " 0 obj\n");
	        }
	        int index = 0;
	        while (index < count)
	        {
	            // The bytes 47 67 111 110 spell "/Con"; the key is written back as " /Contents "
	            // with the new stream added to its value.
	            if ((readBuffer[index] == 47) && (readBuffer[(index + 1)] == 67) && (readBuffer[(index + 2)] == 111) &&
	                (readBuffer[(index + 3)] == 110))
	            {
	                int startIndex = J2C.stringLength("/Contents");
	                int contentsIndex = PDFCommon.skipWhitespace(readBuffer, count, index + startIndex);	              
	                if (contentsIndex < 0) {
	                    return null;
	                }          
	                 int i = -1;
	        	     buffer.append(" /Contents ");
	        	     // An inline array keeps its references and gets the new one before ']';
	        	     // scanning resumes after the ']'.
	        	     if (readBuffer[contentsIndex] == '[')
	        	     {
		            	 buffer.append("[");
		                 i = contentsIndex + 1;
		                 while (readBuffer[i] != ']') {
		                 	buffer.append((char)readBuffer[i]);
		                  i++;
		                 }
		                 this.appendReference(prevObjNum, buffer);
		            	 buffer.append("]");
		                 index = i+1;
	        		}
  	        	   else {
                         // A single reference "n g R": the three nextToken calls find the position
                         // after R, and parseInteger reads n. Example: /Contents 12 0 R is later
                         // written as [ 12 0 R  N 0 R ].
                         int startInd = contentsIndex;
                        
	        	    	   int endIndex = PDFCommon.nextToken(readBuffer, count, startInd);
	        	         int fcr = PDFCommon.nextToken(readBuffer, count, endIndex);
	        	         int obNum = PDFCommon.nextToken(readBuffer, count, fcr);
	        	         if (obNum < 0) {
	        	        	 return null;
	        	         }
	        	         fcr = PDFCommon.parseInteger(readBuffer, count, startInd);
	        	         PDF_KEY key = pdfparse.newPdfKey();
	        	         // The referenced object is loaded to tell an indirect array from a single
	        	         // stream.
	        	         int errCode = PDFCommon.loadKeyValue(docs[0], docs[0].xrefHead, fcr, key);
	        	         if (errCode < 0) {
	        	        	 return null;
	        	         }
	        	         else  {
	        	        	 // An indirect array is copied inline with the new reference added;
	        	        	 // the page then uses this inline copy.
	        	        	 if (key.key[0] == '[')
	        	        	 {
	        	            	 buffer.append("[");
	        	                 for (i = 1; key.key[i] != ']'; i++) {
	        	                 	buffer.append((char)key.key[i]);

	        	                  }
	        	                 this.appendReference(prevObjNum, buffer);
	        	                
	        	             	 buffer.append("]");
	        	                 index = obNum;
	        	        	 }
	        	        	 else { 
	        	            	 // A single stream becomes a two-element array, the old reference
	        	            	 // then the new one; PDF runs array streams in order, so the
	        	            	 // rectangles are drawn over the page's content.
	        	            	 buffer.append("[");
	        	            	 this.appendReference(fcr, buffer);
	        	            	 this.appendReference(prevObjNum, buffer);
	        	                
	        	             	 buffer.append("]");
	        	                 index = obNum;
	        	             }
                         }
	        	     }
	                }
	            // Nesting depth counts << and >>; the >> that brings it back to 0 ends the page
	            // dictionary and is not appended.
	            if ((readBuffer[index] == 60) && (readBuffer[(index + 1)] == 60))
	            {
	                depth++;
	                index += 2;  
	                buffer.append("<<");
	            }
	            else if ((readBuffer[index] == 62) && (readBuffer[(index + 1)] == 62))
	            {
	              if (--depth == 0) {
	                  return buffer.toString();
	              }
	              index += 2; 
	              buffer.append(">>");
	            }
	            else
	            {
	            buffer.append((char) readBuffer[index]);            	
	            index++;
	            }
	      }
	      return null;
		}


  /**
   * Pads with zeros by putting ten zeros in front and keeping the last length characters: 1234
   * with length 10 gives 0000001234.
   */
  private String formatOffset(int origPos, int length)
  {
      StringBuffer buffer = new StringBuffer();
      buffer.append("0000000000");
      buffer.append(String.valueOf(origPos));
      String bufferString = buffer.toString();
      String lastLength = bufferString.substring(bufferString.length() - length);
      return lastLength;
  }
  /**
   * Sets output to out, which every later write uses, and copies the source through readBuffer
   * until a read returns 0 or less, returning the byte count.
   */
  private int copySource(int pageNum,OutputStream out) throws IOException
  {
        	int i = 0;
            int j = 0;
            this.output = out;
            int k;
            while ((k = pdfparse.img_read_mem_ofs(source,readBuffer, 0, bufferSize)) > 0)
            {
                this.output.write(readBuffer, 0, k);
                j += k;
            }
        return j;
  }    
   /**
    * Reads to the end to count bytes, then reset returns to the stream's mark. Over a
    * ByteArrayInputStream that is the start, so the data can be read again; a stream without mark
    * support throws IOException.
    */
   static int measureLength(DataInputStream inStream) throws IOException
   {
        int i = 0;
        byte[] buffer = new byte[4 * 1024];
        int count;
        while ((count = inStream.read(buffer)) >= 0)
        {
            i += count;
        }
        inStream.reset();
        return i;
   }
            /**
             * Redacts one page and returns the whole output file, or null when the command build
             * or the page dictionary fails. The order matters: blank old objects, reopen and copy
             * the source, redact stream text, write the rewritten streams, load CTM values, add
             * rectangles, then close.
             */
            public byte[] redactPageEx(DataInputStream inputStream, Rectangle2D.Double[] rectangles, int rectCount, int pageNum, int colorRGB)throws IOException{
                byte[] commands = null;
                // writtenBytes starts at the source length, which is also where appended objects
                // begin.
                this.writtenBytes = measureLength(inputStream);
                byte[] sourceData = new byte[this.writtenBytes];
                inputStream.read(sourceData);
                openSource(sourceData);    
            
                int[] dataSize = new int[1];           
                this.docs = new PdfDocument[1];    
                this.streams = new ChainNode[1];
                
                commands =  buildRedactionCommands(rectangles, rectCount, pageNum, dataSize);
                                
                if (commands == null)
                {
                   return null;
                }
                // New object numbers start at the source xrefSize, and objectOffsets holds indexes
                // up to it.
                this.objectCountMax = (this.lastObjectNum = ((PdfDocument)this.docs[0]).xrefSize);
                if (this.streams == null) {
                  return null;
                }
               
                this.objectOffsets = new int[this.objectCountMax+1];      
                
                // Blanking changes sourceData before the copy, and the source is reopened so
                // copySource reads the blanked bytes.
                overwriteOldContent(commands, sourceData, writtenBytes);
                openSource(sourceData);
                               
                ByteArrayOutputStream os = new ByteArrayOutputStream(writtenBytes + 0x4000);
                copySource(pageNum, os); 
                redactText(commands);                
                writeReplacementStreams(streams[0]);
                writeReplacementStreams(docs[0].streamContents);
                loadCTMInfo(commands);
                // The scanner restarts at the beginning, so addRects sees every rectangle record.
                scanner = new Scanner(new ByteArrayInputStream(commands));
                addRects(docs[0],colorRGB);

                if (close() < 0) {
                   return null;
                }                 
                return os.toByteArray();
            }
    
  // ############################## for client file based redaction ###################################
      public int redactPageEx(String srcFileName, String dstFileName, Rectangle2D.Double[] rectangles, int rectCount, int pageNum, int colorRGB)throws IOException
      {
        File sourcefile = new File(srcFileName);
        FileInputStream sins = new FileInputStream(sourcefile);
        byte[] sourceData = new byte[(int) sourcefile.length()];
        sins.read(sourceData);
        
        ByteArrayInputStream sourceStream = new ByteArrayInputStream(sourceData);
        
        byte[] redacted = redactPage(new DataInputStream(sourceStream), rectangles, pageNum, colorRGB);
        if (redacted == null) {
            return -1;
        }
        
        FileOutputStream fos = new FileOutputStream(dstFileName);
        fos.write(redacted);
        fos.close();
        
        return 0;
      }

      /**
       * args[0] and args[1] are the file and page; from args[2] each four numbers are x, y, width
       * and height, until the end or an "EOF" token. Example: in.pdf 1 10 20 30 40 EOF gives one
       * rectangle at (10,20) of size 30 by 40. A final group shorter than four throws
       * ArrayIndexOutOfBoundsException.
       */
      static final Rectangle2D[] parseRectangles(String[] args)
      {
      	Rectangle2D[] parsed = new Rectangle2D[args.length];
      	int i = -1;
          for (int j = 2; (j < args.length) && (!args[j].equals("EOF")); )
          {
            i++;
            parsed[i] = createRectangle(Double.parseDouble(args[(j++)]),
                           Double.parseDouble(args[(j++)]),
                           Double.parseDouble(args[(j++)]), Double.parseDouble(args[(j++)]));
          }
          i++;
          // The result is a Rectangle2D.Double array, so callers can cast it to that type.
          Rectangle2D[] rects = new Rectangle2D.Double[i];
          for (int j = 0; j < rects.length; j++) {
            rects[j] = parsed[j];
          }
          
          return rects;
      }
      public static void redactUsingFile(String[] args)
      {
      	Snowbnd sout= new Snowbnd();
      	
      	    
          String strRedacted = null;
          int pageNum2Redact = 1;
          int colorRGB = -16777216;

          strRedacted = args[0];
          // The last four characters are replaced, so doc.pdf gives docRedactedFile.pdf.
          strRedacted = strRedacted.substring(0, args[0].length() - 4) + "RedactedFile.pdf";    	
          

          // The page argument counts from 1 and is passed counting from 0.
          pageNum2Redact = Integer.parseInt(args[1]) - 1;        
          Rectangle2D[] redactZones = parseRectangles(args);
          System.out.println("Writing: " + strRedacted);
          sout.IMGLOW_redact_page(args[0], strRedacted, (Rectangle2D.Double[]) redactZones, pageNum2Redact, colorRGB);

      }           
      
      public static void redactUsingStreamEx(String[] args) throws IOException
        {

        	Snowbnd sout= new Snowbnd();
        	byte[] redacted = null;
            FileOutputStream fos = null;
        	
            String strRedacted = null;
            int pageNum2Redact = 1;
            int colorRGB = -16777216;

            strRedacted = args[0];
            // doc.pdf gives docRedacted.pdf.
            strRedacted = strRedacted.substring(0, args[0].length() - 4) + "Redacted.pdf";    	
            
            pageNum2Redact = Integer.parseInt(args[1]) - 1;
            Rectangle2D[] redactZones = parseRectangles(args);
        
          	System.out.println("Writing: " + strRedacted);
          File sourcefile = new File(args[0]);
    	  FileInputStream sins = new FileInputStream(sourcefile);
    	  byte[] sourceData = new byte[(int) sourcefile.length()];
    	  sins.read(sourceData);
    	  
    	  ByteArrayInputStream sourceStream = new ByteArrayInputStream(sourceData);
    	 
    	  DataInputStream dataStream = new DataInputStream(sourceStream);
    	  int[] dataSize = new int[1];
    	  redacted = sout.IMGLOW_redact_page(dataStream, (Rectangle2D.Double[]) redactZones, pageNum2Redact, colorRGB, dataSize);

          // The output file is written only when a result came back.
          if (redacted != null)
          {
            fos = new FileOutputStream(strRedacted);
            fos.write(redacted);
           
          }
        } 
   /**
    * Prints an IOException instead of passing it on.
    */
   public static void redactUsingStream(String[] args) {
        try {
            redactUsingStreamEx(args); 

         } catch (IOException e1) {
            e1.printStackTrace();
        } 
    }

	/**
	 * Arguments are the source file, the page counting from 1, then groups of four rectangle
	 * numbers, as parseRectangles reads them.
	 */
	public static void main(String[] args){
            redactUsingStream(args);
        } 

	/**
	 * Any exception is printed and null returned.
	 */
	public byte[] redactPage(DataInputStream inputStream, Rectangle2D.Double[] rectangles, int pageNum, int colorRGB) {
            byte[] redacted = null;
            try {
                
                redacted = redactPageEx(inputStream, rectangles,rectangles.length,  pageNum,  colorRGB);
            } catch(Exception e) {
                e.printStackTrace();
            }
            
            return redacted;        
        }   
    /**
     * Any exception is printed and -1 returned.
     */
    public int redactPage(String srcFileName, String dstFileName, Rectangle2D.Double[] rectangles, int pageNum, int colorRGB) {
            int i = -1;
            try {
                i = redactPageEx(srcFileName, dstFileName,rectangles,rectangles.length,  pageNum,  colorRGB);
            } catch(Exception e) {
            	e.printStackTrace();
            }
            
            return i;
        }

    }
