package com.nordedex.xstream.api;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.nordedex.xstream.amp.AmpQueryRepChoice;
import com.nordedex.xstream.api.cometheader.MessageBase;
import com.nordedex.xstream.api.cometheader.MessageGroupId;
import com.nordedex.xstream.api.cometheader.MessageHeader;
import com.nordedex.xstream.api.cometheader.PrimaryKey;
import com.nordedex.xstream.api.cometheader.QueryReplyCommand;
import com.nordedex.xstream.api.cometheader.QueryReplyHeader;
import com.nordedex.xstream.api.cometheader.SequenceContext;
import com.nordedex.xstream.api.cometheader.SessionId;
import com.nordedex.xstream.api.cometheader.SpeedIndices;

import java.io.IOException;

/**
 * Class containing header and body information of response to query request.
 */
public class QueryReply {
  /** Default constructor. */
  QueryReply() {
    // Leaves an empty header and body that decode or direct field access fill in later.
    query_rep_hdr_ = new QueryReplyHeader();
    query_rep_choice_ = new AmpQueryRepChoice();
  }

  /**
   * Constructor.
   *
   * @param buffer BER-encoded representation of QueryReply object.
   * @throws Exception if the reply cannot be created.
   */
  public QueryReply(byte[] buffer) throws Exception {
    query_rep_hdr_ = new QueryReplyHeader();
    query_rep_choice_ = new AmpQueryRepChoice();
    // The header object built above is replaced by the decoded one, while the body object is
    // filled in place.
    decode(buffer);
  }

  /*
   * Encodes query reply data into internal buffer using BER encoding rules.
   *
   * @throws Exception if the query reply cannot be encoded.
   */
  public byte[] encode() throws Exception {
    try {
      final Asn1BerEncodeBuffer bodyBuffer = new Asn1BerEncodeBuffer();
      // The body is encoded first because MessageBase carries it as already-encoded bytes
      // alongside the header.
      query_rep_choice_.encode(bodyBuffer, true);
      final MessageHeader msgHeader = new MessageHeader(
          MessageHeader._QUERY_REPLY, query_rep_hdr_);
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
   * Decodes the outer MessageBase, then the body bytes it carries. I/O and ASN.1 failures both
   * surface as MarshalError.
   */
  public void decode(byte[] buffer) throws Exception {
    try {
      MessageBase message = new MessageBase();
      Asn1BerDecodeBuffer msgBuffer = new Asn1BerDecodeBuffer(buffer);
      message.decode(msgBuffer, true, 0);

      // If the header holds another message kind, this cast throws ClassCastException, which is
      // not turned into MarshalError.
      query_rep_hdr_ = (QueryReplyHeader) message.header.getElement();
      Asn1BerDecodeBuffer bodyBuffer =
        new Asn1BerDecodeBuffer(message.body.value);
      // The body is decoded into the existing choice object rather than a new one.
      query_rep_choice_.decode(bodyBuffer, true, 0);
    } catch (IOException io) {
      throw new MarshalError("Decode error: " + io.toString());
    } catch (Asn1Exception err) {
      throw new MarshalError("Decode error: " + err.toString());
    }
  }

  /** Prints the object in the standard output. Used for debugging purposes. */
  public void print() {
    query_rep_hdr_.print(System.out, "QueryReplyHeader", 0);
    query_rep_choice_.print(System.out, "AmpQueryRepChoice", 0);
  }

  /** Returns a unique id of the query session. */
  public SessionId session_id() {
    // Header accessors return the stored objects themselves, so changes made through them alter
    // this reply.
    return query_rep_hdr_.session_id;
  }

  /** Returns a new session phase and sequence number of this reply. */
  public SequenceContext sequence_context() {
    return query_rep_hdr_.sequence_context;
  }

  /** Returns a primary key of the information retrieved. */
  public PrimaryKey key() {
    return query_rep_hdr_.key;
  }

  /**  Returns a group that query has been posted to. */
  public MessageGroupId group_id() {
    return query_rep_hdr_.group_id;
  }

  /** Returns a query initiated operation during which query data arrived. */
  public QueryReplyCommand command() {
    return query_rep_hdr_.command;
  }

  /** Returns a indices of the query performance. */
  public SpeedIndices speed_indices() {
    return query_rep_hdr_.speed_indices;
  }

  /** Returns the retrieved information from information store. */
  public AmpQueryRepChoice message() {
    // Returns the stored body object itself, not a copy.
    return query_rep_choice_;
  }

  QueryReplyHeader query_rep_hdr_ = null;
  AmpQueryRepChoice query_rep_choice_ = null;
};
