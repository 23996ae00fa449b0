/*
 * Holds two int flip fields and one reference for each property group its fields name (fill, line,
 * border, text, blip, geometry, 3D, effects, callout, group); no methods.
 */
package Snow;

//Decoders for the various data structures
class Decoders 
{
    int flipH;
    int flipV;
    FillProp fill;
    ShapeStyle line;
    ShapeBorder border;
    ShapeTextProperties text;
    GeoTextProperties geoText;
    Params blip;
    GeometryProp geometry;
    Scale transform;
    Transform perspective;
    Object3DProp object3D;
    Style3DProp style3D;
    ShapeEffect effects;
    CalloutProperties callout;
    GroupShapeProperties group;
}
