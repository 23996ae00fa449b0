/*
 * Data holder for three shorts and an int id, with no logic.
 */
package Snow;

class ShortIntTriple
{

    short sa;

    short sb;

    short sc;

    int id;

    ShortIntTriple()
    {
    }
}
