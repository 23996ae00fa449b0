package Snow;

/**
 * The PDF filter's option flags.
 */
public interface PDFFlagInterface
{
	int setPdfFlags(int flags);
}
