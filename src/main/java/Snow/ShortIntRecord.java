/*
 * Plain holder of a word count and a short opcode.
 */
package Snow;

class ShortIntRecord
{
  int wordCount;
  short opcode;
}
