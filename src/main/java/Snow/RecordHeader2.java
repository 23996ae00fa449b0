package Snow;

/**
 * Plain holder; GraphicsState2 keeps 64 slots for these.
 */
class RecordHeader2
{
  int kind;
  int length;
  short flags;

  // A shading descriptor: the pattern, the background color and the color it blends to.
  int pattern;
  int baseColor;
  int fillColor;
}
