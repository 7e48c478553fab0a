package com.nordedex.xstream.api;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.nordedex.xstream.amp.AmpTransRepChoice;
import com.nordedex.xstream.api.cometheader.ClientReference;
import com.nordedex.xstream.api.cometheader.MessageBase;
import com.nordedex.xstream.api.cometheader.MessageHeader;
import com.nordedex.xstream.api.cometheader.SessionId;
import com.nordedex.xstream.api.cometheader.TransReplyHeader;
import com.nordedex.xstream.api.cometheader.TransactionId;

import java.io.IOException;

/**
 * Class containing header and body information of reply to transaction request.
 */
public class TransReply {
  /** Default constructor. */
  TransReply() {
    // Unlike QueryReply, this gives the session id (empty bytes) and transaction id (zero)
    // explicit values before any encode.
    trans_rep_hdr_ = new TransReplyHeader();
    trans_rep_hdr_.session_id = new SessionId(new byte[0]);
    trans_rep_hdr_.transaction_id = new TransactionId(0L);
    trans_rep_choice_ = new AmpTransRepChoice();
  }

  /**
   * Constructor.
   *
   * @param buffer BER-encoded representation of TransReply object.
   * @throws Exception when encoded data object cannot be decoded.
   */
  public TransReply(byte[] buffer) throws Exception {
    trans_rep_hdr_ = new TransReplyHeader();
    trans_rep_choice_ = new AmpTransRepChoice();
    // The header object built above is replaced by the decoded one, while the body object is
    // filled in place.
    decode(buffer);
  }

  /**
   * Encodes transaction reply data into internal buffer using
   * BER encoding rules.
   *
   * @throws Exception if the transaction reply cannot be encoded.
   */
  public byte[] encode()  throws Exception {
    try {
      final Asn1BerEncodeBuffer bodyBuffer = new Asn1BerEncodeBuffer();
      // The body is encoded first because MessageBase carries it as already-encoded bytes
      // alongside the header.
      trans_rep_choice_.encode(bodyBuffer, true);
      final MessageHeader msgHeader = new MessageHeader(
          MessageHeader._TRANS_REPLY, trans_rep_hdr_);
      MessageBase msgBase = new MessageBase(msgHeader, bodyBuffer.getMsgCopy());
      // The body bytes were copied out by getMsgCopy, so the buffer can be reset and reused for
      // the full message.
      bodyBuffer.reset();
      msgBase.encode(bodyBuffer, true);
      return bodyBuffer.getMsgCopy();
    } catch (Asn1Exception err) {
      throw new MarshalError("Encode error: " + err.toString());
    }
  }

  /**
   * Private, unlike QueryReply.decode, so a TransReply is decoded only once, when it is
   * constructed.
   */
  private void decode(byte[] buffer) throws Exception {
    try {
      MessageBase message = new MessageBase();
      Asn1BerDecodeBuffer msgBuffer = new Asn1BerDecodeBuffer(buffer);
      message.decode(msgBuffer, true, 0);

      // If the header holds another message kind, this cast throws ClassCastException, which is
      // not turned into MarshalError.
      this.trans_rep_hdr_ = (TransReplyHeader) message.header.getElement();
      Asn1BerDecodeBuffer bodyBuffer =
        new Asn1BerDecodeBuffer(message.body.value);
      // The body is decoded into the choice object created by the constructor.
      trans_rep_choice_.decode(bodyBuffer, true, 0);
    } catch (IOException io) {
      throw new MarshalError("Decode error: " + io.toString());
    } catch (Asn1Exception err) {
      throw new MarshalError("Decode error: " + err.toString());
    }
  }

  /** Prints the object in the standard output. Used for debugging purposes. */
  public void print() {
    trans_rep_hdr_.print(System.out, "TransReplyHeader", 0);
    trans_rep_choice_.print(System.out, "AmpTransRepChoice", 0);
  }

  /** Returns a unique id of the query session. */
  public SessionId session_id() {
    // Header accessors return the stored objects themselves, so changes made through them alter
    // this reply.
    return trans_rep_hdr_.session_id;
  }

  /** Returns a transaction id. A login request returns zero. */
  public TransactionId transaction_id() {
    return trans_rep_hdr_.transaction_id;
  }

  /** Returns a reference provided by the client within transaction request. */
  public ClientReference client_reference() {
    return trans_rep_hdr_.client_reference;
  }

  /** Returns the message that describes transaction result. */
  public AmpTransRepChoice message() {
    return trans_rep_choice_;
  }

  TransReplyHeader trans_rep_hdr_ = null;
  AmpTransRepChoice trans_rep_choice_ = null;
};
