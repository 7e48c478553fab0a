/*
 * Serves a service object over TCP. connect binds a ServerSocket and starts a daemon acceptor
 * thread, which starts a daemon worker per connection. Each worker reads FastMessage requests one
 * after another and writes each reply before reading the next. A request names a method in its
 * first field; the inward method info provider turns the name into a method, its argument decoding
 * and a result tag, and the method runs reflectively on the service. Workers of different
 * connections call the service concurrently.
 */
package com.zalrizo.protocol.fast.service.sync;

import com.zalrizo.protocol.fast.api.FastMessage;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves the calls of a service to proxies of other processes: listens on the "port" of the
 * configuration (on its "host", by default localhost) and answers each request message of a
 * connection in turn.
 */
public class FastServiceSyncExporter {
  private final Object service;
  private final Class<?> serviceInterface;
  private final String host;
  private final int port;
  private final FastServiceSyncInwardMethodInfoProvider methodInfoProvider;
  /**
   * Set by connect and cleared by disconnect; the acceptor keeps its own reference.
   */
  private ServerSocket serverSocket;

  public FastServiceSyncExporter(Object service, Class<?> serviceInterface, XMLData configuration,
    FastServiceSyncInwardMethodInfoProvider methodInfoProvider) {
    this.service = service;
    this.serviceInterface = serviceInterface;
    this.host = configuration.getAttributeStringValue("host", "localhost");
    this.port = configuration.getAttributeIntValue("port");
    this.methodInfoProvider = methodInfoProvider;
  }

  public synchronized void connect() throws IOException {
    // Binds only to the configured host address, with a backlog of 50 pending connections.
    serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
    Thread acceptor = new Thread("FastServiceSyncExporter " + serviceInterface.getName()) {
      public void run() {
        acceptConnections();
      }
    };
    acceptor.setDaemon(true);
    acceptor.start();
  }

  public synchronized void disconnect() throws IOException {
    if (serverSocket != null) {
      // Closing makes the blocked accept throw, which ends the acceptor loop; connections already
      // accepted keep being served.
      serverSocket.close();
      serverSocket = null;
    }
  }

  private void acceptConnections() {
    // Read once, so a later connect does not redirect this acceptor to a new socket.
    ServerSocket listening = serverSocket;
    while (listening != null && !listening.isClosed()) {
      try {
        final Socket socket = listening.accept();
        Thread worker = new Thread("FastServiceSyncExporter connection " + socket.getRemoteSocketAddress()) {
          public void run() {
            serve(socket);
          }
        };
        worker.setDaemon(true);
        worker.start();
      }
      catch (IOException e) {
        // After disconnect, accept fails because the socket is closed; that is the normal exit and
        // is not logged.
        if (!listening.isClosed()) {
          GlobalSystem.getLogFacility().error().write(e);
        }
      }
    }
  }

  private void serve(Socket socket) {
    try {
      DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      while (true) {
        // When readFrom reaches the end of the stream it throws EOFException, the usual end of a
        // connection. Catching that ahead of IOException keeps it out of the error log.
        handle(FastMessage.readFrom(in)).writeTo(out);
      }
    }
    catch (EOFException e) {
      // the proxy closed the connection
    }
    catch (IOException e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
    finally {
      try {
        // The socket is closed on every exit path, including after a logged error.
        socket.close();
      }
      catch (IOException e) {
        GlobalSystem.getLogFacility().error().write(e);
      }
    }
  }

  private FastMessage handle(FastMessage request) {
    FastMessage reply = new FastMessage();
    // An empty request, or one not starting with the method field, counts as unknown rather than
    // failing on index 0.
    FastServiceSyncMethodInfoProvider.MethodInfo info = request.getFieldCount() > 0
      && request.getFieldTagAt(0) == FastServiceSyncMethodInfoProvider.METHOD_TAG
      ? methodInfoProvider.getMethodInfo(request.getStringValueAt(0)) : null;
    if (info == null) {
      reply.setStringValueByFieldTag(FastServiceSyncMethodInfoProvider.ERROR_TAG, "Unknown method");
      return reply;
    }
    try {
      Method target = findTargetMethod(info.method);
      // readArguments decodes the parameters from the request; any exception from the lookup, the
      // decoding or the call becomes an error field in the reply.
      Object result = target.invoke(service, info.readArguments(request));
      if (info.resultTag >= 0) {
        // Results travel as their toString text; a negative result tag means the reply carries no
        // result field.
        reply.setStringValueByFieldTag(info.resultTag, result != null ? result.toString() : null);
      }
    }
    catch (InvocationTargetException e) {
      // Exceptions thrown by the service itself are unwrapped, so the reply names the cause
      // instead of the reflection wrapper.
      reply.setStringValueByFieldTag(FastServiceSyncMethodInfoProvider.ERROR_TAG, String.valueOf(e.getCause()));
    }
    catch (Exception e) {
      reply.setStringValueByFieldTag(FastServiceSyncMethodInfoProvider.ERROR_TAG, String.valueOf(e));
    }
    return reply;
  }

  private Method findTargetMethod(Method method) throws NoSuchMethodException {
    try {
      // The method from the info is looked up again by name and parameter types, first on the
      // service interface and then on the service's own class, so it can be invoked on the service
      // even when declared elsewhere. getMethod finds public methods only.
      return serviceInterface.getMethod(method.getName(), method.getParameterTypes());
    }
    catch (NoSuchMethodException e) {
      return service.getClass().getMethod(method.getName(), method.getParameterTypes());
    }
  }
}
