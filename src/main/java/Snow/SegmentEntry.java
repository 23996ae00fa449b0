package Snow;

/**
 * Plain holder with no fields yet; Segment2 keeps its items in these, and no caller reads them.
 */
class SegmentEntry
{
}
