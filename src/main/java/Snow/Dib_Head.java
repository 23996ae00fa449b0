package Snow;

import java.io.Serializable;

/**
 * The information header of a device independent bitmap. biXPelsPerMeter and biYPelsPerMeter
 * hold the resolution in dots per inch while in memory; the bitmap writer converts them.
 */
public class Dib_Head implements Serializable
{
	public int biSize;
	public int biWidth;
	public int biHeight;
	public short biPlanes;
	public short biBitCount;
	public int biCompression;
	public int biSizeImage;
	public int biXPelsPerMeter;
	public int biYPelsPerMeter;
	public int biClrUsed;
	public int biClrImportant;

	public Dib_Head()
	{
		super();
	}

	public Dib_Head(Dib_Head h)
	{
		biSize = h.biSize;
		biWidth = h.biWidth;
		biHeight = h.biHeight;
		biPlanes = h.biPlanes;
		biBitCount = h.biBitCount;
		biCompression = h.biCompression;
		biSizeImage = h.biSizeImage;
		biXPelsPerMeter = h.biXPelsPerMeter;
		biYPelsPerMeter = h.biYPelsPerMeter;
		biClrUsed = h.biClrUsed;
		biClrImportant = h.biClrImportant;
	}
}
