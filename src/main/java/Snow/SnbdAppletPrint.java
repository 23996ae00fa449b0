package Snow;

import com.ms.awt.WPrintJob;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;

import netscape.security.PrivilegeManager;

final class SnbdAppletPrint {
    static PrintJob printJob = null;
    static String headerText = null;
    static String fontName;
    static int fontSize;

    private SnbdAppletPrint() {
    }

    static int setHeaderText(String printHeaderText, String printFontName, int printFontSize) {
        headerText = printHeaderText;
        fontName = printFontName;
        fontSize = printFontSize;

        return 0;
    }

    private static void setPageSize(PrintJob printJob, int width, int height) {
        WPrintJob mjob = (WPrintJob) (Object) printJob;
        mjob.setPageDimensions(width, height);
    }

    /**
     * Automatically creates printJob, prints then ends the job.
     */
    static int printSnowbnd(Container j, Snowbnd snowbnd, int pp) {
        int pnt = 0;

        try {
            if (System.getProperty("java.vendor").startsWith("Netscape")) {
                PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
            }
        } catch (Exception e) {
        }

        while (!(j instanceof Frame)) {
            j = j.getParent();
        }
        printJob = j.getToolkit().getPrintJob((Frame) j, "Snowbound", null);
        if (printJob == null) {
            pnt = -18;
        }
        // with no print job the result is pnt's -18
        int res = pnt;
        if ((printJob != null) && (snowbnd != null)) {
            res = printPage(snowbnd, pp);
            printJob.end();
            printJob = null;
        }

        return res;
    }

    /**
     * Prints to a print job that is kept open between calls; a null container ends the job.
     */
    static int printToContainer(Container j, Snowbnd snowbnd, int pp) {
        int pnt = 0;

        try {
            if (System.getProperty("java.vendor").startsWith("Netscape")) {
                PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
            }
        } catch (Exception e) {
        }

        if (j != null) {
            while (!(j instanceof Frame)) {
                j = j.getParent();
            }
            if (printJob == null) {
                printJob = j.getToolkit().getPrintJob((Frame) j, "Snowbound", null);
                if (printJob == null) {
                    pnt = -18;
                }
            }
        }

        if ((printJob != null) && (snowbnd != null) && (j != null)) {
            pnt = printPage(snowbnd, pp);
        } else if (printJob != null) {
            printJob.end();  //j==null, probably finishing up.
            printJob = null;
        }

        return pnt;
    }

    /**
     * Prints the image, and the header text if set, on one page of the current print job.
     */
    private static int printPage(Snowbnd snowbnd, int pp) {
        int a1;
        int res;
        int width, height, theda;
        int m, maxw, maxh, drawLeft, drawTop, centerLeft, centerTop, theight, vpos, hpos;
        Graphics j;
        Dimension paperdim;

        if ((snowbnd.dis_rotate == 90) || (snowbnd.dis_rotate == 270)) {
            width = snowbnd.getHeight();
            height = snowbnd.getWidth();
        } else {
            width = snowbnd.getWidth();
            height = snowbnd.getHeight();
        }

        theda = snowbnd.alias;

        j = printJob.getGraphics();

        /* DETERMINE PAPER SIZE AND POSITION */
        drawLeft = drawTop = 0;
        if (System.getProperty("java.vendor").startsWith("Netscape")) {
            paperdim = printJob.getPageDimension();

            paperdim.width = 576; //8 in
            paperdim.height = 756; //10.5 in
            drawLeft = 18;   //0.25 in
            drawTop = 18;    //0.25 in
            m = 72;
        } else if (System.getProperty("java.vendor").startsWith("Microsoft")) {
            paperdim = printJob.getPageDimension();
            printJob.getPageResolution();

            paperdim.height = 11 * pp;
            paperdim.width = (int) (8.5 * pp);
            setPageSize(printJob, paperdim.width, paperdim.height);
            m = pp;
        } else {
            paperdim = printJob.getPageDimension();

            paperdim.width -= 36; //imageable area leaves 18 points on each side
            paperdim.height -= 36;
            m = 72;

            drawLeft = 18;   //0.25 in
            drawTop = 18;    //0.25 in

            drawLeft = drawLeft * pp / m;
            drawTop = drawTop * pp / m;

        }

        maxw = paperdim.width * pp / m;
        maxh = paperdim.width * pp / m;
        theight = paperdim.height * pp / m;

        int md = height * maxw / width;

        snowbnd.alias = 0;

        if (md > theight) {
            int avt = 0;
            /* compute width which will be the limit */
            md = theight;
            maxw = width * md / height;  //limited by length

            //center image on paper
            centerTop = 0;
            centerLeft = (maxh - maxw) / 2;
        } else {
            /* center within available height */
            centerLeft = 0;
            centerTop = (theight - md) / 2;
        }

        if (System.getProperty("java.vendor").startsWith("Microsoft")) {

            //compensate for the non-integer print scaling
            md = (int) (0.9318 * md);

            if (centerTop > 0) {
                centerTop = (int) (centerTop / 0.9318);
            }
            if (centerLeft > 0) {
                centerLeft = (int) (centerLeft / 0.9318);
            }
        } else if (System.getProperty("java.vendor").startsWith("Netscape")) {
            //move down a quarter inch
            centerTop = (int) (centerTop + pp * 0.25);
        }

        /* send the image to the printer */
        res = snowbnd.IMG_print_bitmap(j, centerLeft + drawLeft, centerTop + drawTop, maxw, md, pp * 72 / m);

        /* draw the header text above the image */
        if (headerText != null) {
            FontMetrics fm;
            Font headerFont;
            byte[] sx;
            int vs;

            vpos = 18;       //leave 18 points of space
            hpos = 18;        //leave 18 point border

            headerFont = new Font(fontName, Font.PLAIN, fontSize);
            j.setFont(headerFont);
            fm = j.getFontMetrics(headerFont);
            vpos += fontSize;
            if (fm.stringWidth(headerText) < paperdim.width) {
                /* fits in a line, so draw a line */
                j.drawString(headerText, hpos, vpos);
            } else {
                /* number of characters to display */
                sx = headerText.getBytes();
                paperdim.width -= 5; //give text some leave way on wrapping.
                a1 = 0;
                do {
                    m = a1;
                    while ((a1 < sx.length) && (sx[a1] != ' ')) {
                        ++a1;
                    }
                    ++a1; /* test sub string including space at end */
                } while ((a1 <= sx.length) && (fm.stringWidth(new String(sx, 0, a1)) < paperdim.width));

                /* draw first part and part remaining */
                j.drawString(new String(sx, 0, m), hpos, vpos);
                vs = vpos + fontSize; /* approximate height of text */
                j.drawString(new String(sx, m, sx.length - m), hpos, vs);
            }
        }
        j.dispose();

        snowbnd.alias = theda;

        return res;
    }
}
