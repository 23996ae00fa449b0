/*
 * Loads an embedded TrueType font into a DrawContext and draws its glyphs. loadFontTables walks
 * the table directory and records the offsets of the tables it recognizes. It then reads head,
 * hhea and maxp values, builds the code-to-glyph map (a cmap subtable of format 0, 4 or 6, or an
 * identity map), reads loca offsets, loads outlines, applies advance widths and sets the text
 * scaling. The readers share one cursor, DrawContext.pointCount, and most save and restore it
 * around their reads. renderGlyph maps a code through mapCharcodeToGlyph, draws each component
 * outline and returns the scaled advance.
 */
package Snow;

final class truetype
{

  /**
   * Scratch holder for one directory entry; its 4-byte data array receives the table tag one byte
   * per element so the tag letters can be compared directly.
   */
  public static ByteChunk3 newTtTable()
  {
    ByteChunk3 ret = new ByteChunk3();
    ret.data = J2C.img_fmalloc(4);
    return ret;
  }


  public static void freeTtTable(ByteChunk3 ptr)
  {
    // The byte array is released before the holder that references it.
    J2C.pdfFree(ptr.data);
    J2C.pdfFree(ptr);
  }


  /**
   * Stores w and h as ints and derives the per-font-unit scales matrixA and matrixB by dividing h
   * by the units-per-em that readHeadTable put in matrixE and matrixF, so the head table must be
   * read first. The min/max fields get the CTM times the text matrix, scaled by font size, aspect
   * and 1/h.
   */
  static int setTextMatrix(RenderContext3 ob, DrawContext ti, double w, double h)
  { double font_scale;
   font_scale = ob.fontSize *ob.scaleY;
    // Scale mode 1 applies the global pdfgraph.scaleFactor on top of size times vertical scale.
    if (ob.scaleMode == 1) font_scale *= pdfgraph.scaleFactor;  
    ti.scaleY=(int) w;
    ti.skewX=(int) h;
    // Example: h=1000 and matrixE=2048 give matrixA of about 0.488 output units per font unit.
    ti.matrixA=h/ti.matrixE;
    ti.matrixB=h/ti.matrixF;

    // combine the CTM with the text matrix
    ti.minX=ob.ctmA*ob.tmA + ob.ctmB*ob.tmC;
    ti.minY=ob.ctmA*ob.tmB + ob.ctmB*ob.tmD;
    ti.maxX=ob.ctmC*ob.tmA + ob.ctmD*ob.tmC;
    ti.maxY=ob.ctmC*ob.tmB + ob.ctmD*ob.tmD;

    // a font size that is not positive mirrors the x axis
    if (!(ob.fontSize > 0.0)) {
      // Only minX changes sign here; the other three products are scaled as in the positive
      // branch.
      ti.minX=-ti.minX*font_scale*ob.aspectScale/h;
      ti.minY=ti.minY*font_scale*ob.aspectScale/h;
      ti.maxX=ti.maxX*font_scale*ob.aspectScale/h;
      ti.maxY=ti.maxY*font_scale*ob.aspectScale/h;
    } else {
      ti.minX=ti.minX*font_scale*ob.aspectScale/h;
      ti.minY=ti.minY*font_scale*ob.aspectScale/h;
      ti.maxX=ti.maxX*font_scale*ob.aspectScale/h;
      ti.maxY=ti.maxY*font_scale*ob.aspectScale/h;
    }
    return 0;

  }


  /**
   * Creates one glyph slot per glyph, valueLimit being the count read from maxp; every slot starts
   * null, so a glyph without an outline is seen as empty by applyAdvanceWidths and renderGlyph.
   */
  static void allocGlyphSlots(DrawContext ti)
  {
    pdfparse.newCharByteCounts(ti);
    ti.glyphObjects = J2C.newObjectArray(ti.valueLimit);
    for(int i=0;i<ti.valueLimit;i++) ti.glyphObjects[i]=null;
  }


  /**
   * Builds a single row covering codes 0 to max_-1 in which each code maps to itself, or to itself
   * minus 29 when symbolic is true; for example code 36 then maps to glyph 7.
   */
  static final int buildIdentityMap(DrawContext ti, int max_, boolean symbolic)
  {
    int symbshift=symbolic?29:0;
    ti.imageRef = new RowTable(1);
    ti.imageRef.setCurrentRow(0);
    ti.imageRef.setCurrentStart(0);
    ti.imageRef.setCurrentEnd(max_);
    ti.imageRef.allocCurrentRow();
    for (int i=0;i<max_;i++)
      ti.imageRef.setCurrent(i,i-symbshift);
    return 0;
  }


  static DrawContext getFontData(RenderContext3 ob)
  {
    return pdfgraph.newDrawContext(ob);
  }


  static final int readFormat0Cmap(DrawContext ti, byte[] data, int len)
  {
    // len is the subtable length, and the 6 header bytes (format, length, language) were already
    // consumed by parseCmapSubtable, leaving one glyph byte per code.
    len-=6;
    buildIdentityMap(ti, len, false);
    for(int i=0;i<len;i++)
      ti.imageRef.setCurrent(i, data[ti.pointCount++] & 0xFF);
    return 0;
  }


  static final int readFormat4Cmap(DrawContext ti, byte[] data, int len)
  {
    int i;
    // The stored value is segCountX2, so halving gives the number of segments; each segment
    // becomes one row of imageRef holding its start and end codes.
    int segcount = truetypeRender.readUInt16(data, ti) / 2;
    ti.imageRef = new RowTable(segcount);
    int []id_deltas=J2C.newIntArray(segcount);
    int []id_range_offsets=J2C.newIntArray(segcount);
    ti.pointCount += 6; // skip searchRange, entrySelector, rangeShift
    /* first the endCounts */
    for(i=0;i<segcount;i++)
    {
      ti.imageRef.setCurrentRow(i);
      ti.imageRef.setCurrentEnd(truetypeRender.readUInt16(data, ti));
    }
    ti.pointCount += 2; // skip padding
    for(i=0;i<segcount;i++)
    {
      ti.imageRef.setCurrentRow(i);
      ti.imageRef.setCurrentStart(truetypeRender.readUInt16(data, ti));
    }
    // idDelta values
    for(i=0;i<segcount;i++)
      id_deltas[i]=(short) truetypeRender.readInt16(data, ti);

    // idRangeOffset values
    for(i=0;i<segcount;i++)
      id_range_offsets[i]=truetypeRender.readUInt16(data, ti);
    // build table from remaining bytes
    int start=0, end=0;
    int aseg=0;
    int gid;
    // The final segment of a format 4 table ends at 65535, so the loop stops after that sentinel
    // even if segcount claims more rows.
    while (aseg < segcount && end != 65535)
    {
      ti.imageRef.setCurrentRow(aseg);
      start=ti.imageRef.getCurrentStart();
      end=ti.imageRef.getCurrentEnd();
      ti.imageRef.allocCurrentRow();
      for(i=start;i<=end;i++)
      {
        int j=i-start;
        if (id_range_offsets[aseg]==0)
        {
          // A zero range offset means the glyph is the code plus the signed delta modulo 65536;
          // code 65 with delta -29 gives glyph 36.
          ti.imageRef.setCurrent(j+start, (i + id_deltas[aseg]) % 65536);
        }
        else
        {
          // With a non-zero range offset, glyph ids are read one after another from the cursor, so
          // each such segment consumes end-start+1 entries in segment order; glyph 0 stays 0 and
          // the delta applies only to other values.
          gid=truetypeRender.readUInt16(data, ti);
          if (gid!=0)
            gid=(gid + id_deltas[aseg]) % 65536;
          ti.imageRef.setCurrent(j+start,gid);
        }
      }
      aseg++;
    }
    // Only the segment bounds are remapped to Unicode; the per-code glyph values already stored
    // are left as they are.
    if (ti.isVisible)
    { // remap to Unicode values, ends and starts in separate loops
      for (i=0;i<segcount;i++)
      { ti.imageRef.setCurrentRow(i);
        int value=pdfgraph.remapCharcode(ti.imageRef.getCurrentEnd());
        ti.imageRef.setCurrentEnd(value); // replace END-VALUE
      }
      for (i=0;i<segcount;i++)
      { ti.imageRef.setCurrentRow(i);
        int value=pdfgraph.remapCharcode(ti.imageRef.getCurrentStart());
        ti.imageRef.setCurrentStart(value); // replace START-VALUE
      }
    }
    PDFCommon.pdfFreeBytes(id_deltas);
    PDFCommon.pdfFreeBytes(id_range_offsets);
    return 0;
  }


  static final int readFormat6Cmap(DrawContext ti, byte[] data, int dlen)
  {
    // Format 6 stores firstCode and entryCount; one row spans 0 to firstCode+entryCount, and only
    // codes from firstCode onward are filled. Example: firstCode 32 with 3 entries fills codes 32,
    // 33 and 34.
    int firstCode=truetypeRender.readUnsignedBytes(data, ti, 2) & 0xffff;
    int entryCount=truetypeRender.readUnsignedBytes(data, ti, 2) & 0xffff;
    int endCode=firstCode+entryCount;
    ti.imageRef = new RowTable(1);
    ti.imageRef.setCurrentRow(0);
    ti.imageRef.setCurrentStart(0);
    ti.imageRef.setCurrentEnd(endCode);
    ti.imageRef.allocCurrentRow();
    for (int i=firstCode;i<endCode;i++)
    {
      // Each glyph id is a big-endian 16-bit value assembled from two unsigned bytes.
      int value=((data[ti.pointCount++]&0xFF)<<8) | (data[ti.pointCount++]&0xFF);
      ti.imageRef.setCurrent(i, value);
    }
    return 0;
  }



  /**
   * Saves the caller's cursor, skips the cmap version, and scans the encoding records (platform,
   * encoding, 32-bit subtable offset). The scan stops at a (3,1) record or at the first record
   * when ob.encodingId is the Unicode id; otherwise the last record is used. The chosen subtable
   * is then parsed by format.
   */
  static final int parseCmapSubtable(RenderContext3 ob, DrawContext ti,
      int offset, byte[] data)
  {
    int ntables, sub_len, org_ptr, fmt;
    org_ptr=ti.pointCount;
    // With zero records these stay 0 and limit stays 0, so the format is read from the cmap start
    // itself.
    ti.platformId=ti.encodingId=0;
    ti.pointCount=offset + 2;
    ntables = truetypeRender.readUnsignedBytes(data, ti, 2);
    int limit=0;
    for(int i=0;i<ntables;i++)
    {
      ti.platformId=truetypeRender.readUInt16(data, ti);
      ti.encodingId=truetypeRender.readUInt16(data, ti);
      limit = truetypeRender.readInt32(data, ti);
      // stop at the Microsoft Unicode (3,1) subtable
      if (ob.encodingId==GlyphNameTable.unicodeEncodingId ||
          (ti.platformId==3 && ti.encodingId==1))
        break;
    }
    // Windows Symbol (3,0) uses the symbol glyph names
    if (ti.platformId==3 && ti.encodingId==0)
    { 
      ti.labels=GlyphNameTable.symbolLabels;
      ti.labelNames=GlyphNameTable.symbolLabelNames;
    } 
    // The record's offset is relative to the start of the cmap table, not of the file.
    ti.pointCount=offset + limit;
    fmt=truetypeRender.readUInt16(data, ti);
    sub_len=truetypeRender.readUInt16(data, ti); // format, length
    ti.pointCount += 2; // skip lang-code
    // Formats other than 0, 4 and 6 leave the map untouched by this method.
    if (fmt==0)
    {
      readFormat0Cmap(ti, data, sub_len);
    } 
    else if (fmt==4)
    {
      readFormat4Cmap(ti, data, sub_len);
    } 
    else if (fmt==6)
    {
      readFormat6Cmap(ti, data, sub_len);
    }
    // Restores the cursor so loadFontTables can continue from where it was.
    ti.pointCount=org_ptr;
    return 0;
  }



  /**
   * Loads a TrueType font and extracts the table offsets;
   * the Cmap table gives the character mappings:
   * (3,0) = Windows Symbol, (3,1) = Microsoft Unicode
   **/

  static final DrawContext loadFontTables(RenderContext3 ob, int face, int size)
  {
    int dir_count,offset=0;
    int loca_offset, cmap_offset, hmtx_offset, glyf_offset;
    int maxp_offset,hmetric_count,hhea_offset, hmtx_tag;
    ByteChunk3 Tt_buffer;
    byte[] buffer; // scan and extract tt-table offsets
    buffer=ob.embeddedFont;
    DrawContext ti=getFontData(ob); // get new dest. structure
    if (ti==null) return null;
    // lastValue is set to the font length before any read.
    ti.lastValue=ob.fontLength;
    ti.pointCount=0;  // reading pointer=0
    int signature=truetypeRender.readUnsignedBytes(buffer,ti, 4);
    // A plain font keeps offset 0, and the table count sits 4 bytes into its header after the
    // version.
    if (signature!=0x74746366) ti.pointCount=4;
    else
    {
      // TrueType collection header
      ti.pointCount=8;
      signature=truetypeRender.readUnsignedBytes(buffer,ti, 4);
      // A collection header holds its tag, version and font count before the offset table, so the
      // first font's offset is at byte 12; the 4*0 term selects font index 0.
      ti.pointCount=0 + 12 + 4*0;
      /* Get the offset to the desired Truetype font */
      offset = truetypeRender.readUnsignedBytes(buffer,ti, 4);
      // numTables lies 4 bytes into the chosen font's header, just as for a plain font.
      ti.pointCount=offset+4;
    }
    /* Read the table directory for this particular font */
    
    Tt_buffer=newTtTable();
    dir_count=truetypeRender.readUnsignedBytes(buffer, ti, 2);
    // Directory records start 12 bytes after the font's start and are 16 bytes each: tag,
    // checksum, offset, length.
    ti.pointCount=offset+12;   // Start of Table dir
    loca_offset=cmap_offset=hmtx_offset=glyf_offset=0;
    hhea_offset=maxp_offset=hmtx_tag=hmetric_count=0;
    for(int i=0;i<dir_count;i++)
    {
      // The first field is the tag; its bytes are split into data so that only the first three
      // letters are compared below.
      Tt_buffer.offset = truetypeRender.readUnsignedBytes(buffer, ti, 4);
      Tt_buffer.data[0] = (byte)((Tt_buffer.offset>>24)&0xFF);
      Tt_buffer.data[1] = (byte)((Tt_buffer.offset>>16)&0xFF);
      Tt_buffer.data[2] = (byte)((Tt_buffer.offset>>8)&0xFF);
      Tt_buffer.data[3] = (byte)(Tt_buffer.offset&0xFF);
      Tt_buffer.checksum = truetypeRender.readUnsignedBytes(buffer, ti, 4); 
      // tag, checksum, offset, length
      Tt_buffer.offset = truetypeRender.readUnsignedBytes(buffer, ti, 4);
      Tt_buffer.length = truetypeRender.readUnsignedBytes(buffer, ti, 4);
      if (Tt_buffer.data[0]==99 && Tt_buffer.data[1]==109 && Tt_buffer.data[2]==97)
    	  cmap_offset=Tt_buffer.offset;//     'cmap'
      else if (Tt_buffer.data[0]==109 && Tt_buffer.data[1]==97 && Tt_buffer.data[2]==120)
    	  maxp_offset=Tt_buffer.offset;//     'maxp'
      else if (Tt_buffer.data[0]==103 && Tt_buffer.data[1]==108 && Tt_buffer.data[2]==121)
    	  glyf_offset=Tt_buffer.offset;//      'glyf'
      else if (Tt_buffer.data[0]==104 && Tt_buffer.data[1]==101 && Tt_buffer.data[2]==97)
    	  hhea_offset=Tt_buffer.offset;//     'head'
      else if (Tt_buffer.data[0]==108 && Tt_buffer.data[1]==111 && Tt_buffer.data[2]==99)
    	  loca_offset=Tt_buffer.offset;//      'loca'
      else if (Tt_buffer.data[0]==104 && Tt_buffer.data[1]==104 && Tt_buffer.data[2]==101)
    	  hmtx_offset=Tt_buffer.offset;//      'hhea'
      else if (Tt_buffer.data[0]==104 && Tt_buffer.data[1]==109 && Tt_buffer.data[2]==116)
    	  hmtx_tag=Tt_buffer.offset;//    'hmtx'
      else if (Tt_buffer.data[0]==102 && Tt_buffer.data[1]==112 && Tt_buffer.data[2]==103)
    	  ;// fpgm
      else if (Tt_buffer.data[0]==99 && Tt_buffer.data[1]==118 && Tt_buffer.data[2]==116)
    	  ;// cvt
      else if (Tt_buffer.data[0]!=112 || Tt_buffer.data[1]!=114 || Tt_buffer.data[2]==101)
    	  ;// other tables are ignored
    }
    freeTtTable(Tt_buffer);
    // Order matters: head supplies units-per-em for setTextMatrix and the loca format for
    // readLocaTable, and maxp sets valueLimit and the glyph slots used by the map, loca and width
    // readers.
    if (hhea_offset!=0) readHeadTable(ti, hhea_offset, buffer);
    if (hmtx_offset!=0) hmetric_count=readHheaMetricCount(ti, hmtx_offset, buffer);
    if (maxp_offset!=0) readMaxpTable(ti, maxp_offset, buffer);
    // Missing loca or cmap tables, or a symbolic font without cmap fallback, produce an identity
    // map over all valueLimit glyphs.
    if (loca_offset==0 || cmap_offset==0 || (ob.symbolicFont && !ob.allowCmapFallback))
    	buildIdentityMap(ti,ti.valueLimit,!ob.symbolicFont);
    else parseCmapSubtable(ob, ti, cmap_offset, buffer); 
    readLocaTable(ti, loca_offset, buffer);
    // Outline loading reporting 0 discards the whole font and returns null.
    if (truetypeRender.loadGlyphOutlines(ti, glyf_offset, buffer)==0) return null;
    applyAdvanceWidths(ti, hmtx_tag, buffer, hmetric_count);
    ti.outputCount=0;
    setTextMatrix(ob, ti, face, size);
    // The copy length includes the terminating zero of the name.
    J2C.arraycopy(ob.fontName, 0, ti.fontName, 0, J2C.zeroTerminatedLength(ob.fontName)+1);
    return ti;
  }



  /**
   * Reads unitsPerEm at offset 18 into both matrixE and matrixF, then indexToLocFormat at offset
   * 50 (18+2+30) into lastIndex, where 0 means short loca offsets.
   */
  static final int readHeadTable(DrawContext ft, int offset, byte[] data)
  {
    int next=ft.pointCount;
    ft.pointCount=offset;
    ft.pointCount += 18;
    ft.matrixE = truetypeRender.readUInt16(data, ft);
    ft.matrixF = ft.matrixE;
    ft.pointCount += 30;
    ft.lastIndex = truetypeRender.readUInt16(data, ft);
    ft.pointCount=next;
    return 0;
  }



  /**
   * numberOfHMetrics sits 34 bytes into hhea; the offset parameter is reused to return it.
   */
  static final int readHheaMetricCount(DrawContext ft, int offset, byte[] data)
  {
    int next=ft.pointCount;
    ft.pointCount=offset + 4 + 30;
    offset = truetypeRender.readUInt16(data, ft);
    ft.pointCount=next;
    return offset;
  }


  /**
   * Reads valueLimit+1 offsets, because glyph i spans from entry i to entry i+1. Short entries
   * hold half the byte offset, so a stored 50 becomes 100.
   */
  static final int readLocaTable(DrawContext ft, int offset, byte[] data)
  {
    int next=ft.pointCount;
    ft.pointCount=offset;
    for(int i=0;i<ft.valueLimit + 1;i++)
    { if (ft.lastIndex==0)
      { ft.glyphIndexes[i] = truetypeRender.readUInt16(data, ft)*2;
      } else
      {
        ft.glyphIndexes[i] = truetypeRender.readInt32(data, ft);
      }
    }
    ft.pointCount=next;
    return 0;
  }


  static final int readMaxpTable(DrawContext ft, int offset, byte[] data)
  {
    int next=ft.pointCount;
    ft.pointCount=offset;
    ft.pointCount += 4;
    // numGlyphs follows the 4-byte version at the start of maxp.
    ft.valueLimit=truetypeRender.readUInt16(data, ft);
    ft.pointCount=next;
    // allocate and init. glyph outlines
    allocGlyphSlots(ft);
    return 0;
  }



  /**
   * The hmtx table has size advance/bearing pairs; glyphs from index size onward reuse the last
   * advance read. Example: size 3 and valueLimit 5 give glyphs 3 and 4 the advance of glyph 2. The
   * advance goes into the mode field of each glyph's first component.
   */
  static final int applyAdvanceWidths(DrawContext ft, int offset, byte[] data,
      int size)
  { Object[] glyphs;
  BlockTable outl;
  int i, next, hmetric;

  next=ft.pointCount;
  ft.pointCount=offset;
  hmetric=0;
  for(i=0;i<ft.valueLimit;i++)
  {
    if (i < size)
    {
      hmetric = truetypeRender.readUInt16(data, ft);
      ft.pointCount += 2; // skip left side bearing
    }
    // A glyph without outline data still consumes its hmtx entry, keeping later glyphs aligned.
    glyphs=(Object[]) ft.glyphObjects[i];
    if (glyphs!=null)
    { outl=(BlockTable) glyphs[0];
    if (outl!=null) outl.mode=hmetric;
    }
  }
  ft.pointCount=next;
  return 0;
  }


  /**
   * Returns a glyph index for a character code, or 0 when no font is loaded. When symbol labels
   * are present, the code is looked up in the standard encoding table, its glyph name is found
   * among the font's label names, and that index becomes the code; an unmatched name leaves the
   * code unchanged.
   */
  static final int mapCharcodeToGlyph(RenderContext3 ob, int charcode)
  { int dxcode;
  
  DrawContext ti=ob.fontEntry;
  if (ti==null) return 0;
  
  if (ti.labels!=null)
  {
    dxcode=charcode;
    int ptr1=GlyphNameTable.entryCount(GlyphNameTable.glyphNames);
    int ptr2=GlyphNameTable.entryCount(ti.labelNames);
    int ptr3=GlyphNameTable.indexOfCode(GlyphNameTable.encodingCodes, ptr1, charcode);
    charcode=-1;
    if (ptr3 > -1)
    { String label=GlyphNameTable.glyphNames[ptr3];
    ptr3=GlyphNameTable.lookupIndex(ti.labelNames, ti.labels, ptr2, label);
    charcode=ptr3;
    }
    if (charcode < 0) charcode=dxcode;
  }
  int i=ti.imageRef.getValue(charcode);
  // A negative result for a labelled, non-visible font falls back to code minus 32, so code 65
  // gives glyph 33.
  if (i < 0 && !ti.isVisible && ti.labels!=null)
    i=charcode-32;   // ASCII directly to index
  return i;
  }



  /**
   * Draws the glyph for a character code at x,y and returns its advance in output units, or -1
   * when there is no font, no glyph slot or no outline.
   */
  static final double renderGlyph(RenderContext3 ob, double x, double y, int glyph, Object ctr,double stroke_width)
  { int charcode;
  int i, width;
  double w, depth;
  
  Object glyphs[];
  
  BlockTable slot;
  
  DrawContext ti=ob.fontEntry;
  if (ti==null) return -1;
  if (ti.glyphObjects==null) return -1;
  
  charcode=mapCharcodeToGlyph(ob, glyph);
  
  if (charcode<0 || charcode>=ti.glyphObjects.length) return -1;
  glyphs=(Object[]) ti.glyphObjects[charcode];
  if (glyphs==null) return -1;
  slot=(BlockTable)glyphs[0];
  if (slot==null) return -1;
  ti.matrixC=(int) x;
  ti.matrixD=(int) y;
  ti.matrixC += slot.cols*ti.matrixA;
  ti.matrixD -= slot.index*ti.matrixB;
  type1.storeHdc(ob, ctr);
  if (ob.scaleMode==0)
  {
    // Render modes 0, 2 and 4 take the fill colour; other modes take the stroke colour. The six
    // settings get the same three components twice.
    if (ob.renderMode==0 || ob.renderMode==2 || ob.renderMode==4)
    { ti.fillMode=ob.fillR;
    ti.strokeMode=ob.fillG;
    ti.lineWidth=ob.fillB;
    ti.colorIndex=ob.fillR;
    ti.blendMode=ob.fillG;
    ti.dashCount=ob.fillB; // copy settings
    }
    else
    {
      ti.fillMode=ob.strokeR;
      ti.strokeMode=ob.strokeG;
      ti.lineWidth=ob.strokeB;
      ti.colorIndex=ob.strokeR;
      ti.blendMode=ob.strokeG;
      ti.dashCount=ob.strokeB; // copy settings
    }
  }
  else
  { ti.fillMode=10;
    ti.strokeMode=10;
    ti.lineWidth=10;
    ti.colorIndex=10;
    ti.blendMode=10;
    ti.dashCount=10;
    ti.height=0;
    ti.width=0;
    ti.clipWidth=1;
    ti.clipHeight=0;
  }
  ti.clipX=ti.clipY=1;
  ti.left=0;
  ti.top=0;
  ti.dataOffset=0;
  ti.dataLength=0;
  ti.pointCount=0;
  ti.dataCount=0;
  ti.lastIndex=0;    // clear path data
  // render the components
  width=0;
  i=0;
  // Draws at most 60 components and stops at the first null entry.
  while(i < 60 && i < glyphs.length && glyphs[i]!=null)
  { slot=(BlockTable) glyphs[i];
  width=slot.mode;
  // A glyph with no positive advance uses stroke_width instead; only the last component's value is
  // kept for the advance.
  if (width<=0) width=(int) stroke_width;
  ti.matrixC=x;
  ti.matrixD=y;
  ti.modX=slot.cols;
  ti.modY=slot.index; // mod_x, mod_y
  depth=ti.matrixA;
  double depthB=ti.matrixB;
  // Component scales multiply the base scale temporarily and are restored after each draw, so the
  // next component and the advance use the base values; only components after the first rescale
  // matrixB.
  ti.matrixA *= slot.depth;  // scaleX
  if (i>0) ti.matrixB=depth*slot.rows; // scaleY
  truetypeRender.drawGlyph(ti, x, y, slot);
  ti.matrixA=depth;
  ti.matrixB=depthB;
  i++;
  }
  // Example: advance 1000 with matrixA 0.488 returns 488.
  w=width*ti.matrixA; // advance width
  return w;
  }

}
