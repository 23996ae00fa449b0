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
};
