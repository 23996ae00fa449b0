package Snow;

/**
 * Has no equals or hashCode, so two pairs with the same values compare only by identity.
 */
class IntPair2 {
  int first;
  
  int second;
}
