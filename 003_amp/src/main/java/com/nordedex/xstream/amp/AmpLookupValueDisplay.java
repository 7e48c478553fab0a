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
 * A BER SEQUENCE of five mandatory elements that carry only their universal tags. Each element is
 * identified by its position alone.
 */
public class AmpLookupValueDisplay extends Asn1Type {

	protected AmpLookupType lookupType; //mandatory
	protected AmpValueType valueType; //mandatory
	
	
	protected AmpFixedReal lookupFrom; //mandatory
	protected AmpFixedReal value; //mandatory
	
	
	protected AmpInteger rows; //mandatory

	
	public AmpLookupValueDisplay() {
	}

	public AmpLookupValueDisplay(AmpLookupType lookupType, AmpValueType valueType, AmpFixedReal lookupFrom, AmpFixedReal value, AmpInteger rows) {
		this.lookupType = lookupType;
		this.valueType = valueType;
		this.lookupFrom = lookupFrom;
		this.value = value;
		this.rows = rows;
	}

	/**
	 * Convenience constructor taking plain values for the enumerated and
	 * integer fields.
	 */
	public AmpLookupValueDisplay(int lookupType, int valueType, AmpFixedReal lookupFrom, AmpFixedReal value, long rows) {
		this.lookupType = new AmpLookupType(lookupType);
		this.valueType = new AmpValueType(valueType);
		this.lookupFrom = lookupFrom;
		this.value = value;
		this.rows = new AmpInteger(rows);
}

	/**
	 * Initializes the fields of this object; all references are set to null.
	 */
	public void init() {
		this.lookupType = null;
		this.valueType = null;
		this.lookupFrom = null;
		this.value = null;
		this.rows = null;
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
	
	public AmpFixedReal getLookupFrom() {
		return lookupFrom;
	}
	
	public void setLookupFrom(AmpFixedReal lookupFrom) {
		this.lookupFrom = lookupFrom;
	}
	
	public AmpFixedReal getValue() {
		return value;
	}


	public void setValue(AmpFixedReal value) {
		this.value = value;
	}
	
	public AmpInteger getRows() {
		return rows;
	}

	public void setRows(AmpInteger rows) {
		this.rows = rows;
	}
	
	/**
	 * Convenience set method taking a plain value.
	 */
	public void setRows(long rows) {
		this.rows = new AmpInteger(rows);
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

		// Clears earlier values so a reused object never mixes old and new fields. If a required
		// element is missing, the fields decoded before it stay set when the exception is thrown.
		init();
		Asn1BerDecodeContext con = new Asn1BerDecodeContext (__buf, _len);
		IntHolder elemLen = new IntHolder();

		// The tag arguments are class, form and number; universal primitive 10 is ENUMERATED. The
		// tag is matched without being consumed, so the child decode, called with explicit
		// tagging, reads it again.
		if (con.matchElemTag ((short) 0, (short) 0, 10, elemLen,false)) {
				this.lookupType = new AmpLookupType();
				this.lookupType.decode(__buf, true, elemLen.value);
							
				// lookupType and valueType share the ENUMERATED tag, and lookupFrom and value
				// share the constructed SEQUENCE tag 16. Only their order tells them apart, so
				// decode and encode must keep the same order.
				if (con.matchElemTag ((short) 0, (short) 0, 10, elemLen,false)) {
					
					this.valueType = new AmpValueType();
					this.valueType.decode(__buf, true, elemLen.value);

					if(con.matchElemTag ((short) 0, (short) 32, 16, elemLen,false)) {
						this.lookupFrom = new AmpFixedReal();
						lookupFrom.decode(__buf, true, elemLen.value);

						if(con.matchElemTag ((short) 0, (short) 32, 16, elemLen,false)) {
							this.value = new AmpFixedReal();
							value.decode(__buf, true, elemLen.value);
							

							// Universal primitive 2 is INTEGER.
							if(con.matchElemTag ((short) 0, (short) 0, 2, elemLen,false)) {
								this.rows = new AmpInteger();
								rows.decode(__buf, true, elemLen.value);
							
								// Leftover content whose tag matches one of this sequence's
								// element types is an extra or repeated element. It is rejected,
								// not skipped.
								if (!con.expired()) {
									Asn1Tag peekTag = __buf.peekTag();
			
									if (peekTag.equals((short) 0, (short) 0, 10) ||
											peekTag.equals((short) 0, (short) 32, 16) ||
											peekTag.equals((short) 0, (short) 0, 2)) {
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

		// Elements are written last to first because the buffer is filled from the end, so the
		// output reads lookupType first. Every field must be non-null here, or a
		// NullPointerException is thrown.
		ret = rows.encode (__buf, true);
		enclen += ret;

		ret = value.encode (__buf, true);
		enclen += ret;

		ret = lookupFrom.encode (__buf, true);
		enclen += ret;

		ret = valueType.encode (__buf, true);
		enclen += ret;

		ret = lookupType.encode (__buf, true);
		enclen += ret;

		// The header goes in front of the contents once their length is known. For example, 20
		// content bytes gain a one-byte tag and a one-byte short-form length, and 22 is returned.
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
		// Null fields are skipped, so an object that failed to decode prints only what was read.
		// Nested fields are indented one level deeper.
		indent (o, indent);
		o.println (name + " {");
		if (lookupType != null) {
			lookupType.print (o, "lookupType", (indent + 1));			
		}
		if (valueType != null) {
			valueType.print (o, "valueType", (indent + 1));			
		}
		if (lookupFrom != null) {
			lookupFrom.print (o, "lookupFrom", (indent + 1));			
		}
		if (value != null) {
			value.print (o, "value", (indent + 1));			
		}
		if (rows != null) {
			rows.print(o, "rows", indent + 1);			
		}
		indent (o, indent);
		o.println ("}");
	}

}
