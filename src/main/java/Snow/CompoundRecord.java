/*
 * Holds a record's header fields and two byte buffers with its own graphics state, region, decoder
 * state and nine index entries, and copies itself field by field.
 */
package Snow;

class CompoundRecord
{
  short id;
  byte flag;
  short count;
  short extra;
  byte[] payload;
  short length;
  byte[] tail;
  GraphicsState2 graphics;
  Region2 region;
  DecoderState3 vector;
  IndexEntryAlt[] entries = new IndexEntryAlt[9];

  public CompoundRecord()
  {
    this.graphics = new GraphicsState2();
    this.region = new Region2();
    this.vector = new DecoderState3();

    for (int i = 0; i < this.entries.length; i++)
      this.entries[i] = new IndexEntryAlt();
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  public CompoundRecord copy()
  {
    CompoundRecord result = new CompoundRecord();
    result.id = this.id;
    result.flag = this.flag;
    result.count = this.count;
    result.extra = this.extra;
    // payload and tail must be non-null here, as they are cloned without a check.
    result.payload = this.payload.clone();
    result.length = this.length;
    result.tail = this.tail.clone();
    // When region, vector or graphics is null, the copy keeps the fresh object its constructor
    // made instead of null.
    if (this.region != null) {
      result.region = this.region.copy();
    }
    if (this.vector != null) {
      result.vector = this.vector.copy();
    }
    if (this.graphics != null) {
      result.graphics = this.graphics.copy();
    }
    // A shallow clone, so both records share the same IndexEntryAlt objects.
    result.entries = this.entries.clone();
    return result;
  }
}
