/*
 * Encodes and decodes a BER SEQUENCE holding a single required time stamp, read as a universal
 * OCTET STRING element. decode checks that the element is present and not repeated. encode writes
 * the time stamp, then wraps it in a SEQUENCE tag and length when explicit is set.
 */
package com.nordedex.xstream.api.cometheader;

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

public class AsnOneProtocol extends Asn1Type {
    public TimeStamp time_stamp;

    public AsnOneProtocol() {
    }

    public AsnOneProtocol (TimeStamp time_stamp) {
        this.time_stamp = time_stamp;
    }
    public AsnOneProtocol (byte[] tsb){
        this.time_stamp = new TimeStamp(tsb);
    }
    /**
     * Clears the field so that a decode which fails partway leaves time_stamp null rather than
     * holding a value from an earlier message.
     */
    public void init() {
        time_stamp = null;
    }

     public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit,
                        int implLen)
        throws Asn1Exception, IOException {
        int len;

  // When explicit is false, the caller has already read the tag and passes the content length in
  // implLen.
  if (explicit)
            len = matchTag (buffer,  Asn1Tag.SEQUENCE) ;
        else
            len = implLen;

        init ();

  Asn1BerDecodeContext
   context = new Asn1BerDecodeContext (buffer, len);

  IntHolder elemLen = new IntHolder();

        // Universal class, primitive form, tag 4 is OCTET STRING; elemLen receives its content
        // length for the nested decode.
        if (context.matchElemTag (
            (short)0,
            (short)0,
            4, elemLen, false)) {

        time_stamp = new TimeStamp ();

        time_stamp.decode (buffer, true, elemLen.value);


        } else {
           throw new Asn1MissingRequiredException (buffer);
        }


  // A second OCTET STRING still inside the sequence means the field appears twice, which is
  // reported as an order error.
  if (context.expired () != true) {

             if (buffer.peekTag().equals (
                         (short)0, (short)0, 4))
                     throw new Asn1SeqOrderException ();

      }



        if (explicit) {
            // -9999 marks an indefinite length that ends with an EOC
            if (len == -9999) {
                matchTag (buffer, Asn1Tag.EOC);
            }
        }
    }

    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception {
        int bytesEncoded = 0;



        bytesEncoded += time_stamp.encode (buffer, true);



        // bytesEncoded counts only the content at this point, so the SEQUENCE length covers
        // exactly the time stamp bytes.
        if (explicit) {
            bytesEncoded +=
                buffer.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                           bytesEncoded);
        }

        return bytesEncoded;
    }

    public void print (PrintStream out, String tagName, int level) {
        indent (out, level);
        out.println (tagName + " {");



        if (time_stamp != null)
            time_stamp.print (out, "time_stamp", level + 1);


        indent (out, level);
        out.println ("}");
    }

}
