package Snow;

class Settings
{
	byte mode;
	byte skip;
	byte version;
	byte unused;

	Settings()
	{
		mode = 0;
		skip = 0;
		version = 1;
		unused = 0;
	}

	// A border as the cell border painter fills it: width, line style, color index and pattern.
	byte thickness;
	byte style;
	byte colorIndex;
	byte pattern;
};
