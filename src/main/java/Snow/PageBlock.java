package Snow;

/**
 * The array is allocated once with 16384 slots, and nothing here grows it.
 */
class PageBlock {
  Dimensions3[] entries;
  
  int count;
  
  PageBlock() {
    this.entries = new Dimensions3[16384];
  }
}
