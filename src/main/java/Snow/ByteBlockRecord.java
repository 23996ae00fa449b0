package Snow;

/**
 * Plain holder of a logical font; fontName always starts as 32 zero bytes.
 */
class ByteBlockRecord
{
  int fontSize;
  int width;
  int escapement;
  int angle;
  int weight;
  byte italic;
  byte underline;
  byte strikeOut;
  byte charSet;
  byte outPrecision;
  byte clipPrecision;
  byte quality;
  byte pitchAndFamily;
  byte[] fontName = new byte[32];
}
