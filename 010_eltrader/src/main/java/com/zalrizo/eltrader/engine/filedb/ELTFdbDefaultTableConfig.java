/*
 * Describes where one file database table lives: a main root folder, an array of replica root
 * folders and the table name. All three are set through protected setters and read back as the
 * stored references, and the no-argument constructor leaves them null.
 */
package com.zalrizo.eltrader.engine.filedb;

/**
 * Default implementation for log facility db table config.
 */
public class ELTFdbDefaultTableConfig implements IELTFdbTableConfig {
    private String dbRoot_;
    private String[] replicasDbRoots_;
    private String tableName_;
    
    public ELTFdbDefaultTableConfig() {
    }
    
    public ELTFdbDefaultTableConfig(String dbRoot, String[] replicasDbRoots, String tableName) {
        setDbRoot(dbRoot);
        setReplicasDbRoots(replicasDbRoots);
        setTalbeName(tableName);
    }
    
    public String getDbRoot() {
        return dbRoot_;
    }
    
    public String[] getReplicasDbRoots() {
        return replicasDbRoots_;
    }
    
    public String getTalbeName() {
        return tableName_;
    }
    
    protected void setDbRoot(String newDbRoot) {
        dbRoot_ = newDbRoot;
    }
    
    protected void setReplicasDbRoots(String[] newReplicasDbRoots) {
        replicasDbRoots_ = newReplicasDbRoots;
    }
    
    protected void setTalbeName(String newTableName) {
        tableName_ = newTableName;
    }
}
