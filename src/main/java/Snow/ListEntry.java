package Snow;

/**
 * Plain holder with no fields yet; TableSet keeps its text and image lists in these, and no caller reads them.
 */
class ListEntry
{
}
