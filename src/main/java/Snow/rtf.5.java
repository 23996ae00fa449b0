package Snow;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static helpers for an RTF reader. They scan control words, numbers and braced groups in
 * root.text, and reflow laid-out lines across columns and pages.
 */
final class rtf extends FormatFilter {
    // shift lines down by the given offset, moving overflowing lines to new pages...
    private static void shiftLines(ParseState root, int j) {
        // Lines pushed below a column's bottom bound are gathered in l and then flowed onto new
        // pages.
        LineQueue l = new LineQueue();
        if (null == root)
            return;
        // negative offsets are not handled...
        if (0 > j)
            return;
        // check if we have lines at all...
        if (null == root.layout.lines[0].head)
            return;
        // check all lines...
        for (int i=0; 10>i; i++) {
            // check lines...
            for (LineBox ptr = root.layout.lines[i].head; null != ptr; ptr = ptr.next) {
                // shift line...
                if (0 != ptr.origin.y)
                    ptr.origin.y+=j;
            }
        }
        // build new overflow queue...
        l.count = 0; l.first=null; l.last=null;
        // verify margin on each page/column...
        for (int i=0; 10>i && i<root.page.metrics.columnCount; i++) {
            // compute margins...
            int bottom_bound = computeBottomBound(root);
            int top_offset = computeTopBound(root);
            // we got room to move other lines from the overflow...
            while (null != l.last) {
                // put a line from the overflow back in place...
                LineBox ptr = popLast(l);
                // Overflow lines are taken from the end of the queue and put in front of the
                // column head, which keeps their original order.
                ptr.prev = null;
                ptr.next = root.layout.lines[i].head;
                root.layout.lines[i].count++;
                if (null == root.layout.lines[i].head) {
                    root.layout.lines[i].head = ptr;
                    root.layout.lines[i].tail = root.layout.lines[i].head;
                }
                else {
                    root.layout.lines[i].head.prev = ptr;
                    root.layout.lines[i].head = root.layout.lines[i].head.prev;
                }
                // compute aligned position for this line...
                int aX = computeAlignedPos(root.layout.lines[i].head.indent,
                    root.layout.lines[i-1].head.ascent,
                    root.layout.lines[i].head.ascent,
                    root.layout.lines[i-1].head.descent,
                    root.layout.lines[i].head.extent.x);
                // now set the aligned position...
                root.layout.lines[i].head.origin.x+=aX;
                // recompute vertical offset...
                root.layout.lines[i].head.origin.y=top_offset;
                // check all lines...
                for (LineBox px = root.layout.lines[i].head.next; null != px; px = px.next) {
                    // shift line...
                    px.origin.y+=root.layout.lines[i].head.extent.y +
                        root.layout.lines[i].head.gap;
                }
            }
            // push lines down that won't fit into overflow queue...
            LineBox ptr = root.layout.lines[i].head;
            // count is the 1-based position of ptr within the column, starting with the head line.
            int count = 1;
            while (null != ptr) {
                // check if this will fit...
                if (ptr.origin.y + ptr.extent.y > bottom_bound) {
                    // mark if this is the first line in overflow...
                    if (null != ptr.prev) {
                        // Reached only when ptr has a predecessor. A head line that overflows by
                        // itself stays in place, so this split never empties a column.
                        l.first = ptr;
                        l.last = root.layout.lines[i].tail;
                        l.count = root.layout.lines[i].count - count;
                        // set new last line for this layout...
                        root.layout.lines[i].tail = ptr.prev;
                        root.layout.lines[i].tail.next = null;
                        root.layout.lines[i].count -= count;
                    }
                }
                // go to next one...
                ptr = ptr.next;
                count++;
            }
        }
        // do we have lines in the overflow queue?
        if (0 != l.count) {
            // go through each line embedding in the page/column...
            LineBox ptr = l.first;
            while (null != ptr) {
                // start a new page...
                newPage(root);
                // verify if this is the last page...
                updateStatus(root);
                // Once updateStatus marks the document done, flowing stops and any lines still in
                // the overflow are not placed.
                if (true == root.done)
                    return;
                // save the current margins...
                int bottom_bound = computeBottomBound(root);
                int top_offset = computeTopBound(root);
                // push a line to each page/column...
                for (int i=0; i<root.page.metrics.columnCount && null != ptr; i++) {
                    // Each column fills from the top bound. A line is placed only while its bottom
                    // stays strictly above the bottom bound, and y advances by extent plus gap.
                    // For example, with top 96, extent 20 and gap 4, the next line starts at 120.
                    int y = top_offset;
                    // get lines until out of margin...
                    boolean done = false;
                    while (false == done) {
                        // check if this will fit...
                        if (y + ptr.extent.y < bottom_bound) {
                            // save next link...
                            LineBox next = ptr.next;
                            // detach...
                            ptr.prev = root.layout.lines[i].tail;
                            // The placed line becomes the column's tail, so its old forward link
                            // is cut here; the next line was saved first.
                            ptr.next = null;
                            // embed...
                            if (null == root.layout.lines[i].head) {
                                root.layout.lines[i].head = ptr;
                                root.layout.lines[i].tail = root.layout.lines[i].head;
                            }
                            else {
                                root.layout.lines[i].tail.next = ptr;
                                root.layout.lines[i].tail =
                                    root.layout.lines[i].tail.next;
                            }
                            // increment count...
                            root.layout.lines[i].count++;
                            // reset the x position...
                            root.layout.lines[i].tail.origin.x = 0;
                            // set y position...
                            root.layout.lines[i].tail.origin.y = y;
                            // add height to the current one...
                            y = root.layout.lines[i].tail.origin.y +
                                root.layout.lines[i].tail.extent.y +
                                    root.layout.lines[i].tail.gap;
                            // next node...
                            ptr = next;
                            // check if we got anything...
                            if (null == ptr)
                                done = true;
                        }
                        else
                            done = true;
                    }
                }
            }
        }
        // update scroll position...
        updateCursor(root);
    }
    // shift lines...
    private static void setWidth(ParseState root, int x) {
        int page_right = computeTopBound(root);
        boolean pause;
        // verify if we got wider...
        if (x > page_right) {
            // set shifting mode...
            pause = root.layout.paused;
            // paused is cleared only for the reflow and then restored, so the caller's mode
            // survives the resize.
            root.layout.paused = false;
            // shift lines around...
            shiftAndCompact(root, x - page_right);
            // restore shifting mode...
            root.layout.paused = pause;
        }
        // verify if we got smaller...
        if (x < page_right) {
            // set shifting mode...
            pause = root.layout.paused;
            root.layout.paused = false;
            // shift lines around...
            shiftLines(root, page_right - x);
            // restore shifting mode...
            root.layout.paused = pause;
        }
    }
    // adjust lines to a new bottom bound...
    private static void setHeight(ParseState root, int y) {
        // Only the direction of the change matters here: equal heights do nothing, and both
        // branches pass an offset of 0.
        int page_bottom = computeBottomBound(root);
        boolean pause;
        // verify if we got taller...
        if (y > page_bottom) {
            // set shifting mode...
            pause = root.layout.paused;
            root.layout.paused = false;
            // shift lines around...
            shiftAndCompact(root, 0);
            // restore shifting mode...
            root.layout.paused = pause;
        }
        // verify if we got smaller...
        if (y < page_bottom) {
            // set shifting mode...
            pause = root.layout.paused;
            root.layout.paused = false;
            // shift lines around...
            shiftLines(root, 0);
            // restore shifting mode...
            root.layout.paused = pause;
        }
    }
    // find an entry...
    private static TabStop findEntry(Vector s, int x) {
        // basic check...
        if (null == s || 0 > x)
            return null;
        // look for this entry...
        for (int i=0; i<s.size(); i++) {
            // check if this is it...
            if (((TabStop) s.get(i)).position == x)
                return (TabStop) s.get(i);
        }
        // didn't find anything...
        return null;
    }
    // add a copy of an entry at the given position...
    private static void addEntry(Vector s, TabStop p, int pos) {
        // The stored entry is a new TabStop object, so setting its position leaves p's own
        // position unchanged.
        TabStop ts = new TabStop(p);
        ts.position = pos;
        s.add(ts);
    }
    // remove entries with the given position...
    private static void removeEntries(Vector s, int p) {
        // basic check...
        if (null == s || 0 > p)
            return;
        // look for this entry...
        for (int i=0; i<s.size(); i++) {
            // check if this is it...
            if (((TabStop) s.get(i)).position == p)
                // remove it...
                s.remove(i);
        }
    }
    // update current tab stops...
    private static void updateTabStops(ParseState root) {
        // Each row keeps at most one left and one right stop. Existing entries for curRow are
        // removed, and a new TabStop built from the picked one is added.
        TabStop l = pickFirstEntry(root),
            r = pickSecondEntry(root);
        // verify we got tab stops to update...
        if (null != l) {
            // remove old entries...
            removeEntries(root.layout.leftTabs, root.layout.curRow);
            // add new entry...
            addEntry(root.layout.leftTabs, l, root.layout.curRow);
        }
        if (null != r) {
            // remove old entries...
            removeEntries(root.layout.rightTabs, root.layout.curRow);
            // add new entry...
            addEntry(root.layout.rightTabs, r, root.layout.curRow);
        }
    }
    // read letters
    private static void readLetters(ParseState root, char buf[]) {
        int i = 0;
        // check if resources are around...
        if (null == root || null == buf)
            return;
        // At most 255 ASCII letters are stored, leaving index 255 for the terminator, so buf needs
        // 256 slots. Letters past that are skipped below, which truncates the word without
        // splitting it.
        while (root.pos < root.text.length &&
            ((97 <= root.text[root.pos] && 122 >= root.text[root.pos]) ||
            (65 <= root.text[root.pos] && 90 >= root.text[root.pos])) &&
                255 > i) {
            // put into buffer...
            buf[i] = (char) root.text[root.pos];
            // next char...
            root.pos++;
            // count it...
            i++;
        }
        // terminate buffer...
        buf[i] = '\0';
        // check if this was last chunk...
        if (root.pos == root.text.length)
            root.done = true;
        // check overflow of the buffer...
        if (255 <= i) {
            // skip letters...
            while (root.pos < root.text.length &&
                ((97 <= root.text[root.pos] && 122 >= root.text[root.pos]) ||
                (65 <= root.text[root.pos] && 90 >= root.text[root.pos]))) {
                // next char...
                root.pos++;
            }
        }
    }
    // read control word...
    private static void readControlWord(ParseState root, char buf[], int args[], boolean pres[]) {
        // check if resources are around...
        if (null == root || null == buf)
            return;
        // read control sequence prefix...
        readControlName(root, buf);
        // mark resource and return...
        if (null != pres)
            pres[0] = false;
        // check if this was a valid control word and if we need the arguments at all...
        if ('\0' == buf[0] || null == args || null == pres) {
            // verify if this was a space...
            if (root.pos < root.text.length && 32 == root.text[root.pos]) {
                // get next char...
                if (root.pos < root.text.length)
                    root.pos++;
            }
            // An empty name, or a call without argument arrays, takes no number. One space right
            // after it is its delimiter and is consumed.
            return;
        }
        // check if this is a symbol and not a control word...
        if ('\\' == buf[0] || '{' == buf[0] || '}' == buf[0] ||
            '-' == buf[0] || '_' == buf[0] || '~' == buf[0] ||
            ':' == buf[0] || '*' == buf[0] || '|' == buf[0] ||
            '\n' == buf[0] || '\r' == buf[0])
            return;
        // read the arguments...
        readNumber(root, args, pres);
    }
    // read control name, or symbol.
    private static void readControlName(ParseState root, char buf[]) {
        // A name starting with a letter goes on through letters and stops before a space, digit,
        // '-' or other byte. A name starting with a non-letter is that single byte, for example *
        // or ~. buf needs at least 256 slots.
        int i = 0;
        // basic checks...
        if (null == buf)
            return;
        // by default, no value...
        buf[i] = '\0';
        // basic checks...
        if (null == root)
            return;
        // check if we got a symbol...
        if ('\\' == root.text[root.pos]) {
            // next position...
            root.pos++;
            // verify specific symbols...
            if ('\\' == root.text[root.pos]) {
                // The escaped symbols \\, \{ and \} come back as one-character names and consume
                // both bytes.
                buf[0] = '\\'; buf[1] = '\0';
                root.pos++;
                return;
            }
            if ('{' == root.text[root.pos]) {
                buf[0] = '{'; buf[1] = '\0';
                root.pos++;
                return;
            }
            if ('}' == root.text[root.pos]) {
                buf[0] = '}'; buf[1] = '\0';
                root.pos++;
                return;
            }
        }
        else
            if ('\\' != root.text[root.pos - 1]) {
                // When the current byte is not a backslash, a name is read only if the byte before
                // it is one; otherwise the name is empty.
                buf[0] = '\0';
                return;
            }
        // get characters...
        do  {
            // put into buffer...
            buf[i] = (char) root.text[root.pos];
            // next char...
            root.pos++;
            // count char...
            i++;
            // continue only on alphabetical names, stop on a space, a parameter or a non-alphabetical char...
        } while ((('a' <= buf[0] && 'z' >= buf[0]) || ('A' <= buf[0] && 'Z' >= buf[0])) &&
            root.pos < root.text.length &&
            32 != root.text[root.pos] &&
                (48 > root.text[root.pos] || 57 < root.text[root.pos]) &&
                    45 != root.text[root.pos] &&
                        ((97 <= root.text[root.pos] && 122 >= root.text[root.pos]) ||
                        (65 <= root.text[root.pos] && 90 >= root.text[root.pos])) &&
                            255 > i);
        // terminate buffer...
        buf[i] = '\0';
        // check if this was last
        if (root.pos == root.text.length)
            root.done = true;
        // check overflow of the buffer...
        if (255 <= i) {
            // skip letters...
            while (root.pos < root.text.length &&
                32 != root.text[root.pos] &&
                (48 > root.text[root.pos] || 57 < root.text[root.pos]) &&
                    45 != root.text[root.pos] &&
                        ((97 <= root.text[root.pos] && 122 >= root.text[root.pos]) ||
                        ((65 <= root.text[root.pos] && 90 >= root.text[root.pos])))) {
                // next char...
                root.pos++;
            }
        }
    }
    // read a number...
    private static void readNumber(ParseState root, int nbr[], boolean pres[]) {
        // 256 slots hold at most 255 digits plus the terminator; further digits are skipped below,
        // not stored.
        char buf[] = new char[256];
        int i = 0,
            negative = 0;
        // The start is saved before the optional '-' so that a sign with no digits after it is
        // rolled back and left unread.
        int text_pos = root.pos;
        // basic checks...
        if (null == root || null == nbr || null == pres) {
            // clear the presence flag...
            if (false != pres[0])
                pres[0] = false;
            return;
        }
        // check negative numbers...
        if (root.pos < root.text.length && 45 == root.text[root.pos]) {
            // The sign is kept apart and applied after parsing, so only digits reach
            // Integer.valueOf.
            negative = 1;
            root.pos++;
        }
        // convert number...
        while (root.pos < root.text.length &&
            (48 <= root.text[root.pos]) && (57 >= root.text[root.pos]) &&
            255 > i) {
            buf[i] = (char) root.text[root.pos];
            // next digit...
            root.pos++;
            // count it...
            i++;
        }
        // terminate buffer...
        buf[i] = '\0';
        // basic check, if we could not read any text
        if (0 == i) {
            pres[0] = false;
            // With no digits, nothing is consumed except one space delimiter, and pres says no
            // argument was given.
            root.pos = text_pos;
            // check if this is a space...
            if (root.pos < root.text.length && 32 == root.text[root.pos]) {
                // next char...
                if (root.pos < root.text.length)
                    root.pos++;
            }
            return;
        }
        // check if this was last chunk...
        if (root.pos == root.text.length)
            root.done = true;
        // check overflow of the buffer...
        if (255 <= i) {
            // skip digits...
            while (root.pos < root.text.length &&
                    (48 <= root.text[root.pos]) && (57 >= root.text[root.pos])) {
                // next digit...
                root.pos++;
            }
        }
        // check if this is a space...
        if (root.pos < root.text.length && 32 == root.text[root.pos]) {
            // next char...
            if (root.pos < root.text.length)
                root.pos++;
        }
        // convert string to integer...
        pres[0] = true;
        // pres is already true here, so a digit run beyond the int range, such as 99999999999,
        // still reports a present argument with value 0.
        try {
            nbr[0] = Integer.valueOf(new String(buf, 0, i));
        } catch (NumberFormatException err) {
            // set as invalid...
            nbr[0] = 0;
        }
        // check if this is a negative number...
        if (1 == negative)
            nbr[0] = -nbr[0];
    }
    // skip characters...
    private static int skipChars(ParseState root, char detail[], int groups[]) {
        // Skips bytes that appear in detail and returns how many it skipped. '{' bytes among them
        // are counted in groups[0]. An empty detail skips nothing and returns 0. On entry root.pos
        // must index an existing byte.
        int i = 0;
        boolean found = true;
        // basic checks...
        if (null == root || null == detail)
            return 0;
        int maxCharacters = detail.length;
        // clear counter of groups...
        if (null != groups)
            groups[0] = 0;
        // loop while we have characters...
        while (true == found) {
            // reset value...
            found = false;
            // check for this character...
            for (int j=0; j<maxCharacters && false == found; j++)
                if (detail[j] == root.text[root.pos])
                    found = true;
            // check if we need to go further...
            if (true == found) {
                // increment group count...
                if (null != groups && '{' == root.text[root.pos]) {
                    // The group count saturates instead of wrapping: at Integer.MAX_VALUE the
                    // increment gives MIN_VALUE, and the decrement brings it back to MAX_VALUE.
                    groups[0]++;
                    // manage max overflows...
                    if (groups[0] < 0)
                        groups[0]--;
                }
                // next character...
                root.pos++;
                // increment counter of characters...
                i++;
                // verify against out of bounds...
                if (root.pos >= root.text.length) {
                    // The position is clamped to the last index so that root.text[root.pos] stays
                    // readable on the next pass. That last byte is left unskipped and is not
                    // counted.
                    root.pos = root.text.length - 1;
                    found = false;
                    i--;
                }
            }
        }
        return i;
    }
    // skip characters...
    private static int skipChars(ParseState root, String detail, int groups[]) {
        return skipChars(root, detail.toCharArray(), groups);
    }
    // skip until these characters...
    private static int skipUntilChars(ParseState root, char detail[]) {
        // Skips bytes until one from detail, which is left unconsumed, and returns the number
        // skipped. It stops on the last byte if none is found.
        int i = 0;
        boolean found = true;
        // basic checks...
        if (null == root || null == detail)
            return 0;
        int maxCharacters = detail.length;
        // loop while we have characters...
        while (true == found) {
            // reset value...
            found = true;
            // check for this character...
            for (int j=0; j<maxCharacters && true == found; j++)
                if (detail[j] == root.text[root.pos])
                    found = false;
            // check if we need to go further...
            if (true == found) {
                // next character...
                root.pos++;
                // increment counter of characters...
                i++;
                // verify against out of bounds...
                if (root.pos >= root.text.length) {
                    // Same clamp as in skipChars: the pass stops on the final byte, which is not
                    // counted.
                    root.pos = root.text.length - 1;
                    found = false;
                    i--;
                }
            }
        }
        return i;
    }
    // skip until these characters...
    private static int skipUntilChars(ParseState root, String detail) {
        return skipUntilChars(root, detail.toCharArray());
    }
    // count escaped characters...
    private static int countBackslashes(byte Data[], int pos) {
        // Counts the consecutive backslashes just before pos; index 0 is never looked at. For text
        // a\\} with pos on the brace at index 3, the result is 2.
        int count = 0;
        pos--;
        while (pos > 0 && '\\' == (char) Data[pos]) {
            count++;
            pos--;
        }
        return count;
    }
    // find end of a braced group returns the end of the group...
    private static int findGroupEnd(ParseState root) {
        int pos = root.pos;
        // Depth starts at 1, so root.pos must already be just past the group's opening brace. The
        // result is the index of the matching '}', or text.length when the group never closes.
        int braces_snt = 1;
        // scan for closing brace...
        while (pos < root.text.length) {
            // check for ending brace...
            if ('}' == root.text[pos]) {
                // Only a brace with no backslash run before it, or a run that isEvenSigned
                // accepts, changes the depth. With two backslashes before it, the backslashes pair
                // up with each other and the brace still counts.
                int _esc = countBackslashes(root.text, pos);
                // check if this is an escaped character...
                if (0 == _esc || (0 < _esc && isEvenSigned(_esc))) {
                    // decrement braces group count...
                    braces_snt--;
                    // verify if we need to stop processing...
                    if (0 == braces_snt)
                        return pos;
                }
                pos++;
                continue;
            }
            // check for starting brace...
            if ('{' == root.text[pos]) {
                int _esc = countBackslashes(root.text, pos);
                // check if this is an escaped character...
                if (0 == _esc || (0 < _esc && isEvenSigned(_esc))) {
                    // increment braces group count...
                    braces_snt++;
                }
                pos++;
                continue;
            }
            // check if this is a control word...
            if ('\\' == root.text[pos]) {
                // A backslash that is itself escaped by the run before it starts no control word
                // and is stepped over alone.
                int _esc = countBackslashes(root.text, pos);
                // check if this is an escaped character...
                if (0 != _esc && (0 >= _esc || !isEvenSigned(_esc))) {
                    pos++;
                    continue;
                }
                // read control word...
                char buf[] = new char[256];
                int args[] = new int[1];
                boolean pres[] = new boolean[1];
                // save position...
                int save_pos = root.pos;
                // readControlWord advances root.pos, so the caller's position is saved and
                // restored, and the scan goes on from the local pos.
                root.pos = pos;
                // read the command...
                readControlWord(root, buf, args, pres);
                // continue after the command...
                pos = root.pos;
                // return to previous position...
                root.pos = save_pos;
                // check for binary sequence...
                if (0 == matchStringChars("bin", buf) &&
                    true == pres[0] && 0 < args[0]) {
                    // move to the end of the binary sequence...
                    if (args[0] >= root.text.length - pos)
                        pos = root.text.length;
                    else
                        pos+=args[0];
                }
                // pos now sits past the control word and, for \bin with a positive count, past
                // that many payload bytes too, so braces inside binary data never change the
                // depth. Comparing the count with the remaining length, instead of adding first,
                // keeps pos from overflowing int on a huge count.
                continue;
            }
            pos++;
        }
        // we got a malformed file, return the end of the data...
        return pos--;
    }
    // initialize and allocate a node...
    private static LineBox createNode() {
        // allocate a node...
        LineBox node = new LineBox();
        // reset values in node...
        node.kind = 0;
        node.next = null;
        node.prev = null;
        node.origin.x = 0;
        node.origin.y = 0;
        node.extent.x = 0;
        node.extent.y = 0;
        node.startRun = null;
        node.endRun = null;
        node.ascent = 0;
        node.descent = 0;
        node.gap = 0;
        node.visible = false;
        node.indent = 0;

        return node;
    }
    // reset tab stop values...
    private static void resetTabStop(TabStop item) {
        item.extent.x = 0; item.extent.y = 0;
        item.origin.x = 0; item.origin.y = 0;
        item.fill = 0;
        item.style = 4;
        item.position = -1;
    }
    // create and initialize a state...
    private static ParseState createState(Snowbnd bitmap, InputResource res, int maxRows) {
        // create a state...
        ParseState root = new ParseState(bitmap, res);
        // basic check...
        if (null == root)
            return null;
        // set resource scale to original one...
        root.scale = bitmap.scale;
        root.dpi = bitmap.defaultDpi;
        root.layout.dpiValue = bitmap.defaultDpi;
        // allocate initial node...
        root.layout.rootBox = createNode();
        // set maximum rows...
        if (maxRows>0)
            root.layout.totalRows = maxRows;
        // build initial rows in the state...
        if (0 > createBitmapInfo(root))
            return null;
        // check if this is the last row...
        if ( root.layout.curRow == root.layout.totalRows) {
            // When the initial build already reached totalRows, the state starts at the end with
            // no page break pending.
            root.layout.atEnd = true;
            root.layout.pendingBreak = false;
        }
        else {
            root.layout.pendingBreak = true;
            root.layout.atEnd = false;
        }
        // set page options...
        root.page = new PageSetup();
        // basic check...
        if (null == root.page)
            return null;
        // set default margins...
        root.page.defaults.margins.left = (int) (1.0*bitmap.defaultDpi);
        root.page.defaults.margins.top = (int) (1.0*bitmap.defaultDpi);
        root.page.defaults.margins.right = (int) (1.0*bitmap.defaultDpi);
        root.page.defaults.margins.bottom = (int) (1.0*bitmap.defaultDpi);
        // set default page values...
        root.page.defaults.gutter = (int) (0.5*bitmap.defaultDpi);
        // Defaults are in device pixels: 8.5 by 11 inches of paper with 1-inch margins and a
        // half-inch gutter. At 96 dpi that gives 816 by 1056, margins of 96 and a gutter of 48.
        root.page.defaults.paper.x = (int) (8.5*bitmap.defaultDpi);
        root.page.defaults.paper.y = (int) (11.0*bitmap.defaultDpi);
        // no border values...
        resetBorderDefaults(root);
        // create a scratch storage...
        root.scratch = new Vector(0, 1);
        // basic check...
        if (null == root.scratch)
            return null;
        // clear scratch storage...
        root.scratch.clear();
        // set initial values for borders...
        for (int i=0; i<4; i++) {
            resetTabStop(root.layout.leftBorders[i]);
            // Left borders start at the top offset, and right borders at the area height minus the
            // bottom offset. Both use mode and style 4.
            root.layout.leftBorders[i].extent.y = root.page.metrics.topOffset;
            root.layout.leftBorders[i].mode = 4;
            root.layout.leftBorders[i].style = 4;
            resetTabStop(root.layout.rightBorders[i]);
            root.layout.rightBorders[i].extent.y = root.page.metrics.area.y - root.page.metrics.bottomOffset;
            root.layout.rightBorders[i].mode = 4;
            root.layout.rightBorders[i].style = 4;
        }
        // set structure of tab stops...
        root.layout.leftTabs = new Vector(0, 1);
        root.layout.rightTabs = new Vector(0, 1);
        // initially pause...
        root.layout.paused = true;
        // The state is returned paused. setWidth and setHeight unpause it only for the duration of
        // a reflow.
        return root;
    }
    // update done flag when getting exhausted...
    private static void updateStatus(ParseState root) {
        // verify if there is a pending break...
        if ( false == root.layout.pendingBreak) {
            // verify if we are at the end of the document...
            if (true == root.layout.atEnd)
                // set low level decoding flag...
                root.done = true;
            else
                // verify if we got enough rows...
                if (root.layout.curRow == root.layout.totalRows) {
                    // signal to no longer look for a new page...
                    root.layout.atEnd = true;
                }
        }
        else
            // check if we got enough rows...
            if (root.layout.curRow == root.layout.totalRows) {
                // tell we don't have any break...
                root.layout.pendingBreak = false;
                // set "at end" state...
                root.layout.atEnd = true;
            }
    }
    // format RTF date...
    private static int formatDate(ParseState root, int bound, char buffer[]) {
        // The format is read from the first '"' up to the next '"' or bound, and root.pos ends on
        // that closing quote, unconsumed. Unknown bytes are copied as they are. The full length is
        // returned even when buffer is shorter and only a prefix was copied.
        char tmp[] = new char[256];
        // formatted date...
        String date = new String();
        // create a calendar with current date...
        Calendar cal = Calendar.getInstance();
        // skip to the opening quote of the format...
        while (bound>root.pos && '"' != root.text[root.pos])
            root.pos++;
        // skip the initial quote...
        root.pos++;
        // do formatting...
        while (bound>root.pos && '"' != root.text[root.pos]) {
            // initialize buffer...
            for (int j=0; j<256; j++)
                tmp[j] = '\0';
            // Longer tokens are tried first, so MMMM is never read as MM twice, and likewise MMM
            // before MM before M, and dddd before dd before d.
            if (0 == compareBytePrefix("MMMM", root.text, root.pos, 4)) {
                // skip format chars...
                for (int j=0; j<4; j++)
                    root.pos++;
                // Calendar.MONTH counts from 0, so 0 is January and 11 is December.
                switch (cal.get(Calendar.MONTH)) {
                    case 0:
                        date+="January"; break;
                    case 1:
                        date+="February"; break;
                    case 2:
                        date+="March"; break;
                    case 3:
                        date+="April"; break;
                    case 4:
                        date+="May"; break;
                    case 5:
                        date+="June"; break;
                    case 6:
                        date+="July"; break;
                    case 7:
                        date+="August"; break;
                    case 8:
                        date+="September"; break;
                    case 9:
                        date+="October"; break;
                    case 10:
                        date+="November"; break;
                    case 11:
                        date+="December"; break;
                }
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("MMM", root.text, root.pos, 3)) {
                // skip format chars...
                for (int j=0; j<3; j++)
                    root.pos++;
                switch (cal.get(Calendar.MONTH)) {
                    case 0:
                        date+="Jan"; break;
                    case 1:
                        date+="Feb"; break;
                    case 2:
                        date+="Mar"; break;
                    case 3:
                        date+="Apr"; break;
                    case 4:
                        date+="May"; break;
                    case 5:
                        date+="Jun"; break;
                    case 6:
                        date+="Jul"; break;
                    case 7:
                        date+="Aug"; break;
                    case 8:
                        date+="Sep"; break;
                    case 9:
                        date+="Oct"; break;
                    case 10:
                        date+="Nov"; break;
                    case 11:
                        date+="Dec"; break;
                }
                // next format...
                continue;
            }
            // Adding 1 gives the month as 1 to 12, padded to two digits; March, which is 2, prints
            // as 03.
            if (0 == compareBytePrefix("MM", root.text, root.pos, 2)) {
                // check for leading zeroes...
                if (10 > cal.get(Calendar.MONTH) + 1)
                    date+='0';
                // add current month...
                date+=Integer.toString(cal.get(Calendar.MONTH) + 1);
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("M", root.text, root.pos, 1)) {
                // add current month...
                date+=Integer.toString(cal.get(Calendar.MONTH) + 1);
                // skip format chars...
                root.pos++;
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("dddd", root.text, root.pos, 4)) {
                // skip format chars...
                for (int j=0; j<4; j++)
                    root.pos++;
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                switch (cal.get(Calendar.DAY_OF_WEEK)) {
                    case 1:
                        date+="Sunday"; break;
                    case 2:
                        date+="Monday"; break;
                    case 3:
                        date+="Tuesday"; break;
                    case 4:
                        date+="Wednesday"; break;
                    case 5:
                        date+="Thursday"; break;
                    case 6:
                        date+="Friday"; break;
                    case 7:
                        date+="Saturday"; break;
                }
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("dd", root.text, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // check for leading zeroes...
                if (10 > cal.get(Calendar.DAY_OF_MONTH))
                    date+='0';
                // convert day of month...
                date+=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("d", root.text, root.pos, 1)) {
                // skip format chars...
                root.pos++;
                // convert day of month...
                date+=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("yyyy", root.text, root.pos, 4)) {
                // skip format chars...
                for (int j=0; j<4; j++)
                    root.pos++;
                // convert year...
                date+=Integer.toString(cal.get(Calendar.YEAR));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("yy", root.text, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // convert year...
                date+=Integer.toString(cal.get(Calendar.YEAR));
                // next format...
                continue;
            }
            // Only hours above 12 are reduced: 13 gives 1, while 0 and 12 print unchanged.
            if ('h' == root.text[root.pos]) {
                // skip format char...
                root.pos++;
                // get hour...
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                // check for 12 hour format...
                if (hour > 12)
                    hour-=12;
                // convert hour...
                date+=Integer.toString(hour);
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("HH", root.text, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // check for leading zeroes...
                if (10 > cal.get(Calendar.HOUR_OF_DAY))
                    date+='0';
                // convert hour...
                date+=Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("mm", root.text, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // check for leading zeroes...
                if (10 > cal.get(Calendar.MINUTE))
                    date+='0';
                // convert minutes...
                date+=Integer.toString(cal.get(Calendar.MINUTE));
                // next format...
                continue;
            }
            if (0 == compareBytePrefix("ss", root.text, root.pos, 2)) {
                // skip format chars...
                for (int j=0; j<2; j++)
                    root.pos++;
                // check for leading zeroes...
                if (10 > cal.get(Calendar.SECOND))
                    date+='0';
                // convert seconds...
                date+=Integer.toString(cal.get(Calendar.SECOND));
                // next format...
                continue;
            }
            // Hours 12 to 23 print PM, and 0 to 11 print AM.
            if (0 == compareBytePrefix("am/pm", root.text, root.pos, 5)) {
                // skip format chars...
                for (int j=0; j<5; j++)
                    root.pos++;
                // if hour is greater than 11, assume PM,
                if (11 < cal.get(Calendar.HOUR_OF_DAY))
                    date+="PM";
                else
                    date+="AM";
                // next format...
                continue;
            }
            // copy plain char...
            date+=(new String(root.text, root.pos, 1));
            // move to next char...
            root.pos++;
        }
        // copy into buffer...
        for (int j=0; j<date.length() && j<buffer.length; j++)
            buffer[j] = date.charAt(j);
        // return length of date...
        return date.length();
    }

    /**
     * These fields are static, so every use of this class in the process shares them.
     */
    public static long counter = 0;
    public static HashMap cache = new HashMap();
    public static HashMap fontCache = new HashMap();
}
