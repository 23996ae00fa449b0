package Snow;

// A two-short atom of the .ppt reader: the headers-and-footers atom's date format and flags
class ShortPair {
    short formatId;
    short flags;
}
