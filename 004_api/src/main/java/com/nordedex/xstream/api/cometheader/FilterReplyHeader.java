package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Boolean;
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
 * The <code>FilterReplyHeader</code> class is a Java representation 
 * of the ASN.1 'FilterReplyHeader' type:
 * 
 * <pre>
 * FilterReplyHeader ::= SEQUENCE {
 *    session_id      SessionId,
 *    success         BOOLEAN,
 *    filter_values   FilterStrings,
 *    message      [2] OCTET STRING OPTIONAL
 * }
 * </pre>
 * 
 * @see SessionId
 * @see FilterStrings
 */
public class FilterReplyHeader extends Asn1Type {
	
	/**
	 * ASN.1 session_id component.
	 * @asn1 SessionId
	 * @see SessionId */
	public SessionId session_id;
	
	/**
	 * ASN.1 success component.
	 * @asn1 BOOLEAN
	 * @see Asn1Boolean */
	public Asn1Boolean success;
	
	/**
	 * ASN.1 filter_values component.
	 * @asn1 FilterStrings
	 * @see FilterStrings */
	public FilterStrings filter_values;
	
	/**
	 * ASN.1 message component.
	 * @asn1 [2] OCTET STRING OPTIONAL
	 * @see Asn1OctetString */
	public com.solnero.asn1j.runtime.Asn1OctetString message;
	
	/** 
	 * Constructs an uninitialized <code>FilterReplyHeader</code> instance. */
	public FilterReplyHeader() {
	}
	
	/** 
	 * Constructs a <code>FilterReplyHeader</code> instance initialized
	 * with the specified values. 
	 * 
	 * @param session_id An object of type <code>SessionId</code>.	 
	 * @param success An object of type <code>Asn1Boolean</code>.	 
	 * @param filter_values An object of type <code>FilterStrings</code>.	 
	 * @param message An object of type <code>com.solnero.asn1j.runtime.Asn1OctetString</code>.	 
	 */
	public FilterReplyHeader(	SessionId session_id,
	 	Asn1Boolean success,
	 	FilterStrings filter_values,
	 	com.solnero.asn1j.runtime.Asn1OctetString message) {
		// All four references are stored as given. Encode needs session_id, success and
		// filter_values to be non-null; a null message only leaves the optional [2] element out.
		this.session_id = session_id;
		this.success = success;
		this.filter_values = filter_values;
		this.message = message;
	}

	/** 
	 * Constructs a <code>FilterReplyHeader</code> instance initialized
	 * with the specified values (leaving optional components set to 
	 * <code>null</code>).
	 * 
	 * @param session_id An object of type <code>SessionId</code>.	 
	 * @param success An object of type <code>Asn1Boolean</code>.	 
	 * @param filter_values An object of type <code>FilterStrings</code>.	 
	 */
	public FilterReplyHeader(	SessionId session_id,
	 	Asn1Boolean success,
	 	FilterStrings filter_values) {
		// message stays null, so encode writes no [2] element for this instance.
		this.session_id = session_id;
		this.success = success;
		this.filter_values = filter_values;
	}

	/** 
	 * Constructs a <code>FilterReplyHeader</code> instance initialized
	 * with the specified values. 
	 * 
	 * @param session_id_value An array of bytes (in Java).
	 * @param success_value A Boolean <code>boolean</code> value (in Java).
	 * @param filter_values An object of type <code>FilterStrings</code>.	 
	 * @param message_value An array of bytes (in Java).
	 */
	public FilterReplyHeader(	byte[] session_id_value,
	 	boolean success_value,
	 	FilterStrings filter_values,
	 	byte[] message_value) {
		this.session_id = new SessionId (session_id_value);
		this.success = new Asn1Boolean (success_value);
		this.filter_values = filter_values;
		this.message = new com.solnero.asn1j.runtime.Asn1OctetString (message_value);
	}

	/** 
	 * Constructs a <code>FilterReplyHeader</code> instance initialized
	 * with the specified values (leaving optional components set to 
	 * <code>null</code>).
	 * 
	 * @param session_id_value An array of bytes (in Java).
	 * @param success_value A Boolean <code>boolean</code> value (in Java).
	 * @param filter_values An object of type <code>FilterStrings</code>.	 
	 */
	public FilterReplyHeader(	byte[] session_id_value,
	 	boolean success_value,
	 	FilterStrings filter_values) {
		this.session_id = new SessionId (session_id_value);
		this.success = new Asn1Boolean (success_value);
		this.filter_values = filter_values;
	}

	/** 
	 * Sets all components of this object to <code>null</code>. */
	public void init ()
	{
		session_id = null;
		success = null;
		filter_values = null;
		message = null;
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

		// Fields are cleared first, so a decode that fails part-way leaves every field it did not
		// reach null rather than holding values from an earlier decode.
		init();

		Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, explicitLen);
		IntHolder lenHolder = new IntHolder();
		boolean b;
		
		// Components must arrive in declared order: universal OCTET STRING, BOOLEAN, constructed
		// SET (tag 17), then the optional context-specific constructed [2]. A missing required one
		// throws Asn1MissingRequiredException and the later fields stay null.
		b = ctxt.matchElemTag ((short) 0, (short) 0, 4 /*BER_OCTET_STRING*/, lenHolder, false);
		if (b) {
			session_id = new SessionId ();
			session_id.decode (buf, true, lenHolder.value);

			b = ctxt.matchElemTag ((short) 0, (short) 0, 1 /*BER_BOOLEAN*/, lenHolder, false);
			if (b) {
				success = new Asn1Boolean ();
				success.decode (buf, true, lenHolder.value);

				b = ctxt.matchElemTag ((short) 0, (short) 32, 17, lenHolder, false);
				if (b) {
					filter_values = new FilterStrings ();
					filter_values.decode (buf, true, lenHolder.value);

					// message is explicitly tagged. The outer [2] header is matched here, and the
					// inner OCTET STRING then reads its own tag and length.
					b = ctxt.matchElemTag ((short) 128, (short) 32, 2, lenHolder, true);
					if (b) {
						message = new com.solnero.asn1j.runtime.Asn1OctetString ();
						message.decode (buf, true, lenHolder.value);
						// -9999 marks an indefinite length
						if (lenHolder.value == -9999)
							matchTag (buf, Asn1Tag.EOC);
					}

					// A leftover element starting with one of the four component tags means a
					// repeated or out-of-order component, so decoding fails. Other trailing tags
					// are not rejected here.
					if (ctxt.expired() == false) {
						Asn1Tag tag = buf.peekTag();
						if (tag.equals ((short) 0, (short) 0, 4) ||
						tag.equals ((short) 0, (short) 0, 1) ||
						tag.equals ((short) 0, (short) 32, 17) ||
						tag.equals ((short) 128, (short) 32, 2)) {
							throw new Asn1SeqOrderException ();
						}
					}

					// An indefinite-length outer SEQUENCE ends with an end-of-contents marker. It
					// must be consumed so the next read starts after this value.
					if (explicit && explicitLen == -9999)
						matchTag (buf, Asn1Tag.EOC);

				} else
					throw new Asn1MissingRequiredException (buf);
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
		// The buffer is filled back to front: components are written last-to-first, and each
		// header goes after its content, once that size is known.
		int size = 0;
		if (message != null) {
			// seqSize covers the inner OCTET STRING plus the [2] header. Example: a 3-byte message
			// gives 04 03 plus 3 bytes = 5, then A2 05 adds 2, for 7.
			int seqSize = message.encode (buf, true);
			seqSize += buf.encodeTagAndLength ((short) 128, (short) 32, 2, seqSize);
			size += seqSize;
		}

		// Required fields are used without a null check; a null here throws NullPointerException.
		size += filter_values.encode (buf, true);

		size += success.encode (buf, true);

		size += session_id.encode (buf, true);
		// With explicit false the caller writes the tag and length, so only the content size is
		// returned.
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

		if (session_id != null) {
			session_id.print (ps, "session_id", indent + 1);
		}
		if (success != null) {
			success.print (ps, "success", indent + 1);
		}
		if (filter_values != null) {
			filter_values.print (ps, "filter_values", indent + 1);
		}
		if (message != null) {
			message.print (ps, "message", indent + 1);
		}
		indent (ps, indent);
		ps.println ("}");
	}

}
