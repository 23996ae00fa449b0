package Snow;

/**
 * Plain holder with no fields yet; CompoundRecord keeps nine of these as entries, and no caller reads them.
 */
class IndexEntryAlt
{
}
