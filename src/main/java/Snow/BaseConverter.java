/*
 * Checks that the input bytes and output stream are present and that the type code lies in 0 to
 * 102, then has a subclass read the bytes and write the result, returning the first negative
 * status.
 */
package Snow;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

abstract class BaseConverter {
    int convert(byte[] inputBuffer, OutputStream os, int iType) {
        int ret = 0;

        if (inputBuffer == null) 
        {
            return -3;
        }
        if (os == null) 
        {
            return -4;
        }
        if (( iType < 0) || ( iType > 102))
        {
            return -7;
        }

        InputStream is = new ByteArrayInputStream(inputBuffer);
        // readInput must finish successfully before writeOutput runs, since writing uses what
        // reading stored.
        ret = readInput(is);
        if (ret < 0) 
        {
            return ret;
        }
        ret = writeOutput(os, iType);
        if (ret < 0) 
        {
            return ret;
        }
        return 0;
    }
    protected abstract int writeOutput(OutputStream os, int iType) ;
    protected abstract int readInput(InputStream is);
}
