package Snow;

/**
 * Settings shared by every decoder.
 */
class Defines
{
	/** size of the read buffer; set smaller while an image is read on the fly */
	static int IBUFFSZ = 30000;

	/** one switch per format: whether automatic format detection looks for it */
	static boolean[] g_auto_detect = new boolean[100];

	static
	{
		for (int i = 0; i < g_auto_detect.length; i++)
			g_auto_detect[i] = true;
	}
}
