/*
 * Allocates a fixed 16384-slot Dimensions3 array per instance; slots start null.
 */
package Snow;

class PageBlock {
  Dimensions3[] items;
  
  int count;
  
  PageBlock() {
    this.items = new Dimensions3[16384];
  }
}
