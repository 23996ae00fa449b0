/*
 * Holds a 1024-byte buffer and a length; copy clones the array.
 */
package Snow;

class CopyBuffer
{
  int length;
  byte[] data = new byte[1024];

  public CopyBuffer copy()
  {
    CopyBuffer result = new CopyBuffer();
    result.length = this.length;
    result.data = this.data.clone();
    return result;
  }
}
