/*
 * Encodes and decodes a BER SEQUENCE pairing a host session id, read as a universal OCTET STRING,
 * with a numeric connection id, read as a universal INTEGER. decode requires both fields in that
 * order within the sequence length and rejects a repeated field tag. encode writes them back to
 * front and adds the SEQUENCE tag and length when explicit is set. print writes each field that is
 * set, one nesting level deeper.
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

public class ConnectDetails extends Asn1Type {
    public SessionId host_session_id;
    public ConnectId connect_id;

    public ConnectDetails() {
    }

    public ConnectDetails (SessionId host_session_id,
                           ConnectId connect_id) {
        this.host_session_id = host_session_id;
        this.connect_id = connect_id;
    }
    /**
     * Convenience form: hid becomes the host SessionId bytes and cid becomes the ConnectId value.
     */
    public ConnectDetails (byte[] hid, long cid) {
        this.host_session_id = new SessionId(hid);
        this.connect_id = new ConnectId(cid);
    }
    public void init() {
        host_session_id = null;
        connect_id = null;
    }

     public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit,
                        int implLen)
        throws Asn1Exception, IOException {
        int len;

  // With explicit false, the caller has already consumed the SEQUENCE tag and supplies the content
  // length as implLen.
  if (explicit)
            len = matchTag (buffer,  Asn1Tag.SEQUENCE) ;
        else
            len = implLen;

        init ();

  Asn1BerDecodeContext
   context = new Asn1BerDecodeContext (buffer, len);

  IntHolder elemLen = new IntHolder();

        if (context.matchElemTag (
            (short)0,
            (short)0,
            4, elemLen, false)) {

        // A fresh SessionId is created on each decode, so an object the caller assigned earlier is
        // not written into.
        host_session_id = new SessionId ();

        host_session_id.decode (buffer, true, elemLen.value);


        } else {
           throw new Asn1MissingRequiredException (buffer);
        }



        if (context.matchElemTag (
            (short)0,
            (short)0,
            2, elemLen, false)) {

        connect_id = new ConnectId ();

        connect_id.decode (buffer, true, elemLen.value);


        } else {
           throw new Asn1MissingRequiredException (buffer);
        }


  // If the sequence still has bytes and the next tag is OCTET STRING or INTEGER, a field appeared
  // twice.
  if (context.expired () != true) {

            Asn1Tag cktag = buffer.peekTag ();
            if (
                cktag.equals ((short)0, (short)0, 4) ||
                cktag.equals ((short)0, (short)0, 2)) {
                throw new Asn1SeqOrderException ();
            }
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



        // connect_id is written before host_session_id because the buffer grows toward the front,
        // so the result reads host session id first, as decode expects.
        bytesEncoded += connect_id.encode (buffer, true);

        bytesEncoded += host_session_id.encode (buffer, true);



        if (explicit) {
            // The length passed is the combined size of both encoded fields.
            bytesEncoded +=
                buffer.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                           bytesEncoded);
        }

        return bytesEncoded;
    }

    public void print (PrintStream out, String tagName, int level) {
        indent (out, level);
        out.println (tagName + " {");



        if (host_session_id != null)
            host_session_id.print (out, "host_session_id", level + 1);
        if (connect_id != null)
            connect_id.print (out, "connect_id", level + 1);


        indent (out, level);
        out.println ("}");
    }

}
