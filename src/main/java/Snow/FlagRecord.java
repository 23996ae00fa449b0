package Snow;

/**
 * A BOF record of the workbook stream; skip marks a substream that is not drawn.
 * All fields start at zero or false.
 */
class FlagRecord
{
  short version;
  short type;
  short build;
  short year;
  int history;
  byte lowVersion;
  byte highVersion;
  boolean skip;
  byte hidden;
  int position;
}
