package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The <code>FilterRequestHeader</code> class is a Java representation 
 * of the ASN.1 'FilterRequestHeader' type:
 * 
 * <pre>
 * FilterRequestHeader ::= SEQUENCE {
 *    session_id      SessionId,
 *    key             FilterKey
 * }
 * </pre>
 * 
 * @see SessionId
 * @see FilterKey
 */
public class FilterRequestHeader extends Asn1Type {
	
	/**
	 * ASN.1 session_id component.
	 * @asn1 SessionId
	 * @see SessionId */
	public SessionId session_id;
	
	/**
	 * ASN.1 key component.
	 * @asn1 FilterKey
	 * @see FilterKey */
	public FilterKey key;
	
	/** 
	 * Constructs an uninitialized <code>FilterRequestHeader</code> instance. */
	public FilterRequestHeader() {
	}
	
	/** 
	 * Constructs a <code>FilterRequestHeader</code> instance initialized
	 * with the specified values. 
	 * 
	 * @param session_id An object of type <code>SessionId</code>.	 
	 * @param key An object of type <code>FilterKey</code>.	 
	 */
	public FilterRequestHeader(	SessionId session_id,
	 	FilterKey key) {
		// Both references are stored as given, and encode needs both to be non-null.
		this.session_id = session_id;
		this.key = key;
	}

	/** 
	 * Constructs a <code>FilterRequestHeader</code> instance initialized
	 * with the specified values. 
	 * 
	 * @param session_id_value An array of bytes (in Java).
	 * @param key_value An array of bytes (in Java).
	 */
	public FilterRequestHeader(	byte[] session_id_value,
	 	byte[] key_value) {
		this.session_id = new SessionId (session_id_value);
		this.key = new FilterKey (key_value);
	}

	/** 
	 * Sets all components of this object to <code>null</code>. */
	public void init ()
	{
		session_id = null;
		key = null;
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

		// Clearing first means a failed decode leaves unreached fields null instead of holding
		// values from a previous decode.
		init();

		Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, explicitLen);
		IntHolder lenHolder = new IntHolder();
		boolean b;
		
		// session_id and key both carry the universal OCTET STRING tag, so only position tells
		// them apart: the first match is session_id, the second is key.
		b = ctxt.matchElemTag ((short) 0, (short) 0, 4 /*BER_OCTET_STRING*/, lenHolder, false);
		if (b) {
			session_id = new SessionId ();
			session_id.decode (buf, true, lenHolder.value);

			b = ctxt.matchElemTag ((short) 0, (short) 0, 4 /*BER_OCTET_STRING*/, lenHolder, false);
			if (b) {
				key = new FilterKey ();
				key.decode (buf, true, lenHolder.value);

				// Both components share tag 4, so any further OCTET STRING left in the sequence is
				// an extra component and is rejected.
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
		// key is written before session_id because the buffer fills from the end. On the wire
		// session_id still comes first, matching decode.
		size += key.encode (buf, true);

		size += session_id.encode (buf, true);
		if (explicit) {
			// Without explicit, no SEQUENCE header is added and the caller must supply the tag and
			// length.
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

		if (session_id != null) {
			session_id.print (ps, "session_id", indent + 1);
		}
		if (key != null) {
			key.print (ps, "key", indent + 1);
		}
		indent (ps, indent);
		ps.println ("}");
	}

}
