package Snow;

import java.awt.Point;

class ObjectRecord
{

    int objectId;

    int objectType;

    Point anchor;

    Point corner;

    Point size;

    int rotationValue;

    int zOrder;

    Code cellRefs[];

    int flagsValue;

    XLS_TXO textObject;

    ObjectRecord()
    {
    }
}
