package Snow;

class EncodingTables {
}
