/*
 * Encodes and decodes a BER SEQUENCE of a protocol release version id, read as a universal OCTET
 * STRING, followed by a comet version number, read as a universal INTEGER. Both fields are
 * required: decode matches them in that order, throws if either is missing, and rejects a repeat
 * of either tag left in the sequence. encode writes the fields into the buffer in reverse order,
 * then prefixes the SEQUENCE tag and length when explicit is set.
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

public class ClientVersion extends Asn1Type {
    public ProtocolReleaseVersionId protocol_version_id;
    public CometVersionId comet_version_id;

    public ClientVersion() {
    }

    public ClientVersion (ProtocolReleaseVersionId protocol_version_id,
                          CometVersionId comet_version_id) {
        this.protocol_version_id = protocol_version_id;
        this.comet_version_id = comet_version_id;
    }
    /**
     * Builds both fields from raw values: id becomes the protocol version bytes and version
     * becomes the comet version number.
     */
    public ClientVersion (byte[] id, long version){
        this.protocol_version_id = new ProtocolReleaseVersionId(id);
        this.comet_version_id = new CometVersionId(version);
    }
    public void init() {
        protocol_version_id = null;
        comet_version_id = null;
    }

     public void decode (Asn1BerDecodeBuffer buffer,
                        boolean explicit,
                        int implLen)
        throws Asn1Exception, IOException {
        int len;

  if (explicit)
            len = matchTag (buffer,  Asn1Tag.SEQUENCE) ;
        else
            len = implLen;

        // Both fields are nulled first so that a failed decode never mixes new values with old
        // ones.
        init ();

  Asn1BerDecodeContext
   context = new Asn1BerDecodeContext (buffer, len);

  IntHolder elemLen = new IntHolder();

        // The fields must arrive in order: if the comet version comes first, this check fails and
        // decode throws a missing-field error.
        if (context.matchElemTag (
            (short)0,
            (short)0,
            4, elemLen, false)) {

        protocol_version_id = new ProtocolReleaseVersionId ();

        protocol_version_id.decode (buffer, true, elemLen.value);


        } else {
           throw new Asn1MissingRequiredException (buffer);
        }



        if (context.matchElemTag (
            (short)0,
            (short)0,
            2, elemLen, false)) {

        comet_version_id = new CometVersionId ();

        comet_version_id.decode (buffer, true, elemLen.value);


        } else {
           throw new Asn1MissingRequiredException (buffer);
        }


  // A leftover element carrying either field tag means a duplicate and is reported as a sequence
  // order error; elements with other tags are left unread.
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



        // comet_version_id is written before protocol_version_id because the buffer is filled from
        // the back, so the bytes come out protocol id first, as decode expects.
        bytesEncoded += comet_version_id.encode (buffer, true);

        bytesEncoded += protocol_version_id.encode (buffer, true);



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



        if (protocol_version_id != null)
            protocol_version_id.print (out, "protocol_version_id", level + 1);
        if (comet_version_id != null)
            comet_version_id.print (out, "comet_version_id", level + 1);


        indent (out, level);
        out.println ("}");
    }

}
