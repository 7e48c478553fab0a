/*
 * Wraps a stream whose reads can time out, such as a socket input stream with SO_TIMEOUT set. Each
 * read is retried after an InterruptedIOException until the time since that read began reaches the
 * idle timeout, and then an IOException is thrown; with a timeout of zero or less, retries never
 * stop.
 */
package com.zalrizo.util.sockets;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
Input stream that retries reads interrupted by socket timeouts until the idle timeout is exceeded.
*/
public class NonBlockingInputStream extends FilterInputStream {
    // Maximum idle time, in msec; 0 or less means no limit.
    private long idleTimeout_;

    public NonBlockingInputStream(InputStream inputStream, long idleTimeoutInMsec) {
        super(inputStream);
        setIdleTimeout(idleTimeoutInMsec);
    }

    @Override
    public int read() throws IOException {
        // Idle time is counted from the start of each call, so the clock restarts with every read.
        long startTime = getStartTime();

        while (true) {
            try {
                return in.read();
            }
            catch (InterruptedIOException ex) {
                checkIdleTimeout(startTime);
            }
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        long startTime = getStartTime();
        int bytesRead = 0;

        while (true) {
            try {
                bytesRead = in.read(b, off, len);
                return bytesRead;
            }
            catch (InterruptedIOException ex) {
                checkIdleTimeout(startTime);
            }
        }
    }

    public final void setIdleTimeout(long idleTimeoutInMsec) {
        idleTimeout_ = idleTimeoutInMsec;
    }

    private final long getStartTime() {
        // With no limit the start time is never checked, so the clock is not read.
        return (idleTimeout_ > 0 ? System.currentTimeMillis() : 0);
    }

    private final void checkIdleTimeout(long startTime) throws IOException {
        if (idleTimeout_ > 0) {
            long currentTime = System.currentTimeMillis();
            // With a 5000 ms timeout, a read that times out 4000 ms after starting is retried; one
            // at 5000 ms or later throws.
            if (currentTime - startTime >= idleTimeout_) {
                throw new IOException("Connection has been idle >= " + idleTimeout_ + " msec");
            }
        }
    }
}
