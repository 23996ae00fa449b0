package Snow;

import java.io.Serializable;
import java.util.Vector;

/**
 * To determine integrity issues. This class keeps a list of warning codes.
 * It also maps a warning code to a suitable warning message.
 */

public class SnbdWarningCode implements Serializable {
    final static String[] MESSAGES = {
            "Missing Shape",
            "Missing Image",
            "Corrupt Image",
            "Missing Highlight Text",
            "Missing Paragraph Border",
    };
    private Vector warningCodes = new Vector();

    public SnbdWarningCode() {
    }

    public void addWarningCode(int warningCode) {
        warningCodes.addElement(new Integer(warningCode));
    }

    public Vector getWarningCodes() {
        return warningCodes;
    }

    public int getWarningCode(int index) {
        return ((Integer) warningCodes.elementAt(index)).intValue();
    }

    public String getWarningMessage(int index) {
        Integer wobj = (Integer) warningCodes.elementAt(index);
        return MESSAGES[wobj.intValue()];
    }

    public boolean hasWarnings() {
        return (0 < warningCodes.size());
    }
}
