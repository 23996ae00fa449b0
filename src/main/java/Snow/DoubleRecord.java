/*
 * Data holder for three short fields and one double value.
 */
package Snow;

class DoubleRecord
{

    short fieldA;

    short fieldB;

    short fieldC;

    double value;

    DoubleRecord()
    {
    }
}
