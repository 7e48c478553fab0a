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
 * Wrapper holding one required blobData element, encoded with the universal SET tag.
 */
public class AmpBlobDataSet extends Asn1Type {

	// Class Member Variables
	 protected _SetOfAmpBlobDataSet_blobData_element blobData;

	/**
	 * Constructor
	*/
	public AmpBlobDataSet () { }

	/**
	 * This constructor initializes the sequence data elements.
	 */
	public AmpBlobDataSet ( _SetOfAmpBlobDataSet_blobData_element blobData) { 
		this.blobData = blobData;
	}

	/**
	 * This method initializes the sequence data elements.
	 * Container sequence and choice elements are set to null;
	 * value sequence and choice elements are set to ASN1 defined
	 * (or user specified) default values.
	 * 
	 */
	public void init() {
		blobData = null;
		}
	/** 
	 * get blobData.
	 */	
	public _SetOfAmpBlobDataSet_blobData_element getBlobData () { 
		return blobData;
	}
	/** 
	 * set blobData.
	 */
	public void setBlobData ( _SetOfAmpBlobDataSet_blobData_element blobData) { 
		this.blobData = blobData;
	}

	/**
	 * This method will decode Basic Encoding Rules (BER) data into
	 * this ASN.1 SET.
	 *
	 * @param	buffer A buffer holding the BER encoded data.
	 * @param	explicit A flag indicating if this value was explicitly
	 *				tagged when it was encoded.
	 * @param	len The length of the encoded value of this object
	 *				as decoded from the message.  If this value is set
	 *				to Asn1BerDecodeBuffer.INDEFINITE_LEN, the object
	 *				is terminated with an end-of-content tag (0x0000).
	 * @exception	Asn1Exception If an error occurs decoding the data.
	 * @exception	IOException If an I/O related error occurs.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len) 
		throws Asn1Exception, IOException  {
			
		Asn1BerDecodeContext context;
		Asn1Tag tag;
		
		// When explicit, the outer SEQUENCE tag is matched here and its length replaces len for
		// the rest of the decode.
		if (explicit) {
			len = matchTag(buffer, Asn1Tag.SEQUENCE);
		} 

		// Initialize any default values
		init();
		// The context bounds element matching to len bytes, so only content inside this value is
		// examined.
		context = new Asn1BerDecodeContext(buffer, len); 
		tag = new Asn1Tag ();
		IntHolder lenHolder = new IntHolder();

		// Check UNIVERSAL class and tag # - SET
		if (context.matchElemTag((short )0, (short )32, 17, lenHolder, false)) {
			blobData = new _SetOfAmpBlobDataSet_blobData_element();
			// Passing true makes the element match its own SET tag. The length from lenHolder is
			// only the expected length.
			blobData.decode(buffer, true, lenHolder.value);
			} else 
			throw new Asn1MissingRequiredException(buffer);
				

		// A second SET within the same value is rejected as out of order. Any other trailing tag
		// is not checked here.
		if (!context.expired()){
			tag = buffer.peekTag() ;
			if (tag.equals((short )0, (short )32, 17 )) {
				// Check for out-of-order element
				throw new Asn1SeqOrderException();
			}
		} 

		// End-of-contents only belongs to the outer tag matched above, so it is consumed only when
		// that tag was explicit and of indefinite length.
		if (explicit && len == Asn1BerDecodeBuffer.INDEFINITE_LEN) 
			matchTag(buffer, Asn1Tag.EOC);
	}

	/** 
	 * This method will encode this ASN.1 SET using 
	 * Basic Encoding Rules (BER).
	 *
	 * @param	buffer  A buffer to hold the encoded data stream.
	 * @param	explicit A flag indicating if this value is to be encoded
	 *				as an explicit value.
	 * @return	The length of the encoded data.
	 * @exception	Asn1Exception If an error occurs encoding the data.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) 
		throws Asn1Exception {

		int size = 0;

		// Encode any sequence elements in reverse order

		size += blobData.encode(buffer, true);


		// The SEQUENCE header is added only when explicit, around the content already written. For
		// example, 5 content bytes plus a 2-byte header return 7.
		if (explicit) {
			size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE , size);
		} 

		return size;
	}

	/**
	 * This method will print this ASN.1 SET value to the 
	 * specified output stream.
	 *
	 * @param	strm The output stream where the value is to be printed.
	 * @param	varName The name to be used to identify this SET value.
	 * @param	indent The number of indent levels to use for
	 *				pretty-printing.
	 */
	public void print(PrintStream strm, String varName, int indent) {
		indent(strm, indent);
		strm.println(varName + " {");
		if (blobData != null ) 
			blobData.print(strm, "blobData", indent + 1);

		indent(strm, indent);
		strm.println("}");
	}
}
