package Snow;

/**
 * Plain holder; GraphicsState2 keeps 64 slots for these.
 */
class RecordHeader2
{
  int kind;
  int length;
  short flags;
}
