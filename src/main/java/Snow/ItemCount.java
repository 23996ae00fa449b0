package Snow;

/**
 * The count a layout pass hands back.
 */
class ItemCount {
	int count;
}
