/*
 * Data holder for a type, size, two reserved shorts and a bit offset.
 */
package Snow;

class RecordM
{

    short type;

    int size;

    short reserved1;

    short reserved2;

    int offBits;

    RecordM()
    {
    }
}
