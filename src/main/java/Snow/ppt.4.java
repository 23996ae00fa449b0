package Snow;

/**
 * Format filter. The static method here changes only the layout passed to it and reads the entry
 * without writing to it.
 */
final class ppt extends FormatFilter
{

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
}
