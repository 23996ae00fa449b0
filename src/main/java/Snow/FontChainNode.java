package Snow;

/**
 * One loaded font program in the render state's font chain, found again by name, index and type.
 */
class FontChainNode {
  FontChainNode next;
  
  byte[] fileName;
  
  int fontIndex;
  
  int fontType;
  
  DrawContext fontEntry;
}
