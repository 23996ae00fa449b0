package Snow;

// A shape's placeholder atom
class Placeholder {
    int placementId;
    int placeholderSize;
    int padding;
    int type;
}
