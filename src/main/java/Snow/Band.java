package Snow;

//"Band" structure definition
class Band 
{
    int bandA;
    int bandB;
    short[] shortsC;
}
