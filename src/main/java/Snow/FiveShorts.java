/*
 * Data holder for five short fields, s1 to s5, with no logic.
 */
package Snow;

class FiveShorts
{

    short s1;

    short s2;

    short s3;

    short s4;

    short s5;

    FiveShorts()
    {
    }
}
