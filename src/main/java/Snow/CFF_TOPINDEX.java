package Snow;

/**
 * A CFF font's header and Top DICT: where the INDEXes and the Private DICT lie, the charstring
 * type, the font matrix and, for a CID-keyed font, its ROS and FDSelect.
 */
class CFF_TOPINDEX {
  int headerSize;
  
  int topDictIndexOffset;
  
  int topDictOffset;
  
  int topDictSize;
  
  int stringIndexOffset;
  
  int globalSubrsOffset;
  
  int charsetOffset;
  
  int encodingOffset;
  
  int charStringsOffset;
  
  int privateOffset;
  
  int privateSize;
  
  int charstringType;
  
  int fdSelectOffset;
  
  int rosRegistry;
  
  int rosOrdering;
  
  int rosSupplement;
  
  int fullName;
  
  int familyName;
  
  int uniqueId;
  
  int paintType;
  
  int defaultWidthX;
  
  int nominalWidthX;
  
  int reserved;
  
  double[] fontMatrix;
  
  boolean isCidFont;
}
