/*
 * Holds four crop edges, blip id, name and flags, contrast, brightness and gamma as doubles,
 * colour modifiers, print blip fields and raw blip properties; no methods.
 */
package Snow;

//Params for the data input
class Params 
{
    int cropFromTop;
    int cropFromBottom;
    int cropFromLeft;
    int cropFromRight;
    
    int blipId;
    byte[] blipName;
    int blipNameFlags;
    int transparentColor;
    double contrast;
    double brightness;
    double gamma;
    int pictureId;
    int doubleCrMod;
    int fillCrMod;
    int lineCrMod;
    int printBlipId;
    
    byte[] printBlipName;
    int printBlipNameFlags;
    int blipProperty316;
    int blipProperty317;
    int blipProperty318;
    int blipBooleans;
    
}//  class Params
