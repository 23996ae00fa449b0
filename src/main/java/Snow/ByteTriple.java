/*
 * Three byte fields named red, green and blue, with no behaviour.
 */
package Snow;

class ByteTriple
{
	byte red;
	byte green;
	byte blue;
}
