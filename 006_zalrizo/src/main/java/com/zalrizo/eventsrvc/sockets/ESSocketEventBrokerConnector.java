/*
 * Opens a server socket for the local event broker and accepts connections from adjacent brokers
 * on a daemon thread, wrapping each accepted socket in a socket proxy built from a fresh clone of
 * the AdapterTemplate configuration. It can also dial out: connectAdjacentEventBroker builds a
 * proxy aimed at the adjacent broker's serverAddress and serverPort, then waits until that proxy
 * reports the proxy manager's initialization complete or its link drops. The constructor reads the
 * timing and translator settings and then calls initializeServer, which binds the socket, writes
 * the address and port actually in use back into the configuration, and starts the thread. A
 * non-null serverThread_ is the running flag that run and disconnect share.
 */
package com.zalrizo.eventsrvc.sockets;

import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.ESEventBrokerProxyManager;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESEventBrokerConnector;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.util.GlobalDefs;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.sockets.SocketFactoryManager;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
  * Connects the local EventBroker to adjacent EventBrokers over sockets,
  *  listening for incoming connections on a configured address and port.
  */
public class ESSocketEventBrokerConnector 
  implements Runnable, IESEventBrokerConnector {

  public static final String KIND = "SOCKETS";
  
  // Fields
  private IESAddressTranslator addrTranslator_;
  /**
   * Set by initializeServer and handed to every proxy. It selects whether the host name or the
   * numeric address is advertised for the listener.
   */
  private boolean useHostNameForConnectorAddress_;
  private ESEventBrokerProxyManager proxyManager_;
  private long timeAllowedToEstablishConnection_;
  private long timeAllowedPerConnectionAttempt_;

  /** Used to generate the event broker proxy for each Adapter connecting.
    */
  private XMLData templateProxyConfigData_;
  /**
   * This is the object passed to the constructor. initializeServer writes the resolved
   * serverAddress, serverPort and connectionBacklog back into it, so the caller sees the values
   * actually in use.
   */
  private XMLData connectorConfigData_;
  
  private ServerSocket serverSocket_;
  
  /** Used to listen for incoming connections.
    */
  private Thread serverThread_;

  /** The connector interfaces the EventBrokerProxyManager with a
    *  particular method of connection. This one is implemented over sockets.
    */
  public ESSocketEventBrokerConnector(
    ESEventBrokerProxyManager proxyManager, ESXMLData connectorProperties) {
    proxyManager_ = proxyManager;
    connectorConfigData_ = connectorProperties;
    templateProxyConfigData_ = connectorConfigData_
      .getDocumentPart("AdapterTemplate", false);
    timeAllowedToEstablishConnection_ = connectorConfigData_
      .getAttributeLongValue("timeAllowedToEstablishConnection");
    timeAllowedPerConnectionAttempt_ = connectorConfigData_
      .getAttributeLongValue("timeAllowedPerConnectionAttempt");

    // The translator is optional. When the named class cannot be instantiated, the error is logged
    // and addrTranslator_ stays null, and that null is passed to every proxy.
    String impl = connectorProperties.getAttributeStringValue(
      "addressTranslatorImpl", null);
    if (null != impl) {
      addrTranslator_ = (IESAddressTranslator)UtilityFunctions
        .instantiateObject(
          impl, new Class[] {XMLData.class}, new Object[]{connectorProperties});
      if (null == addrTranslator_) {
        EventService.getLogFacility().error().write(
          "Unable to create address translator of impl=" + impl);
      }
    }
    
    // Any failure to resolve, bind or start the listener is logged and rethrown as
    // IllegalStateException, so construction fails instead of yielding a connector with no
    // listener.
    try {
      initializeServer(); 
    }
    catch (Exception ex) {
      EventService.getLogFacility().error().write(ex);
      throw new IllegalStateException(proxyManager_.getLocalEventBroker().getName() + 
        " failed to initialized connector because " + ex.getMessage());
    }
  }
  
  public final long getTimeAllowedToEstablishConnection() {
    return timeAllowedToEstablishConnection_;
  }
  public final long getTimeAllowedPerConnectionAttempt() {
    return timeAllowedPerConnectionAttempt_;
  }

  /** 
    * Checks to see whether the Connector has been started or stopped.
    * @see #disconnect
    * @see #ESSocketEventBrokerConnector(ESEventBrokerProxyManager, ESXMLData)
    */
  private final boolean isRunning() { return serverThread_ != null; }

  /** 
   * Stops the connector running and unblocks accept() by closing the server
   * side socket. This results in an exception raised in the accept() call
   * after the Socket closes, which is logged in the run() method.
   */
  public final void disconnect() {
    // The unsynchronized check is a fast path, and the second check under the lock lets only one
    // caller close the socket. serverThread_ is cleared before the close so that run's loop exits
    // once accept fails on the closed socket.
    if (isRunning()) {
      synchronized(this) { //to synchronize access to serverThread_
        if (isRunning()) {
          serverThread_ = null;
          EventService.getLogFacility().info().write(proxyManager_
            .getLocalEventBroker().getName() + " connector is disconnecting from the network.");
          try { serverSocket_.close(); }
          catch (IOException ex) {
            EventService.getLogFacility().warning().write(ex);
          }
          serverSocket_ = null;
        }
      }
    }
  }
  
  public final String getType() { return KIND; }

  public final void run() {
    try {
      Socket clientSocket;
      // Loops until disconnect clears serverThread_. When soTimeout is set, accept returns
      // periodically through SocketTimeoutException, so the flag is rechecked even when no client
      // connects.
      while(isRunning()) {
        try {
          clientSocket = serverSocket_.accept();
        }
        catch(SocketTimeoutException e) {
          continue;
        }
        try {
          // The new proxy is not stored here. Each one gets its own clone of the template, so
          // proxies never share one configuration object, and a failure for one client is logged
          // without stopping the loop.
          new ESSocketEventBrokerProxy(
            clientSocket, proxyManager_.getLocalEventBroker(), 
            (XMLData)templateProxyConfigData_.clone(),
            addrTranslator_, useHostNameForConnectorAddress_ 
          );
        }
        catch(Exception e) { 
          EventService.getLogFacility().error().write(e);
          EventService.getLogFacility().info().write(
            "EventBroker proxy failed to initialize on eventbroker " + 
            proxyManager_.getLocalEventBroker().getName());
        }  
      }
    }
    catch(IOException e) { EventService.getLogFacility().error().write(e); }
    catch(Exception ex) { EventService.getLogFacility().error().write(ex); }
    // Reached when accept throws anything other than a timeout, including the exception caused by
    // disconnect closing the socket. In that case this call does nothing; after any other error it
    // clears the flag and closes the socket.
    disconnect();
  }
  
  public final ESEventBrokerProxy connectAdjacentEventBroker(
    ESXMLData adjacentEventBrokerConfigData) {
    XMLData proxyConfigData = (XMLData)templateProxyConfigData_.clone();
    
    String adjacentEventBrokerName = adjacentEventBrokerConfigData
      .getAttributeStringValue("name");
    String proxyName = proxyManager_.generateEventBrokerProxyName(adjacentEventBrokerName) ;
    // Any existing proxy with the same generated name is removed first, so a reconnect replaces
    // the link rather than adding a second one.
    ESEventBrokerProxy prevProxy = proxyManager_.getEventBrokerProxy(proxyName);
    if (null != prevProxy) {
      proxyManager_.removeAdjacentEventBroker(prevProxy);
    }
    
    ESXMLData adjacentConnectorConfigData = 
      adjacentEventBrokerConfigData.getAppropriateConnector(KIND);

    // The cloned template receives the adjacent connector's serverAddress and serverPort as the
    // endpoint this proxy dials.
    proxyConfigData.setAttributeValue(
      "clientRemoteAddress",
        adjacentConnectorConfigData.getAttributeStringValueSubst("serverAddress"));
    proxyConfigData.setAttributeValue(
      "clientRemotePort",
        adjacentConnectorConfigData.getAttributeStringValueSubst("serverPort"));
    try { 
      ESSocketEventBrokerProxy adjacentEventBrokerProxy = 
        new ESSocketEventBrokerProxy(adjacentEventBrokerName,
          proxyManager_.getLocalEventBroker(), proxyConfigData,
          addrTranslator_, useHostNameForConnectorAddress_ ,
          (ESXMLData)adjacentEventBrokerConfigData.clone()
        );
      
      // wait releases the proxy's monitor while it sleeps. The loop polls once a second, returns
      // null as soon as the link goes inactive, and otherwise keeps waiting until the proxy
      // reports that the manager's initialization is complete.
      synchronized(adjacentEventBrokerProxy) {
        adjacentEventBrokerProxy.initialize();
        try {
          while (!adjacentEventBrokerProxy.isNotifiedThatProxyMgrInitComplete()) {
            if (!adjacentEventBrokerProxy.isLinkActive()) {
              return null;
            }
            adjacentEventBrokerProxy.wait(1000);
          }
        }
        catch(InterruptedException ex) {
          //ignore since we will just check connection status
        }
      }
      // An interrupt ends the wait early, so the link state alone decides whether the proxy or
      // null is returned.
      if (adjacentEventBrokerProxy.isLinkActive()) { 
        return adjacentEventBrokerProxy;
      }
    }
    catch(Exception ex) { EventService.getLogFacility().error().write(ex); }
    return null;
  }

  private final void initializeServer() throws UnknownHostException, IOException {
    // A configured serverAddress is resolved by name; when it is absent, the local host from
    // GlobalSystem is used. The result is stored back in numeric form.
    String localHost = connectorConfigData_
      .getAttributeStringValueSubst("serverAddress", null);
    InetAddress localAddr = localHost != null ?
       InetAddress.getByName(localHost) : GlobalSystem.getLocalHost();
    if(null != localAddr) {
      connectorConfigData_.setAttributeValue("serverAddress", 
        localAddr.getHostAddress());
    }
    // A missing port falls back to GlobalDefs.ANY_FREE_PORT. The value written here is replaced at
    // the end by the port the socket actually bound.
    int localPort = connectorConfigData_.
      getAttributeIntValueSubst("serverPort", GlobalDefs.ANY_FREE_PORT);
    connectorConfigData_.setAttributeValue("serverPort", "" + localPort); 

    int backlog = connectorConfigData_.getAttributeIntValue("connectionBacklog", GlobalDefs.DFLT_CONNECTION_BACKLOG);
    connectorConfigData_.setAttributeValue("connectionBacklog", backlog); 

   
    // createServerSocket receives the whole configuration, so it sees the normalized address, port
    // and backlog written above.
    serverSocket_ = SocketFactoryManager.createServerSocket(connectorConfigData_);
    
    int soTimeout = connectorConfigData_.getAttributeIntValue("soTimeout", GlobalDefs.SO_TIMEOUT_NOT_SPECIFIED);
    // Only a value above SO_TIMEOUT_NOT_SPECIFIED is applied; otherwise no timeout is set here.
    if (soTimeout > GlobalDefs.SO_TIMEOUT_NOT_SPECIFIED) {
      serverSocket_.setSoTimeout(soTimeout);
    }
    
    useHostNameForConnectorAddress_ = connectorConfigData_
      .getAttributeBooleanValue("useHostNameForConnectorAddress", false);

    String serverAddress = (useHostNameForConnectorAddress_) ? 
      serverSocket_.getInetAddress().getHostName() :
      serverSocket_.getInetAddress().getHostAddress();
    if (serverAddress.equals("0.0.0.0")) {
      // if bound to the wildcard address, use local host determination
      // to advertise an available address
      serverAddress = (null != GlobalSystem.getLocalHost()) ?
        GlobalSystem.getLocalHost().getHostAddress() :
        InetAddress.getLocalHost().getHostAddress();
    }

    EventService.getLogFacility().info().write(new Object[] {
      proxyManager_.getLocalEventBroker().getName(),
      " connector is listening on [configured: ", localAddr, ":", "" + localPort,
      "; actual: " + serverAddress, ":", "" + serverSocket_.getLocalPort(), "]"
    });
    
    // The configured values are overwritten with what peers should use. For example, a port left
    // at ANY_FREE_PORT becomes the port that was actually bound.
    connectorConfigData_.setAttributeValue("serverAddress", serverAddress);
    connectorConfigData_.setAttributeValue("serverPort", "" + serverSocket_.getLocalPort());
    // serverThread_ is assigned before start, so isRunning is already true when run begins. As a
    // daemon thread, it does not keep the JVM alive.
    serverThread_ = new Thread(this, "EvtBrkr_" + proxyManager_.getLocalEventBroker().getId() + " connector");
    serverThread_.setDaemon(true);
    serverThread_.start();
  }

}
