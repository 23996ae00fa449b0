/*
 * Holds five int counters and one int array, with no methods.
 */
package Snow;

class Counters {
    int counter1;
    int counter2;
    int counter3;
    int counter4;
    int counter5;
    int[] counters;
}
