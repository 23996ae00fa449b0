package Snow;

/**
 * Field holder. m_nRotations is kept separately from the m_rotation array.
 */
final class XLS_TXO {
    String text;
    int m_align;
    int m_valign;
    PairShorts[] m_rotation;
    int m_nRotations;
}
