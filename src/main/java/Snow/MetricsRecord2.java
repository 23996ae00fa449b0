package Snow;

/**
 * Plain holder of font metrics; nothing here computes them.
 */
class MetricsRecord2
{
  short ascent;
  short descent;
  short lineGap;
  int advance;
  short kerning;
  int width;
  short height;
}
