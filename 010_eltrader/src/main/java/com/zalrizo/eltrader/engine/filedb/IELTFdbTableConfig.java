package com.zalrizo.eltrader.engine.filedb;

/**
 * An interface for file database table wrapper configuration.
 */
public interface IELTFdbTableConfig {
    /**
     * The primary root. Table files are found by getTalbeName under this root and under each
     * replica root.
     */
    public String getDbRoot();
    
    public String[] getReplicasDbRoots();
    
    public String getTalbeName();    
}
