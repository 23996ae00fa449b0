package Snow;

class Tables {
    int[] tableA;
    int[] tableB;
    byte[] dataC;
}
