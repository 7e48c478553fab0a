/*
 * Opens the client side of a connection by working through the configured servers, and reconnects
 * in the background after a disconnect. onConnect runs an outer loop of cycles, an inner loop over
 * servers and an innermost loop of attempts per server, and returns as soon as one socket is
 * handed to the client dispatcher. The loops stop early once the dispatcher reports a forced
 * disconnect or hold. onDisconnect may start one Reconnector thread, which calls the dispatcher's
 * startRunning after a delay. reconnectorHolder_ records the thread that is running and is also
 * the lock, so at most one Reconnector is registered at a time.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduleUtils;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.State;
import com.zalrizo.util.sockets.SocketFactoryManager;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class ELTDefaultClientConnectionHandler extends
        ELTDefaultConnectionHandlerBase {
    
    /**
     * Holds the running Reconnector, or null when none is running, and is the monitor for every
     * read and write of it.
     */
    private ObjectHolder<Reconnector> reconnectorHolder_ = new ObjectHolder();

    public ELTDefaultClientConnectionHandler(ELTClientDispatcher dispatcher) {
        super(dispatcher);
    }
    
    public void initialize() {
        super.initialize();
    }

    public void onConnect() {
        // Built anew on each call, so the server index starts at 0 and any server switch lasts
        // only for this call.
        ConnectionProperties connectionProps = getClientConnectionProperties();
		
        int cycleNo = 0;
        // Counts down whole cycles over all servers, but goes on past zero while forced
        // reconnection applies. Example: 2 cycles, 3 servers and 3 attempts per server give at
        // most 18 socket attempts.
        for (int connectAttemptsLeft = connectionProps.getMaxConnectAttempts();
                (connectAttemptsLeft > 0 || shouldReconnectForcedly()) 
                    && !abortConnectingImmediately(); 
                    connectAttemptsLeft --) {
            ELTSystem.getLogFacility().debug().write(this, 2, "Starting connection cycle #{0}", new Object[] {++cycleNo});
            // A server name set on the dispatcher picks that server; an unknown name falls back to
            // the first server.
            if (getClientDispatcher().getServerEngineName() != null) {
                connectionProps.switchToNamedServer(getClientDispatcher().getServerEngineName());
            } else {
                if (!connectionProps.shouldConnectToLastUsedServer()) {
                    connectionProps.switchToFirstServer();
                }
            }
            
            for (int serversLeft = connectionProps.getNumberOfServers(); serversLeft > 0 && !abortConnectingImmediately(); serversLeft -- ) {
                ServerProperties nextServerProps = connectionProps.getCurrentServerProperties();
                String serverRemoteAddress = nextServerProps.address() + ":" + nextServerProps.port();
			    try {
                    // Clears the unreachable flag and the cipher suite before each server is
                    // tried, so listeners do not see stale values from the last server.
                    getClientDispatcher().getState().leaveState(ELTEngineDefs.CONNECTION_STATE_SERVER_UNREACHABLE);
                    getClientDispatcher().state_.setCipherSuite(null);
                    getClientDispatcher().publishState();
    			    ((ELTConnectionState) getClientDispatcher().getState()).setRemoteAddress(serverRemoteAddress);
    			    
                    int timeoutBetweenAttempts = nextServerProps.timeoutBetweenAttempts();
                    int maxAttempts = nextServerProps.maxConnectAttempts();    			    
                    for (int serverAttemptsLeft = maxAttempts; serverAttemptsLeft > 0 && !abortConnectingImmediately(); serverAttemptsLeft --) {
                        ELTSystem.getLogFacility().info().write(this, "Trying server " + serverRemoteAddress);
						
    				    try {
                            Socket socket = SocketFactoryManager.createClientSocket(nextServerProps.properties);
                            // Buffer sizes come from the system config and default to the socket's
                            // own values, so an unset key leaves them unchanged.
                            socket.setReceiveBufferSize(ELTSystem.getConfigProperties().getPropertyIntValue("ReceiveBufferSize",socket.getReceiveBufferSize()));
                            socket.setSendBufferSize(ELTSystem.getConfigProperties().getPropertyIntValue("SendBufferSize",socket.getSendBufferSize()));
                            getClientDispatcher().setSocket(socket);
                            ELTSystem.getLogFacility().info().write(this, "connection established");
        					return;
                        } catch (UnknownHostException e) {
                            throw e;
                        } catch (IOException e) {
                            // Any other IOException is only logged at debug level, and the loop
                            // retries the same server.
                            ELTSystem.getLogFacility().debug().write(this, 2, (serverRemoteAddress+" - "+e.toString()));
    					}
                        
                        // No wait follows the last attempt on a server, so the next server is
                        // tried at once.
                        if (serverAttemptsLeft > 1 && !abortConnectingImmediately()) {
                            sleepBetweenAttempts(
                                    timeoutBetweenAttempts);
                        }
                    }
                    
                    // Turns the exhausted attempts into a ConnectException, so both failure paths
                    // below mark the server unreachable.
                    if( !getClientDispatcher().isLinkActive() ) {
                        throw new ConnectException();
                    }
                } catch (ConnectException e) {
                    // An aborted connect still marks the server unreachable but logs no error.
                    if(!abortConnectingImmediately()) {
                        ELTSystem.getLogFacility().error().write(this, "Failed to connect to "+serverRemoteAddress+" - connection refused.", true);
                    }
                    getClientDispatcher().getState().enterState(ELTEngineDefs.CONNECTION_STATE_SERVER_UNREACHABLE);
                    getClientDispatcher().publishState();
                } catch (UnknownHostException e) {
                    ELTSystem.getLogFacility().error().write(this, "Failed to connect'"+serverRemoteAddress+" - unknown host.", true);
                    getClientDispatcher().getState().enterState(ELTEngineDefs.CONNECTION_STATE_SERVER_UNREACHABLE);
                    getClientDispatcher().publishState();
                }
                // Moves on after a failure and wraps from the last server to index 0. If every
                // cycle fails, the method returns without a socket and throws nothing.
                connectionProps.switchToNextServer(); 
            }
		}
    }

    public void onDisconnect() {
        synchronized (reconnectorHolder_) {
            if(reconnectorHolder_.getObject() == null) {
                State state = getClientDispatcher().getState();
                // Because && binds tighter than ||, forced reconnection overrides every other
                // test: auto-reconnect, hold, a database error and an explicit logout.
                if(getClientDispatcher().isAutoReconnect() 
                	&& !getClientDispatcher().isOnHold()
                	&& (!getClientDispatcher().disconnectOnDBError() || !state.isStateActive(ELTEngineDefs.CONNECTION_STATE_DB_ERROR))
                    && !state.isStateActive(ELTEngineDefs.CONNECTION_STATE_EXPLICIT_LOGOUT)
                    || shouldReconnectForcedly())
                {
                	// The constructor registers the thread in the holder while this lock is still
                	// held, so a concurrent onDisconnect sees it and starts no second one.
                	Reconnector reconnector = new Reconnector();
                	reconnector.start();
                }
            }
        }
    }
    
    protected ConnectionProperties getClientConnectionProperties() {
        return new ConnectionProperties( getProperties());
    }
    
    protected ELTClientDispatcher getClientDispatcher()
    {
        return (ELTClientDispatcher)dispatcher_;
    }
    
    
    protected void sleepBetweenAttempts(long millis)
    {
        // Hands the wait to the dispatcher rather than calling Thread.sleep.
        getClientDispatcher().waitForForcedDisconnect(millis);
    }
	
	private boolean shouldReconnectForcedly()
	{
	    ELTConnectionName connectionName = getClientDispatcher().getConnectionName();
	    // Forced reconnection needs both auto-reconnect and force-reconnect. It also needs either
	    // no connection intervals for this connection or the current time inside one of them.
	    return getClientDispatcher().isAutoReconnect() 
	    	&& getClientDispatcher().isForceReconnect()
				&& (
					!ELTConnectionScheduleUtils.areConnectionIntervalsDefinedForConnection(connectionName)
					|| ELTConnectionScheduleUtils.isCurrentTimeWithinOneOfConnectionIntervalsForConnection(connectionName)
				);
	}
    
    private boolean abortConnectingImmediately() {
        // Checked before every cycle, server and attempt, so a forced disconnect or hold stops
        // connecting within one attempt.
        return getClientDispatcher().isDisconnectForced()
            || getClientDispatcher().isOnHold();    
    }
    
    
    
    protected static class ConnectionProperties extends XMLData {
        protected ArrayList serverProperties_;
        protected boolean connectToLastUsedServer_;
        protected int lastUsedServerIdx_ = 0;
        protected int maxConnectAttempts_;
        
        public ConnectionProperties(XMLData config) {
            super(config);
            initialize(config);
        }
        
        /**
         * Keeps the Server child elements in document order, and their positions are the indexes
         * used by the switch methods. connectToLastUsedServer defaults to false.
         */
        public void initialize(XMLData props) {
            // for each server within this props
            ISizedIterator servers = props.getDocumentPartsByTagName("Server");
            serverProperties_ = new ArrayList(servers.size());
            while (servers.hasNext()) {
                XMLData serverProps = (XMLData)servers.next();
                serverProperties_.add( new ServerProperties(serverProps, serverProps.getAttributeStringValue("name")));
            }
            connectToLastUsedServer_ = props.getAttributeBooleanValue( "connectToLastUsedServer", false);
            maxConnectAttempts_ = props.getAttributeIntegerValue("maxConnectAttempts", ELTEngineDefs.DFLT_MAX_CONNECT_ATTEMPTS_TO_ALL);
        }
            
        public final boolean switchToNextServer() {
            // Returns false when it wraps from the last server back to 0, and true otherwise.
            if (lastUsedServerIdx_ == getNumberOfServers() - 1) {
                lastUsedServerIdx_ = 0;
                return false;
            } else {
                ++lastUsedServerIdx_;
                return true;
            }
        }
        
        public final void switchToFirstServer() {
            lastUsedServerIdx_ = 0;
        }
        
        public final void switchToNamedServer(String serverName) {
        	int serverIdx = 0;
        	// A linear search for the first server whose name equals the given one. If none
        	// matches, the index ends equal to the list size.
        	for(serverIdx=0; serverIdx<serverProperties_.size(); serverIdx++) {
        		if (((ServerProperties) serverProperties_.get(serverIdx)).name.equals(serverName))
        			break;
        	}
        	if (serverIdx == serverProperties_.size())
        		lastUsedServerIdx_ = 0;
        	else
        		lastUsedServerIdx_ = serverIdx;
        }
        
        public final int getNumberOfServers() {
            return serverProperties_.size();
        }
        
        public final int getMaxConnectAttempts() {
            return maxConnectAttempts_;
        }
        
        public final boolean shouldConnectToLastUsedServer() {
            return connectToLastUsedServer_;
        }
        
        public final ServerProperties getCurrentServerProperties() {
            return (ServerProperties)serverProperties_.get(lastUsedServerIdx_);
        }
    }
    
    protected static class ServerProperties {
        public XMLData properties;
        public String name;
        
        ServerProperties( XMLData properties, String name) {
            this.properties = properties;
            this.name = name;
        }
        
        public String address() {
            // A client-specific address overrides the shared one, so client and server can read
            // the same Server element.
            String address = properties.getAttributeStringValueSubst("clientRemoteAddress", null);
            if (address == null) {
                address = properties.getAttributeStringValueSubst("address");
            }
            return address;
        }
        
        public int port() {
            // -1 marks a missing clientRemotePort, and the shared port is then used.
            int port = properties.getAttributeIntValueSubst("clientRemotePort", -1);
            // allow overriding of default port specifically for clients
            if (port == -1) {
                port = properties.getAttributeIntValueSubst("port");
            }
            return port;
        }
        
        public int maxConnectAttempts() {
            return properties.getAttributeIntegerValue("maxConnectAttempts", ELTEngineDefs.DFLT_MAX_CONNECT_ATTEMPTS_TO_SERVER);
        }
        
        public int timeoutBetweenAttempts() {
            return properties.getAttributeIntegerValue("timeoutBetweenAttempts", ELTEngineDefs.DFLT_TIMEOUT_BETWEEN_ATTEMPTS);
        }
        
        public String toString()
        {
            // Gives name{address:port}, built from the same lookups used to connect.
            return name+"{"+address()+":"+port()+"}";
        }
    }


    /**
     * Makes an attempt to reconnect the client.
     */
    private class Reconnector extends Thread {
        
        public Reconnector() {
            // The thread is named after the connection plus " reconnector".
            super(getClientDispatcher().getConnectionName().getName() + " reconnector");
            
            synchronized(reconnectorHolder_) {
                reconnectorHolder_.setObject(this);
            }
        }
        
        public void run() {
        	ELTClientDispatcher clientDispatcher = getClientDispatcher();
            // The delay is the connection's autoReconnectDelay attribute, else the system config
            // value, else the built-in default.
            int globalReconnectDelay = ELTSystem.getConfigProperties().getPropertyIntValue("autoReconnectDelay", ELTEngineDefs.DFLT_AUTO_RECONNECT_DELAY);
            int reconnectDelay = clientDispatcher.getConnectionProperties()
            	.getAttributeIntegerValue("autoReconnectDelay",globalReconnectDelay);
            int tryNo = 0;
        	try {
                do { 
                    // The delay comes before every try, including the first, so a dropped link is
                    // never redialled at once.
                    sleepBetweenAttempts(reconnectDelay);
                    
                    tryNo++;
                    // only the first attempt is unconditional; later ones need forced reconnection
                    if (tryNo > 1 && !shouldReconnectForcedly()) {
                        return;
                    }
                    try{
                        clientDispatcher.startRunning();
                	} catch (ELTInvalidLogonException e) {
                		// Under forced reconnection a rejected logon is expected to recur, so it
                		// is logged as a warning and the loop goes on. Otherwise it is logged as
                		// an error.
                		if( clientDispatcher.isForceReconnect() ) {
                			ELTSystem.getLogFacility().warning().write(
				    			new Object[] {
			    					"Reconnection attempt #", Integer.valueOf(tryNo),
			    					" has failed with exception ", e.getClass().getName(), ": ", e.getMessage()
				    			}
			    			);
                		} else {
	        				ELTSystem.getLogFacility().error().write(this, e);
                		}
                	}
                } while( !clientDispatcher.isSessionActive() && !clientDispatcher.isOnHold() );
        	} finally {
        		synchronized(reconnectorHolder_) {
        			// Runs on every exit, including an early return or an unchecked exception from
        			// startRunning, so a later onDisconnect can start a new Reconnector.
        			reconnectorHolder_.setObject(null);
        		}
            }
        }
    }
    

}
