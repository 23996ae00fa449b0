/*
 * Holds three int array references, each null until assigned.
 */
package Snow;

class IntArrays {
  int[] first;
  
  int[] second;
  
  int[] third;
}
