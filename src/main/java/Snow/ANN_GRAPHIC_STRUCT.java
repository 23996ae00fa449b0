/*
 * Holds one annotation as public fields, linked through next and prev into a doubly linked list;
 * edit_hwnd is transient, so the live editor is left out when the object is serialized.
 */
package Snow;

import java.awt.Color;
import java.awt.Image;
import java.io.Serializable;

public class ANN_GRAPHIC_STRUCT implements Serializable
{
	public ANN_GRAPHIC_STRUCT next;
	public ANN_GRAPHIC_STRUCT prev;
	public SANN_RECT rc;
	public byte text[];
	public transient EdithWnd edit_hwnd;
	/**
	 * Number of bytes of text that EdithWnd reads; in Unicode mode it takes them two at a time,
	 * one character per pair.
	 */
	public int data_size;
	public int fhmem;
	public int hmem;
	public int thmem;
	public  int imghandle;
	public  String font_name;
	public  int italic;
	public  int bold;
	public  int font_height;
	/**
	 * AwtEdithWnd builds its foreground Color from fred, fgreen, fblue and its background from
	 * bred, bgreen, bblue.
	 */
	public  int fred;
	public  int fgreen;
	public  int fblue;
	public  int bred;
	public  int bgreen;
	public  int bblue;
	public  int width ;
	public  int height;
	public  int bits_pix;
	public  int transp;
	public  int graphic_id;
	public  int line_width;
	public  int line_style;
	public  SANN_POINT freehnd [];
	public  int rotation_angle;
	public Image bitmap;
	public boolean isModified;
	public Color fillColor;
	public int transParencyPercent;
	public Color lineColor;
	public boolean isXMLAnnotation=false,isSnowboundAnnotation=false;
	public int idmStatus = 0,idmCreateTimestamp = 0,idmLastModifyTimestamp = 0;

}
