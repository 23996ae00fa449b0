/*
 * Holds one parsed block header together with its row, column and attribute byte arrays.
 */
package Snow;

class BlockRecord
{
	BlockHeader header;
	int rowCount;
	byte[] rowData;
	int rowLength;
	byte[] colData;
	int colCount;
	byte[] attrData;
	int attrCount;
	byte[] extraData;
	short tag;
	byte[] payload;
};
