package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.mutabletypes.MutableInteger;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * This implementation of the <code>IRPTTableGroupingSupport</code> interface is based on a separate
 * <code>IRPTRecordGroupingProvider</code> and 
 * represents a base to deal with almost any grouping logic.
 */
public class RPTTableGroupingSupport implements IRPTTableGroupingSupport, TableModelListener {

    /**
     * Grouping provider.
     */
    protected IRPTRecordGroupingProvider groupingProvider_;

    /**
     * Record provider.
     */
    protected IRPTSourceRecordProvider sourceRecordProvider_;

    /**
     * Rows comparator cached for multiple use.
     */
    protected VSortedTable.ICustomRowsComparator tableRowsComparator_;

    private TableModel tableModel_;
    /**
     * Keys stay in ascending compareTo order because of incrementGroupSize, so index i is the i-th
     * group from the top. Each value is that group's row count, and a group is removed when its
     * count reaches zero.
     */
    private OrderedMap<Comparable, MutableInteger> groupToSize_ = new OrderedMap<Comparable, MutableInteger>();
    /**
     * Holds the group identifier of each model row at that row's index. It must stay in step with
     * the model's rows, because the comparator and delete handling read from it.
     */
    private ArrayList<Comparable> rowGroups_ = new ArrayList<Comparable>();
    /**
     * Filled lazily, where a 0 entry means the slot is not yet computed. Set back to null whenever
     * any group size changes.
     */
    private int[] cachedSeparatorPositions_;


    /**
     * Creates a table grouping support with the given array of field identifiers
     * for group sorting and the given record provider to obtain records from table rows.
     *
     * @param recordIds             field identifiers for making a composite key for grouping.
     * @param sourceRecordProvider  the record provider.
     */
    public RPTTableGroupingSupport(Object[] recordIds, IRPTSourceRecordProvider sourceRecordProvider) {
        this(new RPTDefaultRecordGroupingProvider(recordIds), sourceRecordProvider);
    }

    
    /**
     * Creates a new table grouping support with the given grouping-logic implementation
     * and the given record provider.
     *
     * @param groupingProvider      the given grouping provider.
     * @param sourceRecordProvider  the given record provider.
     */
    public RPTTableGroupingSupport(IRPTRecordGroupingProvider groupingProvider, IRPTSourceRecordProvider sourceRecordProvider) {
        if (groupingProvider == null)
            throw new IllegalArgumentException("Table grouping provider cannot be null");
        if (sourceRecordProvider == null)
            throw new IllegalArgumentException("Source record provider cannot be null");
        groupingProvider_ = groupingProvider;
        sourceRecordProvider_ = sourceRecordProvider;
    }

    /*
     *  (non-Javadoc)
     * @see com.zalrizo.report.view.util.table.IRPTTableGroupingSupport#getGroupingProvider()
     */
    public IRPTRecordGroupingProvider getGroupingProvider() {
        return groupingProvider_;
    }

    /**
     * Returns record associated with a specified table row.
     *
     * @param modelRow  model row index.
     * @return          record associated with the specified model row.
     */
    protected IRPTRecord getRecordByRow(int modelRow) {
        return sourceRecordProvider_.getRecordByRow(modelRow);
    }

    /*
     *  (non-Javadoc)
     * @see com.zalrizo.report.view.util.table.IRPTTableGroupingSupport#getRowsComparator()
     */
    public VSortedTable.ICustomRowsComparator getRowsComparator() {
        if (tableRowsComparator_ == null) {
            tableRowsComparator_ = new TableRowsComparator();
        }
        return tableRowsComparator_;
    }

    /*
     *  (non-Javadoc)
     * @see com.zalrizo.report.view.util.table.IRPTTableGroupingSupport#useDashedSeparator()
     */
    public boolean useDashedSeparator() {
        return false;
    }

    /*
     *  (non-Javadoc)
     * @see com.zalrizo.report.view.util.table.IRPTTableGroupingSupport#getSeparatorCount()
     */
    public int getSeparatorCount() {
        // There is one separator between each pair of adjacent groups, so three groups give 2.
        // When the only group present is the primary group, the count is 1. An empty map gives -1,
        // which getSeparatorPosition treats as having no separators.
        boolean isSinglePrimaryGroup = groupingProvider_.getPrimaryGroupIdentifier() != null && groupToSize_.size() == 1 &&
                groupToSize_.containsKey(groupingProvider_.getPrimaryGroupIdentifier());
        return groupToSize_.size() + (isSinglePrimaryGroup ? 0 : -1);
    }

    /*
     *  (non-Javadoc)
     * @see com.zalrizo.report.view.util.table.IRPTTableGroupingSupport#getSeparatorPosition(int)
     */
    public int getSeparatorPosition(int index) {
        // The array is allocated only when at least one separator exists. Otherwise every position
        // is returned as 0.
        if (cachedSeparatorPositions_ == null && getSeparatorCount() > 0)
            cachedSeparatorPositions_ = new int[getSeparatorCount()];
        int position = 0;
        if (cachedSeparatorPositions_ != null) {
            position = cachedSeparatorPositions_[index];
            // A stored 0 means the slot has not been computed yet. A computed position is the
            // running row total of groups 0..index, so it is the row where the next group starts.
            // For example, sizes 3, 5, 2 give positions 3 and 8.
            if (position == 0) {
                int absoluteValue = 0;
                for (int i = 0; i <= index; ++i) {
                    absoluteValue += groupToSize_.get(i).getValue();
                }
                position = absoluteValue;
                cachedSeparatorPositions_[index] = position;
            }
        }
        return position;
    }

    /*
     *  (non-Javadoc)
     * @see com.zalrizo.report.view.util.table.IRPTTableGroupingSupport#setTableModel(javax.swing.table.TableModel)
     */
    public void setTableModel(TableModel tableModel) {
        // The old model's listener and derived state are dropped first, so its events can no
        // longer alter these counts.
        if (tableModel_ != null) {
            tableModel_.removeTableModelListener(this);
            groupToSize_.clear();
            rowGroups_.clear();
            cachedSeparatorPositions_ = null;
        }
        tableModel_ = tableModel;
        if (tableModel_ != null) {
            tableModel_.addTableModelListener(this);
            determineGroups();
        }
    }


    /*
     *  (non-Javadoc)
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e) {
        // A first row of HEADER_ROW or a last row of Integer.MAX_VALUE does not name a usable row range,
        // so all groups are rebuilt from scratch.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE) {
            determineGroups();
        } else {
            switch (e.getType()) {
                case TableModelEvent.UPDATE:
                    // This event type carries an explicit row list, which may not be contiguous.
                    if (e instanceof AdvancedTableModelEvent) {
                        int[] rows = ((AdvancedTableModelEvent)e).getRows();
                        for (int i = 0; i < rows.length; ++i) {
                            rowUpdated(rows[i]);
                        }
                    } else {
                        for (int i = e.getFirstRow(); i <= e.getLastRow(); ++i) {
                            rowUpdated(i);
                        }
                    }
                    break;

                case TableModelEvent.INSERT:
                    // Rows are handled in ascending order, so each add at index i shifts later
                    // entries the same way the model shifted its rows.
                    for (int i = e.getFirstRow(); i <= e.getLastRow(); ++i) {
                        Comparable groupId = groupingProvider_.getGroupIdentifier(getRecordByRow(i));
                        incrementGroupSize(groupId);
                        rowGroups_.add(i, groupId);
                    }
                    break;

                case TableModelEvent.DELETE:
                    // Rows are handled from the last one down, so removing index i does not shift
                    // indices that are still to be processed.
                    for (int i = e.getLastRow(); i >= e.getFirstRow(); --i) {
                        // The group is read from rowGroups_ instead of the record, because after a
                        // DELETE event the model's rows at these indices may already be different.
                        Object groupId = getGroupIdentifier(i);
                        decrementGroupSize(groupId);
                        rowGroups_.remove(i);
                    }
                    break;
            }
        }
    }

    private void rowUpdated(int modelRow) {
        // Counts and the cached group change only when the identifier differs. The equals call
        // needs the cached identifier to be non-null.
        Comparable previousGroupId = getGroupIdentifier(modelRow);
        Comparable newGroupId = groupingProvider_.getGroupIdentifier(getRecordByRow(modelRow));
        if (!previousGroupId.equals(newGroupId)) {
            decrementGroupSize(previousGroupId);
            incrementGroupSize(newGroupId);
            rowGroups_.set(modelRow, newGroupId);
        }
    }

    /**
     * Needs a non-null table model. All counts and row groups are rebuilt from the provider's
     * identifiers.
     */
    protected void determineGroups() {
        groupToSize_.clear();
        rowGroups_.clear();
        for (int i = 0; i < tableModel_.getRowCount(); ++i) {
            Comparable groupId = groupingProvider_.getGroupIdentifier(getRecordByRow(i));
            incrementGroupSize(groupId);
            rowGroups_.add(i, groupId);
        }
    }

    /**
     * A new group is inserted before the first existing key that compares greater, which keeps the
     * map sorted. For example, adding B to A, C puts B at index 1.
     */
    protected void incrementGroupSize(Comparable group) {
        MutableInteger groupSize = groupToSize_.get(group);
        if (groupSize == null) {
            int indexToInsert = groupToSize_.size();
            for (int i = 0; i < groupToSize_.size(); ++i) {
                if (group.compareTo(groupToSize_.getKey(i)) < 0) {
                    indexToInsert = i;
                    break;
                }
            }
            groupSize = new MutableInteger(0);
            groupToSize_.add(indexToInsert, group, groupSize);
        }
        groupSize.increment();
        // Separator positions are running totals, so any size change invalidates all of them.
        cachedSeparatorPositions_ =  null;
    }

    protected void decrementGroupSize(Object groupId) {
        MutableInteger groupSize = groupToSize_.get(groupId);
        // An unknown group is ignored. Removing a group at zero keeps every stored size positive,
        // which the 0-means-uncomputed rule in getSeparatorPosition depends on.
        if (groupSize != null) {
            groupSize.decrement();
            if (groupSize.getValue() == 0) {
                groupToSize_.remove(groupId);
            }
        }
        cachedSeparatorPositions_ =  null;
    }

    protected Comparable getGroupIdentifier(int row) {
        return rowGroups_.get(row);
    }


    /**
     * Orders rows only by their cached group identifiers. Two rows in the same group compare as 0.
     */
    class TableRowsComparator implements VSortedTable.ICustomRowsComparator {

        public int compareRows(int modelRow1, int modelRow2) {
            Comparable group1 = getGroupIdentifier(modelRow1);
            Comparable group2 = getGroupIdentifier(modelRow2);
            return group1.compareTo(group2);    // compare group identifiers instead of passed rows
        }

    }

}
