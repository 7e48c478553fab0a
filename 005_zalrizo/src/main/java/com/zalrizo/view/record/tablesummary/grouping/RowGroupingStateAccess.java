/*
 * Exposes the expand/collapse, path and row-query operations of one RowGroupingTableModel. Several
 * row-based methods first pass the row through toModelRow, which returns it unchanged here but can
 * be overridden to translate selection rows. getUnderlyingRowCount and getGroupBounds use the
 * given row directly, and isBehindSelection treats it as a source row. Several bulk state changes
 * call the model's Impl methods and then fire a table-data-changed event so views refresh.
 */
package com.zalrizo.view.record.tablesummary.grouping;

import com.zalrizo.util.iterator.IIntSizedIterator;

import java.util.Comparator;
import java.util.function.IntPredicate;

/** Row grouping access to explicitly constructed states */
public class RowGroupingStateAccess {
    private RowGroupingTableModel tableModel;

    public RowGroupingStateAccess(RowGroupingTableModel tableModel) {
        this.tableModel = tableModel;
    }

    public boolean isExpandable(int row) {
        RowGroupingTableModel.Node targetNode = tableModel.getNodeByTargetRow(toModelRow(row));
        return tableModel.isExpandable(targetNode);
    }

    public boolean isExpanded(GroupPath path) {
        return tableModel.isExpanded(path);
    }

    public void setExpanded(GroupPath path, boolean expanded) {
        tableModel.setExpanded(path, expanded);
    }

    public GroupState[] getExpandCollapseState() {
        return tableModel.getExpandCollapseState();
    }

    public void setExpandCollapseState(GroupState[] explicitStateArr) {
        // An empty array does nothing and fires no event.
        if (explicitStateArr.length > 0) {
            tableModel.setExpandCollapseStateImpl(explicitStateArr, 0, false);
            tableModel.fireTableDataChanged();
        }
    }

    public void setExpandCollapseState(GroupState[] explicitStateArr, int level) {
        tableModel.setExpandCollapseState(explicitStateArr, level);
    }

    public void setExpandCollapseState(int level, boolean expanded) {
        tableModel.setExpandCollapseStateImpl(level, expanded, false);
        tableModel.fireTableDataChanged();
    }

    public void setExpandCollapseState(boolean expanded) {
        tableModel.setExpandCollapseStateImpl(-1, expanded, false);
        tableModel.fireTableDataChanged();
    }

    public void setGroupSortingComparator(int level, Comparator comp) {
        tableModel.setSortingComparatorAt(level, comp);
    }

    public GroupPath getGroupPath(int targetRow) {
        return tableModel.getGroupPath(toModelRow(targetRow));
    }

    public boolean isGroupRow(int targetRow) {
        // A negative source index marks a row with no source row, which is treated as a group row.
        return tableModel.convertTargetRowToSource(toModelRow(targetRow)) < 0;
    }

    public int getUnderlyingRowCount(int targetRow, int level) {
        RowGroupingTableModel.Node targetNode = tableModel.getNodeByTargetRow(targetRow);
        // Climbs until the node's level is at most level+1, since node level L matches grouping
        // level L-1. A node stopping exactly there gives its source row count if it is a group, or
        // 1 for a data row. A node already above that depth gives -1.
        while (targetNode.getLevel() > level + 1) {
            targetNode = (RowGroupingTableModel.Node) targetNode.getParent();
        }

        if ((targetNode.getLevel() - 1) == level) {
            return (targetNode instanceof RowGroupingTableModel.GroupNode) ? ((RowGroupingTableModel.GroupNode) targetNode).getSourceRowCount() : 1;
        }

        return -1;
    }

    public IIntSizedIterator getSourceRowsIterator(int targetRow) {
        RowGroupingTableModel.Node targetNode = tableModel.getNodeByTargetRow(toModelRow(targetRow));
        // Only group nodes have a source-row iterator; other rows give null.
        return (targetNode instanceof RowGroupingTableModel.GroupNode) ? ((RowGroupingTableModel.GroupNode) targetNode).getSourceRowsIterator() : null;
    }

    public int getGroupRow(GroupPath path) {
        // Resolves the path to a row, takes that row's own group path and resolves it again. A
        // path that does not resolve gives -1.
        int targetRow = tableModel.getTargetRowByPath(path);
        GroupPath targetPath = (targetRow >= 0) ? tableModel.getGroupPath(targetRow) : null;
        return (targetPath != null) ? tableModel.getTargetRowByPath(targetPath) : -1;
    }

    /** @return selection model row transformation function */
    protected int toModelRow(int selectionRow) {
        return selectionRow;
    }

    public RowGroupingTableModel.GroupDescriptor getGroupBounds(int targetRow, int level) {
        // Negative levels give null without touching the model.
        if (level < 0) {
            return null;
        }

        RowGroupingTableModel.Node targetNode = tableModel.getNodeByTargetRow(targetRow);
        RowGroupingTableModel.GroupDescriptor descr = new RowGroupingTableModel.GroupDescriptor();

        // Only nodes deeper than level can lie inside a group at that level. fillGroupBounds
        // reports whether descr was filled.
        return ((targetNode.getLevel() > level) && tableModel.fillGroupBounds(targetNode, level, descr)) ? descr : null;
    }

    public Object[] getUsedFieldIdentifiers(boolean includePrimaryValues) {
        return tableModel.getUsedFieldIdentifiers(includePrimaryValues);
    }

    /** The method analyses the whole underlying tree of the source row assotiated node up to the top and returns true if it perceives that at least one of the
     *  nodes appears to be part of the provided selection model.
     *
     * @param targetRow a row to analyse
     * @param selectionModel the selection model from the tree 'eyes'
     * @return true if at least one node from current row node up to top level falls in the selection model passed
     */
    public boolean isBehindSelection(int targetRow, IntPredicate selectionModel) {
        boolean result = false;
        // The argument is looked up as a source row, not as a target row.
        RowGroupingTableModel.Node targetNode = tableModel.getNodeBySourceRow(targetRow);

        while (targetNode != null) {
            // Hidden nodes are skipped because they have no shown row to test. The climb stops at
            // the first visible node whose target row the predicate accepts.
            if (targetNode.isVisible() && selectionModel.test(targetNode.getTargetRow())) {
                result = true;
                break;
            }
            targetNode = (RowGroupingTableModel.Node) targetNode.getParent();
        }

        return result;
    }
}
