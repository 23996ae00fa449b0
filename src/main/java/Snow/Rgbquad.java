package Snow;

import java.io.Serializable;

/**
 * One palette entry of a device independent bitmap: blue, green, red and a reserved byte.
 */
public class Rgbquad implements Serializable
{
	public byte rgbBlue;
	public byte rgbGreen;
	public byte rgbRed;
	public byte rgbReserved;

	public Rgbquad()
	{
		super();
	}

	public Rgbquad(Rgbquad q)
	{
		rgbBlue = q.rgbBlue;
		rgbGreen = q.rgbGreen;
		rgbRed = q.rgbRed;
		rgbReserved = q.rgbReserved;
	}
}
