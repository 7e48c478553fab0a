/*
 * Shows the records of a tree selection in a Swing spreadsheet table with a summary panel, and
 * keeps grouping, filtering, sorting, column layout, scaling and view synchronization in step with
 * persisted settings. The constructor runs prepare(), which builds the enclosing panel,
 * spreadsheet, renderer manager, model and summary composition and wires the listeners, and only
 * then calls setSettings(), which pushes each part of the settings into those components.
 * getSettings() does the reverse, reading the live state back into the same settings object.
 * ColumnPropertiesListener sets a shared layout-changed flag that storeColumnInfo() checks, so
 * column info is rebuilt only after the user has changed columns. Subclasses supply the table
 * model and the mapping between model rows, tree nodes and record ids.
 */
package com.zalrizo.report.view.util.mditree.table;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.mditree.view.RPTCustomTreeFieldsProvider;
import com.zalrizo.report.mditree.view.table.RPTTableModel;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.RPTConfigurableActionsSpec;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.IRPTStableView;
import com.zalrizo.report.view.util.IRPTStableViewData;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.RPTVQuickFilterButton;
import com.zalrizo.report.view.util.RPTVQuickSelectButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewEnclosingPanel;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionView;
import com.zalrizo.report.view.util.mditree.RPTBaseTreeView;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveTableRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronousData;
import com.zalrizo.report.view.util.table.IRPTColumnGroupingInfo;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTExtendableTableModel;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTInternalTableView;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.table.IRPTRowGroupingInfo;
import com.zalrizo.report.view.util.table.IRPTRowHeaderTableModel;
import com.zalrizo.report.view.util.table.IRPTSourceRecordProvider;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryRecordRepresentation;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTActionColumnInfo;
import com.zalrizo.report.view.util.table.RPTActionColumnSupport;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderModifier;
import com.zalrizo.report.view.util.table.RPTRendererSchemaManager;
import com.zalrizo.report.view.util.table.RPTRowGroupingProvider;
import com.zalrizo.report.view.util.table.RPTSelectionTableHeaderDescription;
import com.zalrizo.report.view.util.table.RPTTableStableData;
import com.zalrizo.report.view.util.table.RPTTableSynchronousData;
import com.zalrizo.report.view.util.table.RPTTableWithSummaryComposition;
import com.zalrizo.report.view.util.table.RPTVDefaultTableActionSet;
import com.zalrizo.report.view.util.table.RPTVQuickGroupButton;
import com.zalrizo.report.view.util.table.RPTVSpreadsheet;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.view.FontValue;
import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.record.tablesummary.grouping.GroupPath;
import com.zalrizo.view.record.tablesummary.grouping.GroupState;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingStateAccess;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingTableModel;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;
import com.zalrizo.view.table.autofilter.AbstractAutoFilterableTableModel;
import com.zalrizo.view.table.autofilter.DefaultAutoFilterHelper;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterableEventListener;
import com.zalrizo.view.table.autofilter.IAutoFilterableTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Base class for displaying and working with selected records through the
 * table.
 */
public abstract class RPTBaseTreeSelectionTableView extends
        RPTAbstractTreeSelectionView implements IRPTScalableView,
        IRPTStableView, IRPTActiveTableRecordProvider, IRPTInternalTableView,
        ISynchronousView, TableModelListener {

    /**
     * Created in prepare() and fed model_ as its source; getTable() and getSummaryTable() both
     * reach their tables through it.
     */
    protected RPTVSpreadsheet spreadsheet_;

    /**
     * Composition of the spreadsheet and mainPanel_; it owns the action set and holds the summary
     * info, row grouping and record grouping.
     */
    protected RPTTableWithSummaryComposition tableWithSummaryPanel_;

    /**
     * Assigned only in setSettings() and updated in place by getSettings(); getName(),
     * getColumnSizesInfo() and the synchronization methods dereference it without a null check.
     */
    protected RPTTreeSelectionTableViewSettings settings_;

    /**
     * Table model
     */
    protected IRPTRowHeaderTableModel model_;

    /**
     * Holds the sorting condition last given by applyColumnSorting(); getSortingInfo() reads the
     * current condition back from it for persistence.
     */
    protected RPTColumnSortingOrderModifier columnsSortingChangeListener_;

    /**
     * Gets the alert manager in prepare(), the header style in applyGeneralTableSettings() and its
     * schema in applyRendererSchema(); getSettings() reads the schema back from it.
     */
    protected RPTRendererSchemaManager rendererSchemaManager_;

    /**
     * Set by ColumnPropertiesListener when columns move, resize, are removed while nodes are
     * shown, or auto filters change; cleared by applyColumnSettings() and storeColumnInfo(), which
     * rebuilds column info only while it is true.
     */
    private boolean columnLayoutChanged;

    /**
     * Updated by nodesUpdated(); a column removal counts as a layout change only while this is
     * true.
     */
    private boolean nodesPresent;

    /**
     * Set of automatically added (due to grouping by them) columns.
     */
    private Set<String> autoAddedColumns;

    /**
     * Cached grouping flag
     */
    private boolean synchronizingGrouping;

    /**
     * Created in prepare(); the public listener methods delegate to it, and it listens to table
     * selection only while it has subscribers.
     */
    protected ActiveRecordProvider activeRecordProvider_;

    /**
     * Attached to the current table header and moved to any replacement header by the
     * "tableHeader" property listener set up in prepare().
     */
    private MouseListener headerContextMenuActivator;

    /**
     * Null when no action columns are shown; replaced by addActionColumns() and counted by
     * storeColumnInfo() so action-only layouts are not stored.
     */
    private RPTActionColumnSupport actionColumnSupport;

    /**
     * Installed on the table in prepare(); its field metadata is set there and set again at the
     * end of setSettings().
     */
    private DefaultAutoFilterHelper autoFilterHelper;

    /**
     * Stays null until createQuickButtons() runs, so every updateState() call is guarded.
     */
    private RPTVQuickGroupButton quickGroupButton;

    /**
     * Most recent context menu built by PopupMenuActivator, released in uninitialize().
     */
    private JMenu tableMenu;

    /**
     * Registered on the owner view at the end of prepare() and removed in uninitialize().
     */
    private IRPTViewListener viewListener;

    /**
     * The component returned by getViewComponent(); it also hosts the info panel whose settings
     * are stored and restored.
     */
    protected RPTVViewEnclosingPanel mainPanel_;

    /**
     * Row count seen at the last header refresh; tableChanged() compares against it to refresh the
     * header only when the count changes.
     */
    private int lastRowCount;

    /**
     * The level identifier is set before prepare() because createRendererSchemaManager() reads it;
     * setSettings() comes last because it drives components prepare() builds. A null settings
     * argument fails the instanceof check in setSettings() and throws IllegalArgumentException.
     */
    public RPTBaseTreeSelectionTableView(
            RPTTreeSelectionTableViewSettings settings_, IRPTView owner,
            Object levelIdentifier) {
        super(owner);
        setLevelIdentifier(levelIdentifier);
        prepare();
        setSettings(settings_);
    }

    /**
     * Returns null for null info, so the renderer manager then receives no header style.
     */
    private StyleSettings createHeaderStyleSettings(IRPTGeneralTableInfo info) {
        return info != null ? new StyleSettings(info
                .getHeaderForegroundColor(), info.getHeaderBackgroundColor(),
                new FontValue(info.getHeaderFont())) : null;
    }

    /**
     * Update modification to match new grouping.
     * 
     * @param visibleColumns
     * @param hiddenColumns
     * @param groupingColumns
     * @return
     */
    private boolean updateAutoAddedColumns(Collection<Object> visibleColumns,
            Collection<Object> hiddenColumns, String[] groupingColumns) {
        // Keeps grouping columns visible and puts back columns that were only shown for grouping.
        // Example: autoAddedColumns {A, B}, grouping [B, C], visible [X, B], hidden [A, C]: A is
        // removed from visible, stays hidden and is forgotten; C is not visible, so it is added to
        // visible, removed from hidden and recorded. Result: visible [X, B, C], hidden [A], set
        // {B, C}, returns true.
        boolean changed = false;
        // At first, remove columns which are not in new Grouping
        Set groupingSet = new HashSet();
        // A null grouping leaves the set empty, so every previously auto-added column is hidden
        // again.
        if (groupingColumns != null) {
            Collections.addAll(groupingSet, groupingColumns);
        }

        if (autoAddedColumns != null) {
            Iterator iterator = autoAddedColumns.iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                // An auto-added column that is no longer a grouping column is hidden again, taken
                // out of the visible list and forgotten.
                if (!(groupingSet.contains(key))) {
                    if (!(hiddenColumns.contains(key))) {
                        hiddenColumns.add(key);
                    }
                    visibleColumns.remove(key);
                    // Removing through the iterator keeps the loop valid while the set shrinks.
                    iterator.remove();
                    changed = true;
                }
            }
        }

        // Add grouping columns which are hidden
        if (groupingColumns != null) {
            if (autoAddedColumns == null) {
                autoAddedColumns = new HashSet();
            }
            for (int i = 0; i < groupingColumns.length; ++i) {
                // Only columns not already visible are recorded, so a column the user showed
                // themselves is never hidden again by a later grouping change.
                if (!(visibleColumns.contains(groupingColumns[i]))) {
                    visibleColumns.add(groupingColumns[i]);
                    hiddenColumns.remove(groupingColumns[i]);
                    autoAddedColumns.add(groupingColumns[i]);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Captures the grouping spec, the expand/collapse states and the group path of the selected
     * row; states and path stay null when there is no spec, the used model is not a
     * RowGroupingTableModel, or nothing is selected.
     */
    private RPTRowGroupingProvider createRowGroupingProvider() {
        RowGroupingSpec gSpec = getSpreadsheet().getRowGrouping();
        GroupState[] groupStates = null;
        GroupPath selectedPath = null;
        if (gSpec != null) {
            TableModel model = getTable().getUsedModel();
            if (model instanceof RowGroupingTableModel) {
                RowGroupingTableModel groupingModel = (RowGroupingTableModel) model;
                groupStates = groupingModel.getExpandCollapseState();
                // getSelectedRow() returns -1 with no selection, which is why the path lookup is
                // skipped in that case.
                if (getTable().getSelectedRow() != -1) {
                    GroupPath selectedGroupPath = groupingModel
                            .getGroupPath(getTable().getSelectedRow());
                    selectedPath = selectedGroupPath;
                }

            }

        }
        return new RPTRowGroupingProvider(gSpec, groupStates, selectedPath);
    }

    /**
     * Reapplies a captured provider: the grouping spec through setRowGrouping() first, then states
     * and selected path on the used model read afterwards. Returns true only when a selected path
     * was restored; null input returns false.
     */
    private boolean applyRowGroupingProvider(RPTRowGroupingProvider groupingInfo) {
        if (groupingInfo != null) {
            // Set Grouping
            setRowGrouping(groupingInfo.getRowGroupingSpec());
            TableModel model = getTable().getUsedModel();
            if (model instanceof RowGroupingTableModel) {
                RowGroupingTableModel groupingModel = (RowGroupingTableModel) model;
                if (groupingInfo.getGroupStates() != null) {
                    groupingModel
                            .setExpandCollapseState(groupingInfo.getGroupStates());
                }
                if (groupingInfo.getSelectedPath() != null) {
                    int selectedRow = groupingModel
                            .getTargetRowByPath(groupingInfo.getSelectedPath());
                    getTable().setRowSelectionInterval(selectedRow, selectedRow);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Runs during construction while settings_ is still null. Order matters: mainPanel_ must exist
     * before the summary composition is built, spreadsheet_ before anything calls getTable(), and
     * model_ before it becomes the spreadsheet's source.
     */
    protected void prepare() {

        // The activator builds the context menu when it is shown, not here.
        mainPanel_ = new RPTVViewEnclosingPanel(this, new PopupMenuActivator());

        spreadsheet_ = createSpreadsheet();

        rendererSchemaManager_ = createRendererSchemaManager();
        rendererSchemaManager_.setAlertManager(RPTVUtilityFunctions
                .getAlertManager(getOwnerView()));
        model_ = createModel();
        // Registering this view makes tableChanged() refresh the header when the row count
        // changes.
        model_.addTableModelListener(this);

        spreadsheet_.setSource(model_);

        columnsSortingChangeListener_ = new RPTColumnSortingOrderModifier(
                getTable());

        // Building the composition also calls createActionSet(), so overrides of that method run
        // at this point.
        tableWithSummaryPanel_ = createTableWithSummaryPanel();

        // One listener serves both column model events and auto filter events, setting the same
        // layout-changed flag.
        ColumnPropertiesListener listener = new ColumnPropertiesListener();
        getTable().getColumnModel().addColumnModelListener(listener);
        // This is the table's own model, which may differ from model_; the listener is attached
        // only when that model supports auto filters.
        TableModel widthModel = getTable().getModel();
        if (widthModel instanceof IAutoFilterableTableModel) {
            ((IAutoFilterableTableModel) widthModel)
                    .addAutoFilterableListener(listener);
        }

        activeRecordProvider_ = createActiveRecordProvider();

        autoFilterHelper = new DefaultAutoFilterHelper();
        autoFilterHelper.setFieldsMetadata(getFieldsMetaData());
        getTable().setAutoFilterHelper(autoFilterHelper);

        // Created through an overridable factory so subclasses can replace header right-click
        // handling.
        headerContextMenuActivator = createTableHeaderContextMenuActivator();

        // Single clicks on a record fire fireMouseClicked(); a double click also runs the owner's
        // configured double-click action. A click whose row has a null node returns before the
        // double-click handling, while a click on a row with no model row skips only
        // fireMouseClicked().
        getTable().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = toModelRow(e.getPoint());
                if (row >= 0) {
                    // The node is cast to IRPTRecord, so node types that are not records throw
                    // ClassCastException here.
                    final IRPTRecord record = (IRPTRecord) getNodeByModelRow(row);
                    if (record == null) {
                        return;
                    }
                    fireMouseClicked(record, e);
                }
                if (e.getClickCount() == 2) {
                    // if configurable action spec is set and actionId was
                    // defined for Double-Click, the action will be fired
                    if (getOwnerView() instanceof RPTBaseTreeView
                            && ((RPTBaseTreeView) getOwnerView())
                                    .getConfigurableActionsSpec() != null) {
                        // The configured double-click action id is looked up among default and
                        // custom actions, and the action runs with the view component as source.
                        RPTConfigurableActionsSpec actionSpec = ((RPTBaseTreeView) getOwnerView())
                                .getConfigurableActionsSpec();
                        String doubleClickActionId = actionSpec
                                .getOnDoubleClickActionId();
                        if (doubleClickActionId != null) {
                            IAction action = ActionUtilities
                                    .findDefaultOrCustomAction(doubleClickActionId);
                            if (action != null) {
                                ActionEvent evt = new ActionEvent(
                                        getViewComponent(), 0,
                                        "Double Click");
                                action.actionPerformed(evt);
                            }
                        }
                    }
                }
            }

            // Returns -1 when the point lies below or outside the rows, so no record is looked up.
            private int toModelRow(Point p) {
                int screenRow = getTable().rowAtPoint(p);
                return (screenRow >= 0 ? getTable().convertScreenRowToModel(
                        screenRow) : -1);
            }
        });
        // When the table header is replaced, the header menu activator moves from the old header
        // to the new one, so right-clicks keep working.
        getTable().addPropertyChangeListener("tableHeader",
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        if (e.getPropertyName().equals("tableHeader")) {
                            if (e.getOldValue() instanceof Component) {
                                ((Component) e.getOldValue())
                                        .removeMouseListener(headerContextMenuActivator);
                            }
                            if (e.getNewValue() instanceof Component) {
                                ((Component) e.getNewValue())
                                        .addMouseListener(headerContextMenuActivator);
                            }
                        }
                    }
                });

        // The header present at build time gets the activator directly; later replacements are
        // handled by the property listener above.
        JTableHeader header = getTable().getTableHeader();
        if (header != null) {
            header.addMouseListener(headerContextMenuActivator);
        }
        getTable().setColumnSortingModes(
                new VSortedTable.IColumnSortingModes() {

                    // Fields described by BaseFieldMetaData decide whether sorting is by value;
                    // unknown ids or other metadata types use
                    // BaseFieldMetaData.DEFAULT_SORT_BY_VALUE.
                    public boolean getSortByValue(String column) {
                        IFieldMetaData field = getFieldsMetaData()
                                .getFieldMetaDataById(column);
                        if (field instanceof BaseFieldMetaData) {
                            return ((BaseFieldMetaData) field)
                                    .getSortByValue();
                        }
                        return BaseFieldMetaData.DEFAULT_SORT_BY_VALUE;
                    }

                });

        // Fires the selection change action only when the selected records
        // are changed.
        getTable().getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    // Ids of the records selected at the last completed selection event, kept
                    // across events to detect real changes.
                    private LinkedList<Object> previousRecordIds = new LinkedList<Object>();

                    // Scratch list for the current ids, cleared before and after each use.
                    private LinkedList<Object> currentRecordIds = new LinkedList<Object>();

                    // Adjusting events are ignored; when the owner has no configurable action spec
                    // nothing happens at all, and previousRecordIds is not updated either.
                    public void valueChanged(ListSelectionEvent e) {
                        if (e.getValueIsAdjusting()) {
                            return;
                        }
                        if (getOwnerView() instanceof RPTBaseTreeView
                                && ((RPTBaseTreeView) getOwnerView())
                                        .getConfigurableActionsSpec() != null) {
                            RPTConfigurableActionsSpec spec = ((RPTBaseTreeView) getOwnerView())
                                    .getConfigurableActionsSpec();
                            currentRecordIds.clear();
                            IRPTRecord[] curRecords = getActiveRecords();
                            if (!(UtilityFunctions.isEmpty(curRecords))) {
                                for (IRPTRecord record : curRecords) {
                                    currentRecordIds.add(record.getIdentifier());
                                }
                            }
                            // A null action id means no selection-change action is configured for
                            // this case.
                            String actionId = RPTBaseTreeSelectionTableView
                                    .getSelectionChangeActionId(spec, curRecords,
                                            previousRecordIds, currentRecordIds);
                            if (actionId != null) {
                                boolean valuesChanged = true;
                                // Same-size lists are compared by removing each current id from
                                // the previous list; any id not found means a change. Example:
                                // previous [1, 2], current [2, 1] removes both, so no action;
                                // current [1, 3] misses 3, so the action fires. Lists of different
                                // size always count as changed.
                                if (currentRecordIds.size() == previousRecordIds
                                        .size()) {
                                    valuesChanged = false;
                                    for (Iterator it = currentRecordIds
                                            .iterator(); it.hasNext();) {
                                        Object currId = it.next();
                                        if (previousRecordIds.remove(currId)) {
                                            valuesChanged = false;

                                        } else {
                                            valuesChanged = true;
                                            break;
                                        }
                                    }
                                }
                                if (valuesChanged) {
                                    final IAction action = ActionUtilities
                                            .findDefaultOrCustomAction(actionId);
                                    if (action != null) {
                                        // The action is deferred to a later event-queue turn,
                                        // after the current selection change has been fully
                                        // processed.
                                        javax.swing.SwingUtilities
                                                .invokeLater(new Runnable() {
                                                    public void run() {
                                                        ActionEvent ae = new ActionEvent(
                                                                getViewComponent(),
                                                                0,
                                                                "Selection changed");
                                                        action.actionPerformed(ae);
                                                    }
                                                });
                                    }
                                }

                            }
                            // The previous ids are replaced whether or not an action fired; this
                            // also repairs the list emptied by the comparison above.
                            previousRecordIds.clear();
                            previousRecordIds.addAll(currentRecordIds);
                            currentRecordIds.clear();
                        }
                    }

                });

        // When the owner view reports event action 1 and a non-exclusive record grouping is set,
        // the grouping is cleared.
        viewListener = new IRPTViewListener() {

            public void processViewEvent(RPTViewEvent event) {
                if (1 == event.getAction()
                        && getRecordGrouping() != null
                        && !getRecordGrouping().isExclusive()) {
                    setRecordGrouping(null);
                }
            }

        };

        getOwnerView().addViewListener(viewListener);

    }

    /**
     * Does nothing when no spreadsheet exists yet.
     */
    @Override
    public void clearSelection() {
        if (getSpreadsheet() != null) {
            getSpreadsheet().getTable().clearSelection();
        }
    }

    protected RPTVSpreadsheet createSpreadsheet() {

        return new Spreadsheet();
    }

    /**
     * Tooltips and field metadata come from the enclosing view's field metadata;
     * getFieldMetaData() returns null when that metadata is missing.
     */
    protected class Spreadsheet extends RPTVSpreadsheet {
        private static final long serialVersionUID = 1L;

        protected String getFieldDescription(Object field) {
            return VUtilityFunctions
                    .getFieldToolTipText(RPTBaseTreeSelectionTableView.this.getFieldsMetaData(),
                            RPTBaseTreeSelectionTableView.this.getSummaryInfo(), field);
        }

        @Override
        protected IFieldMetaData getFieldMetaData(Object field) {
            IFieldsMetaData md = RPTBaseTreeSelectionTableView.this.getFieldsMetaData();
            return md != null ? md.getFieldMetaDataById(field) : null;
        }

    }

    protected RPTRendererSchemaManager createRendererSchemaManager() {

        // Relies on spreadsheet_ and the level identifier, both set before prepare() calls this.
        return new RPTRendererSchemaManager(getTable(), true,
                getLevelIdentifier());
    }

    protected RPTTableWithSummaryComposition createTableWithSummaryPanel() {

        return new TableWithSummaryPanel(spreadsheet_, mainPanel_);
    }

    protected ActiveRecordProvider createActiveRecordProvider() {
        return new ActiveRecordProvider();
    }

    protected RPTVDefaultTableActionSet createActionSet() {

        // Passes the owner view, this view for two roles, and the custom tree field definitions.
        return new RPTVDefaultTableActionSet(getOwnerView(), this, this,
                RPTCustomTreeFieldsProvider.getFieldDefinitions());
    }

    protected MouseListener createTableHeaderContextMenuActivator() {

        return new HeaderContextMenuActivator();
    }

    /**
     * Fails with a NullPointerException before prepare() has created the spreadsheet.
     */
    public VSpreadsheetTable getTable() {
        return (getSpreadsheet().getTable());
    }

    public VFreezableTable getSummaryTable() {
        return getSpreadsheet().getSummaryTable();
    }

    /**
     * Copied from the row grouping info in setSettings().
     */
    public boolean isSynchronizingGrouping() {
        return synchronizingGrouping;
    }

    /**
     * Called from prepare() inside the constructor, so subclass instance fields are not yet
     * initialized when an override runs.
     */
    abstract protected IRPTRowHeaderTableModel createModel();

    /**
     * Used by click handling, selection mapping, grouping and summary iteration; most callers cast
     * the result to IRPTRecord.
     */
    abstract public TreeNode getNodeByModelRow(int row);

    /**
     * Used by the record grouping source provider to map a record id back to a model row.
     */
    abstract public int getModelRowById(Object id);

    abstract protected void setupTableModel(String[] columns);

    public IRPTRowHeaderTableModel getModel() {
        return model_;
    }

    /**
     * Header colors and font from the info become the renderer manager's header style; null info
     * gives a null style.
     */
    protected void applyGeneralTableSettings(IRPTGeneralTableInfo info) {
        spreadsheet_.setGeneralTableInfo(info);
        rendererSchemaManager_.setStyleSettings(createHeaderStyleSettings(info));
    }

    /**
     * The info must not be null, since it is dereferenced first. Column order, sizes and grouping
     * are applied only when there are shown nodes; the level column, action columns and auto
     * filter settings are always applied.
     */
    protected void applyColumnSettings(IRPTColumnInfo info) {

        getModel().setShowsLevelColumn(info.areExtraColumnsShown());

        addActionColumns(info.getShowActionColumns(), info
                .getActionColumnInfos());

        if (getShownNodes() != null) {
            applyColumnOrder(info);
            applyColumnSizes(info);
            applyColumnGrouping(info);

        }

        if (model_ instanceof IAutoFilterableTableModel) {
            ((IAutoFilterableTableModel) model_).setAutoFilterSettings(info
                    .getAutoFilterSettings());
        }

        // Applying sizes and order raises column events that set the flag, so it is cleared here
        // and only later user changes get stored.
        columnLayoutChanged = false;
    }

    protected void applyColumnOrder() {
        applyColumnOrder(settings_ != null ? settings_.getColumnInfo() : null);
    }

    /**
     * Grouping columns absent from the order are united into it, then extra summary dependencies
     * are added and hidden so summaries have their source columns without showing them. With
     * settings_ null the order is passed through unchanged.
     */
    protected void applyColumnOrder(IRPTColumnInfo columnInfo) {

        String[] columnsToGroup = columnInfo != null ? columnInfo
                .getColumnOrder() : null;

        if (columnsToGroup != null && settings_ != null) {
            IRPTSummaryInfo info = settings_.getSummaryInfo();

            // 1. Check if grouping columns are in columnInfo

            IRPTRowGroupingInfo rowInfo = info != null ? info
                    .getRowGroupingInfo() : null;
            if (rowInfo != null) {
                String[] groupingCols = rowInfo.getGroupingColumns();
                String[] missed = UtilityFunctions
                        .excludeFromArray(groupingCols, columnsToGroup);
                if (missed.length > 0) {
                    columnsToGroup = UtilityFunctions.uniteArrays(
                            columnsToGroup, missed);
                }
            }

        }

        // 2. Check eligibility of order. Summary should be dependent on
        // columns
        if (settings_ != null) {
            // With a null order and non-null settings, null is passed on as the current columns.
            String[] newColumns = settings_.getExtraSummaryDependencies(
                    columnsToGroup, false);
            if (newColumns.length > 0) {
                columnsToGroup = UtilityFunctions.uniteArrays(
                        columnsToGroup, newColumns);

                // 3. Hide them

                spreadsheet_.setHiddenColumns(newColumns);

            }
        }

        applyColumnOrder(columnsToGroup);
    }

    protected void applyColumnOrder(String[] columnsToGroup) {
        // The order goes to the model's column filter, which decides which columns exist and in
        // what sequence.
        getModel().getColumnFilter().setColumnOrder(columnsToGroup);

    }

    protected void applyColumnSizes() {
        applyColumnSizes(settings_ != null ? settings_.getColumnInfo() : null);
    }

    /**
     * Every column in the column model gets width and preferred width from the info, keyed by
     * header value; null info changes nothing.
     */
    protected void applyColumnSizes(IRPTColumnSizesInfo info) {

        if (info != null) {
            TableColumnModel columnModel = getTable().getColumnModel();

            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                TableColumn column = columnModel.getColumn(i);
                int columnSize = info.getColumnSize(column.getHeaderValue());
                column.setWidth(columnSize);
                column.setPreferredWidth(columnSize);
            }
        }
    }

    /**
     * Only extendable models get action columns. Any previous support is uninitialized before
     * replacement, and the new one is null unless the flag is set and infos are non-empty, which
     * removes the extender from the model.
     */
    protected void addActionColumns(boolean showActionColumns,
            RPTActionColumnInfo[] actionInfos) {
        if (getModel() instanceof IRPTExtendableTableModel) {
            if (this.actionColumnSupport != null) {
                actionColumnSupport.uninitialize();
            }
            // The action registry is available only when the owner is an IRPTReportView; otherwise
            // null is passed.
            IActionRegistry registry = (getOwnerView() instanceof IRPTReportView ? ((IRPTReportView) getOwnerView())
                    .getActionRegistry()
                    : null);
            actionColumnSupport = showActionColumns && actionInfos != null
                    && actionInfos.length > 0 ? new RPTActionColumnSupport(
                    actionInfos, getTable(), registry) : null;
            ((IRPTExtendableTableModel) getModel())
                    .setModelExtender(actionColumnSupport);
        }
    }

    protected void applyColumnGrouping() {
        applyColumnGrouping(settings_ != null ? settings_.getColumnInfo()
                : null);
    }

    protected void applyColumnGrouping(IRPTColumnGroupingInfo info) {
        spreadsheet_.setColumnGroupingInfo(info);
    }

    /**
     * A null filter becomes an empty composite filter over the field metadata, so the model always
     * receives settings.
     */
    protected void applyRowFilter(IRPTCompositeFilterInfo info) {
        if (info == null) {
            info = new RPTCompositeFilterInfo(getFieldsMetaData());
        }
        model_.setRowFilterSettings(info);
    }

    /**
     * Null info leaves current sorting untouched. Otherwise all conditions are cleared, new modes
     * are set only when non-empty, and the modifier always gets the modes, even null or empty.
     */
    protected void applyColumnSorting(IRPTColumnSortingOrderInfo info) {
        if (info == null) {
            return;
        }
        SortingMode[] modes = info.getSortingCondition();

        // Set values
        getTable().removeAllSortingConditions();
        if (modes != null && modes.length > 0) {

            getTable().setSortingCondition(modes);
        }

        columnsSortingChangeListener_.setSortingConditionToChange(modes);
    }

    protected void applyRendererSchema(IRendererSchema schema) {

        // Without a schema the manager is initialized from the metadata identifier's string form,
        // or null when there is no identifier; this needs settings_ to be set.
        if (schema == null) {
            Object index = settings_.getMetaDataIdentifier();
            String editorIndex = index != null ? index.toString() : null;
            rendererSchemaManager_.initialize(editorIndex, getFieldsMetaData());
        } else {
            rendererSchemaManager_.initialize(schema, getFieldsMetaData());
        }
    }

    protected void applySummarySettings(IRPTSummaryInfo summaryInfo) {
        tableWithSummaryPanel_.setSummaryInfo(summaryInfo);
    }

    protected void setFreezing(IRPTTableFreezingInfo info) {
        spreadsheet_.setFreezingInfo(info);
    }

    protected void setScrolling(Point scrollPoint) {
        spreadsheet_.setScrollPoint(scrollPoint);
    }

    protected void setInfoPanelSpec(IRPTInfoPanelSettings spec) {
        mainPanel_.setInfoPanelSettings(spec);
    }

    /**
     * A new menu is built for every popup from the owner view and the current action set.
     */
    protected JMenu createTableMenu() {
        return RPTVUtilityFunctions.getContextMenu(getOwnerView(),
                getActionSet());
    }

    /**
     * Rebuilds the stored column info only when settings exist and the layout changed. Example:
     * with two action columns and a column order of length 2 nothing is stored, yet the flag is
     * still cleared.
     */
    protected void storeColumnInfo() {

        if (settings_ != null && columnLayoutChanged) {

            String[] columns = getColumnOrder();

            // if there are any not action column
            if (columns.length > (actionColumnSupport != null ? actionColumnSupport
                    .getColumnCount()
                    : 0)) {

                IAutoFilterSettings autoFilterSettings = (model_ instanceof IAutoFilterableTableModel ? ((IAutoFilterableTableModel) model_)
                        .getAutoFilterSettings()
                        : null);
                IRPTColumnInfo prevColumnInfo = (settings_ != null ? settings_
                        .getColumnInfo() : null);
                // The new info takes the current order, sizes, level column flag, column grouping
                // and auto filters, and keeps the previous action column settings, which are not
                // read from the table.
                RPTColumnInfo newColumnInfo = new RPTColumnInfo(columns,
                        getColumnSizesInfo(), model_.getShowsLevelColumn(),
                        spreadsheet_.getColumnGrouping(), autoFilterSettings,
                        prevColumnInfo != null ? prevColumnInfo
                                .getShowActionColumns() : false,
                        prevColumnInfo != null ? prevColumnInfo
                                .getActionColumnInfos() : null);
                // Stored with the column info so setSettings() can restore which columns were
                // shown only for grouping.
                newColumnInfo.setAutoAddedColumns(autoAddedColumns);
                settings_.setColumnInfo(newColumnInfo);
            }

            columnLayoutChanged = false;
        }
    }

    protected String[] getColumnOrder() {

        // The grouped order includes the columns currently in the spreadsheet, including action
        // columns.
        return spreadsheet_.getGroupedColumnOrder();
    }

    protected IRPTColumnSizesInfo getColumnSizesInfo() {
        // Needs settings_; combines the previous column info with the current grouped order and
        // sizes.
        return new RPTColumnSizesInfo(settings_.getColumnInfo(), spreadsheet_
                .getGroupedColumnOrder(), spreadsheet_.getGroupedColumnSizes());
    }

    protected IRPTColumnSortingOrderInfo getSortingInfo() {
        return new RPTColumnSortingOrderInfo(columnsSortingChangeListener_
                .getSortingCondition());
    }

    protected RPTVDefaultTableActionSet getActionSet() {
        return tableWithSummaryPanel_.getActionSet();
    }

    public String getName() {
        return settings_.getName();
    }

    /**
     * The model is marked data-ready only for the DATA_IS_TIED and STATE_RECEIVING_COMPLETED
     * states; any other state marks it not ready.
     */
    @Override
    public void setDataConnectionState(RPTDataConnectionState state) {
        super.setDataConnectionState(state);
        IRPTRowHeaderTableModel tableModel = getModel();
        if (tableModel instanceof AbstractAutoFilterableTableModel) {
            // Mark the model is ready.
            ((AbstractAutoFilterableTableModel) tableModel)
                    .setDataReady(state == RPTDataConnectionState.DATA_IS_TIED
                            || state == RPTDataConnectionState.STATE_RECEIVING_COMPLETED);
        }
    }

    /**
     * Mutates and returns the same settings_ object rather than a copy. Column info is stored
     * first so the composition's revert step sees the current layout.
     */
    public IRPTTreeSelectionViewSettings getSettings() {
        storeColumnInfo();

        settings_.setColumnSortingInfo(getSortingInfo());

        // Scrolling
        settings_.setScrollPoint(spreadsheet_.getScrollPoint());

        // The holders let revertSettingsIfNeeded() replace the column and freezing info objects,
        // which are then written back.
        ObjectHolder columnInfoHolder = new ObjectHolder(
                settings_.getColumnInfo());
        ObjectHolder freezingInfoHolder = new ObjectHolder(
                spreadsheet_.getFreezingInfo());
        tableWithSummaryPanel_.revertSettingsIfNeeded(columnInfoHolder,
                freezingInfoHolder);
        settings_.setColumnInfo((IRPTColumnInfo) columnInfoHolder.getObject());
        settings_.setTableFreezingInfo((IRPTTableFreezingInfo) freezingInfoHolder.getObject());

        settings_.setGeneralTableInfo(spreadsheet_.getGeneralTableInfo());
        settings_.setRendererSchema(rendererSchemaManager_
                .getRendererSchema());
        settings_.setRowFilter(model_.getRowFilterSettings(false));

        settings_.setSummaryInfo(tableWithSummaryPanel_.getSummaryInfo());

        settings_.setInfoPanelSettings(mainPanel_.getInfoPanelSettings());

        return settings_;
    }

    /**
     * Anything but RPTTreeSelectionTableViewSettings, including null, is rejected. Summary info
     * and its row grouping info must be non-null. autoAddedColumns is replaced only when the
     * column info is an RPTColumnInfo, otherwise the previous set stays.
     */
    public void setSettings(IRPTTreeSelectionViewSettings settings) {
        if (!(settings instanceof RPTTreeSelectionTableViewSettings)) {
            throw new IllegalArgumentException("Settings should be "
                    + RPTTreeSelectionTableViewSettings.class.getName());
        }
        settings_ = (RPTTreeSelectionTableViewSettings) settings;
        getSpreadsheet().setName(settings_.getName());

        IRPTColumnInfo cinfo = settings_.getColumnInfo();
        if (cinfo instanceof RPTColumnInfo) {
            autoAddedColumns = ((RPTColumnInfo) cinfo).getAutoAddedColumns();
        }
        IRPTSummaryInfo sinfo = settings_.getSummaryInfo();

        IRPTRowGroupingInfo rowInfo = sinfo.getRowGroupingInfo();
        synchronizingGrouping = rowInfo.isSynchronizing();

        // The row filter is applied before column settings, and column settings before sorting,
        // renderer schema and summary, the order the apply steps need.
        applyGeneralTableSettings(settings_.getGeneralTableInfo());
        applyRowFilter(settings_.getRowFilter());

        applyColumnSettings(cinfo);
        applyColumnSorting(settings_.getColumnSortingInfo());
        applyRendererSchema(settings_.getRendererSchema());

        applySummarySettings(sinfo);
        setFreezing(settings_.getTableFreezingInfo());
        setScrolling(settings_.getScrollPoint());
        setInfoPanelSpec(settings_.getInfoPanelSettings());
        // The auto filter helper gets the field metadata again once all settings are in place.
        autoFilterHelper.setFieldsMetadata(getFieldsMetaData());
    }

    public Component getViewComponent() {
        return mainPanel_;
    }

    public ActionMap getActionMap() {
        return getActionSet().getActionMap();
    }

    public InputMap getInputMap() {
        return getActionSet().getInputMap();
    }

    public void fillMenuWithAvailableActions(JMenu actionsMenu) {
        getActionSet().fillMenuWithAvailableActions(actionsMenu);

    }

    /**
     * Marks where an action came from: a popup whose invoker is a summary component adds
     * "summary", one inside the info panel adds "infoPanel", and the "Advanced..." command adds
     * "filtering". The source must be a JComponent and super must return
     * RPTEditorActivationParameters, or the casts fail.
     */
    public IRPTEditorActivationParameters getEditorActivationParameters(
            ActionEvent e) {
        Container contextMenu = SwingUtilities.getAncestorOfClass(
                JPopupMenu.class, (JComponent) e.getSource());
        RPTEditorActivationParameters params = (RPTEditorActivationParameters) super
                .getEditorActivationParameters(e);

        if (contextMenu != null) {
            Component context = ((JPopupMenu) contextMenu).getInvoker();
            if (tableWithSummaryPanel_.isSummaryComponent(context)) {
                params.addParameterValue("summary", "");
            } else if (mainPanel_.getInfoPanel() != null
                    && SwingUtilities.isDescendingFrom(context, mainPanel_
                            .getInfoPanel())) {
                params.addParameterValue("infoPanel", "");
            }
        }

        if ("Advanced...".equals(e.getActionCommand())) {
            params.addParameterValue("filtering", "");
        }
        return params;
    }

    /**
     * Shown is the filtered row count, total the unfiltered source count. Example: 100 source
     * rows, 40 passing the filter and 3 selected give total 100, shown 40, selected 3.
     */
    public IRPTHeaderDescription getHeaderDescriptions() {
        int currShown = model_.getRowFilterModel().getRowCount();
        int currTotal = model_.getRowFilterModel().getSourceModel()
                .getRowCount();
        int selectedCount = getTable().getSelectedRowCount();
        return new RPTSelectionTableHeaderDescription(currTotal, currShown,
                selectedCount, model_.getRowFilterSettings(true),
                buildPresetKey("Quick filter"), getScale());
    }

    protected void nodesUpdated(int[] elements, TreeNode[] nodes) {
        // A null or empty node array counts as no nodes.
        nodesPresent = (nodes != null && nodes.length > 0);
    }

    /**
     * Filter, select and group buttons are added in that order; only the group button is kept, so
     * its state can be refreshed on grouping changes.
     */
    protected void createQuickButtons(List<AbstractButton> toolbarButtons) {
        toolbarButtons.add(new RPTVQuickFilterButton(this));
        toolbarButtons.add(new RPTVQuickSelectButton(this));
        quickGroupButton = new RPTVQuickGroupButton(this);
        toolbarButtons.add(quickGroupButton);
    }

    /**
     * Releases the menu, composition, renderer manager and any action column support, then
     * unregisters the owner view listener added in prepare().
     */
    @Override
    public void uninitialize() {

        MenuUtilities.uninitializeMenu(tableMenu);
        tableWithSummaryPanel_.uninitialize();

        rendererSchemaManager_.uninitialize();

        if (actionColumnSupport != null) {
            actionColumnSupport.uninitialize();
        }
        getOwnerView().removeViewListener(viewListener);
    }

    /**
     * Listeners go to the active record provider; the first one makes it start listening to table
     * selection.
     */
    final public void addListener(IRPTActiveRecordListener l) {
        activeRecordProvider_.addListener(l);
    }

    final public void removeListener(IRPTActiveRecordListener l) {
        activeRecordProvider_.removeListener(l);
    }

    public IRPTActiveRecordListener[] getActiveRecordListeners() {
        return activeRecordProvider_.getActiveRecordListeners();
    }

    public int getActiveSummaryRecordCount() {
        return activeRecordProvider_.getSummaryRecordCount();
    }

    public IRPTSummaryRecordRepresentation getActiveSummaryRecordAt(int index) {
        return activeRecordProvider_.getSummaryRecordAt(index);
    }

    public ISizedIterator<IRPTRecord> getUnderlyingRecords(IRPTRecord sum) {
        return activeRecordProvider_.getUnderlyingRecords(sum);
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public boolean isRecordActive(IRPTRecord r) {
        throw new UnsupportedOperationException();
    }

    public boolean isAdjusting() {
        return this.getTable().getSelectionModel().getValueIsAdjusting();
    }

    /**
     * The header refreshes only when the row count changes. Example: 10 rows then 12 refreshes;
     * another event with 12 rows does not.
     */
    public void tableChanged(TableModelEvent e) {
        int rowCount = model_.getRowCount();
        if (this.lastRowCount != rowCount) {
            getOwnerView().getViewHeader().updateContent();
            this.lastRowCount = rowCount;

        }
    }

    public VSpreadsheet getSpreadsheet() {
        return (spreadsheet_);
    }

    public RPTFeaturePolicy getFeaturePolicy() {
        // Always null here.
        return (null);
    }

    public boolean isSummaryVisible() {
        return (tableWithSummaryPanel_.isSummaryVisible());
    }

    public boolean hasSelectionBasedSummary() {
        return (tableWithSummaryPanel_.hasSelectionBasedSummary());
    }

    public void setSelectionBasedSummary(boolean mode) {
        tableWithSummaryPanel_.setSelectionBasedSummary(mode);
    }

    public void setSummaryMode(SummaryMode mode) {
        tableWithSummaryPanel_.setSummaryMode(mode);
    }

    public SummaryMode getSummaryMode() {
        return (tableWithSummaryPanel_.getSummaryMode());
    }

    public IRPTSummaryInfo getSummaryInfo() {
        return (tableWithSummaryPanel_.getSummaryInfo());
    }

    /**
     * The scroll point is saved first and restored after the grouping change. Order and hidden
     * columns are copied into mutable lists, adjusted for the grouping columns, and applied only
     * when something changed.
     */
    public void setRowGrouping(RowGroupingSpec group) {
        // We should keep scrolling in any case.
        Point scrollPoint = spreadsheet_.getScrollPoint();
        Collection<Object> viewColumns = new LinkedList<Object>();
        Collections.addAll(viewColumns, getColumnOrder());
        Collection<Object> hiddenColumns = new LinkedList<Object>();
        Collections
                .addAll(hiddenColumns, spreadsheet_.getHiddenColumns());
        if (updateAutoAddedColumns(viewColumns, hiddenColumns,
                (group == null ? null : group.getGroupingColumnNames()))) {

            // Sizes are captured before the order is reapplied, which rebuilds columns, and then
            // reapplied so existing widths survive.
            IRPTColumnSizesInfo sizeInfo = getColumnSizesInfo();
            applyColumnOrder(viewColumns
                    .toArray(new String[viewColumns.size()]));

            spreadsheet_.setHiddenColumns(hiddenColumns.toArray());
            applyColumnSizes(sizeInfo);
        }

        tableWithSummaryPanel_.setGroupingByAction(group);
        spreadsheet_.setScrollPoint(scrollPoint);
        if (quickGroupButton != null) {
            quickGroupButton.updateState();
        }
    }

    /**
     * Equal filters are ignored. Selection is cleared before filtering so stale rows stay
     * unselected; only RPTTableModel models receive the quick filter. Listeners get a
     * "quickFilter" property change.
     */
    public void setRowFilter(IRowFilter filter) {
        IRowFilter oldFilter = getRowFilter();
        if (UtilityFunctions.eq(oldFilter, filter)) {
            return;
        }
        getTable().clearSelection();
        if (model_ instanceof RPTTableModel) {
            ((RPTTableModel) model_).setQuickFilter(filter);
        }
        getOwnerView().getViewHeader().updateContent();
        firePropertyChange("quickFilter", oldFilter, filter);
    }

    /**
     * Also has a side effect: when the model's composite filter is a different object from the
     * stored one, it replaces the stored settings. Returns the quick filter part, or null.
     */
    public IRowFilter getRowFilter() {
        IRPTCompositeFilterInfo rowFilterSettings = model_
                .getRowFilterSettings(false);
        if (rowFilterSettings != settings_.getRowFilter()) {
            // We can have a discrepancy, when composite filter has been changed
            // through AutoFilters.
            settings_.setRowFilter(rowFilterSettings);
        }
        return (settings_.getRowFilter() != null ? settings_.getRowFilter()
                .getQuickFilter() : null);
    }

    public boolean isSelectionFilterable() {
        return (true);
    }

    public void selectByRowFilter(IRowFilter filter) {
        selectByRowFilter(filter, false);
    }

    /**
     * Selection changes only when some rows match; no matches leave it as it is, and the result is
     * always true.
     */
    public boolean selectByRowFilter(IRowFilter filter, boolean union) {
        int[] selectedRows = tableWithSummaryPanel_.getModelRowsToSelect(
                filter, this, union, false);
        if (selectedRows.length > 0) {
            getTable().setSelectedModelRows(selectedRows, true);
        }
        return true;
    }

    public RPTPresetKey buildPresetKey(Object filterType) {
        // The key combines the field metadata name, the filter type and the level identifier.
        return RPTPresetKey.newInstance(getFieldsMetaData().getName(),
                filterType, getLevelIdentifier());
    }

    /**
     * returns active row filter settings
     */
    public IRPTCompositeFilterInfo getFilterInfo() {

        return model_.getRowFilterSettings(true);
    }

    // Record Grouping
    public void setRecordGrouping(IRPTRecordGroupingProvider provider) {

        // With a provider, records are reached through getNodeByModelRow() and ids through
        // getModelRowById(); a null provider passes no source and removes grouping.
        tableWithSummaryPanel_
                .setRecordGrouping(
                        provider,
                        (provider != null ? new IRPTSourceRecordProvider() {

                            public IRPTRecord getRecordByRow(int modelRow) {
                                return ((IRPTRecord) getNodeByModelRow(modelRow));
                            }

                            public int getRowByRecordId(Object id) {
                                return getModelRowById(id);
                            }

                        }
                                : null), true);
        if (quickGroupButton != null) {
            quickGroupButton.updateState();
        }
    }

    public IRPTRecordGroupingProvider getRecordGrouping() {
        // Null-safe because the view listener from prepare() can call it before the composition
        // exists.
        return (tableWithSummaryPanel_ != null ? tableWithSummaryPanel_
                .getRecordGrouping() : null);
    }

    public double getScale() {
        return (getTable().getFontScale());
    }

    /**
     * Both tables are scaled, but canSetScale() checks only the main table.
     */
    public void setScale(double scale) {
        getTable().setFontScale(scale);
        getSummaryTable().setFontScale(scale);
    }

    public boolean canSetScale(double scale) {
        return (getTable().canSetScale(scale));
    }

    public void setSynchronizationParameters(
            ISynchronizationParameters paramters) {
        settings_.setSynchronizationParameters(paramters);
    }

    public ISynchronizationParameters getSynchronizationParameters() {
        return (settings_.getSynchronizationParameters());
    }

    /**
     * Record grouping is synchronized first, and cleared when the data is not table data.
     * Selection follows only when the data carries a selection and the parameters, which must be
     * RPTBaseSynchronizationParameters or null, coordinate selection.
     */
    public void setSynchronousData(ISynchronousViewData data) {
        int flag = 0;
        if (data instanceof RPTTableSynchronousData) {
            synchronizeGrouping(((RPTTableSynchronousData) data)
                    .getRecordGrouping());
        } else {
            synchronizeGrouping(null);
        }
        RPTBaseSynchronizationParameters params = (RPTBaseSynchronizationParameters) getSynchronizationParameters();
        if (data instanceof RPTBaseSynchronousData && (params != null)
                && (params.isSelectionCoordinated())) {

            Object[] synchronizedIds = ((RPTBaseSynchronousData) data)
                    .getSelection();
            if ((flag != 0) || (synchronizedIds.length > 0)) {

                // Ids are sorted for binary search, so they must be mutually comparable. Example:
                // incoming [7, 3] sorts to [3, 7]; with all ids [5, 3, 9, 7] rows 1 and 3 are
                // selected, relying on getAllRecordIds() being in model row order.
                Arrays.sort(synchronizedIds);
                Object[] ids = getAllRecordIds();
                IntArrayList rows = new IntArrayList(synchronizedIds.length);
                for (int i = 0; i < ids.length; ++i) {

                    if (Arrays.binarySearch(synchronizedIds, ids[i]) >= 0) {
                        rows.add(i);
                    }

                }
                getTable().setSelectedModelRows(rows.toArray());
            }
            // Scrolling to the selection is deferred until pending table updates are processed; it
            // runs even when nothing was selected.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    VUtilityFunctions.scrollTableToSelection(getTable());
                }
            });

        }

    }

    public ISynchronousViewData getSynchronousData() {
        // Combines the selected ids, record grouping and a snapshot of row grouping state and
        // selected group path.
        return new RPTTableSynchronousData(getSelectedRecordIds(),
                getRecordGrouping(), createRowGroupingProvider());
    }

    protected void synchronizeGrouping(IRPTRecordGroupingProvider grouping) {
        setRecordGrouping(grouping);
    }

    /**
     * Scrolling is deferred so it sees the table after the new selection is in place.
     */
    protected void setSelectedShownNodes(TreeNode nodes[], boolean expand) {
        setSelectedShownNodesImpl(nodes, expand);
        // Scroll to the selection later, after this method has completed.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                VUtilityFunctions.scrollTableToSelection(getTable());
            }
        });
    }

    /**
     * Keeps the order of the given nodes: each node takes its first matching screen row, and nodes
     * with no match are skipped. Example: nodes [N2, N1] on screen rows holding N1, N2 give model
     * rows [row of N2, row of N1]. Cost is nodes times rows.
     */
    protected void setSelectedShownNodesImpl(TreeNode[] nodes, boolean expand) {
        int count = getTable().getRowCount();
        IntArrayList selection = new IntArrayList();

        // Looks cumbersome, but this is a way to search for index of
        // node preserving selection order.

        for (TreeNode node : nodes) { // Selection order
            for (int row = 0; row < count; ++row) { // Screen order
                // Screen rows without a model row are skipped, since they have no node.
                int mrow = getTable().convertScreenRowToModel(row);
                if (mrow >= 0) {
                    if (areNodesEqual(getNodeByModelRow(mrow), node, expand)) {
                        selection.add(mrow);
                        break;
                    }
                }
            }
        }
        getTable().setSelectedModelRows(selection.toArray(), true);
    }

    /**
     * Returns an empty array for no selection; selected model rows not below the table's row count
     * are dropped.
     */
    protected TreeNode[] getSelectedShownNodes() {
        int selectedRows[] = getTable().getSelectedModelRows(true);

        if (selectedRows == null) {
            return (new TreeNode[0]);
        }

        List<TreeNode> list = new ArrayList<TreeNode>();
        int count = getTable().getRowCount();
        for (int row : selectedRows) {
            if (row < count) {
                list.add(getNodeByModelRow(row));
            }
        }
        return (list.toArray(new TreeNode[list.size()]));
    }

    /**
     * Only the expand/collapse state of row grouping persists; null when the table has no grouping
     * access.
     */
    public IRPTStableViewData getPersistentData() {
        RowGroupingStateAccess access = getSpreadsheet().getTable()
                .getRowGroupingStateAccess();
        return (access != null ? new RPTTableStableData(access
                .getExpandCollapseState()) : null);
    }

    /**
     * Other data types and tables without grouping access are ignored.
     */
    public void setPersistentData(IRPTStableViewData data) {
        if (data instanceof RPTTableStableData) {
            RowGroupingStateAccess access = getSpreadsheet().getTable()
                    .getRowGroupingStateAccess();
            if (access != null) {
                access
                        .setExpandCollapseState(((RPTTableStableData) data)
                                .getGroupingModelState());
            }
        }

    }

    /**
     * Must be in model row order, because setSynchronousData() uses each index as a model row.
     */
    abstract protected Object[] getAllRecordIds();

    abstract protected Object[] getSelectedRecordIds();

    /**
     * Listens to table selection only while it has subscribers, caches selected summary rows until
     * the next selection change, and can defer its event while notifications are locked.
     */
    protected class ActiveRecordProvider extends RPTAbstractActiveRecordProvider
            implements ListSelectionListener {

        /**
         * While true, selection changes only mark an event as pending.
         */
        private boolean notificationLocked;

        private boolean firePending;

        /**
         * Cache of selected screen rows without model rows; null means not computed since the last
         * selection change.
         */
        private IntArrayList summaryRows;

        public IRPTRecord[] getActiveRecords() {
            return RPTBaseTreeSelectionTableView.this.getActiveRecords();
        }

        /**
         * Synchronized with removeListener so the count check and selection registration stay
         * paired.
         */
        public synchronized void addListener(IRPTActiveRecordListener listener) {
            super.addListener(listener);
            if (getListenerCount() == 1) { // first subscription
                getTable().getSelectionModel().addListSelectionListener(this);
            }
        }

        public synchronized void removeListener(
                IRPTActiveRecordListener listener) {
            super.removeListener(listener);
            if (getListenerCount() == 0) { // last unsubscription
                getTable().getSelectionModel()
                        .removeListSelectionListener(this);
            }
        }

        /**
         * Suppressed while the table is multi-editing; the event says whether an action column is
         * invoking an action.
         */
        protected void fireActiveRecordEvent() {
            if (!getTable().isMultiEditing()) {
                boolean actionInvocation = (actionColumnSupport != null ? actionColumnSupport
                        .isInvokingAction()
                        : false);
                fireActiveRecordEvent(new RPTActiveRecordEvent(
                        RPTBaseTreeSelectionTableView.this,
                        getActiveRecords(), actionInvocation));
            }

        }

        public void valueChanged(ListSelectionEvent e) {
            // The cache is cleared even for adjusting events, since any selection change makes it
            // stale.
            summaryRows = null;
            if (!e.getValueIsAdjusting()) {
                if (!notificationLocked) {
                    fireActiveRecordEvent();
                } else {
                    firePending = true;
                }
            }

        }

        /**
         * When an event was deferred, the next call fires it and clears the pending flag.
         */
        public void setNotificationLocked(boolean locked) {
            this.notificationLocked = locked;
            if (firePending) {
                fireActiveRecordEvent();
                firePending = false;
            }
        }

        public int getSummaryRecordCount() {
            collectSummaryRows();
            return (summaryRows.size());
        }

        /**
         * The index counts selected summary rows, and is valid from 0 to getSummaryRecordCount()
         * minus 1.
         */
        public IRPTSummaryRecordRepresentation getSummaryRecordAt(int index) {
            collectSummaryRows();
            return (tableWithSummaryPanel_.createSubSummaryRecord(summaryRows
                    .get(index)));
        }

        /**
         * Returns null unless the table has row grouping access and the record is a summary
         * record; otherwise it iterates the summary's source rows as records, and removal is
         * unsupported.
         */
        public ISizedIterator<IRPTRecord> getUnderlyingRecords(
                IRPTRecord summary) {
            ISizedIterator<IRPTRecord> iterator = null;
            RowGroupingStateAccess access = getSpreadsheet().getTable()
                    .getRowGroupingStateAccess();
            if (access != null
                    && summary instanceof RPTTableWithSummaryComposition.SummaryRecord) {
                final IIntSizedIterator baseIterator = access
                        .getSourceRowsIterator(((RPTTableWithSummaryComposition.SummaryRecord) summary)
                                .getRow());
                iterator = new ISizedIterator<IRPTRecord>() {

                    public void remove() {
                        throw new UnsupportedOperationException(
                                "Cannot remove record");
                    }

                    public IRPTRecord next() {
                        int row = baseIterator.next();
                        return (IRPTRecord) getNodeByModelRow(row);
                    }

                    public boolean hasNext() {
                        return (baseIterator.hasNext());
                    }

                    public int size() {
                        return (baseIterator.size());
                    }

                };
            }
            return (iterator);
        }

        /**
         * Selected screen rows with a negative model row are summary rows. Example: selected
         * screen rows [0, 2, 5] mapping to [-1, 4, -1] give [0, 5], kept as screen rows.
         */
        private void collectSummaryRows() {
            if (summaryRows == null) {
                summaryRows = new IntArrayList();
                int srows[] = getTable().getSelectedRows();
                for (int i = 0; i < srows.length; i++) {
                    int mrow = getTable().convertScreenRowToModel(srows[i]);
                    if (mrow < 0) {
                        summaryRows.add(srows[i]);
                    }
                }
            }
        }
    }

    /**
     * Turns column moves, removals while nodes are shown, width changes and auto filter changes
     * into the shared layout-changed flag; margin and column selection changes are ignored.
     */
    protected class ColumnPropertiesListener implements
            IAutoFilterableEventListener, PropertyChangeListener,
            TableColumnModelListener {

        /**
         * Each added column gets this listener, so later width changes on it are seen.
         */
        public void columnAdded(TableColumnModelEvent e) {
            ((TableColumnModel) e.getSource()).getColumn(e.getToIndex())
                    .addPropertyChangeListener(this);

        }

        public void columnMoved(TableColumnModelEvent e) {
            columnLayoutChanged = true;

        }

        public void propertyChange(PropertyChangeEvent evt) {
            if ("width".equals(evt.getPropertyName())) {
                columnLayoutChanged = true;
            }
        }

        public void columnRemoved(TableColumnModelEvent e) {
            // Removals while no nodes are shown are not treated as user layout changes.
            if (nodesPresent) {
                columnLayoutChanged = true;
            }
        }

        public void columnMarginChanged(ChangeEvent e) {
        }

        public void columnSelectionChanged(ListSelectionEvent e) {
        }

        public void autoFilterChanged() {
            columnLayoutChanged = true;

        }

        public void autoFilterRemoved() {
            columnLayoutChanged = true;

        }
    }

    protected class PopupMenuActivator extends
            com.zalrizo.view.menu.PopupMenuActivator {

        /**
         * The table gets focus first; the menu is rebuilt on every popup and kept so
         * uninitialize() can release it.
         */
        public void showPopup(Component c, Point p) {
            getTable().requestFocus();
            tableMenu = createTableMenu();
            MenuUtilities.showPopupMenu(tableMenu, c, p);
        }

    };

    protected class HeaderContextMenuActivator extends MouseAdapter {
        @Override
        public void mouseReleased(MouseEvent e) {

            super.mouseReleased(e);
            // Only right-button releases on a table header over a real column open the menu, built
            // for that column's name.
            if (SwingUtilities.isRightMouseButton(e)
                    && e.getComponent() instanceof JTableHeader) {
                JTableHeader header = (JTableHeader) e.getComponent();
                int col = header.getTable().columnAtPoint(e.getPoint());
                if (col != -1) {
                    String columnName = header.getTable().getColumnName(col);
                    MenuUtilities.showPopupMenu(getActionSet()
                            .fillHeaderContextMenu(null, columnName), e.getComponent(), e
                            .getPoint());
                }
            }

        }

    }

    protected class TableWithSummaryPanel extends
            RPTTableWithSummaryComposition {

        public TableWithSummaryPanel(RPTVSpreadsheet spreadsheet,
                RPTVViewEnclosingPanel viewComponent) {
            // The outer view's createActionSet() runs inside this constructor, so the action set
            // exists as soon as the composition does.
            super(spreadsheet, viewComponent, RPTBaseTreeSelectionTableView.this.createActionSet());
        }

        protected PopupMenuActivator getMenuActivator() {
            return new RPTBaseTreeSelectionTableView.PopupMenuActivator();
        }

        protected Object getMetaDataIdentifier() {
            return RPTBaseTreeSelectionTableView.this.settings_.getMetaDataIdentifier();
        }

        protected IFieldsMetaData getFieldsMetaData() {
            return RPTBaseTreeSelectionTableView.this.getFieldsMetaData();
        }

        protected TableModel getPivotSourceModel() {
            // The pivot sees the rows that pass the row filter, not all source rows.
            return (RPTBaseTreeSelectionTableView.this.model_.getRowFilterModel());
        }

        protected String getOwnerViewName() {
            return RPTBaseTreeSelectionTableView.this.getOwnerView().getName();
        }
    }

}
