package Snow;

class StyleParser
{
    public static int length = 2;

    byte tag;
    byte flags;

    // Method to read a StyleParser from a byte stream at a given position
    public static StyleParser read(byte[] buffer, int position) 
    {
        StyleParser style = new StyleParser();
        style.tag = doc.buff2Byte(buffer, position);
        style.flags = buffer[position + 1];
        return style;
    }

}
