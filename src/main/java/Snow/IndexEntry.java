package Snow;

/**
 * Plain holder with no fields yet; TableSet keeps its gradient index in these, and no caller reads them.
 */
class IndexEntry
{
}
