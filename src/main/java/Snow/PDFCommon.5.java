package Snow;
import java.io.IOException;

public class PDFCommon
{
	static byte[] arialUnicodeName = new byte[]
	{
		'A', 'r', 'i', 'a', 'l', ' ', 'U', 'n', 'i', 'c', 'o', 'd', 'e', ' ', 'M', 'S', 0
	};
	static byte[] mingLiuName = new byte[]
	{
		'M', 'i', 'n', 'g', 'L', 'i', 'U'
	};
	static byte[] simsunName = new byte[]
	{
		'S', 'i', 'm', 's', 'u', 'n'
	};
	static byte[] msGothicName = new byte[]
	{
		'M', 'S', '_', 'G', 'o', 't', 'h', 'i', 'c'
	};
	static byte[] msMinchoName = new byte[]
	{
		'm', 's', ' ', 'm', 'i', 'n', 'c', 'h', 'o'
	};
	static byte[] soraplName = new byte[]
	{
		'S', 'o', 'r', 'a', 'p', 'l'
	};
	static byte[] courierName = new byte[]
	{
		'C', 'o', 'u', 'r', 'i', 'e', 'r', 0
	};
	static byte[] sb1Name = new byte[]
	{
		'S', 'B', '1', 0
	};
	static byte[] sb2Name = new byte[]
	{
		'S', 'B', '2', 0
	};
	static byte[] trueTypeName = new byte[]
	{
		'/', 'T', 'r', 'u', 'e', 'T', 'y', 'p', 'e', 0
	};
	static int objectCounter = 0;

	static int savedState = 0;
	static int savedOffset = 0;
	static int savedLength = 0;
	static byte[] savedBuffer = null;
	static int chunkSize = PDFCommon.defaultBufferSize;
	static int defaultKeyLength = PDFCommon.defaultBufferSize;
	static int lineBufferSize = PDFCommon.defaultBufferSize;

	static int resolveColorSpaceName(PDF_COLORSPACE colorspace, PdfDocument doc, PdfOffset stream_obj, byte[] src, int line_offset, int line_end) throws IOException
	{
	    int ref_offset;
	    ref_offset = -1;
	    int colour_comps;
	    if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceRGB") == false)
	    {
	    	colour_comps = setRgbColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/RGB") == false)
	    {
	    	colour_comps = setRgbColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalRGB") == false)
	    {
	    	colour_comps = setRgbColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceGray") == false)
	    {
	    	colour_comps = setGrayColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/G") == false)
	    {
	    	colour_comps = setGrayColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalGray") == false)
	    {
	    	colour_comps = setGrayColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalGray") == false)
	    {
	    	colour_comps = setGrayColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceCMYK") == false)
	    {
	    	colour_comps = setCmykColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CMYK") == false)
	    {
	    	colour_comps = setCmykColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalGray") == false)
	    {
	    	colour_comps = setCmykColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Indexed") == false)
	    {
	    	colour_comps = parseOtherColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/I") == false)
	    {
	    	colour_comps = parseOtherColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Pattern") == false)
	    {
	    	colour_comps = parseNamedColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else
	    {
	    	colour_comps = parseUnknownSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    return colour_comps;
	}

	static int parseIccBasedColorSpace(PDF_COLORSPACE colorspace, PdfDocument doc, PdfOffset stream_obj, byte[] src, int line_offset, int line_end) throws IOException
	{
	    int ref_offset, colour_comps;
	    ref_offset = -1;
	    colour_comps = -1;
	    line_offset++;
	    line_offset = skipWhitespace(src, line_end, line_offset);
	    if (matchesNameBytes(src, line_offset, ref_offset, "/ICCBased") == false)
	    {
	    	colour_comps = parseIccBasedSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Indexed") == false)
	    {
	    	colour_comps = parseOtherColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/I") == false)
	    {
	    	colour_comps = parseOtherColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalRGB") == false)
	    {
	    	colour_comps = setCalRgbColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/CalGray") == false)
	    {
	    	colour_comps = setIndexedColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Separation") == false)
	    {
	    	colour_comps = parseFunctionObject(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/Pattern") == false)
	    {
	    	colour_comps = parseBareColorspace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceN") == false)
	    {
	    	colour_comps = parseFunctionDictionary(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (matchesNameBytes(src, line_offset, ref_offset, "/DeviceRGB") == false)
	    {
	    	colorspace.components = 3;
	    }

	    return colour_comps;
	}

	static int parseColorSpaceValue(PDF_COLORSPACE colorspace, PdfDocument doc, PdfOffset stream_obj, byte[] src, int line_offset, int line_end) throws IOException
	{
	    int ref_offset, colour_comps;
	    ref_offset = -1;
	    line_offset = skipWhitespace(src, line_end, line_offset);
	    if ('/' == src[line_offset])
	    {
	    	colour_comps = resolveColorSpaceName(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if ('[' == src[line_offset])
	    {
	    	colour_comps = parseIccBasedColorSpace(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    else if (']' == src[line_offset])
	    {
	    	colour_comps = -1;
	    }
	    else
	    {
	    	colour_comps = parseColorspaceStream(colorspace, doc, stream_obj, src, line_offset, line_end);
	    }
	    return colour_comps;
	}

	public static PDF_COLORSPACE newDeviceRGB()
	{
		PDF_COLORSPACE cs = pdfparse.newPdfColorspace();
		cs.type = 2; // PDF_COLORSPACE_RGB;
		cs.components = 3;
		return cs;
	}

	public static PDF_COLORSPACE newDeviceCMYK()
	{
		PDF_COLORSPACE cs = pdfparse.newPdfColorspace();
		cs.type = 3; // PDF_COLORSPACE_CMYK;
		cs.components = 4;
		return cs;
	}

	public static PDF_COLORSPACE newDeviceGray()
	{
		PDF_COLORSPACE cs = pdfparse.newPdfColorspace();
		cs.type = 1; // PDF_COLORSPACE_GRAY;
		cs.components = 1;
		return cs;
	}

	static final PDF_COLORSPACE parseColorSpaceAt(byte[] src, int pos, int size, PdfDocument doc, PdfOffset stream_obj) throws IOException
	{
		int limit = pos + size;
		int start = skipWhitespace(src, limit, pos);
		PDF_COLORSPACE cs = pdfparse.newPdfColorspace();
		parseColorSpaceValue(cs, doc, stream_obj, src, start, limit);
		return cs;
	}

	static final int loadGraphicStateAlpha(byte[] src, int src_pos, int offset, PdfDocument doc, PdfOffset stream_obj, GraphicObject[] obj, int n_obj) throws IOException
	{
		int line_end, line_offset, max_offset, ii, result;
		byte[] key_bytes = null;
		String key_str = null;
		PDF_KEY token = null;

		ii = src_pos;
		while (!isWhitespace(src[ii]))
		{
			--ii;
		}

		while (isWhitespace(src[ii]))
		{
			--ii;
		}
		line_end = ii + 1;

		while (src[ii] != '/' && !isWhitespace(src[ii]))
		{
			--ii;
		}

		if (isWhitespace(src[ii]))
		{
			return n_obj;
		}

		line_offset = ii;
		max_offset = line_end - line_offset;
		ii = 0;
		key_bytes = J2C.newByteArray(max_offset + 1);
		J2C.arraycopy(src, line_offset, key_bytes, ii, max_offset);
		key_bytes[max_offset] = 0;
		token = pdfparse.newPdfKey();
		key_str = J2C.newStringCount(key_bytes, 0, max_offset);
		J2C.pdfFree(key_bytes);

		result = parseObjectTokenDefault(doc, null, 0, stream_obj, key_str, token, false, 0);
		if (result < 0 && stream_obj == null)
		{
			pdfFreePdfKey(token);
			J2C.pdfFree(key_str);
			return n_obj;
		}

		// An indirect reference points to an ExtGState object holding the alpha values
		if (9 == token.type && result >= 0)
		{
			PdfOffset new_stream_obj;
			line_offset = parseInteger(token.value, token.length, 0);
			J2C.pdfFree(token.value);
			token.value = null;
			J2C.pdfFree(key_str);
			new_stream_obj = PdfXrefSection.pdfGetOffset(doc, line_offset);

			result = parseObjectTokenDefault(doc, null, 0, new_stream_obj, "/CA", token, false, 0);
			if (result >= 0)
			{
				obj[n_obj] = pdfparse.newGraphicObject(doc);
				obj[n_obj].type = 0x49;
				obj[n_obj].value = parseDouble(token.value, 0);
				J2C.pdfFree(token.value);
				token.value = null;
			}

			result = parseObjectTokenDefault(doc, null, 0, new_stream_obj, "/ca", token, false, 0);
			if (result >= 0)
			{
				++n_obj;
				obj[n_obj] = pdfparse.newGraphicObject(doc);
				obj[n_obj].type = 0x48;
				obj[n_obj].value = parseDouble(token.value, 0);
				J2C.pdfFree(token.value);
				token.value = null;
			}
			pdfFreePdfKey(token);
			new_stream_obj.release();
		}

		return n_obj;
	}

	public static int pdfProcessDecode(byte[] value, int offset, int size)
	{
		int line_start, result;
		result = 0;
		line_start = skipWhitespace(value, offset, size);
		if (value[line_start] != '[')
		{
			return result;
		}

		++line_start;
		line_start = skipWhitespace(value, offset, line_start);
		if (line_start > -1)
		{
			if (value[line_start] == '1')
			{
				result = 1;
			}
		}
		return result;
	}

	static final int readStreamLength(PdfDocument doc, PdfOffset offset, int gen, PDF_KEY token) throws IOException
	{
		int bytes_read, orig_seek, result, line_end;
		byte[] line_bytes = null;

		result = -99;
		line_bytes = pdfNew(2660);
		orig_seek = pdfparse.img_seek_mem(doc.imageHandle, offset.position, 0);

		bytes_read = pdfparse.img_read_mem_ofs(doc.imageHandle, line_bytes, 0, 2560);

		if (bytes_read >= 0)
		{
			line_end = skipFourTokens(line_bytes, bytes_read, 0);
			result = parseInteger(line_bytes, bytes_read, line_end);
		}

		pdfparse.img_seek_mem(doc.imageHandle, orig_seek, 0);
		pdfFreeBytes(line_bytes);
		return result;
	}

	static final int readPrevOffset(PdfDocument doc, PdfOffset trailer, XrefEntry trailer_dict) throws IOException
	{
		int result = -47;
		PDF_KEY token = pdfparse.newPdfKey();
		result = parseObjectTokenDefault(doc, null, 0, trailer, "/Prev", token, true, 0);
		if (result >= 0 && 1 == token.type)
		{
			result = parseInteger(token.value, token.length, 0);
		}
		pdfFreePdfKey(token);
		return result;
	}

	static final int readLengthValue(PdfDocument doc, PdfOffset trailer, XrefEntry trailer_dict) throws IOException
	{
		int length, result;
		PdfOffset offset;
		PDF_KEY token = pdfparse.newPdfKey();
		result = parseObjectTokenDefault(doc, null, 0, trailer, "/Length", token, false, 0);
		if (result < 0)
		{
			result = parseObjectTokenDefault(doc, null, 0, trailer, "/LENGTH", token, false, 0);
		}
		if (result >= 0)
		{
			result = -48;
			if (1 == token.type)
			{
				result = parseInteger(token.value, J2C.sizeof(token.value), 0);
			}
			else if (9 == token.type)
			{
				result = -32;
				length = parseInteger(token.value, J2C.sizeof(token.value), 0);
				if (length > 0)
				{
					token.value = (byte[]) pdfFreeBytes(token.value);
					offset = PdfXrefSection.pdfGetOffset(doc, length);
					if (offset != null)
					{
						result = readStreamLength(doc, offset, 1, token);
						offset.release();
					}
				}
			}
		}
		pdfFreePdfKey(token);
		return result;
	}

	public static XrefEntry loadSubObjects(PdfDocument doc, XrefEntry cur_xref, int max_objects, int cur_obj, byte[] line_bytes) throws IOException
	{
		int bytes_read;
		while (max_objects > 0)
		{
			bytes_read = pdfparse.img_read_mem_ofs(doc.imageHandle, line_bytes, 0, 18);
			if (bytes_read < 18)
			{
				break;
			}

			// Only entries marked 'n' (in use) are added
			if (line_bytes[17] == 'n')
			{
				cur_xref.offset = parseInteger(line_bytes, 10, 0);
				cur_xref.objectNumber = cur_obj;
				cur_xref.next = pdfparse.newXrefEntry();
				if (null == cur_xref.next)
				{
					cur_xref = null;
					break;
				}
				cur_xref = cur_xref.next;
				cur_xref.objectNumber = -1;
			}
			--max_objects;
			++cur_obj;
			while (isWhitespace(peek(doc)))
			{
				pdfparse.img_seek_mem(doc.imageHandle, 1, 1);
			}
		}
		return cur_xref;
	}

	static final int findDictionaryEnd(byte[] line_bytes, int max_offset, int end_dict, int[] dictionary_end)
	{
		int ii = 0;
		byte[] value = null;

		dictionary_end[0] = -1;
		while (ii < max_offset)
		{
			if (line_bytes[ii] == '(')
			{
				value = J2C.newByteArray(max_offset);
				ii += decodeStringValue(line_bytes, max_offset, ii, value, max_offset, 0);
				J2C.pdfFree(value);
			}
			else
			{
				if (line_bytes[ii] == '<' && line_bytes[ii + 1] == '<')
				{
					if (end_dict < 0)
					{
						end_dict = 1;
					}
					else
					{
						++end_dict;
					}
					ii++;
				}

				if (line_bytes[ii] == '>' && line_bytes[ii + 1] == '>')
				{
					--end_dict;
					ii++;
				}
				if (end_dict == 0)
				{
					break;
				}
			}
			++ii;
		}

		if (end_dict == 0)
		{
			dictionary_end[0] = ii;
		}

		return end_dict;
	}

	static int readObjectValue(PdfDocument doc, PDF_KEY token, int gen) throws IOException
	{
		int reference = parseInteger(token.value, token.length, gen);
		return readStreamLength(doc, doc.objectOffset, reference, token);
	}

	// Looks up key_str in the object at offset (or in src) and stores its value in token.
	// n_comp is the number of matches to skip before the value is taken.
	static final int parseObjectToken(PdfDocument doc, byte[] src, int size, PdfOffset offset, String key_str, PDF_KEY token, boolean load_types, int gen, int n_comp) throws IOException
	{
		int src_offset = 0;
		int end_dict = -1;
		int new_flag = 0;
		int[] dictionary_end = J2C.newIntArray(1);
		byte[] line_bytes;
		byte[] chunk_bytes;
		int max_offset, buf_pos, scan_pos, result;

		line_bytes = pdfNew(lineBufferSize);
		if (null == line_bytes)
		{
			return -1;
		}

		chunk_bytes = pdfNew(chunkSize);
		if (null == chunk_bytes)
		{
			J2C.pdfFree(dictionary_end);
			pdfFreeBytes(line_bytes);
			return -1;
		}

		scan_pos = 0;
		if (null != offset && offset.inMemory)
		{
			src = offset.data;
			src_offset = offset.position;
			size = offset.end - offset.position;
		}

		if (src != null && size != 0)
		{
			buf_pos = src_offset;
			int copy_len = size < defaultKeyLength ? size : defaultKeyLength;
			J2C.arraycopy(src, src_offset, line_bytes, 0, copy_len);
			size -= copy_len;
			max_offset = copy_len;
		}
		else
		{
			buf_pos = offset.position;
			pdfparse.img_seek_mem(doc.imageHandle, buf_pos, 0);
			max_offset = pdfparse.img_read_mem_ofs(doc.imageHandle, line_bytes, 0, defaultKeyLength);
		}

		while (true)
		{
			if (0 != new_flag)
			{
				result = -13;
				token.type = -1;
				break;
			}

			// Refill the buffer when less than one chunk is left
			if (scan_pos + chunkSize > max_offset)
			{
				int remaining = max_offset - scan_pos;
				int to_read = src != null ? 0 : defaultKeyLength - remaining;

				if (remaining > 0)
				{
					J2C.arraycopy(line_bytes, scan_pos, line_bytes, 0, remaining);
					buf_pos += scan_pos;
				}
				scan_pos = 0;

				max_offset = remaining;

				if (null != src && 0 != size && size < to_read)
				{
					to_read = size;
				}

				if (to_read > 0)
				{
					int bytes_read = pdfparse.img_read_mem_ofs(doc.imageHandle, line_bytes, max_offset, to_read);
					if (bytes_read > 0)
					{
						max_offset += bytes_read;
					}
				}

				if (max_offset < 1)
				{
					pdfFreeBytes(chunk_bytes);
					J2C.pdfFree(dictionary_end);
					pdfFreeBytes(line_bytes);
					return -13;
				}
			}

			int chunk_len = max_offset < chunkSize ? max_offset : chunkSize;
			J2C.arraycopy(line_bytes, scan_pos, chunk_bytes, 0, chunk_len);

			end_dict = findDictionaryEnd(chunk_bytes, chunk_len, end_dict, dictionary_end);
			if (0 == end_dict)
			{
				new_flag = 1;
			}

			if (dictionary_end[0] > -1)
			{
				dictionary_end[0] += scan_pos;
			}
			result = indexOfKeyword(chunk_bytes, chunk_len, 0, key_str);
			if (result < 0)
			{
				if (indexOfKeyword(chunk_bytes, chunk_len, 0, "endobj") >= 0)
				{
					result = -13;
					break;
				}
			}
			else
			{
				if (n_comp < 1)
				{
					int pos = scan_pos + (result + J2C.strlen(key_str));
					byte first;
					for (first = line_bytes[pos]; isBlankByte(first); first = line_bytes[pos])
					{
						pos++;
					}

					if (token.location == null)
					{
						token.location = new PdfOffset();
					}

					if (offset != null && offset.inMemory)
					{
						token.location = token.location.release();
						token.location = new PdfOffset(offset);
						token.location.position = buf_pos + pos;
					}
					else
					{
						token.location.position = buf_pos + pos;
					}

					if (dictionary_end[0] > -1 && pos >= dictionary_end[0])
					{
						result = -13;
						break;
					}

					int value_start = pos;
					// Follow an indirect reference to the object that holds the value
					if (load_types && isObjectRefAt(line_bytes, -1, pos))
					{
						PdfOffset new_offset = PdfXrefSection.pdfGetOffset(doc, parseInteger(line_bytes, -1, pos));

						if (null == new_offset)
						{
							return -98;
						}

						if (new_offset.inMemory)
						{
							if (new_offset.data == null || new_offset.position < 0 || new_offset.end < new_offset.position || new_offset.end > new_offset.data.length)
							{
								new_offset.release();
								return -98;
							}
							int copy_len = new_offset.end - new_offset.position;
							if (copy_len > lineBufferSize)
							{
								copy_len = lineBufferSize;
							}
							J2C.arraycopy(new_offset.data, new_offset.position, line_bytes, 0, copy_len);
							token.location.release();
							token.location = new_offset;
							value_start = 0;
							pos = 0;
							max_offset = copy_len;
						}
						else
						{
							int obj_pos = new_offset.position;
							pdfparse.img_seek_mem(doc.imageHandle, obj_pos, 0);
							pdfparse.img_read_mem_ofs(doc.imageHandle, line_bytes, 0, defaultKeyLength);
							int header_end = skipFourTokens(line_bytes, 0, 0);
							J2C.arraycopy(line_bytes, header_end, chunk_bytes, 0, 2560);
							int line_end = findLineEnd(chunk_bytes, chunkSize);
							if (line_end == chunkSize)
							{
								line_end = chunkSize - 50;
							}

							findDictionaryEnd(chunk_bytes, line_end, end_dict, dictionary_end);

							value_start = header_end;
							pos = header_end;
							token.location.position = obj_pos + pos;
							max_offset = chunkSize;
							new_offset.release();
						}
						first = line_bytes[pos];
					}

					if ('t' == first)
					{
						J2C.arraycopy(line_bytes, value_start, chunk_bytes, 0, 4);
						if (matchesNameBytes(chunk_bytes, 0, -1, "true"))
						{
							result = -98;
							break;
						}

						token.value = pdfNew(4 + 1);
						token.value[0] = 116;
						token.value[1] = 114;
						token.value[2] = 117;
						token.value[3] = 101;
						token.value[4] = 0;
						token.type = 0;
						result = 0;
					}
					else if ('f' == first)
					{
						J2C.arraycopy(line_bytes, value_start, chunk_bytes, 0, 5);
						if (matchesNameBytes(chunk_bytes, 0, -1, "false"))
						{
							result = -98;
							break;
						}

						token.value = pdfNew(5 + 1);
						token.value[0] = 102;
						token.value[1] = 97;
						token.value[2] = 108;
						token.value[3] = 115;
						token.value[4] = 101;
						token.value[5] = 0;
						token.type = 0;
						result = 0;
					}
					else if ('n' == first)
					{
						J2C.arraycopy(line_bytes, value_start, chunk_bytes, 0, 4);
						if (matchesNameBytes(chunk_bytes, 0, -1, "null"))
						{
							result = -98;
							break;
						}

						token.value = pdfNew(4 + 1);
						token.value[0] = 110;
						token.value[1] = 117;
						token.value[2] = 108;
						token.value[3] = 108;
						token.value[4] = 0;
						token.type = 7;
						result = 0;
					}
					else if (isDigit(first) || (first == 46 && isDigit(line_bytes[pos + 1])))
					{
						// A number, or "obj gen R" for an indirect reference
						int value_end = skipToken(line_bytes, max_offset, skipToken(line_bytes, max_offset, pos));
						if (value_end > 0 && 'R' == line_bytes[value_end])
						{
							token.type = 9;
							++value_end;
						}
						else
						{
							value_end = skipToDelimiter(line_bytes, max_offset, value_start);
							if (value_end < 0)
							{
								value_end = max_offset;
							}
							token.type = 1;
						}

						token.length = value_end - value_start;
						token.value = pdfNew(token.length + 1);
						J2C.arraycopy(line_bytes, value_start, token.value, 0, token.length);
						token.value[token.length] = 0;
						result = 0;
					}
					else if (first == 43 || 45 == first)
					{
						int value_end = skipToDelimiter(line_bytes, max_offset, pos);
						if (value_end < 0)
						{
							value_end = max_offset;
						}

						while (pos < value_end)
						{
							++pos;
							byte current = line_bytes[pos];
						}

						int value_len = pos - value_start;
						token.value = pdfNew(value_len + 1);
						J2C.arraycopy(line_bytes, value_start, token.value, 0, value_len);
						token.value[value_len] = 0;
						token.type = 1;
						result = 0;
					}
					else if (first == 40)
					{
						++value_start;
						byte[] decoded = J2C.newByteArray(max_offset);
						token.length = pdfDecodeStringAscii(line_bytes, max_offset, value_start, decoded, max_offset, 0);
						token.value = pdfNew(token.length + 1);
						J2C.arraycopy(decoded, 0, token.value, 0, token.length);
						J2C.pdfFree(decoded);
						if (doc.encryption == 1 && gen >= 0)
						{
							decryptBuffer(doc, gen, token.value, 0, token.length);
						}
						token.value[token.length] = 0;
						token.type = 2;
						result = 0;
					}
					else if (first == 47)
					{
						do
						{
							++pos;
						}
						while (!isDelimiter(line_bytes[pos]));

						token.length = pos - value_start;
						token.value = pdfNew(pos - value_start + 1);
						J2C.arraycopy(line_bytes, value_start, token.value, 0, token.length);
						token.value[token.length] = 0;
						token.type = 3;
						result = 0;
					}
					else if (first == 60)
					{
						++pos;
						if (line_bytes[pos] == 60)
						{
							int depth = 1;
							for (; pos < max_offset - 1; pos++)
							{
								if (line_bytes[pos] == 60 && line_bytes[pos + 1] == 60)
								{
									++depth;
								}

								if (line_bytes[pos] == 62 && line_bytes[pos + 1] == 62)
								{
									--depth;
								}

								if (0 == depth)
								{
									pos += 2;
									break;
								}
							}

							token.length = pos - value_start;
							token.value = pdfNew(token.length + 1);
							J2C.arraycopy(line_bytes, value_start, token.value, 0, token.length);
							token.value[token.length] = 0;
							token.type = 5;
							result = 0;
						}
						else
						{
							token.length = decodeAsciiHexString(line_bytes, max_offset, value_start + 1, chunk_bytes, chunkSize, 0, -1, null);
							token.value = pdfNew(token.length + 1);
							J2C.arraycopy(chunk_bytes, 0, token.value, 0, token.length + 1);
							token.type = 2;
							result = 0;
						}
					}
					else if ('[' == first)
					{
						int depth = 1;
						++pos;
						byte current = line_bytes[pos];

						for (; pos < max_offset; pos++)
						{
							if (line_bytes[pos] == 91)
							{
								++depth;
							}

							if (line_bytes[pos] == 93)
							{
								--depth;
							}
							if (depth == 0)
							{
								++pos;
								break;
							}

							if (line_bytes[pos] == 40)
							{
								pos += pdfDecodeStringAscii(line_bytes, max_offset, pos, null, 0, 0);
							}
						}

						token.length = pos - value_start;
						token.value = pdfNew(token.length + 1);
						J2C.arraycopy(line_bytes, value_start, token.value, 0, token.length);
						token.value[token.length] = 0;
						token.type = 4;
						result = 0;
					}
					break;
				}

				--n_comp;
				end_dict += 10;
				new_flag = 0;
			}

			if (result > 0)
			{
				scan_pos += result + 1;
				continue;
			}
			scan_pos += chunk_len;
		}

		pdfFreeBytes(chunk_bytes);
		J2C.pdfFree(dictionary_end);
		pdfFreeBytes(line_bytes);

		return result;
	}

	static final int parseObjectTokenDefault(PdfDocument doc, byte[] src, int size, PdfOffset offset, String key_str, PDF_KEY token, boolean load_types, int n_comp) throws IOException
	{
		return parseObjectToken(doc, src, size, offset, key_str, token, load_types, -1, n_comp);
	}
}
