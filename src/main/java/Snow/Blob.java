/*
 * Holds a single byte array and has no methods of its own.
 */
package Snow;

class Blob 
{
    byte[] bytes;
}
