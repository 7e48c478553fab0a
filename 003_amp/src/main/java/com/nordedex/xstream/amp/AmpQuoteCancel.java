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
 * Cancellation of a specific quote
 *
 */
public class AmpQuoteCancel extends Asn1Type {
    /**
     * Required. Decode throws Asn1MissingRequiredException when it is absent, and encode
     * dereferences it, so encoding with a null id throws NullPointerException.
     */
    protected  AmpQuoteId quoteId;

    /**
     *  Creates an instance object with default values.<p>
     */

    public AmpQuoteCancel() { }

    /**
     *  Creates an instance object with specified values.<p>
     */

    public AmpQuoteCancel(AmpQuoteId quoteId) {
          this.quoteId = quoteId;
    }


    /**
     *  Initializes the object.<p>
     */

    public void init() {
          this.quoteId = null;
    }



    /**
     *  Returns the current value of <code>quoteId</code>.<p>
     */

    public AmpQuoteId getQuoteId() {
        return quoteId;
    }
    /**
     *  Sets the value of <code>quoteId</code>.<p>
     *
     *  @param value
     *         The new <code>quoteId</code> to set.<p>
     */

    public void setQuoteId(AmpQuoteId value) {
        this.quoteId = value;
    }




    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int n) 
                             throws Asn1Exception, IOException {
       // When explicit, the SEQUENCE tag is consumed here and its length bounds the context below.
       // Otherwise n is the length the caller already read.
       int len = explicit ? matchTag (buf, Asn1Tag.SEQUENCE) : n;
    
      // The old id is cleared so that a failed decode never leaves a previous quote's id in place.
      init ();
    
      Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, len);
    
    
      Asn1Tag tag;
      IntHolder lenHolder = new IntHolder ();
    
        // The id is a universal constructed tag 16 (a SEQUENCE). It is decoded with explicit true,
        // so AmpQuoteId matches that tag itself.
        if (ctxt.matchElemTag((short)0,(short)32,16,lenHolder, false)) {
            quoteId = new AmpQuoteId();
            quoteId.decode(buf, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException (buf);
    
      // A second SEQUENCE left in the contents would be a repeated quote id and is refused. Other
      // trailing tags are not checked.
      if (!ctxt.expired()) {
        tag = buf.peekTag();
        if (tag.equals((short)0,(short)32,16))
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

        // With explicit true, the id writes its own SEQUENCE header, and decode then expects that
        // header inside this one.
        bytesEncoded += quoteId.encode(bes, true);

      if (explicit)
        bytesEncoded += bes.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);

      return bytesEncoded;
    }




    /**
     *  Prints this <code>AmpQuoteCancel</code> to the specified stream.<p> 
     *
     *  @param  ps      Print stream to  print encoding to.<p>
     *	@param  varName Variable name to use as label.<p>
     *	@param  level   Indentation level.<p>
     */

    public void print (PrintStream ps, String varName, int level) {

        indent (ps, level);		// Indent first
        ps.println (varName + " {");
        // A null id is skipped, so an unset cancel prints as empty braces instead of throwing.
        if (quoteId != null)
            quoteId.print (ps, "quoteId", level+1);
        indent (ps, level);		// Indent last part
        ps.println ("}");
    }

}
