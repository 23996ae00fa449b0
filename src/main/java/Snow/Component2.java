/*
 * Groups sample arrays, two PixelTable references, two RunEntry arrays, sizes and counts; no
 * methods.
 */
package Snow;

//Per-component decoding data
class Component2 
{
	int componentId;
	byte[] samples;
	short[] shortsC;
	short[] shortsD;
	short shortE;
	short shortF;
	int sizeG;
	PixelTable tableH;
	PixelTable tableI;  
	RunEntry[] runsJ;
	RunEntry[] runsK; 
	int widthL;
	int heightM;
	int countN;
	int countO; 
	int countP;
}
