package Snow;

/**
 * This class is used to hold the info related to Region
 */
class Region 
{
    int regionA;
    int regionB;
    int regionC;
    int regionD;
    Code[] codes;
}
