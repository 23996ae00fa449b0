package Snow;

//Decoders for the various data structures
class Decoders 
{
    int countA;
    int countB;
    Scale decoderC;
    FillProp decoderD;
    ShapeStyle decoderE;
    ShapeBorder decoderF;
    ShapeTextProperties decoderG;
    GeoTextProperties decoderH;
    Params paramsI;
    GeometryProp decoderJ;
    Transform decoderK;
    Object3DProp decoderL;
    Style3DProp decoderM;
    ShapeEffect decoderN;
    CalloutProperties decoderO;
    GroupShapeProperties decoderP;
}
