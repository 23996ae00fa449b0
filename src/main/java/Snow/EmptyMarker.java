/*
 * Has no fields and an empty constructor, so instances carry no data.
 */
package Snow;

class EmptyMarker
{

    EmptyMarker()
    {
    }
}
