package Snow;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/**
 * FilterManager creates and caches instances of Snow filter classes, looked up by
 * file name extension.
 * <p>
   Retrieve a FormatFilter reference with getFormatFilter.
   <p>
   Example:
   <pre>
      FormatFilter pdfFilter = FilterManager.getFormatFilter(".pdf");
   </pre>

    @see FormatFilter
**/

public class FilterManager
{
  /**
   * Instances are keyed by extension, so ".docx" and ".xlsx" get separate instances of the same
   * class.
   */
  private static       Hashtable filterCache;
  private static       Hashtable extensionClassNames;
  private static PageManipulator pdfPageManipulator;

  static {
	filterCache = new Hashtable();
	initExtensionClassNames();
  }

/** Check to see if there is a page manipulator for pdf
 *
  @return reference to implementation of page manipulator for pdf or null if none is available
 */
  
  public static PageManipulator getPdfPageManipulator() throws ClassNotFoundException {
	// The instance is kept for later calls; if creation fails it stays null and is tried again
	// next time.
	if (pdfPageManipulator == null) {
		final String pageManipulatorClassName = "Snow.itext";
		if (pageManipulatorClassName == null) return null;

		   Constructor[] constructors;
		   Class opClass;
	
		   opClass = Class.forName(pageManipulatorClassName);
		   constructors = opClass.getConstructors();
		  try {
			// newInstance() is called with no arguments, so the first public constructor must take
			// none; a class without public constructors makes the index fail.
			pdfPageManipulator = (PageManipulator) constructors[0].newInstance();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}
  	
    return pdfPageManipulator;
   }  // getPdfPageManipulator()


  
  private static void initExtensionClassNames()
  {
    // Keys include the leading dot and are matched exactly, case included.
    extensionClassNames = new Hashtable();
    extensionClassNames.put(".htm", "Snow.html");
    extensionClassNames.put(".pdf", "Snow.pdf");
    extensionClassNames.put(".doc", "Snow.doc");
    extensionClassNames.put(".pcl", "Snow.pcl");
    extensionClassNames.put(".msg", "Snow.msg");
    extensionClassNames.put(".xls", "Snow.excel");
    extensionClassNames.put(".rtf", "Snow.rtf");
    extensionClassNames.put(".ppt", "Snow.ppt");
    extensionClassNames.put(".j2k", "Snow.j2k");
    extensionClassNames.put(".ica", "Snow.ioca");
    extensionClassNames.put(".mca", "Snow.modca");
    extensionClassNames.put(".docx", "Snow.ooxml");
    extensionClassNames.put(".xlsx", "Snow.ooxml");
    extensionClassNames.put(".pptx", "Snow.ooxml");
    extensionClassNames.put(".ooxml", "Snow.ooxml");
    extensionClassNames.put(".odt", "Snow.ooxml");
  }
  
  public static AFPFilterInterface getModcaFilter() throws ClassNotFoundException {
    
    final String FILTER_KEY = ".mca";
    // The cast fails if the ".mca" filter does not implement AFPFilterInterface.
    AFPFilterInterface result = (AFPFilterInterface) getFormatFilter(FILTER_KEY);
    return result;
  }
  static public FormatFilter getFormatFilter(String extension) throws ClassNotFoundException {
    
    FormatFilter result = (FormatFilter) filterCache.get(extension);
    // Unknown extensions and failed creations return null and are not cached.
    if (result != null) return result;
    
    result = createFormatFilter(extension);
    if (result != null) {
			filterCache.put(extension, result);
		}
    
    return result;
  }


	/**
	 * Create a filter class object from the extension and return it.    The strategy here is simple.
	 * search the Hashtable for the class name associated with the extension.
	 * If you find an entry, then resolve the entry to create a constructor entry.
	 *
	 * @param extension file name extension for the format
	 */
	static private FormatFilter createFormatFilter(String extension) throws ClassNotFoundException {
		Constructor[] constructorEntry;
		Class opClass;

		// An extension without an entry gives null rather than an exception.
		String typeName = (String) extensionClassNames.get(extension);
		if (typeName == null) return null;

		opClass = Class.forName(typeName);
		constructorEntry = opClass.getConstructors();
		
		FormatFilter result = null;
	    try {
			// As above, the first public constructor must take no arguments.
			result = (FormatFilter) constructorEntry[0].newInstance();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		return result;

	}  // createFormatFilter(extension)


}
