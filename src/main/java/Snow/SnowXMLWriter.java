package Snow;

/**
 * String helpers for SnowXMLParser's attribute encoding.
 */
public class SnowXMLWriter {

    /** Replaces every occurrence of find in src with repl. */
    public static String replaceString( String src, String find, String repl ) {
	return replaceString( src, find, repl, Integer.MAX_VALUE );
    }

    /** Replaces the first count occurrences of find in src with repl. */
    public static String replaceString( String src, String find, String repl, int count ) {
	StringBuffer out = new StringBuffer();
	int from = 0;
	int at;
	while ( count-- > 0 && ( at = src.indexOf( find, from ) ) > -1 ) {
	    out.append( src.substring( from, at ) ).append( repl );
	    from = at + find.length();
	}
	return out.append( src.substring( from ) ).toString();
    }
}
