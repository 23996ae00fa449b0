package Snow;

/**
 * A table cell's merge flags: 0x01 starts a merged run of cells, 0x02 continues one.
 */
class MergeFlags {
	int mergeFlags;
}
