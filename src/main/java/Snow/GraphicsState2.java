package Snow;

import java.awt.TexturePaint;

/**
 * Drawing state with many fixed-size arrays. copy() builds a full default instance and then
 * replaces each array with a clone, so every copy allocates two sets of arrays.
 */
class GraphicsState2
{
  int mode;
  byte fillFlag;
  byte strokeFlag;
  int width;
  int height;
  byte fontFlag;
  byte alignFlag;
  int x;
  int y;
  short weight;
  int style;
  int lineWidth;
  int lineHeight;
  byte direction;
  byte shape;
  ShortPair3 corner = new ShortPair3();
  int count;
  short pageNo;
  /**
   * table has 65 entries, one more than the 64-slot arrays beside it.
   */
  short[] table = new short[65];
  /**
   * colors, headers and patterns start as 64 null slots and pairs as 6; nothing in this class
   * fills them.
   */
  ColorRecord[] colors = new ColorRecord[64];
  short[] lut = new short[64];
  byte flagV;
  byte flagW;
  IntPair3[] pairs = new IntPair3[6];
  RecordHeader2[] headers = new RecordHeader2[64];
  GraphicsState3 gs = new GraphicsState3();
  RegionEntry region = new RegionEntry();
  /**
   * ys has 6 entries, the same count as pairs.
   */
  int[] ys = new int[6];
  int[] zs = new int[64];
  int[] work1 = new int[64];
  int[] work2 = new int[64];
  boolean[] enabled = new boolean[64];
  TexturePaint[] patterns = new TexturePaint[64];
  char hChar;
  char iChar;
  int jVal;
  int kVal;
  byte lFlag;
  int mVal;
  int nVal;
  int oVal;
  int pVal;
  byte qFlag;
  byte rFlag;
  byte sFlag;
  byte tFlag;
  byte uFlag;
  int vVal;
  int wVal;
  int xVal;
  int yVal;
  int zVal;
  int aaVal;
  int abVal;
  int acVal;
  int adVal;
  int aeVal;
  boolean afFlag;
  int[] work3 = new int[64];
  int[] work4 = new int[64];
  int[] work5 = new int[64];
  int[] work6 = new int[64];
  int[] work7 = new int[64];
  int[] work8 = new int[64];
  int[] work9 = new int[64];
  int[] work10 = new int[64];
  int[] work11 = new int[64];
  int[] work12 = new int[64];
  int[] work13 = new int[64];
  int[] work14 = new int[64];
  int[] work15 = new int[64];
  int[] work16 = new int[64];
  int[] work17 = new int[64];
  int[] work18 = new int[64];
  int[] work19 = new int[64];
  int axVal;
  int ayVal;
  int azVal;
  int aAVal;
  boolean aBFlag;
  boolean aCFlag;
  byte aDFlag;

  /**
   * Primitive arrays come back as independent clones. Object arrays are cloned shallowly, so their
   * elements stay shared.
   */
  public GraphicsState2 copy()
  {
    GraphicsState2 result = new GraphicsState2();
    result.aBFlag = this.aBFlag;
    result.aCFlag = this.aCFlag;
    result.mode = this.mode;
    result.fillFlag = this.fillFlag;
    result.strokeFlag = this.strokeFlag;
    result.width = this.width;
    result.height = this.height;
    result.fontFlag = this.fontFlag;
    result.alignFlag = this.alignFlag;
    result.x = this.x;
    result.y = this.y;
    result.weight = this.weight;
    result.style = this.style;
    result.lineWidth = this.lineWidth;
    result.lineHeight = this.lineHeight;
    result.direction = this.direction;
    result.shape = this.shape;
    result.count = this.count;
    result.pageNo = this.pageNo;
    result.table = ((short[])(short[])this.table.clone());
    // corner is assigned, not copied, so a change made through either state shows in both.
    result.corner = this.corner;
    result.colors = ((ColorRecord[])(ColorRecord[])this.colors.clone());
    result.lut = ((short[])(short[])this.lut.clone());
    result.flagV = this.flagV;
    result.flagW = this.flagW;
    result.pairs = ((IntPair3[])(IntPair3[])this.pairs.clone());
    result.headers = ((RecordHeader2[])(RecordHeader2[])this.headers.clone());
    // gs is duplicated through clone() and region through copy().
    result.gs = ((GraphicsState3)this.gs.clone());
    result.region = this.region.copy();
    result.ys = ((int[])(int[])this.ys.clone());
    result.zs = ((int[])(int[])this.zs.clone());
    result.work1 = ((int[])(int[])this.work1.clone());
    result.work2 = ((int[])(int[])this.work2.clone());
    result.enabled = ((boolean[])(boolean[])this.enabled.clone());
    result.patterns = ((TexturePaint[])(TexturePaint[])this.patterns.clone());
    result.hChar = this.hChar;
    result.iChar = this.iChar;
    result.jVal = this.jVal;
    result.kVal = this.kVal;
    result.lFlag = this.lFlag;
    result.mVal = this.mVal;
    result.nVal = this.nVal;
    result.oVal = this.oVal;
    result.pVal = this.pVal;
    result.qFlag = this.qFlag;
    result.rFlag = this.rFlag;
    result.sFlag = this.sFlag;
    result.tFlag = this.tFlag;
    result.uFlag = this.uFlag;
    result.vVal = this.vVal;
    result.wVal = this.wVal;
    result.xVal = this.xVal;
    result.yVal = this.yVal;
    result.zVal = this.zVal;
    result.aaVal = this.aaVal;
    result.abVal = this.abVal;
    result.acVal = this.acVal;
    result.adVal = this.adVal;
    result.aeVal = this.aeVal;
    result.afFlag = this.afFlag;
    result.work3 = ((int[])(int[])this.work3.clone());
    result.work4 = ((int[])(int[])this.work4.clone());
    result.work5 = ((int[])(int[])this.work5.clone());
    result.work6 = ((int[])(int[])this.work6.clone());
    result.work7 = ((int[])(int[])this.work7.clone());
    result.work8 = ((int[])(int[])this.work8.clone());
    result.work9 = ((int[])(int[])this.work9.clone());
    result.work10 = ((int[])(int[])this.work10.clone());
    result.work11 = ((int[])(int[])this.work11.clone());
    result.work12 = ((int[])(int[])this.work12.clone());
    result.work13 = ((int[])(int[])this.work13.clone());
    result.work14 = ((int[])(int[])this.work14.clone());
    result.work15 = ((int[])(int[])this.work15.clone());
    result.work16 = ((int[])(int[])this.work16.clone());
    result.work17 = ((int[])(int[])this.work17.clone());
    result.work18 = ((int[])(int[])this.work18.clone());
    result.work19 = ((int[])(int[])this.work19.clone());
    result.axVal = this.axVal;
    result.ayVal = this.ayVal;
    result.azVal = this.azVal;
    result.aAVal = this.aAVal;
    result.aDFlag = this.aDFlag;
    return result;
  }

  // The table row and cell state the Word renderer lays out and draws a row with.
  int cellIndex;
  int cellCount;
  int cell;
  int endCell;
  int rowHeight;
  int rowMode;
  int autoFit;
  int[] baselines = new int[65];
  int[] altBaselines = new int[65];
  int[] cellX = new int[65];
  int[] cellXAlt = new int[65];
  int[] cellRight = new int[65];
  short[] cellEdges = new short[66];
  int[] cellOffsets = new int[66];
  int[] positions = new int[66];
  int[] cellWords = new int[65];
  int[] borderWords = new int[6];
  int[] sideWords = new int[6];
  int[] margins = new int[4];
  int[] leftSpan = new int[65];
  int[] rightSpan = new int[65];
  int[] topSpan = new int[65];
  int[] leftGap = new int[65];
  int[] rightGap = new int[65];
  int[] topGap = new int[65];
  boolean[] cellDrawn = new boolean[65];
  boolean[] hasPaint = new boolean[65];
  java.awt.Paint[] paints = new java.awt.Paint[65];
  BorderSpec[] cellBorders = new BorderSpec[65];
  MergeFlags[] cellFlags = new MergeFlags[65];
  CellShade[] cellStyles = new CellShade[65];
  CellProps[] cellProps = new CellProps[65];
  ColorRecord[] cells = new ColorRecord[65];
  RegionEntry bounds = new RegionEntry();
  int cellGap;
  int cellPadding;
  int padding;
  int endX;
  int extra;
  int minHeight;
  int indent;
  int index;
  Attributes2[] items = new Attributes2[0];
  int itemCount;
  int wordCount;
  int breakPending;
  int lastCellFlag;
  int line;
  int colorBits;
  int fixedSpacing;
  int lengthTwips;
  int leftInset;
  int rightInset;
  int textWidth;
  int columnCount;
  int hasFooter;
  int lastRow;
  int mergeMode;
  boolean hasMerge;
  boolean rightToLeft;
  boolean tableRtl;
  byte lineStyle;
}
