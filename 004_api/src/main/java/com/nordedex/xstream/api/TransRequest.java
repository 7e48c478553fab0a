/*
 * Builds and parses a transaction request message. The message is a request header plus an
 * AmpTransReqChoice body, BER-encoded and wrapped in a MessageHeader and MessageBase envelope.
 * encode writes the body first, then nests the body bytes and the header inside the envelope.
 * decode reverses this: it takes the header out of the envelope and decodes the body bytes into
 * the choice already held. The accessors expose header fields by reference, so setting them before
 * encode changes what is sent, and after decode they return the decoded values.
 */
package com.nordedex.xstream.api;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.nordedex.xstream.amp.AmpTransReqChoice;
import com.nordedex.xstream.api.cometheader.ClientReference;
import com.nordedex.xstream.api.cometheader.MessageBase;
import com.nordedex.xstream.api.cometheader.MessageHeader;
import com.nordedex.xstream.api.cometheader.SessionId;
import com.nordedex.xstream.api.cometheader.TransRequestHeader;
import com.nordedex.xstream.api.cometheader.TransactionId;
import com.nordedex.xstream.api.cometheader.UserId;

import java.io.IOException;

public class TransRequest
{
    TransRequestHeader trans_req_hdr_ = null;
    AmpTransReqChoice trans_req_choice_ = null;

    /**
     * Package-private form with an empty choice that decode can fill; the header starts with an
     * empty session id and transaction id 0.
     */
    TransRequest()
    {
        super();

        trans_req_hdr_ = new TransRequestHeader();
        trans_req_hdr_.session_id      = new SessionId(new byte[0]);
        trans_req_hdr_.transaction_id  = new TransactionId(0);
        trans_req_choice_ = new AmpTransReqChoice();
    }
    /**
     * Wraps a choice built by the caller for sending; the header gets the same empty session id
     * and zero transaction id as the no-argument form.
     */
    public TransRequest(AmpTransReqChoice trans_req_choice)
    {
        super();

        trans_req_hdr_ = new TransRequestHeader();
        trans_req_hdr_.session_id      = new SessionId(new byte[0]);
        trans_req_hdr_.transaction_id  = new TransactionId(0);
        trans_req_choice_ = trans_req_choice;
    }
    public byte[] encode()
    throws Exception
    {
        try
        {
        	Asn1BerEncodeBuffer body_buffer = new Asn1BerEncodeBuffer();
        	trans_req_choice_.encode(body_buffer, true);
   
            // Now encode the header.
            MessageHeader header = new
                MessageHeader(MessageHeader._TRANS_REQUEST,
                              trans_req_hdr_);

            // Now encode the envelope.
            MessageBase msg_base = new
                MessageBase(header,
                            body_buffer.getMsgCopy());

            // The body bytes are already held by msg_base, so the buffer is cleared and reused to
            // encode the whole envelope.
            body_buffer.reset();
            msg_base.encode(body_buffer, true);

            return body_buffer.getMsgCopy();
        }
        catch ( Asn1Exception e )
        {
            // Only ASN.1 encoding failures become MarshalError; any other exception passes through
            // unchanged.
            throw new MarshalError(                                                "Encode error: " +                                         e.toString());
        }
    }
    public void decode(byte buff[])
    throws Exception
    {
        try
        {

            MessageBase msg_base = new MessageBase();
            Asn1BerDecodeBuffer decode_buffer = new
                Asn1BerDecodeBuffer(buff);

            msg_base.decode(decode_buffer, true, 0);

            // The envelope header is a choice; the cast expects its element to be a request
            // header, and the result replaces the header built by the constructor.
            trans_req_hdr_ = (TransRequestHeader)msg_base.header.getElement();

            Asn1BerDecodeBuffer value_buffer = new
                Asn1BerDecodeBuffer(msg_base.body.value);

            // The body is decoded into the existing choice object rather than into a new one.
            trans_req_choice_.decode(value_buffer, true, 0);
        }
        catch ( IOException e )
        {
            throw new MarshalError(                                                "Decode error: " + e.toString());
        }
        catch ( Asn1Exception e )
        {
            throw new MarshalError(                                                "Decode error: " + e.toString());
        }
    }
    public void print()
    {
        trans_req_hdr_.print(System.out, "TransRequestHeader", 0);
        trans_req_choice_.print(System.out, "AmpTransReqChoice", 0);
    }


    //Subject user name in the header
    public UserId subject_user()
    {
    	return trans_req_hdr_.subject_user;
    }
    public void subject_user(UserId su)
    {
        trans_req_hdr_.subject_user = su;
    }
    //Client specified reference number carried in the header
    public void client_reference(ClientReference cr)
    {
        trans_req_hdr_.client_reference = cr;
    }
    public ClientReference client_reference()
    {
    	return trans_req_hdr_.client_reference;
    }


    public SessionId session_id()
    {
        return trans_req_hdr_.session_id;
    }

    public TransactionId transaction_id()
    {
        return trans_req_hdr_.transaction_id;
    }
    public AmpTransReqChoice message()
    {
        return trans_req_choice_;
    }
}
