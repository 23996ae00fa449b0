package Snow;

// A picture's origin
class Origin {
    int originX;
    int originY;
}
