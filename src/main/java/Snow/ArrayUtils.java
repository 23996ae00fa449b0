/*
 * Copies arrays into new arrays of the same length, returning null for a null source. Flat int,
 * byte and short arrays are copied with System.arraycopy, Rgbquad arrays get a new element per
 * slot from Rgbquad's copy constructor, and int[][] is copied row by row.
 */
package Snow;

class ArrayUtils {
    /**
     * Each row goes through copy(int[]), so a null row stays null and rows may differ in length.
     */
    protected static int[][] deepCopy(int[][] source) {
        if (source == null) {
            return (int[][])null;
        } else {
            int[][] result = new int[source.length][];

            for(int i = 0; i < source.length; ++i) {
                result[i] = copy(source[i]);
            }

            return result;
        }
    }

    protected static int[] copy(int[] source) {
        if (source == null) {
            return null;
        } else {
            int[] result = new int[source.length];
            System.arraycopy(source, 0, result, 0, result.length);
            return result;
        }
    }

    protected static byte[] copy(byte[] source) {
        if (source == null) {
            return null;
        } else {
            byte[] result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
            return result;
        }
    }

    protected static short[] copy(short[] source) {
        if (source == null) {
            return null;
        } else {
            short[] result = new short[source.length];
            System.arraycopy(source, 0, result, 0, result.length);
            return result;
        }
    }

    protected static Rgbquad[] copy(Rgbquad[] source) {
        if (source == null) {
            return null;
        } else {
            Rgbquad[] result = new Rgbquad[source.length];

            for(int i = 0; i < result.length; ++i) {
                result[i] = new Rgbquad(source[i]);
            }

            return result;
        }
    }
}
