package Snow;

// A master entry: its text styles and colour scheme
class DocumentEntry extends Frame3 {
}
