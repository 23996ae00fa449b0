package Snow;

import java.io.UnsupportedEncodingException;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import java.awt.Rectangle;


final class ppt extends FormatFilter {
	private static int readStreams(ByteStream stream, FileHeaderData header, DecodeContext2 cursor) {
		int found = 0;
		int spare = 0;
		int pendingOffset = 0;
		int sectorSize = 1 << header.versionF;
		int blockSize = 1 << header.versionF;
		int totalSectors = header.sizeK + header.sizeR;
		cursor.chain = cursor.sectorTable = cursor.sectorChain = new int[128 * totalSectors];
		// the header lists at most 109 allocation sectors; the rest are chained elsewhere
		if (109 < header.sizeK) {
			int sector;
			for (sector = 0; sector < 109; sector++) {
				stream.seekSafe((header.table[sector] + 1) * sectorSize, 0);
				for (int slot = sector * 128; slot < sector * 128 + 128; slot++)
					cursor.chain[slot] = SnbdUtil.swapInt(stream.readInt());
			}
			stream.seekSafe((header.sizeQ + 1) * sectorSize, 0);
			int fatSector = SnbdUtil.swapInt(stream.readInt());
			stream.seekSafe((fatSector + 1) * sectorSize, 0);
			for (int slot = sector * 128; slot < sector * 128 + 128; slot++)
				cursor.chain[slot] = SnbdUtil.swapInt(stream.readInt());
			if (header.sizeQ > 13952) {
				int[] indices = new int[128];
				int position = sector * 128;
				int next = header.sizeQ;
				int round = 0;
				do {
					stream.seekSafe((next + 1) * sectorSize, 0);
					for (int slot = 0; slot < 128; slot++)
						indices[slot] = SnbdUtil.swapInt(stream.readInt());
					for (int slot = 0; slot < 127; slot++) {
						if (sector < header.sizeK) {
							stream.seekSafe((indices[slot] + 1) * sectorSize, 0);
							for (int target = position; target < position + 128; target++) {
								cursor.chain[target] = SnbdUtil.swapInt(stream.readInt());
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
								cursor.chain[entry] = SnbdUtil.swapInt(stream.readInt());
						} else if (-4 == cursor.chain[slot])
							pendingOffset = (slot + 1) * blockSize;
					}
					if (sector == lastSector && 0 < pendingOffset) {
						stream.seekSafe(((lastSector + 1) * 128 + 1) * sectorSize, 0);
						for (int slot = (lastSector + 1) * 128; slot < (lastSector + 1) * 128 + 128; slot++)
							cursor.chain[slot] = SnbdUtil.swapInt(stream.readInt());
						pendingOffset = 0;
					}
				}
			}
		} else {
			for (int sector = 0; sector < header.sizeK; sector++) {
				stream.seekSafe((header.table[sector] + 1) * sectorSize, 0);
				for (int slot = sector * 128; slot < sector * 128 + 128; slot++)
					cursor.chain[slot] = SnbdUtil.swapInt(stream.readInt());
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
			cursor.streamBase = cursor.pointsSize;
		else
			cursor.streamBase = cursor.rootSize;
		// A Pictures stream under 4096 bytes lies in the root entry's mini stream, from its first
		// 64-byte block on (the blocks taken as running in order).
		if (cursor.picturesRecord < 4096) {
			cursor.picturesOffset = cursor.picturesStart * 64;
			cursor.picturesStart = cursor.rootSize;
		}
		return found;
	}

	private static int clearSectors(DecodeContext2 cursor) {
		cursor.recordCount = 0;
		cursor.chain = null;
		return 0;
	}

	private static int releaseDocument(DecodeContext2 cursor) {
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
		cursor.frame.slideAtom = new ImageHeader();
		cursor.frame.revision = 0;
		cursor.frame.caption = null;
		cursor.frame.mode = 0;
		cursor.frame.notes = null;
		cursor.frame.shapes = new Catalog();
		cursor.frame.state = 0;
		resetDrawContext(cursor.document);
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
		frame.slideAtom = new ImageHeader();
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
		section.slideAtom = new ImageHeader();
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
		record.length = record.size;
		return record;
	}

	private static int extractPicture(ByteStream stream, int index, ImageRect rect, DecodeContext2 cursor, int[] imageFlag) {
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
		int offset = offsets[0] + cursor.picturesOffset;
		int size = sizes[0];
		if (cursor.document.pictureData != null)
			cursor.document.pictureData = null;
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
			raw = Decompressor.inflate(raw, lengths);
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
			raw = Decompressor.inflate(raw, lengths);
			// placeable metafile header in front of the inflated metafile
			data = new byte[lengths[0] + 22];
			SnbdUtil.fill(data, 0, 22);
			data[0] = (byte) '\u00d7';
			data[1] = (byte) '\u00cd';
			data[2] = (byte) '\u00c6';
			data[3] = (byte) '\u009a';
			data[4] = (byte) '\000';
			data[5] = (byte) '\000';
			data[7] = (byte) (info.bounds.x >> 8 & 0xff);
			data[6] = (byte) (info.bounds.x & 0xff);
			data[9] = (byte) (info.bounds.y >> 8 & 0xff);
			data[8] = (byte) (info.bounds.y & 0xff);
			data[11] = (byte) ((info.bounds.x + info.bounds.width) >> 8 & 0xff);
			data[10] = (byte) ((info.bounds.x + info.bounds.width) & 0xff);
			data[13] = (byte) ((info.bounds.y + info.bounds.height) >> 8 & 0xff);
			data[12] = (byte) ((info.bounds.y + info.bounds.height) & 0xff);
			data[15] = (byte) (info.origin.originX >> 8 & 0xff);
			data[14] = (byte) (info.origin.originX & 0xff);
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
		cursor.document.pictureData = data;
		return result;
	}

	private static PageInfo readPictureBounds(ByteStream stream, int offset, DecodeContext2 cursor) {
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

	private static int parseRecordTree(ByteStream stream, int start, int length, int group, DecodeContext2 cursor) {
		int total = length;
		int base = cursor.streamBase;
		int count = cursor.recordCount;
		int offset = start;
		Record2 header;
		for (/**/; offset < total + start; offset += header.size) {
			header = readRecordHeader(stream, base, offset, cursor.chain);
			offset += 8;
			cursor.records[count].offset = offset;
			cursor.records[count].kind = header.version;
			cursor.records[count].flags = header.instance;
			cursor.records[count].type = header.type;
			if ((header.type & 0xffff) != 4008)
				cursor.records[count].length = header.size;
			else
				cursor.records[count].length = header.size & 0xffff;
			cursor.records[count].next = count + 1;
			cursor.records[count].group = group;
			count++;
		}
		cursor.recordCount = count;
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

	private static int readFontEntries(ByteStream stream, int base, int start, int length, int[] chain, int[] fontCount, ImageParams[][] fonts) {
		int result = 0;
		byte[] buffer = new byte[1024];
		int capacity = length / 72;
		ImageParams[] entries = new ImageParams[capacity];
		for (int slot = 0; slot < entries.length; slot++)
			entries[slot] = new ImageParams();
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
				entries[filled].nameM = "Default";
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
				ImageParams[][] fonts = new ImageParams[1][];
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

    // ---- from ppt.2.java ----
    private static int parseLayoutRuns(ByteStream source, int layer, int offset, int length, int[] spare, Layout outLayout) {
        byte[] data = new byte[2048];
        int spare3 = 0;
        int spare4 = 0;
        int spare5 = 0;
        int spare6 = -1;
        int spare7 = -1;
        int spare8 = -1;
        int spare9 = -1;
        int spare10 = -1;
        int spare11 = -1;
        int spare12 = -1;
        int spare13 = -1;
        int spare14 = -1;
        int spare15 = -1;
        int spare16 = -1;
        int spare17 = -1;
        int spare18 = -1;
        int offset2 = 0;
        int spare20 = 0;
        int spare21 = -1;
        int spare22 = 0;
        int spare23 = -1;
        int spare24 = -1;
        int spare25 = -1;
        short valG = -1;
        int spare26 = -1;
        int spare27 = -1;
        int spare28 = -1;
        short pairCount = -1;
        int[] levelsA = new int[64];
        int[] levelsB = new int[64];
        int spare29 = -1;
        int spare30 = -1;
        int matrixCount = 0;
        int tableCount = 0;
        int total = 0;
        Matrix[] matrixList = new Matrix[256];
        for (int spare1 = 0; spare1 < matrixList.length; spare1++) {
            matrixList[spare1] = new Matrix();
        }

        Tables2[] tableList = new Tables2[256];
        for (int spare1 = 0; spare1 < tableList.length; spare1++) {
            tableList[spare1] = new Tables2();
        }

        Matrix[] newMatrixList = null;
        Tables2[] newTableList = null;
        int layout = outLayout.length;
        if (length > data.length) {
            length = data.length;
        }
        office.readBytes(source, layer, offset, length, spare, data, 0);
        for (int size = readIntAt(data, offset2); total + size <= layout + 1 && offset2 < length && tableCount < tableList.length; size = readIntAt(data, offset2)) {
            int headerBase = readIntAt(data, offset2);
            offset2 += 4;
            total += headerBase;

            short level = readShortAt(data, offset2);
            offset2 += 2;
            int mask = readIntAt(data, offset2);
            offset2 += 4;
            short bulletFlags = -1;
            short bulletChar = -1;
            short bulletFont = -1;
            short bulletSize = -1;
            int bulletColor = -1;
            short alignment = -1;
            short lineSpacing = -1;
            short spaceBefore = -1;
            short spaceAfter = -1;
            short leftMargin = -1;
            short indent = -1;
            short wrapFlags = -1;
            short textDirection = -1;
            if (0 != (mask & 0x0F)) {
                bulletFlags = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x80)) {
                bulletChar = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x10)) {
                bulletFont = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x40)) {
                bulletSize = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x20)) {
                bulletColor = readIntAt(data, offset2);
                offset2 += 4;
            }
            if (0 != (mask & 0x0800)) {
                alignment = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x1000)) {
                lineSpacing = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x2000)) {
                spaceBefore = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x4000)) {
                spaceAfter = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x100)) {
                leftMargin = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x200)) {
                offset2 += 2;
            }
            if (0 != (mask & 0x0400)) { // indent
                indent = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x8000)) {
                readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x100000)) {
                pairCount = readShortAt(data, offset2);
                offset2 += 2;
                if (pairCount > 64) {
                    pairCount = 64;
                }
                for (int i = 0; i < pairCount && offset2 + 4 <= length; i++) {
                    levelsA[i] = readShortAt(data, offset2);
                    offset2 += 2;
                    levelsB[i] = readShortAt(data, offset2);
                    offset2 += 2;
                }
            }
            if (0 != (mask & 0x010000)) {
                readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x0e0000)) {
                wrapFlags = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (mask & 0x200000)) {
                textDirection = readShortAt(data, offset2);
                offset2 += 2;
            }
            tableList[tableCount].length = headerBase;
            tableList[tableCount].indentLevel = level;
            tableList[tableCount].bulletFlags = bulletFlags;
            tableList[tableCount].bulletChar = bulletChar;
            tableList[tableCount].bulletFont = bulletFont;
            tableList[tableCount].bulletSize = bulletSize;
            tableList[tableCount].bulletColor = bulletColor;
            tableList[tableCount].alignment = alignment;
            tableList[tableCount].lineSpacing = lineSpacing;
            tableList[tableCount].spaceBefore = spaceBefore;
            tableList[tableCount].spaceAfter = spaceAfter;
            tableList[tableCount].tabCount = pairCount;
            tableList[tableCount].tabStops = (int[])levelsA.clone();
            tableList[tableCount].tabStopTypes = (int[])levelsB.clone();
            tableList[tableCount].leftMargin = leftMargin;
            tableList[tableCount].indent = indent;
            tableList[tableCount].wrapFlags = wrapFlags;
            tableList[tableCount].textDirection = textDirection;
            tableCount++;
        }
        outLayout.paragraphCount = tableCount;
        if (tableCount > 0) {
            newTableList = new Tables2[tableCount];
            for (int spare1 = 0; spare1 < newTableList.length; spare1++) {
                newTableList[spare1] = new Tables2(tableList[spare1]);
            }
        }

        while (offset2 < length && matrixCount < matrixList.length) {
            short fontStyle = -1;
            short fontSize = -1;
            int color = -1;
            short fontRef = -1;
            short symbolFont = -1;
            short position = 0;
            int runLength = readIntAt(data, offset2);
            offset2 += 4;
            short styleMask = readShortAt(data, offset2);
            offset2 += 2;
            short fieldMask = readShortAt(data, offset2);
            offset2 += 2;
            if (0 != styleMask) {
                fontStyle = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x01)) {
                fontRef = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x20)) {
                valG = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x40)) {
                readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x80)) {
                symbolFont = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x02)) {
                fontSize = readShortAt(data, offset2);
                offset2 += 2;
            }
            if (0 != (fieldMask & 0x04)) {
                color = readIntAt(data, offset2);
                offset2 += 4;
            }
            if (0 != (fieldMask & 0x08)) {
                position = readShortAt(data, offset2);
                offset2 += 2;
            }

            matrixList[matrixCount].length = runLength;
            matrixList[matrixCount].style = fontStyle;
            matrixList[matrixCount].size = fontSize;
            matrixList[matrixCount].color = color;
            matrixList[matrixCount].fontIndex = fontRef;
            matrixList[matrixCount].eastAsianFont = valG;
            matrixList[matrixCount].symbolFont = symbolFont;
            matrixList[matrixCount].scriptFlags = position;
            matrixCount++;
        }

        outLayout.runCount = matrixCount;
        if (matrixCount > 0) {
            newMatrixList = new Matrix[matrixCount];
            for (int spare1 = 0; spare1 < newMatrixList.length; spare1++) {
                newMatrixList[spare1] = new Matrix(matrixList[spare1]);
            }
        }

        outLayout.runs = newMatrixList;
        outLayout.paragraphs = newTableList;
        return 0;
    }

    private static Region parseParaTable(ByteStream source, int layer, int offset, int length, int off2, int length2, int[] spare) {
        byte[] data = new byte[1024];
        int spare3 = 0;
        int tableSize2 = 0;
        Region out = null;
        int offset2 = 0;
        int spare5 = 0;
        int spare6 = 0;
        int spare4 = 0;
        int spare1 = 0;
        if (length > data.length) {
            length = data.length;
        }
        office.readBytes(source, layer, offset, length, spare, data, 0);
        short indentLevels = readShortAt(data, offset2);
        offset2 += 2;
        if (indentLevels <= 0) {
            return out;
        }
        BulletLevel[] bullets;
        bullets = new BulletLevel[indentLevels];
        for (spare3 = 0; spare3 < bullets.length; spare3++) {
            bullets[spare3] = new BulletLevel();
        }

        if (off2 < 5) {
            bullets[0].bulletFlags = 0;
            bullets[0].bulletChar = 8226; // 0x2022 - bullet character
            bullets[0].bulletFont = 0;
            bullets[0].bulletSize = 100;
            bullets[0].bulletColor = 0;
            bullets[0].alignment = 0;
            bullets[0].lineSpacing = 100;
            bullets[0].spaceBefore = 0;
            bullets[0].spaceAfter = 0;
            bullets[0].leftMargin = 0;
            bullets[0].indent = 0;
            bullets[0].defaultTabSize = 576;
            bullets[0].tabStopCount = -1;
            bullets[0].wrapFlags = 7;
            bullets[0].textDirection = 0;
            bullets[0].charStyle = 0;
            bullets[0].fontRef = 0;
            bullets[0].eastAsianFont = -1;
            bullets[0].symbolFont = 0;
            bullets[0].fontSize = 44;
            bullets[0].color = 0;
            bullets[0].position = 0;
            bullets[0].tabStopPositions = new int[64];
            bullets[0].tabStopTypes = new int[64];
        } else {
            bullets[0].bulletFlags = -1;
            bullets[0].bulletChar = -1;
            bullets[0].bulletFont = -1;
            bullets[0].bulletSize = -1;
            bullets[0].bulletColor = -1;
            bullets[0].alignment = -1;
            bullets[0].lineSpacing = -1;
            bullets[0].spaceBefore = -1;
            bullets[0].spaceAfter = -1;
            bullets[0].leftMargin = -1;
            bullets[0].indent = -1;
            bullets[0].defaultTabSize = -1;
            bullets[0].tabStopCount = -1;
            bullets[0].wrapFlags = -1;
            bullets[0].textDirection = -1;
            bullets[0].charStyle = -1;
            bullets[0].fontRef = -1;
            bullets[0].eastAsianFont = -1;
            bullets[0].symbolFont = -1;
            bullets[0].fontSize = -1;
            bullets[0].color = -1;
            bullets[0].position = -1;
            bullets[0].tabStopPositions = new int[64];
            bullets[0].tabStopTypes = new int[64];
        }

        for (spare3 = 0; spare3 < indentLevels; spare3++) {
            if (off2 < 5) {
                spare4 = spare3;
            } else {
                if (readShortAt(data, offset2) >= indentLevels) {
                    spare4 = indentLevels - 1;
                }

                offset2 += 2;
            }

            spare1 = readIntAt(data, offset2);
            offset2 += 4;
            bullets[spare3].bulletFlags = bullets[0].bulletFlags;
            if ((spare1 & 0x0F) != 0) {
                bullets[spare3].bulletFlags = readShortAt(data, offset2);
                bullets[spare3].bulletFlags &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].bulletChar = bullets[0].bulletChar;
            if ((spare1 & 0x80) != 0) {
                bullets[spare3].bulletChar = readShortAt(data, offset2);
                bullets[spare3].bulletChar &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].bulletFont = bullets[0].bulletFont;
            if ((spare1 & 0x10) != 0) {
                bullets[spare3].bulletFont = readShortAt(data, offset2);
                bullets[spare3].bulletFont &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].bulletSize = bullets[0].bulletSize;
            if ((spare1 & 0x40) != 0) {
                bullets[spare3].bulletSize = readShortAt(data, offset2);
                bullets[spare3].bulletSize &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].bulletColor = bullets[0].bulletColor;
            if ((spare1 & 0x20) != 0) {
                bullets[spare3].bulletColor = readIntAt(data, offset2);
                offset2 += 4;
            }

            bullets[spare3].alignment = bullets[0].alignment;
            if ((spare1 & 0x0800) != 0) {
                bullets[spare3].alignment = readShortAt(data, offset2);
                bullets[spare3].alignment &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].lineSpacing = bullets[0].lineSpacing;
            if ((spare1 & 0x1000) != 0) {
                bullets[spare3].lineSpacing = readShortAt(data, offset2);
                bullets[spare3].lineSpacing &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].spaceBefore = bullets[0].spaceBefore;
            if ((spare1 & 0x2000) != 0) {
                bullets[spare3].spaceBefore = readShortAt(data, offset2);
                bullets[spare3].spaceBefore &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].spaceAfter = bullets[0].spaceAfter;
            if ((spare1 & 0x4000) != 0) {
                bullets[spare3].spaceAfter = readShortAt(data, offset2);
                bullets[spare3].spaceAfter &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].leftMargin = 0;
            if (0 != (spare1 & 0x100)) {
                bullets[spare3].leftMargin = readShortAt(data, offset2);
                bullets[spare3].leftMargin &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].indent = 0;
            if (0 != (spare1 & 0x0400)) {
                bullets[spare3].indent = readShortAt(data, offset2);
                bullets[spare3].indent &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].defaultTabSize = 576;
            if (0 != (spare1 & 0x8000)) {
                bullets[spare3].defaultTabSize = readShortAt(data, offset2);
                bullets[spare3].defaultTabSize &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].tabStopCount = bullets[0].tabStopCount;
            bullets[spare3].tabStopPositions = (int[])bullets[0].tabStopPositions.clone();
            bullets[spare3].tabStopTypes = (int[])bullets[0].tabStopTypes.clone();
            if (0 != (spare1 & 0x100000)) {
                bullets[spare3].tabStopCount = readShortAt(data, offset2);
                bullets[spare3].tabStopCount &= 0xFFFF;
                offset2 += 2;
                if (bullets[spare3].tabStopCount > 64) {
                    bullets[spare3].tabStopCount = 64;
                }

                for (spare6 = 0; spare6 < bullets[spare3].tabStopCount && offset2 + 4 <= length; spare6++) {
                    bullets[spare3].tabStopPositions[spare6] = readShortAt(data, offset2);
                    bullets[spare3].tabStopPositions[spare6] &= 0xFFFF;
                    offset2 += 2;
                    bullets[spare3].tabStopTypes[spare6] = readShortAt(data, offset2);
                    bullets[spare3].tabStopTypes[spare6] &= 0xFFFF;
                    offset2 += 2;
                }
            }

            if (0 != (spare1 & 0x010000)) {
                spare5 = readShortAt(data, offset2);
                offset2 += 2;
            }

            bullets[spare3].wrapFlags = 7;
            if (0 != (spare1 & 0x0e0000)) {
                bullets[spare3].wrapFlags = readShortAt(data, offset2);
                bullets[spare3].wrapFlags &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].textDirection = 0;
            if (0 != (spare1 & 0x200000)) {
                bullets[spare3].textDirection = readShortAt(data, offset2);
                bullets[spare3].textDirection &= 0xFFFF;
                offset2 += 2;
            }

            spare1 = readIntAt(data, offset2);
            offset2 += 4;
            bullets[spare3].charStyle = bullets[0].charStyle;
            if ((spare1 & 0x1e00) != 0) {
                bullets[spare3].charStyle = readShortAt(data, offset2);
                bullets[spare3].charStyle &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].fontRef = bullets[0].fontRef;
            if ((spare1 & 0x010000) != 0) {
                bullets[spare3].fontRef = readShortAt(data, offset2);
                bullets[spare3].fontRef &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].eastAsianFont = bullets[0].eastAsianFont;
            if ((spare1 & 0x200000) != 0) {
                bullets[spare3].eastAsianFont = readShortAt(data, offset2);
                bullets[spare3].eastAsianFont &= 0xFFFF;
                offset2 += 2;
            }

            if ((spare1 & 0x400000) != 0) {
                bullets[spare3].ansiFont = readShortAt(data, offset2);
                bullets[spare3].ansiFont &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].symbolFont = bullets[0].symbolFont;
            if ((spare1 & 0x800000) != 0) {
                bullets[spare3].symbolFont = readShortAt(data, offset2);
                bullets[spare3].symbolFont &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].fontSize = bullets[0].fontSize;
            if ((spare1 & 0x020000) != 0) {
                bullets[spare3].fontSize = readShortAt(data, offset2);
                bullets[spare3].fontSize &= 0xFFFF;
                offset2 += 2;
            }

            bullets[spare3].color = bullets[0].color;
            if ((spare1 & 0x040000) != 0) {
                bullets[spare3].color = readIntAt(data, offset2);
                offset2 += 4;
            }

            bullets[spare3].position = bullets[0].position;
            if ((spare1 & 0x080000) != 0) {
                bullets[spare3].position = readShortAt(data, offset2);
                bullets[spare3].position &= 0xFFFF;
                offset2 += 2;
            }

            if (offset2 >= length) {
                break;
            }
        }

        out = new Region();
        out.levels = bullets;
        out.levelCount = indentLevels;
        return out;
    }


    private static int countPages(ByteStream dataSource, int layer, int offsetDoc, int lengthDoc, int[] spare, int[] out) {
        int cnt = 0;
        Box box = null;
        int offset2 = offsetDoc;
        while (offset2 - offsetDoc < lengthDoc) {
            box = readRecordHeader(dataSource, layer, offset2, spare);
            offset2 += (1 * 4 + 1 * 4);
            if (box.length < 0 || box.length > lengthDoc - (offset2 - offsetDoc)) {
                break;
            }
            switch (box.type) {

                case 1011:
                    ++cnt;
                    break;

                default:
                    break;
            }

            offset2 += box.length;
        }

        out[0] = cnt;
        return 0;
    }

    private static int parseSlideTexts(ByteStream dataSource, int layer, int offsetDoc, int lengthDoc, int[] spare, Layer[] pages) {
        int result = 0;
        int layout = 0;
        int currentpara = 0;
        int layout2 = 0;
        int currentLayoutRecord = 0;
        Layout[] layouts = null;
        int currentparaRec = -1;
        int tmp = 0;
        int offset = offsetDoc;
        Box box = null;

        while (offset - offsetDoc < lengthDoc) {
            box = readRecordHeader(dataSource, layer, offset, spare);

            offset += (1 * 4 + 1 * 4);
            if (box.length < 0 || box.length > lengthDoc - (offset - offsetDoc)) {
                break;
            }

            switch (box.type & 0xFFFF) {

                case 1011:
                    ++currentparaRec;
                    byte[] atomData = new byte[20];
                    result = office.readBytes(dataSource, layer, offset, 20, spare, atomData, 0);
                    pages[currentparaRec].atom.persistRef = readIntAt(atomData, 0);
                    pages[currentparaRec].atom.flags = readIntAt(atomData, 4);
                    pages[currentparaRec].atom.textCount = readIntAt(atomData, 8);
                    pages[currentparaRec].atom.slideId = readIntAt(atomData, 12);
                    pages[currentparaRec].atom.reserved = readIntAt(atomData, 16);
                    layout = pages[currentparaRec].atom.textCount;
                    if (pages[currentparaRec].layouts != null)
                        pages[currentparaRec].layouts = null;
                    pages[currentparaRec].layouts = null;
                    if (layout != 0) {
                        layouts = new Layout[layout];
                        for (layout2 = 0; layout2 < layouts.length; layout2++) {
                            layouts[layout2] = new Layout();
                        }
                        pages[currentparaRec].layouts = layouts;
                        currentLayoutRecord = -1;
                    }
                    break;

                case 3999:
                    ++currentLayoutRecord;
                    tmp = readInt(dataSource, layer, offset, spare);
                    if (layouts != null && currentLayoutRecord >= 0 && currentLayoutRecord < layout) {
                        layouts[currentLayoutRecord].textType = tmp;
                        layouts[currentLayoutRecord].length = 0;
                        layouts[currentLayoutRecord].text = null;
                        layouts[currentLayoutRecord].paragraphCount = 0;
                        layouts[currentLayoutRecord].paragraphs = null;
                        layouts[currentLayoutRecord].runCount = 0;
                        layouts[currentLayoutRecord].runs = null;
                    }
                    offset += 4;
                    continue;

                case 4000:
                    if (currentLayoutRecord >= 0 && currentLayoutRecord < layout) {
                        int len = box.length;
                        byte[] lbuf = new byte[len];
                        result = office.readBytes(dataSource, layer, offset, len, spare, lbuf, 0);
                        layouts[currentLayoutRecord].length = len / 2;
                        try {
                            layouts[currentLayoutRecord].text = new String(lbuf, 0, lbuf.length, "UTF-16LE");
                        }
                        catch (UnsupportedEncodingException e) {
                        }
                        layouts[currentLayoutRecord].encoding = 1;
                    }
                    break;

                case 4008:
                    if (currentLayoutRecord >= 0 && currentLayoutRecord < layout) {
                        int len = box.length & 0xffff;
                        byte[] lbuf = new byte[len];
                        result = office.readBytes(dataSource, layer, offset, len, spare, lbuf, 0);
                        layouts[currentLayoutRecord].length = len;
                        try {
                            layouts[currentLayoutRecord].text = new String(lbuf, 0, lbuf.length, "ISO-8859-1");
                        }
                        catch (UnsupportedEncodingException e) {
                        }
                        layouts[currentLayoutRecord].encoding = 0;
                    }
                    break;

                case 4056:
                    tmp = readInt(dataSource, layer, offset, spare);
                    layouts[currentLayoutRecord].fieldPosition = tmp;
                    layouts[currentLayoutRecord].fieldKind = 3;
                    offset += 4;
                    continue;

                case 4087:
                    tmp = readInt(dataSource, layer, offset, spare);
                    int format = readInt(dataSource, layer, offset + 4, spare);
                    layouts[currentLayoutRecord].fieldPosition = tmp;
                    layouts[currentLayoutRecord].fieldFormat = format;
                    layouts[currentLayoutRecord].fieldKind = 1;
                    offset += 8;
                    continue;

                case 4088:
                    tmp = readInt(dataSource, layer, offset, spare);
                    layouts[currentLayoutRecord].fieldPosition = tmp;
                    layouts[currentLayoutRecord].fieldKind = 1;
                    layouts[currentLayoutRecord].fieldFormat = -1;
                    offset += 4;
                    continue;

                case 4090:
                    tmp = readInt(dataSource, layer, offset, spare);
                    layouts[currentLayoutRecord].fieldPosition = tmp;
                    layouts[currentLayoutRecord].fieldKind = 2;
                    offset += 4;
                    continue;

                case 4001:
                    if (currentLayoutRecord >= 0 && currentLayoutRecord < layout) {
                        result = parseLayoutRuns(dataSource, layer, offset, box.length, spare, layouts[currentLayoutRecord]);
                        if (result < 0)
                            return result;
                    }
                    break;

                default:
                    break;
            }

            offset += box.length;
        }

        return result;
    }

    // A text without its own runs takes the defaults of the text style its text type names.
    private static int applyTextStyles(Layout text, Region[] styles)
    {
        if (null == styles || text.textType < 0 || text.textType >= styles.length || null == styles[text.textType]) {
            return 0;
        }
        return applyDefaults(text, styles[text.textType]);
    }

    private static int applyDefaults(Layout page, Region paraTable)
    {
        int i = 0;
        int j = 0;

        page.paragraphCount = 1;
        page.paragraphs = new Tables2[page.paragraphCount];
        for (i = 0; i < page.paragraphs.length; i++)
        {
            page.paragraphs[i] = new Tables2();
        }

        if (page.paragraphs == null)
        {
            return -1;
        }
        page.paragraphs[0].length = page.length;
        page.paragraphs[0].indentLevel = 0;
        page.paragraphs[0].alignment = paraTable.levels[0].alignment;
        page.paragraphs[0].bulletChar = paraTable.levels[0].bulletChar;
        page.paragraphs[0].bulletColor = paraTable.levels[0].bulletColor;
        page.paragraphs[0].bulletFlags = paraTable.levels[0].bulletFlags;
        page.paragraphs[0].bulletFont = paraTable.levels[0].bulletFont;
        page.paragraphs[0].bulletSize = paraTable.levels[0].bulletSize;
        page.paragraphs[0].indent = paraTable.levels[0].indent;
        page.runCount = 1;
        page.runs = new Matrix[page.runCount];
        for (j = 0; j < page.runs.length; j++)
        {
            page.runs[j] = new Matrix();
        }

        if (page.runs == null)
        {
            return -1;
        }
        page.runs[0].style = paraTable.levels[0].charStyle;
        page.runs[0].size = paraTable.levels[0].fontSize;
        page.runs[0].color = paraTable.levels[0].color;
        page.runs[0].fontIndex = paraTable.levels[0].fontRef;
        page.runs[0].length = page.length;
        return 0;
    }

    private static int resolveDefaults(Layout page, Region paraTable)
    {
        int level = 0;
        int i = 0;
        int len = 0;
        int j = 0;

        for (i = 0; i < page.paragraphCount; i++)
        {
            level = levelIndex(paraTable, page.paragraphs[i].indentLevel);
            if (page.paragraphs[i].alignment == -1)
            {
                page.paragraphs[i].alignment = paraTable.levels[level].alignment;
            }
            if (page.paragraphs[i].bulletChar == -1)
            {
                page.paragraphs[i].bulletChar = paraTable.levels[level].bulletChar;
            }
            if (page.paragraphs[i].bulletColor == -1)
            {
                page.paragraphs[i].bulletColor = paraTable.levels[level].bulletColor;
            }
            if (page.paragraphs[i].bulletFlags == -1)
            {
                page.paragraphs[i].bulletFlags = paraTable.levels[level].bulletFlags;
            }
            if (page.paragraphs[i].bulletFont == -1)
            {
                page.paragraphs[i].bulletFont = paraTable.levels[level].bulletFont;
            }
            if (page.paragraphs[i].bulletSize == -1)
            {
                page.paragraphs[i].bulletSize = paraTable.levels[level].bulletSize;
            }
            if (page.paragraphs[i].indent == -1)
            {
                page.paragraphs[i].indent = paraTable.levels[level].indent;
            }
            if (page.paragraphs[i].tabCount == -1)
            {
                page.paragraphs[i].tabCount = paraTable.levels[level].tabStopCount;
                page.paragraphs[i].tabStops = (int[])paraTable.levels[level].tabStopPositions.clone();
            }
        }

        level = levelIndex(paraTable, page.paragraphs[0].indentLevel);
        len = page.paragraphs[0].length;
        if (page.tabWidth == -1)
        {
            page.tabWidth = paraTable.levels[level].defaultTabSize;
        }
        for (j = 0; j < page.runCount; j++)
        {
            if (page.runs[j].style == -1)
            {
                page.runs[j].style = paraTable.levels[level].charStyle;
            }
            if (page.runs[j].size == -1)
            {
                page.runs[j].size = paraTable.levels[level].fontSize;
            }
            if (page.runs[j].color == -1)
            {
                page.runs[j].color = paraTable.levels[level].color;
            }
            if (page.runs[j].fontIndex == -1)
            {
                page.runs[j].fontIndex = paraTable.levels[level].fontRef;
            }

            len += page.runs[j].length;
        }

        return 0;
    }

    private static int levelIndex(Region paraTable, int level)
    {
        if (level < 0)
        {
            return 0;
        }
        if (level >= paraTable.levels.length)
        {
            return paraTable.levels.length - 1;
        }
        return level;
    }

    // ---- from ppt.3.java ----
	
	    // Fills a layout's table and matrix blocks from the document entry whose
	    // type matches the layout type (the first entry if none matches).
	    private static int buildFormatBlocks(Layout layout, DocumentEntry document) {
	    	
	        // Stays 0 when no entry's type matches, so the first entry is the fallback. The
	        // document must hold at least one entry, and the chosen entry at least one record, or
	        // the reads of records[0] below fail with an out-of-bounds index.
	        int entry_idx = 0;
	        
	        // The search is bounded by entryCount, not entries.length, so entryCount must not
	        // exceed the array length. Slots past entryCount are never searched even if they hold
	        // a matching type.
	        for(int i = 0; i < document.entryCount; ++i) {
	        	
	            if ( document.entries[i].type == layout.type) {
	                // The break keeps the first match, so with duplicate types the lower index
	                // wins. For example, entry types {3, 5, 5} and layout type 5 give entry_idx 1.
	                entry_idx = i;
	                break;
	            }
	            
	        }
	        
	        // Every branch allocates exactly one table and one matrix and replaces whatever arrays
	        // the layout held before. Types 0x0 to 0x3, 0x6 to 0x8 and any unlisted value run
	        // identical code. Only 0x4 (which entry is read) and 0x5 (the variant) differ.
	        switch (layout.type)
	        {
	            case 0x0: {
	
	                layout.tableCount = 1;
	                // A new object array starts with null slots, so the loop below must create
	                // each element before its fields are written.
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                // Both the table and the matrix carry layout.id as layoutId, which ties them
	                // back to this layout.
	                layout.tables[0].layoutId = layout.id;
	                // variant is 0 for every type except 0x5.
	                layout.tables[0].variant = 0;
	                // All eight cells come from the first record of the chosen entry, and any
	                // further records of that entry are not read. The order of these assignments
	                // has no effect, because each one sets a separate field.
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                // As with tableCount, matrixCount is kept equal to the length of the array
	                // allocated next.
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                // The 2x2 block m00..m11 is read from the same record as the table cells, so
	                // the table and the matrix always describe one source record.
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x1: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x2: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x3: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x4: {
	
	                // This type always reads the first document entry.
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                // entry_idx is not used in this branch. Even when a later entry has type 0x4,
	                // the values come from entries[0], so entries[0] must have at least one
	                // record.
	                layout.tables[0].cell5 = document.entries[0].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[0].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[0].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[0].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[0].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[0].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[0].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[0].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[0].records[0].m00;
	                layout.matrices[0].m01 = document.entries[0].records[0].m01;
	                layout.matrices[0].m10 = document.entries[0].records[0].m10;
	                layout.matrices[0].m11 = document.entries[0].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x5: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                // This is the only type whose table gets variant 1. Apart from that, it
	                // matches the default branch.
	                layout.tables[0].variant = 1;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x6: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	            }
	            case 0x7: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            case 0x8: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            // Any type not listed above lands here and is handled exactly as 0x0 is.
	            default: {
	
	                layout.tableCount = 1;
	                layout.tables = new Tables2[layout.tableCount];
	                
	                for( int a = 0; a < layout.tables.length; a++ ) {
	                	layout.tables[a] = new Tables2();
	                }
	                layout.tables[0].layoutId = layout.id;
	                layout.tables[0].variant = 0;
	                layout.tables[0].cell5 = document.entries[entry_idx].records[0].cell5;
	                layout.tables[0].cell1 = document.entries[entry_idx].records[0].cell1;
	                layout.tables[0].cell4 = document.entries[entry_idx].records[0].cell4;
	                layout.tables[0].cell0 = document.entries[entry_idx].records[0].cell0;
	                layout.tables[0].cell2 = document.entries[entry_idx].records[0].cell2;
	                layout.tables[0].cell3 = document.entries[entry_idx].records[0].cell3;
	                layout.tables[0].cell7 = document.entries[entry_idx].records[0].cell7;
	                layout.tables[0].cell6 = document.entries[entry_idx].records[0].cell6;
	
	                layout.matrixCount = 1;
	                layout.matrices = new Matrix[layout.matrixCount]; 
	                
	                for( int a = 0; a < layout.matrices.length; a++ ) {
	                	layout.matrices[a] = new Matrix ();
	                }
	                
	                layout.matrices[0].m00 = document.entries[entry_idx].records[0].m00;
	                layout.matrices[0].m01 = document.entries[entry_idx].records[0].m01;
	                layout.matrices[0].m10 = document.entries[entry_idx].records[0].m10;
	                layout.matrices[0].m11 = document.entries[entry_idx].records[0].m11;
	                layout.matrices[0].layoutId = layout.id;
	                
	                break;
	                
	            }
	            
	        }
	        
	        // The result is always 0, so no path reports failure through it. Bad input shows up
	        // only as an exception thrown from the array reads above.
	        return 0;
	    }
	
	

    // ---- from ppt.4.java ----
    /**
     * Fills every run and item attribute that is still unset (-1) from the records
     * of the entry whose type matches the layout's type.
     */
    private static int fillMissingValues(Layout layout, DocumentEntry entry)
    {
        // If no entry has the layout's type, or entryCount is 0, i stays 0 and entries[0] becomes
        // the source. entries must then still hold at least one element.
        int i = 0;

        // The break makes the first matching entry win when several entries share the type.
        for (int j = 0; j < entry.entryCount; ++j)
        {
            if (entry.entries[j].type == layout.type)
            {
                i = j;

                break;
            }
        }

        // Types 2, 3, 4 and any unlisted value take the default branch. Every fill below writes a
        // field only while it is -1, so a value that is already set is kept. The first source that
        // supplies a value other than -1 wins. A source holding -1 leaves the field unset, so a
        // later pass can still fill it.
        switch (layout.type)
        {
            // Type 0 ignores each run's recordIndex and every run reads record 0, so that record
            // must exist.
            case 0:
                for (int j = 0; j < layout.runCount; ++j)
                {
                    if (layout.runs[j].flags == -1)
                    {
                        layout.runs[j].flags = entry.entries[0].records[0].flags;
                    }

                    if (layout.runs[j].originY == -1)
                    {
                        layout.runs[j].originY = entry.entries[i].records[0].originY;
                    }

                    if (layout.runs[j].stride == -1)
                    {
                        layout.runs[j].stride = entry.entries[i].records[0].stride;
                    }

                    if (layout.runs[j].originX == -1)
                    {
                        layout.runs[j].originX = entry.entries[i].records[0].originX;
                    }

                    if (layout.runs[j].width == -1)
                    {
                        layout.runs[j].width = entry.entries[i].records[0].width;
                    }

                    if (layout.runs[j].height == -1)
                    {
                        layout.runs[j].height = entry.entries[i].records[0].height;
                    }

                    if (layout.runs[j].count == -1)
                    {
                        layout.runs[j].count = entry.entries[i].records[0].count;
                    }

                    if (layout.runs[j].index == -1)
                    {
                        layout.runs[j].index = entry.entries[i].records[0].index;
                    }

                    if (layout.runs[j].extentA == -1)
                    {
                        layout.runs[j].extentA = entry.entries[i].records[0].extentA;
                    }

                    if (layout.runs[j].alignment == -1)
                    {
                        layout.runs[j].alignment = entry.entries[i].records[0].alignment;
                    }

                    if (layout.runs[j].extentB == -1)
                    {
                        layout.runs[j].extentB = entry.entries[i].records[0].extentB;
                    }

                    // Mode and both value arrays are filled together, and only when mode is -1. A
                    // run whose mode is already set keeps the arrays it has.
                    if (layout.runs[j].mode == -1)
                    {
                        layout.runs[j].mode = entry.entries[i].records[0].mode;
                        // clone gives the run its own array, so later writes to the run's values
                        // do not reach the record, which other runs copy from as well.
                        layout.runs[j].valuesX = entry.entries[i].records[0].valuesX.clone();
                        layout.runs[j].valuesY = entry.entries[i].records[0].valuesY.clone();
                    }

                    // kind, alignments[0] and extentBs[0] belong to the layout, not the run. They
                    // are checked for every run but take their value from the first run whose
                    // source is not -1. With runCount 0 they stay -1.
                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[i].records[0].kind;
                    }

                    if (layout.alignments[0] == -1)
                    {
                        layout.alignments[0] = entry.entries[i].records[0].alignment;
                    }

                    if (layout.extentBs[0] == -1)
                    {
                        layout.extentBs[0] = entry.entries[i].records[0].extentB;
                    }
                }

                // In type 0, items are not matched to runs by span. Each item takes record 0 of
                // entries[0].
                for (int j = 0; j < layout.itemCount; ++j)
                {
                    if (layout.items[j].spacing == -1)
                    {
                        layout.items[j].spacing = entry.entries[0].records[0].spacing;
                    }

                    if (layout.items[j].rowSpan == -1)
                    {
                        layout.items[j].rowSpan = entry.entries[0].records[0].rowSpan;
                    }

                    if (layout.items[j].colSpan == -1)
                    {
                        layout.items[j].colSpan = entry.entries[0].records[0].colSpan;
                    }

                    if (layout.items[j].padding == -1)
                    {
                        layout.items[j].padding = entry.entries[0].records[0].padding;
                    }
                }

                break;

            // The braces give each case its own scope, so k, l, j and m can be declared again in
            // every later case.
            case 1:
            {
                for (int j = 0; j < layout.runCount; ++j)
                {
                    // Each run reads the record named by its recordIndex, which must be a valid
                    // index into the source entry's records.
                    int k = layout.runs[j].recordIndex;

                    if (layout.runs[j].flags == -1)
                    {
                        layout.runs[j].flags = entry.entries[i].records[k].flags;
                    }

                    if (layout.runs[j].originY == -1)
                    {
                        layout.runs[j].originY = entry.entries[i].records[k].originY;
                    }

                    if (layout.runs[j].stride == -1)
                    {
                        layout.runs[j].stride = entry.entries[i].records[k].stride;
                    }

                    if (layout.runs[j].originX == -1)
                    {
                        layout.runs[j].originX = entry.entries[i].records[k].originX;
                    }

                    if (layout.runs[j].width == -1)
                    {
                        layout.runs[j].width = entry.entries[i].records[k].width;
                    }

                    if (layout.runs[j].height == -1)
                    {
                        layout.runs[j].height = entry.entries[i].records[k].height;
                    }

                    if (layout.runs[j].count == -1)
                    {
                        layout.runs[j].count = entry.entries[i].records[k].count;
                    }

                    if (layout.runs[j].index == -1)
                    {
                        layout.runs[j].index = entry.entries[i].records[k].index;
                    }

                    if (layout.runs[j].extentA == -1)
                    {
                        layout.runs[j].extentA = entry.entries[i].records[k].extentA;
                    }

                    if (layout.runs[j].alignment == -1)
                    {
                        layout.runs[j].alignment = entry.entries[i].records[k].alignment;
                    }

                    if (layout.runs[j].extentB == -1)
                    {
                        layout.runs[j].extentB = entry.entries[i].records[k].extentB;
                    }

                    if (layout.runs[j].mode == -1)
                    {
                        layout.runs[j].mode = entry.entries[i].records[k].mode;
                        layout.runs[j].valuesX = entry.entries[i].records[k].valuesX.clone();
                        layout.runs[j].valuesY = entry.entries[i].records[k].valuesY.clone();
                    }

                    // kind is layout-wide. Once one run's record supplies it, the records of later
                    // runs are not consulted for it.
                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[i].records[k].kind;
                    }

                    // alignments and extentBs are indexed by record, not by run, so they must be
                    // longer than the largest recordIndex. Runs that share a record share a slot
                    // and would write the same value.
                    if (layout.alignments[k] == -1)
                    {
                        layout.alignments[k] = entry.entries[i].records[k].alignment;
                    }

                    if (layout.extentBs[k] == -1)
                    {
                        layout.extentBs[k] = entry.entries[i].records[k].extentB;
                    }
                }

                // Walk the items, switching to the next run's record once the run's span is used up.
                int k = layout.runs[0].recordIndex;
                // l is the current run, j is the running item length at which that run's span
                // ends, and m is the running total of item lengths.
                int l = 0;
                // runs[0] is read before any count is checked, so runs needs at least one element
                // even when runCount or itemCount is 0.
                int j = layout.runs[l].span;
                int m = 0;

                // An item is filled from the record of the run it starts in, because the move to
                // the next run comes after the fill.
                for (int n = 0; n < layout.itemCount; ++n)
                {
                    if (layout.items[n].spacing == -1)
                    {
                        layout.items[n].spacing = entry.entries[i].records[k].spacing;
                    }

                    if (layout.items[n].rowSpan == -1)
                    {
                        layout.items[n].rowSpan = entry.entries[i].records[k].rowSpan;
                    }

                    if (layout.items[n].colSpan == -1)
                    {
                        layout.items[n].colSpan = entry.entries[i].records[k].colSpan;
                    }

                    if (layout.items[n].padding == -1)
                    {
                        layout.items[n].padding = entry.entries[i].records[k].padding;
                    }

                    m += layout.items[n].length;

                    // Example with spans 3 and 2 and item lengths 2, 1, 2. After item 0, m is 2.
                    // After item 1, m is 3 >= 3, so run 1 takes over with j at 5, and item 2 uses
                    // run 1's record. The check runs once per item, so at most one run is passed
                    // per item, whatever the item's length.
                    if (m >= j)
                    {
                        ++l;

                        // Past the last run, l stays on the last run, so every later item reuses
                        // its record while j keeps growing by that run's span. The max with 0
                        // keeps l at 0 when runCount is 0.
                        if (l >= layout.runCount)
                        {
                            l = Math.max(0, layout.runCount - 1);
                        }

                        j += layout.runs[l].span;
                        k = layout.runs[l].recordIndex;
                    }
                }

                break;
            }

            // Type 5 fills runs and items from the matched entry, then repeats both steps from
            // entries[1] for whatever is still -1. Unlike types 0 and 1, run mode and the value
            // arrays are not filled.
            case 5:
            {
                for (int j = 0; j < layout.runCount; ++j)
                {
                    int k = layout.runs[j].recordIndex;

                    if (layout.runs[j].flags == -1)
                    {
                        layout.runs[j].flags = entry.entries[i].records[k].flags;
                    }

                    if (layout.runs[j].originY == -1)
                    {
                        layout.runs[j].originY = entry.entries[i].records[k].originY;
                    }

                    if (layout.runs[j].stride == -1)
                    {
                        layout.runs[j].stride = entry.entries[i].records[k].stride;
                    }

                    if (layout.runs[j].originX == -1)
                    {
                        layout.runs[j].originX = entry.entries[i].records[k].originX;
                    }

                    if (layout.runs[j].width == -1)
                    {
                        layout.runs[j].width = entry.entries[i].records[k].width;
                    }

                    if (layout.runs[j].height == -1)
                    {
                        layout.runs[j].height = entry.entries[i].records[k].height;
                    }

                    if (layout.runs[j].count == -1)
                    {
                        layout.runs[j].count = entry.entries[i].records[k].count;
                    }

                    if (layout.runs[j].index == -1)
                    {
                        layout.runs[j].index = entry.entries[i].records[k].index;
                    }

                    if (layout.runs[j].extentA == -1)
                    {
                        layout.runs[j].extentA = entry.entries[i].records[k].extentA;
                    }

                    if (layout.runs[j].alignment == -1)
                    {
                        layout.runs[j].alignment = entry.entries[i].records[k].alignment;
                    }

                    if (layout.runs[j].extentB == -1)
                    {
                        layout.runs[j].extentB = entry.entries[i].records[k].extentB;
                    }

                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[i].records[k].kind;
                    }

                    if (layout.alignments[k] == -1)
                    {
                        layout.alignments[k] = entry.entries[i].records[k].alignment;
                    }

                    if (layout.extentBs[k] == -1)
                    {
                        layout.extentBs[k] = entry.entries[i].records[k].extentB;
                    }
                }

                int k = layout.runs[0].recordIndex;
                int l = 0;
                int j = layout.runs[l].span;
                int m = 0;

                for (int n = 0; n < layout.itemCount; ++n)
                {
                    if (layout.items[n].spacing == -1)
                    {
                        layout.items[n].spacing = entry.entries[i].records[k].spacing;
                    }

                    if (layout.items[n].rowSpan == -1)
                    {
                        layout.items[n].rowSpan = entry.entries[i].records[k].rowSpan;
                    }

                    if (layout.items[n].colSpan == -1)
                    {
                        layout.items[n].colSpan = entry.entries[i].records[k].colSpan;
                    }

                    if (layout.items[n].padding == -1)
                    {
                        layout.items[n].padding = entry.entries[i].records[k].padding;
                    }

                    m += layout.items[n].length;

                    if (m >= j)
                    {
                        ++l;

                        if (l >= layout.runCount)
                        {
                            l = Math.max(0, layout.runCount - 1);
                        }

                        j += layout.runs[l].span;
                        k = layout.runs[l].recordIndex;
                    }
                }

                // This pass reads entries[1] whatever i is. It changes only fields the matched
                // record left at -1. It needs at least two entries, and entries[1] must have
                // records at the same recordIndex values. When i is 1 it reads the same records
                // again and finds nothing new.
                for (int n = 0; n < layout.runCount; ++n)
                {
                    k = layout.runs[n].recordIndex;

                    if (layout.runs[n].flags == -1)
                    {
                        layout.runs[n].flags = entry.entries[1].records[k].flags;
                    }

                    if (layout.runs[n].originY == -1)
                    {
                        layout.runs[n].originY = entry.entries[1].records[k].originY;
                    }

                    if (layout.runs[n].stride == -1)
                    {
                        layout.runs[n].stride = entry.entries[1].records[k].stride;
                    }

                    if (layout.runs[n].originX == -1)
                    {
                        layout.runs[n].originX = entry.entries[1].records[k].originX;
                    }

                    if (layout.runs[n].width == -1)
                    {
                        layout.runs[n].width = entry.entries[1].records[k].width;
                    }

                    if (layout.runs[n].height == -1)
                    {
                        layout.runs[n].height = entry.entries[1].records[k].height;
                    }

                    if (layout.runs[n].count == -1)
                    {
                        layout.runs[n].count = entry.entries[1].records[k].count;
                    }

                    if (layout.runs[n].index == -1)
                    {
                        layout.runs[n].index = entry.entries[1].records[k].index;
                    }

                    if (layout.runs[n].extentA == -1)
                    {
                        layout.runs[n].extentA = entry.entries[1].records[k].extentA;
                    }

                    if (layout.runs[n].alignment == -1)
                    {
                        layout.runs[n].alignment = entry.entries[1].records[k].alignment;
                    }

                    if (layout.runs[n].extentB == -1)
                    {
                        layout.runs[n].extentB = entry.entries[1].records[k].extentB;
                    }

                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[1].records[k].kind;
                    }

                    if (layout.alignments[k] == -1)
                    {
                        layout.alignments[k] = entry.entries[1].records[k].alignment;
                    }

                    if (layout.extentBs[k] == -1)
                    {
                        layout.extentBs[k] = entry.entries[1].records[k].extentB;
                    }
                }

                // The counters are reset so the second item walk pairs items with runs exactly as
                // the first walk did.
                k = layout.runs[0].recordIndex;
                l = 0;
                j = layout.runs[l].span;
                m = 0;

                for (int n = 0; n < layout.itemCount; ++n)
                {
                    if (layout.items[n].spacing == -1)
                    {
                        layout.items[n].spacing = entry.entries[1].records[k].spacing;
                    }

                    if (layout.items[n].rowSpan == -1)
                    {
                        layout.items[n].rowSpan = entry.entries[1].records[k].rowSpan;
                    }

                    if (layout.items[n].colSpan == -1)
                    {
                        layout.items[n].colSpan = entry.entries[1].records[k].colSpan;
                    }

                    if (layout.items[n].padding == -1)
                    {
                        layout.items[n].padding = entry.entries[1].records[k].padding;
                    }

                    m += layout.items[n].length;

                    if (m >= j)
                    {
                        ++l;

                        if (l >= layout.runCount)
                        {
                            l = Math.max(0, layout.runCount - 1);
                        }

                        j += layout.runs[l].span;
                        k = layout.runs[l].recordIndex;
                    }
                }

                break;
            }

            // Type 6 falls back to entries[0] instead of entries[1], and both of its item walks
            // advance runs on a strict comparison.
            case 6:
            {
                for (int j = 0; j < layout.runCount; ++j)
                {
                    int k = layout.runs[j].recordIndex;

                    if (layout.runs[j].flags == -1)
                    {
                        layout.runs[j].flags = entry.entries[i].records[k].flags;
                    }

                    if (layout.runs[j].originY == -1)
                    {
                        layout.runs[j].originY = entry.entries[i].records[k].originY;
                    }

                    if (layout.runs[j].stride == -1)
                    {
                        layout.runs[j].stride = entry.entries[i].records[k].stride;
                    }

                    if (layout.runs[j].originX == -1)
                    {
                        layout.runs[j].originX = entry.entries[i].records[k].originX;
                    }

                    if (layout.runs[j].width == -1)
                    {
                        layout.runs[j].width = entry.entries[i].records[k].width;
                    }

                    if (layout.runs[j].height == -1)
                    {
                        layout.runs[j].height = entry.entries[i].records[k].height;
                    }

                    if (layout.runs[j].count == -1)
                    {
                        layout.runs[j].count = entry.entries[i].records[k].count;
                    }

                    if (layout.runs[j].index == -1)
                    {
                        layout.runs[j].index = entry.entries[i].records[k].index;
                    }

                    if (layout.runs[j].extentA == -1)
                    {
                        layout.runs[j].extentA = entry.entries[i].records[k].extentA;
                    }

                    if (layout.runs[j].alignment == -1)
                    {
                        layout.runs[j].alignment = entry.entries[i].records[k].alignment;
                    }

                    if (layout.runs[j].extentB == -1)
                    {
                        layout.runs[j].extentB = entry.entries[i].records[k].extentB;
                    }

                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[i].records[k].kind;
                    }

                    if (layout.alignments[k] == -1)
                    {
                        layout.alignments[k] = entry.entries[i].records[k].alignment;
                    }

                    if (layout.extentBs[k] == -1)
                    {
                        layout.extentBs[k] = entry.entries[i].records[k].extentB;
                    }
                }

                int k = layout.runs[0].recordIndex;
                int l = 0;
                int j = layout.runs[l].span;
                int m = 0;

                for (int n = 0; n < layout.itemCount; ++n)
                {
                    if (layout.items[n].spacing == -1)
                    {
                        layout.items[n].spacing = entry.entries[i].records[k].spacing;
                    }

                    if (layout.items[n].rowSpan == -1)
                    {
                        layout.items[n].rowSpan = entry.entries[i].records[k].rowSpan;
                    }

                    if (layout.items[n].colSpan == -1)
                    {
                        layout.items[n].colSpan = entry.entries[i].records[k].colSpan;
                    }

                    if (layout.items[n].padding == -1)
                    {
                        layout.items[n].padding = entry.entries[i].records[k].padding;
                    }

                    m += layout.items[n].length;

                    // With the strict comparison, an item that ends exactly at a run's span still
                    // leaves the next item on the same run. With span 3 and lengths 2, 1, 2, m
                    // reaches 3 after item 1 without advancing, so item 2 uses run 0. The advance
                    // comes after item 2, at m 5, and j becomes 3 plus the next run's span.
                    if (m > j)
                    {
                        ++l;

                        if (l >= layout.runCount)
                        {
                            l = Math.max(0, layout.runCount - 1);
                        }

                        j += layout.runs[l].span;
                        k = layout.runs[l].recordIndex;
                    }
                }

                // This fallback pass reads entries[0]. When i is 0 it repeats the first pass and
                // changes nothing. entries[0] must have records at the same recordIndex values.
                for (int n = 0; n < layout.runCount; ++n)
                {
                    k = layout.runs[n].recordIndex;

                    if (layout.runs[n].flags == -1)
                    {
                        layout.runs[n].flags = entry.entries[0].records[k].flags;
                    }

                    if (layout.runs[n].originY == -1)
                    {
                        layout.runs[n].originY = entry.entries[0].records[k].originY;
                    }

                    if (layout.runs[n].stride == -1)
                    {
                        layout.runs[n].stride = entry.entries[0].records[k].stride;
                    }

                    if (layout.runs[n].originX == -1)
                    {
                        layout.runs[n].originX = entry.entries[0].records[k].originX;
                    }

                    if (layout.runs[n].width == -1)
                    {
                        layout.runs[n].width = entry.entries[0].records[k].width;
                    }

                    if (layout.runs[n].height == -1)
                    {
                        layout.runs[n].height = entry.entries[0].records[k].height;
                    }

                    if (layout.runs[n].count == -1)
                    {
                        layout.runs[n].count = entry.entries[0].records[k].count;
                    }

                    if (layout.runs[n].index == -1)
                    {
                        layout.runs[n].index = entry.entries[0].records[k].index;
                    }

                    if (layout.runs[n].extentA == -1)
                    {
                        layout.runs[n].extentA = entry.entries[0].records[k].extentA;
                    }

                    if (layout.runs[n].alignment == -1)
                    {
                        layout.runs[n].alignment = entry.entries[0].records[k].alignment;
                    }

                    if (layout.runs[n].extentB == -1)
                    {
                        layout.runs[n].extentB = entry.entries[0].records[k].extentB;
                    }

                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[0].records[k].kind;
                    }

                    if (layout.alignments[k] == -1)
                    {
                        layout.alignments[k] = entry.entries[0].records[k].alignment;
                    }

                    if (layout.extentBs[k] == -1)
                    {
                        layout.extentBs[k] = entry.entries[0].records[k].extentB;
                    }
                }

                k = layout.runs[0].recordIndex;
                l = 0;
                j = layout.runs[l].span;
                m = 0;

                for (int n = 0; n < layout.itemCount; ++n)
                {
                    if (layout.items[n].spacing == -1)
                    {
                        layout.items[n].spacing = entry.entries[0].records[k].spacing;
                    }

                    if (layout.items[n].rowSpan == -1)
                    {
                        layout.items[n].rowSpan = entry.entries[0].records[k].rowSpan;
                    }

                    if (layout.items[n].colSpan == -1)
                    {
                        layout.items[n].colSpan = entry.entries[0].records[k].colSpan;
                    }

                    if (layout.items[n].padding == -1)
                    {
                        layout.items[n].padding = entry.entries[0].records[k].padding;
                    }

                    m += layout.items[n].length;

                    // The strict comparison here matches the first walk, so both walks assign
                    // items to the same runs.
                    if (m > j)
                    {
                        ++l;

                        if (l >= layout.runCount)
                        {
                            l = Math.max(0, layout.runCount - 1);
                        }

                        j += layout.runs[l].span;
                        k = layout.runs[l].recordIndex;
                    }
                }

                break;
            }

            // Type 7 follows the same steps as type 5, with entries[1] as the fallback source.
            case 7:
            {
                for (int j = 0; j < layout.runCount; ++j)
                {
                    int k = layout.runs[j].recordIndex;

                    if (layout.runs[j].flags == -1)
                    {
                        layout.runs[j].flags = entry.entries[i].records[k].flags;
                    }

                    if (layout.runs[j].originY == -1)
                    {
                        layout.runs[j].originY = entry.entries[i].records[k].originY;
                    }

                    if (layout.runs[j].stride == -1)
                    {
                        layout.runs[j].stride = entry.entries[i].records[k].stride;
                    }

                    if (layout.runs[j].originX == -1)
                    {
                        layout.runs[j].originX = entry.entries[i].records[k].originX;
                    }

                    if (layout.runs[j].width == -1)
                    {
                        layout.runs[j].width = entry.entries[i].records[k].width;
                    }

                    if (layout.runs[j].height == -1)
                    {
                        layout.runs[j].height = entry.entries[i].records[k].height;
                    }

                    if (layout.runs[j].count == -1)
                    {
                        layout.runs[j].count = entry.entries[i].records[k].count;
                    }

                    if (layout.runs[j].index == -1)
                    {
                        layout.runs[j].index = entry.entries[i].records[k].index;
                    }

                    if (layout.runs[j].extentA == -1)
                    {
                        layout.runs[j].extentA = entry.entries[i].records[k].extentA;
                    }

                    if (layout.runs[j].alignment == -1)
                    {
                        layout.runs[j].alignment = entry.entries[i].records[k].alignment;
                    }

                    if (layout.runs[j].extentB == -1)
                    {
                        layout.runs[j].extentB = entry.entries[i].records[k].extentB;
                    }

                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[i].records[k].kind;
                    }

                    if (layout.alignments[k] == -1)
                    {
                        layout.alignments[k] = entry.entries[i].records[k].alignment;
                    }

                    if (layout.extentBs[k] == -1)
                    {
                        layout.extentBs[k] = entry.entries[i].records[k].extentB;
                    }
                }

                int k = layout.runs[0].recordIndex;
                int l = 0;
                int j = layout.runs[l].span;
                int m = 0;

                for (int n = 0; n < layout.itemCount; ++n)
                {
                    if (layout.items[n].spacing == -1)
                    {
                        layout.items[n].spacing = entry.entries[i].records[k].spacing;
                    }

                    if (layout.items[n].rowSpan == -1)
                    {
                        layout.items[n].rowSpan = entry.entries[i].records[k].rowSpan;
                    }

                    if (layout.items[n].colSpan == -1)
                    {
                        layout.items[n].colSpan = entry.entries[i].records[k].colSpan;
                    }

                    if (layout.items[n].padding == -1)
                    {
                        layout.items[n].padding = entry.entries[i].records[k].padding;
                    }

                    m += layout.items[n].length;

                    if (m >= j)
                    {
                        ++l;

                        if (l >= layout.runCount)
                        {
                            l = Math.max(0, layout.runCount - 1);
                        }

                        j += layout.runs[l].span;
                        k = layout.runs[l].recordIndex;
                    }
                }

                for (int n = 0; n < layout.runCount; ++n)
                {
                    k = layout.runs[n].recordIndex;

                    if (layout.runs[n].flags == -1)
                    {
                        layout.runs[n].flags = entry.entries[1].records[k].flags;
                    }

                    if (layout.runs[n].originY == -1)
                    {
                        layout.runs[n].originY = entry.entries[1].records[k].originY;
                    }

                    if (layout.runs[n].stride == -1)
                    {
                        layout.runs[n].stride = entry.entries[1].records[k].stride;
                    }

                    if (layout.runs[n].originX == -1)
                    {
                        layout.runs[n].originX = entry.entries[1].records[k].originX;
                    }

                    if (layout.runs[n].width == -1)
                    {
                        layout.runs[n].width = entry.entries[1].records[k].width;
                    }

                    if (layout.runs[n].height == -1)
                    {
                        layout.runs[n].height = entry.entries[1].records[k].height;
                    }

                    if (layout.runs[n].count == -1)
                    {
                        layout.runs[n].count = entry.entries[1].records[k].count;
                    }

                    if (layout.runs[n].index == -1)
                    {
                        layout.runs[n].index = entry.entries[1].records[k].index;
                    }

                    if (layout.runs[n].extentA == -1)
                    {
                        layout.runs[n].extentA = entry.entries[1].records[k].extentA;
                    }

                    if (layout.runs[n].alignment == -1)
                    {
                        layout.runs[n].alignment = entry.entries[1].records[k].alignment;
                    }

                    if (layout.runs[n].extentB == -1)
                    {
                        layout.runs[n].extentB = entry.entries[1].records[k].extentB;
                    }

                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[1].records[k].kind;
                    }

                    if (layout.alignments[k] == -1)
                    {
                        layout.alignments[k] = entry.entries[1].records[k].alignment;
                    }

                    if (layout.extentBs[k] == -1)
                    {
                        layout.extentBs[k] = entry.entries[1].records[k].extentB;
                    }
                }

                k = layout.runs[0].recordIndex;
                l = 0;
                j = layout.runs[l].span;
                m = 0;

                for (int n = 0; n < layout.itemCount; ++n)
                {
                    if (layout.items[n].spacing == -1)
                    {
                        layout.items[n].spacing = entry.entries[1].records[k].spacing;
                    }

                    if (layout.items[n].rowSpan == -1)
                    {
                        layout.items[n].rowSpan = entry.entries[1].records[k].rowSpan;
                    }

                    if (layout.items[n].colSpan == -1)
                    {
                        layout.items[n].colSpan = entry.entries[1].records[k].colSpan;
                    }

                    if (layout.items[n].padding == -1)
                    {
                        layout.items[n].padding = entry.entries[1].records[k].padding;
                    }

                    m += layout.items[n].length;

                    if (m >= j)
                    {
                        ++l;

                        if (l >= layout.runCount)
                        {
                            l = Math.max(0, layout.runCount - 1);
                        }

                        j += layout.runs[l].span;
                        k = layout.runs[l].recordIndex;
                    }
                }

                break;
            }

            // Every type without its own case follows the steps of type 5, including the
            // entries[1] fallback, so such entries need at least two elements.
            default:
            {
                for (int j = 0; j < layout.runCount; ++j)
                {
                    int k = layout.runs[j].recordIndex;

                    if (layout.runs[j].flags == -1)
                    {
                        layout.runs[j].flags = entry.entries[i].records[k].flags;
                    }

                    if (layout.runs[j].originY == -1)
                    {
                        layout.runs[j].originY = entry.entries[i].records[k].originY;
                    }

                    if (layout.runs[j].stride == -1)
                    {
                        layout.runs[j].stride = entry.entries[i].records[k].stride;
                    }

                    if (layout.runs[j].originX == -1)
                    {
                        layout.runs[j].originX = entry.entries[i].records[k].originX;
                    }

                    if (layout.runs[j].width == -1)
                    {
                        layout.runs[j].width = entry.entries[i].records[k].width;
                    }

                    if (layout.runs[j].height == -1)
                    {
                        layout.runs[j].height = entry.entries[i].records[k].height;
                    }

                    if (layout.runs[j].count == -1)
                    {
                        layout.runs[j].count = entry.entries[i].records[k].count;
                    }

                    if (layout.runs[j].index == -1)
                    {
                        layout.runs[j].index = entry.entries[i].records[k].index;
                    }

                    if (layout.runs[j].extentA == -1)
                    {
                        layout.runs[j].extentA = entry.entries[i].records[k].extentA;
                    }

                    if (layout.runs[j].alignment == -1)
                    {
                        layout.runs[j].alignment = entry.entries[i].records[k].alignment;
                    }

                    if (layout.runs[j].extentB == -1)
                    {
                        layout.runs[j].extentB = entry.entries[i].records[k].extentB;
                    }

                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[i].records[k].kind;
                    }

                    if (layout.alignments[k] == -1)
                    {
                        layout.alignments[k] = entry.entries[i].records[k].alignment;
                    }

                    if (layout.extentBs[k] == -1)
                    {
                        layout.extentBs[k] = entry.entries[i].records[k].extentB;
                    }
                }

                int k = layout.runs[0].recordIndex;
                int l = 0;
                int j = layout.runs[l].span;
                int m = 0;

                for (int n = 0; n < layout.itemCount; ++n)
                {
                    if (layout.items[n].spacing == -1)
                    {
                        layout.items[n].spacing = entry.entries[i].records[k].spacing;
                    }

                    if (layout.items[n].rowSpan == -1)
                    {
                        layout.items[n].rowSpan = entry.entries[i].records[k].rowSpan;
                    }

                    if (layout.items[n].colSpan == -1)
                    {
                        layout.items[n].colSpan = entry.entries[i].records[k].colSpan;
                    }

                    if (layout.items[n].padding == -1)
                    {
                        layout.items[n].padding = entry.entries[i].records[k].padding;
                    }

                    m += layout.items[n].length;

                    if (m >= j)
                    {
                        ++l;

                        if (l >= layout.runCount)
                        {
                            l = Math.max(0, layout.runCount - 1);
                        }

                        j += layout.runs[l].span;
                        k = layout.runs[l].recordIndex;
                    }
                }

                // Fallback from entries[1], filling only what the matched entry left at -1.
                for (int n = 0; n < layout.runCount; ++n)
                {
                    k = layout.runs[n].recordIndex;

                    if (layout.runs[n].flags == -1)
                    {
                        layout.runs[n].flags = entry.entries[1].records[k].flags;
                    }

                    if (layout.runs[n].originY == -1)
                    {
                        layout.runs[n].originY = entry.entries[1].records[k].originY;
                    }

                    if (layout.runs[n].stride == -1)
                    {
                        layout.runs[n].stride = entry.entries[1].records[k].stride;
                    }

                    if (layout.runs[n].originX == -1)
                    {
                        layout.runs[n].originX = entry.entries[1].records[k].originX;
                    }

                    if (layout.runs[n].width == -1)
                    {
                        layout.runs[n].width = entry.entries[1].records[k].width;
                    }

                    if (layout.runs[n].height == -1)
                    {
                        layout.runs[n].height = entry.entries[1].records[k].height;
                    }

                    if (layout.runs[n].count == -1)
                    {
                        layout.runs[n].count = entry.entries[1].records[k].count;
                    }

                    if (layout.runs[n].index == -1)
                    {
                        layout.runs[n].index = entry.entries[1].records[k].index;
                    }

                    if (layout.runs[n].extentA == -1)
                    {
                        layout.runs[n].extentA = entry.entries[1].records[k].extentA;
                    }

                    if (layout.runs[n].alignment == -1)
                    {
                        layout.runs[n].alignment = entry.entries[1].records[k].alignment;
                    }

                    if (layout.runs[n].extentB == -1)
                    {
                        layout.runs[n].extentB = entry.entries[1].records[k].extentB;
                    }

                    if (layout.kind == -1)
                    {
                        layout.kind = entry.entries[1].records[k].kind;
                    }

                    if (layout.alignments[k] == -1)
                    {
                        layout.alignments[k] = entry.entries[1].records[k].alignment;
                    }

                    if (layout.extentBs[k] == -1)
                    {
                        layout.extentBs[k] = entry.entries[1].records[k].extentB;
                    }
                }

                k = layout.runs[0].recordIndex;
                l = 0;
                j = layout.runs[l].span;
                m = 0;

                for (int n = 0; n < layout.itemCount; ++n)
                {
                    if (layout.items[n].spacing == -1)
                    {
                        layout.items[n].spacing = entry.entries[1].records[k].spacing;
                    }

                    if (layout.items[n].rowSpan == -1)
                    {
                        layout.items[n].rowSpan = entry.entries[1].records[k].rowSpan;
                    }

                    if (layout.items[n].colSpan == -1)
                    {
                        layout.items[n].colSpan = entry.entries[1].records[k].colSpan;
                    }

                    if (layout.items[n].padding == -1)
                    {
                        layout.items[n].padding = entry.entries[1].records[k].padding;
                    }

                    m += layout.items[n].length;

                    if (m >= j)
                    {
                        ++l;

                        if (l >= layout.runCount)
                        {
                            l = Math.max(0, layout.runCount - 1);
                        }

                        j += layout.runs[l].span;
                        k = layout.runs[l].recordIndex;
                    }
                }

                break;
            }
        }

        // The method always returns 0, so the result says nothing about fields still at -1. Only
        // the layout itself shows those.
        return 0;
    }

    // ---- from ppt.5.java ----
	private static int parseFormatRecords(ByteStream source, int streamStart, int offset, int length, DecodeContext2 context, ShapeRecord shape) {
		int reserved = 0;
		int textType = 0;
		int genericDatePosition = 0;
		int slideNumberPosition = 0;
		int footerPosition = 0;
		Object unusedObject = null;
		byte[] buffer = new byte[1024];
		int[] chain = context.sectorChain;
		Spacing document = context.spacings[0];
		int position = offset;
		shape.clientAnchor.left = -1;
		shape.clientAnchor.top = -1;
		shape.clientAnchor.right = -1;
		shape.clientAnchor.bottom = -1;
		shape.childAnchor.left = -1;
		shape.childAnchor.top = -1;
		shape.childAnchor.right = -1;
		shape.childAnchor.bottom = -1;
		shape.placeholder.type = 0;
		shape.blipSize = -1;
		shape.blipOffset = -1;
		shape.text.length = 0;
		shape.text.text = null;
		shape.text.paragraphCount = 0;
		shape.text.paragraphs = null;
		shape.text.runCount = 0;
		shape.text.runs = null;
		shape.text.tabWidth = -1;
		shape.text.leftMargins[0] = -1;
		shape.text.indents[0] = -1;
		shape.text.leftMargins[1] = -1;
		shape.text.indents[1] = -1;
		shape.text.leftMargins[2] = -1;
		shape.text.indents[2] = -1;
		shape.text.leftMargins[3] = -1;
		shape.text.indents[3] = -1;
		shape.text.leftMargins[4] = -1;
		shape.text.indents[4] = -1;
		shape.options = 0;
		shape.complexData = null;
		while((position-offset)<length) {
			Box header = readRecordHeader(source, streamStart, position, context.sectorChain);
			position += 8;
			switch(header.type & 0xFFFF) {
				case 61441: {
					Box childHeader = readRecordHeader(source, streamStart, position, context.sectorChain);
					position += 8;
					if(childHeader.type == 61447) {
						BlipStoreEntry entry = readBlipStoreEntry(source, streamStart, position, context.sectorChain);
						shape.blipSize = entry.size;
						shape.blipOffset = entry.delayOffset;
					}
    
					position += childHeader.length;
					break;
				}
				case 61449: {
					office.readBytes(source, streamStart, position, Math.min(header.length, buffer.length), chain, buffer, 0);
					shape.groupRect.left = readIntAt(buffer, 0);
					shape.groupRect.top = readIntAt(buffer, 4);
					shape.groupRect.right = readIntAt(buffer, 8);
					shape.groupRect.bottom = readIntAt(buffer, 12);
					position += header.length;
					break;
				}
				case 61450: {
					office.readBytes(source, streamStart, position, Math.min(header.length, buffer.length), chain, buffer, 0);
					shape.shapeId = readIntAt(buffer, 0);
					shape.flags = readIntAt(buffer, 4);
					shape.shapeType = header.instance;
					position += header.length;
					break;
				}
				case 61451: {
					int optionCount = header.instance;
					ShapeOption[] options = new ShapeOption[optionCount];
					for(int optionIndex = 0; optionIndex<options.length; ++optionIndex) {
						options[optionIndex] = new ShapeOption();
					}

					int optionPosition = position;
					int complexPosition = position+optionCount*6;
					for(int optionIndex = 0; optionIndex<optionCount; ++optionIndex) {
						office.readBytes(source, streamStart, optionPosition, 6, chain, buffer, 0);
						optionPosition += 6;
						options[optionIndex].code = readShortAt(buffer, 0);
						options[optionIndex].lengthB = readIntAt(buffer, 2);
						options[optionIndex].valueC = 0;
						options[optionIndex].children = null;
						if(options[optionIndex].getFlag15() == 1 && options[optionIndex].lengthB>0) {
							if(!(options[optionIndex].getValue()==325 || options[optionIndex].getValue()==326 || options[optionIndex].getValue()==407 || options[optionIndex].getValue()==463 || options[optionIndex].getValue() == 899)) {
								options[optionIndex].children = new short[options[optionIndex].lengthB/2];
								byte[] complexBytes = new byte[options[optionIndex].lengthB];
								office.readBytes(source, streamStart, complexPosition, options[optionIndex].lengthB, chain, complexBytes, 0);
								for(int wordIndex = 0; wordIndex<options[optionIndex].lengthB/2; ++wordIndex) {
									options[optionIndex].children[wordIndex] = readShortAt(complexBytes, wordIndex*2);
								}

								complexPosition += options[optionIndex].lengthB;
							}
							else {
								// these properties carry six extra bytes after their data
								options[optionIndex].children = new short[(options[optionIndex].lengthB+6)/2];
								byte[] arrayBytes = new byte[options[optionIndex].lengthB+6];
								office.readBytes(source, streamStart, complexPosition, options[optionIndex].lengthB+6, chain, arrayBytes, 0);
								for(int wordIndex = 0; wordIndex*2<options[optionIndex].lengthB+3; ++wordIndex) {
									options[optionIndex].children[wordIndex] = readShortAt(arrayBytes, wordIndex*2);
								}

								complexPosition += options[optionIndex].lengthB+6;
							}

							options[optionIndex].valueC = options[optionIndex].lengthB;
						}

					}

					shape.options = optionCount;
					shape.complexData = options;
					shape.records = options;
					shape.recordCount = optionCount;
					// the same records as the text anchor lookups read them
					shape.properties = MsoProperty.of(options, optionCount);
					shape.propertyCount = optionCount;
					position += header.length;
					break;
				}
				case 61453: {
					int textPosition = position;
					while((textPosition-position)<header.length) {
						Box textHeader = readRecordHeader(source, streamStart, textPosition, context.sectorChain);
						textPosition += 8;
						switch(textHeader.type) {
							case 3998: {
								int textIndex = readInt(source, streamStart, textPosition, context.sectorChain);
								int slideIndex = context.slideEntry.pageIndex;
								int entryLength = document.slides[slideIndex].layouts[textIndex].length;
								shape.text.textType = document.slides[slideIndex].layouts[textIndex].textType;
								shape.text.encoding = document.slides[slideIndex].layouts[textIndex].encoding;
								if(entryLength != 0) {
									if(shape.text.encoding == 0) {
										shape.text.text = new String(document.slides[slideIndex].layouts[textIndex].text);
										shape.text.length = entryLength;
									}
									else {
										shape.text.text = new String(document.slides[slideIndex].layouts[textIndex].text);
										shape.text.length = entryLength;
									}
								}

								if(document.slides[slideIndex].layouts[textIndex].runCount>0 && document.slides[slideIndex].layouts[textIndex].runs != null) {
									shape.text.paragraphCount = document.slides[slideIndex].layouts[textIndex].paragraphCount;
									shape.text.paragraphs = new Tables2[shape.text.paragraphCount];
									for(int runIndex = 0; runIndex<shape.text.paragraphCount; ++runIndex) {
										shape.text.paragraphs[runIndex] = new Tables2(document.slides[slideIndex].layouts[textIndex].paragraphs[runIndex]);
									}

									shape.text.runCount = document.slides[slideIndex].layouts[textIndex].runCount;
									shape.text.runs = new Matrix[shape.text.runCount];
									for(int runIndex = 0; runIndex<shape.text.runs.length; ++runIndex) {
										shape.text.runs[runIndex] = new Matrix(document.slides[slideIndex].layouts[textIndex].runs[runIndex]);
									}
								}
								else if(shape.text.textType != 4) {
									applyTextStyles(shape.text, context.textStyles);
								}
								else {
									applyTextStyles(shape.text, context.spacings[0].textStyles);
								}

								textPosition += textHeader.length;
								break;
							}
							case 3999: {
								textType = readInt(source, streamStart, textPosition, context.sectorChain);
								textPosition += textHeader.length;
								break;
							}
							case 4000: {
								byte[] charBytes = new byte[textHeader.length];
								office.readBytes(source, streamStart, textPosition, textHeader.length, chain, charBytes, 0);
								int charCount = textHeader.length/2;
								shape.text.length = charCount;
								try {
									shape.text.text = new String(charBytes, 0, charBytes.length, "UTF-16LE");
								}
								catch(UnsupportedEncodingException e) {
								}

								shape.text.textType = textType;
								shape.text.encoding = 1;
								textPosition += textHeader.length;
								break;
							}
							case 4001: {
								int result = parseLayoutRuns(source, streamStart, textPosition, textHeader.length, chain, shape.text);
								if(result<0) {
									return result;
								}

								textPosition += textHeader.length;
								break;
							}
							case 4006: {
								int rulerStart = textPosition;
								int rulerFlags = readInt(source, streamStart, textPosition, context.sectorChain);
								textPosition += 4;
								shape.text.tabWidth = -1;
								if((rulerFlags&2) != 0) {
									textPosition += 2;
								}

								if((rulerFlags&1) != 0) {
									shape.text.tabWidth = readShort(source, streamStart, textPosition, chain)&0xFFFF;
									textPosition += 2;
								}

								if(0 != (rulerFlags&4)) {
									int tabCount = readShort(source, streamStart, textPosition, chain)&0xFFFF;
									textPosition += 2;
									textPosition += tabCount*4;
								}

								if((rulerFlags&8) != 0) {
									shape.text.leftMargins[0] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[0] = shape.text.leftMargins[0]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x100) != 0) {
									shape.text.indents[0] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[0] = shape.text.indents[0]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&16) != 0) {
									shape.text.leftMargins[1] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[1] = shape.text.leftMargins[1]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x200) != 0) {
									shape.text.indents[1] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[1] = shape.text.indents[1]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&32) != 0) {
									shape.text.leftMargins[2] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[2] = shape.text.leftMargins[2]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x400) != 0) {
									shape.text.indents[2] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[2] = shape.text.indents[2]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&64) != 0) {
									shape.text.leftMargins[3] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[3] = shape.text.leftMargins[3]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x800) != 0) {
									shape.text.indents[3] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[3] = shape.text.indents[3]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&128) != 0) {
									shape.text.leftMargins[4] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[4] = shape.text.leftMargins[4]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x1000) != 0) {
									shape.text.indents[4] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[4] = shape.text.indents[4]&0xFFFF;
									textPosition += 2;
								}

								textPosition = rulerStart+textHeader.length;
								break;
							}
							case 4008: {
								byte[] asciiBytes = new byte[textHeader.length];
								office.readBytes(source, streamStart, textPosition, textHeader.length, chain, asciiBytes, 0);
								shape.text.length = textHeader.length;
								try {
									shape.text.text = new String(asciiBytes, 0, asciiBytes.length, "ISO-8859-1");
								}
								catch(UnsupportedEncodingException e) {
								}

								shape.text.textType = textType;
								shape.text.encoding = 0;
								textPosition += textHeader.length;
								break;
							}
							case 4056: {
								slideNumberPosition = readInt(source, streamStart, textPosition, chain);
								shape.text.fieldPosition = slideNumberPosition;
								shape.text.fieldType = 3;
								textPosition += textHeader.length;
								break;
							}
							case 4087: {
								int datePosition = readInt(source, streamStart, textPosition, chain);
								int dateFormat = readInt(source, streamStart, textPosition+4, chain);
								shape.text.fieldPosition = datePosition;
								shape.text.dateFormat = dateFormat;
								shape.text.fieldType = 1;
								textPosition += textHeader.length;
								break;
							}
							case 4088: {
								genericDatePosition = readInt(source, streamStart, textPosition, chain);
								shape.text.fieldPosition = genericDatePosition;
								shape.text.fieldType = 1;
								shape.text.dateFormat = -1;
								textPosition += textHeader.length;
								break;
							}
							case 4090: {
								footerPosition = readInt(source, streamStart, textPosition, chain);
								shape.text.fieldPosition = footerPosition;
								shape.text.fieldType = 2;
								textPosition += textHeader.length;
								break;
							}
							default: {
								textPosition += textHeader.length;
								break;
							}
						}
					}

					position += header.length;
					break;
				}
				case 61455: {
					office.readBytes(source, streamStart, position, Math.min(header.length, buffer.length), chain, buffer, 0);
					shape.childAnchor.left = readIntAt(buffer, 0);
					shape.childAnchor.top = readIntAt(buffer, 4);
					shape.childAnchor.right = readIntAt(buffer, 8);
					shape.childAnchor.bottom = readIntAt(buffer, 12);
					position += header.length;
					break;
				}
				case 61456: {
					office.readBytes(source, streamStart, position, Math.min(header.length, buffer.length), chain, buffer, 0);
					shape.clientAnchor.top = readShortAt(buffer, 0);
					shape.clientAnchor.left = readShortAt(buffer, 2);
					shape.clientAnchor.right = readShortAt(buffer, 4);
					shape.clientAnchor.bottom = readShortAt(buffer, 6);
					position += header.length;
					break;
				}
				case 61457: {
					int dataPosition = position;
					while((dataPosition-position)<header.length) {
						Box dataHeader = readRecordHeader(source, streamStart, dataPosition, context.sectorChain);
						dataPosition += 8;
						switch(dataHeader.type) {
							case 3009: {
								readInt(source, streamStart, dataPosition, chain);
								dataPosition += dataHeader.length;
								break;
							}
							case 3011: {
								office.readBytes(source, streamStart, dataPosition, Math.min(dataHeader.length, buffer.length), chain, buffer, 0);
								int fieldOffset = 0;
								shape.placeholder.placementId = readIntAt(buffer, fieldOffset);
								fieldOffset += 4;
								shape.placeholder.type = buffer[fieldOffset];
								++fieldOffset;
								shape.placeholder.placeholderSize = buffer[fieldOffset];
								++fieldOffset;
								shape.placeholder.padding = readShortAt(buffer, fieldOffset);
								fieldOffset += 2;
								dataPosition += dataHeader.length;
								break;
							}
							default: {
								dataPosition += dataHeader.length;
								break;
							}
						}
					}

					position += header.length;
					break;
				}
				default: {
					position += header.length;
					break;
				}
			}
		}

		return 0;
	}

	private static int parseGroupRecords(ByteStream source, int streamStart, int offset, int length, DecodeContext2 context, ShapeRecord[] shapes, int[] shapeIndex) {
		int reserved = 0;
		ImageRect groupRect = new ImageRect();
		ImageRect spareRect = new ImageRect();
		int position = offset;
		int index = shapeIndex[0];
		int groupId = shapes[index].groupId;
		groupRect.left = -1;
		groupRect.top = -1;
		groupRect.right = -1;
		groupRect.bottom = -1;
		if(index>0 && groupId != 0) {
			groupRect = new ImageRect(shapes[index].groupRect);
		}

		while(position<offset+length) {
			Box header = readRecordHeader(source, streamStart, position, context.sectorChain);
			position += 8;
			switch(header.type) {
				case 61443: {
					shapes[index].groupId = groupId;
					shapes[index].groupRect = new ImageRect(groupRect);
					int startIndex = index;
					int[] nestedIndex = new int[1];
					nestedIndex[0] = index;
					parseGroupRecords(source, streamStart, position, header.length, context, shapes, nestedIndex);
					index = nestedIndex[0];
					position += header.length;
					break;
				}
				case 61444: {
					parseFormatRecords(source, streamStart, position, header.length, context, shapes[index]);
					if((shapes[index].flags&1) != 0) {
						groupId = shapes[index].shapeId;
						if(groupRect.left == -1 || groupRect.top == -1 || groupRect.right == -1 || groupRect.bottom == -1) {
							groupRect = new ImageRect(shapes[index].groupRect);
						}
						else {
							ImageRect previousRect = new ImageRect(groupRect);
							groupRect = new ImageRect(shapes[index].groupRect);
							shapes[index].groupRect = new ImageRect(previousRect);
						}
					}
					else {
						shapes[index].groupId = groupId;
						shapes[index].groupRect = new ImageRect(groupRect);
					}

					++index;
					position += header.length;
					break;
				}
				default: {
					position += header.length;
					break;
				}
			}

			if(index>shapes.length) {
				index = shapes.length;
				position = offset+length;
			}
		}

		shapeIndex[0] = index;
		return 0;
	}

	private static int parseTableRecords(ByteStream source, int streamStart, int offset, int length, DecodeContext2 context, ShapeTable table) {
		int index = 0;
		int groupId = 0;
		LongPair drawingInfo = new LongPair();
		int position = offset;
		while(position<offset+length) {
			Box header = readRecordHeader(source, streamStart, position, context.sectorChain);
			position += 8;
			switch(header.type) {
				case 61442: {
					groupId = 0;
					break;
				}
				case 61443: {
					table.shapes[index].groupId = groupId;
					int[] nestedIndex = new int[1];
					nestedIndex[0] = index;
					parseGroupRecords(source, streamStart, position, header.length, context, table.shapes, nestedIndex);
					index = nestedIndex[0];
					position += header.length;
					break;
				}
				case 61444: {
					if(index<table.count) {
						table.shapes[index].groupId = groupId;
						int result = parseFormatRecords(source, streamStart, position, header.length, context, table.shapes[index]);
						if(result<0) {
							return result;
						}

						if((table.shapes[index].flags&1) != 0) {
							groupId = table.shapes[index].shapeId;
						}
						else {
							table.shapes[index].groupId = groupId;
						}

						++index;
					}

					position += header.length;
					break;
				}
				case 61448: {
					drawingInfo.first = readLong(source, streamStart, position, context.sectorChain);
					drawingInfo.second = readLong(source, streamStart, position+4, context.sectorChain);
					table.count = ((int)drawingInfo.first)+1;
					table.currentShapeId = ((int)drawingInfo.second);
					table.shapes = new ShapeRecord[((int)drawingInfo.first)+1];
					for(int shapeIndex = 0; shapeIndex<table.shapes.length; ++shapeIndex) {
						table.shapes[shapeIndex] = new ShapeRecord();
					}

					position += header.length;
					index = 0;
					break;
				}
				default: {
					position += header.length;
					break;
				}
			}
		}

		return 0;
	}

	private static Block readDataBlock(ByteStream source, int streamStart, int offset, int[] chain) {
		Block block = new Block();
		Object unusedObject = null;
		int reserved = 0;
		byte[] buffer = new byte[1024];
		int containerStart = offset;
		Box header = readRecordHeader(source, streamStart, containerStart, chain);
		containerStart += 8;
		if(header.type == 61440) {
			int position = containerStart;
			while((position-containerStart)<header.length) {
				Box childHeader = readRecordHeader(source, streamStart, position, chain);
				position += 8;
				switch(childHeader.type) {
					case 61441: {
						int entryPosition = position;
						int entrySlots = childHeader.length/36;
						int entryCount = childHeader.instance;
						if(entryCount>0) {
							BlipStoreEntry[] entries = new BlipStoreEntry[entryCount];
							for(int entryIndex = 0; entryIndex<entries.length; ++entryIndex) {
								entries[entryIndex] = new BlipStoreEntry();
							}

							int storedCount = 0;
							while((entryPosition-position)<childHeader.length) {
								Box entryHeader = readRecordHeader(source, streamStart, entryPosition, chain);
								entryPosition += 8;
								if(entryHeader.type == 61447 && storedCount<entries.length) {
									entries[storedCount] = readBlipStoreEntry(source, streamStart, entryPosition, chain);
									++storedCount;
								}

								entryPosition += entryHeader.length;
							}

							block.blipCount = storedCount;
							block.blips = entries;
						}

						position += childHeader.length;
						break;
					}
					case 61446: {
						int headerPosition = position;
						int clusterCount = (childHeader.length-16)/8;
						block.header.maxShapeId = readLong(source, streamStart, headerPosition, chain);
						block.header.clusterCount = readLong(source, streamStart, headerPosition+4, chain);
						block.header.savedShapeCount = readLong(source, streamStart, headerPosition+8, chain);
						block.header.savedDrawingCount = readLong(source, streamStart, headerPosition+12, chain);
						headerPosition += 16;
						block.idClusterCount = clusterCount;
						block.idClusters = null;
						position += childHeader.length;
						break;
					}
					case 61451: {
						int optionPosition = position;
						int optionCount = childHeader.instance;
						ShapeOption[] options = new ShapeOption[optionCount];
						for(int optionIndex = 0; optionIndex<options.length; ++optionIndex) {
							options[optionIndex] = new ShapeOption();
						}

						int complexPosition = position+optionCount*6;
						for(int optionIndex = 0; optionIndex<optionCount; ++optionIndex) {
							office.readBytes(source, streamStart, optionPosition, 6, chain, buffer, 0);
							options[optionIndex] = new ShapeOption();
							optionPosition += 6;
							options[optionIndex].code = readShortAt(buffer, 0);
							options[optionIndex].lengthB = readIntAt(buffer, 2);
							options[optionIndex].valueC = 0;
							options[optionIndex].children = null;
							if(options[optionIndex].getFlag15() == 1 && options[optionIndex].lengthB>0) {
								if(!(options[optionIndex].getValue()==325 || options[optionIndex].getValue()==326 || options[optionIndex].getValue()==407 || options[optionIndex].getValue()==463 || options[optionIndex].getValue() == 899)) {
									byte[] complexBytes = new byte[options[optionIndex].lengthB];
									office.readBytes(source, streamStart, complexPosition, options[optionIndex].lengthB, chain, complexBytes, 0);
									options[optionIndex].children = new short[options[optionIndex].lengthB/2];
									for(int wordIndex = 0; wordIndex<options[optionIndex].lengthB/2; ++wordIndex) {
										options[optionIndex].children[wordIndex] = readShortAt(complexBytes, wordIndex*2);
									}

									complexPosition += options[optionIndex].lengthB;
								}
								else {
									// these properties carry six extra bytes after their data
									byte[] arrayBytes = new byte[options[optionIndex].lengthB+6];
									office.readBytes(source, streamStart, complexPosition, options[optionIndex].lengthB+6, chain, arrayBytes, 0);
									options[optionIndex].children = new short[(options[optionIndex].lengthB+6)/2];
									for(int wordIndex = 0; wordIndex*2<options[optionIndex].lengthB+3; ++wordIndex) {
										options[optionIndex].children[wordIndex] = readShortAt(arrayBytes, wordIndex*2);
									}

									complexPosition += options[optionIndex].lengthB+6;
								}

								options[optionIndex].valueC = options[optionIndex].lengthB;
							}
						}

						block.optionCount = optionCount;
						block.options = options;
						position += childHeader.length;
						break;
					}
					case 61726: {
						position += header.length;
						break;
					}
					default: {
						// any other record ends the scan of the container
						position += header.length;
						break;
					}
				}
			}
		}

		return block;
	}

    // ---- from ppt.6.java ----
    private static int readEntry(ByteStream dataSource, int entryPointer, int msecDataPosition, int msecDataSize,
                                  int[] reg3, Spacing xspatial) {
        int result = 0;
        int listCount = 0;
        int pageIndex = 0;
        int currentPtr = msecDataPosition;
        while (currentPtr < msecDataPosition + msecDataSize) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 1001:
                    xspatial.documentInfo = readDocumentSettings(dataSource, entryPointer, currentPtr, entry.length, reg3);
                    currentPtr += entry.length;
                    break;
                case 1002:
                    currentPtr += entry.length;
                    return 0;
                case 1010:
                    result = readTextRecords(dataSource, entryPointer, currentPtr, entry.length, reg3, xspatial);
                    currentPtr += entry.length;
                    break;
                case 1035:
                    xspatial.drawingGroup = readDataBlock(dataSource, entryPointer, currentPtr, reg3);
                    currentPtr += entry.length;
                    break;
                case 2000:
                    currentPtr += entry.length;
                    break;
                case 4057: {
                    int fontIndex = 0;
                    int brect = currentPtr;
                    while (brect - currentPtr < entry.length) {
                        Box entry2 = readRecordHeader(dataSource, entryPointer, brect, reg3);
                        brect += 8;
                        switch (entry2.type & 0xFFFF) {
                            case 4026:
                                fontIndex = entry2.instance;
                                if (fontIndex < 3 && entry2.length >= 0
                                        && entry2.length <= entry.length - (brect - currentPtr)) {
                                    byte[] b2 = new byte[entry2.length];
                                    result = office.readBytes(dataSource, entryPointer, brect, entry2.length, reg3, b2, 0);
                                    if (entry.instance == 3) {
                                        xspatial.headersFooters[0].strings[fontIndex].charCount = entry2.length / 2;
                                        try {
                                            xspatial.headersFooters[0].strings[fontIndex].text = new String(b2, 0, b2.length, "UTF-16LE");
                                        } catch (UnsupportedEncodingException e) {
                                            // ignore
                                        }
                                        xspatial.headersFooters[0].strings[fontIndex].valid = 1;
                                    }
                                    if (entry.instance == 4) {
                                        xspatial.headersFooters[1].strings[fontIndex].charCount = entry2.length / 2;
                                        try {
                                            xspatial.headersFooters[1].strings[fontIndex].text = new String(b2, 0, b2.length, "UTF-16LE");
                                        } catch (UnsupportedEncodingException e) {
                                            // ignore
                                        }
                                        xspatial.headersFooters[1].strings[fontIndex].valid = 1;
                                    }
                                    fontIndex++;
                                }
                                break;
                            case 4058:
                                if (entry.instance == 3) {
                                    xspatial.headersFooters[0].atom = new ShortPair();
                                    xspatial.headersFooters[0].atom.formatId = readShort(dataSource, entryPointer, brect, reg3);
                                    xspatial.headersFooters[0].atom.flags = readShort(dataSource, entryPointer, brect + 2, reg3);
                                }
                                if (entry.instance == 4) {
                                    xspatial.headersFooters[1].atom = new ShortPair();
                                    xspatial.headersFooters[1].atom.formatId = readShort(dataSource, entryPointer, brect, reg3);
                                    xspatial.headersFooters[1].atom.flags = readShort(dataSource, entryPointer, brect + 2, reg3);
                                }
                                break;
                        }
                        brect += entry2.length;
                    }
                    if (entry.instance == 3) {
                        xspatial.headersFooters[0].stringCount = fontIndex;
                    }
                    if (entry.instance == 4) {
                        xspatial.headersFooters[1].stringCount = fontIndex;
                    }
                    currentPtr += entry.length;
                    break;
                }
                case 4080:
                    if (entry.instance == 1) {
                        if (xspatial.masters != null) {
                            xspatial.masters = null;
                        }
                        int[] out = new int[1];
                        out[0] = listCount;
                        countPages(dataSource, entryPointer, currentPtr, entry.length, reg3, out);
                        listCount = out[0];
                        if (listCount > 0) {
                            xspatial.masters = new Layer[listCount];
                            for (int i = 0; i < xspatial.masters.length; i++) {
                                xspatial.masters[i] = new Layer();
                            }
                        }
                        xspatial.masterCount = listCount;
                        result = parseSlideTexts(dataSource, entryPointer, currentPtr, entry.length, reg3, xspatial.masters);
                        if (result < 0) {
                            return result;
                        }
                    }
                    if (entry.instance == 0) {
                        if (xspatial.slides != null) {
                            xspatial.slides = null;
                        }
                        int[] out = new int[1];
                        out[0] = listCount;
                        countPages(dataSource, entryPointer, currentPtr, entry.length, reg3, out);
                        listCount = out[0];
                        if (listCount > 0) {
                            xspatial.slides = new Layer[listCount];
                            for (int i = 0; i < xspatial.slides.length; i++) {
                                xspatial.slides[i] = new Layer();
                            }
                        }
                        xspatial.slideCount = listCount;
                        result = parseSlideTexts(dataSource, entryPointer, currentPtr, entry.length, reg3, xspatial.slides);
                        if (result < 0) {
                            return result;
                        }
                    }
                    if (entry.instance == 2) {
                        if (xspatial.notes != null) {
                            xspatial.notes = null;
                        }
                        int[] out = new int[1];
                        out[0] = listCount;
                        countPages(dataSource, entryPointer, currentPtr, entry.length, reg3, out);
                        listCount = out[0];
                        if (listCount > 0) {
                            xspatial.notes = new Layer[listCount];
                            for (int i = 0; i < xspatial.notes.length; i++) {
                                xspatial.notes[i] = new Layer();
                            }
                        }
                        xspatial.notesCount = listCount;
                        result = parseSlideTexts(dataSource, entryPointer, currentPtr, entry.length, reg3, xspatial.notes);
                        if (result < 0) {
                            return result;
                        }
                    }
                    pageIndex++;
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        return result;
    }

    private static int readStrings(ByteStream dataSource, int entryPointer, int xframePosition, int length,
                                   DecodeContext2 reg3, ExtraInfo xcontent) {
        int fontIndex = 0;
        int paraIndex = 0;
        int currentPtr = xframePosition;
        while (currentPtr - xframePosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 4026: {
                    fontIndex = entry.instance;
                    if (xcontent.strings != null && fontIndex < xcontent.strings.length && entry.length >= 0
                            && entry.length <= length - (currentPtr - xframePosition)) {
                        byte[] b2 = new byte[entry.length];
                        office.readBytes(dataSource, entryPointer, currentPtr, entry.length, reg3.sectorTable, b2, 0);
                        xcontent.strings[fontIndex].charCount = entry.length / 2;
                        try {
                            xcontent.strings[fontIndex].text = new String(b2, 0, b2.length, "UTF-16LE");
                        } catch (UnsupportedEncodingException e) {
                            // ignore
                        }
                        xcontent.strings[fontIndex].valid = 1;
                        fontIndex++;
                    }
                    currentPtr += entry.length;
                    break;
                }
                case 4058:
                    xcontent.atom = new ShortPair();
                    xcontent.atom.formatId = readShort(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    xcontent.atom.flags = readShort(dataSource, entryPointer, currentPtr + 2, reg3.sectorTable);
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        xcontent.stringCount = fontIndex;
        return 0;
    }

    private static int readFrame(ByteStream dataSource, int entryPointer, int xframePosition, int length,
                                  DecodeContext2 reg3) {
        int result = 0;
        Frame2 xframe = reg3.slideEntry;
        int currentPtr = xframePosition;
        while (currentPtr - xframePosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 1007: {
                    if (entry.length > 24) {
                        entry.length = 24;
                    }
                    xframe.slideAtom = readBlipHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    currentPtr += entry.length;
                    if (xframe.slideAtom.layout.geometry == 2 || xframe.slideAtom.layout.geometry == 3
                            || xframe.slideAtom.layout.geometry == 4) {
                        return 0;
                    }
                    break;
                }
                case 1036:
                    result = parseTableRecords(dataSource, entryPointer, currentPtr, entry.length, reg3, reg3.slideEntry.drawingTexts);
                    currentPtr += entry.length;
                    break;
                case 2032: {
                    int[] matrix = new int[8];
                    for (int k = 0; k < 8; k++) {
                        matrix[k] = readInt(dataSource, entryPointer, currentPtr + k * 4, reg3.sectorTable);
                    }
                    xframe.hasColorScheme = 1;
                    xframe.colorScheme = matrix;
                    currentPtr += entry.length;
                    break;
                }
                case 4057:
                    result = readStrings(dataSource, entryPointer, currentPtr, entry.length, reg3, reg3.slideEntry.headersFooters);
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        return result;
    }

    private static int readFormat(ByteStream dataSource, int entryPointer, int xformatPosition, int length,
                                   DecodeContext2 reg3) {
        int paraCount = 0;
        int[] colorTable = null;
        int styleCount = 0;
        int textLength = 0;
        DocumentEntry xformat = reg3.masterEntry;
        int currentPtr = xformatPosition;
        xformat.textStyles = new Region[9];
        for (int k = 0; k < xformat.textStyles.length; k++) {
            xformat.textStyles[k] = new Region();
        }
        while (currentPtr - xformatPosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 1007: {
                    if (entry.length > 24) {
                        entry.length = 24;
                    }
                    xformat.slideAtom = readBlipHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    currentPtr += entry.length;
                    break;
                }
                case 1036: {
                    parseTableRecords(dataSource, entryPointer, currentPtr, entry.length, reg3, xformat.drawingTexts);
                    currentPtr += entry.length;
                    break;
                }
                case 2032:
                    if (entry.instance == 1) {
                        colorTable = new int[8];
                        for (int k = 0; k < 8; k++) {
                            colorTable[k] = readInt(dataSource, entryPointer, currentPtr + k * 4, reg3.sectorTable);
                        }
                        xformat.hasColorScheme = 1;
                        xformat.colorScheme = colorTable;
                    }
                    currentPtr += entry.length;
                    break;
                case 4003:
                    if (entry.instance < xformat.textStyles.length) {
                        xformat.textStyles[entry.instance].textType = entry.instance;
                        int idx = entry.instance;
                        xformat.textStyles[entry.instance] = parseParaTable(dataSource, entryPointer, currentPtr, entry.length, idx, paraCount, reg3.sectorTable);
                        xformat.textStyles[entry.instance].textType = entry.instance;
                        paraCount++;
                    }
                    currentPtr += entry.length;
                    break;
                case 4026:
                    currentPtr += entry.length;
                    break;
                case 5000:
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        xformat.hasColorScheme = (colorTable != null) ? 1 : 0;
        xformat.colorScheme = colorTable;
        xformat.styleCount = paraCount;
        return 0;
    }

    private static int readFontList(ByteStream dataSource, int entryPointer, int xflistPosition, int length,
                                     DecodeContext2 reg3) {
        int paraCount = 0;
        int textLength = 0;
        DocumentEntry xformat = reg3.masterEntry;
        int currentPtr = xflistPosition;
        while (currentPtr - xflistPosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 4003:
                    if (entry.instance < xformat.textStyles.length) {
                        xformat.textStyles[entry.instance].textType = entry.instance;
                        int idx = entry.instance;
                        xformat.textStyles[entry.instance] = parseParaTable(dataSource, entryPointer, currentPtr, entry.length, idx, paraCount, reg3.sectorTable);
                        xformat.textStyles[entry.instance].textType = entry.instance;
                        paraCount++;
                    }
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        xformat.styleCount = paraCount;
        return 0;
    }

    private static int readStyle(ByteStream dataSource, int entryPointer, int xstylePosition, int length,
                                  DecodeContext2 reg3) {
        int paraCount = 0;
        int[] colorTable = null;
        int styleCount = 0;
        DocumentEntry xformat = reg3.masterEntry;
        int currentPtr = xstylePosition;
        xformat.textStyles = new Region[9];
        for (int k = 0; k < xformat.textStyles.length; k++) {
            xformat.textStyles[k] = new Region();
        }
        while (currentPtr - xstylePosition < length) {
            Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
            currentPtr += 8;
            switch (entry.type & 0xFFFF) {
                case 1007: {
                    if (entry.length > 24) {
                        entry.length = 24;
                    }
                    xformat.slideAtom = readBlipHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    int slideIndex = xformat.slideAtom.masterId;
                    if (slideIndex != 0) {
                        locateSection(dataSource, reg3, slideIndex);
                    }
                    currentPtr += entry.length;
                    break;
                }
                case 1036: {
                    parseTableRecords(dataSource, entryPointer, currentPtr, entry.length, reg3, xformat.drawingTexts);
                    currentPtr += entry.length;
                    break;
                }
                case 2032:
                    if (entry.instance == 1) {
                        colorTable = new int[8];
                        for (int k = 0; k < 8; k++) {
                            colorTable[k] = readInt(dataSource, entryPointer, currentPtr + k * 4, reg3.sectorTable);
                        }
                        xformat.hasColorScheme = 1;
                        xformat.colorScheme = colorTable;
                    }
                    currentPtr += entry.length;
                    break;
                case 4003:
                    if (entry.instance < xformat.textStyles.length) {
                        xformat.textStyles[entry.instance].textType = entry.instance;
                        int val = entry.instance;
                        xformat.textStyles[entry.instance] = parseParaTable(dataSource, entryPointer, currentPtr, entry.length, val, paraCount, reg3.sectorTable);
                        xformat.textStyles[entry.instance].textType = entry.instance;
                        paraCount++;
                    }
                    currentPtr += entry.length;
                    break;
                case 4026:
                    currentPtr += entry.length;
                    break;
                case 5000:
                    currentPtr += entry.length;
                    break;
                default:
                    currentPtr += entry.length;
                    break;
            }
        }
        xformat.hasColorScheme = (colorTable != null) ? 1 : 0;
        xformat.colorScheme = colorTable;
        return 0;
    }

    private static int findSpan(ByteStream dataSource, DecodeContext2 reg3, int[] page) {
        int result = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1000) {
                int currentPtr = reg3.records[i].offset;
                int length = reg3.records[i].length;
                while (currentPtr < reg3.records[i].offset + length) {
                    Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                    currentPtr += 8;
                    switch (entry.type & 0xFFFF) {
                        case 4080:
                            if (result == 1) {
                                countPages(dataSource, entryPointer, currentPtr, entry.length, reg3.sectorTable, page);
                            }
                            result++;
                            break;
                    }
                    currentPtr += entry.length;
                }
            }
        }
        return 0;
    }

    private static int buildEntries(ByteStream dataSource, DecodeContext2 reg3) {
        int result = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1000) {
                result++;
            }
        }
        reg3.documentCount = result;
        Spacing[] xroot = new Spacing[result];
        for (int k = 0; k < xroot.length; k++) {
            xroot[k] = new Spacing();
        }
        int idx = 0;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1000) {
                xroot[idx].state = 0;
                readEntry(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3.sectorTable, xroot[idx]);
                idx++;
            }
        }
        reg3.documents = xroot;
        reg3.sections = reg3.pageList = reg3.spacings = reg3.masters = xroot;
        return 0;
    }

    private static int readHeader(ByteStream dataSource, DecodeContext2 reg3) {
        int result = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1016 || reg3.records[i].type == 1006) {
                reg3.masterEntry.index = result;
                readFormat(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                result++;
                return 0;
            }
        }
        return 0;
    }

    private static int seekBody(ByteStream dataSource, DecodeContext2 reg3) {
        int result = 0;
        int scanPageNum = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        int targetPage = reg3.documents[0].masterCount + reg3.slideEntry.pageIndex;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1006 || reg3.records[i].type == 1016) {
                if (scanPageNum == targetPage && reg3.records[i].type == 1006) {
                    result = readFrame(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                    if (result < 0) {
                        return result;
                    }
                    return 0;
                }
                scanPageNum++;
            }
        }
        return 0;
    }

    private static int locateSection(ByteStream dataSource, DecodeContext2 reg3, int slideIndex) {
        int result = 0;
        int scanPageNum = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < reg3.documents[0].masterCount; i++) {
            if (reg3.documents[0].masters[i].persist.slideId == slideIndex) {
                scanPageNum = i;
                break;
            }
        }
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1016) {
                if (scanPageNum == result) {
                    readFontList(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                    return 0;
                }
                result++;
            }
        }
        return 0;
    }

    private static int readTail(ByteStream dataSource, DecodeContext2 reg3) {
        int result = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1016 || reg3.records[i].type == 1006) {
                reg3.masterEntry.index = result;
                if (reg3.slideEntry.slideAtom.masterId == reg3.documents[0].masters[result].persist.slideId) {
                    if (reg3.records[i].type == 1016) {
                        readFormat(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                        return 0;
                    }
                    readStyle(dataSource, entryPointer, reg3.records[i].offset, reg3.records[i].length, reg3);
                    return 0;
                }
                result++;
            }
        }
        return 0;
    }

    private static int findFooter(ByteStream dataSource, DecodeContext2 reg3) {
        int result = 0;
        int scanPageNum = 0;
        int currentPtr = 0;
        int length = 0;
        int entryCount = reg3.recordCount;
        int entryPointer = reg3.streamBase;
        int targetPage = reg3.documents[0].masterCount + reg3.slideEntry.pageIndex;
        for (int i = 0; i < entryCount; i++) {
            if (reg3.records[i].type == 1006 || reg3.records[i].type == 1016) {
                if (scanPageNum == targetPage && reg3.records[i].type == 1006) {
                    currentPtr = reg3.records[i].offset;
                    length = reg3.records[i].length;
                    while (currentPtr - reg3.records[i].offset < length) {
                        Box entry = readRecordHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                        currentPtr += 8;
                        switch (entry.type & 0xFFFF) {
                            case 1007:
                                reg3.slideEntry.slideAtom = readBlipHeader(dataSource, entryPointer, currentPtr, reg3.sectorTable);
                                return 0;
                        }
                        currentPtr += entry.length;
                    }
                    return 0;
                }
                scanPageNum++;
            }
        }
        return 0;
    }

    private static int parseDocument(ByteStream dataSource, DecodeContext2 reg3) {
        int result = 0;
        clearSectors(reg3);
        dataSource.seekSafe(0, 0);
        BufferedRecordReader bsrc = new BufferedRecordReader(dataSource);
        return readStreams(dataSource, bsrc, reg3);
    }

    private static int parseFile(ByteStream dataSource, DecodeContext2 reg3) {
        int result = 0;
        int entryCount = 0;
        result = parseDocument(dataSource, reg3);
        if (result <= 0) {
            return result;
        }
        parseRecordTree(dataSource, 0, reg3.pointsOffset, 0, reg3);
        reg3.recordCount = reg3.recordCount;
        releaseDocument(reg3);
        buildEntries(dataSource, reg3);
        return readHeader(dataSource, reg3);
    }

    private static int readCount(ShapeRecord msop, int[] recordNum) {
        for (int i = 0; i < msop.propertyCount; i++) {
            if (msop.properties[i].getId() == 135) {
                recordNum[0] = msop.properties[i].value;
                return 0;
            }
        }
        return 0;
    }

    private static int getOffset(int rectNum, int[] offset, int[] length, Spacing xspatial) {
        int currentOffset = 0;
        if (rectNum > xspatial.drawingGroup.blipCount || rectNum == 0) {
            offset[0] = 25;
            length[0] = xspatial.drawingGroup.blips[0].size;
            return -1;
        }
        for (int i = 0; i < rectNum - 1; i++) {
            currentOffset += xspatial.drawingGroup.blips[i].size;
        }
        offset[0] = currentOffset;
        length[0] = xspatial.drawingGroup.blips[rectNum - 1].size;
        return 0;
    }

    private static int findMatching(ShapeRecord[] mspox, int texChildCount, ShapeRecord msop, int[] offset) {
        int findType = msop.placeholder.type;
        if (findType == 6) {
            findType = 0;
        }
        if (findType == 5) {
            findType = 1;
        }
        for (int i = 0; i < texChildCount; i++) {
            int childId = 0;
            for (int j = 0; j < mspox[i].propertyCount; j++) {
                if (mspox[i].properties[j].getId() == 128) {
                    childId = mspox[i].properties[j].value;
                    break;
                }
            }
            if (0 != childId && mspox[i].placeholder.type == findType) {
                for (int j = 0; j < mspox[i].propertyCount; j++) {
                    if (mspox[i].properties[j].getId() == 135) {
                        offset[0] = mspox[i].properties[j].value;
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    private static int countSlides(ByteStream dataSource, DecodeContext2 reg3) {
        reg3.pageCount = 0;
        int result = parseFile(dataSource, reg3);
        if (result < 0) {
            return result;
        }
        resetDocumentEntry(reg3.baseEntry);
        reg3.pageCount = reg3.documents[0].slideCount;
        return reg3.pageCount;
    }

    private static int parsePages(ByteStream dataSource, DecodeContext2 reg3) {
        int pageTotal = 0;
        int result = parseDocument(dataSource, reg3);
        if (result <= 0) {
            return result;
        }
        int treeResult = parseRecordTree(dataSource, 0, reg3.pointsOffset, 0, reg3);
        if (treeResult < 0) {
            return treeResult;
        }
        int[] page = new int[1];
        page[0] = pageTotal;
        int spanResult = findSpan(dataSource, reg3, page);
        int pages = page[0];
        if (spanResult < 0) {
            return spanResult;
        }
        reg3.pageCount = pages;
        clearSectors(reg3);
        return pages;
    }

    private static int countDocumentPages(ByteStream dataSource) {
        int result = 0;
        try {
            DecodeContext2 reg3 = new DecodeContext2();
            reg3.records = new PageSlot[10240];
            for (int i = 0; i < reg3.records.length; i++) {
                reg3.records[i] = new PageSlot();
            }
            result = parsePages(dataSource, reg3);
        } catch (Exception e) {
            result = -38;
        }
        return result;
    }

    public static Integer ppt_get_pages(ByteStream dataSource) {
        return new Integer(countDocumentPages(dataSource));
    }

    private static int selectPage(ByteStream dataSource, int page, DecodeContext2 reg3) {
        int result = 0;
        if (reg3.documents != null) {
            int pageNumber = reg3.documents[0].masterCount + page & 0xFFFF;
        }
        resetRootEntry(reg3.slideEntry);
        reg3.slideEntry.pageIndex = page & 0xFFFF;
        findFooter(dataSource, reg3);
        int pageN = reg3.masterEntry.index;
        if (reg3.slideEntry.slideAtom.masterId != reg3.documents[0].masters[pageN].persist.slideId) {
            resetDocumentEntry(reg3.masterEntry);
            result = readTail(dataSource, reg3);
        }
        return seekBody(dataSource, reg3);
    }

    public ppt() {
    }

    @Override
    public int decompressImage(int left, Snowbnd top, ByteStream right, String width) {
        return decodePage(left, top, right);
    }

    @Override
    public int getPages(ByteStream right, Snowbnd left, String top) {
        return countDocumentPages(right);
    }

    // ---- from ppt.7.java ----
	private static int decodePage(int start_page, Snowbnd bmc, ByteStream byteStream) {
		int i;
		int retcode = 0;
		int bread = 0;
		RecordCursor bp = new RecordCursor();
		bp.records = new PageSlot[30720];

		for (i = 0; i < bp.records.length; i++) {
			bp.records[i] = new PageSlot();
		}

		retcode = copyDeviceSettings(bp, bmc);
		retcode = countSlides(byteStream, bp);

		// A document with no pages is reported as -7.
		if (0 == retcode) {
			retcode = -7;
		}

		if (0 > retcode) {
			return retcode;
		}

		// Only the low 23 bits select the page. Example: pageCount 3 allows 0..2, and 0x00800002
		// selects page 2.
		if ((start_page & 0x007fffff) > (bp.pageCount - 1)) {
			return -11;
		}

		bp.state.currentPage = start_page & 0x007fffff;
		bp.state.pageLimit = bp.pageCount;

		retcode = selectPage(byteStream, start_page & 0x007fffff, bp);
		retcode = renderPage(byteStream, bp);

		// Mode 1 is the text path; only other modes turn the page into a bitmap on bmc.
		if (bp.state.outputMode != 1) {
			retcode = bmc.initFromDib(bp.state.dib);

			if (retcode < 0) {
				return retcode;
			}

			retcode = bp.state.bitmapFactory.getImageData(
					bmc,
					bp.state.dib.header.biHeight,
					bp.state.dib.header.biWidth
			);

			if (retcode < 0) {
				return retcode;
			}
		}

		return retcode;
	}

	public static Integer decode_ppt(Integer start_page, Snowbnd bmc, ByteStream byteStream) {
		// start_page must not be null, since it is unboxed.
		return new Integer(decodePage(start_page.intValue(), bmc, byteStream));
	}

	@Override
	public byte[] extractText(
			Snowbnd bmc,
			ByteStream byteStream,
			int startPage,
			int[] outLen,
			int[] errPtr,
			int encoding
	) {
		RecordCursor bp = new RecordCursor();
		int refresh_st = 0;
		StringBuffer line_buf = new StringBuffer();

		// outLen and errPtr are one-element out arrays. On failure null is returned and errPtr
		// holds the code; any exception gives -38.
		outLen[0] = 0;
		errPtr[0] = 0;

		try {
			bp = new RecordCursor();
			bp.records = new PageSlot[30720];

			for (int j = 0; j < bp.records.length; j++) {
				bp.records[j] = new PageSlot();
			}

			bp.state.outputMode = 1;
			refresh_st = copyDeviceSettings(bp, bmc);
			refresh_st = countSlides(byteStream, bp);

			if (0 == refresh_st) {
				errPtr[0] = -7;
				return null;
			}

			if (0 > refresh_st) {
				errPtr[0] = refresh_st;
				return null;
			}

			if ((startPage & 0x007fffff) > (bp.pageCount - 1)) {
				errPtr[0] = -11;
				return null;
			}

			bp.state.currentPage = startPage & 0x007fffff;
			bp.state.pageLimit = bp.pageCount;

			int iPage = startPage & 0x007fffff;
			refresh_st = selectPage(byteStream, iPage, bp);
			// renderPage must see mode 1 so that text, not a bitmap, is produced for this call.
			bp.state.outputMode = 1;

			// Section bounds are in 1/576 inch and are converted to points: 72*v/576 = v/8.
			// Example: 4608 gives 576 points.
			appendPageInfo(
					line_buf,
					iPage,
					(72.0 * bp.sections[0].documentInfo.offsetsA[0]) / 576.0,
					(72.0 * bp.sections[0].documentInfo.offsetsA[1]) / 576.0,
					bp.state.dpi);

			// The text buffer starts with the page header just written.
			bp.state.output = line_buf;
			bp.state.outputLength = line_buf.length();

			refresh_st = renderPage(byteStream, bp);
			if (refresh_st < 0) {
				errPtr[0] = refresh_st;
				return null;
			}

			appendEndOfFile(line_buf);
			bp.state.outputLength = line_buf.length();

			byte[] text_bytes = line_buf.toString().getBytes();
			outLen[0] = text_bytes.length;

			return text_bytes;
		} catch (Exception e) {
			errPtr[0] = -38;
			return null;
		}
	}

	private static void appendFontInfo(
			StringBuffer line_buf_p,
			String font_s,
			int fontheight_i,
			int bBold,
			int bItalic,
			int bUnderline
	) {
		line_buf_p.append("/Font\n");
		line_buf_p.append("/FontName " + font_s + "\n");
		line_buf_p.append("/FontHeight " + Integer.toString(fontheight_i) + "\n");
		line_buf_p.append("/FontBold " + Integer.toString(bBold) + "\n");
		line_buf_p.append("/FontItalic " + Integer.toString(bItalic) + "\n");
		line_buf_p.append("/FontUnderline " + Integer.toString(bUnderline) + "\n");
	}

	private static void appendPositionInfo(
			StringBuffer line_buf_p,
			String text_s,
			double Xp,
			double Yp,
			double Xsize,
			double Ysize
	) {
		// Math.round returns a long that Double.toString widens, so 12.4 is written as "12.0".
		line_buf_p.append("/Xpos " + Double.toString(Math.round(Xp)) + "\n");
		line_buf_p.append("/Ypos " + Double.toString(Math.round(Yp)) + "\n");
		line_buf_p.append("/Xsize " + Double.toString(Math.round(Xsize)) + "\n");
		line_buf_p.append("/Ysize " + Double.toString(Math.round(Ysize)) + "\n");
		// append does no formatting, so the markers are written with all four percent signs.
		line_buf_p.append("%%%%SOT\n" + text_s + "\n%%%%EOT\n");
	}

	private static void appendPageInfo(
			StringBuffer line_buf_p,
			int pageNumber,
			double width,
			double height,
			int fileDPI
	) {
		line_buf_p.append("\n%%%%SOF\n");
		line_buf_p.append("/PageNumber " + Integer.toString(pageNumber) + "\n");
		line_buf_p.append("/PageWidth " + Double.toString(Math.round(width)) + "\n");
		line_buf_p.append("/PageHeight " + Double.toString(Math.round(height)) + "\n");
		line_buf_p.append("/Xdpi " + Integer.toString(fileDPI) + "\n");
	}

	private static void appendEndOfFile(StringBuffer line_buf_p) {
		line_buf_p.append("\n%%%%EOF\n");
	}

	private static int copyDeviceSettings(RecordCursor bp, Snowbnd bmc) {
		if (null != bp) {
			bp.state.bitsPerPixel = bmc.scale;
			bp.state.dpi = bmc.defaultDpi;
			bp.state.resolution = bmc.defaultDpi;
		}
		// Always returns 0.
		return 0;
	}

	private static byte readByte(ByteStream p, int base, int offset, int[] err) {
		byte value = 0;
		byte[] scratch = new byte[1];
		office.readBytes(p, base, offset, 1, err, scratch, 0);
		value = scratch[0];
		return value;
	}

	private static short readShort(ByteStream p, int base, int offset, int[] err) {
		return (short) (readUnsignedShort(p, base, offset, err) & 0xffff);
	}

	private static int readUnsignedShort(ByteStream p, int base, int offset, int[] err) {
		byte[] scratch = new byte[2];
		office.readBytes(p, base, offset, 2, err, scratch, 0);
		// Little-endian: bytes 34 12 give 0x1234.
		return (scratch[1] & 0xff) << 8 | (scratch[0] & 0xff);
	}

	private static int readInt(ByteStream p, int base, int offset, int[] err) {
		// Same 32 bits as readLong, read as signed: bytes FF FF FF FF give -1.
		return (int) (readLong(p, base, offset, err) & 0xffffffff);
	}

	private static long readLong(ByteStream p, int base, int offset, int[] err) {
		byte[] scratch = new byte[4];
		office.readBytes(p, base, offset, 4, err, scratch, 0);
		// Little-endian and unsigned: bytes FF FF FF FF give 4294967295.
		return ((((long) (scratch[3] & 0xff) << 8 | (scratch[2] & 0xff))
				<< 8 | (scratch[1] & 0xff))
				<< 8 | (scratch[0] & 0xff));
	}

	/**
	 * Reads 36 bytes: 1+1+16+2+4+4+4+1+1+1+1. offset only advances locally, so the caller's offset
	 * is unchanged.
	 */
	private static BlipStoreEntry readBlipStoreEntry(ByteStream p, int base, int offset, int[] err) {
		BlipStoreEntry value = new BlipStoreEntry();

		value.index = readByte(p, base, offset, err);
		offset += 1;

		value.flags = readByte(p, base, offset, err);
		offset += 1;

		office.readBytes(p, base, offset, 16, err, value.colors, 0);
		offset += 16;

		value.weight = readShort(p, base, offset, err);
		offset += 2;

		value.size = readInt(p, base, offset, err);
		offset += 4;

		value.highValue = readInt(p, base, offset, err);
		offset += 4;

		value.delayOffset = readInt(p, base, offset, err);
		offset += 4;

		value.reserved1 = readByte(p, base, offset, err);
		offset += 1;

		value.reserved2 = readByte(p, base, offset, err);
		offset += 1;

		value.reserved3 = readByte(p, base, offset, err);
		offset += 1;

		value.reserved4 = readByte(p, base, offset, err);
		offset += 1;

		return value;
	}

	/**
	 * Reads 24 bytes: 4+8+4+4+4.
	 */
	private static ImageHeader readBlipHeader(ByteStream p, int base, int offset, int[] err) {
		ImageHeader value = new ImageHeader();

		value.layout.geometry = readInt(p, base, offset, err);
		offset += 4;

		office.readBytes(p, base, offset, 8, err, value.layout.data, 0);
		offset += 8;

		value.masterId = readInt(p, base, offset, err);
		offset += 4;

		value.height = readInt(p, base, offset, err);
		offset += 4;

		value.flags = readInt(p, base, offset, err);
		offset += 4;

		return value;
	}

	/**
	 * Little-endian. Needs offset+1 inside mem or it throws.
	 */
	private static short readShortAt(byte[] mem, int offset) {
		return (short) ((mem[offset + 1] & 0xff) << 8 | (mem[offset] & 0xff));
	}

	// A fractional index of .5 selects the high nibble of the byte, otherwise the low nibble.
	private static byte readNibble(byte[] mem, double itemIndex) {
		// Example: index 3.5 reads byte 3 and takes its high nibble.
		byte num = mem[(int) Math.floor(itemIndex)];
		byte result;

		if (0.5 == itemIndex % 1.0) {
			result = (byte) ((num >> 4) & 0x0f);
		} else {
			result = (byte) (num & 0x0f);
		}

		return result;
	}

	private static int readIntAt(byte[] mem, int offset) {
		return ((((mem[offset + 3] & 0xff) << 8 | (mem[offset + 2] & 0xff))
				<< 8 | (mem[offset + 1] & 0xff))
				<< 8 | (mem[offset] & 0xff));
	}

	private static int initBitmapPalette(RenderContext4 surface) {
		Rgbquad[] newRgb = null;
		int retcode = 0;
		int i;

		surface.dib = new Dib();
		// colorMode 1 forces a black-and-white palette and a bit count of 1 whatever bitsPerPixel
		// says.
		if ((1 == surface.bitsPerPixel) || (1 == surface.colorMode)) {
			newRgb = new Rgbquad[2];

			for (i = 0; i < newRgb.length; i++) {
				newRgb[i] = new Rgbquad();
			}

			newRgb[0].rgbRed = 0;
			newRgb[0].rgbGreen = 0;
			newRgb[0].rgbBlue = 0x00;
			newRgb[0].rgbReserved = 0;

			// -1 sets every bit of the channel, giving full intensity.
			newRgb[1].rgbRed = -1;
			newRgb[1].rgbGreen = -1;
			newRgb[1].rgbBlue = -1;
			newRgb[1].rgbReserved = 0;
		} else if (24 == surface.bitsPerPixel) {
			newRgb = new Rgbquad[256];

			for (i = 0; i < newRgb.length; i++) {
				newRgb[i] = new Rgbquad();
			}

			newRgb[0].rgbRed = 0;
			newRgb[0].rgbGreen = 0;
			newRgb[0].rgbBlue = 0x00;
			newRgb[0].rgbReserved = 0;
			newRgb[1].rgbRed = -1;
			newRgb[1].rgbGreen = 0;
			newRgb[1].rgbBlue = 0x00;
			newRgb[1].rgbReserved = 0;
			newRgb[2].rgbRed = 0x00;
			newRgb[2].rgbGreen = -1;
			newRgb[2].rgbBlue = 0;
			newRgb[2].rgbReserved = 0;
			newRgb[3].rgbRed = -1;
			newRgb[3].rgbGreen = 0;
			newRgb[3].rgbBlue = -1;
			newRgb[3].rgbReserved = 0;
			newRgb[4].rgbRed = 0;
			newRgb[4].rgbGreen = 0;
			newRgb[4].rgbBlue = -1;
			newRgb[4].rgbReserved = 0;
			newRgb[5].rgbRed = -1;
			newRgb[5].rgbGreen = 0;
			newRgb[5].rgbBlue = -1;
			newRgb[5].rgbReserved = 0;
			newRgb[6].rgbRed = 0;
			newRgb[6].rgbGreen = -1;
			newRgb[6].rgbBlue = -1;
			newRgb[6].rgbReserved = 0;
			newRgb[7].rgbRed = -1;
			newRgb[7].rgbGreen = -1;
			newRgb[7].rgbBlue = -1;
			newRgb[7].rgbReserved = 0;

			// Index 255 is not set by this loop.
			for (i = 8; i < 255; i++) {
				newRgb[i].rgbRed = -1;
				newRgb[i].rgbGreen = -1;
				newRgb[i].rgbBlue = -1;
				newRgb[i].rgbReserved = 0;
			}
		}

		// For depths other than 1 and 24, with colorMode not 1, pRgb is null.
		surface.dib.pRgb = newRgb;
		surface.dib.header = new Dib_Head();
		// 40 is the size of the standard bitmap info header.
		surface.dib.header.biSize = 40;
		surface.dib.header.biPlanes = 1;
		surface.dib.header.biCompression = 0;
		surface.dib.header.biClrUsed = 0;
		surface.dib.header.biClrImportant = 0;
		if (1 == surface.colorMode) {
			surface.dib.header.biBitCount = 1;
		} else {
			surface.dib.header.biBitCount = (short) surface.bitsPerPixel;
		}

		return retcode;
	}

	private static int createCanvas(int w, int h, short dpi, RenderContext4 surface) {
		// The canvas is built once per surface, until resetDrawContext clears initialized.
		if (0 == surface.initialized) {
			surface.bitmapFactory = new BitmapDataBuffer();

			surface.image = (BufferedImage) surface.bitmapFactory.createBufferedImage(dpi, w, h);
			surface.graphics = surface.image.createGraphics();
			surface.graphics.setColor(Color.white);
			// The canvas starts white, so undrawn areas stay white.
			surface.graphics.fillRect(0, 0, w, h);
			// Uses surface.dpi, not the dpi argument, and truncates: 200 dpi gives 2, not 2.78.
			surface.scales.horizontal.factor = (int) (surface.dpi / 72.0);
			surface.scales.vertical.factor = (int) (surface.dpi / 72.0);
			surface.initialized = 1;
		}

		return 0;
	}

	private static int resetDrawContext(RenderContext4 surf) {
		surf.dib = null;
		surf.pixelData = null;
		surf.graphics = null;
		surf.clip = null;
		surf.overlay = null;
		surf.bitmapFactory = null;
		// Clearing initialized makes the next createCanvas build a new image.
		surf.initialized = 0;
		return 0;
	}

	/**
	 * With coordSize 8 each vertex spans four shorts, x at 4i and y at 4i+2. Otherwise it spans
	 * two. The count is clipped to what the array holds.
	 */
	private static int scaleVertices(TextRecord container, short dpi, int len, short[] verticies, int coordSize) {
		int i;
		int maxX = 0;
		int maxY = 0;
		int minX = 65535;
		int minY = 65535;
		int containerX = container.right - container.left;
		int containerY = container.bottom - container.top;
		int count = len / 2;

		if (coordSize != 8) {
			count = Math.min(count, null == verticies ? 0 : verticies.length / 2);
			for (i = 0; i < count; i++) {
				if (maxX < verticies[2 * i]) {
					maxX = verticies[2 * i];
				}

				if (maxY < verticies[2 * i + 1]) {
					maxY = verticies[2 * i + 1];
				}

				if (minX > verticies[2 * i]) {
					minX = verticies[2 * i];
				}

				if (minY > verticies[2 * i + 1]) {
					minY = verticies[2 * i + 1];
				}
			}

			// Each coordinate is rescaled by container size over the vertex range. Example:
			// container width 100, x range 0..200, x = 150 becomes 75. An axis with zero range is
			// left unchanged.
			for (i = 0; i < count; i++) {
				if ((maxX - minX) > 0) {
					verticies[2 * i] = (short) (containerX * verticies[2 * i] / (maxX - minX));
				}

				if ((maxY - minY) > 0) {
					verticies[2 * i + 1] = (short) (containerY * verticies[2 * i + 1] / (maxY - minY));
				}
			}
		} else {
			count = Math.min(count, null == verticies ? 0 : (verticies.length + 1) / 4);
			for (i = 0; i < count; i++) {
				if (maxX < verticies[4 * i]) {
					maxX = verticies[4 * i];
				}

				if (maxY < verticies[4 * i + 2]) {
					maxY = verticies[4 * i + 2];
				}

				if (minX > verticies[4 * i]) {
					minX = verticies[4 * i];
				}

				if (minY > verticies[4 * i + 2]) {
					minY = verticies[4 * i + 2];
				}
			}

			for (i = 0; i < count; i++) {
				if ((maxX - minX) > 0) {
					verticies[4 * i] = (short) (containerX * verticies[4 * i] / (maxX - minX));
				}

				if ((maxY - minY) > 0) {
					verticies[4 * i + 2] = (short) (containerY * verticies[4 * i + 2] / (maxY - minY));
				}
			}
		}

		return 0;
	}

	private static int renderPictureBlip(ByteStream ppt, ShapeRecord pItem, DecodeContext2 pf) {
		int fp = 0;
		int retcode = 0;
		int blipBase = 0;
		int[] st = new int[1];
		DataInputStream pSource;
		Snowbnd p_bmc;
		int blipIndex = -1;

		// locate the property that refers to the picture's blip store entry
		for (int i = 0; i < pItem.recordCount; i++) {
			if (pItem.records[i].getValue() == 260 && pItem.records[i].getFlag14() == 0x01
					&& pItem.records[i].getFlag15() == 0x00) {
				blipIndex = pItem.records[i].lengthB;
			}
		}

		if (blipIndex >= 0) {
			// pictureData is cleared before and after use so a picture from an earlier shape is
			// never drawn again.
			if (null != pf.state.pictureData) {
				pf.state.pictureData = null;
			}

			retcode = extractPicture(ppt, blipIndex, pItem.bounds, pf, st);
			if (null != pf.state.pictureData) {
				pSource = new DataInputStream(new ByteArrayInputStream(pf.state.pictureData));
				int jtop, jleft, jwidth, jheight;
				p_bmc = new Snowbnd();
				int decodeStatus = p_bmc.IMG_decompress_bitmap(pSource, 0);

				jleft = pItem.bounds.left;
				jtop = pItem.bounds.top;
				jwidth = pItem.bounds.right - jleft;
				jheight = pItem.bounds.bottom - jtop;

				// A picture that fails to decode is skipped; retcode then keeps the result of
				// extractPicture.
				if (decodeStatus >= 0) {
					retcode = p_bmc.IMG_display_bitmap(pf.state.graphics, jleft, jtop, jwidth, jheight);
				}

				pf.state.pictureData = null;
			}
		}

		return retcode;
	}

	private static int drawShape(ByteStream ppt, ShapeRecord shape, int[] err, RenderContext4 surface, DecodeContext2 pf) {
		TextRecord screenRect = new TextRecord();
		FillProp canvasInfo = new FillProp();
		ShapeStyle lineInfo = new ShapeStyle();
		Scale transformInfo = new Scale();
		GeometryProp pathInfo = new GeometryProp();
		Params blipInfo = new Params();
		Decoders drawInfo = new Decoders();
		ShapeTextProperties text_info = new ShapeTextProperties();

		short dpi = (short) surface.dpi;
		int iShape = shape.shapeType;
		int attributes = 0;
		int centerA = 0;
		int centerB = 0;
		int canvasMask = shape.flags;
		int horizontal = (canvasMask & 64);
		int vertical = (canvasMask & 128);

		screenRect.left = shape.bounds.left;
		screenRect.top = shape.bounds.top;
		screenRect.right = shape.bounds.right;
		screenRect.bottom = shape.bounds.bottom;
		mso_shape.mso_get_shape_fill_prop(shape.recordCount, shape.records, canvasInfo);
		mso_shape.mso_get_shape_line_prop(shape.recordCount, shape.records, lineInfo);
		mso_shape.mso_get_shape_blip_prop(shape.recordCount, shape.records, blipInfo);
		mso_shape.mso_get_shape_transform_prop(shape.recordCount, shape.records, transformInfo);
		mso_shape.mso_get_shape_geometry_prop(shape.recordCount, shape.records, pathInfo);
		mso_shape.mso_get_shape_text_prop(shape.recordCount, shape.records, text_info);

		drawInfo.object3D = null;
		drawInfo.style3D = null;
		drawInfo.callout = null;
		drawInfo.geoText = null;
		drawInfo.group = null;
		drawInfo.perspective = null;
		drawInfo.border = null;
		drawInfo.effects = null;
		drawInfo.text = null;
		scaleVertices(screenRect, dpi, pathInfo.vertices.bandA * 2, pathInfo.vertices.shortsC, pathInfo.vertices.bandB);

		drawInfo.fill = canvasInfo;
		drawInfo.line = lineInfo;
		drawInfo.transform = transformInfo;
		drawInfo.blip = blipInfo;
		drawInfo.geometry = pathInfo;

		if (lineInfo.lineOpacity == -1) {
			lineInfo.lineOpacity = 0;
		}

		if (canvasInfo.fillOpacity == -1) {
			canvasInfo.fillOpacity = 0;
		}

		// Bit 0x10000000 selects the scheme-colour resolver; without it the system-colour resolver
		// is used. Line and back colours follow the same rule.
		if ((canvasInfo.color & 0x10000000) == 0) {
			int[] foreColor = new int[1];
			foreColor[0] = canvasInfo.color;
			mso_shape.mso_update_system_color(foreColor, err);
			canvasInfo.color = foreColor[0];
		} else {
			int[] foreColor = new int[1];
			foreColor[0] = canvasInfo.color;
			mso_shape.mso_update_msosystem_color(foreColor, canvasInfo);
			canvasInfo.color = foreColor[0];
		}

		if ((lineInfo.color & 0x10000000) == 0) {
			int[] lineColor = new int[1];
			lineColor[0] = lineInfo.color;
			mso_shape.mso_update_system_color(lineColor, err);
			lineInfo.color = lineColor[0];
		} else {
			int[] lineColor = new int[1];
			lineColor[0] = lineInfo.color;
			mso_shape.mso_update_msosystem_color(lineColor, canvasInfo);
			lineInfo.color = lineColor[0];
		}

		if ((canvasInfo.backColor & 0x10000000) == 0) {
			int[] backColor = new int[1];
			backColor[0] = canvasInfo.backColor;
			mso_shape.mso_update_system_color(backColor, err);
			canvasInfo.backColor = backColor[0];
		} else {
			int[] backColor = new int[1];
			backColor[0] = canvasInfo.backColor;
			mso_shape.mso_update_msosystem_color(backColor, canvasInfo);
			canvasInfo.backColor = backColor[0];
		}

		// line width is given in EMUs (914400 per inch)
		lineInfo.pattern = dpi * lineInfo.pattern / 914400;
		// Flag 64 flips horizontally and 128 vertically by swapping the rectangle edges. Shapes 20
		// and 88 keep their edges and get the flip only through countA and countB.
		if (horizontal != 0) {
			if (iShape != 20 && iShape != 88) {
				centerA = screenRect.left;
				screenRect.left = screenRect.right;
				screenRect.right = centerA;
			}
		}

		if (vertical != 0) {
			if (iShape != 20 && iShape != 88) {
				centerB = screenRect.top;
				screenRect.top = screenRect.bottom;
				screenRect.bottom = centerB;
			}
		}

		drawInfo.flipH = horizontal;
		drawInfo.flipV = vertical;

		// Shape 75 is drawn as shape type 1 first, then its picture is painted over it in paint
		// mode.
		if (iShape != 75) {
			mso_shape.sp_draw_shape_object(
					surface.graphics,
					screenRect.toRectangle(), iShape, drawInfo);
		} else {
			mso_shape.sp_draw_shape_object(
					surface.graphics,
					screenRect.toRectangle(),
					1, drawInfo);

			surface.graphics.setPaintMode();
			renderPictureBlip(ppt, shape, pf);
		}

		// Content kinds 1 to 3 go to applyContent. Any other kind gets text insets and layoutCell,
		// and shape.bounds is shrunk in place.
		if (shape.textRecord.fieldType > 0 && shape.textRecord.fieldType <= 3) {
			applyContent(shape, err, pf);
		} else {
			// text insets are given in 1/576 inch
			shape.bounds.left += (text_info.marginLeft * dpi) / (72 * 8);
			shape.bounds.top += (text_info.marginTop * dpi) / (72 * 8);
			shape.bounds.right -= (text_info.marginRight * dpi) / (72 * 8);
			shape.bounds.bottom -= (text_info.marginBottom * dpi) / (72 * 8);

			shape.wrapFlag = 0;
			attributes = text_info.fitTextToShape & 0x00020002;
			// Wrapping is on only when both bits of 0x00020002 are set.
			if (attributes == 0x00020002) {
				shape.wrapFlag = 1;
			}

			layoutCell(shape.bounds, shape, err, pf);
		}

		return 0;
	}

	private static TextRecord findAnchorRect(
			final ShapeRecord[] table,
			final int iShape
	) {
		// Only earlier entries with flag 0x0001 whose id equals this shape's refId are searched,
		// and the first match wins. With no match an empty TextRecord is returned.
		final int refID = table[iShape].refId;

		for (int p = 0; p < iShape; p++) {
			if (0 != (table[p].flags & 0x0001)) {
				if (table[p].id == refID) {
					return new TextRecord(table[p].bounds);
				}
			}
		}

		return new TextRecord();
	}

	private static int drawShapeTree(ByteStream ppt, int iCount, ShapeRecord[] table, int[] err, RenderContext4 surface, DecodeContext2 pf) {
		int chID = 0;
		TextRecord tmp_shape = new TextRecord();
		TextRecord anchor = new TextRecord();
		short dpi = (short) surface.dpi;
		int iShape, iFlag;
		for (iShape = 0; iShape < iCount; iShape++) {
			iFlag = table[iShape].flags;
			if (0 == (iFlag & 0x0008)) {
				TextRecord shape = new TextRecord(table[iShape].groupRect);
				// Shapes with flag 0x0008 are skipped. A shape is drawn only when flag 0x0200 is
				// set, 0x0400 is clear, its placeholder type is not 1 to 5 or 10, and its eight
				// coordinates are not all -1.
				if (!((table[iShape].bounds.left == -1) && (table[iShape].bounds.top == -1)
						&& (table[iShape].bounds.right == -1) && (table[iShape].bounds.bottom == -1)
						&& (table[iShape].childBoundsAlt.left == -1) && (table[iShape].childBoundsAlt.top == -1)
						&& (table[iShape].childBoundsAlt.right == -1) && (table[iShape].childBoundsAlt.bottom == -1))
						&& ((iFlag & 0x0200) != 0) && (0 == (iFlag & 0x0400))
						&& !(table[iShape].placeholder.type == 1
						|| table[iShape].placeholder.type == 2 ||
						table[iShape].placeholder.type == 3 ||
						table[iShape].placeholder.type == 4 ||
						table[iShape].placeholder.type == 5 ||
						table[iShape].placeholder.type == 10)) {
					/* draw current shape if it has a valid anchor */

					if ((table[iShape].bounds.left != -1 && table[iShape].bounds.top != -1 &&
							table[iShape].bounds.right != -1 && table[iShape].bounds.bottom != -1)) {
						anchor = new TextRecord(table[iShape].bounds);
					}

					/* Need to find out if the current shape is a child or not */
					/* if it is a top-level shape then no need to do coord conversion. */

					if ((iFlag & 0x0001) == 0) {
						/* the shape is a child, do the coord conversion */

						if (table[iShape].refId != chID) {
							anchor = findAnchorRect(table, iShape);
						}
						transformRect(
								/* Rectagle of the current shape */
								table[iShape].bounds,
								/* Rectangle of the parent shape */
								anchor,
								table[iShape].childBoundsAlt, shape);
						// A child whose transformed rectangle has zero width and zero height is
						// not scaled or drawn.
						if ((table[iShape].bounds.left != table[iShape].bounds.right) ||
								(table[iShape].bounds.top != table[iShape].bounds.bottom)) {
							scaleRect(table[iShape].bounds, dpi);
							drawShape(ppt, table[iShape], err, surface, pf);
						}
					} else {
						/* a top-level shape */

						if ((table[iShape].bounds.left != -1) && (table[iShape].bounds.right != -1) &&
								(table[iShape].bounds.top != -1) && (table[iShape].bounds.bottom != -1)) {
							anchor = new TextRecord(table[iShape].bounds);
							chID = table[iShape].id;
						} else if ((table[iShape].childBoundsAlt.left != -1) && (table[iShape].childBoundsAlt.right != -1) &&
								(table[iShape].childBoundsAlt.top != -1) && (table[iShape].childBoundsAlt.bottom != -1)) {
							if (table[iShape].refId != chID) {
								anchor = findAnchorRect(table, iShape);
							}

							transformRect(
									/* Rectagle of the current shape */
									table[iShape].bounds,
									/* Rectangle of the parent shape */
									anchor,
									table[iShape].childBoundsAlt, shape);
							anchor = new TextRecord(table[iShape].bounds);
							chID = table[iShape].id;
						}
					}
				}
			}
		}

		return 0;
	}

    // ---- from ppt.8.java ----
    private static int renderPage(ByteStream source, DecodeContext2 decodeCtx)
    {
        int pageIndex = 0;
        int resolution = 300;

        RenderContext4 ctx = decodeCtx.drawContext;
        initBitmapPalette(ctx);
        short scale = (short)ctx.dpi;
        // Page size in pixels uses the same formula as scaleRect. The dpi is truncated to short
        // first.
        ctx.dib.header.biWidth = decodeCtx.pageList[0].documentInfo.offsetsA[0] * scale  / 576;
        ctx.dib.header.biHeight = decodeCtx.pageList[0].documentInfo.offsetsA[1] * scale / 576;
        ctx.dib.header.biXPelsPerMeter = scale;
        ctx.dib.header.biYPelsPerMeter = scale;
        ctx.dib.header.biBitCount = (short)ctx.bitsPerPixel;
        ctx.dib.header.biSizeImage = SnbdUtil.bytesPerRow(ctx.dib.header.biWidth, ctx.dib.header.biBitCount) *
            ctx.dib.header.biHeight;

        int status = createCanvas(ctx.dib.header.biWidth, ctx.dib.header.biHeight, ctx.dib.header.biBitCount, ctx);
        if (status < 0) {
            return status;
        }

        decodeCtx.drawContext.fontCount = decodeCtx.pageList[0].fontCount;
        decodeCtx.drawContext.fontTable = decodeCtx.pageList[0].fonts;

        // Flag bit 4 draws the master's elements instead of the slide's. Bit 2 pairs the slide's
        // shapes with the master's counts. Bit 1 adds the master's shape tree before the slide's,
        // so the slide's is painted last and on top.
        if (0 != (decodeCtx.slide.slideAtom.flags & 4))
        {
            ShapeRecord shapes[] = decodeCtx.master.group.shapes;
            int kinds[] = decodeCtx.master.colorScheme;
            renderElements(source, decodeCtx.master.group.count, shapes, kinds, ctx, decodeCtx);
        }
        else
        {
            ShapeRecord shapes[] = decodeCtx.slide.group.shapes;
            int kinds[] = decodeCtx.slide.colorScheme;
                if (0 != (decodeCtx.slide.slideAtom.flags & 2)) {
                    kinds = decodeCtx.master.colorScheme;
                }
            renderElements(source, decodeCtx.slide.group.count, shapes, kinds, ctx, decodeCtx);
        }

        if (0 != (decodeCtx.slide.slideAtom.flags & 1))
        {
            ShapeRecord shapes[] = decodeCtx.master.group.shapes;
            int kinds[] = decodeCtx.master.colorScheme;;
            drawShapeTree(source, decodeCtx.master.group.count, shapes, kinds, ctx, decodeCtx);
        }

        ShapeRecord shapes[] = decodeCtx.slide.group.shapes;
        int kinds[] = decodeCtx.slide.colorScheme;
            if (0 != (decodeCtx.slide.slideAtom.flags & 2)) {
                kinds = decodeCtx.master.colorScheme;
            }
        // Only the last drawShapeTree status is returned; the element pass returns 0 in every
        // case.
        return drawShapeTree(source, decodeCtx.slide.group.count, shapes, kinds, ctx, decodeCtx);
    }

    /**
     * clipRect and baseRect carry over between shapes. A shape without flag bit 1 reuses the last
     * srcRect seen, and a shape whose rect has a -1 edge reuses the previous base rect.
     */
    private static int renderElements(ByteStream source, int count, ShapeRecord shapes[], int kinds[], 
    								  RenderContext4 ctx, DecodeContext2 decodeCtx)
    {
        ImageRect clipRect = new ImageRect();
        ImageRect baseRect = new ImageRect();
        int resolution = 300;
        short scale = (short)ctx.dpi;
        for (int idx = 0; idx < count; idx++)
        {
            if (0 != (shapes[idx].flags & 8) || (shapes[idx].flags & 0x400) == 0)
            {
                continue;
            }

            if (0 != (shapes[idx].flags & 1)) {
                clipRect = new ImageRect(shapes[idx].groupRect);
            }

            // A shape whose rect and dstRect are both all -1 is sized to the whole page, still in
            // page units, before the transform and scaling below.
            if (shapes[idx].rect.left == -1 && shapes[idx].rect.top == -1 &&
                shapes[idx].rect.right == -1 && shapes[idx].rect.bottom == -1)
            {
                if (shapes[idx].dstRect.left == -1 && shapes[idx].dstRect.top == -1 &&
                    shapes[idx].dstRect.right == -1 && shapes[idx].dstRect.bottom == -1)
                {
                    shapes[idx].rect.left = 0;
                    shapes[idx].rect.top = 0;
                    shapes[idx].rect.right = decodeCtx.pageList[0].documentInfo.offsetsA[0];
                    shapes[idx].rect.bottom = decodeCtx.pageList[0].documentInfo.offsetsA[1];
                }
            }

            if (shapes[idx].rect.left != -1 && shapes[idx].rect.top != -1 &&
                shapes[idx].rect.right != -1 && shapes[idx].rect.bottom != -1)
            {
                baseRect = new ImageRect(shapes[idx].rect);
            }

            // shapes[idx].rect is rewritten in place and holds pixel values afterwards, so
            // rendering the same records a second time would scale them again.
            transformRect(shapes[idx].rect, baseRect, shapes[idx].dstRect, clipRect);
            scaleRect(shapes[idx].rect, scale);
            drawShape2(source, shapes[idx], kinds, ctx, decodeCtx);
        }

        return 0;
    }

    /**
     * Maps dstRect from origRect's space into srcRect's space. Scale factors are srcRect's size
     * over origRect's size and fall back to 1 when origRect has zero width or height. Example:
     * origRect 0..100 and srcRect 50..250 give sx = 2, so dstRect.left 10 maps to 50 + 10*2 = 70.
     * Right and bottom are also offset from srcRect's left and top.
     */
    private static int transformRect(ImageRect result, ImageRect srcRect, ImageRect dstRect, ImageRect origRect)
    {
        float sx = 1.0F;
        float sy = 1.0F;

        if (origRect.right - origRect.left != 0)
        {
            sx = (float)(srcRect.right - srcRect.left) / (origRect.right - origRect.left);
        }

        if (origRect.bottom - origRect.top != 0)
        {
            sy = (float)(srcRect.bottom - srcRect.top) / (origRect.bottom - origRect.top);
        }

        // Any -1 edge in dstRect returns -1 with result untouched. The caller ignores this, so the
        // shape's rect is then scaled as it stands.
        if (dstRect.left == -1 || dstRect.top == -1 || dstRect.right == -1 || dstRect.bottom == -1) {
            return -1;
        }

        result.left = (int)(srcRect.left + (dstRect.left - origRect.left) * sx);
        result.top = (int)(srcRect.top + (dstRect.top - origRect.top) * sy);
        result.right = (int)(srcRect.left + (dstRect.right - origRect.left) * sx);
        result.bottom = (int)(srcRect.top + (dstRect.bottom - origRect.top) * sy);
        return 0;
    }

    /**
     * Converts page units to pixels as value * scale / 576, truncating toward zero. At 300 dpi,
     * 5760 becomes 3000. The product must stay within int range, about 7.1 million units at 300.
     * The rect is modified in place.
     */
    private static int scaleRect(ImageRect rect, int scale)
    {
        rect.left = rect.left * scale / 576;
        rect.top = rect.top * scale / 576;
        rect.right = rect.right * scale / 576;
        rect.bottom = rect.bottom * scale / 576;
        return 0;
    }

    /**
     * Returns the low 16 bits of lengthB of the first matching option in result[0], or -1 in
     * result[0] and as the return value when none matches.
     */
    private static int findImageIndex(int count, Code options[], int result[])
    {
        int found = -1;
        for (int idx = 0; idx < count; idx++)
        {
            if (options[idx].getValue() == 392 && options[idx].getFlag14() == 0 &&
                options[idx].getFlag15() == 0)
            {
                result[0] = options[idx].lengthB & 0xffff;
                return 0;
            }
            if (options[idx].getValue() == 390 && options[idx].getFlag14() == 1 &&
                options[idx].getFlag15() == 0)
            {
                result[0] = options[idx].lengthB & 0xffff;
                return 0;
            }
        }

        result[0] = found;
        return -1;
    }

    private static int drawImage(ByteStream source, ShapeRecord shape, DecodeContext2 decodeCtx)
    {
        int spareA = 0;
        int spareB = 0;
        int spareC = 0;
        int spareD = 0;
        int result = 0;
        int blipId = -1;

        // No break, so the last matching option wins, unlike findImageIndex, which returns the
        // first match. A negative lengthB leaves blipId negative and nothing is drawn.
        for(int j = 0; j < shape.count; j++)
            if(shape.complexData[j].getValue() == 390 && shape.complexData[j].getFlag14() == 1 && shape.complexData[j].getFlag15() == 0)
            	blipId = shape.complexData[j].lengthB;

        if (blipId >= 0)
        {
            // The buffer is cleared first so an image from an earlier shape is never drawn for
            // this one, and it is cleared again after drawing.
            if (decodeCtx.drawContext.pictureData != null)
            {
                decodeCtx.drawContext.pictureData = null;
            }
            int extracted[] = new int[1];
            result = extractPicture(source, blipId, shape.rect, decodeCtx, extracted);
            if (decodeCtx.drawContext.pictureData != null)
            {
                DataInputStream imageStream = new DataInputStream(new ByteArrayInputStream(decodeCtx.drawContext.pictureData));
                Snowbnd band = new Snowbnd();
                result = band.IMG_decompress_bitmap(imageStream, 0);
                int left = shape.rect.left;
                int top = shape.rect.top;
                int right = shape.rect.right;
                int bottom = shape.rect.bottom;
                // Returns the display status on success, the decompress status on failure, or
                // extractPicture's status when it produced no bytes.
                if (result >= 0) {
                    result = band.IMG_display_bitmap(decodeCtx.drawContext.graphics, left, top, right - left, bottom - top);
                }
                decodeCtx.drawContext.pictureData = null;
            }
        }

        return result;
    }

    /**
     * Formats the current time in the default locale and time zone. Codes outside 0 to 12 give an
     * empty string.
     */
    private static String formatDate(int format)
    {
        String result;
        switch (format)
        {
            case 0: // '\0'
                result = (new SimpleDateFormat("MM/dd/yyyy")).format(new Date());
                break;

            case 1: // '\001'
                result = (new SimpleDateFormat("EEE, MMMM dd, yyyy")).format(new Date());
                break;

            case 2: // '\002'
                result = (new SimpleDateFormat("dd MMMM yyyy")).format(new Date());
                break;

            case 3: // '\003'
                result = (new SimpleDateFormat("MMMM dd, yyyy")).format(new Date());
                break;

            case 4: // '\004'
                result = (new SimpleDateFormat("dd-MM-yy")).format(new Date());
                break;

            case 5: // '\005'
                result = (new SimpleDateFormat("MMMM yy")).format(new Date());
                break;

            case 6: // '\006'
                result = (new SimpleDateFormat("MMMM-yy")).format(new Date());
                break;

            case 7: // '\007'
                result = (new SimpleDateFormat("MM/dd/yyyy h:mm a")).format(new Date());
                break;

            case 8: // '\b'
                result = (new SimpleDateFormat("MM/dd/yyyy h:mm:ss a")).format(new Date());
                break;

            case 9: // '\t'
                result = (new SimpleDateFormat("hh:mm")).format(new Date());
                break;

            case 10: // '\n'
                result = (new SimpleDateFormat("hh:mm:ss")).format(new Date());
                break;

            case 11: // '\013'
                result = (new SimpleDateFormat("h:mm a")).format(new Date());
                break;

            case 12: // '\f'
                result = (new SimpleDateFormat("h:mm:ss a")).format(new Date());
                break;

            default:
                result = new String();
                break;
        }
        return result;
    }

    private static int clearTextRuns(int count, LineFragment fragments[])
    {
        // Drops the tables and matrices attached by layoutText. count must not exceed the array
        // length, and each textRun must be non-null.
        for(int idx = 0; idx < count; idx++) {
            if(fragments[idx].textRun.paragraphs != null)
                fragments[idx].textRun.paragraphs = null;
            if(fragments[idx].textRun.runs != null)
                fragments[idx].textRun.runs = null;
        }
        return 0;
    }

    
    /**
     * Mutates the shared fontTable entry, so the entry keeps the last state set on it. fontIndex
     * is not range-checked here; layoutText clamps its indexes to [0, fontCount).
     */
    private static int setFontState(int fontIndex, int size, int flags, RenderContext4 ctx)
    {
        ctx.currentFont = ctx.fontTable[fontIndex];
        // Points to pixels at the resolution stored in biXPelsPerMeter, kept negative. 12 at 300
        // gives -50, and 10 at 96 gives -13 after truncation. Readers take the absolute value.
        ctx.currentFont.scaleA = -size * ctx.dib.header.biXPelsPerMeter / 72;
        // Bit 1 gives weight 800, which createFont turns into bold. Bit 2 gives countF, read as
        // oblique, and bit 4 gives countG, read as underline.
        if (0 != (flags & 1)) {
            ctx.currentFont.boxedE = new Float(800F);
        } else {
            ctx.currentFont.boxedE = new Float(400F);
        }
        if (0 != (flags & 2)) {
            ctx.currentFont.countF = 1;
        } else {
            ctx.currentFont.countF = 0;
        }
        if (0 != (flags & 4)) {
            ctx.currentFont.countG = 1;
        } else {
            ctx.currentFont.countG = 0;
        }
        if (0 != (flags & 8)) {
            ctx.currentFont.countH = 1;
        } else {
            ctx.currentFont.countH = 0;
        }
        return 0;
    }

    private static void measureChar(char ch, Size size, 
    							    java.awt.FontMetrics metrics_[], RenderContext4 ctx)
    {
        // Builds a new Font and leaves it set on ctx.graphics; metrics_[0] receives that font's
        // metrics.
        ctx.graphics.setFont(createFont(ctx.currentFont));
        metrics_[0] = ctx.graphics.getFontMetrics();
        size.x = metrics_[0].charWidth(ch);
        size.y = metrics_[0].getHeight();
    }

    /**
     * Splits layout.text into line fragments that fit the width of bounds and returns the fragment
     * count in lineCount_[0]. The fragments array must already hold enough entries, each with a
     * non-null textRun, and layout.paragraphs needs at least one entry even when runCount is 0,
     * because paragraphs[0] is read unconditionally.
     */
    private static int layoutText(ImageRect bounds, int lineCount_[], LineFragment fragments[],
    		                      Layout layout, RenderContext4 ctx, int noWrap)
    {
        int spare1 = 0;
        int maxHeight = 0;
        int spare3 = 0;
        Size size = new Size(0.0D, 0.0D);
        int restartIndex = 0;
        java.awt.FontMetrics metrics[] = new java.awt.FontMetrics[1];
        int spare5 = 0;
        int spare6 = 0;
        int runIndex = 0;
        int spare8 = 0;
        int spare9 = 0;
        int spare10 = 0;
        int spare11 = 0;
        int canWrap = 1;
        int wordWidth = 0;
        int spare14 = 0;
        int spare15 = 0;
        int spare16 = 0;
        int spare17 = 0;
        int spare18 = 0;
        int spare19 = 0;
        int prevWrapped = 0;
        int wrapped = 0;
        int fontIndex = 0;
        int indentStart = 100;
        int leftIndent = 0;
        int rightIndent = 0;

        if (0 != noWrap) {
        	canWrap = 0;
        }
        int lineWidth = layout.length;
        String text = layout.text;
        int flag = layout.encoding;
        int penX = 0;
        int lineHeight = 0;
        int spare28 = 0;
        int totalHeight = 0;
        int spare30 = 0;
        int fragIdx = 0;
        int matrixCount = 0;
        int charPos = 0;
        int fragStart = 0;
        int firstMatrixLen = 0;
        int pendingChars = 0;
        int lineEnd = 0;
        int spare38 = 0;
        int spare39 = 0;
        int justifyFlag = 1;
        int breakFlag = 0;
        int tabAdvance = 0;
        int vtabWidth = 0;

        if (layout.runCount > 0) {
            fontIndex = layout.paragraphs[0].indentLevel;
        }

        int defaultTop;
        int lineTop;
        int defaultBaseline;
        int lineBaseline;
        defaultTop = lineTop = layout.indents[fontIndex];
        defaultBaseline = lineBaseline = layout.leftMargins[fontIndex];
        int runEnd = layout.paragraphs[0].length;

        if (0 != (layout.paragraphs[0].bulletFlags & 1))
        {
            justifyFlag = 1;
            breakFlag = 0;
        }

        for (int seg = 0; seg < layout.runCount; seg++)
        {
            int charsInSeg = 0;
            int bulletWidth = 0;

            if (penX == 0) {
                prevWrapped = wrapped;
                lineTop = defaultTop;
                lineBaseline = defaultBaseline;
                lineHeight = 0;
                indentStart = layout.paragraphs[runIndex].lineSpacing;
                leftIndent = layout.paragraphs[runIndex].spaceBefore;
                rightIndent = layout.paragraphs[runIndex].spaceAfter;
            }

            // Run flag bit 1 marks a bullet. The size is scaled by scalePercent, e.g. 24 at 50
            // gives 12, and the first pen position of the line is pushed to at least lineTop plus
            // the bullet width.
            if (0 != (layout.paragraphs[runIndex].bulletFlags & 1))
            {
                int fontIdx = layout.runs[seg].fontIndex;
                if (fontIdx < 0 || fontIdx >= ctx.fontCount) {
                    fontIdx = 0;
                }
                int size1 = layout.runs[seg].size;
                int flags = layout.runs[seg].style;
                if (layout.paragraphs[runIndex].bulletSize > 0) {
                    size1 = size1 * layout.paragraphs[runIndex].bulletSize / 100;
                }
                if (layout.paragraphs[runIndex].bulletFont > 0) {
                    fontIdx = layout.paragraphs[runIndex].bulletFont;
                    if (fontIdx < 0 || fontIdx >= ctx.fontCount) {
                        fontIdx = 0;
                    }
                }
                setFontState(fontIdx, size1, flags, ctx);

                measureChar((char)layout.paragraphs[runIndex].bulletChar, size, metrics, ctx);
                bulletWidth = metrics[0].charWidth((char)layout.paragraphs[runIndex].bulletChar);

                fontIndex = layout.paragraphs[runIndex].indentLevel;

                if (penX == 0) {
                    lineBaseline = Math.max(lineTop + bulletWidth, layout.leftMargins[fontIndex]);
                    penX = lineBaseline;
                }

                while (charPos + charsInSeg + 1 > runEnd && runIndex < layout.paragraphCount - 1)
                {
                    runIndex++;
                    runEnd += layout.paragraphs[runIndex].length;
                    justifyFlag = 1;
                    breakFlag = 0;
                }
            }
            else if (penX == 0) {
                penX = lineBaseline;
            }

            int fontIdx = layout.runs[seg].fontIndex;
            if (fontIdx < 0 || fontIdx >= ctx.fontCount) {
                fontIdx = 0;
            }
            int size1 = layout.runs[seg].size;
            int flags = layout.runs[seg].style;
            int scaleFlag = layout.runs[seg].scriptFlags;
            // Any scaleFlag other than 0 or -1 shrinks the size to 62.8%, truncated: 20 becomes
            // 12.
            if (scaleFlag != 0 && scaleFlag != -1) {
                size1 = (int)(size1 * 0.628);
            }
            setFontState(fontIdx, size1, flags, ctx);
            // lineHeight keeps the largest absolute font size seen on the current line.
            int absScale = (int)ctx.currentFont.scaleA;
            if (absScale < 0) {
                absScale = -absScale;
            }
            if (absScale > lineHeight) {
                lineHeight = absScale;
            }

            for (int runChar = 0; runChar < layout.runs[seg].length && charPos + charsInSeg < lineWidth; runChar++)
            {
                if (penX == 0)
                {
                    indentStart = layout.paragraphs[runIndex].lineSpacing;
                    leftIndent = layout.paragraphs[runIndex].spaceBefore;
                    rightIndent = layout.paragraphs[runIndex].spaceAfter;
                    lineTop = layout.indents[fontIndex];
                    lineBaseline = layout.leftMargins[fontIndex];
                    if (justifyFlag != 0 && bulletWidth > 0) {
                        lineBaseline = Math.max(lineTop + bulletWidth, layout.leftMargins[fontIndex]);
                    }
                    penX = lineBaseline;
                }
                char ch = layout.text.charAt(charPos + charsInSeg);
                switch (ch)
                {
                    // A hard break consumes the CR or LF through charPos++ without counting it in
                    // charsInSeg, so the fragment's text excludes it. breakFlag 1 gives this
                    // fragment the right indent and, after the flag is copied into justifyFlag,
                    // gives the next line its left indent.
                    case 13: // '\r'
                    case 10: // '\n'
                        lineEnd = 1;
                        charPos++;
                        breakFlag = 1;
                        defaultTop = layout.indents[fontIndex];
                        defaultBaseline = layout.leftMargins[fontIndex];
                        wrapped = 0;
                        break;

                    // A vertical tab also ends the line. The width measured for a tab here carries
                    // into the next line as tabAdvance.
                    case 11: // '\013'
                        lineEnd = 1;
                        charPos++;
                        breakFlag = 1;
                        measureChar(ch, size, metrics, ctx);
                        vtabWidth = metrics[0].charWidth('\t');
                        defaultBaseline = layout.leftMargins[fontIndex];
                        wrapped = 0;
                        break;

                    // Advances to the first tab stop to the right of penX. If every stop is at or
                    // left of penX, tabAdvance keeps its previous value. With only a default width
                    // the pen goes to the next multiple: penX 130 and tabWidth 50 give 3*50-130 =
                    // 20; penX 150 gives a full 50.
                    case 9: // '\t'
                        if (layout.paragraphs[runIndex].tabCount > 0)
                        {
                            for (int tabIdx = 0; tabIdx < layout.paragraphs[runIndex].tabCount; tabIdx++)
                            {
                                if (layout.paragraphs[runIndex].tabStops[tabIdx] > penX)
                                {
                                    tabAdvance = layout.paragraphs[runIndex].tabStops[tabIdx] - penX;
                                    break;
                                }
                            }

                        }
                        else if (0 != layout.tabWidth)
                        {
                            tabAdvance = (penX / layout.tabWidth + 1) * layout.tabWidth - penX;
                        }
                        else
                        {
                            tabAdvance = 0;
                        }
                        // A leading tab on the first fragment whose baseline is still left of the
                        // font's default snaps the pen to that baseline instead of adding the
                        // advance.
                        if (charsInSeg != 0 || fragIdx != 0 || lineBaseline >= layout.leftMargins[fontIndex])
                            penX += tabAdvance;
                        else
                        {
                            lineBaseline = layout.leftMargins[fontIndex];
                            penX = lineBaseline;
                        }
                        charsInSeg++;
                        if (seg == layout.runCount - 1 && runChar == layout.runs[seg].length - 1 ||
                            charPos + charsInSeg >= lineWidth)
                        {
                            lineEnd = 1;
                            breakFlag = 0;
                            defaultBaseline = layout.indents[fontIndex];
                        }
                        break;

                    // Falls through to the default case on purpose: a space resets wordWidth, so
                    // wordWidth measures from the last space, including it, for the back-off in
                    // the wrap branch.
                    case 32: // ' '
                        wordWidth = 0;
                    default:
                        measureChar(ch, size, metrics, ctx);
                        if (lineHeight < size.y)
                        {
                            lineHeight = (int)size.y;
                        }
                        if (maxHeight < metrics[0].getHeight()) {
                            maxHeight = metrics[0].getHeight();
                        }
                        // Near the bottom of bounds, wrapping is switched off once the remaining
                        // text would take less than a tenth of the box width, so the tail stays on
                        // this line instead of adding one more line. Example: box width 1000 and 8
                        // chars left at 11 px each gives 88 < 100, so canWrap becomes 0 for the
                        // rest of the call.
                        if ((double)(totalHeight + lineHeight) + size.y / 2D > bounds.bottom - bounds.top && (double)(lineWidth - charPos - charsInSeg) * size.x < (bounds.right - bounds.left) / 10) {
                            canWrap = 0;
                        }
                        if (penX + size.x <= bounds.right - bounds.left || 0 == canWrap)
                        {
                            penX = (int)(penX + size.x);
                            wordWidth = (int)(wordWidth + size.x);
                            charsInSeg++;
                            if (seg == layout.runCount - 1 && runChar == layout.runs[seg].length - 1 ||
                                charPos + charsInSeg >= lineWidth)
                            {
                                lineEnd = 1;
                                breakFlag = 0;
                                defaultBaseline = layout.indents[fontIndex];
                            }
                        }
                        else
                        {
                            lineEnd = 1;
                            breakFlag = 0;
                            wrapped = 1;
                            int back = 0;
                            do {
                                if (back >= charsInSeg) {
                                    break;
                                }
                                if (' ' == layout.text.charAt((charPos + charsInSeg) - back))
                                {
                                    charsInSeg = charsInSeg - back + 1;
                                    runChar -= back;
                                    penX -= wordWidth;
                                    defaultBaseline = layout.leftMargins[fontIndex];
                                    break;
                                }
                                back++;
                            } while (true);
                        }
                        break;
                }
                // Closes a fragment. runTotal counts characters from earlier segments on this line
                // plus the current one. Matrices are built from segments restartIndex onward: the
                // first gets the character count of the first segment on the line and the last
                // gets charsInSeg.
                if (lineEnd == 1)
                {
                    if (matrixCount == 0) {
                        firstMatrixLen = charsInSeg;
                    }
                    int runTotal = pendingChars + charsInSeg;

                    matrixCount++;
                    Matrix[] matrices = new Matrix[matrixCount];
                    for (int m = 0; m < matrixCount; m++) {
                        matrices[m] = new Matrix();
                    }
                    Tables2 tables[] = new Tables2[1];
                    tables[0] = new Tables2();
                    fragments[fragIdx].width = penX;
                    fragments[fragIdx].height = lineHeight;
                    fragments[fragIdx].baseline = maxHeight;
                    fragments[fragIdx].showBullet = justifyFlag;
                    fragments[fragIdx].bulletWidth = bulletWidth;
                    fragments[fragIdx].bulletIndent = lineTop;
                    fragments[fragIdx].textIndent = lineBaseline;
                    fragments[fragIdx].lineIndex = prevWrapped;
                    fragments[fragIdx].tabWidth = layout.tabWidth;
                    fragments[fragIdx].lineSpacing = indentStart;
                    if (justifyFlag > 0) {
                        fragments[fragIdx].spaceBefore = leftIndent;
                    } else {
                        fragments[fragIdx].spaceBefore = 0;
                    }
                    if (breakFlag > 0) {
                        fragments[fragIdx].spaceAfter = rightIndent;
                    } else {
                        fragments[fragIdx].spaceAfter = 0;
                    }

                    totalHeight += lineHeight;
                    fragments[fragIdx].textRun.length = runTotal;
                    if (flag == 0) {
                        fragments[fragIdx].textRun.text = text.substring(fragStart);
                    } else {
                        fragments[fragIdx].textRun.text = text.substring(fragStart);
                    }
                    fragments[fragIdx].textRun.encoding = layout.encoding;
                    fragments[fragIdx].textRun.paragraphCount = 1;
                    fragments[fragIdx].textRun.paragraphs = tables;

                    int runSum = 0;
                    int runOf = 0;
                    // Finds the run whose cumulative length covers the line's end position. If
                    // none does, runOf stays 0 and run 0 supplies the table values.
                    for(int k = 0; k < layout.paragraphCount; k++) {
                        runSum += layout.paragraphs[k].length;
                        if (charPos + charsInSeg <= runSum) {
                            runOf = k;
                            break;
                        }
                    }

                    fragments[fragIdx].textRun.paragraphs[0] = new Tables2(layout.paragraphs[runOf]);
                    fragments[fragIdx].textRun.paragraphs[0].length = runTotal;
                    fragments[fragIdx].textRun.paragraphs[0].indentHint = layout.paragraphs[runOf].indentHint;
                    fragments[fragIdx].textRun.paragraphs[0].lineSpacing = layout.paragraphs[runOf].lineSpacing;
                    fragments[fragIdx].textRun.paragraphs[0].bulletLevel = layout.paragraphs[runOf].bulletLevel;
                    fragments[fragIdx].textRun.runCount = matrixCount;
                    int m;
                    for (m = 0; m < matrixCount; m++) {
                        matrices[m] = new Matrix(layout.runs[restartIndex + m]);
                    }
                    fragments[fragIdx].textRun.runs = matrices;
                    matrices[m - 1].length = charsInSeg;
                    matrices[0].length = firstMatrixLen;
                    // Resets state for the next line. penX 0 is the signal, checked at the top of
                    // the segment and character loops, that a new line begins.
                    charPos += charsInSeg;
                    fragStart = charPos;
                    charsInSeg = 0;
                    restartIndex = seg;
                    matrixCount = 0;
                    pendingChars = 0;
                    fragIdx++;
                    penX = 0;
                    lineEnd = 0;
                    tabAdvance = vtabWidth;
                    vtabWidth = 0;
                    lineBaseline = 0;
                    // Like the bullet loop above, this stops at paragraphCount - 1, so runIndex
                    // stays a valid index after a line ends.
                    while (charPos + charsInSeg + 1 > runEnd && runIndex < layout.paragraphCount - 1)
                    {
                        runIndex++;
                        runEnd += layout.paragraphs[runIndex].length;
                        fontIndex = layout.paragraphs[runIndex].indentLevel;
                        defaultTop = layout.indents[fontIndex];
                        defaultBaseline = layout.leftMargins[fontIndex];
                    }

                    // The bullet width is measured with the run's scaled or overridden font. The
                    // segment's own font is then restored without run scaling, so the characters
                    // that follow are measured at their own size.
                    if (0 != (layout.paragraphs[runIndex].bulletFlags & 1))
                    {
                        int fontIdx2 = layout.runs[seg].fontIndex;
                        if (fontIdx2 < 0 || fontIdx2 >= ctx.fontCount) {
                            fontIdx2 = 0;
                        }
                        int size2 = layout.runs[seg].size;
                        int flags2 = layout.runs[seg].style;
                        if (layout.paragraphs[runIndex].bulletSize > 0) {
                            size2 = size2 * layout.paragraphs[runIndex].bulletSize / 100;
                        }
                        if (layout.paragraphs[runIndex].bulletFont > 0) {
                            fontIdx2 = layout.paragraphs[runIndex].bulletFont;
                            if (fontIdx2 < 0 || fontIdx2 >= ctx.fontCount) {
                                fontIdx2 = 0;
                            }
                        }
                        setFontState(fontIdx2, size2, flags2, ctx);
                        measureChar((char)layout.paragraphs[runIndex].bulletChar, size, metrics, ctx);
                        int fontIdx3;
                        bulletWidth = metrics[0].charWidth((char)layout.paragraphs[runIndex].bulletChar);
                        fontIdx3 = layout.runs[seg].fontIndex;
                        if (fontIdx3 < 0 || fontIdx3 >= ctx.fontCount) {
                            fontIdx3 = 0;
                        }
                        setFontState(fontIdx3, layout.runs[seg].size, layout.runs[seg].style, ctx);
                        // A line that starts after a hard break is marked for justification and
                        // left indent. One that starts after a soft wrap is not.
                        justifyFlag = breakFlag;
                        breakFlag = 0;
                    }
                }
            }

            // When a segment contributes no characters, the matrix start moves past it. Otherwise
            // its characters are added to pendingChars so a line spanning several segments counts
            // all of them.
            if (charsInSeg == 0 && restartIndex < layout.runCount - 1) {
                restartIndex++;
            }
            if (matrixCount == 0) {
                firstMatrixLen = charsInSeg;
            }
            if (charsInSeg > 0) {
                matrixCount++;
            }
            charPos += charsInSeg;
            pendingChars += charsInSeg;
        }

        lineCount_[0] = fragIdx;
        return 0;
    }

    private static java.awt.Font createFont(ImageParams entry)
    {
    	java.awt.Font result;

        // A null entry yields a plain 12-point default font.
        if (null == entry) {
            return new java.awt.Font(null, 0, 12);
        }

        Hashtable attrs = new Hashtable();
        // TextAttribute.SIZE takes the absolute value because setFontState stores sizes as
        // negatives.
        attrs.put(TextAttribute.SIZE, new Float(Math.abs(entry.scaleA)));
        // With scaleC at 0, countF selects regular or oblique posture. Any other scaleC value is
        // used directly as the posture.
        if (entry.countF == 0 && entry.scaleC == 0.0F) {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        } else if (entry.countF == 1 && entry.scaleC == 0.0F) {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            attrs.put(TextAttribute.POSTURE, new Float(entry.scaleC));
        }
        attrs.put(TextAttribute.FONT, new String(entry.bufferN));
        attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        if (entry.nameM == "Default")
        {
            result = new java.awt.Font((new String(entry.bufferN)).trim(), 0, (int)Math.abs(entry.scaleA));
            if (entry.nameM.compareTo(result.getFamily()) != 0) {
                attrs.put(TextAttribute.FAMILY, result.getFamily());
            } else {
                attrs.put(TextAttribute.FAMILY, new String(entry.nameM));
            }
        }
        else
        {
            attrs.put(TextAttribute.FAMILY, new String(entry.nameM));
        }
        if (0 != entry.countG) {
            attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        result = new java.awt.Font(attrs);
        // Bold is added only when the weight is exactly 800, the value setFontState sets for flag
        // bit 1.
        if (800 == entry.boxedE.intValue()) {
            result = result.deriveFont(result.getStyle() | 1);
        }
        return result;
    }
    
    // Convert BGR to Color and ignore alpha
    private static Color colorFromRgb(int rgb) {
    	// Swaps the low and high bytes so 0x00BBGGRR becomes Color's 0xAARRGGBB. Example:
    	// 0x000000FF gives 0xFFFF0000, opaque red.
    	return new Color(0xff000000 | (rgb & 0xff) << 16 | (rgb & 0xff00) | (rgb & 0xff0000) >> 16);
    }

    // ---- from ppt.9.java ----
	/**
	 * Draws one laid-out line glyph by glyph, with an optional bullet in front, and always returns
	 * 0. A record with length 0 draws nothing.
	 */
	private static int drawRun(int RunXPos, int RunYPos, LineFragment pLine, RenderContext4 pDrawContext) {
		pDrawContext.graphics.getFontMetrics();
		int yTextPos = 0, xTextPos = 0, incrementxpos = 0;
		int ntotalwidth = 0, nSpace = 0;
		char[] ch = new char[8];
		int BaseLineHeight = pLine.baseline;
		int rendermode = pLine.textRecord.encoding;
		String str = pLine.textRecord.text;
		if (pLine.textRecord.length == 0)
			return 0;
		int currentChar = 0;
		int originalxpos = RunXPos;
		pDrawContext.graphics.setPaintMode();
		int CharXPos;
		if (pLine.textRecord.paragraphCount > 0 && pLine.textRecord.paragraphs != null) {
			// the paragraph has a bullet with its own font: draw it in front of the text
			if (0 != (pLine.textRecord.paragraphs[0].bulletFlags & 1) && (pLine.textRecord.paragraphs[0].bulletFlags > 0)) {
				char bulletChar = (char) pLine.textRecord.paragraphs[0].bulletChar;
				ch[0] = (char) (bulletChar & 0xff);
				ch[1] = (char) ((bulletChar >> 8) & 0xff);
				ch[2] = 0;
				ch[3] = 0;
				int i = pLine.textRecord.runs[0].fontIndex;
				if ((i < 0) || (i >= pDrawContext.fontCount)) {
					i = 0;
				}
				int size = pLine.textRecord.runs[0].size;
				int style = pLine.textRecord.runs[0].style;
				int ncolor = pLine.textRecord.runs[0].color;
				if ((pLine.textRecord.paragraphs[0].bulletSize) > 0)
					size = (size * pLine.textRecord.paragraphs[0].bulletSize) / 100;
				if ((pLine.textRecord.paragraphs[0].bulletFont) > 0) {
					// Bit 2 of bulletFlags selects the bullet's own font. An out-of-range index
					// falls back to font 0, as it does for runs.
					if (0 != (pLine.textRecord.paragraphs[0].bulletFlags & 2)) {
						i = pLine.textRecord.paragraphs[0].bulletFont;
						if ((i < 0) || (i >= pDrawContext.fontCount)) {
							i = 0;
						}
					}
				}
				if ((pLine.textRecord.paragraphs[0].bulletColor) != -1)
					ncolor = pLine.textRecord.paragraphs[0].bulletColor;
				setFontState(i, size, style, pDrawContext);
				// Only the low 24 bits are used as RGB; the top byte carries a color-map index,
				// which layoutCell resolves.
				pDrawContext.graphics.setColor(colorFromRgb(ncolor & 0x00FFFFFF));
				pDrawContext.font = createFont(pDrawContext.currentFont);
				pDrawContext.graphics.setFont(pDrawContext.font);
				FontMetrics metrics = pDrawContext.graphics.getFontMetrics();
				BaseLineHeight = pLine.baseline - metrics.getHeight();

				if (0 == pLine.lineIndex) {
					// Only the paragraph's first line places the bullet at the bullet indent.
					xTextPos = RunXPos + pLine.bulletIndent;
				}
				// The height cancels out, so the glyph is drawn on the baseline: RunYPos +
				// pLine.baseline.
				yTextPos = RunYPos + BaseLineHeight + metrics.getHeight();
				ch[0] = (char) (bulletChar & 0xFF);
				// The bullet font and color are set even when the bullet is hidden.
				if (0 != pLine.showBullet) {
					char[] ary = new char[1];
					ary[0] = bulletChar;
					pDrawContext.graphics.drawChars(ary, 0, 1, xTextPos, yTextPos);
				}
				pDrawContext.font = null;
				CharXPos = originalxpos + pLine.textIndent;
			} else
				CharXPos = originalxpos + pLine.textIndent;
		} else
			CharXPos = originalxpos + pLine.textIndent;

		// Width is counted from the line origin with the indent included, so tab stops and tab
		// multiples are measured against that origin.
		ntotalwidth += CharXPos - originalxpos;
		for (int run = 0; run < pLine.textRecord.runCount && run < pLine.textRecord.runs.length; run++) {
			int i = pLine.textRecord.runs[run].fontIndex;
			int size = pLine.textRecord.runs[run].size;
			int style = pLine.textRecord.runs[run].style;
			int ncolor = pLine.textRecord.runs[run].color;
			int BScriptFlags = pLine.textRecord.runs[run].scriptFlags;
			if ((BScriptFlags != 0) && (BScriptFlags != -1))
				size = (int) (size * 0.628);
			if ((i < 0) || (i >= pDrawContext.fontCount)) {
				i = 0;
			}
			setFontState(i, size, style, pDrawContext);
			pDrawContext.graphics.setColor(colorFromRgb(ncolor & 0x00FFFFFF));
			pDrawContext.font = createFont(pDrawContext.currentFont);
			pDrawContext.graphics.setFont(pDrawContext.font);
			// Clamps the run to the text that is left, so a run length past the end of the string
			// cannot index out of range. For example, text of 10 chars, currentChar 8 and run
			// length 5 give 2; the max with 0 keeps it from going negative.
			int fragmentLength = Math.max(0, Math.min(pLine.textRecord.runs[run].length, str.length() - currentChar));
			for (int j = 0; j < fragmentLength; j++) {
				if (rendermode == 0) {
					if (str.charAt(currentChar + j) == '\t') {
						if (pLine.textRecord.paragraphs[0].tabCount > 0) {
							int nPos = 0;
							for (int stop = 0; stop < pLine.textRecord.paragraphs[0].tabCount && stop < pLine.textRecord.paragraphs[0].tabStops.length; stop++) {
								// Uses the first explicit stop past the current width. If none
								// lies beyond it, nSpace keeps the value from the previous tab on
								// this line, which starts at 0.
								if (pLine.textRecord.paragraphs[0].tabStops[stop] > ntotalwidth) {
									nSpace = pLine.textRecord.paragraphs[0].tabStops[stop] - ntotalwidth;
									break;
								}
							}
						} else if (0 != pLine.tabWidth) {
							// Advances to the next multiple of tabWidth. For example, width 100
							// and tabWidth 48 give 3*48-100 = 44; at exactly 96 a full 48 is
							// added, so a tab always moves forward.
							nSpace = (ntotalwidth / pLine.tabWidth + 1) * pLine.tabWidth - ntotalwidth;
						}
						// A tab at the very first character does not move the pen when the line
						// has an indent, because the indent already gives the offset. The width
						// total still grows, so later tabs measure from the same origin.
						if (((currentChar + j) != 0) || (0 == pLine.textIndent && 0 == pLine.bulletIndent)) {
							CharXPos += nSpace;
						}
						ntotalwidth += nSpace;
						continue;
					}
				} else {
					if (str.charAt(currentChar + j) == '\t') {
						if (0 != pLine.tabWidth) {
							nSpace = (ntotalwidth / pLine.tabWidth + 1) * pLine.tabWidth - ntotalwidth;
						}

						// This branch tests the start of the run rather than the character index.
						if (((currentChar) != 0) || (0 == pLine.textIndent && 0 == pLine.bulletIndent)) {
							CharXPos += nSpace;
						}
						ntotalwidth += nSpace;
						continue;
					}
				}
				FontMetrics metrics = pDrawContext.graphics.getFontMetrics();
				BaseLineHeight = pLine.baseline - metrics.getHeight();
				xTextPos = CharXPos;
				yTextPos = RunYPos + BaseLineHeight + metrics.getHeight();
				char[] ary = new char[1];
				ary[0] = str.charAt(currentChar + j);
				if (ary[0] != '\t')
					pDrawContext.graphics.drawChars(ary, 0, 1, xTextPos, yTextPos);
				CharXPos += metrics.charWidth(ary[0]);
				ntotalwidth += metrics.charWidth(ary[0]);
			}
			// The font is cleared after each run, so the next run builds its own from its own
			// attributes.
			pDrawContext.font = null;
			currentChar += fragmentLength;
		}
		return 0;
	}

	/**
	 * Collects per-word text and position records into the output buffer when outputMode
	 * is nonzero, and stores a length in outputLength. Always returns 0.
	 */
	private static int collectText(int RunXPos, int RunYPos, LineFragment pLine, RenderContext4 pDrawContext) {
		pDrawContext.graphics.getFontMetrics();

		int length = 0, xTextPos = 0, yTextPos = 0;

		String strtext = new String();
		StringBuffer strxmltext = null;
		int textlengthpargraph = 0;
		int offset = 0;
		int nPos = 0, incrementxpos = 0;
		int originalRunXPos = RunXPos, originalRunYPos = RunYPos;
		int ntotalwidth = 0;
		int nSpace = 0;
		if (0 != pDrawContext.outputMode) {
			strxmltext = pDrawContext.output;
			textlengthpargraph = strxmltext.length();
		}
		int BaseLineHeight = pLine.baseline;
		int rendermode = pLine.textRecord.encoding;
		String str = pLine.textRecord.text;
		if (pLine.textRecord.length == 0)
			return 0;
		int currentChar = 0;
		int originalxpos = RunXPos;
		pDrawContext.graphics.setPaintMode();
		int CharXPos;

		if (pLine.textRecord.paragraphCount > 0 && pLine.textRecord.paragraphs != null) {
			// Bullet paragraphs and continuation lines start at textIndent. Only the first line of
			// a paragraph without a bullet starts at bulletIndent.
			if (0 != (pLine.textRecord.paragraphs[0].bulletFlags & 1) && (pLine.textRecord.paragraphs[0].bulletFlags > 0))
				CharXPos = originalxpos + pLine.textIndent;
			else if (0 != pLine.lineIndex)
				CharXPos = originalxpos + pLine.textIndent;
			else
				CharXPos = originalxpos + pLine.bulletIndent;
		} else
			CharXPos = originalxpos + pLine.textIndent;
		ntotalwidth += CharXPos - originalxpos;
		for (int run = 0; run < pLine.textRecord.runCount && run < pLine.textRecord.runs.length; run++) {
			int i = pLine.textRecord.runs[run].fontIndex;
			if ((i < 0) || (i >= pDrawContext.fontCount)) {
				i = 0;
			}
			int size = pLine.textRecord.runs[run].size;
			int style = pLine.textRecord.runs[run].style;
			int BScriptFlags = pLine.textRecord.runs[run].scriptFlags;
			if ((BScriptFlags != 0) && (BScriptFlags != -1))
				size = (int) (size * 0.628);
			setFontState(i, size, style, pDrawContext);
			pDrawContext.font = createFont(pDrawContext.currentFont);
			pDrawContext.graphics.setFont(pDrawContext.font);
			if (0 != pDrawContext.outputMode) {
				// The face name is a char array, which is trimmed before it is written.
				String strFont = new String(pDrawContext.currentFont.bufferN, 0, pDrawContext.currentFont.bufferN.length).trim();
				appendFontInfo(strxmltext, strFont, size, style & 1, pDrawContext.currentFont.countF, pDrawContext.currentFont.countG);
				textlengthpargraph += offset;
			}
			int fragmentLength = Math.max(0, Math.min(pLine.textRecord.runs[run].length, str.length() - currentChar));
			// the current word: character count, width and height
			int wordLength = 0;
			int wordWidth = 0;
			int wordHeight = 0;
			for (int j = 0; j < fragmentLength; j++) {
				if (rendermode == 0) {
					if (str.charAt(currentChar + j) == '\t') {
						if (0 != pLine.tabWidth) {
							nSpace = (ntotalwidth / pLine.tabWidth + 1) * pLine.tabWidth - ntotalwidth;
						}
						if (((currentChar + j) != 0) || (0 == pLine.textIndent && 0 == pLine.bulletIndent))
							CharXPos += nSpace;
						ntotalwidth += nSpace;
						if (0 != pDrawContext.outputMode && wordLength > 0) {
							strtext = strtext.substring(0, wordLength);
							// Converts pixels to points at 72 per inch. For example, x = 192 at
							// resolution 96 gives 144 pt.
							appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0 / pDrawContext.resolution, originalRunYPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
							wordLength = 0;
							wordWidth = 0;
							wordHeight = 0;
							textlengthpargraph += offset;
						}
						continue;
					}
					// A space ends the current word and emits its record; the space itself is
					// never added to a word.
					if (str.charAt(currentChar + j) == ' ' && 0 != pDrawContext.outputMode && wordLength > 0) {
						strtext = strtext.substring(0, wordLength);
						appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0F / pDrawContext.resolution, originalRunYPos * 72.0F / pDrawContext.resolution, wordWidth * 72.0F / pDrawContext.resolution, wordHeight * 72.0F / pDrawContext.resolution);
						wordLength = 0;
						wordWidth = 0;
						wordHeight = 0;
						textlengthpargraph += offset;
					}
				} else {
					if (str.charAt(currentChar + j) == '\t') {
						if (0 != pLine.tabWidth) {
							nSpace = (ntotalwidth / pLine.tabWidth + 1) * pLine.tabWidth - ntotalwidth;
						}
						if (((currentChar) != 0) || (0 == pLine.textIndent && 0 == pLine.bulletIndent))
							CharXPos += nSpace;
						ntotalwidth += nSpace;
						if (0 != pDrawContext.outputMode && wordLength > 0) {
							strtext = strtext.substring(0, wordLength);
							appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0 / pDrawContext.resolution, originalRunYPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
							wordLength = 0;
							wordWidth = 0;
							wordHeight = 0;
							textlengthpargraph += offset;
						}
						continue;
					}
					if (str.charAt(currentChar + j) == ' ' && 0 != pDrawContext.outputMode && wordLength > 0) {
						strtext = strtext.substring(0, wordLength);
						appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0 / pDrawContext.resolution, originalRunYPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
						wordLength = 0;
						wordWidth = 0;
						wordHeight = 0;
						textlengthpargraph += offset;
					}
				}
				FontMetrics fm = pDrawContext.graphics.getFontMetrics();
				BaseLineHeight = pLine.baseline - fm.getHeight();
				xTextPos = CharXPos;
				// Unlike drawRun, this y is baseline minus font height, the top of the glyph box.
				yTextPos = RunYPos + BaseLineHeight;

				if (rendermode == 0) {
					if (str.charAt(currentChar + j) != ' ') {
						// The first character of a word fixes the position that the whole word is
						// reported at.
						if (0 == wordLength) {
							originalRunXPos = xTextPos;
							originalRunYPos = yTextPos;
						}
						strtext = strtext.substring(0, wordLength).concat(str.substring(currentChar + j, currentChar + j + 1));
						wordLength++;
						strtext = strtext.substring(0, wordLength);
						wordWidth += fm.charWidth(str.charAt(currentChar + j));
						if (wordHeight < fm.getHeight())
							wordHeight = fm.getHeight();
					}

					// The word is flushed at the end of every run, so a word spanning two runs
					// becomes two records, each after its own font record.
					if (j == (fragmentLength - 1) && 0 != pDrawContext.outputMode && wordLength > 0) {
						strtext = strtext.substring(0, wordLength);
						appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0 / pDrawContext.resolution, originalRunYPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
						wordLength = 0;
						wordWidth = 0;
						wordHeight = 0;
						textlengthpargraph += offset;
					}
				} else {
					if (str.charAt(currentChar + j) != ' ') {
						if (0 == wordLength) {
							originalRunXPos = xTextPos;
							originalRunYPos = yTextPos;
						}
						// Only chars 1 to 255 enter the word text, but every char still adds its
						// width.
						if ((str.charAt(currentChar + j) > 0) && (str.charAt(currentChar + j) < 256)) {
							strtext = strtext.substring(0, wordLength).concat(str.substring(currentChar + j, currentChar + j + 1));
							wordLength++;
						}
						strtext = strtext.substring(0, wordLength);
						wordWidth += fm.charWidth(str.charAt(currentChar + j));
						if (wordHeight < fm.getHeight())
							wordHeight = fm.getHeight();
					}
					if (j == (fragmentLength - 1) && 0 != pDrawContext.outputMode && wordLength > 0) {
						strtext = strtext.substring(0, wordLength);
						appendPositionInfo(strxmltext, strtext, originalRunXPos * 72.0 / pDrawContext.resolution, originalRunYPos * 72.0 / pDrawContext.resolution, wordWidth * 72.0 / pDrawContext.resolution, wordHeight * 72.0 / pDrawContext.resolution);
						wordLength = 0;
						wordWidth = 0;
						wordHeight = 0;
						textlengthpargraph += offset;
					}
				}
				CharXPos += fm.charWidth(str.charAt(currentChar + j));
				ntotalwidth += fm.charWidth(str.charAt(currentChar + j));
			}
			pDrawContext.font = null;
			currentChar += fragmentLength;
		}
		if (0 != pDrawContext.outputMode) {
			pDrawContext.outputLength = textlengthpargraph;
		}
		return 0;
	}

	/**
	 * Lays out the shape's text into lines, anchors the block vertically, aligns each line, maps
	 * colors, then draws or collects each line. Returns clearTextRuns' result, or 0 when there is
	 * no text.
	 */
	private static int layoutCell(ImageRect cellRect, ShapeRecord pShape, int[] pTabColorMap, DecodeContext2 pContext) {
		Object rTextRect = null;
		int[] nLineCount = new int[1];
		// A cell holds at most 256 lines; every loop over them is also bounded by the array
		// length.
		LineFragment[] pTLines = new LineFragment[256];
		for (int i = 0; i < pTLines.length; i++)
			pTLines[i] = new LineFragment();

		int[] ptr = new int[1];
		int nVerticalAlignment = 0;
		int currentdepth = 0;
		int textheight = 0;
		int fontheight = 0;
		int viewport = 0;
		int page = 0;
		int nstringlength = pShape.textRecord.length;
		int lineHeight = 0;
		int TotalHeight = 0;
		if ((null != pShape.textRecord.text) && (nstringlength > 0)) {
			// A record with no runs takes master defaults; textType 4 uses the first master's text
			// style. Run attributes are then set to -1 before resolveDefaults runs.
			if ((0 == pShape.textRecord.runCount) && (null == pShape.textRecord.runs)) {
				if (pShape.textRecord.textType != 4) {
					applyDefaults(pShape.textRecord, pContext.masterEntry.textStyles[pShape.textRecord.textType]);
				} else {
					applyDefaults(pShape.textRecord, pContext.masters[0].current);
				}

				// Placeholder type 16 forces alignment 1, which is centered.
				if (pShape.placeholder.type == 16)
					pShape.textRecord.paragraphs[0].alignment = 1;
				pShape.textRecord.runs[0].style = -1;
				pShape.textRecord.runs[0].size = -1;
				pShape.textRecord.runs[0].color = -1;
				pShape.textRecord.runs[0].fontIndex = -1;

			}
			if (pShape.textRecord.textType != 4) {
				resolveDefaults(pShape.textRecord, pContext.masterEntry.textStyles[pShape.textRecord.textType]);
				// Center body, center title, half and quarter body keep only what they change of
				// the body or title style; the rest comes from that style.
				if (pShape.textRecord.textType >= 5)
					resolveDefaults(pShape.textRecord, pContext.masterEntry.textStyles[pShape.textRecord.textType == 6 ? 0 : 1]);
			} else {
				resolveDefaults(pShape.textRecord, pContext.masters[0].current);
			}
			// measurements are stored in 576ths of an inch
			int nscale = 0;
			nscale = pContext.drawContext.resolution;
			if (pShape.textRecord.tabWidth != -1)
				pShape.textRecord.tabWidth = (pShape.textRecord.tabWidth * nscale) / 576;
			for (int i = 0; i < 5; i++) {
				if (pShape.textRecord.leftMargins[i] != -1) {
					pShape.textRecord.leftMargins[i] = (pShape.textRecord.leftMargins[i] * nscale) / 576;
				}
				if (pShape.textRecord.indents[i] != -1) {
					pShape.textRecord.indents[i] = (pShape.textRecord.indents[i] * nscale) / 576;
				}
			}
			for (int i = 0; i < pShape.textRecord.paragraphCount && i < pShape.textRecord.paragraphs.length; i++) {
				for (int j = 0; j < pShape.textRecord.paragraphs[i].tabCount && j < pShape.textRecord.paragraphs[i].tabStops.length; j++) {
					pShape.textRecord.paragraphs[i].tabStops[j] = (pShape.textRecord.paragraphs[i].tabStops[j] * nscale) / 576;
				}
			}
			layoutText(cellRect, nLineCount, pTLines, pShape.textRecord, pContext.drawContext, pShape.textMargins);
			// The total height must use the same before, spacing and after percentages as the
			// drawing loop below, or the middle and bottom anchors drift. For example, height 20
			// with lineSpacing 150 gives 30.
			for (int j = 0; j < nLineCount[0] && j < pTLines.length; j++) {
				if (pTLines[j].spaceBefore > 0) {
					lineHeight = pTLines[j].height * (pTLines[j].spaceBefore) / 100;
					TotalHeight += lineHeight;
				}

				if (pTLines[j].lineSpacing > 0) {
					lineHeight = pTLines[j].height * (pTLines[j].lineSpacing) / 100;
					TotalHeight += lineHeight;
				} else {
					lineHeight = pTLines[j].height;
					TotalHeight += lineHeight;
				}

				if (pTLines[j].spaceAfter > 0) {
					lineHeight = pTLines[j].height * (pTLines[j].spaceAfter) / 100;
					TotalHeight += lineHeight;
				}

			}
			int iShapeIndex = -1;
			ptr[0] = iShapeIndex;

			// The anchor index comes from the shape, else from a matching master shape; a negative
			// result falls back to 0, which is top.
			readCount(pShape, ptr);
			if (ptr[0] < 0)
				findMatching(pContext.master.shapes.items, pContext.master.shapes.count, pShape, ptr);
			iShapeIndex = ptr[0];
			int left = 0, right = 0;
			int top = 0, bottom = 0;
			left = pShape.bounds.left;
			top = pShape.bounds.top;
			right = pShape.bounds.right;
			bottom = pShape.bounds.bottom;
			if (iShapeIndex < 0)
				iShapeIndex = 0;
			// vertical anchoring of the text block
			switch (iShapeIndex) {
			case 0: // top
				page = top;
				viewport = page;
				break;

			case 3: // top, centered
				page = top;
				viewport = page;
				break;

			case 1: // middle
				// For example, top 100, bottom 300 and total 80 give (400-80)/2 = 160.
				page = top + bottom;
				page -= TotalHeight;
				page /= 2;
				viewport = page;
				break;

			case 4: // middle, centered
				page = top + bottom;
				page -= TotalHeight;
				page /= 2;
				viewport = page;
				break;

			case 2: // bottom
				page = bottom;
				page -= TotalHeight;
				viewport = page;
				break;

			case 5: // bottom, centered
				page = bottom;
				page -= TotalHeight;
				viewport = page;
				break;

			default:
				page = top + bottom;
				page -= TotalHeight;
				page /= 2;
				viewport = page;
				break;

			}
			for (int i = 0; i < nLineCount[0] && i < pTLines.length; i++) {
				int x = 0;
				switch (pTLines[i].textRecord.paragraphs[0].alignment) {
				case 0: // left
					page = left;
					x = page;
					break;

				case 1: // center
					// Centers the line between left and right using its laid-out width.
					page = right + left;
					page -= pTLines[i].width;
					page /= 2;
					x = page;
					break;

				case 2: // right
					page = right;
					page -= pTLines[i].width;
					x = page;
					break;

				default:
					page = left;
					x = page;
					break;

				}
				int colorindex = 0;

				// the top byte of a color is an index into the color map
				colorindex = (pTLines[i].textRecord.paragraphs[0].bulletColor >> 24) & 0xff;

				// The index is masked to 0 to 255, so only the upper bound matters. Without bit 4,
				// the bullet takes the first run's color.
				if (0 != (pTLines[i].textRecord.paragraphs[0].bulletFlags & 4)) {
					if ((colorindex >= 0) && (colorindex < 8))
						pTLines[i].textRecord.paragraphs[0].bulletColor = pTabColorMap[colorindex];

				} else {
					pTLines[i].textRecord.paragraphs[0].bulletColor = pTLines[i].textRecord.runs[0].color;
				}
				for (int j = 0; j < pTLines[i].textRecord.runCount && j < pTLines[i].textRecord.runs.length; j++) {
					colorindex = (pTLines[i].textRecord.runs[j].color >> 24) & 0xff;
					// Any run color whose top byte is 0 to 7 is replaced by that color-map entry.
					if ((colorindex >= 0) && (colorindex < 8))
						pTLines[i].textRecord.runs[j].color = pTabColorMap[colorindex];
				}
				// Space before is added ahead of drawing; line spacing and space after are added
				// once the line is drawn.
				if (pTLines[i].spaceBefore > 0) {
					lineHeight = pTLines[i].height * (pTLines[i].spaceBefore) / 100;
					viewport += lineHeight;
				}
				int xPos = (int) x;
				int yPos = (int) viewport;
				// outputMode 1 collects text positions instead of drawing.
				if (pContext.drawContext.outputMode != 1) {
					drawRun(xPos, yPos, pTLines[i], pContext.drawContext);
				} else {
					collectText(xPos, yPos, pTLines[i], pContext.drawContext);
				}
				if (pTLines[i].lineSpacing > 0) {
					lineHeight = pTLines[i].height * (pTLines[i].lineSpacing) / 100;
					viewport += lineHeight;
				} else {
					lineHeight = pTLines[i].height;
					viewport += lineHeight;
				}

				if (pTLines[i].spaceAfter > 0) {
					lineHeight = pTLines[i].height * (pTLines[i].spaceAfter) / 100;
					viewport += lineHeight;
				}
			}
			nVerticalAlignment = clearTextRuns(nLineCount[0], pTLines);
		}
		return nVerticalAlignment;
	}

	/**
	 * For field placeholders, swaps in the field text, lays it out, then restores the text and the
	 * first run and paragraph lengths. length and encoding keep the swapped-in values. Always
	 * returns 0.
	 */
	private static int applyContent(ShapeRecord pSp, int[] pTabColorMap, DecodeContext2 pContext) {
		Object pBounds = null;
		String pstr = null;
		switch (pSp.textRecord.fieldType) {
		case 1: // date
			// Bit 1 enables the date field. Bit 2 uses the master date format; bit 4 uses custom
			// text, taken from the slide before the master, otherwise a date from the record's own
			// format.
			if (0 != (pContext.masters[0].headersFooters[0].atom.flags & 0x1)) {
				if (0 != (pContext.masters[0].headersFooters[0].atom.flags & 0x00000002)) {
					pstr = formatDate(pContext.masters[0].headersFooters[0].atom.formatId);
					pSp.textRecord.length = pstr.length();
					pSp.textRecord.encoding = 0;
					String BscreationId = pSp.textRecord.text;
					pSp.textRecord.text = pstr;

					int SecondShapeoccurence = pSp.textRecord.runs[0].length;
					int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

					// The first run and paragraph are stretched to cover the whole swapped-in
					// text.
					pSp.textRecord.runs[0].length = pSp.textRecord.length;
					pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
					layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
					pSp.textRecord.text = BscreationId;
					pSp.textRecord.runs[0].length = SecondShapeoccurence;
					pSp.textRecord.paragraphs[0].length = Secondshapestarget;
					break;
				}
				if (0 != (pContext.masters[0].headersFooters[0].atom.flags & 0x00000004)) {
					if (null != pContext.slide.headerFooter.customTexts[0].text) {
						String BscreationId = pSp.textRecord.text;

						int SecondShapeoccurence = pSp.textRecord.runs[0].length;
						int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

						pSp.textRecord.length = pContext.slide.headerFooter.customTexts[0].charCount;
						pSp.textRecord.text = pContext.slide.headerFooter.customTexts[0].text;
						pSp.textRecord.encoding = pContext.slide.headerFooter.customTexts[0].encoding;

						pSp.textRecord.runs[0].length = pSp.textRecord.length;
						pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
						layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
						pSp.textRecord.text = BscreationId;
						pSp.textRecord.runs[0].length = SecondShapeoccurence;
						pSp.textRecord.paragraphs[0].length = Secondshapestarget;
						break;
					}
					if (null != pContext.masters[0].headersFooters[0].customTexts[0].text) {
						String BscreationId = pSp.textRecord.text;

						int SecondShapeoccurence = pSp.textRecord.runs[0].length;
						int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

						pSp.textRecord.length = pContext.masters[0].headersFooters[0].customTexts[0].charCount;
						pSp.textRecord.text = pContext.masters[0].headersFooters[0].customTexts[0].text;
						pSp.textRecord.encoding = pContext.masters[0].headersFooters[0].customTexts[0].encoding;

						pSp.textRecord.runs[0].length = pSp.textRecord.length;
						pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
						layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
						pSp.textRecord.text = BscreationId;
						pSp.textRecord.runs[0].length = SecondShapeoccurence;
						pSp.textRecord.paragraphs[0].length = Secondshapestarget;
						break;
					}
				}
					if (0 != pContext.slide.headerFooter.atom.flags) {
						pSp.textRecord.dateFormat = pContext.slide.headerFooter.atom.formatId;
						pSp.textRecord.fieldType = pContext.slide.headerFooter.atom.flags;
					}
					// Only the low 4 bits select the format.
					pstr = formatDate(pSp.textRecord.dateFormat & 0x0000000f);
					pSp.textRecord.length = pstr.length();
					pSp.textRecord.encoding = 0;
					String BscreationId = pSp.textRecord.text;
					pSp.textRecord.text = pstr;

					int SecondShapeoccurence = pSp.textRecord.runs[0].length;
					int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

					pSp.textRecord.runs[0].length = pSp.textRecord.length;
					pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
					layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
					pSp.textRecord.text = BscreationId;

					pSp.textRecord.runs[0].length = SecondShapeoccurence;
					pSp.textRecord.paragraphs[0].length = Secondshapestarget;
			}
			break;

		case 2: // footer: the footer string, else the text without a leading '*'

			if (0 != (pContext.masters[0].headersFooters[0].atom.flags & 0x00000020)) {
				pstr = new String(pSp.textRecord.text);

				int SecondShapeoccurence = pSp.textRecord.runs[0].length;
				int Secondshapestarget = pSp.textRecord.paragraphs[0].length;
				int sourcetarget = pSp.textRecord.length;
				if (null != pContext.masters[0].headersFooters[0].customTexts[2].text) {
					pSp.textRecord.text = pContext.masters[0].headersFooters[0].customTexts[2].text;
					pSp.textRecord.length = pContext.masters[0].headersFooters[0].customTexts[2].charCount;
					pSp.textRecord.runs[0].length = pSp.textRecord.length;
					pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
				}

				// A leading '*' is dropped; both encodings shorten the run, the paragraph and the
				// length by one.
				if (pSp.textRecord.text.length() > 0 && pSp.textRecord.text.charAt(0) == '*') {
					if (pSp.textRecord.encoding == 1) {
						pSp.textRecord.runs[0].length = pSp.textRecord.runs[0].length - 1;
						pSp.textRecord.paragraphs[0].length = pSp.textRecord.paragraphs[0].length - 1;
						pSp.textRecord.text = pSp.textRecord.text.substring(1);
						pSp.textRecord.length = pSp.textRecord.length - 1;
					} else {
						pSp.textRecord.runs[0].length = pSp.textRecord.runs[0].length - 1;
						pSp.textRecord.paragraphs[0].length = pSp.textRecord.paragraphs[0].length - 1;
						pSp.textRecord.text = pSp.textRecord.text.substring(1);
						pSp.textRecord.length = pSp.textRecord.length - 1;
					}
				}

				layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
				pSp.textRecord.text = pstr;
				pSp.textRecord.runs[0].length = SecondShapeoccurence;
				pSp.textRecord.paragraphs[0].length = Secondshapestarget;

				pSp.textRecord.length = sourcetarget;
			}
			break;

		case 3: // slide number

			// Shown when flag bit 8 is set or the placeholder type is 0. The number is zero-based,
			// so slide 0 prints "1".
			if ((0 != (pContext.masters[0].headersFooters[0].atom.flags & 0x8)) || (pSp.placeholder.type == 0)) {
				pstr = Integer.toString(pContext.slide.pageIndex + 1);
				pSp.textRecord.length = pstr.length();
				pSp.textRecord.encoding = 0;
				String BscreationId = pSp.textRecord.text;

				int SecondShapeoccurence = pSp.textRecord.runs[0].length;
				int Secondshapestarget = pSp.textRecord.paragraphs[0].length;

				pSp.textRecord.text = pstr;
				pSp.textRecord.runs[0].length = pSp.textRecord.length;
				pSp.textRecord.paragraphs[0].length = pSp.textRecord.length;
				layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
				pSp.textRecord.text = BscreationId;
				pSp.textRecord.runs[0].length = SecondShapeoccurence;
				pSp.textRecord.paragraphs[0].length = Secondshapestarget;
				break;
			}
			break;

		default:
			// Any other field type lays out the stored text unchanged.
			layoutCell(pSp.bounds, pSp, pTabColorMap, pContext);
			break;
		}
		return 0;
	}

    // ---- from ppt.10.java ----
	/**
	 * Draws one shape onto dc.graphics, chosen by sp.shapeType. Each helper writes its output into
	 * single-element int arrays and returns a code. That code is stored in result and then
	 * overwritten. The method returns 0 for every shape type, whether handled or not.
	 */
	private static int drawShape2(ByteStream rh, ShapeRecord sp, int[] rgb, RenderContext4 dc, DecodeContext2 dd) {
		int result = 0;
		ImageRect sbbr = new ImageRect();
		ImageRect adjval = new ImageRect();
		float rotation[] = new float[1];
		rotation[0] = (float) 0.0;
		// Only the case 106 branch assigns this.
		float angle = (float) 0.0;
		// These one-element arrays are out-parameters, because the mso_shape lookups write their
		// result into index 0. That is why even a single colour is wrapped in an array before it
		// is resolved.
		int arrowStyle[] = new int[1];
		// -1 means no arrowheads. The straight connector draws heads only for values of 0 or more,
		// so this holds unless mso_find_arrow_prop writes a value.
		arrowStyle[0] = -1;
		int lineColor[] = new int[1];
		int lineWidth[] = new int[1];
		int lineStyle[] = new int[1];
		int fillColor[] = new int[1];
		int fillMode[] = new int[1];
		int fillFocus[] = new int[1];
		int fillAngle[] = new int[1];
		int hasFill[] = new int[1];
		int hasLine[] = new int[1];
		int adjust1[] = new int[1];
		// Both adjustments start at 0. The flowchart cases overwrite them with fixed fractions,
		// and the right triangle passes a literal 0 instead.
		adjust1[0] = 0;
		int adjust2[] = new int[1];
		adjust2[0] = 0;
		FillProperties fillProperty = new FillProperties();
		LineProperties lineProperty = new LineProperties();
		// Only the rectangle case reads this copy. The line and connector cases read sp.flags
		// directly.
		int shapeFlags = sp.flags;
		int shapeLeft;
		int shapeTop;

		// Shape types without a case here, such as 12, 14 or 15, fall through to default and draw
		// nothing.
		switch (sp.shapeType) {
		case 1: // rectangle
			// With bit 0x400 set, only the fill is drawn (picture, typed fill or plain rectangle)
			// and no text layout follows. With it clear, the fill is drawn and then the text is
			// placed.
			if (0 != (shapeFlags & 0x400)) {
				result = mso_shape.mso_get_shape_fill_prop(sp.options, sp.complexData, fillProperty);
				int iret[] = new int[1];
				// A positive count in iret takes the picture-fill path, and none of the colour
				// resolution below runs. fillProperty, read just above, is then not used.
				result = findImageIndex(sp.options, sp.complexData, iret);
				if (iret[0] > 0)
					result = drawImage(rh, sp, dd);
				else {
					result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus,
							fillAngle);

					result = mso_shape.mso_update_system_color(fillColor, rgb);

					// Only a gradient fill (kinds 4 to 7) is drawn by drawByType; any other kind
					// takes the plain colour path in the else branch.
					if ((4 <= fillProperty.fillType) && (7 >= fillProperty.fillType)) {
						// A colour with bit 0x10000000 clear is resolved against rgb. A set bit
						// leaves the fore colour as stored.
						if ((fillProperty.color & 0x10000000) == 0) {
							int foreColor[] = new int[1];
							foreColor[0] = fillProperty.color;
							result = mso_shape.mso_update_system_color(foreColor, rgb);
							fillProperty.color = foreColor[0];
						}
						// For the back colour, a set bit routes it through
						// mso_update_msosystem_color, which also receives fillProperty.
						if ((fillProperty.backColor & 0x10000000) == 0) {
							int backColor[] = new int[1];
							backColor[0] = fillProperty.backColor;
							result = mso_shape.mso_update_system_color(backColor, rgb);
							fillProperty.backColor = backColor[0];
						} else {
							int backColor[] = new int[1];
							backColor[0] = fillProperty.backColor;
							result = mso_shape.mso_update_msosystem_color(backColor, fillProperty);
							fillProperty.backColor = backColor[0];
						}
						result = mso_shape.drawByType(dc.graphics, sp.bounds.toRectangle(), fillProperty);
					} else {
						result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth,
								lineStyle);

						result = mso_shape.mso_update_system_color(lineColor, rgb);

						result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);

						// In this branch a shape without the fill flag draws nothing, not even an
						// outline. The branch for a clear 0x400 bit can still draw an outline.
						if (hasFill[0] != 0) {
							if (hasLine[0] == 0)
								lineColor = fillColor;
							result = mso_shape.sp_draw_rectangle(dc.graphics, sp.bounds.toRectangle(), fillColor[0],
									lineColor[0], lineWidth[0], lineStyle[0]);
						}
					}
				}
			} else {
				result = mso_shape.mso_get_shape_fill_prop(sp.options, sp.complexData, fillProperty);
				if ((4 <= fillProperty.fillType) && (7 >= fillProperty.fillType)) {
					if ((fillProperty.color & 0x10000000) == 0) {
						int foreColor[] = new int[1];
						foreColor[0] = fillProperty.color;
						result = mso_shape.mso_update_system_color(foreColor, rgb);
						fillProperty.color = foreColor[0];
					}
					if ((fillProperty.backColor & 0x10000000) == 0) {
						int backColor[] = new int[1];
						backColor[0] = fillProperty.backColor;
						result = mso_shape.mso_update_system_color(backColor, rgb);
						fillProperty.backColor = backColor[0];
					} else {
						int backColor[] = new int[1];
						backColor[0] = fillProperty.backColor;
						result = mso_shape.mso_update_msosystem_color(backColor, fillProperty);
						fillProperty.backColor = backColor[0];
					}
					result = mso_shape.drawByType(dc.graphics, sp.bounds.toRectangle(), fillProperty);
				} else {
					result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
					result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus,
							fillAngle);
					result = mso_shape.mso_update_system_color(fillColor, rgb);
					result = mso_shape.mso_update_system_color(lineColor, rgb);
					result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);
					// Without the fill flag, the fixed value 16777215 (0xFFFFFF) is used as the
					// fill, so a line that copies the fill has a defined value.
					if (hasFill[0] == 0)
						fillColor[0] = 16777215;
					if (hasLine[0] == 0)
						lineColor[0] = fillColor[0];
					// A filled shape draws fill and border together. An unfilled one draws an
					// outline only when the line flag is set, and with neither flag nothing is
					// drawn.
					if (hasFill[0] != 0)
						result = mso_shape.sp_draw_rectangle(dc.graphics, sp.bounds.toRectangle(), fillColor[0],
								lineColor[0], lineWidth[0], lineStyle[0]);
					else if (hasLine[0] != 0)
						result = mso_shape.drawRectOutline(dc.graphics, sp.bounds.toRectangle(), lineColor[0],
								lineWidth[0], lineStyle[0]);
				}

				// Field types 1 to 3 (date, slide number, footer) use applyContent. 0, negative values and anything
				// above 3 go to layoutCell over sp.bounds.
				if ((sp.textRecord.fieldType <= 0) || (sp.textRecord.fieldType > 3))
					result = layoutCell(sp.bounds, sp, rgb, dd);
				else
					result = applyContent(sp, rgb, dd);
			}
			break;
		case 2: // rounded rectangle
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// adjustment values are in 1/21600 of the shorter side
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				// The product is formed in int before dividing, which keeps precision but
				// overflows once value × side passes 2,147,483,647, for example 21600 × 100000.
				// The side is taken without abs, so bounds with right < left give a negative
				// result; abs only chooses the side. Worked: 300 × 120 with 5400 stored uses the
				// height, 5400 × 120 / 21600 = 30.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default corner size is a sixth of the shorter side, so 300 × 120 gives 20.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 6;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			}

			result = mso_shape.drawRoundRectangle(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0], 1);
			break;
		case 3: // ellipse
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawEllipse(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 4: // diamond
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawDiamond(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 5: // isosceles triangle
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				// Unlike the rounded rectangle, the longer side is the reference here, and at
				// equal sides the width wins. Worked: 400 × 100 with 10800 stored gives 200.
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is half the longer side, so 400 × 100 gives 200.
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.drawTriangle(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0], 1);
			break;
		case 6: // right triangle
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// The right triangle passes 0 where the isosceles triangle passes its scaled
			// adjustment.
			result = mso_shape.drawTriangle(dc.graphics, sbbr.toRectangle(), 0, fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0], 1);
			break;
		case 7: // parallelogram
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				// The longer side is the reference here too. The trapezoid, hexagon, folded corner
				// and the connector cases share this rule.
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}

			// The scaled value is halved before drawing. 400 × 100 with no stored value gives 200,
			// so 100 is passed.
			result = mso_shape.drawParallelogram(dc.graphics, sbbr.toRectangle(), adjust1[0] / 2, fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 8: // trapezoid
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}

			// This is halved as in the parallelogram. The manual-operation flowchart shape calls
			// drawTrapezoid with a fifth of the height and no halving.
			result = mso_shape.drawTrapezoid(dc.graphics, sbbr.toRectangle(), adjust1[0] / 2, fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 9: // hexagon
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is a quarter of the longer side, so 400 × 100 gives 100.
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 4;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 4;
			}

			result = mso_shape.drawHexagon(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 10: // octagon
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is the shorter side divided by (2 + √2), truncated. A side of 100
				// gives 100 / 3.414, about 29.29, so 29.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (int) ((sbbr.right - sbbr.left) / (2 + Math.sqrt(2)));
				else
					adjust1[0] = (int) ((sbbr.bottom - sbbr.top) / (2 + Math.sqrt(2)));
			}

			result = mso_shape.drawOctagon(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 11: // plus
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is a quarter of the shorter side, so 160 × 80 gives 20.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 4;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 4;
			}

			result = mso_shape.drawPlus(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 13: // right arrow
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			// Each adjustment has its own axis, with no shorter or longer choice: the first scales
			// with the width and the second with the height. The defaults for 400 × 200 are 300
			// and 50.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.right - sbbr.left) * 3 / 4;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust2[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawRightArrow(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 16: // cube
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				// The default is a sixth of the shorter side, as for the plaque and bevel: 300 ×
				// 120 gives 20.
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 6;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			}

			result = mso_shape.drawCube(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 19: { // arc
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// angles are stored as 16.16 fixed point
			float startAngle;
			// Worked: a stored 0x005A8000 gives 90 + 32768 / 65535, about 90.5. The mask reads the
			// upper half as unsigned, so a stored -90 (0xFFA60000) comes out as 65446. With no
			// entries the arc runs from -90 to 0.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				startAngle = (adjust1[0] >> 16 & 0xffff) + (adjust1[0] & 0xffff) / 65535.0F;
			else
				startAngle = -90.0F;
			float endAngle;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				endAngle = (adjust2[0] >> 16 & 0xffff) + (adjust2[0] & 0xffff) / 65535.0F;
			else
				endAngle = 0.0F;

			// left and top are never written after this, so the rectangle handed to drawArc always
			// carries -1 in them.
			adjval.left = -1;
			adjval.top = -1;
			adjval.right = -1;
			adjval.bottom = -1;
			int value[] = new int[1];
			value[0] = adjval.right;
			int rightFound = mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, -4, value);
			adjval.right = value[0];
			// A found value is scaled to the width; otherwise it is passed on unscaled.
			if (rightFound >= 0)
				adjval.right = adjval.right * (sbbr.right - sbbr.left) / 21600;
			int bottomFound = mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, -3, value);
			adjval.bottom = value[0];
			// A found value is scaled to the height; otherwise it is passed on unscaled.
			if (bottomFound >= 0)
				adjval.bottom = adjval.bottom * (sbbr.bottom - sbbr.top) / 21600;

			result = mso_shape.drawArc(dc.graphics, sbbr.toRectangle(), adjval.toRectangle(), startAngle, endAngle,
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		}
		case 20: { // line
			shapeLeft = 0;
			shapeTop = 0;
			// Bits 0x40 and 0x80 are read as horizontal and vertical flip. They are applied after
			// any rotation of the bounds.
			int flipH = sp.flags & 0x40;
			int flipV = sp.flags & 0x80;
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			if (mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation) < 0)
				rotation[0] = (float) 0.0;
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// Rotation is applied only above 0.01 degrees, and the angle is truncated to int. So
			// 0.5 passes the test but hands 0 to rotateBounds, and 45.7 hands it 45.
			if (Math.abs(rotation[0]) > 0.01) {
				Rectangle rectangle = new Rectangle();
				// rotateBounds writes into a fresh Rectangle and sbbr is replaced by a new
				// ImageRect built from it. sp.bounds is left untouched.
				result = mso_shape.rotateRectangle(sbbr.toRectangle(), rectangle, (int) rotation[0]);
				sbbr = new ImageRect(rectangle);
			}
			// Swapping the edges leaves right < left, so the rectangle's direction, not just its
			// extent, reaches the drawer.
			if (flipH != 0) {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
			}
			if (flipV != 0) {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
			}
			// The line uses a LineProperties record rather than separate colour, width and style.
			// Its colour goes through an array only because the resolver takes one.
			result = mso_shape.mso_get_shape_line_prop(sp.options, sp.complexData, lineProperty);
			// EMU to points, as mso_find_line_prop gives the width for the other shapes
			lineProperty.pattern /= 12700;
			int color[] = new int[1];
			color[0] = lineProperty.color;
			result = mso_shape.mso_update_system_color(color, rgb);
			lineProperty.color = color[0];
			result = mso_shape.drawLine(dc.graphics, sbbr.toRectangle(), lineProperty);
			break;
		}
		case 21: // plaque
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 6;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			}

			result = mso_shape.drawPlaque(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 22: // can
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// This scales with the height only. The default is a sixth, so 120 tall gives 20.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 6;

			result = mso_shape.drawCan(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 23: // donut
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// A stored value scales with the width, while the default is a quarter of the height.
			// For 200 × 100, a stored 5400 gives 50, and with no entry the result is 25.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawDonut(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 32: { // straight connector
			shapeLeft = 0;
			shapeTop = 0;
			int flipH = sp.flags & 0x40;
			int flipV = sp.flags & 0x80;
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			if (mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation) < 0)
				rotation[0] = (float) 0.0;
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			if (Math.abs(rotation[0]) > 0.01) {
				Rectangle rectangle = new Rectangle();
				result = mso_shape.rotateRectangle(sbbr.toRectangle(), rectangle, (int) rotation[0]);
				sbbr = new ImageRect(rectangle);
			}
			if (flipH != 0) {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
			}
			if (flipV != 0) {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
			}
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawLine(dc.graphics, sbbr.toRectangle(), lineColor[0], lineWidth[0],
					lineStyle[0]);
			// Heads are drawn after the line so they lie on top of it. A value of -1 keeps them
			// off.
			if (arrowStyle[0] >= 0)
				result = mso_shape.drawArrowhead(dc.graphics, sbbr.toRectangle(), arrowStyle[0], lineColor[0]);
			break;
		}
		case 33: { // bent connector
			shapeLeft = 0;
			shapeTop = 0;
			int flipH = sp.flags & 0x40;
			int flipV = sp.flags & 0x80;
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// The flips come before the adjustment, so a flipped width or height is negative and
			// so is the scaled adjustment. A 200-wide bounds flipped horizontally with no stored
			// entry gives -100.
			if (flipH != 0) {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
			}
			if (flipV != 0) {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
			}
			// The rotation is not applied to the bounds here. It is passed to drawBentConnector,
			// truncated to int.
			if (mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation) < 0)
				rotation[0] = (float) 0.0;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawBentConnector2(dc.graphics, sbbr.toRectangle(), adjust1[0], lineColor[0],
					lineWidth[0], lineStyle[0], arrowStyle[0], (int) rotation[0]);
			break;
		}
		case 34: { // elbow connector
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			if (mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation) < 0)
				rotation[0] = (float) 0.0;
			// Only exactly 90, 180 or 270 after truncation swap corners, so 45 or 89.9 (truncated
			// to 89) leave the bounds as stored. 180 swaps both axes, the same as setting both
			// flip bits.
			switch ((int) rotation[0]) {
			case 90: {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
				break;
			}
			case 180: {
				int swapX = sbbr.left;
				int swapY = sbbr.top;
				sbbr.left = sbbr.right;
				sbbr.top = sbbr.bottom;
				sbbr.right = swapX;
				sbbr.bottom = swapY;
				break;
			}
			case 270: {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
				break;
			}
			default:
				break;
			}
			shapeLeft = 0;
			shapeTop = 0;
			int flipH = sp.flags & 0x40;
			int flipV = sp.flags & 0x80;
			// Flips are applied after the rotation swap. A 90-degree connector with the horizontal
			// flip bit therefore swaps left and right twice and ends up as stored.
			if (flipH != 0) {
				int swapX = sbbr.left;
				sbbr.left = sbbr.right;
				sbbr.right = swapX;
			}
			if (flipV != 0) {
				int swapY = sbbr.top;
				sbbr.top = sbbr.bottom;
				sbbr.bottom = swapY;
			}
			// The adjustment is taken from the swapped corners, so a swapped axis gives a negative
			// value. A 200-wide bounds swapped horizontally with no stored entry gives -100.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawBentConnector3(dc.graphics, sbbr.toRectangle(), adjust1[0], lineColor[0],
					lineWidth[0], lineStyle[0], arrowStyle[0]);
			break;
		}
		case 38: // curved connector
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// The longer-side rule applies here, with no flips or rotation applied to the bounds
			// first.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.mso_find_arrow_prop(sp.options, sp.complexData, arrowStyle);
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawCurvedConnector(dc.graphics, sbbr.toRectangle(), adjust1[0], 0, 0, lineColor[0],
					lineWidth[0], lineStyle[0], arrowStyle[0]);
			break;
		case 56: // pentagon
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawPentagon(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 57: // no smoking
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// A stored value scales with the width and the default uses the height, as for the
			// donut.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawNoSmoking(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 65: // folded corner
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) >= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 2;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 2;
			}
			result = mso_shape.drawFoldedCorner(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 66: // left arrow
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.right - sbbr.left) / 4;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust2[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawLeftArrow(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 67: // down arrow
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			// The first adjustment scales with the height and the second with the width, the
			// reverse of the right arrow. 200 tall and 100 wide with no entries gives 150 and 25.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) * 3 / 4;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust2[0] = (sbbr.right - sbbr.left) / 4;

			result = mso_shape.drawDownArrow(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 68: // up arrow
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust2[0] = (sbbr.right - sbbr.left) / 4;

			result = mso_shape.drawUpArrow(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 73: // lightning bolt
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawLightningBolt(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 74: // heart
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawHeart(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 75: // picture frame
			// setPaintMode makes the picture overwrite the destination, so an XOR mode left on the
			// Graphics by earlier drawing does not carry into it.
			dc.graphics.setPaintMode();
			result = drawImage(rh, sp, dd);
			break;
		case 84: // bevel
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 6;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			}

			result = mso_shape.drawBevel(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 85: // left bracket
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// The bracket size scales with the height. The default is a twelfth, so 240 tall gives
			// 20.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 12;

			result = mso_shape.drawBracket(dc.graphics, sbbr.toRectangle(), adjust1[0], 1, lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 86: // right bracket
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 12;

			// This is the same as the left bracket, except that it passes 2 where that case passes
			// 1.
			result = mso_shape.drawBracket(dc.graphics, sbbr.toRectangle(), adjust1[0], 2, lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 87: // left brace
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 12;
			// The second brace parameter also scales with the height, defaulting to half. 240 tall
			// gives 20 and 120.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust2) >= 0)
				adjust2[0] = adjust2[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust2[0] = (sbbr.bottom - sbbr.top) / 2;

			result = mso_shape.drawBrace(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], 1,
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 88:
			// The return value is not tested. rotation starts at 0, so if nothing is written the
			// upright drawing is used.
			result = mso_shape.mso_find_rotation(sp.options, sp.complexData, rotation);
			// The angle is truncated to int and matched exactly. -270 is treated as 90 and -90 as
			// 270, and any other angle, such as 45 or 89.9, draws upright.
			switch ((int) rotation[0]) {
			case -270:
			case 90:
				result = mso_shape.drawRotated90(dc.graphics, sp.bounds.toRectangle());
				break;
			case -180:
			case 180:
				result = mso_shape.drawRotated180(dc.graphics, sp.bounds.toRectangle());
				break;
			case -90:
			case 270:
				result = mso_shape.drawRotated270(dc.graphics, sp.bounds.toRectangle());
				break;
			case 0:
				result = mso_shape.drawUpright(dc.graphics, sp.bounds.toRectangle());
				break;
			default:
				result = mso_shape.drawUpright(dc.graphics, sp.bounds.toRectangle());
				break;
			}
			break;
		case 95: { // block arc
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			float arcAngle;
			// Parameter 1 holds the angle and parameter 2 the thickness, so the two arrays are
			// used crosswise here. With no angle entry the arc spans 180 degrees.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust2) >= 0)
				arcAngle = (adjust2[0] >> 16 & 0xffff) + (adjust2[0] & 0xffff) / 65535.0F;
			else
				arcAngle = 180.0F;
			// A stored thickness scales with the width, while the default uses the height. For 200
			// × 120 with no entry the default gives 30.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawBlockArc(dc.graphics, sbbr.toRectangle(), adjust1[0], arcAngle, fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		}
		case 96: // smiley face
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 6;

			result = mso_shape.drawSmileyFace(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 106:
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust2) >= 0)
				angle = (adjust2[0] >> 16 & 0xffff) + (adjust2[0] & 0xffff) / 65535.0F;
			else
				angle = 180.0F;
			// Parameter 2 scales with the width. With no entry, a quarter of the height is used.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 2, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 4;

			result = mso_shape.drawCloudCallout(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 109: // flowchart process
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);
			if (hasFill[0] == 0)
				fillColor[0] = 16777215;
			if (hasLine[0] == 0)
				lineColor = fillColor;
			if (hasFill[0] != 0)
				result = mso_shape.sp_draw_rectangle(dc.graphics, sp.bounds.toRectangle(), fillColor[0], lineColor[0],
						lineWidth[0], lineStyle[0]);
			else if (hasLine[0] != 0)
				result = mso_shape.drawRectOutline(dc.graphics, sp.bounds.toRectangle(), lineColor[0], lineWidth[0],
						lineStyle[0]);
			// Text is always laid out over sp.bounds here, whatever placement.mode holds.
			result = layoutCell(sp.bounds, sp, rgb, dd);
			break;
		case 110: // flowchart decision
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.drawDiamond(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			result = layoutCell(sbbr, sp, rgb, dd);
			break;
		case 111: // flowchart input/output
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			// This is a fixed fraction, not read from the options. 250 wide gives 50, passed
			// without halving.
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			result = mso_shape.drawParallelogram(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			result = layoutCell(sbbr, sp, rgb, dd);
			break;
		case 112: // flowchart predefined process
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// An eighth of the width, so 240 gives 30.
			adjust1[0] = (sbbr.right - sbbr.left) / 8;
			result = mso_shape.drawPredefinedProcess(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 113: // flowchart internal storage
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Both are fixed at a fifth, so 200 × 100 gives 40 and 20.
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			adjust2[0] = (sbbr.bottom - sbbr.top) / 5;
			result = mso_shape.drawInternalStorage(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0],
					fillColor[0], lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 114: // flowchart document
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Both are fixed fractions of the height, so 160 tall gives 32 and 10.
			adjust1[0] = (sbbr.bottom - sbbr.top) / 5;
			adjust2[0] = (sbbr.bottom - sbbr.top) / 16;
			result = mso_shape.drawCurvedRibbon(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 115: // flowchart multidocument
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Fixed fractions of the height, so 120 tall gives 20 and 6.
			adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			adjust2[0] = (sbbr.bottom - sbbr.top) / 20;
			result = mso_shape.drawMultidocument(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0],
					fillColor[0], lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 116: // flowchart terminator
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// A seventh of the width, so 210 gives 30.
			adjust1[0] = (sbbr.right - sbbr.left) / 7;
			result = mso_shape.drawTerminator(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 117: // flowchart preparation
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			result = mso_shape.drawPreparation(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 118: // flowchart manual input
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.bottom - sbbr.top) / 5;
			result = mso_shape.drawManualInput(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 119: // flowchart manual operation
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// A fifth of the height, passed to drawTrapezoid without the halving the trapezoid
			// case applies. 100 tall gives 20.
			adjust1[0] = (sbbr.bottom - sbbr.top) / 5;
			result = mso_shape.drawTrapezoid(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 120: // flowchart connector
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawEllipse(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 121: // flowchart punched card
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Both are fifths, of the width and the height respectively, so 250 × 100 gives 50 and
			// 20.
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			adjust2[0] = (sbbr.bottom - sbbr.top) / 5;
			result = mso_shape.drawPunchedCard(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 122: // flowchart punched tape
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 5;
			result = mso_shape.drawPunchedTape(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 123: // flowchart summing junction
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawSummingJunction(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 124: // flowchart or
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawFlowChartOr(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 125: // flowchart collate
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawCollate(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 126: // flowchart sort
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawSort(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 127: // flowchart extract
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawExtract(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 128: // flowchart merge
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawMerge(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 130: // flowchart online storage
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 6;
			result = mso_shape.drawOnlineStorage(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 131: // flowchart magnetic tape
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// Both come from the width, so 192 gives 6 and 32.
			adjust1[0] = (sbbr.right - sbbr.left) / 32;
			adjust2[0] = (sbbr.right - sbbr.left) / 6;
			result = mso_shape.drawMagneticTape(dc.graphics, sbbr.toRectangle(), adjust1[0], adjust2[0],
					fillColor[0], lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 132: // flowchart magnetic disk
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);
			if (hasFill[0] == 0)
				fillColor[0] = 16777215;
			// This reuses drawCan with a fixed sixth of the height, so 120 tall gives 20. Only the
			// fill flag is checked, and lineColor is passed whatever hasLine holds.
			adjust1[0] = (sbbr.bottom - sbbr.top) / 6;
			result = mso_shape.drawCan(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0], lineColor[0],
					lineWidth[0], lineStyle[0], 1);
			result = layoutCell(sbbr, sp, rgb, dd);
			break;
		case 133: // flowchart magnetic drum
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 6;
			result = mso_shape.drawMagneticDrum(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 134: // flowchart display
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			adjust1[0] = (sbbr.right - sbbr.left) / 6;
			result = mso_shape.drawDisplay(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 135: // flowchart delay
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.drawDelay(dc.graphics, sbbr.toRectangle(), fillColor[0], lineColor[0], lineWidth[0],
					lineStyle[0]);
			break;
		case 176: // flowchart alternate process
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			result = mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1);
			// The corner size is a ninth of the shorter side, so 180 × 90 gives 10.
			if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
				adjust1[0] = (sbbr.right - sbbr.left) / 9;
			else
				adjust1[0] = (sbbr.bottom - sbbr.top) / 9;
			result = mso_shape.drawRoundRectangle(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0], 1);
			break;
		case 177: // flowchart off-page connector
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// 0.1915 of the height, truncated, so 200 tall gives 38.
			adjust1[0] = (int) (0.1915 * (sbbr.bottom - sbbr.top));
			result = mso_shape.drawOffpageConnector(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 183: // sun
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			// A stored value scales with the width and the default is a quarter of it. 200 wide
			// gives 50 from either a stored 5400 or no entry.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.right - sbbr.left) / 4;
			result = mso_shape.drawSun(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 184: // moon
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0)
				adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
			else
				adjust1[0] = (sbbr.right - sbbr.left) / 4;
			result = mso_shape.drawMoon(dc.graphics, sbbr.toRectangle(), adjust1[0], fillColor[0],
					lineColor[0], lineWidth[0], lineStyle[0]);
			break;
		case 185: // bracket pair
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			// The default is a twelfth of the shorter side, so 240 × 120 gives 10.
			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 12;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 12;
			}
			result = mso_shape.drawBracketPair(dc.graphics, sbbr.toRectangle(), adjust1[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 186: // brace pair
			sbbr.left = sp.bounds.left;
			sbbr.top = sp.bounds.top;
			sbbr.right = sp.bounds.right;
			sbbr.bottom = sp.bounds.bottom;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			if (mso_shape.mso_find_adjustment_par(sp.options, sp.complexData, 1, adjust1) >= 0) {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = adjust1[0] * (sbbr.right - sbbr.left) / 21600;
				else
					adjust1[0] = adjust1[0] * (sbbr.bottom - sbbr.top) / 21600;
			} else {
				if (Math.abs(sbbr.right - sbbr.left) <= Math.abs(sbbr.bottom - sbbr.top))
					adjust1[0] = (sbbr.right - sbbr.left) / 12;
				else
					adjust1[0] = (sbbr.bottom - sbbr.top) / 12;
			}
			result = mso_shape.drawBracePair(dc.graphics, sbbr.toRectangle(), adjust1[0], lineColor[0],
					lineWidth[0], lineStyle[0]);
			break;
		case 202: // text box
			// Both flags are reset so they read 0 unless mso_find_color_flag writes them.
			hasFill[0] = 0;
			hasLine[0] = 0;
			result = mso_shape.mso_find_line_prop(sp.options, sp.complexData, lineColor, lineWidth, lineStyle);
			result = mso_shape.mso_find_fill_prop(sp.options, sp.complexData, fillColor, fillMode, fillFocus, fillAngle);
			result = mso_shape.mso_update_system_color(fillColor, rgb);
			result = mso_shape.mso_update_system_color(lineColor, rgb);

			result = mso_shape.mso_find_color_flag(sp.options, sp.complexData, hasFill, hasLine);
			if (hasFill[0] == 0)
				fillColor[0] = 16777215;
			if (hasLine[0] == 0)
				lineColor = fillColor;
			// An unfilled text box is always outlined, even without the line flag. The outline
			// then uses the shared fill value.
			if (hasFill[0] != 0)
				result = mso_shape.sp_draw_rectangle(dc.graphics, sp.bounds.toRectangle(), fillColor[0], lineColor[0],
						lineWidth[0], lineStyle[0]);
			else
				result = mso_shape.drawRectOutline(dc.graphics, sp.bounds.toRectangle(), lineColor[0], lineWidth[0],
						lineStyle[0]);

			if ((sp.textRecord.fieldType <= 0) || (sp.textRecord.fieldType > 3))
				result = layoutCell(sp.bounds, sp, rgb, dd);
			else
				result = applyContent(sp, rgb, dd);
			break;
		default:
			break;
		}

		// The code is 0 for every branch and every helper result.
		return 0;
	}
}
