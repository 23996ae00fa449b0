package Snow;

/**
 * What the Word layout carries from one call to the next: the handle of the field being read,
 * which later passes continue from.
 */
class RenderParams {
    int fieldHandle;
    int fallbackWidth;
}
