package com.zalrizo.eltrader.engine.filedb;

/**
 * Wraps a table from the file database and permits to work with it.
 * 
 * Methods getConfig()/setConfig() allow to modify the handler to wrap another
 * table if needed.
 */
public interface IELTFdbTable {
	
    /**
     * The only two values defined for the mode argument of open().
     */
    public static final int FDB_READ_ONLY_MODE = 0;
    public static final int FDB_WRITE_MODE = 1;    
    
    public boolean doesExist() throws ELTFdbException;
    
    /**
     * Creates the underlying table.
     * 
     * @throws ELTFdbException if the table cannot be created
     */
    public void create() throws ELTFdbException;

    /**
     * The method opens contents of specified db-table.
     * 
     * @param mode FDB_READ_ONLY_MODE or FDB_WRITE_MODE
     * @throws ELTFdbException when the table cannot be opened
     */	
    public void open(int mode) throws ELTFdbException;
    
    /**
     * The method closes current db-table.
     * 
     * @throws ELTFdbException when the table cannot be closed
     */	
    public void close() throws ELTFdbException;

    /**
     * @return the table configuration currently being used by this table.
     */
    public IELTFdbTableConfig getConfig() throws ELTFdbException;

    /**
     * Modifies this table to wrap the designated table.
     * 
     * @throws ELTFdbException if the designated table cannot be used
     */
    public void setConfig(IELTFdbTableConfig config) throws ELTFdbException;
}
