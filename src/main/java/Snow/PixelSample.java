/*
 * Holder of an int and two bytes, all set by its only constructor.
 */
package Snow;

class PixelSample {
    int qe;
    byte mpsXor;
    byte lpsXor;

    public PixelSample(int _qe, byte _mpsXor, byte _lpsXor) {
        qe = _qe;
        mpsXor = _mpsXor;
        lpsXor = _lpsXor;
    }
}
