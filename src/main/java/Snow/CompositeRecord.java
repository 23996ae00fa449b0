package Snow;

/**
 * point, triple and block start null; nothing here creates them.
 */
class CompositeRecord
{
  int id;
  PointRecord point;
  TripleIntRecord triple;
  ByteBlockRecord block;
}
