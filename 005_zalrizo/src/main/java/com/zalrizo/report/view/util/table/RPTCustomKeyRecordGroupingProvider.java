package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;

import java.util.HashSet;
import java.util.Set;

/**
 * The record grouping provider based on the external key set.
 */

public class RPTCustomKeyRecordGroupingProvider implements IRPTRecordGroupingProvider
{
    /**
     * The constructor.
     * 
     * @param keySet The set of key values.
     * @param numericKey The column key type.
     * @param keyColumn The column to search keys in.
     */
    public RPTCustomKeyRecordGroupingProvider(Set<Object> keySet, boolean numericKey, String keyColumn)
    {
        if (keySet == null || keySet.isEmpty())
        {
            throw new IllegalArgumentException("Record id array cannot be null or empty");
        }

        if (keyColumn == null || keyColumn.isEmpty()) 
        {
            throw new IllegalArgumentException("Key column cannot be null or empty");
        }
        
        // The keys are copied, so later changes to the caller's set do not change grouping.
        recordIds = new HashSet<Object>(keySet);
        this.numericKey = numericKey;
        this.keyColumn = keyColumn;
    }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider#getGroupIdentifier(com.zalrizo.report.record.IRPTRecord)
     */
    public Comparable getGroupIdentifier(IRPTRecord record)
    {
        // Every record falls into exactly one of two groups: its key is in the set, or it is not.
        return isRecordInKeySet(record) ? 
                GROUPED_RECORD_ID : UNGROUPED_RECORD_ID;
    }
    
    /**
     * This method returns <code>true</code> in case record key is in the keys set 
     * 
     * @param record The table grid record.
     * @return True if a record's key exists in the key set.
     */
    private boolean isRecordInKeySet(IRPTRecord record)
    {
        int i = record.getRecordContext().getFieldIndex(keyColumn);
        // A missing key column, or a column whose numeric kind differs from the key kind, puts the
        // record in the ungrouped group instead of failing.
        if (i < 0 || record.getRecordContext().isFieldNumericAt(i) != numericKey)
        {
            return false;
        }
        
        boolean isGrouped = false;
        if (numericKey)
        {
            // The lookup uses equals, so the set must hold the same boxed type this accessor
            // yields. For example, an Integer 5 never equals a Double 5.0.
            isGrouped = recordIds.contains(record.getNumericFieldValueAt(i)); 
        }
        else
        {
            isGrouped = recordIds.contains(record.getStringFieldValueAt(i));
        }
        
        return isGrouped;
    }
    
    /**
     * @see com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider#getPrimaryGroupIdentifier()
     */
    public Object getPrimaryGroupIdentifier()
    {
        return GROUPED_RECORD_ID;
    }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider#isExclusive()
     */
    public boolean isExclusive()
    {
        return false;
    }

    /**
     * The grouped record identifier.
     */
    private static final String GROUPED_RECORD_ID = "Grouped";

    /**
     * The ungrouped record identifier.
     */
    private static final String UNGROUPED_RECORD_ID = "Ungrouped";
    
    /**
     * The grouped record ids.
     */
    private Set<Object> recordIds;
    
    /**
     * The flag indicating that key is numeric.
     */
    private boolean numericKey;
    
    /**
     * The column name for key set exists in.
     */
    private String keyColumn;
}
