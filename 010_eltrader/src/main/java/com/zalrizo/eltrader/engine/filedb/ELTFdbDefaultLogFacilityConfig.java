/*
 * Holds the settings a file database log facility is built from: four table configurations
 * (inbound, outbound, pending, session info), a log level, a connection name and two flags, each
 * kept in a protected field and set through a protected setter. The public constructor fills
 * everything except the excluded message types and the send-millis flag. Those stay null and false
 * unless a subclass calls their setters. Getters hand back the stored references, so callers share
 * the same arrays and table configurations.
 */
package com.zalrizo.eltrader.engine.filedb;

/**
 * Default implementation for file database logging facility configuration data.
 */
public class ELTFdbDefaultLogFacilityConfig implements IELTFdbLogFacilityConfig {

    protected IELTFdbTableConfig  inTableConfig_;
    protected IELTFdbTableConfig  outTableConfig_;
    protected IELTFdbTableConfig  pendingTableConfig_;
    protected IELTFdbTableConfig  sessionInfoTableConfig_;
    protected int    logLevel_;
    /**
     * Never set by the public constructor, so it stays null unless setExcludedMsgTypes is called;
     * readers of getExcludedMsgTypes must allow for null.
     */
    protected String[] excludedMsgTypes_;
    protected String connectionName_;
    protected boolean useSendingQueue_;
    /**
     * Defaults to false; only setSendMillis, reachable from subclasses, can turn it on.
     */
    protected boolean sendMillis_;
    
    /**
     * Each argument goes through its protected setter, so a subclass that overrides a setter has
     * its version run during construction; for example, ELTFdbDataUtil.testDb passes log level 1,
     * the test connection name and false for the sending queue.
     */
    public ELTFdbDefaultLogFacilityConfig(IELTFdbTableConfig inTableConfig, IELTFdbTableConfig outTableConfig,
            IELTFdbTableConfig pendingTableConfig, IELTFdbTableConfig sessionInfoTableConfig,
            int logLevel, String connectionName, boolean useSendingQueue) {
        setInTableConfig(inTableConfig);
        setOutTableConfig(outTableConfig);
        setPendingTableConfig(pendingTableConfig);
        setSessionInfoTableConfig(sessionInfoTableConfig);
        setLogLevel(logLevel);
        setConnectionName(connectionName);
        setUseSendingQueue(useSendingQueue);
    }
    
    /**
     * Leaves every field at its Java default (null, 0 or false) for subclasses that fill the
     * fields themselves through the setters.
     */
    protected ELTFdbDefaultLogFacilityConfig() {
    }

    public IELTFdbTableConfig getInTableConfig() {
        return inTableConfig_;
    }

    public IELTFdbTableConfig getOutTableConfig() {
        return outTableConfig_;
    }

    public IELTFdbTableConfig getPendingTableConfig() {
        return pendingTableConfig_;
    }

    public IELTFdbTableConfig getSessionInfoTableConfig() {
        return sessionInfoTableConfig_;
    }

    public int getLogLevel() {
        return logLevel_;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it are seen by this
     * configuration.
     */
    public String[] getExcludedMsgTypes() {
        return excludedMsgTypes_;
    }
    
    public String getConnectionName() {
        return connectionName_;
    }
    
	/**
	 * Answer true if messages in this connectionName are put into sending queue
	 * before logging.
	 */
    public boolean getUseSendingQueue() {
        return useSendingQueue_;
    }
	
    public boolean getSendMillis() {
        return sendMillis_;
    }

    protected void setInTableConfig(IELTFdbTableConfig newInTableConfig) {
        inTableConfig_ = newInTableConfig;
    }

    protected void setOutTableConfig(IELTFdbTableConfig newOutTableConfig) {
        outTableConfig_ = newOutTableConfig;
    }

    protected void setPendingTableConfig(IELTFdbTableConfig newPendingTableConfig) {
        pendingTableConfig_ = newPendingTableConfig;
    }

    protected void setSessionInfoTableConfig(IELTFdbTableConfig newSessionInfoTableConfig) {
        sessionInfoTableConfig_ = newSessionInfoTableConfig;
    }

    protected void setLogLevel(int newLogLevel) {
        logLevel_ = newLogLevel;
    }
    
    protected void setExcludedMsgTypes(String[] newExcludedMsgTypes) {
        excludedMsgTypes_ = newExcludedMsgTypes;
    }

    protected void setConnectionName(String newConnectionName) {
        connectionName_ = newConnectionName;
    }
	
	/**
	 * Set this to true if messages needs to be put into sending queue
	 * before logging.
	 */
    protected void setUseSendingQueue(boolean newUseSendingQueue) {
        useSendingQueue_ = newUseSendingQueue;
    }
	
    protected void setSendMillis(boolean newSendMillis) {
        sendMillis_ = newSendMillis;
    }
}
