package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.util.record.DefaultRecord;
import com.zalrizo.util.record.IMutableRecord;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.record.tablesummary.AbstractSummaryCalculationHelper;
import com.zalrizo.view.record.tablesummary.DefaultSummaryCalculator;
import com.zalrizo.view.record.tablesummary.IRowAccessInfo;
import com.zalrizo.view.record.tablesummary.ISummaryCalculationHelper;
import com.zalrizo.view.record.tablesummary.ISummaryCalculator;
import com.zalrizo.view.record.tablesummary.ISummaryCalculatorProvider;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingTableModel;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent.IColumnChangeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * SpreadsheetRowGroupingTableModel is an extension of {@link RowGroupingTableModel} that adds two groups of features absent in the base class:
 * <p>
 * a) summary calculations. Summary results (both total and sub-summary values) are presented as separate group rows;
 * <p>
 * b) selection summaries - a subset of summary calculations that update as rows are selected/unselected in the body table;
 * <p>
 * The base class for this model is grouping model that provides the ability to aggregate linear table data represented as set of rows across any number of fields.
 * <p>
 * The summary rules and selection summary, if in use, are evaluated by the ISummaryCalculator obtained from the
 * {@link ISummaryCalculatorProvider} set in {@link #calculatorProvider_}.
 * <p>
 * In order for model to properly maintain selection state it needs "passive" listening to selection changes. That is, model is listener for ListSelectionEvent's but doesn't send out
 * selection change events to the table. Selection changes received while a table change is being processed are deferred until that processing is completed.
 * 
 * Note: it is assumed that model can be used with only one table
 */
public class SpreadsheetRowGroupingTableModel extends RowGroupingTableModel implements ListSelectionListener {
    private static final long serialVersionUID = 1L;

    /**
     * This is the id under which the calculator for sub-summaries is requested from the provider.
     */
    public static final String SUB_SUMMARY_CALCULATOR_ID = "Sub-Summaries Calculator";

    // Adds summary contents to the nodes' toString output
    private boolean debugEnabled;

    /** Summary mode specifying whether to display group-specific and/or selection summaries */
    private SummaryMode summaryMode = SummaryMode.TOTAL_ONLY;

    /** Summary location within the group block */
    private SummaryLocation summaryLocation = SummaryLocation.SOUTH;

    /** A custom instance that can provide both total and selection summary values to the renderers */
    private CompoundSummaryValue compoundSummaryValue;

    /** Table instance where this model is used as the primary model */
    private VSortedTable table;

    /** Calculator used for the sub-summaries */
    protected ISummaryCalculator summaryCalculator_;

    /**
     * Calculator provider used to produce the actual calculator for the source model
     */
    protected ISummaryCalculatorProvider calculatorProvider_;

    /** Table's selection model is listened using "passive" listeners approach */
    protected ListSelectionModel selectionModel_;

    // Used in re-grouping/update optimization process
    private boolean batchUpdate;
    /**
     * These are nodes whose summaries were deferred during a batch update and are processed once
     * at its end.
     */
    private HashSet<SummaryNode> pendingNodes = new HashSet<SummaryNode>();

    // When table is changing we can occasionally receive selection changes -
    // they should be ignored and deferred until table change notification is completed
    private boolean pendingSelectionChange;
    private boolean tableChanging;

    // Columns reported as changed by summary calculations since changed node rows were last fired
    private Set<Object> changedColumns = new HashSet<Object>();

    public SpreadsheetRowGroupingTableModel(
            VSortedTable table, RowGroupingSpec spec, IGroupKeyProvider kp, SummaryMode summaryMode, SummaryLocation label, boolean groupSingleRows,
            ISummaryCalculatorProvider cp
    ) {
        super(table.getModel(), spec, kp);

        this.table = table;

        // The mode is set before the selection model, so that setSelectionModel binds only if the
        // mode uses selection summaries. No calculator exists yet, so recalculation calls before
        // setSummaryCalculatorProvider do nothing.
        setSummaryMode(summaryMode);
        setSummaryLocation(label);
        setSelectionModel(table.getSelectionModel());

        setCreateGroupForSingleRow(groupSingleRows);
        setSummaryCalculatorProvider(cp);
    }

    /**
     * Create column change provider that reports all column indices as updated;
     * named columns are reported as updated only if a summary calculation changed them
     */
    @Override
    protected IColumnChangeProvider createGroupRowChangeProvider() {
        // Column indices are always reported as changed. Names are reported only when a summary
        // calculation recorded them.
        return new IColumnChangeProvider() {
            public boolean isColumnChanged(int column) {
                return true;
            }

            public boolean isColumnChanged(String columnName) {
                return changedColumns.contains(columnName);
            }

            public boolean isAnyChanged(Set<String> interestingSet) {
                return true;
            }
        };
    }

    /**
     * The old model is unbound first, so this model never listens to two selection models.
     */
    public void setSelectionModel(ListSelectionModel value) {
        if (selectionModel_ != null) {
            unbindSelectionModel();
        }
        selectionModel_ = value;
        if (selectionModel_ != null && summaryMode.isSelectionSummaryEnabled()) {
            bindSelectionModel();
        }
    }

    protected void bindSelectionModel() {
        selectionModel_.addListSelectionListener(this);
        // An existing selection is applied immediately so the node states match it.
        if (!selectionModel_.isSelectionEmpty()) {
            processSelection(selectionModel_.getMinSelectionIndex(), selectionModel_.getMaxSelectionIndex());
        }
    }

    protected void unbindSelectionModel() {
        selectionModel_.removeListSelectionListener(this);
    }

    /**
     * @param summaryMode_ - summary mode to use
     */
    public void setSummaryMode(SummaryMode summaryMode_) {
        // The compound value is recreated so that its double-summary flag follows the new mode.
        compoundSummaryValue = new CompoundSummaryValue(summaryMode_.isDoubleSummary());
        // This compares the current field (the old mode) with the argument, so it must run before
        // the field is replaced below. Binding happens only on a switch from off to on; unbinding
        // only on a switch from on to off.
        if (selectionModel_ != null) {
            boolean enabled = summaryMode.isSelectionSummaryEnabled();
            boolean enable = summaryMode_.isSelectionSummaryEnabled();
            if (!enabled && enable) {
                bindSelectionModel();
            } else if (enabled && !enable) {
                unbindSelectionModel();
            }
        }

        // Used fields depend on the summary mode, so the cache is rebuilt.
        clearUsedFieldsCache();

        SummaryMode prevMode = summaryMode;
        summaryMode = summaryMode_;
        // When summaries are on in both modes, the work is incremental: clear what the old mode
        // had and the new one lacks, then calculate what the new mode adds. Otherwise only the
        // group row layout changes.
        if (summaryMode.isSummaryEnabled() && prevMode.isSummaryEnabled()) {
            // Clear the elements that are no longer used and calculate the newly added ones
            recalculate(false, prevMode.subtract(summaryMode), summaryMode.subtract(prevMode));
        } else {
            updateGroupRowsMode();
        }
    }

    public SummaryMode getSummaryMode() {return summaryMode;}

    /**
     * Sets the location of the summary rows.
     * 
     * @param summaryLocation_ the summaryLocation to set
     */
    public void setSummaryLocation(SummaryLocation summaryLocation_) {
        if (summaryLocation != summaryLocation_) {
            summaryLocation = summaryLocation_;
            updateGroupRowsMode();
        }
    }

    public SummaryLocation getSummaryLocation() {
        return summaryLocation;
    }

    /**
     * Summaries at NORTH use GROUP_ROWS_AT_THE_TOP, any other location uses GROUP_ROWS_AT_THE_FOOT, and GROUP_ROWS_NONE is used when
     * summaries are off.
     */
    private void updateGroupRowsMode() {
        if (summaryMode.isSummaryEnabled()) {
            if (summaryLocation == SummaryLocation.NORTH) {
                setGroupRowsMode(GROUP_ROWS_AT_THE_TOP);
            } else {
                setGroupRowsMode(GROUP_ROWS_AT_THE_FOOT);
            }
        } else {
            setGroupRowsMode(GROUP_ROWS_NONE);
        }
    }

    private void updateSummaryCalculator() {
        if (calculatorProvider_ != null) {
            ISummaryCalculator oldCalculator = summaryCalculator_;

            summaryCalculator_ = calculatorProvider_.getCalculator(SUB_SUMMARY_CALCULATOR_ID, sourceModel_);
            // Make sure that the "old" calculator stops listening (if it had some listeners)
            if (oldCalculator != summaryCalculator_) {
                if (oldCalculator instanceof DefaultSummaryCalculator) {
                    ((DefaultSummaryCalculator)oldCalculator).stopSummaryFieldsListening();
                }
            }
        }
    }

    @Override
    protected void refresh() {
        updateSummaryCalculator();
        super.refresh();
        // After a refresh the tree is recalculated without clearing or firing.
        if (groupingSpec_ != null) {
            recalculate(true);
        }
    }

    public boolean canCalculate() {
        // Calculation needs a calculator and a provider, and the provider must not be locked.
        return summaryCalculator_ != null && calculatorProvider_ != null && !calculatorProvider_.isCalculationLocked();
    }

    /**
     * Sets calculator provider to use for the model.
     * 
     * @param value the provider to set
     */
    public void setSummaryCalculatorProvider(ISummaryCalculatorProvider value) {
        calculatorProvider_ = value;
        updateSummaryCalculator();
        // The whole tree is cleared, recalculated and fired with the new calculator.
        recalculate(false);
        clearUsedFieldsCache();
    }

    // Recalculates entire tree of summaries
    protected void recalculate(boolean updated) {
        recalculate(updated, summaryMode);
    }

    protected void recalculate(boolean updated, SummaryMode calculationMode) {
        recalculate(updated, calculationMode, calculationMode);
    }

    // Recalculates entire tree of summaries
    protected void recalculate(boolean updated, SummaryMode clearMode, SummaryMode calculationMode) {
        if (canCalculate()) {
            if (updated) {
                if (calculationMode.isSummaryEnabled()) {
                    // Post-order traversal calculates children before their parent. This matters
                    // because a parent's group data reads its immediate children's summaries. This
                    // path neither marks nodes nor fires events.
                    new SubtreeCalculator(calculationMode).calculate((SummaryNode)getRoot());
                }

            } else {
                // The full path clears, recalculates with node marking, and then fires the changed
                // rows.
                if (clearMode.isSummaryEnabled()) {
                    SummaryClearPerformer sp = new SummaryClearPerformer(clearMode);
                    sp.traverseTree((SummaryNode)getRoot());
                }

                if (calculationMode.isSummaryEnabled()) {
                    (new SubtreeCalculator(calculationMode, true)).calculate((SummaryNode)getRoot());
                }
                fireChangedNodesRows();
            }
        }
    }

    /**
     * Creates node of type {@link SummaryNode} which supports spreadsheet-like summaries and optional selection
     */
    @Override
    protected GroupNode createGroupNode(Object value, Object key, boolean leaf) {
        return new SummaryNode(value, key, leaf);
    }

    /**
     * Creates special row node implementation supporting selection
     */
    @Override
    protected RowNode createRowNode(int id) {
        return new SelectableRowNode(id);
    }

    // Calculates summary values for the new/removed row
    protected void calculateSummaries(RowNode node, int mult, SummaryMode calculationMode, boolean finalCalculation) {
        calculateSummaries(node, mult, null, calculationMode, finalCalculation);
    }

    // Calculates summary values for the new/removed row
    protected void calculateSummaries(RowNode node, int mult, IColumnChangeProvider changeProvider, SummaryMode calculationMode, boolean finalCalculation) {
        SummaryNode parent = (SummaryNode)node.getParent();
        calculateSummaries(node, parent, mult, changeProvider, calculationMode, finalCalculation);
    }

    protected void calculateSummaries(RowNode node, SummaryNode parent, int mult, SummaryMode calculationMode, boolean finalCalculation) {
        calculateSummaries(node, parent, mult, null, calculationMode, finalCalculation);
    }

    // Calculates summary values for the new/removed row
    protected void calculateSummaries(RowNode node, SummaryNode parent, int mult, IColumnChangeProvider changeProvider, SummaryMode calculationMode, boolean finalCalculation) {
        calculateSummariesByPath(parent, mult, changeProvider, node, calculationMode, finalCalculation, true);
    }

    // calculates summaries by walking up from the given node across all levels (excluding root), possibly marking updated nodes
    protected void calculateSummariesByPath(
            SummaryNode node, int mult, IColumnChangeProvider changeProvider, RowNode skipRow, SummaryMode calculationMode, boolean updateNodes, boolean mark
    ) {

        if (canCalculate()) {

            SingleRowAccessInfo skipRowAccess = null;

            IRowAccessInfo thisRowAccess = null;
            // Every level from this node up is calculated, but the root itself never is.
            while (!node.isRoot()) {
                boolean updated = false;
                if (calculationMode.isSelectionSummaryEnabled()) {
                    // Nodes without selected rows get their selection summary dropped instead of
                    // calculated. That still counts as an update.
                    if (node.getSelectedRowCount() > 0) {
                        IRowAccessInfo rowsAccess = node.getAllRowsAccessInfo(true);
                        // Unless 'updateNodes' is set, the 'skip row' (if provided) is only taken if it is selected
                        if (skipRowAccess == null) {
                            // This is built once and reused up the path, since the same row
                            // applies at every level. When 'updateNodes' is true (incremental
                            // selection changes), the row is used even if it is no longer
                            // selected, so a just-unselected row can still be subtracted with mult
                            // -1.
                            skipRowAccess = skipRow != null ? new SingleRowAccessInfo(skipRow, !updateNodes) : null;
                        }
                        updated |= summaryCalculator_.calculate(
                                node.getSelectionSummary(), mult, changeProvider, skipRowAccess, rowsAccess, node.getSelectionCalculationHelper()
                                );
                    } else {
                        node.clearSelectionSummary();
                        updated = true;
                    }
                }

                if (calculationMode.isTotalSummaryEnabled()) {
                    IRowAccessInfo rowsAccess = node.getAllRowsAccessInfo(false);
                    // Without a 'skip row' all rows of the node are used
                    if (thisRowAccess == null) {
                        // With no skip row, the node's full row set serves as both the changed
                        // rows and all rows. It is captured at the first level, so higher levels
                        // reuse the lowest node's row set.
                        thisRowAccess = skipRow != null ? new SingleRowAccessInfo(skipRow, false) : rowsAccess;
                    }
                    updated |= summaryCalculator_
                            .calculate(node.getSummary(), mult, changeProvider, thisRowAccess, rowsAccess, node.getCalculationHelper());
                }

                // A node is marked, and so repainted, only when a calculation reported a change or
                // a summary was cleared.
                if (updated && mark) {
                    markNodeUpdated(node);
                }

                node = (SummaryNode)node.getParent();
            }
        }
    }

    // Recalculates specific summary totals from existing summary record in the node
    protected void recalculateNodeSummary(SummaryNode node, SummaryMode summaryMode, boolean markUpdated) {
        if (summaryMode.isSelectionSummaryEnabled()) {
            // No single-row access is passed; the calculation is given only the node's full row
            // set.
            if (node.getSelectedRowCount() > 0) {
                summaryCalculator_
                        .calculate(node.getSelectionSummary(), 0, null, null, node.getAllRowsAccessInfo(true), node.getSelectionCalculationHelper());
            } else {
                node.clearSelectionSummary();
            }

        }

        if (summaryMode.isTotalSummaryEnabled()) {
            summaryCalculator_.calculate(node.getSummary(), 0, null, null, node.getAllRowsAccessInfo(false), node.getCalculationHelper());
        }
        if (markUpdated) {
            markNodeUpdated(node);
        }
    }

    /**
     * Overrides base method to reset 'table changing' state at the end of the notification
     * 
     * See {@link #pendingSelectionChange}
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        // The flag must be set before the base class handles the event, so that selection events
        // arriving during that processing are deferred by valueChanged.
        tableChanging = true;
        super.tableChanged(e);
        if (summaryMode.isSelectionSummaryEnabled() && pendingSelectionChange) {
            // Node selection flags are re-read for every row without incremental summary work.
            // Selection summaries are then rebuilt once from scratch.
            processSelection(0, getRowCount() - 1, false);
            recalculate(false, SummaryMode.SELECTION_BASED_ONLY);
            pendingSelectionChange = false;
        }
        tableChanging = false;
    }

    @Override
    protected Set<String> ensureUsedFieldsCached() {
        Set<String> names = super.ensureUsedFieldsCached();
        return addUsedFieldsFromCalculator(names);
    }

    private Set<String> addUsedFieldsFromCalculator(Set<String> names) {
        // A null set is returned as is. Calculator fields are added only while summaries are on.
        if (names != null && summaryMode.isSummaryEnabled() && summaryCalculator_ instanceof IUsedFieldsProvider) {
            UtilityFunctions.addAll(
                    names, UtilityFunctions
                    .toStringArray(((IUsedFieldsProvider)summaryCalculator_).getUsedFieldIdentifiers(false))
                    );
        }
        return names;
    }

    private void addChangedColumn(String column) {
        changedColumns.add(column);
    }

    // To be called when change processing is completed
    private void clearChangedColumns() {
        changedColumns.clear();
    }

    @Override
    protected void fireChangedNodesRows(IColumnChangeProvider changeProvider, int startChangedRow) {
        super.fireChangedNodesRows(changeProvider, startChangedRow);
        // After firing, the recorded column changes are reset for the next change.
        clearChangedColumns();
    }

    // Overriden to calculate summaries for newly added row
    @Override
    protected void rowNodeAdded(RowNode addedRowNode) {
        super.rowNodeAdded(addedRowNode);
        if (canCalculate() && summaryMode.isTotalSummaryEnabled()) {
            // Only totals are updated here. A new row node starts unselected, so it cannot affect
            // selection summaries.
            calculateSummaries(addedRowNode, 1, SummaryMode.TOTAL_ONLY, false);
        }
    }

    @Override
    protected GroupNode removeRowNode(RowNode removedRowNode) {
        // The parent is taken from the base removal and passed explicitly rather than read from
        // the removed node. Selection summaries use the row only if it is still flagged selected.
        SummaryNode parent = (SummaryNode)super.removeRowNode(removedRowNode);
        if (canCalculate() && summaryMode.isSummaryEnabled()) {
            calculateSummaries(removedRowNode, parent, -1, summaryMode, false);
        }
        return parent;
    }

    @Override
    protected void updateRowNode(RowNode rowNode, IColumnChangeProvider columnChangeProvider) {

        super.updateRowNode(rowNode, columnChangeProvider);
        if (canCalculate() && summaryMode.isSummaryEnabled() && (columnChangeProvider == null || columnChangeProvider.isColumnChanged(-100))) {
            if (batchUpdate) {
                // Don't update summaries here - record updated nodes and rows for processing at the end
                Node parent = rowNode;
                // Every ancestor except the root is recorded. The set keeps each node once,
                // however many of its rows change.
                while ((parent = (Node)parent.getParent()) != null) {
                    if (!parent.isRoot()) {
                        pendingNodes.add((SummaryNode)parent);
                        if (summaryMode.isTotalSummaryEnabled()) {
                            ((SummaryNode)parent).addChangedRow(rowNode, false);
                        }
                        // A changed row is queued for the selection summary only if it is
                        // selected.
                        if (summaryMode.isSelectionSummaryEnabled() && ((SelectableRowNode)rowNode).isSelected()) {
                            ((SummaryNode)parent).addChangedRow(rowNode, true);
                        }
                    }
                }
            } else {
                // A multiplier of 0 means the row was updated, as opposed to added (1) or removed
                // (-1).
                calculateSummaries(rowNode, 0, columnChangeProvider, summaryMode, false);

            }
        }
    }

    @Override
    // Overriden to handle batch-update optimization
    protected boolean updateOrRegroupRows(TableModelEvent updateEvent, IColumnChangeProvider columnChangeProvider) {
        int[] changedRows = updateEvent instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent)updateEvent).getRows() : null;
        // Without an explicit row list, the inclusive range is counted. For example, rows 10 to 19
        // give 10 changes.
        int changes = changedRows != null ? changedRows.length : updateEvent.getLastRow() - updateEvent.getFirstRow() + 1;
        // Batch mode needs more than 100 changed rows and also more than 10% of the source rows.
        // With 5000 source rows, 501 changes are needed; with 600 rows, 101 are needed because 10%
        // is only 60.
        batchUpdate = changes > 100 && changes > sourceModel_.getRowCount() * 0.1;
        boolean grouped = super.updateOrRegroupRows(updateEvent, columnChangeProvider);
        if (batchUpdate && canCalculate()) {
            // Each pending node is calculated once, using only the rows it collected during the
            // batch. Deeper nodes go first so parents read up-to-date child summaries.
            List<SummaryNode> orderedNodes = new ArrayList<SummaryNode>(pendingNodes);
            Collections.sort(orderedNodes, new Comparator<SummaryNode>() {
                public int compare(SummaryNode a, SummaryNode b) {
                    return b.getLevel() - a.getLevel();
                }
            });
            for (SummaryNode node : orderedNodes) {
                boolean updated = false;
                if (summaryMode.isSelectionSummaryEnabled() && node.hasChangedRows(true)) {
                    updated |= summaryCalculator_.calculate(
                            node.getSelectionSummary(), 0, columnChangeProvider, node.getChangedRowsAccessInfo(true),
                            node.getAllRowsAccessInfo(true), node.getSelectionCalculationHelper()
                            );
                }
                if (summaryMode.isTotalSummaryEnabled() && node.hasChangedRows(false)) {
                    updated |= summaryCalculator_.calculate(
                            node.getSummary(), 0, columnChangeProvider, node.getChangedRowsAccessInfo(false), node.getAllRowsAccessInfo(false),
                            node.getCalculationHelper()
                            );
                }
                // Changed rows are cleared per node so the next batch starts empty.
                node.clearChangedRows();
                if (updated) {
                    markNodeUpdated(node);
                }
            }
            pendingNodes.clear();
            batchUpdate = false;
        }
        return grouped;
    }

    /**
     * Gets cell value for the group row at given column.
     * 
     * Values are exposed only for grouper columns and for columns the 'calculatorProvider_' chooses to expose
     */
    @Override
    protected Object getGroupNodeValue(GroupNode node, int column) {
        Object value = null;

        // Avoid unnecessary processing below for columns that are not exposed
        if (isGrouperColumn(column) || calculatorProvider_ != null && calculatorProvider_.shouldExposeValue(getColumnName(column))) {

            value = super.getGroupNodeValue(node, column);

            // The value from the base class takes precedence. Summary values are used only when it
            // is null.
            if (value == null) {
                // Put summary and selection summary values into the slots of the compound summary value
                IRecord summary = ((SummaryNode)node).getSummary();
                Object sumValue = summary != null ? summary.getFieldValue(sourceModel_.getColumnName(column)) : null;
                IRecord selectionSummary = ((SummaryNode)node).getSelectionSummary();
                Object selectedSumValue = (selectionSummary != null ? selectionSummary.getFieldValue(sourceModel_.getColumnName(column)) : null);
    
                // If neither summary has a value for this column, null is returned.
                if (sumValue != null || selectedSumValue != null) {
                    compoundSummaryValue = compoundSummaryValue.getInstance(sumValue, selectedSumValue);
                    value = compoundSummaryValue;
                }
            }
        }

        return value;
    }

    /**
     * Override to reset selection and re-evaluate selection summaries when group is collapsed
     */
    @Override
    protected void setExpandedImpl(GroupNode node, boolean expand, boolean fire) {
        super.setExpandedImpl(node, expand, fire);
        // Collapsing clears the selection of rows inside the group and recomputes the selection
        // summaries.
        if (!expand && summaryMode != null && summaryMode.isSelectionSummaryEnabled()) {
            CollapseHandler stateReset = new CollapseHandler();
            stateReset.postTraverseTree((SummaryNode)node);

            if (fire) {
                fireChangedNodesRows();
            }
        }
    }

    /**
     * "Passive" selection model listener that only maintains the state of selection of nodes
     * 
     * Note: it doesn't fire any selection change events, just maintains the selection state of the nodes
     */
    public void valueChanged(ListSelectionEvent e) {
        // Adjusting events, negative first indices and Integer.MAX_VALUE last indices are ignored.
        if (!e.getValueIsAdjusting() && e.getFirstIndex() >= 0 && e.getLastIndex() != Integer.MAX_VALUE) {
            if (!tableChanging) {
                processSelection(e.getFirstIndex(), e.getLastIndex());
            } else {
                // Only a flag is kept, not the range. tableChanged later re-reads the whole row
                // range.
                pendingSelectionChange = true;
            }
        }
    }

    protected void processSelection(int minRow, int maxRow) {
        processSelection(minRow, maxRow, true);
    }

    protected void processSelection(int minRow, int maxRow, boolean changeSummaries) {
        // The range is clamped because selection events may report indices past the current row
        // count. With zero rows, maxRow becomes -1 and the loop does not run.
        maxRow = Math.min(maxRow, getRowCount() - 1);
        // This is true only when the clamped range spans exactly all rows, for example 0..99 with
        // 100 rows.
        boolean changeAll = maxRow - minRow + 1 == getRowCount() ? true : false;
        boolean changeSelection = canCalculate() && changeSummaries && summaryMode.isSelectionSummaryEnabled();
        for (int row = minRow; row <= maxRow; row++) {
            // Selection indices are screen rows and must be converted to model rows. A negative
            // result means there is no model row, and that row is skipped.
            int modelRow = table.convertScreenRowToModel(row);
            SelectableRowNode node = modelRow >= 0 ? (SelectableRowNode)getNodeBySourceRow(modelRow) : null;
            if (node != null) {
                boolean newState = selectionModel_.isSelectedIndex(row);
                boolean oldState = node.isSelected();
                node.setSelected(newState);
                // Incremental add or subtract happens only for partial ranges. A range covering
                // every row is recalculated once after the loop instead.
                if (changeSelection && !changeAll) {
                    if (newState && !oldState) {
                        calculateSummaries(node, 1, SummaryMode.SELECTION_BASED_ONLY, true);
                    } else if (!newState && oldState) {
                        calculateSummaries(node, -1, SummaryMode.SELECTION_BASED_ONLY, true);
                    }
                }
            }
        }
        if (changeSelection && changeAll) {
            recalculate(false, SummaryMode.SELECTION_BASED_ONLY);
        }
        // Changed rows are fired even when no node was marked.
        fireChangedNodesRows();

    }

    /** Helper class that resets summary objects down the hierarchy for the given summary mode */
    class SummaryClearPerformer extends NodeVisitor<SummaryNode> {
        private SummaryMode mode;

        public SummaryClearPerformer(SummaryMode mode_) {
            mode = mode_;
        }

        public Boolean visit(SummaryNode item) {
            if (mode.isTotalSummaryEnabled()) {
                item.clearSummary();
            }
            if (mode.isSelectionSummaryEnabled()) {
                item.clearSelectionSummary();
            }

            // Descent stops at the deepest grouping level because row children hold no summaries.
            return item.getLevel() < getMaxGroupLevel();
        }
    }

    /** Resets state associated with selection */
    class CollapseHandler extends NodeVisitor<SummaryNode> {

        public Boolean visit(SummaryNode item) {
            // Only groups at the deepest grouping level hold row children, so rows are unselected
            // only there. This updates the selected counts up the tree.
            if (item.getLevel() == getMaxGroupLevel() && item.getSelectedRowCount() > 0) {
                ISizedIterator iter = item.getChildren();
                while (iter.hasNext()) {
                    ((SelectableRowNode)iter.next()).setSelected(false);
                }
            }

            // Selection summaries are recomputed from each deepest group up to the root and marked
            // for repaint. The return value is not used by post-order traversal.
            if (item.getLevel() == getMaxGroupLevel()) {
                calculateSummariesByPath(item, 0, null, null, SummaryMode.SELECTION_BASED_ONLY, false, true);
            }
            return null;
        }
    }

    /** Subtree calculator */
    class SubtreeCalculator extends NodeVisitor<SummaryNode> {

        protected SummaryMode summaryKindConstraints_;
        protected boolean saveUpdatedRows_;

        public SubtreeCalculator(SummaryMode kind) {
            this(kind, false);
        }

        public SubtreeCalculator(SummaryMode kind, boolean save) {
            summaryKindConstraints_ = kind;
            saveUpdatedRows_ = save;
        }

        public void calculate(SummaryNode root) {
            postTraverseTree(root);
        }

        public Boolean visit(SummaryNode item) {
            recalculateNodeSummary(item, summaryKindConstraints_, saveUpdatedRows_);
            return null;
        }
    }

    /** A custom row node implementation that supports selection */
    class SelectableRowNode extends RowNode {
        private static final long serialVersionUID = 1L;
        private boolean selected;

        public SelectableRowNode(int id) {
            super(id);
        }

        /**
         * The parent's count changes only on a real transition, so setting the same state twice
         * has no effect. The parent must be a SummaryNode.
         */
        public void setSelected(boolean select) {
            boolean oldState = selected;
            selected = select;
            if (!oldState && selected) {
                // Row selected
                ((SummaryNode)getParent()).changeSelectedRowCount(1);
            } else if (oldState && !selected) {
                ((SummaryNode)getParent()).changeSelectedRowCount(-1);
            }
        }

        public boolean isSelected() {
            return selected;
        }

        public String toString() {
            return super.toString() + (selected ? " S" : "");
        }
    }

    protected class SummaryNode extends GroupNode {
        private static final long serialVersionUID = 1L;

        // Actual summary records - both total and selection
        private IMutableRecord summary;
        private IMutableRecord selectionSummary;
        // Group data that should expose the summary fields-based model (table)
        // of the child nodes
        private ISummaryCalculationHelper.IGroupSummaryData groupData;

        private AbstractSummaryCalculationHelper calculationHelper;
        private AbstractSummaryCalculationHelper selectionCalculationHelper;
        private int selectedRowCount;

        // Source rows changed during batch update processing, for total and selection summaries
        private IntArrayList changedRows;
        private IntArrayList changedSelectedRows;

        public SummaryNode(Object key, Object value, boolean leaf) {
            super(key, value, leaf);
        }

        public IMutableRecord getSummary() {
            if (summary == null) {
                summary = new DefaultRecord();
            }
            return summary;
        }

        public IMutableRecord getSelectionSummary() {
            // This is created lazily and only while rows are selected. Otherwise null is returned,
            // so callers check the selected count first.
            if (selectionSummary == null && selectedRowCount > 0) {
                selectionSummary = new DefaultRecord();
            }
            return selectionSummary;
        }

        public void clearSummary() {
            summary = null;
            groupData = null;
            if (calculationHelper != null) {
                calculationHelper.clearState();
            }
        }

        public void clearSelectionSummary() {
            selectionSummary = null;
            if (selectionCalculationHelper != null) {
                selectionCalculationHelper.clearState();
            }
        }

        public int getSelectedRowCount() {
            return selectedRowCount;
        }

        // Records a row updated during batch processing
        void addChangedRow(RowNode row, boolean selected) {
            if (selected) {
                if (changedSelectedRows == null) {
                    changedSelectedRows = new IntArrayList();
                }
                changedSelectedRows.add(row.getSourceRow());
            } else {
                if (changedRows == null) {
                    changedRows = new IntArrayList();
                }
                changedRows.add(row.getSourceRow());
            }
        }

        // Called when updated group needs its summaries recalculated
        boolean hasChangedRows(boolean selected) {
            return selected ?
                    changedSelectedRows != null && !changedSelectedRows.isEmpty() :
                    changedRows != null && !changedRows.isEmpty();
        }

        void clearChangedRows() {
            if (changedRows != null) {
                changedRows.clear();
            }
            if (changedSelectedRows != null) {
                changedSelectedRows.clear();
            }
        }

        /** Utility to retrieve source row iterator */
        public IRowAccessInfo getAllRowsAccessInfo(final boolean selected) {
            return selected ?
                    new IRowAccessInfo() {
                        public IIntSizedIterator getIterator() {
                            return getSelectedRowsIterator();
                        }
                    }
                    :
                    new IRowAccessInfo() {
                        public IIntSizedIterator getIterator() {
                            return getSourceRowsIterator();
                        }
                    };

        }

        public IRowAccessInfo getChangedRowsAccessInfo(final boolean selected) {
            return selected ?
                    new IRowAccessInfo() {
                        public IIntSizedIterator getIterator() {
                            return changedSelectedRows.iterator();
                        }
                    }
                    :
                    new IRowAccessInfo() {
                        public IIntSizedIterator getIterator() {
                            return changedRows.iterator();
                        }
                    };
        }

        ISummaryCalculationHelper.IGroupSummaryData getGroupDataImpl() {
            if (groupData == null) {
                groupData = new GroupSummaryData(this);
            }
            return groupData;
        }

        // Only for selected rows that are source rows for this node
        protected IIntSizedIterator getSelectedRowsIterator() {
            return new SourceRowsIterator(this) {
                // The size is taken from the maintained selected count instead of counting the
                // accepted rows.
                public int size() {
                    return getSelectedRowCount();
                }

                public boolean accept(RowNode objDat) {
                    return ((SelectableRowNode)objDat).isSelected();
                }
            };
        }

        @Override
        public void remove(TreeNode child) {
            super.remove(child);
            if (child instanceof SummaryNode) {
                // Removing a group subtracts all of its selected rows. Removing a row subtracts 1
                // only if the row is selected.
                changeSelectedRowCount(-((SummaryNode)child).selectedRowCount);
            } else {
                if (((SelectableRowNode)child).isSelected()) {
                    changeSelectedRowCount(-1);
                }
            }
        }

        // Propagates the selected row count change up the hierarchy
        protected void changeSelectedRowCount(int change) {
            // The change is propagated to every ancestor. When a count reaches zero, that node's
            // selection summary is dropped.
            selectedRowCount += change;
            SummaryNode parent = (SummaryNode)getParent();
            if (parent != null) {
                parent.changeSelectedRowCount(change);
            }
            // No selected rows left - clear the selection summary
            if (selectedRowCount == 0) {
                clearSelectionSummary();
            }
        }

        @Override
        public String toString() {
            String s = super.toString();
            if (debugEnabled) {
                s += "{" + summary + "}{" + selectionSummary + "}";
            }
            return s;
        }

        /**
         * @return the calcHelper
         */
        public ISummaryCalculationHelper getCalculationHelper() {
            if (calculationHelper == null) {
                calculationHelper = new AbstractSummaryCalculationHelper() {

                    @Override
                    public ISummaryCalculationHelper.IGroupSummaryData getGroupData() {
                        return getGroupDataImpl();
                    }

                    @Override
                    public void setChanged(Object column) {
                        // Names recorded here are what the change provider reports as changed.
                        // They are cleared after changed rows are fired.
                        addChangedColumn(column.toString());
                    }

                };
            }
            return calculationHelper;
        }

        /**
         * @return the selectionCalcHelper
         */
        public ISummaryCalculationHelper getSelectionCalculationHelper() {
            if (selectionCalculationHelper == null) {
                selectionCalculationHelper = new AbstractSummaryCalculationHelper() {

                    @Override
                    public ISummaryCalculationHelper.IGroupSummaryData getGroupData() {
                        return null;
                    }
                    @Override
                    public void setChanged(Object column) {
                        addChangedColumn(column.toString());
                    }
                };
            }
            return selectionCalculationHelper;
        }

    }

    static class SingleRowAccessInfo implements IIntSizedIterator, IRowAccessInfo {

        int row_;
        boolean done_;

        SingleRowAccessInfo(RowNode row, boolean selectedOnly) {
            // When only selected rows count and this row is not selected, the source row becomes
            // -1, so the iterator yields nothing.
            row_ = selectedOnly && !((SelectableRowNode)row).isSelected() ? -1 : row.getSourceRow();
        }

        public IIntSizedIterator getIterator() {
            // Each getIterator call rewinds the iterator, so one instance can be reused for every
            // ancestor level. A row of -1 starts out exhausted.
            done_ = row_ < 0;
            return this;
        }

        /**
         * This yields exactly one value: the first call returns true and every later call returns
         * false. next does not advance, so callers must call hasNext before each next.
         */
        public boolean hasNext() {
            boolean res = !done_;
            done_ = true;
            return res;
        }

        public int next() {
            return row_;
        }

        /**
         * This always reports 1, even when the row was filtered out and nothing will be iterated.
         */
        public int size() {
            return 1;
        }

    }

    /** Group data provider implementation that uses immediate children summaries as rows */
    class GroupSummaryData extends AbstractTableModel implements ISummaryCalculationHelper.IGroupSummaryData {
        private static final long serialVersionUID = 1L;

        SummaryNode node_;
        Object[] summaryFieldIds_;

        private GroupSummaryData(SummaryNode node) {
            node_ = node;
        }

        public int getColumnCount() {
            ensureSummaryFieldIds();
            return summaryFieldIds_.length;
        }

        public String getColumnName(int columnIndex) {
            ensureSummaryFieldIds();
            return summaryFieldIds_[columnIndex].toString();
        }

        public int getRowCount() {
            RowGroupingSpec descriptions = getGrouping();
            // Child summaries act as rows only above the deepest grouping level. At the deepest
            // level the children are source rows, so the count is 0.
            return node_.getLevel() < descriptions.getGrouperCount() ? node_.getChildCount() : 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            ensureSummaryFieldIds();
            return ((SummaryNode)node_.getChildAt(rowIndex)).getSummary().getFieldValue(summaryFieldIds_[columnIndex]);
        }

        public Object getLevelIdentifier() {
            // Grouper names are indexed from 0, so level 1 maps to grouper 0.
            return getGrouping().getGrouperNameAt(node_.getLevel() - 1);
        }

        public Object getLowerLevelIdentifier() {
            RowGroupingSpec descriptions = getGrouping();
            // At the deepest level there is no lower grouper, so null is returned.
            return node_.getLevel() < descriptions.getGrouperCount() ? descriptions.getGrouperNameAt(node_.getLevel()) : null;
        }

        @Override
        public TableModel getSubTotals() {
            return this;
        }

        private void ensureSummaryFieldIds() {
            // Field ids are taken once from the first child's summary and then kept. Row children
            // yield an empty array.
            if (summaryFieldIds_ == null && node_.getChildCount() > 0) {
                TreeNode firstChildNode = node_.getChildAt(0);
                summaryFieldIds_ = firstChildNode instanceof SummaryNode ? ((SummaryNode)firstChildNode).getSummary().getFieldIdentifiers() : EmptyArrays.OBJECT_ARRAY;
            }
        }
    }

}
