/*
 * Base for engine adapters that reach a remote engine through an asynchronous message channel and,
 * on demand, through one direct socket per adapter. Post and send calls go straight to the channel
 * built from the remote proxy name and adapter properties. getDirectConnection opens a one-shot
 * server socket, asks the subclass through connectDirectly to have the remote side dial back, and
 * hands the accepted socket to the direct subscription socket. Each constructed adapter joins a
 * shared timer-driven checker that calls connect on disconnected adapters still holding subscribed
 * connections, until uninitialize removes it.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.jms.ELTAsyncCallbackListenerProxy;
import com.zalrizo.eltrader.engine.jms.ELTOutwardAsyncEngineChannel;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.sockets.SocketFactoryManager;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedList;

import javax.jms.JMSException;

public abstract class ELTOutwardEngineAdapterBase extends ELTEngineAdapterBase
{
    /** Interval between connection checks. */
    static public final long CONNECTION_CHECK_INTERVAL = 5 * 1000L;

    /** Proxy name that is used for remote communication. */
    protected String remoteProxyName_;

    /**
     * Created in the constructor only after initialize has run, so it is still null while
     * initialize executes.
     */
    protected ELTOutwardAsyncEngineChannel msgChannel_;

    protected ELTDirectSubscriptionSocket directConnection_;

    /**
    * Class constructor.
    */
    public ELTOutwardEngineAdapterBase(String remoteProxyName, XMLData adapterProperties)
    {
        remoteProxyName_ = remoteProxyName;
        // Built before initialize, so a subclass initialize can already reach it.
        directConnection_ = new ELTDirectSubscriptionSocket(this);

        initialize(adapterProperties);
        msgChannel_ = new ELTOutwardAsyncEngineChannel(remoteProxyName, adapterProperties);

        // Creates the shared checker and schedules its timer before this adapter joins its list.
        ConnectionChecker.getInstance();
        ConnectionChecker.add(this);
    }

    // PUBLIC INTERFACE

    public final String getComponentName()
    {
        return remoteProxyName_;
    }

    public final void setAsyncCallbackListenerProxy(ELTAsyncCallbackListenerProxy asyncCallbackListenerProxy,
                                                    String localProxyName)
        throws JMSException
    {
        // Pass on asyncCallbackListenerProxy to message channel
        msgChannel_.setAsyncCallbackListenerProxy(asyncCallbackListenerProxy, localProxyName);
    }

    /**
    * Post internal message asynchronously.
    */
    public void postInternalMessageAsynchronously(UserTicket ticket,
                                                  ELTConnectionName connectionName,
                                                  Object requestObject)
        throws ELTConnectionUnavailableException,
               ELTConnectionUnknownException,
               ELTInvalidMessageException,
               PersistentStorageException
    {
        msgChannel_.postInternalMessageAsynchronously(ticket, connectionName, requestObject);
    }

    /**
     * Post multiple internal messages for a given connection.
     *
     * @param ticket user session information
     * @param connectionName connection under which the messages should be posted
     * @param requests array of message objects to post
     * @throws ELTConnectionUnavailableException if the connection is not active.
     * @throws ELTConnectionUnknownException if the connection is unknown.
     * @throws ELTInvalidMessageException if the content of a message does not adhere to the protocol.
     * @throws PersistentStorageException if there is a problem while persisting the request.
     */
    public void postMultipleInternalMessagesAsynchronously(UserTicket ticket,
                                                           ELTConnectionName connectionName,
                                                           Object[] requests)
        throws ELTConnectionUnavailableException,
               ELTConnectionUnknownException,
               ELTInvalidMessageException,
               PersistentStorageException
    {
        msgChannel_.postMultipleInternalMessagesAsynchronously(ticket, connectionName, requests);
    }

    /**
    * Send message asynchronously.
    */
    public void sendMessageAsynchronously(UserTicket ticket,
                                          ELTConnectionName connectionName,
                                          Object requestObject)
        throws ELTConnectionUnavailableException,
               ELTConnectionUnknownException,
               ELTNotConnectedException,
               ELTInvalidMessageException,
               PersistentStorageException
    {
        msgChannel_.sendMessageAsynchronously(ticket, connectionName, requestObject);
    }

    /**
    * Send multiple messages for a given connection.
    */
    public void sendMultipleMessagesAsynchronously(UserTicket ticket,
                                                   ELTConnectionName connectionName,
                                                   Object[] requests)
        throws ELTConnectionUnavailableException,
               ELTConnectionUnknownException,
               ELTNotConnectedException,
               ELTInvalidMessageException,
               PersistentStorageException
    {
      msgChannel_.sendMultipleMessagesAsynchronously(ticket, connectionName, requests);
    }

    /**
     * Ensures and returns direct socket connection between engine and server.
     */
    synchronized ELTDirectSubscriptionSocket getDirectConnection()
    {
        try {
        if (!directConnection_.isRunning() && isConnected())
        {
            // Port 0 lets the system pick a free port, and the backlog of 1 allows one pending
            // connection. The chosen port is read back with getLocalPort for the remote side.
            final ServerSocket server = SocketFactoryManager.createServerSocket(0, 1, GlobalSystem.getLocalHost());
            ELTSystem.getLogFacility().debug().write("Awaiting for direct connection on: " + server);

            // connectDirectly runs on a separate daemon thread because this thread must already be
            // waiting in accept when the remote side dials back.
            ELTThreadGroup.createThreadAsDaemon(
            new Runnable() {
                public void run() {
                    try
                    {
                        String host = null;
                        if (GlobalSystem.getLocalHost() != null)
                        {
                            host = GlobalSystem.getLocalHost().getHostName();
                        }
                        else
                        {
                            host = InetAddress.getLocalHost().getHostName();
                        }

                        connectDirectly(GlobalSystem.getUserTicket(), host, server.getLocalPort());
                    }
                    catch(Exception ex)
                    {
                        ELTSystem.getLogFacility().error().write(ex);
                        // Closing the server socket makes the pending accept below fail with an
                        // IOException, so the lock is released when the remote request fails
                        // instead of waiting on accept.
                        try {server.close();} catch(IOException ioex){}
                    }
                }
            },
            "Engine direct connector: " + remoteProxyName_).start();

            try
            {
                Socket client = server.accept();
                directConnection_.start(client);
                ELTSystem.getLogFacility().debug().write("Accepted direct connection: " + client);

                server.close(); // close server socket -> single connection per engine is allowed
            }
            catch(IOException ex)
            {
                ELTSystem.getLogFacility().debug().write(ex);
            }
        }
        } catch (Exception ex) {
            ELTSystem.getLogFacility().warning().write(ex);
        }

        return directConnection_;
    }

    /**
     * Does nothing unless the direct socket has subscribed connections. Otherwise it reopens the
     * link through getDirectConnection, and resubscribes only if the adapter is then connected
     * with a running socket.
     */
    protected synchronized void restoreDirectConnections()
    {
        if (directConnection_.getSubscribedConnectionsCount() > 0)
        {
            getDirectConnection();//recreate the connection

            if (isConnected() && directConnection_.isRunning())
                directConnection_.resubscribe();
        }
    }

    protected synchronized void stopDirectConnection()
    {
        directConnection_.stop(false);
    }

    /**
     * Called from the connector thread with the local host name and the port of the waiting server
     * socket. An implementation must get the remote engine to connect to that address. Any
     * exception it throws closes the server socket and abandons the attempt.
     */
    public abstract void connectDirectly(UserTicket ticket, String host, int port) throws Exception;

    public abstract void connect() throws CannotConnectException;

    public abstract boolean isConnected();

    public abstract void disconnect();

    protected abstract void initialize(XMLData adapterProperties);

    /**
     * Disconnects first, then stops a running direct socket and leaves the checker list, so the
     * timer stops retrying this adapter.
     */
    protected void uninitialize()
    {
        disconnect();

        if (directConnection_ != null && directConnection_.isRunning())
            directConnection_.stop(false);

        ConnectionChecker.getInstance();
        ConnectionChecker.remove(this);
    }

    // ------------------------------------------------------------------------------------------

    private static class ConnectionChecker extends TimerTask
    {
        /**
         * Shared by all adapters. add, remove and the timer pass all lock ConnectionChecker.class,
         * so the list is not changed during an iteration.
         */
        static LinkedList adapters_ = new LinkedList();
        static ConnectionChecker Instance_ = null;

        static ConnectionChecker getInstance()
        {
            if (Instance_ == null)
            {
                Instance_ = new ConnectionChecker();
                GlobalSystem.getTimer().schedule(Instance_, CONNECTION_CHECK_INTERVAL, CONNECTION_CHECK_INTERVAL);
            }

            return Instance_;
        }

        static synchronized void add(ELTOutwardEngineAdapterBase adapter)
        {
            adapters_.add(adapter);
        }

        static synchronized void remove(ELTOutwardEngineAdapterBase adapter)
        {
            adapters_.remove(adapter);
        }

        /**
         * On each tick it calls connect on every registered adapter that reports not connected and
         * still has subscribed connections. getDirectConnection opens a server socket only when
         * isConnected() returns true, so here it normally just returns the existing object. A
         * CannotConnectException is dropped, so the remaining adapters are still checked and this
         * one is retried on the next tick.
         */
        protected synchronized void onTimerEvent()
        {
            synchronized (ConnectionChecker.class) {
            Iterator adaptersIt = adapters_.iterator();
            while(adaptersIt.hasNext())
            {
                ELTOutwardEngineAdapterBase adapter = (ELTOutwardEngineAdapterBase)adaptersIt.next();
                if (!adapter.isConnected() && adapter.getDirectConnection().getSubscribedConnectionsCount() > 0)
                    try
                    {
                        adapter.connect();
                    }
                    catch(CannotConnectException ex)
                    {
                        boolean DEBUG_XXX = false;

                        if (DEBUG_XXX) ELTSystem.getLogFacility().debug().write(ex);
                    }
            }
            }
        }
    }
}
