/*
 * Data holder for one short and two byte fields, with no logic.
 */
package Snow;

class ThreeFields
{
    short xa;
    byte xb;
    byte xc;

    ThreeFields()
    {
    }
}
