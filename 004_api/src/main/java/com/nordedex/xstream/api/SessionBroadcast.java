package com.nordedex.xstream.api;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.nordedex.xstream.api.cometheader.BcastSequenceContext;
import com.nordedex.xstream.api.cometheader.MessageBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Class for accessing and controlling backend broadcast message traffic.
 *
 * For the duration of life of this session, there is no option to send
 * any kind of request to the backend; hence, this session can not be
 * authenticated in the backend system.
 */
public class SessionBroadcast {
  /**
   * Constructor.
   *
   * @param session_handle_ session number provided by native code.
   * @throws NullPointerException if supplied handle is invalid.
   */
  SessionBroadcast(long session_handle_) throws Exception {
    // Zero is rejected here, so every native call below starts from a nonzero handle. This class
    // signals it with NullPointerException, while SessionImpl uses IllegalArgumentException.
    if (session_handle_ == 0) {
      throw new NullPointerException("Undefined session");
    }
    this.session_handle_ = session_handle_;
  }

  /**
   * Destructor.
   */
  protected void finalize() {
    // The guard skips a second native destroy after an explicit clear().
    if (session_handle_!= 0) {
      clear();
    }
  }

  /**
   * Destroys session internal state.
   */
  public void clear() {
    destroy_i(session_handle_);
    // Zeroing marks the handle released, so finalize() will not destroy it again.
    session_handle_ = 0;
  }

  /**
   * Access method resulting in a connection to the server.
   *
   * @param context the session parameters.
   * @note Before this call takes place the object must be
   *       properly initialized.
   */
  public int connect(BcastSequenceContext context) throws Exception {
    // The context value is passed as an int, so only values that fit in an int reach native code
    // unchanged.
    return connect_i(session_handle_, (int)context.value);
  }

  /**
   * Access method resulting in a connection to server which has no known
   * sequence number.
   *
   * @return The sequence number of last received bcast information
   * @note Before this call takes place the object must be
   * properly initialized.
   */
  public int connect() throws Exception {
    // Zero is the sequence context sent when none is known.
    return connect_i(session_handle_, 0);
  }

  /**
   * Close connection of this session. Further calls of
   * receive() will report failure.
   */
  public void disconnect() {
    // The handle stays valid after disconnecting. Only clear() releases it.
    disconnect_i(session_handle_);
  }

  /**
   * Gets session connectivity status.
   */
  public boolean connected() {
    return connected_i(session_handle_);
  }

  /**
   * Blocking receive call to obtain a broadcast message.
   *
   * @param timeout The number of milliseconds to wait for.
   * @return MessageBase object containing notification message.
   */
  public MessageBase[] receive(int timeout) throws Exception {
    try {
      // Each buffer holds one BER-encoded MessageBase. An empty array gives an empty result.
      byte[][] buffers = receive_i(session_handle_, timeout);
      MessageBase[] messages = new MessageBase[buffers.length];
      for (int i = 0; i != buffers.length; ++i) {
        ByteArrayInputStream in = new ByteArrayInputStream(buffers[i]);
        Asn1BerDecodeBuffer buffer = new Asn1BerDecodeBuffer(in);

        messages[i] = new MessageBase();
        // A decode failure in any buffer discards the whole batch and is reported as MarshalError.
        messages[i].decode(buffer, true, 0);
      }
      return messages;
    } catch (IOException err) {
      throw new MarshalError("Decode error: " + err.toString());
    } catch (Asn1Exception err) {
      throw new MarshalError("Decode error: " + err.toString());
    }
  }

  /**
   * Blocking receive call to obtain a broadcast message.
   *
   * @return MessageBase object containing notification message.
   * @note Instance of "com.nordedex.xstream.api.cometheader.MessageBase"
   *       type. Timeout is passed as -1.
   */
  public MessageBase[] receive() throws Exception {
    // Passes -1 as the timeout to the overload above.
    return receive(-1);
  }

  /**
   * Access method to obtain the new sequence context of this
   * broadcast session. Latest sequence context information is received
   * from amf class.
   *
   * @return Sequence Context of broadcast. Instance of
   *         "com.nordedex.xstream.api.cometheader.BcastSequenceContext" type
   * @note Before this call takes place the object must be
   * properly initialized.
   */
  public BcastSequenceContext sequence_context() {
    // Builds a new context object on each call from the int that native code returns.
    return new BcastSequenceContext(sequence_context_i(session_handle_));
  }

  /**
   * Sets sequence number custom value for this session.
   *
   * @note This call fails if session is already connected - before establishing
   *       connection only.
   */
  public void sequence_context(BcastSequenceContext context) {
    // The value is passed as an int. Per the note above, this takes effect only before the session
    // connects.
    sequence_context_i(session_handle_, (int)context.value);
  }

  private native void destroy_i(long session_handle);
  private native int connect_i(long session_handle, int context);
  private native void disconnect_i(long session_handle);
  private native boolean connected_i(long session_handle);
  private native byte[][] receive_i(long session_handle, int timeout);
  private native int sequence_context_i(long session_handle);
  private native void sequence_context_i(long session_handle, int context);

  private long session_handle_ = 0;
};
