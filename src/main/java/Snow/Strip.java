package Snow;

// Holds the information of one strip
class Strip {
	short stripType;
	int stripOffset;
	byte[] stripData;
	int stripLength;
}
