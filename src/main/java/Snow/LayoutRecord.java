package Snow;

/**
 * Plain holder with no parsing logic; callers fill every field.
 */
class LayoutRecord
{
  int id;
  short x;
  short y;
  short w;
  short h;
  short pad;
  short flags;
  int offset;
  short kind;
}
