/*
 * Runs a small line-based TCP server that hands out initial directory references. The constructor
 * binds the listening socket, connect starts an acceptor thread, and each accepted connection is
 * served on its own thread by a ClientThread. Each request is three lines: a numeric process id or
 * a blank line, a middleware kind, and an object name. The reply is one line, either the
 * provider's reference or CLIENT_REFUSED_ANSWER. Live client handlers are kept in clientThreads_
 * so that disconnect can close them after it closes the server socket.
 */
package com.zalrizo.directory.impl;

import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.impl.rmi.RMIInwardFileDirectoryAdapter;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.sockets.SocketFactoryManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Vector;

/**
 * This class implements initial direcory reference provider.
 */
public class InitRefProviderInwardAdapter implements IMiddlewareAdapter
{
    /**
     * Sent as the whole reply line when a non-blank process id gets no operator handle; the
     * outward adapter compares replies against this same constant, so both sides change together.
     */
    public static final String CLIENT_REFUSED_ANSWER = "client refused";

/**
 * Constructor.<br>
 * @param provider instance of <i>IInitRefProvider</i> which provide the direcory reference
 * @param port port on which initial reference server will listen
 */
  public InitRefProviderInwardAdapter(IInitRefProvider provider, int port, InetAddress bindAddress) throws CannotConnectException {
    provider_ = provider;
    port_ = port;
    try{
      // Binding happens here with a backlog of 50, so a busy port fails construction rather than
      // connect; the cause is logged at debug level and replaced by an exception naming the port.
      serverSocket_ = SocketFactoryManager.createServerSocket(port, 50, bindAddress);
    }catch(Exception ex){
        GlobalSystem.getLogFacility().debug().write(0, ex);
        throw new CannotConnectException("Cannot create directory initial reference server, unable to bind to port "+port_+"!");
    }
  }

/**
 * Starts the initial reference server.<br>
 */
  public void connect() throws CannotConnectException{
    try{
      new Thread(new Runnable(){
        public void run(){
          try{
            // A blocked accept is ended by disconnect closing the socket, which makes accept throw
            // into the catch below; the null check only stops the loop between accepts.
            while(serverSocket_ != null){
              Socket clientSocket = serverSocket_.accept();
              ClientThread clientThread = new ClientThread(clientSocket);
              // The handler has already registered itself in clientThreads_ in its constructor,
              // before its thread starts; the thread name carries the peer address and port.
              new Thread(clientThread, "InitRefClient on "+clientSocket.getInetAddress().toString() + ":" + clientSocket.getPort()).start();
            }
          }catch(Exception ex){
            GlobalSystem.getLogFacility().debug().write(0, ex);
          }
        }
      },"Directory initial reference connector").start();
    }
    catch(Exception ex){
        GlobalSystem.getLogFacility().debug().write(0, ex);
        throw new CannotConnectException("Cannot create directory initial reference server!");
    }
  }

/**
 * Stops the initial reference server.<br>
 */
  public void disconnect()
  {
    try
    {
      serverSocket_.close();
      serverSocket_ = null;
      // A snapshot array is walked because ClientThread.stop also removes itself from
      // clientThreads_, which would change the list during a direct iteration.
      Object[] arr = clientThreads_.toArray();
      for (int i=0; i<arr.length; i++)
      {
        ((ClientThread)arr[i]).stop();
        clientThreads_.remove(arr[i]);
      }
    }
    catch(Exception ex)
    {
      GlobalSystem.getLogFacility().debug().write(0, ex);
    }
  }

/**
 * Returns whether the server socket is open (until disconnect).<br>
 */
  public boolean isConnected()
  {
    return serverSocket_ != null;
  }

/**
 * Returns the kind of middleware of this adapter.<br>
 */
  public String getAdapterKind()
  {
    return "SOCKETS";
  }



/**
 * Returns the string representation of provided initial reference reference<br>
 * @return String on which it takes information for the connection to provider
 */
  public String getStringReference()
  {
    // Only the bound address is returned, in InetAddress.toString form such as "host/ip"; the port
    // is not included.
    return serverSocket_.getInetAddress().toString();
  }

/**
 * Returns if this initial reference server is installed as specified by hostname<br>
 * @param port port which we use to check
 * @param hostname name of single host on which we listen
 */
  public static final boolean IsItInstalled(int port, String hostname)
  {
    // Probes by opening and at once closing a client connection to the port, giving true only when
    // that connection succeeds and false on any exception.
    boolean retVal = false;
    try
    {
      // With no hostname, or one that cannot be resolved (logged as a warning), the probe targets
      // GlobalSystem's local host, falling back to InetAddress.getLocalHost if that is null.
      InetAddress removeAddress = GlobalSystem.getLocalHost();

      if (null!=hostname)
      {
        try
        {
          removeAddress = InetAddress.getByName(hostname);
        }
        catch(UnknownHostException ex)
        {
          GlobalSystem.getLogFacility().warning().write(ex);
        }
      }

      if (null==removeAddress)
      {
        removeAddress = InetAddress.getLocalHost();
      }
      Socket fakeClient = SocketFactoryManager.createClientSocket(removeAddress, port, GlobalSystem.getLocalHost(), 0);
      fakeClient.close();
      retVal = true;
    }
    catch(Exception ex)
    {
      retVal = false;
    }
    return retVal;
  }

//******************************  INTERNAL **************************************
  protected List clientThreads_ = new Vector(10);

  /**
   * Serves one connection, possibly many requests in a row, until the peer closes the stream, a
   * request is refused or an error occurs; the finally block always runs stop.
   */
  protected class ClientThread implements Runnable
  {
    Socket clientSocket_;

    public ClientThread(Socket clientSocket)
    {
      clientThreads_.add(this);
      clientSocket_ = clientSocket;
    }

    public void run()
    {
      try
      {
        BufferedReader reader = new BufferedReader(new InputStreamReader(clientSocket_.getInputStream()));
        // Replies go out as ISO8859_1 with autoflush, so each println reaches the client at once;
        // requests are read with the platform default charset.
        OutputStreamWriter owriter = new OutputStreamWriter(clientSocket_.getOutputStream(),"ISO8859_1");
        PrintWriter writer = new PrintWriter(owriter, true/* autoflush*/);

        while(clientSocket_ != null) {
            String clientProcId = reader.readLine();
            String kind = reader.readLine();
            String obj_name = reader.readLine();

            // A null from any of the three reads means the client closed the stream, which ends
            // the session quietly.
            if (clientProcId == null || kind == null || obj_name == null) break;

            // A blank id skips the operator check. A non-blank id is refused when app admin is
            // off, the operator is unknown or no handle comes back, and the connection is then
            // closed; for example "42" with app admin off gets CLIENT_REFUSED_ANSWER. A
            // non-numeric id makes parseInt throw, which ends the session through the outer catch
            // without any reply.
            if (clientProcId.trim().length() > 0) {
                String clientProcHandle = null;
                try{
                    clientProcHandle = GlobalSystem.isUseAppAdmin()?GlobalSystem.getAppAdmin().getComponentOperatorHandle(Integer.parseInt(clientProcId)): null;
                } catch(OperatorNotFoundException e) {
                }
                if(clientProcHandle == null) {
                    writer.println(InitRefProviderInwardAdapter.CLIENT_REFUSED_ANSWER);
                    break;
                }
            }

            writer.println(provider_.getInitialReference(kind, obj_name));
        }
      }
      catch(Exception ex)
      {
        GlobalSystem.getLogFacility().debug().write(0, ex);
      }
      finally
      {
        stop();
      }
    }

    /**
     * This can safely run twice, from disconnect and from run's finally, because the socket is
     * closed and cleared only while it is still set; closing it also makes a blocked readLine in
     * run throw.
     */
    public void stop()
    {
      try
      {
        if(clientSocket_ != null)
        {
          clientSocket_.close();
          clientSocket_ = null;
        }
        clientThreads_.remove(this);
      }
      catch(Exception ex)
      {
        GlobalSystem.getLogFacility().debug().write(0, ex);
      }
    }
  }

  protected IInitRefProvider provider_;
  protected int port_;
  protected ServerSocket serverSocket_;

//******************************  MAIN **************************************
  public static void main(String[] args)
  {
    try
    {
      // Demonstration wiring: starts an RMI inward directory adapter, then serves initial
      // references on port 11007 of the local host until a byte arrives on standard input.
      DirectorySystem.initializeDefault("c:\\examplevendor\\projects\\directory");
      DirectorySystem.setObjectsHome("/ClientCo/ExecManager/dev/objects");

      RMIInwardAdapterConfigProvider cfgProvider = new RMIInwardAdapterConfigProvider();
      cfgProvider.setAdapterKind("RMI");
      cfgProvider.setAdapterName("EMDirectory");

      RMIInwardFileDirectoryAdapter adapter = new RMIInwardFileDirectoryAdapter(cfgProvider, (IDirectoryBackend)DirectorySystem.getDirectory());
      System.err.println("adapter: "+adapter);
      adapter.connect();

      InitRefProviderInwardAdapter provider = new InitRefProviderInwardAdapter(new InitRefProvider(), 11007, GlobalSystem.getLocalHost());
      provider.connect();

      System.err.println("Server ready!");
      System.in.read();
      provider.disconnect();
    }
    catch(Exception ex)
    {
      System.err.println(ex);
    }
    System.exit(0);
  }
}
