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
 * The <code>InsertReplyHeader</code> class is a Java representation 
 * of the ASN.1 'InsertReplyHeader' type:
 * 
 * <pre>
 * InsertReplyHeader ::= SEQUENCE {
 *    session_id      SessionId
 * }
 * </pre>
 * 
 * @see SessionId
 */
public class InsertReplyHeader extends Asn1Type {
	
	/**
	 * ASN.1 session_id component.
	 * @asn1 SessionId
	 * @see SessionId */
	public SessionId session_id;
	
	/** 
	 * Constructs an uninitialized <code>InsertReplyHeader</code> instance. */
	public InsertReplyHeader() {
	}
	
	/** 
	 * Constructs a <code>InsertReplyHeader</code> instance initialized
	 * with the specified values. 
	 * 
	 * @param session_id An object of type <code>SessionId</code>.	 
	 */
	public InsertReplyHeader(	SessionId session_id) {
		// The reference is stored as given; encode needs it to be non-null.
		this.session_id = session_id;
	}

	/** 
	 * Constructs a <code>InsertReplyHeader</code> instance initialized
	 * with the specified values. 
	 * 
	 * @param session_id_value An array of bytes (in Java).
	 */
	public InsertReplyHeader(	byte[] session_id_value) {
		this.session_id = new SessionId (session_id_value);
	}

	/** 
	 * Sets all components of this object to <code>null</code>. */
	public void init ()
	{
		session_id = null;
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

		// Clearing first means a failed decode leaves session_id null instead of a value from a
		// previous decode.
		init();

		Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, explicitLen);
		IntHolder lenHolder = new IntHolder();
		boolean b;
		
		// session_id is the only component and is required. A first element without the universal
		// OCTET STRING tag throws Asn1MissingRequiredException.
		b = ctxt.matchElemTag ((short) 0, (short) 0, 4 /*BER_OCTET_STRING*/, lenHolder, false);
		if (b) {
			session_id = new SessionId ();
			session_id.decode (buf, true, lenHolder.value);

			// A second OCTET STRING left in the sequence is a repeated session_id and fails the
			// decode. Other trailing tags are not rejected here.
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
		// session_id is used without a null check, so encoding an uninitialized instance throws
		// NullPointerException.
		size += session_id.encode (buf, true);
		if (explicit) {
			// The SEQUENCE header is written after the content, because its length is known only
			// then. The buffer fills from the end, so the header still comes first on the wire.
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
		indent (ps, indent);
		ps.println ("}");
	}

}
