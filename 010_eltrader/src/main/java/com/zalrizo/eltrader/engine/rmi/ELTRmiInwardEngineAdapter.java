/*
 * Exposes the engine to remote callers over RMI. Each call arrives with a user ticket and usually
 * an RMI-side connection name. The name is converted by ELTRmiEngineUtilityFunctions into an
 * ELTConnectionName and the work is handed to the one ELTEngineProxy kept in engineProxy_. Simple
 * results go straight back; message lists are converted to the RMI form for that connection's
 * protocol version and wrapped in a CompressedObjectHolder. Almost every method writes a failure
 * to the error log, lets its declared checked exceptions through unchanged, and turns anything
 * else into a RemoteException that carries only the original's toString text. The constructor runs
 * connect() before it builds the inward async channel.
 */
package com.zalrizo.eltrader.engine.rmi;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionState;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.engine.ELTSendMessagesException;
import com.zalrizo.eltrader.engine.IELTDispatcher;
import com.zalrizo.eltrader.engine.jms.ELTInwardAsyncEngineChannel;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStats;
import com.zalrizo.eltrader.engine.stats.ELTConnectionStatsRegistry;
import com.zalrizo.eltrader.message.ELTInvalidLogonException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.security.SecurityException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.CompressedObjectHolder;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.rmi.RemoteException;

/**
 * RMI inward endpoint for the engine. Every method here delegates its engine work to engineProxy_.
 * Configuration and the connect step come from RMIInwardAdapterBase, which receives a config
 * provider built from the constructor's XML properties.
 */
public class ELTRmiInwardEngineAdapter extends RMIInwardAdapterBase implements IELTRmiEngine {
     
    /**
     * Steps run in a fixed order: build the config provider from props for the base class, store
     * the proxy, connect, then create the async channel from the same proxy and props.
     * engineProxy_ is already set when connect() runs. If connect() throws CannotConnectException,
     * the channel is never created and no adapter object is returned.
     */
    public ELTRmiInwardEngineAdapter(ELTEngineProxy engineProxy, String adapterName, XMLData props) throws CannotConnectException {          
        super(new RMIInwardAdapterConfigProvider(props));               
        engineProxy_ = engineProxy;     
        connect();           
        // Built only after connect() has returned normally. It takes the same proxy and property
        // set the adapter was given, so the channel and the adapter share one engine proxy.
        msgChannel_ = new ELTInwardAsyncEngineChannel(engineProxy_, props);     
    }    
     
     /**
      * Convenience constructor. It builds a config provider from props only to read the adapter
      * name, then delegates to the full constructor. The full constructor builds its own provider
      * from the same props, so props is turned into a provider twice.
      */
     public ELTRmiInwardEngineAdapter(ELTEngineProxy engineProxy, XMLData props) throws CannotConnectException {           	
     	this(engineProxy, (new RMIInwardAdapterConfigProvider(props)).getAdapterName(), props);     
     }
                      
     /**
      * Fixed component type string reported to remote callers. It does not depend on the
      * configuration or on the engine state.
      */
     public final String getComponentType() throws RemoteException {           
     	return "Engine";     
     }     
                      
     /**
      * The name is read from the config provider handed to the base class in the constructor, so
      * it is the adapter name found in props.
      */
     public final String getComponentName() throws RemoteException {           	
     	return getConfigProvider().getAdapterName();     
     }     
     
     
     /**
      * The XML text received over RMI is converted to the Java XML form before it reaches the
      * proxy. No checked exception is declared, so a conversion failure and a proxy failure both
      * reach the client as RemoteException.
      */
     public final void setComponentProperties(UserTicket ticket, String childXMLData) throws RemoteException {           	
     	try {           		
     		engineProxy_.setComponentProperties(ticket, RMIUtilityFunctions.convertXMLDataToJava(childXMLData));
     	}           	
     	catch (Exception e) {           		
     		// This is the pattern used throughout: log the exception with code 0 on the error log,
     		// then rethrow or translate it. The full exception, stack included, is kept only in
     		// this log entry.
     		ELTSystem.getLogFacility().error().write(0, e);           		
     		// RemoteException(String) carries just the text of e.toString(). The client gets
     		// neither the original exception object nor its cause chain.
     		throw new RemoteException(e.toString());
     	}           
     }
                    
                    
     /**
      * Logs in the named connection. ELTConnectionUnknownException and ELTInvalidLogonException
      * reach the client as themselves, so it can tell an unknown connection from a rejected logon.
      * Every other failure becomes RemoteException, including runtime ones such as a
      * NullPointerException raised while converting the name.
      */
     public final void connect(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException,ELTInvalidLogonException,RemoteException {
     	try {
     		engineProxy_.connect(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		// Rethrowing the same object keeps its type and message for the client. The catch
     		// order matters: the specific types must come before Exception, or Java rejects the
     		// later clauses as unreachable.
     		throw e;
     	}
     	catch (ELTInvalidLogonException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     /**
      * Works like the two-argument connect but also forwards userNamePassword to the proxy's
      * three-argument overload. The parameter is typed Object and this method never inspects it.
      */
     public final void connect(UserTicket ticket, ELTRmiConnectionName connName, Object userNamePassword) throws ELTConnectionUnknownException,ELTInvalidLogonException,RemoteException {
     	try {
     		engineProxy_.connect(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), userNamePassword);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTInvalidLogonException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
     

     
     /**
      * The disconnect reason text is forwarded as given. Only an unknown connection keeps its own
      * exception type; all other failures become RemoteException.
      */
     public final void disconnect(UserTicket ticket, ELTRmiConnectionName connName, String disconnectReason) throws ELTConnectionUnknownException,RemoteException {
     	try {
     		engineProxy_.disconnect(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), disconnectReason);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
                    
     /**
      * Besides the unknown-connection case, this declares ELTNotConnectedException. A client can
      * therefore tell a reset on a known but unconnected session apart from a general remote
      * failure.
      */
     public final void resetConnection(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException,ELTNotConnectedException,RemoteException {
     	try {
     		engineProxy_.resetConnection(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTNotConnectedException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
                    
     /**
      * timeoutInSeconds is forwarded unchanged and no timer is applied here. The boolean returned
      * is exactly the proxy's answer, so any waiting happens inside the proxy call.
      */
     public final boolean pingConnection(UserTicket ticket, ELTRmiConnectionName connName, int timeoutInSeconds) throws ELTConnectionUnknownException,RemoteException {
     	try {
     		return engineProxy_.pingConnection(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), timeoutInSeconds);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     public final ELTConnectionState getConnectionState(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException,RemoteException {
     	try {
     		// Initialising to null has no effect, because the next statement assigns the variable
     		// before it is read.
     		ELTConnectionState state = null;
     		state = engineProxy_.getConnectionState(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     		return state;
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
                    
     /**
      * Returns the proxy's answer for the converted name. Only the unknown-connection exception
      * keeps its type; anything else is reported as RemoteException.
      */
     public final boolean isConnected(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException,RemoteException {
     	try {
     		return engineProxy_.isConnected(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                
                       
                    
     /**
      * Unlike sendMessage, this records no out-of-process travel-time statistic. Four checked
      * exception types pass through unchanged, and the int result comes straight from the proxy.
      */
     public final int sendAdminMessage(UserTicket ticket, ELTRmiConnectionName connName, ELTMessage msg) throws ELTConnectionUnknownException,ELTNotConnectedException,ELTInvalidMessageException,PersistentStorageException,RemoteException {
     	try {
     		return engineProxy_.sendAdminMessage(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), msg);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTNotConnectedException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}    
     	catch (ELTInvalidMessageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                                    
                    
                    
     /**
      * Forwards the time window and the optional filter to the proxy, and returns the int it gives
      * back. ELTNotConnectedException is declared here, unlike the retrieve methods.
      */
     public final int resendMessages(UserTicket ticket, ELTRmiConnectionName connName, java.util.Date startTime, java.util.Date endTime, String filterExpr) throws ELTConnectionUnknownException,ELTNotConnectedException,PersistentStorageException,RemoteException {
     	try {
     		// An empty filterExpr means no filter and is passed as null; any other text is parsed
     		// into an ELTMessageBoolExpr before the proxy is called, so a parse failure arrives as
     		// RemoteException. A null filterExpr throws NullPointerException on equals, which is
     		// also turned into RemoteException.
     		return engineProxy_.resendMessages(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName),
     				startTime, endTime, (filterExpr.equals("")) ? null : new ELTMessageBoolExpr(filterExpr));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTNotConnectedException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     /**
      * The retrieve methods share one shape. Convert the name, look up the protocol version for
      * that connection, fetch the messages from the proxy, convert them to the RMI form for that
      * version, and wrap the result with the caller's startCompressingThreshold.
      */
     public final CompressedObjectHolder retrieveMessages(UserTicket ticket, ELTRmiConnectionName connName, java.util.Date startTime, java.util.Date endTime, String filterExpr, boolean logObjects, int startCompressingThreshold) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {          	      		
     		ELTConnectionName javaConName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
     		// The version is looked up on each call from the converted connection name. Messages
     		// from different connections can therefore be converted to different RMI forms by the
     		// same adapter.
     		String rmiVersion = ELTEngineUtil.getProtocolVersion(javaConName);
     		// Evaluation runs inside out: build the filter, query the proxy, convert the messages,
     		// then build the holder. A failure at any step goes through the same log-and-translate
     		// catches below.
     		return new CompressedObjectHolder(ELTRmiEngineUtilityFunctions.convertMessageToRMI(engineProxy_.retrieveMessages(ticket, javaConName, startTime, endTime, (filterExpr.equals("")) ? null : new ELTMessageBoolExpr(filterExpr), logObjects), rmiVersion), startCompressingThreshold);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     /**
      * Same as the time-window retrieveMessages, but sentReceivedFlag goes unchanged to the proxy
      * overload that takes it. The flag is not range-checked here.
      */
     public final CompressedObjectHolder retrieveMessagesByDateRange(UserTicket ticket, ELTRmiConnectionName connName, int sentReceivedFlag, java.util.Date startTime, java.util.Date endTime, String filterExpr, boolean logObjects, int startCompressingThreshold) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {          	      		
     		ELTConnectionName javaConName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
     		String rmiVersion = ELTEngineUtil.getProtocolVersion(javaConName);
     		return new CompressedObjectHolder(ELTRmiEngineUtilityFunctions.convertMessageToRMI(engineProxy_.retrieveMessages(ticket, javaConName, sentReceivedFlag, startTime, endTime, (filterExpr.equals("")) ? null : new ELTMessageBoolExpr(filterExpr), logObjects), rmiVersion), startCompressingThreshold);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }         
                    
     /**
      * Selects by startId and endId instead of dates. Both bounds go to the proxy as given, with
      * no check here that startId does not exceed endId.
      */
     public final CompressedObjectHolder retrieveMessagesByIdRange(UserTicket ticket, ELTRmiConnectionName connName, int sentReceivedFlag, int startId, int endId, String filterExpr, boolean logObjects, int startCompressingThreshold) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {          	      		
     		ELTConnectionName javaConName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
     		String rmiVersion = ELTEngineUtil.getProtocolVersion(javaConName);
     		return new CompressedObjectHolder(ELTRmiEngineUtilityFunctions.convertMessageToRMI(engineProxy_.retrieveMessages(ticket, javaConName, sentReceivedFlag, startId, endId, (filterExpr.equals("")) ? null : new ELTMessageBoolExpr(filterExpr), logObjects), rmiVersion), startCompressingThreshold);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }         
     
     /**
      * Adds csDbFilter, which reaches the proxy as raw text. filterExpr, by contrast, is parsed
      * into an ELTMessageBoolExpr here. csDbFilter gets no empty-to-null rule, so an empty string
      * is passed on as an empty string.
      */
     public final CompressedObjectHolder retrieveMessagesByIdRangeWithDbFilter(UserTicket ticket, ELTRmiConnectionName connName, 
     														int sentReceivedFlag, 
     														int startId, 
     														int endId,
     														String csDbFilter,
     														String filterExpr, 
     														boolean logObjects, 
     														int startCompressingThreshold) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {     	
     	try {        	      		
     		ELTConnectionName javaConName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
     		String rmiVersion = ELTEngineUtil.getProtocolVersion(javaConName);
     		return new CompressedObjectHolder(ELTRmiEngineUtilityFunctions.convertMessageToRMI(engineProxy_.retrieveMessages(ticket, javaConName, sentReceivedFlag, 
     																															startId, 
     																															endId, 
     																															csDbFilter,
     																															(filterExpr.equals("")) ? null : new ELTMessageBoolExpr(filterExpr), 
     																															logObjects), rmiVersion), 
     																															startCompressingThreshold);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }         
     
     
     /**
      * The messageIds array is forwarded as given, with no copy, sort or duplicate check here.
      * What happens with a null or empty array is left to the proxy.
      */
     public final CompressedObjectHolder retrieveMessagesByIdSet(UserTicket ticket, ELTRmiConnectionName connName, int sentReceivedFlag, int[] messageIds, String filterExpr, boolean logObjects, int startCompressingThreshold) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {           	      		
     		ELTConnectionName javaConName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
     		String rmiVersion = ELTEngineUtil.getProtocolVersion(javaConName);
     		return new CompressedObjectHolder(ELTRmiEngineUtilityFunctions.convertMessageToRMI(engineProxy_.retrieveMessages(ticket, javaConName, sentReceivedFlag, messageIds, (filterExpr.equals("")) ? null : new ELTMessageBoolExpr(filterExpr), logObjects), rmiVersion), startCompressingThreshold);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     /**
      * dbQueryExpr and filterExpr both follow the same rule: empty becomes null, anything else is
      * parsed as an ELTMessageBoolExpr. Either one can be switched off on its own by sending an
      * empty string. A parse error in either surfaces as RemoteException.
      */
     public final CompressedObjectHolder retrieveMessages(UserTicket ticket, ELTRmiConnectionName connName, int sentReceivedFlag, String dbQueryExpr, String filterExpr, boolean logObjects, int startCompressingThreshold) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {          	      		
     		ELTConnectionName javaConName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
     		String rmiVersion = ELTEngineUtil.getProtocolVersion(javaConName);
     		return new CompressedObjectHolder(ELTRmiEngineUtilityFunctions.convertMessageToRMI(engineProxy_.retrieveMessages(ticket, javaConName, sentReceivedFlag, (dbQueryExpr.equals("")) ? null : new ELTMessageBoolExpr(dbQueryExpr), (filterExpr.equals("")) ? null : new ELTMessageBoolExpr(filterExpr), logObjects), rmiVersion), startCompressingThreshold);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     /**
      * fieldTags and fieldValues go to the proxy as two parallel arrays. Their lengths are not
      * compared here, so any mismatch is met in the proxy.
      */
     public final CompressedObjectHolder retrieveMessageChain(UserTicket ticket, ELTRmiConnectionName connName, int[] fieldTags, String[] fieldValues, boolean logObjects, int startCompressingThreshold) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {           		
     		ELTConnectionName javaConName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
     		String rmiVersion = ELTEngineUtil.getProtocolVersion(javaConName);
     		return new CompressedObjectHolder(ELTRmiEngineUtilityFunctions.convertMessageToRMI(engineProxy_.retrieveMessageChain(ticket, javaConName, fieldTags, fieldValues, logObjects), rmiVersion), startCompressingThreshold);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
                    
     /**
      * This is the only retrieve variant with neither logObjects nor sentReceivedFlag. The proxy's
      * retrieveMessagesForResend gets just the id range and the optional filter, and the result is
      * still converted for the connection's protocol version.
      */
     public final CompressedObjectHolder retrieveMessagesForResend(UserTicket ticket, ELTRmiConnectionName connName, int startId, int endId, String filterExpr, int startCompressingThreshold) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {     		
     		ELTConnectionName javaConName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
     		String rmiVersion = ELTEngineUtil.getProtocolVersion(javaConName);
     		return new CompressedObjectHolder(ELTRmiEngineUtilityFunctions.convertMessageToRMI(engineProxy_.retrieveMessagesForResend(ticket, javaConName, startId, endId, (filterExpr.equals("")) ? null : new ELTMessageBoolExpr(filterExpr)), rmiVersion), startCompressingThreshold);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
        
     /**
      * Unlike the other retrieve methods, there is no protocol-version lookup and no
      * convertMessageToRMI step. The proxy's result is wrapped as it is. The select, where and
      * advanced clause strings are forwarded as text without checks.
      */
     public final CompressedObjectHolder retrieveMessageLogData(UserTicket ticket, ELTRmiConnectionName connName, int sentReceivedFlag, String selectClause, String whereClause, String advancedClauses, int startCompressingThreshold) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {           		
     		return new CompressedObjectHolder(engineProxy_.retrieveMessageLogData(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), sentReceivedFlag, selectClause, whereClause, advancedClauses),
     																		startCompressingThreshold);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     /**
      * The set and where clause strings are forwarded unchanged. The int returned is exactly what
      * the proxy's updateMessageLogData returns.
      */
     public final int updateMessageLogData(UserTicket ticket, ELTRmiConnectionName connName, int sentReceivedFlag, String setClause, String whereClause) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {           		           		
     		return engineProxy_.updateMessageLogData(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), sentReceivedFlag, setClause, whereClause);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     /**
      * Unwraps the holder, casts its content to ELTMessage[], converts that with
      * convertMessageToJava, and passes the result to the proxy. If the holder holds anything
      * other than an ELTMessage array, the cast throws ClassCastException, which is reported as
      * RemoteException.
      */
     public final int insertMessageLogData(UserTicket ticket, ELTRmiConnectionName connName, CompressedObjectHolder messageList) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {           		           		
     		return engineProxy_.insertMessageLogData(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), ELTRmiEngineUtilityFunctions.convertMessageToJava((ELTMessage[]) messageList.getObject()));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     /**
      * The where clause goes to the proxy as text for the side chosen by sentReceivedFlag. The int
      * result comes straight from the proxy's deleteMessageLogData.
      */
     public final int deleteMessageLogData(UserTicket ticket, ELTRmiConnectionName connName, int sentReceivedFlag, String whereClause) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {           		
     		return engineProxy_.deleteMessageLogData(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), sentReceivedFlag, whereClause);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
                    
     /**
      * startSeqNum and the sent flag are forwarded unchanged. The returned id array is the proxy's
      * own result, passed back without conversion.
      */
     public final int[] getMessageIds(UserTicket ticket, ELTRmiConnectionName connName, int startSeqNum, boolean sent) throws ELTConnectionUnknownException,PersistentStorageException,RemoteException {
     	
     	try {           		           		
     		return engineProxy_.getMessageIds(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), startSeqNum, sent);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
     
     /**
      * Unlike most methods here, this one is not final, so a subclass may override it. It uses the
      * same log-and-translate pattern, and bookmark is forwarded as given.
      */
     public int getLastMessageId(UserTicket ticket, ELTRmiConnectionName connName, int bookmark) throws ELTConnectionUnknownException, PersistentStorageException, RemoteException {
     	try {           		           		
     		return engineProxy_.getLastMessageId(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), bookmark);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}     	
    }
     
     /**
      * correspondentCompId is forwarded as text. Only the unknown-connection and storage
      * exceptions keep their types.
      */
     public int getLastSentAppMessageId(UserTicket ticket, ELTRmiConnectionName connName, String correspondentCompId) throws ELTConnectionUnknownException, PersistentStorageException, RemoteException {
     	try {           		           		
     		return engineProxy_.getLastSentAppMessageId(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), correspondentCompId);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (PersistentStorageException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}           	
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}     	
    }
                    
    /**
     * Converts the proxy's XML result to its RMI text form. No engine exception is declared, so
     * every failure, including a failed conversion, reaches the client as RemoteException.
     */
    public final String getDefaultConnectionProperties(UserTicket ticket, String prefix) throws RemoteException {
    	try {
    		return RMIUtilityFunctions.convertXMLDataToRMI(engineProxy_.getDefaultConnectionProperties(ticket, prefix));
    	}
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw new RemoteException(e.toString());
    	}
    		
    }
                    
    /**
     * Returns the converted connection's properties as RMI text. An unknown connection is not
     * reported with its own type here; it arrives as RemoteException like any other failure.
     */
    public final String getConnectionProperties(UserTicket ticket, ELTRmiConnectionName connName) throws RemoteException {
    	try {
    		return RMIUtilityFunctions.convertXMLDataToRMI(engineProxy_.getConnectionProperties(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName)));
    	}
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw new RemoteException(e.toString());
    	}
    		
    }
    
    /**
     * All names are converted in one call and the whole XML result set is converted back in one
     * call. The returned String array is whatever that conversion produces from the proxy's
     * result.
     */
    public final String[] getMultipleConnectionProperties(UserTicket ticket, ELTRmiConnectionName[] connNames) throws RemoteException {
    	try {
    		return RMIUtilityFunctions.convertXMLDataToRMI(engineProxy_.getMultipleConnectionProperties(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNamesToJava(connNames)));
    	}
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw new RemoteException(e.toString());
    	}
    		
    }
                    
    /**
     * changeRequest is converted from RMI text to the Java XML form before the proxy applies it. A
     * malformed request fails in that conversion and is reported as RemoteException.
     */
    public final void setConnectionProperties(UserTicket ticket, ELTRmiConnectionName connName, String changeRequest) throws RemoteException {
    	try {
    		engineProxy_.setConnectionProperties(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), RMIUtilityFunctions.convertXMLDataToJava(changeRequest));
    	}
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw new RemoteException(e.toString());
    	}
    		
    }           
                    
    /**
     * Sends an application message. Before the send, it may record how long the message took to
     * arrive from outside the process, in the connection's statistics.
     */
    public final int sendMessage(UserTicket ticket, ELTRmiConnectionName connName, ELTMessage msg) throws ELTConnectionUnknownException,ELTNotConnectedException,ELTInvalidMessageException,PersistentStorageException,RemoteException {
         	
    	try {     
    		
    		// The name is converted once and reused for both the statistics lookup and the send.
    		ELTConnectionName eltConnName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
    		
    		// Only messages with a positive out-of-process exit timestamp are measured; a value of
    		// zero or less skips the statistic entirely.
    		if(msg.getOutOfProcessExitTimestamp() > 0) {
    			// Statistics are looked up per connection. The lookup can yield null for a
    			// connection with no registered stats, and the check below then skips the
    			// measurement without failing the send.
    			ELTConnectionStats stats = ELTConnectionStatsRegistry.getInstance().getConnectionStats(eltConnName);
    		
	    		if(stats != null) {
	    			// Travel time is the current timestamp, made in the record's own time unit,
	    			// minus the message's exit timestamp. For example, an exit stamp of 1000 and a
	    			// current stamp of 1250 record 250. The measurement is taken before the send,
	    			// so the engine's send time is not included.
	    			stats.getOutOfProcessTravelTimeRecord().processMeasurement(stats.getOutOfProcessTravelTimeRecord().getTimeUnit().makeTimestamp() - msg.getOutOfProcessExitTimestamp());
	    		} 
    		}
    		
    		// A failure in the statistics step above is caught by the same handlers, so it stops
    		// the send and reaches the client as RemoteException.
    		return engineProxy_.sendMessage(ticket, eltConnName, msg);
    	}
    	catch (ELTConnectionUnknownException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}
    	catch (ELTNotConnectedException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}
    	catch (ELTInvalidMessageException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}           	
    	catch (PersistentStorageException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}
    	catch (Exception e) {
    		 ELTSystem.getLogFacility().error().write(0, e);
    		 throw new RemoteException(e.toString());
    	}
    	
    }
    
    /**
     * The holder's content is cast to ELTMessage[] and passed directly to the proxy, without the
     * convertMessageToJava step that insertMessageLogData applies. ELTSendMessagesException passes
     * through unchanged; a wrong content type becomes RemoteException.
     */
    public final int[] sendMultipleMessages(UserTicket ticket, ELTRmiConnectionName connName, CompressedObjectHolder messageList) throws ELTConnectionUnknownException,ELTSendMessagesException,RemoteException {
    	
    	try {               	
    		return engineProxy_.sendMultipleMessages(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), (ELTMessage[]) messageList.getObject());               		
    	}
    	catch (ELTConnectionUnknownException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}           	
    	catch (ELTSendMessagesException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	} 
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
    	}
    	
    }
    
     	
	/**
	 * Takes no connection name. The holder's content is cast to ELTRmiEngineRequest[], converted
	 * with convertEngineRequestToJava, and sent through the proxy's sendMultipleMessages overload
	 * that has no name parameter.
	 */
	public final int[] sendMultipleEngineRequests(UserTicket ticket, CompressedObjectHolder reqList) throws ELTConnectionUnknownException,ELTSendMessagesException,RemoteException {
    	
    	try {               	
    		return engineProxy_.sendMultipleMessages(ticket, ELTRmiEngineUtilityFunctions.convertEngineRequestToJava((ELTRmiEngineRequest[]) reqList.getObject()));              		
    	}
    	catch (ELTConnectionUnknownException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}           	
    	catch (ELTSendMessagesException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	} 
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
    	}
    	
    }
    		
            
    /**
     * Unlike sendMessage, this declares no ELTNotConnectedException and records no travel-time
     * statistic. It passes the raw message and the converted name to postInternalMessage.
     */
    public final int postInternalMessage(UserTicket ticket, ELTRmiConnectionName connName, ELTMessage msg) throws ELTConnectionUnknownException,ELTInvalidMessageException,PersistentStorageException,RemoteException {
         	
    	try {
    		return engineProxy_.postInternalMessage(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), msg);
    	}
    	catch (ELTConnectionUnknownException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}
    	catch (ELTInvalidMessageException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}           	
    	catch (PersistentStorageException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}
    	catch (Exception e) {
            ELTSystem.getLogFacility().error().write(0, e);
            throw new RemoteException(e.toString());
        }
    	
    }
    
    /**
     * Same unwrapping as sendMultipleMessages: the holder's content is cast to ELTMessage[] and
     * handed to postMultipleInternalMessages without further conversion.
     */
    public final int[] postMultipleInternalMessages(UserTicket ticket, ELTRmiConnectionName connName, CompressedObjectHolder messageList) throws ELTConnectionUnknownException,ELTSendMessagesException,RemoteException {
    	
    	try {               	
    		return engineProxy_.postMultipleInternalMessages(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), (ELTMessage[]) messageList.getObject());               		
    	}
    	catch (ELTConnectionUnknownException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}           	
    	catch (ELTSendMessagesException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	} 
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
    	}
    	
    }

    /**
     * Counterpart of sendMultipleEngineRequests for internal posting. The requests are converted
     * from ELTRmiEngineRequest[] and the proxy overload without a connection name is used.
     */
    public final int[] postMultipleInternalEngineRequests(UserTicket ticket, CompressedObjectHolder reqList) throws ELTConnectionUnknownException,ELTSendMessagesException,RemoteException {
    	
    	try {               	
    		return engineProxy_.postMultipleInternalMessages(ticket, ELTRmiEngineUtilityFunctions.convertEngineRequestToJava((ELTRmiEngineRequest[]) reqList.getObject()));              		
    	}
    	catch (ELTConnectionUnknownException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}           	
    	catch (ELTSendMessagesException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	} 
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
    	}
    	
    }
    
						
    /**
     * The class name is forwarded as text. This method neither loads nor checks the class, so any
     * failure there surfaces from the proxy as RemoteException.
     */
    public final void setMessagePreprocessor(UserTicket ticket, ELTRmiConnectionName connName, String className) throws RemoteException {
    	try {
    		engineProxy_.setMessagePreprocessor(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), className);
    	}
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw new RemoteException(e.toString());
    	}
    		
    }
                    
                     
     /**
      * The hold, standby, maintenance and queue-size methods share a wider pattern.
      * ELTConnectionUnavailableException and com.zalrizo.security.SecurityException pass through
      * beside the unknown-connection case. A java.lang.SecurityException is a different class; it
      * falls into the Exception clause and becomes RemoteException.
      */
     public void putOnHold(UserTicket ticket, ELTRmiConnectionName connName, String reason) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	try {
     		engineProxy_.putOnHold(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), reason);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTConnectionUnavailableException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (SecurityException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     } 
     
     
     /**
      * Returns the reason text the proxy holds for the connection. It uses the same three
      * pass-through exception types as putOnHold.
      */
     public String getHoldReason(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	try {
     		return engineProxy_.getHoldReason(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTConnectionUnavailableException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (SecurityException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }    
                    
     
     /**
      * Forwards the removal request for the converted name and returns nothing. Its exception
      * handling is identical to putOnHold.
      */
     public void removeFromHold(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	try {
     		engineProxy_.removeFromHold(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTConnectionUnavailableException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (SecurityException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     }
                    
     
     /**
      * Returns the proxy's hold flag for the converted name. Failures other than the three
      * declared types become RemoteException.
      */
     public boolean isOnHold(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	try {
     		return engineProxy_.isOnHold(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTConnectionUnavailableException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (SecurityException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     }    
     
        
                    
     /**
      * The requested mode goes to the proxy, and the boolean the proxy returns is passed back
      * unchanged. Its meaning is defined by the proxy, not by this method.
      */
     public boolean setStandbyMode(UserTicket ticket, ELTRmiConnectionName connName, boolean standbyMode) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	try {
     		return engineProxy_.setStandbyMode(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), standbyMode);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTConnectionUnavailableException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (SecurityException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     }
             
                    
     /**
      * Reads the proxy's current standby flag for the connection. It uses the same three
      * pass-through exception types as the other hold and standby methods.
      */
     public boolean getStandbyMode(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	try {
     		return engineProxy_.getStandbyMode(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTConnectionUnavailableException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (SecurityException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     }
             

	/**
	 * Returns the proxy's current sending-queue size for the connection. The value is read on each
	 * call and is not cached here.
	 */
	public int getSendingQueueCurrentSize(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
		   try {
    		return engineProxy_.getSendingQueueCurrentSize(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
    	}
    	catch (ELTConnectionUnknownException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}
    	catch (ELTConnectionUnavailableException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}
    	catch (SecurityException e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw e;
    	}
    	catch (Exception e) {
    		ELTSystem.getLogFacility().error().write(0, e);
    		throw new RemoteException(e.toString());
    	}
     }
                    
     
     /**
      * The flag and the reason text are forwarded together in one call. The boolean result comes
      * straight from the proxy.
      */
     public boolean setMaintenanceMode(UserTicket ticket, ELTRmiConnectionName connName, boolean maintenanceMode, String reason) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	try {
     		return engineProxy_.setMaintenanceMode(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName), maintenanceMode, reason);
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTConnectionUnavailableException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (SecurityException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     }
                    
     
     /**
      * Returns the proxy's maintenance flag for the converted name. It uses the same exception
      * pattern as the hold methods.
      */
     public boolean isMaintenanceMode(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	try {
     		return engineProxy_.isMaintenanceMode(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTConnectionUnavailableException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (SecurityException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
     
     
     /**
      * Returns the maintenance reason text the proxy holds for the connection, with the same
      * pass-through exception types.
      */
     public String getMaintenanceReason(UserTicket ticket, ELTRmiConnectionName connName) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	try {
     		return engineProxy_.getMaintenanceReason(ticket, ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName));
     	}
     	catch (ELTConnectionUnknownException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (ELTConnectionUnavailableException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (SecurityException e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw e;
     	}
     	catch (Exception e) {
     		ELTSystem.getLogFacility().error().write(0, e);
     		throw new RemoteException(e.toString());
     	}
     	
     }
     
     /**
      * Uses ELTEngineProxy.getInstance() rather than engineProxy_, and never passes the ticket on.
      * There is no try/catch, so any runtime exception from addRemoteDirectSocket goes to the RMI
      * layer without being written to the error log here.
      */
     public void connectDirectly(UserTicket ticket, String host, int port) throws RemoteException {
     	ELTEngineProxy.getInstance().addRemoteDirectSocket(host, port);     	
     }
     
    /**
     * Fetches the connection's dispatcher from the proxy and starts filtered publishing on it with
     * the filter received from the caller. Nothing is logged or translated here, so runtime
     * exceptions from the name conversion or the dispatcher propagate as they are.
     */
    public void startFilteredPublishing(UserTicket ticket, ELTRmiConnectionName connName, IELTMessageFilter filter) throws ELTConnectionUnknownException, ELTConnectionUnavailableException, SecurityException, RemoteException {
     	
     	ELTConnectionName javaConName = ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connName);
     	IELTDispatcher disp = engineProxy_.getDispatcher(javaConName);
     	// A connection with no dispatcher is reported as ELTConnectionUnknownException carrying
     	// the connection's name. This matches the unknown-connection error the other methods pass
     	// through from the proxy.
     	if(disp == null) {
     		throw new ELTConnectionUnknownException(javaConName.getName());
     	} 
     	
     	disp.startFilteredPublishing(filter);
     }
                    
     /**
      * Receives every delegated call except connectDirectly. It is assigned once in the
      * constructor, before connect(), and never reassigned in this class.
      */
     private ELTEngineProxy engineProxy_;
     /**
      * Inward async channel created in the constructor from engineProxy_ and the constructor's
      * properties, only after connect() has succeeded.
      */
     private ELTInwardAsyncEngineChannel msgChannel_;
    
 }
