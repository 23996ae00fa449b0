/*
 * A plain data holder with no methods or constructor, so every field stays 0 or 0.0 until whoever
 * fills it assigns a value; the rotation angles, rotation centre, tolerance and skew angle are
 * doubles, and every other field is an int.
 */
package Snow;

// 3D style properties of an office drawing shape (property ids 704-767)
class Style3DProp {
    double yRotationAngle;
    double xRotationAngle;
    int rotationAxisX;
    int rotationAxisY;
    int rotationAxisZ;
    double rotationAngle;
    double rotationCenterX;
    double rotationCenterY;
    double rotationCenterZ;
    int renderMode;
    double tolerance;
    int xViewpoint;
    int yViewpoint;
    int zViewpoint;
    int originX;
    int originY;
    double skewAngle;
    int skewAmount;
    int ambientIntensity;
    int keyX;
    int keyY;
    int keyZ;
    int keyIntensity;
    int fillX;
    int fillY;
    int fillZ;
    int fillIntensity;
    int constrainRotation;
    int rotationCenterAuto;
    int parallel;
    int keyHarsh;
    int fillHarsh;
}
