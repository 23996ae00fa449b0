package Snow;
import java.io.IOException;

public class PDFCommon
{
	//Arial Unicode MS
	static byte[] arialUnicodeMs = {65, 114, 105, 97, 108, 32,
							      85, 110, 105, 99,
							      111, 100, 101, 32,
							      77, 83, 0};
	//MingLiU
	static byte[] mingLiu = {77, 105, 110, 103, 76, 105, 85};
	//Simsun
	static byte[] simsun = {83, 105, 109, 115, 117, 110};
	//MS_Gothic
	static byte[] msGothic = {77, 83, 95, 71, 111, 116, 104, 105, 99};
	//ms mincho
	static byte[] msMincho = {109, 115, 32, 109, 105, 110, 99, 104, 111};
	//Sorapl
	static byte[] sorapl = {83, 111, 114, 97, 112, 108};
	//Courier
	static byte[] courier = {67, 111, 117, 114, 105, 101, 114, 0};
	//SB1
	static byte[] sb1 = {83, 66, 49, 0};
	static final int parseContentStream (
											    int pdfnum, //stored with the text segments
											    byte[] data, //the data to parse
											    int length, //the length of the data to parse
											    PdfDocument pdf, //the general PDF file with all its objects
											    LinkedIndex resourceMap, //passed on when loading a font
											    PdfObject obj,
											    ShapeSegment[] segments, //the parsed segments; slot 0 is created if missing
											    int ecIndex, //index of the last used segment; advanced for each new segment
											    double[] matrix //optional initial transformation matrix
										  ) throws IOException
  {
    int startFound = 0;
    double[] numberCacheD = J2C.newDoubleArray(8);
    int[] opCacheI = J2C.newIntArray(0x20);
    int opLen = 0;
    PDF_COLORSPACE cs = null, sc = null;
    int numChars = 0;

    if (segments[0] == null)
    {
      segments[0] = pdfparse.newGraphicObject(pdf); segments[0].image = null;
    }

    ecIndex++;

    ShapeSegment current = segments[ecIndex] = pdfparse.newGraphicObject(pdf);

    if (data == null || length == 0)
    {
      J2C.pdfFree(numberCacheD);
      return 0;
    }

    current.opType = -1;

    for (int n = 0; n < 0x20; n++)
    {
      opCacheI[n] = -1;
    }

    if (matrix != null)
    { //the initial matrix is stored as a matrix concatenation
      current.opType = 11;
      current.matrixA = matrix[0]; current.matrixB = matrix[1]; current.matrixC = matrix[2];
      current.matrixD = matrix[3]; current.matrixE = matrix[4]; current.matrixF = matrix[5];
    }
    while (numChars < length) //go through each operator, and parse them.
    {
      if (current.opType > 0) { ecIndex++; current = segments[ecIndex] = pdfparse.newGraphicObject(pdf); }
      if (isWhitespace(data[numChars]) == false)
      {
        if (data[numChars] == (byte)'(')
        { //bypass a literal string
          numChars = skipLiteralString(data, length, numChars);
        }
        else if (data[numChars] == (byte)'<')
        { //bypass hex string
          int i2 = 0;
          while (numChars < length)
          {
            if (data[numChars] == (byte)'<') i2++;
            if (data[numChars] == (byte)'>') i2--;
            if (i2 == 0) break;
            numChars++;
          }
        }
        else if (data[numChars] == (byte)'[')
        { //bypass an array
          if (numChars == 0 || data[numChars-1] != (byte)'\\')
          {
            numChars++;
            while (numChars < length)
            {
              if (data[numChars] == (byte)'(' && data[numChars-1] != (byte)'\\')
              {
                numChars = skipLiteralString(data, length, numChars);
                numChars++;
              }
              if (data[numChars] == (byte)']' && data[numChars-1] != (byte)'\\') break;
              numChars++;
            }
          }
        }
        else if (data[numChars] == (byte)'/')
        {
          while (numChars < length)
          {
            if (isPdfWhitespace(data[numChars])) break;
            if (data[numChars] == (byte)'<' && data[numChars+1] == (byte)'<')
            { //taking care of dict in dict
              while (numChars < length)
              {
                if (data[numChars] == (byte)'>' && data[numChars-1] != (byte)'>') break;
                numChars++;
              }
              numChars++;
              continue;
            }
            numChars++;
          }
        }
        else if (data[numChars] == (byte)'%')
        { //a comment - skip it.
          while (data[numChars] != 0xD && data[numChars] != 0xA && numChars < length) numChars++;
        }
        //graphic instructions
        else if (data[numChars] == (byte)'B')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //fill and stroke
            current.opType = 2;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'T')
          { //begin text
            current.opType = 8;
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'X')
          {
            //this introduces a compatibility section, whatever that means to us.
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'I' && isDelimiter(data[numChars+2]))
          {
            //begin an inline image: find the ID operator, then parse the image from BI on.
            current.opType = 17;
            int imageStart = numChars;
            while (true)
            {
              numChars++;
              if (data[numChars] == (byte)'I' && data[numChars+1] == (byte)'D')
              {
                numChars += 2;
                break;
              }
              if (numChars >= length) break;
            }
            numChars = parseImageInfo(data, imageStart, length, obj, pdf, current);
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'*')
          { //fill (even-odd) and stroke
            current.opType = 4;
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'M' && data[numChars+2] == (byte)'C')
          { //begin a marked content sequence
            current.opType = 7;
            numChars++;
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'D' && data[numChars+2] == (byte)'C')
          { //begin a marked content sequence with a property list
            current.opType = 5;
            numChars++;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'c')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //curveto - graphic instruction
            current.opType = 10;
            parseCurveOperands(data, startFound, numChars - startFound, 10, current);
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'m')
          { //concat to the matrix.
            current.opType = 11;
            parseMatrixOperandsAt(data, startFound, numChars-startFound, current);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'a' && isWhitespace(data[numChars+2]))
          { //set fill alpha
            current.opType = 72;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'s' && (data[numChars+2] == (byte)'/' || isWhitespace(data[numChars+2])))
          { //fill colorspace
            current.opType = 12;
            if (cs != null) pdfFreeColorspace(cs); //free an existing colorspace
            cs = parseColorSpaceAt(data, startFound, length - startFound, pdf, obj);
            numChars += 1;
            if (data[numChars+1] == (byte)'/')
            {
              startFound = numChars+1;
            }
            else startFound = numChars+2;
          }
        }
        //stroke color settings
        else if (data[numChars] == (byte)'C')
        {
          if (data[numChars+1] == (byte)'S')
          { //strokecolorspace
            current.opType = 13;
            if (sc != null) pdfFreeColorspace(sc); //free an existing colorspace
            sc = parseColorSpaceAt(data, startFound, length - startFound, pdf, obj);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'A' && isWhitespace(data[numChars+2]))
          { //set stroke alpha
            current.opType = 73;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'d') //set dash pattern
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //dash pattern
            current.opType = 14;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'0' && isDelimiter(data[numChars+2]))
          {
            current.opType = 15;
            parsePointOperands(data, startFound, numChars - startFound, current);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'1')
          {
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'D')
        {
          if (data[numChars+1] == (byte)'o') //draw object
          {
            current.opType = 17;
            if (parseImageReference(data, numChars, length - startFound, obj, pdf, current) < 0)
            { //the image could not be loaded - clear the segment
              pdfparse.pdfDeleteImage((ImageData2)current.image);
              current.image = null;
              current.opType = 0;
              current.matrixA = 0.0;
              current.matrixB = 0.0;
              current.matrixC = 0.0;
              current.matrixD = 0.0;
              current.matrixE = 0.0;
              current.matrixF = 0.0;
            }
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'P') //marked content point with property list
          {
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'e' && data[numChars+1] == (byte)'n' && data[numChars+2] == (byte)'d'
                 && data[numChars+3] == (byte)'s' && data[numChars+4] == (byte)'t' && data[numChars+5] == (byte)'r'
                 && data[numChars+6] == (byte)'e' && data[numChars+7] == (byte)'a' && data[numChars+8] == (byte)'m')
        {
          break; //end of the stream
        }
        else if (data[numChars] == (byte)'T') //text instructions
        {
          if (data[numChars+1] == (byte)'c')
          {
            current.opType = 52;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'d')
          { //move text position
            current.opType = 53;
            parseNumberPair(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'D')
          { //move text and set leading
            current.opType = 54;
            parseNumberPair(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'f')
          {
            current.opType = 55;

            loadFont(data, startFound, length - startFound, pdf, resourceMap, obj, current);

            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'j')
          {
            current.opType = 56;
            current.objectNumber = pdfnum;
            current.textLength = numChars+2 - startFound;
            current.textStart = parseBracketedToken(data, startFound, numChars - startFound, 56, current);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'J')
          {
            current.opType = 57;
            current.objectNumber = pdfnum;
            current.textLength = numChars+2 - startFound;
            current.textStart = parseBracketedToken(data, startFound, numChars - startFound, 57, current);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'L')
          {
            current.opType = 58;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'m')
          { //set the text matrix and the text linematrix
            current.opType = 59;
            parseTextMatrix(data, startFound, numChars - startFound, current);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'r')
          {
            current.opType = 60;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'s')
          {
            current.opType = 61;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'w')
          {
            current.opType = 62;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'z')
          {
            current.opType = 63;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'*')
          { //move to the next text line
            current.opType = 64;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'E')
        {
          if (data[numChars+1] == (byte)'X')
          { //end a compatibility section
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'I')
          { //end of image - ignore
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'T')
          { //end the text block
            current.opType = 21;
            numChars += 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'M' && data[numChars+2] == (byte)'C')
          { //end marked content
            current.opType = 20;
            numChars += 2;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'g')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set gray fill.
            current.opType = 26;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'s')
          {
            current.opType = 28;
            ecIndex = loadGraphicStateAlpha(data, numChars, length - startFound, pdf, obj, segments, ecIndex);
            numChars += 1;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'f')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          {
            current.opType = 23;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'*')
          {
            current.opType = 25;
            numChars += 1;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'F')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //compatibility with old PDF 1.1 - fill.
            current.opType = 24;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'G')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          {
            current.opType = 27;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'h')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          {
            current.opType = 29;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'i')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set flatness
            current.opType = 30;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'I')
        {
          if (data[numChars+1] == (byte)'D')
          { //inline image data follows
            current.opType = 31;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'J')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set line cap style
            current.opType = 33;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'j')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set line join style
            current.opType = 32;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'k')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //cmyk fill color
            current.opType = 48;
            if (cs != null) pdfFreeColorspace(cs); //free an existing colorspace
            cs = newDeviceCMYK();
            setCmykFromBytes(data, startFound, numChars-startFound, current);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'K')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //cmyk stroke color
            current.opType = 51;
            if (sc != null) pdfFreeColorspace(sc); //free an existing colorspace
            sc = newDeviceCMYK();
            setCmykFromBytes(data, startFound, numChars-startFound, current);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'w')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //setup line width
            current.opType = 66;
            parseSingleNumber(data, startFound, numChars - startFound, current, numberCacheD);
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'l') //lineto
        {
          current.opType = 36;
          parseNumberPair(data, startFound, numChars - startFound, current, numberCacheD);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'m') //moveto
        {
          current.opType = 37;
          parseNumberPair(data, startFound, numChars - startFound, current, numberCacheD);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'M')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //set miter limit
            current.opType = 38;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'P' &&
                   (data[numChars+2] == (byte)' ' || data[numChars+2] == (byte)'\r' || data[numChars+2] == (byte)'\n'))
          { //marked content point - skipped
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'n')
        { //end the path
          current.opType = 40;
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'q')
        { //save graphics state
          current.opType = 41;
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'Q')
        { //restore graphics state
          current.opType = 42;
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'r')
        {
          if (data[numChars+1] == (byte)'e')
          {
            current.opType = 43;
            parseRectOperands(data, startFound, numChars - startFound, current);
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'g')
          { //rgb fill color
            current.opType = 44;
            setRgbFromBytes(data, startFound, numChars-startFound, current);
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'s')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //close and stroke the path
            current.opType = 46;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'c')
          { //setup a fill colour change for a vector object.
            if (data[numChars+2] == (byte)' ' || data[numChars+2] == (byte)'\r' || data[numChars+2] == (byte)'\n')
            {
              current.opType = 48;
              int newIndex = ecIndex = setColor(data, startFound, length, pdf, obj, cs, segments, ecIndex);
              if (newIndex > 0) ecIndex = newIndex;
            }
            else if (data[numChars+2] == (byte)'n')
            {
              current.opType = 50;
              int newIndex = setColor(data, startFound, length, pdf, obj, cs, segments, ecIndex);
              opCacheI[opLen] = cs.componentCount;
              if (newIndex > 0) ecIndex = newIndex;
              numChars++;
            }
            numChars++;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'h')
          { //shade in current patterns
            current.opType = 74;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'S')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //stroke the path
            current.opType = 47;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'C')
          { //setup a stroke colour change for a vector object.
            if (data[numChars+2] == (byte)' ' || data[numChars+2] == (byte)'\r' || data[numChars+2] == (byte)'\n')
            {
              current.opType = 49;
              int newIndex = setColor(data, startFound, length, pdf, obj, sc, segments, ecIndex);
              if (newIndex > 0) ecIndex = newIndex;
            }
            else if (data[numChars+2] == (byte)'N')
            {
              current.opType = 51;
              int newIndex = setColor(data, startFound, length, pdf, obj, sc, segments, ecIndex);
              if (newIndex > 0) ecIndex = newIndex;
              numChars++;
            }
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'v')
        {
          current.opType = 65;
          parseCurveOperands(data, startFound, (numChars-startFound), 65, current);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'W')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //nonzero winding rule
            current.opType = 67; startFound = numChars + 1;
          }
          else if (data[numChars+1] == (byte)'*')
          { //evenodd winding rule
            current.opType = 68;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'y')
        { // see curve-to description.
          current.opType = 69;
          parseCurveOperands(data, startFound, (numChars-startFound), 69, current);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'R')
        {
          if (data[numChars+1] == (byte)'G')
          { //rgb stroke color
            current.opType = 45;
            if (sc != null) pdfFreeColorspace(sc); //free an existing colorspace
            sc = newDeviceRGB();
            setRgbFromBytes(data, startFound, numChars-startFound, current);
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'b')
        {
          if (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n')
          { //close, fill and stroke
            current.opType = 1;
            startFound = numChars+1;
          }
          else if (data[numChars+1] == (byte)'*')
          { //close, fill (even-odd) and stroke
            current.opType = 3;
            numChars++;
            startFound = numChars+1;
          }
        }
        else if (data[numChars] == (byte)'\'' &&
                 (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n'))
        {
          current.opType = 70;
          current.textStart = startFound;
          current.objectNumber = pdfnum;
          current.textLength = numChars+2 - startFound;
          parseBracketedToken(data, startFound, numChars - startFound, 56, current);
          startFound = numChars+1;
        }
        else if (data[numChars] == (byte)'"' &&
                 (data[numChars+1] == (byte)' ' || data[numChars+1] == (byte)'\r' || data[numChars+1] == (byte)'\n'))
        {
          current.opType = 71;
          parseFontInfo(data, startFound, numChars - startFound, current);
          startFound = numChars+1;
        }
        else if (!isDigit(data[numChars]) && data[numChars] != (byte)'-' && data[numChars] != (byte)'.' &&
                 (data[numChars] < 32 || data[numChars] >= 166) && numChars < length)
        { //skip a run of non-printable bytes
          while ((data[numChars] < 32 || data[numChars] >= 166) && ++numChars < length) {}
          numChars--; //we increment this at the bottom of the loop
        }
        numChars++;
        continue;
      }
      numChars = skipWhitespace(data, length, numChars); if (numChars < 0) break;
    }

    //release the elements
    J2C.pdfFree(opCacheI);
    J2C.pdfFree(numberCacheD);
    if (cs != null) pdfFreeColorspace(cs);
    if (sc != null) pdfFreeColorspace(sc);
    return ecIndex;
  }
}
