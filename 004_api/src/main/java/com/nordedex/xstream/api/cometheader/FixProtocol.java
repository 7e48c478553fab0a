package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The <code>FixProtocol</code> class is a Java representation 
 * of the ASN.1 'FixProtocol' type:
 * 
 * <pre>
 * FixProtocol ::= SEQUENCE {
 *    dummy INTEGER
 * }
 * </pre>
 */
public class FixProtocol extends Asn1Type {
	
	/**
	 * ASN.1 dummy component.
	 * @asn1 INTEGER
	 * @see Asn1Integer */
	public Asn1Integer dummy;
	
	/** 
	 * Constructs an uninitialized <code>FixProtocol</code> instance. */
	public FixProtocol() {
	}
	
	/** 
	 * Constructs a <code>FixProtocol</code> instance initialized
	 * with the specified values. 
	 * 
	 * @param dummy An object of type <code>Asn1Integer</code>.	 
	 */
	public FixProtocol(	Asn1Integer dummy) {
		// The reference is stored as given; encode needs it to be non-null.
		this.dummy = dummy;
	}

	/** 
	 * Constructs a <code>FixProtocol</code> instance initialized
	 * with the specified value. 
	 * 
	 * @param dummy A Java <code>long</code> value of the object.
	 */
	public FixProtocol(	long dummy) {
		// Any long value is accepted and wrapped as an ASN.1 INTEGER.
		this.dummy = new Asn1Integer (dummy);
	}

	/** 
	 * Sets all components of this object to <code>null</code>. */
	public void init ()
	{
		dummy = null;
	}

    /** 
	 * Deserialize object type from BER using the specified decode buffer.
     *
     * @param buf
     *        A buffer containing the BER representation of the data to be decoded.
     * @param explicit
     *        Indicates whether this tag is explicit.
     * @param implicitLen
     *        Indicates the implicit length. Used only if
     *        <code>explicit</code> is <code>false</code>.
     * @exception com.solnero.asn1j.runtime.Asn1Exception
     *        The decoding of ASN.1 data failed.
     * @exception java.io.IOException
     *        An I/O exception occurred during decoding.
     */
	public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
		throws Asn1Exception, IOException
	{
		int explicitLen;

		explicitLen = implicitLen;
		if (explicit) {
			explicitLen = matchTag (buf, Asn1Tag.SEQUENCE);
		}

		// Clearing first means a failed decode leaves dummy null rather than a value from an
		// earlier decode.
		init();

		Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, explicitLen);
		IntHolder lenHolder = new IntHolder();
		boolean b;
		
		// The single INTEGER is required; if the first element has another tag,
		// Asn1MissingRequiredException is thrown.
		b = ctxt.matchElemTag ((short) 0, (short) 0, 2 /*BER_ASN_INTEGER*/, lenHolder, false);
		if (b) {
			dummy = new Asn1Integer ();
			dummy.decode (buf, true, lenHolder.value);

			// A second INTEGER left in the sequence is a repeated component and fails the decode.
			// Other trailing tags are not rejected here.
			if (ctxt.expired() == false) {
				Asn1Tag tag = buf.peekTag();
				if (tag.equals ((short) 0, (short) 0, 2) ) {
					throw new Asn1SeqOrderException ();
				}
			}

			// -9999 marks an indefinite length
			if (explicit && explicitLen == -9999)
				matchTag (buf, Asn1Tag.EOC);

		} else
			throw new Asn1MissingRequiredException (buf);
	}
	
    /** 
	 * Serialize object type to BER using the specified encode buffer.
     *
     * @param buf
     *        A buffer to use for encoding.
     * @param explicit
     *        Indicates whether this tag is explicit.
     * @return    The number of bytes encoded.
     * @exception com.solnero.asn1j.runtime.Asn1Exception
     *        The encoding into ASN.1 data failed.
     */
	public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
	{
		int size = 0;
		// Example: dummy = 5 encodes as 02 01 05, 3 bytes. With explicit true, the 30 03 header
		// brings the size to 5.
		size += dummy.encode (buf, true);
		// With explicit false only the 3 content bytes are counted, and the caller writes the tag
		// and length.
		if (explicit) {
			size += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		}
		return size;
	}
	
    /** 
	 * Produce a readable string for this object type.
     * @param ps
     *        The print stream to use for printing.
     * @param elemName
     *        The name of this object. Used as a label.
     * @param indent
     *        The base indenting. Used to prettify printing.
     */
	public void print (PrintStream ps, String elemName, int indent) {
		indent (ps, indent);
		ps.println (elemName + " {");

		if (dummy != null) {
			dummy.print (ps, "dummy", indent + 1);
		}
		indent (ps, indent);
		ps.println ("}");
	}

}
