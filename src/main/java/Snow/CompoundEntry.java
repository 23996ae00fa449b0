/*
 * Plain holder pairing an index and a count with one LongRecord.
 */
package Snow;

class CompoundEntry
{
  int index;
  int count;
  LongRecord record;
}
