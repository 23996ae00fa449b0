/*
 * Plain data holder of four int border sizes, with no behaviour.
 */
package Snow;

class InsetRect {
    int cyBottomBorder;
    int cyTopBorder;
    int cxLeftBorder;
    int cxRightBorder;
}
