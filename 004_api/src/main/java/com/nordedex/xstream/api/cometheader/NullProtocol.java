/*
 * Handles an empty SEQUENCE with no fields: decode consumes an optional SEQUENCE header and reads
 * nothing inside it, encode writes at most a zero-length SEQUENCE header, and print shows empty
 * braces.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class NullProtocol extends Asn1Type {

	public void init()
	{
	}

	public void decode(Asn1BerDecodeBuffer buffer,
		       boolean explicit, int elemLen)
		throws Asn1Exception, IOException
	{
		int vlen;

		if (explicit)
		{
			vlen = matchTag (buffer, Asn1Tag.SEQUENCE);
		}
		else
			vlen = elemLen;
		init (); /* Initialize object fields. */
		
		Asn1BerDecodeContext v_context
			= new Asn1BerDecodeContext(buffer, vlen);
		IntHolder l_slen = new IntHolder ();

		if (!v_context.expired()) {
		}
		// Only an explicit, indefinite-length header is closed here; in implicit use the caller
		// owns the end-of-contents marker.
		if (explicit  &&  vlen == -9999) matchTag (buffer, Asn1Tag.EOC);
	} /* decode */

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int len = 0;

		// len is still 0, so an explicit encode writes a SEQUENCE header of length 0; without
		// explicit, nothing is written and 0 is returned.
		if (explicit)
			len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
		return len;
	} /* encode */

	public void print(PrintStream ps, String varName, int level)
	{
		indent (ps, level);
		ps.println(varName + " {");
		indent (ps, level);
		ps.println("}");
	} /* print */
}
