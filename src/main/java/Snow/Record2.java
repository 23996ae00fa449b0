package Snow;

class Record2 {
    short type;
    int valueA;
    int valueB;
    int valueC;
}
