package Snow;

// 3D object properties of an office drawing shape (property ids 640-703)
class Object3DProp {
    double specularAmount;
    double diffuseAmount;
    int shininess;
    int edgeThickness;
    int extrudeForward;
    int extrudeBackward;
    int extrudePlane;
    int extrusionColor;
    int colorModifier;
    int is3D;
    int metallic;
    int useExtrusionColor;
    int lightFace;
}
