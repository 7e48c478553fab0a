/*
 * An OutputStream that collects each written byte as a char in a StringBuilder, read back through
 * toString. flush and close keep OutputStream's defaults, and the builder is protected so that
 * subclasses can reach it.
 */
package com.zalrizo.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream witch is used to write all writen data
 * into a StringBuilder
 */
public class StringBuilderOutputStream extends OutputStream
{
    /**
     * Default ctor
     */
    public StringBuilderOutputStream()
    {
        buffer = new StringBuilder();
    }

    /**
     * Ctor
     * 
     * @param length the required initial size of string buffer
     */
    public StringBuilderOutputStream(int length)
    {
        // length only presizes the builder; the content can still grow past it.
        buffer = new StringBuilder(length);
    }
    
    /**
     * The writes char into buffer.
     * 
     * @param b char to write into buffer
     * @throws IOException
     */
	public void write(int b) throws IOException
	{
		// Each byte becomes one char with no charset decoding, so a multi-byte UTF-8 character
		// turns into several chars.
		this.buffer.append((char)b);
	}

    /**
     * Returns the string representation of buffer
     * 
     * @return content of the buffer
     */
    public String toString()
    {
        return buffer.toString();
    }
    
    /** The buffer were data would be copied */ 
    protected StringBuilder buffer;
}
