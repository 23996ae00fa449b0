package Snow;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;

/**
 * Items sit in ten slots, each a doubly linked list whose first, last and count are kept in step.
 * These helpers move items between slots, derive vertical bounds from layout entries and draw
 * table cell borders.
 */
final class rtf extends FormatFilter {

	public static long counter = 0L;
	public static HashMap primaryTable = new HashMap<>();
	public static HashMap secondaryTable = new HashMap<>();

	/**
	 * Math.abs keeps negative odd values odd: -3 % 2 is -1 in Java, which would fail the > 0 test.
	 */
	static private boolean isOdd(int value) {
		return Math.abs(value) % 2 > 0;
	}

	static private boolean isEven(int value) {
		return Math.abs(value) % 2 <= 0;
	}

	/**
	 * Without Math.abs this is true for every negative value, since Java's remainder takes the
	 * sign of the dividend: -3 % 2 is -1.
	 */
	private static boolean isEvenSigned(int value) {
		return value % 2 <= 0;
	}

	/**
	 * Maps the Windows-1252 curly quotes, bullet, en dash and em dash (145 to 151) to their
	 * Unicode code points; every other value is returned unchanged.
	 */
	private static short mapCp1252Code(short cp1252CharCode) {
		switch (cp1252CharCode) {
			case 145:
				return 8216;
			case 146:
				return 8217;
			case 147:
				return 8220;
			case 148:
				return 8221;
			case 149:
				return 8226;
			case 150:
				return 8211;
			case 151:
				return 8212;
			default:
				return cp1252CharCode;
		}
	}

	/**
	 * Characters above 32767 become negative shorts, fall through to the default and cast back to
	 * the same char.
	 */
	static private char mapCp1252Char(char c) {
		return (char) mapCp1252Code((short) c);
	}

	/**
	 * first, last and count are reset together because popLast and compaction decide by count.
	 */
	private static void clearStacks(RtfContext context) {
		for (int i = 0; i < 10; ++i) {
			context.state.slots[i].first = null;
			context.state.slots[i].last = null;

			context.state.slots[i].count = 0;
		}
	}

	/**
	 * Returns the layout entry for the current line from table 0 or 1, or null for a null context
	 * or any other index. An entry counts only when its type equals its index. Line 0 with
	 * firstFlag gets entry 3 or nothing. With secondFlag, even lines use entry 2 and odd lines
	 * entry 1. Without secondFlag, entry 0 is tried before entry 2.
	 */
	private static CellLayout pickEntry(RtfContext context, int layoutTableIndex) {
		if (null == context) {
			return null;
		}

		CellLayout[] layoutTable;
		if (0 == layoutTableIndex) {
			layoutTable = context.state.layoutsA;
		} else if (1 == layoutTableIndex) {
			layoutTable = context.state.layoutsB;
		} else {
			return null;
		}

		if ((0 == context.state.lineIndex) && (true == context.state.firstFlag) && (3 == layoutTable[3].type)) {
			return layoutTable[3];
		} else if ((true == context.state.secondFlag) && (true == isEven(context.state.lineIndex))
				&& ((0 != context.state.lineIndex) || (true != context.state.firstFlag)) && (2 == layoutTable[2].type)) {
			return layoutTable[2];
		} else if ((true == context.state.secondFlag) && (true == isOdd(context.state.lineIndex))
				&& (1 == layoutTable[1].type)) {
			return layoutTable[1];
		} else if ((false == context.state.secondFlag)
				&& ((0 != context.state.lineIndex) || (true != context.state.firstFlag))) {
			if (0 == layoutTable[0].type) {
				return layoutTable[0];
			} else if (2 == layoutTable[2].type) {
				return layoutTable[2];
			}
		}

		return null;
	}

	/**
	 * Layout mode 2 looks the line up in layoutsC; every other mode picks from layoutsA by line
	 * parity and flags.
	 */
	private static CellLayout pickFirstEntry(RtfContext context) {
		if (2 != context.state.layoutMode) {
			return pickEntry(context, 0);
		} else {
			return findEntry(context.state.layoutsC, context.state.lineIndex);
		}
	}

	/**
	 * Same choice as pickFirstEntry, with layoutsD and layoutsB.
	 */
	private static CellLayout pickSecondEntry(RtfContext context) {
		if (2 != context.state.layoutMode) {
			return pickEntry(context, 1);
		} else {
			return findEntry(context.state.layoutsD, context.state.lineIndex);
		}
	}

	/**
	 * Returns the first slot strictly after from that holds an item, or -1 when there is none, the
	 * context is null or from is negative.
	 */
	private static int findNextFilledSlot(RtfContext context, int from) {
		if ((null == context) || (0 > from)) {
			return (-1);
		}

		for (int i = from + 1; i < 10; ++i) {
			if (null != context.state.slots[i].first) {
				return (i);
			}

		}

		return (-1);
	}

	// Horizontal offset of an item inside a slot, depending on its alignment mode.
	private static int computeAlignedPos(int alignment, int anchorX, int slotOuterX, int slotInnerX, int itemSizeX) {
		switch (alignment) {
			case 1:
				return (slotOuterX + slotInnerX);
			// Example: slotOuterX 100, itemSizeX 20, anchorX 60 and slotInnerX 5 give 40 + 60 + 5
			// - 20 = 85. Both halvings truncate toward zero.
			case 2:
				return ((((slotOuterX - itemSizeX) / 2) + anchorX + slotInnerX)
						- ((anchorX - itemSizeX) / 2));
			case 0:
				return (anchorX + slotInnerX);
			default:
				return (anchorX + slotInnerX);
		}

	}

	/**
	 * Exchanges the item lists of two slots and shifts each moved item's x by the slot distance
	 * times its list's head width (leftMargin + rightMargin). Example: slotA 1, slotB 3 and width
	 * 200 move slot 3's items 400 to the left into slot 1. A null context, negative indices or
	 * equal slots change nothing.
	 */
	private static void swapSlots(RtfContext context, int slotA, int slotB) {
		SavedSlot savedSlot = new SavedSlot();

		int shift = slotB - slotA;
		if ((null == context) || (0 > slotA) || (0 > slotB) || (slotA == slotB)) {
			return;
		}

		// Save the contents of slot B.
		savedSlot.count = context.state.slots[slotB].count;
		savedSlot.first = context.state.slots[slotB].first;
		savedSlot.last = context.state.slots[slotB].last;

		// Swap the items of both slots.
		context.state.slots[slotB].count = context.state.slots[slotA].count;
		context.state.slots[slotB].first = context.state.slots[slotA].first;
		context.state.slots[slotB].last = context.state.slots[slotA].last;

		context.state.slots[slotA].count = savedSlot.count;
		context.state.slots[slotA].first = savedSlot.first;
		context.state.slots[slotA].last = savedSlot.last;

		// Slot A now holds B's former items, so they move back by shift widths, and slot B's new
		// items move forward.
		HighlightRect p = context.state.slots[slotA].first;
		if (null != p) {
			int minus = (-(shift * (p.rightMargin + p.leftMargin)));

			while (null != p) {
				p.position.x += minus;
				p = p.next;
			}

		}

		p = context.state.slots[slotB].first;
		if (null != p) {
			int plus = (shift * (p.rightMargin + p.leftMargin));

			while (null != p) {
				p.position.x += plus;
				p = p.next;
			}
		}

	}

	/**
	 * When measuring or anchored is set, the bound is computed with that flag cleared, then the
	 * flag is restored and the result raised to at least the top margin. measuring is cleared
	 * first, so with both set the innermost call sees neither.
	 */
	private static int computeTopBound(RtfContext context) {
		if (true == context.frame.flags.measuring) {
			context.frame.flags.measuring = false;
			int value = computeTopBound(context);
			context.frame.flags.measuring = true;
			return (Math.max(context.frame.page.margins.topMargin, value));
		}

		if (true == context.frame.flags.anchored) {
			context.frame.flags.anchored = false;
			int value = computeTopBound(context);
			context.frame.flags.anchored = true;
			return (Math.max(context.frame.page.margins.topMargin, value));
		}

		CellLayout entry = pickFirstEntry(context);

		int result;
		if (null != entry) {
			int base;

			// Starts below the entry when the entry ends above the printable bottom, otherwise at
			// its top. Example: base 100, extent 50, page height 1000 and bottom margin 72 give
			// 150 < 928, so the bound is 150.
			base = entry.base.y;

			if ((base + entry.extent.y) < (context.frame.page.size.y - context.frame.page.margins.bottomMargin)) {
				base += entry.extent.y;
			}

			result = (base + 0);

			result = Math.max(result, context.frame.page.margins.topMargin);
		} else {
			result = context.frame.page.margins.topMargin;
		}
		return (result);
	}

	/**
	 * The result never exceeds size.y - bottomMargin. measuring and anchored are handled as in
	 * computeTopBound.
	 */
	private static int computeBottomBound(RtfContext context) {
		if (true == context.frame.flags.measuring) {
			context.frame.flags.measuring = false;
			int minVal = computeBottomBound(context);
			context.frame.flags.measuring = true;
			return (Math.min(context.frame.page.size.y - context.frame.page.margins.bottomMargin, minVal));
		}

		if (true == context.frame.flags.anchored) {
			context.frame.flags.anchored = false;
			int minVal = computeBottomBound(context);
			context.frame.flags.anchored = true;
			return (Math.min(context.frame.page.size.y - context.frame.page.margins.bottomMargin, minVal));
		}

		CellLayout entry = pickSecondEntry(context);

		int result;
		if (null != entry) {
			int fudge;
			// An entry reaching past the printable bottom leaves the full height. Otherwise the
			// area stops at the entry's top, unless that lies above page.minY, which also falls
			// back to the printable bottom.
			if ((entry.base.y + entry.extent.y) > (context.frame.page.size.y
					- context.frame.page.margins.bottomMargin)) {
				result = (context.frame.page.size.y - context.frame.page.margins.bottomMargin);
			} else {
				fudge = (entry.base.y);
				fudge += 0;
				result = (Math.min(fudge,
						(context.frame.page.size.y - context.frame.page.margins.bottomMargin)));

				if (result < context.frame.page.minY) {
					result = (context.frame.page.size.y - context.frame.page.margins.bottomMargin);
				}
			}
		} else {
			result = (context.frame.page.size.y - context.frame.page.margins.bottomMargin);
		}

		return (result);
	}

	/**
	 * Removes and returns the tail item, or null for a null stack. The stack must hold at least
	 * one item and count must match the list, since any count other than 1 follows last.prev.
	 */
	private static HighlightRect popLast(SavedSlot stack) {
		HighlightRect result = null;

		if (null == stack) {
			return (null);
		}

		result = stack.last;

		if (1 == stack.count) {
			stack.count = 0;
			stack.first = null;
			stack.last = null;
		} else {
			--stack.count;
			stack.last = stack.last.prev;
			stack.last.next = null;
		}

		return (result);
	}

	/**
	 * firstStart ends as the highest filled slot, 0 when all are empty, and is clamped to
	 * lineCount - 1. currentLine is that index plus one, capped at lineCount. lineCount must be at
	 * least 1, otherwise the index becomes -1.
	 */
	private static void updateCursor(RtfContext context) {
		int firstStart = 0;
		for (int i = 0; i < 10; ++i) {
			if (null != context.state.slots[i].first) {
				firstStart = i;
			}
		}

		int next = Math.min(firstStart, context.frame.page.lineCount - 1);
		context.frame.page.currentLine = Math.min(next + 1, context.frame.page.lineCount);

		// A pending wrap moves on to the following slot and starts it at the top bound.
		if (true == context.state.wrap.pending) {
			next = Math.min(++next, context.frame.page.lineCount - 1);
			context.frame.page.currentLine = Math.min(next + 1, context.frame.page.lineCount);

			context.state.cursor.y = (computeTopBound(context));

			context.state.cursor.x = 0;
			// Cursor x is the summed width of all slots before next, read from each head item, so
			// every slot below next must hold an item.
			for (int i = 0; i < next; ++i) {
				HighlightRect p = context.state.slots[i].first;
				context.state.cursor.x += (p.leftMargin + p.rightMargin);
			}
		} else {

			context.state.cursor.x = 0;
			for (int i = 0; i < next; ++i) {
				HighlightRect p = context.state.slots[i].first;
				context.state.cursor.x += (p.leftMargin + p.rightMargin);
			}

			// Without a wrap the cursor continues below the slot's last item, spacing included; an
			// empty slot starts at the top bound.
			if (null != context.state.slots[next].last) {
				HighlightRect p = context.state.slots[next].last;
				context.state.cursor.y = (p.position.y + p.size.y + p.spacing);
			} else {
				context.state.cursor.y = (computeTopBound(context));
			}

		}

	}

	/**
	 * Moves items up by adjustment, packs filled slots toward slot 0, pulls items up into earlier
	 * slots where they fit above the bottom bound, then repositions the cursor. A null context,
	 * negative adjustment or empty slot 0 changes nothing.
	 */
	private static void shiftAndCompact(RtfContext context, int adjustment) {
		if ((null == context) || (0 > adjustment)) {
			return;
		}

		if (null == context.state.slots[0].first) {
			return;
		}

		for (int i = 0; i < 10; ++i) {
			HighlightRect p = context.state.slots[i].first;
			while (null != p) {
				// Items at y 0 keep their position.
				if (0 != p.position.y) {
					p.position.y -= adjustment;
				}

				p = p.next;
			}

		}

		// The slot index only advances where a branch moves it explicitly.
		for (int j = 0; j < 9;) {
			int k = findNextFilledSlot(context, j);

			// k is always past j here, and -1 means no filled slot follows, which ends compaction.
			// Each pass fills an empty j, closes a gap by moving slot k to j+1, moves one item
			// from k onto j, or advances j, so the loop ends.
			if ((-1 != k) && (k > j) && (k < 10)) {
				if (null == context.state.slots[j].first) {
					swapSlots(context, k, j);
				} else if (1 < (k - j)) {
					swapSlots(context, k, (j + 1));
				} else if (true != context.state.slots[k].first.floating) {
					int bound = computeBottomBound(context);
					int bottomY = ((context.state.slots[j].last.position.y)
							+ (context.state.slots[j].last.size.y));
					// The item moves only if slot j's trailing spacing plus the item's height fits
					// between slot j's bottom and the bottom bound. Example: bottom 700, spacing
					// 10, bound 900 lets an item up to 190 high move.
					if ((context.state.slots[j].last.spacing)
							+ (context.state.slots[k].first.size.y) <= (bound - bottomY)) {
						HighlightRect p = context.state.slots[k].first;

						if (1 == context.state.slots[k].count) {
							context.state.slots[k].count = 0;
							context.state.slots[k].first = null;
							context.state.slots[k].last = null;
						} else {
							--context.state.slots[k].count;
							context.state.slots[k].first = context.state.slots[k].first.next;

							HighlightRect q = context.state.slots[k].first;
							while (null != q) {
								// The remaining items of slot k close the gap left by the removed
								// one, its height plus its spacing.
								q.position.y -= (p.size.y + p.spacing);
								q = q.next;
							}

						}

						p.next = null;
						p.prev = context.state.slots[j].last;

						p.position.x -= computeAlignedPos(p.alignment, context.state.slots[j].first.leftMargin,
								p.leftMargin, context.state.slots[j].first.rightMargin, p.size.x);
						p.position.y = bottomY;

						// The moved item takes on slot j's margins, so later width sums and swaps
						// use slot j's width.
						p.rightMargin = context.state.slots[j].first.rightMargin;
						p.leftMargin = context.state.slots[j].first.leftMargin;

						if (0 == context.state.slots[j].count) {
							context.state.slots[j].count = 1;
							context.state.slots[j].first = p;
							context.state.slots[j].last = p;
						} else {

							++context.state.slots[j].count;
							context.state.slots[j].last.next = p;
							context.state.slots[j].last = p;
						}

					} else {
						++j;
					}
				} else {
					j = k;
				}
			} else {
				break;
			}
		}

		updateCursor(context);
	}

	/**
	 * Draws the borders of each cell in the current row. A side uses the table edge when the
	 * cell's own edge has no style and that table edge has one. The table edges are outer 0 for
	 * the top when leftEdge is 0, outer 2 for the bottom when bottomEdge is set, outer 1 left of
	 * the first column and outer 3 right of the last. Otherwise outer 4 serves horizontal sides
	 * and outer 5 vertical ones. In every other case the cell's own edge is used. Lines are drawn
	 * only with drawRules set, a nonzero colour and layout mode 2.
	 */
	private static void drawCellBorders(RtfContext context) {
		Rectangle currentCell_bounds = new Rectangle();

		CellEdges outer = new CellEdges();
		CellEdges inner = new CellEdges();

		// columnOffsets needs columnCount + 1 entries, since each cell spans columnOffsets[i] to
		// [i + 1]. Without an anchor a cell runs from its row offset down to the cursor.
		for (int i = 0; i < context.frame.cells.columnCount; ++i) {

			// Define the area of the current cell.
			currentCell_bounds.setBounds(
					(context.frame.page.margins.leftMargin) + context.frame.cells.columnOffsets[i],
					context.state.origin.originY + context.state.rowOffsets[i],
					(context.frame.cells.columnOffsets[i + 1]) - context.frame.cells.columnOffsets[i],
					(context.state.cursor.y - context.state.rowOffsets[i]));

			// An anchored frame shifts the cell by the anchor's x and takes its height from
			// rowBounds, which holds a start at [i] and an end at [i + columnCount] for each
			// column, so the cell ends at the anchor's y. A cell is drawn only while its bottom
			// stays above origin.limitY.
			if (true == context.frame.flags.anchored) {
				currentCell_bounds.x += (context.frame.flags.anchor.position.x);
				currentCell_bounds.width += (context.frame.flags.anchor.position.x);

				currentCell_bounds.y = (context.frame.flags.anchor.position.y)
						- (context.state.rowBounds[i + context.frame.cells.columnCount]
								- context.state.rowBounds[i]);

				currentCell_bounds.height = context.state.rowBounds[i + context.frame.cells.columnCount]
						- context.state.rowBounds[i];
			}

			/*
			 * * If we didn't yet get out of the cell area we draw the necessary portions of
			 * the borders of the cell.
			 */
			if (context.state.origin.limitY > (int) currentCell_bounds.getMaxY()) {
				/* Store locally the borders informations. */
				for (int k = 0; k < 6; ++k) {
					outer.edges[k].color = context.frame.cells.outerEdges.edges[k].color;
					outer.edges[k].style = context.frame.cells.outerEdges.edges[k].style;
					outer.edges[k].lineStyle = context.frame.cells.outerEdges.edges[k].lineStyle;
				}

				for (int m = 0; m < 4; ++m) {
					inner.edges[m].color = context.frame.cells.innerEdges[i].edges[m].color;
					inner.edges[m].style = context.frame.cells.innerEdges[i].edges[m].style;
					inner.edges[m].lineStyle = context.frame.cells.innerEdges[i].edges[m].lineStyle;
				}

				/* Draw the horizontal border in the top of the cell. */
				if ((0 == inner.edges[0].style) && (0 == context.frame.cells.leftEdge)
						&& (0 != outer.edges[0].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[0].color)
							&& (2 == context.state.layoutMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMinY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[0], left, right);
						} else {
							// Metafile coordinates are device units times 72 over scale: with
							// scale 300, x 600 becomes 144.0.
							MetafileWriter.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.scale),
									(float) ((left.y * 72.0) / context.state.scale));

							MetafileWriter.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.scale),
									(float) ((right.y * 72.0) / context.state.scale));
						}
					}

					// lineStyle takes the table edge's width whether or not a line was drawn; the
					// cell's own edges never set it.
					context.frame.cells.lineStyle = outer.edges[0].lineWidth;
				} else if ((0 == inner.edges[0].style) && (0 != context.frame.cells.leftEdge)
						&& (0 != outer.edges[4].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[4].color)
							&& (2 == context.state.layoutMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMinY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[4], left, right);
						} else {
							MetafileWriter.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.scale),
									(float) ((left.y * 72.0) / context.state.scale));

							MetafileWriter.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.scale),
									(float) ((right.y * 72.0) / context.state.scale));
						}
					}

					context.frame.cells.lineStyle = outer.edges[4].lineWidth;
				} else if ((true == context.state.drawRules) && (0 != inner.edges[0].color)
						&& (2 == context.state.layoutMode)) {
					Point left = newPoint((int) currentCell_bounds.getMinX(),
							((int) currentCell_bounds.getMinY()));

					Point right = newPoint((int) currentCell_bounds.getMaxX(),
							((int) currentCell_bounds.getMinY()));

					addHighlightRect(context, left, right);

					if (false == context.state.useMetafile) {
						drawRuleLine(context.state.graphics, inner.edges[0], left, right);
					} else {
						MetafileWriter.writeMoveTo(context.state.metafile.output,
								(float) ((left.x * 72.0) / context.state.scale),
								(float) ((left.y * 72.0) / context.state.scale));

						MetafileWriter.writeLineTo(context.state.metafile.output,
								(float) ((right.x * 72.0) / context.state.scale),
								(float) ((right.y * 72.0) / context.state.scale));
					}

				}

				/* Draw the horizontal border in the bottom of the cell. */
				if ((0 == inner.edges[2].style) && (true == context.frame.cells.bottomEdge)
						&& (0 != outer.edges[2].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[2].color)
							&& (2 == context.state.layoutMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMaxY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[2], left, right);
						} else {
							MetafileWriter.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.scale),
									(float) ((left.y * 72.0) / context.state.scale));

							MetafileWriter.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.scale),
									(float) ((right.y * 72.0) / context.state.scale));
						}
					}

					context.frame.cells.lineStyle = outer.edges[2].lineWidth;
				} else if ((0 == inner.edges[2].style) && (false == context.frame.cells.bottomEdge)
						&& (0 != outer.edges[4].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[4].color)
							&& (2 == context.state.layoutMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMaxY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[4], left, right);
						} else {
							MetafileWriter.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.scale),
									(float) ((left.y * 72.0) / context.state.scale));

							MetafileWriter.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.scale),
									(float) ((right.y * 72.0) / context.state.scale));
						}
					}

					context.frame.cells.lineStyle = outer.edges[4].lineWidth;
				} else if ((true == context.state.drawRules) && (0 != inner.edges[2].color)
						&& (2 == context.state.layoutMode)) {
					Point left = newPoint((int) currentCell_bounds.getMinX(),
							((int) currentCell_bounds.getMaxY()));

					Point right = newPoint((int) currentCell_bounds.getMaxX(),
							((int) currentCell_bounds.getMaxY()));

					addHighlightRect(context, left, right);

					if (false == context.state.useMetafile) {
						drawRuleLine(context.state.graphics, inner.edges[2], left, right);
					} else {
						MetafileWriter.writeMoveTo(context.state.metafile.output,
								(float) ((left.x * 72.0) / context.state.scale),
								(float) ((left.y * 72.0) / context.state.scale));

						MetafileWriter.writeLineTo(context.state.metafile.output,
								(float) ((right.x * 72.0) / context.state.scale),
								(float) ((right.y * 72.0) / context.state.scale));
					}

				}

				/* Draw the left vertical border of the cell. */
				if ((0 == inner.edges[1].style) && (0 == i) && (0 != outer.edges[1].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[1].color)
							&& (2 == context.state.layoutMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMinX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[1], left, right);
						} else {
							MetafileWriter.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.scale),
									(float) ((left.y * 72.0) / context.state.scale));

							MetafileWriter.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.scale),
									(float) ((right.y * 72.0) / context.state.scale));
						}
					}

					context.frame.cells.lineStyle = outer.edges[1].lineWidth;
				} else if ((0 == inner.edges[1].style) && (0 != i) && (0 != outer.edges[5].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[5].color)
							&& (2 == context.state.layoutMode)) {
						Point left = newPoint((int) currentCell_bounds.getMinX(), (int) currentCell_bounds.getMinY());

						Point right = newPoint((int) currentCell_bounds.getMinX(),
								(int) currentCell_bounds.getMaxY());

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[5], left, right);
						} else {
							MetafileWriter.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.scale),
									(float) ((left.y * 72.0) / context.state.scale));

							MetafileWriter.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.scale),
									(float) ((right.y * 72.0) / context.state.scale));
						}
					}

					context.frame.cells.lineStyle = outer.edges[5].lineWidth;
				} else if ((true == context.state.drawRules) && (0 != inner.edges[1].color)
						&& (2 == context.state.layoutMode)) {
					Point left = newPoint((int) currentCell_bounds.getMinX(), (int) currentCell_bounds.getMinY());

					Point right = newPoint((int) currentCell_bounds.getMinX(), (int) currentCell_bounds.getMaxY());

					addHighlightRect(context, left, right);

					if (false == context.state.useMetafile) {
						drawRuleLine(context.state.graphics, inner.edges[1], left, right);
					} else {
						MetafileWriter.writeMoveTo(context.state.metafile.output,
								(float) ((left.x * 72.0) / context.state.scale),
								(float) ((left.y * 72.0) / context.state.scale));

						MetafileWriter.writeLineTo(context.state.metafile.output,
								(float) ((right.x * 72.0) / context.state.scale),
								(float) ((right.y * 72.0) / context.state.scale));
					}
				}

				/* Draw the right vertical border of the cell. */
				if ((0 == inner.edges[3].style) && (i == (context.frame.cells.columnCount - 1))
						&& (0 != outer.edges[3].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[3].color)
							&& (2 == context.state.layoutMode)) {
						Point left = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[3], left, right);
						} else {
							MetafileWriter.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.scale),
									(float) ((left.y * 72.0) / context.state.scale));

							MetafileWriter.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.scale),
									(float) ((right.y * 72.0) / context.state.scale));
						}
					}

					context.frame.cells.lineStyle = outer.edges[3].lineWidth;
				} else if ((0 == inner.edges[3].style) && (i < (context.frame.cells.columnCount - 1))
						&& (0 != outer.edges[5].style)) {
					if ((true == context.state.drawRules) && (0 != outer.edges[5].color)
							&& (2 == context.state.layoutMode)) {
						Point left = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMinY()));

						Point right = newPoint((int) currentCell_bounds.getMaxX(),
								((int) currentCell_bounds.getMaxY()));

						addHighlightRect(context, left, right);

						if (false == context.state.useMetafile) {
							drawRuleLine(context.state.graphics, outer.edges[5], left, right);
						} else {
							MetafileWriter.writeMoveTo(context.state.metafile.output,
									(float) ((left.x * 72.0) / context.state.scale),
									(float) ((left.y * 72.0) / context.state.scale));

							MetafileWriter.writeLineTo(context.state.metafile.output,
									(float) ((right.x * 72.0) / context.state.scale),
									(float) ((right.y * 72.0) / context.state.scale));
						}
					}

					context.frame.cells.lineStyle = outer.edges[5].lineWidth;
				} else if ((true == context.state.drawRules) && (0 != inner.edges[3].color)
						&& (2 == context.state.layoutMode)) {
					Point left = newPoint((int) currentCell_bounds.getMaxX(),
							((int) currentCell_bounds.getMinY()));

					Point right = newPoint((int) currentCell_bounds.getMaxX(),
							((int) currentCell_bounds.getMaxY()));

					addHighlightRect(context, left, right);

					if (false == context.state.useMetafile) {
						drawRuleLine(context.state.graphics, inner.edges[3], left, right);
					} else {
						MetafileWriter.writeMoveTo(context.state.metafile.output,
								(float) ((left.x * 72.0) / context.state.scale),
								(float) ((left.y * 72.0) / context.state.scale));

						MetafileWriter.writeLineTo(context.state.metafile.output,
								(float) ((right.x * 72.0) / context.state.scale),
								(float) ((right.y * 72.0) / context.state.scale));
					}
				}
			}
		}
	}
}
