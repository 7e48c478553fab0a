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
 *          FIXExecId ::= SEQUENCE 
 *         {
 *           execId       Integer,
 *           tradingDate  Date_
 *         }
 */
public class AmpFIXExecId extends Asn1Type
{
	
	protected AmpInteger  execId;

	protected AmpDate  tradingDate;


   
	/** Constructs object with all fields null */
    public AmpFIXExecId ()
    {
    }

    /** Creates a new object and initializes its fields from passed object */
    public AmpFIXExecId (
	    AmpInteger execId,
	    AmpDate tradingDate
		)
	{
		this.execId = execId;
		this.tradingDate = tradingDate;
	}
    
    /**
     * Both fields end up non-null, as encode requires. tradingDate is handed to AmpDate as a long.
     */
    public AmpFIXExecId (
	    long execId,
	    long tradingDate
		)
	{
        this.execId = new AmpInteger(execId);
        this.tradingDate = new AmpDate(tradingDate);
	}

    /** Initializes all fields to null */
    public void init()
    {
		execId = null;
		tradingDate = null;
    }
  
	
	/** Retrieves field value */
	public AmpInteger getExecId()
	{
		return execId;
	}

	/** Sets field value */
	public void setExecId (AmpInteger value)
	{
		execId = value;
	}
    
    public void setExecId (long value)  {
        this.execId = new AmpInteger(value);
    }

	
	/** Retrieves field value */
	public AmpDate getTradingDate()
	{
		return tradingDate;
	}

	/** Sets field value */
	public void setTradingDate (AmpDate value)
	{
		tradingDate = value;
	}
    
    public void setTradingDate (long value)  {
        this.tradingDate = new AmpDate(value);
    }

	
	/** Decodes object from ASN.1 basic encoding rules (BER) data */
    public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
	{
		int[] explicitLen = { implicitLen };
		if (explicit) explicitLen[0] = matchTag (__b, Asn1Tag.SEQUENCE);

		// Clearing first keeps a partial decode from mixing in values from an earlier one.
		init(); 

		// Decode the sequence preamble (explicitLen determines the
		// end of the sequence).
		Asn1BerDecodeContext context =
		   new Asn1BerDecodeContext (__b, explicitLen[0]);
		IntHolder elemLen = new IntHolder();

		  if (context.matchElemTag
				((short)0, (short)0, 2, elemLen, false)) {
			execId = new AmpInteger();
			execId.decode (__b, true, elemLen.value);
		  }
		  else throw new Asn1MissingRequiredException(__b);
		  // tradingDate is matched on the universal INTEGER tag, just like execId, so order alone
		  // tells the two apart.
		  if (context.matchElemTag
				((short)0, (short)0, 2, elemLen, false)) {
			tradingDate = new AmpDate();
			tradingDate.decode (__b, true, elemLen.value);
		  }
		  else throw new Asn1MissingRequiredException(__b);

		// A third INTEGER-tagged element before the end of the contents is rejected.
		if (!context.expired () &&
		  __b.peekTag ().equals ((short)0, (short)0, 2))
			throw new Asn1SeqOrderException ();

		if (explicit && explicitLen[0] == 
		 Asn1Type.INDEFINITE_LENGTH) matchTag (__b, Asn1Tag.EOC);
    }

	/** Encodes object to ASN.1 basic encoding rules (BER) data */
    public int encode(Asn1BerEncodeBuffer __b, boolean explicit) throws Asn1Exception
	{
		// Both fields must be non-null. tradingDate is written first because the buffer is filled
		// last field first.
		int implicitLen = 0;
		{
			// Encode elements in reverse order (RHS to LHS)
			implicitLen += tradingDate.encode (__b, true);
			implicitLen += execId.encode (__b, true);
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

		if (execId != null) {
		   execId.print (strm, "execId", indentLevel+1);
		}
		if (tradingDate != null) {
		   tradingDate.print (strm, "tradingDate", indentLevel+1);
		}

        indent (strm, indentLevel);
        strm.println ("}");
    }
}
