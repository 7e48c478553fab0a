/*
 * Presents tree nodes as rows of a Swing table, with optional leading row-header columns for their
 * ancestor groups. Nodes are held in SourceTableModel in insertion order and keyed by identifier.
 * An RPTFilteredTableModel wraps that source with a row filter, which tests each node against the
 * composite filter, and a column filter. The outer model listens to the filtered model and keeps
 * one ancestor path per visible row in extraValues before passing each event on. prepare must
 * create the source model before the filtered model, because the row filter reads sourceModel_
 * directly.
 */
package com.zalrizo.report.mditree.view.table;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTCompositeFieldValueFiller;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTFixedSizeValuePool;
import com.zalrizo.report.view.util.table.IRPTRowHeaderTableModel;
import com.zalrizo.report.view.util.table.IRPTSourceRecordProvider;
import com.zalrizo.report.view.util.table.RPTFilteredTableModel;
import com.zalrizo.report.view.util.table.RPTRecordsTableModel;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.RowFilterTableModel;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;
import com.zalrizo.view.table.autofilter.AbstractAutoFilterableTableModel;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class RPTTableModel extends AbstractAutoFilterableTableModel implements IRPTRowHeaderTableModel,
        IRPTSourceRecordProvider, TableModelListener {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the nodes; its row indices are positions in the node map, not visible rows.
     */
    protected SourceTableModel sourceModel_;

    /**
     * Sits between the source model and this model; its row filter maps visible rows to source
     * rows and back.
     */
    protected RPTFilteredTableModel filteredModel_;

    /**
     * One TreeNode[] ancestor path per visible (filtered) row, kept index-aligned with the
     * filtered rows by tableChanged.
     */
    private ArrayList extraValues = new ArrayList(11);

    /**
     * Number of ancestor levels stored per row path; set by computeExtraColumnCount and stays 0
     * unless showsLevelColumn is set.
     */
    private int extraColumnCount = 0;

    /**
     * Positions within a row path whose grouper has no matching visible column; each becomes one
     * leading column.
     */
    private int[] rowHeaderColumns = EmptyArrays.INT_ARRAY;

    private String[] rowHeaderNames = EmptyArrays.STRING_ARRAY;

    private boolean showsLevelColumn;

    /**
     * Replaced on every filter change; the row filter reads this field on each check, so a new
     * filler takes effect without rebuilding the filter model.
     */
    private IRPTRecordFieldValueFiller<IRPTNodeData> valueFiller;

    private RPTCompositeFilterInfo compositeFilterInfo;

    public RPTTableModel() {
        prepare();
    }

    /**
     * Creates the collaborators and subscribes this model to the filtered model, so every
     * filtered-model event reaches tableChanged.
     */
    protected void prepare() {
        this.valueFiller = new RPTCompositeFieldValueFiller(new ExpressionValueFiller(), null);
        sourceModel_ = createSourceModel();
        filteredModel_ = createFilteredTableModel(sourceModel_);
        filteredModel_.addTableModelListener(this);
    }

    protected SourceTableModel createSourceModel() {
        return new SourceTableModel();
    }

    protected RPTFilteredTableModel createFilteredTableModel(TableModel aTableModel) {
        RPTFilteredTableModel fileredModel = new RPTFilteredTableModel(aTableModel);
        // The row filter is built over sourceModel_ rather than the passed model, so the source
        // model must already be assigned.
        fileredModel.setRowFilter(createRowFilterTableModel(this.sourceModel_));
        fileredModel.setColumnFilter(createColumnFilterTableModel(fileredModel.getRowFilter()));
        return fileredModel;
    }

    protected RowFilterTableModel createRowFilterTableModel(TableModel aTableModel) {
        return new RowFilterTableModel(aTableModel) {
            private static final long serialVersionUID = 1L;

            // Binds the shared value filler to the source node at the given source row and runs
            // the current row filter against it.
            @Override
            protected boolean isRowSatisfiedToFilter(int aRowIndex) {
                return getRowFilter().checkWithErrorReporting(valueFiller.getInstance((IRPTNodeData) sourceModel_.getNodeAt(aRowIndex)));
            }
        };
    }

    protected ColumnFilterTableModel createColumnFilterTableModel(TableModel table) {
        return new ColumnFilterTableModel(table);
    }

    public void update(TreeNode[] nodes, Object[] fieldIdentifiers) {
        this.sourceModel_.update(nodes, fieldIdentifiers);
    }

    public void nodesChanged(TreeNode[] nodes) {
        this.sourceModel_.notifyForChanges(nodes);
    }

    @Override
    public IRPTRecord getRecordByRow(int aRowIndex) {
        return (IRPTNodeData) getNodeByRow(aRowIndex);
    }

    @Override
    public int getRowByRecordId(Object aRecordId) {
        // Looks the identifier up among source rows, then maps that position to the visible row
        // index.
        int row = sourceModel_.getNodeIndex(aRecordId);
        RowFilterTableModel rowFilter = filteredModel_.getRowFilter();
        return rowFilter != null ? rowFilter.convertSourceRowToFiltered(row) : row;
    }

    /**
     * Returns tree node by row index.
     * 
     * @param aRowIndex
     *            the row index.
     */
    public TreeNode getNodeByRow(int aRowIndex) {
        // The given row is a visible row and is converted to a source row before the lookup.
        return this.sourceModel_.getNodeAt(getSourceRow(aRowIndex));
    }

    /**
     * Converts 'filtered' row index to source.
     */
    protected int getSourceRow(int filteredRow) {
        // Without a row filter, visible and source rows coincide.
        RowFilterTableModel rowFilter = filteredModel_.getRowFilter();
        return rowFilter != null ? rowFilter.convertFilteredRowToSource(filteredRow) : filteredRow;
    }

    public int getVisibleLevel() {
        return sourceModel_.getVisibleLevel();
    }

    /**
     * Fills the value from the node's record when the field exists there; otherwise the node's own
     * grouper field yields its group value as text, and any other field reports false.
     */
    protected boolean fillValueWithNodeData(IRPTNodeData nodeData, Object fieldIdentifier, Value outValue) {
        int fieldIndex = nodeData.getRecordContext().getFieldIndex(fieldIdentifier);
        if (fieldIndex >= 0)
            return RPTRecordsTableModel.fillValueWithRecord(nodeData, fieldIndex, outValue);
        else if (nodeData.getGrouperIdentifier().equals(fieldIdentifier)) {
            outValue.setType(Value.typeAlphaNumeric);
            outValue.setValue(nodeData.getGroupValue().toString());
            return true;
        } else
            return false;
    }

    /**
     * Keeps extraValues aligned with the filtered rows before forwarding the event, so listeners
     * reading values see paths for the new row set.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        // A first row of -1 marks a structure change and a last row of Integer.MAX_VALUE marks a
        // change to all rows; both rebuild every path, and only a structure change re-chooses the
        // header columns.
        if (e.getFirstRow() == -1 || e.getLastRow() == Integer.MAX_VALUE) {
            fillExtraValues();
            if (e.getFirstRow() == -1) {
                findShownExtraColumns();
            }
        } else {
            switch (e.getType()) {
            case TableModelEvent.DELETE:
                // Removing at the first index once per deleted row works because each removal
                // shifts the following paths down; for rows 3..5, index 3 is removed three times.
                for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
                    extraValues.remove(e.getFirstRow());
                }
                break;
            case TableModelEvent.INSERT:
                for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
                    // Inserts in ascending order so each new path lands at the index its row now
                    // has.
                    extraValues.add(i, getReversePathFromNode(getNodeByRow(i), extraColumnCount));
                }
                break;
            case TableModelEvent.UPDATE:
                // This event type lists scattered rows explicitly, so only those paths are
                // recomputed.
                if (e instanceof AdvancedTableModelEvent) {
                    int[] affectedRows = ((AdvancedTableModelEvent) e).getRows();
                    for (int i = 0; i < affectedRows.length; i++) {
                        extraValues.set(affectedRows[i], getReversePathFromNode(getNodeByRow(affectedRows[i]), extraColumnCount));
                    }
                    break;
                } else
                    for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
                        extraValues.set(i, getReversePathFromNode(getNodeByRow(i), extraColumnCount));
                    }
            }
        }
        // The event is forwarded unchanged after the paths are up to date.
        fireTableChanged(e);
    }

    /**
     * Counts the levels between the first node and the ancestor shared with the last node. For
     * example, both at level 3 sharing an ancestor at level 1 gives 2. A zero or negative
     * difference is raised to 1, and a missing node gives 0.
     */
    public static int computeExtraColumnCount(TreeNode firstNode, TreeNode lastNode) {
        int extraColumns = 0;
        if (firstNode != null && lastNode != null) {
            TreeNode oldestCommonParent = TreeNode.getSharedAncestor(firstNode, lastNode);
            extraColumns = firstNode.getLevel() - oldestCommonParent.getLevel();
            if (extraColumns <= 0) {
                extraColumns = 1;
            }
        }
        return extraColumns;
    }

    /**
     * Recomputes the extra column count and tells whether it changed.
     */
    protected boolean computeExtraColumnCount(TreeNode[] nodes) {
        // Stays 0 when the level column is hidden or the node array is empty, so no paths are
        // collected in that case.
        int newExtraColumnCount = 0;
        if (showsLevelColumn) {
            if (nodes != null && nodes.length > 0) {
                newExtraColumnCount = computeExtraColumnCount(nodes[0], nodes[nodes.length - 1]);
            }
        }
        boolean changed = newExtraColumnCount != extraColumnCount;
        extraColumnCount = newExtraColumnCount;
        return changed;
    }

    protected void findShownExtraColumns() {
        if (sourceModel_.getRowCount() > 0) {
            IntArrayList columns = new IntArrayList();
            // Header columns are chosen from the path of the first source row only, on the
            // assumption that every row has the same ancestor groupers.
            TreeNode[] path = getReversePathFromNode(sourceModel_.getNodeAt(0), extraColumnCount);
            for (int i = 0; i < path.length; i++) {
                IRPTNodeData nodeData = (IRPTNodeData) path[i];
                int columnIndex = -1;
                Object grouperId = nodeData.getGrouperIdentifier();
                // Source column 0 is named after the grouper of the first node, so when the path
                // ends with the node itself that level normally finds a column unless the column
                // filter hides it.
                for (int j = 0; j < filteredModel_.getColumnCount(); j++) {
                    if (filteredModel_.getColumnName(j).equals(grouperId)) {
                        columnIndex = j;
                        break;
                    }
                }
                // For example, with path [Region, Country] and only Country shown as a column,
                // Region alone becomes a header column.
                if (columnIndex == -1) {
                    columns.add(i);
                }
            }

            rowHeaderColumns = columns.toArray();
            rowHeaderNames = new String[rowHeaderColumns.length];
            for (int i = 0; i < rowHeaderColumns.length; i++) {
                int index = rowHeaderColumns[i];
                rowHeaderNames[i] = ((IRPTNodeData) path[index]).getGrouperIdentifier().toString();
            }
        } else {
            this.rowHeaderColumns = EmptyArrays.INT_ARRAY;
            this.rowHeaderNames = EmptyArrays.STRING_ARRAY;
        }
    }

    /**
     * Rows are visible rows, so each is mapped to its source node before its path is taken.
     */
    protected void fillExtraValues() {
        extraValues.clear();
        for (int i = 0; i < getRowCount(); i++)
            extraValues.add(getReversePathFromNode(getNodeByRow(i), extraColumnCount));
    }

    /**
     * Collects the given number of ancestors of the node, the nearest one last.
     */
    protected TreeNode[] getReversePathFromNode(TreeNode node, int depth) {
        // With the level column shown, the node itself is the last entry. Otherwise the walk
        // starts at its parent. The node must have at least depth - 1 ancestors above that
        // starting point.
        TreeNode current = (!showsLevelColumn && depth > 0) ? node.getParent() : node;
        TreeNode[] path = new TreeNode[depth];
        // Fills from the back, so path[0] is the farthest ancestor. With depth 2, node N and
        // parent P, the result is [P, N].
        while (depth > 0) {
            path[depth - 1] = current;
            current = current.getParent();
            depth -= 1;
        }
        return path;
    }

    protected Object getExtraValue(int row, int column) {
        TreeNode[] path = (TreeNode[]) extraValues.get(row);
        // A missing path or a column past its end gives null instead of failing.
        return path != null && column < path.length ? path[column] : null;
    }

    public int getExtraColumnCount() {
        return extraColumnCount;
    }

    @Override
    public int getRowCount() {
        return filteredModel_.getRowCount();
    }

    @Override
    public int getColumnCount() {
        // Header columns are prepended to the columns of the filtered model, so every column index
        // beyond them is shifted back by their count.
        return filteredModel_.getColumnCount() + rowHeaderColumns.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnIndex >= rowHeaderNames.length ? filteredModel_.getColumnName(columnIndex - rowHeaderNames.length) : rowHeaderNames[columnIndex];
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnIndex >= rowHeaderNames.length ? filteredModel_.getColumnClass(columnIndex - rowHeaderNames.length) : super.getColumnClass(columnIndex);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column >= rowHeaderNames.length ? filteredModel_.isCellEditable(row, column - rowHeaderNames.length) : super.isCellEditable(row, column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // A header cell shows the group value of the ancestor at the chosen path position.
        return column >= rowHeaderColumns.length ? filteredModel_.getValueAt(row, column - rowHeaderColumns.length) : ((IRPTNodeData) getExtraValue(row, rowHeaderColumns[column]))
                .getGroupValue();
    }

    @Override
    public int getRowHeaderColumnCount() {
        return this.rowHeaderColumns.length;
    }

    @Override
    public void setShowsLevelColumn(boolean aShowsLevelColumn) {
        this.showsLevelColumn = aShowsLevelColumn;
    }

    @Override
    public boolean getShowsLevelColumn() {
        return showsLevelColumn;
    }

    @Override
    public ColumnFilterTableModel getColumnFilter() {
        return filteredModel_.getColumnFilter();
    }

    protected IRPTCompositeFilterInfo getRowFilterSettings() {
        return getRowFilterSettings(true);
    }

    /**
     * With column filters shown, the stored settings are returned as they are. Otherwise, when
     * column filtering results exist, a derived copy built with the current quick filter is
     * returned.
     */
    @Override
    public IRPTCompositeFilterInfo getRowFilterSettings(boolean aShowColumnFilters) {
        if (aShowColumnFilters) {
            return compositeFilterInfo;
        } else if (columnFilteringResultsMap_ != null && columnFilteringResultsMap_.size() > 0 && this.compositeFilterInfo != null) {
            return compositeFilterInfo.derive(quickFilter);
        } else {
            return this.compositeFilterInfo;
        }
    }

    /**
     * Settings of another type are wrapped so that the quick filter and keep flag of
     * RPTCompositeFilterInfo are available.
     */
    @Override
    public void setRowFilterSettings(IRPTCompositeFilterInfo aValue) {
        if (aValue instanceof RPTCompositeFilterInfo) {
            compositeFilterInfo = (RPTCompositeFilterInfo) aValue;
        } else {
            compositeFilterInfo = new RPTCompositeFilterInfo(aValue);
        }
        updateFilterExpression();
        // When the new settings carry the quick filter that is already applied, column
        // auto-filters are kept. Otherwise they are cleared without an event and listeners are
        // told of the removal.
        if (compositeFilterInfo.getQuickFilter() != null && compositeFilterInfo.getQuickFilter().equals(quickFilter)) {
            return;
        } else {
            removeAutoFilter(false);
            fireAutoFilterRemoved();
        }
    }

    @Override
    public RowFilterTableModel getRowFilterModel() {
        return this.filteredModel_.getRowFilter();
    }

    /**
     * Needs compositeFilterInfo to be set, since the quick filter is stored there before the
     * filter expression is rebuilt.
     */
    @Override
    protected void setQuickFilter(IRowFilter aFilter, boolean aRemoveColumnFilters) {
        compositeFilterInfo.setQuickFilter(aFilter);
        updateFilterExpression();
        if (aRemoveColumnFilters) {
            // When kept, the auto-filter is reapplied against the new quick filter taken from the
            // settings.
            if (compositeFilterInfo.getKeepAutoFilter()) {
                quickFilter = getRowFilterSettings().getQuickFilter();
                updateQuickFilter();
            } else {
                removeAutoFilter(false);
                fireAutoFilterRemoved();
            }
        }
    }

    /**
     * Rebuilds the value filler so that fields named in the composite filter's metadata resolve
     * through RPTCompositeFieldValueFiller, then installs the composite filter, or none, on the
     * row filter model.
     */
    protected void updateFilterExpression() {
        IFieldsMetaData flds = compositeFilterInfo != null && compositeFilterInfo.getCompositeFilter() != null ? compositeFilterInfo.getCompositeFilter().getFieldsMetaData() : null;
        this.valueFiller = new ExpressionValueFiller();
        if (flds != null) {
            this.valueFiller = new RPTCompositeFieldValueFiller(valueFiller, flds);
        }
        if (compositeFilterInfo != null) {
            filteredModel_.getRowFilter().setRowFilter(compositeFilterInfo.getCompositeFilter());
        } else {
            filteredModel_.getRowFilter().setRowFilter(null);
        }
    }

    public void setQuickFilter(IRowFilter aFilter) {
        setQuickFilter(aFilter, true);
    }

    /**
     * Mirrors the quick filter last taken from the settings; removeAutoFilter and setQuickFilter
     * resync it.
     */
    private IRowFilter quickFilter = null;

    @Override
    protected IRowFilter getQuickFilter() {
        return quickFilter;
    }

    @Override
    protected IValueFiller getValueFillerForRow(int aRow) {
        // The index is used directly as a source row, and the node itself must implement
        // IValueFiller.
        return (IValueFiller) ((SourceTableModel) getSourceModel()).getNodeAt(aRow);
    }

    @Override
    protected IFieldsMetaData getFieldsMetaData() {
        return getRowFilterSettings().getFieldsMetaData();
    }

    @Override
    protected IRowFilter getCompoundFilter() {
        return getRowFilterSettings().getCompositeFilter();
    }

    /**
     * Clears the column filtering results. With an event, it reapplies the quick filter with
     * false, so setQuickFilter does not call back into this method.
     */
    @Override
    protected void removeAutoFilter(boolean aFireEvent) {
        columnFilteringResultsMap_.clear();
        if (aFireEvent) {
            setQuickFilter(quickFilter, false);
        }
        this.quickFilter = getRowFilterSettings().getQuickFilter();
    }

    @Override
    protected IRowFilter getPrimaryFilter() {
        return getRowFilterSettings().getPrimaryFilter();
    }

    /**
     * A single reusable filler. Each getInstance call rebinds the same object to another node, so
     * a filler obtained earlier reads the newest node.
     */
    class ExpressionValueFiller implements IRPTRecordFieldValueFiller<IRPTNodeData>, IValueFiller {

        IRPTNodeData nodeData_;

        @Override
        public IValueFiller getInstance(IRPTNodeData r) {
            this.nodeData_ = r;
            return this;
        }

        @Override
        public void purge() {
            nodeData_ = null;
        }

        @Override
        public boolean fillValue(Object aFieldId, Value outValue) {
            // Fails when no node is bound, for example after purge.
            return fillValueWithNodeData(nodeData_, aFieldId, outValue);
        }

    }

    /**
     * Keeps nodes in an ordered map so that a row index is a position in the map and an identifier
     * maps back to that row. Column 0 is the grouper, and columns 1..n are the field identifiers.
     */
    protected class SourceTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        private OrderedMap<Object, TreeNode> nodesByIdentifier = new OrderedMap<Object, TreeNode>();

        private Object[] fieldIdentifiers;

        /**
         * Level of the first node, or -1 with no rows; set after each update.
         */
        protected int visibleLevel_ = -1;

        /**
         * Record-field index for each field identifier, valid for recordContext only.
         */
        private int[] fieldIndexes;

        /**
         * Cached name of column 0, cleared whenever the node set is replaced.
         */
        private String firstColumnName;

        private IRPTRecordContext recordContext;

        private RPTFixedSizeValuePool valuePool = new RPTFixedSizeValuePool(2);

        public SourceTableModel() {
            super();
        }

        public void update(TreeNode[] newNodes, Object[] newFieldIds) {
            // Recomputed before any event fires, so tableChanged builds paths with the new depth.
            boolean columnsChanged = RPTTableModel.this.computeExtraColumnCount(newNodes);
            boolean fieldsChanged = !Arrays.equals(fieldIdentifiers, newFieldIds);
            fieldIdentifiers = newFieldIds;
            if (columnsChanged || fieldsChanged) {
                // Clearing the context forces getFieldIndex to rebuild its cache for the new field
                // identifiers.
                recordContext = null;
                replaceNodes(newNodes);
                fireTableStructureChanged();
            } else if (newNodes == null || newNodes.length == 0 || getRowCount() == 0) {
                replaceNodes(newNodes);
                fireTableDataChanged();
            } else {
                updateRowsIncrementally(newNodes);
            }
            // Runs after every branch so the level matches the new first row.
            assignVisibleLevel();
        }

        private void replaceNodes(TreeNode[] newNodes) {
            nodesByIdentifier.clear();
            if (newNodes != null) {
                for (int j = 0; j < newNodes.length; j++) {
                    Object nodeId = ((IRPTNodeData) newNodes[j]).getIdentifier();
                    nodesByIdentifier.put(nodeId, newNodes[j]);
                }
            }
            firstColumnName = null;
        }

        /**
         * Removes rows whose nodes are gone, appends new nodes at the end and
         * fires the matching row events.
         */
        private void updateRowsIncrementally(TreeNode[] newNodes) {
            // Marks old positions still present (oldIndices) and new-array positions that are new
            // (insertedIndices). Existing rows keep their old order and their old node objects;
            // the order of nodes in the new array does not move them.
            int[] oldIndices = new int[nodesByIdentifier.size()];
            int[] insertedIndices = new int[newNodes.length];
            int oldExistingCount = 0;
            int insertCount = 0;
            for (int j = 0; j < newNodes.length; j++) {
                IRPTNodeData nodeData = (IRPTNodeData) newNodes[j];
                int pos = nodesByIdentifier.indexOfKey(nodeData.getIdentifier());
                if (pos >= 0) {
                    oldIndices[pos] = 1;
                    oldExistingCount++;
                } else {
                    insertedIndices[j] = 1;
                    insertCount++;
                }
            }
            if (nodesByIdentifier.size() > oldExistingCount) {
                // notify about removals
                int startIndex = Integer.MIN_VALUE;
                int finalIndex = Integer.MIN_VALUE;
                // Walks from the end, so a removal never shifts positions still to visit. Each
                // contiguous gap is fired when a kept entry or position 0 closes it. Old
                // [A,B,C,D,E] keeping A and D fires (4,4) and then (1,2).
                for (int j = oldIndices.length - 1; j >= 0; j--) {
                    if (oldIndices[j] == 0) {
                        if (finalIndex == Integer.MIN_VALUE) {
                            finalIndex = j;
                        }
                        startIndex = j;
                        nodesByIdentifier.remove(j);
                    }
                    if ((oldIndices[j] != 0 || j == 0) && finalIndex != Integer.MIN_VALUE && startIndex != Integer.MIN_VALUE) {
                        fireTableRowsDeleted(startIndex, finalIndex);
                        finalIndex = Integer.MIN_VALUE;
                        startIndex = Integer.MIN_VALUE;
                    }
                }
            }
            if (insertCount > 0) {
                // notify about insertions
                int first = getRowCount();
                for (int j = 0; j < insertedIndices.length; j++) {
                    if (insertedIndices[j] > 0) {
                        Object nodeId = ((IRPTNodeData) newNodes[j]).getIdentifier();
                        nodesByIdentifier.put(nodeId, newNodes[j]);
                    }
                }
                fireTableRowsInserted(first, first + insertCount - 1);
            }
        }

        /**
         * Reports the given nodes as changed by their current source positions. Unknown nodes are
         * skipped, and nothing fires when none are found or the array is null.
         */
        public void notifyForChanges(TreeNode[] aNodes) {
            if (aNodes != null) {
                int[] indices = new int[aNodes.length];
                int notFoundNodesCount = 0;
                for (int j = 0; j < aNodes.length; j++) {
                    IRPTNodeData nodeData = (IRPTNodeData) aNodes[j];
                    indices[j] = nodesByIdentifier.indexOfKey(nodeData.getIdentifier());
                    if (indices[j] < 0) {
                        notFoundNodesCount++;
                    }
                }
                int existingNodesCount = indices.length - notFoundNodesCount;
                if (existingNodesCount > 0) {
                    int[] correctIndices = new int[existingNodesCount];
                    int currentIndex = 0;
                    for (int j = 0; j < indices.length; j++) {
                        if (indices[j] >= 0)
                            correctIndices[currentIndex++] = indices[j];
                    }
                    fireTableChanged(new AdvancedTableModelEvent(this, correctIndices));
                }
            }
        }

        protected void assignVisibleLevel() {
            // The first node's level represents the level of all rows.
            visibleLevel_ = getRowCount() > 0 ? nodesByIdentifier.getByIndex(0).getLevel() : -1;
        }

        protected int getVisibleLevel() {
            return visibleLevel_;
        }

        public int getNodeIndex(Object aNodeId) {
            return nodesByIdentifier.indexOfKey(aNodeId);
        }

        public TreeNode getNodeAt(int rowIndex) {
            return nodesByIdentifier.getByIndex(rowIndex);
        }

        public String getFieldIdentifierAt(int columnIndex) {
            return fieldIdentifiers != null && columnIndex < fieldIdentifiers.length ? (String) fieldIdentifiers[columnIndex] : null;
        }

        @Override
        public int getRowCount() {
            return nodesByIdentifier.size();
        }

        @Override
        public int getColumnCount() {
            // One column per field identifier plus the grouper column; no columns until field
            // identifiers are set.
            return fieldIdentifiers != null ? fieldIdentifiers.length + 1 : 0;
        }

        @Override
        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                // Taken from the first node's grouper and cached until the nodes are replaced.
                if (this.firstColumnName == null) {
                    IRPTNodeData nodeData = (IRPTNodeData) getNodeAt(0);
                    this.firstColumnName = nodeData != null ? nodeData.getGrouperIdentifier().toString() : null;
                }
                return this.firstColumnName;
            }
            return getFieldIdentifierAt(columnIndex - 1);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            IRPTNodeData nodeData = (IRPTNodeData) getNodeAt(rowIndex);
            Value value = this.valuePool.getValueInstance();
            // When the grouper is a record field, its value comes from the record; otherwise the
            // raw group value object is returned instead of a pooled Value.
            if (columnIndex == 0) {
                int fieldIndex = nodeData.getRecordContext().getFieldIndex(nodeData.getGrouperIdentifier());
                if (fieldIndex < 0)
                    return nodeData.getGroupValue();
                boolean found = RPTRecordsTableModel.fillValueWithRecord(nodeData, fieldIndex, value);
                return found ? value : null;
            } else {
                boolean found = RPTRecordsTableModel.fillValueWithRecord(nodeData, getFieldIndex(nodeData, columnIndex - 1), value);
                return found ? value : null;
            }
        }

        /**
         * Field indexes are cached per record context.
         */
        protected int getFieldIndex(IRPTNodeData nodeData, int columnIndex) {
            // The cache is rebuilt whenever a node has a different context object than the last
            // one. For example, fields [a, b] with only a at record index 5 give [5, -1].
            IRPTRecordContext nodeContext = nodeData.getRecordContext();
            if (nodeContext != recordContext) {
                this.recordContext = nodeContext;
                // The array is reallocated only when the number of field identifiers changes.
                if (this.fieldIndexes == null || this.fieldIndexes.length != this.fieldIdentifiers.length) {
                    this.fieldIndexes = new int[this.fieldIdentifiers.length];
                }
                for (int i = 0; i < fieldIdentifiers.length; i++) {
                    this.fieldIndexes[i] = nodeContext.getFieldIndex(fieldIdentifiers[i]);
                }
            }
            return this.fieldIndexes[columnIndex];
        }
    }

    @Override
    public TableModel getSourceModel() {
        return sourceModel_;
    }

}
