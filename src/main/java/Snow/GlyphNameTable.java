package Snow;

class GlyphNameTable {
}
