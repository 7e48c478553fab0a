/*
 * Extends the grouping tree builder so that a record can sit in several leaves at once. For each
 * record it computes every group path, then runs the superclass add once per path while
 * groupValues_ holds that path, so the overridden getGroupValueAt feeds that path's values to the
 * superclass. Removal likewise runs the superclass once per stored leaf with leaf_ set, so
 * findNodeForRecord returns that leaf. The leaves found are kept per source and record identifier
 * and drive later changes, updates and removals; both transient fields are reset in finally
 * blocks, and the mutating methods are synchronized on the builder.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;

import com.zalrizo.report.tree.event.RPTTreeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder of the trees of RPTMultiGroupingTreeElement. A level grouped by an IRPTMultiGrouper
 * puts a record into each of the groups the grouper gives it, so a record has a leaf in each
 * group path; the builder keeps these leaves, by source and record, to change, update and
 * remove the record in all of them. Its steps take the tree element itself; the element's
 * builder helper gives the record and node mappings.
 */
public class RPTMultiGroupingTreeBuilder extends RPTGroupingTreeBuilder
{
    /** Source (by identity) -> record identifier -> the leaves of the record. */
    private Map<Object, Map<Object, List<RPTNode>>> recordLeaves_ = new IdentityHashMap<Object, Map<Object, List<RPTNode>>>();

    /** The group value of each level of the group a record is being added to, null otherwise. */
    private Object[] groupValues_;

    /** The leaf a record is being removed from, null otherwise. */
    private RPTNode leaf_;

    public RPTMultiGroupingTreeBuilder()
    {
    }

    /**
     * Updates the tree of the element for the event.
     * @return true when the event was processed
     */
    public boolean updateTreeForEvent(RPTEvent event, RPTTreeElement treeElement)
    {
        // Always reports true; the work goes to the superclass overload taking the element's
        // builder helper.
        updateTreeForEvent(event, treeElement.getBuilderHelper());
        return true;
    }

    /**
     * Applies the record updates of the event one by one.
     */
    protected void processRecordUpdates(RPTEvent event, RPTTreeElement treeElement, IRPTRecordUpdate[] updates)
    {
        // Updates are applied in array order.
        for (int i = 0; i < updates.length; i++)
        {
            updateRecord(treeElement, event, updates[i]);
        }
    }

    /**
     * Applies one record update to the leaves of its record.
     * @return the first updated leaf, null if the record has none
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

    /**
     * The element's state was cleared: its records have no leaves any more.
     */
    protected void clearRecordLeaves()
    {
        // Called when the element clears its state; without it, stale leaves would later be
        // updated or removed.
        recordLeaves_.clear();
    }

    /**
     * The group value of the group the record is being added to, while it is added.
     */
    protected Object getGroupValueAt(RPTTreeElement treeElement, int level, IRPTRecord record)
    {
        // With the path {"EU", "x"} being added, level 1 yields "x" whatever the grouper would
        // give.
        return groupValues_ != null ? groupValues_[level] : super.getGroupValueAt(treeElement, level, record);
    }

    /**
     * The leaf the record is being removed from, while it is removed.
     */
    public RPTNode findNodeForRecord(Object source, IRPTRecord record, IRPTTreeBuilderHelper helper)
    {
        // Lets the superclass remove the record from the particular leaf being processed rather
        // than from the one the helper maps it to.
        return leaf_ != null ? leaf_ : super.findNodeForRecord(source, record, helper);
    }

    /**
     * Adds the record to each of its groups (those a group filter refuses it excepted).
     * @return the record's first leaf, null if it is in no group
     */
    protected synchronized RPTNode addRecord(IRPTTreeBuilderHelper helper, RPTEvent recordEvent, IRPTRecord record)
    {
        Object source = recordEvent.getSource();
        // Sources are keyed by identity, so two equal but distinct source objects keep separate
        // maps.
        Map<Object, List<RPTNode>> sourceLeaves = recordLeaves_.get(source);
        if (sourceLeaves == null)
        {
            sourceLeaves = new HashMap<Object, List<RPTNode>>();
            recordLeaves_.put(source, sourceLeaves);
        }
        // An existing list is reused, so leaves from an earlier add are kept and new ones are
        // appended.
        List<RPTNode> leaves = sourceLeaves.get(record.getIdentifier());
        if (leaves == null)
        {
            leaves = new ArrayList<RPTNode>();
        }
        RPTNode result = null;
        Object[][] paths = getGroupPaths((RPTGroupingTreeElement) helper.getTreeElement(), record);
        try
        {
            for (int i = 0; i < paths.length; i++)
            {
                // Must be set before the superclass add, which reads the group values through
                // getGroupValueAt.
                groupValues_ = paths[i];
                RPTNode leaf = super.addRecord(helper, recordEvent, record);
                // the record was put into the leaf if the leaf is mapped to it now
                if (leaf != null && helper.getNodeForSourceRecordId(source, record.getIdentifier()) == leaf)
                {
                    // Two equal paths lead to the same leaf, which is kept only once.
                    if (!leaves.contains(leaf))
                    {
                        leaves.add(leaf);
                    }
                    if (result == null)
                    {
                        result = leaf;
                    }
                }
            }
        }
        finally
        {
            // Cleared even when an add throws, so later calls use the grouper's own values again.
            groupValues_ = null;
        }
        // A record placed in no leaf gets no entry, so a later change to it goes through a fresh
        // add.
        if (!leaves.isEmpty())
        {
            sourceLeaves.put(record.getIdentifier(), leaves);
        }
        return result;
    }

    /**
     * Removes the record from each of its leaves.
     */
    protected synchronized boolean removeRecord(IRPTTreeBuilderHelper helper, RPTEvent recordEvent, IRPTRecord record)
    {
        boolean result = false;
        Map<Object, List<RPTNode>> sourceLeaves = recordLeaves_.get(recordEvent.getSource());
        // The entry is removed before the leaves are visited, so the record has no stored leaves
        // afterwards.
        List<RPTNode> leaves = sourceLeaves != null ? sourceLeaves.remove(record.getIdentifier()) : null;
        if (leaves != null)
        {
            try
            {
                for (RPTNode leaf : leaves)
                {
                    // findNodeForRecord returns this leaf while the superclass removes the record.
                    leaf_ = leaf;
                    // Every leaf is visited, and the result is true if any one removal reported
                    // true.
                    result |= super.removeRecord(helper, recordEvent, record);
                }
            }
            finally
            {
                leaf_ = null;
            }
        }
        return result;
    }

    /**
     * Changes the record in its leaves; a record whose groups have changed leaves its old groups
     * and is added to its new ones.
     */
    protected synchronized void changeRecord(IRPTTreeBuilderHelper helper, RPTEvent event, IRPTRecord changedRecord, boolean potentiallyMoved)
    {
        Map<Object, List<RPTNode>> sourceLeaves = recordLeaves_.get(event.getSource());
        List<RPTNode> leaves = sourceLeaves != null ? sourceLeaves.get(changedRecord.getIdentifier()) : null;
        // The record is changed in place when its leaves are known and either it cannot have moved
        // or its leaves still match its new group paths; in every other case, including an unknown
        // record, it is removed and added again.
        if (leaves != null && (!potentiallyMoved
            || isInGroups(leaves, getGroupPaths((RPTGroupingTreeElement) helper.getTreeElement(), changedRecord))))
        {
            for (RPTNode leaf : leaves)
            {
                changeNodeWithRecord(leaf, changedRecord, helper, event);
            }
        }
        else
        {
            // Removal comes first, so it takes the old leaf list out of the map before the add
            // stores the new one.
            removeRecord(helper, event, changedRecord);
            addRecord(helper, event, changedRecord);
        }
    }

    /**
     * Applies the record update to each leaf of its record.
     * @return the first updated leaf, null if the record has none
     */
    protected synchronized RPTNode updateRecord(IRPTTreeBuilderHelper helper, RPTEvent recordEvent, IRPTRecordUpdate update)
    {
        RPTNode result = null;
        Map<Object, List<RPTNode>> sourceLeaves = recordLeaves_.get(recordEvent.getSource());
        List<RPTNode> leaves = sourceLeaves != null ? sourceLeaves.get(update.getIdentifier()) : null;
        if (leaves != null)
        {
            RPTGroupingTreeElement tree = (RPTGroupingTreeElement) helper.getTreeElement();
            for (RPTNode leaf : leaves)
            {
                // For each leaf, its fields are recalculated from the update, then its ancestors
                // are recalculated bottom up as having a changed child, then the interceptor and
                // the tree listeners are told.
                leaf.calculateFieldValuesForRecordUpdate(recordEvent, tree, update);
                calculateBottomUp(tree, recordEvent, (RPTNode) leaf.getParent(), leaf, RPTNode.REASON_CHILD_CHANGED);
                notifyInterceptorAboutChangedNodes(tree.getInterceptor(), leaf, recordEvent);
                notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_CHANGED, leaf, recordEvent);
                if (result == null)
                {
                    result = leaf;
                }
            }
        }
        return result;
    }

    /**
     * The group paths of the record, one group value a level: every combination of the groups
     * of the multi grouped levels with the one group of each other level.
     */
    protected Object[][] getGroupPaths(RPTGroupingTreeElement tree, IRPTRecord record)
    {
        // Starting from one all-null path, each level multiplies the paths by its group values: a
        // single grouper giving "EU" followed by a multi grouper giving {"a", "b"} yields {"EU",
        // "a"} and {"EU", "b"}.
        int count = tree.getGroupingTreeSpec().getLevelCount();
        List<Object[]> paths = new ArrayList<Object[]>();
        paths.add(new Object[count]);
        for (int level = 0; level < count; level++)
        {
            IRPTGrouper grouper = tree.getGrouperAt(level);
            // An empty array from a multi grouper leaves no paths, so the record is placed in no
            // group.
            Object[] values = grouper instanceof IRPTMultiGrouper ? ((IRPTMultiGrouper) grouper).getGroupValues(record)
                : new Object[] {grouper.getGroupValue(record)};
            List<Object[]> levelPaths = new ArrayList<Object[]>(paths.size() * values.length);
            for (Object[] path : paths)
            {
                for (int i = 0; i < values.length; i++)
                {
                    // Cloned so that each combination owns its array; sharing one array would let
                    // later levels overwrite earlier paths.
                    Object[] levelPath = path.clone();
                    levelPath[level] = values[i];
                    levelPaths.add(levelPath);
                }
            }
            paths = levelPaths;
        }
        return paths.toArray(new Object[paths.size()][]);
    }

    /**
     * Tells whether the leaves are those of the group paths, in their order.
     */
    private static boolean isInGroups(List<RPTNode> leaves, Object[][] paths)
    {
        // Leaves and paths must match in count and in order, and addRecord appends leaves in path
        // order. A path refused by a group filter, or a repeated path, leaves fewer leaves than
        // paths, so such a record is always re-added when it may have moved.
        boolean result = leaves.size() == paths.length;
        for (int i = 0; result && i < paths.length; i++)
        {
            RPTNode node = leaves.get(i);
            // Walks from the leaf up through its parents, comparing the last level first, for as
            // many levels as the path has.
            for (int level = paths[i].length - 1; result && level >= 0; level--, node = (RPTNode) node.getParent())
            {
                // A null group value in the path matches only a null node value.
                result = paths[i][level] == null ? node.getGroupValue() == null : paths[i][level].equals(node.getGroupValue());
            }
        }
        return result;
    }
}
