/*
 * Holds a bitmap header, an Rgbquad palette and pixel bytes; the copy constructor builds a new
 * Dib_Head and passes both arrays through ArrayUtils.copy.
 */
package Snow;

import java.io.Serializable;

public class Dib implements Serializable
{
			public Dib_Head header;
			public Rgbquad pRgb[];
			public byte		dib_ptr[];
		
	public Dib()
	{
		super();
	}
	public Dib(Dib i)
	{
		header=new Dib_Head(i.header);
		pRgb=ArrayUtils.copy(i.pRgb);	
		dib_ptr=ArrayUtils.copy(i.dib_ptr);
	}
}
