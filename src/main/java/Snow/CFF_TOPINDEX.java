package Snow;

class CFF_TOPINDEX {
}
