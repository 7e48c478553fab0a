package com.zalrizo.util;

import java.io.IOException;
import java.io.Reader;

/**
 * This spy reder is used to copy each read
 * string in separate char-buffer
 */
public class SpyReader extends Reader
{
    /**
     * Ctor
     * 
     * @param observed the current reader
     * @param spyBuffer the buffer where read string swould be copied
     */
    public SpyReader(Reader observed, StringBuffer spyBuffer)
    {
        // The spy buffer must be non-null before the first successful read.
        setObserved(observed);
        setSpyBuffer(spyBuffer);
    }

    /**
     * This method calls read(char [], int, int) method of observed reader
     * and copies the read chars into the spy buffer
     * 
     * @param cbuf
     * @param off
     * @param len
     * @return number of read chars, or -1 at the end of stream
     */
    public int read(char[] cbuf, int off, int len)
    throws IOException
    {
		// A scratch array of len chars is allocated on every call. Only the chars actually read
		// are copied and recorded. End of stream (-1) or 0 appends nothing.
		int toRead = len; 
        char [] tmpAll = new char[toRead];
        int wasRead = observed_.read(tmpAll, 0, toRead);
        if (wasRead > 0)
        {
            read_.append(tmpAll, 0, wasRead);
            System.arraycopy(tmpAll, 0, cbuf, off, wasRead);
        }
        return wasRead;
    }

    /**
     * Always reports that the reader is not ready
     * 
     * @return false
     */
    public boolean ready() throws IOException
    {
    	// Always returns false, even when the observed reader is ready.
    	return false;
    }

    /**
     * Test for presence any information about marked methods
     * 
     * @return true id mark is supported 
     */
    public boolean markSupported()
    {
        // This call is delegeted
        return observed_.markSupported();
    }

    /**
     * Marks current position at input stream
     * 
     * @param readAheadLimit the marked buffer size
     * @throws IOException
     */
    public void mark(int readAheadLimit)
    throws IOException
    {
        // This call is delegated too
        observed_.mark(readAheadLimit);
    }
    
    /**
     * Returnes reader state to previous mark
     * 
     * @throws IOException
     */
    public void reset()
    throws IOException
    {
        // This call is delegated too
        observed_.reset();
    }

    /**
     * Closes the observed input stream.
     * 
     * @throws IOException
     */
    public void close()
    throws IOException
    {
        // This call is delegated too
        observed_.close();    
    }

    /**
     * Sets observed stream
     * 
     * @param newObserved input stream that goes to be observed
     */
    public void setObserved(Reader newObserved) 
    {
        this.observed_ = newObserved;
    }

    /**
     * Returns observed stream
     * 
     * @return observed stream
     */
    public Reader getObserved()
    {
        return observed_;
    }
    
    /**
     * Resets length of spy-buffer to 0.
     */
    public void resetSpyBuffer()
    {
        // Clears the recorded text only. The read position of the observed reader is not affected.
        read_.setLength(0);
    }
    
	/**
	 * @param newBuffer the buffer where read chars would be copied
	 */
	public void setSpyBuffer(StringBuffer newBuffer) {
		read_ = newBuffer;
	}

	/**
	 * @return the buffer where read chars are copied
	 */
	public StringBuffer getSpyBuffer() {
		return read_;
	}

    /**
     * The observed input stream.
     */
    protected Reader observed_;

    /**
     * The string buffer that observed strings would be coiped.
     */ 
    protected StringBuffer read_;

}
