package Snow;

class Pattern {
    byte flagA;
    byte scaleB;
    short ud;
    short scaleD;
    short vd;
    short count;
    short y;
    short textEnc;
    short textSize;
}
