package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/**
 * The <code>FilterValues</code> class represents a fixed or variable 
 * length array of ASN.1
 * <code>FilterValue</code> values.
 */
public class FilterValues extends Asn1Type {
	
	// The collection of elements.
	public FilterValue[] elements;
	
	/** 
	 * Constructs an uninitialized <code>FilterValues</code> instance. */
	public FilterValues () {
		this.elements = null;
	}
	
	/** 
	 * Constructs a <code>FilterValues</code> instance of the specified length. 
	 * 
	 * @param size The size of the new collection. */
	public FilterValues (int size) {
		// Slots start null and must all be filled before encode or print dereference them.
		this.elements = new FilterValue[size];
	}
	
	/**
	 * Constructs a <code>FilterValues</code> instance from the specified array.
	 * 
	 * @param input The array of ASN.1 <code>FilterValue</code> values to use. */ 
	public FilterValues (FilterValue[] input) {
		// The given array is kept, not copied, so later changes to it are visible here.
		this.elements = input;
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
			explicitLen = matchTag (buf, Asn1Tag.SET);
		}

		LinkedList list = new LinkedList ();
		Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, explicitLen);

		int elemLen = 0;
		// Elements are read until the SET's content is used up. An empty SET gives a zero-length
		// array, never null. elemLen has no effect, because each element reads its own tag and
		// length.
		while (ctxt.expired() == false) {
			FilterValue elem;
			elem = new FilterValue ();
			// Each element is decoded with explicit true, so it must be a SEQUENCE holding name
			// then value. Any element failure aborts the whole SET.
			elem.decode (buf, true, elemLen);
			list.add (elem);
		} 

		FilterValue[] elements = new FilterValue[list.size()];
		list.toArray (elements);
		this.elements = elements;

		// -9999 marks an indefinite length
		if (explicit && explicitLen == -9999)
			matchTag (buf, Asn1Tag.EOC);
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
		// The reverse loop keeps elements[0] first on the wire, since the buffer fills from the
		// end. A null elements array throws NullPointerException.
		for (int i = elements.length - 1; i >= 0; i--) {
			size += elements[i].encode (buf, true);
		}
		if (explicit) {
			size += buf.encodeTagAndLength (Asn1Tag.SET, size);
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
		// An uninitialized collection prints nothing, not even its label.
		if (elements == null) {
			return;
		}
		for (int i = 0; i < elements.length; i++) {
			String elemLabel = elemName + "[" + i + "]";
			elements[i].print (ps, elemLabel, indent);
		}
	}

}
