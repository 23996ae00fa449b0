package Snow;

import java.awt.Color;
import java.awt.color.ICC_ColorSpace;
import java.util.HashMap;

/**
 * Converts colour components to RGB through an ICC colour space,
 * caching the results.
 */
final class colourSpaceDecoder
{
	
	private ICC_ColorSpace colorSpace;
	private int numComponents;
    private HashMap cache;
    private static final int WHITE_RED = Color.WHITE.getRed();
    private static final int WHITE_GREEN = Color.WHITE.getGreen();
    private static final int WHITE_BLUE = Color.WHITE.getBlue();
	
	
    /**
     * @param colorSpace
     */
    colourSpaceDecoder(ICC_ColorSpace colorSpace)
    {
        this.colorSpace = colorSpace;  
        if(null!=this.colorSpace)
        {
        	this.numComponents = colorSpace.getNumComponents();
        }
        this.cache = new HashMap(256000);
    }
    
    /**
     * This routine takes the component colors and switches them for the RGB
     * @param components
     * @param rgb
     */
    private final void convertToRgb(float[] components,int[] rgb)
    {
        try
        {
        	Integer dk=null;
        	if(null != this.cache && !this.cache.isEmpty())
        	{
        		dk = new Integer(SnbdUtil.componentsKey(components));
        		if(this.cache.containsKey(dk))
        		{
        			int[] decodedValues = (int[]) this.cache.get(dk);
        			rgb[0]=decodedValues[0];
        			rgb[1]=decodedValues[1];
        			rgb[2]=decodedValues[2];
        			return;
        		}
        	}
        	
        	float[] rgbValues = this.colorSpace.toRGB(components);
        	
        	rgb[0]=(int)(rgbValues[0]*255.0);
        	rgb[1]=(int)(rgbValues[1]*255.0);
        	rgb[2]=(int)(rgbValues[2]*255.0);

        	if(null==dk)
        	{
        		dk = new Integer(SnbdUtil.componentsKey(components));
        	}
        	this.cache.put(dk, rgb.clone());
           
        } 
        catch (Throwable e) 
        {
            /* any failure, including a CMMException from a bad ICC profile, gives white */
           rgb[0]=colourSpaceDecoder.WHITE_RED;
           rgb[1]=colourSpaceDecoder.WHITE_GREEN;
           rgb[2]=colourSpaceDecoder.WHITE_BLUE;
        }
    }
	
	/**
	 * Converts the components to RGB; missing components give white.
	 * @param components
	 * @param rgb
	 */
	void toRgb(final float[] components, final int[] rgb)
	{
	    if(null==this.colorSpace)
	    {
	        return;
	    }
	    
	    if(null!=rgb && 3==rgb.length)
	    {
	        if(null==components)
	        {
	            rgb[0]=colourSpaceDecoder.WHITE_RED;               
	            rgb[1]=colourSpaceDecoder.WHITE_GREEN;
	            rgb[2]=colourSpaceDecoder.WHITE_BLUE;
	            
	            return;
	        } 
	        else if(this.numComponents!=components.length)
	        {
	            rgb[0]=colourSpaceDecoder.WHITE_RED;               
	            rgb[1]=colourSpaceDecoder.WHITE_GREEN;
	            rgb[2]=colourSpaceDecoder.WHITE_BLUE;
	            return;
	        }
	        
	        
	        this.convertToRgb(components,rgb);
	    }
	}
}
