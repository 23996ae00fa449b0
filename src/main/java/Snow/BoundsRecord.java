/*
 * Holds an id with a box as short left, top, right and bottom.
 */
package Snow;

class BoundsRecord
{
  int id;
  short left;
  short top;
  short right;
  short bottom;
}
