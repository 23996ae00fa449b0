/*
 * Holds two int values, first and second, with no methods.
 */
package Snow;

class Pair 
{
    int first;
    int second;
}
