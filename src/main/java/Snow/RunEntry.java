package Snow;

/**
 * Run entry Class
 */
class RunEntry 
{
	byte runValue;
	short runLength;
}
