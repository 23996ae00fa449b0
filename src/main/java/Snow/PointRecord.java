/*
 * Plain holder of flags, a java.awt.Point and a color.
 */
package Snow;

import java.awt.Point;

class PointRecord
{
  int flags;
  Point point;
  int color;
}
