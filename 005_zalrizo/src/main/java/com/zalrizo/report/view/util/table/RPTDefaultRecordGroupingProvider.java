package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashSet;
import java.util.Set;

/**
 * The default record grouping provider implementation using record ids.
 */

public class RPTDefaultRecordGroupingProvider implements IRPTRecordGroupingProvider
{
    /**
     * The constructor.
     * 
     * @param recordIds The record ids.
     */
    public RPTDefaultRecordGroupingProvider(Object[] recordIds)
    {
        if (recordIds == null || recordIds.length == 0)
        {
            throw new IllegalArgumentException("Record id array cannot be null or empty");
        }
        
        // Duplicate ids in the array collapse to one entry in the set.
        this.recordIds = new HashSet<Object>();

        UtilityFunctions.addAll(this.recordIds, recordIds);
    }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider#getGroupIdentifier(com.zalrizo.report.record.IRPTRecord)
     */
    public Comparable getGroupIdentifier(IRPTRecord record)
    {
        // Records match by their identifier's equals and hashCode, so ids must be of the same type
        // the records return.
        return recordIds.contains(record.getIdentifier()) ? 
                GROUPED_RECORD_ID : UNGROUPED_RECORD_ID;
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
    protected static final String GROUPED_RECORD_ID = "Grouped";

    /**
     * The ungrouped record identifier.
     */
    protected static final String UNGROUPED_RECORD_ID = "Ungrouped";
    
    /**
     * The grouped record ids.
     */
    private Set<Object> recordIds;
}
