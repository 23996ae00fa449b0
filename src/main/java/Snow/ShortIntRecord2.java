/*
 * Data holder for three short fields and one int value.
 */
package Snow;

class ShortIntRecord2
{

    short shortA;

    short shortB;

    short shortC;

    int intValue;

    ShortIntRecord2()
    {
    }
}
