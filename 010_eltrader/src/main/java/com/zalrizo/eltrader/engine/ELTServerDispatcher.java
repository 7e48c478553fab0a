package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.sockets.SocketFactoryManager;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.Socket;

/**
 * Implementation of the <code>IELTDispatcher</code> object which basic
 * responsibility is to maintain a connection to<br> existing client socket
 * using streams received from socket<br> This sevrer's dispatcher is used for
 * connections which request using it by making serverSys.getDispatcher(<connectionName>)<br>.
 * The creation of these dispatchers if fully controlled by the application code.<br>
 * In order to be able to spawn connection handlers for those dispatchers it is
 * required to provide its constructor with <code>ConnectionName</code> which
 * will be used to look for connection handler creation rules. If connection
 * name set to empty
 * <code>ConnectionName</code> <br> and non-empty connectionKey is provided
 * there is an opportunity to configure the protocol of this dispatcher to act as
 * a customer dispatcher<br> which helps to multiplex customer connections
 * through thsi dispatcher.<br>
 * <code>IELTServerDispatcher</code> is used with the <code>ELTClientEngine</code>
 * when controlled by the client, or <code>ELTServer</code> when controlled by
 * the server.
 */

public class ELTServerDispatcher extends ELTDispatcher {

    /**
     * Create ELTServerDispatcher based on the data provided by connectionName.
     * 
     * @param server
     *            instance of server engine which will be owner of the dispather
     * @param connectionName
     *            used as part fo the key to access the properties of the
     *            connection.
     */
    ELTServerDispatcher(ELTServer server, ELTConnectionName connectionName) {
        super(server);

        setConnectionName(connectionName);

        // Properties come from the connection name, so it must be set before they are read.
        XMLData connectionProps = getConnectionProperties();

        parseProperties(connectionProps);
        configureMessageFormatParameters(connectionName, connectionProps);

        // The rep is created after properties and message format are configured. This constructor
        // does not start running; the caller does.
        rep_ = ELTSystem.protocol().createServerDispatcherRep(this);

        setStandbyMode(GlobalSystem.getStartupStandbyMode());
        
    }

    /**
     * Create new instance of ELTServerDispatcher. The main difference from the
     * public constructor is that this one is intended for the ELTServer to
     * create new dispatchers spawned by accepting client connection requests.
     * In this case the ELTDispatcher configures all properties of the dispatcher
     * itself based on the socket provided.
     * 
     * @param owner
     *            an instance of ELTServer which will be the owner of this
     *            dispatcher
     * @param socket
     *            a socket for communications through this dispatcher
     * @exception IOException
     */
    ELTServerDispatcher(ELTServer owner, Socket socket) throws IOException {
        super(owner);
        // The check follows super(owner) because that call must come first in the constructor.
        if (socket == null) {
            throw new IllegalArgumentException("Client socket cannot be null");
        }

        rep_ = ELTSystem.protocol().createServerDispatcherRep(this);

        // The socket must be set before startRunning starts the dispatcher threads.
        setSocket(socket);
        // force dispatcher thread to start running. This is needed to make the
        // server thread running concurrently.
        startRunning();
    }

    /*
     * @see com.zalrizo.eltrader.engine.IELTDispatcher#startRunning()
     */
    @Override
    public void startRunning() {

        // we have to leave the specified wait states because we are going to
        // reconnect
        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_HAS_DISCONNECTED);
        state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STOPPED);

        state_.enterState(ELTEngineDefs.CONNECTION_STATE_STARTING);
        state_.enterState(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS);

        // Paired with the release near the end of stopRunning, which happens only when the link
        // was active.
        getConnectingPermit().acquire();

        // Only the first dispatcher for a given name is registered on the peer; later ones with
        // the same name run unregistered.
        if (getConnectionName().isSet() && null == getPeer().getDispatcher(getConnectionName())) {
            // lastly if fixed ConnectionName specified(in most of the cases the
            // case for server dispatchers) and there is no
            // dispatcher for this connectionName then register this one
            // this step is not performed for customer dispatchers
            // which are registered themselves when request for login happens
            getPeer().addDispatcher(this);
            // the other thing that needs to happen here if registering on the
            // peer
            // is to check if
            // there are any MessageCollector's which were registered earlier
            // and
            // matching the filtering expressions of the registered
            // IELTServerDispatcher and hand them over.
            setPendingSeqNumbers();
        }

        // connect event done below
        if (null != getConnectionHandler()) {
            // The handler sees onConnect before the dispatcher threads are started.
            getConnectionHandler().onConnect();
        }
        startThreads();
    }

    /*
     * @see com.zalrizo.eltrader.engine.ELTDispatcher#startRunning(java.lang.Object)
     */
    public void startRunning(Object unusedData) {
        // The argument is ignored.
        startRunning();
    }

    /*
     * @see com.zalrizo.eltrader.engine.ELTDispatcher#stopRunning()
     */
    @Override
    public void stopRunning() {
        // do not stop on the stopping state since it may occur that stopping
        // the connection is initiated automatically when a
        // connection is taken over by the customer with its own dispatcher
        // so it may refuse to stop the connection. It is a problem that
        // application level code should take care of.
        if (!isLinkActive()) {
            // Without an active link only intermediate states are cleared; the connecting permit
            // is not released on this path.
            clearIntermediateStates();
        } else {
            // Check and enter are done under the state_ lock so that concurrent callers start only
            // one stop sequence.
            synchronized (state_) {
                if (state_.isStateActive(ELTEngineDefs.CONNECTION_STATE_STOPPING)) {
                    // consider the stop process already triggered and do not
                    // start another one.
                    return;
                }
                state_.enterState(ELTEngineDefs.CONNECTION_STATE_STOPPING);
                state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STARTED);
            }

            publishState();

            // Locks are taken rep_ first, then this; code that takes both must keep this order.
            synchronized (rep_) {
                synchronized (this) {
                    ELTSystem.getLogFacility().info().write(this, 0,
                            "Stopping...");

                    super.stopRunning();

                    if (getConnectionHandler() != null) {
                        getConnectionHandler().onDisconnect();
                    }

                    ELTSystem.getLogFacility().info().write(this, 0, "...stopped.");
                }
            }

            state_.leaveState(ELTEngineDefs.CONNECTION_STATE_STOPPING);
            state_.enterState(ELTEngineDefs.CONNECTION_STATE_STOPPED);

            // Releasing the permit allows a later startRunning to acquire it again.
            getConnectingPermit().release();

            publishState();
        }
    }

    /*
     * @see com.zalrizo.eltrader.engine.ELTDispatcher#parseProperties(com.zalrizo.util.xml.XMLData)
     */
    @Override
    protected void parseProperties(XMLData connectionProps) {
        // super.parseProperties() already parses all the parameters
        super.parseProperties(connectionProps);
    }

    /*
     * @see com.zalrizo.eltrader.engine.ELTDispatcher#register(com.zalrizo.eltrader.engine.ELTConnectionName)
     */
    @Override
    public synchronized boolean register(ELTConnectionName newConnectionName) {
        // Accepted-socket parameters are applied only after a name is registered, because the
        // connection properties depend on that name. A failure is logged, and the registration
        // result is still returned.
        boolean superResult = super.register(newConnectionName);
        if (superResult && isLinkActive()) {
            try {
                SocketFactoryManager.setAcceptedSocketParameters(getSocket(),
                        getConnectionProperties());
            } catch (IOException ex) {
                ELTSystem.getLogFacility().error().write(ex);
            }
        }
        return superResult;
    }

    /**
     * Override of the superclass's method in order to put the temporary hold on
     * the messages associated with this dispatcher's connection.
     */
    @Override
    protected void enterStandbyMode() {
        super.enterStandbyMode();
        // Messages are put on hold only after the superclass has entered standby.
        putOnHold("Standby mode.");
    }

    /**
     * Override of the superclass's method in order to clear the temporary hold
     * on the messages associated with this dispatcher's connection.
     */
    @Override
    protected void leaveStandbyMode() {
        super.leaveStandbyMode();
        // The hold is cleared only after the superclass has left standby.
        removeFromHold();
    }
}
