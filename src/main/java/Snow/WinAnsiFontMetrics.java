package Snow;

class WinAnsiFontMetrics {
}
