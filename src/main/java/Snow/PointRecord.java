package Snow;

import java.awt.Point;

/**
 * Plain holder; point starts null until a caller assigns it.
 */
class PointRecord
{
  int kind;
  Point point;
  int weight;
}
