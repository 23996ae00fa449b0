package Snow;

// The slide persist atom: persist reference, flags, text count, slide id
class SlideAtom {
    int persistRef;
    int flags;
    int textCount;
    int slideId;
    int reserved;
}
