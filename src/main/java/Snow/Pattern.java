/*
 * Holds two bytes and seven shorts, with no methods.
 */
package Snow;

class Pattern {
    byte byteA;
    byte byteB;
    short shortC;
    short shortD;
    short shortE;
    short shortF;
    short shortG;
    short shortH;
    short shortI;
}
