package Snow;
import java.io.IOException;

public class PDFCommon {

static byte[] arialUnicodeName = {0x41, 0x72,(byte) 0x69,0x61, 0x6c,0x20,0x55,0x6e,0x69,0x63, 0x6f, 0x64,0x65,
        0x20,0x4d, 0x53, 0};  // Arial Unicode MS
	static byte[] mingLiuName = {0x4D, 0x69, 0x6E, 0x67,(byte) 0x4C, 0x69, 0x55 };
	static byte[] simsunName = {0x53, 0x69, 0x6D, 0x73, 0x75, 0x6E };  //Simsun
	static byte[] msGothicName = {0x4D, 0x53, 0x5F,0x47, 0x6F,0x74,0x68,0x69,0x63};  //MS_Gothic
	static byte[] fontNameBytes6 = {0x53, 0x6F, 0x72, 0x61, 0x70,0x6C };  //Sorapl
	static byte[] sb1Name = {0x53, 0x42, 0x31, 0};                            //SB1\0
	static byte[] helveticaName = {0x48,0x65,0x6C,0x76,0x65,0x74,0x69,0x63,0x61,0};   // Helvetica
    static int objectCount = 0;
    static int flagCount = 0;



static final int lookupEntry(PdfDocument doc, byte[]buff, int offs, PdfObject obj, String dlink, PDF_KEY key,
		boolean nOffObj, int length) throws IOException {
		return parseObjectToken( doc,  buff,  offs, obj,  dlink,  key,
			 nOffObj,  length,  0);
	}





static final int readDictValue(PdfDocument doc, byte[]buff, int offs, PdfObject obj, String dlink, PDF_KEY key,
					 boolean nOffObj) throws IOException
{
	int	rc;
	int i;
	rc = parseObjectTokenDefault(doc, buff, offs, obj, dlink,key, nOffObj, 0);
	if( rc != 0) return rc;
	i = parseInteger( key.key, key.revision, 0);
	J2C.pdfFree( key.key);
	
	key.key = null;
	return( i);
}

/* returns the offset just past the first line end found before limit */
static final int findLineEnd(byte[] buff, int limit)
{
	int	i;
	int newlineLen = 0;

	for( i=0; i<limit; i++){
		if((buff[i] == '\r') && (buff[i + 1] == '\n')){
				newlineLen = 2;
				while( (buff[i] == '\r') && (buff[i + 1] == '\n'))
					i += 2;
				i -= 2;
				break;
		}
		if( buff[i] == '\n'){
			newlineLen = 1;
			break;
		}
		if( buff[i] == '\r'){
			newlineLen = 1;
			break;
		}
	}
	
	return( i + newlineLen);
}




static boolean enabled = true;

public static int aes128(byte[] in, int offset, int size, byte[] key, int keyBytes, byte[] out, int osize, int num,int version)
{
    if (0 > num) return -1;
    if (0 > version) return -1;

    if (null == in) return -1;
    if (null == key) return -1;

    /* object key input: base key, object number, generation and the AES salt */
    int nBytes = keyBytes + 5 + 4;
    byte[] lbBuff = new byte[nBytes];
    
    J2C.arraycopy(key, 0, lbBuff, 0, keyBytes);
    lbBuff[keyBytes+0] = (byte)((num >> 0) & 0xFF);
    lbBuff[keyBytes+1] = (byte)((num >> 8) & 0xFF);
    lbBuff[keyBytes+2] = (byte)((num >> 16) & 0xFF);
    lbBuff[keyBytes+3] = (byte)((version >> 0) & 0xFF);
    lbBuff[keyBytes+4] = (byte)((version >> 8) & 0xFF);
    lbBuff[keyBytes+5] = (byte)('s');
    lbBuff[keyBytes+6] = (byte)('A');
    lbBuff[keyBytes+7] = (byte)('l');
    lbBuff[keyBytes+8] = (byte)('T');

    MD5Context ctx = pdfparse.newMD5_CTX();

    MD5.init(ctx);
    MD5.update(ctx, lbBuff, nBytes);
    nBytes = 16;
    lbBuff = new byte[nBytes];
    MD5.finish(lbBuff, ctx);
    byte[] ivBuff = new byte[16];
    if(size < ivBuff.length){
    	nBytes = 32;
    	byte[] tmpIn = in;
    	in = new byte[nBytes];
    	J2C.arraycopy(tmpIn,0,in,0,Math.min(tmpIn.length, nBytes));
    }
    if (offset < 0 || offset + 16 > in.length) return -1;
    J2C.arraycopy(in, offset, ivBuff, 0, 16);
    nBytes = size-offset-16;
    if (nBytes < 0 || offset + 16 + nBytes > in.length) return -1;
    byte[] tmp = new byte[nBytes];
    J2C.arraycopy(in, offset + 16, tmp, 0, nBytes);

    return PDF_AES.decrypt( tmp,0, nBytes, out, 0,osize,
    		lbBuff, 16,
    		ivBuff, 1
            );
}
	
	
static void decryptBuffer(PdfDocument doc, int objectID, byte[] data, int dOffset,int dlength) {
	
	if(doc.useAes){
				// If we are using AES then use that function to decrypt buffer contents.
				int size = dlength - 16;
				byte[] out = new byte[dlength];
				int rc = aes128(data, dOffset, dlength, doc.encryptionKey, doc.keyLength, out, size, objectID, 0);
				if(rc >= 0) J2C.arraycopy( out,0, data, 0, size);
				return;
	}
		
	RC4KEY	key = pdfparse.newRC4KEY();
	MD5Context ctx = pdfparse.newMD5_CTX();
	byte[] buff = J2C.newByteArray(5);
	byte[] ckey = J2C.newByteArray(16);

	MD5.init( ctx);
	MD5.update( ctx, doc.encryptionKey, doc.keyLength);

	buff[0] = (byte)(objectID & 0xFF);
	buff[1] = (byte)((objectID >> 8) & 0xFF);
	buff[2] = (byte)((objectID >> 16) & 0xFF);
	buff[3] = (byte)(0);
	buff[4] = (byte)(0);
	MD5.update( ctx, buff, 5);

	MD5.finish( ckey, ctx);

	if( doc.keyLength < 11){
		rc4.initKey( key, ckey, 5 + doc.keyLength );
	} 
	else {
		rc4.initKey( key, ckey, 16 );
	}

	rc4.crypt( key, data, 0, dlength);

	pdfFreeBytes( buff);
	pdfFreeBytes(ckey);
	pdfFreeBytes(key);
	pdfFreeBytes(ctx);
}



	static final ChainNode readStream(PdfDocument doc, int objectID, PdfObject obj, int[]type, int[] omitLineEnd) throws IOException {
		int		rc;
				byte[]	decodeParms = null;
				int			obPos,strmPos;
				int			i,li;
				int			DecodeParms = 0;
				int			Predictor = 0;
				int			Colors = 0;
				int			Columns = 0;
				int			EarlyChange = 1;
				byte[]		from;
				ChainNode		str;
				PdfObject			oObj;
				PDF_KEY			key;
				
				if( objectID <= 0)
					oObj = new PdfObject(obj);
				else
					oObj = PdfXrefSection.pdfGetOffset( doc, objectID);
				
				obPos = oObj.offset;
				if( obPos < 0) {
					oObj.release();
					return( null);
				}
				
				omitLineEnd[0] = readLengthValue(doc, oObj, doc.fileLength);
				if( omitLineEnd[0] > doc.fileLength - obPos)
					omitLineEnd[0] = (int)(doc.fileLength - obPos);
				if( omitLineEnd[0] < 0){
					oObj.release();
					return( null);
				}
				
				type[0] = 0;
				
					key = pdfparse.newPdfKey();
					rc = parseObjectTokenDefault(doc, null, 0, oObj, "/Filter" , key, true, 0);
					if( rc >= 0) {
						if( indexOfKeyword( key.key, key.revision, 0, "/ASCIIHexDecode") >= 0)
							type[0] |= 0x40;
						if( indexOfKeyword( key.key, key.revision, 0, "/ASCII85Decode") >= 0)
							type[0] |= 0x20;
						if( indexOfKeyword( key.key, key.revision, 0, "/A85") >= 0)
							type[0] |= 0x20;
						if( indexOfKeyword( key.key, key.revision, 0, "/CCITTFaxDecode") >= 0)
							type[0] |= 2;
						if( indexOfKeyword( key.key, key.revision, 0, "/CCF") >= 0)
							type[0] |= 2;
						if( indexOfKeyword( key.key, key.revision, 0, "/FlateDecode") >= 0)
							type[0] |= 8;
						if( indexOfKeyword( key.key, key.revision, 0, "/Fl") >= 0)
							type[0] |= 8;
						if( indexOfKeyword( key.key, key.revision, 0, "/LZWDecode") >= 0)
							type[0] |= 0x10;
						if( indexOfKeyword( key.key, key.revision, 0, "/LZW") >= 0)
							type[0] |= 0x10;
						if( indexOfKeyword( key.key, key.revision, 0, "/DCTDecode") >= 0)
							type[0] |= 1;
						if( indexOfKeyword( key.key, key.revision, 0, "/DCT") >= 0)
							type[0] |= 1;
						if( indexOfKeyword( key.key, key.revision, 0, "/JPXDecode") >= 0)
							type[0] |= 0x200;
						if( indexOfKeyword( key.key, key.revision, 0, "/JBIG2Decode") >= 0)
							type[0] |= 0x100;
						if( indexOfKeyword( key.key, key.revision, 0, "/RunLengthDecode") >= 0)
							type[0] |= 0x80;
						if( indexOfKeyword( key.key, key.revision, 0, "/RL") >= 0)
							type[0] |= 0x80;
					}
					
					J2C.pdfFree( key.key);
					key.key = null;
					
					rc = parseObjectTokenDefault(doc, null, 0, oObj, "/DecodeParms" , key, true, 0);
					if( rc >= 0){
						if( key.key[0] == '[')
						{
							J2C.arraycopy( key.key, 1, key.key, 0, key.revision-1);
							key.revision--;
						}
						
						if( isObjectRefAt(key.key, key.revision, 0)) {
							readObjectValue(doc, key, 0);
						}
						byte[] parmsDict = key.key;
						key.key = null;
						
						i = key.revision;
						Predictor = readDictValue(doc, parmsDict, i, null, "/Predictor" , key, false);
						EarlyChange = readDictValue(doc, parmsDict, i, null, "/EarlyChange" , key, false);
						if( EarlyChange < 0) {
							EarlyChange = 1;	
						}
						Columns = readDictValue(doc, parmsDict, i, null, "/Columns" , key, false);
					
						J2C.pdfFree(parmsDict);
						
						if( Columns < 0)
							Predictor = 0;
						
						rc = parseObjectTokenDefault(doc, null, 0, oObj, "/Image" , key, true, 0);
						if(rc >= 0){
						 Predictor = 0;	
						}
					}
				pdfFreePdfKey( key);
				 
				
				str = pdfparse.newPdfStreamContents();
				
				i = omitLineEnd[0] + 32768;
				
				from = J2C.newByteArray( i);
				
				if( from == null){
					oObj.release();
					
					J2C.pdfFree(from);
					str.content = decodeParms;
					str.length = omitLineEnd[0];
					
					return( str);
				}
				
				pdfparse.img_seek_mem( doc.fileHandle, (int)obPos, 0);
				strmPos = pdfparse.img_read_mem_ofs( doc.fileHandle,from,0,(int) i);
	
				if( strmPos < 0){
					oObj.release();
					J2C.pdfFree(from);
					
					str.content = decodeParms;
					str.length = omitLineEnd[0];
					
					return( str);
				}
	
				rc = -0x21;
				li = indexOfKeyword( from, strmPos, 0, "stream");
				if( li < 0){
					oObj.release();
					J2C.pdfFree(from);
					
					str.content = decodeParms;
					str.length = omitLineEnd[0];
					
					return( str);
				}
	
				li += 6;
				while( from[li] == 32)
					li++;
				li += 1;

				if( ( from[li-1] == 13) && (from[li] == 10))
					li++;
				
				str.headerLength = li;
				str.header = J2C.newByteArray(str.headerLength);
				J2C.arraycopy( from,0, str.header, 0, str.headerLength);

				obPos += li;
				pdfparse.img_seek_mem( doc.fileHandle, (int)obPos, 0);
				li = pdfparse.img_read_mem_ofs( doc.fileHandle,from,0,(int) omitLineEnd[0]);
				if( li != omitLineEnd[0]){
					omitLineEnd[0] = li;
				}
	
								/* decrypt the stream data */
			if( doc.encrypted != 0){
				decryptBuffer( doc, objectID, from, 0, omitLineEnd[0]);
				if( doc.useAes){
					omitLineEnd[0] -= 16;
					if( omitLineEnd[0] < 0)
						omitLineEnd[0] = 0;
				}
			}
				
				if((type[0] & 0x20) != 0) {
						decodeParms = pdfasc85.decodeAscii85( from, omitLineEnd);
				} else if((type[0] & 0x40) != 0) {
						decodeParms = J2C.newByteArray( omitLineEnd[0]);
						decodeAsciiHexString( from, omitLineEnd[0], 0, decodeParms, omitLineEnd[0], 0,
								-1, null);
				} else {
						if( (0 != li)) {
								decodeParms = J2C.newByteArray((int) li + 4);
								J2C.arraycopy( from, 0, decodeParms, 0, (int) li);
						}
						else {
									decodeParms = J2C.newByteArray(1);
									oObj.release();
									J2C.pdfFree(from);
									
									str.content = decodeParms;
									str.length = omitLineEnd[0];
									return( str);
						}
				}

				if((type[0] & 8) != 0) {
						byte[] nn2 = ZlibDecoder.inflate(decodeParms,omitLineEnd);
						J2C.pdfFree(decodeParms);
						decodeParms = nn2;

						if( Predictor > 0 ){
							nn2 = undoHorizontalDiff(decodeParms, 0, omitLineEnd,Predictor, Columns);
							J2C.pdfFree(decodeParms);
							decodeParms = nn2;
						}
						
						if( (type[0] & 1) != 0){
							type[0] = 1;
						}
				}else if((type[0] & 0x10) != 0) {
						byte[] nn2  = pdflzw.decode(decodeParms,omitLineEnd,EarlyChange);
						J2C.pdfFree(decodeParms);
						decodeParms = nn2;

						if( (type[0] & 1) != 0){
							type[0] = 1;
						}
				}

				if((type[0] & 0x80) != 0) {
					byte[] nn2 = pdfasc85.decodeRunLength(decodeParms, omitLineEnd);
					J2C.pdfFree(decodeParms);
					decodeParms = nn2;
					
					if( (type[0] & 1) != 0){
						type[0] = 1;
					}
				}
				
				oObj.release();

				J2C.pdfFree(from);
				
				str.content = decodeParms;
				str.length = omitLineEnd[0];
				return( str);
	}

static final byte[] readStreamBytes(PdfDocument doc, int objectID, PdfObject obj, int[] type, int[] omit) throws IOException
{
	ChainNode	str;
	byte[]	buff = null;

	if( (str = readStream( doc, objectID, obj, type, omit)) != null){
		buff = str.content;
		J2C.pdfFree(str.header);
		J2C.pdfFree(str);
	}
	
	return( buff);
}



static final boolean isDigit(byte c)
{
	if( (c >= '0') && (c <= '9'))
		return( true);
	return( false);
}

/* true if the token at length is a signed decimal number */
static final boolean isNumeric(byte[] buff, int limit, int length)
{
	int	i, li;

	i = skipWhitespace(buff, limit, length);
	if( i < 0)
		return( false);

	if( (buff[i] == '-') || (buff[i] == '+')){
		i++;
	}

	li = skipToDelimiter(buff, limit, i);
	if( li < 0)
		li = limit;

	for( ;; i++){
		if( !isDigit(buff[i]) && (buff[i] != '.'))
			return( false);
		if( i + 1 >= li)
			return( true);
	}
}

static final int initEncryption(PdfDocument doc, int Encrypt) throws IOException {
		int rc;
		int revision;
		int permissions;
		PdfObject oObj = null;
		PdfObject trailer;
		PDF_KEY key;
		
		int keyLength = 0;
		int idsLen = 0;
		byte[] ownerKey = null;
		byte[] userKey = null;
		byte[] perms = null;
		byte[] ids = null;
		byte[] tmp = null;
		byte[] key2 = null;
		int tmpLen = 0;
		int off = 0;
		
		int	rtnVal = 0;
		
		key = pdfparse.newPdfKey();
	
		doc.encrypted = 0;
	
	/* look up "/Encrypt" in the dictionary at the given offset */
		trailer = new PdfObject();
		trailer.offset = Encrypt;
	
		rc = parseObjectTokenDefault(doc,null,0,trailer,"/Encrypt" , key, false, 0);
		if( rc < 0 ) {
				doc.encrypted = 0;
				trailer.release();
				pdfFreePdfKey(key);
			 
				return( rtnVal);
		}
		doc.encrypted = 1;
	
		if( key.keyLength == 9) {
				/* we got a reference instead of a number */
				revision = parseInteger(key.key,J2C.cstringLength(key.key), 0);
				if( revision > 0) {
						oObj = PdfXrefSection.pdfGetOffset( doc, revision);
				}
		}
		else{
			oObj = new PdfObject();
			oObj.offset = Encrypt;
		}
		
		key.key = (byte[])pdfFreeBytes( key.key);
		
		doc.revision = readDictValue(doc,null,0,oObj,"/R" , key, false);
		
		if( (doc.revision < 0 ) || (doc.revision > 4 )) {
				doc.encrypted = 0;
				pdfFreePdfKey(key);
				trailer.release();

				return( -44);
		}
	
		ownerKey = (byte[])pdfNew(40);
		userKey = (byte[])pdfNew(40);
		perms = (byte[])pdfNew(4);
		ids = (byte[])pdfNew(40);
		tmp = (byte[])pdfNew(16);
		tmpLen = 32;
		
		key2 = (byte[])pdfNew(tmpLen);
		off = 0;
		
		J2C.arraycopy(pdfparse.headerBytes,0,key2,off,tmpLen-off);
	
		MD5Context ctx = pdfparse.newMD5_CTX();
		RC4KEY	key3 = pdfparse.newRC4KEY();
		
		MD5.init(ctx);
		MD5.update(ctx,key2,32);
		
		J2C.pdfFree(key2);
		
		key.key = (byte[])pdfFreeBytes(key.key);
	
		parseObjectTokenDefault(doc,null,0,oObj,"/O" , key, false, 0);
		
		if( key.key == null) {
				doc.encrypted = 0;
				pdfFreePdfKey(key);
				trailer.release();
				
				return( 0);
		}
	
		if( key.revision > 32) 
			tmpLen = 32;
		else 
			tmpLen = key.revision;

		J2C.arraycopy( key.key,0,ownerKey,0,tmpLen);

		if( key.revision < 32){   					/* pad */
			off = key.revision;
			tmpLen = 32-key.revision;

			J2C.arraycopy( pdfparse.headerBytes,0,ownerKey,off,tmpLen);
		}
		
		MD5.update(ctx,ownerKey,32);
		
		key.key = (byte[])pdfFreeBytes(key.key);
		parseObjectTokenDefault(doc,null,0,oObj,"/P" , key, false, 0);
		
		if( key.key == null) {
				doc.encrypted = 0;
				pdfFreePdfKey(key);
				trailer.release();
				
				return( 0);
		}
		
		permissions = parseInteger(key.key, key.revision, 0);
		
		perms[0] = (byte)(permissions & 0xFF);
		perms[1] = (byte)((permissions >> 8) & 0xFF);
		perms[2] = (byte)((permissions >> 16) & 0xFF);
		perms[3] = (byte)((permissions >> 24) & 0xFF);
		
		MD5.update(ctx, perms, 4);
		
		idsLen = 0;

		key.key = (byte[])pdfFreeBytes(key.key);
		
		rc = parseObjectTokenDefault(doc,null,0,trailer,"/ID" , key, false, 0);
		trailer.release();
	
		if( rc >= 0) {
				off = skipWhitespace( key.key, key.revision, 1);
				
				idsLen = parseObjectRefOrSkip(key.key, key.revision, off, ids, 40, 0);
	
				off++;
				
				MD5.update(ctx, ids, idsLen);
		}
	
		key.key = (byte[])pdfFreeBytes(key.key);
		parseObjectTokenDefault(doc,null,0,oObj,"/V" , key, false, 0);

		if (doc.revision > 3){

				key.key = (byte[])pdfFreeBytes(key.key);
		
				rc = parseObjectTokenDefault(doc,null,0,oObj,"/CFM" , key, false, 0);
		
				if (rc >= 0 && key.key != null){
						if(!matchesNameBytes(key.key, 0, -1, "/V2" )){
										doc.useAes = false;
						}else{
										if(matchesNameBytes(key.key, 0, -1, "/AESV2" )){
											return( -44);
										}
										doc.useAes = true;
						}
				}
			
				key.key = (byte[])pdfFreeBytes(key.key);
				boolean blg = true;
				
				rc = parseObjectTokenDefault(doc,null,0,oObj,"/EncryptMetadata" , key, false, 0);

				if ( rc >= 0 && key.key != null){
						blg = matchesNameBytes(key.key, 0, -1, "false" );
				}
				
				if (!blg){
							perms[0] = (byte)0xFF;
							perms[1] = (byte)0xFF;
							perms[2] = (byte)0xFF;
							perms[3] = (byte)0xFF;

							MD5.update(ctx, perms, 4);
				}

		}
		
		MD5.finish(tmp, ctx);
	
		key.key = (byte[])pdfFreeBytes(key.key);
		if( parseObjectTokenDefault(doc,null,0,oObj,"/Length" , key, false, 0) >= 0)
			if( key.key != null)
				keyLength = parseInteger(key.key, key.revision, 0);
			else
				keyLength = 40;
		else
			keyLength = 40;
		
		doc.keyLength = keyLength / (keyLength<40? 1:8);
	
		if( doc.revision >= 3) {
				for( int i=0; i<50; i++) {
						MD5.init( ctx);
						MD5.update( ctx, tmp, doc.keyLength);
						MD5.finish( tmp, ctx);
				}
		}
	
		J2C.arraycopy( tmp,0, doc.encryptionKey, 0, doc.keyLength);

		key.key = (byte[])pdfFreeBytes(key.key);
		parseObjectTokenDefault(doc,null,0,oObj,"/U" , key, false, 0);

		J2C.arraycopy( key.key,0, userKey, 0, (key.revision>32)? 32:key.revision);

		if( key.revision < 32)
			J2C.arraycopy( pdfparse.headerBytes,0, userKey, key.revision, 32-key.revision);

		if( doc.keyLength <= 11){
			rc4.initKey( key3, tmp, doc.keyLength);
			rc4.crypt( key3, userKey, 0, 32);
	
			if((userKey[0] != 0x28) || (userKey[1] != (byte)0xBF) || (userKey[2] != 0x4E) ||
				(userKey[3] != 0x5E) || (userKey[4] != 0x4E) || (userKey[5] != 0x75) ||
				(userKey[6] != (byte)0x8A) || (userKey[7] != 0x41) )
				rtnVal = -44;
		} 
		else{
			MD5.init( ctx );
			MD5.update( ctx, pdfparse.headerBytes, 32);
			MD5.update( ctx, ids,idsLen);
			MD5.finish( tmp, ctx);
	
			rc4.initKey( key3, doc.encryptionKey,doc.keyLength);
			rc4.crypt( key3, tmp, 0, 16);

			for( int i=1; i<20; i++) {
					for( int k=0; k<16; k++)
						ownerKey[k] = (byte)(doc.encryptionKey[k] ^ i);

					rc4.initKey( key3, ownerKey, 16);
					rc4.crypt( key3, tmp, 0,16);
			}
	
			if((userKey[0] != tmp[0]) || (userKey[1] != tmp[1]) || (userKey[2] != tmp[2]) ||
				(userKey[3] != tmp[3]) || (userKey[4] != tmp[4]) || (userKey[5] != tmp[5]) ||
				(userKey[6] != tmp[6]) ||(userKey[7] != tmp[7]) )
				rtnVal = -44;
		}
	
		if(oObj != null)
		oObj.release();
		
		pdfFreeBytes(key3);
		pdfFreeBytes(ctx);
		pdfFreeBytes(ownerKey);
		pdfFreeBytes(userKey);
		pdfFreeBytes(perms);
		pdfFreeBytes(ids);
		pdfFreeBytes(tmp);
		
		pdfFreePdfKey(key);

		
		return( rtnVal);
	}

/* reads a "[ ... ]" array of integers into rslt starting at rOff, at most width entries */
static final int parseIntArray(byte[] buff, int limit, int offset, int[] rslt, int width, int rOff)
{
	int	lim = offset;
	int		i, li;

	li = 0;
	
	i = skipWhitespace(buff, limit, offset);
	if( (i >= 0) && (buff[i] == '[')){
		i++;
		for( i=skipWhitespace(buff, limit, i); (i > -1) && (i < limit); i = skipToken(buff, limit, i)){
			if( rOff+li >= width)
				break;
			if( buff[i] == ']')
				break;

			rslt[rOff+li++] = parseInteger( buff, limit, i);
		}
		
		return( li);
	}
	
	return( 0);
}

static final int parseIntArrayTo(byte[]buff, int limit, int offset, RowTable rt, int width, int row)
{
	int []rslt = J2C.newIntArray( width);
	
	width = parseIntArray(buff, limit, offset, rslt, width, 0);
	
	for( int i=0; i<width; i++) rt.setCurrent(row+ i, rslt[i]);

	J2C.pdfFree( rslt);
	return( width);
}

static final int parseDoubleArray(byte[]buff, int offs, int lim, double[] rslt, int width, int rOff)
{
	
	int limit;
	limit = offs + lim;
	int i;
	int pos;

	for( i=0; (lim < limit) && (i < width); i++, lim = skipToWhitespace(buff, limit, pos)){

		pos = skipWhitespace(buff, limit, lim);

		if( !isNumeric(buff, limit, pos))
			break;
		rslt[rOff+i] = parseDouble(buff, pos);
	}
	
	return( i);
}

static final int parseDoubleArrayChecked(byte[]buff, int offs, int length, double[] rslt, int width, int rOff)
{
	int	rc;

	rc = parseDoubleArray( buff, offs, length, rslt, width, rOff);

	if( rc != width)
		return( -27);
	return( 0);
}

/* integer part is limited to the first nine characters */
static final double parseDouble(byte[]buff, int offs)
{
	double	d,ld;
	int i,li,whole;

	i = 1;
	whole = 0;
	for( li = offs; (buff[ li] != '.') && !isDelimiter( buff[ li]); ) {
			if( buff[ li] != '-')
				whole = whole * 10 + ((buff[li] & 0xFF) - 48);
			else
				i = -1;
			li++;
			if( (li - offs) > 8)
				break;
	}

	if( buff[ li] == '.') {
			ld = 0.10;
			d = whole;
			for( li++; (buff[li] != 0) && !isDelimiter( buff[ li]); li++) {
				d += ((buff[li] & 0xFF) - 48) * ld;
				ld *= 0.10;
			}
			return( d * (double)i);
	}
	return( (double)whole * i);
}



}
