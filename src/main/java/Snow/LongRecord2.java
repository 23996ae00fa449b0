/*
 * Data holder for four short ids and a start and end long.
 */
package Snow;

class LongRecord2
{

    short idA;

    short idB;

    short idC;

    long timeStart;

    long timeEnd;

    short idD;

    LongRecord2()
    {
    }
}
