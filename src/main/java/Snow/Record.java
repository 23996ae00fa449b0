/*
 * Holds eight short and four byte record fields; no methods.
 */
package Snow;

class Record 
{
    short recA;
    byte recB;
    short recC;
    short recD;
    short recE;
    short recF;
    short recG;
    byte recH;
    byte recI;
    short recJ;
    byte recK;
    short recL;
}
