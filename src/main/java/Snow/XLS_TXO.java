package Snow;

/**
 * Field holder. runCount is kept separately from the runs array.
 */
final class XLS_TXO {
    String text;
    int m_align;
    int m_valign;
    int textLength;
    int formattingRunsSize;
    PairShorts[] runs;
    int runCount;
}
