/*
 * Read-only view of a file database log facility's settings: four table configurations, log level,
 * excluded message types, connection name and two flags. It is package-private, so only this
 * package can implement or use it.
 */
package com.zalrizo.eltrader.engine.filedb;

/**
 * A general interface for file database logging facility configuration
 * data.
 */
interface IELTFdbLogFacilityConfig {
    public IELTFdbTableConfig getInTableConfig();

    public IELTFdbTableConfig getOutTableConfig();

    public IELTFdbTableConfig getPendingTableConfig();

    public IELTFdbTableConfig getSessionInfoTableConfig();

    public int getLogLevel();

    public String[] getExcludedMsgTypes();

    public String getConnectionName();

    public boolean getUseSendingQueue();

    public boolean getSendMillis();
}
