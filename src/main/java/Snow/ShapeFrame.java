package Snow;

/**
 * Plain holder with no fields yet; Slot keeps its owner frame as one, and no caller reads them.
 */
class ShapeFrame
{
}
