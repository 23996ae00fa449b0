package Snow;

/**
 * Plain holder of a metafile header; nothing here computes it.
 */
class MetricsRecord2
{
  short fileType;
  short recCount;
  short unitsPerInch;
  int endOffset;
  short dirSize;
  int refOffset;
  short marginCount;
}
