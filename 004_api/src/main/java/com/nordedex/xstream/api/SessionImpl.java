/*
 * Implements Session as a thin wrapper around a session handle owned by native code, and every
 * call passes that handle to a native method. Requests are BER-encoded in Java before they cross
 * into native code, and the reply bytes that come back are decoded here into TransReply or
 * SessionStatus. Queries instead receive a native iterator handle, which is wrapped in
 * IteratorImpl. clear releases the native session and zeroes the handle, and finalize checks that
 * handle so it does not destroy the session a second time.
 */
package com.nordedex.xstream.api;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.nordedex.xstream.api.cometheader.SessionStatus;

import java.io.IOException;

class SessionImpl extends Session {
  /**
   * Constructor.
   *
   * @param session_handle_ session number provided by native code.
   * @throws IllegalArgumentException if supplied handle is invalid.
   */
  SessionImpl(long session_handle_) throws Exception {
    // A zero handle means the native side produced no session, so construction fails rather than
    // keeping an unusable object.
    if (session_handle_ == 0) {
      throw new IllegalArgumentException("Undefined session");
    }
    this.session_handle_ = session_handle_;
  }

  /**
   * Destructor.
   */
  protected void finalize() {
    if (session_handle_ != 0) {
      clear();
    }
  }

  /**
   * Destroys session internal state.
   */
  public void clear() {
    destroy_i(session_handle_);
    // Zeroing marks the handle as released, so a later finalize skips destroy_i.
    session_handle_ = 0;
  }

  /**
   * Returns session id.
   */
  public String session_id() {
    return session_id_i(session_handle_);
  }

  public boolean logon(String username, String password) throws Exception {
    // The two-argument form passes null as the receipt to the shared native logon.
    return logon_i(session_handle_, username, password, null);
  }

  public boolean logon(String username, String password, String receipt) throws Exception {
    return logon_i(session_handle_, username, password, receipt);
  }

  public void logoff() throws Exception {
    logoff_i(session_handle_);
  }

  public TransReply transaction(TransRequest request) throws Exception {
    final byte[] request_buffer = request.encode();
    // A timeout of -1 asks for the default interactive timeout, as documented for
    // Session.transaction.
    final byte[] reply_buffer =
        transaction_i(session_handle_, request_buffer, -1);
    return new TransReply(reply_buffer);
  }

  public TransReply transaction(TransRequest request,
      int timeout) throws Exception {
    final byte[] request_buffer = request.encode();
    final byte[] reply_buffer =
        transaction_i(session_handle_, request_buffer, timeout);
    return new TransReply(reply_buffer);
  }

  public Iterator query(QueryRequest request) throws
      Exception {
    final byte[] request_buffer = request.encode();
    final long iterator_handle = query_i(session_handle_, request_buffer);
    // IteratorImpl rejects a zero iterator handle with NullPointerException, so a failed native
    // query surfaces here.
    return new IteratorImpl(iterator_handle);
  }

  public Iterator query(QueryRequest request, byte[] cookie) throws
      Exception {
    final byte[] request_buffer = request.encode();
    final long iterator_handle =
        query_i(session_handle_, request_buffer, cookie);
    return new IteratorImpl(iterator_handle);
  }

  public SessionStatus status() throws Exception {
    try {
      final byte[] reply_buffer = status_i(session_handle_);
      SessionStatus status = new SessionStatus();
      // Both IOException and Asn1Exception from decoding are reported as MarshalError, the same
      // mapping the reply classes use.
      Asn1BerDecodeBuffer decode_buffer = new Asn1BerDecodeBuffer(reply_buffer);
      status.decode(decode_buffer,  true, 0);
      return status;
    } catch (IOException err) {
      throw new MarshalError("Decode error: " + err.toString());
    } catch (Asn1Exception err) {
      throw new MarshalError("Decode error: " + err.toString());
    }
  }

  private native void destroy_i(long session_handle);
  private native String session_id_i(long session_handle);
  private native boolean logon_i(long session_handle,
      String username, String password, String receipt);
  private native void logoff_i(long session_handle);
  private native byte[] transaction_i(long session_handle,
      byte[] buffer, int timeout);
  private native long query_i(long session_handle, byte[] buffer);
  private native long query_i(long session_handle,
      byte[] buffer, byte[] cookie);
  private native byte[] status_i(long session_handle);

  private long session_handle_ = 0;
};
