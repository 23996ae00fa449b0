package Snow;

/**
 * Integer edges, with nothing here enforcing left ≤ right or top ≤ bottom.
 */
class RectInts {
  int left;
  
  int top;
  
  int right;
  
  int bottom;
}
