package Snow;

// A font of the .ppt reader's font collection, with the size and style setFontState gives it:
// height, width, escapement, orientation, weight, italic, underline, strike-out, charset,
// precision, clip precision, quality, family ("Default": the face name's), face name
class ImageParams {
    float scaleA;
    float scaleB;
    float scaleC;
    int countD;
    Float boxedE;
    int countF;
    int countG;
    int countH;
    byte flagI;
    byte flagJ;
    byte flagK;
    byte flagL;
    String nameM;
    byte[] bufferN = new byte[32];
}
