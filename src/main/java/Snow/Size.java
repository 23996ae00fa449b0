package Snow;

class Size
{
	Size() { }

	int x;

	int y;
};
