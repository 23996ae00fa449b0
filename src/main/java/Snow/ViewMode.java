package Snow;

/**
 * The view the document is laid out for; continuous lays it out without page breaks.
 */
class ViewMode {
	boolean continuous;
}
