package Snow.jj2000.j2k.util;

import jj2000.j2k.util.ParameterList;

/**
 * The JPEG 2000 settings made through the band (decode and encode parameters alike), one list for
 * the whole program. The decoder and the encoder lay these over the codec's own defaults.
 */
public class SnowDecoderParameterList
{
	private static SnowDecoderParameterList instance;

	private final ParameterList parameters = new ParameterList();

	private SnowDecoderParameterList()
	{
	}

	public static synchronized SnowDecoderParameterList getInstance()
	{
		if (instance == null)
			instance = new SnowDecoderParameterList();
		return instance;
	}

	/** The list the settings are put in, option name to value, without the codec's defaults. */
	public ParameterList getParameterList()
	{
		return parameters;
	}

	/**
	 * A new list that holds the given defaults (name, ..., ..., default value rows as the codec's
	 * getAllParameters gives them) under the settings made so far.
	 */
	public ParameterList withDefaults(String[][] defaults)
	{
		ParameterList def = new ParameterList();
		for (int i = 0; i < defaults.length; i++)
		{
			if (defaults[i][3] != null)
				def.put(defaults[i][0], defaults[i][3]);
		}
		// the codec prints progress on standard output unless told not to
		def.put("verbose", "off");
		ParameterList pl = new ParameterList(def);
		pl.putAll(parameters);
		return pl;
	}
}
