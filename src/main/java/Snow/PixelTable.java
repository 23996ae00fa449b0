/*
 * Holds one byte array and four int arrays; no methods.
 */
package Snow;

class PixelTable {
	byte[] bytesA; 
	int[] intsB;
	int[] intsC;
	int[] intsD;
	int[] intsE;
}
