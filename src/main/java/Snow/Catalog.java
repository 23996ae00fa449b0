package Snow;

class Catalog {
    int index;
    int total;
    PageState[] pages;
    Marker[] markers;
}
