/*
 * A Swing panel that shows report records in a spreadsheet made of a freezable main table and a
 * summary table. prepare builds the spreadsheet, model, cell editor, action set and listeners
 * once, in a fixed order. setTableViewSpec pushes a spec's columns, sorting, widths, editing,
 * summary and renderers into those parts, and getTableViewSpec reads their live state back into a
 * new spec. Listeners registered under renderer-settings keys merge default-renderer changes into
 * the schemas and reapply them; uninitialize unregisters them and releases the last popup menu. A
 * right-click on any wired component rebuilds the context menu and shows it.
 */
package com.zalrizo.report.table.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.filters.RPTPresetKey;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTInternalTableView;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderModifier;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTTableEditingInfo;
import com.zalrizo.report.view.util.table.RPTTableModel;
import com.zalrizo.report.view.util.table.RPTVDefaultTableActionSet;
import com.zalrizo.report.view.util.table.RPTVSpreadsheet;
import com.zalrizo.report.view.util.table.RPTVSpreadsheetTableEditor;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;
import com.zalrizo.view.renderer.DefaultRendererChangedEvent;
import com.zalrizo.view.renderer.IDefaultRendererListener;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class is an SDI View.
 *
 */
public class RPTVTablePanel extends JPanel
    implements IRPTPrintingDelegator, IRPTInternalTableView,
               IRPTScalableView {

    /**
     * Action command that getEditorActivationParameters compares against to decide whether to add
     * the selected column's name as the "field" parameter.
     */
    protected static final String COLUMN_FORMAT_ACTION_NAME = "Column Format...";
    /**
     * Built by createTableModel in prepare and set as the spreadsheet's source; it holds the shown
     * field ids, column order, row filter and editing info.
     */
    protected RPTTableModel tableModel_;
    protected RPTVSpreadsheet spreadsheet_;
    /**
     * Installed as the main table's default editor for Object cells; it gets editing info and
     * metadata only when a spec lists editable fields.
     */
    protected RPTVSpreadsheetTableEditor tableEditor_;
    protected RPTVDefaultTableActionSet tableActionSet_;

    /**
     * Last spec applied by setTableViewSpec, null before that; getTableViewSpec picks its
     * constructor on this, and the default-renderer listener replaces its renderer schema.
     */
    private RPTTableViewSpec viewSpec_;
    /**
     * Kept so the matching remove method can unregister this exact listener from the settings
     * found under the stored key.
     */
    private IDefaultRendererListener defaultSchemaListener_;
    private IDefaultRendererListener defaultSummarySchemaListener_;
    /**
     * Stored only when settings exist for the key, so removal looks up the same settings object
     * that registration used.
     */
    private String rendererSettingsKey_;
    private String summaryRendererSettingsKey_;
    /**
     * Kept apart from viewSpec_; summary renderer changes collect here and reach a spec only when
     * getTableViewSpec rebuilds its summary info.
     */
    private RendererSchema summaryRendererSchema_;
    /**
     * Holds the sort columns and directions; setTableViewSpec primes it and getTableViewSpec reads
     * the sort state from it.
     */
    protected RPTColumnSortingOrderModifier columnsSortingChangeListener_;
    /**
     * Last menu handed to createTablePopupMenu, kept so uninitialize can release it.
     */
    private JMenu tableMenu_;
    private IRPTView ownerView_;

    /**
     * prepare runs from the constructor, so a subclass's overrides of the create methods run
     * before that subclass's own field initializers.
     */
    public RPTVTablePanel(IRPTView ownerView) {
        ownerView_ = ownerView;
        prepare();
    }

    public void addDefaultRendererSchemaListener(
        String rendererSettingsKey) {
        // The listener reads viewSpec_, so a default-renderer event must not arrive before
        // setTableViewSpec has set a spec; it merges the event into the spec's schema and
        // reinstalls the renderer.
        defaultSchemaListener_ = new IDefaultRendererListener() {
                public void defaultRendererChanged(DefaultRendererChangedEvent e) {
                    final RendererSchema schema =
                        viewSpec_.getRendererSchema();
                    viewSpec_.setRendererSchema(RendererSchema.updateRendererSchema(schema,
                                                                                    e));
                    updateTableRenderer();
                }
            };
        IFieldsMetaDataRendererSettings rendererSettings =
            RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey);
        // With no settings for the key, the listener object is still created but never registered
        // and the key is not stored.
        if (rendererSettings != null) {
            this.rendererSettingsKey_ = rendererSettingsKey;
            rendererSettings.addDefaultRenderersListener(defaultSchemaListener_);
        }
    }

    public void addDefaultSummaryRendererSchemaListener(
        String summaryRendererSettingsKey) {
        defaultSummarySchemaListener_ =
                new IDefaultRendererListener() {
                public void defaultRendererChanged(DefaultRendererChangedEvent e) {
                    // The merged schema replaces the field, so each later event builds on the
                    // previous result rather than on the spec's original summary schema.
                    summaryRendererSchema_ =
                            RendererSchema.updateRendererSchema(summaryRendererSchema_,
                                                                e);
                    updateSummaryTableRenderer();
                }
            };
        IFieldsMetaDataRendererSettings summaryRendererSettings =
            RendererSystem.getInstance().getFieldsMetaDataRendererSettings(summaryRendererSettingsKey);
        if (summaryRendererSettings != null) {
            this.summaryRendererSettingsKey_ = summaryRendererSettingsKey;
            summaryRendererSettings.addDefaultRenderersListener(defaultSummarySchemaListener_);
        }
    }

    public void removeDefaultRendererSchemaListener() {
        // The null check plus clearing the field makes a second call a no-op.
        if (defaultSchemaListener_ != null) {
            IFieldsMetaDataRendererSettings rendererSettings =
                RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey_);
            if (rendererSettings != null) {
                rendererSettings.removeDefaultRenderersListener(defaultSchemaListener_);
            }
            defaultSchemaListener_ = null;
        }
    }

    public void removeDefaultSummaryRendererSchemaListener() {
        if (defaultSummarySchemaListener_ != null) {
            IFieldsMetaDataRendererSettings summaryRendererSettings =
                RendererSystem.getInstance().getFieldsMetaDataRendererSettings(summaryRendererSettingsKey_);
            if (summaryRendererSettings != null) {
                summaryRendererSettings.removeDefaultRenderersListener(defaultSummarySchemaListener_);
            }
            defaultSummarySchemaListener_ = null;
        }
    }

    /**
     * Existing sort conditions are dropped first; new ones are applied only after the model has
     * the spec's fields, column order and row filter.
     */
    public synchronized void setTableViewSpec(
        RPTTableViewSpec tableViewSpec) {
        getTable().removeAllSortingConditions();

        tableModel_.setFieldIdsToShow(tableViewSpec.getUsedFieldIdentifiers());
        tableModel_.setColumnOrder(tableViewSpec.getColumnOrder());
        tableModel_.setRowFilterSettings(tableViewSpec.getFilterInfo());

        // The spec's column order is converted to strings before it is passed to the table.
        Object[] columnOrder = tableViewSpec.getColumnOrder().getColumnOrder();
        getTable().setColumnOrder(UtilityFunctions.toStringArray(columnOrder));

        String[] sortColumns = tableViewSpec.getColumnSortingOrder().getSortColumns();
        boolean[] sortDirections = tableViewSpec.getColumnSortingOrder().getSortDirections();
        // The listener is given the new sort before the table is, so the conditions it later
        // reports match what the table was set to.
        columnsSortingChangeListener_.setSortingConditionToChange(sortColumns,
                                                                  sortDirections);
        getTable().setSortingCondition(sortColumns,
                                       sortDirections);

        IRPTColumnSizesInfo columnSizes = tableViewSpec.getColumnSizes();
        TableColumnModel columnModel = getTable().getColumnModel();
        final int count = columnModel.getColumnCount();
        // Each column's width is looked up by its header value, the same key getTableViewSpec
        // stores widths under; width and preferred width are both set so they agree.
        for (int i = 0; i < count; i++) {
            TableColumn column = columnModel.getColumn(i);
            final int columnWidth = columnSizes.getColumnSize(column.getHeaderValue());
            column.setWidth(columnWidth);
            column.setPreferredWidth(columnWidth);
        }

        spreadsheet_.setGeneralTableInfo(tableViewSpec.getGeneralTableInfo());
        spreadsheet_.setFreezingInfo(tableViewSpec.getTableFreezingInfo());

        // Editing info and metadata are cleared on all four holders first, so a spec without
        // editable fields, or whose reconciled info has no field metadata, leaves none behind.
        tableModel_.setEditingInfo(null);
        tableEditor_.setEditingInfo(null);
        tableEditor_.setMetaData((IFieldsMetaData)null);
        spreadsheet_.setEditingInfo(null);

        Object[] editableViewFields = tableViewSpec.getEditableFields();
        if (editableViewFields != null && editableViewFields.length > 0) {

            /* The table view spec can list different editable fields than
             * the editing info of this table view, so reconcile them.
             */
            IRPTTableEditingInfo editInfo = checkTableEdititngInfo(tableViewSpec.getTableEditingInfo(), editableViewFields);

            if (editInfo != null && editInfo.getFieldsMetaData() != null) {
                tableModel_.setEditingInfo(editInfo);
                tableEditor_.setEditingInfo(editInfo);
                tableEditor_.setMetaData(editInfo.getFieldsMetaData());
                spreadsheet_.setEditingInfo(editInfo);
            }
        }

        RPTRegularSummaryInfo summaryInfo =
                tableViewSpec.getRegularSummaryInfo();
        // When the summary is not visible, the summary fields, mode and location are left as they
        // were.
        if (summaryInfo.isSummaryVisible()) {
            Object summaryMetaDataId =
                summaryInfo.getFieldsMetaDataIdentifier();
            // With a metadata id, the summary fields are built from that metadata limited to the
            // info's columns; with no id, every summary field is removed.
            if (summaryMetaDataId != null) {
                IFieldsMetaData fieldsMetaData =
                    summaryInfo.getMetaDataTable().getSummaryMetaData(summaryMetaDataId).getFieldsMetaData();
                spreadsheet_.getSummaryFields().set(RPTVUtilityFunctions.getSummaryFields(fieldsMetaData,
                                                                                          summaryInfo.getColumns()));
            } else {
                spreadsheet_.getSummaryFields().removeAll();
            }
            spreadsheet_.setSummaryMode(summaryInfo.getMode());
            spreadsheet_.setSummaryLocation(summaryInfo.getLocation());
        }

        // The spec is stored only after everything else, so updateTableRenderer reads the new
        // spec's schema; the summary schema is copied into its own field before that renderer is
        // applied.
        viewSpec_ = tableViewSpec;
        updateTableRenderer();
        summaryRendererSchema_ = tableViewSpec.getSummaryInfo().getRendererSchema();
        updateSummaryTableRenderer();
    }

    protected void updateTableRenderer() {
        // Called on spec change, on scale change and by the default-renderer listener; a null
        // viewSpec_ here would fail on the schema lookup.
        setTableDefaultRenderer(getTable(), viewSpec_.getRendererSchema());
    }

    protected void updateSummaryTableRenderer() {
        setTableDefaultRenderer(getSummaryTable(), summaryRendererSchema_);
    }

    /**
     * Only the renderer stored under "All" is used, as the default for Object cells; a null schema
     * or a missing renderer leaves the table's current renderer in place.
     */
    protected void setTableDefaultRenderer(VTable tableToUpdate,
                                           RendererSchema schema) {
        if (schema != null) {
            ValueRenderer renderer = schema.getRenderer("All");
            if (renderer != null) {
                // The font scale comes from the main table, so the summary renderer also follows
                // the main table's scale.
                renderer.setFontScale(getScale());
                tableToUpdate.setDefaultRenderer(Object.class, renderer);
                tableToUpdate.repaint();
            }
        }
    }

    /**
     * With a prior spec, name, field ids, metadata id, editable fields and live-update flag are
     * copied from it and only the source references are new; otherwise a spec is made from both
     * reference arrays, and the live table state is then written over it.
     */
    public synchronized RPTTableViewSpec getTableViewSpec(
        IRPTReportReference[] sourceReferences,
        IRPTReportReference[] unavailableReportReferences) {

        RPTTableViewSpec retVal;
        if (viewSpec_ != null) {
            retVal =
                    new RPTTableViewSpec(viewSpec_.getViewName(),
                                         viewSpec_.getFieldIdentifiers(),
                                         viewSpec_,
                                         viewSpec_.getMetaDataIdentifier(),
                                         sourceReferences,
                                         viewSpec_.getEditableFields(),
                                         viewSpec_.isLiveUpdateEditableFields());
        } else {
            retVal = new RPTTableViewSpec(sourceReferences, unavailableReportReferences);
        }

        // Sort state is taken from the listener rather than the table, matching what
        // setTableViewSpec primed.
        retVal.setColumnSortingOrder(new RPTColumnSortingOrderInfo(columnsSortingChangeListener_.getSortingConditionColumnNames(),
                                                                   columnsSortingChangeListener_.getSortingConditionDirections()));

        // Headers and widths are gathered in view order; for example headers [A, B] with widths
        // [80, 120] give the sizes info that setTableViewSpec later looks up by header.
        TableColumnModel columnModel = getTable().getColumnModel();
        final int columnCount = columnModel.getColumnCount();
        Object[] columns = new Object[columnCount];
        int[] widths = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            TableColumn column = columnModel.getColumn(i);
            columns[i] = column.getHeaderValue();
            widths[i] = column.getWidth();
        }

        // Column order comes from the table, while auto-filter settings are stored here with the
        // column info rather than in the row filter below.
        retVal.setColumnInfo(new RPTColumnInfo(getTable().getColumnOrder(),
                                               new RPTColumnSizesInfo(columns,
                                                                      widths),
                                               tableModel_.getAutoFilterSettings()));

        retVal.setTableFreezingInfo(spreadsheet_.getFreezingInfo());
        retVal.setGeneralTableInfo(spreadsheet_.getGeneralTableInfo());
        retVal.setTableEditingInfo(spreadsheet_.getEditingInfo());

        // The summary info keeps location, columns, metadata id and metadata table from the spec,
        // but takes the mode from the spreadsheet and the schema from summaryRendererSchema_, so
        // changes made at runtime are kept.
        RPTRegularSummaryInfo info = (RPTRegularSummaryInfo)retVal.getSummaryInfo();
        if (info != null) {
            retVal.setSummaryInfo(new RPTRegularSummaryInfo(info.getLocation(),
                                                            spreadsheet_.getSummaryMode(),
                                                            info.getColumns(),
                                                            summaryRendererSchema_,
                                                            info.getFieldsMetaDataIdentifier(),
                                                            info.getMetaDataTable()));
        }

        // With a row filter, its metadata and primary filter are kept and the third part is the
        // model's filter without the auto filter; with no row filter but a prior spec, a filter
        // info over the view's metadata is made; with neither, null.
        String filter = tableModel_.getFilterWithoutAutoFilter();
        IRPTCompositeFilterInfo rowFilter = tableModel_.getRowFilterSettings();
        retVal.setFilterInfo(rowFilter != null ?
                             new RPTCompositeFilterInfo(rowFilter.getFieldsMetaData(),
                                                        rowFilter.getPrimaryFilter(),
                                                        filter) :
                             viewSpec_ != null ?
                             new RPTCompositeFilterInfo(getFieldsMetaData()) : null);

        return retVal;
    }

    public VFreezableTable getTable() {
        return spreadsheet_.getTable();
    }

    public VFreezableTable getSummaryTable() {
        return spreadsheet_.getSummaryTablePanel().getTable();
    }

    /**
     * The view row is converted to a model row so the sorted order does not change which record is
     * returned; -1 means no selection and gives null.
     */
    public IRPTRecord getSelectedRecord() {
        IRPTRecord record = null;

        int selectedModelRow = getTable().getSelectedModelRow();
        if (selectedModelRow != -1) {
            record = getTableModel().getRecordByRow(selectedModelRow);
        }
        return record;
    }

    /**
     * Returns null rather than an empty array when nothing is selected; record order follows the
     * order of the selected model rows.
     */
    public IRPTRecord[] getSelectedRecords() {
        IRPTRecord[] records = null;

        int[] selectedModelRows = getTable().getSelectedModelRows();
        if (selectedModelRows != null && selectedModelRows.length > 0) {
            records = new IRPTRecord[selectedModelRows.length];
            for (int i = 0; i < selectedModelRows.length; i++) {
                records[i] = getTableModel().getRecordByRow(selectedModelRows[i]);
            }
        }
        return records;
    }

    public RPTTableModel getTableModel() {
        return tableModel_;
    }

    protected IRPTEditorActivationParameters getEditorActivationParameters(
        ActionEvent editSpecActionEvent) {
        // The menu item that fired the event sits in a popup, and the popup's invoker tells which
        // component was right-clicked.
        Component ancestor =
            SwingUtilities.getAncestorOfClass(JPopupMenu.class,
                                              (JComponent)editSpecActionEvent.getSource());
        RPTEditorActivationParameters parameters =
            new RPTEditorActivationParameters();

        Component invoker = ((JPopupMenu)ancestor).getInvoker();
        // A click on the summary table or its viewport adds "summary" with an empty value.
        if (invoker == getSummaryTable() ||
            invoker == getSummaryTable().getFreezableViewport()) {
            parameters.addParameterValue("summary", "");
        }
        if (RPTVTablePanel.COLUMN_FORMAT_ACTION_NAME.equals(editSpecActionEvent.getActionCommand())) {
            // The column comes from the anchor of the column selection model; -1 means no anchor
            // and no "field" parameter is added.
            int selectedColumn =
                getTable().getColumnModel().getSelectionModel().getAnchorSelectionIndex();
            if (selectedColumn != -1) {
                parameters.addParameterValue("field",
                                             getTable().getColumnName(selectedColumn));
            }
        }
        if ("Advanced...".equals(editSpecActionEvent.getActionCommand())) {
            parameters.addParameterValue("filtering", "");
        }
        // Returns null when no parameter was added, for example for a command other than these two
        // fired from the main table.
        return parameters.getParameterCount() > 0 ? parameters : null;
    }

    protected RPTVSpreadsheet createSpreadsheet() {
        return new RPTVSpreadsheet();
    }

    protected RPTTableModel createTableModel() {
        // This model reports every cell as not editable, whatever editing info setTableViewSpec
        // gives it; a subclass can override createTableModel to change that.
        return new RPTTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    protected RPTVDefaultTableActionSet createTableActionSet() {
        return new RPTVDefaultTableActionSet(ownerView_,
                                            this,
                                            this);
    }

    protected RPTVSpreadsheetTableEditor createTableEditor() {
        return new RPTVSpreadsheetTableEditor();
    }

    protected JMenu createTableMenu() {
        return RPTVUtilityFunctions.getContextMenu(ownerView_,
                                                   tableActionSet_);
    }

    /**
     * Called once per right-click with a freshly built menu, so only the most recent menu is kept
     * for uninitialize.
     */
    protected JPopupMenu createTablePopupMenu(JMenu menu) {
        tableMenu_ = menu;
        return menu.getPopupMenu();
    }

    /**
     * Order matters: the model must exist before it is set as the spreadsheet's source, and the
     * action set must exist before prepareListeners reads its action and input maps.
     */
    protected void prepare() {
        spreadsheet_ = createSpreadsheet();
        tableModel_ = createTableModel();
        spreadsheet_.setSource(tableModel_);
        tableEditor_ = createTableEditor();
        spreadsheet_.getTable().setDefaultEditor(Object.class, tableEditor_);
        tableActionSet_ = createTableActionSet();
        prepareListeners();

        setLayout(new BorderLayout());
        add(spreadsheet_, BorderLayout.CENTER);
    }

    protected void prepareListeners() {
        // The sorting listener is bound to the main table and registered on it; setTableViewSpec
        // and getTableViewSpec both rely on it.
        columnsSortingChangeListener_ = new RPTColumnSortingOrderModifier(getTable());
        getTable().addColumnSortingChangeListener(columnsSortingChangeListener_);

        TablePopupMenuActivator tablePopupMenuActivator = new TablePopupMenuActivator();
        ActionMap tableActionMap = null;
        InputMap tableInputMap = null;
        // Without an action set, null maps are passed and only the popup activator is installed.
        if (tableActionSet_ != null) {
            tableActionMap = tableActionSet_.getActionMap();
            tableInputMap = tableActionSet_.getInputMap();
        }
        // The same activator and maps go to five components: the main table, its viewport, its
        // header, the summary table and the summary viewport.
        RPTVUtilityFunctions.installMenuAndActions(getTable(),
                                                   tablePopupMenuActivator,
                                                   tableActionMap,
                                                   tableInputMap);
        RPTVUtilityFunctions.installMenuAndActions(spreadsheet_.getTable().getFreezableViewport(),
                                                   tablePopupMenuActivator,
                                                   tableActionMap,
                                                   tableInputMap);
        RPTVUtilityFunctions.installMenuAndActions(getTable().getTableHeader(),
                                                   tablePopupMenuActivator,
                                                   tableActionMap,
                                                   tableInputMap);
        RPTVUtilityFunctions.installMenuAndActions(getSummaryTable(),
                                                   tablePopupMenuActivator,
                                                   tableActionMap,
                                                   tableInputMap);
        RPTVUtilityFunctions.installMenuAndActions(getSummaryTable().getFreezableViewport(),
                                                   tablePopupMenuActivator,
                                                   tableActionMap,
                                                   tableInputMap);
    }

    public Component getComponentForPrinting() {
        // The selection is cleared before the table is returned, so no selection highlight is
        // painted in the printout.
        getTable().clearSelection();
        return getTable();
    }

    public VSpreadsheet getSpreadsheet() {
        return spreadsheet_;
    }

    public boolean isSummaryVisible() {
        return spreadsheet_.isSummaryVisible();
    }

    public boolean hasSelectionBasedSummary() {
        return spreadsheet_.isSelectionBasedSummary();
    }

    public void setSelectionBasedSummary(boolean value) {
        spreadsheet_.setSelectionBasedSummary(value);
    }

    public void setSummaryMode(SummaryMode mode) {
        spreadsheet_.setSummaryMode(mode);
    }

    public SummaryMode getSummaryMode() {
        return spreadsheet_.getSummaryMode();
    }

    public void setFilterExpression(String expression) {
        tableModel_.setQuickFilter(expression);
    }

    public String getFilterExpression() {
        IRPTCompositeFilterInfo rowFilter = tableModel_.getRowFilterSettings();
        // Reads the quick filter back from the model's row filter settings; null when the model
        // has none.
        return rowFilter != null ? rowFilter.getQuickFilter() : null;
    }

    public IFieldsMetaData getFieldsMetaData() {
        // The metadata is found in the registry by the current spec's metadata id, so a spec must
        // have been applied first.
        IRPTTableMetaData metaData =
            (IRPTTableMetaData)MetaDataRegistry.getInstance().getMetaData(viewSpec_.getMetaDataIdentifier(),
                                                                          IRPTTableMetaData.class);
        return metaData.getFieldsMetaData();
    }

    public boolean isSelectionFiltrable() {
        return false;
    }

    public void selectByFilterExpression(BoolExpr expression) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    public RPTPresetKey buildPresetKey(Object presetType) {
        // The key combines the metadata's name with the given preset type.
        return RPTPresetKey.newInstance(getFieldsMetaData().getName(),
                                        presetType);
    }

    public IRPTRecord getRecordByRow(int row) {
        return tableModel_.getRecordByRow(row);
    }

    public void setRecordGrouping(IRPTRecordGroupingProvider groupingProvider) {
        GlobalSystem.getLogFacility().warning().write("IRPTRecordTableView#setRecordGrouping isn't implemented in SDI table view");
    }

    public IRPTRecordGroupingProvider getRecordGrouping() {
        return null;
    }

    public double getScale() {
        // The scale lives on the main table's font; setTableDefaultRenderer copies it onto each
        // renderer it installs.
        return getTable().getFontScale();
    }

    public void setScale(double scale) {
        // Both tables get the new scale and both renderers are reinstalled so they pick it up.
        getTable().setFontScale(scale);
        getSummaryTable().setFontScale(scale);

        updateTableRenderer();
        updateSummaryTableRenderer();
    }

    protected void uninitialize() {
        // Unregisters both renderer listeners, releases the last popup menu and turns off tooltips
        // for this panel.
        uninitializeRenderers();
        MenuUtilities.uninitializeMenu(tableMenu_);
        VUtilityFunctions.deactivateToolTip(this);
    }

    protected void uninitializeRenderers() {
        removeDefaultRendererSchemaListener();
        removeDefaultSummaryRendererSchemaListener();
    }

    /**
     * Reconciles the editing info with the spec's editable fields: original {A, B} with view
     * fields {B, C} removes A and adds C. When they already match, the original is returned
     * unchanged, and a null original gives null.
     */
    private IRPTTableEditingInfo checkTableEdititngInfo(IRPTTableEditingInfo originalInfo,
                                                        Object[] editableViewFields) {
        IRPTTableEditingInfo result = originalInfo;
        if (originalInfo != null) {
            Object[] editableFields = originalInfo.getFieldIds();
            Object[] fieldsToRemove = null;
            Object[] fieldsToAdd = null;
            // Need to create add and remove arrays
            if (editableFields != null && editableFields.length > 0) {
                fieldsToRemove = UtilityFunctions.excludeFromArray(editableFields,
                                                                   editableViewFields);
                fieldsToAdd = UtilityFunctions.excludeFromArray(editableViewFields,
                                                                editableFields);
            } else {
                fieldsToRemove = new Object[0];
                fieldsToAdd = editableViewFields;
            }
            if (fieldsToRemove.length > 0 || fieldsToAdd.length > 0) {
                // Changes go into a new info built from the original, and that new info is
                // returned.
                RPTTableEditingInfo info = new RPTTableEditingInfo(originalInfo);
                for (int i = 0; i < fieldsToRemove.length; i++) {
                    info.removeField(fieldsToRemove[i]);
                }
                for (int i = 0; i < fieldsToAdd.length; i++) {
                    info.addFieldInfo(fieldsToAdd[i], true, false, false,
                                      null, null);
                }
                result = info;
            }
        }
        return result;
    }

    protected class TablePopupMenuActivator extends MouseAdapter {

        @Override
        public void mouseReleased(MouseEvent e) {
            // Exact equality means only a right-click with no modifier key held opens the menu;
            // focus moves to the main table first, and the menu is rebuilt and shown at the click
            // point in the clicked component.
            if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
                getTable().requestFocus();
                MenuUtilities.showPopupMenu(createTablePopupMenu(createTableMenu()),
                                            e.getComponent(),
                                            e.getPoint());
            }
        }
    }
}
