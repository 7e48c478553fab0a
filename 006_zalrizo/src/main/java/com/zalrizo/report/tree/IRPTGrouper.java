package com.zalrizo.report.tree;

import com.zalrizo.report.fields.IRPTDataSharingCalculatable;
import com.zalrizo.report.record.IRPTRecord;

/**
 * A grouper assigns each processed record a group value. As a data sharing calculatable it also
 * reports which source record fields that value depends on.
 */
public interface IRPTGrouper extends IRPTDataSharingCalculatable
{
    /** The default value for groups that are undefined */
    public final static String DEFAULT_GROUP_VALUE = "Undefined";

    /**
     * The identifier for the grouper. The identifier
     * should be unique within a particular grouper set.
     */
    public Object getIdentifier();

    /**
     * This method is called for each record that must be processed before determining
     * its group value.
     *  
     * @param newData the record to be processed
     * @return a group value
     */
    public Object getGroupValue(IRPTRecord newData);

    /**
     * Data sharing calculatables should return dependencies on fields coming
     * from the source record.
     */
    public Object[] getSourceRecordDependencies();
}
