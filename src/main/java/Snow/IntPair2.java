package Snow;

/**
 * One cross-reference entry: object offset and whether it is in use. Has no equals or hashCode,
 * so two pairs with the same values compare only by identity.
 */
class IntPair2 {
  int offset;
  
  int inUse;
}
