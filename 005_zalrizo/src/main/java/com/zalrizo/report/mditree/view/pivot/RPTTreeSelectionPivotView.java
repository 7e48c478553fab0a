/*
 * Shows the records of one tree level as a pivot table. Records inserted, removed or updated in
 * the tree flow into sourceModel_, which feeds pivotModel_, which drives the VPivotTablePanel.
 * setSettings pushes stored pivot settings into the models and managers through
 * applyPivotSettings, and getSettings writes the live table state back through storePivotSettings.
 * Column widths are kept in currentColumnSizes_: every data change saves them before the model
 * changes and reapplies them afterwards. Active records are the source rows behind the selected
 * pivot cells, and selection listeners stay attached only while someone listens.
 */
package com.zalrizo.report.mditree.view.pivot;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVQuickFilterButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionView;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.report.view.util.table.RPTColumnSizesController;
import com.zalrizo.report.view.util.table.RPTFastActionTableMenuBuilder;
import com.zalrizo.report.view.util.table.RPTFastFilteringTableMenuBuilder;
import com.zalrizo.report.view.util.table.RPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.RPTPivotTableInfo;
import com.zalrizo.report.view.util.table.RPTPivotTableViewSettings;
import com.zalrizo.report.view.util.table.RPTRendererSchemaManager;
import com.zalrizo.report.view.util.table.RPTScrollManager;
import com.zalrizo.report.view.util.table.RPTTableModel;
import com.zalrizo.report.view.util.table.RPTTableSynchronousData;
import com.zalrizo.report.view.util.table.RPTVBaseTableActionSet;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;
import com.zalrizo.view.table.advanced.VAdvancedTable;
import com.zalrizo.view.table.pivot.PivotStructure;
import com.zalrizo.view.table.pivot.PivotTablePanelModel;
import com.zalrizo.view.table.pivot.VPivotTablePanel;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RPTTreeSelectionPivotView extends RPTAbstractTreeSelectionView implements IRPTScalableView, IRPTActiveRecordProvider, IRPTGeneralTableView, ISynchronousView {

    protected VPivotTablePanel pivotTablePanel_;
    protected RPTTableModel sourceModel_;
    protected PivotTablePanelModel pivotModel_;
    /**
     * Set from settings, refreshed by saveColumnSizes only while rows exist and the controller
     * reports changes, and pushed to the table by applyColumnSizes.
     */
    protected IRPTColumnSizesInfo currentColumnSizes_;
    protected RPTScrollManager scrollManager_;
    protected RPTColumnSizesController columnSizesController_;
    protected RPTRendererSchemaManager rendererSchemaManager_;
    private ActiveRecordProvider activeRecordProvider;
    protected RPTTreeSelectionPivotViewSettings settings_;
    /**
     * Rebuilt each time a popup is shown.
     */
    private JMenu pivotMenu;
    private RPTVBaseTableActionSet actionSet;
    // column sizes are only captured while the source model holds rows
    private boolean hasData;


    /**
     * Order matters: the level identifier must be set before prepare, which passes it to the
     * renderer schema manager. prepare must run before setSettings, whose applyPivotSettings uses
     * the models and managers that prepare creates.
     */
    public RPTTreeSelectionPivotView(RPTTreeSelectionPivotViewSettings settings, IRPTView ownerView, Object levelIdentifier) {
        super(ownerView);
        setLevelIdentifier(levelIdentifier);
        prepare();
        setSettings(settings);
    }


    protected void prepare() {
        pivotTablePanel_ = createPivotPanel();
        pivotTablePanel_.setPersistenceAllowed(false);
        pivotModel_ = createPivotModel();
        sourceModel_ = createSourceModel();
        // The panel gets the pivot model first; the source model is then attached to the pivot
        // model, which reads its records from it.
        pivotTablePanel_.setModel(pivotModel_);
        pivotTablePanel_.getTable().getTableHeader().putClientProperty("useEnhancedRenderer", Boolean.TRUE);
        pivotModel_.setSourceTableModel(sourceModel_);
        // These helpers take the table or scroll pane of the panel, so they can only be created
        // after the panel exists.
        columnSizesController_ = new RPTColumnSizesController(getTable());
        scrollManager_ = new RPTScrollManager(pivotTablePanel_.getTableScrollPane());
        rendererSchemaManager_ = new RPTRendererSchemaManager(getTable(), false, getLevelIdentifier());
        rendererSchemaManager_.setAlertManager(RPTVUtilityFunctions.getAlertManager(this.getOwnerView()));
        actionSet = createActionSet();
        activeRecordProvider = createActiveRecordProvider();
        TablePopupMenuActivator popupMenuActivator = new TablePopupMenuActivator();
        ActionMap actionMap = actionSet.getActionMap();
        InputMap inputMap = actionSet.getInputMap();
        // The same popup activator and key bindings go on the table, its header and its freezable
        // viewport, so right-clicks and keys act the same on each.
        RPTVUtilityFunctions.installMenuAndActions(getTable(), popupMenuActivator, actionMap, inputMap);
        RPTVUtilityFunctions.installMenuAndActions(getTable().getTableHeader(), popupMenuActivator, actionMap, inputMap);
        RPTVUtilityFunctions.installMenuAndActions(getTable().getFreezableViewport(), popupMenuActivator, actionMap, inputMap);
    }

    /**
     * Acts only when getSpreadsheet returns a spreadsheet; in this class it returns null.
     */
    public void clearSelection() {
        if (getSpreadsheet() != null)
            getSpreadsheet().getTable().clearSelection();
    }

    /**
     * The panel's restore and store hooks are routed to this view, so widths live in
     * currentColumnSizes_ and follow the hasData rule of saveColumnSizes.
     */
    protected VPivotTablePanel createPivotPanel() {
        return new VPivotTablePanel() {

            private static final long serialVersionUID = 1L;

            protected void restoreColumnSizes() {
                RPTTreeSelectionPivotView.this.applyColumnSizes();
            }

            protected void storeColumnSizes() {
                RPTTreeSelectionPivotView.this.saveColumnSizes();
            }
        };
    }

    protected PivotTablePanelModel createPivotModel() {
        return new PivotTablePanelModel(getFieldsMetaData());
    }

    protected RPTTableModel createSourceModel() {
        return new RPTTableModel();
    }

    /**
     * The filtering menu builder names a cell's column through cellToFieldName, so fast filters
     * target source fields rather than pivot header labels.
     */
    protected RPTVBaseTableActionSet createActionSet() {
        return new RPTVBaseTableActionSet(getOwnerView(), this, this) {
            protected RPTFastActionTableMenuBuilder createFilteringMenuBuilder(IRPTGeneralTableView tableView) {
                return new RPTFastFilteringTableMenuBuilder(tableView) {
                    protected String cellToColumnName(final int row, final int column) {
                        return cellToFieldName(row, column);
                    }
                };
            }
        };
    }

    protected ActiveRecordProvider createActiveRecordProvider() {
        return new ActiveRecordProvider();
    }

    /**
     * A cell-grouping column's header name is already a field name and is returned as is. Any
     * other cell is resolved by the pivot model to the source field behind that row and column.
     */
    protected String cellToFieldName(final int row, final int column) {
        String columnName = getTable().getColumnName(column);
        return pivotModel_.getCellGroupingModel().isCellGroupingColumn(columnName) ? columnName : pivotModel_.getSourceFieldName(row, column);
    }


    protected IRPTColumnSizesInfo getCurrentColumnSizes() {
        // Saving first makes the returned sizes include any resizing done since the last data
        // change.
        saveColumnSizes();
        return currentColumnSizes_;
    }

    /**
     * Rebuilds the general table info from the live table but keeps the header font from the
     * stored settings. It then records the pivot structure, renderer schema, column widths and
     * scroll point.
     */
    protected void storePivotSettings() {
        IRPTGeneralTableInfo generalInfo = settings_.getPivotSettings().getGeneralTableInfo();
        IRPTGeneralTableInfo tableInfo = RPTGeneralTableInfo.createByTable(getTable());
        settings_.getPivotSettings().setGeneralTableInfo(new RPTGeneralTableInfo(tableInfo.isHeaderVisible(),
                tableInfo.isAutoShowHeaderMode(), tableInfo.getRowHeight(), tableInfo.getFontScale(), tableInfo.isHeaderScalingEnabled(),
                tableInfo.isGridVisible(), tableInfo.getGridColor(), tableInfo.isGroupSeparatorVisible(), tableInfo.getGroupSeparatorColor(),
                tableInfo.getBackgroundColor(), tableInfo.isAlignedToBottom(), tableInfo.getHeaderBackgroundColor(), tableInfo.getHeaderForegroundColor(),
                generalInfo.getHeaderFont(), tableInfo.isHeaderTextWrappingEnabled(), tableInfo.isHeaderWordBreakingEnabled(), tableInfo.getHeaderMaxTextLines(),
                tableInfo.getShowRowNumbers()));
        settings_.getPivotSettings().setPivotStructure(pivotModel_.getStructure());
        settings_.getPivotSettings().setRendererSchema(rendererSchemaManager_.getRendererSchema());
        settings_.getPivotSettings().setColumnSizes(getCurrentColumnSizes());
        settings_.getPivotSettings().setScrollPoint(scrollManager_.getScrollPoint());
    }


    protected void applyPivotSettings(RPTPivotTableViewSettings pivotSettings) {
        PivotStructure pivotStructure = pivotSettings.getPivotStructure();
        // Field metadata is refreshed before the structure is set, so the structure is applied
        // against the current fields.
        pivotModel_.setFieldsMetaData(getFieldsMetaData());
        pivotModel_.setStructure(pivotStructure);
        RPTGeneralTableInfo.configureTable(getTable(), pivotSettings.getGeneralTableInfo(), true);
        RPTPivotTableInfo.configurePivotPanel(pivotTablePanel_, pivotSettings.getPivotTableInfo());
        sourceModel_.setFieldIdsToShow(pivotSettings.getUsedFieldIdentifiers());
        IRPTCompositeFilterInfo rowFilterSettings = pivotSettings.getFilterInfo();
        // A missing filter is replaced by an empty composite filter built on the current metadata,
        // so later filter reads do not meet null.
        sourceModel_.setRowFilterSettings(rowFilterSettings == null ? new RPTCompositeFilterInfo(getFieldsMetaData()) : rowFilterSettings);
        // Only stored here; the widths reach the table when applyColumnSizes runs.
        currentColumnSizes_ = pivotSettings.getColumnSizes();
        scrollManager_.setScrollPoint(pivotSettings.getScrollPoint());
        // Without a stored schema, the manager is initialized from a key derived from the tree
        // metadata identifier, which may be null.
        if (pivotSettings.getRendererSchema() == null) {
            rendererSchemaManager_.initialize(getRendererSettingsKey(), getFieldsMetaData());
        } else {
            rendererSchemaManager_.initialize(pivotSettings.getRendererSchema(), getFieldsMetaData());
        }
    }


    public VAdvancedTable getTable() {
        return (VAdvancedTable) pivotTablePanel_.getTable();
    }

    protected String getRendererSettingsKey() {
        Object metaDataIdentifier = getMetaDataIdentifier();
        // Null when the owner is not an RPTTreeView, or when it gives no identifier.
        return metaDataIdentifier == null ? null : metaDataIdentifier.toString();
    }

    protected JMenu createPivotMenu() {
        return RPTVUtilityFunctions.getContextMenu(getOwnerView(), actionSet);
    }


    public Object getMetaDataIdentifier() {
        return getOwnerView() instanceof RPTTreeView ? ((RPTTreeView) getOwnerView()).getTreeSpec().getTreeMetaDataIdentifier() : null;
    }


    protected void applyColumnSizes() {
        // Guards against a call before prepare has assigned the controller, since the panel is
        // created and given its model earlier.
        if (columnSizesController_ != null) {
            columnSizesController_.setSizes(currentColumnSizes_);
        }
    }

    protected void saveColumnSizes() {
        // hasData is tested first, so a call before the controller exists does not reach it while
        // the view has no rows.
        if (hasData && columnSizesController_.hasSizesChanges()) {
            currentColumnSizes_ = columnSizesController_.getSizes();
        }
    }


    public String getName() {
        return settings_.getName();
    }

    public void setSettings(IRPTTreeSelectionViewSettings settings) {
        // Only pivot settings are accepted; they are applied at once.
        if (!(settings instanceof RPTTreeSelectionPivotViewSettings)) throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionPivotViewSettings.class.getName());
        settings_ = (RPTTreeSelectionPivotViewSettings) settings;
        applyPivotSettings(settings_.getPivotSettings());
    }

    public IRPTTreeSelectionViewSettings getSettings() {
        // Brings settings_ up to date with the live table before returning that same object.
        storePivotSettings();
        return settings_;
    }

    public IRPTHeaderDescription getHeaderDescriptions() {
        // The filter shown in the header comes from the stored settings, not from the source
        // model's current filter.
        IRPTCompositeFilterInfo filterInfo = settings_ != null ? settings_.getPivotSettings().getFilterInfo() : null;
        return new RPTHeaderDescription(null, filterInfo);
    }

    public Component getViewComponent() {
        return pivotTablePanel_;
    }

    public void setDataConnectionState(RPTDataConnectionState state) {
        super.setDataConnectionState(state);
        // For the self-update type the pivot is refreshed explicitly once receiving completes.
        if (state == RPTDataConnectionState.STATE_RECEIVING_COMPLETED && pivotModel_.getUpdateType() == PivotTablePanelModel.UPDATE_TYPE_SELF_UPDATE) {
            pivotModel_.refresh();
        }
    }


    public void uninitialize() {
        // Releases only the renderer schema manager.
        rendererSchemaManager_.uninitialize();
    }


    public IRPTRecord[] getShownRecords() {
        return sourceModel_.getFilteredRecords();
    }

    protected Object[] getLevelFieldIds() {
        return getOwnerView() instanceof RPTTreeView ? ((RPTTreeView) getOwnerView()).getTreeSpec().getFieldIdentifiers(getLevelIdentifier()) : null;
    }

    /**
     * The pivot has no node selection: this getter returns null and the setter below ignores its
     * input.
     */
    protected TreeNode[] getSelectedShownNodes() {
        return null;
    }

    protected void setSelectedShownNodes(TreeNode[] treeNodes, boolean fireEvent) {
    }

    /**
     * Widths are saved before the model changes and reapplied after it. A single node uses
     * addRecord, several use one batch add, and an empty array adds nothing but still recomputes
     * hasData.
     */
    protected void treeNodesInserted(Object[] nodes) {
        saveColumnSizes();
        if (nodes.length == 1) {
            sourceModel_.addRecord((IRPTRecord) nodes[0]);
        } else if (nodes.length > 1) {
            sourceModel_.addRecords(toRecordArray(nodes));
        }
        applyColumnSizes();
        hasData = sourceModel_.getRowCount() > 0;
        this.scrollManager_.setDataReady(hasData);

    }

    protected void treeNodesRemoved(Object[] nodes) {
        saveColumnSizes();
        if (nodes.length == 1) {
            // Removal goes by record identifier, not by the node object.
            sourceModel_.removeRecord(((IRPTRecord) nodes[0]).getIdentifier());
        } else if (nodes.length > 1) {
            Object[] recordIds = new Object[nodes.length];
            for (int i = 0; i < recordIds.length; i++) {
                recordIds[i] = ((IRPTRecord) nodes[i]).getIdentifier();
            }
            sourceModel_.removeRecords(recordIds);
        }
        applyColumnSizes();
        hasData = sourceModel_.getRowCount() > 0;
        this.scrollManager_.setDataReady(hasData);

    }

    /**
     * Null indices mean a full reload: the scroll point is marked not ready, all records are
     * dropped and the given nodes reloaded. Otherwise each index picks a changed node; for indices
     * {0, 2} and three nodes, nodes[0] and nodes[2] are passed to changeRecords.
     */
    protected void nodesUpdated(int[] indices, TreeNode[] nodes) {
        saveColumnSizes();
        if (indices == null) {
            scrollManager_.setDataReady(false);
            sourceModel_.removeAllRecords();
            if (nodes != null) {
                if (nodes.length == 1) {
                    sourceModel_.addRecord((IRPTRecord) nodes[0]);
                } else if (nodes.length > 1) {
                    sourceModel_.addRecords(toRecordArray(nodes));
                }
            }
            // The same explicit refresh for the self-update type as in setDataConnectionState.
            if (pivotModel_.getUpdateType() == PivotTablePanelModel.UPDATE_TYPE_SELF_UPDATE) {
                pivotModel_.refresh();
            }
            // Scroll restoration is allowed only once rows are present again.
            scrollManager_.setDataReady(sourceModel_.getRowCount() > 0);
        } else {
            IRPTRecord[] records = new IRPTRecord[indices.length];
            for (int i = 0; i < indices.length; i++) {
                records[i] = (IRPTRecord) nodes[indices[i]];
            }
            this.sourceModel_.changeRecords(records);
        }
        applyColumnSizes();
        hasData = sourceModel_.getRowCount() > 0;
    }

    /**
     * Every element must be an IRPTRecord, or System.arraycopy throws ArrayStoreException.
     */
    protected IRPTRecord[] toRecordArray(Object[] nodes) {
        IRPTRecord[] records = new IRPTRecord[nodes.length];
        System.arraycopy(nodes, 0, records, 0, nodes.length);
        return records;
    }

    protected void createQuickButtons(List<AbstractButton> buttons) {
        buttons.add(new RPTVQuickFilterButton(this));
    }


    public Component getComponentForPrinting() {
        // Selection is cleared first so selection highlighting does not appear in the printed
        // table.
        getTable().clearSelection();
        return getTable();
    }

    public VSpreadsheet getSpreadsheet() {
        return null;
    }

    public void setRowFilter(IRowFilter textQuickFilter) {
        // The old filter is read before it is replaced, so the property change event carries both
        // values; the owner's header is refreshed as well.
        IRowFilter oldFilter = getRowFilter();
        sourceModel_.setQuickFilter(textQuickFilter);
        getOwnerView().getViewHeader().updateContent();
        firePropertyChange("quickFilter", oldFilter, textQuickFilter);
    }

    public IRowFilter getRowFilter() {
        return sourceModel_.getRowFilterSettings(false).getQuickFilter();
    }

    /**
     * Selecting by filter is not supported: the boolean form returns false and the other form
     * throws.
     */
    public boolean isSelectionFilterable() {
        return false;
    }

    public void selectByRowFilter(IRowFilter selectionFilter) {
        throw new UnsupportedOperationException("Cannot select by expression.");
    }

    public boolean selectByRowFilter(IRowFilter selectionFilter, boolean showMessage) {
        return false;
    }

    public RPTPresetKey buildPresetKey(Object levelIdentifier) {
        // Keyed by the metadata name, the requested level and this view's own level.
        return RPTPresetKey.newInstance(getFieldsMetaData().getName(), levelIdentifier, getLevelIdentifier());
    }

    public IRPTCompositeFilterInfo getFilterInfo() {
        return sourceModel_.getRowFilterSettings(true);
    }


    public IRPTRecord[] getActiveRecords() {
        return activeRecordProvider.getActiveRecords();
    }

    public void addListener(IRPTActiveRecordListener listener) {
        activeRecordProvider.addListener(listener);
    }

    public void removeListener(IRPTActiveRecordListener listener) {
        activeRecordProvider.removeListener(listener);
    }

    public IRPTActiveRecordListener[] getActiveRecordListeners() {
        return activeRecordProvider.getActiveRecordListeners();
    }

    public void fillMenuWithAvailableActions(JMenu menu) {
        actionSet.fillMenuWithAvailableActions(menu);
    }

    public ActionMap getActionMap() {
        return actionSet.getActionMap();
    }

    public InputMap getInputMap() {
        return actionSet.getInputMap();
    }

    public double getScale() {
        return getTable().getFontScale();
    }

    public void setScale(double scale) {
        getTable().setFontScale(scale);
    }

    public boolean canSetScale(double scale) {
        return getTable().canSetScale(scale);
    }

    /**
     * Incoming synchronization is ignored; only outgoing data is produced, below.
     */
    public void setSynchronizationParameters(ISynchronizationParameters parameters) {
    }

    public ISynchronizationParameters getSynchronizationParameters() {
        return null;
    }

    public void setSynchronousData(ISynchronousViewData data) {
    }

    public ISynchronousViewData getSynchronousData() {
        // Exports the identifiers of the active records in their order.
        IRPTRecord[] recs = getActiveRecords();
        Object[] ids = new Object[recs.length];
        for (int i = 0; i < recs.length; i++) {
            ids[i] = recs[i].getIdentifier();
        }
        return new RPTTableSynchronousData(ids);
    }


    /**
     * Derives active records from the pivot's cell selection and notifies listeners when that
     * selection settles.
     */
    protected class ActiveRecordProvider extends RPTAbstractActiveRecordProvider  implements ListSelectionListener {

        public IRPTRecord[] getActiveRecords() {
            IRPTRecord[] result = IRPTRecord.EMPTY_ARRAY;
            // View column indices are converted to model indices, since the pivot model maps cells
            // by model column.
            final int[] selectedCols = pivotTablePanel_.getTable().getSelectedColumns();
            for (int i = 0; i < selectedCols.length; i++) {
                selectedCols[i] = pivotTablePanel_.getTable().convertColumnIndexToModel(selectedCols[i]);
            }
            final int[] selectedRows = pivotTablePanel_.getTable().getSelectedRows();

            // Both a row and a column must be selected; otherwise the empty array is returned. If
            // the pivot maps the selected cells to source rows {4, 7}, the result holds the
            // records of rows 4 and 7.
            if ((selectedCols.length > 0) && (selectedRows.length > 0)) {
                final int[] sourceRowIndices = pivotModel_.getPivotCellsSourceRows(selectedRows, selectedCols);
                result = new IRPTRecord[sourceRowIndices.length];
                for (int i = 0; i < sourceRowIndices.length; i++) {
                    result[i] = sourceModel_.getRecordByRow(sourceRowIndices[i]);
                }
            }
            return result;
        }


        public synchronized void addListener(IRPTActiveRecordListener listener) {
            // The first listener attaches this provider to both the row and the column selection
            // models, since a cell selection can change through either. The last removal detaches
            // it.
            super.addListener(listener);
            if (getListenerCount() == 1) {
                getTable().getSelectionModel().addListSelectionListener(this);
                getTable().getColumnModel().getSelectionModel().addListSelectionListener(this);
            }
        }

        public synchronized void removeListener(IRPTActiveRecordListener listener) {
            super.removeListener(listener);
            if (getListenerCount() == 0) {
                getTable().getSelectionModel().removeListSelectionListener(this);
                getTable().getColumnModel().getSelectionModel().removeListSelectionListener(this);
            }
        }

        public void fireActiveRecordEvent() {
            fireActiveRecordEvent(new RPTActiveRecordEvent(RPTTreeSelectionPivotView.this, getActiveRecords()));
        }

        public void valueChanged(ListSelectionEvent e) {
            // Events still adjusting are skipped, so a drag selection fires a single event when it
            // ends.
            if (!e.getValueIsAdjusting()) {
                fireActiveRecordEvent();
            }
        }
    }


    protected class TablePopupMenuActivator extends PopupMenuActivator {
        @Override
        public void showPopup(Component invoker, Point popupPoint) {
            // Focus moves to the table first, and the menu is built anew from the owner view and
            // the action set on every popup.
            getTable().requestFocus();
            pivotMenu = createPivotMenu();
            MenuUtilities.showPopupMenu(pivotMenu.getPopupMenu(), invoker, popupPoint);
        }
    }
}
