/*
 * Wraps another stream and keeps a running total of the bytes its reads return, so a caller can
 * compare it with a known total length. Read errors, checked or not, pass out unchanged without a
 * throws clause.
 */
package com.eltator.dynamicloader.loader.unzip;

import java.io.FilterInputStream;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {

    private long bytesRead = 0;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    /**
     * Narrows the long total to int. ZipExtractor divides this value by the archive length to get
     * progress.
     */
    public int getBytesRead()
    {
        return (int) bytesRead;
    }

    @Override
    public int read() {
        try {
            int result = super.read();
            if (result != -1) {
                bytesRead++;

            }
            return result;
        } catch (Throwable t) {
            // Throwing the result lets the compiler treat the catch as ending the method. rethrow
            // itself always throws.
            throw rethrow(t);
        }
    }
    @Override
    public int read(byte[] b) {
        try {
            int result = super.read(b);
            if (result != -1) {
                bytesRead += result;

            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    @Override
    public int read(byte[] b, int off, int len) {
        try {
            int result = super.read(b, off, len);
            if (result != -1) {
                bytesRead += result;
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged.
        throw (T) thrown;
    }

}
