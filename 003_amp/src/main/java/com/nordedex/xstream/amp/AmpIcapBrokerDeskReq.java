/*
 * Codes a SEQUENCE with no fields. decode only reads the outer tag when explicit and, in the -9999
 * length case, the closing end-of-contents tag. encode writes at most an empty SEQUENCE header,
 * and init has nothing to reset.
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

public class AmpIcapBrokerDeskReq extends Asn1Type {

	public void init() {        
	}

	public void decode(Asn1BerDecodeBuffer _bd, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		int _len = explicit ? matchTag(_bd, Asn1Tag.SEQUENCE) : implicitLen;
		
		init();

	    Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_bd, _len);
	    IntHolder _vlen = new IntHolder();

	    
		if(!_bc.expired()){
		}
		if (explicit && (_len == -9999))
	        matchTag(_bd, Asn1Tag.EOC);        
	}

	public int encode(Asn1BerEncodeBuffer _be, boolean explicit)
			throws Asn1Exception {
		int _len = 0;

		// With explicit false, nothing is written and 0 is returned; with explicit true, the
		// header carries length 0 and the result is just the header size.
		if(explicit)
	        _len += _be.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		return _len;
	}

	/**
	 * The opening and closing brace lines are printed at the same indent with nothing between
	 * them.
	 */
	public void print(PrintStream _ps, String _var, int _level) {
		indent(_ps, _level);
		_ps.println(_var + " {");
		indent(_ps, _level);
		_ps.println("}");
	}
}
