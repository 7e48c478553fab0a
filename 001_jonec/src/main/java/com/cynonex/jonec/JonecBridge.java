/*
 * Relays traffic between socket clients and ELT engine connections, keyed by connection name. A
 * client channel is registered under a name in conChannelMap, which holds its ChannelInfo with
 * channel id and status. The live Netty channels sit in a ChannelGroup, so getChannel resolves a
 * name to an info, then to a channel id, then to a channel. Engine events reach MessageProcessor.
 * If a name has an entry in connMapList, the message is relayed to the paired engine connection.
 * Otherwise it is wrapped as an IDX message and written to the client channel registered under
 * that name. Client requests go the other way, from channel to engine proxy. main installs the
 * engine subscription, starts the command interpreter, loads the optional connection map and binds
 * the listening port.
 */
package com.cynonex.jonec;

import com.cynonex.jonec.message.IDXFixAdminMessage;
import com.cynonex.jonec.message.IDXFixAppMessage;
import com.cynonex.jonec.message.IDXFixLogonMessage;
import com.cynonex.jonec.message.IDXFixLogoutMessage;
import com.cynonex.jonec.netty.ChannelInfo;
import com.cynonex.jonec.netty.JonecAPIPipelineFactory;
import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTGuaranteedEngineMessageListener;
import com.zalrizo.eltrader.engine.esevent.ELTAdminMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTConnectionStateEvent;
import com.zalrizo.eltrader.engine.util.ELTAbstractEngineProxyActivationHandler;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.service.ELTEngineComponent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.util.internal.ConcurrentHashMap;

public class JonecBridge {
    private static final Logger logger = Logger.getLogger(JonecBridge.class.getName());
  
    /** Conection Map List */
    public static ConMapList connMapList = new ConMapList();

   /** All active channels. */
    private static final ChannelGroup channels = new DefaultChannelGroup();

    /** All active channels info. */
    private static final ConcurrentMap<String, ChannelInfo> conChannelMap = new ConcurrentHashMap<>();

    
    /** Class used to process ELT messages received from the API using New Event System (ES).*/
    private static class MessageProcessor implements IEventListener {
        private static final Logger logger = Logger.getLogger(MessageProcessor.class.getName());

        /**
         * Dispatches on the event's class: app messages, admin messages and connection-state
         * events each have their own branch. Any other event type passes through with no action,
         * and a null event is only logged.
         */
        @Override
        public void onEvent(Object event) {
            final ILogFacility logFacility = ELTSystem.getLogFacility();

            if (null == event) {
                logFacility.error().write("MessageProcessor received null event");
            } else {
                // Routing happens only when field 16575 of the app message equals "Y", compared
                // ignoring case. The log lines after this block run for every app message, flagged
                // or not.
                if (event instanceof ELTAppMessageEvent) {
                    /* Message is either original order, confirmation, fill report, order kill message
                     * new Connection Status
                     */
                    ELTAppMessage msg = ((ELTAppMessageEvent) event).getMessage();
                    //Only handle messages flagged "Y" in field 16575
                    if (msg.getFieldValue(16575).toString().equalsIgnoreCase("Y")) {
                        //check if this connection as part of connection map
                        ConMap oConMap = connMapList.getConnectionInternal(msg.connectionName());

                        // On a mapped connection, only in-sequence messages are relayed.
                        // LastSeqNumIn records the last relayed sequence number. Out-of-sequence
                        // messages are printed and dropped.
                        if (oConMap != null) {
                            if (msg.isOutOfSequence()) {
                                System.out.println("Out Of Seq Message:: MSgType:" + msg.msgType() + "; SeqNum:" + msg.msgSeqNum());
                            } else {
                                oConMap.LastSeqNumIn = msg.msgSeqNum();
                                //Resend meesgae
                                sendMessageToOtherConn(oConMap.TargetConn, msg);
                            }
                        } else {
                            //No Connection Map, Get IDX Connection
                            Channel channel = getChannel(msg.connectionName());
                            // The info is needed as well as the channel, because sendAppMessage
                            // takes the session name from it.
                            ChannelInfo channelInfo = getChannelInfo(msg.connectionName());
                            if (channel != null) {
                                try {
                                    // sendAppMessage catches its own errors, so this handler only
                                    // sees errors raised before it reaches its try block.
                                    sendAppMessage(channel, channelInfo, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            
                        }
                    }

                    // The classification below logs using the message object as it stands after
                    // routing. For a mapped connection, sendMessageToOtherConn has already
                    // stripped its header fields in place.
                    if (ELTAppMessage.isOriginalOrder(msg)) {
                        logFacility.info().write(">>> Processed order: " + msg.getFieldValue(ELT.fieldClOrdID));
                    } else if (ELTAppMessage.isOrderConfirmation(msg)) {
                        logFacility.info().write(">>> Received confirmation for: " + msg.getFieldValue(ELT.fieldClOrdID));
                    } else if (ELTAppMessage.isOrderFillReport(msg)) {
                        logFacility.info().write(">>> Received fill for: " + msg.getFieldValue(ELT.fieldClOrdID));
                    } else {
                        logFacility.info().write(">>> Received app message: " + msg);
                    }
                } else if (event instanceof ELTAdminMessageEvent) {
                    /* Admin messages handled here:
                     * - Logout                  Msg Type = 5
                     * - User Logon              Msg Type = A
                     * - Reject                  Msg Type = 3
                     */
                    ELTAdminMessage msg = ((ELTAdminMessageEvent) event).getMessage();
                    //Only handle messages flagged "Y" in field 16575
                    if (msg.getFieldValue(16575).toString().equalsIgnoreCase("Y")) {
                        // One try block covers all admin routing. A failure on one connection is
                        // logged with its name and does not stop later events.
                        try {
                            //check if this connection as part of connection map
                            ConMap oConMap = connMapList.getConnectionInternal(msg.connectionName());

                            if (oConMap != null) {
                                // A logout on a mapped connection tears down its target only when
                                // AutoConnect is "Y" and the message is not flagged as a possible
                                // duplicate. A replayed logout therefore does not drop the paired
                                // session.
                                if (msg.getFieldValue(ELT.fieldMsgType).toString().equalsIgnoreCase("5")) {
                                    //Logout Message
                                    //Disconnect the other connection
                                    if(!msg.isPossibleDup() && oConMap.AutoConnect.equalsIgnoreCase("Y") ) {
                                                        
                                        disconnecttoOtherConnection(oConMap.TargetConn,msg.getFieldValue(ELT.fieldText).toString());

                                    }
                                } else if (msg.getFieldValue(ELT.fieldMsgType).toString().equalsIgnoreCase("A")) {
                                    //Logon Message
                                    if (oConMap.ConType.equals("OMS")) {
                                        //If type is OMS, read original logon input user and pwd, and use it to other connection 
                                        if(oConMap.AutoConnect.equalsIgnoreCase("Y")) {
                                            // On an OMS entry, the user and password come from
                                            // fields 6001 and 6002 of the logon and are used to
                                            // log on the target connection. If the user is empty,
                                            // the source connection is disconnected instead.
                                            String UserID = msg.getFieldValue(6001).toString();
                                            String pwsd = msg.getFieldValue(6002).toString();
                                            
                                            if(!UserID.isEmpty()) {
                                                newConnectionToOtherConnection(oConMap.TargetConn,UserID,pwsd);                                                                                         
                                            }
                                            else
                                                disconnecttoOtherConnection(oConMap.SourceConn,"Logon String Empty");
                                        }
                                     
                                    } else if (oConMap.ConType.equals("IDX")) {
                                        //If IDX type, notify the target connection that IDX has been connected
                                        String status = msg.getFieldValue(6001).toString();
                                        // On an IDX entry, the status is read from field 6001.
                                        // Only the value "NO", in any case, triggers the U7 notice
                                        // to the target connection.
                                        if (status.equalsIgnoreCase("NO")) {
                                            notifyIDXConnected(oConMap.TargetConn);
                                        }
                                    }
                                } else if (msg.getFieldValue(ELT.fieldMsgType).toString().equalsIgnoreCase("3")) {
                                    //Re-send message for IDX
                                     if (oConMap.ConType.equals("IDX")) {
                                        //Resend meesgae
                                        sendMessageToOtherConn(oConMap.TargetConn, msg);
                                     }
                                }

                            } else {
                                //No Connection Map, Get IDX Connection
                                logger.info("eltadminmessage.connectionName(): " + msg.connectionName());
                                // With no map entry, the admin message goes to the client channel
                                // registered under the same connection name, if one exists.
                                Channel channel = getChannel(msg.connectionName());
                                ChannelInfo channelInfo = getChannelInfo(msg.connectionName());
                                if (channel != null) {
                                    logger.info("eltadminmessage.stringValue():" + msg.stringValue());
                                    sendAdminMessage(channel, channelInfo, msg);

                                    // After the wrapped admin message, a plain status line
                                    // follows. For example, a logout with text "Bye" gives
                                    // "5~LogoutBye~", and a logon gives "A~" followed by the raw
                                    // message string. Logout also clears the channel's connected
                                    // flag, so a later disconnect event will not repeat the
                                    // status.
                                    if (msg.getFieldValue(ELT.fieldMsgType).toString().equalsIgnoreCase("5")) {
                                        //Logout Message
                                        channelInfo.setConStatus(false);
                                        String disconect_reason = msg.getFieldValue(ELT.fieldText).toString();
                                        sendStatus(channel, "5~Logout" + disconect_reason + '~');
                                    } else if (msg.getFieldValue(ELT.fieldMsgType).toString().equalsIgnoreCase("A")) {
                                        //Logon Message
                                        channelInfo.setConStatus(true);
                                        sendStatus(channel, "A~" + msg.stringValue());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            logFacility.error().write("Failed to route admin message on " + msg.connectionName() + ": " + e);
                            e.printStackTrace();
                        }
                    }
                    // Every admin message is logged, whether or not it was routed.
                    logFacility.info().write(">>> Processing admin message: " + msg);
                } else if (event instanceof ELTConnectionStateEvent) {
                    // Exceptions in this branch are caught and dropped, so a failed disconnect
                    // cascade never reaches the event source.
                    try {
                        ELTConnectionState state = ((ELTConnectionStateEvent) event).getConnectionState();
                        // Only disconnections are acted on. Other state changes are logged and
                        // nothing more.
                        if(state.hasDisconnected()) {
                            ELTConnectionName connectionName = ((ELTConnectionStateEvent) event).getConnectionName();

                            //check if this Connection is part of Connection Map
                            ConMap oConMap = connMapList.getConnectionInternal(connectionName.getName());
                            
                            // A disconnect on a mapped connection brings its target down with the
                            // reason "Logout Request". disconnecttoOtherConnection only acts if
                            // the target is still connected.
                            if (oConMap != null) {
                                //disconnect the other connection in connection map
                                disconnecttoOtherConnection(oConMap.TargetConn,"Logout Request");                
                            } else {
                                //Get the IDX Connection
                                Channel channel = getChannel(connectionName.getName());
                                ChannelInfo channelInfo = getChannelInfo(connectionName.getName());
                                if (channel != null) {
                                     // The flag check sends "5~Disconnect" at most once per
                                     // connected session. If a logout admin message was already
                                     // relayed, the flag is false and the client does not get a
                                     // second status.
                                     if(channelInfo.isConStatus() == true) {
                                        channelInfo.setConStatus(false);
                                        //send it to IDX
                                        sendStatus(channel, "5~Disconnect");
                                     }
                                }
                            }
                           
                        }
                        logFacility.info().write(">>> Processing connection state event: " + state);
                    } catch (Exception e) {

                    }
                }
            }

        }
    }

  /**
   * Registers a channel under a connection name. Any earlier info for the same name is replaced.
   * The return value is the ChannelGroup add result.
   */
  private static boolean addChannel(String Con,Channel channel) {
		conChannelMap.put(Con, new ChannelInfo(channel.getId(),Con));
		return channels.add(channel);
	}
	
	/**
	 * Drops both the name entry and the given channel. The channel need not be the one registered
	 * under the name.
	 */
	public static boolean removeChannel(String Con,Channel channel) {
		conChannelMap.remove(Con);
		return channels.remove(channel);
	}

	/**
	 * The channel is looked up before the map entry is removed, because getChannel resolves
	 * through that entry. Afterwards the name can no longer reach it.
	 */
	public static boolean removeChannel(String Con) {
                //Get the channel before its info is removed
                Channel channel = getChannel(Con);
                conChannelMap.remove(Con);
		return channels.remove(channel);
	}
	
	/**
	 * Returns null when no channel has been registered under the name.
	 */
	public static ChannelInfo getChannelInfo(String Con) {		
        return conChannelMap.get(Con);
	}
	
	/**
	 * The lookup has two steps: name to ChannelInfo, then the stored channel id through
	 * ChannelGroup.find. It yields null when the name is unknown or when the group no longer holds
	 * a channel with that id.
	 */
	public static Channel getChannel(String Con) {	
		Channel channel = null;
		
		ChannelInfo c_info = getChannelInfo(Con);
		
		if(c_info != null) {
                    logger.info("channelInfo is not null");
                    
                    Integer  id= c_info.getChannelId();
                    logger.info("channelId: " + id);
                    channel = channels.find(id);
		}		
		
		return channel;
	}

         /**
         * Check if ELTEngineProxy connected or not
         */
        public static boolean IsProxyConnected(String strCon) {
            // Any failure while asking the proxy, including an unavailable proxy, is reported as
            // not connected.
            boolean blnConnected = false;
            try {
                //retrieve the ELTEngineProxy object
                ELTEngineProxy engineProxy =  ELTSystem.getEngineProxy();
                blnConnected = engineProxy.isConnected(GlobalSystem.getUserTicket(), new ELTConnectionName(strCon));
            } catch (Exception ex) {         
                    blnConnected = false;
            }
            return blnConnected;
        }
	  /**
     * Create new connection base on logon request, if Connection not used as map connection 
	 * @param channel
	 * @param IDXLogonMessage 
	 */
        public static void newConnection(  Channel channel, IDXFixLogonMessage IDXLogonMessage) {
            // The session name chosen by the client becomes the engine connection name. The whole
            // FIX logon string is parsed into the logon fields.
            final String strConName= IDXLogonMessage.GetSessionName(); 
            final String strLogon =IDXLogonMessage.GetFIXMessage();
            logger.info("connectionName: " + strConName + " Msg: " +  strLogon);
           
            // A name that already has a live channel is accepted again only as a reconnect. It
            // must come from the same remote address, and the engine must report the connection as
            // not connected. Every other case gets error 1100.
            Channel existingChannel = getChannel(strConName);
            if (existingChannel != null) {
                ChannelInfo ChInfo = getChannelInfo(strConName);
                if (existingChannel.getRemoteAddress().equals(channel.getRemoteAddress())) {
                    //This Request Relogon receive from same client
                    //validate, the connection status
                    try {
                        //create the field group from the logon message
                        ELTFieldGroup logonFields = ELTFieldGroup.valueOf(IDXLogonMessage.GetFIXMessage());

                        //retrieve the ELTEngineProxy object
                        final ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();

                        //Check if the Connection is alive Or not
                        if (engineProxy.isConnected(GlobalSystem.getUserTicket(), new ELTConnectionName(strConName)) == false) {
                            //Add to Channel mapping
                            addChannel(strConName,channel);
                            //Connect to ELT Proxy
                            try {
                                // ChInfo is the info read before addChannel replaced it. Its
                                // connection name is still strConName, so connect targets the same
                                // name.
                                engineProxy.connect(GlobalSystem.getUserTicket(), new ELTConnectionName(ChInfo.getConnectionName()), logonFields);
                                if (engineProxy.isConnected(GlobalSystem.getUserTicket(), new ELTConnectionName(ChInfo.getConnectionName())) == false) {
                                }
                            } catch (Exception ex) {
                                // Connect failures map to wire error codes: 1000 for an unknown
                                // connection, 1001 for an unavailable one, 1006 for an invalid
                                // logon and 1007 for anything else. Each is followed by the status
                                // "5~Connection Failed".
                                if (ex instanceof ELTConnectionUnknownException) {
                                    sendError(channel, "1000~" + ex.getMessage());
                                } else if (ex instanceof ELTConnectionUnavailableException) {
                                    sendError(channel, "1001~" + ex.getMessage());
                                } else if (ex instanceof ELTInvalidLogonException) {
                                    sendError(channel, "1006~" + ex.getMessage());
                                } else {
                                    sendError(channel, "1007~Unknown Connect Exception");
                                }

                                //Report Status that Reconnection Failed. 
                                sendStatus(channel, "5~Connection Failed");
                            }

                        } else {
                            //The Connection is alive, Access Denied due to the connection in used by other client
                            sendError(channel, "1100~Connection Name : " + ChInfo.getConnectionName() + " Already in Use");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    //Access Denied, tri to use same connection name at the same time from different client.
                    sendError(channel, "1100~Connection Name : " + ChInfo.getConnectionName() + " Already in Use");
                }

            } else {
                 // For a new name, the channel is registered before connect is called. Admin and
                 // app messages the engine produces for this name can then be routed back to the
                 // channel.
                 logger.info("channel1 is null : " +  strLogon);
                //Convern it to the ELTFieldGroup
                ELTFieldGroup logonFields = ELTFieldGroup.valueOf(IDXLogonMessage.GetFIXMessage());

                //retrieve the ELTEngineProxy object
                final ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                logger.info("Logon Msg :" + engineProxy.toString());

                //Add to Channel mapping
                addChannel(strConName,channel);
                //Get the channel info
                ChannelInfo ChInfo = getChannelInfo(strConName);
                //Connect to ELT Proxy
                try {
                    ChInfo.setConRelease(true);
                    engineProxy.connect(GlobalSystem.getUserTicket(), new ELTConnectionName(ChInfo.getConnectionName()), logonFields);
                    // If connect returns without error but the proxy still reports the connection
                    // as down, the client gets error 1101.
                    if (engineProxy.isConnected(GlobalSystem.getUserTicket(), new ELTConnectionName(ChInfo.getConnectionName())) == false) {
                        sendError(channel, "1101~JONES Not Ready");
                    }
                } catch (Exception ex) {
                    if (ex instanceof ELTConnectionUnknownException) {
                        sendError(channel, "1000~" + ex.getMessage());
                    } else if (ex instanceof ELTConnectionUnavailableException) {
                        sendError(channel, "1001~" + ex.getMessage());
                    } else if (ex instanceof ELTInvalidLogonException) {
                        sendError(channel, "1006~" + ex.getMessage());
                    } else {
                        sendError(channel, "1007~Unknown Connect Exception");
                    }

                    //Report Status that Reconnection Failed. 
                    sendStatus(channel, "5~Connection Failed");
                }

            }
     
	}

        /**
         * Each error is written as one line ending in CRLF. The text has the form "code~detail",
         * for example "1001~" followed by the exception message.
         */
        public static void sendError(Channel channel, String Error) {
            channel.write(Error + "\r\n");
        }
        
        /**
         * Status lines use the same CRLF-terminated form. The leading code is the FIX message
         * type, for example "5~Disconnect".
         */
        public static void sendStatus(Channel channel,  String Status) {      
            channel.write(Status + "\r\n");
        }
        
	/**
	 * Chooses the wrapper by message type: "A" becomes a logon message, "5" a logout, and anything
	 * else, such as a heartbeat, a generic admin message. Each wrapper uses "IDXEQ", carries the
	 * connection name as session name and the raw FIX string as payload.
	 */
	public static void sendAdminMessage(Channel channel, ChannelInfo channelInfo,  ELTMessage msg) {
		try {
                    if (msg.msgType().equalsIgnoreCase("A")) {
                        IDXFixLogonMessage oMsg =  new IDXFixLogonMessage("IDXEQ");//Create Logon Message Object 
                        oMsg.SetSessionName(channelInfo.getConnectionName());
                        oMsg.SetFIXMessage(msg.stringValue());
                        logger.info("oMsg.GetMessageString(): " + oMsg.GetMessageString());
                        channel.write(oMsg.GetMessageString() + "\r\n");
                    } else if (msg.msgType().equalsIgnoreCase("5")) {
                        //Send Logout message
                        IDXFixLogoutMessage omsg = new IDXFixLogoutMessage("IDXEQ");//Create Logout Message Object; 
                        omsg.SetSessionName(channelInfo.getConnectionName());
                        omsg.SetFIXMessage(msg.stringValue());
                        logger.info("oMsg.GetMessageString(): " + omsg.GetMessageString());
                        channel.write(omsg.GetMessageString() + "\r\n");
                    } 
                    else {
                        //Send Heart Beat and other messages
                        IDXFixAdminMessage oMsg =  new IDXFixAdminMessage("IDXEQ");//Create Admin Message Object 
                        oMsg.SetSessionName(channelInfo.getConnectionName());
                        oMsg.SetFIXMessage(msg.stringValue());
                        logger.info("oMsg.GetMessageString(): " + oMsg.GetMessageString());
                        channel.write(oMsg.GetMessageString() + "\r\n");
                    }
                    
                    //Update Connection Status
                    if(msg.getFieldValue(ELT.fieldMsgType).toString().equalsIgnoreCase("A")) {
                        channelInfo.setConStatus(true);
                        System.out.println(channelInfo.getConnectionName() + " Connected to JONES");
                    } else if(msg.getFieldValue(ELT.fieldMsgType).toString().equalsIgnoreCase("5")) {
                        System.out.println(channelInfo.getConnectionName() + " Disconnected from JONES");
                    }
                    	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every app message, whatever its type, is wrapped the same way as an IDX app message under
	 * the connection's session name.
	 */
	public static void sendAppMessage(Channel channel,ChannelInfo channelInfo,  ELTMessage msg) {
		/*
		 * Forwards an app message to the client channel
		 */		
		try {

			IDXFixAppMessage oMsg =  new IDXFixAppMessage("IDXEQ");//Create Fix App Message Object 
			oMsg.SetSessionName(channelInfo.getConnectionName());
			oMsg.SetFIXMessage(msg.stringValue());
			logger.info("oMsg.GetMessageString(): " + oMsg.GetMessageString());
			channel.write(oMsg.GetMessageString() + "\r\n");
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

        
           /**
            * Logs strConName on with a field group holding only the user in 6001 and the password
            * in 6002. Nothing happens if it is already connected.
            */
           public static void newConnectionToOtherConnection(String strConName, String Userid, String pwsd) {
                
                ELTFieldGroup logonFields = new ELTFieldGroup();
                logonFields.setFieldValue(6001, Userid);
                logonFields.setFieldValue(6002, pwsd);

                ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                ELTConnectionName ConName = new ELTConnectionName(strConName);
                
                try {                    
                    if (engineProxy.isConnected(GlobalSystem.getUserTicket(), ConName) == false) {
                        //Connect to the other 
                        engineProxy.connect(GlobalSystem.getUserTicket(), new ELTConnectionName(strConName), logonFields);
                        // If the connection is still down after connect, the target of
                        // strConName's own map entry, if it has one, is disconnected. For example,
                        // with entries OMS A→B and IDX B→A, a failed logon of B drops A.
                        if (engineProxy.isConnected(GlobalSystem.getUserTicket(), new ELTConnectionName(strConName)) == false) {
                                System.out.println("Session With Client for " + strConName + " failed");
                                //If it is part of connection map, disconnect its target connection
                                ConMap oConMap = connMapList.getConnectionInternal(strConName);
                                if (oConMap != null) {
                                     disconnecttoOtherConnection(oConMap.TargetConn,"Connection to IDX Failed");
                                }          
                        }
                    }

                } catch (Exception ex) {
                        // The exception text becomes the logout reason for the paired connection.
                        ConMap oConMap = connMapList.getConnectionInternal(strConName);
                        if (oConMap != null) {
                             disconnecttoOtherConnection(oConMap.TargetConn,ex.getMessage());
                        }  
                }
            }
           
        /**
         * Relays a message to another engine connection.
         */
        public static void sendMessageToOtherConn(String strConName, ELTMessage msg) {
                ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                ELTConnectionName ConName = new ELTConnectionName(strConName);
                //Remove seq num, sender/target ids, poss dup/resend flags and sending time
                msg.getFields().removeField(ELT.FIELD_TAGID_MSGSEQNUM);
                msg.getFields().removeField(ELT.FIELD_TAGID_TARGETCOMPID);
                msg.getFields().removeField(ELT.FIELD_TAGID_TARGETSUBID);
                msg.getFields().removeField(ELT.FIELD_TAGID_SENDERCOMPID);
                msg.getFields().removeField(ELT.FIELD_TAGID_SENDERSUBID);
                msg.getFields().removeField(ELT.FIELD_TAGID_POSSDUPFLAG);
                msg.getFields().removeField(ELT.fieldPossResend);
                msg.getFields().removeField(ELT.FIELD_TAGID_SENDINGTIME);
                
                
                // Send failures are only printed. The relayed message is lost for this call, and
                // LastSeqNumIn has already advanced.
                try {                    
                    engineProxy.sendMessage(GlobalSystem.getUserTicket(), ConName, msg);

                } catch (Exception ex) {
                        System.out.println("get error when sending message from " + strConName + "::" + ex.getMessage());
                }
            }

             /**
              * Parses a raw admin message string and sends it through the proxy's admin send path
              * on the named connection.
              */
             public static void sendAdminMessageToOtherConn(String strConName, String ELTAdminMsg) {
                ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                ELTMessage msg = ELTMessage.valueOf(ELTAdminMsg);
                try {                    
                    engineProxy.sendAdminMessage(GlobalSystem.getUserTicket(),  new ELTConnectionName(strConName), msg);

                } catch (Exception ex) {
                        System.out.println("get error when sending message to IDX => " + ex.getMessage());
                }
            }
          
            /**
             * Disconnects only a connection the proxy reports as connected, so cascades on an
             * already-down target do nothing. Errors are printed.
             */
            public static void disconnecttoOtherConnection(String strConName, String LogoutReason) {
                ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                ELTConnectionName ConName = new ELTConnectionName(strConName);

                try {                    
                    if (engineProxy.isConnected(GlobalSystem.getUserTicket(), ConName)) {
                        engineProxy.disconnect(GlobalSystem.getUserTicket(), new ELTConnectionName(strConName), LogoutReason);
                    }

                } catch (Exception ex) {
                    System.out.println("get error when Disconnect on " + strConName + "::" + ex.getMessage());
                }
            }
            
             /**
              * Builds a U7 message with the text "IDX Connected" and fields 6063 to 6066 set to 0.
              * It is sent only while the target connection is up.
              */
             public static void notifyIDXConnected(String strConName) {
                ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                ELTConnectionName ConName = new ELTConnectionName(strConName);

                try {                    
                    ELTFieldGroup U7msg = new ELTFieldGroup();
                    U7msg.setMsgType("U7");
                    U7msg.setFieldValue(ELT.fieldText,"IDX Connected");
                    U7msg.setFieldValue(6063,0);
                    U7msg.setFieldValue(6064,0);
                    U7msg.setFieldValue(6065,0);
                    U7msg.setFieldValue(6066,0);
                    
                    if (engineProxy.isConnected(GlobalSystem.getUserTicket(), ConName)) {
                        engineProxy.sendMessage(GlobalSystem.getUserTicket(), ConName, U7msg);
                    }

                } catch (Exception ex) {
                    System.out.println("get error when Disconnect on " + strConName + "::" + ex.getMessage());
                }
            }
            
        /**
         * Parses client-supplied FIX text into a field group and sends it on the named connection.
         * Failures are only logged and nothing is reported back on the channel.
         */
        public static void sendMessageApp(Channel channel, String Con, String strText) {
             /*
            * Sends a FIX app message string to the given connection
            */
                //retrieve the ELTEngineProxy object
            final ELTEngineProxy engineProxy =  ELTSystem.getEngineProxy();
            ELTFieldGroup FieldGroup = ELTFieldGroup.valueOf(strText);
            logger.info("befor Send: " + Con + "::" + FieldGroup.toString());
            try {
                engineProxy.sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(Con), FieldGroup);
           } catch (Exception ex) {

                   logger.info("Exception : " + ex.getMessage() );
            }
        }
            
        /**
         * Parses the text as a whole ELTMessage rather than a field group, then sends it with the
         * same sendMessage call as app messages.
         */
        public static void sendMessageAdmin(Channel channel, String Con, String strText) {
             /*
            * Sends a FIX message string to the given connection
            */
                //retrieve the ELTEngineProxy object
            final ELTEngineProxy engineProxy =  ELTSystem.getEngineProxy();
            ELTMessage msg = ELTMessage.valueOf(strText);
            try {
                engineProxy.sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(Con), msg);
            }catch (Exception e) {
                    logger.info("Exception : " + e.getMessage() );
            }
        }
        
        /**
         * Disconnect failures map to codes 1000 for an unknown connection, 1001 for an unavailable
         * one and 1008 for anything else, written back on the client channel.
         */
        public static void disconnect(Channel channel, String Con) {
            //Disconnect the Connection Name
            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
            try {
                    engineProxy.disconnect(GlobalSystem.getUserTicket(), new ELTConnectionName(Con), "Logout Request");
            }catch (Exception e) {
                    if(e instanceof ELTConnectionUnknownException){
                            sendError(channel, "1000~" + e.getMessage());
                    }else if(e instanceof ELTConnectionUnavailableException){
                            sendError(channel, "1001~" + e.getMessage());
                    } else {
                            sendError(channel, "1008~Unknown Disconnect Exception");
                    }
             }
	}
	
        //Overload
        public static void disconnect(Channel channel, IDXFixLogoutMessage IDXLogoutMsg) {
            //Disconnect the Connection Name
            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
            try {
                    engineProxy.disconnect(GlobalSystem.getUserTicket(), new ELTConnectionName(IDXLogoutMsg.GetSessionName()), "Logout Request");
            }catch (Exception e) {
                    if(e instanceof ELTConnectionUnknownException){
                            sendError(channel, "1000~" + e.getMessage());
                    }else if(e instanceof ELTConnectionUnavailableException){
                            sendError(channel, "1001~" + e.getMessage());
                    } else {
                            sendError(channel, "1008~Unknown Disconnect Exception");
                    }
             }
	}

    /**
     * Arguments: 0 is the bootstrap XML, 1 the process type, 2 the process name. Three optional
     * ones follow: 3 is "1" for guaranteed delivery, 4 the listening port (default 2000), 5 the
     * connection-map XML. Positions are fixed, so setting the port needs argument 3 as well.
     */
    public static void main(String args[]) {
         System.out.println("main");
         try {
                // The activation handler is registered before ELTEngineComponent.initialize runs
                // further down, so the subscription setup is already in place when the engine
                // proxy is activated.
                ELTEngineProxy.setEngineProxyActivationHandler(new ELTAbstractEngineProxyActivationHandler() {

                    public void onPreEngineProxyActivation() {
                        try {
                            String supportGuaranteedDelivery;

                            // Guaranteed delivery is on only when argument 3 is exactly "1". A
                            // missing argument counts as "0".
                            if (args.length > 3) {
                                supportGuaranteedDelivery = args[3];
                            } else {
                                supportGuaranteedDelivery = "0";
                            }

                            ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                            XMLData listenerProps = new XMLData();

                            // subscribing for all connections
                            listenerProps.setAttributeValue("connectionNames", "*");
                            // Subscribes to app messages, admin messages and connection info for
                            // every connection name ("*"). These are the three event types
                            // MessageProcessor handles.
                            listenerProps.setAttributeValue("subscribeForAppMsgs", true);
                            listenerProps.setAttributeValue("subscribeForAdminMsgs", true);
                            listenerProps.setAttributeValue("subscribeForConnInfo", true);
                            listenerProps.setAttributeValue("subscribeDirectly", false);

                            // registering message event listener to ELTEngineProxy
                            if (supportGuaranteedDelivery.equals("1")) {
                                ELTSystem.getLogFacility().info().write("Registering guaranteed message listener.");
                                // In guaranteed mode, MessageProcessor is wrapped by the
                                // guaranteed listener. Each known connection's consumed-message
                                // ids are set to the initial values, and potentially lost messages
                                // are retrieved before the subscription is made.
                                ELTGuaranteedEngineMessageListener guaranteedMsgListener = new ELTGuaranteedEngineMessageListener(new MessageProcessor());

                                ELTConnectionName[] connectionNames = engineProxy.getConnectionNameList(GlobalSystem.getUserTicket());

                                for (int index = connectionNames.length - 1; index >= 0; index--) {
                                    guaranteedMsgListener.setLastConsumedAppMessageFromCounterPartyId(connectionNames[index], ELTEngineDefs.INITIAL_APP_MESSAGE_FROM_COUNTER_PARTY_ID);
                                    guaranteedMsgListener.setLastConsumedAppMessageToCounterPartyId(connectionNames[index], ELTEngineDefs.INITIAL_APP_MESSAGE_TO_COUNTER_PARTY_ID);
                                }

                                guaranteedMsgListener.retrievePotentiallyLostMessages();

                                engineProxy.subscribe(GlobalSystem.getUserTicket(), guaranteedMsgListener, listenerProps);
                            } else {
                                engineProxy.subscribe(GlobalSystem.getUserTicket(), new MessageProcessor(), listenerProps);
                            }         
                      } catch (Exception ex) {
                          ex.printStackTrace();
                      }
                    }
                 });
                //read the command line arguments
                 int listeningPort = 2000;

                 String xmlBootstrapDefinitionFile = args[0];
                 String strProcessType = args[1];
                 String strProcessName = args[2];
                 if (args.length > 4) {
                    listeningPort = Integer.parseInt(args[4]);
                 }

                // Engine initialization must come before the command interpreter and the
                // sequence-number queries below, which both use the engine proxy.
                ELTEngineComponent.initialize(xmlBootstrapDefinitionFile, strProcessType, strProcessName);

                registerCommandHandlerOptions();
                GlobalSystem.getCmdInterpreter().start();
                System.out.println(GlobalSystem.getCmdInterpreter().getHelp());

                //Get Map Connection
                if (args.length > 5) {
                    String ConMapParamXMLFile = args[5];
                    System.out.println("Conn Map Param File Definition : " + ConMapParamXMLFile);
                   
                    // The constructor fills connMapList as a side effect. The instance itself is
                    // not kept.
                    new InitConnectionMap(ConMapParamXMLFile, connMapList);

                    //Get Last Seq Num And init Connection parameter 
                    for (int i = 0; i < connMapList.getCount(); i++) {
                        ConMap oConMap = connMapList.getConnection(i);
                        if (oConMap != null) {
                            try {
                                ELTEngineProxy enginProxy = ELTSystem.getEngineProxy();
                                ELTConnectionName ConName = new ELTConnectionName(oConMap.SourceConn);

                                int[] seqnum = enginProxy.getSeqNum(GlobalSystem.getUserTicket(), ConName);
                                oConMap.LastSeqNumIn = seqnum[0];
                                oConMap.LastSeqNumOut = seqnum[1];
                                System.out.println("Connection Map Definition (" + i + ") : " + oConMap.SourceConn + "::" + oConMap.TargetConn + "::" + oConMap.ConType + "::" + oConMap.AutoConnect + ":: SeqNumIn-" + oConMap.LastSeqNumIn + ":: SeqNumOut-" + oConMap.LastSeqNumOut);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                        
                }
    
            System.out.println("JONEC Ready... @2011, version 2.0.Beta");

        // Configure the server.
        ServerBootstrap bootstrap = new ServerBootstrap(
                new NioServerSocketChannelFactory(
                        Executors.newCachedThreadPool(),
                        Executors.newCachedThreadPool()));
                    // Set up the event pipeline factory.
                    bootstrap.setPipelineFactory(new JonecAPIPipelineFactory());
                    // Bind and start to accept incoming connections.
                    bootstrap.bind(new InetSocketAddress(listeningPort));
               
         } catch (Exception ex) {
               // Any startup failure, including too few arguments or a bad port number, is printed
               // and main returns.
               ex.printStackTrace();
         }
    }
    
    /**
     * Register client-specific command options with the command interpreter.
     */
    private static void registerCommandHandlerOptions() {
        // register client specific options with the command interpreter
        GlobalSystem.getCmdInterpreter().setVersion(ELTSystem.getVersion());
        // "connect" (alias "c") takes exactly one connection name. It connects with the system
        // ticket only if the name is not already connected. Every path returns 0.
        GlobalSystem.getCmdInterpreter().registerCmdHandler("connect", new ICmdHandler() {
            @Override
            public int commandEntered(Writer writer, String cmdName, String[] params) {
                if (null != params
                        && 1 == params.length) {
                    final ELTConnectionName connectionName = new ELTConnectionName(params[0]);
                    final ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                    try {
                        if (!engineProxy.isConnected(UserTicket.getSystemTicket(), connectionName)) {
                            UtilityFunctions.writeln(writer, "Trying to establish connection " + connectionName + "...");
                            engineProxy.connect(UserTicket.getSystemTicket(), connectionName);
                            UtilityFunctions.writeln(writer, "...done");
                        } else {
                            UtilityFunctions.writeln(writer, connectionName + " is already connected.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace(new PrintWriter(writer));
                    }
                } else {
                    UtilityFunctions.writeln(writer, "Usage: connect <connectionName>");
                }
                return 0;
            }
        },
                "Establish connection.\n"
                + "Usage: connect <connectionName>",
                new String[]{"c"});

        // "disconnect" (alias "d") drops a connected connection with the reason "manual
        // disconnect". A connection that is not connected is only reported.
        GlobalSystem.getCmdInterpreter().registerCmdHandler("disconnect", new ICmdHandler() {
            @Override
            public int commandEntered(Writer writer, String cmdName, String[] params) {
                if (null != params && 1 == params.length) {
                    final ELTConnectionName connectionName = new ELTConnectionName(params[0]);
                    final ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                    try {
                        if (engineProxy.isConnected(UserTicket.getSystemTicket(), connectionName)) {
                            UtilityFunctions.writeln(writer, "Trying to stop the connection " + connectionName + "...");
                            engineProxy.disconnect(UserTicket.getSystemTicket(), connectionName, "manual disconnect");
                            UtilityFunctions.writeln(writer, "...done");
                        } else {
                            UtilityFunctions.writeln(writer, connectionName + " is not connected.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace(new PrintWriter(writer));
                    }
                } else {
                    UtilityFunctions.writeln(writer, "Usage: disconnect <connectionName>");
                }
                return 0;
            }
        },
                "Drop a connection.\n"
                + "Usage: disconnect <connectionName>",
                new String[]{"d"});

        // "sendMessages" (alias "s") loads every message from the file first, then sends them in
        // order. The first failure stops the batch, and messages already sent stay sent.
        GlobalSystem.getCmdInterpreter().registerCmdHandler("sendMessages", new ICmdHandler() {
            @Override
            public int commandEntered(Writer writer, String cmdName, String[] params) {
                if (null != params && 2 == params.length) {
                    try {
                        final String connectionName = params[0];
                        final File inputFile = new File(params[1]);
                        final ArrayList messages = loadMessagesFromFile(inputFile);
                        final ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
                        Iterator iterator = messages.iterator();
                        while (iterator.hasNext()) {
                            // Each loaded message is cast to ELTAppMessage. A line that parses to
                            // another message kind raises an exception that ends the loop.
                            final ELTAppMessage message = (ELTAppMessage) iterator.next();
                            engineProxy.sendMessage(UserTicket.getSystemTicket(), new ELTConnectionName(connectionName), message);
                        }
                    } catch (Exception e) {
                        UtilityFunctions.writeln(writer, "Failed to send message: ");
                        e.printStackTrace(new PrintWriter(writer));
                    }
                } else {
                    UtilityFunctions.writeln(writer, "Usage: sendMessages <connectionName> <fileName>");
                }
                return 0;
            }
        },
                "Load and send orders from file.\n"
                + "Usage: sendMessages <connectionName> < file name>",
                new String[]{"s"});
    }
    
        /**
         * Reads the file line by line, with one message per line. Each message is stamped with the
         * current time in milliseconds as it is loaded. An empty file gives an empty list.
         */
        private static final ArrayList loadMessagesFromFile(File inputFile) throws IOException {
        final ArrayList messages = new ArrayList();
        final BufferedReader reader = new BufferedReader(new FileReader(inputFile));
        String line = null;
        while (null!=(line = reader.readLine())) {
            ELTMessage message = ELTMessage.valueOf(line);
            message.setSendingTime(System.currentTimeMillis());
            messages.add(message);
        }
        return messages;
    }
	
 }
