/*
 * Provides an AWT TextArea for editing annotation text; the constructor places it over the
 * annotation rectangle, colours it from the annotation's colour components and adds it to the
 * panel. The line-count and line-offset queries always return 0.
 */
package Snow;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.TextArea;

public class AwtEdithWnd extends TextArea
{

    AwtEdithWnd(Container panel,SANN_RECT rc,ANN_GRAPHIC_STRUCT hllb,Font font,int val)
    {
        // Starts empty with 100 rows and 100 columns; val is passed as TextArea's scrollbar
        // setting.
        super("",100,100,val);
        super.setBounds(rc.left,rc.top,rc.right-rc.left,rc.bottom-rc.top);
        setEditable(true);
        setForeground(new Color( hllb.fred, hllb.fgreen, hllb.fblue ) );
        setBackground(new Color( hllb.bred, hllb.bgreen, hllb.bblue ) );
        setFont(font);
        panel.add(this);
    }
    // the public setBounds/setSize are ignored; bounds are only changed through here
    int applyBounds(int x,int y,int width,int height)
    {
        super.setBounds(x,y,width,height);
        return 0;
    }
    public void setBounds(int x,int y,int width,int height){}
    public void setSize(int width,int height){}
    public int sgetLineCount()
    {
        return 0;
    }
    public int sgetLineEndOffset(int lineno)
    {
        return 0;
    }
}
