package Snow;

class Matrix {
    int scaleX;
    int skewY;
    int skewX;
    int scaleY;
    int translateX;
    int translateY;
    int flagA;
    int flagB;

    public Matrix(final Matrix matrix) {
        this.scaleX = matrix.scaleX;
        this.skewY = matrix.skewY;
        this.skewX = matrix.skewX;
        this.scaleY = matrix.scaleY;
        this.translateX = matrix.translateX;
        this.translateY = matrix.translateY;
        this.flagA = matrix.flagA;
        this.flagB = matrix.flagB;
    }

    public Matrix() {
    }
}
