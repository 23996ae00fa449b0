/*
 * A converter whose read and write steps both return -33, so convert returns -33 once its argument
 * checks pass; isAvailable constructs an instance when created is false and then returns
 * available.
 */
package Snow;

import java.io.InputStream;
import java.io.OutputStream;

final class metafilesHelper extends BaseConverter 
{
    private static boolean created   = false;
    private static boolean available = false;

    @Override
    protected int readInput(InputStream is) 
    {
        return -33;
    }

    @Override
    protected int writeOutput(OutputStream os, int type) {
        return -33;
    }

    static boolean isAvailable() 
    {
        if (! created) 
            new metafilesHelper();
        return available;
    }

    static boolean isCreated() 
    {
        return created;
    }
}
