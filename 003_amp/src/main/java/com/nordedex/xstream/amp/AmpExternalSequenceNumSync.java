package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * 
 *          ExternalSequenceNumSync ::= SEQUENCE 
 *         {
 *           inBoundExtSeqNum     [0] ExternalSequenceNum OPTIONAL,
 *           outBoundExtSeqNum    [1] ExternalSequenceNum OPTIONAL,
 *           outBoundIntRecNum    [2] Integer OPTIONAL
 *         }
 */
public class AmpExternalSequenceNumSync extends Asn1Type
{
	
	/**
	 * Every field here is optional: null means absent, and an absent field is left out of the
	 * encoding.
	 */
	protected AmpExternalSequenceNum  inBoundExtSeqNum;

	protected AmpExternalSequenceNum  outBoundExtSeqNum;

	protected AmpInteger  outBoundIntRecNum;


   
	/** Constructs object with all fields null */
    public AmpExternalSequenceNumSync ()
    {
    }

    /** Creates a new object and initializes its fields from passed object */
    public AmpExternalSequenceNumSync (
	    AmpExternalSequenceNum inBoundExtSeqNum,
	    AmpExternalSequenceNum outBoundExtSeqNum,
	    AmpInteger outBoundIntRecNum
		)
	{
		this.inBoundExtSeqNum = inBoundExtSeqNum;
		this.outBoundExtSeqNum = outBoundExtSeqNum;
		this.outBoundIntRecNum = outBoundIntRecNum;
	}
    
    /**
     * Sets all three fields. To leave some absent, use the no-argument constructor and the
     * setters.
     */
    public AmpExternalSequenceNumSync (
	    long inBoundExtSeqNum,
	    long outBoundExtSeqNum,
	    long outBoundIntRecNum
		)
	{
        this.inBoundExtSeqNum = new AmpExternalSequenceNum(inBoundExtSeqNum);
        this.outBoundExtSeqNum = new AmpExternalSequenceNum(outBoundExtSeqNum);
        this.outBoundIntRecNum = new AmpInteger(outBoundIntRecNum);
	}

    /** Initializes all fields to null */
    public void init()
    {
		inBoundExtSeqNum = null;
		outBoundExtSeqNum = null;
		outBoundIntRecNum = null;
    }
  
	
	/** Retrieves field value */
	public AmpExternalSequenceNum getInBoundExtSeqNum()
	{
		return inBoundExtSeqNum;
	}

	/** Sets field value */
	public void setInBoundExtSeqNum (AmpExternalSequenceNum value)
	{
		inBoundExtSeqNum = value;
	}
    
    public void setInBoundExtSeqNum (long value)  {
        this.inBoundExtSeqNum = new AmpExternalSequenceNum(value);
    }

	/** Returns true if optional field has a value defined */
	public boolean hasInBoundExtSeqNum ()
	{
		return (inBoundExtSeqNum != null);
	}

	
	/** Retrieves field value */
	public AmpExternalSequenceNum getOutBoundExtSeqNum()
	{
		return outBoundExtSeqNum;
	}

	/** Sets field value */
	public void setOutBoundExtSeqNum (AmpExternalSequenceNum value)
	{
		outBoundExtSeqNum = value;
	}
    
    public void setOutBoundExtSeqNum (long value)  {
        this.outBoundExtSeqNum = new AmpExternalSequenceNum(value);
    }

	/** Returns true if optional field has a value defined */
	public boolean hasOutBoundExtSeqNum ()
	{
		return (outBoundExtSeqNum != null);
	}

	
	/** Retrieves field value */
	public AmpInteger getOutBoundIntRecNum()
	{
		return outBoundIntRecNum;
	}

	/** Sets field value */
	public void setOutBoundIntRecNum (AmpInteger value)
	{
		outBoundIntRecNum = value;
	}
    
    public void setOutBoundIntRecNum (long value)  {
        this.outBoundIntRecNum = new AmpInteger(value);
    }

	/** Returns true if optional field has a value defined */
	public boolean hasOutBoundIntRecNum ()
	{
		return (outBoundIntRecNum != null);
	}

	
	/** Decodes object from ASN.1 basic encoding rules (BER) data */
    public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
	{
		int[] explicitLen = { implicitLen };
		if (explicit) explicitLen[0] = matchTag (__b, Asn1Tag.SEQUENCE);

		// Clearing matters here: an optional element absent from the input must read back as null,
		// not as a value from a previous decode.
		init(); 

		// Decode the sequence preamble (explicitLen determines the
		// end of the sequence).
		Asn1BerDecodeContext context =
		   new Asn1BerDecodeContext (__b, explicitLen[0]);
		IntHolder elemLen = new IntHolder();

		  // Context tags [0], [1] and [2] are implicit, so each value is decoded with explicit
		  // false and no inner INTEGER tag is expected. Fields may be skipped but must appear in
		  // this order.
		  if (context.matchElemTag
				((short)128, (short)0, 0, elemLen, true)) {
			inBoundExtSeqNum = new AmpExternalSequenceNum();
			inBoundExtSeqNum.decode (__b, false, elemLen.value);
		  }
		  if (context.matchElemTag
				((short)128, (short)0, 1, elemLen, true)) {
			outBoundExtSeqNum = new AmpExternalSequenceNum();
			outBoundExtSeqNum.decode (__b, false, elemLen.value);
		  }
		  if (context.matchElemTag
				((short)128, (short)0, 2, elemLen, true)) {
			outBoundIntRecNum = new AmpInteger();
			outBoundIntRecNum.decode (__b, false, elemLen.value);
		  }

		// For contents [1] then [0]: [0] does not match first, [1] is taken, and [2] does not
		// match. The leftover [0] then raises Asn1SeqOrderException.
		if (!context.expired () &&
		  (__b.peekTag ().equals ((short)128, (short)0, 0) ||
		   __b.peekTag ().equals ((short)128, (short)0, 1) ||
		   __b.peekTag ().equals ((short)128, (short)0, 2)))
			throw new Asn1SeqOrderException ();

		if (explicit && explicitLen[0] == 
		 Asn1Type.INDEFINITE_LENGTH) matchTag (__b, Asn1Tag.EOC);
    }

	/** Encodes object to ASN.1 basic encoding rules (BER) data */
    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception
	{
		// vlen holds one field's content length so that its context tag and length can be written
		// in front of it.
		int vlen;
		int implicitLen = 0;
		{
			// Encode elements in reverse order (RHS to LHS)
			if (outBoundIntRecNum != null)
			{

				vlen = 0;
				// For a value of 5 the INTEGER content is one byte, and the [2] tag and length add
				// two, so implicitLen grows by 3. With all fields null the result is an empty
				// SEQUENCE.
				vlen += outBoundIntRecNum.encode (__b, false);
				implicitLen += vlen +
					__b.encodeTagAndLength ((short)128, (short)0, 2, vlen);
			}
			if (outBoundExtSeqNum != null)
			{

				vlen = 0;
				vlen += outBoundExtSeqNum.encode (__b, false);
				implicitLen += vlen +
					__b.encodeTagAndLength ((short)128, (short)0, 1, vlen);
			}
			if (inBoundExtSeqNum != null)
			{

				vlen = 0;
				vlen += inBoundExtSeqNum.encode (__b, false);
				implicitLen += vlen +
					__b.encodeTagAndLength ((short)128, (short)0, 0, vlen);
			}
			
		}
		if (explicit)
			implicitLen += 
			__b.encodeTagAndLength (Asn1Tag.SEQUENCE, implicitLen);
		return implicitLen;
    }

	
    /**
     * Prints value of object to specified stream or standard out if
     * no stream is specified.
     */
    public void print(PrintStream strm, String fieldName, int indentLevel) {
        indent (strm, indentLevel);
        strm.println (fieldName + " {");

		if (inBoundExtSeqNum != null) {
		   inBoundExtSeqNum.print (strm, "inBoundExtSeqNum", indentLevel+1);
		}
		if (outBoundExtSeqNum != null) {
		   outBoundExtSeqNum.print (strm, "outBoundExtSeqNum", indentLevel+1);
		}
		if (outBoundIntRecNum != null) {
		   outBoundIntRecNum.print (strm, "outBoundIntRecNum", indentLevel+1);
		}

        indent (strm, indentLevel);
        strm.println ("}");
    }
}
