/*
 * Decodes TrueType-style glyph outline data from a byte buffer into BlockTable and IndexTable
 * structures, and replays those outlines as paths through type1Render. Every read goes through the
 * shared cursor ts.pointCount, which the readers advance and which loadGlyphTable saves on entry
 * and restores before returning. loadGlyphTable walks each glyph located by ts.glyphIndexes and
 * stores results in ts.glyphObjects. loadGlyphOutlines runs it once to build simple glyphs and,
 * when composites were counted, a second time so composites can reference the entries already
 * built. drawGlyph turns a built glyph's points into lines and cubic curves, keeping the pen
 * position in ts.dataOffset and ts.dataLength.
 */
package Snow;

final class truetypeRender {
	/**
	 * Creates an empty glyph whose depth and rows start at 1. Composite components later use these
	 * two fields as their x and y scale.
	 */
	public static BlockTable newTtGlyph() {
		BlockTable glyph = new BlockTable();
		glyph.depth = 1;
		glyph.rows = 1;
		glyph.depth = 1;
		glyph.rows = 1;
		return glyph;
	}

	public static IndexTable newTtContours() {
		return new IndexTable();
	}

	public static IndexTable[] newTtContoursArray(int size) {
		return new IndexTable[size];
	}

	public static BlockTable[] newTtGlyphArray(int size) {
		return new BlockTable[size];
	}

	static int[] newTtIntArray(int size) {
		return new int[size];
	}

	public static byte[] newTtByteArray(int size) {
		return new byte[size];
	}

	public static void pdfTtFree(Object obj) {
		// Java GC
	}

	/**
	 * Copies the decoded per-point flags into each contour's starts array in order: contour 0
	 * takes the first count flags, contour 1 the next count, and so on. Each contour's count must
	 * already be set.
	 */
	static void readContourData(BlockTable g, int num_contours, int len, byte[] buff) {
		int point = 0;
		int num_points = 0;
		int data_index = 0;

		for (point = 0; point < num_contours; point++) {
			IndexTable ptr = g.groups[point];
			ptr.starts = newTtIntArray(ptr.count + 3);
			for (num_points = 0; num_points < ptr.count; num_points++) {
				// Byte flags are sign-extended into ints here, which leaves the low bits tested
				// later unchanged.
				ptr.starts[num_points] = buff[data_index++];
			}
		}
	}

	/**
	 * Reads n bytes big-endian from the cursor and advances it by n; for example, bytes 0x01 0x02
	 * give 258. With n = 4 the first byte's top bit lands in the int sign bit.
	 */
	static final int readUnsignedBytes(byte[] buff, DrawContext ts, int n) {
		int ret = 0;
		int i = 0;
		for (i = 0; i < n; i++) {
			ret = (ret << 8) | (buff[ts.pointCount++] & 0xff);
		}

		return ret;
	}

	/**
	 * Same big-endian read, then the one- and two-byte results are sign-extended. Bytes 0xFF 0xFE
	 * with n = 2 give 65534, which the short cast turns into -2.
	 */
	static final int readSignedBytes(byte[] buff, DrawContext ts, int n) {
		int ret = 0;
		int i = 0;
		for (i = 0; i < n; i++) {
			ret = (ret << 8) | (buff[ts.pointCount++] & 0xff);
		}
		if (n == 1) {
			ret = (byte) ret;
		} else if (n == 2) {
			ret = (short) ret;
		}
		return ret;
	}

	static int readInt32(byte[] buff, DrawContext ts) {
		return readSignedBytes(buff, ts, 4);
	}

	/**
	 * Masking the sign-extended value restores the unsigned range, so 0xFF 0xFE reads as 65534
	 * again.
	 */
	static int readUInt16(byte[] buff, DrawContext ts) {
		return readSignedBytes(buff, ts, 2) & 0xffff;
	}

	static int readInt16(byte[] buff, DrawContext ts) {
		return readSignedBytes(buff, ts, 2);
	}

	static int readUInt8(byte[] buff, DrawContext ts) {
		return readSignedBytes(buff, ts, 1) & 0xff;
	}

	static int readInt8(byte[] buff, DrawContext ts) {
		return readSignedBytes(buff, ts, 1);
	}

	/**
	 * Expands run-length coded flags into one byte per point in data_buff and returns how many
	 * flag bytes were consumed. A flag with bit 0x08 is followed by a repeat count, and the same
	 * flag is reused for that many more points; bytes 0x09 0x02 fill three points with 0x09. The
	 * cursor ends just past the last flag byte, where the caller expects the x data to start.
	 */
	static int readFlags(byte[] buff, DrawContext ts, BlockTable g, int cnt, int len, byte[] data_buff) {
		int contour = 0;

		int start = ts.pointCount;
		int point_index = start;
		int repeat = 0;
		byte flags = 0;

		for (contour = 0; contour < len; contour++) {
			if (repeat > 0) {
				repeat--;
			} else {
				// Setting the cursor from point_index before each read keeps the two in step;
				// after the read both point one past the byte just consumed.
				ts.pointCount = point_index++;
				flags = (byte) readUInt8(buff, ts);
				if ((flags & 0x08) != 0) {
					ts.pointCount = point_index++;
					repeat = readUInt8(buff, ts);
				}
			}
			data_buff[contour] = flags;
		}
		return (point_index - start);

	}

	/**
	 * Parses the component records of a composite glyph from the cursor, one record per pass while
	 * flag bit 0x20 announces another. Each record holds flags, a glyph index, two arguments and
	 * an optional scale block. In mode 0 only the first record is read and nothing is stored.
	 * Otherwise the composite's entry in ts.glyphObjects is replaced by an array of up to 60
	 * component copies. Returns 0 in every case.
	 */
	static final int readCompositeGlyphs(DrawContext ts, int idx, byte[] buff, int mode) {
		int flags = 0;
		int glyph_index = 0;
		int dstptr = 0;
		int arg1 = 0;
		int arg2 = 0;
		int arg_size = 0;
		int srcptr = 0;
		int i = 0;
		int cnt = 0;
		BlockTable[] src = null;
		short x_scale = 0;
		short y_scale = 0;

		do {

			flags = readUInt16(buff, ts);
			glyph_index = readUnsignedBytes(buff, ts, 2) & 0xffff;
			// Flag bit 0x01 selects two-byte signed arguments; otherwise each argument is a signed
			// byte.
			arg_size = ((flags & 0x01) != 0) ? 2 : 1;
			arg1 = (arg_size == 1) ? readInt8(buff, ts) : readInt16(buff, ts);
			arg2 = (arg_size == 1) ? readInt8(buff, ts) : readInt16(buff, ts);
			x_scale = y_scale = 1;
			// Bit 0x08 gives one scale for both axes, and 0x40 gives separate x and y scales. Bit
			// 0x80 gives a four-value block of which only the first and last are kept. Scales are
			// stored as raw signed 16-bit values and default to 1.
			if ((flags & 0x08) != 0) {
				x_scale = y_scale = (short) readInt16(buff, ts);
			} else if ((flags & 0x40) != 0) {
				x_scale = (short) readInt16(buff, ts);
				y_scale = (short) readInt16(buff, ts);
			} else if ((flags & 0x80) != 0) {
				x_scale = (short) readInt16(buff, ts);
				readInt16(buff, ts);
				readInt16(buff, ts);
				y_scale = (short) readInt16(buff, ts);
			}

			if (mode == 0) {
				return 0;
			}

			// The component array is created on the first stored record only, so cnt counts stored
			// components across all records.
			if (cnt == 0) {
				ts.glyphObjects[idx] = src = newTtGlyphArray(60);
			}
			// A component is copied only when its referenced glyph already has an entry with a
			// non-null first element, which is why simple glyphs must be loaded in an earlier
			// pass. Records naming other glyphs, or past the 60th stored component, are still read
			// and then dropped.
			Object[] ptr = (glyph_index < ts.glyphObjects.length) ? (Object[]) ts.glyphObjects[glyph_index] : null;
			if (ptr != null && ptr.length > 0 && ptr[0] != null && cnt < src.length) {
				BlockTable base_glyph = (BlockTable) (ptr[0]);
				BlockTable glyph;
				src[cnt++] = glyph = newTtGlyph();
				glyph.mode = base_glyph.mode;
				glyph.count = base_glyph.count;
				glyph.done = false;
				// The contour arrays are shared with the referenced glyph, not copied, so every
				// composite using a glyph sees the same point data. Arguments go into cols and
				// index, and scales into depth and rows.
				glyph.groups = base_glyph.groups;
				glyph.flags = flags;
				glyph.cols = arg1;
				glyph.index = arg2;
				glyph.depth = x_scale;
				glyph.rows = y_scale;
			}
		} while ((flags & 0x20) != 0);

		return 0;
	}

	/**
	 * Walks glyphs 0 to ts.valueLimit - 1, seeking to offset plus each glyph's ts.glyphIndexes
	 * entry and reading its header. In mode 0, simple glyphs with 1 to 29 contours are fully
	 * decoded and stored. In any other mode they are skipped, so a second pass keeps the first
	 * pass's results. Composite glyphs go to readCompositeGlyphs with the same mode, and ret[0],
	 * when given, counts them. Returns the xMax of the last glyph whose header was read, or -1 if
	 * none was read.
	 */
	static final int loadGlyphTable(DrawContext ts, int offset, byte[] buff, int mode, int[] ret) {
		int index = 0;
		int point_index = 0;
		int x_min = 0;
		int x_max = -1;
		int len = 0;
		int num_contours = 0;
		int num_points = 0;
		int descriptor = 0;
		int data_size = 0;
		int flag = 0;
		int contour = 0;
		int point = 0;
		int x = 0;
		int y = 0;

		int srcptr = 0;
		BlockTable[] src = null;
		IndexTable ptr = null;
		BlockTable glyph = null;

		if (ret != null) {
			ret[0] = 0;
		}
		// The caller's cursor is saved here and restored at the end, so the scan leaves
		// ts.pointCount unchanged.
		len = ts.pointCount;
		ts.pointCount = offset;

		// ts.glyphIndexes needs valueLimit + 1 entries, since each glyph's data length is the
		// difference to the next entry.
		for (index = 0; index < ts.valueLimit; index++) {
			// glyphs without outline data have equal consecutive offsets
			for (; index < ts.valueLimit
					&& ts.glyphIndexes[index + 1] - ts.glyphIndexes[index] == 0; index++) {
				ts.glyphObjects[index] = null;
			}
			if (index == ts.valueLimit) {
				break;
			}
			ts.pointCount = offset + ts.glyphIndexes[index];
			// Header: signed contour count, then xMin, yMin, xMax and yMax as 16-bit values; only
			// xMin and xMax are kept.
			num_contours = (short) readUnsignedBytes(buff, ts, 2);
			x_min = (short) readInt16(buff, ts);
			// yMin
			readUnsignedBytes(buff, ts, 2);
			x_max = (short) readInt16(buff, ts);
			// yMax
			readUnsignedBytes(buff, ts, 2);
			// A negative contour count marks a composite glyph.
			if (num_contours < 0) {
				if (ret != null) {
					ret[0]++;
				}
				readCompositeGlyphs(ts, index, buff, mode);
			} else if (num_contours > 0 && num_contours < 30) {
				// Glyphs with 0 contours, or 30 and more, are left as they are. In later passes
				// simple glyphs are skipped here, which also skips the bound check at the end of
				// the loop body.
				if (mode > 0) {
					continue;
				}
				glyph = newTtGlyph();
				if (glyph == null) {
					return 0;
				}
				// mode holds the absolute width xMax - xMin; for xMin 10 and xMax 510 it is 500.
				glyph.mode = x_max - x_min;
				if (glyph.mode < 0) {
					glyph.mode *= -1;
				}
				glyph.groups = newTtContoursArray(num_contours + 2);
				if (glyph.groups == null) {
					return 0;
				}
				glyph.done = true;
				glyph.count = num_contours;
				num_points = 0;
				// Each stored end-point index closes a contour, so its point count is that index
				// minus the previous end, plus one. Ends 3 and 7 give counts 4 and 4 and a
				// num_points of 8.
				for (point_index = 0; point_index < num_contours; point_index++) {
					descriptor = readUnsignedBytes(buff, ts, 2);
					glyph.groups[point_index] = newTtContours();
					glyph.groups[point_index].count = descriptor - num_points + 1;
					num_points = descriptor + 1;
				}
				ptr = null;
				// The glyph is stored as element 0 of a two-slot array before its points are read;
				// readCompositeGlyphs looks for it there.
				ts.glyphObjects[index] = src = newTtGlyphArray(2);
				src[0] = glyph;
				// skip the instructions
				descriptor = readUnsignedBytes(buff, ts, 2);
				ts.pointCount += descriptor;
				// Instruction bytes running past ts.lastValue stop the whole scan.
				if (ts.pointCount > ts.lastValue) {
					break;
				}

				byte[] data = (byte[]) newTtByteArray(num_points);
				for (point_index = 0; point_index < num_points; point_index++) {
					data[point_index] = 0;
				}
				// Flags must be read before coordinates, because they decide how many bytes each
				// coordinate takes, and readFlags leaves the cursor at the first x value.
				readFlags(buff, ts, glyph, num_contours, num_points, data);
				readContourData(glyph, num_contours, num_points, data);
				pdfTtFree(data);

				// x and y are not reset per contour: each delta is relative to the previous point
				// of the whole glyph, so the stored values are absolute coordinates.
				x = y = 0;
				for (contour = 0; contour < num_contours; contour++) {
					glyph.groups[contour].ends = newTtIntArray(glyph.groups[contour].count + 1);
					if (glyph.groups[contour].ends == null) {
						return 0;
					}
					for (point = 0; point < glyph.groups[contour].count; point++) {
						flag = glyph.groups[contour].starts[point];
						// Bit 0x02 marks a one-byte x delta, positive when bit 0x10 is set.
						// Without 0x02, bit 0x10 repeats the previous x, and otherwise a signed
						// two-byte delta follows. Deltas 10 then -3 give ends 10 and 7.
						if ((flag & 0x02) != 0) {
							data_size = buff[ts.pointCount++] & 0xff;
							if ((flag & 0x10) == 0) {
								data_size = -data_size;
							}
						} else if ((flag & 0x10) == 0) {
							data_size = (short) readUnsignedBytes(buff, ts, 2);
						} else {
							data_size = 0;
						}
						x += data_size;
						glyph.groups[contour].ends[point] = x;
					}
				}
				// All y values follow all x values in the data, so this loop must run after the x
				// loop has finished.
				for (contour = 0; contour < num_contours; contour++) {
					glyph.groups[contour].values = newTtIntArray(glyph.groups[contour].count + 1);
					if (glyph.groups[contour].values == null) {
						return 0;
					}
					for (point = 0; point < glyph.groups[contour].count; point++) {
						flag = glyph.groups[contour].starts[point];
						// Same scheme for y, using bits 0x04 and 0x20 and accumulating into
						// values.
						if ((flag & 0x04) != 0) {
							data_size = buff[ts.pointCount++] & 0xff;
							if ((flag & 0x20) == 0) {
								data_size = -data_size;
							}
						} else if ((flag & 0x20) == 0) {
							data_size = (short) readUnsignedBytes(buff, ts, 2);
						} else {
							data_size = 0;
						}
						y += data_size;
						glyph.groups[contour].values[point] = y;
					}
				}
			}
			// Once the cursor passes ts.lastValue, the remaining glyphs are not read.
			if (ts.pointCount > ts.lastValue) {
				break;
			}
		}
		ts.pointCount = len;
		return x_max;
	}

	/**
	 * Runs a first pass that builds simple glyphs and counts composites. A second pass runs only
	 * when that count is positive and the first pass returned nonzero, so composites can copy the
	 * simple glyphs now in ts.glyphObjects. Returns the first pass's result.
	 */
	static final int loadGlyphOutlines(DrawContext ts, int offset, byte[] buff) {
		int n[] = newTtIntArray(1);

		int ret = loadGlyphTable(ts, offset, buff, 0, n);
		if (ret != 0 && n[0] > 0) {
			loadGlyphTable(ts, offset, buff, 1, null);
		}

		pdfTtFree(n);
		return ret;
	}

	/**
	 * Runs a single first pass: simple glyphs are built, but composite entries in ts.glyphObjects
	 * are not written and no composite count is kept.
	 */
	static final int parseGlyphs(DrawContext ts, int offset, byte[] buff) {
		return loadGlyphTable(ts, offset, buff, 0, null);
	}

	/**
	 * Draws every contour of glyph as a closed path. On-curve points become lines, and runs of one
	 * to three off-curve points become cubic curves. A quadratic control P between start and end
	 * becomes the controls start + 2/3 (P - start) and end + 2/3 (P - end), with implied on-curve
	 * midpoints between neighbouring off-curve points. Returns 0 in every case and draws nothing
	 * when ts.source is null.
	 */
	static int drawGlyph(DrawContext ts, double wdth, double hgt, BlockTable glyph) {
		int ret = 0;
		int sx = 0;
		int sy = 0;
		int c1x = 0;
		int c1y = 0;
		int c2x = 0;
		int c2y = 0;
		int c3x = 0;
		int c3y = 0;
		int c4x = 0;
		int c4y = 0;
		int mx = 0;
		int my = 0;
		int next1 = 0;
		int next2 = 0;
		int i = 0;
		int j = 0;
		int x = 0;
		int y = 0;

		if (ts.source == null) {
			return ret;
		}
		for (i = 0; i < glyph.count; i++) {
			// The first point of each contour is taken as the start whatever its flag, and the
			// contour is closed back to it after the loop.
			ts.dataOffset = glyph.groups[i].ends[0];
			ts.dataLength = glyph.groups[i].values[0];
			type1Render.beginPath(ts, 1);
			for (j = 1; j < glyph.groups[i].count;) {
				// Bit 0x01 of a point's flag marks it as on the curve.
				if ((glyph.groups[i].starts[j] & 0x01) != 0) {
					x = glyph.groups[i].ends[j];
					y = glyph.groups[i].values[j];
					type1Render.lineTo(ts, x, y);
					ts.dataOffset = x;
					ts.dataLength = y;
					j++;
					continue;
				}
				// Neighbours beyond the last point are treated as on-curve, which limits how far
				// the cases below look ahead.
				if ((j + 1) < glyph.groups[i].count) {
					next1 = glyph.groups[i].starts[j + 1];
				} else {
					next1 = 0x01;
				}
				if ((j + 2) < glyph.groups[i].count) {
					next2 = glyph.groups[i].starts[j + 2];
				} else {
					next2 = 0x01;
				}
				c1x = glyph.groups[i].ends[j];
				c1y = glyph.groups[i].values[j];
				// The coordinate after the last point wraps to the contour's first point.
				if ((j + 1) < glyph.groups[i].count) {
					c2x = glyph.groups[i].ends[j + 1];
					c2y = glyph.groups[i].values[j + 1];
				} else {
					c2x = glyph.groups[i].ends[0];
					c2y = glyph.groups[i].values[0];
				}
				// one off-curve point: quadratic segment drawn as a cubic
				if ((next1 & 0x01) == 1) {
					// Example: start (0,0), off-curve (30,60) and end (60,0) give controls (19,39)
					// and (39,41), because the int cast truncates each scaled offset toward zero.
					sx = c1x + (int) (0.333 * (c2x - c1x));
					sy = c1y + (int) (0.333 * (c2y - c1y));
					c1x = ts.dataOffset + (int) (0.666 * (c1x - ts.dataOffset));
					c1y = ts.dataLength + (int) (0.666 * (c1y - ts.dataLength));
					type1Render.curveTo(ts, ts.dataOffset, ts.dataLength, c1x, c1y, sx, sy, c2x,
							c2y);
					ts.dataOffset = c2x;
					ts.dataLength = c2y;
					// Skips the off-curve point and the end point just drawn to.
					j += 2;
					continue;
				}
				// two off-curve points: split at their midpoint
				if ((next2 & 0x01) == 1) {
					if ((j + 2) < glyph.groups[i].count) {
						c3x = glyph.groups[i].ends[j + 2];
						c3y = glyph.groups[i].values[j + 2];
					} else {
						c3x = glyph.groups[i].ends[0];
						c3y = glyph.groups[i].values[0];
					}

					// The implied on-curve point halfway between the two off-curve points ends the
					// first curve and starts the second; integer division truncates the half
					// toward zero.
					mx = c1x + ((c2x - c1x) / 2);
					my = c1y + ((c2y - c1y) / 2);
					sx = (int) (ts.dataOffset + 0.666 * (c1x - ts.dataOffset));
					sy = (int) (ts.dataLength + 0.666 * (c1y - ts.dataLength));
					type1Render.curveTo(ts, ts.dataOffset, ts.dataLength, sx, sy, (int) (c1x + 0.333 * (mx - c1x)), (int) (c1y + 0.333 * (my - c1y)), mx,
							my);
					ts.dataOffset = mx;
					ts.dataLength = my;

					sx = (int) (mx + 0.666 * (c2x - mx));
					sy = (int) (my + 0.666 * (c2y - my));
					type1Render.curveTo(ts, ts.dataOffset, ts.dataLength, sx, sy, (int) (c2x + 0.333 * (c3x - c2x)), (int) (c2y + 0.333 * (c3y - c2y)), c3x, c3y);

					ts.dataOffset = c3x;
					ts.dataLength = c3y;

					// Three points consumed: two off-curve points and the end point.
					j += 3;
					continue;
				}

				// three off-curve points: split at both midpoints
				c3x = glyph.groups[i].ends[j + 2];
				// The point at j + 2 needs no range check here: this branch is reached only when
				// next2 was off-curve, and next2 is forced on-curve when j + 2 is past the end.
				c3y = glyph.groups[i].values[j + 2];
				if ((j + 3) < glyph.groups[i].count) {
					c4x = glyph.groups[i].ends[j + 3];
					c4y = glyph.groups[i].values[j + 3];
				} else {
					c4x = glyph.groups[i].ends[0];
					c4y = glyph.groups[i].values[0];
				}
				mx = c1x + ((c2x - c1x) / 2);
				my = c1y + ((c2y - c1y) / 2);
				sx = (int) (ts.dataOffset + 0.666 * (c1x - ts.dataOffset));
				sy = (int) (ts.dataLength + 0.666 * (c1y - ts.dataLength));

				type1Render.curveTo(ts, ts.dataOffset, ts.dataLength, sx, sy, (int) (c1x + 0.333 * (mx - c1x)), (int) (c1y + 0.333 * (my - c1y)), mx,
						my);
				ts.dataOffset = mx;
				ts.dataLength = my;
				// Second implied midpoint, between the second and third off-curve points.
				mx = c2x + ((c3x - c2x) / 2);
				my = c2y + ((c3y - c2y) / 2);
				sx = (int) (ts.dataOffset + 0.666 * (c2x - ts.dataOffset));
				sy = (int) (ts.dataLength + 0.666 * (c2y - ts.dataLength));
				type1Render.curveTo(ts, ts.dataOffset, ts.dataLength, sx, sy, (int) (c2x + 0.333 * (mx - c2x)), (int) (c2y + 0.333 * (my - c2y)), mx,
						my);
				ts.dataOffset = mx;
				ts.dataLength = my;
				sx = (int) (ts.dataOffset + 0.666 * (c3x - ts.dataOffset));
				sy = (int) (ts.dataLength + 0.666 * (c3y - ts.dataLength));
				// The point after the third off-curve one is used as the end point whatever its
				// flag.
				type1Render.curveTo(ts, ts.dataOffset, ts.dataLength, sx, sy, (int) (c3x + 0.333 * (c4x - c3x)), (int) (c3y + 0.333 * (c4y - c3y)), c4x,
						c4y);
				ts.dataOffset = c4x;
				ts.dataLength = c4y;
				j += 4;
			}

			x = glyph.groups[i].ends[0];
			y = glyph.groups[i].values[0];
			type1Render.lineTo(ts, x, y);

		}
		// A single endPath call follows all contours, after one beginPath per contour.
		type1Render.endPath(ts, 1);
		return ret;
	}

}
