/*
 * Represents an empty SEQUENCE with no elements. decode consumes only the SEQUENCE header, plus
 * the end-of-contents marker when the length is indefinite, and it ignores any content inside.
 * Encoding yields just a header.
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

public class AmpUserDefinedFieldReq extends Asn1Type {

    public AmpUserDefinedFieldReq() {}


    public void init() {
    }

    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
		throws Asn1Exception, IOException
    {
		if (_explicit)
		    _len = matchTag(_b, Asn1Tag.SEQUENCE);

		init();

		Asn1BerDecodeContext _ctxt = new Asn1BerDecodeContext(_b, _len);
		IntHolder _lenH = new IntHolder();


        // Check for unexpected data
		if (!_ctxt.expired()) {
        }

		// -9999 marks an indefinite length
		if (_explicit && _len == -9999)
		    matchTag(_b, Asn1Tag.EOC);
    }


    /**
     * With no elements _len stays 0, so an explicit encode writes a SEQUENCE tag with zero length
     * and returns that header's size; an implicit one writes nothing and returns 0.
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
    	throws Asn1Exception
	{
		int _len = 0;


		if (_explicit)
		    _len += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		return _len;
    }


    public void print(PrintStream _s, String _varName, int _level)
    {
		indent(_s, _level);
		_s.println(_varName + " {");


		//No fields

		indent(_s, _level);
		_s.println("}");
    }
}
