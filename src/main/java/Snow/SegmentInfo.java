package Snow;

/**
 * Field holder. gb_dif_count starts null.
 */
class SegmentInfo {
    int  m_recurse_cnt;          
    int  m_nabove;
    byte m_mode;
    int  m_map_start;
    int  horiz_scan;
    int  m_width;
    int  act_hor_count;
    int  act_ver_count;
    int[] gb_dif_count;
}
