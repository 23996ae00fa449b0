package Snow;

/**
 * pointRecord, tripleRecord and blockRecord start null; nothing here creates them.
 */
class CompositeRecord
{
  int type;
  PointRecord pointRecord;
  TripleIntRecord tripleRecord;
  ByteBlockRecord blockRecord;
}
