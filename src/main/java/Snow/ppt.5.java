package Snow;
import java.io.UnsupportedEncodingException;

final class ppt extends FormatFilter {
	private static int parseFormatRecords(DataSource source, int streamStart, int offset, int length, DecodeContext2 context, ShapeRecord shape) {
		int reserved = 0;
		int textType = 0;
		int genericDatePosition = 0;
		int slideNumberPosition = 0;
		int footerPosition = 0;
		Object unusedObject = null;
		byte[] buffer = new byte[1024];
		int[] chain = context.sectorChain;
		Spacing document = context.spacings[0];
		int position = offset;
		shape.clientAnchor.left = -1;
		shape.clientAnchor.top = -1;
		shape.clientAnchor.right = -1;
		shape.clientAnchor.bottom = -1;
		shape.childAnchor.left = -1;
		shape.childAnchor.top = -1;
		shape.childAnchor.right = -1;
		shape.childAnchor.bottom = -1;
		shape.placeholder.placeholderId = 0;
		shape.blipSize = -1;
		shape.blipOffset = -1;
		shape.text.length = 0;
		shape.text.content = null;
		shape.text.paragraphRunCount = 0;
		shape.text.paragraphRuns = null;
		shape.text.characterRunCount = 0;
		shape.text.characterRuns = null;
		shape.text.defaultTabSize = -1;
		shape.text.leftMargins[0] = -1;
		shape.text.indents[0] = -1;
		shape.text.leftMargins[1] = -1;
		shape.text.indents[1] = -1;
		shape.text.leftMargins[2] = -1;
		shape.text.indents[2] = -1;
		shape.text.leftMargins[3] = -1;
		shape.text.indents[3] = -1;
		shape.text.leftMargins[4] = -1;
		shape.text.indents[4] = -1;
		shape.optionCount = 0;
		shape.options = null;
		while((position-offset)<length) {
			Box header = readRecordHeader(source, streamStart, position, context.sectorChain);
			position += 8;
			switch(header.type & 0xFFFF) {
				case 61441: {
					Box childHeader = readRecordHeader(source, streamStart, position, context.sectorChain);
					position += 8;
					if(childHeader.type == 61447) {
						BlipStoreEntry entry = readBlipStoreEntry(source, streamStart, position, context.sectorChain);
						position += 36;
						shape.blipSize = entry.size;
						shape.blipOffset = entry.delayOffset;
					}
    
					position += childHeader.length;
					break;
				}
				case 61449: {
					office.readBytes(source, streamStart, position, Math.min(header.length, buffer.length), chain, buffer, 0);
					shape.groupRect.left = readIntAt(buffer, 0);
					shape.groupRect.top = readIntAt(buffer, 4);
					shape.groupRect.right = readIntAt(buffer, 8);
					shape.groupRect.bottom = readIntAt(buffer, 12);
					position += header.length;
					break;
				}
				case 61450: {
					office.readBytes(source, streamStart, position, Math.min(header.length, buffer.length), chain, buffer, 0);
					shape.shapeId = readIntAt(buffer, 0);
					shape.flags = readIntAt(buffer, 4);
					shape.shapeType = header.instance;
					position += header.length;
					break;
				}
				case 61451: {
					int optionCount = header.instance;
					ShapeOption[] options = new ShapeOption[optionCount];
					for(int optionIndex = 0; optionIndex<options.length; ++optionIndex) {
						options[optionIndex] = new ShapeOption();
					}

					int optionPosition = position;
					int complexPosition = position+optionCount*6;
					for(int optionIndex = 0; optionIndex<optionCount; ++optionIndex) {
						office.readBytes(source, streamStart, optionPosition, 6, chain, buffer, 0);
						optionPosition += 6;
						options[optionIndex].opId = readShortAt(buffer, 0);
						options[optionIndex].operand = readIntAt(buffer, 2);
						options[optionIndex].complexLength = 0;
						options[optionIndex].complexData = null;
						if(options[optionIndex].getFlag15() == 1 && options[optionIndex].operand>0) {
							if(!(options[optionIndex].getValue()==325 || options[optionIndex].getValue()==326 || options[optionIndex].getValue()==407 || options[optionIndex].getValue()==463 || options[optionIndex].getValue() == 899)) {
								options[optionIndex].complexData = new short[options[optionIndex].operand/2];
								byte[] complexBytes = new byte[options[optionIndex].operand];
								office.readBytes(source, streamStart, complexPosition, options[optionIndex].operand, chain, complexBytes, 0);
								for(int wordIndex = 0; wordIndex<options[optionIndex].operand/2; ++wordIndex) {
									options[optionIndex].complexData[wordIndex] = readShortAt(complexBytes, wordIndex*2);
								}

								complexPosition += options[optionIndex].operand;
							}
							else {
								// these properties carry six extra bytes after their data
								options[optionIndex].complexData = new short[(options[optionIndex].operand+6)/2];
								byte[] arrayBytes = new byte[options[optionIndex].operand+6];
								office.readBytes(source, streamStart, complexPosition, options[optionIndex].operand+6, chain, arrayBytes, 0);
								for(int wordIndex = 0; wordIndex*2<options[optionIndex].operand+3; ++wordIndex) {
									options[optionIndex].complexData[wordIndex] = readShortAt(arrayBytes, wordIndex*2);
								}

								complexPosition += options[optionIndex].operand+6;
							}

							options[optionIndex].complexLength = options[optionIndex].operand;
						}

					}

					shape.optionCount = optionCount;
					shape.options = options;
					position += header.length;
					break;
				}
				case 61453: {
					int textPosition = position;
					while((textPosition-position)<header.length) {
						Box textHeader = readRecordHeader(source, streamStart, textPosition, context.sectorChain);
						textPosition += 8;
						switch(textHeader.type) {
							case 3998: {
								int textIndex = readInt(source, streamStart, textPosition, context.sectorChain);
								int slideIndex = context.cursor.index;
								int entryLength = document.slides[slideIndex].texts[textIndex].length;
								shape.text.textType = document.slides[slideIndex].texts[textIndex].textType;
								shape.text.unicode = document.slides[slideIndex].texts[textIndex].unicode;
								if(entryLength != 0) {
									if(shape.text.unicode == 0) {
										shape.text.content = new String(document.slides[slideIndex].texts[textIndex].chars);
										shape.text.length = entryLength;
									}
									else {
										shape.text.content = new String(document.slides[slideIndex].texts[textIndex].chars);
										shape.text.length = entryLength;
									}
								}

								if(document.slides[slideIndex].texts[textIndex].characterRunCount>0 && document.slides[slideIndex].texts[textIndex].characterRuns != null) {
									shape.text.paragraphRunCount = document.slides[slideIndex].texts[textIndex].paragraphRunCount;
									shape.text.paragraphRuns = new Tables2[shape.text.paragraphRunCount];
									for(int runIndex = 0; runIndex<shape.text.paragraphRunCount; ++runIndex) {
										shape.text.paragraphRuns[runIndex] = new Tables2(document.slides[slideIndex].texts[textIndex].paragraphRuns[runIndex]);
									}

									shape.text.characterRunCount = document.slides[slideIndex].texts[textIndex].characterRunCount;
									shape.text.characterRuns = new Matrix[shape.text.characterRunCount];
									for(int runIndex = 0; runIndex<shape.text.characterRuns.length; ++runIndex) {
										shape.text.characterRuns[runIndex] = new Matrix(document.slides[slideIndex].texts[textIndex].characterRuns[runIndex]);
									}
								}
								else if(shape.text.textType != 4) {
									applyTextStyles(shape.text, context.textStyles);
								}
								else {
									applyTextStyles(shape.text, context.spacings[0].textStyles);
								}

								textPosition += textHeader.length;
								break;
							}
							case 3999: {
								textType = readInt(source, streamStart, textPosition, context.sectorChain);
								textPosition += textHeader.length;
								break;
							}
							case 4000: {
								byte[] charBytes = new byte[textHeader.length];
								office.readBytes(source, streamStart, textPosition, textHeader.length, chain, charBytes, 0);
								int charCount = textHeader.length/2;
								shape.text.length = charCount;
								try {
									shape.text.content = new String(charBytes, 0, charBytes.length, "UTF-16LE");
								}
								catch(UnsupportedEncodingException e) {
								}

								shape.text.textType = textType;
								shape.text.unicode = 1;
								textPosition += textHeader.length;
								break;
							}
							case 4001: {
								int result = readTextProperties(source, streamStart, textPosition, textHeader.length, chain, shape.text);
								if(result<0) {
									return result;
								}

								textPosition += textHeader.length;
								break;
							}
							case 4006: {
								int rulerFlags = readInt(source, streamStart, textPosition, context.sectorChain);
								textPosition += 4;
								shape.text.defaultTabSize = -1;
								if(0 != (rulerFlags&4)) {
									readShort(source, streamStart, textPosition, chain);
									textPosition += 2;
									textPosition += 4;
								}

								if((rulerFlags&1) != 0) {
									shape.text.defaultTabSize = readShort(source, streamStart, textPosition, chain)&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&8) != 0) {
									shape.text.leftMargins[0] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[0] = shape.text.leftMargins[0]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x100) != 0) {
									shape.text.indents[0] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[0] = shape.text.indents[0]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&16) != 0) {
									shape.text.leftMargins[1] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[1] = shape.text.leftMargins[1]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x200) != 0) {
									shape.text.indents[1] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[1] = shape.text.indents[1]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&32) != 0) {
									shape.text.leftMargins[2] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[2] = shape.text.leftMargins[2]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x400) != 0) {
									shape.text.indents[2] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[2] = shape.text.indents[2]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&64) != 0) {
									shape.text.leftMargins[3] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[3] = shape.text.leftMargins[3]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x800) != 0) {
									shape.text.indents[3] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[3] = shape.text.indents[3]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&128) != 0) {
									shape.text.leftMargins[4] = readShort(source, streamStart, textPosition, chain);
									shape.text.leftMargins[4] = shape.text.leftMargins[4]&0xFFFF;
									textPosition += 2;
								}

								if((rulerFlags&0x1000) != 0) {
									shape.text.indents[4] = readShort(source, streamStart, textPosition, chain);
									shape.text.indents[4] = shape.text.indents[4]&0xFFFF;
									textPosition += 2;
								}

								break;
							}
							case 4008: {
								byte[] asciiBytes = new byte[textHeader.length];
								office.readBytes(source, streamStart, textPosition, textHeader.length, chain, asciiBytes, 0);
								shape.text.length = textHeader.length;
								try {
									shape.text.content = new String(asciiBytes, 0, asciiBytes.length, "US-ASCII");
								}
								catch(UnsupportedEncodingException e) {
								}

								shape.text.textType = textType;
								shape.text.unicode = 0;
								textPosition += textHeader.length;
								break;
							}
							case 4056: {
								slideNumberPosition = readInt(source, streamStart, textPosition, chain);
								shape.text.fieldPosition = slideNumberPosition;
								shape.text.fieldType = 3;
								textPosition += textHeader.length;
								break;
							}
							case 4087: {
								int datePosition = readInt(source, streamStart, textPosition, chain);
								int dateFormat = readInt(source, streamStart, textPosition+4, chain);
								shape.text.fieldPosition = datePosition;
								shape.text.dateFormat = dateFormat;
								shape.text.fieldType = 1;
								textPosition += textHeader.length;
								break;
							}
							case 4088: {
								genericDatePosition = readInt(source, streamStart, textPosition, chain);
								shape.text.fieldPosition = genericDatePosition;
								shape.text.fieldType = 1;
								shape.text.dateFormat = -1;
								textPosition += textHeader.length;
								break;
							}
							case 4090: {
								footerPosition = readInt(source, streamStart, textPosition, chain);
								shape.text.fieldPosition = footerPosition;
								shape.text.fieldType = 2;
								textPosition += textHeader.length;
								break;
							}
							default: {
								textPosition += textHeader.length;
								break;
							}
						}
					}

					position += header.length;
					break;
				}
				case 61455: {
					office.readBytes(source, streamStart, position, Math.min(header.length, buffer.length), chain, buffer, 0);
					shape.childAnchor.left = readIntAt(buffer, 0);
					shape.childAnchor.top = readIntAt(buffer, 4);
					shape.childAnchor.right = readIntAt(buffer, 8);
					shape.childAnchor.bottom = readIntAt(buffer, 12);
					position += header.length;
					break;
				}
				case 61456: {
					office.readBytes(source, streamStart, position, Math.min(header.length, buffer.length), chain, buffer, 0);
					shape.clientAnchor.top = readShortAt(buffer, 0);
					shape.clientAnchor.left = readShortAt(buffer, 2);
					shape.clientAnchor.right = readShortAt(buffer, 4);
					shape.clientAnchor.bottom = readShortAt(buffer, 6);
					position += header.length;
					break;
				}
				case 61457: {
					int dataPosition = position;
					while((dataPosition-position)<header.length) {
						Box dataHeader = readRecordHeader(source, streamStart, dataPosition, context.sectorChain);
						dataPosition += 8;
						switch(dataHeader.type) {
							case 3009: {
								readInt(source, streamStart, dataPosition, chain);
								dataPosition += dataHeader.length;
								break;
							}
							case 3011: {
								office.readBytes(source, streamStart, dataPosition, Math.min(dataHeader.length, buffer.length), chain, buffer, 0);
								int fieldOffset = 0;
								shape.placeholder.placementId = readIntAt(buffer, fieldOffset);
								fieldOffset += 4;
								shape.placeholder.placeholderId = buffer[fieldOffset];
								++fieldOffset;
								shape.placeholder.placeholderSize = buffer[fieldOffset];
								++fieldOffset;
								shape.placeholder.padding = readShortAt(buffer, fieldOffset);
								fieldOffset += 2;
								dataPosition += dataHeader.length;
								break;
							}
							default: {
								dataPosition += dataHeader.length;
								break;
							}
						}
					}

					position += header.length;
					break;
				}
				default: {
					position += header.length;
					break;
				}
			}
		}

		return 0;
	}

	private static int parseGroupRecords(DataSource source, int streamStart, int offset, int length, DecodeContext2 context, ShapeRecord[] shapes, int[] shapeIndex) {
		int reserved = 0;
		ImageRect groupRect = new ImageRect();
		ImageRect spareRect = new ImageRect();
		int position = offset;
		int index = shapeIndex[0];
		int groupId = shapes[index].groupId;
		groupRect.left = -1;
		groupRect.top = -1;
		groupRect.right = -1;
		groupRect.bottom = -1;
		if(index>0 && groupId != 0) {
			groupRect = new ImageRect(shapes[index].groupRect);
		}

		while(position<offset+length) {
			Box header = readRecordHeader(source, streamStart, position, context.sectorChain);
			position += 8;
			switch(header.type) {
				case 61443: {
					shapes[index].groupId = groupId;
					shapes[index].groupRect = new ImageRect(groupRect);
					int startIndex = index;
					int[] nestedIndex = new int[1];
					nestedIndex[0] = index;
					parseGroupRecords(source, streamStart, position, header.length, context, shapes, nestedIndex);
					index = nestedIndex[0];
					position += header.length;
					break;
				}
				case 61444: {
					parseFormatRecords(source, streamStart, position, header.length, context, shapes[index]);
					if((shapes[index].flags&1) != 0) {
						groupId = shapes[index].shapeId;
						if(groupRect.left == -1 || groupRect.top == -1 || groupRect.right == -1 || groupRect.bottom == -1) {
							groupRect = new ImageRect(shapes[index].groupRect);
						}
						else {
							ImageRect previousRect = new ImageRect(groupRect);
							groupRect = new ImageRect(shapes[index].groupRect);
							shapes[index].groupRect = new ImageRect(previousRect);
						}
					}
					else {
						shapes[index].groupId = groupId;
						shapes[index].groupRect = new ImageRect(groupRect);
					}

					++index;
					position += header.length;
					break;
				}
				default: {
					position += header.length;
					break;
				}
			}

			if(index>shapes.length) {
				index = shapes.length;
				position = offset+length;
			}
		}

		shapeIndex[0] = index;
		return 0;
	}

	private static int parseTableRecords(DataSource source, int streamStart, int offset, int length, DecodeContext2 context, ShapeTable table) {
		int index = 0;
		int groupId = 0;
		LongPair drawingInfo = new LongPair();
		int position = offset;
		while(position<offset+length) {
			Box header = readRecordHeader(source, streamStart, position, context.sectorChain);
			position += 8;
			switch(header.type) {
				case 61442: {
					groupId = 0;
					break;
				}
				case 61443: {
					table.shapes[index].groupId = groupId;
					int[] nestedIndex = new int[1];
					nestedIndex[0] = index;
					parseGroupRecords(source, streamStart, position, header.length, context, table.shapes, nestedIndex);
					index = nestedIndex[0];
					position += header.length;
					break;
				}
				case 61444: {
					if(index<table.count) {
						table.shapes[index].groupId = groupId;
						int result = parseFormatRecords(source, streamStart, position, header.length, context, table.shapes[index]);
						if(result<0) {
							return result;
						}

						if((table.shapes[index].flags&1) != 0) {
							groupId = table.shapes[index].shapeId;
						}
						else {
							table.shapes[index].groupId = groupId;
						}

						++index;
					}

					position += header.length;
					break;
				}
				case 61448: {
					drawingInfo.first = readLong(source, streamStart, position, context.sectorChain);
					drawingInfo.second = readLong(source, streamStart, position+4, context.sectorChain);
					table.count = ((int)drawingInfo.first)+1;
					table.currentShapeId = ((int)drawingInfo.second);
					table.shapes = new ShapeRecord[((int)drawingInfo.first)+1];
					for(int shapeIndex = 0; shapeIndex<table.shapes.length; ++shapeIndex) {
						table.shapes[shapeIndex] = new ShapeRecord();
					}

					position += header.length;
					index = 0;
					break;
				}
				default: {
					position += header.length;
					break;
				}
			}
		}

		return 0;
	}

	private static Block readDataBlock(DataSource source, int streamStart, int offset, int[] chain) {
		Block block = new Block();
		Object unusedObject = null;
		int reserved = 0;
		byte[] buffer = new byte[1024];
		int containerStart = offset;
		Box header = readRecordHeader(source, streamStart, containerStart, chain);
		containerStart += 8;
		if(header.type == 61440) {
			int position = containerStart;
			while((position-containerStart)<header.length) {
				Box childHeader = readRecordHeader(source, streamStart, position, chain);
				position += 8;
				switch(childHeader.type) {
					case 61441: {
						int entryPosition = position;
						int entrySlots = childHeader.length/36;
						int entryCount = childHeader.instance;
						if(entryCount>0) {
							BlipStoreEntry[] entries = new BlipStoreEntry[entryCount];
							for(int entryIndex = 0; entryIndex<entries.length; ++entryIndex) {
								entries[entryIndex] = new BlipStoreEntry();
							}

							int storedCount = 0;
							while((entryPosition-position)<childHeader.length) {
								Box entryHeader = readRecordHeader(source, streamStart, entryPosition, chain);
								entryPosition += 8;
								if(entryHeader.type == 61447 && storedCount<entries.length) {
									entries[storedCount] = readBlipStoreEntry(source, streamStart, entryPosition, chain);
									++storedCount;
								}

								entryPosition += entryHeader.length;
							}

							block.blipCount = storedCount;
							block.blips = entries;
						}

						position += childHeader.length;
						break;
					}
					case 61446: {
						int headerPosition = position;
						int clusterCount = (childHeader.length-16)/8;
						block.header.maxShapeId = readLong(source, streamStart, headerPosition, chain);
						block.header.clusterCount = readLong(source, streamStart, headerPosition+4, chain);
						block.header.savedShapeCount = readLong(source, streamStart, headerPosition+8, chain);
						block.header.savedDrawingCount = readLong(source, streamStart, headerPosition+12, chain);
						headerPosition += 16;
						block.idClusterCount = clusterCount;
						block.idClusters = null;
						position += childHeader.length;
						break;
					}
					case 61451: {
						int optionPosition = position;
						int optionCount = childHeader.instance;
						ShapeOption[] options = new ShapeOption[optionCount];
						for(int optionIndex = 0; optionIndex<options.length; ++optionIndex) {
							options[optionIndex] = new ShapeOption();
						}

						int complexPosition = position+optionCount*6;
						for(int optionIndex = 0; optionIndex<optionCount; ++optionIndex) {
							office.readBytes(source, streamStart, optionPosition, 6, chain, buffer, 0);
							options[optionIndex] = new ShapeOption();
							optionPosition += 6;
							options[optionIndex].opId = readShortAt(buffer, 0);
							options[optionIndex].operand = readIntAt(buffer, 2);
							options[optionIndex].complexLength = 0;
							options[optionIndex].complexData = null;
							if(options[optionIndex].getFlag15() == 1 && options[optionIndex].operand>0) {
								if(!(options[optionIndex].getValue()==325 || options[optionIndex].getValue()==326 || options[optionIndex].getValue()==407 || options[optionIndex].getValue()==463 || options[optionIndex].getValue() == 899)) {
									byte[] complexBytes = new byte[options[optionIndex].operand];
									office.readBytes(source, streamStart, complexPosition, options[optionIndex].operand, chain, complexBytes, 0);
									options[optionIndex].complexData = new short[options[optionIndex].operand/2];
									for(int wordIndex = 0; wordIndex<options[optionIndex].operand/2; ++wordIndex) {
										options[optionIndex].complexData[wordIndex] = readShortAt(complexBytes, wordIndex*2);
									}

									complexPosition += options[optionIndex].operand;
								}
								else {
									// these properties carry six extra bytes after their data
									byte[] arrayBytes = new byte[options[optionIndex].operand+6];
									office.readBytes(source, streamStart, complexPosition, options[optionIndex].operand+6, chain, arrayBytes, 0);
									options[optionIndex].complexData = new short[(options[optionIndex].operand+6)/2];
									for(int wordIndex = 0; wordIndex*2<options[optionIndex].operand+3; ++wordIndex) {
										options[optionIndex].complexData[wordIndex] = readShortAt(arrayBytes, wordIndex*2);
									}

									complexPosition += options[optionIndex].operand+6;
								}

								options[optionIndex].complexLength = options[optionIndex].operand;
							}
						}

						block.optionCount = optionCount;
						block.options = options;
						position += childHeader.length;
						break;
					}
					case 61726: {
						position += header.length;
						break;
					}
					default: {
						// any other record ends the scan of the container
						position += header.length;
						break;
					}
				}
			}
		}

		return block;
	}

}
