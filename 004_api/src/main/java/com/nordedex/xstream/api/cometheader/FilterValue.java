package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The <code>FilterValue</code> class is a Java representation 
 * of the ASN.1 'FilterValue' type:
 * 
 * <pre>
 * FilterValue ::= SEQUENCE {
 *    name           OCTET STRING,
 *    value          OCTET STRING
 * }
 * </pre>
 */
public class FilterValue extends Asn1Type {
	
	/**
	 * ASN.1 name component.
	 * @asn1 OCTET STRING
	 * @see Asn1OctetString */
	public com.solnero.asn1j.runtime.Asn1OctetString name;
	
	/**
	 * ASN.1 value component.
	 * @asn1 OCTET STRING
	 * @see Asn1OctetString */
	public com.solnero.asn1j.runtime.Asn1OctetString value;
	
	/** 
	 * Constructs an uninitialized <code>FilterValue</code> instance. */
	public FilterValue() {
	}
	
	/** 
	 * Constructs a <code>FilterValue</code> instance initialized
	 * with the specified values. 
	 * 
	 * @param name An object of type <code>com.solnero.asn1j.runtime.Asn1OctetString</code>.	 
	 * @param value An object of type <code>com.solnero.asn1j.runtime.Asn1OctetString</code>.	 
	 */
	public FilterValue(	com.solnero.asn1j.runtime.Asn1OctetString name,
	 	com.solnero.asn1j.runtime.Asn1OctetString value) {
		// Both references are stored as given; encode needs both to be non-null.
		this.name = name;
		this.value = value;
	}

	/** 
	 * Constructs a <code>FilterValue</code> instance initialized
	 * with the specified values. 
	 * 
	 * @param name_value An array of bytes (in Java).
	 * @param value_value An array of bytes (in Java).
	 */
	public FilterValue(	byte[] name_value,
	 	byte[] value_value) {
		// name and value get no length limit here, unlike FilterString.
		this.name = new com.solnero.asn1j.runtime.Asn1OctetString (name_value);
		this.value = new com.solnero.asn1j.runtime.Asn1OctetString (value_value);
	}

	/** 
	 * Sets all components of this object to <code>null</code>. */
	public void init ()
	{
		name = null;
		value = null;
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

		// Clearing first means a failed decode leaves unreached fields null instead of values from
		// a previous decode.
		init();

		Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, explicitLen);
		IntHolder lenHolder = new IntHolder();
		boolean b;
		
		// name and value share the universal OCTET STRING tag, so they are told apart only by
		// order: the first match is name, the second is value.
		b = ctxt.matchElemTag ((short) 0, (short) 0, 4 /*BER_OCTET_STRING*/, lenHolder, false);
		if (b) {
			name = new com.solnero.asn1j.runtime.Asn1OctetString ();
			name.decode (buf, true, lenHolder.value);

			b = ctxt.matchElemTag ((short) 0, (short) 0, 4 /*BER_OCTET_STRING*/, lenHolder, false);
			if (b) {
				value = new com.solnero.asn1j.runtime.Asn1OctetString ();
				value.decode (buf, true, lenHolder.value);

				// Since both components use tag 4, a third OCTET STRING in the sequence is a
				// surplus component and is rejected. Other trailing tags are not checked.
				if (ctxt.expired() == false) {
					Asn1Tag tag = buf.peekTag();
					if (tag.equals ((short) 0, (short) 0, 4) ) {
						throw new Asn1SeqOrderException ();
					}
				}

				// -9999 marks an indefinite length
				if (explicit && explicitLen == -9999)
					matchTag (buf, Asn1Tag.EOC);

			} else
				throw new Asn1MissingRequiredException (buf);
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
		// value is written before name because the buffer fills from the end. Decode still sees
		// name first.
		size += value.encode (buf, true);

		size += name.encode (buf, true);
		if (explicit) {
			// Without explicit, the caller writes the SEQUENCE tag and length itself.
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

		if (name != null) {
			name.print (ps, "name", indent + 1);
		}
		if (value != null) {
			value.print (ps, "value", indent + 1);
		}
		indent (ps, indent);
		ps.println ("}");
	}

}
