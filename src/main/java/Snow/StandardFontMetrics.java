package Snow;

class StandardFontMetrics {
}
