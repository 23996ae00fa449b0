package Snow;

/**
 * One shape property as the property readers of mso_shape see it: the 14-bit id with the blip
 * and complex flags, the value, and the complex data. Built from the Code records that the .ppt
 * and .xls readers fill (code, lengthB, children).
 */
class MsoProperty {
    short code;
    int value;
    short[] complexData;

    short getId() {
        return (short) (code & 0x3fff);
    }

    int getBlipFlag() {
        return (code & 0x4000) >> 14;
    }

    int getComplexFlag() {
        return (code & 0x8000) >> 15;
    }

    /** The first count records (fewer when the array is shorter); a null array gives none. */
    static MsoProperty[] of(Code[] codes, int count) {
        int n = codes == null ? 0 : Math.max(0, Math.min(count, codes.length));
        MsoProperty[] props = new MsoProperty[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MsoProperty();
            if (codes[i] != null) {
                props[i].code = codes[i].code;
                props[i].value = codes[i].lengthB;
                props[i].complexData = codes[i].children;
            }
        }
        return props;
    }
}
