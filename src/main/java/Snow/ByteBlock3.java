package Snow;

class ByteBlock3
{
    int size;
    byte bytes[];

    ByteBlock3()
    {
    }
}
