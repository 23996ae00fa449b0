/*
 * Holds an id, a major and a minor byte, and a short size.
 */
package Snow;

class Header3 {
    int id;
    byte major;
    byte minor;
    short size;
}
