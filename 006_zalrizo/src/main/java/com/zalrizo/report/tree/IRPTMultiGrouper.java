package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;

/**
 * A grouper that may put one record into several groups of its level; trees holding such a
 * grouper are built by RPTMultiGroupingTreeElement.
 */
public interface IRPTMultiGrouper extends IRPTGrouper
{
    /**
     * Returns the values of all the groups the record belongs to.
     * @param record the record to group
     * @return the group values, at least one
     */
    public Object[] getGroupValues(IRPTRecord record);
}
