package Snow;

class Counters2 {
    Counter first;
    Counter second;

    public Counters2() {
        this.first = new Counter();
        this.second = new Counter();
    }
}
