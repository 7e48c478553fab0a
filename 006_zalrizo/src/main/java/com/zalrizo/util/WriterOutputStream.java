/*
 * Adapts a Writer to the OutputStream interface by decoding each byte array into a String, with
 * the given encoding or the platform default when none was set, and passing that text to the
 * wrapped Writer.
 */
package com.zalrizo.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class WriterOutputStream extends OutputStream
{
    protected Writer writer_;
    protected String encoding_;
    private byte[] buf_ = new byte[1];
    
    public WriterOutputStream(Writer writer, String encoding)
    {
    	writer_ = writer;
    	encoding_ = encoding;
    }
    
    public WriterOutputStream(Writer writer)
    {
    	writer_ = writer;
    }
    
    public void close() throws IOException
    {
    	// The writer is nulled after closing, so any later write or flush ends in a
    	// NullPointerException.
    	writer_.close();
    	writer_ = null;
    	encoding_ = null;
    }

    public void flush() throws IOException
    {
    	writer_.flush();
    }

    public void write(byte[] b) throws IOException
    {
    	if (encoding_ == null)
    	{
    		writer_.write(new String(b));
    	}
    	else
    	{
    		writer_.write(new String(b, encoding_));
    	}
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
    	if (encoding_ == null)
    	{
    		writer_.write(new String(b, off, len));
    	}
    	else
    	{
    		writer_.write(new String(b, off, len, encoding_));
    	}
    }

    public synchronized void write(int b) throws IOException
    {
    	// One shared one-byte buffer is reused, hence the synchronization; each byte passed here
    	// is decoded on its own.
    	buf_[0] = (byte) b;
    	this.write(buf_);
    }

}
