package Snow;

/**
 * The tab a paragraph's first line is placed by: whether it is active and its position.
 */
class TabSpec {
	boolean tabActive;
	TabInfo tabInfo = new TabInfo();
}
