/*
 * Represents a message with no fields as an empty BER SEQUENCE. decode reads just the SEQUENCE
 * tag, and the end-of-contents marker when the length is indefinite, and takes no content. encode
 * emits a zero-length SEQUENCE header if explicit and nothing at all otherwise.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeEventsDeactivate extends Asn1Type {

	
	public AmpTradeEventsDeactivate() {
	}

	public void init() {
		
	}						
	
	
	

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int lengthVal)
		throws Asn1Exception, IOException
	{
		if (explicit) {
			lengthVal = matchTag(buffer, Asn1Tag.SEQUENCE);
		}

		init();

		
		Asn1BerDecodeContext bc2 =
			new Asn1BerDecodeContext(buffer, lengthVal);

		IntHolder tagHolder = new IntHolder();

		
		// There are no fields, so content inside the SEQUENCE, if any, is not consumed.
		if (!bc2.expired()) {
			
		}



		if (explicit && lengthVal == Asn1Type.INDEFINITE_LENGTH) {
			matchTag(buffer, Asn1Tag.EOC);

			}
	}


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		// The return is 0 when explicit is false; otherwise it counts only the header bytes for a
		// content length of 0.
		int bytesEncoded = 0;

		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(PrintStream out, String varName, int indent) {
		indent(out, indent);
		// Prints the name followed by empty braces, as there is nothing nested to show.
		out.println(varName + " {");
		indent++;
		
		indent--;
		indent(out, indent);
		out.println("}");
	}
	
}
