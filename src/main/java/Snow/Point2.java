package Snow;

//point data structure
class Point2 
{
    int x;
    int y;
    // the band-segment gradient painters of mso_shape keep x here
    int pointLLY;
    // and y here
    int pointULX;
}
