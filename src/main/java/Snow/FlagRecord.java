package Snow;

/**
 * Plain holder; all fields start at zero or false.
 */
class FlagRecord
{
  short x;
  short y;
  short w;
  short h;
  int count;
  byte kind;
  byte style;
  boolean enabled;
  byte mode;
}
