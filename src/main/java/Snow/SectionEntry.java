package Snow;

class SectionEntry
{
	int start;
	int end;
	FormatInfo header;
};
