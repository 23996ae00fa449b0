package Snow;

/**
 * Plain holder of three ints with no logic.
 */
class TripleIntRecord
{
  int first;
  int second;
  int third;
}
