/*
 * Drains an input stream on a daemon thread into an in-memory buffer, so whatever writes to the
 * other end is never held up by an unread pipe. startReading must be called first; getStreamOutput
 * then waits up to a second for the reader thread and returns the bytes collected so far, the
 * buffer being shared between the two threads under its own lock.
 */
package com.zalrizo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream (e.g. the output of a started process) to its end on a thread of its own, so
 * that the process is never blocked on a full pipe; the text read is kept.
 */
public class DumbInputStreamReader
{
    private final InputStream in_;
    private final ByteArrayOutputStream output_ = new ByteArrayOutputStream();
    private Thread thread_;

    public DumbInputStreamReader(InputStream in)
    {
        in_ = in;
    }

    public synchronized void startReading()
    {
        thread_ = new Thread("DumbInputStreamReader")
        {
            public void run()
            {
                byte[] buffer = new byte[4096];
                int count;
                try
                {
                    // A read of -1 (end of stream) ends the loop; an IOException ends it too, and
                    // the bytes already buffered are kept.
                    while ((count = in_.read(buffer)) > 0)
                    {
                        // Locks the buffer because getStreamOutput may read it from another thread
                        // while bytes are still arriving.
                        synchronized (output_)
                        {
                            output_.write(buffer, 0, count);
                        }
                    }
                }
                catch (IOException ex)
                {
                    // the stream closed: what was read is kept
                }
            }
        };
        // Daemon, so a stream that never ends does not keep the JVM alive.
        thread_.setDaemon(true);
        thread_.start();
    }

    /**
     * @return the text read; waits (at most a second) for the reading to end
     */
    public String getStreamOutput()
    {
        try
        {
            // Without startReading the thread is null and the buffer, then empty, is returned at
            // once; after one second of waiting the text gathered so far is returned even if
            // reading goes on.
            if (thread_ != null)
            {
                thread_.join(1000);
            }
        }
        catch (InterruptedException ex)
        {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        // toString decodes the bytes with the platform default charset.
        synchronized (output_)
        {
            return output_.toString();
        }
    }
}
