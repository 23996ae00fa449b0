/*
 * Groups one SpanHeader with a fixed array of nine block records.
 */
package Snow;

class Document3
{
	SpanHeader header;
	BlockRecord[] blocks = new BlockRecord[9];
};
