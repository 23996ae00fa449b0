/*
 * Plain holder with no methods: seven PixelTable fields, four Component2 fields, byte, short and
 * int buffers with their counts, and references to a DecoderContext, ColorParams, DecoderResult
 * and TileData. Nothing here allocates or fills them, so every field is null or zero until other
 * code sets it.
 */
package Snow;

//Holds the decoder's tables and working buffers
class DecoderState2 
{		
    /* Tables */
    PixelTable hufTableA ;
    PixelTable hufTableB;
    PixelTable hufTableC;
    PixelTable hufTableD;
    PixelTable hufTableE;
    PixelTable hufTableF;
    PixelTable hufTableG;
    
    Component2 codeTableH;
    Component2 codeTableI;
    Component2 codeTableJ;
    Component2 codeTableK;
    
    byte[] bufferL;
    
    byte[] bufferM;
    byte[] bufferN;
    byte[] bufferO;
    byte[] bufferP;
    
    int countQ;
    int countR;
    
    byte[] bufferS;
    int countT;
    
    short[] shortsU;
    short[] shortsV;
    short[] shortsW;
    short[] shortsX;
    short[] shortsY;
    int[] intsZ;
    
    DecoderContext stateA;
    ColorParams stateB;
    DecoderResult stateC;
    
    int countD;
    int countE;
    int countF;
    
    byte[] bytesG;
    byte[] bytesH;
    byte[] bytesI;
    
    TileData stateJ;
    int countK;
}
