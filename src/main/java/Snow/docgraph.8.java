package Snow;
import java.awt.Rectangle;

public class docgraph {
	static int[] palette = {
		0x0000,
		0x00FF,
		0xFFFF,
		0xFF00,
		0xFF00FF,
		0xFF0000,
		0xFFFF00,
		0xFFFFFF,
		0x0080,
		0x8080,
		0x8000,
		0x800080,
		0x800000,
		0xE0E000,
		0x606060,
		0xC0C0C0,
	};
	public static void word_update_fill_cell_rect (CodecState jb1,
			Rectangle aclip)
			{
			RenderState3 x = jb1.context;

			// Read before layoutLine runs, so the fill color comes from the cell current on entry.
			int i = x.layout.cell;
			layoutLine(x);
			computeLineMetrics(jb1, x);
			prepareBuffer(x, aclip);
			if (x.fillColor != x.layout.cellStyles[i].fillColor) {
			x.fillColor = x.layout.cellStyles[i].fillColor;
			}
			clearWithBackground(x, aclip);
			fillRect(x.canvas, aclip);
			}
	public static int word_get_nested_table (CodecState jb1,
			EncoderState cex[],
			int x_startpos,
			int row_end_pointer[],
			int n,
			boolean do_two_pass)
			{

			RenderState3 x = jb1.context;
			TableSet y = jb1.tableSet;
			int c = 0, i = 0, r = x.nestingLevel, k = 0;
			GraphicsState2 g = null;
			double current_row_width = 0;
			double current_row_height = 0;
			int original_row_width = x.rowWidth;
			new GraphicsState2();
			DecoderState3 ad1 = new DecoderState3();
			Rect2 normal_mright = null;
			int should_be_first_cell = 0, should_be_last_cell = 0;
			int nested_table_end = 0;
			int nested_table_start = 0;
			int ca_rows = x.attrTable.count;
			EncoderState cex1[] = new EncoderState[n];
			if (row_end_pointer != null) {
				nested_table_end = row_end_pointer[0];

				nested_table_start = nested_table_end;

			}
			int correspond_moved = cex[nested_table_end].status.mirrored;

			// Entries one level deeper with shadowed set start a nested row; deeper entries are
			// skipped, and a shallower or equal level ends the table.
			while (i + nested_table_end < n) {
				if (cex[i + nested_table_end].status.mirrored == r+1) {
					if (cex[i + nested_table_end].status.shadowed == 1 ) {
						int tcel = i + nested_table_end;
						{
							g = x.layout.copy();
							doc.copyTable(ad1, x.attrTable);
							normal_mright = x.frame.textArea.copy();

							/*
							 * Narrow the text area to the bounds of the current cell.
							 */
							x.frame.textArea.width = x.frame.pageArea.width - x.frame.textArea.left - x.layout.cellEdges[x.layout.cell+1] - x.layout.padding;
							x.frame.textArea.left += x.layout.cellEdges[x.layout.cell] + x.layout.padding;
							x.layout.indent = 0;
							doc.applyStyle(jb1, y.cells[cex[tcel].cellIndex].content, x.layout, 0);
							doc.updateLayout(x);
							if ((x.frame.pageArea.width - x.layout.cellEdges[x.layout.endCell] - x.frame.textArea.left - x.layout.padding) < x.frame.textArea.width) {
								x.layout.cellEdges[x.layout.endCell] = (short) (x.frame.pageArea.width - x.frame.textArea.width - x.frame.textArea.left - x.layout.padding);
							}

							/* Enter the nested level */
							x.nestingLevel = r+1;
							{
								int cc;
								// Assumes baselines, and altBaselines in mode 1, hold at least 64
								// entries.
								for (cc = 0; cc < 64; 
								cc++) {
									if (1 == x.layout.mode) {
										x.layout.altBaselines[cc] = (int) x.cursor.y;
									}
									x.layout.baselines[cc] = (int) x.cursor.y;
								}
							}
							// The cell is last when it is the final entry or the next entry has
							// outlined == 0.
							if (tcel >= n - 1 || (tcel < n - 1 && cex[tcel+1].status.outlined == 0)) {
								// Last cell
								x.layout.lastCellFlag = 1;
							}
							x.layout.height = x.layout.baselines[0];
							x.layout.width = 0;
							x.layout.cell = 0;
							x.layout.line = 0;

							doc.resetBuffer(x.lineBuffer);

							DoublePoint2 tep1 = x.cursor.copy();

							if (x.attrTable.current >= x.attrTable.count) {
								x.attrTable.current = 0;
							}
							int cc;
							// Slots past n minus nested_table_end stay null.
							for (cc = 0; cc < n - nested_table_end; cc++) {
								cex1[cc] = cex[cc + nested_table_end];
							}
							word_fit_row (jb1, jb1.stream, x, x_startpos, y, jb1.decoder, cex1, i + 1, false);
							// The second pass replays the row from the saved cursor, with the last
							// argument true.
							if (do_two_pass) {
								x.layout.cell = 0;
								x.layout.line = 0;
								original_row_width = x.rowWidth;
								x.cursor = tep1.copy();

								word_fit_row (jb1, jb1.stream, x, x_startpos, y, jb1.decoder, cex1, i + 1, true);
							}
							x.nestingLevel = r;
							// Skip the entries the nested row consumed; resetting i and the
							// continue below restart the scan just after them.
							nested_table_end += i + 1;
							i = 0;
							current_row_width += x.layout.width;
							current_row_height = x.layout.height;

							/*
							 * Restore data from graphic state.
							 */
							x.layout = g.copy();

							doc.copyTable(x.attrTable, ad1);
							x.frame.textArea = normal_mright.copy();

							/* Keep the wider row */
							if (original_row_width < x.rowWidth) {
								original_row_width = x.rowWidth;
								x.layout.height = (int) current_row_height;
								current_row_width = 0;
							}

						}
						continue;
					} else {
						i++;
					}
				} else if (cex[i + nested_table_end].status.mirrored <= r) {
					/* Back at the outer level: the nested table has ended */
					break;
				} else if (cex[i + nested_table_end].status.mirrored > r+1) {
					i++;
				}
			}
			// Unless bit 0x20 is set, grow the outer layout to at least the nested size.
			if ((x.layout.cellProps[x.layout.cell].flags & 0x20) == 0) {
				if (x.layout.width < current_row_width) {
					x.layout.width = (int) current_row_width;
				}
				if (x.layout.height < current_row_height) {
					x.layout.height = (int) current_row_height;
				}
			}
			
			x.attrTable.count = 0;
			if (null != x.attrTable.items) {
				x.attrTable.items = null;
			}

			x.attrTable.count = ca_rows;
			x.attrTable.items = new Attributes2[x.attrTable.count];
			if (null == x.attrTable.items) {
				return -1;
			}
			// Copy at most ca_rows attributes, starting at the nested table's first entry.
			for (c = 0; c + nested_table_start < x.attrTable.count; c++) {
				x.attrTable.items[c] = cex[nested_table_start + c].attrs.copy();
			}
			x.attrTable.current = 0;

			/* Update new end */
			row_end_pointer[0] = nested_table_end;
			return 0;
			}
}
