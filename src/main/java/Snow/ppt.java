package Snow;

final class ppt extends FormatFilter {
	private static int readStreams(ByteStream stream, FileHeaderData header, RecordCursor cursor) {
		int found = 0;
		int spare = 0;
		int pendingOffset = 0;
		int sectorSize = 1 << header.versionF;
		int blockSize = 1 << header.versionF;
		int totalSectors = header.sizeK + header.sizeR;
		cursor.chain = new int[128 * totalSectors];
		// the header lists at most 109 allocation sectors; the rest are chained elsewhere
		if (109 < header.sizeK) {
			int sector;
			for (sector = 0; sector < 109; sector++) {
				stream.seekSafe((header.table[sector] + 1) * sectorSize, 0);
				for (int slot = sector * 128; slot < sector * 128 + 128; slot++)
					cursor.chain[slot] = SnbdUtil.reverseBytes(stream.readInt());
			}
			stream.seekSafe(header.sizeQ * sectorSize, 0);
			for (int slot = sector * 128; slot < sector * 128 + 128; slot++)
				cursor.chain[slot] = SnbdUtil.reverseBytes(stream.readInt());
			if (header.sizeQ > 13952) {
				int[] indices = new int[128];
				int position = sector * 128;
				int next = header.sizeQ;
				int round = 0;
				do {
					stream.seekSafe((next + 1) * sectorSize, 0);
					for (int slot = 0; slot < 128; slot++)
						indices[slot] = SnbdUtil.reverseBytes(stream.readInt());
					for (int slot = 0; slot < 127; slot++) {
						if (sector < header.sizeK) {
							stream.seekSafe((indices[slot] + 1) * sectorSize, 0);
							for (int target = position; target < position + 128; target++) {
								cursor.chain[target] = SnbdUtil.reverseBytes(stream.readInt());
							}
							position += 128;
							sector++;
						}
					}
					next = indices[127];
					round++;
				} while (round < header.sizeR);
			} else {
				int lastSector = sector;
				for (/**/; sector < totalSectors; sector++) {
					for (int slot = sector * 128; slot < sector * 128 + 128; slot++) {
						if (-3 == cursor.chain[slot]) {
							int target = (slot + 1) * sectorSize;
							lastSector++;
							stream.seekSafe(target, 0);
							for (int entry = lastSector * 128; entry < lastSector * 128 + 128; entry++)
								cursor.chain[entry] = SnbdUtil.reverseBytes(stream.readInt());
						} else if (-4 == cursor.chain[slot])
							pendingOffset = (slot + 1) * blockSize;
					}
					if (sector == lastSector && 0 < pendingOffset) {
						stream.seekSafe(((lastSector + 1) * 128 + 1) * sectorSize, 0);
						for (int slot = (lastSector + 1) * 128; slot < (lastSector + 1) * 128 + 128; slot++)
							cursor.chain[slot] = SnbdUtil.reverseBytes(stream.readInt());
						pendingOffset = 0;
					}
				}
			}
		} else {
			for (int sector = 0; sector < header.sizeK; sector++) {
				stream.seekSafe((header.table[sector] + 1) * sectorSize, 0);
				for (int slot = sector * 128; slot < sector * 128 + 128; slot++)
					cursor.chain[slot] = SnbdUtil.reverseBytes(stream.readInt());
			}
		}
		int entrySector = header.sizeL;
		int chainLength = 1;
		for (/**/; cursor.chain[entrySector] != -2; entrySector = cursor.chain[entrySector])
			chainLength++;
		entrySector = header.sizeL;
		int dirOffset = (entrySector + 1) * sectorSize;
		for (int step = 0; step < chainLength; step++) {
			for (int entry = 0; entry < 4; entry++) {
				stream.seekSafe(dirOffset, 0);
				PageHeader page = new PageHeader(stream);
				// "PowerPoint" stream
				if (page.bufferB[0] == 80 && page.bufferB[2] == 111 && page.bufferB[4] == 119
						&& page.bufferB[6] == 101 && page.bufferB[8] == 114 && page.bufferB[10] == 80
						&& page.bufferB[12] == 111 && page.bufferB[14] == 105 && page.bufferB[16] == 110
						&& page.bufferB[18] == 116 && 0 == found) {
					cursor.pointsOffset = page.intM;
					cursor.pointsSize = page.intL;
					found = 1;
				}
				// "Root Entry"
				if (page.bufferB[0] == 82 && page.bufferB[2] == 111 && page.bufferB[4] == 111
						&& page.bufferB[6] == 116 && page.bufferB[10] == 69 && page.bufferB[12] == 110
						&& page.bufferB[14] == 116 && page.bufferB[16] == 114 && page.bufferB[18] == 121)
					cursor.rootSize = page.intL;
				// "Pictures" stream
				if (page.bufferB[0] == 80 && page.bufferB[2] == 105 && page.bufferB[4] == 99
						&& page.bufferB[6] == 116 && page.bufferB[8] == 117 && page.bufferB[10] == 114
						&& page.bufferB[12] == 101 && page.bufferB[14] == 115) {
					cursor.picturesRecord = page.intM;
					cursor.picturesStart = page.intL;
				}
				dirOffset += 128;
			}
			entrySector = cursor.chain[entrySector];
			dirOffset = (entrySector + 1) * sectorSize;
		}
		if (cursor.pointsOffset >= 4096)
			cursor.contentSize = cursor.pointsSize;
		else
			cursor.contentSize = cursor.rootSize;
		if (cursor.picturesRecord < 4096)
			cursor.picturesStart = cursor.rootSize;
		return found;
	}

	private static int clearSectors(RecordCursor cursor) {
		cursor.segmentCount = 0;
		cursor.chain = null;
		return 0;
	}

	private static int releaseDocument(RecordCursor cursor) {
		int pages = cursor.pageCount;
		if (cursor.sections != null) {
			for (int page = 0; page < pages; page++) {
				if (cursor.sections[page].cells != null) {
					for (int cell = 0; cell < cursor.sections[page].cellCount; cell++) {
						for (int item = 0; item < cursor.sections[page].cells[cell].geometry.count;
								item++) {
							cursor.sections[page].cells[cell].items[item].text = null;
							cursor.sections[page].cells[cell].items[item].styles = null;
							cursor.sections[page].cells[cell].items[item].marks = null;
						}
						cursor.sections[page].cells[cell].items = null;
					}
					cursor.sections[page].cells = null;
				}
				if (cursor.sections[page].lines != null) {
					for (int line = 0; line < cursor.sections[page].lineCount; line++) {
						for (int item = 0; item < cursor.sections[page].lines[line].geometry.count;
								item++) {
							cursor.sections[page].lines[line].items[item].text = null;
							cursor.sections[page].lines[line].items[item].styles = null;
							cursor.sections[page].lines[line].items[item].marks = null;
						}
						cursor.sections[page].lines[line].items = null;
					}
					cursor.sections[page].lines = null;
				}
				if (cursor.sections[page].rects != null) {
					for (int rect = 0; rect < cursor.sections[page].rectCount; rect++) {
						for (int item = 0; item < cursor.sections[page].rects[rect].geometry.count;
								item++) {
							cursor.sections[page].rects[rect].items[item].text = null;
							cursor.sections[page].rects[rect].items[item].styles = null;
							cursor.sections[page].rects[rect].items[item].marks = null;
						}
						cursor.sections[page].rects[rect].items = null;
					}
					cursor.sections[page].rects = null;
				}
				cursor.sections[page].extra = null;
				cursor.sections[page].info.tag = null;
				if (cursor.sections[page].info.entries != null) {
					for (int entry = 0; entry < cursor.sections[page].info.entryCount; entry++) {
						if (cursor.sections[page].info.entries[entry].data != null) {
							cursor.sections[page].info.entries[entry].data = null;
							cursor.sections[page].info.entries[entry].data = null;
							cursor.sections[page].info.entries[entry].length = 0;
						}
					}
					cursor.sections[page].info.entries = null;
					cursor.sections[page].info.entryCount = 0;
				}
				cursor.sections[page].info.group = null;
			}
			cursor.sections = null;
			cursor.sections = null;
		}
		cursor.frame.caption = null;
		cursor.frame.notes = null;
		cursor.frame.shapes.names = null;
		for (int shape = 0; shape < cursor.frame.shapes.count; shape++) {
			cursor.frame.shapes.items[shape].children = null;
			cursor.frame.shapes.items[shape].payload = null;
			cursor.frame.shapes.items[shape].meta.code = null;
			cursor.frame.shapes.items[shape].meta.tag = null;
			cursor.frame.shapes.items[shape].meta.ref = null;
		}
		cursor.frame.shapes.items = null;
		cursor.frame.version = 0;
		cursor.frame.blip = new ImageHeader();
		cursor.frame.revision = 0;
		cursor.frame.caption = null;
		cursor.frame.mode = 0;
		cursor.frame.notes = null;
		cursor.frame.shapes = new Catalog();
		cursor.frame.state = 0;
		releaseDocument(cursor.document);
		return 0;
	}

	private static int resetDocumentEntry(Frame3 frame) {
		frame.caption = null;
		frame.notes = null;
		frame.shapes.names = null;
		for (int shape = 0; shape < frame.shapes.count; shape++) {
			frame.shapes.items[shape].children = null;
			frame.shapes.items[shape].payload = null;
			frame.shapes.items[shape].meta.code = null;
			frame.shapes.items[shape].meta.tag = null;
			frame.shapes.items[shape].meta.ref = null;
		}
		frame.shapes.items = null;
		frame.version = 0;
		frame.blip = new ImageHeader();
		frame.revision = 0;
		frame.caption = null;
		frame.mode = 0;
		frame.notes = null;
		frame.shapes = new Catalog();
		frame.state = 0;
		return 0;
	}

	private static int resetRootEntry(Section section) {
		section.caption = null;
		section.shapes.names = null;
		int count = section.shapes.count;
		for (int shape = 0; shape < count; shape++) {
			for (int child = 0; child < section.shapes.items[shape].childCount; child++) {
				if (section.shapes.items[shape].children[child].data != null) {
					section.shapes.items[shape].children[child].data = null;
					section.shapes.items[shape].children[child].length = 0;
				}
			}
			section.shapes.items[shape].children = null;
			section.shapes.items[shape].payload = null;
			section.shapes.items[shape].meta.code = null;
			section.shapes.items[shape].meta.tag = null;
			section.shapes.items[shape].meta.ref = null;
		}
		section.shapes.items = null;
		section.version = 0;
		section.blip = new ImageHeader();
		section.revision = 0;
		section.caption = null;
		section.shapes = new Catalog();
		section.extra = new Block();
		return 0;
	}

	private static Record2 readRecordHeader(ByteStream stream, int base, int offset, int[] chain) {
		byte[] buffer = new byte[8];
		office.readBytes(stream, base, offset, 8, chain, buffer, 0);
		Record2 record = new Record2();
		record.version = (short) (readNibble(buffer, 0.0) & 0xf);
		record.instance = (readNibble(buffer, 0.5) & 0xf) + (buffer[1] % 255 << 4);
		record.type = readShortAt(buffer, 2) & 0xffff;
		record.size = readIntAt(buffer, 4);
		return record;
	}

	private static int extractPicture(ByteStream stream, int index, ImageRect rect, RecordCursor cursor, int[] imageFlag) {
		int result = 0;
		byte[] data = null;
		Object scratch = null;
		Object bounds = null;
		PageInfo info = new PageInfo();
		byte[] uid = new byte[16];
		imageFlag[0] = 0;
		int headerSize = 25;
		int[] offsets = new int[2];
		int[] sizes = new int[2];
		int status = getOffset(index, offsets, sizes, cursor.sections[0]);
		if (status < 0)
			return status;
		int offset = offsets[0];
		int size = sizes[0];
		if (cursor.document.payload != null)
			cursor.document.payload = null;
		short kind = readShort(stream, cursor.picturesStart, offset, cursor.chain);
		readShort(stream, cursor.picturesStart, offset + 2, cursor.chain);
		readInt(stream, cursor.picturesStart, offset + 4, cursor.chain);
		office.readBytes(stream, cursor.picturesStart, offset + 8, 16, cursor.chain, uid, 0);
		readByte(stream, cursor.picturesStart, offset + 24, cursor.chain);
		switch (kind) {
		case 28176:
			data = new byte[size - headerSize];
			result = office.readBytes(stream, cursor.picturesStart,
					offset + (headerSize + 16), size - headerSize, cursor.chain, data, 0);
			imageFlag[0] = 1;
			break;
		case 28160:
			data = new byte[size - headerSize];
			result = office.readBytes(stream, cursor.picturesStart, offset + headerSize,
					size - headerSize, cursor.chain, data, 0);
			imageFlag[0] = 1;
			break;
		case 18080:
		case 31360:
			data = new byte[size - headerSize];
			result = office.readBytes(stream, cursor.picturesStart, offset + headerSize,
					size - headerSize, cursor.chain, data, 0);
			break;
		case 15680: {
			byte[] raw = new byte[size];
			bounds = readPictureBounds(stream, offset, cursor);
			result = office.readBytes(stream, cursor.picturesStart, offset + 34 + 24, size - (34 + 24),
					cursor.chain, raw, 0);
			size -= 34 + 24;
			int[] lengths = new int[2];
			lengths[0] = size;
			raw = ZlibDecoder.inflate(raw, lengths);
			// 22-byte header in front of the inflated metafile
			data = new byte[lengths[0] + 22];
			data[0] = (byte) ' ';
			data[1] = (byte) 'E';
			data[2] = (byte) 'M';
			data[3] = (byte) 'F';
			data[4] = (byte) '\000';
			data[5] = (byte) '\000';
			data[7] = (byte) (rect.left >> 8);
			data[6] = (byte) (rect.left & 0xff);
			data[9] = (byte) (rect.top >> 8);
			data[8] = (byte) (rect.top & 0xff);
			data[11] = (byte) (rect.right >> 8);
			data[10] = (byte) (rect.right & 0xff);
			data[13] = (byte) (rect.bottom >> 8);
			data[12] = (byte) (rect.bottom & 0xff);
			data[15] = (byte) (cursor.document.depth >> 8);
			data[14] = (byte) (cursor.document.depth & 0xff);
			data[16] = (byte) '\000';
			data[17] = (byte) '\000';
			data[18] = (byte) '\000';
			data[19] = (byte) '\000';
			data[20] = (byte) '\000';
			data[21] = (byte) '\000';
			SnbdUtil.fill(data, 16, 0);
			System.arraycopy(raw, 0, data, 22, lengths[0]);
			imageFlag[0] = 1;
			raw = null;
			break;
		}
		case 8544: {
			byte[] raw = new byte[size];
			info = readPictureBounds(stream, offset, cursor);
			result = office.readBytes(stream, cursor.picturesStart, offset + 34 + 24, size - (34 + 24),
					cursor.chain, raw, 0);
			size -= 34 + 24;
			int[] lengths = new int[2];
			lengths[0] = size;
			raw = ZlibDecoder.inflate(raw, lengths);
			// placeable metafile header in front of the inflated metafile
			data = new byte[lengths[0] + 22];
			SnbdUtil.fill(data, 0, 22);
			data[0] = (byte) '\u00d7';
			data[1] = (byte) '\u00cd';
			data[2] = (byte) '\u00c6';
			data[3] = (byte) '\u009a';
			data[4] = (byte) '\000';
			data[5] = (byte) '\000';
			data[6] = (byte) (info.bounds.x >> 8 & 0xff);
			data[7] = (byte) (info.bounds.x & 0xff);
			data[8] = (byte) (info.bounds.y >> 8 & 0xff);
			data[9] = (byte) (info.bounds.y & 0xff);
			data[10] = (byte) ((info.bounds.x + info.bounds.width) >> 8 & 0xff);
			data[11] = (byte) ((info.bounds.x + info.bounds.width) & 0xff);
			data[12] = (byte) ((info.bounds.y + info.bounds.height) >> 8 & 0xff);
			data[13] = (byte) ((info.bounds.y + info.bounds.height) & 0xff);
			data[14] = (byte) (info.origin.originX >> 8 & 0xff);
			data[15] = (byte) (info.origin.originX & 0xff);
			data[16] = (byte) '\000';
			data[17] = (byte) '\000';
			data[18] = (byte) '\000';
			data[19] = (byte) '\000';
			data[20] = (byte) '\000';
			data[21] = (byte) '\000';
			System.arraycopy(raw, 0, data, 22, lengths[0]);
			imageFlag[0] = 1;
			break;
		}
		default:
			data = new byte[size];
			result = office.readBytes(stream, cursor.picturesStart, offset + (headerSize - 1),
					size - (headerSize - 1), cursor.chain, data, 0);
			break;
		}
		cursor.document.payload = data;
		return result;
	}

	private static PageInfo readPictureBounds(ByteStream stream, int offset, RecordCursor cursor) {
		int bufferSize = 36;
		byte[] buffer = new byte[bufferSize];
		office.readBytes(stream, cursor.picturesStart, offset + 24, bufferSize, cursor.chain, buffer, 0);
		int position = 0;
		PageInfo info = new PageInfo();
		info.version = readIntAt(buffer, position);
		position += 4;
		info.bounds.x = readIntAt(buffer, position);
		position += 4;
		info.bounds.y = readIntAt(buffer, position);
		position += 4;
		info.bounds.width = readIntAt(buffer, position) - info.bounds.x;
		position += 4;
		info.bounds.height = readIntAt(buffer, position) - info.bounds.y;
		position += 4;
		info.origin.originX = readShortAt(buffer, position);
		position += 4;
		info.origin.originY = readShortAt(buffer, position);
		position += 4;
		info.flags = readIntAt(buffer, position);
		position += 4;
		info.mode = 0;
		info.state = 0;
		return info;
	}

	private static int readShapeEntries(ByteStream stream, int start, int length, int group, RecordCursor cursor) {
		int total = length;
		int base = cursor.contentSize;
		int count = cursor.segmentCount;
		int offset = start;
		Record2 header;
		for (/**/; offset < total + start; offset += header.size) {
			header = readRecordHeader(stream, base, offset, cursor.chain);
			offset += 8;
			cursor.segments[count].offset = offset;
			cursor.segments[count].kind = header.version;
			cursor.segments[count].flags = header.instance;
			cursor.segments[count].code = header.type;
			if ((header.type & 0xffff) != 4008)
				cursor.segments[count].size = header.size;
			else
				cursor.segments[count].size = header.size & 0xffff;
			cursor.segments[count].next = count + 1;
			cursor.segments[count].group = group;
			count++;
		}
		cursor.segmentCount = count;
		return 0;
	}

	private static MasterSettings readDocumentSettings(ByteStream stream, int base, int offset, int length, int[] chain) {
		MasterSettings settings = new MasterSettings();
		byte[] buffer = new byte[512];
		office.readBytes(stream, base, offset, length, chain, buffer, 0);
		settings.offsetsA[0] = readIntAt(buffer, 0);
		settings.offsetsA[1] = readIntAt(buffer, 4);
		settings.offsetsB[0] = readIntAt(buffer, 8);
		settings.offsetsB[1] = readIntAt(buffer, 12);
		settings.offsetsC[0] = readIntAt(buffer, 16);
		settings.offsetsC[1] = readIntAt(buffer, 20);
		settings.lengthD = readIntAt(buffer, 24);
		settings.lengthE = readIntAt(buffer, 28);
		settings.countF = readShortAt(buffer, 32);
		settings.countG = readShortAt(buffer, 34);
		settings.enabledH = 0 != buffer[36];
		settings.enabledI = 0 != buffer[37];
		settings.enabledJ = 0 != buffer[38];
		settings.enabledK = 0 != buffer[39];
		return settings;
	}

	private static int readFontEntries(ByteStream stream, int base, int start, int length, int[] chain, int[] fontCount, FontEntry[][] fonts) {
		int result = 0;
		byte[] buffer = new byte[1024];
		int capacity = length / 72;
		FontEntry[] entries = new FontEntry[capacity];
		for (int slot = 0; slot < entries.length; slot++)
			entries[slot] = new FontEntry();
		int filled = 0;
		int position = start;
		Record2 header;
		for (/**/; position - start < length; position += header.size) {
			header = readRecordHeader(stream, base, position, chain);
			position += 8;
			if (header.type == 4023 && filled < entries.length) {
				result = office.readBytes(stream, base, position, Math.min(header.size, buffer.length), chain,
						buffer, 0);
				// face name is UTF-16; only the low bytes are kept
				for (int character = 0; character < 32 && 0 != buffer[2 * character]; character++)
					entries[filled].bufferN[character] = buffer[2 * character];
				entries[filled].nameM = new String(buffer, 67, 1);
				entries[filled].flagL = buffer[66];
				entries[filled].flagK = buffer[65];
				entries[filled].flagJ = buffer[64];
				entries[filled].flagI = buffer[64];
				entries[filled].countH = 0;
				entries[filled].countG = 0;
				entries[filled].countF = 0;
				entries[filled].boxedE = new Float(0.0F);
				entries[filled].countD = 0;
				entries[filled].scaleC = 0.0F;
				entries[filled].scaleB = 0.0F;
				entries[filled].scaleA = 0.0F;
				filled++;
			}
		}
		fontCount[0] = capacity;
		fonts[0] = entries;
		return result;
	}

	private static int readTextRecords(ByteStream stream, int base, int start, int length, int[] chain, ImageState2 state) {
		int position = start;
		Record2 header;
		for (/**/; position < length + start; position += header.size) {
			header = readRecordHeader(stream, base, position, chain);
			position += 8;
			switch (header.type & 0xffff) {
			case 2005: {
				int[] fontCount = new int[1];
				fontCount[0] = state.fontCount;
				FontEntry[][] fonts = new FontEntry[1][];
				fonts[0] = state.fonts;
				readFontEntries(stream, base, position, header.size, chain, fontCount, fonts);
				state.fontCount = fontCount[0];
				state.fonts = fonts[0];
				break;
			}
			case 4003:
				state.current.value = header.instance;
				state.current = parseParaTable(stream, base, position, header.size,
						header.instance, 1, chain);
				state.current.value = header.instance;
				break;
			}
		}
		return 0;
	}
}
