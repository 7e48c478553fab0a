package com.nordedex.xstream.amp;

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
 * A BER SEQUENCE of five mandatory elements identified by position, with universal tags only. The
 * last element is a SET-tagged array.
 */
public class AmpLookupValueStructure extends Asn1Type {

	protected AmpLookupType lookupType; //mandatory
	protected AmpValueType valueType; //mandatory
	
	
	protected AmpInteger lookupDecimals; //mandatory
	protected AmpInteger valueDecimals; //mandatory
	
	protected AmpLookupValueArray array; //mandatory

	
	public AmpLookupValueStructure() {
	}

	public AmpLookupValueStructure(AmpLookupType lookupType, AmpValueType valueType, AmpInteger lookupDecimals, AmpInteger valueDecimals, AmpLookupValueArray array) {
		this.lookupType = lookupType;
		this.valueType = valueType;
		this.lookupDecimals = lookupDecimals;
		this.valueDecimals = valueDecimals;
		this.array = array;
	}

	/**
	 * Convenience constructor taking plain values for the enumerated and
	 * integer fields.
	 */
	public AmpLookupValueStructure(int lookupType, int valueType, long lookupDecimals, long valueDecimals, AmpLookupValueArray array) {
		this.lookupType = new AmpLookupType(lookupType);
		this.valueType = new AmpValueType(valueType);
		this.lookupDecimals = new AmpInteger(lookupDecimals);
		this.valueDecimals = new AmpInteger(valueDecimals);
		this.array = array;
}

	/**
	 * Initializes the fields of this object; all references are set to null.
	 */
	public void init() {
		this.lookupType = null;
		this.valueType = null;
		this.lookupDecimals = null;
		this.valueDecimals = null;
		this.array = null;
	}
	
	public AmpLookupType getLookupType() {
		return lookupType;
	}

	public void setLookupType(AmpLookupType lookupType) {
		this.lookupType = lookupType;
	}
	
	/**
	 * Convenience set method taking a plain value.
	 */
	public void setLookupType(int lookupType) {
		this.lookupType = new AmpLookupType(lookupType);
	}
	
	public AmpValueType getValueType() {
		return valueType;
	}

	public void setValueType(AmpValueType valueType) {
		this.valueType = valueType;
	}
	
	/**
	 * Convenience set method taking a plain value.
	 */
	public void setValueType(int valueType) {
		this.valueType = new AmpValueType(valueType);
	}
	
	public AmpInteger getLookupDecimals() {
		return lookupDecimals;
	}
	
	public void setLookupDecimals(AmpInteger lookupDecimals) {
		this.lookupDecimals = lookupDecimals;
	}
	
	/**
	 * Convenience set method taking a plain value.
	 */
	public void setLookupDecimals(long lookupDecimals) {
		this.lookupDecimals = new AmpInteger(lookupDecimals);
	}

	public AmpInteger getValueDecimals() {
		return valueDecimals;
	}

	public void setValueDecimals(AmpInteger valueDecimals) {
		this.valueDecimals = valueDecimals;
	}
	
	/**
	 * Convenience set method taking a plain value.
	 */
	public void setValueDecimals(long valueDecimals) {
		this.valueDecimals = new AmpInteger(valueDecimals);
	}
	
	public AmpLookupValueArray getArray() {
		return array;
	}

	public void setArray(AmpLookupValueArray array) {
		this.array = array;
	}
	
	
	/**
	 * Decodes this object from the specified input stream.
	 *
	 * @param  __buf  The input stream to decode.
	 * @param explicit   Whether to decode explicit or
	 *                     implicit tagging.
	 * @throws  Asn1Exception  Thrown if a decoding error occurs; including
	 *                       tag mismatches and value out of range errors.
	 * @throws  IOException  Thrown if an I/O error occurs reading the
	 *                       input stream.
	 */
	public void
	decode(Asn1BerDecodeBuffer __buf, boolean explicit, int _len)
	throws Asn1Exception, IOException
	{
		if (explicit) {
			_len = matchTag(__buf, Asn1Tag.SEQUENCE);
		}

		// Clears earlier values so a reused object never keeps fields from a previous message.
		// After a missing-element exception, the fields read before it remain set.
		init();
		Asn1BerDecodeContext con = new Asn1BerDecodeContext (__buf, _len);
		IntHolder elemLen = new IntHolder();

		// The tag arguments are class, form and number; universal primitive 10 is ENUMERATED. The
		// tag is only matched here, not consumed, because the child decode is called with explicit
		// tagging and reads it itself.
		if (con.matchElemTag ((short) 0, (short) 0, 10, elemLen,false)) {
				this.lookupType = new AmpLookupType();
				this.lookupType.decode(__buf, true, elemLen.value);
							
				if (con.matchElemTag ((short) 0, (short) 0, 10, elemLen,false)) {
					
					this.valueType = new AmpValueType();
					this.valueType.decode(__buf, true, elemLen.value);

					// lookupDecimals and valueDecimals both carry the INTEGER tag 2, just as the
					// two leading fields both carry ENUMERATED. Swapping either pair in decode or
					// encode would silently exchange their values.
					if(con.matchElemTag ((short) 0, (short) 0, 2, elemLen,false)) {
						this.lookupDecimals = new AmpInteger();
						lookupDecimals.decode(__buf, true, elemLen.value);

						if(con.matchElemTag ((short) 0, (short) 0, 2, elemLen,false)) {
							this.valueDecimals = new AmpInteger();
							valueDecimals.decode(__buf, true, elemLen.value);
							

							// Universal constructed 17 is the SET tag expected in front of the
							// array.
							if(con.matchElemTag ((short) 0, (short) 32, 17, elemLen,false)) {
								this.array = new AmpLookupValueArray();
								array.decode(__buf, true, elemLen.value);
							
								// If content remains and its tag is one of this sequence's element
								// tags, an element is repeated or misplaced. This is reported as a
								// sequence-order error.
								if (!con.expired()) {
									Asn1Tag peekTag = __buf.peekTag();
			
									if (peekTag.equals((short) 0, (short) 0, 10) ||
											peekTag.equals((short) 0, (short) 0, 2) ||
											peekTag.equals((short) 0, (short) 32, 17)) {
										throw (new Asn1SeqOrderException());
									}
								}
		
								// -9999 marks an indefinite length
								if (explicit && (_len == -9999)) {
									matchTag (__buf, Asn1Tag.EOC);
								}
		
								return;
						}
						else {
							throw (new Asn1MissingRequiredException (__buf));
						}
					}
					else {
						throw (new Asn1MissingRequiredException (__buf));
						}
					}
					else {
						throw (new Asn1MissingRequiredException (__buf));
					}
				}
				else {
					throw (new Asn1MissingRequiredException (__buf));
				}
			}
			else {
				throw (new Asn1MissingRequiredException (__buf));
			}
		
	}

	/**
	 * Encodes this object onto the specified output stream.
	 *
	 * @param  __buf   The output stream to encode to.
	 * @param explicit   Whether to encode explicit or
	 *                     implicit tagging.
	 * @return  The number of bytes encoded.
	 * @throws  Asn1Exception  Thrown if an encoding error occurs.
	 */
	public int
	encode (Asn1BerEncodeBuffer __buf, boolean explicit)
	throws Asn1Exception
	{
		int ret;
		int enclen = 0;

		// Encoding runs from the last element to the first because the buffer is filled from the
		// end. The resulting bytes therefore start with lookupType. All five fields must be set,
		// or a NullPointerException is thrown.
		ret = array.encode (__buf, true);
		enclen += ret;

		ret = valueDecimals.encode (__buf, true);
		enclen += ret;

		ret = lookupDecimals.encode (__buf, true);
		enclen += ret;

		ret = valueType.encode (__buf, true);
		enclen += ret;

		ret = lookupType.encode (__buf, true);
		enclen += ret;

		// The SEQUENCE tag and length are prepended after the contents. For example, 30 content
		// bytes become 32 with a one-byte tag and a short-form length byte.
		if (explicit) {
			enclen += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, enclen);
		}
		return enclen;
	}

	/**
	 * Print this object to the specified output.
	 *
	 * @param  o  PrintStream to use for output.
	 * @param name  name of this object to use in printing.
	 * @param indent  Current indent level (number of spaces).
	 */
	public void
	print(PrintStream o, String name, int indent)
	{
		// Fields that are null are left out of the printout. Children are printed one indent level
		// deeper.
		indent (o, indent);
		o.println (name + " {");
		if (lookupType != null) {
			lookupType.print (o, "lookupType", (indent + 1));			
		}
		if (valueType != null) {
			valueType.print (o, "valueType", (indent + 1));			
		}
		if (lookupDecimals != null) {
			lookupDecimals.print (o, "lookupDecimals", (indent + 1));			
		}
		if (valueDecimals != null) {
			valueDecimals.print (o, "valueDecimals", (indent + 1));			
		}
		if (array != null) {
			array.print(o, "array", indent + 1);			
		}
		indent (o, indent);
		o.println ("}");
	}

}
