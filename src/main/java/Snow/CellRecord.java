/*
 * Data holder for a cell's type, flags, characters, index and PairShorts array.
 */
package Snow;

class CellRecord
{

    byte cellType;

    short cellFlags;

    char cellChars[];

    int cellIndex;

    PairShorts cellPairs[];

    CellRecord()
    {
    }
}
