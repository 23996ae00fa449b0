package Snow;

/**
 * One token read from a dictionary: its bytes (key, revision bytes long), its kind (keyLength:
 * 0 boolean, 1 number, 2 name, 3 string, 4 raw bytes, 5 dictionary, 7 null, 9 reference) and
 * where the value lies in the file.
 */
class PDF_KEY {
  byte[] key;
  
  int revision;
  
  int keyLength;
  
  PdfObject location;
}
