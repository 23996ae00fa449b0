/*
 * Data holder for an object's id and type, four java.awt.Point positions, shape and image numbers,
 * flag values, an array of Code references and an XLS_TXO reference.
 */
package Snow;

import java.awt.Point;

class ObjectRecord
{

    int objectId;

    int objectType;

    Point anchor;

    Point corner;

    Point size;
    Point position;
    int shapeId;
    int shapeNumber;
    int imageIndex;

    int shapeType;

    int flags;

    Code cellRefs[];

    int flagsValue;

    XLS_TXO textObject;

    ObjectRecord()
    {
    }
}
