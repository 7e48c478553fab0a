package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * OCTET STRING limited to 0 to 32 bytes. The limit is checked after decoding and before encoding;
 * a violation raises Asn1ConsVioException carrying the actual length.
 */
public class DateStamp extends Asn1OctetString {

    /**
    *  Constructor Method.
    */

    public DateStamp() {
        super();
    }

    /**
    *  Constructor Method.
    *
    *  @param data byte array
    */

    public DateStamp(byte[] data) {
        super(data);
    }


    /**
    *  Constructor Method.
    *
    *  @param data_array byte array
    *  @param start_pos start position in byte array
    *  @param copy_size size of buffer
    */

    public DateStamp(byte[] data_array, int start_pos, int copy_size) {
        super(data_array, start_pos, copy_size);
    }


    /**
    *  Constructor Method.
    *
    *  @param s String
    *  @exception Asn1ValueParseException error parsing <tt>s</tt>
    */

    public DateStamp(String s)
    throws Asn1ValueParseException {
        super(s);
    }


    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int openLength)
    throws Asn1Exception, IOException {

        super.decode(buffer, explicit,openLength);
        // The value has already been read when this check fails, so the buffer position is past
        // it.
        if (this.getLength() <0 || this.getLength() >32) throw new Asn1ConsVioException(
                        "getLength()",this.getLength());
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception {

        if (this.getLength() <0 || this.getLength() >32) throw new Asn1ConsVioException(
                        "getLength()",this.getLength());
        return super.encode(buffer,explicit);
    }
}
