/*
 * Empty class with no fields or methods; TableSet keeps an array of them.
 */
package Snow;

class PlaceholderSlot
{
}
