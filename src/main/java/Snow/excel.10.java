package Snow;

/**
 *  Excel spreadsheet decoder.
 */
final class excel extends FormatFilter
{
    private static int processRecords (ImageDecoderState state,
                                       int            startingAddress,
                                       int            bufferLimit)
	{
        int returnCode = 0;
        int currentAddress = startingAddress + bufferLimit;
        int formulaLimit = currentAddress;

        // Clear the record info buffer
        for (int j = 0; j < state.chars.length; j++)
        {
            state.chars[j] = '\0';
        }

        while (startingAddress < currentAddress)
        {
            // Reset the font index for each record
            state.header.fontIndex = 0;

            short recordCode = readShort (state.packedData, startingAddress);
            startingAddress += 2;

            short infoSize =
                  (short) ((readShort (state.packedData, startingAddress) &
                                      0x7fff) + 2);
            
            switch (recordCode)
            {
                case (short)0x0006:
				case (short)0x0406:
				{
					int status = readRowRecord (state,
									            startingAddress,
									            startingAddress + infoSize);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1;
					break;
				}

                case (short)0x007E:
                case (short)0x027E:
				{
					int status = readCellRecord (state,
											     startingAddress);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1; 
					break;
				}

                // Records that are skipped
				case (short)0x00BC:
				case (short)0x0207:
				case (short)0x04BC:
					startingAddress += infoSize;
					break;

                case (short)0x00BD:
				{
					int status = readLabelRecord (state,
											      startingAddress);
                    if (status < 0) { return status; }
                    startingAddress += infoSize;
					if (state.header.originX > state.info.maxColumn)
					{
						state.info.maxColumn =
								   (short) state.header.originX;
					}
					returnCode = 1;
                    break;
				}

                case (short)0x00BE:
				{
					int status = readRangeRecord (state,
											      startingAddress);
					if (status < 0) { return status; }
					startingAddress += infoSize;
                    break;
				}

                // End of the records of this row
                case (short)0x00D7:
					startingAddress = currentAddress;
					break;

                case (short)0x00FD:
				{
					int status = readFormulaRecord (state,
											        startingAddress,
											        formulaLimit);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1; 
			        break;
				}

				case (short)0x0201:
				{
					int status = readColumnInfo2 (state, startingAddress);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					break;
				}

				case (short)0x0203:
				{
                    int status = readNumberRecord (state, startingAddress);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1;
					break;
				}

				case (short)0x0204:
				{
				    int status =
					    readStringRecord (state, startingAddress, formulaLimit);
					if (status < 0) { return status; }
					startingAddress += infoSize;
					returnCode = 1;
	                break;
				}

                // The next row starts here
                case (short)0x0208:
					startingAddress = currentAddress;
					break;

                // Default handler
				default:
					startingAddress += infoSize;
					advanceX (state);
					state.header.originX++;
					if (state.header.originX > state.info.maxColumn)
					{
						state.info.maxColumn =
								    (short) state.header.originX;
					}
					break;
            }
        }
        return returnCode;
    }

	private static boolean readCellHeader (ImageDecoderState state,
                                           int           startingAddress,
                                           FiveShorts[]  dimensionInfo)
	{
		int pointer = startingAddress; pointer += 2;

        // Read the edges of the cell
        dimensionInfo[0].s1 =
                (short) (readShort (state.packedData, pointer) & 0x7fff);
	    pointer += 2;

        dimensionInfo[0].s2 =
                (short) (readShort (state.packedData, pointer) & 0x7fff);
	    pointer += 2;

        dimensionInfo[0].s3 =
                (short) (readShort (state.packedData, pointer) & 0x7fff);
	    pointer += 2;

        // Get the height
        short tempShort =
                (short) (readShort (state.packedData, pointer) & 0x7fff);
        dimensionInfo[0].s4 =
                (short) (int) ((tempShort *
                         state.header.scaleY) /
                          1440.0);
        state.header.clipLeft = dimensionInfo[0].s4;
	    pointer += 2;

	    pointer += 4;

        int cellAttributes = ((int) state.packedData[pointer] &  0xFF);
        boolean isHidden = 0 != (cellAttributes & 0x10);
        dimensionInfo[0].s5 =
            ((0x20 == (cellAttributes & 0x20)) &&
             (0x40 != (cellAttributes & 0x40))) ?
          (short) 1 : (short) 0;
        boolean isExtended = (0x80 == (cellAttributes & 0x80));
	    pointer++;
		pointer++;

        // Hidden through the referenced cell format
        if (isExtended)
        {
            short tempShort1 =
                  (short) (readShort (state.packedData, pointer) & 0x0fff);
            if ((tempShort1 <  state.checkpoint) &&
                (state.cells[tempShort1].hidden))
            {
                dimensionInfo[0].s5 = (short) 1;
            }
        }
	    pointer++;

        // Get the subtype
        cellAttributes =
               (int) ((int) (state.packedData[pointer] & 0xFF) >> 4);
	    pointer++;

		return isHidden;
	}

	private static int readRowBlock (ImageDecoderState state,
							         int           startingAddress)
	{
		// Clear the records info buffer
		for (int refreshCounter = 0;
					refreshCounter < state.chars.length;
					refreshCounter++)
		{
			state.chars[refreshCounter] = '\0';
		}

        boolean roomForInfo = true;
        int offset = 0;
        int columnIndex = 0;

		int currentAddress =
           state.blockBase + startingAddress - offset;

		int readStatus =
           office.readBlock (state.stream,
                     state.rowBytes,
                     currentAddress,
                     524288,
                     state.lookup,
                     state.packedData,
                     0);
		if (0 > readStatus) { return readStatus; }

		// Initialize the table of row heights
		currentAddress = 0;

		if (null == state.indexes)
		{
			state.indexes = new int[500];
			if (null == state.indexes) { return -1; }

			for (int refreshCounter = 0; refreshCounter < 500; refreshCounter++)
			{
				state.indexes[refreshCounter] = 0;
			}
		}

		// Read the record info for the block
		short recordCode =
            readShort (state.packedData, currentAddress);
	    currentAddress += 2;

        if ((short)0x0208 != recordCode) { return -3; }

		short infoSize =
            readShort (state.packedData, currentAddress);

		FiveShorts dimensionInfo = new FiveShorts();
		FiveShorts[] dimensionInfoArray =
              new FiveShorts[1];
		dimensionInfoArray[0] = dimensionInfo;

		boolean isHidden =
			readCellHeader (state,
							currentAddress,
							dimensionInfoArray);

		currentAddress += 2;
		currentAddress += infoSize;

		if (1 == dimensionInfo.s5) { return 0; }

		if (roomForInfo)
		{
			offset = currentAddress;
			roomForInfo = false;
		}

		// Advance past skipped rows
		if (((dimensionInfo.s1 > (state.header.penWidth + 1)) &&
			 (false == isHidden)) ||
			((0 == state.header.offsetPoint.y) &&
			 (1 == dimensionInfo.s1) &&
			 (0 == state.header.penWidth)))
		{
			while (dimensionInfo.s1 > state.header.penWidth)
			{
				state.header.offsetPoint.y =
					   state.header.offsetPoint.y + state.header.originY;
				state.header.penWidth++;
			}
		}

        if ((int)dimensionInfo.s1 < state.indexes.length)
        {
            state.indexes[(int)dimensionInfo.s1] = (int)dimensionInfo.s4;
        }

		state.header.penWidth = (int) dimensionInfo.s1;

        columnIndex += 2;

        // Process the row when paging is off or it lies on the requested page
        if (0 == state.header.brushStyle)
        {
            processRecords (state,
                            offset + infoSize,
                            infoSize);
        }
		else if (state.header.curX == state.header.curY)
 	    {
            if ((state.header.offsetPoint.y     +
				 (int)dimensionInfo.s4  +
				 state.header.bounds.height >=
				 state.header.anchorPoint.y))
		    {
                return 100;
		    }

            processRecords (state,
                            offset + infoSize,
                            infoSize);
        }
        else if ((state.header.offsetPoint.y     +
				  (int)dimensionInfo.s4  +
				  state.header.bounds.height >=
			      state.header.anchorPoint.y))
        {
            state.header.curX++;
            state.header.offsetPoint.y =
                  state.header.offsetPoint.y - state.header.anchorPoint.y;
            if (state.header.offsetPoint.y < 0)
            {
                state.header.offsetPoint.y = 0;
            }

            if (state.header.curX == state.header.curY)
            {
                processRecords (state,
                                offset + infoSize,
                                infoSize);
            }
        }

		state.header.offsetPoint.y =
              state.header.offsetPoint.y + (int)dimensionInfo.s4;
		state.header.offsetPoint.x = 0;
		state.header.originX = 0;

		if (state.header.offsetPoint.y > state.header.matrixCount)
		{
			state.header.matrixCount = state.header.offsetPoint.y;
		}

		return 1;
	}

	private static int readCellBlock (ImageDecoderState state,
							          int           startingAddress)
	{
		int returnCode = 0;
        boolean roomForInfo = true;
        int offset = 0;

		int currentAddress = 0;
		int recordHeaderCode = 0;

        recordHeaderCode =
            readShort (state.rawData, currentAddress);
	    currentAddress += 2;

        if (recordHeaderCode != (short)0x00D7) { return -3; }

        int cellCount =
                   ((short)readShort(state.rawData,
                                     currentAddress) & 0x7fff);
        cellCount = (cellCount - 4) / 2;
        if (cellCount < 0) { return -3; }
	    currentAddress += 2;

        offset = readInt (state.rawData, currentAddress);

	    currentAddress += 4;

        short[] block_index = new short[cellCount];
        for (int cell_num = 0; cell_num < cellCount; cell_num++)
        {
            block_index[cell_num] = readShort(state.rawData, currentAddress);
	        currentAddress += 2;
        }

		currentAddress = startingAddress - offset;
		returnCode =
               office.readBlock (state.stream,
                                 state.rowBytes,
                                 currentAddress,
                                 524288,
                                 state.lookup,
                                 state.packedData,
                                 0);

		currentAddress = 0;

		if (null == state.indexes)
		{
			state.indexes = new int[500];
			if (null == state.indexes) { return -1; }

			for (returnCode = 0;
					returnCode < 500;
					returnCode++)
			{
				state.indexes[returnCode] = 0;
			}
		}

		// Read the record info for the block
        
		int tempLong = 0;

		for (int cell_num = 0; cell_num < cellCount; cell_num++)
		{
            recordHeaderCode =
                   (short) (readShort (state.packedData, currentAddress) &
					   0x7fff);
	        currentAddress += 2;

            if (recordHeaderCode != (short)0x0208)
		    { 
				return -3;
		    }

            short infoSize = readShort (state.packedData, currentAddress);

			FiveShorts dimensionInfo = new FiveShorts();
			FiveShorts[] dimensionInfoArray =
				new FiveShorts[1];
			dimensionInfoArray[0] = dimensionInfo;

			boolean isHidden =
				readCellHeader (state,
								currentAddress,
								dimensionInfoArray);

			currentAddress += 2;
            currentAddress += infoSize;

            if (1 == dimensionInfo.s5) { continue; }

            if (roomForInfo)
			{
                offset = currentAddress;
				roomForInfo = false;
			}

			// Advance past skipped rows
			if (((dimensionInfo.s1 > (state.header.penWidth + 1)) &&
				 (false == isHidden)) ||
				((0 == state.header.offsetPoint.y) &&
				 (1 == dimensionInfo.s1) &&
				 (0 == state.header.penWidth)))
			{
				while (dimensionInfo.s1 > state.header.penWidth)
				{
					state.header.offsetPoint.y =
						   state.header.offsetPoint.y + state.header.originY;
					state.header.penWidth++;
				}
			}

            if ((int)dimensionInfo.s1 < state.indexes.length)
            {
                state.indexes[(int)dimensionInfo.s1] = (int)dimensionInfo.s4;
            }

			state.header.penWidth = (int) dimensionInfo.s1;

			if (cell_num == 0)
            {
                tempLong = block_index[0];
            }
            else
            {
                tempLong = tempLong + block_index[cell_num];
            }

            // Sum up the sizes of the cell records that follow the row start
            boolean more_cells = true;
            short tmpRecCode;
            int tmpaddress = offset + tempLong;  /* absolute offset */
            short tmp_delta;
            int row_size = 0;

            do
            {
                tmpRecCode = (short) (readShort(state.packedData, tmpaddress) & 0x7fff);
                tmp_delta = readShort(state.packedData, tmpaddress + 2);
                if (tmp_delta < 0) { return -3; }

                tmpaddress += 4;
                tmpaddress += tmp_delta;

                switch (tmpRecCode)
                {
                    case (short)0x0006:
                    case (short)0x0406:
                    case (short)0x0201:
                    case (short)0x00be:
                    case (short)0x027e:
                    case (short)0x007e:
                    case (short)0x00bd:
                    case (short)0x0205:
                    case (short)0x0203:
                    case (short)0x0204:
                    case (short)0x00fd:
                    case (short)0x04bc:
                    case (short)0x00bc:
                    case (short)0x0207:
                        row_size = row_size + 4 + tmp_delta;
                        break;
                    default:
                        more_cells = false;
                        break;
                }
            } while (more_cells);

			int infoSize1 = row_size;

            if ((cell_num < cellCount - 1) && (false == isHidden))
            {
				if (infoSize1 < block_index[cell_num + 1])
				{
					infoSize1 = row_size;
				}
				else
				{
					infoSize1 = block_index[cell_num + 1];
				}
            }

			// Process the row when paging is off or it lies on the
			// requested page
			if (0 == state.header.brushStyle)
			{
				returnCode =
					processRecords (state,
									offset + tempLong,
									infoSize1);
			}
			else if (state.header.curX == state.header.curY)
			{
				if ((state.header.offsetPoint.y     +
					(int)dimensionInfo.s4  +
					 state.header.bounds.height >=
					 state.header.anchorPoint.y))
				{
					return 100;
				}

				returnCode =
					  processRecords (state,
									  offset + tempLong,
									  infoSize1);
			}
			else if ((state.header.offsetPoint.y     +
	        	      (int)dimensionInfo.s4  +
					  state.header.bounds.height >=
				      state.header.anchorPoint.y))
			{
				state.header.curX++;
				state.header.offsetPoint.y =
					  state.header.offsetPoint.y - state.header.anchorPoint.y;
				if (state.header.offsetPoint.y < 0)
				{
					state.header.offsetPoint.y = 0;
				}

				if (state.header.curX == state.header.curY)
				{
					returnCode =
						  processRecords (state,
										  offset + tempLong,
										  infoSize1);
				}
			}

			state.header.offsetPoint.y =
				  state.header.offsetPoint.y + (int)dimensionInfo.s4;
			state.header.offsetPoint.x = 0;
			state.header.originX = 0;

			if (returnCode == 1)
			{
				if (state.header.offsetPoint.y > state.header.matrixCount)
				{
					state.header.matrixCount = state.header.offsetPoint.y;
				}
			}
		} /* end of for loop */

		return returnCode;
	}

	private static int readSheetRecords (ImageDecoderState state)
	{
		int currentAddress = state.yResolution;
		int offset = 0;
        int returnCode = 0;
        int rowCount = 0;
        int minimumRow = 0;
        int maximumRow = 0;
        short recordCode =
            readShort (state.maskData, currentAddress);
	    currentAddress += 2;
	    currentAddress += 4;

		if (1536 == state.pageCount)
		{
            minimumRow =
               readInt (state.maskData, currentAddress);
			currentAddress += 4;
            maximumRow =
               readInt (state.maskData, currentAddress);
			currentAddress += 4;
		}
		else
		{
            minimumRow =
               readShort (state.maskData, currentAddress);
			currentAddress += 2;
            maximumRow =
               readShort (state.maskData, currentAddress);
			currentAddress += 2;
		}

		currentAddress += 4;

		rowCount = maximumRow;
		rowCount += 150;

		if ((maximumRow < 0) || (rowCount < 0)) { return -3; }

		// Create the indexes array
		state.indexes = new int[rowCount];
		if (null == state.indexes) { return -1; }

		for (offset = 0; offset < rowCount; offset++)
		{
			state.indexes[offset] = 0;
		}

		if ((0 == maximumRow) && (currentAddress >= state.yResolution +
                                                   recordCode))
        {
            return -11;
        }

        while ((0 <= returnCode) && (currentAddress < (state.yResolution + recordCode)))
        {
            int blockOffset = readInt (state.maskData, currentAddress);
            office.readBlock (state.stream,
                              state.rowBytes,
                              blockOffset,
                              1024,
                              state.lookup,
                              state.rawData,
                              0);
            currentAddress += 4;
            returnCode = readCellBlock(state,
                                       blockOffset);
            if (100 == returnCode) { break; }
        }

		return returnCode;
	}

	private static int readBlockIndex (ByteStream     stream,
                                       FileHeaderData header,
                                       ImageDecoderState state)
	{
        /**
         * Work through the file's block allocation index to create an array of
         * the file's SAT, then find the workbook stream in the directory
         */

        int rootStartSector = 0;
        boolean endOfLookup = false;
        int returnCode = 0;
        PageHeader indexHeader = null;
        int bigSectorSize = 1 << header.versionF;
        int smallSectorSize = 1 << header.versionG;

		// Create the new lookup table
	    state.lookup =
			  new int
			  [128 * (header.sizeK + header.sizeR)];

		/**
		 * Read the SAT sectors listed in the header; any further ones are
		 * chained through additional index sectors
		 */
        int i = 0, j = 0;
        if (109 < header.sizeK)
        {
            for (i = 0;
                i < 109;
                    i++)
            {
                stream.seekSafe(bigSectorSize * (header.table[i] + 1), 0);
                for (j = i * 128; j < (i * 128 + 128); j++)
                {
                    state.lookup[j] = SnbdUtil.intToLe (stream.readInt());
                }
            }

            stream.seekSafe(bigSectorSize * header.sizeQ, 0);

            for (j = i * 128; j < (i * 128 + 128); j++)
            {
                state.lookup[j] = SnbdUtil.intToLe(stream.readInt());
            }

            int[] next_table = new int[128];
            int k = i * 128;
            int sectorNum = header.sizeQ;
            int headDifat = 0;
            do
            {
                stream.seekSafe(bigSectorSize * (sectorNum + 1), 0);
                for (int tableCounter = 0; tableCounter < 128; tableCounter++)
                {
                    next_table[tableCounter] = SnbdUtil.intToLe(stream.readInt());
                }

                // The last entry links to the next index sector
                for (int tableCounter = 0;
                         tableCounter < 127;
                         tableCounter++)
                {
                    if (i < header.sizeK)
                    {
                        stream.seekSafe (bigSectorSize * (next_table[tableCounter] + 1), 0);
                        for (int entry = k; entry < (k + 128); entry++)
                        {
                            state.lookup[entry] = SnbdUtil.intToLe (stream.readInt());
                        }
                        k += 128;
                        i++;
                    }
                }
                sectorNum = next_table[127];
                headDifat++;
            } while (headDifat < header.sizeR);
        }
        else
        {
            for (i = 0; i < header.sizeK; i++)
            {
                stream.seekSafe (bigSectorSize * (header.table[i] + 1), 0);
                for (j = i * 128; j < (i * 128 + 128); j++)
                {
                    state.lookup[j] =  SnbdUtil.intToLe (stream.readInt());
                }
            }
        }

        int directorySector = header.sizeL;
        int tempLong = (directorySector + 1) * bigSectorSize;
        int visitedSectors = 0;

		// Traverse the directory to find the workbook stream
		while (false == endOfLookup)
		{
			for (int indexSlot = 0; indexSlot < 4; indexSlot++)
            {
			    stream.seekSafe (tempLong, 0);
				indexHeader = new PageHeader (stream);

                // The first entry is the root, which holds the small-sector stream
                if (0 == indexSlot)
                {
                    rootStartSector = indexHeader.intL;
                }

                if (indexHeader.bufferB[0]  == 'W' &&
                    indexHeader.bufferB[2]  == 'o' &&
                    indexHeader.bufferB[4]  == 'r' &&
                    indexHeader.bufferB[6]  == 'k' &&
                    indexHeader.bufferB[8]  == 'b' &&
                    indexHeader.bufferB[10] == 'o' &&
                    indexHeader.bufferB[12] == 'o' &&
                    indexHeader.bufferB[14] == 'k')
                {
					if (indexHeader.intM < header.sizeN)
					{
						int k = rootStartSector;
						int m;
						// Find out which sector this is
						for (m = indexHeader.intL * smallSectorSize; m >= bigSectorSize; m -= bigSectorSize)
						{
							k = state.lookup[k];
						}
						state.rowBytes = k;
						state.streamSize = indexHeader.intM;
						state.startOffset = m;
						endOfLookup = true;
					}
					else if (false == endOfLookup)
					{
						state.rowBytes = indexHeader.intL;
						state.streamSize = indexHeader.intM;
						state.startOffset =
							   state.lookup[indexHeader.intL] *
							   bigSectorSize;
						endOfLookup = true;
						break;
					}
                }
                else if (indexHeader.bufferB[0] == 'B' &&
                         indexHeader.bufferB[2] == 'o' &&
                         indexHeader.bufferB[4] == 'o' &&
                         indexHeader.bufferB[6] == 'k')
                {
					if (indexHeader.intM < header.sizeN)
					{
						int k = rootStartSector;
						int m;
						// Find out which sector this is
						for (m = indexHeader.intL * smallSectorSize; m >= bigSectorSize; m -= bigSectorSize)
						{
							k = state.lookup[k];
						}
						state.rowBytes = k;
						state.streamSize = indexHeader.intM;
						state.startOffset = m;
						endOfLookup = true;
					}
					else
					{
						state.rowBytes = indexHeader.intL;
						state.streamSize = indexHeader.intM;
						state.startOffset =
							   state.lookup[indexHeader.intL] *
							   bigSectorSize;
						endOfLookup = true;
					}
                }

                tempLong += 128;
            }

            if ((directorySector < 0) ||
                (directorySector >= state.lookup.length) ||
                (++visitedSectors > state.lookup.length))
            {
                break;
            }
            directorySector = state.lookup[directorySector];
            if ((directorySector < 0) ||
                (directorySector >= state.lookup.length))
            {
                break;
            }
            tempLong = (directorySector + 1) * bigSectorSize;
        }

        if (false == endOfLookup)
        {
            returnCode = -7;
        }

		return returnCode;
	}

	private static int readRecordHeader (ImageDecoderState state)
	{
		int currentAddress =
				state.yResolution + 0x2;

        // Read the page header record
		FlagRecord tempState = new FlagRecord();
		tempState.hidden = false;
		tempState.position = 0;

        tempState.version =
            readShort (state.maskData, currentAddress);
		currentAddress += 2;

        tempState.type =
            readShort (state.maskData, currentAddress);
		currentAddress += 2;

        tempState.build =
            readShort (state.maskData, currentAddress);
		currentAddress += 2;

        tempState.year =
            readShort (state.maskData, currentAddress);
		currentAddress += 2;

        tempState.history =
            readInt (state.maskData, currentAddress);
		currentAddress += 4;
        tempState.lowVersion = state.maskData[currentAddress++];
        tempState.highVersion = (byte) (state.maskData[currentAddress] & 0x0F);
		currentAddress += 3;

		// Accept only the two supported versions
		if ((1536 != tempState.version) &&
			(1280 != tempState.version))
		{
			return -7;
		}

		if (0 == state.pageCount)
		{
			state.pageCount = tempState.version;
		}

		if (null == state.stateA)
		{
			state.stateA = tempState;
			state.stateC = tempState;
		}
		else if (((state.stateA.type == 16)  ||
				  (state.stateA.type == 64)) &&
				 (tempState.type == 32))
		{
			state.stateC = state.stateA;
			state.stateA = tempState;
			state.stateB = tempState;
			state.stateB.hidden = state.stateC.hidden;
		}

		return 0;
	}
}
