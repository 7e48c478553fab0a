/*
 * Holds the separator and the positions of the header, type, session and FIX message in a line
 * split on that separator.
 */
package com.cynonex.jonec.message;

/**
 * Constants of the IDX line protocol: one message a line,
 * <code>IDXEQ~&lt;msgType&gt;~&lt;session&gt;~&lt;FIX message&gt;</code>.
 */
public class IDXFixConstant {

	/** separator of the parts of an IDX line */
	public static final char IDXFixTagSeparator = '~';

	/** part indexes of an IDX line */
	public static final int IDX_HEADER = 0;
	public static final int IDX_MSGTYPE = 1;
	public static final int IDX_SESSION = 2;
	public static final int IDX_FIXMESSAGE = 3;
}
