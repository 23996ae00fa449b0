/*
 * Holds a byte array with a source object and position, capacity and count fields.
 */
package Snow;

class DataBlock {
	Object source;
	int pos;
	int capacity;
	byte[] data;
	int count;
}
