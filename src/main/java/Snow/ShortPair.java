package Snow;

class ShortPair {
    short first;
    short second;
}
