/*
 * Extends Section with byte, short and byte-array frame fields; no methods.
 */
package Snow;

class Frame2 extends Section {
	byte frameA;
    byte frameB;
    byte frameC;
    short frameD;
    byte frameE;
    short frameF;
    byte[] frameG;
    byte frameH;
    short frameI;
    short frameJ;
    byte frameK;

}
