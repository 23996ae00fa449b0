package Snow;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

/**
 * Lays out and draws one paragraph region per call. All position state is carried in the
 * CodecState and RenderState3 arguments, so a later call can resume a paragraph that this one left
 * unfinished.
 */
public class docgraph
{
	static int[]		palette =
						{0,
						255,
						65535,
						65280,
						16711935,
						16711680,
						16776960,
						16777215,
						128,
						32896,
						32768,
						8388736,
						8388608,
						14737408,
						6316128,
						12632256};
	static double[]		ratios =
						{1.0,
						0.05,
						0.10,
						0.20,
						0.25,
						0.30,
						0.40,
						0.50,
						0.00,
						6.0,
						0.70,
						0.75,
						0.80,
						0.90};

	/**
	 * Walks the runs of us.region, measuring each character, breaking lines, columns and pages,
	 * and drawing finished lines. Returns the last value produced by doc.parseField or
	 * drawCharacter, or 0 if neither ran. Buffer indices become document offsets as us.textOffset
	 * + (index - runs[0].start): textOffset 1000, runs[0].start 10 and index 25 give 1015.
	 */
	static int layoutText( CodecState ps, RenderState3 us, int iPass, TableSet ts, RenderParams up )
	{
		FontMetrics fm = us.graphics.getFontMetrics();
		Font		oldFont = null;
		DoublePoint dPnt = new DoublePoint( 0, 0 );
		Rectangle	rFieldFormatRegion = new Rectangle();
		Region2		rt = us.region;
		Rect2		rBound = rt.bounds;
		PageSetup	p = new PageSetup( ps.defaultSection );
		int	i,
			iIndex = 0,
			iStartChar = 0,
			iEndChar = 0,
			iCharCount = 0,
			iCodePoint = 0,
			iMaxHeight = 0,
			iLoop = 0,
			iLastLine = 0;
		byte[]			bBuff = null;
		boolean			bSplitPage = false;
		byte[]			bTempBuff = new byte[ 1 ];
		int				iFieldType = 0;

		try
		{
			/*
			 * Calculate the actual height and width of the text.
			 */
			us.region.lastBreakWidth = 0;
			us.region.spaceWidth = 0;
			dPnt.x = 0;
			dPnt.y = 0;

			
			/*
			 * Applications may render only a portion of a document
			 * on a page.  As such, a scheme is needed to keep 
			 * track of the rendered based line from one viewer
			 * to another.  The following code is to initiate the
			 * based line of the rendered page.
			 */
			if ( 0 == us.continuation )
			{
				// Only a fresh paragraph (continuation 0) resets the 128 cell rectangles and the
				// 16 line starts; a resumed one keeps them from the previous call.
				for ( iIndex=0; iIndex < 128; iIndex++ )
				{
					us.cellRects[ iIndex ] = new Rectangle();
				}
				
				/*
				 * The following code sets the length of each line 
				 * beginning to 0.
				 */
				for ( iIndex=0; iIndex < 16; iIndex++ )
				{
					us.lineStarts[ iIndex ] = 0;
				}
				us.lineStartCount = 0;
				us.region.baseOffset = 0;
			}

			/* 
			 * Remember the vertical position at which the paragraph starts.
			 */
			us.topPos.y = us.cursor.y;

			/*
			 * The following code calculates the height of the paragraph
			 * above based line.  The height was saved in the paragraph formatting
			 * attribute, dY_Before.  It is skipped when the paragraph
			 * continues from a previous pass.
			 */
			if ( false == rt.continued )
			{
				us.spaceBefore = rt.spaceBefore;
				if ( 0 < rt.spaceBefore )
				{
					// With paraCount 0, only the part of spaceBefore that exceeds the previous
					// paragraph's spaceAfter is added, so the two gaps overlap: spaceAfter 6 and
					// spaceBefore 10 move the cursor down 4.
					if ( 0 == us.paraCount )
					{
						/* 
						 * Check to see whether the dBased line has been reached yet or not.
						 */
						if ( us.prevSpaceAfter < rt.spaceBefore )
						{
							us.cursor.y += rt.spaceBefore - us.prevSpaceAfter;
						}
					}
					else
					{
						us.cursor.y += rt.spaceBefore;
					}
				}
				// baseCursor.y holds the top of the current line; later code returns the cursor to
				// it before drawing.
				us.baseCursor.y = us.cursor.y;
				us.spaceBefore = 0.0;
				us.prevStory = us.story;
			}

			us.region.currentRun = 0;

			/*
			 * Establish the new font.
			 */
			Font temp = resolveFont(ps, us, false, false);
			// swapFont returns the font it replaced; oldFont is put back after each run of
			// characters.
			oldFont = swapFont( us.graphics, temp );
			
			fm = us.graphics.getFontMetrics();
			
			// measureText is read with x as a height and y as a width throughout this method. The
			// "abc" sample seeds the maximum height and the extent with the paragraph font.
			DoublePoint unlimited_dimension = measureText(temp, "abc", us.graphics);
			
			if ( unlimited_dimension.x > iMaxHeight )
			{
				iMaxHeight = (int)unlimited_dimension.x;
			}

			/*
			 * Assign the based line to y when drawing the text if the cursor position
			 * is small.
			 */
			if ( us.extent.y < (us.cursor.y + unlimited_dimension.x) )
			{
				us.extent.y = (int)(us.cursor.y + unlimited_dimension.x);
			}
			us.lineHeight = fm.getHeight();

			us.baseCursor.y = us.cursor.y;

			/*
			 * Initialize the us structure
			 */
			layoutLine( us );

			/* 
			 * Calculate the line metrics.
			 */
			computeLineMetrics( ps, us );
			
			prepareBuffer( us, rFieldFormatRegion );
		
			/*
			 * Set the foreground color.
			 */
			us.graphics.setColor( us.textColor );
			
			rt.lineWidth = 0;
			rt.tabAlign = 0;
			rt.lineIndent = 0;
			// bBuff is the run's own text array, so the case changes, character substitutions and
			// zero fills below change the text that later passes see.
			bBuff = rt.runs[ 0 ].text;
			iIndex = rt.runs[ 0 ].start;
			iEndChar = rt.runs[ 0 ].start;
			rt.lineRun = 0;
			if ( 0 == us.continuation )
			{
				/*
				 * Start the line at the beginning of the first run.
				 */
				rt.lineWidth = 0;
				rt.lineIndent = 0;
				iStartChar = rt.runs[ 0 ].start;
			}
			else
			{
				/*
				 * Resume the line where the previous pass stopped.
				 */
				iStartChar = us.resumeStart;
			}

			int iDisplayLineSize;

			if ( true == us.viewMode.continuous )
			{
				// Continuous view subtracts only the top margin. A height of 1100 with top and
				// bottom margins of 100 gives 1000 here and 900 otherwise.
				iDisplayLineSize = us.page.size.height - us.page.margins.top;
			}
			else
			{
				iDisplayLineSize = us.page.size.height - us.page.margins.bottom - us.page.margins.top;
			}

			// These are cleared only after resumeStart has been read above. continuation is set
			// again only when a field runs past the last run.
			us.fieldType = 0;
			us.continuation = 0;
			us.resumeStart = 0;

			/* 
			 * Loop through the buffer and interpret it.
			 */
			for ( i=0; i<rt.runCount; i++ )
			{
				run r = rt.runs[ i ];
				rt.currentRun = i;
				bBuff = r.text; 
				iIndex = r.start; 
				// iWide 1 means two bytes per character in bBuff; every index step below doubles
				// when it is set.
				int iWide = doc.word_is_unicode( ps, us.textOffset + iCharCount );
				// When true, wide characters take the run's complex-script font and language
				// instead of the class chosen by classifyChar.
				boolean bWideChar = doc.word_is_pap_rtl(us);
				/*
				 * The following code determines which character attributes function
				 * to execute based on the characters contained in r.text[].
				 */
				if ( r.special )
				{
					// A special run starts with a marker byte that selects the handling below; any
					// other marker leaves the run unmeasured.
					switch ( bBuff[ iIndex ] )
					{
						
						/* 
						 * Field code: 1:get next field handle 2:get info only
						 */
						case 19:
							{
								int iTemp;
								int iBytesSkipped;
								// The first pass starts from the first field's handle; later
								// passes continue from the handle kept in up.
								if ( 0 == iPass )
								{
									iTemp = ts.fields[ 0 ].handle;
								}
								else
								{
									iTemp = up.fieldHandle;
								}


								// The value returned is used as the field's length in bytes: runs
								// are skipped until their total reaches it, and iIndex advances by
								// it.
								iFieldType = doc.parseField( ts.fields[ 0 ].handle, iTemp, us.textOffset + iCharCount, bBuff, iIndex, iPass, ps, iWide );
								if ( us.fieldType == 33  || us.fieldType == 32 || us.fieldType == 26)
								{
									iBytesSkipped=0;
									// Counts characters up to the terminating zero byte, moving
									// two bytes per character when wide.
									while ( 0 != bBuff[ iIndex ] )
									{
										iBytesSkipped++;
										iIndex ++;
										if ( 1 == iWide )
										{
											iIndex++;
										}
									}
									measureTextWidth( ps, bBuff, iBytesSkipped, us.textOffset + iCharCount );

								}

								/* 
								 * Skip the runs covered by the field.
								 */
								iBytesSkipped = 0;

								if (( us.fieldType == 58 ) || ( us.fieldType == 83 ) || (  us.fieldType == 95 ))
								{
									// For these field types the runs are consumed one by one.
									// iCharCount gains the length of the run being left, because r
									// is reassigned only after the add.
									while ((i < rt.runCount) && ((iBytesSkipped + rt.runs[ i ].length) < iFieldType))
									{
										iBytesSkipped += rt.runs[ i ].length;
										iCharCount += r.length;
										i++;
										r = rt.runs[ i ];
										rt.currentRun = i;
									}
								}
								else
								{	
									// The do-while always consumes the current run, even when the
									// field is shorter than that run.
									do
									{
										iBytesSkipped += rt.runs[ i++ ].length;
									}
									while ( i<rt.runs.length && ( iBytesSkipped + rt.runs[ i ].length ) < iFieldType );
									
									if ( i < rt.runCount )
									{
										r = rt.runs[ i ];
									}
									/* 
									 * Increment the number of characters up till the field.
									 */
									iCharCount += iBytesSkipped;
									iIndex += iFieldType;
								}


								// If the runs ran out before the field's length was covered,
								// continuation 1 makes the leftover line be kept for the next call
								// instead of being drawn.
								if ( i >= rt.runCount && iBytesSkipped < iFieldType)
								{
									us.continuation = 1;
								}
							}
							break;
						case 1:
				
							// The picture is placed from the line top, not from the current
							// cursor.
							us.cursor.y = (int)us.baseCursor.y;
						
							if ( us.fieldType != 83 )
							{
								iCodePoint = doc.getPictureHeight( ps );
							} else {
								r.font = r.asciiFont;
								r.language = r.defaultLanguage;

								iCodePoint = doc.getFieldPictureHeight( ps );
								us.fieldType = 0;
							}
					        us.lastSpecialChar = bBuff[iIndex];
							if (iCodePoint > 0) {
							   us.hasPicture = true;
							}
							/* 
							 * Check to see whether the picture still fits above the
							 * bottom margin of the page.
							 */
							if ((false == us.drawing) && (false == us.viewMode.continuous) &&
									((iIndex - rt.runs[0].start > 0) || 
								 (ps.pageStarts[us.pageNumber] != us.textOffset)) &&
								 (false == us.inTextBox) &&
								 ((us.page.size.height - us.page.margins.bottom) < (us.cursor.y + iCodePoint + us.page.margins.top))) {
							   
								// Reached in page view, outside a text box and away from the very
								// start of the page, when the picture would pass the bottom
								// margin. The pending text is drawn and a new page is recorded at
								// iEndChar.
								us.cursor.y = (int)us.baseCursor.y;
								drawText(ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + (iStartChar - rt.runs[0].start));
								us.sectionTop = 0;
								us.page.column = 1;
								
								layoutLine(us);
								us.pageCount++;
								ps.pageStarts[us.pageCount] = us.textOffset + (iEndChar - rt.runs[0].start);
								
								// For field type 95 the page start moves back one byte, or two
								// when wide.
								if(ps.renderState.fieldType == 95){
									ps.pageStarts[us.pageCount] --;
									if(iWide==1){
										ps.pageStarts[us.pageCount] --;
									}
								}

								resetBlockState( ps );
								doc.startNewPage( ps );

								// Cell rectangles are moved up by the line top so they are
								// measured from the new page; missing entries are created first.
								for ( iLoop = us.cellCount; iLoop >= 1; iLoop-- )
								{
									if ( null == us.cellRects[ iLoop - 1 ] )
									{
										us.cellRects[ iLoop - 1 ] = new Rectangle();
									}
									us.cellRects[ iLoop - 1 ].y = us.cellRects[ iLoop - 1 ].y - (int)us.baseCursor.y;
									us.cellRects[ iLoop - 1 ].height = us.cellRects[ iLoop - 1 ].height - (int)us.baseCursor.y;
								}

								// Frame bounds are shifted the same way, and the frame is assigned
								// to the current page.
								if (( us.fieldType == 95 ) && ( us.frameIndex >= 0 )) {
									
									ts.frames[us.frameIndex].props.bounds.y -= us.baseCursor.y;
									ts.frames[us.frameIndex].props.bounds.height -= us.baseCursor.y;
									ts.frames[us.frameIndex].props.page = us.pageNumber;
									if(us.maxFrameIndex < us.frameIndex){
										us.maxFrameIndex = us.frameIndex;
									}
								}

								us.baseCursor.x = us.cursor.x;
								us.baseCursor.y = us.cursor.y;

								if((us.cellCount > 0) ){ 
							        if (  null ==  us.cellRects [ 0])
										 us.cellRects [ 0] = new  Rectangle( );
							        // The last cell becomes the first one on the new page; its
							        // width minus its x becomes the line indent.
							        us.cellRects [ 0] = (Rectangle)us.cellRects [ us.cellCount - 1].clone( );
								}
								rt.lineIndent = us.cellRects [ 0].width - us.cellRects [ 0].x;
							    resetCounters( us );

							    us.lineHeight = iCodePoint;
							    us.cellCount = 1;
								iCodePoint = 0;
								
								iEndChar = iIndex + 1;
								if ( iWide == 1 )
								{
									iEndChar ++;
								}
							}
							else if ( us.baseCursor.y != us.cursor.y )
							{
								// The cursor moved away from the line top, so the text before the
								// picture is drawn as a line of its own and the next line starts
								// at the picture.
								int	iFontBased;
								
								iFontBased= (int)us.cursor.y;
								us.cursor.y = (int)us.baseCursor.y;
								drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
								us.cellCount--;
								finishLine( us, (int)us.lineHeight, fm ,0);
								us.cursor.y = iFontBased;
								us.firstLine = false;
								layoutLine( us );
								computeLineMetrics( ps, us );
								prepareBuffer( us, rFieldFormatRegion );
								iStartChar = iIndex;
								
								iEndChar = iIndex + 1;
								if ( 1 == iWide )
								{
									iEndChar ++;
								}
								us.cellRects[ 0 ] = new Rectangle();
								us.cellRects[ 0 ] = (Rectangle)us.cellRects[ us.cellCount ].clone();
								resetCounters( us );
								us.lineHeight = iCodePoint;
								rt.lineIndent = us.cellRects[ 0 ].width - us.cellRects[ 0 ].x;
								us.cellCount = 1;
							}
							else
							{
								iEndChar = iIndex + 1;
								if ( 1 == iWide )
								{
									iEndChar ++;
								}
							}
							// Skips the whole run, not just the marker byte.
							iIndex += us.region.runs[i].length;
							break;
						case 2:
							// Anchors are not placed inside headers, footers or text boxes.
							if((us.inHeaderFooter) || (us.inTextBox))
							   break;
							doc.placeAnchor(ps, us.textOffset + iCharCount, iPass, us.objectContext, 
					        		 us.textOffset + ( iStartChar - rt.runs[ 0 ].start ), iWide);
							break;

						
						case 8:
							{
							int	iHoldingStartPoint =
							(int)us.cursor.y;
							// One object per character; iLoop takes an extra step for wide text,
							// so it counts bytes.
							for(iLoop = 0; iLoop < r.length; iLoop++)
								{
									iCodePoint = doc.getObjectHeight(ps, us.textOffset + iCharCount + iLoop, 
									iPass, us.objectContext, iWide);
									if(1 == iWide)
									{
									  iLoop++;
									}
								

								// A page break happens when the object passes the bottom margin.
								// It does not happen when the next byte is 12 or 14, or a 13
								// without a pending break.
								if((false == us.drawing)&&
									(false == us.inTextBox)&&
									(false == us.inHeaderFooter)&&
								 	((us.page.size.height - us.page.margins.bottom) <
								 	(iCodePoint + us.cursor.y +
								 	us.page.margins.top))&&
									(bBuff[iIndex + iLoop +1] != 13 || us.pendingBreak != 0)
						   	 	&& (bBuff[iIndex + iLoop + 1] != 12)
							 	&& (bBuff[iIndex + iLoop + 1] != 14))
								{
			                        us.sectionTop = 0;
			                        us.maxColumnEnd = 0;
			                        us.page.column = 1;
									layoutLine( us );
									us.pageCount++;
									ps.pageStarts[ us.pageCount ] = us.textOffset + ( iIndex - iStartChar );
									ts.frames[us.frameIndex].props.bounds.y -= iHoldingStartPoint;
									ts.frames[us.frameIndex].props.bounds.height -= iHoldingStartPoint;
									ts.frames[us.frameIndex].props.page = us.pageCount;
									resetBlockState( ps );
									us.baseCursor.x = 0;
									// The frame and the base line move up by the object's starting
									// height so they are measured from the new page.
									us.baseCursor.y -= iHoldingStartPoint;
									us.cursor.y = (int)us.baseCursor.y;
									us.lineHeight = 0;

									if ( us.maxFrameIndex < us.frameIndex )
									{
										
										us.maxFrameIndex = us.frameIndex;
									}

									if ( true == bSplitPage )
									{
										iCodePoint = 0;
									}
										
								}
								else
								{
								
								// The cursor moved while placing the object, so the text before it
								// is drawn as its own line and the next line starts after the
								// object.
								if (iHoldingStartPoint != us.cursor.y)
								 {
									us.cursor.y = iHoldingStartPoint;
					                drawText(ps, us, bBuff, iStartChar, iIndex + iLoop - iStartChar,   us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
									us.cursor.y = (int)us.baseCursor.y;
									us.firstLine = false;
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									iStartChar = iIndex + iLoop + 1;
					                iEndChar  = iStartChar;
									resetCounters( us );
								  }
								 else
								 {
								   if(us.fieldType != 95)
									iEndChar = iIndex+iLoop + 1;
								 }
								}
								}

								// The pending break is cleared once the object run has been
								// handled.
								us.pendingBreak = 0;
								iIndex += r.length;
								layoutLine( us );
								computeLineMetrics( ps, us );
								prepareBuffer( us, rFieldFormatRegion );
							}
							break;
						case 20:
							// A run of one byte does nothing. Longer runs are scanned byte by byte
							// for embedded 1, 8 and 19 markers.
							if(r.length > 1)
							{
								 int iLoopCount;
								 for ( iLoopCount = 0; iLoopCount < r.length; iLoopCount++ )
								 {
								
									if (1 == bBuff[iIndex + iLoopCount])
									{
										
										iCodePoint = doc.getPictureHeight( ps );
					                    
									    // When beginSegment returns true, the picture's height is
									    // set to 0 after any page break.
									    bSplitPage = beginSegment(ps, us.textOffset + 
											 (iIndex - iStartChar) + iLoopCount,
										     iCodePoint, false);
														
										/*
										 * Start a new page when the picture does not fit above
										 * the bottom margin.
										 */
										if ((false == us.drawing) && (false == us.inTextBox)&&(
										   ((us.page.size.height - us.page.margins.bottom) <
										   (iCodePoint + us.cursor.y + us.page.margins.top))))
										{
		                                    us.sectionTop = 0;
		                                    us.maxColumnEnd = 0;
		                                    us.page.column = 1;
											layoutLine( us );
											us.pageCount++;
											ps.pageStarts[ us.pageCount ] = us.textOffset + ( iIndex -iStartChar );
											resetBlockState( ps );
											// On the new page the cursor starts just below the
											// picture.
											us.cursor.y = iCodePoint;

											if ( true == bSplitPage )
											{
												iCodePoint = 0;
											}
										}
										iIndex++;
									}
									else if (8 == bBuff[iIndex + iLoopCount])
									{
										iCodePoint = doc.getObjectHeight(ps, us.textOffset + iCharCount + iLoopCount, 
																	iPass, us.objectContext, iWide);
						
										bSplitPage = beginSegment(ps, us.textOffset + 
												(iIndex - iStartChar),
												iCodePoint, false);

										if (true == bSplitPage)
										{
											iCodePoint = 0;
										}
									}
									else if (19 == bBuff[iIndex + iLoopCount])
									{
										int	iSkipped, iTemp;

		                                if ( 0 == iPass )
										{
											iTemp = ts.fields[ 0 ].handle;
										}
										else
										{
											iTemp = up.fieldHandle;
										}

										// The field is skipped as in case 19, with the marker's
										// position inside the run added to the offsets. The break
										// then ends the scan after the first field.
										iFieldType = doc.parseField( ts.fields[ 0 ].handle, iTemp, 
												us.textOffset + iCharCount + iLoopCount, bBuff, iIndex + iLoopCount, 
												iPass, ps, iWide );

										iSkipped = 0;
										if (( us.fieldType == 58 ) || ( us.fieldType == 83 ))
										{
											while ((i < rt.runCount) && ((iSkipped + rt.runs[ i ].length) < iFieldType))
											{
												iSkipped += rt.runs[ i ].length;
												iCharCount += r.length;
												i++;
												r = rt.runs[ i ];
												rt.currentRun = i;
											}
										}
										else
										{
										
											do
											{
												iSkipped += rt.runs[ i++ ].length;
											}
											while ( i<rt.runCount && ( iSkipped + rt.runs[ i ].length ) < iFieldType + iLoopCount);
											
											if ( i < rt.runCount )
											{
												r = rt.runs[ i ];
											}
											/* 
											 * Increment the number of characters up till the field.
											 */
											iCharCount += iSkipped;
											iIndex += iFieldType;
										}
										break;
									}
									if (1 == iWide)
									{
									  iLoopCount++;
									}
								}
							}
							break;
						case 21:
							{
								int iCount = r.length;
								for ( iLoop = 0; iLoop < iCount; iLoop++ )
								{
									// Walks the run one character at a time. A 19 anywhere in it
									// starts a field that is skipped the same way as in case 19.
									if ( 19 == bBuff[ iIndex ] )
									{
										int	iLoc, iTemp;
										if ( 0 == iPass )
										{
											iTemp = ts.fields[ 0 ].handle;
										}
										else
										{
											iTemp = up.fieldHandle;
										}
										iFieldType = doc.parseField( ts.fields[ 0 ].handle, iTemp, us.textOffset + iCharCount + iLoop, bBuff, iIndex, iPass, ps, iWide );
										iLoc = 0;
										
										if (( us.fieldType == 58 ) || ( us.fieldType == 83 ))
										{
											while ((i < rt.runCount) && ((iLoc + rt.runs[ i ].length) < iFieldType))
											{
												iLoc += rt.runs[ i ].length;
												iCharCount += r.length;
												i++;
												r = rt.runs[ i ];
												rt.currentRun = i;
											}
											
										}
										else
										{
											/* 		 
											 * Find the location of the field.
											 */
											do
											{
												iLoc += rt.runs[ i++ ].length;
											}
											while ( i<rt.runCount && ( iLoc + rt.runs[ i ].length ) < iFieldType );
											
											if ( i < rt.runCount )
											{
												r = rt.runs[ i ];
											}
											/* 
											 * Increment the number of characters up till the field.
											 */
											iCharCount += iLoc;
											iIndex += iFieldType;
										}
									}
									else
									{
										iIndex++;
									}

									if (1 == iWide)
									{
									  iIndex++;
									  iLoop++;
									}
								}
							}
							break;

						case 0:
						{
							if(us.fieldType == 33)
							{
								// pageNumber is zero-based here, so page 0 produces the digit '1'.
								// Only a one-byte run is drawn, but iIndex moves past the whole
								// run either way.
								bTempBuff[ 0 ] = (byte)( us.pageNumber + 1 + '0' );
								if ( 1 == r.length )
									iFieldType = drawCharacter( ps, us, bTempBuff, 1, 0, 0 );
								
								iIndex+= r.length;
							}
						}
						break;
  
						case 40:
							{
								// The run's font index is switched to the symbol font only to
								// measure symbolChar. It is restored afterwards, together with the
								// graphics font.
								int iSavedFont = rt.runs[rt.currentRun].font;

								r.font = r.symbolFont;
								Font temp1 = resolveFont(ps, us, false, false);
								oldFont = swapFont( us.graphics, temp1 );
								fm = us.graphics.getFontMetrics();

								unlimited_dimension = measureText(temp1, rt.runs[rt.currentRun].symbolChar+"", us.graphics);
				
								if ( unlimited_dimension.x > iMaxHeight )
								{
									iMaxHeight = (int)unlimited_dimension.x;
								}

								// Only the width is added; the height feeds iMaxHeight.
								rt.lineWidth+= unlimited_dimension.y;
								rt.runs[ rt.currentRun ].font = iSavedFont;

								swapFont( us.graphics, oldFont );
								if ((false == us.inHeaderFooter)&&(false == us.inTextBox)) 
								{
									doc.placeAnchor(ps, us.textOffset + iCharCount, iPass, us.objectContext, us.textOffset + 
									(iStartChar - rt.runs[0].start), iWide);
								}
							}
							break;
						default:
							break;
					}
				}
				/*
				 * The following code is to process the regular characterset
				 * used for alphabets.  For multi-linguistic document the 
				 * characterset may be many byte long.
				 */
				else if ( false == rt.runs[rt.currentRun].hidden )
				{
					// Hidden runs are not measured or drawn, but their length is still added to
					// iCharCount below.
					fm = us.graphics.getFontMetrics();

					lineHeight( fm );
					
					for ( int iRunChar = 0; iRunChar < r.length; iRunChar++ )
					{
						int		iCharWide = doc.word_is_unicode( ps, us.textOffset + iCharCount + iRunChar );
						int		iChar;
						Font	temp2;
						int		iLastAscent;
						int		iLeading;

						// Wide characters are stored low byte first: bytes 0x34, 0x12 give 0x1234.
						if ( 1 == iCharWide )
						{
							/*
							 * Extract the unicode and determine which font to use from
							 * character table.
							 */
							iChar = ( bBuff[ iIndex + 1 ] & 0xFF ) << 8;
							iChar += bBuff[ iIndex ] & 0xFF;
							boolean			fontChange = false;

							/* 
							 * select the font base on the character set or the type of character.
							 */
							if (( true == bWideChar ) || ( true == us.region.runs[ us.region.currentRun ].complexScript ))
							{
								us.region.runs[ us.region.currentRun ].font = us.region.runs[ us.region.currentRun ].complexFont;
								us.region.runs[ us.region.currentRun ].language = us.region.runs[ us.region.currentRun ].complexLanguage;
								// In this range the code point is passed to word_arabic_get_char
								// together with the next character, read from the following two
								// bytes. The map is created on first use.
								if ( 1 == ( us.region.runs[ us.region.currentRun ].complexLanguage & 0x000F ) && 
									 ( iChar >= 0x626 ) && ( iChar <= 0x64A ))
								{
									if ( null == us.arabicMap )
									{
										us.arabicMap = doc.word_create_arabic_character_map();
									}
									iChar = doc.word_arabic_get_char( us, iChar, ( bBuff[ iIndex + 3 ] & 0xFF ) << 8 | ( bBuff[ iIndex + 2 ] & 0xFF ));
								}
							}
							else
							{
								// classifyChar picks one of the run's fonts. Class 3 uses the East
								// Asian font only when eastAsiaHint is set, and fontChange is
								// passed to resolveFont only for the East Asian cases.
								switch ( classifyChar( iChar ) )
								{
									case 0:
										r.font = r.asciiFont;
										r.language = r.defaultLanguage;
										break;
									case 1:
										r.font = r.eastAsiaFont;
										r.language = r.eastAsiaLanguage;
										fontChange = true;
										break;
									case 2:
										r.font = r.highAnsiFont;
										r.language = r.defaultLanguage;
										break;
									case 3:
										if ( !r.eastAsiaHint )
										{
											r.font = r.asciiFont;
											r.language = r.defaultLanguage;
										}
										else
										{
											r.font = r.eastAsiaFont;
											r.language = r.eastAsiaLanguage;
											fontChange = true;
										}
										break;
									default:
										break;
								}
							}

							/*
							 * Establish the font of the character and remember the
							 * previous one.
							 */
							 temp2 = resolveFont(ps, us, false, fontChange);
							 oldFont = swapFont( us.graphics, temp2 );
							 fm = us.graphics.getFontMetrics();
							 
							 iLastAscent = lineHeight( fm );
							 iLeading = fm.getLeading();
							 // iLastLine marks the last character of the last run (the last two
							 // bytes when wide), so the keepLastLine test can hold back a break
							 // there.
							 if (( us.region.currentRun == us.region.runCount - 1 ) && ( iRunChar + 2 >= r.length ))
							 {
							 	iLastLine = 1;
							 }
						}
						else	// ANSI
						{
							r.font = r.asciiFont;
							r.language = r.defaultLanguage;
							temp2 = resolveFont(ps, us, false, false);
							oldFont = swapFont( us.graphics, temp2 );
							fm = us.graphics.getFontMetrics();
							iLastAscent = fm.getAscent() + fm.getDescent();
							iLeading = fm.getLeading();
							iChar = ( bBuff[ iIndex ] & 0xFF );
							if (( us.region.currentRun == us.region.runCount - 1 ) && ( iRunChar + 1 >= r.length ))
							{
								iLastLine = 1;
							}
						}

						// With a nonzero lineSpacingRule, leading is not subtracted.
						if ( 0 != us.lineSpacingRule )
						{
							iLeading = 0;
						}

						// Tabs, spaces and 13 do not raise the line height. The first character of
						// an empty line sets it to the full iLastAscent.
						if (( us.lineHeight < iLastAscent - iLeading ) &&
							(( bBuff[ iIndex ] & 0xFF ) != 9 ) &&
							(( bBuff[ iIndex ] & 0xFF ) != 32 ) &&
							(( bBuff[ iIndex ] & 0xFF ) != 13 ))
						{
							us.lineHeight = iLastAscent - iLeading;
						}
						if ( 0 == us.lineHeight )
						{
							us.lineHeight = iLastAscent - iLeading;
						}
						if (( 0 == us.region.lineWidth ) && ( 0 == us.region.lineIndent ) && (( bBuff[ iIndex ] & 0xFF ) != 13 ))
						{
							us.lineHeight = iLastAscent;
						}

						if ((( bBuff[ iIndex ] & 0xFF ) != 9 ) && ( us.hasPicture ))
						{
							// When the line holds a picture, the cursor is lowered so the text
							// sits at the bottom of the line.
							us.cursor.y = us.baseCursor.y + us.lineHeight - iLastAscent - iLeading;
						}
						/* 
						 * Check to see if the line we are doing is larger than the page.  
						 */
						int iPastPage;
						if ( false == us.inTextBox )
						{
							iPastPage = iDisplayLineSize < (int)us.cursor.y + iLastAscent ? 1 : 0;
						}
						else
						{
							iPastPage = 0;
						}

						/*
						 * Move on to the next column or page when the line passes
						 * the bottom margin.
						 */
						if (((( false == us.inTextBox ) &&
							(( us.page.size.height - us.page.margins.bottom - us.reservedBottom) <
							( us.cursor.y + us.page.margins.top + lineHeight( fm ) + fm.getLeading()))
							&& (( bBuff[ iIndex ] & 0xFF ) != 12 )) 
							&& (( bBuff[ iIndex ] & 0xFF ) != 14 )
							&& (( bBuff[ iIndex ] & 0xFF ) != 13))
							||
							(( false == us.inTextBox ) &&
							(( us.page.size.height - us.page.margins.bottom) <
							( us.cursor.y + us.page.margins.top))
							&&
							(( bBuff[ iIndex ] & 0xFF ) == 13 )  
							&&	
							(( bBuff[ iIndex + 1 ] & 0xFF ) != 12 )	
							&& (( 0 == us.keepLastLine ) || ( 0 == iLastLine )))
							)
						{
							// Reached when the line passes the bottom margin less reservedBottom,
							// or when a 13 already lies below the margin and the next byte is not
							// 12. A set keepLastLine blocks the 13 case only on the paragraph's
							// last character. While drawing, only column moves happen here; page
							// breaks are recorded in the layout pass.
							if ( false == us.drawing )
							{
								// With columns left, the next column starts at iCodePoint plus
								// sectionTop.
								if ( us.page.column < us.page.columnCount )
								{
									us.columnEnd = us.cursor.y;
									us.page.column++;

			                        layoutLine( us );
									us.cursor.y = iCodePoint;
									if ( 1 < us.page.column )
									{
										us.cursor.y += us.sectionTop;
									}
									
									resetCounters( us );
								}
								else
								{
									// Document offset of the start of the current line.
									int iSZ_LinePos = us.textOffset + iRunChar + iCharCount - (iIndex - iStartChar);
				
									if ( false == us.viewMode.continuous )
									{
										if ( false == us.drawing)
										{
											breakPage(ps, iSZ_LinePos,
											iCodePoint, false);

											doc.startNewPage( ps );
										}
										resetCounters( us );

										
										// spaceBefore is applied again at the top of the new page
										// when the paragraph's first line moved.
										if ( true == us.firstLine )
										{
	                                        us.cursor.y += rt.spaceBefore;
											us.baseCursor.y = us.cursor.y;
										}
									}
								}		
							}
							else
							{
								if ( us.page.column < us.page.columnCount )
								{
									us.columnEnd = us.cursor.y;
									us.page.column++;

		                            layoutLine( us );
									us.cursor.y = iCodePoint;
									if ( 1 < us.page.column )
									{
										us.cursor.y += us.sectionTop;
									}
									
									resetCounters( us );
								}
								
							}

							// Set whenever a column or page move happened here. The column-break
							// code adds exact spacing only while it is 0.
							us.overflowState = 100;
						}

						if ( true == r.allCaps )
						{
							toUpperAscii( bBuff, iIndex, 1 );
						}

						String tempString;
						DoublePoint dimen;
						// Narrow bytes 32 to 240 are measured with us.ansiFont from the raw byte;
						// everything else is measured with the resolved font from iChar.
						if ( 0 == iCharWide && 32 <= ( bBuff[ iIndex ] & 0xFF ) && 240 >= ( bBuff[ iIndex ] & 0xFF ))
						{
							/*
							 * The following code replaces typographic dashes, quotes and
							 * the non-breaking space with plain characters.
							 */
							if ( bBuff[ iIndex ] == 0x1E || 
					               bBuff[ iIndex ] == (byte)0x96 )
							{
								bBuff[ iIndex ] = 45;
							}
							else if ( bBuff[ iIndex ] == (byte)0x91 )
							{
								bBuff[ iIndex ] = 39;
							}
							else if ( bBuff[ iIndex ] == (byte)0x92 )
							{

								bBuff[ iIndex ] = 39;
							}
							else if ( bBuff[ iIndex ] == (byte)0x93 )
							{

								bBuff[ iIndex ] = 34;
							}
							else if ( bBuff[ iIndex ] == (byte)0x94 )
							{
								bBuff[ iIndex ] = 34;
							}
							else if (bBuff[ iIndex ]==(byte)0xA0)
							{
								bBuff[ iIndex ] = 32;
							}

							tempString = new String( bBuff, iIndex, 1 );
							dimen = measureText( us.ansiFont, tempString, us.graphics );
						}
						else
						{
							tempString = new String( new char[] { ( char ) iChar } );
							dimen = measureText( temp2, tempString, us.graphics );
						}

						if  (dimen.x  > iMaxHeight ){
							iMaxHeight = (int)dimen.x;
						}
						
						// Once the line has width, tabs and 13 no longer raise its height.
						if ( us.lineHeight < dimen.x )
						{
							if ( us.region.lineWidth <= 0 )
							{
								us.lineHeight = (int)dimen.x;
							}
							else
							{
								if ((( bBuff[ iIndex ] & 0xFF ) != 9 ) && (( bBuff[ iIndex ] & 0xFF ) != 13 ))
								{
									us.lineHeight = (int)dimen.x;
								}
							}
						}

						if (( r.spacingStart <= r.spacingEnd ) && ( 0 < r.letterSpacing ))
						{
							dimen.y += r.letterSpacing;
						}
						
						// 13 and 11 end the line; in wide text the high byte must be 0.
						if ((( 13 == ( bBuff[ iIndex ] & 0xFF )) || ( 11 == ( bBuff[ iIndex ] & 0xFF ))) && ( 0 == iCharWide ) ||
							(( 13 == ( bBuff[ iIndex ] & 0xFF )) || ( 11 == ( bBuff[ iIndex ] & 0xFF ))) &&
							((( bBuff[ iIndex + 1 ] & 0xFF ) == 0 ) && ( 1 == iCharWide )))
						{
							layoutLine( us );
							computeLineMetrics( ps, us );
							prepareBuffer( us, rFieldFormatRegion );
							if ( iStartChar != iIndex )
							{
								int iBase = us.textOffset + ( iStartChar - rt.runs[ 0 ].start );
								// The whole segment fits, so it is drawn as one line. finishLine
								// gets 1 only for 13.
								if ( rt.indent.first + rBound.left + rt.lineWidth + us.region.lineIndent + us.region.startOffset <= rBound.right )
								{
									drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, iBase );
									if ( 13 == ( bBuff[ iIndex ] & 0xFF ))
									{
										finishLine( us, ( int )us.lineHeight, fm, 1 );
									}
									else
									{
										finishLine( us, ( int )us.lineHeight, fm, 0 );
									}
									us.firstLine = false;
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									resetCounters( us );
								}
								else
								{
									/*
									 * The line is too wide: draw up to the last break point
									 * and put the rest on a line of its own.
									 */
									drawText( ps, us, bBuff, iStartChar, iEndChar - iStartChar, iBase );
									if ( 13 == bBuff[ iEndChar ] )
									{
										finishLine( us, ( int )us.lineHeight, fm, 1 );
									}
									else
									{
										finishLine( us, ( int )us.lineHeight, fm, 0 );
									}
									us.firstLine = false;
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									// Steps past the break space and a following zero byte, so the
									// rest starts at the next character.
									if ( iEndChar != iStartChar )
									{
										iEndChar++;
									}
									if ( 0 == bBuff[ iEndChar ] )
									{
										iEndChar++;
									}
									// The rest of the segment after the break point goes on a
									// separate line.
									int iRestBase = us.textOffset + ( iEndChar - rt.runs[ 0 ].start );
									if ( iIndex - iEndChar > 0 )
									{
										drawText( ps, us, bBuff, iEndChar, iIndex - iEndChar, iRestBase );
										finishLine( us, ( int )us.lineHeight, fm, 1 );
									}
									resetCounters( us );
								}
							}
							else
							{
								if ( 13 == ( bBuff[ iIndex ] & 0xFF ))
								{
									finishLine( us, ( int )us.lineHeight, fm, 1 );
								}
								else
								{
									finishLine( us, ( int )us.lineHeight, fm, 0 );
								}
								resetCounters( us );
							}
							iIndex++;
							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
							}
							// The next line starts right after the 13 or 11.
							iEndChar = iIndex;
							iStartChar = iIndex;
						}
						else if ( 9 == iChar )
						{
							/*
							 * Handle the scenario where the tab character is encountered.
							 * Get the position of the tab stop to which the tab character will go.
							 */
							int iSZ_LinePos = adjustPosition( us, ( int )( rt.lineWidth + rt.lineIndent + rt.startOffset ), 1 );
							// For a left tab the width jumps to the tab stop, but never backwards.
							if (( 0 == rt.tabAlign ) && ( rt.lineWidth < iSZ_LinePos - rt.lineIndent - rt.startOffset ))
							{
								rt.lineWidth = iSZ_LinePos - rt.lineIndent - rt.startOffset;
							}
							iIndex++;
							if ( 1 == iCharWide )
							{
								iIndex++;
							}
							if (( 2 == rt.tabAlign ) || ( 1 == rt.tabAlign ) )
							{
								/*
								 * Centered and right aligned tab stops: measure the text
								 * up to the next tab or line end.
								 */
								iRunChar++;
								if ( 1 == iCharWide )
								{
									iRunChar++;
								}

								// If the tab was the run's last character, measuring continues in
								// the next run; for narrow text that run's ASCII font is set up
								// first.
								if ( iRunChar >= r.length )
								{
									iCharCount += r.length;
									iRunChar = 0;
									
									if ( i < rt.runCount - 1 )
									{
										i++;
										rt.currentRun = i;
										r = rt.runs[ i ];
										iIndex = r.start;
										if ( 0 == iCharWide )
										{
											r.font = r.asciiFont;
											r.language = r.defaultLanguage;
											temp2 = resolveFont(ps, us, false, false);
											oldFont = swapFont( us.graphics, temp2 );
										
											fm = us.graphics.getFontMetrics();

											tempString = new String( new char[] { ( char ) iChar } );
											measureText( temp2, tempString, us.graphics );
											
										}
									}
								}
								/*
								 * Determine the width of the text following the tab.
								 */
								int iRightEnd = iIndex;
								int iTerminal = 0;
								// Sums into iTerminal the widths of the characters up to the next
								// 13, 11, 9 or 12. Spaces always count; other characters count
								// only when temp2 can display them. The scan may cross into later
								// runs.
								while (( bBuff[ iRightEnd ] != 13 ) && ( bBuff[ iRightEnd ] != 11 ) &&
									 ( bBuff[ iRightEnd ] != 9 ) && ( bBuff[ iRightEnd ] != 12 ) && 
									 ( i < rt.runCount ))
								{
									int iNextChar;
									if ( 1 == iCharWide )
									{
										iNextChar = (((int)bBuff[ iRightEnd + 1 ]) & 0x00FF) << 8;
										iNextChar += (((int)bBuff[ iRightEnd ]) & 0x00FF);
										
									}
									else
									{
										iNextChar = bBuff[ iRightEnd ] & 0x00FF;
									}
								
									
									tempString = new String( new char[] { ( char ) iNextChar } );
									DoublePoint dimenNext = measureText( temp2, tempString, us.graphics );
									
									if ( dimenNext.x > us.lineHeight )
									{
										us.lineHeight = (int)dimenNext.x;
									}
									if ( 32 == iNextChar )
									{
										iTerminal += dimenNext.y;
									}
									else
									{
										if ( temp2.canDisplay(( char ) iNextChar ))
										{
											iTerminal += dimenNext.y;
										}
									}

									int iSkipped = 0;
									
									if ( r.special )
									{
										if ( bBuff[ iRightEnd ] == 19 )
										{
											int	iTemp;
											if ( 0 == iPass )
											{
												iTemp = ts.fields[ 0 ].handle;
											}
											else
											{
												iTemp = up.fieldHandle;
											}
											iFieldType = doc.parseField( ts.fields[ 0 ].handle, iTemp, 
																us.textOffset + ( iRightEnd - rt.runs[ 0 ].start), bBuff, iRightEnd, iPass, ps, iCharWide );
										
											if (( us.fieldType == 33 ) || ( us.fieldType == 37 ))
											{
												measureTextWidth( ps, bBuff, iFieldType, us.textOffset + ( iRightEnd - rt.runs[ 0 ].start ));
												layoutLine( us );
												computeLineMetrics( ps, us );
												prepareBuffer( us, rFieldFormatRegion );
											}
											/* 
											 * Find the location of the field.
											 */
											iSkipped = 0;
											// Unlike case 19, a run that ends exactly at the
											// field's length is consumed as well.
											while ((i < rt.runCount) && ((iSkipped + rt.runs[ i ].length) <= iFieldType))
											{
												iSkipped += rt.runs[ i ].length;
												iCharCount += r.length;
												i++;
												r = rt.runs[ i ];
												rt.currentRun = i;
												iRunChar = 0;
												iRightEnd = rt.runs[ i ].start;
											}
										}
										else if ( bBuff[ iRightEnd ] == 8 )
										{
											iCodePoint = doc.getObjectHeight(ps, us.textOffset + iCharCount + iRunChar, iPass, us.objectContext, iCharWide);
											
										}
										else if ( bBuff[ iRightEnd ] == 0 )
										{
											/*
											 * Put the page number digit in place of the placeholder.
											 */
											bTempBuff[ 0 ] = (byte)( us.pageNumber + 1 + '0' );
											if (( us.fieldType == 33 ) && ( 1 == r.length ))
											{
												bBuff[ iRightEnd ] = bTempBuff[ 0 ];
												tempString = new String( bBuff, iRightEnd, iIndex - iRightEnd );
												iTerminal += measureText(temp2, tempString, us.graphics).y;
											}
											iRightEnd++;
											if ( 1 == iCharWide )
											{
												iRightEnd++;
											}
										}
										else
										{
											/* 
											 * Check to see if the current character references back to a field.
											 */
											boolean	bFldPresent = false;
											// Overwrites the following bytes with 0 until the next
											// 19 or the run's end. Those bytes are then passed
											// over as empty characters.
											while (( false == bFldPresent ) && ( iRunChar < r.length ))
											{
												iRunChar++;
												bBuff[ iRightEnd++ ] = 0;
												iSkipped++;
												if ( 1 == iCharWide )
												{
													iRunChar++;
													bBuff[ iRightEnd++ ] = 0;
													iSkipped++;
												}
												if ( 19 == bBuff[ iRightEnd ] )
												{
													bFldPresent = true;
												}
											}
											if ( false == bFldPresent )
											{
												iCharCount += r.length;
												iRunChar = 0;
												if ( i < rt.runCount - 1 )
												{
													i++;
													rt.currentRun = i;
													r = rt.runs[ i ];
												}
											}
										}
									}
									// Advances one character only when the branches above did not
									// already consume bytes.
									if ( 0 == iSkipped )
									{
										iRunChar++;
										iRightEnd++;
										if ( 1 == iCharWide )
										{
											iRunChar++;
											iRightEnd++;
										}
									}
									if ( iRunChar >= r.length && (( bBuff[ iRightEnd ] != 13 ) && ( bBuff[ iRightEnd ] != 11 )))
									{
										iCharCount += r.length;
										iRunChar = 0;
										
										if ( i < rt.runCount - 1 )
										{
											i++;
											rt.currentRun = i;
											r = rt.runs[ i ];
										}
									}
								}
								// When the scan stopped on another tab, iRunChar steps back so the
								// outer loop's increment lands on that tab. Stepping below 0 moves
								// back to the previous run.
								if ( 9 == bBuff[ iRightEnd ])
								{
									iRunChar--;
									if ( 1 == iCharWide )
									{
										iRunChar--;
									}
									if ( iRunChar < 0 )
									{
										iCharCount -= r.length;
										i--;
										r = rt.runs[ i ];
										iRunChar = r.length;
										iRightEnd = r.start;
									}
								}
								iIndex = iRightEnd;
								iEndChar = iRightEnd;
								// Alignment 1 centers the text on the stop. Stop 200, text width
								// 40, current width 100 and no indent give 200 - 20 > 100, so the
								// width becomes 220. A zero text width counts as 2.
								if ( 1 == ( rt.tabAlign & 0x00FF ))
								{
									if ( iTerminal <= 0 )
									{
										iTerminal = 2;
									}
									if (( iSZ_LinePos - ( iTerminal / 2 )) > ( rt.lineWidth + rt.lineIndent + rt.startOffset ))
									{
										rt.lineWidth = iSZ_LinePos + ( iTerminal / 2 ) - rt.lineIndent - rt.startOffset;
									}
									else
									{
										rt.lineWidth += iTerminal;
									}
								}
								else if (( 2 == ( rt.tabAlign & 0x00FF )) )
								{
									// Alignment 2 ends the text at the stop: stop 300, text 60 and
									// current width 100 give a width of 300. If the line already
									// reaches past the stop, the text width is simply added.
									if (( rt.lineWidth + rt.lineIndent + rt.startOffset ) < ( iSZ_LinePos - iTerminal ))
									{
										
										if (( rt.lineWidth + rt.lineIndent + rt.startOffset ) < ( iSZ_LinePos - iTerminal ))
										{
											rt.lineWidth = iSZ_LinePos - rt.lineIndent - rt.startOffset;
										}
										else
										{
											rt.lineWidth += iTerminal;
										}
									} 
									else
									{
										rt.lineWidth += iTerminal;
									}
								}
								if ( 0.0 > rt.lineWidth )
								{
									rt.lineWidth = 0;
								}
								// A 13 or 11 right after the aligned text ends the line here.
								if ((( bBuff[ iIndex ] == 13  ) || 
									( bBuff[ iIndex ] == 11 )) && 
									( iRunChar == r.length - 1 ))
								{
									drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
									finishLine( us, ( int )us.lineHeight, fm,1 );
						
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									iStartChar = iIndex + 1;
									iEndChar = iStartChar;
									us.region.lastBreakWidth = us.region.lineWidth;
									resetCounters( us );
								}
							}
							else
							{
								/*
								 * Left aligned tab stop: break the line if the tab
								 * passes the right edge.
								 */
								if ( us.region.indent.first + us.region.bounds.left + us.region.lineWidth + us.region.lineIndent + us.region.startOffset <= us.region.bounds.right )
								{
									// A left tab within the right edge becomes the break point, so
									// the line may later break after the tab.
									iEndChar = iIndex;
								}
								else if ( iStartChar != iEndChar )
								{
									// Past the right edge, the text up to the last break point
									// becomes a line and the rest restarts from there.
									drawText( ps, us, bBuff, iStartChar, iEndChar - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
									finishLine( us, ( int )us.lineHeight, fm, 0 );
									us.firstLine = false;
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									if (( iRunChar > 0 ) && ( bBuff[ iEndChar ] == 9 ))
									{
										iStartChar = iEndChar;
										rt.lineWidth = 0;
										iRunChar--;
										if ( 1 == iCharWide )
										{
											iRunChar--;
										}
										iIndex = iEndChar;
									}
									else
									{
										iStartChar = iEndChar;
										iEndChar = iIndex;
										rt.lineWidth -= rt.lastBreakWidth;
									}
									resetCounters( us );
								}
							}
							if ( 1 == iCharWide )
							{
								iRunChar++;
							}
						}
						else if ( 32 == ( bBuff[ iIndex ] & 0xFF ))
						{
							/*
							 * A space is a possible line break point.
							 */
							iEndChar = iIndex;
							// The width before the space is kept so that a break here leaves the
							// space out. spaceWidth is used to size the carried-over word.
							rt.lastBreakWidth = rt.lineWidth;
							iIndex++;
							rt.lineWidth += dimen.y;
							rt.spaceWidth = dimen.y;
							if (( us.region.runs[ us.region.currentRun ].spacingStart <= us.region.runs[ us.region.currentRun ].spacingEnd ) &&
								( 0 < us.region.runs[ us.region.currentRun ].letterSpacing ))
							{
								rt.lineWidth += us.region.runs[ us.region.currentRun ].letterSpacing;
							}
							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
							}
						}
						/*
						 * The following code is used to handle the page ending features.
						 */
						else if ( 12 == iChar )
						{
							boolean	b_LineFeedAgainPresent;
							int[]	iSection = new int[ 1 ];
							int		iBase;

							// Pending text is finished before the break; it is drawn only while
							// drawing.
							if ( iStartChar != iIndex )
							{
								iBase = us.textOffset + ( iStartChar - rt.runs[ 0 ].start );
								if ( true == us.drawing )
								{
									drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, iBase );
								}
								finishLine( us, ( int )us.lineHeight, fm,0  );
		                        layoutLine( us );
								computeLineMetrics( ps, us );
								prepareBuffer( us, rFieldFormatRegion );
		
								iStartChar = iIndex;
								resetCounters( us );
							}

							// Fills iSection[0] with the index of the section that follows.
							b_LineFeedAgainPresent = isAtLineEnd(ps, us.textOffset + iRunChar + iCharCount, iSection);

		                    if ( b_LineFeedAgainPresent )
							{
								int iIndexLine = iSection[ 0 ];
								/*
								 * If the end page section character is indeed at the end of 
								 * the text buffer it will cause the number of section to 
								 * exceed the number of sections available.  To avoid this, the
								 * section must be one section less the total number of section.
								 */
								if ( iIndexLine == ps.tables.sectionCount )
								{
									iIndexLine--;
								}
								us.sectionIndex = iIndexLine;
		
								doc.initSection(ps, p);
								doc.readSection(ps, p, ps.tables.sections[ iIndexLine ].propOffset, ps.tables.sections[ iIndexLine ].propLength);
								// breakType 0 keeps the page: the new section starts below the
								// lowest column end and takes the new margins and column settings.
								if ( 0 == p.breakType )
								{
									/*
									 * The following code calculates the furthest based line
									 * point.
									 */
									if ( us.maxColumnEnd > us.cursor.y )
									{
										us.sectionTop = us.maxColumnEnd;
									}
									else
									{
										us.sectionTop = us.cursor.y;
									}
									
									if ( iStartChar != rt.runs[ 0 ].start )
									{
										drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
										finishLine( us, ( int )us.lineHeight, fm,0 );
										resetCounters( us );
									}
									
									/*
									 * us.maxColumnEnd marks the lowest end of the columns.  If a new
									 * column is to start at a lower based line point, the new
									 * point then becomes the based line for the succeeding
									 * starting points of column.
									 */
									if ( us.cursor.y > us.maxColumnEnd )
									{
										us.maxColumnEnd = us.cursor.y;
									}
									else
									{
										us.cursor.y = us.maxColumnEnd;
										us.baseCursor.x = us.cursor.x;
										us.baseCursor.y = us.cursor.y;
									}
		
									/* 
									 * Eliminate the columns.
									 */
									if ( us.page.column > 1 )
									{
										if ( us.cursor.y > us.columnEnd )
										{
											us.columnEnd = us.cursor.y;
										}
										else
										{
											us.cursor.y = us.columnEnd;
											us.baseCursor.x = us.cursor.x;
											us.baseCursor.y = us.cursor.y;
											us.maxColumnEnd = us.columnEnd;
										}
									}
									us.page.column = 1;
									us.columnLine = 0;
									us.page.margins = p.margins.copy();
									us.page.columnCount = p.columnCount;
									us.page.columnSpacing = p.columnSpacing;
									/*
									 * Check for overlapping of the columns.
									 */
									if (( false == us.inHeaderFooter ) && ( false == us.inTextBox ))
									{
										// Outside headers, footers and text boxes, the top margin
										// only grows within a page.
										if ( us.page.margins.top >= us.maxTopMargin )
										{
											us.maxTopMargin = us.page.margins.top;
										}
										else
										{
											us.page.margins.top = (int)us.maxTopMargin;
										}
									}
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
								}
								else
								{
									us.sectionTop = 0;
									us.maxColumnEnd = 0;
									// Other break types fall through to the page break below.
									b_LineFeedAgainPresent = false;
								}
							}
							// No new page is recorded when one already starts at this offset, so
							// the same offset is never recorded twice.
							if (( false == us.drawing ) && ( false == b_LineFeedAgainPresent ) &&
								( false == us.inTextBox ) && ( false == us.inHeaderFooter ) && (	ps.pageStarts[ us.pageCount ] != us.textOffset + iRunChar + iCharCount))
							{
								/*
								 * Record the location of the page break.
								 */
								ps.pageFrames[ us.pageNumber ] = us.maxFrameIndex;
		                        us.pageCount++;
								// The page starts after the break character: two bytes on when
								// wide, one otherwise.
								ps.pageStarts[ us.pageCount ] = us.textOffset + iRunChar + iCharCount;
								if ( 1 == iCharWide )
								{
									ps.pageStarts[ us.pageCount ]+=2;
								}
								else
								{
									ps.pageStarts[ us.pageCount ]++;
								}
								resetBlockState( ps );
								doc.startNewPage( ps );
								us.maxColumnEnd = 0;
								us.sectionTop = 0;
								us.page.column = 1;
								us.lineHeight = 0;
								us.baseCursor.y = 0;
								us.baseCursor.x = 0;
							}
							
							iIndex++;

							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
							}
							iStartChar = iIndex;

							/*
							 * Check to see if there is another text field following the current
							 * text field.
							 */
							if ((( 0 != us.region.linkedStory ) && ( false == b_LineFeedAgainPresent )) && ( us.region.currentRun < 1 ) &&
								(( us.region.runs[ us.region.currentRun ].length > 1 ) || ( us.region.runCount > 1 )))
							{
								doc.layoutStory( ps, ps.tables.stories[ us.story ], (byte)0, us.drawing, 0 );
							}
						}

						/*
						 * A column break has been encountered; move on to the
						 * next column of the section.
						 */
						else if (( 14 == iChar ) && ( us.page.columnCount > 1 ) && ( us.page.column < us.page.columnCount ))
						{
							/* 
							 * Present previous section before advancing to
							 * the next section.
							 */
							if ( iIndex - iStartChar > 0 )
							{
								drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
								finishLine( us, ( int )us.lineHeight, fm,0 );
							}
							if ( us.maxColumnEnd < us.cursor.y )
							{
								us.maxColumnEnd = us.cursor.y;
							}
							us.page.column++;
							layoutLine( us );
							computeLineMetrics( ps, us );
							prepareBuffer( us, rFieldFormatRegion );
							us.cursor.y = iCodePoint;

							if ( 1 < us.page.column )
							{
								us.cursor.y += us.sectionTop;
							}
							iIndex++;
							iStartChar = iIndex;
							/* 
							 * To adjust the beginning paragraph based line for the new section.
							 */
							if ( 0 != rt.exactSpacing )
							{
								if (( us.overflowState == 0 ) && ( us.cursor.y > 0 ))
								{
									// Exact spacing is given in twips, 1440 to the inch: 240 twips
									// at a resolution of 96 add 16.
									us.cursor.y += ( rt.spacingTwips * us.resolution / 1440 );
								}
							}
							else
							{
								us.cursor.y += rt.spaceBefore;
							}

							
							resetCounters( us );

							/* 
							 * Check to see if there is another text field following the current
							 * text field.
							 */
							if ( 0 != us.region.linkedStory )
							{
								doc.layoutStory( ps, ts.stories[ us.story ], (byte)0, false, 0 );
							}
							us.columnLine = 0;
							
							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
								iStartChar = iIndex;
							}
						}
						else if ( 0 == iChar )
						{
							iIndex++;
							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
							}
						}
						else
						{
							
							// A 14 met in the last column or in a single-column section also
							// arrives here and is measured like any other character. For these two
							// language values, every wide character with a nonzero high byte is a
							// break point.
							if ((1 == iCharWide) && (0 != bBuff[ iIndex + 1 ]) && ((rt.runs[rt.currentRun].language == 0x0404) 
								|| (rt.runs[rt.currentRun].language == 0x0804)))
							{
								iEndChar = iIndex;
								rt.lastBreakWidth = rt.lineWidth;
							}

							rt.lineWidth += dimen.y;
							iIndex++;

							if ( 1 == iCharWide )
							{
								iIndex++;
								iRunChar++;
								
								// skipExtra makes each wide character take four bytes.
								if ( true == us.skipExtra )
								{
									iRunChar+=2;
									iIndex+=2;
								}

							}

							/* 
							 * Break the line when the text passes the right edge
							 * of the region.
							 */
							if ( rBound.left + rt.lineWidth + rt.lineIndent + rt.startOffset > rBound.right )
							{
								// With no break point on the line, the last character (one byte,
								// or two when wide) moves to the next line and its width starts
								// the new line. A segment of only that character is drawn whole.
								if ( iStartChar == iEndChar )
								{
									int iSZ_LinePos = us.textOffset + ( iStartChar - rt.runs[ 0 ].start );
									if ( 0 == iCharWide )
									{
										if ( iIndex - iStartChar - 1 > 0 )
										{
											drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar - 1, iSZ_LinePos );
										}
										else
										{
					                        drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, iSZ_LinePos);
										}
									}
									else
									{
										if ( iIndex - iStartChar - 2 > 0 )
										{
											drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar - 2, iSZ_LinePos );
										}
										else
										{
					                        drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, iSZ_LinePos);
										}
									}
									finishLine( us, (int)us.lineHeight, fm,0 );
									
									us.firstLine = false;

									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									if ( 0 == iCharWide )
									{
										if ( iIndex - iStartChar > 1 )
										{
											iStartChar = iIndex - 1;
											rt.lineWidth = (int)dimen.y;
										}
										else
										{
											iStartChar = iIndex;
											rt.lineWidth = 0;
										}
									}
									else
									{
										if ( iIndex - iStartChar > 2 )
										{
											iStartChar = iIndex - 2;
											rt.lineWidth = (int)dimen.y;
										}
										else
										{
											iStartChar = iIndex;
											rt.lineWidth = 0;
										}
									}
									iEndChar = iStartChar;
									iIndex = iStartChar;

									resetCounters( us );
									us.cellCount = 0;
								}
								else
								{
									// Len is the width after the last break space. lineWidth 510,
									// lastBreakWidth 400 and spaceWidth 10 give Len 100, which
									// becomes the new line's width.
									int	Len = ( int )(rt.lineWidth - rt.lastBreakWidth - rt.spaceWidth);
									rt.lineWidth -= Len;
									

									drawText( ps, us, bBuff, iStartChar, iEndChar - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
									finishLine( us, (int)us.lineHeight, fm,0 );
									us.firstLine = false;
		
									layoutLine( us );
									computeLineMetrics( ps, us );
									prepareBuffer( us, rFieldFormatRegion );
									
									if (1 == iCharWide)
									{
										// Skips the break space and a following zero character, so
										// the new line starts at the next word.
										if (( 32 == bBuff[ iEndChar ] ) &&
											  (( bBuff [ iEndChar+1 ] == 0 )))
										{
											iEndChar+=2;
										}

										if (( 0 == bBuff[ iEndChar ] ) &&
											  (( bBuff [ iEndChar+1 ] == 0 )))
										{
											iEndChar+=2;
										}
									}
									else
									{
										if ( 32 == bBuff[ iEndChar ] )
										{
											iEndChar++;
										}

										if ( 0 == bBuff[ iEndChar ] )
										{
											iEndChar++;
										}
									}

									iStartChar = iEndChar;
									rt.lineWidth = Len;
									rt.lastBreakWidth = 0;
									rt.lineIndent = 0;
									
									resetCounters( us );
								}
							}
						}
					}	/* for characters */
					// Puts back the font replaced when the run's last character was set.
					if ( null != oldFont )
					{
						swapFont( us.graphics, oldFont );
					}
				}	/* if not hidden */
				// iCharCount grows by a run's length only while i is still inside the run list.
				if ( i < rt.runCount )
				{
					iCharCount += r.length;
				}
			}	/* for text buffer */

			/* 
			 * Draw the left over characters from the text buffer.
			 */
			if (( iIndex != iStartChar ) && ( 0 != ( bBuff[ iStartChar ] & 0xFF ) || ( bBuff[ iStartChar ] & 0xFF ) >= 32 && ( bBuff[ iStartChar ] & 0xFF ) < 240))
			{
				// With continuation set, the unfinished line is kept for the next call instead of
				// being drawn.
				if ( 0 == us.continuation )
				{
					drawText( ps, us, bBuff, iStartChar, iIndex - iStartChar, us.textOffset + ( iStartChar - rt.runs[ 0 ].start ) );
					finishLine( us, ( int )us.lineHeight, fm,0 );
					resetCounters( us );
					
					us.cellCount = 0;
				}
				else
				{
					/*
					 * Remember where the unfinished line starts so that the
					 * next pass can resume it.
					 */
					us.resumeStart = iStartChar;
				}
			}

			/* 
			 * Add the space after the paragraph.
			 */
			us.cursor.y += us.region.spaceAfter;
			// Kept so that the next paragraph's spaceBefore can overlap with it when paraCount is
			// 0.
			us.prevSpaceAfter = us.region.spaceAfter;
			return iFieldType;
		}
		catch ( Exception x )
		{
			// Any exception ends the walk where it stopped, with the state changed so far left in
			// place.
			x.printStackTrace();
			return iFieldType;
		}
	}
}
