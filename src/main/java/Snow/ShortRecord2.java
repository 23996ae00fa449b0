package Snow;

/**
 * Plain holder with no fields yet; CellEntry keeps one as entry, and no caller reads them.
 */
class ShortRecord2
{
}
