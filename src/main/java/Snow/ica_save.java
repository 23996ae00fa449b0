/*
 * Writes an image into a ByteStream as a sequence of binary records. The records combine fixed
 * constants, the image's width, height and pixels-per-meter values, and pixel data encoded by
 * tif_save.writeImageData. writeImage first peeks at the stream's opening bytes. If it finds an
 * existing record chain, it walks it and overwrites from its end record; otherwise it writes a
 * fixed header from the start. writeImage stores width, height and resolution in static fields
 * that writeTag reads, so writeTag depends on an earlier writeImage call. When comp is nonzero, a
 * 90 byte precedes each record written through the comp checks.
 */
package Snow;

final class ica_save {

	/**
	 * Returns 0 on success, -9 when a checked write returns a short count, or a negative code
	 * passed straight through from writeImageData. In each record written here, the second byte of
	 * the pair matches the payload bytes that follow: 1 after -111, 3 after -107 and 1 after -106.
	 */
	static int writeStandard(final ByteStream data, 
			final Dib dib, final Snowbnd snowBand) {
		final BytePair nums = new BytePair();
		final BorderRecord border = new BorderRecord();

		nums.first = 112;
		nums.second = 0;
		data.write(nums.first);
		// Only the second byte's write count is tested; anything other than 1 aborts with -9, and
		// later records are not written.
		if (data.write(nums.second) != 1) {
		    return (-9);
		}

		nums.first = -111;
		nums.second = 1;
		data.write(nums.first);
		if (data.write(nums.second) != 1) {
		    return (-9);
		}
		data.write((byte) -1);

		nums.first = -108;
		nums.second = 9;
		data.write(nums.first);
		if (data.write(nums.second) != 1) {
		    return (-9);
		}

		// Write the resolution and the image size.
		border.style = 0;
		// The field named top carries the horizontal resolution and left the vertical one, each
		// times ten and narrowed to 16 bits, so 300 is written as 3000.
		border.top = (short) (dib.header.biXPelsPerMeter * 10);
		border.left = (short) (dib.header.biYPelsPerMeter * 10);
		// bottom takes the width and right the height, each cast to short, which keeps only the
		// low 16 bits.
		border.bottom = (short) dib.header.biWidth;
		border.right = (short) dib.header.biHeight;
		data.write(border.style);
		data.write(border.top);
		data.write(border.left);
		data.write(border.bottom);
		if (data.write(border.right) != 2) {
			return (-9);
		}

		int result;
		{
		    nums.first = -107;
		    nums.second = 3;
		    data.write(nums.first);
		    if (data.write(nums.second) != 1) {
				return (-9);
		    }
		    data.write((byte) -126);
		    data.write((byte) 1);
		    data.write((byte) 0);

		    nums.first = -106;
		    nums.second = 1;
		    data.write(nums.first);
		    if (data.write(nums.second) != 1) {
				return (-9);
		    }
		    data.write((byte) 1);

		    // Write the image data.
		    result = tif_save.writeImageData(data, dib, snowBand, 
		                                                    0, 33);
		    if (result < 0) {
				return (result);
		    }

		    nums.first = -109;
		    nums.second = 0;
		    data.write(nums.first);
		    if (data.write(nums.second) != 1) {
				return (-9);
		    }

		    nums.first = 113;
		    nums.second = 0;
		    data.write(nums.first);
		    if (data.write(nums.second) != 1) {
				return (-9);
		    }
		}
		return (0);
	}

	/**
	 * With frames nonzero, writes one long record built from the static width, height and
	 * resolution; otherwise it writes a four-field record. The leading code is extra plus 36 in
	 * the long form or plus 12 in the short form, with 4 more when extra2 is nonzero. For extra 2
	 * with extra2 set, that gives 42 or 18. Returns -9 if the final write's count is not 2, else
	 * 0.
	 */
	static int writeTag(
			final ByteStream data,
		    final int extra,
		    final int extra2,
		    final int comp, final int frames) {
		final FontRecord font = new FontRecord();
		final Chunk seg = new Chunk();
		if (frames != 0) {
		    font.fontIndex = (short) (extra + 36);
		    if (extra2 != 0) {
		        font.fontIndex += 4;
			}
		    font.width = -739312896;
		    font.height = 28672;
		    font.bold = -111;
		    font.italic = 1;
		    font.underline = -1;
		    font.strike = -108;
		    font.outline = 9;
		    font.shadow = 0;
		    // These read the static fields that writeImage set; before any writeImage call they
		    // are still 0, so zeros are written.
		    font.leftIndent = (short) (xDpi * 10);
		    font.rightIndent = (short) (yDpi * 10);
		    font.firstLine = (short) width;
		    font.spaceAfter = (short) height;
		    font.align = -107;
		    font.valign = 3;
		    font.wrap = -126;
		    font.rotate = 1;
		    font.hidden = 0;
		    font.locked = -106;
		    font.protect = 1;
		    font.numFormat = 1;
		    font.lineSpacing = -366;
		    font.tabStop = (short) extra;
		    if (comp != 0) {
		        data.write((byte) 90);
			}
		    data.write(font.fontIndex);
		    data.write(font.width);
		    data.write(font.height);
		    data.write(font.bold);
		    data.write(font.italic);
		    data.write(font.underline);
		    data.write(font.strike);
		    data.write(font.outline);
		    data.write(font.shadow);
		    data.write(font.leftIndent);
		    data.write(font.rightIndent);
		    data.write(font.firstLine);
		    data.write(font.spaceAfter);
		    data.write(font.align);
		    data.write(font.valign);
		    data.write(font.wrap);
		    data.write(font.rotate);
		    data.write(font.hidden);
		    data.write(font.locked);
		    data.write(font.protect);
		    data.write(font.numFormat);
		    data.write(font.lineSpacing);
		    // Only the last short's write count is checked; earlier field writes are not tested.
		    if (data.write(font.tabStop) != 2) {
				return (-9);
		    }
		    return (0);
		}
		seg.kind = (short) (extra + 12);
		seg.offset = -739312896;
		seg.size = 65170;
		seg.flag = (short) extra;
		if (extra2 != 0) {
		    seg.kind += 4;
		}
		if (comp != 0) {
		    data.write((byte) 90);
		}
		data.write(seg.kind);
		data.write(seg.offset);
		data.write(seg.size);
		if (data.write(seg.flag) != 2) {
		    return (-9);
		}
		return (0);
	}

	/**
	 * Returns 0 after writing all records, or -9 when a checked write returns a short count or
	 * writeImageData returns a negative value. The pixel data goes between fixed records, and a
	 * bounds record closes the output.
	 */
	static int writeImage(final ByteStream data, 
			final Dib dib, final Snowbnd snowBand, final int comp) {
		final byte[] temp = new byte[8];
		final Segment6 group = new Segment6();
		final TileInfo tile = new TileInfo();
		final Segment3 seg3 = new Segment3();
		final ImageInfo image = new ImageInfo();
		final HeaderInfo header = new HeaderInfo();
		final Bounds2 bounds = new Bounds2();

		// Kept in static fields, so every later writeTag call sees the values from the most recent
		// writeImage call, whichever stream it targets.
		width = dib.header.biWidth;
		height = dib.header.biHeight;
		xDpi = dib.header.biXPelsPerMeter;
		yDpi = dib.header.biYPelsPerMeter;
		group.x = 5362600;
		group.y = -1476395008;
		group.data = new byte[8];
		group.data[0] = 64;
		group.data[1] = 64;
		group.data[2] = 64;
		group.data[3] = 64;
		group.data[4] = 64;
		group.data[5] = 64;
		group.data[6] = 64;
		group.data[7] = 64;
		group.code = 0;
		group.prefix = new byte[6];
		group.prefix[0] = 6;
		group.prefix[1] = 1;
		group.prefix[2] = 2;
		group.prefix[3] = -71;
		group.prefix[4] = 1;
		group.prefix[5] = -12;
		group.suffix = new byte[5];
		group.suffix[0] = 5;
		group.suffix[1] = 24;
		group.suffix[2] = 1;
		group.suffix[3] = 12;
		group.suffix[4] = 0;
		group.extra = new byte[56];
		// All 56 extra bytes start as 64 before the first four are overwritten; only the first 52
		// are written out below.
		SnbdUtil.fill(group.extra, 64, 56);
		group.extra[0] = 52;
		group.extra[1] = 2;
		group.extra[2] = 1;
		group.extra[3] = 0;
		tile.left = 1561510;
		tile.top = -1358954496;
		tile.bitsX = 0;
		tile.bitsY = 0;
		tile.tileWidth = 14400;
		tile.tileHeight = 14400;
		tile.rowsA = new byte[3];
		tile.rowsA[0] = 0;
		tile.rowsA[1] = 47;
		tile.rowsA[2] = -77;
		tile.rowsB = new byte[3];
		tile.rowsB[0] = 0;
		tile.rowsB[1] = 61;
		tile.rowsB[2] = -32;
		tile.rowsC = new byte[3];
		tile.rowsC[0] = 0;
		tile.rowsC[1] = 0;
		tile.rowsC[2] = 0;
		seg3.start = 1889190;
		seg3.end = 1795162112;
		seg3.first = new byte[3];
		seg3.first[0] = 3;
		seg3.first[1] = 67;
		seg3.first[2] = 1;
		seg3.second = new byte[8];
		seg3.second[0] = 8;
		seg3.second[1] = 75;
		seg3.second[2] = 0;
		seg3.second[3] = 0;
		seg3.second[4] = 56;
		seg3.second[5] = 64;
		seg3.second[6] = 56;
		seg3.second[7] = 64;
		seg3.third = new byte[9];
		seg3.third[0] = 9;
		seg3.third[1] = 76;
		seg3.third[2] = 2;
		seg3.third[3] = 0;
		seg3.third[4] = 47;
		seg3.third[5] = -77;
		seg3.third[6] = 0;
		seg3.third[7] = 61;
		seg3.third[8] = -32;
		image.width = 2151340;
		image.height = 1795162112;
		image.depthCode = 1;
		image.colorType = 23;
		image.redPlane = new byte[3];
		image.redPlane[0] = 0;
		image.redPlane[1] = 0;
		image.redPlane[2] = 0;
		image.greenPlane = new byte[3];
		image.greenPlane[0] = 0;
		image.greenPlane[1] = 0;
		image.greenPlane[2] = 0;
		image.dpiX = 0;
		image.dpiY = 11520;
		image.compression = 0;
		image.bluePlane = new byte[3];
		image.bluePlane[0] = 0;
		image.bluePlane[1] = 0;
		image.bluePlane[2] = 0;
		image.alphaPlane = new byte[3];
		image.alphaPlane[0] = 0;
		image.alphaPlane[1] = 0;
		image.alphaPlane[2] = 0;
		image.originX = 0;
		image.originY = 11520;
		image.interlace = 0;
		header.offsetX = 1430438;
		header.offsetY = -83886080;
		header.type = 0;
		// Equal resolutions write a fixed 2000 for both; otherwise each is multiplied by ten and
		// narrowed to short, so 300 and 600 give 3000 and 6000.
		if (dib.header.biXPelsPerMeter == dib.header.biYPelsPerMeter) {
			header.left = 2000;
			header.top = 2000;
		} else {
			header.left = (short) (dib.header.biXPelsPerMeter * 10);
			header.top = (short) (dib.header.biYPelsPerMeter * 10);
		}
		header.right = (short) dib.header.biWidth;
		header.bottom = (short) dib.header.biHeight;
		header.flags = -9;
		header.red = 2;
		header.green = 1;
		header.blue = 11;
		bounds.minX = 1102761;
		bounds.minY = -1476395008;
		bounds.maxX = -1;
		bounds.maxY = -1;
		temp[2] = 0;
		temp[3] = 0;
		// When comp is set, the stream is first positioned with seekSafe(1, 0) before the six-byte
		// peek, which lines up with the single 90 byte that leads each record in that mode.
		if (comp != 0) {
			data.seekSafe(1, 0);
		}
		data.readBytesSafe(temp, 0, 6);
		// Bytes 2 to 4 of the peek decide whether the stream already holds a record chain to
		// extend or must get a new fixed header.
		if ((temp[2] == -45) && (temp[3] == -88) && (temp[4] == -88)) {
			final TagEntry te = new TagEntry();
			data.seekSafe(0, 0);
			// Walk the existing records until the end marker or the end of data.
			do {
				if (comp != 0) {
					data.seekSafe(1, 1);
				}
				// The leading short works as the record's total length: 8 header bytes are read
				// (short, int, short) and the remaining length minus 8 are skipped. A 20-byte
				// record therefore skips 12 more bytes, and a zero length sets lastCount to -1,
				// which ends the walk.
				te.rowIndex = data.readShort();
				te.value = data.readInt();
				te.colIndex = data.readShort();
				if (te.rowIndex == 0) {
					data.lastCount = -1;
				}
				data.seekSafe(te.rowIndex - 8, 1);
			} while ((te.value != -743856128) && (data.lastCount != -1));
			// After finding the end marker, the position is just past that record. Seeking back
			// its length plus comp lands on its start, including any 90 byte, so the new records
			// overwrite it.
			if (te.value == -743856128) {
				data.seekSafe(-(te.rowIndex + comp), 1);
			} else {
				data.seekSafe(0, 0);
				if (comp != 0) {
					data.write((byte) 90);
				}
				data.write(group.x);
				data.write(group.y);
				data.writeBytes(group.data, 0, 8);
				data.write(group.code);
				data.writeBytes(group.prefix, 0, 6);
				data.writeBytes(group.suffix, 0, 5);
				if (data.writeBytes(group.extra, 0, 52) != 52) {
					return (-9);
				}
			}
		} else {
			data.seekSafe(0, 0);
			if (comp != 0) {
				data.write((byte) 90);
			}
			data.write(group.x);
			data.write(group.y);
			data.writeBytes(group.data, 0, 8);
			data.write(group.code);
			data.writeBytes(group.prefix, 0, 6);
			data.writeBytes(group.suffix, 0, 5);
			if (data.writeBytes(group.extra, 0, 52) != 52) {
				return (-9);
			}
		}
		// Each record that follows is written as a pair of fixed ints or a filled structure, and
		// each is led by a 90 byte when comp is nonzero.
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(578472);
		data.write(-1358954496);
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(578472);
		data.write(-922746880);
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(tile.left);
		data.write(tile.top);
		data.write(tile.bitsX);
		data.write(tile.bitsY);
		data.write(tile.tileWidth);
		data.write(tile.tileHeight);
		data.writeBytes(tile.rowsA, 0, 3);
		data.writeBytes(tile.rowsB, 0, 3);
		if (data.writeBytes(tile.rowsC, 0, 3) != 3) {
			return (-9);
		}
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(578473);
		data.write(-922746880);
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(578472);
		data.write(-83886080);
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(578472);
		data.write(-956301312);
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(seg3.start);
		data.write(seg3.end);
		data.writeBytes(seg3.first, 0, 3);
		data.writeBytes(seg3.second, 0, 8);
		if (data.writeBytes(seg3.third, 0, 9) != 9) {
			return (-9);
		}
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(image.width);
		data.write(image.height);
		data.write(image.depthCode);
		data.write(image.colorType);
		data.writeBytes(image.redPlane, 0, 3);
		data.writeBytes(image.greenPlane, 0, 3);
		data.write(image.dpiX);
		data.write(image.dpiY);
		data.write(image.compression);
		data.writeBytes(image.bluePlane, 0, 3);
		data.writeBytes(image.alphaPlane, 0, 3);
		data.write(image.originX);
		data.write(image.originY);
		if (data.write(image.interlace) != 1) {
			return (-9);
		}
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(header.offsetX);
		data.write(header.offsetY);
		data.write(header.type);
		data.write(header.left);
		data.write(header.top);
		data.write(header.right);
		data.write(header.bottom);
		data.write(header.flags);
		data.write(header.red);
		data.write(header.green);
		if (data.write(header.blue) != 1) {
			return (-9);
		}
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(578473);
		data.write(-956301312);
		int result;
		// comp picks 34 or 35 as writeImageData's last argument. Unlike writeStandard, any
		// negative result is mapped to -9 rather than passed through.
		if (comp == 0) {
			result = tif_save.writeImageData(data, dib, snowBand,
					0, 34);
		} else {
			result = tif_save.writeImageData(data, dib, snowBand,
					0, 35);
		}
		if (result < 0) {
			return (-9);
		}
		// This int follows the image data directly, with no 90 byte even when comp is set.
		data.write(-1828687616);
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(578473);
		data.write(-83886080);
		if (comp != 0) {
			data.write((byte) 90);
		}
		data.write(578473);
		data.write(-1358954496);
		if (comp != 0) {
			data.write((byte) 90);
		}
		// The closing bounds record is written without any write-count check, and the method then
		// returns 0.
		data.write(bounds.minX);
		data.write(bounds.minY);
		data.write(bounds.maxX);
		data.write(bounds.maxY);

		return (0);
	}

	/**
	 * Static and shared: writeImage sets these four values and writeTag only reads them, so
	 * writeImage must run first for writeTag to write real sizes.
	 */
	static int xDpi;
	static int yDpi;
	static int width;
	static int height;
}
