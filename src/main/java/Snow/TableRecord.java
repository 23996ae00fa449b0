/*
 * Data holder for row and column counts and an array of CellRecord.
 */
package Snow;

class TableRecord
{

    int rowCount;

    int colCount;

    CellRecord rows[];

    TableRecord()
    {
    }
}
