/*
 * Holds three integer counters as a BER SEQUENCE and converts them to and from encoded bytes. The
 * fields are filled by the constructors or setters, or by decode, which clears them with init and
 * then reads three universal INTEGER elements in a fixed order. encode writes the same three
 * elements back and adds the SEQUENCE header when asked, and print dumps them as an indented
 * block. Every field is mandatory on the wire, so decode fails when one is absent and encode needs
 * all three set.
 */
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
 * 
 * ExternalSequenceNumRep ::= SEQUENCE 
 *         {
 *           inBoundExtSeqNum     ExternalSequenceNum,
 *           outBoundExtSeqNum    ExternalSequenceNum,
 *           outBoundIntRecNum    Integer
 *         }
 */
public class AmpExternalSequenceNumRep extends Asn1Type
{
	
	/**
	 * Decoded first and written last by encode, since the encode buffer is filled from the back.
	 */
	protected AmpExternalSequenceNum  inBoundExtSeqNum;

	protected AmpExternalSequenceNum  outBoundExtSeqNum;

	protected AmpInteger  outBoundIntRecNum;


   
	/** Constructs object with all fields null */
    public AmpExternalSequenceNumRep ()
    {
    }

    /** Creates a new object and initializes its fields from passed object */
    public AmpExternalSequenceNumRep (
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
     * Wraps each raw long in its element type, so no field is left null and the object can be
     * encoded at once.
     */
    public AmpExternalSequenceNumRep (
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

	
	/** Decodes object from ASN.1 basic encoding rules (BER) data */
    public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
	{
		// Held in a one-element array. When explicit is true it is replaced by the length read
		// after the SEQUENCE tag; otherwise the caller's implicitLen bounds the contents.
		int[] explicitLen = { implicitLen };
		if (explicit) explicitLen[0] = matchTag (__b, Asn1Tag.SEQUENCE);

		// Clears values left from an earlier decode, so a reused object keeps no stale field if
		// decoding stops part way.
		init(); 

		// Decode the sequence preamble (explicitLen determines the
		// end of the sequence).
		Asn1BerDecodeContext context =
		   new Asn1BerDecodeContext (__b, explicitLen[0]);
		IntHolder elemLen = new IntHolder();

		  // Each element must carry universal tag 2 (INTEGER). The three checks run in field order
		  // and a missing one raises Asn1MissingRequiredException, so position alone decides which
		  // field a value lands in.
		  if (context.matchElemTag
				((short)0, (short)0, 2, elemLen, false)) {
			inBoundExtSeqNum = new AmpExternalSequenceNum();
			// Passes true so the element reads its own INTEGER tag and length; elemLen is reused
			// by all three matches.
			inBoundExtSeqNum.decode (__b, true, elemLen.value);
		  }
		  else throw new Asn1MissingRequiredException(__b);
		  if (context.matchElemTag
				((short)0, (short)0, 2, elemLen, false)) {
			outBoundExtSeqNum = new AmpExternalSequenceNum();
			outBoundExtSeqNum.decode (__b, true, elemLen.value);
		  }
		  else throw new Asn1MissingRequiredException(__b);
		  if (context.matchElemTag
				((short)0, (short)0, 2, elemLen, false)) {
			outBoundIntRecNum = new AmpInteger();
			outBoundIntRecNum.decode (__b, true, elemLen.value);
		  }
		  else throw new Asn1MissingRequiredException(__b);

		// If contents remain and the next tag is yet another INTEGER, the input has more elements
		// than this sequence defines and is rejected as out of order.
		if (!context.expired () &&
		  __b.peekTag ().equals ((short)0, (short)0, 2))
			throw new Asn1SeqOrderException ();

		// An indefinite-length sequence ends with an end-of-contents marker, which is consumed
		// here so the buffer is left just after this value.
		if (explicit && explicitLen[0] == 
		 Asn1Type.INDEFINITE_LENGTH) matchTag (__b, Asn1Tag.EOC);
    }

	/** Encodes object to ASN.1 basic encoding rules (BER) data */
    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception
	{
		// Sums each element's encoded size; for example, three elements of 3 bytes each give 9.
		// All three fields must be set before encode, since each is dereferenced directly.
		int implicitLen = 0;
		{
			// Encode elements in reverse order (RHS to LHS)
			implicitLen += outBoundIntRecNum.encode (__b, true);
			implicitLen += outBoundExtSeqNum.encode (__b, true);
			implicitLen += inBoundExtSeqNum.encode (__b, true);
		}
		// With explicit set, the SEQUENCE tag and a length of implicitLen are written in front and
		// their size is added, so the returned count covers the whole value. With explicit false
		// only the contents are written and counted.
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
        // Null fields are skipped, and each field that is present is printed one level deeper
        // between the braces.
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
