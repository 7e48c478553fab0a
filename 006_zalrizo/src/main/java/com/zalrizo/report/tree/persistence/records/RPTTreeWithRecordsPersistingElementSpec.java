package com.zalrizo.report.tree.persistence.records;

import com.zalrizo.report.tree.persistence.IRPTPersisterErrorHandler;
import com.zalrizo.report.tree.persistence.RPTTreePersistingElementSpec;

/**
 * Specifies the persisting element.
 */

public class RPTTreeWithRecordsPersistingElementSpec extends RPTTreePersistingElementSpec
{
    private String[] recordFieldsToPersist_=null;
    private int[] recordFieldTypes_=null;
    
    /**
     * Constructs a specification of the persisting element.
     * @param dbTableNamePrefix Names of db tables only start with this prefix. Any prefix must be valid prefix name in the sense of SQLTable.
     * @param dbAlias Alias of db where component stores data.
     * @param clearTablesBeforePersisting Specifies wheter tables with the given prefix must be deleted before persisting starts.
     * @param errorHandler A persistence errors processor.
     * @param recordFieldsToPersist Names of fields to persist.
     * @param recordFieldTypes Types of fields to persist.
     */
    public RPTTreeWithRecordsPersistingElementSpec(
                    String dbTableNamePrefix,
                    String dbAlias,
                    boolean clearTablesBeforePersisting,
                    IRPTPersisterErrorHandler errorHandler,
                    String[] recordFieldsToPersist,
                    int[] recordFieldTypes)
    {
        super(dbTableNamePrefix, dbAlias, clearTablesBeforePersisting, errorHandler);
        // The length check runs only when both arrays are given; either one may be null.
        if (recordFieldsToPersist!=null && recordFieldTypes!=null)
        {
            if (recordFieldsToPersist.length!=recordFieldTypes.length)
                throw new IllegalArgumentException("field types and names should have the same length");
        }
        // The arrays are kept by reference, so later changes by the caller show through the
        // getters.
        recordFieldsToPersist_=recordFieldsToPersist;
        recordFieldTypes_=recordFieldTypes;
    }
    
    /**
     * Gets fields to persist.
     * @return Fields to persist.
     */
    public String[] getRecordFieldsToPersist()
    {
        // Returns the stored array itself, or null when none was given.
        return recordFieldsToPersist_;
    }
    
    /**
     * Gets field types.
     * @return Field types.
     */
    public int[] getRecordFieldTypes()
    {
        return recordFieldTypes_;
    }
}
