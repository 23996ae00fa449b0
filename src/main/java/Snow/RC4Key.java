package Snow;

/**
 * RC4 key schedule: the 256-entry permutation and the two indexes.
 */
class RC4Key {
  int[] state;
  
  int x;
  
  int y;
}
