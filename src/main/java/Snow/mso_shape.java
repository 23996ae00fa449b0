package Snow;
import java.awt.Rectangle;


import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GradientPaint;
import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;

import java.awt.Point;
/**
 * Static helpers that read shape property arrays and rescale coordinate arrays in place. Results
 * are written into one-element arrays or the passed object. Each method returns 0, except the two
 * find methods that return -1 when nothing matches. Callers must keep cPrpt no larger than
 * lpPrpt.length, or the loops throw.
 */
final class mso_shape {
	
	
	
	/**
	 * Scales each value by rwPoint/1440 in int arithmetic and truncates. For example, 720 with
	 * rwPoint 96 gives 720*96/1440 = 48. Only the first min(cdwData, length) entries change, so a
	 * zero or negative cdwData leaves the array untouched.
	 */
	public static int mso_update_data_resolution(
			short rwPoint ,int cdwData ,
			short [] rgsdwData)
	{
	    int count = Math.min(cdwData, rgsdwData.length);
	    for(int i = 0; i < count; i++)
	    {
	    	// The short operands are promoted to int, so the product cannot overflow before the
	    	// division. Only the cast back to short can truncate.
	    	rgsdwData[i] = (short)((rgsdwData[i] * rwPoint)/1440);
	    }
	    
		return 0;
	}

	/**
	 * Rescales the points in place so their bounding box spans nWidth by nHeight. The x values sit
	 * at even indexes and the y values at odd ones.
	 */
	public static int word_update_data_scale(
			Rectangle m_lpDocRect,
			short rwPoint,
			int cdwData,
			short [] rgsdwData,
			int i2DVer){
		int nWidth =0;   
		int nHeight =0;
		int maxY =0;
		int minX =65535;
		int minY =65535;
		int maxX =0;
		int dY =0;
		int dX =0;
		int temp=0;
		
		// nWidth and nHeight are the rectangle's width and height minus its x and y.
		nWidth = m_lpDocRect.width -m_lpDocRect.x;
		nHeight= m_lpDocRect.height -m_lpDocRect.y;
		
		if(i2DVer!=8){
			// Points are (x, y) pairs, so an odd trailing value is ignored.
			int nPoints = Math.min(cdwData/2, rgsdwData.length/2);
			for(int i=0;i<nPoints;i++)
			{
				if(maxX < rgsdwData[2*i])
					maxX = rgsdwData[2*i];
				
				if(maxY <rgsdwData[2*i+1])
					maxY=rgsdwData[2*i+1];
				
				if(minX > rgsdwData[2*i])
					minX = rgsdwData[2*i];
				
				if(minY >rgsdwData[2*i+1])
					minY=rgsdwData[2*i+1];
			}
			// The bounds must be gathered over every point before any rescaling, because this loop
			// overwrites the values it reads. For example, x values in 100..300 with nWidth 1000
			// map 200 to (200-100)*1000/200 = 500.
			for(int i=0;i < nPoints;i++)
			{
				dX = maxX - minX;
				// When every x is equal, dX is 0 and x is left unchanged rather than dividing by
				// zero. The same holds for y below.
				if(dX > 0){
					temp = (int)((rgsdwData[2*i] - minX ) * nWidth / dX);
					rgsdwData[2*i] = (short)temp;
				}
				dY = maxY - minY;
				if(dY >0){
					temp = (int)((rgsdwData[2*i+1] - minY ) * nHeight / dY);
					rgsdwData[2*i +1] =(short)(temp);
				}
			}
		}
		else
		{
			// each coordinate is a 32-bit value stored as two 16-bit words
			int value1=0,value2=0,j=0;
		    int maxX2=0, minX2;
		    // Four shorts make one point here. With fewer than four there is no full point, so the
		    // method returns before the reads at indexes 0 to 3.
		    if (rgsdwData.length < 4)
		    	return 0;
		    // Dividing the length by 4 keeps j+3 inside the array for every point read in the
		    // loops.
		    int nPoints = Math.min(cdwData/2, rgsdwData.length/4);
		    
		    // The low word comes first. Masking with 0xFFFF stops a negative low short from
		    // sign-extending into the high word.
		    value1 = (rgsdwData[1] & 0xFFFF)<<16;
		    value1+= (rgsdwData[0] & 0xFFFF);
		    
		    value2 = (rgsdwData[3] & 0xFFFF)<<16;
		    value2+= (rgsdwData[2] & 0xFFFF);
		    
		    // The minimums are seeded from the first point, so they never start below the real
		    // data.
		    minX2 =value1;
		    minY=value2;
		    
		    j=0;
		    
		    for (int i = 0; i < nPoints; i++)
		    {
		        value1 = (rgsdwData[j+1] & 0xFFFF)<<16;
		        value1+= (rgsdwData[j] & 0xFFFF);
		        
		        value2 = (rgsdwData[j+3] & 0xFFFF)<<16;
		        value2+= (rgsdwData[j+2] & 0xFFFF);
		        
		        if (maxX2 < value1)
		        	maxX2 = value1;
		        if (maxY < value2)
		            maxY = value2;
		        if (minX2 > value1)
		        	minX2 = value1;
		        if (minY > value2)
		        	minY = value2;
		        j += 4;
		    }
		    
		    j=0;
		    
		    for (int i = 0; i < nPoints; i++)
		    {
		        value1 = (rgsdwData[j+1] & 0xFFFF)<<16;
		        value1+= (rgsdwData[j] & 0xFFFF);
		        
		        value2 = (rgsdwData[j+3] & 0xFFFF)<<16;
		        value2+= (rgsdwData[j+2] & 0xFFFF);
		        
		        if (maxX2 - minX2 > 0)
		        {
		        	dX = value1;
		            dX = (int)((long)(dX - minX2) * nWidth / (maxX2-minX2));
		            rgsdwData[j+1] = (short)(dX>>16);
		            rgsdwData[j]=(short)( dX & 0xFFFF);
		        }
		        
		        if (maxY - minY > 0)
		        {
		        	dY = value2;
		            dY = (int)((long)(dY - minY) * nHeight / (maxY-minY));
		            rgsdwData[j+3] = (short)(dY>>16);
		            rgsdwData[j+2] = (short)(dY & 0xFFFF);
		        }
		        j += 4;
		    }
		}
		return 0;
	}
	
	/**
	 * A font size equal to 0xFFFFFFFF, which is the int -1, falls back to 36. Any other size is
	 * scaled by rwPoint/72.
	 */
	public static int word_update_geotext(short rwPoint,GeoTextProperties geoText)
	{
	    if (geoText.fontSize != 0xFFFFFFFF)
	        geoText.fontSize = (geoText.fontSize * rwPoint)/72.0;
	    else
	        geoText.fontSize = 36.0;

		return 0;
	}


	/**
	 * Takes the first property 4 with both flags clear and stores its high 16 bits as a signed
	 * whole number. For example, 0xFFA60000 gives -90. If no entry matches, fAngle[0] is untouched
	 * and -1 is returned.
	 */
	public static int mso_find_rotation(int cPrpt,
			ShapeProperty[]  lpPrpt	, float[] fAngle)
	{
		int i=0,bflag=0;
		for(i=0; i<cPrpt; i++){
			if( ( lpPrpt[i].getValue()==4 ) 
				&& ( lpPrpt[i].getFlag14()==0x00)   
				&& ( lpPrpt[i].getFlag15() ==0x00)){
					// >> binds tighter than &, so this is (lengthB>>16) & 0xFFFF. The short cast
					// restores the sign.
					fAngle[0] = (short)(lpPrpt[i].lengthB>>16 & 0xFFFF);
					bflag = bflag + 0x05;
					break;
			  }
		}
	
		if( (bflag == 0x05)){
			return 0;
		}
		else 
		{
			return -1;
		}
	
	
	}


	
	
	/**
	 * The loop does not break, so when a property appears more than once the last matching entry
	 * wins.
	 */
	public static int mso_find_line_prop(int cPrpt,
								ShapeProperty[] lpPrpt, int[] nColor, int[] nStyle, int[] nWidth)
	{
		int lColor = 0,lStyle =0;
		// With no width property, the default 3 becomes 3/12700 = 0 points.
		int lWidth = 3 ;		
						
		for(int i=0; i<cPrpt; i++)
		{
			if( ( (lpPrpt[i].getValue()) == 448 )
				&&( lpPrpt[i].getFlag14()== 0x00 )
				&&( lpPrpt[i].getFlag15() == 0x00 ) )
			{
				lColor = (int)(lpPrpt[i].lengthB);
						
			}
		
			if( (lpPrpt[i].getValue() == 452 )
				&&(lpPrpt[i].getFlag14()== 0x00 )
				&&(lpPrpt[i].getFlag15() == 0x00) )
			{
				lStyle = (int)(lpPrpt[i].lengthB);
			}
		
			if( (lpPrpt[i].getValue() == 459)
				&&(lpPrpt[i].getFlag14()== 0x00 )
				&&(lpPrpt[i].getFlag15() == 0x00) )
			{
				lWidth = (int)(lpPrpt[i].lengthB);
			}
		}
	
		
	
		// Integer division truncates. For example, 25400 gives 2 and 9525 gives 0.
		nColor[0] = lColor;
		nStyle[0]  = lStyle;
		// EMU to points
		nWidth[0] = lWidth / 12700;
	
		return 0;
	}

	/**
	 * Only property 325 with flag15 set matches. pbData[0] receives the children array itself, not
	 * a copy, so writes through it change the property.
	 */
	public static int mso_find_line_data(int cPrpt, ShapeProperty[] lpPrpt,
										int[] cLength,	short[][] pbData)
	{
		for(int i = 0; i<cPrpt; i++)
		{
			if( (lpPrpt[i].getValue()==325)&&lpPrpt[i].getFlag15() == 0x01)
			{
				cLength[0] = lpPrpt[i].valueC;
				pbData[0]=lpPrpt[i].children;	
				return 0;
			}
	
		}
	
		return -1;
	}

	/**
	 * Only bits 0xF0 of property 0x1BF and bit 0x08 of property 0x1FF are kept. Either result is 0
	 * when its property is absent.
	 */
	public static int mso_find_color_flag(int cPrpt,ShapeProperty[] lpPrpt, 
											   int[] nColor, int nFlag[])
	{

		int lColor = 0,lStyle = 0;
		for(int i=0; i<cPrpt; i++){
			if( (lpPrpt[i].getValue()== 0X1BF)&&(lpPrpt[i].getFlag14()== 0x00)
					&&(lpPrpt[i].getFlag15()== 0x00)){
				lColor = (int)(lpPrpt[i].lengthB) & 0XF0;
			}

			if( (lpPrpt[i].getValue()== 0x1FF)&&(lpPrpt[i].getFlag14()== 0x00)&&(lpPrpt[i].getFlag15()== 0x00))
			{
				lStyle = (int)(lpPrpt[i].lengthB) & 0X08;
			}
		}

		
		nColor[0]=lColor;
		nFlag[0]=lStyle;
		
		return 0;
	}

	/**
	 * Absent properties leave the defaults: colors 0xffffff and both flags 1. The last matching
	 * entry wins.
	 */
	public static int mso_find_fill_prop(int cPrpt, ShapeProperty[] lpPrpt, 
										 int[] nColor, int[] nFlag,
											 int[] nlColor, int[] nFore)
	{
		int lColor = 0xffffff,lStyle = 0x01, nFillColor = 0xffffff;
		int lFore  = 0x01;
		for(int i=0; i<cPrpt; i++){
			if( (lpPrpt[i].getValue()== 385)
				&&(lpPrpt[i].getFlag14()== 0x00)
				&&(lpPrpt[i].getFlag15()== 0x00) ){
				lColor = (int)( lpPrpt[i].lengthB);
			}

			if( (lpPrpt[i].getValue()== 386)
				&&(lpPrpt[i].getFlag14()== 0x00)
				&&(lpPrpt[i].getFlag15()== 0x00)){
				lStyle=(int)( lpPrpt[i].lengthB);
			}

			if( (lpPrpt[i].getValue() == 387) 
				&&(lpPrpt[i].getFlag14()== 0x00)
				&&(lpPrpt[i].getFlag15()== 0x00) ){
				nFillColor = (int)(lpPrpt[i].lengthB);
			}

			if( (lpPrpt[i].getValue() == 388) 
				&&(lpPrpt[i].getFlag14()== 0x00)
				&&(lpPrpt[i].getFlag15()== 0x00)){
				lFore=(int) (lpPrpt[i].lengthB);
			}

		}
		nColor[0] = lColor;
		nlColor[0] = nFillColor;
		nFlag[0]  = lStyle;
		nFore[0]  = lFore;

		return 0;
	}


	/**
	 * Every field is reset first, so a property missing from lpPrpt reads as its sentinel rather
	 * than a value from an earlier call. Unlike the find methods, most cases here ignore the
	 * flags.
	 */
	public static int mso_get_shape_fill_prop(int       cPrpt, 
												ShapeProperty[]       lpPrpt,
												FillProperties         pFill
												)
	{
		byte[] tmessage = new byte[8];
		int[] shadeColors = new int[8];
	    int i=0;
	    // This is the default for fillBooleans when property 447 is absent.
	    int i2DVer = 28;

	    pFill.fillType = 0xffffffff;
	    pFill.color      = 0xffffff;
	    pFill.fillOpacity      = 1.0;
	    pFill.backColor      = 0xffffff;
	    pFill.fillBackOpacity       = 1.0;
	    pFill.fillCrMod        = 0xffffffff;
	    pFill.fillBlip            = 0xffffffff;
	    pFill.fillBlipName           = null;
	    pFill.fillBlipFlags            = 0xffffffff;
	    pFill.fillWidth        = 0xffffffff;
	    pFill.fillHeight         = 0xffffffff;
	    pFill.angle          = 0.0;
	    pFill.fillFocus               = 0;
	    pFill.fillToLeft     = 0xFFFFFFFF;
	    pFill.fillToTop     = 0xFFFFFFFF;
	    pFill.fillRectRight        = 0xffffffff;
	    pFill.fillRectBottom        = 0xffffffff;
	    pFill.fillRectLeft           = 0xffffffff;
	    pFill.fillRectTop           = 0xffffffff;
	    pFill.fillToRight       = 0xFFFFFFFF; 
	    pFill.fillToBottom       = 0xFFFFFFFF;
	    pFill.fillDzType           = 0xffffffff;
	    pFill.fillShadePreset           = 0xffffffff;
	    pFill.steps        = 0xffffffff;
	    pFill.shadeColors         = null;
	    pFill.fillOriginX             = 0xffffffff;
	    pFill.fillOriginY             = 0xffffffff;
	    pFill.fillShapeOriginX  = 0xffffffff;
	    pFill.fillShapeOriginY = 0xffffffff;
	    pFill.fillShadeType = 0xffffffff;
	    pFill.fillProperty443           = 0xffffffff;
	    pFill.fillProperty444           = 0xffffffff;
	    pFill.fillProperty445           = 0xffffffff;
	    pFill.fillProperty446           = 0xffffffff;
	    pFill.flags         = i2DVer;

	    for(i=0; i<cPrpt; i++)
	    {
	        switch(lpPrpt[i].getValue()){
	        case 384:
	        	pFill.fillType=(int)(lpPrpt[i].lengthB);
	        	break;

	        case 385: 
	        	pFill.color=(int)(lpPrpt[i].lengthB);
	        	break;

	        // 16.16 fixed-point value
	        case 386:
	        	// The high word is the integer part and the low word is the fraction. For example,
	        	// 0x00008000 gives 0.5 and 0x00010000 gives 1.0.
	        	pFill.fillOpacity=(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + (lpPrpt[i].lengthB & 0x0000FFFF) / 65536.0;
	        	break;

	        case 387:
	        	pFill.backColor=(int)(lpPrpt[i].lengthB);
	        	break;

	        case 388:
	        	pFill.fillBackOpacity=(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + (lpPrpt[i].lengthB & 0x0000FFFF) / 65536.0;
	        	break;
	        case 389:
	        	pFill.fillCrMod=(int)(lpPrpt[i].lengthB);
	        	break;
	        case 390:
	        	// Cases 390 to 392 are taken only with flag14 set and flag15 clear. Otherwise the
	        	// sentinel stays.
	        	if ((lpPrpt[i].getFlag14()== 0x01)
					&&(lpPrpt[i].getFlag15()== 0x00))
	        		pFill.fillBlip=(int)(lpPrpt[i].lengthB);
	        	break;
	        case 391:
	        	if (((lpPrpt[i].getFlag14())== 0x01)
					&&(lpPrpt[i].getFlag15()== 0x00))
	        	{
	        		tmessage[0]=(byte)(lpPrpt[i].lengthB);
	        		pFill.fillBlipName=tmessage;
	        	}
	        	break;
	        case 392:
	        	if ((lpPrpt[i].getFlag14()== 0x01)
					&&(lpPrpt[i].getFlag15()== 0x00))
				pFill.fillBlipFlags=(int)(lpPrpt[i].lengthB);
				break;
			case 393:
				pFill.fillWidth=(int)(lpPrpt[i].lengthB);
	        	break;
	        case 394:
	        	pFill.fillHeight=(int)(lpPrpt[i].lengthB);
	        	break;
	        case 395:
	        	pFill.angle=(double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF) / 65536.0;
	        	break;
	        case 396:
	        	pFill.fillFocus=(lpPrpt[i].lengthB);
	        	break;
	        case 397:
	        	pFill.fillToLeft=(int)((lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF)/32768);
	        	break;
	        case 398:
	        	pFill.fillToTop=(int)(lpPrpt[i].lengthB>>16 & 0x0000FFFF)+(int)(((lpPrpt[i].lengthB) & 0x0000FFFF )/32768);
	        	break;
	        case 399:
	        	pFill.fillToRight=(int)((lpPrpt[i].lengthB>>16 & 0x0000FFFF) +((lpPrpt[i].lengthB)& 0x0000FFFF)/32768);
	        	break;
	        case 400:
	        	pFill.fillToBottom=(int)((lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF)/32768);
	        	break;
			case 401:
	        	pFill.fillRectLeft=(lpPrpt[i].lengthB);
	        	break;
	        case 402:
	        	pFill.fillRectTop=(lpPrpt[i].lengthB);
	        	break;
	        case 403:
	        	pFill.fillRectRight=(lpPrpt[i].lengthB);
	        	break;
	        case 404:
	        	pFill.fillRectBottom=(lpPrpt[i].lengthB);
	        	break;
	        case 405:
	        	pFill.fillDzType=(lpPrpt[i].lengthB);
	        	break;
	        case 406:
	        	pFill.fillShadePreset=(lpPrpt[i].lengthB);
	        	break;
	        case 407:
			{
		        // The length check guards the read of children[3]. A shorter or null array leaves
		        // the count and colors at their sentinels.
		        if (lpPrpt[i].lengthB > 0 && lpPrpt[i].children != null && lpPrpt[i].children.length > 3) 
		        {
		            // For example, lengthB 64 gives a count of 8. Each element takes four shorts
		            // from children[3] on, a colour and a position, each stored low word first.
		            pFill.steps = lpPrpt[i].lengthB / 8;
		            int nShade = Math.min((int)pFill.steps, (lpPrpt[i].children.length - 3) / 4);
		            shadeColors = new int[2 * nShade];
		            for (int k = 0; k < nShade; k++)
		            {
		                int base = 3 + 4 * k;
		                shadeColors[2 * k] = (lpPrpt[i].children[base] & 0xFFFF) | ((lpPrpt[i].children[base + 1] & 0xFFFF) << 16);
		                shadeColors[2 * k + 1] = (lpPrpt[i].children[base + 2] & 0xFFFF) | ((lpPrpt[i].children[base + 3] & 0xFFFF) << 16);
		            }
		            pFill.shadeColors = shadeColors;
		            // the band-segment painters read the same colour/position pairs as stops
		            pFill.stops = shadeColors;
		        }
	        }
	            break;
	        case 408:
	        	pFill.fillOriginX=(lpPrpt[i].lengthB);
	        	break;
	        case 409:
	        	pFill.fillOriginY=(lpPrpt[i].lengthB);
	        	break;
	        case 410:
	        	pFill.fillShapeOriginX=(lpPrpt[i].lengthB);
	        	break;
	        case 411:
	        	pFill.fillShapeOriginY=(lpPrpt[i].lengthB);
	        	break;
	        case 412:
	        	pFill.fillShadeType=(lpPrpt[i].lengthB);
	        	break;
	        case 443:		
	            pFill.fillProperty443=(lpPrpt[i].lengthB);
	            break;
	        case 444:
	        	pFill.fillProperty444=(lpPrpt[i].lengthB);
	        	break;
	        case 445:
	        	pFill.fillProperty445=(lpPrpt[i].lengthB);
	        	break;
	        case 446:
	        	pFill.fillProperty446=(lpPrpt[i].lengthB);
	        	break;
	        case 447:
	        	pFill.flags=(lpPrpt[i].lengthB);
	        	break;
	        default:
	            break;
	        }
	    
	    }
		
		return 0;
	}


	/**
	 * All fields are reset before the scan, as in the fill method. Blip cases 453 to 455 require
	 * flag14 set and flag15 clear.
	 */
	public static int mso_get_shape_line_prop(int cPrpt, 
												ShapeProperty[] lpPrpt,
											  LineProperties pLine)
	{
		byte[] tmessage = new byte[8];
	    int i = 0;

	    pLine.color       = 0x00000000;
	    pLine.lineOpacity       = 0xFFFFFFFF;
	    pLine.lineBackColor       = 0xFFFFFFFF;
	    pLine.lineCrMod       = 0xFFFFFFFF;
	    pLine.lineType    = 0xFFFFFFFF;
	    pLine.lineFillBlip   = 0xFFFFFFFF;
	    pLine.lineFillBlipName        = null;
	    pLine.lineFillBlipFlags = 0xFFFFFFFF;
	    pLine.lineFillWidth      = 0xFFFFFFFF;
	    pLine.lineFillHeight  = 0xFFFFFFFF;
	    pLine.lineFillDzType  = 0xFFFFFFFF;
	    // 9525 is 0.75 of the 12700 units per point used by mso_find_line_prop.
	    pLine.pattern          = 9525;
	    pLine.lineMiterLimit           = 0xFFFFFFFF;
	    pLine.patternBack        = 0xFFFFFFFF;
	    pLine.lineDashing    = 0xFFFFFFFF;
	    pLine.lineDashStyle              = 0;
	    pLine.startArrow             = 0xFFFFFFFF;
	    pLine.endArrow      = 0xFFFFFFFF;
	    pLine.startArrowWidth    = 0xFFFFFFFF;
	    pLine.startArrowLength = 0xFFFFFFFF;
	    pLine.endArrowWidth          = 0xFFFFFFFF;
	    pLine.endArrowLength    = 0xFFFFFFFF;
	    pLine.lineJoinStyle  = 0xFFFFFFFF;
	    pLine.lineEndCapStyle        = 0xFFFFFFFF;
	    pLine.lineProperty507        = 0xFFFFFFFF;
	    pLine.lineProperty508        = 0xFFFFFFFF;
	    pLine.lineProperty509      = 0xFFFFFFFF;
	    pLine.lineProperty510      = 0xFFFFFFFF;
	    pLine.flags       = 0x2E;

	    for(i=0; i<cPrpt; i++)
	    {
	        switch(lpPrpt[i].getValue())
	        {
	        case 448:
	        	pLine.color= (lpPrpt[i].lengthB);
	        break; 
	        case 449:
	        	pLine.lineOpacity=((double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF ) + ((lpPrpt[i].lengthB) & 0x0000FFFF) / 32768);
	        	break;
	        case 450:
	    		pLine.lineBackColor=(lpPrpt[i].lengthB);
	    		break; 	        
			case 451:
				pLine.lineCrMod=(lpPrpt[i].lengthB);
				break;	
			case 452:
				pLine.lineType=(lpPrpt[i].lengthB);
				break;
			case 453:
				if (((lpPrpt[i].getFlag14()) == 0x01) && ((lpPrpt[i].getFlag15())==0x00))
					pLine.lineFillBlip=(lpPrpt[i].lengthB);
				break;
			case 454:
					if (((lpPrpt[i].getFlag14()) == 0x01) && ((lpPrpt[i].getFlag15())==0x00))
					{
						tmessage[0] = (byte)lpPrpt[i].lengthB;
						pLine.lineFillBlipName=tmessage;					
					}
			break;
			case 455:
				if (((lpPrpt[i].getFlag14()) == 0x01) && ((lpPrpt[i].getFlag15())==0x00))
					pLine.lineFillBlipFlags=(lpPrpt[i].lengthB);
				break;
			case 456:
					pLine.lineFillWidth=(lpPrpt[i].lengthB);
			break;
			case 457:
					pLine.lineFillHeight=(lpPrpt[i].lengthB);
			break;
			case 458:
					pLine.lineFillDzType=(lpPrpt[i].lengthB);
			break;
			case 459:
					pLine.pattern=(lpPrpt[i].lengthB);
			break;
			case 460:
					pLine.lineMiterLimit=((double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF ) / 32768);
			break;
			case 461:
					pLine.patternBack = (lpPrpt[i].lengthB);
			break;
			case 462:
					pLine.lineDashing=(lpPrpt[i].lengthB);
			break;
			case 463:
					pLine.lineDashStyle=(lpPrpt[i].lengthB);
			break;
			case 464:
					pLine.startArrow=(lpPrpt[i].lengthB);
			break;
			case 465:
					pLine.endArrow=(lpPrpt[i].lengthB);
			break;
			case 466:
					pLine.startArrowWidth=(lpPrpt[i].lengthB);
			break;
			case 467:
					pLine.startArrowLength=(lpPrpt[i].lengthB);
			break;
			case 468:
					pLine.endArrowWidth=(lpPrpt[i].lengthB);
			break; 
			case 469:
					pLine.endArrowLength=(lpPrpt[i].lengthB);
			break;
			case 470:
					pLine.lineJoinStyle=(lpPrpt[i].lengthB);
			break;
			case 471:
					pLine.lineEndCapStyle=(lpPrpt[i].lengthB);
			break;
			case 507:
					pLine.lineProperty507=(lpPrpt[i].lengthB);
			break;
			case 508:
					pLine.lineProperty508=(lpPrpt[i].lengthB);
			break;
			case 509:
					pLine.lineProperty509=(lpPrpt[i].lengthB);
			break;
			case 510:
					pLine.lineProperty510 = (lpPrpt[i].lengthB);
			break;
			case 511:
					pLine.flags = (lpPrpt[i].lengthB);
			 break;
	 		default:
	            break;
	        }
	    }
		return 0;
	}
	/**
	 * Unlike mso_find_rotation, this takes the first property 4 whatever its flags. Rotation stays
	 * 0.0 when there is none.
	 */
	public static int mso_get_shape_transform_prop(int cPrpt,
													ShapeProperty[]       lpPrpt,
													Scale  pTransform  )
	{
	    int i=0;

	    pTransform.rotation = 0.0;

	    for(i=0; i<cPrpt; i++)
	    {
		      if(lpPrpt[i].getValue()==4){
	        	pTransform.rotation=((double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF) / 65536.0);
	        	break;
	        }
	    }

		return 0;
	}


	/**
	 * All fields are reset to 0xFFFFFFFF or null before the scan. Ids without a case keep those
	 * values.
	 */
	public static int mso_get_shape_blip_prop( int cPrpt, 
												ShapeProperty[]       lpPrpt,
											  Params  pBlip )
	{
	    int i=0;

	    pBlip.cropFromTop      = 0xFFFFFFFF;
	    pBlip.cropFromBottom  = 0xFFFFFFFF;
	    pBlip.cropFromLeft  = 0xFFFFFFFF;
	    pBlip.cropFromRight   = 0xFFFFFFFF;
	    pBlip.blipId          = 0xFFFFFFFF;
	    pBlip.blipName       = null;
	    pBlip.blipNameFlags   = 0xFFFFFFFF;
	    pBlip.transparentColor = 0xFFFFFFFF;
	    pBlip.contrast             = 0xFFFFFFFF;
	    pBlip.brightness     = 0xFFFFFFFF;
	    pBlip.gamma               = 0xFFFFFFFF;
	    pBlip.pictureId            = 0xFFFFFFFF;
	    pBlip.doubleCrMod        = 0xFFFFFFFF;
	    pBlip.fillCrMod        = 0xFFFFFFFF;
	    pBlip.lineCrMod        = 0xFFFFFFFF;
	    pBlip.printBlipId        = 0xFFFFFFFF;
	    pBlip.printBlipName           = null;
	    pBlip.printBlipNameFlags = 0xFFFFFFFF;
	    pBlip.blipProperty316     = 0xFFFFFFFF;
	    pBlip.blipProperty317           = 0xFFFFFFFF;
	    pBlip.blipProperty318         = 0xFFFFFFFF;
	    pBlip.blipBooleans     = 0xFFFFFFFF;

	    for(i=0; i<cPrpt; i++){
	        switch(lpPrpt[i].getValue())
	        {
	        case 256:
	        	pBlip.cropFromTop=lpPrpt[i].lengthB;
	        	break;
	        case 257:
	    		pBlip.cropFromBottom=lpPrpt[i].lengthB;
	    		break;
	        case 258:
	    		pBlip.cropFromLeft=lpPrpt[i].lengthB;
	    		break;
	        case 259:
	    		pBlip.cropFromRight=lpPrpt[i].lengthB;
	    		break;
	        case 260:
	    		pBlip.blipId=lpPrpt[i].lengthB;
	    		break;
			case 262:
				pBlip.blipNameFlags=(lpPrpt[i].lengthB);
				break;
			case 263:
				pBlip.transparentColor=(lpPrpt[i].lengthB);
				break;
			case 264:
				pBlip.contrast=((double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF) / 32768);
				break;
			case 265:
				pBlip.brightness=((double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF) / 32768);
				break;
			case 266:
				pBlip.gamma=((double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF) / 32768);
				break;
			case 267:
				pBlip.pictureId=(lpPrpt[i].lengthB);
				break;
			case 268:
				pBlip.doubleCrMod=(lpPrpt[i].lengthB);
				break;
			case 269:
				pBlip.fillCrMod=(lpPrpt[i].lengthB);
				break;
			case 270:
				pBlip.lineCrMod=(lpPrpt[i].lengthB);
				break;
			case 271:
				pBlip.printBlipId=(lpPrpt[i].lengthB);
				break;
			case 273:
				pBlip.printBlipNameFlags=lpPrpt[i].lengthB;
				break;
			case 316:
				pBlip.blipProperty316=(lpPrpt[i].lengthB);
				break;
			case 317:
				pBlip.blipProperty317=(lpPrpt[i].lengthB);
				break;
			case 318:
				pBlip.blipProperty318=(lpPrpt[i].lengthB);
				break;
			case 319:
				pBlip.blipBooleans=(lpPrpt[i].lengthB);
				break;
			default:
	            break;
	        }
	    }
	    
		return 0;
	}


	/**
	 * Leaves ppParameter untouched when list is null, shorter than 3, or dwLength is not positive.
	 */
	public static int mso_get_parameter_array(short[] list,
				int dwLength, Band  ppParameter)
	{
	    short wPts = 0,wSegAT = 0, dwVe = 0;

		if ( null!= list && list.length >= 3 && dwLength > 0) 
		{
		     // header: element count, allocated count, element size
		     wPts      = (short)(list[0] & 0x0000FFFF);
		     wSegAT    = (short)(list[1] & 0x0000FFFF);
		     dwVe      = (short)(list[2] & 0x0000FFFF);
		     // With a plausible header, the data after the three header shorts is copied into a
		     // new array. The array is list.length long, so its last three entries stay 0.
		     if (dwVe <= 8 && wSegAT >= wPts) {
		         ppParameter.bandA = wPts;
		         ppParameter.bandB = dwVe;
		         ppParameter.shortsC = new short[list.length];
		         System.arraycopy(list, 3, ppParameter.shortsC,0,list.length-3);
		     }
		     else {
		         // Otherwise the whole list is used as data with element size 4. bandA is
		         // dwLength/2, so 24 gives 12. shortsC then shares the caller's array.
		         ppParameter.bandA = dwLength/2;
		         
		         ppParameter.bandB = 4;
		         ppParameter.shortsC = list;
		     }
		}

		return 0;
	}

	/**
	 * vertices and segmentInfo must be non-null. They are emptied first, so an absent or rejected
	 * array reads as count 0 and a null shortsC.
	 */
	public static int mso_get_shape_geometry_prop(int cPrpt, ShapeProperty[] lpPrpt, GeometryProp pGeometry)
	{

	    pGeometry.geoLeft  = 0xFFFFFFFF;
	    pGeometry.geoTop   = 0xFFFFFFFF;
	    pGeometry.geoRight   = 0xFFFFFFFF;
	    pGeometry.geoBottom     = 0xFFFFFFFF;
	    pGeometry.shapePath  = 0xFFFFFFFF;
	    pGeometry.vertices.bandA = 0;
	    pGeometry.vertices.bandB = 0;
	    pGeometry.vertices.shortsC = null;
	    pGeometry.segmentInfo.bandA = 0;
	    pGeometry.segmentInfo.bandB = 0;
	    pGeometry.segmentInfo.shortsC = null;
	    pGeometry.primaryAdjust           = 0xFFFFFFFF;
	    pGeometry.secondaryAdjust          = 0xFFFFFFFF;
	    pGeometry.adjustValue3   = 0xFFFFFFFF;
	    pGeometry.adjustValue4            = 0xFFFFFFFF;
	    pGeometry.adjustValue5    = 0xFFFFFFFF;
	    pGeometry.adjustValue6  = 0xFFFFFFFF;
	    pGeometry.adjustValue7       = 0xFFFFFFFF;
	    pGeometry.adjustValue8               = 0xFFFFFFFF;
	    pGeometry.adjustValue9      = 0xFFFFFFFF;
	    pGeometry.adjustValue10          = 0xFFFFFFFF;
	    pGeometry.geometryProperty378   = 0xFFFFFFFF;
	    pGeometry.geometryProperty379          = 0xFFFFFFFF;
	    pGeometry.geometryProperty380           = 0xFFFFFFFF;
	    pGeometry.geometryProperty381               = 0xFFFFFFFF;
	    pGeometry.geometryProperty382         = 0xFFFFFFFF;
	    pGeometry.geometryBooleans                = 0xFFFFFFFF;

	    for (int i=0; i<cPrpt; i++) 
	    {
	        switch(lpPrpt[i].getValue())
	        {
	        case 320:
	        	pGeometry.geoLeft=(lpPrpt[i].lengthB);
	        	break;

	        case 321:
	        	pGeometry.geoTop=(lpPrpt[i].lengthB);
	    		break;
	        case 322:
	        	pGeometry.geoRight=(lpPrpt[i].lengthB);
	    		break;
	        case 323:
	        	pGeometry.geoBottom=(lpPrpt[i].lengthB);
	    		break;
	        case 324:
	        	pGeometry.shapePath=(lpPrpt[i].lengthB);
	    		break;
	        case 325:
			{
				// A zero or negative length skips parsing and keeps the emptied array.
				if (lpPrpt[i].lengthB > 0)
					mso_get_parameter_array(lpPrpt[i].children,lpPrpt[i].lengthB, pGeometry.vertices);
			}
	        	break;
	        case 326:
		    {
				if (lpPrpt[i].lengthB > 0)
					mso_get_parameter_array(lpPrpt[i].children,lpPrpt[i].lengthB, pGeometry.segmentInfo);
		    }
	        	break;
	        case 327:
	        	pGeometry.primaryAdjust=(lpPrpt[i].lengthB);
	    		break;
	        case 328:
	        	pGeometry.secondaryAdjust=(lpPrpt[i].lengthB);
	    		break;
	   
	        case 329:
	        	pGeometry.adjustValue3=(lpPrpt[i].lengthB);
	    		break;
	        case 330:
	        	pGeometry.adjustValue4=(lpPrpt[i].lengthB);
	    		break;
	        case 331:
	        	pGeometry.adjustValue5=(lpPrpt[i].lengthB);
	    		break;
			case 332:
	        	pGeometry.adjustValue6=(lpPrpt[i].lengthB);
	    		break;
			case 333:
	       	pGeometry.adjustValue7=(lpPrpt[i].lengthB);
	   		break;
			case 334:
		    pGeometry.adjustValue8=(lpPrpt[i].lengthB);
	   		break;
			case 335:
	        	pGeometry.adjustValue9=(lpPrpt[i].lengthB);
	    		break;
	        case 336:
	        	pGeometry.adjustValue10=(lpPrpt[i].lengthB);
	    		break;
	          
			case 378:
	        	pGeometry.geometryProperty378=(lpPrpt[i].lengthB);
	    		break;
			case 379:
	        	pGeometry.geometryProperty379=lpPrpt[i].lengthB;
	        	break;
			case 380:
	        	pGeometry.geometryProperty380=(lpPrpt[i].lengthB);
	    		break;
			case 381:
	        	pGeometry.geometryProperty381=(lpPrpt[i].lengthB);
	    		break;
			case 382:
	        	pGeometry.geometryProperty382=(lpPrpt[i].lengthB);
	    		break;
			case 383:
	        	pGeometry.geometryBooleans=(lpPrpt[i].lengthB);
	    		break;
			default:
	            break;
	        }
	    }

		return 0;
	}	
	

    // ---- from mso_shape.2.java ----
  /**
   * Fills pShapeTxt from the property list, starting from fixed margins and -1 or 0 flags.
   */
  public static int mso_get_shape_text_prop(int nCode, MsoProperty[] pBuf, ShapeTextProperties pShapeTxt)
  {
        // Every field is reset before the scan, so a reused structure never keeps values from an
        // earlier shape. A field still at -1 afterwards cannot tell a missing property from a
        // stored -1.
        pShapeTxt.textId = -1;

        // Defaults are in the same 1/576-inch unit as the conversion below: 58 is about 0.1 inch
        // and 29 about 0.05 inch.
        pShapeTxt.marginLeft = 58;

        pShapeTxt.marginTop = 29;

        pShapeTxt.marginRight = 58;

        pShapeTxt.marginBottom = 29;

        pShapeTxt.wrapText = -1;

        pShapeTxt.scaleText = 0;

        pShapeTxt.anchorText = 0;

        pShapeTxt.textFlow = 0;

        pShapeTxt.fontDirection = 0;

        pShapeTxt.nextShape = -1;

        pShapeTxt.textDirection = 0;

        pShapeTxt.selectText = 1;

        pShapeTxt.autoTextMargin = 0;

        pShapeTxt.rotateText = 0;

        pShapeTxt.fitShapeToText = 0;

        pShapeTxt.fitTextToShape = 0;


    // Only the first nCode entries are read, so nCode must not exceed pBuf.length and none of
    // those entries may be null. A repeated id overwrites the earlier value, and unknown ids are
    // ignored.
    for (int i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 128: pShapeTxt.textId = pBuf[i].value; break;

       // margins: EMU (914400 per inch) to 1/576 inch
        case 129: pShapeTxt.marginLeft = pBuf[i].value * 576 / 914400; break;

        // For example, 91440 EMU (0.1 inch) gives 91440 * 576 / 914400 = 57, since the 57.6 is
        // truncated.
        case 130: pShapeTxt.marginTop = pBuf[i].value * 576 / 914400; break;

        case 131: pShapeTxt.marginRight = pBuf[i].value * 576 / 914400; break;

        case 132: pShapeTxt.marginBottom = pBuf[i].value * 576 / 914400; break;

        case 133: pShapeTxt.wrapText = pBuf[i].value; break;

        case 134: pShapeTxt.scaleText = pBuf[i].value; break;

        case 135: pShapeTxt.anchorText = pBuf[i].value; break;

        case 136: pShapeTxt.textFlow = pBuf[i].value; break;

        case 137: pShapeTxt.fontDirection = pBuf[i].value; break;

        case 138: pShapeTxt.nextShape = pBuf[i].value; break;

        case 139: pShapeTxt.textDirection = pBuf[i].value; break;

        case 187: pShapeTxt.selectText = pBuf[i].value; break;

        case 188: pShapeTxt.autoTextMargin = pBuf[i].value; break;

        case 189: pShapeTxt.rotateText = pBuf[i].value; break;

        case 190: pShapeTxt.fitShapeToText = pBuf[i].value; break;

        case 191: pShapeTxt.fitTextToShape = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_shadow_prop(int nCode, MsoProperty[] pBuf, ShapeBorder pShadowStyle)
  {
        pShadowStyle.shadowType = -1;

        pShadowStyle.shadowColor = -1;

        pShadowStyle.shadowHighlight = -1;

        pShadowStyle.shadowColorModifier = -1;

        pShadowStyle.shadowOpacity = -1;

        pShadowStyle.shadowOffsetX = -1;

        pShadowStyle.shadowOffsetY = -1;

        pShadowStyle.shadowSecondOffsetX = -1;

        pShadowStyle.shadowSecondOffsetY = -1;

        pShadowStyle.shadowScaleXToX = -1;

        pShadowStyle.shadowScaleYToX = -1;

        pShadowStyle.shadowScaleXToY = -1;

        pShadowStyle.shadowScaleYToY = -1;

        pShadowStyle.shadowPerspectiveX = -1;

        pShadowStyle.shadowPerspectiveY = -1;

        pShadowStyle.shadowWeight = -1;

        pShadowStyle.shadowOriginX = -1;

        pShadowStyle.shadowOriginY = -1;

        pShadowStyle.shadowObscured = -1;

        pShadowStyle.shadowOn = -1;

    // Same rules as the text reader: all fields start at -1 and the last entry for an id wins.
    for (int i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 512: pShadowStyle.shadowType = pBuf[i].value; break;

        case 513: pShadowStyle.shadowColor = pBuf[i].value; break;

        case 514: pShadowStyle.shadowHighlight = pBuf[i].value; break;

        case 515: pShadowStyle.shadowColorModifier = pBuf[i].value; break;

        case 516: pShadowStyle.shadowOpacity = pBuf[i].value; break;

        case 517: pShadowStyle.shadowOffsetX = pBuf[i].value; break;

        case 518: pShadowStyle.shadowOffsetY = pBuf[i].value; break;

        case 519: pShadowStyle.shadowSecondOffsetX = pBuf[i].value; break;

        case 520: pShadowStyle.shadowSecondOffsetY = pBuf[i].value; break;

        case 521: pShadowStyle.shadowScaleXToX = pBuf[i].value; break;

        case 522: pShadowStyle.shadowScaleYToX = pBuf[i].value; break;

        case 523: pShadowStyle.shadowScaleXToY = pBuf[i].value; break;

        case 524: pShadowStyle.shadowScaleYToY = pBuf[i].value; break;

        case 525: pShadowStyle.shadowPerspectiveX = pBuf[i].value; break;

        case 526: pShadowStyle.shadowPerspectiveY = pBuf[i].value; break;

        case 527: pShadowStyle.shadowWeight = pBuf[i].value; break;

        case 528: pShadowStyle.shadowOriginX = pBuf[i].value; break;

        case 529: pShadowStyle.shadowOriginY = pBuf[i].value; break;

        case 574: pShadowStyle.shadowObscured = pBuf[i].value; break;

        case 575: pShadowStyle.shadowOn = pBuf[i].value; break;

        default:
           break;
      }
    }

    return 0;
  }


    public static int mso_get_shape_geotext_prop(int nCode, MsoProperty[] pBuf, GeoTextProperties pGeoText)
    {
        pGeoText.unicodeText = null;

        pGeoText.rtfText = null;

        pGeoText.align = -1;

        // 36.0 is the size used when no 195 entry is present; unlike most fields here it does not
        // start at -1.
        pGeoText.fontSize = 36.0;

        pGeoText.spacing = -1.0;

        pGeoText.fontName = null;

        pGeoText.reverseRows = -1;

        pGeoText.geoTextOn = -1;

        pGeoText.vertical = -1;

        pGeoText.kern = -1;

        pGeoText.tight = -1;

        pGeoText.stretch = -1;

        pGeoText.shrinkFit = -1;

        pGeoText.bestFit = -1;

        pGeoText.normalize = -1;

        pGeoText.dxMeasure = -1;

        pGeoText.bold = -1;

        pGeoText.italic = -1;

        pGeoText.underline = -1;

        pGeoText.shadow = -1;

        pGeoText.smallCaps = -1;

        pGeoText.strikethrough = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())
      {
        case 192:
        // Text is taken only when both the data and a positive length exist; otherwise the field
        // stays null. The stored length comes from value, not from the converted array.
        if (null != pBuf[i].complexData && pBuf[i].value > 0)
        {
            pGeoText.unicodeText = SnbdUtil.shortToChar(pBuf[i].complexData);
            pGeoText.unicodeTextLength = pBuf[i].value;
        }
                break;

        case 193:
        if (null != pBuf[i].complexData && pBuf[i].value > 0)
        {
            pGeoText.rtfText = SnbdUtil.shortToByte(pBuf[i].complexData);
            pGeoText.rtfTextLength = pBuf[i].value;
        }
                    break;

        case 194: pGeoText.align = pBuf[i].value; break;

       // 16.16 fixed point
        case 195: pGeoText.fontSize = (pBuf[i].value >> 16) + (pBuf[i].value & 0xffff) / 65536.0f; break;

        // Same 16.16 decoding as size. The arithmetic shift keeps the sign of the whole part, so
        // 0x00248000 gives 36 + 0.5 = 36.5 and 0xFFFF8000 gives -1 + 0.5 = -0.5.
        case 196: pGeoText.spacing = (pBuf[i].value >> 16) + (pBuf[i].value & 0xffff) / 65536.0f; break;

        case 197:
        if (null != pBuf[i].complexData && pBuf[i].value > 0)
        {
            pGeoText.fontName = SnbdUtil.shortToByte(pBuf[i].complexData);
            pGeoText.fontNameLength = pBuf[i].value;
        }
                    break;

        case 240: pGeoText.reverseRows = pBuf[i].value; break;

        case 241: pGeoText.geoTextOn = pBuf[i].value; break;

        case 242: pGeoText.vertical = pBuf[i].value; break;

        case 243: pGeoText.kern = pBuf[i].value; break;

        case 244: pGeoText.tight = pBuf[i].value; break;

        case 245: pGeoText.stretch = pBuf[i].value; break;

        case 246: pGeoText.shrinkFit = pBuf[i].value; break;

        case 247: pGeoText.bestFit = pBuf[i].value; break;

        case 248: pGeoText.normalize = pBuf[i].value; break;

        case 249: pGeoText.dxMeasure = pBuf[i].value; break;

        case 250: pGeoText.bold = pBuf[i].value; break;

        case 251: pGeoText.italic = pBuf[i].value; break;

        case 252: pGeoText.underline = pBuf[i].value; break;

        case 253: pGeoText.shadow = pBuf[i].value; break;

        case 254: pGeoText.smallCaps = pBuf[i].value; break;

        case 255: pGeoText.strikethrough = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_perspective_prop(int nCode, MsoProperty[] pBuf, Transform pPerspectiveTrans)
  {
    pPerspectiveTrans.type = -1;

    pPerspectiveTrans.offsetX = -1;

    pPerspectiveTrans.offsetY = -1;

    pPerspectiveTrans.scaleXToX = -1.0;

    pPerspectiveTrans.scaleYToX = -1.0;

    pPerspectiveTrans.scaleXToY = -1.0;

    pPerspectiveTrans.scaleYToY = -1.0;

    pPerspectiveTrans.perspectiveX = -1;

    pPerspectiveTrans.perspectiveY = -1;

    pPerspectiveTrans.weight = -1.0;

    pPerspectiveTrans.originX = -1.0;

    pPerspectiveTrans.originY = -1.0;

    pPerspectiveTrans.enabled = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 576: pPerspectiveTrans.type = pBuf[i].value; break;

        case 577: pPerspectiveTrans.offsetX = pBuf[i].value; break;

        case 578: pPerspectiveTrans.offsetY = pBuf[i].value; break;

        // The scale, weight and origin fields here receive the raw integer value, without the
        // fixed-point decoding used for the 3D angles.
        case 579: pPerspectiveTrans.scaleXToX = pBuf[i].value; break;

        case 580: pPerspectiveTrans.scaleYToX = pBuf[i].value; break;

        case 581: pPerspectiveTrans.scaleXToY = pBuf[i].value; break;

        case 582: pPerspectiveTrans.scaleYToY = pBuf[i].value; break;

        case 583: pPerspectiveTrans.perspectiveX = pBuf[i].value; break;

        case 584: pPerspectiveTrans.perspectiveY = pBuf[i].value; break;

        case 585: pPerspectiveTrans.weight = pBuf[i].value; break;

        case 586: pPerspectiveTrans.originX = pBuf[i].value; break;

        case 587: pPerspectiveTrans.originY = pBuf[i].value; break;

        case 639: pPerspectiveTrans.enabled = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_3dobject_prop(int nCode, MsoProperty[] pBuf, Object3DProp p3DObj)
  {
        p3DObj.specularAmount = -1.0;
        p3DObj.diffuseAmount = -1.0;
        p3DObj.shininess = -1;
        p3DObj.edgeThickness = -1;
        p3DObj.extrudeForward = -1;
        p3DObj.extrudeBackward = -1;
        p3DObj.extrudePlane = -1;
        p3DObj.extrusionColor = -1;
        p3DObj.colorModifier = -1;

        p3DObj.is3D = -1;
        p3DObj.metallic = -1;
        p3DObj.useExtrusionColor = -1;
        p3DObj.lightFace = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
       // signed high word plus low word fraction
        case 640:
            // The short cast sign-extends the high word, so 0xFFFE0000 gives -2.0.
            p3DObj.specularAmount = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 641:
            p3DObj.diffuseAmount = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 642: p3DObj.shininess = pBuf[i].value; break;

        case 643: p3DObj.edgeThickness = pBuf[i].value; break;

       // EMU (914400 per inch) to 1/576 inch
        case 644: p3DObj.extrudeForward = pBuf[i].value * 576 / 914400; break;

        // Same conversion as extrudeForward. Integer division truncates toward zero, and value *
        // 576 stays within int only up to 3,728,270 EMU (about 4.08 inches).
        case 645: p3DObj.extrudeBackward = pBuf[i].value * 576 / 914400; break;

        case 646: p3DObj.extrudePlane = pBuf[i].value; break;

        case 647: p3DObj.extrusionColor = pBuf[i].value; break;

        case 648: p3DObj.colorModifier = pBuf[i].value; break;

        case 700: p3DObj.is3D = pBuf[i].value; break;

        case 701: p3DObj.metallic = pBuf[i].value; break;

        case 702: p3DObj.useExtrusionColor = pBuf[i].value; break;

        case 703: p3DObj.lightFace = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_3dstyle_prop(int nCode, MsoProperty[] pBuf, Style3DProp p3DProp)
  {
    p3DProp.yRotationAngle = -1.0;

    p3DProp.xRotationAngle = -1.0;

    p3DProp.rotationAxisX = -1;

    p3DProp.rotationAxisY = -1;

    p3DProp.rotationAxisZ = -1;

    p3DProp.rotationAngle = -1.0;

    p3DProp.rotationCenterX = -1.0;

    p3DProp.rotationCenterY = -1.0;

    p3DProp.rotationCenterZ = -1.0;

    p3DProp.renderMode = -1;

    p3DProp.tolerance = -1.0;

    p3DProp.xViewpoint = -1;

    p3DProp.yViewpoint = -1;

    p3DProp.zViewpoint = -1;

    p3DProp.originX = -1;

    p3DProp.originY = -1;

    p3DProp.skewAngle = -1.0;

    p3DProp.skewAmount = -1;

    p3DProp.ambientIntensity = -1;

    p3DProp.keyX = -1;

    p3DProp.keyY = -1;

    p3DProp.keyZ = -1;

    p3DProp.keyIntensity = -1;

    p3DProp.fillX = -1;

    p3DProp.fillY = -1;

    p3DProp.fillZ = -1;

    p3DProp.fillIntensity = -1;

    p3DProp.constrainRotation = -1;

    p3DProp.rotationCenterAuto = -1;

    p3DProp.parallel = -1;

    p3DProp.keyHarsh = -1;

    p3DProp.fillHarsh = -1;

    int i;
    // The angles, centers X and Y, tolerance and skew angle use the sign-extended high word;
    // rotationCenterZ uses the EMU conversion instead.
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
       // signed high word plus low word fraction
        case 704: p3DProp.yRotationAngle = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 705: p3DProp.xRotationAngle = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 706:  p3DProp.rotationAxisX = pBuf[i].value; break;

        case 707:  p3DProp.rotationAxisY = pBuf[i].value; break;

        case 708:  p3DProp.rotationAxisZ = pBuf[i].value; break;

        case 709:  p3DProp.rotationAngle = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 710:  p3DProp.rotationCenterX = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 711:  p3DProp.rotationCenterY = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

       // EMU (914400 per inch) to 1/576 inch
        case 712:  p3DProp.rotationCenterZ = pBuf[i].value * 576 / 914400; break;

        case 713:  p3DProp.renderMode = pBuf[i].value; break;

        case 714:  p3DProp.tolerance = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 715:  p3DProp.xViewpoint = pBuf[i].value; break;

        case 716:  p3DProp.yViewpoint = pBuf[i].value; break;

        case 717:  p3DProp.zViewpoint = pBuf[i].value; break;

        case 718:  p3DProp.originX = pBuf[i].value; break;

        case 719:  p3DProp.originY = pBuf[i].value; break;

        case 720:  p3DProp.skewAngle = (double) (short) (pBuf[i].value >> 16 & 0xffff) + (pBuf[i].value & 0xffff) / 32768;
            break;

        case 721:  p3DProp.skewAmount = pBuf[i].value; break;

        case 722:  p3DProp.ambientIntensity = pBuf[i].value; break;

        case 723:  p3DProp.keyX = pBuf[i].value; break;

        case 724:  p3DProp.keyY = pBuf[i].value; break;

        case 725:  p3DProp.keyZ = pBuf[i].value; break;

        case 726: p3DProp.keyIntensity = pBuf[i].value; break;

        case 727: p3DProp.fillX = pBuf[i].value; break;

        case 728: p3DProp.fillY = pBuf[i].value; break;

        case 729: p3DProp.fillZ = pBuf[i].value; break;

        case 730: p3DProp.fillIntensity = pBuf[i].value; break;

        case 763: p3DProp.constrainRotation = pBuf[i].value; break;

        case 764: p3DProp.rotationCenterAuto = pBuf[i].value; break;

        case 765: p3DProp.parallel = pBuf[i].value; break;

        case 766: p3DProp.keyHarsh = pBuf[i].value; break;

        case 767: p3DProp.fillHarsh = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_shape_prop(int nCode, MsoProperty[] pBuf, ShapeEffect pShpEffect)
  {
    pShpEffect.masterShape = -1;

    pShpEffect.connectorStyle = -1;

    pShpEffect.bwMode = -1;

    pShpEffect.bwModePureBW = -1;

    pShpEffect.bwModeBW = -1;

    pShpEffect.oleIcon = -1;

    pShpEffect.preferRelativeResize = -1;

    pShpEffect.lockShapeType = -1;

    pShpEffect.deleteAttachedObject = -1;

    pShpEffect.background = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 769:  pShpEffect.masterShape = pBuf[i].value; break;

        case 771:  pShpEffect.connectorStyle = pBuf[i].value; break;

        case 772:  pShpEffect.bwMode = pBuf[i].value; break;

        case 773:  pShpEffect.bwModePureBW = pBuf[i].value; break;

        case 774: pShpEffect.bwModeBW = pBuf[i].value; break;

        case 826: pShpEffect.oleIcon = pBuf[i].value; break;

        case 827: pShpEffect.preferRelativeResize = pBuf[i].value; break;

        case 828: pShpEffect.lockShapeType = pBuf[i].value; break;

        case 830: pShpEffect.deleteAttachedObject = pBuf[i].value; break;

        case 831: pShpEffect.background = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_callout_prop(int nCode, MsoProperty[] pBuf, CalloutProperties pCallOutProp)
  {
    pCallOutProp.calloutType = -1;

    pCallOutProp.calloutGap = -1;

    pCallOutProp.calloutAngle = -1;

    pCallOutProp.calloutDrop = -1;

    pCallOutProp.calloutDropSpecified = -1;

    pCallOutProp.calloutLength = -1;

    pCallOutProp.isCallout = -1;

    pCallOutProp.accentBar = -1;

    pCallOutProp.textBorder = -1;

    pCallOutProp.minusX = -1;

    pCallOutProp.minusY = -1;

    pCallOutProp.dropAuto = -1;

    pCallOutProp.useCalloutLength = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        case 832:  pCallOutProp.calloutType = pBuf[i].value; break;

        case 833:  pCallOutProp.calloutGap = pBuf[i].value; break;

        case 834:  pCallOutProp.calloutAngle = pBuf[i].value; break;

        case 835:  pCallOutProp.calloutDrop = pBuf[i].value; break;

        case 836: pCallOutProp.calloutDropSpecified = pBuf[i].value; break;

        case 837: pCallOutProp.calloutLength = pBuf[i].value; break;

        case 889: pCallOutProp.isCallout = pBuf[i].value; break;

        case 890: pCallOutProp.accentBar = pBuf[i].value; break;

        case 891: pCallOutProp.textBorder = pBuf[i].value; break;

        case 892: pCallOutProp.minusX = pBuf[i].value; break;

        case 893: pCallOutProp.minusY = pBuf[i].value; break;

        case 894: pCallOutProp.dropAuto = pBuf[i].value; break;

        case 895: pCallOutProp.useCalloutLength = pBuf[i].value; break;

        default:
           break;
      }
    }
    return 0;
  }

  public static int mso_get_shape_groupshape_prop(int nCode, MsoProperty[] pBuf, GroupShapeProperties pGroupShape)
  {
    pGroupShape.name = null;

    pGroupShape.description = null;

    pGroupShape.hyperlink = -1;

    pGroupShape.wrapPolygonVertices = -1;

    pGroupShape.wrapDistLeft = -1;

    pGroupShape.wrapDistTop = -1;

    pGroupShape.wrapDistRight = -1;

    pGroupShape.wrapDistBottom = -1;

    pGroupShape.regroupId = -1;

    pGroupShape.editedWrap = -1;

    pGroupShape.behindDocument = -1;

    pGroupShape.onDblClickNotify = -1;

    pGroupShape.isButton = -1;

    pGroupShape.oneD = -1;

    pGroupShape.hidden = -1;

    pGroupShape.print = -1;

    int i;
    for (i = 0; i < nCode; i++)
    {
      switch (pBuf[i].getId())   /* Property ID */
      {
        // The buffer is sized from value only after hasComplexLength accepts the entry; otherwise
        // name stays null.
        case 896:
                 if (hasComplexLength(pBuf[i]))
                 {
                     pGroupShape.name = new byte[pBuf[i].value];
                 }
                 break;

        case 897:
                 if (hasComplexLength(pBuf[i]))
                 {
                     pGroupShape.description = new byte[pBuf[i].value];
                 }
                 break;

        case 898:
                 pGroupShape.hyperlink = pBuf[i].value;
                 break;

        case 899:
                 pGroupShape.wrapPolygonVertices = pBuf[i].value;
                 break;

        case 900: pGroupShape.wrapDistLeft = pBuf[i].value;
                 break;

        case 901: pGroupShape.wrapDistTop = pBuf[i].value;
                 break;

        case 902: pGroupShape.wrapDistRight = pBuf[i].value;
                 break;

        case 903: pGroupShape.wrapDistBottom = pBuf[i].value;
                 break;

        case 904: pGroupShape.regroupId = pBuf[i].value;
                 break;

        case 953: pGroupShape.editedWrap = pBuf[i].value;
                 break;

        case 954: pGroupShape.behindDocument = pBuf[i].value;
                 break;

        case 955: pGroupShape.onDblClickNotify = pBuf[i].value;
                 break;

        case 956: pGroupShape.isButton = pBuf[i].value;
                 break;

        case 957: pGroupShape.oneD = pBuf[i].value;
                 break;

        case 958: pGroupShape.hidden = pBuf[i].value;
                 break;

        case 959: pGroupShape.print = pBuf[i].value;
                 break;

        default:
           break;
      }
    }
    return 0;
  }

  /**
   * True only when the entry carries complex data at least as long as its declared length, so the
   * buffers allocated from value are bounded by data actually present.
   */
  private static boolean hasComplexLength(MsoProperty prop)
  {
    // value is checked against complexData at two bytes per element. The 2L does the doubling in
    // long so a large array length cannot overflow int.
    return prop.value > 0
        && null != prop.complexData
        && prop.value <= 2L * prop.complexData.length;
  }

  public static int mso_find_arrow_prop(int nCode, MsoProperty[] pBuf, int[] pIsArrow)
  {
    int i, k = -1;

    pIsArrow[0] = -1;

    // The result is -1 when neither 464 nor 465 is set, 1 for 464 only, 2 for 465 only and 3 for
    // both. Order matters: 3 needs 464 to come before 465, because a 464 found later sets the
    // result back to 1.
    for (i = 0; i < nCode; i++)
    {
      // simple (non-blip, non-complex) property with a non-zero value
      if (pBuf[i].getId() == 464                     /* Property ID */
       && pBuf[i].getBlipFlag() == 0
       && pBuf[i].getComplexFlag() == 0
       && pBuf[i].value != 0)
      {
               pIsArrow[0] = 1;
      }
      if (pBuf[i].getId() == 465                     /* Property ID */
       && pBuf[i].getBlipFlag() == 0
       && pBuf[i].getComplexFlag() == 0
       && pBuf[i].value != 0)
      {
               if (pIsArrow[0] > 0)
                 pIsArrow[0] = 3;
               else
                 pIsArrow[0] = 2;
      }
    }

    return 0;
  }


  /**
   * Returns 0 with the value in pAjVal[0], or -1 with pAjVal[0] left at 0 when no matching
   * property exists.
   */
  public static int mso_find_adjustment_par(int nCode, MsoProperty[] pBuf, int handle, int[] pAjVal)
  {
    int i, found = 0;

    pAjVal[0] = 0;
    for (i = 0; i < nCode; i++)
    {
      // The property read is 326 plus handle. Only the first simple (non-blip, non-complex) match
      // counts, and later duplicates are ignored.
      if (pBuf[i].getId() == 326 + handle               /* Property ID */
       && pBuf[i].getBlipFlag() == 0
       && pBuf[i].getComplexFlag() == 0)
      {
               found = 1;
               pAjVal[0] = pBuf[i].value;
               break;
      }
    }
    if (1 == found)
    {
        return 0;
    }
    else
    {
        return -1;
    }
  }

  /**
   * Resolves pLineFill[0] in place to a plain color and always returns 0.
   */
  public static int mso_update_system_color(int[] pLineFill, int[] pSystemColor)
  {
        int ret = 0;

	int color = (int)pLineFill[0];
        // The top byte selects how the low bits are read. 0x00 and 0x02 keep the 24-bit RGB value,
        // and 0x04 and 0x08 look up pSystemColor by the low byte. 0x10 keeps the whole value, flag
        // byte included, and any other flag gives white (0xffffff).
        switch (((int)color >> 24) & 0xff)
        {
        case 0x00:
                ret = (int)(color & 0xffffff);
                break;
        case 0x02:
                ret = (int)(color & 0xffffff);
                break;
        case 0x04:
                // The low byte can be anything from 0 to 255, so pSystemColor must have an entry
                // for every index the input can name, or this throws
                // ArrayIndexOutOfBoundsException.
                ret = (int)(pSystemColor[color & 0xff] & 0xffffff);
                break;
        case 0x08:
                ret = (int)(pSystemColor[color & 0xff] & 0xffffff);
                break;
        case 0x10:
                ret = color;
                break;
        default:
                ret = (int)(0xffffff);
                break;
        }
        pLineFill[0] = ret;

    return 0;
  }

  public static int mso_update_msosystem_color(int[] pBGColor, FillProperties pFill)
  {
    int key = 0;
    int sysBGColor = pBGColor[0];
	int lumMod = 0, lumOff = 0;

    // A low byte whose top nibble is 0xf0 marks a derived color. Bits 16 to 23 give lumMod, bits 8
    // to 15 give lumOff, and the base color comes from pFill.color instead of the input.
    // Any other value leaves lumOff at 0, so the input is written back unchanged, top byte
    // included.
    switch (sysBGColor & 0xf0)
    {
    case 0xf0:
                lumMod = (int)((sysBGColor >> 16) & 0x0ff);
                lumOff = (int)((sysBGColor >> 8) & 0x0ff);
                sysBGColor = (int)pFill.color;
                break;
    default:
                break;
    }


    int blue;
    int green;
    int red;
    blue = (int)(sysBGColor & 0xff);
    green = (int)((sysBGColor >> 8) & 0xff);
    red = (int)((sysBGColor >> 16) & 0xff);

    switch (lumOff)
    {
    // Darker scales each channel by lumMod/255 with integer division, so lumMod 255 keeps the
    // color and 0 gives black. For example, blue 200 with lumMod 128 becomes 200 * 128 / 255 =
    // 100. Only the low 24 bits of the result are kept.
    case 0x01:  /* Darker */
              sysBGColor = (blue * lumMod / 255 & 0x0FF) + ((green * lumMod / 255 << 8) & 0x00FF00) + ((red * lumMod / 255 << 16) & 0xFF0000);
              break;

    // Lighter moves each channel toward 255 by (255 - lumMod)/255, so lumMod 255 keeps the color
    // and 0 gives white. For example, blue 200 with lumMod 128 becomes 200 + 55 * 127 / 255 = 227.
    case 0x02:  /* Lighter */
              sysBGColor = (blue + (255 - blue) * (255 - lumMod) / 255 & 0x0FF) + ((green + (255 - green) * (255 - lumMod) / 255 << 8) & 0x00FF00) + ((red + (255 - red) * (255 - lumMod) / 255 << 16) & 0xFF0000);
              break;

    default:
              break;
    }
    pBGColor[0] = sysBGColor;

    return 0;
  }

    // ---- from mso_shape.3.java ----
	// draws one shape chosen by its type; an unknown type gives -1
	public static int sp_draw_shape_object (Graphics2D g, Rectangle clip, int shape_type, Decoders dec)
	{
		// result holds the return of the last drawing helper run, and a case that draws nothing
		// returns 0.
		int result = 0;
		// error is set only by the default branch and replaces result at the end.
		int error = 0;
		int amount = 0;
		int secondAmount = 0;
		// Like clip, these rectangles keep the right edge in width and the bottom edge in height,
		// so every extent below is width - x or height - y. A box from (10, 20) to (210, 120) has
		// extents 200 and 100.
		Rectangle leftTopLabel = new Rectangle ();
		Rectangle rightBottomLabel = new Rectangle ();
		float valueA = 0, valueB = 0;
		int curveX = 0, curveY = 0, curveFlags = -1;
		Color color = null;
		int color_integer1 = 0, lineColor = 0, shapePattern = 0, shapePatternBack = 0;
		int numRect = 0, adjust = 0, adjustV = 0;
		int style, shape;
		float angle = 0;
		double fillAngle = 0;

		// fill style bits, cleared when the fill is switched off
		style = (dec.fill.flags & 0xf0);
		// For example, flags 0x100020 leave style 0, while 0x100030 keep 0x30 because bit 0x10 is
		// set.
		if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
		{
			style = 0;
		}
		// line bits, cleared when the line is switched off
		shape = dec.line.flags;
		// Any flags value other than exactly 46 keeps only the bits in 0x180018.
		if (dec.line.flags != 46)
		{
			shape = (dec.line.flags & 0x180018);
		}
		// For example, flags 0x80010 give 0 here, while 0x80008 keep their masked bits.
		if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
		{
			shape = 0;
		}

		// adjust values are given in 1/21600 of the shape size
		switch (shape_type)
		{
			case 0:
				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;
				color_integer1 = dec.fill.color;
				if (dec.fill.flags != -1)
				{
					if ((dec.fill.flags & 0x80) != 0)
					{
						style = dec.fill.flags & 0x10;
					}
				}

				// These lines recompute the same style and shape as the top of the method. dec is
				// not changed in between, so the values match.
				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}
				// The freeform gets the geometry start and end points, the start point's flags and
				// the whole line record.
				result = drawPath (g, clip, dec.geometry.vertices.bandA, dec.geometry.vertices.shortsC, dec.geometry.segmentInfo.bandA, dec.geometry.segmentInfo.shortsC, color_integer1, style, dec.line, dec.geometry.vertices.bandB);
			break;


			case 1:
				// A gradient fill (kinds 4 to 7) is drawn by drawByType and then outlined in the
				// line colour. None of the style or effects handling below runs for it.
				if ((4 <= dec.fill.fillType) && (7 >= dec.fill.fillType))
				{
					result = drawByType( g, clip, dec.fill);
					lineColor = dec.line.color;
					// The line colour keeps red in the low byte, green in the next and blue in the
					// third, so 0x0000FF is pure red.
					g.setColor(new Color( lineColor & 0x0ff, (lineColor >> 8) & 0x0ff, (lineColor >> 16) & 0x0ff));
					// Width and height are end coordinates, so the outline size is their
					// difference from x and y.
					g.drawRect(clip.x , clip.y, clip.width - clip.x, clip.height - clip.y);

					break;
				}

				color_integer1 = dec.fill.color;
				style = (dec.fill.flags & 0xf0);
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				if (0 == style)
				{
					// Packing white as (r << 16) + (g << 8) + b gives 0xFFFFFF, the same value in
					// either byte order.
					color = new Color (255, 255, 255);
					color_integer1 = (color.getRed () << 16) + (color.getGreen () << 8) + color.getBlue ();
				}

				// With the line switched off, the outline takes the fill colour so no separate
				// border shows.
				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				if ((null != dec.effects) )
				{
					// The cube is drawn only when bits 0x80000 and 8 of the effects flags are both
					// set and the flags are not -1. Its depth is a quarter of the shorter side, so
					// 200 by 80 gives 20. Its return value is not stored, so this path returns 0.
					if ((dec.effects.flags & (0x80000 | 8)) == 0x80008)
					{
						if (null != dec.effects)
						{
							if (dec.effects.flags != -1)
							{
								leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;
								if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
								{
									amount = (leftTopLabel.width - leftTopLabel.x) / 4;
								}
								else
								{
									amount = (leftTopLabel.height - leftTopLabel.y) / 4;
								}
								drawCube( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
								break;
							}
						}
					}
				}

				// A fill style takes precedence. An outline alone is drawn only when the line is
				// on, and with neither, nothing is drawn and 0 is returned.
				if (0 != style)
				{
					result = sp_draw_rectangle (g, clip, color_integer1, lineColor, shapePattern, shapePatternBack);
					break;
				}

				if (0 != shape)
				{
					result = drawRectOutline( g, clip, lineColor, shapePattern, shapePatternBack);
				}

				break;


			case 2:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}


				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				// -1 means no adjust was given, and the else branch then uses a fixed fraction of
				// the side.
				if (adjust != -1)
				{
					// The <= test picks the shorter side, so a 120 by 300 box is scaled by 120.
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The adjust is a position on a 0..21600 scale of the chosen side, and the
						// product is formed in int before dividing. Adjust 5400 on a side of 120
						// gives 5400 * 120 / 21600 = 30. The product of adjust and extent must
						// stay below 2^31 for this to hold.
						amount = ( adjust * (leftTopLabel.width - leftTopLabel.x) / 21600);
					}
					else
					{
						amount = ( adjust * (leftTopLabel.height - leftTopLabel.y) / 21600);
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The default is a sixth of the shorter side, which is 120 / 6 = 20 for
						// the box above.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 6);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 6);
					}
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawRoundRectangle( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);

			break;


			case 3:
				// The horizontal ends are ordered so the left edge is never right of the right
				// edge. The vertical ends are used as given.
				if (clip.x > clip.width)
				{
					leftTopLabel.x = clip.width; leftTopLabel.width = clip.x;
				}
				else
				{
					leftTopLabel.x = clip.x; leftTopLabel.width = clip.width;
				}
				leftTopLabel.y = clip.y; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;
				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				fillAngle = dec.fill.angle;

				// A plain ellipse is drawn only when a fill style bit in 0xf0 is set and the fill
				// angle exceeds 0.99. Every other case, unfilled ones included, goes through
				// drawEllipseWithAngle.
				if (((dec.fill.flags & 0xf0) != 0x0) && (fillAngle > 0.99))
				{
					result = drawEllipse( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
				}
				else
				{
					result = drawEllipseWithAngle( g, leftTopLabel, color_integer1, lineColor, fillAngle, shapePattern, shapePatternBack);
				}

			break;


			case 4:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;
				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawDiamond( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			 case 5:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					// Unlike the rounded rectangle, the >= test picks the longer side here, so a
					// 200 by 80 box scales by 200.
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						// The default is half the longer side, which is 100 for a 200-wide box.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawTriangle( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;

			case 6:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				// Only the switch-off test is repeated here, so otherwise shape keeps the value
				// from the top of the method.
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				// The adjust is fixed at 0 for this type.
				result = drawTriangle( g, leftTopLabel, 0, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;

			case 7:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = (( (leftTopLabel.width - leftTopLabel.x)) / 2);
					}
					else
					{
						amount = (( (leftTopLabel.height - leftTopLabel.y)) / 2);
					}
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				// Half of amount is passed, so the default offset is a quarter of the longer side:
				// a width of 200 gives 100, then 50.
				result = drawParallelogram( g, leftTopLabel, ( amount / 2), color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;

			case 8:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}


				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The default is a quarter of the longer side, so 200 by 80 gives 50.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawTrapezoid( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 9:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;
				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The hexagon uses the same longer-side quarter, but unlike the trapezoid
						// its line colour has no switch-off fallback.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}

				result = drawHexagon( g, leftTopLabel,  amount, color_integer1, lineColor, shapePattern, shapePatternBack);

			break;


			case 10:

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The default divides the shorter side by 2 + sqrt(2), about 3.414, so a
						// side of 200 gives 58 after truncation.
						amount = (int)((float)(leftTopLabel.width - leftTopLabel.x) / (2 + Math.sqrt (2)));
					}
					else
					{
						amount = (int)((float)(leftTopLabel.height - leftTopLabel.y) / (2 + Math.sqrt (2)));
					}
				}

				result = drawOctagon( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 11:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						amount = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						// The default is a quarter of the shorter side, so 80 by 200 gives 20.
						amount = ((leftTopLabel.width - leftTopLabel.x)/ 4);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}

				result = drawPlus( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 12:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// style and shape come from the top of the method, since this case does not
				// recompute them.
				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawStar( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 13:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;
				angle = (float) dec.transform.rotation;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				// At rotation 90 or 270, adjust follows the height and adjustV the width. At any
				// other rotation it is the other way round. The rotation is truncated first, so
				// 90.7 counts as 90.
				if (( ( (int) angle != 90) && ( (int) angle != 270)))
				{
					if (adjust != -1)
					{
						adjust = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						// The default adjust is three quarters of the width, which is 150 for a
						// 200-wide box. adjustV defaults to a quarter of the other side.
						adjust = (((leftTopLabel.width - leftTopLabel.x) * 3) / 4);
					}

					if (adjustV != -1)
					{
						adjustV = adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
					else
					{
						adjustV = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}
				else
				{
					if (adjust != -1)
					{
						adjust = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
					else
					{
						adjust = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}

					if (adjustV != -1)
					{
						adjustV = adjustV * ( (leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						adjustV = ( (leftTopLabel.width - leftTopLabel.x) / 4);
					}
				}


				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				// drawDownArrow and drawLeftArrow take the adjust measured from the opposite end,
				// extent - adjust. A height of 200 with adjust 150 passes 50. Up and right arrows
				// take adjust as it is.
				if (((int) angle) == 90)
				{
					result = drawDownArrow( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y - adjust), adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else if (((int) angle) == 270)
				{
					result = drawUpArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else if (((int) angle) == 180)
				{
					result = drawLeftArrow( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x - adjust), adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else
				{
					result = drawRightArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
			break;


			case 16:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 6);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 6);
					}
				}

				result = drawCube( g, leftTopLabel,  amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 18:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					// The seal adjust is scaled by the width only. The default is an eighth of the
					// width, so 160 wide gives 20.
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				// The third argument differs per type: 8 here and for type 58, 16 for 59, 32 for
				// 60, 12 for 71 and 72, 24 for 92, and 4 for 187.
				result = drawSeal( g, leftTopLabel, 8, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 19:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				// angles are 16.16 fixed point values
				valueA = -90.0f;
				// valueA starts at -90 and valueB at 0, so a missing adjust still yields an angle
				// pair.
				valueB = 0;
				if (adjust != -1)
				{
					// The high 16 bits are cast to short so the whole-degree part keeps its sign,
					// and the low 16 bits add a fraction. 0xFFA60000 gives -90.0, and 0x005A8000
					// gives about 90.5.
					valueA = (short)((adjust >> 16) & 0x0ffff) + (adjust & 0x0ffff) / 65535.0f;
				}

				if (adjustV != -1)
				{
					valueB = (short)((adjustV >> 16) & 0x0ffff) + (adjustV & 0x0ffff) / 65535.0f;
				}

				// The corners start at -1, and only width and height are then taken from the
				// geometry, so x and y reach drawArc as -1. A width or height still equal to -1
				// marks a missing value and is not scaled.
				rightBottomLabel.x = -1;
				rightBottomLabel.y = -1;
				rightBottomLabel.width = -1;
				rightBottomLabel.height = -1;
				rightBottomLabel.width = dec.geometry.geoRight;
				rightBottomLabel.height = dec.geometry.geoBottom;

				if (rightBottomLabel.width != -1)
				{
					// This is scaled like the adjust values, so 10800 on a 200-wide box gives 100.
					rightBottomLabel.width = (rightBottomLabel.width * (leftTopLabel.width - leftTopLabel.x)) / 21600;
				}

				if (rightBottomLabel.height != -1)
				{
					rightBottomLabel.height = (rightBottomLabel.height * (leftTopLabel.height-leftTopLabel.y)) / 21600;
				}

				result = drawArc( g, leftTopLabel, rightBottomLabel, valueA, valueB, lineColor, shapePattern, shapePatternBack);
			break;

			case 20:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				angle = (float) dec.transform.rotation;

				// Negative rotations are moved up by 360 so the band tests below see 0..360; -90
				// becomes 270.
				if (angle < 0)
				{
					angle += (float)360.0;
				}

				if (((angle >= 45) && (angle < 135)) ||
					((angle >= 225) && (angle < 315)))
				{
					// For rotations in 45..135 or 225..315, the vertical ends are swapped and the
					// box is turned 90 degrees before the general rotation below.
					amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					result = rotateRectangle( leftTopLabel, leftTopLabel, 90);
				}

				if (angle == -1)
				{
					angle = 0;
				}

				if ( (Math.abs (angle) > 0.01))
				{
					result = rotateRectangle( leftTopLabel, leftTopLabel, (int)angle);
				}

				// Flips come after any rotation and swap the end coordinates, so the line is drawn
				// from the other end.
				if (0 != dec.flipH)
				{
					amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
				}
				if (0 != dec.flipV)
				{
					amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
				}


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				// With its line bits cleared the line is not drawn, and result keeps what
				// rotateRectangle returned, or 0.
				if (0 != shape)
				{
					result = drawLine( g, leftTopLabel, dec.line);
				}
			break;


			case 21:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( (leftTopLabel.width - leftTopLabel.x) / 6);
					}
					else
					{
						amount = ( (leftTopLabel.height - leftTopLabel.y) / 6);
					}
				}


				result = drawPlaque(g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 22:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					// The can depth is taken from the height only, and the default is a sixth, so
					// 120 high gives 20.
					amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 6);
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawCan( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 23:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					// A given adjust is scaled by the width, while the default is a quarter of the
					// height, so a 200 by 100 box gives 25. Types 57, 95 and 106 follow the same
					// rule.
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				result = drawDonut( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 32:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				angle = (float) dec.transform.rotation;

				// -1 is taken as no rotation, and magnitudes up to 0.01 are treated the same way
				// below.
				if (angle == -1)
				{
					angle = 0;
				}

				if ((Math.abs (angle) > 0.01) )
				{
					rotateRectangle(leftTopLabel, leftTopLabel, (int)angle);
				}
				result = drawLine( g, leftTopLabel, dec.line);
			break;


			case 33:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;
				numRect = 0;

				// numRect is 3 with arrows on both ends, 2 with only an end arrow, and 1
				// otherwise, which includes a start arrow alone.
				if ((dec.line.startArrow > 0) &&
					(dec.line.endArrow > 0))
				{
					numRect = 3;
				}
				else if (dec.line.endArrow > 0)
				{
					numRect = 2;
				}
				else
				{
					numRect = 1;
				}

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				// The rotation reaches drawBentConnector2 as whole degrees, with -1 already mapped
				// to 0.
				result = drawBentConnector2(g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack, numRect, (int)angle);
			break;

			case 34:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}

				// The rotation is applied by swapping end coordinates rather than by turning the
				// box. 90 swaps the horizontal ends, 270 the vertical ends, and 180 both. The
				// value is truncated first, so 90.5 counts as 90, and any other value leaves the
				// box as it is.
				switch ((int)angle)
				{
					case 90:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
					break;

					case 180:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 270:
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 0: default:
					break;
				}

				// After both tests, numRect is 3 with an end arrow and 4 without, whatever the
				// start arrow holds.
				numRect = 0;
				if (dec.line.startArrow > 0)
				{
					numRect = 1;
				}
				if (dec.line.endArrow > 0)
				{
					numRect = 3;
				}
				else
				{
					numRect = 4;
				}

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				result = drawBentConnector3(g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack, numRect);
			break;


			case 35:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}

				switch ((int)angle)
				{
					case 90:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
					break;

					case 180:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 270:
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 0: default:
					break;
				}

				numRect = 0;
				if (dec.line.startArrow > 0)
				{
					numRect = 1;
				}
				if (dec.line.endArrow > 0)
				{
					numRect = 3;
				}
				else
				{
					numRect = 4;
				}

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				result = drawBentConnector3(g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack, numRect);
			break;


			case 36:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}

				switch ((int)angle)
				{
					case 90:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
					break;

					case 180:
						amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 270:
						amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
					break;

					case 0: default:
					break;
				}

				numRect = 0;
				if (dec.line.startArrow > 0)
				{
					numRect = 1;
				}
				if (dec.line.endArrow > 0)
				{
					numRect = 3;
				}
				else
				{
					numRect = 4;
				}

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				result = drawBentConnector3(g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack, numRect);
			break;


			case 38:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
				}

				// curveX and curveY are still 0 and curveFlags still -1 here, since no other line
				// in this method assigns them.
				result = drawCurvedConnector( g, leftTopLabel, amount, curveX, curveY, lineColor, shapePattern, shapePatternBack, curveFlags);
			break;


			 case 56:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;
				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawPentagon( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 57:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				result = drawNoSmoking( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 58:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 8, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 59:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel,  16, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 60:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}
				result = drawSeal( g, leftTopLabel,  32, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 65:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						// The default is an eighth of the longer side, so 160 by 80 gives 20.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 8);
					}
				}

				result = drawFoldedCorner( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 66:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				angle = (float) dec.transform.rotation;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				// This uses the same side swap as case 13, so only 90 and 270 move adjust onto the
				// height.
				if (( ( (int) angle != 90) && ( (int) angle != 270)))
				{
					if (adjust != -1)
					{
						adjust = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						adjust = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}

					if (adjustV != -1)
					{
						adjustV = adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
					else
					{
						adjustV = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}
				else
				{
					if (adjust != -1)
					{
						adjust = adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
					}
					else
					{
						adjust = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}

					if (adjustV != -1)
					{
						adjustV = adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
					}
					else
					{
						adjustV = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}
				}
				if (0 == shape)
				{
					lineColor = color_integer1;
				}
				// Each rotation maps to the mirrored direction of case 13: 90 draws up, 270 down,
				// 180 right, and anything else left. Down and right use the extent - adjust form.
				if (((int) angle) == 90)
				{
					result = drawUpArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else if (((int) angle) == 270)
				{
					result = drawDownArrow( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y - adjust), adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else if (((int) angle) == 180)
				{
					result = drawRightArrow( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x - adjust), adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
				else
				{
					result = drawLeftArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
				}
			break;


			case 67:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				if (adjust != -1)
				{
					// Here both adjusts are tied to sides with no rotation check: adjust to the
					// height and adjustV to the width. The default adjust is three quarters of the
					// height, so 200 high gives 150.
					adjust = adjust * ( (leftTopLabel.height - leftTopLabel.y)) / 21600;
				}
				else
				{
					adjust = (((leftTopLabel.height - leftTopLabel.y) * 3) / 4);
				}

				if (adjustV != -1)
				{
					adjustV = adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
				}
				else
				{
					adjustV = ((leftTopLabel.width - leftTopLabel.x) / 4);
				}
				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawDownArrow( g, leftTopLabel,  adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 68:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				if (adjust != -1)
				{
					adjust = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					// The default adjust is a quarter of the height, not three quarters as in type
					// 67.
					adjust = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}
				if (adjustV != -1)
				{
					adjustV = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					adjustV = ((leftTopLabel.width - leftTopLabel.x) / 4);
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawUpArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;



			 case 71:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 12, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 72:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 12, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 73:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawLightningBolt( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 74:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				// drawHeart takes its colours straight from dec, so no line-off fallback applies.
				result = drawHeart( g, leftTopLabel, dec.fill.color, dec.line.color, dec.line.pattern, dec.line.patternBack);
			break;

			// This type is accepted but draws nothing. It returns 0 rather than -1.
			case 75:
			break;


			case 84:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 6);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 6);
					}
				}

				result = drawBevel( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 85:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
				}

				// The direction code is 1 here and 2 for type 86. The amount defaults to a twelfth
				// of the height, so 100 high gives 8.
				result = drawBracket( g, leftTopLabel, amount, 1, lineColor, shapePattern, shapePatternBack);
			break;


			case 86:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
				}

				result = drawBracket( g, leftTopLabel, amount, 2, lineColor, shapePattern, shapePatternBack);
			break;


			case 87:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				angle = (float) dec.transform.rotation;

				// Rotation is brought into 0..360 in three steps. First, -1 becomes 0. Next,
				// values past ±360 are reduced with an int remainder that drops the fraction, so
				// 725.5 becomes 5. Last, anything still negative gets 360 added, so -30 becomes
				// 330.
				if (angle == -1)
				{
					angle = 0;
				}
				if ((angle > 360) || (angle < -360))
				{
					angle = (int)angle % 360;
				}
				if (angle < 0)
				{
					angle += 360;
				}

				// After normalising, the angle is never negative, so this band is 0..45. Bands
				// 0..45 and 135..225 measure both amounts along the height, while 45..135 and
				// 225..315 measure along the width.
				if ((angle <= 45) && (angle >= -45))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						// secondAmount defaults to half the side and amount to a twelfth, so a
						// height of 200 gives 100 and 16.
						secondAmount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 1, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle <= 225) && (angle >= 135))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 0, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle < 135) && (angle > 45))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 2, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle < 315) && (angle > 225))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 3, lineColor, shapePattern, shapePatternBack);
				}
				else
				{
					// Angles above 315 up to 360 fall through to here. This branch passes the
					// adjust values unscaled, -1 included.
					result = drawBrace( g, leftTopLabel, adjust, adjustV, 1, lineColor, shapePattern, shapePatternBack);
				}
			break;


			case 88:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				angle = (float) dec.transform.rotation;

				if (angle == -1)
				{
					angle = 0;
				}
				if ((angle > 360) || (angle < -360))
				{
					angle = (int)angle % 360;
				}
				if (angle < 0)
				{
					angle += 360;
				}

				// The bands are the same as in case 87, but each band sends drawBrace a different
				// direction code. 0..45 gives 0 here and 1 there, 45..135 gives 3 and 2, 135..225
				// gives 1 and 0, and 225..315 gives 2 and 3.
				if ((angle <= 45) && (angle >= -45))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 0, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle < 135) && (angle > 45))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 3, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle <= 225) && (angle >= 135))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.height - leftTopLabel.y) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 1, lineColor, shapePattern, shapePatternBack);
				}
				else if ((angle < 315) && (angle > 225))
				{
					if (adjust != -1)
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					if (adjustV != -1)
					{
						secondAmount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						secondAmount = ((leftTopLabel.width - leftTopLabel.x) / 2);
					}
					result = drawBrace( g, leftTopLabel, amount, secondAmount, 2, lineColor, shapePattern, shapePatternBack);
				}
				else
				{
					// The fall-through code is 0 here, against 1 in case 87. The adjust values are
					// again passed unscaled.
					result = drawBrace( g, leftTopLabel, adjust, adjustV, 0, lineColor, shapePattern, shapePatternBack);
				}
			break;


			case 92:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 24, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 93:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				if (adjust != -1)
				{
					adjust = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
				}
				else
				{
					adjust = (((leftTopLabel.width - leftTopLabel.x) * 3) / 4);
				}

				if (adjustV != -1)
				{
					adjustV = adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
				}
				else
				{
					adjustV = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				// style is the value from the top of the method. With no fill style, the fill
				// becomes white.
				if (0 == style)
				{
					color = new Color (255, 255, 255);
					color_integer1 = (color.getRed () << 16) + (color.getGreen () << 8) + color.getBlue ();
				}

				result = drawStripedRightArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 94:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				if (adjust != -1)
				{
					adjust = adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600;
				}
				else
				{
					adjust = (((leftTopLabel.width - leftTopLabel.x) * 3) / 4);
				}

				if (adjustV != -1)
				{
					adjustV = adjustV * ((leftTopLabel.height - leftTopLabel.y)) / 21600;
				}
				else
				{
					adjustV = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				if (0 == style)
				{
					color = new Color (255, 255, 255);
					color_integer1 = (color.getRed () << 16) + (color.getGreen () << 8) + color.getBlue ();
				}

				result = drawNotchedRightArrow( g, leftTopLabel, adjust, adjustV, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 95:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				// valueA defaults to 180 when no adjust is given. Otherwise it is decoded as 16.16
				// like in case 19.
				valueA = 180.0f;
				if (adjust != -1)
				{
					valueA = (short)((adjust >> 16) & 0x0ffff) + (adjust & 0x0ffff) / 65535.0f;
				}

				if (adjustV != -1)
				{
					amount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				result = drawBlockArc( g, leftTopLabel, amount, valueA, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 96:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
				}
				else
				{
					// The default is 85 percent of the height, so 100 high gives 85.
					amount = (int)(0.85 * (leftTopLabel.height - leftTopLabel.y));
				}

				result = drawSmileyFace( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 97:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				// The scroll size is always an eighth of the shorter side. The adjust read above
				// does not change it.
				if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 8);
				}

				result = drawVerticalScroll( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 98:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 8);
				}

				result = drawHorizontalScroll( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 100:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) >= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) >= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
					}
				}

				if (style != -1)
				{
					// style is recomputed from the fill flags and is cleared again below when the
					// fill is switched off.
					style = (dec.fill.flags & 0xf0);
				}
				else
				{
					style = 0;
				}
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawTrapezoid( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 106:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;
				adjustV = dec.geometry.secondaryAdjust;

				valueA = 180.0f;
				if (adjust != -1)
				{
				    valueA = (short)((adjust >> 16) & 0x0ffff) + (adjust & 0x0ffff) / 65535.0f;
				}

				if (adjustV != -1)
				{
					amount = ( adjustV * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 4);
				}

				// drawCloudCallout gets the unscaled adjust, -1 included.
				result = drawCloudCallout( g, leftTopLabel, amount, adjust, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 109:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				// Without a fill style the fill is white. The fill is drawn first, otherwise the
				// outline, and with neither, 0 is returned.
				if (0 == style)
				{
					color_integer1 = 0x0ffffff;
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				if (0 != style)
				{
					result = sp_draw_rectangle (g, clip, color_integer1, lineColor, shapePattern, shapePatternBack);
				}
				else if (0 != shape)
				{
					result = drawRectOutline( g, clip, lineColor, shapePattern, shapePatternBack);
				}
			break;


			case 110:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawDiamond( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 111:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// The slant is a fifth of the width, so 200 wide gives 40.
				amount = (leftTopLabel.width - leftTopLabel.x) / 5;

   				if (0 == shape)
				{
   					lineColor = color_integer1;
				}

				result = drawParallelogram( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);

			break;


			case 112:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// These chart shapes use fixed fractions and ignore any adjust, so 200 wide gives
				// 25 here.
				result = drawPredefinedProcess( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 8, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 113:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// Both insets are a fifth of their side, so 200 by 100 gives 40 and 20.
				result = drawInternalStorage( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 5, (leftTopLabel.height - leftTopLabel.y) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 114:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// These are a fifth and a sixteenth of the height, so 160 high gives 32 and 10.
				result = drawCurvedRibbon( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y) / 5, (leftTopLabel.height - leftTopLabel.y) / 16, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 115:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// These are a sixth and a twentieth of the height, so 120 high gives 20 and 6.
				result = drawMultidocument( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y) / 6, (leftTopLabel.height - leftTopLabel.y) / 20, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 116:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawTerminator( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 7, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 117:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawPreparation( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 118:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawManualInput( g, leftTopLabel, (leftTopLabel.height - leftTopLabel.y) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 119:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				// The trapezoid inset is a fifth of the height here, not the width-based value of
				// type 8.
				amount = (leftTopLabel.height - leftTopLabel.y) / 5;

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawTrapezoid( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 120:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawEllipse( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 121:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawPunchedCard( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 5, (leftTopLabel.height - leftTopLabel.y) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 122:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawPunchedTape( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 5, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 123:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawSummingJunction( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 124:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawFlowChartOr( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 125:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawCollate( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 126:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawSort( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 127:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawExtract( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 128:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawMerge( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 130:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawOnlineStorage( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 6, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 131:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				// These are a thirty-second and a sixth of the width, so 192 wide gives 6 and 32.
				result = drawMagneticTape( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 32, (leftTopLabel.width - leftTopLabel.x) / 6, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 132:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

   				// With no fill style the can is filled white, and with the line off it is outlined
   				// in the same white.
   				if (0 == style)
  				{
   					color_integer1 = 0xffffff;
  				}

   				if (0 == shape)
   				{
   					lineColor = color_integer1;
   				}


				amount = (leftTopLabel.height - leftTopLabel.y) / 6;

				if (0 == shape)
				{
					lineColor = color_integer1;
				}

				result = drawCan( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 133:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawMagneticDrum( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 6, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 134:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawDisplay( g, leftTopLabel, (leftTopLabel.width - leftTopLabel.x) / 6, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			case 135:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
			   	shapePattern = dec.line.pattern;
			   	shapePatternBack = dec.line.patternBack;

				result = drawDelay( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;

			// Types 136 through 175 all draw text the same way, and the type number does not
			// change the output.
			case 136:
			case 137:
			case 138:
			case 139:
			case 140:
			case 141:
			case 142:
			case 143:
			case 144:
			case 145:
			case 146:
			case 147:
			case 148:
			case 149:
			case 150:
			case 151:
			case 152:
			case 153:
			case 154:
			case 155:
			case 156:
			case 157:
			case 158:
			case 159:
			case 160:
			case 161:
			case 162:
			case 163:
			case 164:
			case 165:
			case 166:
			case 167:
			case 168:
			case 169:
			case 170:
			case 171:
			case 172:
			case 173:
			case 174:
			case 175:
			{

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				// With no fill style the fill becomes white, and with the line off the line takes
				// the fill colour.
				if (0 == style)
				{
					color = new Color (255, 255, 255);
					color_integer1 = (color.getRed () << 16) + (color.getGreen () << 8) + color.getBlue ();
				}

				if (0 == shape)
				{
				   	lineColor = color_integer1;
				}

				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				Font font;
				char[] text = null;
				int len = 0;
				int charSpace = 0;
				byte[] pan = null;
				int charset = 0;
				FontInfo fi = new FontInfo ();
				int fontStyle = Font.PLAIN;

				// Without a text record or its characters nothing is drawn, and the type returns
				// 0.
				if ((null != dec.geoText) && (null != dec.geoText.unicodeText))
				{
					text = dec.geoText.unicodeText;
					// The length counts bytes of 16-bit characters, so 10 bytes give 5 characters.
					// A negative length is taken as 0.
					len = dec.geoText.unicodeTextLength / 2; //16Bit UNICODE
					charSpace = (int)dec.geoText.fontSize;
					pan = dec.geoText.fontName;
					charset = dec.geoText.charset;
					fi.underline = false;
					fi.italic = false;
					fi.bold = false;
					fi.flags = 0;
					fi.scale = 0;
					fi.y = 0;

					if (len < 0)
					{
						len = 0;
					}

					// fi.x keeps the font size as a positive value, while the Font below still
					// gets charSpace with its sign.
					if (charSpace < 0)
					{
						fi.x = -charSpace;
					}
					else
					{
						fi.x = charSpace;
					}

					// A trailing pair of zero characters is dropped so it is not drawn. At least
					// two characters must be present for both indexes to stay inside the array.
					if (len >= 2)
					{
						if ((text[len - 1] == 0) &&
							(text[len - 2] == 0))
						{
							len -= 2;
						}
					}

					// fi gets its own copy of the font name bytes, so a later change to one array
					// does not show in the other.
					fi.panose = (null != dec.geoText.fontName) ? (byte[])dec.geoText.fontName.clone () : null;

					// The name bytes become a String in the platform default charset, or the dialog
					// font is used without a name, and the size is the whole-number part of the font size.
					font = new Font ((null != dec.geoText.fontName) ? new String (dec.geoText.fontName) : Font.DIALOG, fontStyle, charSpace);
					g.setFont (font);
					// The box top moves down by one font size before the text is drawn.
					leftTopLabel.y += charSpace;

					result = drawText (g, leftTopLabel, font, text, len, 1);
				}
			}
		break;


			case 176:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				// The corners are ordered so that x <= width and y <= height before the corner
				// size is taken from them.
				if (leftTopLabel.x > leftTopLabel.width)
				{
					amount = leftTopLabel.x; leftTopLabel.x = leftTopLabel.width; leftTopLabel.width = amount;
				}

				if (leftTopLabel.y > leftTopLabel.height)
				{
					amount = leftTopLabel.y; leftTopLabel.y = leftTopLabel.height; leftTopLabel.height = amount;
				}

				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}
				if (dec.line.flags != 46)
				{
					shape = (dec.line.flags & 0x180018);
				}
				if ((dec.line.flags & (8 | 0x80000)) == 0x80000)
				{
					shape = 0;
				}

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;
				style = (dec.fill.flags & 0xf0);
				if ((dec.fill.flags & (0x100000 | 0x10)) == 0x100000)
				{
					style = 0;
				}

				if (0 == shape)
				{
					lineColor = color_integer1;
				}
				adjust = dec.geometry.primaryAdjust;

				if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
				{
					// The corner size is a ninth of the shorter side, so 90 by 180 gives 10.
					amount = ((leftTopLabel.width - leftTopLabel.x) / 9);
				}
				else
				{
					amount = ((leftTopLabel.height - leftTopLabel.y) / 9);
				}

				result = drawRoundRectangle( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack, style);
			break;


			case 177:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				// This is 0.1915 of the height, so 200 high gives 38 after truncation.
				amount = (int)(0.1915 * (leftTopLabel.height - leftTopLabel.y));

				result = drawOffpageConnector( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 183:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					// The default is a quarter of the width, so 200 wide gives 50.
					amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
				}

				result = drawSun( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 184:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 4);
				}

				result = drawMoon( g, leftTopLabel, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 185:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						// The default is a twelfth of the shorter side, so 120 by 300 gives 10.
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
				}

				result = drawBracketPair( g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack);
			break;


			case 186:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;


				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					if (Math.abs (leftTopLabel.width - leftTopLabel.x) <= Math.abs (leftTopLabel.height - leftTopLabel.y))
					{
						amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
					}
					else
					{
						amount = ( adjust * ((leftTopLabel.height - leftTopLabel.y)) / 21600);
					}
				}
				else
				{
					if (Math.abs(leftTopLabel.width - leftTopLabel.x) <= Math.abs(leftTopLabel.height - leftTopLabel.y))
					{
						amount = ((leftTopLabel.width - leftTopLabel.x) / 12);
					}
					else
					{
						amount = ((leftTopLabel.height - leftTopLabel.y) / 12);
					}
				}

				result = drawBracePair( g, leftTopLabel, amount, lineColor, shapePattern, shapePatternBack);
			break;


			case 187:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;

				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				adjust = dec.geometry.primaryAdjust;

				if (adjust != -1)
				{
					amount = ( adjust * ((leftTopLabel.width - leftTopLabel.x)) / 21600);
				}
				else
				{
					amount = ((leftTopLabel.width - leftTopLabel.x) / 8);
				}

				result = drawSeal( g, leftTopLabel, 4, amount, color_integer1, lineColor, shapePattern, shapePatternBack);
			break;


			case 202:
				leftTopLabel.x = clip.x; leftTopLabel.y = clip.y; leftTopLabel.width = clip.width; leftTopLabel.height = clip.height;

				color_integer1 = dec.fill.color;
				lineColor = dec.line.color;
				shapePattern = dec.line.pattern;
				shapePatternBack = dec.line.patternBack;

				// numRect and adjust are reused here to hold flag bits, not a count or an adjust
				// value. Fill bit 0x10 chooses a filled rectangle. With none of the line bits 1,
				// 8, 0x10 or 0x10000 set, the outline takes the fill colour.
				numRect = dec.fill.flags & 0x10;
				adjust = dec.line.flags & (1 | 8 | 0x10 | 0x10000);
				if (0 == numRect)
				{
					// An unfilled rectangle gets white, 0xFFFFFF; its outline is drawn only when
					// the line is on.
					color_integer1 = 0x0ffffff;
				}

				if (0 == adjust)
				{
					lineColor = color_integer1;
				}

				if (0 != numRect)
				{
					result = sp_draw_rectangle( g, leftTopLabel, color_integer1, lineColor, shapePattern, shapePatternBack);
				}
				else if (0 != adjust)
				{
					result = drawRectOutline( g, leftTopLabel, lineColor, shapePattern, shapePatternBack);
				}

			break;


			default:
				error = -1;
			break;
		}

		// A negative error replaces whatever result holds, so an unknown type returns -1.
		if (0 > error)
		{
			result = error;
		}

		return (result);
	}

    // ---- from mso_shape.4.java ----
	private static int sign(float f) {
		if (f > 0.000001)
			return +1;
		else if (f < -0.00001)
			return -1;
		else
			return 0;
	}

	// r holds corner coordinates: x/y is the first corner, width/height the opposite one.
	// Colours are packed as 0x00BBGGRR.
	static int logFillGradientRect(Graphics2D g, Rectangle r, int c1, int c2,
			int grtype, int grfilltilt) {
		final Object dest = null;
		final Rectangle rex = new Rectangle();
		int ret = 0;
		boolean cyclic = false;
		// Colours are unpacked low byte first, so 0x0000FF gives pure red.
		Color color1 = new Color(c1 & 0xFF, (c1 >> 8) & 0xFF,
				(c1 >> 16) & 0xFF);
		Color color2 = new Color(c2 & 0xFF, (c2 >> 8) & 0xFF,
				(c2 >> 16) & 0xFF);
		// Unlisted grtype or grfilltilt values leave rex at all zeros, so both gradient points
		// fall at the origin.
		switch (grtype) {
		case 0:
			rex.y = r.y;
			// Equal start and end y makes the gradient vary only along x.
			rex.height = r.y;
			switch (grfilltilt) {
			case 2:
				rex.x = r.x;
				rex.width = r.width;
				break;
			case 3:
				// Swapping the x ends puts color1 on the right.
				rex.x = r.width;
				rex.width = r.x;
				break;
			case 4:
				// Starting at the midpoint with cyclic set mirrors the gradient on both halves;
				// for x corners 10 and 110 it starts at 60.
				rex.x = (r.x + r.width) / 2;
				rex.width = r.width;
				cyclic = true;
				break;
			}
			break;
		case 1:
			rex.x = r.x;
			rex.width = r.x;
			switch (grfilltilt) {
			case 0:
				rex.y = r.y;
				rex.height = r.height;
				break;
			case 1:
				rex.y = r.height;
				rex.height = r.y;
				break;
			case 4:
				rex.y = (r.y + r.height) / 2;
				rex.height = r.height;
				cyclic = true;
				break;
			}
			break;
		case 2:
			switch (grfilltilt) {
			case 0:
				rex.x = r.x;
				rex.width = r.width;
				rex.y = r.y;
				rex.height = r.height;
				break;
			case 1:
				rex.x = r.x;
				rex.width = r.width;
				rex.y = r.height;
				rex.height = r.y;
				break;
			case 5:
				rex.x = (r.x + r.width) / 2;
				rex.width = r.width;
				rex.y = (r.y + r.height) / 2;
				rex.height = r.y;
				cyclic = true;
				break;
			case 6:
				rex.x = (r.x + r.width) / 2;
				rex.width = r.width;
				rex.y = (r.y + r.height) / 2;
				rex.height = r.height;
				cyclic = true;
				break;
			case 7:
				rex.x = (r.x + r.width) / 2;
				rex.width = (r.x + r.width) / 2;
				rex.y = (r.y + r.height) / 2;
				rex.height = r.height;
				cyclic = true;
			    break;
			}
			break;
		}
		g.setPaint(new GradientPaint(rex.x, rex.y, color1, rex.width,
				rex.height, color2, cyclic));
		// Width and height come from the corners: (10,20)-(110,70) fills 100x50.
		g.fillRect(r.x, r.y, r.width - r.x, r.height - r.y);
		return ret;
	}

	static int logFillGradientPoints(Graphics2D g, Point2[] pt, int c1, int c2,
			int grtype) {
		final Object dest = null;
		int ret = 0;
		// Only sets the paint; pt needs at least two points, and nothing is filled here.
		if (pt == null)
			return -1;
		Color color1 = new Color(c1 & 0xFF, (c1 >> 8) & 0xFF,
				(c1 >> 16) & 0xFF);
		Color color2 = new Color(c2 & 0xFF, (c2 >> 8) & 0xFF,
				(c2 >> 16) & 0xFF);
		switch (grtype) {
		default:
			g.setPaint(new GradientPaint(pt[0].x, pt[0].y, color1, pt[1].x,
					pt[1].y, color2));
			break;
		}
		return ret;
	}

    // ---- from mso_shape.5.java ----
	// Fills rect with a gradient, drawn band by band according to the gradient focus and angle.
	static int 
	paintShape(Graphics2D g, Rectangle rect, FillProperties fillProperties)
	{			
		// r is reused for every band. Like rect, its width and height fields hold the right and
		// bottom edges, not sizes, so every extent below is width - x and height - y.
		Rectangle r = new Rectangle(); 
		int c1, c2;
		Point2[] pts = new Point2[4];
		int i, val1, val2, dx,dy, fGradientColor;
		
		for (i = 0; i <4;i++)
			pts[i] = new Point2();

		c1 = fillProperties.color;
		c2 = fillProperties.backColor;
		fGradientColor = fillProperties.flags;
		// angle is narrowed through int to short, so any fraction is dropped. Only 0, -45, -90 and
		// -135 are matched below, and any other angle paints nothing.
		short gAngle = (short) (int) fillProperties.angle;
		int gPct = fillProperties.fillFocus;
		int gRd = fillProperties.steps;

		// Flag bit 0x8 sets the first color to 0 before any band is drawn. When shadeColors is
		// present and long enough, its entries still replace this color for each band.
		if (0x8 == (fillProperties.flags & 0x8)) {
			c1 = 0;
		}

		if (gRd<0) {
			dx = rect.width - rect.x;
			dy = rect.height - rect.y;
		} else {
			// Step is the extent over one less than the step count, in integer division: x 0,
			// width 100 and 5 steps give dx = 100 / 4 = 25. Cases that need another step recompute
			// dx and dy. Focus 0 and 100 at angle 0 or -90 use these values as they are.
			dx = (rect.width - rect.x) / (gRd - 1);
			dy = (rect.height - rect.y) / (gRd - 1);
		}
		// first pick the focus, then the angle of the gradient
		switch (gPct) {
		case -50:
			switch (gAngle) {
			case 0:		// gradient is vertical centered
				val1 = (rect.x + rect.width)/2;
				val2 = (rect.y + rect.height)/2;
				// Centered focus splits the extent into two halves of gRd - 1 bands each: extent
				// 100 and 5 steps give dy = 100 / 8 = 12. The first loop walks the colors from the
				// end of shadeColors toward its start and the second walks back out, so the halves
				// mirror each other.
				dx = (rect.width - rect.x) / (2 * (gRd-1));
				dy = (rect.height - rect.y) / (2 * (gRd-1));
				if (gRd > 0) {					
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;  
						r.width = rect.width;
						r.y = rect.y + dy * i;  
						r.height = rect.y + dy*(i+1); 

						// shadeColors is read only at even indices, one color every two entries.
						// The guard checks just the higher index before reading both. When it
						// fails, c1 and c2 keep whatever the previous band or the setup above left
						// in them.
						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
							
						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}

					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;
						r.width = rect.width;
						r.y = rect.y + dy*(gRd-1+i);
						r.height = rect.y + dy*(gRd+i); 

						if ((fillProperties.shadeColors != null) && ((i+1) * 2 < fillProperties.shadeColors.length)) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}   						

				} else {
					// With no positive step count, the whole rect goes to one call. The color
					// order and the last two arguments differ for each focus and angle.
					mso_shape.logFillGradientRect(g,rect,c2,c1,1,4);
				}								
				break;						

			case -45 :  // udr 45 
				dx = (rect.width - rect.x) / (gRd -1);
				dy = (rect.height - rect.y) / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						// pts is reused for every band, so all four corners are set each time.
						// Bands start on the diagonal from the top left to the bottom right corner
						// and step toward the bottom left corner. The second loop mirrors them
						// toward the top right.
						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.height;
						pts[1].x = rect.x;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.x;
						pts[2].y = rect.y + dy * (i + 1);
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.height;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}

					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.width ;
						pts[1].y = rect.height - dy*i;
						pts[2].x = rect.width ;
						pts[2].y = rect.height - dy * (i + 1);
						pts[3].x = rect.x + (dx * (i + 1));
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,2,5);
				}  						

				break;						

			case -90 :  // d2u 90 
				dx = (rect.width - rect.x) / (2 * (gRd-1));
				dy = (rect.height - rect.y) / (2 * (gRd-1));

				if (gRd > 0) {
					// Vertical strips run left to right, the first loop over the left half and the
					// second over the right half.
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * i;
						r.width = rect.x + dx *(i+1);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((i+1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[(i*2)];
							c1 = fillProperties.shadeColors[((i+1)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);    									
					}   						

					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * (gRd-1+i);
						r.width = rect.x + dx *(gRd+i);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);    									
					}
						
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,0,4);
				}  						
				break;						

			case -135 :  // ddr 135
				dx = (rect.width - rect.x) / (gRd -1);
				dy = (rect.height - rect.y) / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						// The first loop grows bands out of the top left corner, starting from a
						// zero-area band at i = 0. The second loop starts on the diagonal from the
						// top right to the bottom left and steps toward the bottom right corner.
						pts[0].x = rect.x + dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.x;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.x;
						pts[2].y = rect.y + dy * (i + 1);
						pts[3].x = rect.x + dx * (i + 1);
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}   						

					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * (gRd-1);
						pts[0].y = rect.y + dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.y + dy * (gRd-1);
						pts[2].x = rect.x + dx * (i + 1);
						pts[2].y = rect.y + dy * (gRd-1);
						pts[3].x = rect.x + dx * (gRd-1);
						pts[3].y = rect.y + dy * (i + 1);

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}   						
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,2,6);
				} 						 						
				break;						
			}
			break;
		case 0:
			switch (gAngle) {
			case 0:
				if (gRd > 0) {					
					// Horizontal bands run top to bottom, with colors taken from the end of
					// shadeColors toward its start.
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;  
						r.width = rect.width;
						r.y = rect.y + dy * i;  
						r.height = rect.y + dy*(i+1); 
						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
								
						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}

				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,1,1);
				}								
				break;						

			case -45 :  // udr 45 
				// Bands here come from two opposite corners at once, so the step is doubled and
				// each corner gets (gRd + 1) / 2 triangular bands. Extent 100 and 5 steps give dx
				// = 100 * 2 / 4 = 50 and 3 bands per corner.
				dx = (rect.width - rect.x) * 2 / (gRd -1);
				dy = (rect.height - rect.y) * 2 / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < (gRd+1)/2;i++) {  
						pts[0].x = rect.x;
						pts[0].y =rect.height - dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.height  ;
						pts[2].x = rect.x + dx*(i+1);
						pts[2].y = rect.height  ;
						pts[3].x = rect.x;
						pts[3].y = rect.height - dy*(i+1);

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}

					for (i = 0; i < (gRd+1)/2;i++) {  
						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.width ;
						pts[1].y = rect.y + dy*i;
						pts[2].x = rect.width ;
						pts[2].y = rect.y + dy * (i + 1);
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);

					}
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,2,1);
				}  						
				break;						

			case -90 :  // d2u 90 
				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * i;
						r.width = rect.x + dx *(i+1);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}												

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);
					}
						
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,0,3);
				}  						
				break;						

			case -135 :  // ddr 135
				dx = (rect.width - rect.x) * 2 / (gRd -1);
				dy = (rect.height - rect.y) * 2/ (gRd -1);

				if (gRd > 0) {
					// each step fills the band at the top left corner, then the one at the bottom right
					for (i = 0; i < (gRd+1)/2;i++) {  
						pts[0].x = rect.x;
						pts[0].y = rect.y + dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.y;
						pts[2].x = rect.x + dx * (i +1);
						pts[2].y = rect.y;
						pts[3].x = rect.x;
						pts[3].y = rect.y + dy * (i+1);

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);

						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.height;
						pts[1].x = rect.width;
						pts[1].y = rect.height - dy * i;
						pts[2].x = rect.width;
						pts[2].y = rect.height - dy * (i + 1);
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.height;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}   						
				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,2,0);
				} 						 						
				break;						
			}
			break; 

		// Same band layout as focus -50, but each half takes the color order the other way round.
		// The first half walks from the start of shadeColors and the second from the end.
		case 50:
			switch (gAngle) {
			case 0:		// gradient is vertical centered
				val1 = (rect.x + rect.width)/2;
				val2 = (rect.y + rect.height)/2;
				dx = (rect.width - rect.x) / (2 * (gRd-1));
				dy = (rect.height - rect.y) / (2 * (gRd-1));					
				if (gRd > 0) {					
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;  
						r.width = rect.width;
						r.y = rect.y + dy * i;  
						r.height = rect.y + dy*(i+1); 

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}
								
						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}

					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;
						r.width = rect.width;
						r.y = rect.y + dy*(gRd-1+i);
						r.height = rect.y + dy*(gRd+i); 

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}   						

				} else {
					mso_shape.logFillGradientRect(g,rect,c1,c2,1,4);
				}								
				break;						

			case -45 :  // udr 45 
				dx = (rect.width - rect.x) / (gRd -1);
				dy = (rect.height - rect.y) / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.width;
						pts[1].y = rect.height - dy*i;
						pts[2].x = rect.width;
						pts[2].y = rect.height - dy * (i + 1);
						pts[3].x = rect.x + (dx * (i + 1));
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}

					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.height;
						pts[1].x = rect.x;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.x;
						pts[2].y = rect.y + dy * (i + 1);
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.height;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,2,5);
				}  						

				break;						

			case -90 :  // d2u 90 
				dx = (rect.width - rect.x) / (2 * (gRd-1));
				dy = (rect.height - rect.y) / (2 * (gRd-1));

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * i;
						r.width = rect.x + dx *(i+1);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);    									
					}   						

					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * (gRd-1+i);
						r.width = rect.x + dx *(gRd+i);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);    									
					}   						
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,0,4);
				}  						
				break;						

			case -135 :  // ddr 135
				dx = (rect.width - rect.x) / (gRd -1);
				dy = (rect.height - rect.y) / (gRd -1);

				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.x;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.x;
						pts[2].y = rect.y + dy*(i+1);
						pts[3].x = rect.x + dx * (i + 1);
						pts[3].y = rect.y;

						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    									
					}   						

					for (i = 0; i < gRd-1;i++) {  
						pts[0].x = rect.x + dx * (gRd-1);
						pts[0].y = rect.y + dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.y + dy * (gRd-1);
						pts[2].x = rect.x + dx * (i + 1);
						pts[2].y = rect.y + dy * (gRd-1);
						pts[3].x = rect.x + dx * (gRd-1);
						pts[3].y = rect.y + dy * (i + 1);

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    													
					}   						
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,2,6);
				} 						 
				break;
			}
			break; 
		case 100:
			switch (gAngle) {
			case 0:
				if (gRd > 0) {									
					// Same bands as focus 0, but colors are taken from the start of shadeColors.
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x;  
						r.width = rect.width;
						r.y = rect.y + dy * i;  
						r.height = rect.y + dy*(i+1); 

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i * 2];
							c1 = fillProperties.shadeColors[(i + 1) * 2];
						}
							
						mso_shape.logFillGradientRect(g,r,c2,c1,1,0);
					}   						
				}  else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,1,0);
				}							
				break;						

			case -45 :  // udr 45 
				dx = (rect.width - rect.x) * 2 / (gRd -1);
				dy = (rect.height - rect.y) * 2 /(gRd -1);
				if (gRd > 0) {
					// Each corner gets (gRd - 1) / 2 bands here, one fewer than at focus 0 when
					// gRd is odd: 5 steps give 2.
					for (i = 0; i < (gRd-1)/2;i++) {  
						pts[0].x = rect.x;
						pts[0].y = rect.height - dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.height;
						pts[2].x = rect.x + (dx*(i+1));
						pts[2].y = rect.height;
						pts[3].x = rect.x;
						pts[3].y = rect.height - (dy * (i + 1));

						if ((fillProperties.shadeColors != null) && (((i+1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i * 2];
							c1 = fillProperties.shadeColors[(i + 1) * 2];
						}
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}   						
					for (i = 0; i < (gRd-1)/2; i++) {
						pts[0].x = rect.width - dx * i;
						pts[0].y = rect.y;
						pts[1].x = rect.width;
						pts[1].y = rect.y + dy * i;
						pts[2].x = rect.width;
						pts[2].y = rect.y + (dy * (i + 1));
						pts[3].x = rect.width - (dx * (i + 1));
						pts[3].y = rect.y;
						if ((fillProperties.shadeColors != null) && ((((gRd -i- 1) * 2 < fillProperties.shadeColors.length)))) {
							c2 = fillProperties.shadeColors[(gRd-i-1) * 2];
							c1 = fillProperties.shadeColors[(gRd - i- 2) * 2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);    					
					} 
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,2,1);
				}  
				break;						

			case -90 :  // d2u 90 
				if (gRd > 0) {
					for (i = 0; i < gRd-1;i++) {  
						r.x =  rect.x + dx * i;
						r.width = rect.x + dx *(i+1);
						r.y = rect.y;
						r.height = rect.height;

						if ((fillProperties.shadeColors != null) && ((((i+1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[(i*2)];
							c1 = fillProperties.shadeColors[((i+1)*2)];
						}

						mso_shape.logFillGradientRect(g,r,c2,c1,0,2);
					}
						
				} else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,0,2);
				}  
				break;						

			case -135 :  // ddr 135
				dx = (rect.width - rect.x) * 2 / (gRd -1);
				dy = (rect.height - rect.y) * 2/ (gRd -1);
				if (gRd > 0) {
					// each step fills the band at the top left corner, then the one at the bottom right
					for (i = 0; i < (gRd+1)/2;i++) {  
						pts[0].x = rect.x;				
						pts[0].y = rect.y + dy * i;
						pts[1].x = rect.x + dx * i;
						pts[1].y = rect.y;	
						pts[2].x = rect.x+ (dx*(i+1));
						pts[2].y = rect.y;
						pts[3].x = rect.x;
						pts[3].y = rect.y + (dy * (i + 1));

						if ((fillProperties.shadeColors != null) && (((i + 1) * 2 < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[i*2];
							c1 = fillProperties.shadeColors[(i+1)*2];
						}

						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);

						// This is the band in the bottom right corner, mirroring the top left one,
						// with colors taken from the end of shadeColors.
						pts[0].x = rect.width;
						pts[0].y = rect.height - dy * i;
						pts[1].x = rect.width - dx * i;
						pts[1].y = rect.height;
						pts[2].x = rect.width - (dx * (i+1));
						pts[2].y = rect.height;
						pts[3].x = rect.width;						
						pts[3].y = rect.height - (dy * (i + 1));							
				
						if ((fillProperties.shadeColors != null) && ((((gRd-i-1)*2) < fillProperties.shadeColors.length))) {
							c2 = fillProperties.shadeColors[((gRd-i-1)*2)];
							c1 = fillProperties.shadeColors[((gRd-i-2)*2)];
						}												
				
						mso_shape.logFillGradientPoints(g, pts, c2, c1, 0);
					}    						

				}  else {
					mso_shape.logFillGradientRect(g,rect,c2,c1,2,0);
				} 
				break;						
			} 
			break;
		}

		// Always 0; no failure is reported to the caller.
		return 0; 
	}

    // ---- from mso_shape.6.java ----
		/**
		 * Fills the rectangle with a stepped gradient of four-point strips laid out from one
		 * corner. Which corner depends on the signs of weightA to weightD. pointLLY carries the
		 * horizontal coordinate and pointULX the vertical one. Always returns 0.
		 */
		static int drawCornerSegments
							(
							Graphics2D g, 
							Rectangle rct,
							FillProperties fillProp
		    				)
		{
			// The same four Point2 objects are overwritten for every strip, so all four corners
			// must be set before each fillGradientPoints call.
			Point2 points[] = new Point2[4]; 			
			for (int ii = 0; ii < points.length; ii++)
				points[ii] = new Point2();

			int iColor = fillProp.color;
			int iColorTo = fillProp.backColor;
			int msoSnowType = 0; 
			int segment;
			
			int modeFlags = fillProp.flags;
			// The cast keeps only the low 16 bits, so a pattern of 65491 also matches case -45.
			short inPattern = (short) fillProp.angle;
			int type = fillProp.fillFocus;
			int steps = fillProp.steps;
			// width and height are used as right and bottom coordinates, not extents. steps must
			// not be 1, because integer division by zero throws here before any steps check. With
			// x 0, width 100 and steps 4, xDist is 33, so the last strip ends at 99.
			int xDist = (rct.width - rct.x) / ( steps - 1 );   
			int yDist = (rct.height - rct.y) / ( steps - 1 );

            /* Flag 8 clears the primary color */
			if ( 8 == (fillProp.flags & 8) ) 
				iColor = 0; 
			
			switch (type )
			{
				// In mode 0 nothing is drawn, whatever the pattern.
				case 0:
					switch (inPattern)
				{
	                default: 
	                    return(0);
				}
		    	
		        case 100:
			    
			    switch ( inPattern )
			    {
				    // Only pattern -45 draws. Any other pattern in mode 100 reaches the final
				    // return 0.
				    case -45:
						
						xDist = ( rct.width - rct.x)/(steps-1);
						yDist = ( rct.height - rct.y)/(steps-1);
						
						// The four weight tests exclude each other, so at most one branch draws.
						// Mixed signs outside these four combinations draw nothing. Here the loops
						// build L-shaped bands along the left and top edges, with their corners on
						// the diagonal, moving toward the bottom-right.
						if ( ( fillProp.fillToLeft > 0 ) && ( fillProp.fillToTop > 0 ) &&  
							 ( fillProp.fillToRight > 0 ) && ( fillProp.fillToBottom > 0 ) )
						{
							// A step count of 0 or less falls back to one whole-rectangle
							// gradient.
							if(steps > 0)
							{
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Vertical strips from the diagonal down to the bottom edge */
				    				points[0].pointLLY = rct.x + (xDist * segment);//horz
									points[0].pointULX = rct.y + (yDist * segment);//vert
									
									points[1].pointLLY = rct.x + (xDist * segment);
									points[1].pointULX = rct.height;
									
									points[2].pointLLY = rct.x + (xDist * (segment + 1));
									points[2].pointULX = rct.height;
									
									points[3].pointLLY = rct.x + (xDist * (segment + 1));
								    points[3].pointULX = rct.y + (yDist * (segment + 1));
									 	
									/* See if we have a color list */
									if(((steps - segment - 1) * 2) < fillProp.stops.length)
									{
										// Only even entries of stops are used as colors, from the
										// end of the list backwards. With steps 5, segment 0 reads
										// indices 8 and 6 and needs a length of at least 9. The
										// lower index is always in bounds, because segment stays
										// below steps - 1. When the test fails, the colors from
										// the previous strip or the initial pair are kept.
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								} 
								// Strip k here uses the same colors as strip k of the first loop,
								// so the two strips form one band.
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Horizontal strips from the diagonal to the right edge */
				    	            points[0].pointLLY = rct.width;//horz
				    	            points[0].pointULX = rct.y + (yDist * segment);//vert
				    	            
				    	            points[1].pointLLY = rct.x + (xDist * segment);//horz
									points[1].pointULX = rct.y + (yDist * segment);//vert
									 
									points[2].pointLLY = rct.x + (xDist * (segment + 1));
									points[2].pointULX = rct.y + (yDist * (segment + 1));
									
									points[3].pointLLY = rct.width;//horz
									points[3].pointULX = rct.y + (yDist * (segment + 1));//vert
									 			
									/* See if we have a color list */
									if(( (steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								}
							}
						 else
						 {	 		
						    fillGradientRect(g, rct, iColor, iColorTo, 2, 0);
						 }
						}
						
						// Bands run along the bottom and right edges, moving toward the top-left.
						// The fallback below swaps the color order.
						if ( ( fillProp.fillToLeft <= 0 ) && ( fillProp.fillToTop <= 0 ) && 
							 ( fillProp.fillToRight <= 0 ) && ( fillProp.fillToBottom <= 0 ) )
						{
							if(steps > 0)
							{
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Horizontal strips from the left edge to the diagonal, from the bottom up */
				    				points[0].pointLLY = rct.x;//horz
									points[0].pointULX = rct.height - (yDist * segment);//vert
									
									points[1].pointLLY = rct.width - (xDist * segment);
									points[1].pointULX = rct.height - (yDist * segment);
									
									points[2].pointLLY = rct.width - (xDist * (segment + 1));
									points[2].pointULX = rct.height - (yDist * (segment + 1));
									
									points[3].pointLLY = rct.x;
								    points[3].pointULX = rct.height - (yDist * (segment + 1));
									 	
									/* See if we have a color list */
									if(((steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								} 
					
								for( segment = 0; segment < steps - 1; segment++ )
				    			{
				    				/* Vertical strips from the top edge to the diagonal */
				    	            points[0].pointLLY = rct.width - (xDist * segment);//horz
				    	            points[0].pointULX = rct.y;//vert
				    	            
				    	            points[1].pointLLY = rct.width - (xDist * segment);//horz
									points[1].pointULX = rct.height - (yDist * segment);//vert
									 
									points[2].pointLLY = rct.width - (xDist * (segment + 1));
									points[2].pointULX = rct.height - (yDist * (segment + 1));
									
									points[3].pointLLY = rct.width - (xDist * (segment + 1));//horz
									points[3].pointULX = rct.y;//vert
									 				
									/* See if we have a color list */
									if((( steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
				    			}
							}
						 else
						 {
							 fillGradientRect(g, rct, iColorTo, iColor, 2, 0);
						 }
						}

						// Bands run along the left and bottom edges, with their corners on the
						// anti-diagonal, moving toward the top-right.
						if ( ( fillProp.fillToLeft > 0 ) && ( fillProp.fillToTop > 0 ) && 
							 ( fillProp.fillToRight <= 0 ) && ( fillProp.fillToBottom <= 0 ) )
						{
							if(steps > 0)
							{
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Vertical strips from the top edge to the anti-diagonal */
				    				points[0].pointLLY = rct.x+(xDist * segment);//horz
									points[0].pointULX = rct.y;//vert
									
									points[1].pointLLY = rct.x+(xDist * segment);
									points[1].pointULX = rct.height-(yDist * segment);
									
									points[2].pointLLY = rct.x+(xDist * (segment + 1));
									points[2].pointULX = rct.height-(yDist * (segment + 1));
									
									points[3].pointLLY = rct.x+(xDist * (segment + 1));
								    points[3].pointULX = rct.y;
									 	
									/* See if we have a color list */
									if(((steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								} 
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Horizontal strips from the anti-diagonal to the right edge */
				    	            points[0].pointLLY = rct.x+(xDist * segment);//horz
				    	            points[0].pointULX = rct.height-(yDist * segment);//vert
				    	            points[1].pointLLY = rct.width;//horz
									points[1].pointULX = rct.height-(yDist * segment);//vert
									 
									points[2].pointLLY = rct.width;
									points[2].pointULX = rct.height - (yDist * (segment + 1));
									
									points[3].pointLLY = rct.x + (xDist  * (segment + 1));//horz
									points[3].pointULX = rct.height - (yDist * (segment + 1));//vert
									 				
									/* See if we have a color list */
									if(( (steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								}
							}
						 else
						 {
							 fillGradientRect(g, rct, iColor, iColorTo, 2, 1); 
						 }
						}

						// Bands run along the top and right edges, moving toward the bottom-left.
						// The fallback swaps the color order.
						if ( ( fillProp.fillToLeft <= 0 ) && ( fillProp.fillToTop <= 0 ) && 
							 ( fillProp.fillToRight > 0 ) && ( fillProp.fillToBottom > 0 ) )
						{
							if(steps > 0)
							{
								for(segment=0;segment < (steps - 1) ;segment++)
								{
				    				/* Horizontal strips from the left edge to the anti-diagonal */
				    				points[0].pointLLY = rct.x;//horz
									points[0].pointULX = rct.y + (yDist * segment);//vert
									
									points[1].pointLLY = rct.width - (xDist * segment);
									points[1].pointULX = rct.y + (yDist * segment);
									
									points[2].pointLLY = rct.width - (xDist * (segment + 1));
									points[2].pointULX = rct.y + (yDist * (segment + 1));
									
									points[3].pointLLY = rct.x;
								    points[3].pointULX = rct.y + (yDist * (segment + 1));
									 	
									/* See if we have a color list */
									if(((steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
								} 
					
								for( segment = 0; segment < steps - 1; segment++ )
				    			{
				    				/* Vertical strips from the anti-diagonal down to the bottom edge */
				    	            points[0].pointLLY = rct.width - (xDist * segment);//horz
				    	            points[0].pointULX = rct.height;//vert
				    	            
				    	            points[1].pointLLY = rct.width - (xDist * segment);//horz
									points[1].pointULX = rct.y + (yDist * segment);//vert
									 
									points[2].pointLLY = rct.width - (xDist * (segment + 1));
									points[2].pointULX = rct.y + (yDist * (segment + 1));
									
									points[3].pointLLY = rct.width - (xDist * (segment + 1));//horz
									points[3].pointULX = rct.height;//vert
									 				
									/* See if we have a color list */
									if((( steps - segment - 1) * 2) < fillProp.stops.length)
									{
										iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
										iColor =fillProp.stops[((steps - segment - 2)*2)];
									}
									
									fillGradientPoints( g, points, iColorTo, iColor, 0 );
				    			}
							}
						 else
						 {
							 fillGradientRect(g, rct, iColorTo, iColor, 2, 1); 
						 }
						}
					
					    return(0);
			    	
			    }
			    break;
				
			}
			return(0);
		}

		/**
		 * Fills the rectangle with nested rings around its center. Each ring is built from four
		 * trapezoids. Always returns 0.
		 */
		static int drawCenteredSegments(
						Graphics2D g, 
						Rectangle rct,
						FillProperties fillProp
		    )
		{
			Point2 [] points = new Point2[4];
			
			for (int ii = 0; ii < points.length; ii++)
				points[ii] = new Point2();

			int iColor = fillProp.color;
			int iColorTo = fillProp.backColor;
			int msoSnowType = 0;
			int segment;
			int modeFlags = fillProp.flags;
			short inPattern = (short) fillProp.angle;
			int type = fillProp.fillFocus;
			int steps = fillProp.steps;
			/* Flag 8 clears the primary color */
			if ( 8 == (fillProp.flags & 8) ) 
				iColor = 0; 

			/* Step sizes and center of the rectangle */
			int xDist = (((rct.width - rct.x)/(2 * (steps - 1))));   
			int yDist = (((rct.height - rct.y)/( 2 * (steps - 1))));
			// centerY is the horizontal center and centerX the vertical one. With x 0, width 100
			// and steps 5, centerY is 50 and xDist is 100 / 8 = 12. The rings then reach 50 ± 48,
			// leaving 2 pixels on each side.
			int centerY = (rct.x + rct.width)/2 ;//horz
			int centerX = (rct.y + rct.height)/2;//vert

			switch (type )
			{
				case 0:
			switch (inPattern)
			{
				case -45:
		
				xDist = (((rct.width - rct.x)/( 2 * (steps-1) )));   
				yDist = (((rct.height - rct.y)/( 2 * (steps-1) )));
				// The division above already throws when steps is 1. Only 0 or less reaches the
				// fallback.
				if(steps > 0)
				{
					// Ring k lies between the boxes at offset k and k + 1 from the center. Top,
					// left, right and lower trapezoids share edges along the box corners.
					for(segment=0;segment < (steps - 1) ;segment++)
					{
		    				/* Center top box */
		    				points[0].pointLLY = centerY - (xDist * segment);//horz
							points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX - (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX - (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
							 	
							/* See if we have a color list */
							if(((steps - segment - 1) * 2) < fillProp.stops.length)
							{
								// Colors are read once per ring and reused by all four boxes. The
								// list is read from the end, as in the corner fill: with steps 5,
								// ring 0 reads indices 8 and 6.
								iColorTo = fillProp.stops[((steps - segment - 1) * 2)];
								iColor =fillProp.stops[((steps - segment - 2)*2)];
							}
							
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
						
							/* Center left box */
		    	            points[0].pointLLY = centerY - (xDist * segment);//horz
		    	            points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY - (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY - (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
								 				
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
							
							/* Center right box */
		    	            points[0].pointLLY = centerY + (xDist * segment);//horz
		    	            points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY + (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
						    			
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
		
							/* Center lower box */
		    	            points[0].pointLLY = centerY - (xDist * segment);//horz
		    	            points[0].pointULX = centerX + (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX + (yDist * (segment + 1));
						    			
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
					} 
					
				}
				else
				{
					// A step count of 0 or less falls back to one gradient over the whole
					// rectangle.
					fillGradientRect(g, rct, iColor, iColorTo, 2, 7);
				}
		
				return(0);
			}
			break;
		
		// This branch reuses xDist and yDist from above unchanged.
		case 100:
			switch ( inPattern )
			{
					
				case -45:
		
				if(steps > 0)
				{
					for(segment=0;segment < (steps - 1) ;segment++)
					{
		    				/* Center top box */
		    				points[0].pointLLY = centerY - (xDist * segment);//horz
							points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX - (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX - (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
							 	
							/* See if we have a color list */
							if(((segment + 1) * 2) < fillProp.stops.length)
							{
								// Here the list is read from the start: ring 0 uses indices 0 and
								// 2 and needs a length of at least 3. The outer ring gets the
								// later entries.
								iColorTo = fillProp.stops[(segment * 2)];
								iColor =fillProp.stops[((segment + 1)*2)];
							}
							
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
						
							/* Center left box */
		    	            points[0].pointLLY = centerY - (xDist * segment);//horz
		    	            points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY - (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY - (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
								 				
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
							
							/* Center right box */
		    	            points[0].pointLLY = centerY + (xDist * segment);//horz
		    	            points[0].pointULX = centerX - (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY + (xDist * (segment + 1));
						    points[3].pointULX = centerX - (yDist * (segment + 1));
						    			
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
		
							/* Center lower box */
		    	            points[0].pointLLY = centerY - (xDist * segment);//horz
		    	            points[0].pointULX = centerX + (yDist * segment);//vert
							
							points[1].pointLLY = centerY + (xDist * segment);//horz
							points[1].pointULX = centerX + (yDist * segment);//vert
							
							points[2].pointLLY = centerY + (xDist * (segment + 1));
							points[2].pointULX = centerX + (yDist * (segment + 1));
							
							points[3].pointLLY = centerY - (xDist * (segment + 1));
						    points[3].pointULX = centerX + (yDist * (segment + 1));
						    			
							fillGradientPoints( g, points, iColorTo, iColor, 0 );
					} 
					
				}
				else
				{
					// The colors are passed in the reverse order of the mode 0 fallback.
					fillGradientRect(g, rct, iColorTo, iColor, 2, 7);
				}
		
				return(0);
			}
			break;
		
	}
	return(0);
	}


		/**
		 * Chooses the fill by kind: 6 centered rings, 5 corner strips, 4 and 7 paintShape. Other
		 * kinds draw nothing. The results of these calls are ignored, and 0 is always returned.
		 */
		static int drawByType(
			Graphics2D g, 
			Rectangle rct,
			FillProperties fillProp
			)
		{
			switch( fillProp.fillType )
	        {

		      case 6: 
		    	  drawCenteredSegments( g, rct, fillProp );
		    	  break;
		      
		      case 5: 
		    	  drawCornerSegments( g, rct, fillProp );
		    	  break;

		      case 4:
		      case 7:
	              paintShape(g, rct, fillProp );
		    	  break;
		    	  
		      default: 
		         break;
			}

			return(0);
		}

    // ---- from mso_shape.7.java ----
 
		
	/** This function draws arrow beginnings and ends onto a line running from (rect.x, rect.y) to (rect.width, rect.height). */
	static int drawArrowEnds(Graphics2D g, Rectangle rect, int startArrow, int endArrow, int rgb, int lineWidth, int startWidth, int startLength, int endWidth, int endLength) {
		// Five slots fit the largest polygon drawn here. The triangle uses four, with the first
		// point repeated.
		int length = 5;
		int xPoints[]=new int[length]; int yPoints[]=new int[length];
		int width1 = 50;
		int secondPoint = 20;
				
		// set line color (stored as BGR)
		Color color=new Color(rgb & 0xff, (rgb >> 8) & 0xff, (rgb >> 16) & 0xff);

		// calculate line length
		double lineLength=Math.sqrt((rect.width-rect.x)*(rect.width-rect.x)+(rect.height-rect.y)*(rect.height-rect.y));

		// draw start arrow
		switch(startArrow) {
			// Each arrow case leaves the Graphics color set to white, so callers must set their
			// own color before drawing again.
			case 0: { // no arrow
				break;
			}
			// Unknown arrow types fall through to the triangle.
			default:
			case 1: { // triangle arrow
				// Size codes: 0 is narrow or short, 2 is wide or long, and any other value keeps
				// medium. Integer division applies, so lineWidth 8 gives width 12 and backCut 24.
				int width = 3*lineWidth/2;
				int backCut=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { backCut=2*lineWidth; }
				if(startLength==2) { backCut=5*lineWidth; }
				// If start equals end, lineLength is 0 and these divisions give NaN or infinity.
				// The int casts below turn NaN into 0.
				double endX=rect.x+backCut*(rect.width-rect.x)/lineLength, endY=rect.y+backCut*(rect.height-rect.y)/lineLength;
				double startX2=width*(rect.width-rect.x)/lineLength, startY2=width*(rect.height-rect.y)/lineLength;
				xPoints[3]=xPoints[0]=rect.x; yPoints[3]=yPoints[0]=rect.y;
				// (startY2, -startX2) is the direction turned 90 degrees. Example: a line from
				// (0,0) to (100,0) with lineWidth 8 gives the points (0,0), (24,-12) and (24,12).
				xPoints[1]=(int)(endX+startY2);
				yPoints[1]=(int)(endY-startX2);
				xPoints[2]=(int)(endX-startY2);
				yPoints[2]=(int)(endY+startX2);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 4);
				g.setColor(Color.white);
				break;
			}
			case 2: { // notched arrow
				int width = 3*lineWidth/2;
				int cutBack=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { cutBack=2*lineWidth; }
				if(startLength==2) { cutBack=5*lineWidth; }
				// The notched head uses half the scaled length and half-width. Its inner notch
				// point sits at a third of cutBack along the line.
				double endX2=(rect.x+cutBack*(rect.width-rect.x)/(2*lineLength));
				double endY2=(rect.y+cutBack*(rect.height-rect.y)/(2*lineLength));
				double endX1=(width*(rect.width-rect.x)/(2*lineLength));
				double endY1=(width*(rect.height-rect.y)/(2*lineLength));
				double midX=(rect.x+cutBack*(rect.width-rect.x)/(3*lineLength));
				double midY=(rect.y+cutBack*(rect.height-rect.y)/(3*lineLength));

				xPoints[4]=xPoints[0]=rect.x; yPoints[4]=yPoints[0]=rect.y;
				xPoints[1]=(int)(endX2+endY1); yPoints[1]=(int)(endY2-endX1);
				xPoints[2]=(int)midX; yPoints[2]=(int)midY;
				xPoints[3]=(int)(endX2-endY1); yPoints[3]=(int)(endY2+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.setColor(Color.white);
				break;
			}
			case 3: { // diamond
				int width = 3*lineWidth/2;
				int cutBack=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { cutBack=2*lineWidth; }
				if(startLength==2) { cutBack=5*lineWidth; }
				double endX2=(rect.x+cutBack*(rect.width-rect.x)/lineLength);
				double endY2=(rect.y+cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/lineLength);
				double endY1=(width*(rect.height-rect.y)/lineLength);
				// The diamond's side points sit at half of cutBack, and its far tip sits at the
				// full cutBack.
				double midX=(rect.x+cutBack*(rect.width-rect.x)/(2*lineLength));
				double midY=(rect.y+cutBack*(rect.height-rect.y)/(2*lineLength));

				xPoints[4]=xPoints[0]=rect.x; yPoints[4]=yPoints[0]=rect.y;
				xPoints[1]=(int)(midX+endY1); yPoints[1]=(int)(midY-endX1);
				xPoints[2]=(int)endX2; yPoints[2]=(int)endY2;
				xPoints[3]=(int)(midX-endY1); yPoints[3]=(int)(midY+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.setColor(Color.white);
				break;
			}
			case 4: { // oval
				int width = 3*lineWidth/2;
				int cutBack=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { cutBack=2*lineWidth; }
				if(startLength==2) { cutBack=5*lineWidth; }

				double endX2=(rect.x+cutBack*(rect.width-rect.x)/lineLength);
				double endY2=(rect.y+cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/lineLength);
				double endY1=(width*(rect.height-rect.y)/lineLength);

				// The bounding box is built from offset corners. For (0,0) to (100,0) with
				// lineWidth 8 this gives x 0, y -12, width 24, height 24.
				g.setColor(color); g.fillOval((int)(rect.x+endY1),(int)(rect.y-endX1),(int)((endX2-endY1)-(rect.x+endY1)),(int)((endY2+endX1)-(rect.y-endX1)));
				g.setColor(Color.white);
				break;
			}
			case 5: { // open arrow
				int width = 3*lineWidth/2;
				int cutBack=3*lineWidth;
				if(startWidth==0) { width=lineWidth; }
				if(startWidth==2) { width=5*lineWidth/2; }
				if(startLength==0) { cutBack=2*lineWidth; }
				if(startLength==2) { cutBack=5*lineWidth; }
				double endX2=(rect.x+cutBack*(rect.width-rect.x)/lineLength);
				double endY2=(rect.y+cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/(2*lineLength));
				double endY1=(width*(rect.height-rect.y)/(2*lineLength));
				double midX=(rect.x+cutBack*(rect.width-rect.x)/(2*lineLength));
				double midY=(rect.y+cutBack*(rect.height-rect.y)/(2*lineLength));

				xPoints[4]=xPoints[0]=rect.x; yPoints[4]=yPoints[0]=rect.y;
				xPoints[1]=(int)(midX+endY1); yPoints[1]=(int)(midY-endX1);
				xPoints[2]=(int)midX; yPoints[2]=(int)midY;
				xPoints[3]=(int)(midX-endY1); yPoints[3]=(int)(midY+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				// These lines use whatever stroke the caller set, which is the line's stroke when
				// called from sp_draw_line. They reach twice the polygon's half-width.
				g.drawLine(rect.x, rect.y, (int)(endX2+endY1*2), (int)(endY2-endX1*2));
				g.drawLine(rect.x, rect.y, (int)(endX2-endY1*2), (int)(endY2+endX1*2));
				g.setColor(Color.white);
				break;
			}
		}
		
		// draw end arrow
		switch(endArrow) {
			case 0: { // no arrow
				break;
			}
			default:
			// The end cases mirror the start cases. They measure back from (rect.width,
			// rect.height) by subtracting the direction instead of adding it.
			case 1: { // triangle arrow
				int width =(3*lineWidth)/2;
				int backCut=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { backCut=2*lineWidth; }
				if(endLength==2) { backCut=5*lineWidth; }
				double endX=(rect.width-backCut*(rect.width-rect.x)/lineLength),
					endY=(rect.height-backCut*(rect.height-rect.y)/lineLength);
				double startX1=(width*(rect.width-rect.x)/lineLength),
					startY1=(width*(rect.height-rect.y)/lineLength);
				xPoints[3]=xPoints[0]=rect.width; yPoints[3]=yPoints[0]=rect.height;
				xPoints[1]=(int)(endX+startY1); yPoints[1]=(int)(endY-startX1);
				xPoints[2]=(int)(endX-startY1); yPoints[2]=(int)(endY+startX1);
				
				g.setColor(color); g.fillPolygon(xPoints, yPoints, 4);
				g.setColor(Color.white);
				break;
			}
			case 2: { // notched arrow
				int width =(3*lineWidth)/2;
				int cutBack=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { cutBack=2*lineWidth; }
				if(endLength==2) { cutBack=5*lineWidth; }
				double endX2=(rect.width-cutBack*(rect.width-rect.x)/(2*lineLength)), 
				endY2=(rect.height-cutBack*(rect.height-rect.y)/(2*lineLength));
				double endX1=(width*(rect.width-rect.x)/(2*lineLength)),
				endY1=(width*(rect.height-rect.y)/(2*lineLength));
				double midX=(rect.width-cutBack*(rect.width-rect.x)/(3*lineLength)), 
					midY=(rect.height-cutBack*(rect.height-rect.y)/(3*lineLength));
				xPoints[4]=xPoints[0]=rect.width; yPoints[4]=yPoints[0]=rect.height;
				xPoints[1]=(int)(endX2+endY1); yPoints[1]=(int)(endY2-endX1);
				xPoints[2]=(int)midX; yPoints[2]=(int)midY;
				xPoints[3]=(int)(endX2-endY1); yPoints[3]=(int)(endY2+endX1);
				
				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.setColor(Color.white);
				break;
			}
			case 3: { // diamond
				int width =(3*lineWidth)/2;
				int cutBack=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { cutBack=2*lineWidth; }
				if(endLength==2) { cutBack=5*lineWidth; }
				double endX2=(rect.width-cutBack*(rect.width-rect.x)/lineLength), 
				endY2=(rect.height-cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/lineLength),
				endY1=(width*(rect.height-rect.y)/lineLength);
				double midX=(rect.width-cutBack*(rect.width-rect.x)/(2*lineLength)), 
				midY=(rect.height-cutBack*(rect.height-rect.y)/(2*lineLength));
				xPoints[4]=xPoints[0]=rect.width; yPoints[4]=yPoints[0]=rect.height;
				xPoints[1]=(int)(midX+endY1); yPoints[1]=(int)(midY-endX1);
				xPoints[2]=(int)endX2; yPoints[2]=(int)endY2;
				xPoints[3]=(int)(midX-endY1); yPoints[3]=(int)(midY+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.setColor(Color.white);
				break;
			}
			case 4: { // oval
				int width =(3*lineWidth)/2;
				int cutBack=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { cutBack=2*lineWidth; }
				if(endLength==2) { cutBack=5*lineWidth; }
				
				double endX2=(rect.width-cutBack*(rect.width-rect.x)/lineLength), 
				endY2=(rect.height-cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/lineLength),
				endY1=(width*(rect.height-rect.y)/lineLength);
				
				g.setColor(color); g.fillOval((int)(endX2+endY1),(int)(endY2-endX1),(int)((rect.width-endY1)-(endX2+endY1)),(int)(((rect.height)+endX1)-(endY2-endX1)));
				g.setColor(Color.white);
				break;
			}
			case 5: { // open arrow
				int width =(3*lineWidth)/2;
				int cutBack=3*lineWidth;
				if(endWidth==0) { width=lineWidth; }
				if(endWidth==2) { width=5*lineWidth/2; }
				if(endLength==0) { cutBack=2*lineWidth; }
				if(endLength==2) { cutBack=5*lineWidth; }
				
				double endX2=(rect.width-cutBack*(rect.width-rect.x)/lineLength), 
				endY2=(rect.height-cutBack*(rect.height-rect.y)/lineLength);
				double endX1=(width*(rect.width-rect.x)/(2*lineLength)),
				endY1=(width*(rect.height-rect.y)/(2*lineLength));
				double midX=(rect.width-cutBack*(rect.width-rect.x)/(2*lineLength)), 
				midY=(rect.height-cutBack*(rect.height-rect.y)/(2*lineLength));
				
				xPoints[4]=xPoints[0]=rect.width; yPoints[4]=yPoints[0]=rect.height;
				xPoints[1]=(int)(midX+endY1); yPoints[1]=(int)(midY-endX1);
				xPoints[2]=(int)midX; yPoints[2]=(int)midY;
				xPoints[3]=(int)(midX-endY1); yPoints[3]=(int)(midY+endX1);

				g.setColor(color); g.fillPolygon(xPoints, yPoints, 5);
				g.drawLine(rect.width, rect.height, (int)(endX2+endY1*2), (int)(endY2-endX1*2));
				g.drawLine(rect.width, rect.height, (int)(endX2-endY1*2), (int)(endY2+endX1*2));
				g.setColor(Color.white);
				break;
			}
		}
		
		// Always returns 0.
		return(0);
	} 
	
	/** This function draws a line from (rect.x, rect.y) to (rect.width, rect.height) with its line style and arrow heads. */
	static int drawLine(Graphics2D g, Rectangle rect, LineProperties options) {
		int startArrow = 0;
		int endArrow = 0;
		int startWidth = 1;
		int startLength = 1;
		int endWidth = 1;
		int endLength = 1;
		// Nothing is drawn when bit 0x08 is clear and bit 0x80000 is set.
		if(((options.flags & 0x08) == 0) && ((options.flags & 0x80000) != 0)) { return(0); }
		
		int lineWidth = options.pattern;
		// Negative widths become 1. A width of 0 passes through, and BasicStroke then draws the
		// thinnest line.
		if(lineWidth < 0) { lineWidth = 1; }
		// lineColor is BGR, like the arrow color.
		Color color = new Color(options.color & 0xff, (options.color >> 8) & 0xff, (options.color >> 16) & 0xff);
		g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		g.setColor(color);
			
		switch(options.patternBack) {
			default:
			// Unknown styles draw a single line.
			case 0: { // single line
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				break;
			}
			case 1: { // two lines of equal width
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				// Parallel copies are offset by lineWidth in y only.
				g.drawLine(rect.x, rect.y+lineWidth, rect.width, rect.height+lineWidth);
				break;
			}
			case 2: { // thick line with a thin line below
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				// Styles 2 to 4 leave this one-third-width stroke set for the redraw below and for
				// open arrowheads.
				g.setStroke(new BasicStroke((float)lineWidth/3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				g.drawLine(rect.x, rect.y+lineWidth, rect.width, rect.height+lineWidth);
				break;
			}
			case 3: { // thick line with a thin line above
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				g.setStroke(new BasicStroke((float)lineWidth/3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				g.drawLine(rect.x, rect.y-lineWidth, rect.width, rect.height-lineWidth);
				break;
			}
			case 4: { // thick line between two thin lines
				g.drawLine(rect.x, rect.y, rect.width, rect.height);
				g.setStroke(new BasicStroke((float)lineWidth/3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				g.drawLine(rect.x, rect.y+lineWidth, rect.width, rect.height+lineWidth);
				g.drawLine(rect.x, rect.y-lineWidth, rect.width, rect.height-lineWidth);
				break;
			}
		}
		// Redraws the main line with whatever stroke the chosen style left set.
		g.drawLine(rect.x, rect.y, rect.width, rect.height);
					
		// Take over the arrow properties that are set
		if(options.startArrow > 0) { startArrow = options.startArrow; }
		// Only positive arrow types are taken. Width and length use -1 to mean unset, which keeps
		// medium (1).
		if(options.endArrow > 0) { endArrow = options.endArrow; }
		if(options.startArrowWidth != -1) { startWidth = options.startArrowWidth; }
		if(options.startArrowLength != -1) { startLength = options.startArrowLength; }
		if(options.endArrowWidth != -1) { endWidth = options.endArrowWidth; }
		if(options.endArrowLength != -1) { endLength = options.endArrowLength; }
			
		// Arrow heads are sized from the line width, which is at least 8 pixels here
		if(lineWidth < 8) { lineWidth=8; }
						
		// Draw the arrows
		drawArrowEnds(g, rect, startArrow, endArrow, options.color, lineWidth, startWidth, startLength, endWidth, endLength);
		// Resets the stroke to 1 pixel so later drawing does not inherit the line width. The color
		// is left white by drawArrowEnds.
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		return(0);
	}
		
	// This routine draws an outlined rectangle in the given BGR color; rect.width and rect.height hold the opposite corner.
	static int drawRectOutline(Graphics2D g, Rectangle rect, int v, int xSize, int ySize) {
		g.setColor(new Color(v & 0xff, (v >> 8) & 0xff, (v >> 16) & 0xff));
		// drawRect covers width+1 by height+1 pixels, so the outline includes the end corner.
		g.drawRect(rect.x, rect.y, rect.width-rect.x, rect.height-rect.y);
		return(0);
	}
		
	public static int sp_draw_rectangle(Graphics2D g, Rectangle rect, int v, int z, int xSize, int ySize) {
		int error=0;
		
		// v is the BGR fill color and z is the BGR outline color.
		g.setColor(new Color(v & 0xff, (v >> 8) & 0xff, (v >> 16) & 0xff));
		// Paint mode makes the fill overwrite pixels rather than XOR with them.
		g.setPaintMode();
		// The fill comes first so the outline drawn next stays on top. The outline also reaches
		// one pixel past the fill on the right and bottom.
		g.fillRect(rect.x, rect.y, rect.width-rect.x, rect.height-rect.y);
		g.setColor(new Color(z & 0xff, (z >> 8) & 0xff, (z >> 16) & 0xff));
		g.drawRect(rect.x, rect.y, rect.width-rect.x, rect.height-rect.y);
		return(error);
	}
	

    // ---- from mso_shape.8.java ----
	static int drawLine(Graphics2D gr, Rectangle bounds, int color1, int color2, int flip_ver) {
		
		 Color lineColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
		 gr.setColor (lineColor);
		 // Draws from corner (x, y) to corner (width, height).
		 gr.drawLine(bounds.x, bounds.y, bounds.width, bounds.height);
		return 0;
	}

	static int drawArc(Graphics2D gr, Rectangle pos_shape,  Rectangle
	    tRect_txtbox, float angle1, float angle2, int color1, int color2, 
	    int flip_ver) {
		Color lineColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
		int x0 = (pos_shape.x + pos_shape.width ) / 2 ;
		int y0 = (pos_shape.y + pos_shape.height) / 2 ;
		int r1 = pos_shape.width  - pos_shape.x;
		int r2 = pos_shape.height - pos_shape.y;
		int ax, ay, bx, by;
		
		ax = pos_shape.x;
		ay = pos_shape.y;
		bx = pos_shape.width;
		by = pos_shape.height;
		// Returns -1 when both corners coincide; every other path returns 0.
		if ((Math.abs(ax - bx) < 1) && (Math.abs(by - ay) < 1)) { // do nothing if it is a single point !
				return -1;
		}
		
		r1 = (int)((pos_shape.x - pos_shape.width) / (Math.cos(angle1 * 3.1415926535 / 180.0) - Math.cos(angle2* 3.1415926535 / 180.0) ));
		r2 = (int)((pos_shape.height - pos_shape.y) / (Math.sin(angle2 * 3.1415926535 / 180.0) - Math.sin(angle1* 3.1415926535 / 180.0) ));
		
		int x1 = (int)(pos_shape.width - (float) r1 * Math.cos(angle2* 3.1415926535 / 180.0)); 
		int y1 = (int)(pos_shape.height - (float) r2 * Math.sin(angle2* 3.1415926535 / 180.0)); 
		
		gr.setColor(lineColor); 
		int angle_ext;    
		// When angle2 is below angle1 the sweep is the sum of absolute values, e.g. angle1 30 and
		// angle2 -30 give 60.
		angle_ext = (int)Math.abs(angle2 - angle1);
		if (angle2 < angle1 ) {
			angle_ext = (int) (Math.abs(angle1) + Math.abs(angle2) );
		} 
			// Angles are negated, so input angles run clockwise on screen; for angle1 0 and angle2
			// 90 the arc runs from -90 to 0.
			gr.drawArc(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x, pos_shape.height- pos_shape.y,
			           (int) -angle2, 
			           angle_ext);

		return 0; 
	}

	
	static int drawPlaque(Graphics2D gr, Rectangle pos_shape, 
	                           int r_arc, int color1, int color2,  int flip_ver, int not_used_yet) {
		Color stroke_color = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
									);
		Color fill_color = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
		gr.setColor(fill_color); 
		gr.fillRect(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
		
		gr.setColor(stroke_color); 
		// One pixel smaller so the outline falls inside the filled area. The fill uses color1 and
		// the outline color2.
		gr.drawRect(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x - 1  , pos_shape.height- pos_shape.y - 1);
		
		
		// Each white wedge is centred on a corner point and covers the quarter of radius r_arc
		// lying inside the rectangle; the arcs after it outline those quarters in the stroke
		// color. The wedges are always white, whatever lies behind the shape.
		gr.setColor(Color.white);
		gr.fillArc(pos_shape.x - r_arc, pos_shape.y - r_arc,
		           2 * r_arc, 2 * r_arc, 0, -90); 
		gr.fillArc(pos_shape.width - r_arc, pos_shape.y - r_arc,
		           2 * r_arc, 2 * r_arc, 180, 90); 		
		gr.fillArc(pos_shape.width - r_arc, pos_shape.height - r_arc,
		           2 * r_arc, 2 * r_arc, 180, -90);
		gr.fillArc(pos_shape.x - r_arc, pos_shape.height - r_arc,
		           2 * r_arc, 2 * r_arc, 0, 90);
		gr.setColor(stroke_color);
		gr.drawArc(pos_shape.x - r_arc, pos_shape.y - r_arc,
		           2 * r_arc, 2 * r_arc, 0, -90); 
		gr.drawArc(pos_shape.width - r_arc, pos_shape.y - r_arc,
		           2 * r_arc, 2 * r_arc, 180, 90); 		
		gr.drawArc(pos_shape.width - r_arc, pos_shape.height - r_arc, 
		           2 * r_arc, 2 * r_arc, 180, -90);
		gr.drawArc(pos_shape.x - r_arc, pos_shape.height - r_arc, 
		           2 * r_arc, 2 * r_arc, 0, 90);
		return 0;
	}

	static int drawUpright(Graphics2D gr, Rectangle pos_shape) {
		return 0;
	}
	static int drawRotated90(Graphics2D gr, Rectangle pos_shape) {
		return 0;
	}
	static int drawRotated180(Graphics2D gr, Rectangle pos_shape) {
		return 0;
	}
	static int drawRotated270(Graphics2D gr, Rectangle pos_shape) {
		return 0;
	}
	
	static  int drawArrowhead(Graphics2D gr, Rectangle pos_shape, int bat,  int color1) {
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];
		int Barb = 50;
		int Width = 20;
		Color lineColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
		// For a zero-length line the divisions below give NaN, which the int casts turn into 0, so
		// the barbs land at 0, 0.
		double length = Math.sqrt((pos_shape.width - pos_shape.x) * (pos_shape.width - pos_shape.x)
			            + (pos_shape.height - pos_shape.y) * (pos_shape.height - pos_shape.y));
		if (bat < 0) {
			return 0;
		}
		
		// 1: arrowhead at the start point, 2: at the end point, 3: at both
		switch (bat) {
			case 0:
			    break;
			case 1:
			{
				double baseX = pos_shape.x + Barb * (pos_shape.width - pos_shape.x) / length;
				double baseY = pos_shape.y + Barb * (pos_shape.height - pos_shape.y) / length;
				double distanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double distanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				// The fourth point repeats the tip to close the triangle.
				xPoints[3] = xPoints[0] = pos_shape.x;
				yPoints[3] = yPoints[0] = pos_shape.y;

				xPoints[1] = (int) (baseX + distanceRib);
				yPoints[1] = (int) (baseY - distanceBone);

				xPoints[2] = (int) (baseX - distanceRib);
				yPoints[2] = (int) (baseY + distanceBone);
				
				gr.setColor (lineColor);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				break;
			}
			case 2:
			{
				// The base lies Barb (50) pixels back from the tip along the line, the barbs Width
				// (20) to each side. For (0,0)-(100,0): tip 100,0, base 50,0, barbs at 50,-20 and
				// 50,20.
				double baseX = pos_shape.width - Barb * (pos_shape.width - pos_shape.x) / length;
				double baseY = pos_shape.height - Barb * (pos_shape.height - pos_shape.y) / length;
				double distanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double distanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				xPoints[3] = xPoints[0] = pos_shape.width;
				yPoints[3] = yPoints[0] = pos_shape.height;

				xPoints[1] = (int) (baseX + distanceRib);
				yPoints[1] = (int) (baseY - distanceBone);

				xPoints[2] = (int) (baseX - distanceRib);
				yPoints[2] = (int) (baseY + distanceBone);
				
				gr.setColor (lineColor);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				break;
			}
			case 3:
			{
				double baseX = pos_shape.x + Barb * (pos_shape.width - pos_shape.x) / length;
				double baseY = pos_shape.y + Barb * (pos_shape.height - pos_shape.y) / length;
				double distanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double distanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				xPoints[3] = xPoints[0] = pos_shape.x;
				yPoints[3] = yPoints[0] = pos_shape.y;

				xPoints[1] = (int) (baseX + distanceRib);
				yPoints[1] = (int) (baseY - distanceBone);

				xPoints[2] = (int) (baseX - distanceRib);
				yPoints[2] = (int) (baseY + distanceBone);
				
				gr.setColor (lineColor);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				
				double endBaseX = pos_shape.width - Barb * (pos_shape.width - pos_shape.x) / length;
				double endBaseY = pos_shape.height - Barb * (pos_shape.height - pos_shape.y) / length;
				double endDistanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double endDistanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				xPoints[3] = xPoints[0] = pos_shape.width;
				yPoints[3] = yPoints[0] = pos_shape.height;

				xPoints[1] = (int) (endBaseX + endDistanceRib);
				yPoints[1] = (int) (endBaseY - endDistanceBone);

				xPoints[2] = (int) (endBaseX - endDistanceRib);
				yPoints[2] = (int) (endBaseY + endDistanceBone);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				break;
			}
			default:
			{
				double baseX = pos_shape.width - Barb * (pos_shape.width - pos_shape.x) / length;
				double baseY = pos_shape.height - Barb * (pos_shape.height - pos_shape.y) / length;
				double distanceBone = Width * (pos_shape.width - pos_shape.x) / length;
				double distanceRib = Width * (pos_shape.height - pos_shape.y) / length;

				xPoints[3] = xPoints[0] = pos_shape.width;
				yPoints[3] = yPoints[0] = pos_shape.height;

				xPoints[1] = (int) (baseX + distanceRib);
				yPoints[1] = (int) (baseY - distanceBone);

				xPoints[2] = (int) (baseX - distanceRib);
				yPoints[2] = (int) (baseY + distanceBone);
				
				gr.setColor (lineColor);
				gr.fillPolygon(xPoints, yPoints, xPoints.length);
				break;
			}
		}
		return 0;
	}
	
	/**
	 * Rotates both corner points about their midpoint by angle degrees and writes them into after.
	 * All values are computed before any write, so before and after may be the same object.
	 * Results truncate toward zero, e.g. (0,0)-(10,0) at 90 gives (5,-5)-(5,5).
	 */
	static int  rotateRectangle(Rectangle before, Rectangle after, int angle) {
		
		double  angle1 = angle * 3.1415926535 / 180.0;
		double sinalpha = Math.sin(angle1);
		double cosalpha = Math.cos(angle1);
		int cx = (before.x + before.width) / 2;
			int cy = (before.y + before.height) / 2;
			int x1 = (int)(cx + (before.x - cx) * Math.cos(angle1) - (before.y - cy) * Math.sin(angle1));
			int y1 = (int)(cy + (before.x - cx) * Math.sin(angle1) + (before.y - cy) * Math.cos(angle1));
			
			int x2 = (int)(cx + (before.width - cx) * Math.cos(angle1) 
			           - (before.height - cy) * Math.sin(angle1));
			int y2 = (int)(cy + (before.width - cx) * Math.sin(angle1) 
			           + (before.height - cy) * Math.cos(angle1));
			
			
			after.x =	x1;
			after.y = y1;
			after.width = x2;
			after.height = y2;
		
	return 0;
} // rotateRect(Rectangle before, Rectangle after, int angle) 	

	static int drawPath(Graphics2D gr, Rectangle pos_shape, int pathSize
	        , short[] shape_verticles, int segmentInfoSize, short[] shape_segmentInfo
	        , int  fillColor, int fFilled, ShapeStyle creq, int cfg_xy_int) {

		int numOfpoints = 0;
		int shape_id_tmp = 0;
		int fShapeChanged = 0;
		int newID = 0;
		int in_segInfo = 0;
		int startSize = 0;
		int endSize = 0;
		int startType = 0;
		int endType = 0;
		int start_p = 0;
		int end_p = 0;
		int fEscape = 0;
		int fInFill = 0;

		int lineColor = creq.color; 
		int linewidth = creq.pattern;
		int arrowSize = creq.pattern;
		// A flags value of exactly 46 leaves the outline pass off regardless of its bits.
		if (creq.flags != 46) 
	    fInFill = creq.flags & 0x180018;   
		// Bit 0x80000 set with bit 0x8 clear turns the outline pass off even if the mask above
		// matched.
		if ((creq.flags & 524296) == 524288) {
				fInFill = 0;
		}
		
		// Fixed capacity: a pathSize above 10000 throws from the copy loops, which sit outside the
		// try below.
		int[][] vertices = new int[10000][2];
		byte[] seg_info_bytes = new byte[10000];
		int colorToPaint;
        if (fInFill != 0)
        	          colorToPaint = lineColor;
                else
                colorToPaint = fillColor;

		// segment codes: 2 = line, 4 = curve, 6 = move
		if (cfg_xy_int != 8) {
			
			for (int in_sh = 0; in_sh < pathSize; in_sh += 1)
			{
			  vertices[in_sh][0]  = shape_verticles[in_sh * 2] + pos_shape.x;
			  vertices[in_sh][1]  = shape_verticles[in_sh * 2 + 1] + pos_shape.y;
				
				seg_info_bytes[in_sh] = 2;
			}
			
		} else {
			  for (int in_sh = 0; in_sh < pathSize; in_sh += 1)
			{
			  // With cfg_xy_int 8 each vertex spans four shorts and only the first and third are
			  // read as x and y; otherwise two shorts per vertex. Both are offsets from the
			  // pos_shape origin.
			  vertices[in_sh][0]  = shape_verticles[in_sh * 4] + pos_shape.x;
			  vertices[in_sh][1]  = shape_verticles[in_sh * 4 + 2] + pos_shape.y;
				
				seg_info_bytes[in_sh] = 2;
			}			
		}
		if (null  != shape_segmentInfo) {
		for (int xi = 0; xi < segmentInfoSize; xi += 1)
		{
			// An entry that runs past the 10000-code buffer or the segment array is abandoned here
			// after any partial writes; in_segInfo is not advanced and parsing goes on with the
			// next entry.
			try
			{
                
				// The top three bits select the segment kind and the low byte gives its count; the
				// mask strips the sign extension of the short.
				int type = ( shape_segmentInfo[xi] >> 13) & 0x0007;
				int numPoints = shape_segmentInfo[xi] & 0x00FF; 
				 switch (type)
                 {
	                 case 0:
	                 {
		                 if (numPoints == 0)
			                 numPoints = 1; // invalid, assume 1
		                 for (int i = 0; i < numPoints; i++)
		                 {
			                 seg_info_bytes[in_segInfo + i] = 2;
		                 }         
		                 in_segInfo += numPoints;
	                 }
	                 break;
	                 case 1:
	                 {
		                 if (numPoints == 0)
			                 numPoints = 1; // invalid, assume 1 
		                 for (int i = 0; i < numPoints * 3; i++)
		                 {
			                 seg_info_bytes[in_segInfo + i] = 4;
		                 }
		                 in_segInfo += numPoints * 3;
	                 }
	                 break;
	                 case 2: 
	                 {
		                 if (numPoints > 0 ) {
		                	 for (int i = 0; i < numPoints; i++)
			                 {
				                 seg_info_bytes[in_segInfo +i] = 6;
			                 }         
			                 in_segInfo += numPoints;
			                 break;
		                 }
		                 seg_info_bytes[in_segInfo]  = 6;
		                 ++in_segInfo;
		                 break;
	                 }	 
	                 case 3: 
		                 if (in_segInfo > 0)
			                 seg_info_bytes[in_segInfo - 1]++;
		                 break;
	                 case 4: 
		                 // Ends parsing; later entries are ignored.
		                 fEscape = 1;
		                 break;
	                 case 5:
		                 // Skips the following count entries; with the loop's own increment, a
		                 // count of 2 resumes three entries further on.
		                 xi += shape_segmentInfo[xi] & 0xff;
	                 break; 
	                 case 6:
		                 xi += shape_segmentInfo[xi] & 0xff;
	                 break; 
	                 default:
	                 break;
                 }
				if (fEscape == 1)
					break;
			}
			catch (java.lang.ArrayIndexOutOfBoundsException aioob1)
			{
			}
			} /// for (int xi = 0; xi < segmentInfoSize; xi += 1)
		} /// if (null  != shape_segmentInfo)
		
		// Vertices not covered by segment info keep their default line code 2. When the codes
		// cover more than pathSize, the extra entries read vertices that were never filled and
		// stay at 0, 0.
		if (in_segInfo < pathSize)
			in_segInfo = pathSize;
		
		if (fInFill != 0)
		{
        gr.setColor(new Color (colorToPaint & 0x0ff, (colorToPaint >> 8) & 0x0ff, (colorToPaint >> 16) & 0x0ff
									));
        GeneralPath g=new GeneralPath();
        // Vertex 0 is moved to here and then visited again by the loop as a zero-length lineTo.
        g.moveTo(vertices[0][0], vertices[0][1]);
				for (int ins = 0; ins < in_segInfo;)
				{
					if (seg_info_bytes[ins] == 6)
					{
						g.moveTo(vertices[ins][0], vertices[ins][1]);
						++ins;
					}
					else if (seg_info_bytes[ins] == 2)
					{
					    g.lineTo(vertices[ins][0], vertices[ins][1]);
					    ++ins;
					}
					else if (seg_info_bytes[ins] == 4)
					{
						// A curve consumes three vertices: two control points and the end point.
						g.curveTo(vertices[ins][0], vertices[ins][1], vertices[ins + 1][0], vertices[ins + 1][1],
						        vertices[ins + 2][0], vertices[ins + 2][1]);
					    ins += 3;
					}
					else
					{
						++ins;
					}
				}
				BasicStroke stroke = new BasicStroke(1.0F);
				gr.setStroke(stroke);
				gr.draw(stroke.createStrokedShape(g));				
			}
        // Runs after the outline, so the fill paints over its inner side. A white fill color skips
        // filling and falls through to the arrowheads, so arrowheads appear only on unfilled
        // paths.
        if (fFilled != 0 && fillColor != 0xFFFFFF)
        {
        	 gr.setColor(new Color (fillColor & 0x0ff, (fillColor >> 8) & 0x0ff, (fillColor >> 16) & 0x0ff
							));
        	    GeneralPath g=new GeneralPath();
        	    g.moveTo(vertices[0][0], vertices[0][1]);
        					for (int ins = 0; ins < in_segInfo;)
        					{
        						if (seg_info_bytes[ins] == 6)
        						{
        							g.moveTo(vertices[ins][0], vertices[ins][1]);
        							++ins;
        						}
        						else if (seg_info_bytes[ins] == 2)
        						{
        						    g.lineTo(vertices[ins][0], vertices[ins][1]);
        						    ++ins;
        						}
        						else if (seg_info_bytes[ins] == 4)
        						{
        							g.curveTo(vertices[ins][0], vertices[ins][1], vertices[ins + 1][0], vertices[ins + 1][1],
        							        vertices[ins + 2][0], vertices[ins + 2][1]);
        						    ins += 3;
        						}
        						else
        						{
        							++ins;
        						}
        					}
        					gr.setStroke(new BasicStroke(1.0F));
        					gr.fill(g);	
        }
        else {
        	 if (creq.startArrow > 0 )
        	 {
        		 startSize = creq.startArrow;
        	 }
        	 if (creq.endArrow  > 0 )
        	 {
        		 endSize = creq.endArrow;
        	 }
        	 // A value of -1 keeps 0. The four width and length values go to drawArrowEnds in the
        	 // argument positions shown, not paired by name.
        	 if (creq.startArrowWidth != -1 )
        	 {
        		 startType = creq.startArrowWidth;
        	 }
        	 if (creq.startArrowLength != -1)
        	 {
        		 endType = creq.startArrowLength;
        	 }
        	 if (creq.endArrowWidth != -1)
        	 {
        		 start_p = creq.endArrowWidth;
        	 }
        	 if (creq.endArrowLength != -1)
        	 {
        		 end_p = creq.endArrowLength;
        	 }
        	 // Arrow size is never below 8.
        	 if (arrowSize < 8)
        		 arrowSize = 8;

    		Rectangle int_rect = new Rectangle();

             if(startSize > 0 && pathSize > 1 && int_rect!=null)
             {
                     int_rect.x = vertices[0][0];
                     int_rect.y = vertices[0][1];
                     int_rect.width = vertices[1][0];
                     int_rect.height = vertices[1][1];
                     drawArrowEnds(gr, int_rect, startSize, 0, creq.color,
        	                         arrowSize, startType, endType, 0, 0);
             }

    		Rectangle end_rect = new Rectangle();
             
             if(endSize > 0 && pathSize > 1 && end_rect!=null)
             {
                     // The end arrow uses the last segment, from vertex pathSize-2 to pathSize-1;
                     // both arrows need at least two vertices.
                     end_rect.x = vertices[pathSize-2][0];
                     end_rect.y = vertices[pathSize-2][1];
                     end_rect.width = vertices[pathSize-1][0];
                     end_rect.height = vertices[pathSize-1][1];
                     
                     drawArrowEnds(gr, end_rect, 0, endSize, creq.color,
                    		 arrowSize, 0, 0, start_p, end_p );
             }
             } /// else
		return 0;
	}

	static int drawEllipse(Graphics2D gr, Rectangle pos_shape, int color1, int color2,  int flip_ver, int rotate_sim) {
		int result = 0;
		
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
	gr.setColor(shapeColor);
	  // Width and height come from the difference of the two corners.
	  gr.fillOval(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
			Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
										);
		 gr.setColor(borderColor);
		 gr.drawOval(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
		
		return result;
	}
	static int drawEllipseWithAngle(Graphics2D gr, Rectangle pos_shape, int color1, int color2,  double shadelevel, int flip_ver, int rotate_sim) {
		int result = 0;
		
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
									);
	gr.setColor(shapeColor);
	int r1 =(int)((color1 &  0xff) * (1.0 - shadelevel));
	int g1 = (int)(((color1 >> 8) &  0xff) * (1.0 - shadelevel));
	int b1 =(int)( ((color1 >> 16) &  0xff) * (1.0 - shadelevel));
	  gr.fillOval(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
			Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
										);
		 gr.setColor(borderColor);
		 gr.drawOval(pos_shape.x, pos_shape.y, pos_shape.width - pos_shape.x , pos_shape.height- pos_shape.y);
		
		return result;
	}
	
	
	
	static int drawDiamond(Graphics2D gr, Rectangle pos_shape, int color1, int color2,  int flip_ver, int rotate_sim) {
		
		int[] xPoints = new int[4];
        int[] yPoints = new int[4];
		

		Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
										);
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
				);

		// Vertices are the midpoints of the box edges, top, right, bottom, left; midpoints
		// truncate, e.g. x 0 and width 5 give 2.
		xPoints[0] = (pos_shape.x + pos_shape.width ) / 2;
		yPoints[0] = pos_shape.y;
		xPoints[1] = pos_shape.width;
		yPoints[1] = (pos_shape.y + pos_shape.height ) / 2;
		xPoints[2] =  (pos_shape.x + pos_shape.width ) / 2;
		yPoints[2] = pos_shape.height;
		xPoints[3] = pos_shape.x;
		yPoints[3] = (pos_shape.y + pos_shape.height ) / 2;
		
		gr.setColor(shapeColor);
		  gr.fillPolygon(xPoints, yPoints, xPoints.length);
		gr.setColor(borderColor);
		gr.drawPolygon(xPoints, yPoints, xPoints.length);
		return 0;
	}
	
	
	static int drawParallelogram(Graphics2D gr, Rectangle pos_shape, int edgeDistance, 
	                             int color1, int color2,  int flip_ver, int rotate_sim, int fFilled) {
		
		
		int[] xPoints = new int[5];
        int[] yPoints = new int[5];
		

		Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff
										);
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff
				);

		// The top edge starts edgeDistance right of x, the bottom edge ends edgeDistance left of
		// width. For box (0,0)-(100,50) and 20: (20,0), (100,0), (80,50), (0,50). The fifth point
		// repeats the first so the polyline closes the outline when unfilled.
		xPoints[0] =  pos_shape.x + edgeDistance;
		yPoints[0] = pos_shape.y;
		xPoints[1] = pos_shape.width;
		yPoints[1] = pos_shape.y;
		xPoints[2] = pos_shape.width - edgeDistance;
		yPoints[2] = pos_shape.height ;
		xPoints[3] = pos_shape.x;
		yPoints[3] = pos_shape.height;
		xPoints[4] = pos_shape.x + edgeDistance;
		yPoints[4] = pos_shape.y;
		
	if (fFilled != 0)
	    {
		gr.setColor(shapeColor);
		 gr.fillPolygon(xPoints, yPoints, xPoints.length);
		gr.setColor(borderColor);
		gr.drawPolygon(xPoints, yPoints, xPoints.length);
	    }
	else {
		gr.setColor(borderColor);
		gr.drawPolyline(xPoints, yPoints, xPoints.length);
	
	}
		return 0;
	}
	
	static int drawTrapezoid(Graphics2D gr, Rectangle pos_shape, int edgeDistance, 
            int color1, int color2,  int flip_ver, int rotate_sim, int fFilled) {
		
		
		int[] xPoints = new int[5];
		int[] yPoints = new int[5];
		
		Color borderColor = new Color (color2 & 0x0ff, (color2 >> 8) & 0x0ff, (color2 >> 16) & 0x0ff      );
		Color shapeColor = new Color (color1 & 0x0ff, (color1 >> 8) & 0x0ff, (color1 >> 16) & 0x0ff);

		// The top edge spans the full width and the bottom edge is inset by edgeDistance at each
		// end; box (0,0)-(100,50) with 20 gives bottom corners (80,50) and (20,50).
		xPoints[0] =  pos_shape.x;
		yPoints[0] = pos_shape.y;
		xPoints[1] = pos_shape.width;
		yPoints[1] = pos_shape.y;
		xPoints[2] = pos_shape.width - edgeDistance;
		yPoints[2] = pos_shape.height ;
		xPoints[3] = pos_shape.x + edgeDistance;
		yPoints[3] = pos_shape.height;
		xPoints[4] = pos_shape.x;
		yPoints[4] = pos_shape.y;
		
		if (fFilled != 0)
	    {
			 gr.setColor(shapeColor);
		     gr.fillPolygon(xPoints, yPoints, xPoints.length);
		
			gr.setColor(borderColor);
			gr.drawPolygon(xPoints, yPoints, xPoints.length);
	    }
	else {
		gr.setColor(borderColor);
		gr.drawPolyline(xPoints, yPoints, xPoints.length);
	
	}
		return 0;
	}	
	
	

    // ---- from mso_shape.9.java ----
/**
 * Corner radius rad; brstyle 0 draws only the outline.
 */
static int drawRoundRectangle(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw, final int brstyle) {
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    if (brstyle != 0) {
        g.setColor(jfba);
        // Three rectangles plus four quarter arcs cover the inside without overlapping the rounded
        // corners.
        g.fillRect(r.x + rad, r.y, r.width - r.x - 2 * rad, rad);
        g.fillRect(r.x, r.y + rad, r.width - r.x, r.height - r.y - 2 * rad);
        g.fillRect(r.x + rad, r.height - rad, r.width - r.x - 2 * rad, rad);
        g.fillArc(r.x, r.y, 2 * rad, 2 * rad, 90, 90);
        g.fillArc(r.x, r.height - 2 * rad, 2 * rad, 2 * rad, 180, 90);
        g.fillArc(r.width - 2 * rad, r.y, 2 * rad, 2 * rad, 0, 90);
        g.fillArc(r.width - 2 * rad, r.height - 2 * rad, 2 * rad, 2 * rad, 270, 90);
    }
    g.setColor(jfbb);
    g.drawLine(r.x + rad, r.y, r.width - rad, r.y);
    g.drawLine(r.width, r.y + rad, r.width, r.height - rad);
    g.drawLine(r.x, r.y + rad, r.x, r.height - rad);
    g.drawLine(r.x + rad, r.height, r.width - rad, r.height);
    g.drawArc(r.x, r.y, 2 * rad, 2 * rad, 90, 90);
    g.drawArc(r.x, r.height - 2 * rad, 2 * rad, 2 * rad, 180, 90);
    g.drawArc(r.width - 2 * rad, r.y, 2 * rad, 2 * rad, 0, 90);
    g.drawArc(r.width - 2 * rad, r.height - 2 * rad, 2 * rad, 2 * rad, 270, 90);
    return 0;
}

/**
 * rad is the height of the top and bottom ellipses. With brstyle 0 nothing is drawn at all.
 */
static int drawCan(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw, final int brstyle) {
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    if (brstyle != 0) {
        g.setColor(jfba);
        g.fillRect(r.x, r.y + rad / 2, r.width - r.x, r.height - r.y - rad);
        // Full ellipse on top shows the open lid; the bottom only needs its lower half.
        g.fillOval(r.x, r.y, r.width - r.x, rad);
        g.fillArc(r.x, r.height - rad, r.width - r.x, rad, 180, 180);
        g.setColor(jfbb);
        g.drawLine(r.x, r.y + rad / 2, r.x, r.height - rad / 2);
        g.drawLine(r.width, r.y + rad / 2, r.width, r.height - rad / 2);
        g.drawOval(r.x, r.y, r.width - r.x, rad);
        g.drawArc(r.x, r.height - rad, r.width - r.x, rad, 180, 180);
    }
    return 0;
}

static int drawDonut(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    // Scales the horizontal ring thickness to the vertical axis so the ring keeps the oval's
    // proportions. Example: 200x100 with rad 20 gives ry = 20*50/100 = 10. Width under 2 makes the
    // divisor 0 and throws ArithmeticException.
    final int ry = rad * (Math.abs(r.height - r.y) / 2) / (Math.abs(r.width - r.x) / 2);
    g.setColor(jfba);
    g.fillOval(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(Color.white);
    // Hole is painted white over the fill, not left transparent.
    g.fillOval(r.x + rad, r.y + ry, r.width - r.x - rad * 2, r.height - r.y - ry * 2);
    g.setColor(jfbb);
    g.drawOval(r.x, r.y, r.width - r.x, r.height - r.y);
    g.drawOval(r.x + rad, r.y + ry, r.width - r.x - rad * 2, r.height - r.y - ry * 2);
    return 0;
}

/**
 * Vertical bars are inset rad from each side.
 */
static int drawPredefinedProcess(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    g.setColor(jfba);
    g.fillRect(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(jfbb);
    g.drawRect(r.x, r.y, r.width - r.x, r.height - r.y);
    g.drawLine(r.x + rad, r.y, r.x + rad, r.height);
    g.drawLine(r.width - rad, r.y, r.width - rad, r.height);
    return 0;
}

/**
 * One vertical line rad from the left and one horizontal line rad2 from the top.
 */
static int drawInternalStorage(final Graphics2D g, final Rectangle r, final int rad, final int rad2, final int i, final int plt, final int o, final int lw) {
    final int j = 0;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    g.setColor(jfba);
    g.fillRect(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(jfbb);
    g.drawRect(r.x, r.y, r.width - r.x, r.height - r.y);
    g.drawLine(r.x + rad, r.y, r.x + rad, r.height);
    g.drawLine(r.x, r.y + rad2, r.width, r.y + rad2);
    return j;
}

/**
 * Lower edge follows y = a*t^3 + b*t^2 + c*t + split for t = 0..width, then shifts by minOff so
 * the edge sits exactly on r.height at t = width/4. Example: width 200, rad 30, split 10 gives k =
 * 20, minOff = 0.6875*20 + 10 = 23, left end at r.height-13 and right end at r.height-33.
 */
static int drawCurvedRibbon(final Graphics2D g, final Rectangle r, final int rad, final int split, final int i, final int plt, final int o, final int lw) {
    // Fixed capacity: segs+3 must stay below 1000, so width must stay under 19940 or the writes
    // throw ArrayIndexOutOfBoundsException.
    final int[] xar = new int[1000];
    final int[] yar = new int[1000];
    final int sd = 20;
    final int width = r.width - r.x;
    final int height = r.height - r.y;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    // cubic curve coefficients for the lower edge
    final double a = 8.0 * (rad - split) / width / width / width;
    final double b = -15.0 * (rad - split) / width / width;
    final double c = 6.0 * (rad - split) / width;
    final double d = split;
    // Width under 20 gives segs 0, so the whole lower edge collapses to one point at r.width.
    final int segs = width / sd;
    final int minOff;
    xar[0] = r.x;
    yar[0] = r.height - split;
    xar[segs] = r.width;
    yar[segs] = r.height - rad;
    minOff = (int) (a * width * width * width / 64 + b * width * width / 16 + c * width / 4 + d);
    for (int k = 0; k <= segs; ++k) {
        xar[k] = r.x + k * sd;
        yar[k] = r.height - minOff + (int) (a * k * sd * k * sd * k * sd + b * k * sd * k * sd + c * k * sd + d);
    }
    // k*sd truncates short of the right side (width 110 gives last sample at x+100), so the final
    // point is snapped to r.width.
    xar[segs]=r.width;
    xar[segs+1]=r.width;
    yar[segs+1]=r.y;
    xar[segs+2]=r.x;
    yar[segs+2]=r.y;
    xar[segs+3]=r.x;
    yar[segs+3]=r.height-split;
    g.setColor(jfba);
    g.fillPolygon(xar, yar, segs + 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, segs + 3);
    return 0;
}

/**
 * Three ribbons, each a sixth of the width apart, drawn back to front so each later one overlaps
 * the earlier.
 */
static int drawMultidocument(final Graphics2D g, final Rectangle r, final int rad, final int split, final int i, final int plt, final int o, final int lw) {
    final Rectangle r2 = new Rectangle();
    final int j = 0;
    final int sd = (r.width - r.x) / 6;
    final int off = (r.width - r.x) / 6;
    r2.x = r.x + sd;
    r2.width = r.width;
    r2.y = r.y;
    r2.height = r.height - off;
    drawCurvedRibbon(g, r2, rad, split, i, plt, o, lw);
    r2.x = r.x + sd / 2;
    r2.width = r.width - sd / 2;
    r2.y = r.y + off / 2;
    r2.height = r.height - off / 2;
    drawCurvedRibbon(g, r2, rad, split, i, plt, o, lw);
    r2.x = r.x;
    r2.width = r.width - sd;
    r2.y = r.y + off;
    r2.height = r.height;
    return drawCurvedRibbon(g, r2, rad, split, i, plt, o, lw);
}

/**
 * End caps are half-ellipses 2*rad wide and full height; the negative extent sweeps clockwise, so
 * the right cap bulges outward.
 */
static int drawTerminator(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.fillRect(r.x + rad, r.y, r.width - r.x - 2 * rad, r.height - r.y);
    g.fillArc(r.x, r.y, 2 * rad, r.height - r.y, 90, 180);
    // Extent -180 from 90 passes through 0, which is the right-hand side.
    g.fillArc(r.width - 2 * rad, r.y, 2 * rad, r.height - r.y, 90, -180);
    g.setColor(jfbb);
    g.drawArc(r.x, r.y, 2 * rad, r.height - r.y, 90, 180);
    g.drawArc(r.width - 2 * rad, r.y, 2 * rad, r.height - r.y, 90, -180);
    g.drawLine(r.x + rad, r.y, r.width - rad, r.y);
    g.drawLine(r.x + rad, r.height, r.width - rad, r.height);
    return 0;
}

/**
 * rad is how far the top and bottom edges are inset from each side. The seventh vertex repeats the
 * first.
 */
static int drawHexagon(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[7];
    final int[] yar = new int[7];
    xar[0] = r.x;
    yar[0] = (r.y + r.height) / 2;
    xar[1] = r.x + rad;
    yar[1] = r.y;
    xar[2] = r.width - rad;
    yar[2] = r.y;
    xar[3] = r.width;
    yar[3] = (r.y + r.height) / 2;
    xar[4] = r.width - rad;
    yar[4] = r.height;
    xar[5] = r.x + rad;
    yar[5] = r.height;
    xar[6] = r.x;
    yar[6] = (r.y + r.height) / 2;
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillPolygon(xar, yar, 7);
    g.setColor(new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF));
    g.drawPolygon(xar, yar, 7);
    return 0;
}

/**
 * Four distinct corners; the left edge starts rad below the top, so the top edge slopes. The fifth
 * vertex repeats the first.
 */
static int drawManualInput(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[5];
    final int[] yar = new int[5];
    xar[0] = r.x;
    yar[0] = r.y + rad;
    xar[1] = r.width;
    yar[1] = r.y;
    xar[2] = r.width;
    yar[2] = r.height;
    xar[3] = r.x;
    yar[3] = r.height;
    xar[4] = r.x;
    yar[4] = r.y + rad;
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillPolygon(xar, yar, 5);
    g.setColor(new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF));
    g.drawPolygon(xar, yar, 5);
    return 0;
}

/**
 * Top-left corner is cut from (x, y+off) to (x+rad, y).
 */
static int drawPunchedCard(final Graphics2D g, final Rectangle r, final int rad, final int off, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[5];
    final int[] yar = new int[5];
    xar[0] = r.x;
    yar[0] = r.y + off;
    xar[1] = r.x + rad;
    yar[1] = r.y;
    xar[2] = r.width;
    yar[2] = r.y;
    xar[3] = r.width;
    yar[3] = r.height;
    xar[4] = r.x;
    yar[4] = r.height;
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillPolygon(xar, yar, 5);
    g.setColor(new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF));
    g.drawPolygon(xar, yar, 5);
    return 0;
}

/**
 * Order matters: the white arcs are painted over the body fill.
 */
static int drawMagneticDrum(final Graphics2D g, final Rectangle r, final int rad, final int i, final int plt, final int o, final int lw) {
    final int cx = (r.x + r.width) / 2;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillRect(r.x, r.y + rad / 2, r.width - r.x, r.height - r.y - rad);
    // Negative extent gives the upper half of the right-hand cap ellipse.
    g.fillArc(cx, r.y, (r.width - r.x) / 2, rad, 180, -180);
    g.fillArc(r.x, r.height - rad, (r.width - r.x) / 2, rad, 180, 180);
    g.setColor(Color.white);
    g.fillArc(r.x, r.y, (r.width - r.x) / 2, rad, 180, 180);
    g.fillArc(cx, r.height - rad, (r.width - r.x) / 2, rad, 180, -180);
    g.setColor(jfbb);
    g.drawArc(cx, r.y, (r.width - r.x) / 2, rad, 180, -180);
    g.drawArc(r.x, r.height - rad, (r.width - r.x) / 2, rad, 180, 180);
    g.drawArc(r.x, r.y, (r.width - r.x) / 2, rad, 180, 180);
    g.drawArc(cx, r.height - rad, (r.width - r.x) / 2, rad, 180, -180);
    g.drawLine(r.x, r.y + rad / 2, r.x, r.height - rad / 2);
    g.drawLine(r.width, r.y + rad / 2, r.width, r.height - rad / 2);
    return 0;
}

static int drawSummingJunction(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int xr = (r.width - r.x) / 2;
    final int yr = (r.height - r.y) / 2;
    final int xc = (r.x + r.width) / 2;
    final int yc = (r.y + r.height) / 2;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillOval(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(jfbb);
    g.drawOval(r.x, r.y, r.width - r.x, r.height - r.y);
    // 0.707 is about cos 45°, so each diagonal ends on the ellipse. Example: xr 50 gives 35 after
    // truncation.
    g.drawLine((int) (xc - 0.707 * xr), (int) (yc - 0.707 * yr), (int) (xc + 0.707 * xr), (int) (yc + 0.707 * yr));
    g.drawLine((int) (xc + 0.707 * xr), (int) (yc - 0.707 * yr), (int) (xc - 0.707 * xr), (int) (yc + 0.707 * yr));
    return 0;
}

static int drawFlowChartOr(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int xr = (r.width - r.x) / 2;
    final int yr = (r.height - r.y) / 2;
    final int xc = (r.x + r.width) / 2;
    final int yc = (r.y + r.height) / 2;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillOval(r.x, r.y, r.width - r.x, r.height - r.y);
    g.setColor(jfbb);
    g.drawOval(r.x, r.y, r.width - r.x, r.height - r.y);
    // Lines span the full box and meet the ellipse at its four axis points.
    g.drawLine(xc, r.y, xc, r.height);
    g.drawLine(r.x, yc, r.width, yc);
    return 0;
}

/**
 * Two triangles whose tips meet at the centre, one from the top edge and one from the bottom.
 */
static int drawCollate(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[3];
    final int[] yar = new int[3];
    final int xc = (r.x + r.width) / 2;
    final int yc = (r.y + r.height) / 2;
    xar[0] = r.x;
    yar[0] = r.y;
    xar[1] = r.width;
    yar[1] = r.y;
    xar[2] = xc;
    yar[2] = yc;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    g.setColor(jfba);
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    xar[0] = r.x;
    yar[0] = r.height;
    xar[1] = r.width;
    yar[1] = r.height;
    xar[2] = xc;
    yar[2] = yc;
    g.setColor(jfba);
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    return 0;
}

/**
 * Both triangles share the horizontal line at yc, together forming a diamond.
 */
static int drawSort(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[3];
    final int[] yar = new int[3];
    final int xc = (r.x + r.width) / 2;
    final int yc = (r.y + r.height) / 2;
    xar[0] = xc;
    yar[0] = r.y;
    xar[1] = r.x;
    yar[1] = yc;
    xar[2] = r.width;
    yar[2] = yc;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    final Color jfba = new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF);
    g.setColor(jfba);
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    xar[0] = xc;
    yar[0] = r.height;
    xar[1] = r.x;
    yar[1] = yc;
    xar[2] = r.width;
    yar[2] = yc;
    g.setColor(jfba);
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    return 0;
}

static int drawExtract(final Graphics2D g, final Rectangle r, final int i, final int plt, final int o, final int lw) {
    final int[] xar = new int[3];
    final int[] yar = new int[3];
    xar[0] = (r.x + r.width) / 2;
    yar[0] = r.y;
    xar[1] = r.x;
    yar[1] = r.height;
    xar[2] = r.width;
    yar[2] = r.height;
    final Color jfbb = new Color(plt & 0xFF, (plt >> 8) & 0xFF, (plt >> 16) & 0xFF);
    g.setColor(new Color(i & 0xFF, (i >> 8) & 0xFF, (i >> 16) & 0xFF));
    g.fillPolygon(xar, yar, 3);
    g.setColor(jfbb);
    g.drawPolygon(xar, yar, 3);
    return 0;
}

    // ---- from mso_shape.10.java ----
	// downward triangle: top edge from (x, y) to (width, y), apex at the bottom centre
	static int drawMerge(Graphics2D g, Rectangle bound,int fillColor,int lineColor, int lineWidth, int style)
	{
		final int x=bound.x, y=bound.y, w=bound.width, h = bound.height;
		// This is the midpoint between the left and right coordinates; for example, x 10 and w 50
		// give 30.
		final int x_pt = (x+w)/2;

		int[] pointsx = new int[3];
		int[] pointsy = new int[3];

		pointsx[0] = x;
		pointsy[0] = y;
		pointsx[1] = w;
		pointsy[1] = y;
		pointsx[2] = x_pt;
		pointsy[2] = h;

		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

		g.setColor(i_color);
		g.fillPolygon(pointsx, pointsy, 3);
		g.setColor(l_color);
		g.drawPolygon(pointsx, pointsy, 3);
		return 0;
	}

	static int drawPunchedTape(Graphics2D g,Rectangle bound,int title_height, int fillColor, int lineColor, int lineWidth, int arcs)
	{
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
		g.setColor(i_color);
		g.fillRect((int)(bound.x+(title_height/2)),bound.y, (int)(bound.width-bound.x-title_height),(int)(bound.height-bound.y));
		// Start -90 sweeping -180 runs clockwise from six o'clock through nine, giving a left
		// half. Both ends use it, so the right end is painted white and reads as a notch cut into
		// the body.
		g.fillArc(bound.x , bound.y, title_height, (int)(bound.height-bound.y), -90, -180);
		g.setColor(Color.white);
		g.fillArc((int)(bound.width-title_height) , bound.y, title_height, (int)(bound.height-bound.y), -90, -180);
		g.setColor(l_color);
		g.drawArc(bound.x , bound.y, title_height, (int)(bound.height-bound.y), -90, -180);
		g.drawArc((int)(bound.width-title_height) , bound.y, title_height, (int)(bound.height-bound.y), -90, -180);
		g.drawLine(bound.x+(title_height/2), bound.y, bound.width-title_height/2, bound.y);
		g.drawLine(bound.x+(title_height/2), bound.height, bound.width-title_height/2, bound.height);
		return 0;
	}

	static int drawDelay(Graphics2D g,Rectangle bound, int fillColor,int lineColor, int lineWidth, int arcs)
	{
        Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
        Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

        g.setColor(i_color);
        // The rectangle is drawn before the half-ellipse, whose fill then paints over the
        // rectangle's right border at the centre line.
        g.fillRect(bound.x,bound.y, (bound.width-bound.x)/2,(bound.height-bound.y));
        g.setColor(l_color);
        g.drawRect(bound.x,bound.y, (bound.width-bound.x)/2,(bound.height-bound.y));

        g.setColor(i_color);
        // Start 90 sweeping -180 runs clockwise through three o'clock, giving the right half of an
        // ellipse as wide as the whole bound.
        g.fillArc(bound.x ,bound.y, (bound.width-bound.x), (bound.height-bound.y), 90, -180);
        g.setColor(l_color);
        g.drawArc(bound.x ,bound.y, (bound.width-bound.x), (bound.height-bound.y), 90, -180);
		return 0;
	}
	static int drawOnlineStorage(Graphics2D g,Rectangle bound,int side, int fillColor,int lineColor, int lineWidth, int arcs)
	{
		// side/2 is integer division before the float add, so odd sides round down; 7 gives 3.
		int sidx = (int) (side/2+0.0f);
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
        Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
        g.setColor(i_color);
        g.fillRect((int)(bound.x+sidx),bound.y, (int)(bound.width-bound.x-side),(int)(bound.height-bound.y));
		g.fillArc(bound.x ,bound.y, side, (int)(bound.height-bound.y), 90, 180);
		g.fillOval((int)(bound.width-side),bound.y, side, (int)(bound.height-bound.y));

		g.setColor(l_color);
        g.drawArc(bound.x ,bound.y, side, (int)(bound.height-bound.y), 90, 180);
        g.drawOval((int)(bound.width-side),bound.y, side, (int)(bound.height-bound.y));
		g.drawLine((int)(bound.x+sidx),bound.y,(int)(bound.width-sidx),bound.y);
		g.drawLine((int)(bound.x+sidx),bound.height,(int)(bound.width-sidx),bound.height);
		return 0;
	}

	static int drawDisplay(Graphics2D g,Rectangle bound,int side, int fillColor,int lineColor, int lineWidth, int arcs)
	{
		int[] pointsx = new int[3];
		int[] pointsy = new int[3];
		// side/2 is already an int, so the 0.5 is truncated away; 7 gives 3.
		int sidx = (int) (side/2+0.5);
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
        Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
		//arrow
        g.setColor(i_color);
        g.fillRect(bound.x+side,bound.y,bound.width-bound.x-side-sidx,bound.height-bound.y);
        g.fillArc(bound.width-side,bound.y, side, (bound.height-bound.y), 90, -180);

        pointsx[0] = bound.x+side;
        pointsy[0] = bound.y;

        pointsx[1] = bound.x;
        // The arrow point sits at the left edge, halfway down, and the triangle meets the body at
        // bound.x+side.
        pointsy[1] = (bound.y+bound.height)/2;

        pointsx[2] = bound.x+side;
        pointsy[2] = bound.height;
        g.fillPolygon(pointsx, pointsy, 3);
		g.setColor(l_color);
        g.drawArc(bound.width-side,bound.y, side, (bound.height-bound.y), 90, -180);
		g.drawLine(pointsx[0],pointsy[0],bound.width-sidx,pointsy[0]);
		g.drawLine(pointsx[0],pointsy[2],bound.width-sidx,pointsy[2]);
		g.drawLine(pointsx[0],pointsy[0],pointsx[1],pointsy[1]);
		g.drawLine(pointsx[1],pointsy[1],pointsx[2],pointsy[2]);

		return 0;
	}

	static int drawMagneticTape(Graphics2D g,Rectangle bound,int x,int side, int fillColor, int lineColor, int lineWidth, int arcs)
	{
		final int cx = (bound.x+bound.width)/2;
		final  double radx = (bound.width-bound.x)/2;
		final double rady = (bound.height-bound.y)/2;
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
        Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

		g.setColor(i_color);
        g.fillOval(bound.x,bound.y, bound.width-bound.x,bound.height-bound.y);
        g.setColor(l_color);
        g.drawOval(bound.x,bound.y, bound.width-bound.x,bound.height-bound.y);

        g.setColor(i_color);
        // This covers a band of height side in the lower right quadrant, hiding that part of the
        // oval outline. The three lines below redraw it as a square corner inset x from the right.
        g.fillRect(cx, bound.height-side, (bound.width-bound.x)/2,side);

		g.setColor(l_color);
		// start the top edge where it meets the ellipse outline
		int yp = (int)(rady-side);
		// yp is the top edge's offset from the ellipse centre, because bound.height-side minus the
		// centre (bound.y+bound.height)/2 equals rady-side. The x term is the ellipse half-width
		// at that height. For example, radx 50, rady 40 and side 16 give yp 24 and sqrt(1-0.36) =
		// 0.8, so the edge starts at cx+40. A side outside 0..2*rady makes the root NaN, which
		// casts to 0 and starts the edge at cx.
		g.drawLine(cx+(int)(radx*Math.sqrt(1-(yp/rady)*(yp/rady))),bound.height-side,bound.width-x,bound.height-side);
		g.drawLine(bound.width-x,bound.height-side,bound.width-x,bound.height);
		g.drawLine(bound.width-x,bound.height,cx,bound.height);
	return 0;
	}
	static int drawOffpageConnector(Graphics2D g,Rectangle bound,int y,int fillColor, int lineColor, int lineWidth, int side)
	{
		int[] pointsx = new int[5];
		int[] pointsy = new int[5];

		pointsx[0] = bound.x;
		// y is how far the two side vertices sit above the bottom point. For example, with
		// bound.height 100 and y 30, the sides end at 70 and the point is at 100.
		pointsy[0] = bound.height-y;

		pointsx[1] = bound.x;
        pointsy[1] = bound.y;

        pointsx[2] = bound.width;
        pointsy[2] = bound.y;

        pointsx[3] = bound.width;
        pointsy[3] = bound.height-y;

        pointsx[4] = (bound.x+bound.width)/2;
        pointsy[4] = bound.height;

		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));

		g.setColor(i_color);
        g.fillPolygon(pointsx, pointsy, 5);
        g.setColor(l_color);
        g.drawPolygon(pointsx, pointsy, 5);
		return 0;
	}
	static int drawSun(Graphics2D g,Rectangle bound,int side, int fillColor, int lineColor, int lineWidth, int shapeId)
	{
		int[] pointsx = new int[3];
		int[] pointsy = new int[3];
		// These are the half-widths of the ray bases: 7.5 percent of the width for the north and
		// south rays, and of the height for the west and east rays.
		final int depth = (int)(0.075*(bound.width-bound.x));
		final int thin = (int)(0.075*(bound.height-bound.y));

		int center_x = (bound.x+bound.width)/2;
		int center_y = (bound.y+bound.height)/2;
		final int mwidth = (bound.width-bound.x)/2;
		final int mheight = (bound.height-bound.y)/2;
		// side scaled to the vertical axis
		final int side_y = Math.abs(bound.height-bound.y)*side/(Math.abs(bound.width-bound.x));

		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

			g.setColor(i_color);
    		g.fillOval(bound.x+side,bound.y+side_y,bound.width-bound.x-side*2,bound.height-bound.y-side_y*2);

    		g.setColor(l_color);
    		g.drawOval(bound.x+side,bound.y+side_y,bound.width-bound.x-side*2,bound.height-bound.y-side_y*2);

		// Ray length is 0.81 of the rim inset, so the rays reach into the oval.
		final int m2_depth = (int)(0.81*side);
		final int m2_side = (int)(0.81*side_y);
    	int k=m2_depth,l=m2_side;

			//north
				pointsx[0] = center_x;
				pointsy[0] = bound.y;

				pointsx[1] = center_x+depth;
				pointsy[1] = bound.y+l;

				pointsx[2] = center_x-depth;
				pointsy[2] = bound.y+l;

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);

			//south
				pointsx[0] = center_x;
				pointsy[0] = bound.height;

				pointsx[1] = center_x+depth;
				pointsy[1] = bound.height-l;

				pointsx[2] = center_x-depth;
				pointsy[2] = bound.height-l;

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);

			//west
				pointsx[0] = bound.x;
				pointsy[0] = center_y;

				pointsx[1] = bound.x+k;
				pointsy[1] = center_y-thin;

				pointsx[2] = bound.x+k;
				pointsy[2] = center_y+thin;

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
			//east
				pointsx[0] = bound.width;
				pointsy[0] = center_y;

				pointsx[1] = bound.width-k;
				pointsy[1] = center_y-thin;

				pointsx[2] = bound.width-k;
				pointsy[2] = center_y+thin;

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
		// From here k and l are distances from the centre to the ray bases. 0.707 approximates cos
		// 45 and sin 45, so the diagonal tips sit on the bounding ellipse and their bases spread
		// perpendicular by the base half-widths.
		k = mwidth-k;
		l = mheight-l;
			//north_west
				pointsx[0] = (int)(center_x-0.707*mwidth);
				pointsy[0] = (int)(center_y-0.707*mheight);

				pointsx[1] = (int)(center_x-0.707*k+0.707*depth);
				pointsy[1] = (int)(center_y-0.707*l-0.707*thin);

				pointsx[2] = (int)(center_x-0.707*k-0.707*depth);
				pointsy[2] = (int)(center_y-0.707*l+0.707*thin);

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
			//north_east
				pointsx[0] = (int)(center_x+0.707*mwidth);
				pointsy[0] = (int)(center_y-0.707*mheight);

				pointsx[1] = (int)(center_x+0.707*k-0.707*depth);
				pointsy[1] = (int)(center_y-0.707*l-0.707*thin);

				pointsx[2] = (int)(center_x+0.707*k+0.707*depth);
				pointsy[2] = (int)(center_y-0.707*l+0.707*thin);

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
			//south_west
				pointsx[0] = (int)(center_x-0.707*mwidth);
				pointsy[0] = (int)(center_y+0.707*mheight);

				pointsx[1] = (int)(center_x-0.707*k-0.707*depth);
				pointsy[1] = (int)(center_y+0.707*l-0.707*thin);

				pointsx[2] = (int)(center_x-0.707*k+0.707*depth);
				pointsy[2] = (int)(center_y+0.707*l+0.707*thin);

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
			//south_east
				pointsx[0] = (int)(center_x+0.707*mwidth);
				pointsy[0] = (int)(center_y+0.707*mheight);

				pointsx[1] = (int)(center_x+0.707*k+0.707*depth);
				pointsy[1] = (int)(center_y+0.707*l-0.707*thin);

				pointsx[2] = (int)(center_x+0.707*k-0.707*depth);
				pointsy[2] = (int)(center_y+0.707*l+0.707*thin);

				g.setColor(i_color);
        		g.fillPolygon(pointsx, pointsy, 3);
				g.setColor(l_color);
        		g.drawPolygon(pointsx, pointsy, 3);
		return 0;
	}

	static int drawMoon(Graphics2D g,Rectangle bound,int side, int fillColor,int lineColor, int lineWidth, int shapeId)
	{
		final int depth = side;
		// This is twice the extent, so only the left half of this ellipse (start 90, sweep 180)
		// falls inside the bound, spanning bound.x to bound.width.
		final int depthx = (bound.width-bound.x)*2;
		final int depthy = bound.height-bound.y;

		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

		g.setColor(i_color);
    	g.fillArc(bound.x,bound.y ,depthx,depthy,90,180);
    	g.setColor(Color.white);
    	// Shifting right by depth and narrowing by 2*depth keeps the same centre, so the white
    	// inner half-ellipse leaves a crescent that is side thick at the middle and zero thick at
    	// top and bottom.
    	g.fillArc(bound.x+depth,bound.y ,(int)(depthx-depth*2),depthy,90,180);
    	g.setColor(l_color);

		g.drawArc(bound.x,bound.y ,depthx,depthy,90,180);
		g.drawArc(bound.x+depth,bound.y ,(int)(depthx-depth*2),depthy,90,180);

    	return 0;
	}
	static int drawNoSmoking(Graphics2D g,Rectangle bound,int side, int fillColor,int lineColor, int lineWidth, int shapeId)
	{

		final int radx = bound.width-bound.x;
		final int rady = bound.height-bound.y;

		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));

		//outer oval
		g.setColor(i_color);
		int depth = (int)(Math.abs(bound.width-bound.x)/2);
		int thin = (int)(Math.abs(bound.height-bound.y)/2);
		// side scaled to the vertical axis
		int side2 = side*thin/depth;
    	g.fillOval(bound.x,bound.y ,radx,rady);
    	g.setColor(l_color);
    	g.drawOval(bound.x,bound.y ,radx,rady);

    	//inner oval
    	final int x= (int)(0.293*depth);
    	final int y= (int)(0.293*thin);
    	int side3 = side/3*thin/depth;
        g.setColor(Color.white);

		// The white fill carves the inner oval before the bar is filled over it. Only the bar's
		// two long edges are drawn, so its ends stay open against the inner outline.
		g.fillArc(bound.x+(side/2),bound.y+(side2/2) ,radx-side,rady-side2,0,360);
		int[] pointsx = new int[4];
		int[] pointsy = new int[4];
		int radx2 = Math.abs(radx-side)/2;
        int rady2 = Math.abs(rady-side)/2;
		int cenx = (bound.x+bound.width)/2;
		int ceny = (bound.y+bound.height)/2;
		int midw = radx-side;
		int midh =  rady-side2;
		// Integer division applies throughout: side 30 gives angle 40 and aux 50. The bar joins
		// points at those angles on the inner ellipse to their reflections through the centre, so
		// it widens as side grows.
		int angle=(int)(45-(side/2)/3);
		int aux=angle+side/3;

		// diagonal bar across the inner oval
		pointsx[0] = cenx-(int)((midw/2)*Math.cos(aux*3.1415926535/180));
		pointsy[0] = ceny-(int)((midh/2)*Math.sin(aux*3.1415926535/180));

		pointsx[1] = cenx+(int)((midw/2)*Math.cos(angle*3.1415926535/180));
		pointsy[1] = ceny+(int)((midh/2)*Math.sin(angle*3.1415926535/180));

		pointsx[2] = cenx+(int)((midw/2)*Math.cos(aux*3.1415926535/180));
		pointsy[2] = ceny+(int)((midh/2)*Math.sin(aux*3.1415926535/180));

		pointsx[3] = cenx-(int)((midw/2)*Math.cos(angle*3.1415926535/180));
		pointsy[3] = ceny-(int)((midh/2)*Math.sin(angle*3.1415926535/180));

		g.setColor(i_color);
        g.fillPolygon(pointsx, pointsy, 4);
        g.setColor(l_color);
        g.drawArc(bound.x+(side/2),bound.y+(side2/2) ,radx-side,rady-side2,0,360);

        g.drawLine(pointsx[0],pointsy[0],pointsx[1],pointsy[1]);
        g.drawLine(pointsx[2],pointsy[2],pointsx[3],pointsy[3]);

        return 0;
	}

	static int drawBlockArc(Graphics2D g, Rectangle bound, int side, float viewedAngle, int fillColor,int lineColor, int lineWidth, int shapeId)
	{
		Color l_color = new Color((lineColor & 0xff),(lineColor >> 8 & 0xff),(lineColor >> 16 & 0xff));
		Color i_color = new Color((fillColor & 0xff),(fillColor >> 8 & 0xff),(fillColor >> 16 & 0xff));
		final int depth = Math.abs(bound.width-bound.x)/2;
		final int thin = Math.abs(bound.height-bound.y)/2;

		int side1;
		side1 = -(int)Math.sqrt(1f/(float)(1/(Math.tan(viewedAngle*3.1415926535/180)*Math.tan(viewedAngle*3.1415926535/180)*depth*depth)+1f/(thin*thin)))*sign((float)Math.sin(viewedAngle*3.1415926535/180));
		int arcEndY = side1;

		int centerx=(bound.width+bound.x)/2;
		int centery=(bound.y+bound.height)/2;
		int side2;
		side2=-(int)(depth*Math.sqrt(1-(side1*side1)/(float)(thin*thin)))*sign((float)Math.cos(viewedAngle*3.1415926535/180)); //xcord. of arc

		g.setColor(i_color);
		// Java arc angles run counterclockwise from three o'clock, so the negated start and sweep
		// go clockwise and leave an opening of 2*|viewedAngle-90| degrees. For example,
		// viewedAngle 30 gives start -30 and sweep -240, leaving a 120 degree opening.
		g.fillArc(bound.x ,bound.y,(bound.width-bound.x),(bound.height-bound.y),(int)-viewedAngle,(int)-(360-Math.abs(viewedAngle-90)*2));
		int m2_side1 = side;
		// This is the inner ring's vertical radius: side scaled by thin/depth in int arithmetic. A
		// depth of 0 (extent under 2) throws ArithmeticException. For example, thin 40, depth 80
		// and side 20 give 10.
		int m2_side2 = thin*m2_side1/depth;
        int side3 = -(int)Math.sqrt(1f/(float)(1/(Math.tan(viewedAngle*3.1415926535/180)*Math.tan(viewedAngle*3.1415926535/180)*m2_side1*m2_side1)+1f/(m2_side2*m2_side2)))*sign((float)Math.sin(viewedAngle*3.1415926535/180));
        int innerEndY = side3;
        int side4;
		side4=-(int)(m2_side1*Math.sqrt(1-(side3*side3)/(float)(m2_side2*m2_side2)))*sign((float)Math.cos(viewedAngle*3.1415926535/180)); //xcord. of arc

		g.setColor(Color.white);
		// The white oval carves the hole, so it must follow the fill and precede the outlines, or
		// it would erase them.
		g.fillOval(centerx-side,centery-m2_side2,(int)(m2_side1*2),(int)(m2_side2*2));
    	g.setColor(l_color);
    	g.drawArc(bound.x ,bound.y,(bound.width-bound.x),(bound.height-bound.y),(int)-viewedAngle,(int)-(360-Math.abs(viewedAngle-90)*2));
    	//inner arc
    	g.drawArc(centerx-side,centery-m2_side2,(int)(side*2),(int)(m2_side2*2),(int)-viewedAngle,(int)-(360-Math.abs(viewedAngle-90)*2));
    	//side wall
    	int[] pointsx2 = new int[2];
		int[] pointsy2 = new int[2];
		// The first wall's ends sit at the arc's start angle on both ellipses; the sine is
		// subtracted because screen y grows downward. The second wall mirrors these x offsets
		// across the vertical axis.
		pointsx2[0] = centerx+(int)(m2_side1*Math.cos(-viewedAngle*3.1415926535/180));
		pointsy2[0] = centery-(int)(m2_side2*Math.sin(-viewedAngle*3.1415926535/180));
		pointsx2[1] = centerx+(int)((bound.width-bound.x)/2*Math.cos(-viewedAngle*3.1415926535/180));
		pointsy2[1] = centery-(int)((bound.height-bound.y)/2*Math.sin(-viewedAngle*3.1415926535/180));
		g.drawLine(pointsx2[0],pointsy2[0],pointsx2[1],pointsy2[1]);
		pointsx2[0] = centerx-(int)(m2_side1*Math.cos(-viewedAngle*3.1415926535/180));
		pointsy2[0] = centery-(int)(m2_side2*Math.sin(-viewedAngle*3.1415926535/180));
		pointsx2[1] = centerx-(int)((bound.width-bound.x)/2*Math.cos(-viewedAngle*3.1415926535/180));
		pointsy2[1] = centery-(int)((bound.height-bound.y)/2*Math.sin(-viewedAngle*3.1415926535/180));
		g.drawLine(pointsx2[0],pointsy2[0],pointsx2[1],pointsy2[1]);
		return 0;
	}

    // ---- from mso_shape.11.java ----
  /**
   * Draws a three dimensional box
   */
  static int drawFoldedCorner(Graphics2D g, Rectangle rec, int offset, int rgbFill, int rgbLine, int gradient, int gradientFill) {
    int points = 5;
    int[] px = new int[points];
    int[] py = new int[points];

    // Scales offset by height over width so the folded corner follows the box's proportions. With
    // x=0, y=0, width=200, height=100 and offset 20, offset2 is 20*100/200 = 10. A rectangle whose
    // width equals x divides by zero and throws ArithmeticException.
    int offset2 = offset * Math.abs(rec.height - rec.y) / Math.abs(rec.width - rec.x);

    // Unpacks 0xBBGGRR with the low byte as red, then green, then blue. The masks keep each part
    // within 0..255, which the Color constructor requires.
    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    // Here rec.width and rec.height are the right and bottom coordinates, not sizes. Every shape
    // in this class reads rec this way.
    px[0] = rec.x;
    py[0] = rec.y;
    px[1] = rec.width;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.height - offset2;
    px[3] = rec.width - offset;
    py[3] = rec.height;
    px[4] = rec.x;
    py[4] = rec.height;

    // The fill goes first so the outline is drawn on top of it.
    g.setColor(c);
    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    // Each channel times 9/10 stays within 0..229, so 200 becomes 180. Multiplying before dividing
    // matters, since 9/10 alone is 0 in integer arithmetic.
    int r = rgbFill & 0xff;
    int gr = (rgbFill >> 8) & 0xff;
    int b = (rgbFill >> 16) & 0xff;

    // darker shade of the fill for the folded corner
    g.setColor(new Color(r * 9 / 10, gr * 9 / 10, b * 9 / 10));

    // Reuses the 5-entry arrays, and only the first three entries are read.
    points = 3;
    px[0] = rec.width;
    py[0] = rec.height - offset2;
    px[1] = rec.width - offset;
    py[1] = rec.height;
    // The fold's inner corner sits 0.617*offset left of the right edge. With width 200 and offset
    // 20 that is 187.66, truncated to 187.
    px[2] = (int) (rec.width - 0.617 * offset);
    py[2] = rec.height - offset2;

    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    // Leaves the fill colour set on g, while the other methods return with the line colour set.
    g.setColor(c);

    // Every method in this class returns 0.
    return (0);
  }

  /**
   * Draw a notched tab
   */
  static int drawTriangle(Graphics2D g, Rectangle rec, int dNotch, int rgbFill, int rgbLine, int lineType, int wLine, int fClosed) {
    int points = 4;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dNotch;
    py[0] = rec.y;
    px[1] = rec.width;
    py[1] = rec.height;
    px[2] = rec.x;
    py[2] = rec.height;
    // The last point repeats the first, so even the open polyline traces a closed outline.
    px[3] = rec.x + dNotch;
    py[3] = rec.y;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a bevel frame
   */
  static int drawOctagon(Graphics2D g, Rectangle rec, int dBevel, int rgbFill, int rgbLine, int lineType, int wLine) {
    int points = 9;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dBevel;
    py[0] = rec.y;
    px[1] = rec.width - dBevel;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.y + dBevel;
    px[3] = rec.width;
    py[3] = rec.height - dBevel;
    px[4] = rec.width - dBevel;
    py[4] = rec.height;
    px[5] = rec.x + dBevel;
    py[5] = rec.height;
    px[6] = rec.x;
    py[6] = rec.height - dBevel;
    px[7] = rec.x;
    py[7] = rec.y + dBevel;
    // The last vertex repeats the first, so the outline closes on itself.
    px[8] = rec.x + dBevel;
    py[8] = rec.y;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    g.setColor(c);
    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    return (0);
  }

  /**
   * Draw a hexagon
   */
  static int drawPreparation(Graphics2D g, Rectangle rec, int dAdj, int rgbFill, int rgbLine, int lineType, int wLine) {
    int points = 7;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dAdj;
    py[0] = rec.y;
    px[1] = rec.width - dAdj;
    py[1] = rec.y;
    px[2] = rec.width;
    // Integer division rounds the midpoint down, so y=10 and height=101 give 55.
    py[2] = (rec.y + rec.height) / 2;
    px[3] = rec.width - dAdj;
    py[3] = rec.height;
    px[4] = rec.x + dAdj;
    py[4] = rec.height;
    px[5] = rec.x;
    py[5] = (rec.y + rec.height) / 2;
    px[6] = rec.x + dAdj;
    py[6] = rec.y;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    g.setColor(c);
    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    return (0);
  }

  /**
   * Draw a cross shape
   */
  static int drawPlus(Graphics2D g, Rectangle rec, int dCross, int rgbFill, int rgbLinetype, int lineType, int wLine) {
    int points = 13;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dCross;
    py[0] = rec.y;
    px[1] = rec.width - dCross;
    py[1] = rec.y;
    px[2] = rec.width - dCross;
    py[2] = rec.y + dCross;
    px[3] = rec.width;
    py[3] = rec.y + dCross;
    px[4] = rec.width;
    py[4] = rec.height - dCross;
    px[5] = rec.width - dCross;
    py[5] = rec.height - dCross;
    px[6] = rec.width - dCross;
    py[6] = rec.height;
    px[7] = rec.x + dCross;
    py[7] = rec.height;
    px[8] = rec.x + dCross;
    py[8] = rec.height - dCross;
    px[9] = rec.x;
    py[9] = rec.height - dCross;
    px[10] = rec.x;
    py[10] = rec.y + dCross;
    px[11] = rec.x + dCross;
    py[11] = rec.y + dCross;
    px[12] = rec.x + dCross;
    py[12] = rec.y;

    Color cl = new Color(rgbLinetype & 0xff, (rgbLinetype >> 8) & 0xff, (rgbLinetype >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    g.setColor(c);
    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    return (0);
  }

  /**
   * Draw a beveled box
   */
  static int drawBevel(Graphics2D g, Rectangle rec, int dBevel, int rgbFill, int rgbLine, int lineType, int wLine) {
    int points = 4;
    int[] px = new int[points];
    int[] py = new int[points];

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);

    g.setColor(new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff));

    px[0] = rec.x;
    py[0] = rec.y + dBevel;
    px[1] = rec.x + dBevel;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.y;
    px[3] = rec.width - dBevel;
    py[3] = rec.y + dBevel;

    g.fillPolygon(px, py, points);
    // The front face stops dBevel short of the right edge, where the darker side face is drawn
    // afterwards.
    g.fillRect(rec.x, rec.y + dBevel,
            rec.width - rec.x - dBevel,
            rec.height - rec.y - dBevel);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    g.drawRect(rec.x, rec.y + dBevel,
            rec.width - rec.x - dBevel,
            rec.height - rec.y - dBevel);

    int r = rgbFill & 0xff;
    int gr = (rgbFill >> 8) & 0xff;
    int b = (rgbFill >> 16) & 0xff;

    // darker shade of the fill for the side face
    g.setColor(new Color(r * 9 / 10, gr * 9 / 10, b * 9 / 10));

    // Drawn last so its outline covers the edges it shares with the top and front faces.
    px[0] = rec.width - dBevel;
    py[0] = rec.y + dBevel;
    px[1] = rec.width;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.height - dBevel;
    px[3] = rec.width - dBevel;
    py[3] = rec.height;

    g.fillPolygon(px, py, points);
    g.setColor(cl);
    g.drawPolygon(px, py, points);

    return (0);
  }

  /**
   * Draw a callout shape pointing up
   */
  static int drawUpArrow(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                int rgbFill, int rgbLine,
                                int adjustValue0, int adjustValue1, int fClosed) {
    int points = 8;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x;
    py[0] = rec.y + dTail;
    // The apex x is the horizontal midpoint, rounded down.
    px[1] = (rec.x + rec.width) / 2;
    py[1] = rec.y;
    px[2] = rec.width;
    py[2] = rec.y + dTail;
    px[3] = rec.width - dTip;
    py[3] = rec.y + dTail;
    px[4] = rec.width - dTip;
    py[4] = rec.height;
    px[5] = rec.x + dTip;
    py[5] = rec.height;
    px[6] = rec.x + dTip;
    py[6] = rec.y + dTail;
    // Point 7 repeats point 0, so drawPolyline also closes the outline.
    px[7] = rec.x;
    py[7] = rec.y + dTail;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    // The fill is drawn whatever fClosed is, and only the outline call depends on it.
    g.setColor(c);
    g.fillPolygon(px, py, points);

    if (fClosed != 0) {
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a callout shape pointing down
   */
  static int drawDownArrow(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                  int rgbFill, int rgbLine,
                                  int adjustValue0, int adjustValue1, int fClosed) {
    int points = 8;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x + dTip;
    py[0] = rec.y + dTail;
    px[1] = rec.x + dTip;
    py[1] = rec.y;
    px[2] = rec.width - dTip;
    py[2] = rec.y;
    px[3] = rec.width - dTip;
    py[3] = rec.y + dTail;
    px[4] = rec.width;
    py[4] = rec.y + dTail;
    px[5] = (rec.x + rec.width) / 2;
    py[5] = rec.height;
    px[6] = rec.x;
    py[6] = rec.y + dTail;
    px[7] = rec.x + dTip;
    py[7] = rec.y + dTail;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    // The fill is drawn whatever fClosed is, and only the outline call depends on it.
    g.setColor(c);
    g.fillPolygon(px, py, points);

    if (fClosed != 0) {
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a callout shape pointing left
   */
  static int drawLeftArrow(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                  int rgbFill, int rgbLine,
                                  int adjustValue0, int adjustValue1, int fClosed) {
    int points = 8;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x;
    py[0] = (rec.y + rec.height) / 2;
    px[1] = rec.x + dTail;
    py[1] = rec.y;
    px[2] = rec.x + dTail;
    py[2] = rec.y + dTip;
    px[3] = rec.width;
    py[3] = rec.y + dTip;
    px[4] = rec.width;
    py[4] = rec.height - dTip;
    px[5] = rec.x + dTail;
    py[5] = rec.height - dTip;
    px[6] = rec.x + dTail;
    py[6] = rec.height;
    px[7] = rec.x;
    py[7] = (rec.y + rec.height) / 2;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    // When fClosed is zero nothing is filled, unlike the up and down callouts.
    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a callout shape pointing right
   */
  static int drawRightArrow(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                   int rgbFill, int rgbLine,
                                   int adjustValue0, int adjustValue1, int fClosed) {
    int points = 8;
    int[] px = new int[points];
    int[] py = new int[points];

    px[0] = rec.x;
    py[0] = rec.y + dTip;
    px[1] = rec.x + dTail;
    py[1] = rec.y + dTip;
    px[2] = rec.x + dTail;
    py[2] = rec.y;
    px[3] = rec.width;
    py[3] = (rec.y + rec.height) / 2;
    px[4] = rec.x + dTail;
    py[4] = rec.height;
    px[5] = rec.x + dTail;
    py[5] = rec.height - dTip;
    px[6] = rec.x;
    py[6] = rec.height - dTip;
    px[7] = rec.x;
    py[7] = rec.y + dTip;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a right pointing arrow preceded by two vertical stripes
   */
  static int drawStripedRightArrow(Graphics2D g, Rectangle rec, int dTail, int dTip,
                                int rgbFill, int rgbLine,
                                int adjustValue0, int adjustValue1, int fClosed) {
    int points;
    // Sized for the 8-point arrow and reused for the two 5-point stripes; points limits how many
    // entries are read.
    int[] px = new int[8];
    int[] py = new int[8];
    // One stripe unit is 1/32 of the span. A span of 320 gives 10, so the stripes cover 0..10 and
    // 20..40 and the arrow body starts at 50. A span under 32 gives 0, and the stripes collapse
    // onto the left edge.
    int thickness = (rec.width - rec.x) / 32;

    points = 8;
    px[0] = rec.x + 5 * thickness;
    py[0] = rec.y + dTip;
    px[1] = rec.x + dTail;
    py[1] = rec.y + dTip;
    px[2] = rec.x + dTail;
    py[2] = rec.y;
    px[3] = rec.width;
    py[3] = (rec.y + rec.height) / 2;
    px[4] = rec.x + dTail;
    py[4] = rec.height;
    px[5] = rec.x + dTail;
    py[5] = rec.height - dTip;
    px[6] = rec.x + 5 * thickness;
    py[6] = rec.height - dTip;
    px[7] = rec.x + 5 * thickness;
    py[7] = rec.y + dTip;

    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    points = 5;
    px[0] = rec.x;
    py[0] = rec.y + dTip;
    px[1] = rec.x + thickness;
    py[1] = rec.y + dTip;
    px[2] = rec.x + thickness;
    py[2] = rec.height - dTip;
    px[3] = rec.x;
    py[3] = rec.height - dTip;
    px[4] = rec.x;
    py[4] = rec.y + dTip;

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    points = 5;
    px[0] = rec.x + 2 * thickness;
    py[0] = rec.y + dTip;
    px[1] = rec.x + 4 * thickness;
    py[1] = rec.y + dTip;
    px[2] = rec.x + 4 * thickness;
    py[2] = rec.height - dTip;
    px[3] = rec.x + 2 * thickness;
    py[3] = rec.height - dTip;
    px[4] = rec.x + 2 * thickness;
    py[4] = rec.y + dTip;

    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }

    return (0);
  }

  /**
   * Draw a right pointing arrow with a notch on its left edge.
   */
  static int drawNotchedRightArrow(Graphics2D g, Rectangle rec, int dTail, int dTip,
                              int rgbFill, int rgbLine,
                              int adjustValue0, int adjustValue1, int fClosed) {
    int points = 9;
    int[] px = new int[points];
    int[] py = new int[points];
    Color cl = new Color(rgbLine & 0xff, (rgbLine >> 8) & 0xff, (rgbLine >> 16) & 0xff);
    Color c = new Color(rgbFill & 0xff, (rgbFill >> 8) & 0xff, (rgbFill >> 16) & 0xff);
    float dAdj = 0.0f;

    // w is the span left of the arrow head, and h is half the height.
    int w = (rec.width - rec.x) - dTail;
    int h = (rec.height - rec.y) / 2;
    // This is float division, so a half height of zero gives an infinite or NaN ratio instead of
    // an exception.
    dAdj = dTip / (float) h;

    px[0] = rec.x;
    py[0] = rec.y + dTip;
    px[1] = rec.x + dTail;
    py[1] = rec.y + dTip;
    px[2] = rec.x + dTail;
    py[2] = rec.y;
    px[3] = rec.width;
    py[3] = (rec.y + rec.height) / 2;
    px[4] = rec.x + dTail;
    py[4] = rec.height;
    px[5] = rec.x + dTail;
    py[5] = rec.height - dTip;
    px[6] = rec.x;
    py[6] = rec.height - dTip;
    // The notch tip sits at x + w*(1 - dTip/h). With x=0, width=200, dTail=120, y=0, height=100
    // and dTip=10, w is 80, h is 50 and dAdj is 0.2, so px[7] is 64. The cast truncates toward
    // zero.
    px[7] = (int) (rec.x + w * (1.0 - dAdj));
    py[7] = (rec.y + rec.height) / 2;
    px[8] = rec.x;
    py[8] = rec.y + dTip;
    if (fClosed != 0) {
      g.setColor(c);
      g.fillPolygon(px, py, points);
      g.setColor(cl);
      g.drawPolygon(px, py, points);
    } else {
      g.setColor(cl);
      g.drawPolyline(px, py, points);
    }
    return (0);
  }

    // ---- from mso_shape.12.java ----
    /**
     * Paints the top and left faces and the inner square in fillcolor, then the right face at 80%
     * and the bottom face at 90% of fillcolor, each outlined in linecolor. depth is the inset of
     * the inner square on both axes; for x=10, y=10, width=110, height=110 and depth 20 the inner
     * square spans (30,30) to (110,110).
     */
    static int drawCube(Graphics2D mdibuffer, Rectangle shaperect, int depth, int fillcolor, int linecolor, int style1, int style2  ) {
        int cubedex; // x shift for the 3-dimensional effect
        int cubedey; // y shift for the 3-dimensional effect
        int[] shapex = {0,0,0,0};
        int[] shapey = {0,0,0,0};
        // Masking keeps each channel in 0-255, so the Color constructor cannot reject the value;
        // the low byte is red.
        Color cubec = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        Color cubefillc = new Color(fillcolor & 0xFF, (fillcolor >> 8) & 0xFF, (fillcolor >> 16) & 0xFF);
        // Depth is given by the caller
        cubedex = depth;
        cubedey = depth;
        
        // The top part
        shapex[0] = shaperect.x;  // left from shape rectangle
        shapey[0] = shaperect.y;
        // left inner corner
        shapex[1] = (shaperect.x + cubedex);
        shapey[1] = (shaperect.y + cubedey);
        // right inner corner
        shapex[2] = (shaperect.width - cubedex);
        shapey[2] = (shaperect.y + cubedey);
        // right corner
        shapex[3] = shaperect.width ;
        shapey[3] = shaperect.y;
        mdibuffer.setColor(cubefillc);
        mdibuffer.fillPolygon( shapex,shapey,4);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,4);
        
        // The left part
        shapex[0] = shaperect.x;  // left from shape rectangle
        shapey[0] = shaperect.y;
        // bottom left corner
        shapex[1] = shapex[0] ;
        shapey[1] = shaperect.height ;
        // bottom inner corner
        shapex[2] = shapex[0] + cubedex ;
        // The left face's bottom inner corner sits depth above the bottom edge, level with the
        // inner square's bottom.
        shapey[2] = shapey[1] - cubedey  ;  
        // top inner corner
        shapex[3] =  shapex[0] + cubedex ;
        shapey[3] = (shaperect.y + cubedey);
        mdibuffer.setColor(cubefillc);
        mdibuffer.fillPolygon( shapex,shapey,4);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,4);
   
        // The inner square
        mdibuffer.setColor(cubefillc);
        // Size is right or bottom edge minus left or top minus depth, because width and height
        // hold edge coordinates.
        mdibuffer.fillRect( shaperect.x + cubedex, shaperect.y + cubedey, shaperect.width - shaperect.x - cubedex, shaperect.height - shaperect.y- cubedey);
        mdibuffer.setColor(cubec);
        mdibuffer.drawRect( shaperect.x + cubedex, shaperect.y + cubedey, shaperect.width - shaperect.x - cubedex, shaperect.height- shaperect.y- cubedey );

        // first
         int color1 = (int) (fillcolor >> 16) & 0xFF;
        // second
         int color2 = (int) (fillcolor >> 8) & 0xFF;
         // third
        int color3 = (int) (fillcolor & 0xFF) *8/10;
        
        // The right grey part
        Color That = new Color(color3,color2 *8/10,color1 * 8/10 );
        // color3 is red, color2 green and color1 blue, so this is fillcolor darkened to 80%.
        // Multiplying before dividing keeps integer precision; red 255, green 128, blue 0 becomes
        // (204,102,0).
        mdibuffer.setColor(That);
        // right top corner
        shapex[0] = shaperect.width ;
        shapey[0] = shaperect.y;
        // top inner corner
        shapex[1] = shaperect.width - cubedex;
        shapey[1] = shaperect.y + cubedey;
        // bottom inner corner
        shapex[2] = shaperect.width - cubedex;
        shapey[2] = shaperect.height - cubedey;
        // right bottom corner
        shapex[3] = shaperect.width ;
        shapey[3] = shaperect.height;
        
        mdibuffer.fillPolygon( shapex,shapey,4);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,4);
         
        // The bottom part
        color1 = (int) (fillcolor >> 16) & 0xFF;
        // second
        color2 = (int) (fillcolor >> 8) & 0xFF;
        // third
        color3 = (int) (fillcolor & 0xFF) *9/10;
        // create a new color
        Color Bottomc = new Color(color3,color2 *9/10,color1 *9/10 );
        // The same channels at 90%: red 255 and green 128 become 229 and 115.
        mdibuffer.setColor(Bottomc);

        shapex[0] = shaperect.x;  // left from shape rectangle
        shapey[0] = shaperect.height;
        // left inner corner
        shapex[1] = shaperect.x + cubedex;
        shapey[1] = shaperect.height - cubedey;
        // right inner corner
        shapex[2] = shaperect.width  - cubedex;
        shapey[2] = shaperect.height - cubedey;
        // right  corner
        shapex[3] = shaperect.width ;
        shapey[3] = shaperect.height;
        mdibuffer.fillPolygon( shapex,shapey,4);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,4);
        
        return 0;
    }

    /**
     * orientation 1 draws a left bracket; any other value draws a right bracket. The arcs'
     * horizontal radius is the full shape width, and bracketradiusy is their vertical radius. The
     * straight part joins the arc ends only while 2*bracketradiusy fits within height - y.
     */
    static int drawBracket(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy, int orientation,int linecolor,int arg2, int arg3  ) {
        int bracketradiusx; // the full width of the shape
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        bracketradiusx = (shaperect.width - shaperect.x);

        mdibuffer.setColor(brackeclr);
        if( orientation == 1)   // left bracket
        {
             // Angles are degrees counterclockwise from three o'clock. 90,90 is the upper-left
             // quarter, and 180,90 at line 125 is the lower-left quarter.
             mdibuffer.drawArc( shaperect.x,shaperect.y, 2*bracketradiusx, 2* bracketradiusy, 90, 90);
             mdibuffer.drawArc( shaperect.x,shaperect.height -2* bracketradiusy, 2*bracketradiusx, 2* bracketradiusy, 180, 90);
             mdibuffer.drawLine(shaperect.x,shaperect.y+bracketradiusy,
                                 shaperect.x,shaperect.height - bracketradiusy);


        }
        else
        {
            // The box is shifted left by the full width, so the right end of the quarter arc lands
            // on x + width-x, which is shaperect.width. That is where the straight line is drawn.
            mdibuffer.drawArc( shaperect.x-bracketradiusx,shaperect.y, 2*bracketradiusx, 2* bracketradiusy, 90, -90);
            mdibuffer.drawArc( shaperect.x-bracketradiusx,shaperect.height -2* bracketradiusy, 2*bracketradiusx, 2* bracketradiusy, 0, -90);
            mdibuffer.drawLine(shaperect.width,shaperect.y+bracketradiusy,
                                shaperect.width,shaperect.height - bracketradiusy);
            
        }
        return 0;
    }

    /**
     * orientation 0 and 1 draw the two mirrored forms, 2 and 3 draw form 1 turned a quarter turn
     * clockwise or counterclockwise, and any other value draws nothing. The
     * vertical strokes run at centerx, e.g. 50 for x=0 and width=100. keywidth is the distance
     * from the top to the middle point where the upper and lower halves meet.
     */
    static int drawBrace(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy, int keywidth,int orientation,int linecolor,int arg2, int arg3  ) {
        int bracketradiusx; // the full width of the shape
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        bracketradiusx = (shaperect.width - shaperect.x);
        int rechty = (shaperect.height - shaperect.y);
        int centerx = (shaperect.x + shaperect.width)/2;
        int centery = (shaperect.y + shaperect.height)/2;
        
        mdibuffer.setColor(brackeclr);
        switch(orientation)
        {
        case 0:
             mdibuffer.drawArc( centerx - (bracketradiusx + bracketradiusy) /2,shaperect.y,(bracketradiusx + bracketradiusy) /2, 2*bracketradiusy, 90, -90);
             // The height expression reduces to 2*bracketradiusy. This lower-left quarter runs
             // from (centerx, y+keywidth-bracketradiusy) to the middle point at y+keywidth.
             mdibuffer.drawArc( centerx, shaperect.y+keywidth - 2*bracketradiusy,
                                 shaperect.width+bracketradiusx/2-centerx, 
                                 (shaperect.y+keywidth)-(shaperect.y+keywidth - 2*bracketradiusy), 180, 90);
             // This upper-left quarter leaves the middle point and ends at (centerx,
             // y+keywidth+bracketradiusy), where the second vertical stroke starts.
             mdibuffer.drawArc( centerx, shaperect.y+keywidth,
                                 shaperect.width+bracketradiusx/2-centerx, 
                                 shaperect.y+keywidth + 2*bracketradiusy - (shaperect.y+keywidth), 90, 90);
             // The height expression reduces to 2*bracketradiusy, and 00 is zero degrees.
             mdibuffer.drawArc( centerx-(bracketradiusx+bracketradiusy)/2,shaperect.height - 2* bracketradiusy, (bracketradiusx + bracketradiusy)/2, 
                                 shaperect.height - (shaperect.height - 2*bracketradiusy), 00, -90);

             // Each stroke stops bracketradiusy short of the top, the middle point and the bottom,
             // so it meets the arc ends.
             mdibuffer.drawLine(centerx,shaperect.y+bracketradiusy,centerx,shaperect.y+keywidth-bracketradiusy);
             mdibuffer.drawLine(centerx,shaperect.y+keywidth+bracketradiusy,centerx, shaperect.height - bracketradiusy);

           break;


        case 2:
        case 3:
        {
            // The horizontal forms draw form 1 in an upright box turned about the centre.
            Graphics2D turned = (Graphics2D) mdibuffer.create();
            Rectangle upright = new Rectangle();
            upright.x = centerx - rechty / 2;
            upright.width = centerx + rechty / 2;
            upright.y = centery - bracketradiusx / 2;
            upright.height = centery + bracketradiusx / 2;
            turned.rotate((orientation == 2 ? 1 : -1) * Math.PI / 2, centerx, centery);
            drawBrace(turned, upright, bracketradiusy, keywidth, 1, linecolor, arg2, arg3);
            turned.dispose();
        }
            break;

        case 1:   // left bracket
             mdibuffer.drawArc( centerx,shaperect.y, (bracketradiusx + bracketradiusy) /2, 2*bracketradiusy, 90, 90);
             // Mirror of case 0: the middle-point arcs lie left of centerx, in a box starting half
             // the width left of x.
             mdibuffer.drawArc( shaperect.x - bracketradiusx/2, shaperect.y+keywidth - 2*bracketradiusy,
                                 centerx - (shaperect.x - bracketradiusx/2), 
                                 (shaperect.y+keywidth)-(shaperect.y+keywidth - 2*bracketradiusy), 00, -90);
             mdibuffer.drawArc( shaperect.x - bracketradiusx/2, shaperect.y+keywidth,
                                 centerx - (shaperect.x - bracketradiusx/2), 
                                 shaperect.y+keywidth + 2*bracketradiusy - (shaperect.y+keywidth), 90, -90);
             mdibuffer.drawArc(centerx,shaperect.height - 2* bracketradiusy, (bracketradiusx + bracketradiusy)/2, 
                                 shaperect.height - (shaperect.height - 2*bracketradiusy), 180, 90);

             mdibuffer.drawLine(centerx,shaperect.y+bracketradiusy,centerx,shaperect.y+keywidth-bracketradiusy);
             mdibuffer.drawLine(centerx,shaperect.y+keywidth+bracketradiusy,centerx, shaperect.height - bracketradiusy);
            break;
            
        }
         
        return 0;
    }

    /**
     * Quarter arcs of radius bracketradiusy sit in 2r-square boxes at the four corners. Only the
     * left and right straight sides are drawn between them.
     */
    static int drawBracketPair(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy ,int linecolor,int arg2, int arg3  ) {
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);

        mdibuffer.setColor(brackeclr);
   
        mdibuffer.drawArc( shaperect.x,shaperect.y, 2*bracketradiusy, 2* bracketradiusy, 90, 90);
        mdibuffer.drawArc( shaperect.width-2*bracketradiusy,shaperect.y, 2*bracketradiusy, 2* bracketradiusy, 90, -90);
        mdibuffer.drawArc( shaperect.width-2*bracketradiusy,shaperect.height -2*bracketradiusy, 2* bracketradiusy, 2* bracketradiusy, 0, -90);
        mdibuffer.drawArc( shaperect.x,shaperect.height -2* bracketradiusy, 2*bracketradiusy, 2* bracketradiusy, 180, 90);
        mdibuffer.drawLine(shaperect.x,shaperect.y+bracketradiusy,
                                 shaperect.x,shaperect.height - bracketradiusy);

        mdibuffer.drawLine(shaperect.width,shaperect.y+bracketradiusy,
                                 shaperect.width,shaperect.height - bracketradiusy);
        
        return 0;
    }

    /**
     * The vertical lines at x+r and width-r break for 2r around centery, and the roll arcs fill
     * that gap. The corner arcs are 3r wide and 2r tall.
     */
    static int drawBracePair(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy ,int linecolor,int arg2, int arg3  ) {
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);

        mdibuffer.setColor(brackeclr);

        int centery = (shaperect.y + shaperect.height)/2;
        
        mdibuffer.drawLine(shaperect.x+bracketradiusy,shaperect.y+bracketradiusy,
                                 shaperect.x+bracketradiusy,centery-bracketradiusy);     // Left
        mdibuffer.drawLine(shaperect.x+bracketradiusy,centery+bracketradiusy,
                                 shaperect.x+bracketradiusy,shaperect.height - bracketradiusy);

        mdibuffer.drawLine(shaperect.width-bracketradiusy,shaperect.y+bracketradiusy,
                                 shaperect.width-bracketradiusy,centery-bracketradiusy);       // right
        mdibuffer.drawLine(shaperect.width-bracketradiusy,centery+bracketradiusy,
                                 shaperect.width-bracketradiusy,shaperect.height - bracketradiusy);
        
        //bounding corners
        mdibuffer.drawArc( shaperect.x+bracketradiusy,shaperect.y, 3*bracketradiusy, 2* bracketradiusy, 90, 90); // top left
        mdibuffer.drawArc( shaperect.width-4*bracketradiusy,shaperect.y, 3*bracketradiusy, 2*bracketradiusy, 00, 90);
        mdibuffer.drawArc( shaperect.width-4*bracketradiusy,shaperect.height -2* bracketradiusy, 3*bracketradiusy, 2* bracketradiusy, 0, -90);
        mdibuffer.drawArc( shaperect.x+bracketradiusy,shaperect.height -2* bracketradiusy, 3*bracketradiusy, 2* bracketradiusy, 180, 90); // bottom left


        // The roll part at left
        mdibuffer.drawArc( shaperect.x-bracketradiusy,centery -2*bracketradiusy, 2*bracketradiusy,2*bracketradiusy,00,-90);        
        // Together with the arc above, this meets at (x, centery). The two quarters join the ends
        // of the broken left line at centery-r and centery+r.
        mdibuffer.drawArc( shaperect.x-bracketradiusy,centery, 2*bracketradiusy,2*bracketradiusy,00,90);        


        // The roll part at right
        mdibuffer.drawArc( shaperect.width-bracketradiusy,centery, 2*bracketradiusy,2*bracketradiusy,90,90);        
        // The mirror on the right meets at (width, centery).
        mdibuffer.drawArc( shaperect.width-bracketradiusy,centery -2*bracketradiusy, 2*bracketradiusy,2*bracketradiusy,180,90);        
        
        return 0;
    }

    /**
     * Draws two rectangle edges that meet at the corner chosen by oblique in degrees: 0, 90, 180
     * or 270. Any other value is treated as 0. endpoint2 is always that corner.
     */
    static int drawBentConnector2(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy ,int linecolor,int arg2, int arg3, int orientation, int oblique ) {
        Rectangle arrowrect = new Rectangle();
        Point endpoint1 = new Point();
        Point endpoint2 = new Point();
        Point endpoint3 = new Point();
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);

        mdibuffer.setColor(brackeclr);
   
        switch(oblique )
        {
        case 0:  // North East Corner
            endpoint1.x = shaperect.x ;
            endpoint1.y = shaperect.y ;
            endpoint2.x = shaperect.width;
            endpoint2.y = shaperect.y ;
            endpoint3.x = shaperect.width ;
            endpoint3.y = shaperect.height ;
        break;
        case 90:  // South East Corner
            endpoint1.x = shaperect.width;
            endpoint1.y = shaperect.y;
            endpoint2.x = shaperect.width;
            endpoint2.y = shaperect.height;
            endpoint3.x = shaperect.x;
            endpoint3.y = shaperect.height;
        break;
        case 180:  // south west corner
            endpoint1.x =  shaperect.width;
            endpoint1.y = shaperect.height;
            endpoint2.x = shaperect.x;
            endpoint2.y = shaperect.height;
            endpoint3.x = shaperect.x;
            endpoint3.y = shaperect.y;
        break;
        case 270:  // North West Corner
            endpoint1.x = shaperect.x;
            endpoint1.y = shaperect.height;
            endpoint2.x = shaperect.x;
            endpoint2.y = shaperect.y;
            endpoint3.x = shaperect.width;
            endpoint3.y = shaperect.y;
         break;
        default:  // North East Corner
            endpoint1.x = shaperect.x ;
            endpoint1.y = shaperect.y ;
            endpoint2.x = shaperect.width;
            endpoint2.y = shaperect.y ;
            endpoint3.x = shaperect.width ;
            endpoint3.y = shaperect.height ;
        break;

        
        }   // switch oblique

         mdibuffer.drawLine( endpoint1.x, endpoint1.y, endpoint2.x, endpoint2.y);
         mdibuffer.drawLine( endpoint2.x, endpoint2.y, endpoint3.x, endpoint3.y);
        
        
        // orientation 1 puts an arrowhead on the first edge, 2 on the second and 3 on both; other
        // values add none. arrowrect carries the edge start in x,y and its end in width,height,
        // following the shaperect convention.
        switch( orientation )
        {
        case 1:   //First arrowhead first line
            arrowrect.x = endpoint1.x;
            arrowrect.y = endpoint1.y;
            arrowrect.width = endpoint2.x;
            arrowrect.height = endpoint2.y;
            drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
         break;

        case 2:
            arrowrect.x = endpoint2.x;
            arrowrect.y = endpoint2.y;
            arrowrect.width = endpoint3.x;
            arrowrect.height = endpoint3.y;
            drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
         break;

        case 3:  
            arrowrect.x = endpoint1.x;
            arrowrect.y = endpoint1.y;
            arrowrect.width = endpoint2.x;
            arrowrect.height = endpoint2.y;
            // Passes 1 and 2 explicitly, so each edge gets the same value as in the
            // single-arrowhead cases.
            drawArrowhead(mdibuffer, arrowrect,1,linecolor);
            arrowrect.x = endpoint2.x;
            arrowrect.y = endpoint2.y;
            arrowrect.width = endpoint3.x;
            arrowrect.height = endpoint3.y;
            drawArrowhead(mdibuffer, arrowrect,2,linecolor);
         break;
        
        }   // Switch orientation
        return 0;
    }




    /**
     * Draws a three-segment elbow whose middle segment lies bracketradiusy from the left or top.
     * Math.abs compares sizes even when edges are reversed. A square shape takes the wide branch.
     */
    static int drawBentConnector3(Graphics2D mdibuffer, Rectangle shaperect,int bracketradiusy ,int linecolor,int arg2, int arg3, int orientation  ) {
        Rectangle arrowrect = new Rectangle();
        Color brackeclr = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);

        mdibuffer.setColor(brackeclr);
   
        if( Math.abs(shaperect.width - shaperect.x) >= Math.abs(shaperect.height - shaperect.y))  // wide and small height
        {
            mdibuffer.drawLine( shaperect.x, shaperect.y, shaperect.x + bracketradiusy, shaperect.y);
            mdibuffer.drawLine( shaperect.x + bracketradiusy, shaperect.y, shaperect.x + bracketradiusy, shaperect.height);
            mdibuffer.drawLine( shaperect.x + bracketradiusy, shaperect.height, shaperect.width, shaperect.height);

                   
         switch( orientation )
         {
            case 1:   //First arrowhead first line
                arrowrect.x = shaperect.x;
                arrowrect.y = shaperect.y;
                arrowrect.width = shaperect.x + bracketradiusy;
                arrowrect.height = shaperect.y;
                drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
            break;

            case 2:  
                arrowrect.x = shaperect.x + bracketradiusy;
                arrowrect.y = shaperect.height;
                arrowrect.width = shaperect.width;
                arrowrect.height = shaperect.height;
                drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
            break;

            case 3:  
                arrowrect.x = shaperect.x;
                arrowrect.y = shaperect.y;
                arrowrect.width = shaperect.x + bracketradiusy;
                arrowrect.height = shaperect.y;
                drawArrowhead(mdibuffer, arrowrect,1,linecolor);
                arrowrect.x = shaperect.x + bracketradiusy;
                arrowrect.y = shaperect.height;
                arrowrect.width = shaperect.width;
                arrowrect.height = shaperect.height;
                drawArrowhead(mdibuffer, arrowrect,2,linecolor);
            break;
        
         }   // switch orientation
        
        }
        else
        {
            // Small width height larger
            mdibuffer.drawLine( shaperect.x, shaperect.y, shaperect.x, shaperect.y + bracketradiusy);
            // The tall form turns vertical-horizontal-vertical, with the horizontal segment at y +
            // bracketradiusy.
            mdibuffer.drawLine( shaperect.x, shaperect.y +bracketradiusy, shaperect.width, shaperect.y + bracketradiusy);
            mdibuffer.drawLine( shaperect.width , shaperect.y + bracketradiusy, shaperect.width, shaperect.height);
            
         // orientation works as in drawSideEdges: 1 marks the first segment, 2 the last, 3 both.
         switch( orientation )
         {
            case 1:   //First arrowhead first line
                arrowrect.x = shaperect.x;
                arrowrect.y = shaperect.y;
                arrowrect.width = shaperect.x ;
                arrowrect.height = shaperect.y + bracketradiusy;
                drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
            break;

            case 2:  
                arrowrect.x = shaperect.width;
                arrowrect.y = shaperect.y + bracketradiusy;
                arrowrect.width = shaperect.width;
                arrowrect.height = shaperect.height;
                drawArrowhead(mdibuffer, arrowrect,orientation,linecolor);
            break;

            case 3:  
                arrowrect.x = shaperect.x;
                arrowrect.y = shaperect.y;
                arrowrect.width = shaperect.x;
                arrowrect.height = shaperect.y + bracketradiusy;
                drawArrowhead(mdibuffer, arrowrect,1,linecolor);
                arrowrect.x = shaperect.width;
                arrowrect.y = shaperect.y + bracketradiusy;
                arrowrect.width = shaperect.width;
                arrowrect.height = shaperect.height;
                drawArrowhead(mdibuffer, arrowrect,2,linecolor);
            break;
        
         }   // switch orientation

        
        }   // elses
        return 0;
    }
                            

    /**
     * Only five corners are distinct, because vertex 5 repeats vertex 0. With x=0, y=0, width=100
     * and height=100, cubedex is 19 and cubedey is 38 after the int cast truncates.
     */
    static int drawHexagon(Graphics2D mdibuffer, Rectangle shaperect,int fillcolor, int linecolor,int arg2, int arg3 ) {
        int cubecx = 0;
        int cubecy = 0;
        int cubedex; // x indent of the lower corners
        int cubedey; // y offset of the side corners
        int[] shapex = {0,0,0,0,0,0};
        int[] shapey = {0,0,0,0,0,0};
        Color cubec = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        Color cubefillc = new Color(fillcolor & 0xFF, (fillcolor >> 8) & 0xFF, (fillcolor >> 16) & 0xFF);
        cubedex = (int)(Math.abs(shaperect.width  - shaperect.x ) * 0.1915);
        cubedey = (int)(Math.abs(shaperect.height  - shaperect.y ) * 0.383);
        
        shapex[0] = (shaperect.x  + shaperect.width)/2;
        shapey[0] = shaperect.y;
        
        shapex[1] = shaperect.width;
        shapey[1] = shaperect.y + cubedey;

        shapex[2] = shaperect.width - cubedex;
        shapey[2] = shaperect.height;

        shapex[3] = shaperect.x  + cubedex;
        shapey[3] = shaperect.height;

        shapex[4] = shaperect.x ;
        shapey[4] = (shaperect.y + cubedey);
        
        shapex[5] = (shaperect.x  + shaperect.width)/2;
        shapey[5] = shaperect.y;


        mdibuffer.setColor(cubefillc);
        mdibuffer.fillPolygon( shapex,shapey,6);

        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,6);
        return 0;
    }


    /**
     * There are ten corners alternating outer and inner, and index 10 repeats index 0. For a
     * 0..100 square the points are (50,0) (59,38) (100,38) (69,62) (81,100) (50,69) (19,100)
     * (31,62) (0,38) (41,38).
     */
    static int drawStar(Graphics2D mdibuffer, Rectangle shaperect,int fillcolor, int linecolor,int arg2, int arg3, int arg4 ) {
        int cubecx = 0;
        int cubecy = 0;
        int cubedex; // x offset of the star points
        int cubedey; // y offset of the star points
        int[] shapex = {0,0,0,0,0,0,0,0,0,0,0};
        int[] shapey = {0,0,0,0,0,0,0,0,0,0,0};
        Color cubec = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        Color cubefillc = new Color(fillcolor & 0xFF, (fillcolor >> 8) & 0xFF, (fillcolor >> 16) & 0xFF);
        cubedex = (int)(Math.abs(shaperect.width  - shaperect.x ) * 0.1915);
        cubedey = (int)(Math.abs(shaperect.height  - shaperect.y ) * 0.383);
        
        shapex[0] = (shaperect.x  + shaperect.width)/2;
        shapey[0] = shaperect.y ;
        
        shapex[1] = (shaperect.x  + shaperect.width)/2 + cubedex/2;
        shapey[1] = shaperect.y  + cubedey;

        shapex[2] = shaperect.width;
        shapey[2] = shaperect.y  + cubedey;

        shapex[3] = (shaperect.x  + shaperect.width)/2 + cubedex;
        shapey[3] = shaperect.height - cubedey;

        shapex[4] = shaperect.width - cubedex;
        shapey[4] = shaperect.height;
        
        shapex[5] = (shaperect.x  + shaperect.width)/2;
        shapey[5] =   (shaperect.y  + shaperect.height)/2 + cubedey/2;

        shapex[6] = shaperect.x  + cubedex;
        shapey[6] = shaperect.height;

        shapex[7] = (shaperect.x  + shaperect.width)/2 - cubedex;
        shapey[7] = shaperect.height - cubedey;

        shapex[8] = shaperect.x;
        shapey[8] = shaperect.y  + cubedey;

        shapex[9] =  (shaperect.x  + shaperect.width)/2 - cubedex/2;
        shapey[9] =   shaperect.y  + cubedey;

        shapex[10] = (shaperect.x  + shaperect.width)/2;
        shapey[10] = shaperect.y;

        // arg4 != 0 fills and outlines. Otherwise drawPolyline still closes the outline because
        // the last point equals the first.
        if( arg4 != 0)
        {
            mdibuffer.setColor(cubefillc);
            mdibuffer.fillPolygon( shapex,shapey,11);
            mdibuffer.setColor(cubec);
            mdibuffer.drawPolygon( shapex,shapey,11);
        }
        else
        {
            mdibuffer.setColor(cubec);
            mdibuffer.drawPolyline( shapex,shapey,11);
        }
        return 0;
    }


    /**
     * Builds an 11-point outline from fractions of the shape's width and height. For x=0, y=0,
     * width=200 and height=100: cubedex=200, cubedey=3 and daftx=12. Points 4 and 5 are then
     * (0,20) and (80,0), and point 0 is (111,72).
     */
    static int drawLightningBolt(Graphics2D mdibuffer, Rectangle shaperect,int fillcolor, int linecolor,int arg2, int arg3 ) {
        int cubecx;
        int cubecy;
        int cubedex; // width of the shape

        int cubedey; // distance of each band edge from the band line
        int[] shapex = {0,0,0,0,0,0,0,0,0,0,0,0};
        int[] shapey = {0,0,0,0,0,0,0,0,0,0,0,0};
        Color cubec;
        Color cubefillc;
        
        cubec = new Color(linecolor & 0xFF,(linecolor >> 8) & 0xFF,(linecolor >> 16) & 0xFF);
        cubefillc = new Color(fillcolor & 0xFF, (fillcolor >> 8) & 0xFF, (fillcolor >> 16) & 0xFF);
        // center points
        cubecx = (shaperect.x  + shaperect.width)/2;
        cubecy = (shaperect.y  + shaperect.height)/2;
         
        cubedex = (int)(Math.abs(shaperect.width  - shaperect.x ) );
        cubedey = (int)(Math.abs(shaperect.height  - shaperect.y ) );
        // This is 3% of the height, truncated. It is 0 for heights under 34, which also makes
        // daftx 0 and gives the bands no thickness.
        cubedey = (int) ( cubedey * 0.03);        

        // Integer division by the height throws ArithmeticException when height equals y. The same
        // holds at line 580.
        int daftx = (2 * cubedex * cubedey)/ (int)(Math.abs(shaperect.height  - shaperect.y )) ;
        // Now the top band
        // Right tip
       
        shapex[0] = (int)(shaperect.x + (cubedex * 0.617) - daftx);
        shapey[0] = (int)(shaperect.y  + Math.abs(shaperect.height  - shaperect.y ) * 0.2 + 0.49360000000000004 * Math.abs(shaperect.height  - shaperect.y ) + cubedey);
        // north west inner corner
        shapex[1] = (int)(shaperect.x + (cubedex * 0.617) + daftx);
        shapey[1] = (int)(shaperect.y  + Math.abs(shaperect.height  - shaperect.y ) * 0.2 + 0.49360000000000004 * Math.abs(shaperect.height  - shaperect.y ) - cubedey);
        // north east
        shapex[2] = (int)(shaperect.x + (cubedex *0.309) - daftx);
        shapey[2] = (int)(shaperect.y + Math.abs(shaperect.height  - shaperect.y ) * 0.2 + 0.2464 * Math.abs(shaperect.height  - shaperect.y ) + cubedey);
        // south east inner corner
        shapex[3] = (int)(shaperect.x + (cubedex * 0.309) + daftx );
        shapey[3] = (int)(shaperect.y + Math.abs(shaperect.height  - shaperect.y ) * 0.2 + 0.2464 * Math.abs(shaperect.height  - shaperect.y ) - cubedey);
        // north west
        shapex[4] = shaperect.x;
        shapey[4] = (int)(shaperect.y + Math.abs(shaperect.height  - shaperect.y ) * 0.2);
        
        // North east (top) corner of the top area
        shapex[5] = (int)(shaperect.x + cubedex * 0.4);
        shapey[5] = shaperect.y;

        // Reassigned to 2% only after points 0-3 use the 3% value. Moving this earlier changes the
        // top band. With the example numbers it gives cubedey=2 and daftx=8.
        cubedey = (int) ( Math.abs(shaperect.height  - shaperect.y ) * 0.02);        
        daftx = (2 * cubedex * cubedey)/ (int)(Math.abs(shaperect.height  - shaperect.y ) );
        // Now the upper hanging band
        // hanging 308 right tip
        shapex[6] = (int)(shaperect.x + cubedex * 0.4 + 0.18539999999999998 * cubedex + daftx );
        shapey[6] = (int)(shaperect.y + 0.308 * Math.abs(shaperect.height  - shaperect.y ) - cubedey);
        // 308 inner north west corner
        shapex[7] = (int)(shaperect.x + cubedex * 0.4 + 0.18539999999999998 * cubedex - daftx );
        shapey[7] = (int)(shaperect.y + 0.308 * Math.abs(shaperect.height  - shaperect.y ) + cubedey);
        // hanging 617 right tip
        shapex[8] = (int)(shaperect.x + cubedex * 0.4 + 0.3702 * cubedex + daftx );
        shapey[8] = (int)(shaperect.y + 0.617 * Math.abs(shaperect.height  - shaperect.y ) - cubedey);
        // 617 inner north west corner
        shapex[9] = (int)(shaperect.x + cubedex * 0.4 + 0.3702 * cubedex - daftx );
        shapey[9] = (int)(shaperect.y + 0.617 * Math.abs(shaperect.height  - shaperect.y ) + cubedey);

        // Bottom tip
        shapex[10] = shaperect.width ;
        shapey[10] = shaperect.height;

        mdibuffer.setColor(cubefillc);
        mdibuffer.fillPolygon( shapex,shapey,11);
        mdibuffer.setColor(cubec);
        mdibuffer.drawPolygon( shapex,shapey,11);

        return 0;
        
    }

    // ---- from mso_shape.13.java ----
   static int
   drawHeart(Graphics2D drawParam, Rectangle Rect, int FillColor, int LineColor, int num_spokes, int width)
   {
      int LobeDiameter;

      int y_center = 0, x_center = 0;
      int triX[] = new int[3];
      int triY[] = new int[3];
      int intersects_at_x;
      Color tempLineColor, tempBkColor;
      int flap_width;
      int control_height;
      int lobe_height;
      int lobe_overlap;


      // LobeDiameter and control_height are assigned again below; only the later values are used.
      LobeDiameter = Math.abs(Rect.width-Rect.x)/4;
      control_height = Math.abs(Rect.height-Rect.y)/4;
      x_center = (Rect.x+Rect.width)/2;
      y_center = (Rect.y+Rect.height)/2;

      tempLineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16) & 255);
      tempBkColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16) & 255);
      
      flap_width = (int)(Math.abs(Rect.width-Rect.x)*.1915);
      control_height = (int)(Math.abs(Rect.height-Rect.y)*.617/4.0);
      LobeDiameter = Math.abs(Rect.width-Rect.x)/4;
      lobe_height = Math.abs(Rect.height-Rect.y)/4;
      lobe_overlap = (int)(.383*LobeDiameter);
      // Half-width of the lobe ellipse at height control_height above its centre, from x =
      // a*sqrt(1 - y²/b²). Example: a 200x200 box gives LobeDiameter 50, lobe_overlap 19,
      // control_height 30 and lobe_height 50, so (50+9)*sqrt(1-900/2500) = 47. If the box is under
      // 4 pixels tall, both heights are 0, 0f/0 is NaN, and the cast yields 0.
      intersects_at_x = (int)((LobeDiameter+lobe_overlap/2)*
        Math.sqrt(1.0F-(float)(control_height*control_height)/(lobe_height*lobe_height)));

      // Triangle from the two points where the lobes meet their tangent lines down to the bottom
      // centre. For the 200x200 box: (12,80), (188,80), (100,200).
      triX[0] = Rect.x+LobeDiameter+lobe_overlap/2-intersects_at_x;
      triY[0] = Rect.y+lobe_height+control_height;
      triX[1] = Rect.width-LobeDiameter-lobe_overlap/2+intersects_at_x;
      triY[1] = Rect.y+lobe_height+control_height;
      triX[2] = (Rect.x+Rect.width)/2;
      triY[2] = Rect.height;

      // fill background
      drawParam.setColor(tempBkColor);
      // Each lobe is half the box wide plus lobe_overlap, so the two ovals overlap in the middle.
      // For 200 wide: 0..119 and 81..200.
      drawParam.fillOval (Rect.x, Rect.y,
                        (Rect.width-Rect.x)/2+lobe_overlap, 
                        (Rect.height-Rect.y)/2);
      drawParam.fillOval ((Rect.x+Rect.width)/2-lobe_overlap,
                        Rect.y, 
                        (Rect.width-Rect.x)/2+lobe_overlap, 
                        (Rect.height-Rect.y)/2);
      // The fill runs before the outline so the outline is not painted over.
      drawParam.fillPolygon(triX,triY,3);
      // draw Heart
      drawParam.setColor(tempLineColor);

      drawParam.drawLine(Rect.x+LobeDiameter+lobe_overlap/2-intersects_at_x,
                        Rect.y+lobe_height+control_height,
                        (Rect.x+Rect.width)/2,
                        Rect.height);
      drawParam.drawLine((Rect.x+Rect.width)/2,
                        Rect.height, 
                        Rect.width-LobeDiameter-lobe_overlap/2+intersects_at_x,
                        Rect.y+lobe_height+control_height);

      flap_width = (int)((float)lobe_height*
        Math.sqrt(1.0F-(float)((LobeDiameter-lobe_overlap/2) * (LobeDiameter-lobe_overlap/2))/
                            ((LobeDiameter+lobe_overlap/2)*(LobeDiameter+lobe_overlap/2))));

      // Java arc angles run counter-clockwise from 3 o'clock, and a negative extent runs
      // clockwise. This arc goes from 225 over the top to 45, outlining only the upper half of the
      // left lobe. The two lines above close the bottom.
      drawParam.drawArc (Rect.x, Rect.y, 
                        (Rect.width-Rect.x)/2+lobe_overlap, 
                        (Rect.height-Rect.y)/2, 225, -180);
      // Mirror of the left arc: from -45 over the top to 135.
      drawParam.drawArc ((Rect.x+Rect.width)/2-lobe_overlap, Rect.y, 
                        (Rect.width-Rect.x)/2+lobe_overlap, 
                        (Rect.height-Rect.y)/2, -45, 180);

      return 0;
   }

   static int
   drawCurvedConnector(Graphics2D drawParam, Rectangle Rect, int num_squares, int num_circles, int num_spokes, int LineColor, int FillColor, int exploded, int arrowhead)
   {
      int width, dist;


      Rectangle bbox = new Rectangle();

      // Half the box size, used as ellipse radii. Example: a box from 10 to 110 gives 50.
      width = Math.abs((Rect.width - Rect.x)/2);
      dist = Math.abs((Rect.height - Rect.y)/2);

      // the connector is drawn in the line colour only

      //Now, for stupid quadrants
      drawParam.setColor(new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor>> 16) & 255));

      // A negative num_squares is used as its magnitude.
      if (0 > num_squares) {
         num_squares *= -1;
      }

      if (Math.abs(Rect.width - Rect.x) >= Math.abs(Rect.height - Rect.y)) {
        // wide shape
         // Full ellipse centred on the left edge (x - width .. x + width), spanning the full
         // height.
         drawParam.drawArc (Rect.x-width, Rect.y, 
                            width*2, dist*2, 0, 360);
         
         // Full ellipse centred on the right edge.
         drawParam.drawArc (Rect.width-width, Rect.y, 
                            2*width, 2*dist, 0, 360);
         // bbox is filled in the same corner convention as Rect. Arrowhead 3 draws both 1 and 2;
         // any other value draws none.
         switch (arrowhead)
         {
         case 1: // first arrowhead
            bbox.x = Rect.x;
            bbox.y = Rect.y;
            bbox.width = Rect.x+num_squares;
            bbox.height = Rect.y;

            drawArrowhead (drawParam, bbox, arrowhead, LineColor);

            break;

         case 2:
            bbox.x = Rect.x + num_squares;
            bbox.y = Rect.height;
            bbox.width = Rect.width;
            bbox.height = Rect.height;

            drawArrowhead (drawParam, bbox, arrowhead, LineColor);
            break;

         case 3:
            bbox.x = Rect.x;
            bbox.y = Rect.y;
            bbox.width = Rect.x+num_squares;
            bbox.height = Rect.y;
            drawArrowhead (drawParam, bbox, 1, LineColor);

            bbox.x = Rect.x + num_squares;
            bbox.y = Rect.height;
            bbox.width = Rect.width;
            bbox.height = Rect.height;
            drawArrowhead (drawParam, bbox, 2, LineColor);

            break;
         }

      } else { // tall narrow shape
         drawParam.drawArc (Rect.x, Rect.y-num_squares, 
                            (Rect.width-Rect.x)/2, num_squares, 0, 360);

         drawParam.drawArc (Rect.x, Rect.y+num_squares, 
                            (Rect.width-Rect.x)/2, 2*Rect.height - Rect.y - num_squares,
                            0, 360);
         switch (arrowhead)
         {
         case 1:
            bbox.x = Rect.x;
            bbox.y = Rect.y;
            bbox.width = Rect.x;
            bbox.height = Rect.y + num_squares;
            drawArrowhead (drawParam, bbox, arrowhead, LineColor);
            break;

         case 2:
            bbox.x=Rect.width;
            bbox.y=Rect.y+num_squares;
            bbox.width=Rect.width;
            bbox.height=Rect.height;
            drawArrowhead (drawParam, bbox, arrowhead, LineColor);
            break;

         case 3:
            bbox.x = Rect.x;
            bbox.y = Rect.y;
            bbox.width = Rect.x;
            bbox.height = Rect.y + num_squares;
            drawArrowhead (drawParam, bbox, 1, LineColor);

            bbox.x = Rect.width;
            bbox.y = Rect.y+num_squares;
            bbox.width = Rect.width;
            bbox.height = Rect.height;
            drawArrowhead (drawParam, bbox, 2, LineColor);

            break;
        } 
      } 

      return 0;
   }

   static int
   drawSmileyFace(Graphics2D drawParam, Rectangle Rect,int smile, int FillColor, int LineColor, int flags, int height)
   {


      int nose_radius, nose_diam;
      int offset_x, offset_y;

      Color lineColor, fillColor;



      // Both small ovals sit 33% in from the sides and down from the top.
      offset_x = (int)(Math.abs(Rect.width-Rect.x)*.33);
      offset_y = (int)(Math.abs(Rect.height-Rect.y)*.33);
      nose_diam = (int)(Math.abs(Rect.width-Rect.x)*.0625);
      nose_radius = (int)(Math.abs(Rect.height-Rect.y)*.0625);

      lineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16)& 255);
      fillColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16)& 255);

      drawParam.setColor(fillColor);

      drawParam.fillOval (Rect.x, Rect.y, Rect.width - Rect.x, Rect.height - Rect.y);

      drawParam.setColor(lineColor);

      drawParam.drawOval (Rect.x, Rect.y, Rect.width - Rect.x, Rect.height - Rect.y);

      int tempRed, tempGreen, tempBlue;

      tempBlue = ((FillColor >> 16)& 255);
      tempGreen = ((FillColor >> 8)& 255);
      // Each channel of the fill is darkened to 80%. Example: 255 becomes 204.
      tempRed = ((FillColor & 255)*8)/10;

      fillColor = new Color(tempRed, ((tempGreen*8)/10), ((tempBlue*8)/10));

      drawParam.setColor(fillColor);
      
      // The left oval ends at x + offset_x and the right one starts at width - offset_x, so they
      // mirror each other.
      drawParam.fillOval (Rect.x+offset_x-nose_diam, Rect.y+offset_y, nose_diam, nose_radius);
      drawParam.fillOval (Rect.width-offset_x, Rect.y+offset_y, nose_diam, nose_radius);
      drawParam.setColor(lineColor);

      drawParam.drawOval (Rect.x+offset_x-nose_diam, Rect.y+offset_y, nose_diam, nose_radius);
      drawParam.drawOval (Rect.width-offset_x, Rect.y+offset_y, nose_diam, nose_radius);

      int offset_x2, offset_y2;

      offset_x2 = (int)(Math.abs(Rect.width-Rect.x)*.2);
      offset_y2 = (int)(Math.abs(Rect.height-Rect.y)*.765);
      // smile is measured from Rect.y, and its distance from the 76.5% line sets the curve depth.
      // Example: a height of 200 puts the line at 153; smile 155 gives 2, so an ellipse 40 tall
      // whose bottom lies at Rect.y + 155.
      nose_diam = smile-offset_y2;

      // Forced to 1 so the arc never gets zero height.
      if ((nose_diam == 0)) nose_diam = 1;
      // Positive: the arc runs from -60 to -120, the lower part of the ellipse, curving up at the
      // ends. Otherwise: the arc runs from 60 to 120, the upper part, with its top at Rect.y +
      // smile + |nose_diam|.
      if (0 < nose_diam)
         drawParam.drawArc (Rect.x+offset_x2/2, Rect.y+smile-(20*nose_diam), Rect.width-Rect.x-offset_x2, 20 *nose_diam, -60, -60);
      else
         drawParam.drawArc (Rect.x+offset_x2/2, Rect.y+smile-nose_diam, Rect.width-Rect.x-offset_x2, Math.abs(20*nose_diam), 60, 60);

      return 0;
   }

   static int
   drawVerticalScroll(Graphics2D drawParam, Rectangle Rect, int num_squares, int FillColor, int LineColor, int num_circles, int num_spokes, int exploded)
   {
        int   square_to_draw;
        Color lineColor, fillColor;
        int   tempRed, tempBlue, tempGreen;


        // Integer halving; num_squares of 1 gives 0.
        square_to_draw=num_squares/2;


      lineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16)& 255);
      fillColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16)& 255);

        // Nothing is drawn when exploded is 0.
        if (exploded != 0)
        {

          // second from bottom
          drawParam.setColor(fillColor);
          drawParam.fillRect( Rect.x+3*square_to_draw, 
                        Rect.y, 
                        Rect.width-square_to_draw, Rect.y+2*square_to_draw);

          drawParam.setColor(lineColor);
          drawParam.drawRect( Rect.x+3*square_to_draw, 
                        Rect.y, 
                        Rect.width-square_to_draw, Rect.y+2*square_to_draw); 
              

        // third from bottom
          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+2*square_to_draw, Rect.y+square_to_draw, 
                        Rect.width-2*square_to_draw, Rect.height-square_to_draw);
          drawParam.setColor(lineColor);
          drawParam.drawRect(Rect.x+2*square_to_draw, Rect.y+square_to_draw, 
                        Rect.width-2*square_to_draw, Rect.height-square_to_draw);
  
        // 4th from bottom
          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+square_to_draw, Rect.height-square_to_draw, 
                        Rect.width-3*square_to_draw, Rect.height);
          drawParam.setColor(lineColor);
          drawParam.drawRect(Rect.x+square_to_draw, Rect.height-square_to_draw, 
                        Rect.width-3*square_to_draw, Rect.height);
          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+square_to_draw, Rect.height-2*square_to_draw, 
                        Rect.x+2*square_to_draw, Rect.height-square_to_draw);
          drawParam.setColor(lineColor);
          drawParam.drawRect(Rect.x+square_to_draw, Rect.height-2*square_to_draw, 
                        Rect.x+2*square_to_draw, Rect.height-square_to_draw);

          // darker shade of the fill colour, unused
          tempBlue = (FillColor >> 16)& 255;
          tempGreen = (FillColor >> 8)& 255;
          tempRed = FillColor & 255;
          int shadeBlue = (int)(tempBlue*.8);
          int shadeGreen = (int)(tempGreen*.8);
          int shadeRed = (int)(tempRed*.8);
        }
    return 0;
   }

   static int
   drawHorizontalScroll(Graphics2D drawParam, Rectangle Rect, int num_squares, int FillColor, int LineColor, int num_circles, int num_spokes, int exploded)
   {
        int   square_to_draw;
        Color lineColor, fillColor;
        int tempRed, tempGreen, tempBlue;

        square_to_draw=num_squares/2;

      lineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16)& 255);
      fillColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16)& 255);

        // Nothing is drawn when exploded is 0. This shape is filled only, with no outline.
        if (exploded != 0)
        {
          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x, Rect.y+3*square_to_draw, 
                        Rect.x+2*square_to_draw, Rect.height-square_to_draw);

          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+square_to_draw, Rect.y+2*square_to_draw, 
                        Rect.width-square_to_draw, Rect.y+3*square_to_draw);

          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.width-2*square_to_draw, Rect.y+square_to_draw, 
                        Rect.width, Rect.height-3*square_to_draw);

          drawParam.setColor(fillColor);
          drawParam.fillRect(Rect.x+square_to_draw, Rect.y+2*square_to_draw, 
                        Rect.width-square_to_draw, Rect.height-2*square_to_draw);

          // darker shade of the fill colour, unused
          tempBlue = (FillColor >> 16)& 255;
          tempGreen = (FillColor >> 8)& 255;
          tempRed = FillColor & 255;
          int shadeBlue = (int)(tempBlue*.8);
          int shadeGreen = (int)(tempGreen*.8);
          int shadeRed = (int)(tempRed*.8);
        }
        return 0;
   }

   static int
   drawCloudCallout(Graphics2D drawParam, Rectangle Rect, int num_squares, int num_circles, int FillColor, int LineColor, int num_spokes, int exploded)
   {
      int    y_centerODC;

      int  x_centerODC;
      int  xRadiusODC, yRadiusODC, xOffsetODC, yOffsetODC;
      // The 2% offsets nudge puffs up or down so their edges do not line up.
      xOffsetODC = (int)(Math.abs(Rect.width-Rect.x)*.02);
      yOffsetODC = (int)(Math.abs(Rect.height-Rect.y)*.02);

      x_centerODC = (Rect.width+Rect.x)/2;
      y_centerODC = (Rect.height+Rect.y)/2;

      // Each puff is a third of the box across (radius = a sixth).
      xRadiusODC = (Rect.width-Rect.x)/6;
      yRadiusODC = (Rect.height-Rect.y)/6;

      Color lineColor, fillColor;

      lineColor = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16)& 255);
      fillColor = new Color(FillColor & 255, (FillColor >> 8) & 255, (FillColor >> 16)& 255);

      // Each puff is filled before its outline is drawn. A later puff's fill covers the outlines
      // of earlier ones where they overlap, which hides lines inside the cloud.
      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2);

      drawParam.fillOval (Rect.width-xRadiusODC*2, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (Rect.x, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);
      drawParam.drawArc (Rect.width-xRadiusODC*2, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.x+(Rect.width-Rect.x)/4;
      y_centerODC=Rect.y+(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=(Rect.width+Rect.x)/2;
      y_centerODC=(Rect.height+Rect.y)/2;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, Rect.height-yRadiusODC*2, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, Rect.height-yRadiusODC*2, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.width-(Rect.width-Rect.x)/4;
      y_centerODC=Rect.height-(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC-yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.x+(Rect.width-Rect.x)/4;
      y_centerODC=Rect.height-(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360
);
      x_centerODC=Rect.x+(Rect.width-Rect.x)/4;
      y_centerODC=Rect.height-(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x+xOffsetODC, y_centerODC-yRadiusODC-2*yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (Rect.x+xOffsetODC, y_centerODC-yRadiusODC-2*yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      // Evaluated left to right in integers: with a box 192 wide, 96*5/6 = 80 puts the centre at x
      // + 80. The 7/6 form below gives x + 112, 16 on each side of the middle.
      x_centerODC=Rect.x+(Rect.width-Rect.x)/2*5/6;
      y_centerODC=Rect.y+(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, Rect.y+yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, Rect.y+yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.x+(Rect.width-Rect.x)/2*7/6;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, Rect.y, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, Rect.y, xRadiusODC*2, yRadiusODC*2, 0, 360);

      x_centerODC=Rect.width-(Rect.width-Rect.x)/4;
      y_centerODC=Rect.y+(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (x_centerODC-xRadiusODC, Rect.y, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (x_centerODC-xRadiusODC, Rect.y, xRadiusODC*2, yRadiusODC*2, 0, 360);

      y_centerODC=Rect.y+(Rect.height-Rect.y)/4;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.width-xRadiusODC*2, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2);
      drawParam.setColor(lineColor);
      drawParam.drawArc (Rect.width-xRadiusODC*2, y_centerODC-yRadiusODC+yOffsetODC, xRadiusODC*2, yRadiusODC*2, 0, 
360);

      drawParam.setColor(fillColor);
      // The unoutlined middle half is filled last so no puff outline shows inside the body.
      drawParam.fillRect (Rect.x+(Rect.width-Rect.x)/4, 
                  Rect.y+(Rect.height-Rect.y)/4, 
                  Rect.width-Rect.x - (Rect.width-Rect.x)/2, 
                  Rect.height-Rect.y-(Rect.height-Rect.y)/2);

      int xWidth, yWidth, x_offset, y_offset;
      // Three trailing ovals at the lower left, growing toward the cloud. With a 192 box: size 6
      // at (x+6, height+32), size 9 at (x+10, height+15), and size 16 at (x+20, height-16).
      xWidth = (Rect.width-Rect.x)/32;
      yWidth = (Rect.height-Rect.y)/32;
      x_offset = (Rect.width-Rect.x)/16;
      y_offset = (Rect.height-Rect.y)/5;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x+x_offset-xWidth, Rect.height+y_offset-yWidth, xWidth, yWidth);
      drawParam.setColor(lineColor);
      drawParam.drawOval (Rect.x+x_offset-xWidth, Rect.height+y_offset-yWidth, xWidth, yWidth);


      xWidth = (int)((Rect.width-Rect.x)*.05);
      yWidth = (int)((Rect.height-Rect.y)*.05);
      x_offset = (Rect.width-Rect.x)/10;
      y_offset = (Rect.height-Rect.y)/8;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x+x_offset-xWidth, Rect.height+y_offset-yWidth, xWidth, yWidth);
      drawParam.setColor(lineColor);
      drawParam.drawOval (Rect.x+x_offset-xWidth, Rect.height+y_offset-yWidth, xWidth, yWidth);


      xWidth = (Rect.width-Rect.x)/12;
      yWidth = (Rect.height-Rect.y)/12;
      x_offset = (Rect.width-Rect.x)*3/16;
      y_offset = (Rect.height-Rect.y)/8;

      drawParam.setColor(fillColor);
      drawParam.fillOval (Rect.x+x_offset-xWidth, Rect.height-yWidth, xWidth, yWidth);
      drawParam.setColor(lineColor);
      drawParam.drawOval (Rect.x+x_offset-xWidth, Rect.height-yWidth, xWidth, yWidth);
return 0;   }

   static int
   drawSeal(Graphics2D drawParam, Rectangle Rect, int num_points, int point_depth, int num_spokes, int LineColor, int FillColor, int exploded)
   {
      int i;
      float outerRadiusX, outerRadiusY;
      int num_points1=0;
      int point1X = 0, point1Y, point2X, point2Y, point3X, point3Y;
      // A count of zero or less falls back to 8 points.
      if (num_points > 0)
         num_points1 = num_points;
      else
         num_points1 = 8;
      double pi;
        float delta_angle;

      float angle=0.0F;
      int offsetX, offsetY;

      // The outline uses LineColor; the callers pass the fill colour in num_spokes.
      int[] starX = new int[2*num_points1];
      int[] starY = new int[2*num_points1];
      Color sealLine = new Color(LineColor & 255, (LineColor >> 8) & 255, (LineColor >> 16) & 255);
      drawParam.setColor(sealLine);
      pi=3.1415926535;

      outerRadiusX = (Rect.width-Rect.x)/2.0F;
      outerRadiusY = (Rect.height-Rect.y)/2.0F;
      offsetX = point_depth;
      // The depth is scaled by the aspect ratio so the points keep their shape on a stretched box.
      // Example: 200x100 with depth 20 gives offsetY 10. A zero width leaves offsetY at 0 instead
      // of dividing by zero.
      if ((0 != Rect.width-Rect.x))
         offsetY = (int)(((float)offsetX*(Rect.height-Rect.y))/(Rect.width-Rect.x));
      else
         offsetY = 0;

      for(i=0; i<num_points1; i++) {
         // The tip lies on the outer ellipse, and two lines run to the inner ellipse at plus and
         // minus half the spacing. With 8 points, the tips are 45° apart and the valleys sit at
         // ±22.5°. Screen y grows downward, so increasing angles run clockwise on screen, starting
         // at the rightmost tip.
         angle = (float)(i*2*pi/num_points1);
         point1X = (int)(outerRadiusX*(Math.cos(angle))+(Rect.x+Rect.width)/2);
         point1Y = (int)(outerRadiusY*(Math.sin(angle))+(Rect.y+Rect.height)/2);
         delta_angle = (float)(pi/(num_points1));
         angle += delta_angle;
         point2X = (int)((outerRadiusX-offsetX)*(Math.cos(angle))+(Rect.x+Rect.width)/2);
         point2Y = (int)((outerRadiusY-offsetY)*(Math.sin(angle))+(Rect.y+Rect.height)/2);
         starX[2*i] = point1X;
         starY[2*i] = point1Y;
         starX[2*i+1] = point2X;
         starY[2*i+1] = point2Y;
         drawParam.drawLine(point1X, point1Y, point2X, point2Y);
         angle -= 2*delta_angle;
         point3X = (int)((outerRadiusX-offsetX)*(Math.cos(angle))+(Rect.x+Rect.width)/2);
         point3Y = (int)((outerRadiusY-offsetY)*(Math.sin(angle))+(Rect.y+Rect.height)/2);
         drawParam.drawLine(point1X, point1Y, point3X, point3Y);
      }
      drawParam.setColor(new Color(num_spokes & 255, (num_spokes >> 8) & 255, (num_spokes >> 16) & 255));
      drawParam.fillPolygon(starX, starY, 2*num_points1);
      drawParam.setColor(sealLine);
      drawParam.drawPolygon(starX, starY, 2*num_points1);

      return 0;
   }

   static int
   drawText(Graphics2D drawParam, Rectangle Rect, Font thisFont, char[] theText, int TextLength, int Color)
   {
      // A null array draws nothing. Only TextLength - 1 characters are drawn, so TextLength must
      // be from 1 to theText.length; 0 makes the String constructor throw. Rect.y is the text
      // baseline.
      if (null != theText)
         drawParam.drawString(new String(theText, 0, TextLength-1), Rect.x, Rect.y);

        return 0;
    }

    // The band-segment painters (drawCornerSegments, drawCenteredSegments) call the gradient
    // helpers by these names. Their corners keep the horizontal coordinate in pointLLY and the
    // vertical one in pointULX.
    static int fillGradientRect(Graphics2D g, Rectangle r, int c1, int c2, int grtype, int grfilltilt) {
        return logFillGradientRect(g, r, c1, c2, grtype, grfilltilt);
    }

    static int fillGradientPoints(Graphics2D g, Point2[] pt, int c1, int c2, int grtype) {
        if (pt == null)
            return -1;
        Point2[] corners = new Point2[pt.length];
        for (int i = 0; i < pt.length; i++) {
            corners[i] = new Point2();
            corners[i].x = pt[i].pointLLY;
            corners[i].y = pt[i].pointULX;
        }
        return logFillGradientPoints(g, corners, c1, c2, grtype);
    }

    // Regular pentagon (shape type 56): the apex at the middle of the top edge, the shoulders at
    // 38% of the height and the base corners 19% in from each side. r keeps the right and bottom
    // edges in width and height.
    static int drawPentagon(Graphics2D g, Rectangle r, int fillColor, int lineColor, int lineWidth, int lineStyle) {
        int w = r.width - r.x;
        int h = r.height - r.y;
        int[] xs = { r.x + w / 2, r.width, r.width - w * 19 / 100, r.x + w * 19 / 100, r.x };
        int[] ys = { r.y, r.y + h * 38 / 100, r.height, r.height, r.y + h * 38 / 100 };
        g.setColor(new Color(fillColor & 0xFF, (fillColor >> 8) & 0xFF, (fillColor >> 16) & 0xFF));
        g.fillPolygon(xs, ys, 5);
        g.setColor(new Color(lineColor & 0xFF, (lineColor >> 8) & 0xFF, (lineColor >> 16) & 0xFF));
        g.drawPolygon(xs, ys, 5);
        return 0;
    }

    // The readers above that take MsoProperty[] are called with the Code records that the .ppt
    // and .xls readers fill.
    public static int mso_get_shape_text_prop(int nCode, Code[] codes, ShapeTextProperties pShapeTxt) {
        return mso_get_shape_text_prop(nCode, MsoProperty.of(codes, nCode), pShapeTxt);
    }

    public static int mso_get_shape_geotext_prop(int nCode, Code[] codes, GeoTextProperties pGeoText) {
        return mso_get_shape_geotext_prop(nCode, MsoProperty.of(codes, nCode), pGeoText);
    }

    public static int mso_get_shape_3dobject_prop(int nCode, Code[] codes, Object3DProp p3DObj) {
        return mso_get_shape_3dobject_prop(nCode, MsoProperty.of(codes, nCode), p3DObj);
    }

    public static int mso_get_shape_3dstyle_prop(int nCode, Code[] codes, Style3DProp p3DProp) {
        return mso_get_shape_3dstyle_prop(nCode, MsoProperty.of(codes, nCode), p3DProp);
    }

    public static int mso_find_arrow_prop(int nCode, Code[] codes, int[] pIsArrow) {
        return mso_find_arrow_prop(nCode, MsoProperty.of(codes, nCode), pIsArrow);
    }

    public static int mso_find_adjustment_par(int nCode, Code[] codes, int handle, int[] pAjVal) {
        return mso_find_adjustment_par(nCode, MsoProperty.of(codes, nCode), handle, pAjVal);
    }
}
