package Snow;
import java.util.HashMap;

//----------------------- rtf ---------------------------------
final class rtf extends FormatFilter
{
	//-----------------resetCharTables-----------------------------------
	private static void resetCharTables(RtfContext ctx)
	{
		int i;

		// Together the two loops reset every slot from 0 to 255. The tables need room for at least
		// 256 entries.
		for ( i = 0; i < ctx.doc.header.count; ++i )
		{
			ctx.state.fontIds[i] = ctx.state.defaults.defaultValue;
			ctx.state.colorIds[i] = ctx.state.defaults.defaultValue;
			ctx.state.sizeIds[i] = ctx.state.defaults.defaultValue;
		}
		for ( i = ctx.doc.header.count; i < 256; ++i )
		{
			ctx.state.fontIds[i] = ctx.state.defaults.defaultValue;
			ctx.state.colorIds[i] = ctx.state.defaults.defaultValue;
			ctx.state.sizeIds[i] = ctx.state.defaults.defaultValue;
		}
	}

	//--------------------expandFields------------------------------
	private static void expandFields(RtfContext ctx)
	{
		int resultRendered = 0;
		int fldLockMode = 0;
		int altFieldFlag = 0;
		int endGroup = 0;
		int innerEnd;
		char _cToken[];
		int _nToken[];
		boolean _fToken[];
		char[] fInstr;
		int cInstr;
		int cInstrAlt;
		boolean skipTextSaved;
		char aChars[];

		endGroup = findGroupEnd(ctx);
		while ( endGroup > ctx.pos )
		{
			skipUntilChars(ctx, "\\{");
			if ( endGroup <= ctx.pos )
				break;
			if ( '\\' == ctx.buffer[ctx.pos] )
			{
				_cToken = new char[256];
				readControlWord(ctx, _cToken, new int[1], new boolean[1]);
				if ( 0 == matchStringChars("fldpriv", _cToken) )
				{}
				else if ( 0 == matchStringChars("fldlock", _cToken) )
				{
					fldLockMode = 1;
				}
			}
			else if ( '{' == ctx.buffer[ctx.pos] )
			{
				ctx.pos++;
				innerEnd = findGroupEnd(ctx);
				while ( innerEnd > ctx.pos )
				{
					_cToken = new char[256];
					_nToken = new int[1];
					_fToken = new boolean[1];
					skipUntilChars(ctx, "\\");
					if ( innerEnd <= ctx.pos )
						break;
					readControlWord(ctx, _cToken, _nToken, _fToken);
					if ( 0 == matchStringChars("*", _cToken) ) //optional (ignore)
					{}
					else if ( 0 == matchStringChars("fldinst", _cToken) ) //field instruction
					{
						if ( 0 == altFieldFlag )
						{
							int iAltPos = 0;
							fInstr = new char[innerEnd - ctx.pos];
							System.arraycopy(ctx.buffer, ctx.pos, fInstr, 0, innerEnd - ctx.pos);
							// Only the first fldinst is scanned for \fldalt, because altFieldFlag
							// is set once and never cleared. The scan covers the rest of the inner
							// group from the current position.
							iAltPos = new String(fInstr).indexOf("\\fldalt");
							if ( -1 != iAltPos )
								altFieldFlag = 1;
						}
						if ( 1 == fldLockMode )
						{} //locked
						else
						{
							pushState(ctx);
							while ( innerEnd > ctx.pos )
							{
								if ( '\\' == ctx.buffer[ctx.pos] )
								{
									// skipText is forced off so that the control word takes effect
									// even inside skipped text. The saved value is restored right
									// after the call.
									skipTextSaved = ctx.state.skipText;
									_cToken = new char[256];
									_nToken = new int[1];
									_fToken = new boolean[1];
									readControlWord(ctx, _cToken, _nToken, _fToken);
									//Now simulate a single parse, and restore the skip text extract variable
									if ( 0 != matchStringChars("\\", _cToken) && 0 != matchStringChars("}", _cToken) && 0 != matchStringChars("{", _cToken) && 0 != matchStringChars("'", _cToken) ) //Ignore these let the normal pass handle them
									{
										ctx.state.skipText = false;
										handleControlWord(ctx, _cToken, _nToken, _fToken);
										ctx.state.skipText = skipTextSaved;
									}
								}
								else if ( '{' == ctx.buffer[ctx.pos] )
								{
									pushState(ctx);
									ctx.pos++;
								}
								else if ( '}' == ctx.buffer[ctx.pos] )
								{
									popState(ctx);
									ctx.pos++;
								}
								else if ( innerEnd > ctx.pos && ('a' <= ctx.buffer[ctx.pos] && 'z' >= ctx.buffer[ctx.pos] || 'A' <= ctx.buffer[ctx.pos] && 'Z' >= ctx.buffer[ctx.pos]) ) //protect against access violation
								{
									_cToken = new char[256];
									readLetters(ctx, _cToken);
									if ( 0 == matchStringChars("PAGE", _cToken) || 0 == matchStringChars("page", _cToken) )
									{
										// The page number is shown 1-based, so a pageNumber of 0
										// draws "1".
										String pageText = Integer.toString(ctx.state.pageNumber + 1);
										if ( 0 < pageText.length() )
										{
											drawChars(ctx, pageText.toCharArray(), 0, pageText.length(), true);
											resultRendered = 1;
										}
									}
									else if ( 0 == matchStringChars("TIME", _cToken) || 0 == matchStringChars("time", _cToken) )
									{
										cInstr = findGroupEnd(ctx);
										aChars = new char[256];
										aChars[0] = 0;
										cInstr = formatDate(ctx, cInstr, aChars);
										if ( 0 != aChars[0] )
										{
											drawChars(ctx, aChars, 0, cInstr, true);
											resultRendered = 1;
										}
									}
									else if ( 0 == matchStringChars("DATE", _cToken) || 0 == matchStringChars("date", _cToken) )
									{
										aChars = new char[256];
										aChars[0] = 0;
										cInstrAlt = findGroupEnd(ctx);
										cInstr = formatDate(ctx, cInstrAlt, aChars);
										if ( 0 != aChars[0] )
										{
											drawChars(ctx, aChars, 0, cInstr, true);
											resultRendered = 1;
										}
									}
									else if ( 0 == matchStringChars("FORMCHECKBOX", _cToken) || 0 == matchStringChars("formcheckbox", _cToken) )
									{
										int idWingdingFont = 9744; //U+2610 ballot box
										int iOldPos = ctx.pos;
										int startFfDefRes = new String(ctx.buffer, ctx.pos, innerEnd - ctx.pos).indexOf("\\ffdefres");
										if ( -1 != startFfDefRes )
										{
											char cTmp[] = new char[256];
											final int nTmp[] = new int[1];
											final boolean fTmp[] = new boolean[1];
											// startFfDefRes is an offset from pos, because the
											// searched string starts at pos.
											ctx.pos += startFfDefRes;
											readControlWord(ctx, cTmp, nTmp, fTmp);
											// Only a \ffdefres with a numeric parameter of 1 picks
											// the checked box (U+2611). Any other value, or no
											// parameter, keeps the empty box.
											if ( true == fTmp[0] )
											{
												if ( 1 == nTmp[0] )
													idWingdingFont = 9745; //U+2611 ballot box with check
												else
													idWingdingFont = 9744;
											}
										}
										if ( false == ctx.doc.options.enabled )
										{
											ctx.doc.options.enabled = false;
											drawMappedChar(ctx, (char) idWingdingFont);
											ctx.doc.options.enabled = true;
										}
										else
											drawMappedChar(ctx, (char) idWingdingFont);
										resultRendered = 1;
										// pos is restored after peeking ahead at \ffdefres, so the
										// instruction scan resumes right after the keyword.
										ctx.pos = iOldPos;
									}
								}
								else
									ctx.pos++;
							}
							popState(ctx);
							if ( innerEnd > ctx.pos )
								ctx.pos = innerEnd;
						}
					}
					else //all other items in the string can be skipped
					{
						// fldrslt is drawn only when no instruction has produced output.
						// resultRendered persists across every group of this field.
						if ( 0 == matchStringChars("fldrslt", _cToken) && 0 == resultRendered ) //test for the standard display text
						{
							skipChars(ctx, " ", null); //skip leading spaces
							cInstr = innerEnd - ctx.pos;
							if ( 0 >= cInstr )
							{}
							else
							{
								pushState(ctx);
								parseRtf(ctx, 0, cInstr, false);
								popState(ctx);
								// Step past the closing brace of the result group.
								if ( '}' == ctx.buffer[ctx.pos] )
									++ctx.pos;
							}
						}
					}
				}
				// innerEnd + 1 moves past the inner group's closing brace.
				ctx.pos = innerEnd + 1;
			}
		}
		// The net effect leaves pos at endGroup, not past it.
		ctx.pos = endGroup + 1;
		--ctx.pos;
	}

	//---------------------processFormFields--------------------------------
	private static void processFormFields(RtfContext ctx)
	{
		int rid = 0;
		int tid = 0;
		int endGroup = 0;
		int innerEnd;
		char _cToken[];
		int _nToken[];
		boolean _fToken[];
		int i;

		endGroup = findGroupEnd(ctx);
		while ( endGroup > ctx.pos )
		{
			skipUntilChars(ctx, "\\{");
			if ( endGroup <= ctx.pos )
				break;
			if ( '\\' == ctx.buffer[ctx.pos] )
			{
				readControlWord(ctx, new char[256], new int[1], new boolean[1]);
				skipUntilChars(ctx, "\\{");
			}
			else if ( '{' == ctx.buffer[ctx.pos] )
			{
				ctx.pos++;
				innerEnd = findGroupEnd(ctx);
				while ( innerEnd > ctx.pos )
				{
					_cToken = new char[256];
					_nToken = new int[1];
					_fToken = new boolean[1];
					skipUntilChars(ctx, "\\");
					if ( innerEnd <= ctx.pos )
						break;
					readControlWord(ctx, _cToken, _nToken, _fToken);
					if ( 0 == matchStringChars("*", _cToken) ) //optional (ignore)
					{}
					// ffres sets the index of the list entry to draw. It must appear before the
					// ffl entries, or rid is still 0 and the first entry matches.
					if ( 0 == matchStringChars("fftype", _cToken) ) //mandatory field: representing the type of field
					{}
					else if ( 0 == matchStringChars("ffres", _cToken) ) //default id
						rid = _nToken[0];
					else if ( 0 == matchStringChars("fftypetxt", _cToken) ) //optional item
					{}
					else
					if ( 0 == matchStringChars("ffl", _cToken) ) //list entry
					{
						// tid counts the list entries seen so far. The entry whose index equals
						// rid is drawn up to its closing brace.
						if ( tid == rid )
						{
							i = ctx.pos;
							skipUntilChars(ctx, "}");
							drawChars(ctx, ctx.buffer, i, ctx.pos - i, true);
						}
						else
						{
							skipUntilChars(ctx, "}");
							++tid;
						}
					}
					else
						skipUntilChars(ctx, "\\{");
				}
				ctx.pos = innerEnd + 1;
			}
		}
		// pos is left at endGroup.
		ctx.pos = endGroup;
	}

	public static long counter = 0L;
	public static HashMap cache = new HashMap();

	//----------------------insertSorted--------------------------
	private static void insertSorted(RtfContext ctx, Color3 xNew)
	{
		// The red component is the sort key. Negative keys are ignored, and duplicate keys leave
		// the table unchanged.
		Color3 xTmp = new Color3(xNew);
		if ( 0 > xNew.red )
			return; //Don't care (not a valid value)

		for ( int i = 0; i < ctx.doc.fonts.count; ++i )
		{
			if ( xNew.red == ctx.doc.fonts.entries[i].red ) //Duplicate found
				return;
		}
		int iColorMark = ctx.doc.fonts.count;
		for ( int i = 0; i < ctx.doc.fonts.count; ++i )
		{
			if ( xNew.red < ctx.doc.fonts.entries[i].red ) //new entry is pushed ahead of current, and then bubbles into position
			{
				iColorMark = i;
				break;
			}
		}
		// Entries from the insertion mark on shift up one slot, and the displaced last entry is
		// carried in xTmp. For example, inserting 7 into reds [2,5,9] gives mark 2, entries
		// [2,5,7], and 9 is carried.
		for ( int i = iColorMark; i < ctx.doc.fonts.count; ++i )
		{
			final Color3 xTmp2 = new Color3(ctx.doc.fonts.entries[i]);
			ctx.doc.fonts.entries[i] = xTmp;
			xTmp = xTmp2;
		}
		//Append the carried entry if there is room
		if ( 256 > ctx.doc.fonts.count )
		{
			++ctx.doc.fonts.count;
			ctx.doc.fonts.entries[ctx.doc.fonts.count - 1] = xTmp;
		}
	}

	//-------------------------finishGroup-------------------
	private static void finishGroup(RtfContext ctx)
	{
		// A pending partial word is placed before the line is flushed, so it is not lost.
		if ( ctx.state.pending.x > 0 )
			placeWord(ctx);
		flushLine(ctx);
		finishLine(ctx);
		ctx.state.finished = true;
		if ( true == ctx.state.layoutActive )
		{
			layoutLineBounds(ctx);
			measureLineHeight(ctx);
			resizeBuffers(ctx, ctx.state.cursor.x, ctx.state.cursor.y);
			// Mode 2 also clears both canvases.
			if ( 2 == ctx.state.mode )
			{
				clearGraphics(ctx.state.primaryCanvas, 99999L, 99999L);
				clearGraphics(ctx.state.secondaryCanvas, 99999L, 99999L);
			}
		}
	}

	//-------------------adjustState----------------------------------------------------------------------
	private static void adjustState(RtfContext ctx)
	{
		switch ( ctx.state.phase )
		{
			case 0:
			{
				// Phase 0 moves to phase 5 if a break is allowed, a word is pending, or the margin
				// is nonzero. Otherwise it stays at 0.
				if ( true == ctx.state.allowBreak )
				{}
				else if ( 0 < ctx.state.pending.x )
				{}
				else if ( 0 < ctx.state.margin.x )
				{}
				else
					break; //nothing to do (continue with simulation)
				ctx.state.phase = 5;
				break;
			}
			default:
				break;
		}
	}
}
