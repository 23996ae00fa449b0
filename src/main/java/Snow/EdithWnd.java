/*
 * Wraps the editor shown over a text annotation, choosing AwtEdithWnd when the container is a
 * Panel or Frame and otherwise a Swing editor created by reflection from the class name
 * Snow.SwingEdithWnd. The constructor sizes the editor to the annotation rectangle and fills it
 * with the annotation's stored text, decoded either as two-byte characters or as bytes in the
 * default charset. Every other method checks isAwt and forwards to ta or jta.
 */
package Snow;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

public class EdithWnd
{
	protected boolean isAwt=true;
	public AwtEdithWnd ta;
	public  EdithWindow jta= null;
	public static boolean consumeShift=true;  
	EdithWnd(Container panel,SANN_RECT rc,ANN_GRAPHIC_STRUCT hllb,Font font,int val,boolean isUnicode)
	{
		Object obj=null;
		// The Swing constructor is looked up by these six parameter types in this order; the last
		// argument slot is filled with the prepared JTextArea.
		Class[] c=new Class[]{Container.class,SANN_RECT.class,ANN_GRAPHIC_STRUCT.class,Font.class,int.class, Object.class};
		Object [] o=new Object[]{panel,rc,hllb,font,new Integer(val),obj};
		String className=null;
		String txt = "";
		// Swing containers get the Swing editor, loaded by name
		if(!(panel instanceof Panel)&& !(panel instanceof Frame))
		{
			isAwt=false;
			className="Snow.SwingEdithWnd";
			try
			{
				JTextArea jta= new JTextArea();
				// When consumeShift is set, key presses with Shift held are consumed before the
				// text area can handle them.
				if(consumeShift)
					jta.addKeyListener(new KeyAdapter()
					{
						public void keyPressed(KeyEvent e)
						{
							if(hasShift(e.getModifiers()))
								e.consume();
						}
					});
				o[5]=jta;
			}catch(Exception e){e.printStackTrace();}
		}else
		   isAwt=true;
		if(isAwt)
			ta= new AwtEdithWnd(panel,rc,hllb,font,val);
		else
			try{ 
				// A failure here is only printed, and jta then stays null.
				jta=  (EdithWindow)(Class.forName(className)).getConstructor(c).newInstance(o);
			}catch(Exception e){e.printStackTrace();}
			if(isAwt)
				ta.applyBounds(rc.left,rc.top,rc.right-rc.left,rc.bottom-rc.top);
			else
				jta.setAnnBounds(rc.left,rc.top,rc.right-rc.left,rc.bottom-rc.top);
			
			if(hllb.text!= null){
				 if (isUnicode){
				  // text is stored as big-endian two-byte characters
				  int j=0;
				  byte[] b = hllb.text;  
				  while (j < hllb.data_size){
					  int ch;
				      // Example: bytes 0x00 0x41 give 'A'; carriage returns are dropped from the
				      // text.
				      ch = (b[j++] & 0xFF) << 8;
				      ch |= (b[j++] & 0xFF); 
				      if(((char)ch)!='\r')
				    	  txt += ((char)ch);
				     }  
				  }
				else 
				{
					byte[] caption1 = new byte[hllb.data_size];
					System.arraycopy(hllb.text,0,caption1,0,caption1.length);
					// new String(byte[]) decodes with the platform default charset.
					txt=new String(caption1);
				}
		   if(isAwt)
			   ta.append(txt);
		   else
		        jta.append(txt);
		}
	}
	
	public static boolean modifierMatch(int mods,int match)
	{
		// Tests whether the bit for a single-bit match is set in mods; e.g. mods 9, match 8 gives
		// 9/8 = 1, 1%2 = 1, so true.
		if((mods/match)%2==1)
			return true;
		return false;
	}
	public static boolean hasShift(int mods){return modifierMatch(mods,KeyEvent.SHIFT_MASK);}

	protected void dispose()
	{
		if(isAwt)
			ta.hide();
		else
			jta.shide();
	}
	String getText()
	{
		 if(isAwt) return ta.getText();
	    else return jta.getText();
	}
	int setFont(Font f)
	{
		if(isAwt)
			ta.setFont(f);
		else
			jta.ssetFont(f);
		return 0;
	}
	int show()
	{
		if(isAwt)
			ta.show();
		else
		  jta.sshow();
		return 0;
	}
	protected int paint(Graphics graphics)
	{
		if(isAwt)
			ta.paint(graphics);
		else
			jta.spaint(graphics);
		return 0;
	}
	
	protected int requestFocus()
	{
		return 0;
	}
	protected int remove()
	{
		if(isAwt)
			(ta.getParent()).remove(ta);
		else
		    jta.sremove(jta);
		return 0;
	}
	protected Rectangle getAnnBounds()
	{
		// The AWT path reports an empty rectangle rather than the editor's actual bounds.
		if(isAwt)
			return new Rectangle(0,0,0,0);
		else
			return jta.sgetBounds();
	}
	protected int setAnnBounds( int x ,int y, int width ,int height )
	{
		if(isAwt)
			ta.applyBounds( x  , y ,width   ,height );
		else
			jta.setAnnBounds( x  , y ,width   ,height );
		return 0;
	}
	protected void repaint(Graphics g)
	{
	
		if(isAwt)
			ta.repaint();
		else
			jta.srepaint();
	}
	
}
