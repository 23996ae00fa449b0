/*
 * Data holder for a strip's font and format indexes, data bytes, offset, length, rows, columns and
 * done flag.
 */
package Snow;

class StripRecord
{
    short fontIndex;
    short formatIndex;
    byte stripData[];
    int stripOffset;
    int stripLength;
    int stripRows;
    int stripCols;
    boolean stripDone;

    StripRecord()
    {
    }
}
