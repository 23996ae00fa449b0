/*
 * Plain holder of a mode, a color and an extra int.
 */
package Snow;

class TripleIntRecord
{
  int mode;
  int color;
  int extra;
}
