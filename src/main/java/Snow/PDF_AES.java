package Snow;

class PDF_AES {
}
