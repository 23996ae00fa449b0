/*
 * Gathers in one mutable object what a drawing pass carries: Graphics2D targets and images, fonts
 * and colors, scale factors, decoded record tables, page setups and many counters and scratch
 * arrays for line and table layout. Several fields alias one object: state with rowState and
 * layout, vector with region, current and para, pageSetup with section, page and pageInfo, region2
 * with paragraph, rectBuffer with cellRects and gaps. The constructor sets these links and fills
 * the fixed-size arrays for one resolution. copyTo writes into an already constructed state,
 * mixing copies, shallow clones and shared references, then relinks the aliases in the target.
 */
package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Map;

class RenderState3
{
  GraphicsState2 state = new GraphicsState2();
  boolean visible;
  boolean enabled;
  boolean locked;
  int weight;
  double scaleX;
  double scaleY;
  double rotation;
  ScaleFactors scale = new ScaleFactors();
  ScaleFactors offset = new ScaleFactors();
  ScaleFactors clip = new ScaleFactors();
  ScaleFactors bounds = new ScaleFactors();
  ScaleFactors origin = new ScaleFactors();
  ScaleFactors cursor = new ScaleFactors();
  IntPoint anchor = new IntPoint();
  int pageWidth;
  int pageHeight;
  /**
   * Units per inch: it is the scale of every PageSetup made here or in copyTo, so 1440 gives a
   * default page of 12240 by 15840.
   */
  int resolution;
  int startRow;
  int endRow;
  Font primaryFont;
  Font secondaryFont;
  int fontSize;
  Color foreground;
  Color background;
  Color text;
  Color line;
  Color fill;
  Graphics2D graphics;
  Graphics2D bufferGraphics;
  Graphics2D clipGraphics;
  Graphics2D tempGraphics;
  BufferedImage image;
  BufferedImage mask;
  BufferedImage overlay;
  BitmapDataBuffer imageFactory;
  Snowbnd band;
  Dib dib;
  int width;
  int height;
  int depth;
  int channels;
  int[] pair = new int[2];
  int rowCount;
  int colCount;
  boolean flagT;
  boolean flagU;
  int level;
  /** region, current and para hold the same line state as vector */
  DecoderState3 region;
  DecoderState3 current;
  DecoderState3 para;
  int index;
  boolean ready;
  GraphicsState2 gState = new GraphicsState2();
  /**
   * Null only until the constructor body runs and sets both; copyTo needs both non-null.
   */
  PageSetup pageSetup = null;
  PageSetup defaultPage = null;
  Region2 region2 = new Region2();
  DecoderState3 vector = new DecoderState3();
  int recordCount;
  /**
   * Null after construction; when recordCount is above zero, copyTo reads headers[0] through
   * headers[recordCount - 1], which must all be present.
   */
  RecordHeader[] headers;
  int compoundCount;
  CompoundRecord[] compounds;
  int blockCount;
  BlockInfo[] blocks;
  int linkCount;
  LinkRecord[] links;
  int pairCount;
  Pair[] pairs;
  int pairCountA;
  Pair[] pairsA;
  int pairCountB;
  Pair[] pairsB;
  boolean flagAs;
  boolean flagAt;
  boolean flagAu;
  boolean flagAv;
  TextStyle[] fontCache;
  int fontCacheCount;
  int styleIndexA;
  int styleIndexB;
  RegionEntry[] regionList;
  RegionEntry regionA;
  RegionEntry regionB;
  GraphicsState3 graphicsA;
  GraphicsState3 graphicsB;
  GraphicsState2 gStateA;
  GraphicsState2 gStateB;
  Region2 region2A;
  Region2 region2B;
  int tempA;
  int tempB;
  byte byteA;
  byte byteB;
  short shortA;
  int tempC;
  int tempD;
  int tempE;
  int tempF;
  byte byteC;
  boolean flagAw;
  int tempG;
  int tempH;
  int tempI;
  int tempJ;
  int tempK;
  Rectangle clipRect;
  int clipMode;
  /**
   * 32 ints that copyTo copies one by one into the target's own array.
   */
  int[] bits = new int[32];
  Rectangle[] rectBuffer;
  /** the same array as rectBuffer */
  Rectangle[] cellRects;
  double dblA;
  double dblB;
  double dblC;
  int intA;
  int intB;
  int intC;
  int intD;
  int intE;
  IntPoint[] points;
  int intF;
  int intG;
  double dblD;
  double dblE;
  int intH;
  int intI;
  int intJ;
  int intK;
  int intL;
  int intM;
  boolean flagAx;
  int intN;
  int intO;
  int intP;
  int[] tableA;
  int[] tableB;
  int[] tableC;
  int intQ;
  int intR;
  int intS;
  int intT;
  int intU;
  int intV;
  int intW;
  int[] tableD = new int[9];
  int intX;
  int intY;
  int intZ;
  Map arabicMap;
  int intAa;
  boolean flagB;
  ArabicGlyph glyph;
  int intAb;
  int[] tableE = new int[16];
  int intAc;

  /** the table row state: rowState and layout are the same object as state */
  GraphicsState2 rowState;
  GraphicsState2 layout;
  GraphicsState2 baseState = new GraphicsState2();
  GraphicsState2 savedState;
  /** the paragraph being laid out: the same object as region2 */
  Region2 paragraph;
  /** section, page and pageInfo are the same PageSetup as pageSetup */
  PageSetup section;
  PageSetup page;
  PageSetup pageInfo;
  double advance;
  boolean arabicSkip;
  DecoderState3 attrTable = new DecoderState3();
  Color baseColor;
  ScaleFactors baseCursor = new ScaleFactors();
  Color bgColor;
  Dib bitmap;
  Dib bitmapInfo;
  int blockTop;
  RegionEntry borders = new RegionEntry();
  boolean bordersOn;
  int bottomPad;
  int breakLevel;
  BufferedImage buffer;
  BufferedImage bufferImage;
  Graphics2D canvas;
  int charCount;
  int charPos;
  int colWidth;
  BandColors colorState = new BandColors();
  double columnEnd;
  int columnLine;
  int continuation;
  int counter;
  Font currentFont;
  int currentIndex;
  int decrementListNumber;
  Color defaultBg;
  Color defaultFg;
  Attributes2 defaultStyle = new Attributes2();
  int defaultTab;
  ScaleFactors deviceScale = new ScaleFactors();
  int docMode;
  boolean drawing;
  boolean endOfCell;
  IntPoint extent = new IntPoint();
  double extraSpace;
  int[] extraSpaces = new int[256];
  Color fgColor;
  int fieldType;
  Color fillColor;
  boolean firstLine;
  int fixedLineHeight;
  int flowMode;
  WordFont[] fonts;
  boolean forceAll;
  boolean forceBreak;
  TextFrame frame = new TextFrame();
  /**
   * Starts at -1, unlike the other counters, and copyTo leaves it unchanged.
   */
  int frameIndex = -1;
  /** the line's picture places, the same array as rectBuffer */
  Rectangle[] gaps;
  int hangingMode;
  boolean hasPicture;
  int headerMode;
  boolean hiddenA;
  boolean hiddenB;
  boolean imageReady;
  BitmapDataBuffer imageSource;
  boolean inHeaderFooter;
  boolean inLine;
  boolean inTextBox;
  int keepLastLine;
  boolean keepLines;
  boolean keepSpaces;
  boolean keepWithNext;
  double lastAdvance;
  int lastCode;
  byte lastSpecialChar;
  ItemCount layoutResult = new ItemCount();
  int leadGap;
  IntPoint leftEdge = new IntPoint();
  int leftState;
  int limitCount;
  Toggle limits = new Toggle();
  boolean lineBreak;
  byte[] lineBuffer = new byte[1024];
  Color lineColor;
  int lineCount;
  double lineHeight;
  double lineOffset;
  ScaleFactors linePos = new ScaleFactors();
  int lineSpacingRule;
  ScaleFactors lineStart = new ScaleFactors();
  int lineStartCount;
  int[] lineStarts = new int[16];
  double lineWidth;
  int[] listNumbers = new int[9];
  double markBottom;
  double markTop;
  int maxAscent;
  double maxColumnEnd;
  int maxFrameIndex;
  int maxHeight;
  ScaleFactors maxPos = new ScaleFactors();
  int maxTopMargin;
  int maxY;
  boolean measuring;
  boolean metricsEnabled;
  Font metricsFont;
  int minLineHeight;
  int minTop;
  boolean monospaced;
  boolean multiColumn;
  int nestingLevel;
  boolean noBreak;
  int objectContext;
  Graphics2D offGraphics;
  PrintOptions options = new PrintOptions();
  int overflowState;
  byte overrideAlign;
  int overrideMode;
  ScaleFactors pageBounds = new ScaleFactors();
  PageBox pageBox = new PageBox();
  int pageCount;
  int pageFormat;
  BufferedImage pageImage;
  int pageNumber;
  ScaleFactors pageStart = new ScaleFactors();
  int pageStyle;
  int paletteIndexes;
  int paraCount;
  Color patternColor;
  int pendingBreak;
  int pendingLeft;
  double prevAdvance;
  double prevLineHeight;
  int prevPageIndex;
  int prevSpaceAfter;
  int prevStory;
  int rectCount;
  boolean rendering;
  int reservedBottom;
  boolean resetFlag;
  int resumeStart;
  IntPoint rightEdge = new IntPoint();
  RowBorder rowBorder = new RowBorder();
  int rowWidth;
  double rowX;
  double rowY;
  int runCount;
  int runWidth;
  Color savedColor;
  int savedLeft;
  int savedRatio;
  int savedRight;
  byte[] scratch = new byte[1024];
  int sectionIndex;
  double sectionTop;
  Attributes2 segAttr;
  int segIndex;
  Color selectionColor = Color.white;
  int shadeForeground;
  boolean showBorders;
  boolean skipExtra;
  BitmapDataBuffer source;
  double spaceBefore;
  int spaceRun;
  int spanCount;
  int stackDepth;
  int story;
  boolean suppressBorders;
  int tabCount;
  int tabOverflow;
  TabSpec tabSpec = new TabSpec();
  int tabSpecSpace;
  int[] tabStops = new int[16];
  Graphics2D targetGraphics;
  Color textColor = Color.black;
  LeaderState textState = new LeaderState();
  int textOffset;
  int tightLine;
  ScaleFactors topPos = new ScaleFactors();
  boolean useSymbol;
  ViewMode viewMode = new ViewMode();
  boolean wideSpaces;
  int zoom;
  int cellCount;

  public RenderState3(int res)
  {
    this.resolution = res;
    // Links the three names to one GraphicsState2, so a change through rowState or layout is seen
    // through state.
    this.rowState = this.layout = this.state;

    // Replaces the objects the field initializers just made with new ones of the same kind.
    this.scale = new ScaleFactors();
    this.offset = new ScaleFactors();
    this.clip = new ScaleFactors();
    this.bounds = new ScaleFactors();
    this.origin = new ScaleFactors();
    this.cursor = new ScaleFactors();
    this.anchor = new IntPoint();

    // The only Rectangle field built here; copyTo clones it, so it must stay non-null.
    this.clipRect = new Rectangle();
    this.region = this.vector;
    this.current = this.vector;
    this.para = this.vector;
    // Two separate PageSetups with the same defaults for res, so changing pageSetup leaves
    // defaultPage as built.
    this.defaultPage = new PageSetup(res);
    this.pageSetup = new PageSetup(res);
    this.section = this.page = this.pageInfo = this.pageSetup;
    this.paragraph = this.region2;

    // pairsA and pairsB each get 16 ready Pair objects while their counts start at zero; copyTo
    // clones these arrays, so both states then share the Pair objects.
    this.pairCountA = 0;
    this.pairsA = new Pair[16];
    for (int i = 0; i < 16; i++)
      this.pairsA[i] = new Pair();
    this.pairCountB = 0;
    this.pairsB = new Pair[16];
    for (int i = 0; i < 16; i++)
      this.pairsB[i] = new Pair();

    this.index = 0;
    this.flagAu = false;
    this.fontCacheCount = 0;
    // 96 null slots with a zero count; copyTo reads the first fontCacheCount slots of the source,
    // so those must be filled first.
    this.fontCache = new TextStyle[96];

    this.styleIndexB = 0;
    // regionList gets 32 slots but no RegionEntry objects, unlike pairsA and points.
    this.regionList = new RegionEntry[32];
    this.regionA = new RegionEntry();
    this.regionB = new RegionEntry();
    this.graphicsA = new GraphicsState3();
    this.graphicsB = new GraphicsState3();

    this.gStateA = new GraphicsState2();
    this.gStateB = new GraphicsState2();
    this.region2A = new Region2();
    this.region2B = new Region2();

    this.tempA = 0;
    this.tempB = -1;
    this.byteA = 0;
    this.shortA = 0;
    this.tempC = 0;
    this.tempD = 0;
    this.tempE = 0;
    this.tempF = 0;
    this.byteC = 0;
    this.flagAw = false;
    this.tempG = 0;
    this.tempH = 0;
    this.tempI = 0;
    this.tempJ = 0;
    this.tempK = 0;
    this.clipMode = 0;

    this.intA = 0;
    this.intB = 0;
    this.intC = 0;
    this.intD = 0;
    this.intE = 0;
    this.dblA = 0.0D;
    this.dblB = 0.0D;
    this.dblC = 0.0D;
    // points and rectBuffer start filled with 32 and 128 objects, so none of their slots is null
    // right after construction.
    this.points = new IntPoint[32];
    for (int i = 0; i < 32; i++)
      this.points[i] = new IntPoint();
    this.rectBuffer = new Rectangle[128];
    for (int i = 0; i < 128; i++)
      this.rectBuffer[i] = new Rectangle();
    this.cellRects = this.rectBuffer;
    this.gaps = this.rectBuffer;
    this.intF = 0;
    this.intG = 0;
    this.dblD = 0.0D;
    this.dblE = 0.0D;
    this.intH = 0;
    this.intI = 0;
    this.intJ = 0;

    this.intL = 0;
    this.intM = 0;
    this.flagAx = false;

    this.intN = 0;
    this.intO = 0;
    this.intP = 0;

    // copyTo relies on these sizes: it copies 16, 16 and 2048 entries into the target's arrays,
    // and 9 for tableD and 16 for tableE.
    this.tableA = new int[16];
    this.tableB = new int[16];
    this.tableC = new int[2048];

    this.intQ = 0;
    this.intR = 0;
    this.intT = 0;
    this.intU = 0;
    this.intV = 0;
    this.intW = 0;

    for (int i = 0; i < 9; i++) this.tableD[i] = 0;

    this.intX = 0;
    this.intY = 0;
    this.intZ = 0;
    this.arabicMap = null;
    this.intAa = 0;
    this.flagB = false;
    this.glyph = null;

    this.intAb = 0;
    for (int i = 0; i < 16; i++) this.tableE[i] = 0;
    this.intAc = 0;
  }

  // Copies this state into target; arrays copied with clone() still share their elements.
  public RenderState3 copyTo(RenderState3 target)
  {
    // Replaces target.state with a copy; rowState and layout still name the old object until they
    // are relinked at the end.
    target.state = this.state.copy();
    target.visible = this.visible;
    target.enabled = this.enabled;
    target.locked = this.locked;
    target.weight = this.weight;
    target.scaleX = this.scaleX;
    target.scaleY = this.scaleY;
    target.rotation = this.rotation;
    // Each ScaleFactors is replaced by its copy rather than written into.
    target.scale = this.scale.copy();
    target.offset = this.offset.copy();
    target.clip = this.clip.copy();
    target.bounds = this.bounds.copy();
    target.origin = this.origin.copy();
    target.cursor = this.cursor.copy();
    target.pageWidth = this.pageWidth;
    target.pageHeight = this.pageHeight;
    target.resolution = this.resolution;
    target.startRow = this.startRow;
    target.endRow = this.endRow;
    // Fonts, colors, Graphics2D objects, images, imageFactory, band and dib are shared by
    // reference, so both states draw onto the same surfaces.
    target.primaryFont = this.primaryFont;
    target.secondaryFont = this.secondaryFont;
    target.fontSize = this.fontSize;
    target.foreground = this.foreground;
    target.background = this.background;
    target.fill = this.fill;
    target.text = this.text;
    target.line = this.line;
    target.graphics = this.graphics;
    target.bufferGraphics = this.bufferGraphics;
    target.clipGraphics = this.clipGraphics;
    target.tempGraphics = this.tempGraphics;
    target.image = this.image;
    target.mask = this.mask;
    target.overlay = this.overlay;

    target.imageFactory = this.imageFactory;
    target.band = this.band;
    target.dib = this.dib;
    target.width = this.width;
    target.height = this.height;
    target.depth = this.depth;
    target.channels = this.channels;
    // pair gets its own two-int array.
    target.pair = this.pair.clone();
    target.rowCount = this.rowCount;
    target.colCount = this.colCount;
    target.flagT = this.flagT;
    target.flagU = this.flagU;
    target.level = this.level;
    target.region = this.region.copy();
    target.recordCount = this.recordCount;
    // Builds an array of exactly recordCount headers, each made by RecordHeader.copy; with zero
    // the array is empty and headers is not read.
    target.headers = new RecordHeader[this.recordCount];
    for (int i = 0; i < this.recordCount; i++)
      target.headers[i] = this.headers[i].copy();
    target.fontCacheCount = this.fontCacheCount;
    // Writes into target.fontCache, which needs at least fontCacheCount slots. Each copied style
    // carries only text and font.
    for (int i = 0; i < this.fontCacheCount; i++) {
      target.fontCache[i] = new TextStyle();
      target.fontCache[i].text = this.fontCache[i].text;
      target.fontCache[i].font = this.fontCache[i].font;
    }
    target.compoundCount = this.compoundCount;
    // Not cloned, so both states share one compounds array.
    target.compounds = this.compounds;
    target.gState = this.gState.copy();
    // copyFor returns new PageSetups, so the page size, text box, borders and column fields of
    // target's setups start fresh instead of being copied.
    target.pageSetup = this.pageSetup.copyFor(this.resolution);
    target.defaultPage = this.defaultPage.copyFor(this.resolution);
    target.vector = this.vector.copy();
    target.blockCount = this.blockCount;
    target.blocks = this.blocks;
    target.linkCount = this.linkCount;
    // The blocks, links and pairs arrays are shared, while pairsA and pairsB get shallow clones.
    target.links = this.links;
    target.pairCount = this.pairCount;
    target.pairs = this.pairs;
    target.pairCountA = this.pairCountA;
    target.pairsA = this.pairsA.clone();
    target.pairCountB = this.pairCountB;
    target.pairsB = this.pairsB.clone();
    target.flagAs = this.flagAs;
    target.flagAv = this.flagAv;
    target.flagAt = this.flagAt;
    target.flagAu = this.flagAu;
    target.index = this.index;
    // pageSetup and defaultPage are copied again here, and these later copies are the ones the
    // aliases below name.
    target.defaultPage = this.defaultPage.copyFor(this.resolution);
    target.pageSetup = this.pageSetup.copyFor(this.resolution);
    target.styleIndexB = this.styleIndexB;
    // A shallow clone: both states hold the same RegionEntry objects, or the same null slots.
    target.regionList = this.regionList.clone();
    for (int i = 0; i < 32; i++)
      target.bits[i] = this.bits[i];
    // Copies references into target's own 128-slot array, so both states share the Rectangle
    // objects, and target.cellRects and target.gaps, which alias that array, see them.
    for (int i = 0; i < 128; i++)
      target.rectBuffer[i] = this.rectBuffer[i];
    // Of the paired holders only graphicsA and gStateA are copied; graphicsB, gStateB, regionA,
    // regionB, region2A, region2B and region2 keep target's own objects.
    target.graphicsA = this.graphicsA.copy();
    target.gStateA = this.gStateA.copy();
    target.tempA = this.tempA;
    target.tempB = this.tempB;
    target.byteA = this.byteA;
    target.byteB = this.byteB;
    target.shortA = this.shortA;
    target.tempC = this.tempC;
    target.tempD = this.tempD;
    target.tempE = this.tempE;
    target.tempF = this.tempF;
    target.byteC = this.byteC;
    target.flagAw = this.flagAw;
    target.tempG = this.tempG;
    target.tempH = this.tempH;
    target.tempI = this.tempI;
    target.tempJ = this.tempJ;
    target.tempK = this.tempK;

    // Rectangle.clone gives target its own clip rectangle, so changing one clip leaves the other
    // alone.
    target.clipRect = ((Rectangle)this.clipRect.clone());
    target.clipMode = this.clipMode;
    // anchor, intK, intS, dblE, intAa, flagB, glyph and styleIndexA are not copied and keep
    // target's values.
    target.intA = this.intA;
    target.intB = this.intB;
    target.intC = this.intC;
    target.intD = this.intD;
    target.intE = this.intE;
    target.dblA = this.dblA;
    target.dblB = this.dblB;
    target.dblC = this.dblC;
    // Shallow clone: the IntPoint objects are shared.
    target.points = this.points.clone();
    target.intF = this.intF;
    target.intG = this.intG;
    target.dblD = this.dblD;
    target.intH = this.intH;
    target.intI = this.intI;
    target.intJ = this.intJ;
    target.intL = this.intL;
    target.intM = this.intM;
    target.flagAx = this.flagAx;
    target.intN = this.intN;
    target.intO = this.intO;
    target.intP = this.intP;
    // Element copies into target's existing arrays, so target keeps its own arrays holding this
    // state's values.
    for (int i = 0; i < 16; i++)
      target.tableA[i] = this.tableA[i];
    for (int i = 0; i < 16; i++)
      target.tableB[i] = this.tableB[i];
    for (int i = 0; i < 2048; i++)
      target.tableC[i] = this.tableC[i];
    target.intQ = this.intQ;
    target.intR = this.intR;
    target.intT = this.intT;
    target.intU = this.intU;
    target.intV = this.intV;
    target.intW = this.intW;
    for (int i = 0; i < 9; i++)
      target.tableD[i] = this.tableD[i];
    target.intY = this.intY;
    target.intZ = this.intZ;
    target.intX = this.intX;
    // arabicMap is shared, not copied.
    target.arabicMap = this.arabicMap;
    target.intAb = this.intAb;
    for (int i = 0; i < 16; i++)
      target.tableE[i] = this.tableE[i];
    target.intAc = this.intAc;
    // Relinks region, current and para to target.vector, so all four name one object in target as
    // they do here.
    target.region = target.vector;
    target.current = target.vector;
    target.para = target.vector;
    // Relinks to the state copy made at the start; without this they would still name target's
    // previous state.
    target.rowState = target.layout = target.state;
    // All three name the pageSetup copy assigned last.
    target.section = target.page = target.pageInfo = target.pageSetup;
    // paragraph names target's own region2, which copyTo does not overwrite; apart from the
    // aliases set here, the fields declared after intAc also keep target's values.
    target.paragraph = target.region2;
    // Returns the same target it was given, now filled.
    return target;
  }
}
