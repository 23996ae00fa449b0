/*
 * Data holder for a block's id, size, type and raw bytes.
 */
package Snow;

class BlockRecord2
{
    short blockId;
    short blockSize;
    byte blockType;
    byte blockData[];

    BlockRecord2()
    {
    }
}
