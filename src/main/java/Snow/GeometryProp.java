package Snow;

// Geometry properties of an office drawing shape (property ids 320-383): the coordinate space,
// the path's vertices and segment info, and the adjust values
class GeometryProp {
    int geoLeft;
    int geoTop;
    int geoRight;
    int geoBottom;
    int shapePath;
    Band vertices = new Band();
    Band segmentInfo = new Band();
    int primaryAdjust;
    int secondaryAdjust;
    int adjustValue3;
    int adjustValue4;
    int adjustValue5;
    int adjustValue6;
    int adjustValue7;
    int adjustValue8;
    int adjustValue9;
    int adjustValue10;
    int geometryProperty378;
    int geometryProperty379;
    int geometryProperty380;
    int geometryProperty381;
    int geometryProperty382;
    int geometryBooleans;
}
