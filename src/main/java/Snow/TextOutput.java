package Snow;

/**
 * The buffer a text extraction writes its page records into, through the metafile writer's
 * calls; it also keeps the resolution the page is laid out at.
 */
class TextOutput extends OutputBuffer
{
    int resolution;

    void setResolution(int dpi)
    {
        resolution = dpi;
    }
}
