package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.util.ELTTimeUnit;
import com.zalrizo.util.IEventHandler;
import com.zalrizo.util.sockets.SocketFactoryManager;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This is a generic implementation of the <code>ELTEngine</code> interface for
 * the server connection type. To be used with the <code>ELTServerDispatcher
 * </code>. The implementation encapsulates creation and initialisation of the
 * <code>ServerSocket</code> class and making a thread that accepts new
 * client connections.
 */

public class ELTServer extends ELTPeer implements Runnable {

    protected static final String LOCALHOST = "localhost";
    protected static final int MAX_ALLOWED_CONNECTIONS_IN_EVAL_MODE = 5;

    /**
     * Every activated server, shared across instances; getNumOfConnectedConnections walks all of
     * them, so the evaluation-mode cap counts clients of every server together.
     */
    private static List<ELTServer> LocalServerList_ = new ArrayList<>();

    private int port_;
    private ServerSocket socket_ = null;
    private Thread serverThread_;
    private IEventHandler authenticator_ = null;
    /**
     * Number of accepted incoming client connections after which the server
     * pauses until the time interval has elapsed; zero disables the limit.
     */
    private int unidentifiedConnectionsLimit_;
    private long unidentifiedConnectionsTimeInterval_;

    /**
     * ELTServer constructor
     * 
     * @param name
     *            A 'name' attribute
     * @param engineProperties
     *            An ePane/serverConnection object
     * @param connectionPropertyManager
     *            A ePane object of the connection to be used for the generation
     *            of the connection properties of the Dispatchers spawned by the
     *            ELTServer instance
     * @param engineProxy
     *            A ELTEngineProxy to initialised the internal data structure
     *            with ELTDispatchers created for each exclusive ConnectionName
     *            object in the creation rules. If the object reference is set
     *            to <b>null </b> or the creation rules are invalid, the data
     *            structure will be initialized only with a default connection
     *            name specified in the <code>ELTPeer</code>.<br>
     *            The rest of parameters are passed for constructing the
     *            <code>IELTDispatcher</code> objects and are the same as in
     *            <code>ELTServer</code> constructor.  
     */
    public ELTServer(String name, XMLData engineProperties,
            IELTConnectionPropertyManager connectionPropertyManager,
            ELTEngineProxy engineProxy) {

        super(name, engineProperties, connectionPropertyManager, engineProxy,
                17);
        
        // "serverPort" takes precedence; -1 marks it as absent, and only then is the "port"
        // attribute read.
        port_ = engineProperties.getAttributeIntValueSubst("serverPort", -1);
        
        if (port_ == -1) {
            port_ = engineProperties.getAttributeIntValueSubst("port");
        }
                
        unidentifiedConnectionsLimit_ = engineProperties.getAttributeIntegerValue("limitUnidentifiedConnections", 0);
        ELTTimeUnit timeUnit;
        // An unknown time unit is logged and replaced by minutes, the same unit used when the
        // attribute is missing.
        try {
            String timeUnitStr = engineProperties.getAttributeStringValue("limitUnidentifiedConnectionsTimeUnit", "min");
            timeUnit = ELTTimeUnit.valueOfXmlAttr(timeUnitStr);
        } catch (IllegalArgumentException e) {
            ELTSystem.getLogFacility().error().write(e);
            timeUnit = ELTTimeUnit.valueOfXmlAttr("min");
        }
        unidentifiedConnectionsTimeInterval_ = timeUnit.toMillis();
    }

    /*
     * @see com.zalrizo.eltrader.engine.ELTEngine#activate()
     */
    @Override
    public void activate() {
        // The accept thread is started before this server joins LocalServerList_.
        super.activate();
        startRunning();
        LocalServerList_.add(this);
    }

    /*
     * @see com.zalrizo.eltrader.engine.ELTEngine#deactivate()
     */
    @Override
    public void deactivate() {
        // stopRunning waits about 3 s before closing the socket, so deactivation is not immediate.
        stopRunning();
        super.deactivate();
        LocalServerList_.remove(this);
    }

    /**
     * This function executes a forced cleanup and stop with the client
     * connection.
     */
    @Override
    synchronized /*package*/void forceDeactivate() {
        // The listening socket is closed before the superclass cleanup runs.
        disconnect();
        super.forceDeactivate();
    }

    /**
     * Start the thread to accept the connections.
     * 
     */
    public synchronized void startRunning() {
        // Each call replaces serverThread_; any thread started earlier is not stopped here.
        serverThread_ = ELTThreadGroup.createThreadAsDaemon(this,
                "Engine Server " + getName());
        serverThread_.start();
    }

    /**
     * Close the socket and end the thread.
     */
    public synchronized void stopRunning() {
        try {
            // The monitor is held during this pause, so forceDeactivate and startRunning on this
            // server wait for it. An interrupt only shortens the pause; the socket is still
            // closed.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            //ignore
        }
        disconnect();
        serverThread_ = null;
    }

    /**
     * Disconnect the server from the socket
     */
    protected void disconnect() {
        // socket_ is cleared before close() so that the accept loop, woken by the resulting
        // SocketException, sees isConnected() false and ends instead of retrying.
        if (isConnected()) {
            ServerSocket oldSocket = socket_;
            socket_ = null;
            try {
                ELTSystem.getLogFacility().info().write(this, 0,
                        "Server is disconnecting.");
                oldSocket.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * This function implements <code>Runnable</code> interface. It performs
     * the following functions:<br>
     * - creates a new <code>ServerSocket</code><br> - waits for client
     * connection<br> - creates new <code>IELTDispatcher</code> with connected
     * <code>Socket</code><br>
     */
    public void run() {
        // Post-decrement gives four bind attempts in all: the first plus three retries, with 2.5 s
        // between them, about 7.5 s before giving up.
        int binding_retry = 3;
        try {
            do {
                try {
                    // Only BindException is retried; any other failure reaches the outer catch and
                    // ends the thread.
                    socket_ = SocketFactoryManager
                            .createServerSocket(getEngineProperties());
                } catch (BindException e) {
                    if (0 == binding_retry--) {
                        ELTSystem.getLogFacility().error().write(this, 0, e);
                        ELTSystem
                                .getLogFacility()
                                .info()
                                .write(
                                        "Server cannot start running. Address "
                                                + getAddress()
                                                + " either in use or cannot be assigned to the server");
                        // socket_ is still null here, so this does nothing; the method simply
                        // returns without a listening socket.
                        disconnect();
                        return;
                    }
                    ELTSystem.getLogFacility().warning().write(this, 0,
                            e.getMessage() + " - retrying to create server socket for: " + getEngineProperties());

                    try {
                        Thread.currentThread().sleep(2500);
                    } catch (InterruptedException ee) { }
                }
            } while (socket_ == null);
            
            ELTSystem.getLogFacility().info().write(this, 0, "Server started.");
            Socket socket;
            int unidentifiedConnectionCount = 0;
            long firstConnectingTime = 0;
            // The limit is read once per thread start; changing the field later has no effect on a
            // running loop.
            boolean shouldCountConnections = unidentifiedConnectionsLimit_ != 0;
            while (isConnected()) {
                
                if (shouldCountConnections) {
                    // Throttle: once the limit of dispatchers has been created, wait until the
                    // interval has passed since the first one of the batch. Example: limit 10,
                    // interval 60000 ms, tenth dispatcher created 20000 ms after the first, sleep
                    // 40000 ms. The count resets whether or not a sleep was needed.
                    if (unidentifiedConnectionCount == unidentifiedConnectionsLimit_) {
                        long timeToSleep = unidentifiedConnectionsTimeInterval_ - (System.currentTimeMillis() - firstConnectingTime);
                        if (timeToSleep > 0) {
                            ELTSystem.getLogFacility().debug().write(2, new StringBuilder()
                                .append("Reached the limit of ")
                                .append(unidentifiedConnectionsLimit_)
                                .append(" accepted connections.")
                                .append(" Falling asleep for ")
                                .append(timeToSleep)
                                .append(" ms.")
                                .toString());                            
                            // An interrupt here reaches the outer catch of Exception and stops the
                            // server.
                            Thread.sleep(timeToSleep);
                        }
                        unidentifiedConnectionCount = 0;
                    } 
                }
                
                socket = null;
                try {
                    // Blocks until a client connects or disconnect() closes socket_ from another
                    // thread.
                    socket = socket_.accept();
                } catch (SocketException e) {
                    // It may happen that the server socket was forcibly closed
                    // during the start up sequence of the system. Do not
                    // finalize the thread.
                    if (isConnected()) {
                        ELTSystem.getLogFacility().warning().write(this, 2, e);
                        continue;
                    } else {
                        // The socket was closed explicitly either because of
                        // the system shutdown event or deactivating server.
                        throw e;
                    }
                }
                // While the cap is reached, no dispatcher is created for the accepted socket and
                // it does not count toward the unidentified-connections limit.
                if (ELTSystem.isEvaluationMode()
                        && getNumOfConnectedConnections() >= MAX_ALLOWED_CONNECTIONS_IN_EVAL_MODE) {
                    ELTSystem
                            .getLogFacility()
                            .info()
                            .write(
                                    "The program is running in evaluation mode. At most 5 clients are allowed to connect at the same time.");
                } else {
                    // The client's host name is resolved only when info logging is enabled,
                    // because getHostName may trigger a reverse DNS lookup.
                    if (ELTSystem.getLogFacility().info().isEnabled()) {
                        String clientAddress = socket.getInetAddress()
                                .getHostName()
                                + ":" + socket.getPort();
                        ELTSystem.getLogFacility().info().write(
                                0,
                                getAddress() + " server has accepted client "
                                        + "connection from: " + clientAddress
                                        + ".");
                    }
                    try {
                        // The dispatcher starts its own threads in its constructor; no reference
                        // is kept here.
                        new ELTServerDispatcher(this, socket);
                        // Only dispatchers created without an exception count; the first of each
                        // batch stamps the start of the interval.
                        if (shouldCountConnections) {
                            if (unidentifiedConnectionCount == 0) {
                                firstConnectingTime = System.currentTimeMillis();
                            }
                            unidentifiedConnectionCount++;
                            ELTSystem.getLogFacility()
                                    .debug()
                                    .write(
                                            2,
                                            "Server dispatcher #" + unidentifiedConnectionCount
                                            + " (with limit of " + unidentifiedConnectionsLimit_
                                            + ") has been created");

                        }
                    } catch (IOException e) {
                        // A failed dispatcher is logged and the loop keeps accepting.
                        ELTSystem.getLogFacility().error().write(e);
                    }
                }
            }
        } catch (SocketException e) {
            // After an explicit disconnect, socket_ is null, so the expected close is reported
            // only as "stopped", not as an error.
            if (isConnected())
                ELTSystem.getLogFacility().error().write(this, 0, e);
            ELTSystem.getLogFacility().info().write("Server stopped running.");

        } catch (Exception e) {
            if (isConnected())
                ELTSystem.getLogFacility().error().write(this, 0, e);
            ELTSystem.getLogFacility().info().write("Server stopped running.");

        } finally {
            // Closes the listening socket on every exit path, including interrupts and unexpected
            // exceptions.
            disconnect();
        }
    }

    /**
     * Set a authenticator object
     * 
     * @param inAuth
     *            An authenticator object
     */
    public final void setAuthenticator(IEventHandler inAuth) {
        authenticator_ = inAuth;
    }

    /**
     * Check whether the server socket is open.
     * 
     * @return true, if socket is alive. false, socket is dead or null.
     */
    protected final boolean isConnected() {
        // True from a successful bind until disconnect() clears socket_.
        return socket_ != null;
    }

    /**
     * Get authenticator object
     * 
     * @return authenticator object
     */
    public final IEventHandler getAuthenticator() {
        return authenticator_;
    }

    /*
     * @see com.zalrizo.eltrader.engine.ELTPeer#getConnectionMode()
     */
    @Override
    public final String getConnectionMode() {
        return "server";
    }

    /*
     * @see com.zalrizo.eltrader.engine.ELTPeer#toString()
     */
    @Override
    public String toString() {
        return "Server Engine " + super.toString() + '\n' + getAddress();
    }

    /**
     * Method to be overiden by subclasses to customize the string containing
     * the address information to be outputed for this ELTServer in the
     * ELTServer.toString().
     * 
     * @return a <code>String</code> with address information about this server
     */
    protected String getAddress() {
        String address = "Address: ";
        if (socket_ != null) {
            address += Arrays.equals(socket_.getInetAddress().getAddress(),
                    new byte[] { 0, 0, 0, 0 }) ? LOCALHOST : socket_
                    .getInetAddress().getHostName();
            address += ":" + socket_.getLocalPort();
        } else {
            // Before binding or after closing, the configured port is reported instead.
            address = LOCALHOST + ":" + port_;
        }
        return address;
    }


    /**
     * Returns the quantity of connected connections(IELTDispatchers) of all
     * ELTServer engines, which have been activated.
     * If it is evaluation mode, this function stops to calculate when the number
     * has reached MAX_ALLOWED_CONNECTIONS_IN_EVAL_MODE.
     *
     * @return the quantity
     */
    protected int getNumOfConnectedConnections() {
        int connectedNum = 0;

        for (Iterator<ELTServer> itServers = LocalServerList_.iterator(); itServers.hasNext();) {
            ELTServer server = itServers.next();

            // Reads the dispatcher map of every activated server, not only this one.
            Collection<IELTDispatcher> dispatchersCollection = server.dispatchers_.values();

            for (Iterator<IELTDispatcher> itDisps = dispatchersCollection.iterator(); itDisps.hasNext();) {
                IELTDispatcher dispatcher = itDisps.next();
                if (dispatcher.isConnected()) {
                    connectedNum++;
                    // In evaluation mode counting stops at 5, so the result is never above the
                    // cap; otherwise every connected dispatcher is counted.
                    if (ELTSystem.isEvaluationMode()
                            && connectedNum >= MAX_ALLOWED_CONNECTIONS_IN_EVAL_MODE) {
                        return connectedNum;
                    }
                }
            }
        }

        return connectedNum;
    }
}
