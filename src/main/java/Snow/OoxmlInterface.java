package Snow;

import java.io.InputStream;

/**
 * The office document filter as the image object calls it.
 */
public interface OoxmlInterface
{
	int detectFormat(ByteStream streamInfo);
	byte[] getConvertedStream(int desiredOutputFormat, byte[] input, int intermediateFormat) throws Exception;
	int setLicense();
	int setLicense(String licensePath);
	int setLicenseInputStream(InputStream inputStream);
	int setIntermediateFormat(int formatID, int formatType);
}
