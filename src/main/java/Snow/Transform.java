/*
 * Holds a type, integer offsets, four scale doubles, perspective, weight, origin and an enabled
 * flag; no methods.
 */
package Snow;

//Transform data stuctures
class Transform 
{
    int type;
    int offsetX;
    int offsetY;
    double scaleXToX;
    double scaleYToX;
    double scaleXToY;
    double scaleYToY;
    int perspectiveX;
    int perspectiveY;
    double weight;
    double originX;
    double originY;
    int enabled;
}
