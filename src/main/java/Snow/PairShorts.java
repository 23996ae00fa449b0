/*
 * Data holder pairing a character index with a font index.
 */
package Snow;

class PairShorts
{
    short charIndex;
    short fontIndex;

    PairShorts()
    {
    }
}
