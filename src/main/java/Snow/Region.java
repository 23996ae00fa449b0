package Snow;

/**
 * A text style (paragraph table) of the .ppt reader: its instance and its indent levels
 */
class Region 
{
    int value;
    int levelCount;
    BulletLevel[] levels;
    int textType;
    Code[] codes;
}
