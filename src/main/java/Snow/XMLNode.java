package Snow;

import java.util.Hashtable;

/**
 * One element found by SnowXMLParser: its raw contents and its attributes (values keep their
 * quotes).
 */
public class XMLNode {
    private final String contents;
    private final Hashtable attributes;

    public XMLNode( String contents, Hashtable attributes ) {
	this.contents = contents;
	this.attributes = attributes;
    }

    /** The text between the start and end tags, nested elements included. */
    public String getChildXML() {
	return contents;
    }

    public Hashtable getAtttrbutes() {
	return attributes;
    }
}
