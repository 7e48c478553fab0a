package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;

/**
 * Marks a grouper meant for multi grouping trees: a level grouped by such a grouper makes a tree
 * an RPTMultiGroupingTreeElement, and the grouper factory lets it group only levels of
 * RPTMultiGroupingTreeElementSpec trees. Such a tree puts a record into each of the groups the
 * grouper gives it.
 */
public interface IRPTMultiGrouper extends IRPTGrouper
{
    /**
     * The group values of every group the record belongs to; a record given none belongs to no
     * group of the level.
     */
    public Object[] getGroupValues(IRPTRecord record);
}
