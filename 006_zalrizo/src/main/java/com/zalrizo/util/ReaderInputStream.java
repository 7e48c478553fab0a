/*
 * Presents a Reader as an InputStream by passing each call straight to the wrapped reader, so read
 * returns whatever Reader.read returns, with -1 at end of stream.
 */
package com.zalrizo.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class ReaderInputStream extends InputStream
{
	private Reader reader_;
       
	public ReaderInputStream(Reader reader)
	{
		reader_ = reader;
	}

	public int read() throws IOException
	{
		return reader_.read();
	}

	public boolean markSupported()
	{
		return reader_.markSupported();
	}

	public synchronized void mark(int readlimit)
	{
		try
		{
			reader_.mark(readlimit);
		}
		catch(IOException ex)
		{
			// InputStream.mark cannot throw a checked exception, so an IOException from the reader
			// is rethrown unchecked, keeping only its message.
			throw new RuntimeException(ex.getMessage());
		}
	}

	public long skip(long n) throws IOException
	{
		return reader_.skip(n);
	}

	public synchronized void reset() throws IOException
	{
		reader_.reset();
	}

	public void close() throws IOException
	{
		reader_.close();
	}

	public int available() throws IOException
	{
		throw new IOException("available() is unsupported");  
	}

}
