package Snow;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Finds elements by plain string search, not a full XML parse; nested elements are returned as raw
 * text in each node's contents.
 */
public class SnowXMLParser {
	
    /**
     * Returns one XMLNode per occurrence of the tag, in document order. After each match the
     * string is cut past it and the search repeats, so an empty result means the tag was not
     * found.
     */
    public static Vector getXMLTagValue( String xml, String tagName ) throws Exception {
	int oTagPos = -1;
	int clTagPos = -1;
	int startContentPos = -1;
	int endContentPos = -1;
	Vector xmlNodes = new Vector();
	String startTag = new String( "<" + tagName );
	String endTag = new String( "</" + tagName + ">" );
	    
	// Declared outside the loop and reset at the start of each element.
	Hashtable		attrs = null;
	
	oTagPos = findStartTag( xml, startTag );

	while ( oTagPos != -1 ) {//while we have still have element to parse...

	    boolean hasChild = true;
	    String contents = "";
	    attrs = null;

	    startContentPos = oTagPos + startTag.length();
	    // If no '>' follows the tag name, this is -1 and the substring below throws.
	    clTagPos = xml.indexOf( ">", oTagPos + startTag.length() );
	    String attributes = xml.substring(startContentPos, clTagPos);
	    
	    //determine if we have a tag without requiring a closing tag...
	    attributes = attributes.trim();
	    // After trimming, a trailing '/' marks a self-closing element with no contents.
	    if ( attributes.indexOf("/") > -1 && attributes.indexOf("/") + 1 == attributes.length() ) {//the "/" is supposed to be the last element between the tag opener and closing...
		attributes = attributes.substring( 0, attributes.length() - 1 );
		attributes = attributes.trim();
		hasChild = false;
	    }
	   
	    int attributeLength = attributes.length();
	    if ( attributeLength > 0 ) {
		attrs = parseAttributes( attributes );
		// The extra 1 covers the space between the tag name and the trimmed attributes.
		attributeLength++;
	    }

	    // The contents end at the first closing tag with this name anywhere in the remaining
	    // string.
	    if ( hasChild ) endContentPos = xml.indexOf( endTag );//this is the 'next/rest of xml' transition point
	    else endContentPos = ( clTagPos + 1 );//just past the closing '/>' characters

	    // A missing closing tag, or one before the opening tag, is reported as a parse error.
	    if ( endContentPos == -1 ) throw new Exception("Parse Error");
	    else if ( endContentPos < oTagPos ) throw new Exception("Parse Error");
	    else if ( hasChild ) contents = xml.substring(oTagPos+startTag.length()+attributeLength+1, endContentPos);
	    XMLNode node = new XMLNode( contents, attrs  );
	    try {
		xmlNodes.addElement( node );
		if ( hasChild ) xml = xml.substring( oTagPos + startTag.length() + attributes.length() + 1 + contents.length() + endTag.length());
		else xml = xml.substring( endContentPos );//this is the 'next' transition point, when there is no closing tag
	    } catch( Exception e ) {
		// If the cut goes past the end, the rest of the string is dropped and the loop ends.
		xml = "";
	    }
	    oTagPos = findStartTag( xml, startTag );
	}
	return xmlNodes;
    }

    /**
     * Finds the next start tag whose name is followed by whitespace, '>' or '/'.
     */
    private static int findStartTag( String xml, String startTag ) {
	int pos = xml.indexOf( startTag );
	while ( pos != -1 && pos + startTag.length() < xml.length() ) {
	    char c = xml.charAt( pos + startTag.length() );
	    if ( c == '>' || c == '/' || Character.isWhitespace( c ) ) break;
	    pos = xml.indexOf( startTag, pos + 1 );
	}
	return pos;
    }

    /**
     * Values are encoded first so that spaces and '=' inside quotes do not split tokens. Every
     * token must hold a name and a value, or nextToken throws.
     */
    private static Hashtable parseAttributes( String attributeString ) {
	Hashtable attrs = new Hashtable();
	String temp = encodeAttributeValues( attributeString );// do whatever processing necessary to support attribute value conventions

	//create a string tokenizer and tokenize the string based on a space (" ") separator
	StringTokenizer st = new StringTokenizer( temp, " " );
	while ( st.hasMoreTokens() ) {

	    //get an individual token
	    String token = st.nextToken();

	    //turn the encoded equal sign ("&#61;") back into a real one ("=")
	    token = SnowXMLWriter.replaceString( token, "&#61;", "=", 1 );

	    //create a tokenizer that separates strings on the "=" character
	    StringTokenizer em = new StringTokenizer( token, "=" );

	    //get the name and value of the attribute.
	    //only two tokens should exist, one for the name and one for the value
	    String name = em.nextToken();
	    // The value keeps its surrounding double quotes.
	    String value = em.nextToken();

	    //undo the encoding applied to the value
	    if ( value.indexOf( "&#160;") > -1 ) value = SnowXMLWriter.replaceString( value, "&#160;"," ");//replace non-breaking spaces with regular spaces
	    if ( value.indexOf( "&#61;") > -1 ) value = SnowXMLWriter.replaceString( value, "&#61;", "=");//replace the "=" char representation with real char.		
	    attrs.put ( name, value );//put this name value pair in the hashtable
	    em = null;//garbage collection...
	}
	return attrs;//return the hashtable to caller
    }

    
    /**
     * Each value, from its '="' through the closing quote, has spaces and '=' encoded. The leading
     * '=' is encoded too, which is why parseAttributes decodes one '=' before splitting.
     */
    private static String encodeAttributeValues( String attributeString ) {
	String temp = "";
	String encodedAttr = "";
	int x = -1;
	int y = -1;
	int i = 0;
	while ( true ) {//naviagte through string looking for attribute-value pairs, while replacing spaces & equl signs withthe HTML equivalant, not including the name of the attribute
	    x = attributeString.indexOf("=\"", i );//find the next '="' that opens an attribute value
	    if ( x == - 1 ) break;//if we reach the end of the string, we have come to the end
	    // A value opened by '="' must have a closing quote, or y is -1 and the substring throws.
	    y = attributeString.indexOf("\"", x+2 );//find the end quote
	    temp = attributeString.substring(x,y+1);//collect the attribute value pair
	    temp = SnowXMLWriter.replaceString( temp, " ", "&#160;");//replace white spaces with &#160
	    temp = SnowXMLWriter.replaceString( temp, "=", "&#61;");//replace equal signs
	    encodedAttr += attributeString.substring( i, x) + temp;//add previously unprocessed text including this encoded attribute value pair
	    i = y;//reset pointer in string to look for next atribute=value pair
	    i++;//increase pointer 1 to avoid last instance of the search string.
	}
	encodedAttr += attributeString.substring( i );//add any text after the last quoted value
	return encodedAttr;
    }

    /**
     * Only "true", in any case, gives true. An absent tag gives a null value, and this call then
     * throws.
     */
    public static boolean getSingleBoolean ( String xml, String tagName ) throws Exception {
	String value = SnowXMLParser.getSingleValue( xml, tagName );
	if ( value.equalsIgnoreCase( "TRUE") ) return true;
	else return false;
    }

    /**
     * Throws NumberFormatException when the tag is absent or its contents are not an integer.
     */
    public static int getSingleInt( String xml, String tagName ) throws Exception {
	String value = SnowXMLParser.getSingleValue( xml, tagName );
	return Integer.parseInt( value );
    }

    /**
     * Gives null when the tag is absent or its contents read "null" in any case. Throws when the
     * tag occurs more than once.
     */
    public static String getSingleValue ( String xml, String tagName ) throws Exception {
	Vector nodes = SnowXMLParser.getXMLTagValue( xml, tagName );//retrieve the XMLNodes from the xml
	String contents = null;
	if ( nodes.size() == 1 ) {//if only one node exists for a specific tag name
	    XMLNode node = (XMLNode) nodes.elementAt(0);
	    contents = node.getChildXML();//set contents equal to the childXML(string contents) of the XMLNode
	    if ( contents.equalsIgnoreCase("null") ) contents = null;//null out the contents if it equal the string null
	} else if ( nodes.size() == 0 ) contents = null;//also null out the contents if no elements exist in the nodes collection
	else throw new Exception( "There is more than a single element for the tag: " + tagName );
	return contents;
    }
	
    /**
     * Gives null when the tag is absent and throws when it occurs more than once.
     */
    public static XMLNode getSingleNode ( String xml, String tagName ) throws Exception {
      Vector nodes = SnowXMLParser.getXMLTagValue( xml, tagName );//retrive XMLNodes from passed in xml
      XMLNode node = null;
      if ( nodes.size() == 1 ) node = (XMLNode) nodes.elementAt(0);//if there is only a single node for the query, set node variable to the first element in the collection
      else if ( nodes.size() == 0 ) node = null;//node is null, if there are no elements in the collection
      else throw new Exception( "There is more than a single element for the tag: " + tagName );//error
      return node;//return the child node from the list
    } 

    /**
     * Splits at each "</page><page>" boundary. The 7 characters of "</page>" stay with the earlier
     * piece, so each piece after the first begins with "<page>".
     */
    public static Vector breakupPages ( String xml ) {
	Vector v = new Vector();
	int i = -1;
	while ( true ) {
	    i = xml.indexOf("</page><page>");
	    if ( i > -1 ) {
		v.add( xml.substring(0, i + 7) );
		xml = xml.substring( i + 7, xml.length() );
	    }
	    else break;
	}
        // The remainder is always added, so the result has at least one element, even for an empty
        // string.
        v.add( xml );
	return v;
    }

    /**
     * Example run: a self-closing property element nested in a parent element, read in two steps.
     */
    public static void main ( String args[] ) {
	String com = "";
	try {
	    String xml = "<stampData>"
		+    "<property name=\"projectName\""
		+         " dql=\"select project_name from project_customizations where object_name='project customizationsWT53'\""
		+    "/>";
       	    xml += "</stampData>";
	    XMLNode node = SnowXMLParser.getSingleNode( xml, "stampData" );
	    com = node.getChildXML();
	    System.out.println ( com );
	    node = SnowXMLParser.getSingleNode( com, "property" );
	    Hashtable ht = node.getAtttrbutes();
	} catch ( Exception e ) {
	    e.printStackTrace();
	}
    }
}
