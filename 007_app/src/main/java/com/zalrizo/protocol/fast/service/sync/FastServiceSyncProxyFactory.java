/*
 * Turns a service interface into a dynamic proxy whose calls are sent as request messages over one
 * socket, each answered by one reply message. connect creates a Handler and can open its socket at
 * once. Each proxy owns its own Handler and so its own connection. The Handler encodes arguments
 * through the outward provider's MethodInfo, writes the request, blocks for the reply, and returns
 * the result field as a String.
 */
package com.zalrizo.protocol.fast.service.sync;

import com.zalrizo.protocol.fast.api.FastMessage;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;

/**
 * Creates a proxy of a service exported by {@link FastServiceSyncExporter} at the "host"
 * (by default localhost) and "port" of the configuration. A call waits for its reply; a broken
 * connection is opened again at the next call.
 */
public class FastServiceSyncProxyFactory {
  private final Class<?> serviceInterface;
  private final String host;
  private final int port;
  private final FastServiceSyncOutwardMethodInfoProvider methodInfoProvider;

  public FastServiceSyncProxyFactory(Class<?> serviceInterface, XMLData configuration,
    FastServiceSyncOutwardMethodInfoProvider methodInfoProvider) {
    this.serviceInterface = serviceInterface;
    // host falls back to localhost; port has no fallback.
    this.host = configuration.getAttributeStringValue("host", "localhost");
    this.port = configuration.getAttributeIntValue("port");
    this.methodInfoProvider = methodInfoProvider;
  }

  /**
   * @param checkConnection whether to connect now, failing when the service cannot be reached
   */
  public Object connect(boolean checkConnection) throws CannotConnectException {
    Handler handler = new Handler();
    if (checkConnection) {
      // Opening now makes an unreachable service fail here with CannotConnectException; otherwise
      // the first call opens the socket.
      handler.open();
    }
    // The proxy is defined in the interface's class loader and implements only that interface.
    return Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] {serviceInterface}, handler);
  }

  private class Handler implements InvocationHandler {
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    /**
     * Synchronized, so calls through one proxy take turns and a request and its reply never
     * interleave with another call on the same streams.
     */
    public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      if (method.getDeclaringClass() == Object.class) {
        // equals compares proxy identity; toString and hashCode run on the Handler itself, so they
        // describe the handler and not the remote service.
        if (method.getName().equals("equals") && args != null && args.length == 1) {
          return Boolean.valueOf(proxy == args[0]);
        }
        return method.invoke(this, args);
      }
      // Looked up by method name; a name the provider does not know gives null.
      FastServiceSyncMethodInfoProvider.MethodInfo info = methodInfoProvider.getMethodInfo(method.getName());
      FastMessage reply;
      try {
        if (socket == null) {
          open();
        }
        // A call without arguments gets null args, so an empty array lets createRequest loop zero
        // times.
        info.createRequest(args != null ? args : new Object[0]).writeTo(out);
        reply = FastMessage.readFrom(in);
      }
      catch (IOException e) {
        // Any I/O failure drops the socket so that the next call reconnects, and it is reported as
        // CannotConnectException; the request is not sent again.
        close();
        throw new CannotConnectException("Call of " + method.getName() + " on " + host + ":" + port + " failed: " + e.getMessage());
      }
      Object result = null;
      for (int i = 0; i < reply.getFieldCount(); i++) {
        // An error field ends the call with its text wherever it appears, even when a result field
        // was also present.
        if (reply.getFieldTagAt(i) == FastServiceSyncMethodInfoProvider.ERROR_TAG) {
          throw new IllegalStateException("Remote call of " + method.getName() + " failed: " + reply.getStringValueAt(i));
        }
        else if (reply.getFieldTagAt(i) == info.resultTag) {
          result = reply.getStringValueAt(i);
        }
      }
      // The String value of the result field, or null when the reply held none.
      return result;
    }

    /**
     * Also called from connect, outside invoke; synchronized so it cannot overlap a call.
     */
    synchronized void open() throws CannotConnectException {
      try {
        socket = new Socket(host, port);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      }
      catch (IOException e) {
        // On failure socket goes back to null, so the next call tries to connect again.
        socket = null;
        throw new CannotConnectException("Cannot connect to " + host + ":" + port + ": " + e.getMessage());
      }
    }

    /**
     * Called only from invoke, which already holds the Handler's lock.
     */
    private void close() {
      try {
        if (socket != null) {
          socket.close();
        }
      }
      catch (IOException e) {
        // the connection is dropped anyway
      }
      // Null marks the Handler as disconnected; the next open replaces the old streams.
      socket = null;
    }
  }
}
