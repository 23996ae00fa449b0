/*
 * Plain pair of int fields, row and column, with an empty constructor.
 */
package Snow;

class IntPair3
{
    int row;
    int column;

    IntPair3()
    {
    }
}
