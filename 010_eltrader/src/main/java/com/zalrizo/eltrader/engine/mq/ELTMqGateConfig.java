/*
 * Holds the MQ gate settings and serves them through the IELTMqGateConfig getters. It can be built
 * in one step from all values, copied from another IELTMqGateConfig, or filled field by field by a
 * subclass through the protected no-argument constructor and the protected setters. Connection
 * settings are kept as an array that addConnectionConfig replaces rather than changes in place.
 * getConnectionConfig finds an entry by name. toString gives a one-line summary in which the
 * password is masked and unset numeric values get readable markers.
 */
package com.zalrizo.eltrader.engine.mq;

import com.zalrizo.util.crypt.CryptUtilities;

import java.util.ArrayList;

/**
 * Implementation of MQ Gate configuration interface.
 */
public class ELTMqGateConfig implements IELTMqGateConfig {

	/**
	 * Leaves every field at its default, so the port stays -1 and the other values stay null or
	 * zero until a subclass calls the protected setters.
	 */
	protected ELTMqGateConfig() {}

	/**
	 * Copies each value through origin's getters into the full constructor. The connection array
	 * is whatever origin.getConnectionConfigs() returns, and the password is taken as returned,
	 * with no decryption.
	 */
	ELTMqGateConfig(IELTMqGateConfig origin) {
		this(
		origin.getHost(),
		origin.getPort(),
		origin.getChannel(),
		origin.getQManager(),
		origin.getUserId(),
		origin.getUserPassword(),
		origin.getErrorQueue(),
		origin.getMqTraceLevel(),
		origin.getReadTimeoutInterval(),  
		origin.getWriteRetryInterval(),
		origin.getWriteQueuePingInterval(),  
		origin.getMqPutTimestampTag(),		
		origin.getHandleAdminMessages(),
		origin.getHandleAppMessages(),
		origin.getPersisterImpl(),
		origin.getPersisterUrl(),
		origin.getConnectionConfigs());
	}
		
	/**
	 * Stores every argument as given. The password is not passed through decryption, unlike
	 * setUserPassword. The connection array reference is kept, so later changes made by the caller
	 * to that array show through this object.
	 */
	public ELTMqGateConfig(
		String host,
		int port,
		String channel,
		String qManager,
		String userId,
		String userPassword,
		String errorQueue,
		int mqTraceLevel,
		int readTimeoutInteraval,  
		int writeRetryInterval,
		int writeQueuePingInterval,  		
		int mqPutTimestampTag, 
		ELTMqHandleMode handleAdminMessages,
		ELTMqHandleMode handleAppMessages,
		String persisterImpl,
		String persisterUrl,
		IELTMqConnectionConfig[] connectionConfigs) {

		host_ = host;
		port_ = port;
		channel_ = channel;
		qManager_ = qManager;
		userId_ = userId;
		userPassword_ = userPassword;
		errorQueue_ = errorQueue;
		mqTraceLevel_ = mqTraceLevel;
		readTimeoutInterval_ = readTimeoutInteraval;  
		writeRetryInterval_ = writeRetryInterval;
		writeQueuePingInterval_ = writeQueuePingInterval;
		mqPutTimestampTag_ = mqPutTimestampTag;		
		handleAdminMessages_ = handleAdminMessages;
		handleAppMessages_ = handleAppMessages;
		persisterImpl_ = persisterImpl;
		persisterUrl_ = persisterUrl;
		connectionConfigs_ = connectionConfigs;
	}			

	public String getHost() {
		return host_;
	}

	public int getPort() {
		return port_;
	}

	public String getChannel() {
		return channel_;
	}

	public String getQManager() {
		return qManager_;
	}

	public String getUserId() {
		return userId_;
	}

	public String getUserPassword() {
		return userPassword_;
	}

	public String getErrorQueue() {
		return errorQueue_;
	}
	
	public int getMqTraceLevel () {
		return mqTraceLevel_;
	}	
	
	public int getReadTimeoutInterval () {
		return readTimeoutInterval_;
	}
	
	public int getWriteRetryInterval () {
		return writeRetryInterval_;
	}
	
	public int getWriteQueuePingInterval () {
		return writeQueuePingInterval_;
	}	

	public int getMqPutTimestampTag() {
		return mqPutTimestampTag_;
		
	}
	
	public ELTMqHandleMode getHandleAppMessages () {
		return handleAppMessages_;
	}
	
	public ELTMqHandleMode getHandleAdminMessages () {
		return handleAdminMessages_;
	}

	/**
	 * A null connection array counts as zero, so callers and toString never need to check for null
	 * themselves.
	 */
	public int getConnectionConfigsCount() {
		int retVal = 0;
		if (null != connectionConfigs_) {
			retVal = connectionConfigs_.length;
		}
		return retVal;		
	}

	public IELTMqConnectionConfig[] getConnectionConfigs() {
		return connectionConfigs_;
	}

	/**
	 * Does a linear search that stops at the first entry whose name equals connectionName. With
	 * duplicate names the earlier entry wins. The result is null when the array is null, when no
	 * entry matches, or when connectionName is null.
	 */
	public IELTMqConnectionConfig getConnectionConfig(String connectionName) {
		IELTMqConnectionConfig retVal = null;
		if (null != connectionConfigs_) {		
			int icount = connectionConfigs_.length;
			for (int i = 0; retVal == null && i < icount; i++) {
				if (connectionConfigs_[i].getConnectionName().equals(connectionName)) {
					retVal = connectionConfigs_[i];
				}
			}
		}
		return retVal;
	}

	public String getPersisterImpl() {
		return persisterImpl_;
	}

	public String getPersisterUrl() {
		return persisterUrl_;
	}
	
	/**
	 * Builds entries of the form name='value' separated by "; ". With no connections the text ends
	 * in "Connections: ]".
	 */
	public String toString() {
		StringBuilder retVal = new StringBuilder(100);
		retVal.append("[");
		retVal.append("host");
		retVal.append("='");
		retVal.append(getHost());
		retVal.append("'; ");
		
		retVal.append("port");
		retVal.append("='");
		// -1 is the port's field default, so a port that was never set prints as UNSPECIFIED_PORT.
		retVal.append(getPort() != -1 ? getPort() : "UNSPECIFIED_PORT");
		retVal.append("'; ");
		
		retVal.append("channel");
		retVal.append("='");
		retVal.append(getChannel());
		retVal.append("'; ");
		
		retVal.append("qManager");
		retVal.append("='");
		retVal.append(getQManager());
		retVal.append("'; ");
		
		retVal.append("user");
		retVal.append("='");
		retVal.append(getUserId());
		retVal.append("'; ");
		
		retVal.append("password");
		retVal.append("='");
		// Only null is shown as is; any other password prints as asterisks, so the summary can go
		// to logs.
		retVal.append(getUserPassword() == null ? "null" : "********");
		retVal.append("'; ");
		
		retVal.append("errorQueue").append("='").append(getErrorQueue()).append("'; ");
		
		retVal.append("mqTraceLevel");
		retVal.append("='");
		// The cast makes both branches of the conditional an Object, so append prints either
		// "disabled" for level 0 or the number itself.
		retVal.append(getMqTraceLevel() == 0 ? "disabled" : (Object)getMqTraceLevel());
		retVal.append("'; ");
		
		retVal.append("handleAppMessages");
		retVal.append("='");
		retVal.append(getHandleAppMessages());
		retVal.append("'; ");
		
		retVal.append("handleAdminMessages");
		retVal.append("='");
		retVal.append(getHandleAdminMessages());
		retVal.append("'; ");
		
		retVal.append("readTimeoutInterval");
		retVal.append("='");
		retVal.append(getReadTimeoutInterval());
		retVal.append("'; ");
		
		retVal.append("writeRetryInterval");
		retVal.append("='");
		retVal.append(getWriteRetryInterval());
		retVal.append("'; ");
		
		int putTag = getMqPutTimestampTag();
		retVal.append("mqPutTimestampTag").append("='")
				.append(putTag != 0 ? (Object)putTag : "UNSPECIFIED_TAG").append("'; ");
		
		retVal.append("persisterImpl");
		retVal.append("='");
		retVal.append(getPersisterImpl());
		retVal.append("'; ");
		retVal.append("persisterUrl");
		retVal.append("='");
		retVal.append(getPersisterUrl());
		retVal.append("'; ");		

		retVal.append("Connection");
		retVal.append("s: ");
		if (getConnectionConfigsCount() > 0) {
			retVal.append(java.util.Arrays.asList(connectionConfigs_).toString());
		}
		retVal.append("]");
		
		return retVal.toString();
	}	
	
	protected void setHost(String newServerHost) {
		host_ = newServerHost;
	}

	protected void setPort(int newPort) {
		port_ = newPort;
	}

	protected void setChannel(String newChannel) {
		channel_ = newChannel;
	}

	protected void setQManager(String newQManager) {
		qManager_ = newQManager;
	}

	protected void setUserId(String newUserId) {
		userId_ = newUserId;
	}

	/**
	 * Tries to decrypt the value with CryptUtilities. If decryption throws anything, the value is
	 * stored unchanged, so encrypted and plain passwords are both accepted.
	 */
	protected void setUserPassword(String newUserPassword) {
		try {
			userPassword_ = CryptUtilities.decryptString(newUserPassword);
		}
		catch (Exception ex) {
			userPassword_ = newUserPassword;
		}
	}

	protected void setErrorQueue(String newErrorQueue) {
		errorQueue_ = newErrorQueue;
	}
	
	protected void setMqTraceLevel (int newMqTraceLevel) {
		mqTraceLevel_ = newMqTraceLevel;
	}		
		
	protected void setReadTimeoutInterval (int newReadTimeoutInterval) {
		readTimeoutInterval_ = newReadTimeoutInterval;
	}
	
	protected void setWriteRetryInterval (int newWriteRetryInterval) {
		writeRetryInterval_ = newWriteRetryInterval;
	}

	protected void setWriteQueuePingInterval (int newWriteQueuePingInterval) {
		writeQueuePingInterval_ = newWriteQueuePingInterval;
	}
		
	protected void setMqPutTimestampTag(int newMqPutTimestampTag) {
		mqPutTimestampTag_ = newMqPutTimestampTag;
	}
	
	protected void setHandleAppMessages(ELTMqHandleMode newHandleAppMessages) {
		handleAppMessages_ = newHandleAppMessages;
	}
	
	protected void setHandleAdminMessages(ELTMqHandleMode newHandleAdminMessages) {
		handleAdminMessages_ = newHandleAdminMessages;
	}	

	/**
	 * Copy-on-write append. For example, with two existing entries it copies both into a list,
	 * adds newConfig, and assigns a new three-element array. Arrays handed out earlier by
	 * getConnectionConfigs keep their old contents. Names are not checked for duplicates.
	 */
	protected void addConnectionConfig(IELTMqConnectionConfig newConfig) {
			java.util.List connectionConfigs = new ArrayList(getConnectionConfigsCount() + 1);
			for (int i = 0, icount = getConnectionConfigsCount(); i < icount; i++) {
				connectionConfigs.add(connectionConfigs_[i]);
			}
			connectionConfigs.add(newConfig);
			
			IELTMqConnectionConfig[] newConnectionConfigs = new IELTMqConnectionConfig[connectionConfigs.size()];
			connectionConfigs.toArray(newConnectionConfigs);
			connectionConfigs_ = newConnectionConfigs;
	}

	protected void setPersisterImpl(String newPersisterImpl) {
		persisterImpl_ = newPersisterImpl;
	}
	
	protected void setPersisterUrl(String newPersisterUrl) {
		persisterUrl_ = newPersisterUrl;
	}		
	
	private String host_;
	/**
	 * -1 marks the port as not specified; toString relies on this value.
	 */
	private int port_ = -1;
	private String channel_;    
	private String qManager_;
	private String userId_;
	private String userPassword_;
	private String errorQueue_;
	private int mqTraceLevel_;
	private int readTimeoutInterval_;
	private int writeRetryInterval_;
	private int writeQueuePingInterval_;
	private int mqPutTimestampTag_;
	private ELTMqHandleMode handleAppMessages_;
	private ELTMqHandleMode handleAdminMessages_;	
	private IELTMqConnectionConfig[] connectionConfigs_;
	private String persisterImpl_;
	private String persisterUrl_;
}
