package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Request for the available quote bases; has no elements
 *
 */
public class AmpQuoteBasisReq extends Asn1Type {

    /**
     *  Initializes the object.<p>
     */

    public void init() {
    }



    /**
     * With no elements, decode only consumes the SEQUENCE header and, for an indefinite length,
     * its end-of-contents marker.
     */
    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int n) 
                             throws Asn1Exception, IOException {
       int len = explicit ? matchTag (buf, Asn1Tag.SEQUENCE) : n;
    
      init ();
    
      Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (buf, len);
    
    
      IntHolder lenHolder = new IntHolder ();
    
      if (!ctxt.expired()) {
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

      // The content length is always zero. With explicit, the result is a bare SEQUENCE header,
      // the two bytes 0x30 0x00, and 2 is returned. Without it, 0 is returned and nothing is
      // written.
      if (explicit)
        bytesEncoded += bes.encodeTagAndLength (Asn1Tag.SEQUENCE, bytesEncoded);

      return bytesEncoded;
    }




    /**
     *  Prints this <code>AmpQuoteBasisReq</code> to the specified stream.<p> 
     *
     *  @param  ps      Print stream to  print encoding to.<p>
     *	@param  varName Variable name to use as label.<p>
     *	@param  level   Indentation level.<p>
     */

    public void print (PrintStream ps, String varName, int level) {

        // No fields exist, so this prints only the label and empty braces.
        indent (ps, level);		// Indent first
        ps.println (varName + " {");
        indent (ps, level);		// Indent last part
        ps.println ("}");
    }

}
