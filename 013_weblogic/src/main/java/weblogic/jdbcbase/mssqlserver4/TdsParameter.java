/*
 * Holds one prepared-statement parameter: its index, SQL type, scale, direction and value, with
 * parameters kept in a singly linked list through next. getParameter and getDeclaration build the
 * SQL variable name and its DECLARE text from the type. read hands out the value one byte at a
 * time, either from a String or from an InputStream limited to remaining bytes. When asked, it
 * wraps the value in single quotes and doubles any quote inside it.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * @info TdsParameter is a container class that retains information about parameters going to and coming
 *  from Tds Prepared Statements
 *
 */

class TdsParameter implements Cloneable {
	protected int parameterIndex, xopenType, scale;
	protected boolean isInput = false, isOutput = false;
	protected String string;
	protected InputStream stream;
	/**
	 * Count of chars or bytes still to hand out; read counts it down.
	 */
	protected int remaining;
	protected TdsParameter next;
	/**
	 * 2 means both the opening and closing quote are still owed, 1 means only the closing one.
	 */
	protected int quotesLeft;
	protected boolean needsEscape = false;
	/**
	 * Holds the quote char after one has been returned, so the next read returns it again.
	 */
	protected int escapeValue;
	static protected final char kEscapeChar = '\'';
	private boolean cloned = false;

/**
 * Construct a new Tds Parameter.
 * @param number
 * @param type
 * @param s
 */
	TdsParameter(final int number, final int type, final int s) {
		super();
		parameterIndex = number;
		xopenType = type;
		scale = s;
	}

	TdsParameter(final int number, final int type, final int s, final InputStream is, final int len, final boolean quote, final boolean escape) {
		this(number, type, s);
		stream = is;
		remaining = len;
		quotesLeft = (quote ? 2 : 0);
		needsEscape = escape;
	}

	TdsParameter(final int number, final int type, final int s, final String text, final String encoding) {
		this(number, type, s);
		// With an encoding the text is kept as encoded bytes; if the encoding is unsupported,
		// stream stays null and remaining stays 0, so read returns -1 at once.
		if(encoding != null) {
			try {
				byte[] b = text.getBytes(encoding);
				stream = new ByteArrayInputStream(b);
				remaining = b.length;
			} catch (UnsupportedEncodingException ignored) { }
		} else {
			string = text;
			remaining = text.length();
		}
		needsEscape = false;
	}

	boolean isInputParameter() {
		return isInput;
	}

	boolean isOutputParameter() {
		return isOutput;
	}

	void setInputParameter(boolean is) {
		isInput = is;
	}

	void setOutputParameter(boolean os) {
		isOutput = os;
	}

	@Override
	public String toString() {
		return "TdsParameter - " + getParameter() + " = " + stream;
	}

	protected String getDeclaration() {
		java.lang.String dec = "";

		TdsColumnMetaData.xopenName(xopenType);
		// Types not listed leave dec empty, so the declaration carries no type.
		switch (xopenType) {
		case java.sql.Types.BINARY:
			dec = "binary";
			break;
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
			dec = "varbinary";
			break;
		case java.sql.Types.BIT:
			dec = "bit";
			break;
		case java.sql.Types.CHAR:
			dec = "char";
			break;
		case java.sql.Types.DECIMAL:
			dec = "decimal";
			break;
		case java.sql.Types.NUMERIC:
			dec = "numeric";
			break;
		case java.sql.Types.TINYINT:
			dec = "tinyint";
			break;
		case java.sql.Types.SMALLINT:
			dec = "smallint";
			break;
		case java.sql.Types.BIGINT:
		case java.sql.Types.INTEGER:
			dec = "int";
			break;
		case java.sql.Types.REAL:
			dec = "real";
			break;
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			dec = "float";
			break;
		case java.sql.Types.DATE:
		case java.sql.Types.TIMESTAMP:
		case java.sql.Types.TIME:
			dec = "datetime";
			break;
		case java.sql.Types.VARCHAR:
		case java.sql.Types.LONGVARCHAR:
			dec = "varchar";
			break;
		}
		switch (xopenType) {
		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.CHAR:
			dec += "(255)";
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			// Precision is 20 plus scale and both are capped at 28: scale 4 gives (24,4), scale 10
			// gives (28,10).
			dec += "(" + Math.min(28, 20 + scale) + "," + Math.min(28, scale) + ")";
			break;
		case java.sql.Types.INTEGER:
			dec = "int";
			break;
		}
		return "DECLARE " + getParameter() + " " + dec;
	}

	protected java.lang.String getParameter() {
		// Parameter 3 marked as both input and output becomes @INOUTPAR3.
		return "@" + (isInput ? "IN" : "") + (isOutput ? "OUT" : "") + "PAR" + parameterIndex;
	}

	public boolean isPredeclared() {
		// Floating-point inputs are always predeclared, other inputs only when also output, and
		// non-inputs never.
		if (isInputParameter()) {
			switch (xopenType) {
			case java.sql.Types.REAL:
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
				return true;
			default:
				return isOutputParameter();
			}
		}
		else {
			return false;
		}
	}

	/**
	 * With quoting and escaping on and stream bytes a'b, successive calls return ', a, ', ', b, '
	 * and then -1, which spells 'a''b'.
	 */
	protected int read() throws IOException {
		if (quotesLeft == 2) {
			quotesLeft--;
			return kEscapeChar;
		}
		if (string != null) {
			if (remaining > 0) {
				// Returns the low 8 bits of the next char, counting from the front.
				return (0xff & string.charAt(string.length() - remaining--));
			}
			return -1;
		}
		if (escapeValue == kEscapeChar) {
			escapeValue = 0;
			return kEscapeChar;
		}
		if (remaining > 0) {
			--remaining;
			int ret = stream.read();
			if (needsEscape && ret == kEscapeChar) {
				escapeValue = kEscapeChar;
				return kEscapeChar;
			}
			return ret;
		}
		stream = null;
		if (quotesLeft == 1) {
			quotesLeft--;
			return kEscapeChar;
		}
		return -1;
	}

	protected void setNext(TdsParameter n) {
		TdsParameter p = this;

		// Walks to the tail first, so calling this on any node appends after the last one.
		while (p.next != null) {
			p = p.next;
		}
		p.next = n;
	}

	protected TdsParameter getNext() {
		return next;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		TdsParameter t = (TdsParameter)super.clone();
		// The clone starts a chain of its own instead of sharing the rest of this list.
		t.next = null;
		if(stream!=null)
		{
			if(stream instanceof ByteArrayInputStream)
			{
				try
				{
					// Resets to the mark, copies every byte from there, then resets again, so the
					// original and the clone both read from that point.
					stream.reset();
					byte b[] = new byte[stream.available()];
					stream.read(b,0,stream.available());
					stream.reset();
					t.stream = new ByteArrayInputStream(b);
				}
				catch(Exception e)
				{
					throw new CloneNotSupportedException("Error in TdsParameter clone while duplicating ByteArrayInputStream: " + e.toString());
				}
			}
			else
			{
				// Other streams cannot be copied and are shared with the clone, so only the first
				// clone of this object is allowed.
				if(cloned)
					throw new CloneNotSupportedException("Error in TdsParameter clone: cannot make duplicate of Stream object");
			}

		}
		cloned = true;

		return t;
	}
}
