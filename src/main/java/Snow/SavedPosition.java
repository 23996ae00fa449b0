/*
 * Records an IMG_POINT origin, created by the constructor, plus width, height and stride.
 */
package Snow;

class SavedPosition {
    IMG_POINT origin;
    int width;
    int height;
    int stride;
    
    SavedPosition() {
        origin = new IMG_POINT();
    }
}
