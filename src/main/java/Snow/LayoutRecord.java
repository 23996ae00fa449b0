/*
 * Plain holder of a tagged, sized short box with a resolution.
 */
package Snow;

class LayoutRecord
{
  int tag;
  short size;
  short left;
  short top;
  short right;
  short bottom;
  short resolution;
  int reserved1;
  short reserved2;
}
