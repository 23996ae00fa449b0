/*
 * Holds four edges and flags, and gives each instance its own eight CopyBuffer objects.
 */
package Snow;

class ItemRecord
{
	int left;
	int top;
	int right;
	int bottom;
	int flags;
	CopyBuffer pen = new CopyBuffer();
	CopyBuffer brush = new CopyBuffer();
	CopyBuffer font = new CopyBuffer();
	CopyBuffer palette = new CopyBuffer();
	CopyBuffer path = new CopyBuffer();
	CopyBuffer clip = new CopyBuffer();
	CopyBuffer region = new CopyBuffer();
	CopyBuffer transform = new CopyBuffer();
};
