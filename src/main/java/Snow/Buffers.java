/*
 * Holds two byte arrays side by side, both null until assigned.
 */
package Snow;

class Buffers {
    byte[] first;
    byte[] second;
}
