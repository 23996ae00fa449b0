package Snow;

class MD5 {
}
