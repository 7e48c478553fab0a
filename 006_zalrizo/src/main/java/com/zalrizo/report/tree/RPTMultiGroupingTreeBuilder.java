package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecordUpdate;

/**
 * Builder of the trees of RPTMultiGroupingTreeElement. Its steps take the tree element itself; the
 * element's builder helper gives the record and node mappings.
 */
public class RPTMultiGroupingTreeBuilder extends RPTGroupingTreeBuilder
{
    public RPTMultiGroupingTreeBuilder()
    {
    }

    /**
     * Updates the tree of the element for the event.
     * @return true when the event was processed
     */
    public boolean updateTreeForEvent(RPTEvent event, RPTTreeElement treeElement)
    {
        updateTreeForEvent(event, treeElement.getBuilderHelper());
        return true;
    }

    /**
     * Applies the record updates of the event one by one.
     */
    protected void processRecordUpdates(RPTEvent event, RPTTreeElement treeElement, IRPTRecordUpdate[] updates)
    {
        for (int i = 0; i < updates.length; i++)
        {
            updateRecord(treeElement, event, updates[i]);
        }
    }

    /**
     * Applies one record update to the node of its record.
     * @return the updated node, null if the record has no node
     */
    protected RPTNode updateRecord(RPTTreeElement treeElement, RPTEvent event, IRPTRecordUpdate update)
    {
        return updateRecord(treeElement.getBuilderHelper(), event, update);
    }

    /**
     * From now on the tree changes are collected into one buffered tree event, sent by
     * stopBufferedEventProcessing.
     */
    protected void startBufferedEventProcessing(RPTTreeElement treeElement)
    {
        startBufferedEventProcessing();
    }
}
