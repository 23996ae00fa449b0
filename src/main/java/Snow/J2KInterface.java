package Snow;

/**
 * The JPEG 2000 filter's encode and decode parameters.
 */
public interface J2KInterface
{
	void setEncodeParameter(String key, String value);
	void setDecodeParameter(String key, String value);
}
