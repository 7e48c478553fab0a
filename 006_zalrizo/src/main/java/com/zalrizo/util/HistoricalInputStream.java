package com.zalrizo.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream wrapper whose returned data is copied into an internal
 * historical stream buffer, whose contents thus equal the data received since
 * the last reset of the history. The default initial capacity of this buffer
 * is defined by DFLT_HISTORY_SIZE.
 */
public class HistoricalInputStream extends InputStream
{
	/**
	 * Default constructor.
	 */
	protected HistoricalInputStream()
	{

	}

	/**
	 * Initialize the source for this (filtered) input stream. A buffer for
	 * historical input data is also constructed, with a default initial
	 * capacity of DFLT_HISTORY_SIZE.
	 */
	public HistoricalInputStream(InputStream source)
	{
		// Capacity is only the starting size of the history buffer.
		this(source, DFLT_HISTORY_SIZE);
	}

	/**
	 * Initialize the source for this (filtered) input stream. A buffer for
	 * historical input data is also constructed, with a default initial
	 * capacity specified by the second parameter.
	 */
	public HistoricalInputStream(InputStream source, int initialHistoryCapacity)
	{
		// The buffer must exist before setSource(), which resets it.
		history_ = new AccessibleByteArrayOutputStream(initialHistoryCapacity);
		setSource(source);
	}

	/**
	 * Return the history buffer.
	 */
	public AccessibleByteArrayOutputStream getHistory()
	{
		return history_;
	}

	/**
	 * Adjust the capacity of the inernal history buffer.
	 */
	public void setHistoryCapacity(int newHistoryCapacity)
	{
		history_.setCapacity(newHistoryCapacity);
	}

	/**
	 * Reset the internal history buffer.
	 */
	public void resetHistory()
	{
		history_.reset();
	}

	public InputStream getSource()
	{
		return source_;
	}

	/**
	 * Set (replace) the source input stream. In the case where the data for the
	 * new source has already been partially read from the prior source, it is
	 * necessary to update the new source location to match that of the old in
	 * order for it to be consistent with the contents of the history buffer.
	 * This update must be handled outside this class, since it involved
	 * knowledge that cannot be known here in general.
	 */
	public void setSource(InputStream newSource)
	{
		source_ = newSource;

		// Bytes kept from an earlier source might not line up with the new one, so the history
		// starts empty.
		resetHistory(); //we can't assume that we won't have to deal with overlapping history contents
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException
	{
		int retVal = source_.read();

		// End of stream (-1) adds nothing to the history.
		if (retVal >= 0)
			history_.write(retVal);

		return retVal;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] buffer) throws IOException
	{
		int retVal = source_.read(buffer);

		// A count of 0 or -1 records nothing; only bytes actually read are copied.
		if (retVal > 0)
			history_.write(buffer, 0, retVal);

		return retVal;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		int retVal = source_.read(buffer, offset, length);

		// Copies from offset, not from the start of the buffer.
		if (retVal > 0)
			history_.write(buffer, offset, retVal);

		return retVal;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long count) throws IOException
	{
		// Skipped bytes bypass the history, which then no longer matches the source position.
		return source_.skip(count);
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException
	{
		return source_.available();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException
	{
		// Closing leaves the history intact, so it can still be read afterwards.
		source_.close();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#mark(int)
	 */
	public void mark(int readlimit)
	{
		source_.mark(readlimit);
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#reset()
	 */
	public void reset() throws IOException
	{
		// Rewinds only the source; bytes read again after this are appended to the history a
		// second time.
		source_.reset();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported()
	{
		return source_.markSupported();
	}

	protected InputStream source_;

	protected AccessibleByteArrayOutputStream history_;

	//default size of history queue, if no other size is known in advance
	public static final int DFLT_HISTORY_SIZE = 1024;
}
