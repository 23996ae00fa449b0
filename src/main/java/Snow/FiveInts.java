/*
 * Data holder for first and last row and column plus a rendered column.
 */
package Snow;

class FiveInts
{

    int firstRow;

    int lastRow;

    int firstColumn;

    int lastColumn;

    int renderedColumn;

    FiveInts()
    {
    }
}
