package Snow;

class Counter {
    int value;
}
