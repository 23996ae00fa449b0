/*
 * Plain data holder of two shorts and two ints, with no behaviour.
 */
package Snow;

class MetricsRecord {
    short wUpper;
    short wLower;
    int dwTotal;
    int dwAccum;
}
