package Snow;

/**
 * The paper size and margins a table row is fitted against, and whether the row breaks the page.
 */
class PageBox {
	java.awt.Dimension paper = new java.awt.Dimension();
	RegionEntry margin = new RegionEntry();
	int breakFlag;
}
