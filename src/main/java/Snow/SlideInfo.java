package Snow;

// The flags of a slide atom: 1 draws the master's shapes under the slide's, 2 takes the master's counts, 4 draws the master's elements
class SlideInfo {
    int flags;
}
