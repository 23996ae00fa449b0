/*
 * Holds a tile's position, kind, directory entry, bits and a nine-slot palette.
 */
package Snow;

class Tile
{
	int x;
	int y;
	byte kind;
	DirEntry data;
	short count;
	byte[] bits;
	int[] palette = new int[9];
};
