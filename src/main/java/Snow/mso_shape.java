package Snow;
import java.awt.Rectangle;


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
		            dX = (short)((dX - minX2) * nWidth / (maxX2-minX2));
		            rgsdwData[j+1] = (short)(dX>>16);
		            rgsdwData[j]=(short)( dX & 0xFFFF);
		        }
		        
		        if (maxY - minY > 0)
		        {
		        	dY = value2;
		            dY = (short)((dY - minY) * nHeight / (maxY-minY));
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
	public static int word_update_geotext(short rwPoint,GeoText geoText)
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
	    pFill.fillColor      = 0xffffff;
	    pFill.fillOpacity      = 1.0;
	    pFill.fillBackColor      = 0xffffff;
	    pFill.fillBackOpacity       = 1.0;
	    pFill.fillCrMod        = 0xffffffff;
	    pFill.fillBlip            = 0xffffffff;
	    pFill.fillBlipName           = null;
	    pFill.fillBlipFlags            = 0xffffffff;
	    pFill.fillWidth        = 0xffffffff;
	    pFill.fillHeight         = 0xffffffff;
	    pFill.fillAngle          = 0.0;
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
	    pFill.fillShadeColorCount        = 0xffffffff;
	    pFill.fillShadeColors         = null;
	    pFill.fillOriginX             = 0xffffffff;
	    pFill.fillOriginY             = 0xffffffff;
	    pFill.fillShapeOriginX  = 0xffffffff;
	    pFill.fillShapeOriginY = 0xffffffff;
	    pFill.fillShadeType = 0xffffffff;
	    pFill.fillProperty443           = 0xffffffff;
	    pFill.fillProperty444           = 0xffffffff;
	    pFill.fillProperty445           = 0xffffffff;
	    pFill.fillProperty446           = 0xffffffff;
	    pFill.fillBooleans         = i2DVer;

	    for(i=0; i<cPrpt; i++)
	    {
	        switch(lpPrpt[i].getValue()){
	        case 384:
	        	pFill.fillType=(int)(lpPrpt[i].lengthB);
	        	break;

	        case 385: 
	        	pFill.fillColor=(int)(lpPrpt[i].lengthB);
	        	break;

	        // 16.16 fixed-point value
	        case 386:
	        	// The high word is the integer part and the low word is the fraction. For example,
	        	// 0x00008000 gives 0.5 and 0x00010000 gives 1.0.
	        	pFill.fillOpacity=(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + (lpPrpt[i].lengthB & 0x0000FFFF) / 65536.0;
	        	break;

	        case 387:
	        	pFill.fillBackColor=(int)(lpPrpt[i].lengthB);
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
	        	pFill.fillAngle=(double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF) / 32768;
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
		            // For example, lengthB 64 gives a count of 8. Only children[3] is copied into
		            // the first slot, and the other seven slots stay 0.
		            pFill.fillShadeColorCount = lpPrpt[i].lengthB / 8;
		            shadeColors[0] = lpPrpt[i].children[3];
		            pFill.fillShadeColors = shadeColors;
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
	        	pFill.fillBooleans=(lpPrpt[i].lengthB);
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

	    pLine.lineColor       = 0x00000000;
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
	    pLine.lineWidth          = 9525;
	    pLine.lineMiterLimit           = 0xFFFFFFFF;
	    pLine.lineStyle        = 0xFFFFFFFF;
	    pLine.lineDashing    = 0xFFFFFFFF;
	    pLine.lineDashStyle              = 0;
	    pLine.lineStartArrowhead             = 0xFFFFFFFF;
	    pLine.lineEndArrowhead      = 0xFFFFFFFF;
	    pLine.lineStartArrowWidth    = 0xFFFFFFFF;
	    pLine.lineStartArrowLength = 0xFFFFFFFF;
	    pLine.lineEndArrowWidth          = 0xFFFFFFFF;
	    pLine.lineEndArrowLength    = 0xFFFFFFFF;
	    pLine.lineJoinStyle  = 0xFFFFFFFF;
	    pLine.lineEndCapStyle        = 0xFFFFFFFF;
	    pLine.lineProperty507        = 0xFFFFFFFF;
	    pLine.lineProperty508        = 0xFFFFFFFF;
	    pLine.lineProperty509      = 0xFFFFFFFF;
	    pLine.lineProperty510      = 0xFFFFFFFF;
	    pLine.lineBooleans       = 0x2E;

	    for(i=0; i<cPrpt; i++)
	    {
	        switch(lpPrpt[i].getValue())
	        {
	        case 448:
	        	pLine.lineColor= (lpPrpt[i].lengthB);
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
					pLine.lineWidth=(lpPrpt[i].lengthB);
			break;
			case 460:
					pLine.lineMiterLimit=((double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF ) / 32768);
			break;
			case 461:
					pLine.lineStyle = (lpPrpt[i].lengthB);
			break;
			case 462:
					pLine.lineDashing=(lpPrpt[i].lengthB);
			break;
			case 463:
					pLine.lineDashStyle=(lpPrpt[i].lengthB);
			break;
			case 464:
					pLine.lineStartArrowhead=(lpPrpt[i].lengthB);
			break;
			case 465:
					pLine.lineEndArrowhead=(lpPrpt[i].lengthB);
			break;
			case 466:
					pLine.lineStartArrowWidth=(lpPrpt[i].lengthB);
			break;
			case 467:
					pLine.lineStartArrowLength=(lpPrpt[i].lengthB);
			break;
			case 468:
					pLine.lineEndArrowWidth=(lpPrpt[i].lengthB);
			break; 
			case 469:
					pLine.lineEndArrowLength=(lpPrpt[i].lengthB);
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
					pLine.lineBooleans = (lpPrpt[i].lengthB);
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
													TransformProperties  pTransform  )
	{
	    int i=0;

	    pTransform.rotation = 0.0;

	    for(i=0; i<cPrpt; i++)
	    {
		      if(lpPrpt[i].getValue()==4){
	        	pTransform.rotation=((double)(short)(lpPrpt[i].lengthB>>16 & 0x0000FFFF) + ((lpPrpt[i].lengthB) & 0x0000FFFF) / 32768);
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
											  BlipProperties  pBlip )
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
				int dwLength, ParameterArray  ppParameter)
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
	public static int mso_get_shape_geometry_prop(int cPrpt, ShapeProperty[] lpPrpt, GeometryProperties pGeometry)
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
	    pGeometry.adjustValue1           = 0xFFFFFFFF;
	    pGeometry.adjustValue2          = 0xFFFFFFFF;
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
	        	pGeometry.adjustValue1=(lpPrpt[i].lengthB);
	    		break;
	        case 328:
	        	pGeometry.adjustValue2=(lpPrpt[i].lengthB);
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
	
}
