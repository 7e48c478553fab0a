/*
 * Replaces the JDK's client-side unicast reference so that remote method calls can be logged and
 * measured. While the static logging flag is on, invoke writes a debug line for calls that match
 * the template, times each call, and counts bytes through a connection wrapper, and RMIStat totals
 * these per stub class and method. Otherwise the call follows the usual marshal, execute,
 * unmarshal and connection-release steps. The settings and statistics are static and shared by
 * every instance.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteCall;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sun.rmi.server.UnicastRef;
import sun.rmi.transport.Channel;
import sun.rmi.transport.Connection;
import sun.rmi.transport.LiveRef;
import sun.rmi.transport.StreamRemoteCall;

public class RMIUnicastRef extends UnicastRef {

  private static boolean LogCalls_ = true;
  /**
   * Matched against "Class#method@hash" strings; null or empty logs every call.
   */
  private static String ObjectAndMethodTemplate_;
  private static RMIStat StatCollector_ = new RMIStat();

  /**
   * A public no-argument constructor is needed because a RemoteRef is Externalizable, and
   * deserialization instantiates the class before reading its state.
   */
  public RMIUnicastRef() {
  }

  public RMIUnicastRef(final LiveRef liveref) {
    super(liveref);
  }

  public RMIUnicastRef(final int port) {
    this(new LiveRef(port));
  }

  static void setup(final boolean logCalls, final String objectAndMethodTemplate) {
    LogCalls_ = logCalls;
    ObjectAndMethodTemplate_ = objectAndMethodTemplate;
  }

  /**
   * With logging on and no template this gives "RMI Debug Facility's state[on, template= ]".
   */
  static String getState() {
    return "RMI Debug Facility's state[" + (LogCalls_ ? "on" : "off") + ", " +
      "template=" + (ObjectAndMethodTemplate_ == null ? "" : ObjectAndMethodTemplate_) + " ]";
  }

  static String getStatistics() {
    return StatCollector_.toString();
  }

  public Object invoke(final Remote obj, final Method method, final Object[] params, final long opnum)
    throws Exception
  {
    long invocationStartTime = 0;
    String objectAndMethod = null;
    if (LogCalls_) {
      // A stub class Foo_Stub and method bar give the key "Foo#bar"; statistics use this key
      // without the identity hash, so all objects of one class share a row.
      objectAndMethod = UtilityFunctions.replace(
        UtilityFunctions.getShortClassName(obj.getClass()),"_Stub", "")
        + "#" + method.getName();
      String objAndStr = objectAndMethod + "@" + Long.toHexString(System.identityHashCode(obj));
      if (ObjectAndMethodTemplate_ == null || ObjectAndMethodTemplate_.length() == 0
          || UtilityFunctions.isStringLike(objAndStr, ObjectAndMethodTemplate_))
        GlobalSystem.getLogFacility().debug().write(" ---- RMI ---- " + objAndStr);
      invocationStartTime = System.currentTimeMillis();
    }
    // StreamRemoteCall gets the wrapper so its counting streams see every byte, while the channel
    // later gets back the unwrapped connection.
    ConnectionWrapper conn = new ConnectionWrapper(ref.getChannel().newConnection());

    StreamRemoteCall call = null;
    boolean reuse = true;

    /* If the call succeeds in reaching the server, then
     * "done" will be executed on the call, and the connection
     * should be reused if the data layer of the protocol
     * permits (based on the return value).  If, however, a
     * "marshal" error occurs, the call should be ended with
     * "done" but the connection cannot be reused.
     */
    boolean alreadyFreed = false;

    try {

      try {
        call = new StreamRemoteCall(conn, ref.getObjID(), -1, opnum);
        try {
          /* marshal parameters */
          ObjectOutput out = call.getOutputStream();
          marshalCustomCallData(out);
          Class[] types = method.getParameterTypes();
          for (int i = 0; i < types.length; i++) {
            // Arguments are marshalled by declared parameter type in declaration order, so params
            // must match the method's parameter list in length and order.
            marshalValue(types[i], params[i], out);
          }

        } catch (IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }

        // A server-side exception is rethrown from here, before the inner try, so such calls
        // record no statistics.
        call.executeCall();


        try {
          Class rtype = method.getReturnType();
          if (rtype == void.class) {
            // Returning here still runs both finally blocks: statistics are recorded, done is
            // called, and the outer finally frees the connection as reusable unless done failed.
            return null;
          }

          ObjectInput in = call.getInputStream();
          final Object object = unmarshalValue(rtype, in);
          /*
           * We have received and unmarshalled a
           * successful result from the call.
           * Free the connection in an optimistic
           * fashion.  Errors after this point will
           * not effect the connection's validity.
           */
          alreadyFreed = true;
          // The connection goes back to the channel before the inner finally calls done, so
          // alreadyFreed makes the outer finally skip a second free.
          ref.getChannel().free(conn.getConnection(), true);
          return object;

        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          if (LogCalls_) {
            // The duration covers marshalling, the round trip and unmarshalling; the byte figure
            // is written plus read through the wrapper.
            long invocationTime = System.currentTimeMillis() - invocationStartTime;
            StatCollector_.addInfo(objectAndMethod, invocationTime, conn.getWrittenByteCount() +
                                   conn.getReadByteCount());
          }
          try {
            call.done();
          } catch (IOException e) {
            reuse = false;
          }
        }

      } catch (RuntimeException e) {

        /*
         * If the call did not reach
         * the dispatch phase because
         * ServerError or ServerException was
         * thrown, then it is safe to
         * reuse the connection.
         */
        if (call == null || call.getServerException() != e) {
          reuse = false;
        }
        throw e;
      } catch (RemoteException e) {
        /*
         * Some other problem occured
         * during the remote call.  Don't
         * reuse the connection, just in case.
         */
        reuse = false;
        throw e;
      } catch (Error e) {
        reuse = false;

        throw e;
      }

    } finally {
      // On every path that did not hand the connection back at the success point, it is freed
      // here, with reuse false after a marshalling, transport, Error or non-server runtime
      // failure, or a failed done.
      if (!alreadyFreed) {
        ref.getChannel().free(conn.getConnection(), reuse);
      }
    }
  }

  public void invoke(final RemoteCall remotecall) throws Exception {
    // Reached through the older RemoteCall-based stub protocol; the warning and dumped stack show
    // which caller used it before the call is delegated.
    GlobalSystem.getLogFacility().warning().write("AD: Re-create stubs!");
    Thread.dumpStack();
    super.invoke(remotecall);
  }

  public String getRefClass(final ObjectOutput objectoutput) {
    // A null class name makes RemoteObject serialization write this reference as a full serialized
    // object instead of under a short ref-class name, so the receiving side restores an
    // RMIUnicastRef.
    return null;
  }

  /**
   * Running totals for one key: call count, summed milliseconds and summed bytes; it has no lock
   * of its own and relies on RMIStat's.
   */
  static class RMIStatItem {
    private String objectAndMethod_;
    private long invocationTime_;
    private int transferedDataSize_;
    private int invocationCount_;

    public RMIStatItem(final String objectAndMethod) {
      objectAndMethod_ = objectAndMethod;
    }

    public void addInfo(final long invocationTime, final int transferedDataSize) {
      invocationCount_++;
      invocationTime_ += invocationTime;
      transferedDataSize_ += transferedDataSize;
    }

    public String toString() {
      return objectAndMethod_ + "\t" + invocationCount_ + "\t" + invocationTime_ + "\t"
        + transferedDataSize_;
    }
  }

  static class RMIStat {
    private Map rmiStats_ = new HashMap();
    private Date startTime_ = new Date();

    /**
     * Synchronized because concurrent invocations share the one static collector; the first call
     * for a key creates its item.
     */
    public synchronized void addInfo(final String objectAndMethod, final long invocationTime, final int transferedDataSize) {
      RMIStatItem rmiStatItem = (RMIStatItem)rmiStats_.get(objectAndMethod);
      if (rmiStatItem == null) {
        rmiStatItem = new RMIStatItem(objectAndMethod);
        rmiStats_.put(objectAndMethod, rmiStatItem);
      }
      rmiStatItem.addInfo(invocationTime, transferedDataSize);
    }

    public synchronized String toString() {
      // The "finished" time is the moment toString runs, and collection continues afterwards; rows
      // come in HashMap order.
      StringBuffer buffer = new StringBuffer("Statistics collecting started at " + startTime_);
      buffer.append("\nObject#Method\tInvocation Count\tTotal invocation time\tTotal transfered data size");
      for (Iterator it = rmiStats_.values().iterator(); it.hasNext();) {
        buffer.append("\n").append(it.next());
      }
      buffer.append("\nStatistics collecting finished at " + new Date());
      return buffer.toString();
    }
  }

  /**
   * Delegates every Connection operation to the wrapped connection except the streams, which are
   * wrapped once and reused so byte counts accumulate across repeated stream requests.
   */
  static class ConnectionWrapper implements Connection {
    private Connection originalConnection_;
    private CounterOutputStream counterOutputStream_;
    private CounterInputStream counterInputStream_;

    public ConnectionWrapper(final Connection originalConnection) {
      originalConnection_ = originalConnection;
    }

    public InputStream getInputStream() throws IOException {
      if (counterInputStream_ == null) counterInputStream_ = new CounterInputStream(originalConnection_.getInputStream());
      return counterInputStream_;
    }

    public void releaseInputStream() throws IOException {
      originalConnection_.releaseInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
      if (counterOutputStream_ == null) counterOutputStream_ = new CounterOutputStream(originalConnection_.getOutputStream());
      return counterOutputStream_;
    }

    public void releaseOutputStream() throws IOException {
      originalConnection_.releaseOutputStream();
    }

    public boolean isReusable() {
      return originalConnection_.isReusable();
    }

    public void close() throws IOException {
      originalConnection_.close();
    }

    public Channel getChannel() {
      return originalConnection_.getChannel();
    }

    public int getReadByteCount() {
      return (counterInputStream_ != null ? counterInputStream_.getReadByteCount() : 0);
    }

    public int getWrittenByteCount() {
      return (counterOutputStream_ != null ? counterOutputStream_.getWrittenByteCount() : 0);
    }

    public Connection getConnection() {
      return originalConnection_;
    }

  }

  /**
   * Counter stream is used to count bytes, which are written to underline stream.
   */
  public static class CounterOutputStream extends OutputStream {
    private OutputStream out_;
    private int count_;

    public CounterOutputStream(final OutputStream out) {
      out_ = out;
    }

    /**
     * Only the single-byte write is overridden; OutputStream's array writes call it once per byte,
     * so bulk writes are counted too.
     */
    public void write(final int i) throws IOException {
      count_++;
      out_.write(i);
    }

    public int getWrittenByteCount() {
      return count_;
    }
  }

  public static class CounterInputStream extends InputStream {
    private InputStream in_;
    private int count_;

    public CounterInputStream(final InputStream in) {
      in_ = in;
    }

    /**
     * InputStream's array reads loop over this method, so they are counted; the counter also
     * advances on a read that returns -1 at end of stream.
     */
    public int read() throws IOException {
      count_++;
      return in_.read();
    }

    public int getReadByteCount() {
      return count_;
    }
  }


}
