package Snow;

//Code word: a 14-bit value with two flag bits
class ShapeProperty 
{
    short code;
    int lengthB;
    int valueC;
    short[] children;

    public short getValue() 
    {
        return (short) (this.code & 0x3fff);
    }

    public int getFlag14() 
    {
        return (this.code & 0x4000) >> 14;
    }

    public int getFlag15() 
    {
        return (this.code & 0x8000) >> 15;
    }
}
