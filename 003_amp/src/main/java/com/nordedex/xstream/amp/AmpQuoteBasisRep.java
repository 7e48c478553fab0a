package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Contains a basis code and its corresponding name
 *
 */
public class AmpQuoteBasisRep extends Asn1Type {
    /**
     * Both elements are required. Decode throws Asn1MissingRequiredException if either is absent,
     * and encode dereferences both, so a null field makes encode throw NullPointerException.
     */
    protected  AmpQuoteBasisId quoteBasisId;
    protected  AmpQuoteBasisName quoteBasisName;

    /**
     *  Creates an instance object with default values.<p>
     */

    public AmpQuoteBasisRep() { }

    /**
     *  Creates an instance object with specified values.<p>
     */

    public AmpQuoteBasisRep(AmpQuoteBasisId quoteBasisId, AmpQuoteBasisName quoteBasisName) {
          this.quoteBasisId = quoteBasisId;
          this.quoteBasisName = quoteBasisName;
    }

    /**
     * The raw bytes are wrapped unchecked. An id over 2 bytes or a name over 80 bytes is refused
     * only on encode.
     */
    public AmpQuoteBasisRep(byte[] quoteBasisId, byte[] quoteBasisName) {
          this.quoteBasisId = new AmpQuoteBasisId(quoteBasisId);
          this.quoteBasisName = new AmpQuoteBasisName(quoteBasisName);
    }


    /**
     *  Initializes the object.<p>
     */

    public void init() {
          this.quoteBasisId = null;
          this.quoteBasisName = null;
    }



    /**
     *  Returns the current value of <code>quoteBasisId</code>.<p>
     */

    public AmpQuoteBasisId getQuoteBasisId() {
        return quoteBasisId;
    }
    /**
     *  Sets the value of <code>quoteBasisId</code>.<p>
     *
     *  @param value
     *         The new <code>quoteBasisId</code> to set.<p>
     */

    public void setQuoteBasisId(AmpQuoteBasisId value) {
        this.quoteBasisId = value;
    }
    /**
     *  Sets the value of <code>quoteBasisId</code>.<p>
     *
     *  @param value
     *         The new <code>quoteBasisId</code> to set.<p>
     */

    public void setQuoteBasisId(byte[] value) {
        this.quoteBasisId = new AmpQuoteBasisId(value);
    }




    /**
     *  Returns the current value of <code>quoteBasisName</code>.<p>
     */

    public AmpQuoteBasisName getQuoteBasisName() {
        return quoteBasisName;
    }
    /**
     *  Sets the value of <code>quoteBasisName</code>.<p>
     *
     *  @param value
     *         The new <code>quoteBasisName</code> to set.<p>
     */

    public void setQuoteBasisName(AmpQuoteBasisName value) {
        this.quoteBasisName = value;
    }
    /**
     *  Sets the value of <code>quoteBasisName</code>.<p>
     *
     *  @param value
     *         The new <code>quoteBasisName</code> to set.<p>
     */

    public void setQuoteBasisName(byte[] value) {
        this.quoteBasisName = new AmpQuoteBasisName(value);
    }




    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int n) 
                             throws Asn1Exception, IOException {
       // When explicit, matchTag consumes the SEQUENCE tag and returns its content length.
       // Otherwise the caller supplies the length it has already read.
       int len = explicit ? matchTag (buf, Asn1Tag.SEQUENCE) : n;
    
      // Both fields are cleared first, so a decode that throws part way never leaves an old name
      // next to a new id.
      init ();
    
      Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, len);
    
    
      Asn1Tag tag;
      IntHolder lenHolder = new IntHolder ();
    
        // Both elements carry the same universal primitive tag 4 (OCTET STRING), so only their
        // order tells them apart: the id must come first, then the name.
        if (ctxt.matchElemTag((short)0,(short)0,4,lenHolder, false)) {
            quoteBasisId = new AmpQuoteBasisId();
            quoteBasisId.decode(buf, true, lenHolder.value);
            if ((quoteBasisId.getLength() < 0) || (quoteBasisId.getLength() > 2))
                throw new Asn1ConsVioException ("quoteBasisId.getLength()", quoteBasisId.getLength ());
        }
        else
            throw new Asn1MissingRequiredException (buf);
    
        if (ctxt.matchElemTag((short)0,(short)0,4,lenHolder, false)) {
            quoteBasisName = new AmpQuoteBasisName();
            quoteBasisName.decode(buf, true, lenHolder.value);
            if ((quoteBasisName.getLength() < 0) || (quoteBasisName.getLength() > 80))
                throw new Asn1ConsVioException ("quoteBasisName.getLength()", quoteBasisName.getLength ());
        }
        else
            throw new Asn1MissingRequiredException (buf);
    
      // A third OCTET STRING still in the sequence means an extra element and is refused. Other
      // trailing tags are not checked here.
      if (!ctxt.expired()) {
        tag = buf.peekTag();
        if (tag.equals((short)0,(short)0,4))
          throw new Asn1SeqOrderException ();
      }
    
      // -9999 marks an indefinite length
      if (explicit && len == -9999)
        matchTag (buf, Asn1Tag.EOC);
    }
    




    /**
     *  Encodes data to the specified BER Encode Buffer.<p>
     *
     *  @param  bes		BER encode buffer .<p>
     *  @param  explicit	If <code>true</code>, add tag and length to encoding.<p>
     *  @return 		The number of bytes encoded.<p>
     *  @exception 	Asn1Exception
     *         		An error occurred encoding the data.<p>
     */

    public int encode (Asn1BerEncodeBuffer bes, boolean explicit) throws Asn1Exception {
       int bytesEncoded = 0;

        // The BER encode buffer is filled from its end, so the name is encoded first so that the
        // output reads id then name, the order decode expects.
        bytesEncoded += quoteBasisName.encode(bes, true);
        bytesEncoded += quoteBasisId.encode(bes, true);

      // The length given is the sum of the two elements. For example, a 2 byte id and a 10 byte
      // name, each with a 2 byte tag and length, give 16. The SEQUENCE header adds 2, and 18 is
      // returned.
      if (explicit)
        bytesEncoded += bes.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);

      return bytesEncoded;
    }




    /**
     *  Prints this <code>AmpQuoteBasisRep</code> to the specified stream.<p> 
     *
     *  @param  ps      Print stream to  print encoding to.<p>
     *	@param  varName Variable name to use as label.<p>
     *	@param  level   Indentation level.<p>
     */

    public void print (PrintStream ps, String varName, int level) {

        indent (ps, level);		// Indent first
        ps.println (varName + " {");
        // Null fields are skipped, so an object that was never set prints as empty braces.
        if (quoteBasisId != null)
            quoteBasisId.print (ps, "quoteBasisId", level+1);
        if (quoteBasisName != null)
            quoteBasisName.print (ps, "quoteBasisName", level+1);
        indent (ps, level);		// Indent last part
        ps.println ("}");
    }

}
