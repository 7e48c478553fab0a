package com.zalrizo.rmi;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.sockets.SocketFactoryManager;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * An implementation of the RMISocketFactory suitable to substitute sockets pooling.
 */
public class RMIPooledSocketFactory extends RMISocketFactory
{
// Static methods ----------------------------------------------------------------------------- //

  /** Applies cfgDoc configuration to a new instance of the
   * RMIPooledSocketFactory, and initializes the instance as
   * a default socket factory for the rmi-environment. */
  public static void initialize(final XMLData cfgDoc)
    throws java.io.IOException
  {
    // The RMI socket factory can be set only once per JVM; a second call throws IOException after
    // the constructor has already initialized the socket pool.
    RMISocketFactory.setSocketFactory(new RMIPooledSocketFactory(cfgDoc));
  }

// ------------------------------------------------------------------------------- Construction -- //

  /** Constructor is private to force utilization of the
   * initialize pattern. */
  private RMIPooledSocketFactory(final XMLData cfgDoc)
    throws java.io.IOException, BadConfigInfoException
  {
    SocketFactoryManager.initializeSocketPool(cfgDoc);
  }

  /** Creates an outgoing socket to the given remote host
   * and port number. */
  public Socket createSocket(final String host, final int port)
    throws IOException
  {
    // Resolves host on every call and binds the local end to GlobalSystem.getLocalHost().
    return SocketFactoryManager.createClientSocket(
      InetAddress.getByName(host), port, GlobalSystem.getLocalHost(), 0);
  }

  /** Creates a ServerSocket to listen for incoming socket
   * connections. */
  public ServerSocket createServerSocket(final int port)
    throws IOException
  {
    // Binds the listening socket to GlobalSystem.getLocalHost().
    return SocketFactoryManager.createServerSocket(
      port, 50, GlobalSystem.getLocalHost());
  }
}
