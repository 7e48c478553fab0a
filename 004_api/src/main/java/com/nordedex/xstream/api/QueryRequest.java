package com.nordedex.xstream.api;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Boolean;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.nordedex.xstream.amp.AmpQueryReqChoice;
import com.nordedex.xstream.api.cometheader.FilterString;
import com.nordedex.xstream.api.cometheader.MessageBase;
import com.nordedex.xstream.api.cometheader.MessageGroupId;
import com.nordedex.xstream.api.cometheader.MessageHeader;
import com.nordedex.xstream.api.cometheader.QueryRequestHeader;
import com.nordedex.xstream.api.cometheader.SequenceContext;
import com.nordedex.xstream.api.cometheader.SessionId;
import com.nordedex.xstream.api.cometheader.UserId;

import java.io.IOException;

/**
 * Class containing header and body information of a query request.
 */
public class QueryRequest {

  /** Constructor that uses pre-filled query data structure. */
  public QueryRequest(AmpQueryReqChoice query_req_choice) {
    // The header starts with an empty session id, sequence context 0, an empty filter string and a
    // true flag.
    query_req_hdr_ =
      new QueryRequestHeader(new SessionId((new String()).getBytes()),
          new SequenceContext(0), new FilterString((new String()).getBytes()),
          new Asn1Boolean(true));
    // The caller's choice object is stored by reference, so later changes to it show up in
    // encode() and are overwritten by decode().
    query_req_choice_ = query_req_choice;
  }

  /**
   * Encodes query request data into internal buffer using BER encoding rules.
   *
   * @throws Exception if the query request cannot be encoded.
   */
  public byte[] encode() throws Exception {
    try {
      final Asn1BerEncodeBuffer bodyBuffer = new Asn1BerEncodeBuffer();
      // The body is encoded first because MessageBase carries it as already-encoded bytes
      // alongside the header.
      query_req_choice_.encode(bodyBuffer, true);
      final MessageHeader msgHeader = new MessageHeader(
          MessageHeader._QUERY_REQUEST, query_req_hdr_);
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
   * Decodes query request data from internal byte array that contains
   * BER-encoded query request object.
   *
   * @param buffer containing the encoded request data.
   * @throws Exception if the query cannot be decoded.
   */
  public void decode(byte[] buffer) throws Exception {
    // The header is replaced by the decoded one, but the body is decoded into the choice object
    // given at construction.
    try {
      MessageBase message = new MessageBase();
      Asn1BerDecodeBuffer msgBuffer = new Asn1BerDecodeBuffer(buffer);
      message.decode(msgBuffer, true, 0);

      // If the header holds another message kind, this cast throws ClassCastException, which is
      // not turned into MarshalError.
      query_req_hdr_ = (QueryRequestHeader) message.header.getElement();
      Asn1BerDecodeBuffer bodyBuffer =
        new Asn1BerDecodeBuffer(message.body.value);
      // This requires a non-null choice from the constructor, and it overwrites the caller's
      // object in place.
      query_req_choice_.decode(bodyBuffer, true, 0);
    } catch (IOException io) {
      throw new MarshalError("Decode error: " + io.toString());
    } catch (Asn1Exception err) {
      throw new MarshalError("Decode error: " + err.toString());
    }
  }

  /** Prints the object in the standard output. Used for debugging purposes */
  public void print() {
    query_req_hdr_.print(System.out, "QueryRequestHeader", 0);
    query_req_choice_.print(System.out, "AmpQueryReqChoice", 0);
  }

  /** Returns reference to unique id of query session. */
  public SessionId session_id() {
    // Returns the header's own object, so changes made through it alter this request.
    return query_req_hdr_.session_id;
  }

  /** Returns reference to session context. */
  public SequenceContext sequence_context() {
    return query_req_hdr_.sequence_context;
  }

  /**
   * Set session context.
   *
   * This can reset the session id to a different version and can also specify
   * replay of query results from some previous sequence number.
   */
  public void sequence_context(SequenceContext sequence_context) {
    // Replaces the whole context object in the header. The object is stored by reference, not
    // copied.
    query_req_hdr_.sequence_context = sequence_context;
  }

  /** Reference to subject user id on behalf of whom query is executed. */
  public UserId subject_user() {
    return query_req_hdr_.subject_user;
  }

  /**
   * Set subject user id.
   *
   * The value specified indicates for whom the query is executed.
   * Default value is null if not explicitly set, i.e. within this
   * request the value is the same as in logged on user.
   */
  public void subject_user(UserId subject_user) {
    // Stores the given object by reference. Passing null clears any subject user set earlier.
    query_req_hdr_.subject_user = subject_user;
  }

  /**
   * Sets message group identificator (must match one the user has access to).
   *
   * @param id message group id.
   */
  public void group_id(long id) {
    // Wraps the id in a new MessageGroupId on each call.
    query_req_hdr_.group_id = new MessageGroupId(id);
  }

  /**
   * Returns message group id.
   *
   * @return message group id.
   */
  public long group_id() {
    // Reads the value from whatever group id object the header currently holds.
    return query_req_hdr_.group_id.value;
  }

  /**
   * Returns reference to query body information.
   *
   * This parameter is essentially union of choices between different query
   * request types.
   * Details can be found on ASN.1 specifications on message encoding.
   */
  public AmpQueryReqChoice message() {
    return query_req_choice_;
  }

  QueryRequestHeader query_req_hdr_ = null;
  AmpQueryReqChoice query_req_choice_ = null;
};
