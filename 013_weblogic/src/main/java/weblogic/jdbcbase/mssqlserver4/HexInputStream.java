/*
 * Each byte from the wrapped stream becomes two uppercase hex digit characters, high half first,
 * after any prefix characters have been returned one per read. The buffer field carries the
 * pending low half between calls, so reads on one instance must stay in order.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.io.InputStream;

/**
This class implements a hex conversion stream filter. An optional
prefix is returned first, and an optional length limits the number
of bytes read from the underlying stream.
**/
public class HexInputStream extends InputStream
{
	private InputStream    stream;
	private int            length     = -1;
	private String         prefix;
	private int            buffer     = -1;
	private static final int[] kHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7','8','9',
	                                         'A', 'B', 'C', 'D', 'E', 'F' };

	public HexInputStream(InputStream stream)
	{
		this(stream,null,-1);
	}

	public HexInputStream(InputStream stream, String prefix)
	{
		this(stream,prefix,-1);
	}

	public HexInputStream(InputStream stream, String prefix, int size)
	{
		this.stream = stream;
		length = size;
		if ((prefix != null) && (prefix.length() > 0))
		{
			this.prefix = prefix;
		}
	}

	public int read() throws IOException
	{
		if (prefix != null)
		{
			char last = prefix.charAt(0);
			if (prefix.length() > 1)
			{
				prefix = prefix.substring(1);
			}
			else
			{
				prefix = null;
			}
			return last;
		}
		else if (buffer != -1)
		{
			// Example: byte 0xA7 (167) yields 'A' from 167 >> 4 = 10 on one call, then '7' from
			// 167 % 16 on the next.
			int next = kHexDigits[buffer % 16];
			buffer = -1;
			return next;
		}
		else
		{
			// length counts source bytes, not output characters; -1 means no limit.
			if (length > -1)
			{
				if (length < 1)
				{
					return -1;
				}
				else
				{
					length--;
				}
			}
			int next = stream.read();
			if (next != -1)
			{
				buffer = next;
				return kHexDigits[(next >> 4) % 16];
			}
			else
			{
				return -1;
			}
		}
	}

	public int available() throws IOException
	{
		return (((length == -1) ? stream.available() : length) * 2) + ((buffer != -1) ? 1 : 0);
	}
}
