/*
 * Shows report records as a pivot table: records go into a source table model, a pivot panel model
 * reads from it, and a VPivotTablePanel displays the result. The constructor sets the owner view,
 * runs prepare to build the panel, models, column-size controller, scroll manager, renderer schema
 * manager, action set and popup menus, then applies the settings, so settings always land on
 * components that already exist. getSettings writes the live table state back into the settings
 * object before returning it. Active records come from selected pivot cells mapped back to source
 * rows. Column sizes are applied and saved only while the scroll manager reports data as ready,
 * which activate sets and deactivate clears.
 */
package com.zalrizo.report.view.util.mditable.pivot;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.RPTComponentBorderWrapper;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVQuickFilterButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubView;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.report.view.util.table.RPTColumnSizesController;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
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
import com.zalrizo.view.FontValue;
import com.zalrizo.view.StyleSettings;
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
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own active record provider, general table view, scalable view and synchronous view,
 * delegating most of each contract to the panel's table, the source model or the inner provider.
 */
public class RPTTableSubViewPivot extends RPTAbstractTableSubView
    implements IRPTScalableView, IRPTActiveRecordProvider, IRPTGeneralTableView,
               ISynchronousView
{

    /**
     * Shows the view's popup menu over the table.
     *
     */
    protected class TablePopupMenuActivator extends PopupMenuActivator
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void showPopup(Component component, Point point)
        {
            // Focus goes to the table before the menu opens, because the same activator is
            // installed on the header and the freezable viewport as well as on the table itself.
            getTable().requestFocus();
            MenuUtilities.showPopupMenu(getMenu().getPopupMenu(), component, point);
        }
    }


    /**
     * Actual implemention of {@link IRPTActiveRecordProvider}.
     *
     */
    protected class ActiveRecordProvider extends RPTAbstractActiveRecordProvider implements
                                                                                ListSelectionListener
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public IRPTRecord[] getActiveRecords()
        {
            // The empty array is the result whenever no row or no column is selected, so callers
            // never receive null.
            IRPTRecord[] records = IRPTRecord.EMPTY_ARRAY;

            // Selected columns come back as view indices and are converted in place to model
            // indices, because the pivot model addresses cells by model column; after the user
            // drags model column 0 to view position 2, view index 2 becomes 0 here.
            int[] columnIndices = pivotTablePanel_.getTable().getSelectedColumns();
            for (int i = 0; i < columnIndices.length; i++)
                columnIndices[i] = pivotTablePanel_.getTable().convertColumnIndexToModel(columnIndices[i]);

            int[] rowIndices = pivotTablePanel_.getTable().getSelectedRows();

            if ((columnIndices.length > 0) && (rowIndices.length > 0))
            {
                // The pivot model returns the source-row indices behind the selected cells, and
                // each one is turned into its record, so a single aggregated cell can yield
                // several records.
                int[] sourceRows = pivotModel_.getPivotCellsSourceRows(rowIndices, columnIndices);
                records = new IRPTRecord[sourceRows.length];

                for (int i = 0; i < sourceRows.length; i++)
                    records[i] = sourceModel_.getRecordByRow(sourceRows[i]);
            }

            return records;
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public synchronized void addListener(IRPTActiveRecordListener listener)
        {
            // Selection listening is lazy: both the row and the column selection models are hooked
            // when the first listener arrives, because a cell depends on both, and unhooked when
            // the last one leaves; the synchronized methods keep the count and the hooks in step.
            super.addListener(listener);
            if (getListenerCount() == 1)
            {
                getTable().getSelectionModel().addListSelectionListener(this);
                getTable().getColumnModel().getSelectionModel().addListSelectionListener(this);
            }
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public synchronized void removeListener(IRPTActiveRecordListener listener)
        {
            // Mirrors addListener, so listeners are detached only when the count drops back to
            // zero.
            super.removeListener(listener);
            if (getListenerCount() == 0)
            {
                getTable().getSelectionModel().removeListSelectionListener(this);
                getTable().getColumnModel().getSelectionModel().removeListSelectionListener(this);
            }
        }


        /**
         * The active records are computed at the moment of firing, so the event always reflects
         * the current cell selection.
         */
        public void fireActiveRecordEvent()
        {
            fireActiveRecordEvent(new RPTActiveRecordEvent(RPTTableSubViewPivot.this,
                                                           getActiveRecords()));
        }


        /**
         * {@inheritDoc}
         */
        public void valueChanged(ListSelectionEvent e)
        {
            // Events are skipped while a selection is still adjusting, so a mouse drag fires once
            // at its end; a click that changes both row and column selection can still fire twice,
            // once per model.
            if (!e.getValueIsAdjusting())
                fireActiveRecordEvent();
        }
    }


    /**
     * The panel is the component returned by getViewComponent; getTable casts its table.
     */
    protected VPivotTablePanel pivotTablePanel_;
    /**
     * Holds the raw records; every data operation and the row filters act on this model.
     */
    protected RPTTableModel sourceModel_;
    /**
     * Reads the source model and builds the pivot cells shown in the table.
     */
    protected PivotTablePanelModel pivotModel_;
    // holds current column sizes
    protected RPTColumnSizesInfo currentColumnSizes_;
    /**
     * Reads and sets the table's column widths; saveColumnSizes consults it for changes.
     */
    protected RPTColumnSizesController columnSizesController_;
    /**
     * Besides the scroll point, its data-ready flag gates applying and saving column sizes.
     */
    protected RPTScrollManager scrollManager_;
    protected RPTRendererSchemaManager rendererSchemaManager_;
    /**
     * Created in prepare; the public provider methods of this class all delegate to it.
     */
    private ActiveRecordProvider activeRecordProvider;
    protected RPTTableSubViewPivotSettings settings_;
    protected RPTVBaseTableActionSet actionSet_;


    /**
     * Owner view comes first because prepare uses it for the alert manager and the action set. A
     * null settings argument makes setSettings throw IllegalArgumentException.
     */
    public RPTTableSubViewPivot(RPTTableSubViewPivotSettings settings,
                                  IRPTView ownerView)
    {
        setOwnerView(ownerView);
        prepare();
        setSettings(settings);
    }


    /**
     * Creates {@link StyleSettings} corresponding to supplied general table info.
     *
     *
     * @param generalTableInfo general table info object
     * @return style settings
     */
    private StyleSettings createHeaderStyleSettings(IRPTGeneralTableInfo generalTableInfo)
    {
        // Null table info gives null style settings, which applyPivotSettings passes on to the
        // renderer schema manager.
        return (generalTableInfo == null) ? null : new StyleSettings(
                                                                      generalTableInfo.getHeaderForegroundColor(),
                                                                      generalTableInfo.getHeaderBackgroundColor(),
                                                                      new FontValue(
                                                                                     generalTableInfo.getHeaderFont()));
    }


    /**
     * Assigns default models to internal components.
     */
    protected void prepare()
    {
        pivotTablePanel_ = createPivotPanel();
        // Structure persistence is turned off in the panel because storePivotSettings saves the
        // structure into the settings object instead.
        pivotTablePanel_.setPersistenceAllowed(false);

        pivotModel_ = createPivotModel();
        sourceModel_ = createSourceModel();

        pivotTablePanel_.setModel(pivotModel_);

        pivotTablePanel_.getTable().getTableHeader().
                putClientProperty("useEnhancedRenderer",
                                  Boolean.TRUE);

        // Links the pivot model to the source model, so the pivot cells are derived from the
        // records added later.
        pivotModel_.setSourceTableModel(sourceModel_);

        // These helpers all bind to getTable(), which is the panel's table, so they can only be
        // built after the panel exists.
        columnSizesController_ = new RPTColumnSizesController(getTable());
        scrollManager_ = new RPTScrollManager(pivotTablePanel_.getTableScrollPane());
        rendererSchemaManager_ = new RPTRendererSchemaManager(getTable(), false);
        rendererSchemaManager_.setAlertManager(RPTVUtilityFunctions.getAlertManager(getOwnerView()));

        // The action set must exist before the menus are installed, since its action and input
        // maps are used below.
        actionSet_ = createActionSet();

        activeRecordProvider = createActiveRecordProvider();

        PopupMenuActivator tablePopupMenuActivator = new TablePopupMenuActivator();
        ActionMap actionMap = actionSet_.getActionMap();
        InputMap inputMap = actionSet_.getInputMap();

        // The same activator and maps go onto the table, its header and the freezable viewport, so
        // the popup and key bindings work wherever the user clicks.
        RPTVUtilityFunctions.installMenuAndActions(getTable(), tablePopupMenuActivator, actionMap, inputMap);
        RPTVUtilityFunctions.installMenuAndActions(getTable().getTableHeader(),
                                                   tablePopupMenuActivator, actionMap, inputMap);
        RPTVUtilityFunctions.installMenuAndActions(getTable().getFreezableViewport(),
                                                   tablePopupMenuActivator, actionMap, inputMap);
    }


    public void clearSelection()
    {
        // getSpreadsheet returns null in this class, so a selection is only cleared here when a
        // subclass supplies a spreadsheet.
        if (getSpreadsheet() != null)
            getSpreadsheet().getTable().clearSelection();

    }


    /**
     * Creates an instance of <code>RPTVBaseTableActionSet</code>.
     *
     *
     * @return an instance of <code>RPTVBaseTableActionSet</code>.
     */
    protected RPTVBaseTableActionSet createActionSet()
    {
        // The filtering menu builder is overridden so that mapping a cell to a column name goes
        // through cellToFieldName, because a pivot column does not correspond to one source field.
        return new RPTVBaseTableActionSet(getOwnerView(), this, this)
        {
            @Override
            protected RPTFastActionTableMenuBuilder createFilteringMenuBuilder(IRPTGeneralTableView generalTableView)
            {
                return new RPTFastFilteringTableMenuBuilder(generalTableView)
                {
                    @Override
                    protected String cellToColumnName(int row, int column)
                    {
                        return RPTTableSubViewPivot.this.cellToFieldName(row, column);
                    }
                };
            }
        };
    }


    /*                           Creation routines
     ************************************************************************************************/
    ///CLOVER:OFF
    /**
     * Creates a <code>VPivotTablePanel</code> instance. Does not allow pivot structure
     * persistence (it would be done manually).
     *
     *
     * @return a <code>VPivotTablePanel</code> instance
     */
    protected VPivotTablePanel createPivotPanel()
    {
        // The anonymous panel moves its hierarchy listener whenever the scroll pane is replaced
        // and routes the panel's column size hooks to this view.
        return new VPivotTablePanel()
        {
            private static final long serialVersionUID = 1L;
            private HierarchyListener hierarchyListener;

            public void setTableScrollPane(JScrollPane tableScrollPane)
            {
                final JTable table = getTable();
                if (table != null)
                {
                    // Before the pane is replaced, the listener is taken off the scroll pane that
                    // currently encloses the table, so the old pane no longer reacts.
                    JScrollPane prevScrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class,
                                                                                                table);
                    if (prevScrollPane != null)
                    {
                        prevScrollPane.removeHierarchyListener(hierarchyListener);
                    }
                }
                super.setTableScrollPane(tableScrollPane);

                // The listener is created once and reused, so the same instance can later be
                // removed from the pane it was added to.
                if (hierarchyListener == null)
                {
                    hierarchyListener = new HierarchyListener()
                    {
                        public void hierarchyChanged(HierarchyEvent hierarchyEvent)
                        {
                            // Reacts only to displayability changes of the scroll pane,
                            // reinstalling the empty border each time the pane becomes displayable
                            // or stops being so.
                            if ((hierarchyEvent.getID() == HierarchyEvent.HIERARCHY_CHANGED) &&
                                ((hierarchyEvent.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0))
                            {
                                RPTComponentBorderWrapper.installBorder((JScrollPane)hierarchyEvent.getComponent(),
                                                                        (byte)1,
                                                                        (byte)1,
                                                                        (byte)1,
                                                                        (byte)1,
                                                                        BorderFactory.createEmptyBorder());
                            }
                        }
                    };
                }
                tableScrollPane.addHierarchyListener(hierarchyListener);
            }


            @Override
            protected void restoreColumnSizes()
            {
                // Restoring and storing go through the view so they use currentColumnSizes_ and
                // respect the data-ready gate.
                RPTTableSubViewPivot.this.applyColumnSizes();
            }


            @Override
            protected void storeColumnSizes()
            {
                RPTTableSubViewPivot.this.saveColumnSizes();
            }
        };
    }


    /**
     * Creates an instance of <code>PivotTablePanelModel</code>.
     *
     *
     * @return a <code>PivotTablePanelModel</code> instance
     */
    protected PivotTablePanelModel createPivotModel()
    {
        // Built from the field metadata current at construction; applyPivotSettings sets the
        // metadata again before it applies a structure.
        return new PivotTablePanelModel(getFieldsMetaData());
    }


    /**
     * Creates an instance of <code>RPTTableModel</code>.
     *
     *
     * @return a <code>RPTTableModel</code> instance
     */
    protected RPTTableModel createSourceModel()
    {
        return new RPTTableModel();
    }


    /**
     * Overridable factory for the provider that turns cell selection into records.
     */
    protected ActiveRecordProvider createActiveRecordProvider()
    {
        return new ActiveRecordProvider();
    }


    ///CLOVER:ON
    @Override
    protected RPTVUtilityFunctions.IDefaultContextMenuFiller getDefaultMenuFiller()
    {
        // The action set also serves as the default context menu filler.
        return actionSet_;
    }


    @Override
    protected void createQuickButtons(List<AbstractButton> buttons)
    {
        buttons.add(new RPTVQuickFilterButton(this));
    }


    /*                               Settings manipulation
     ************************************************************************************************/
    public IRPTTableSubViewSettings getSettings()
    {
        // Before returning, the live table state, pivot structure, renderer schema, column sizes
        // and scroll point are copied into settings_, and the same instance is returned.
        storePivotSettings();
        return settings_;
    }


    public void setSettings(IRPTTableSubViewSettings settings)
    {
        // instanceof is false for null, so null settings are rejected here as well.
        if (!(settings instanceof RPTTableSubViewPivotSettings))
        {
            throw new IllegalArgumentException("settings should be an instance of " +
                                               RPTTableSubViewPivotSettings.class);
        }

        settings_ = (RPTTableSubViewPivotSettings)settings;
        applyPivotSettings(settings_.getPivotSettings());
    }


    protected IRPTColumnSizesInfo getCurrentColumnSizes()
    {
        // Passing false lets the controller's sizes replace currentColumnSizes_ rather than be
        // copied into it; when nothing changed or data is not ready, the stored sizes are returned
        // unchanged.
        saveColumnSizes(false);
        return currentColumnSizes_;
    }


    /**
     * Stores current view state to internal settings object.
     */
    protected void storePivotSettings()
    {
        // Every value of the new table info comes from the live table except the header font,
        // which is carried over from the previous settings.
        IRPTGeneralTableInfo viewTableInfo = settings_.getPivotSettings().getGeneralTableInfo();
        IRPTGeneralTableInfo tableInfo = RPTGeneralTableInfo.createByTable(getTable());

        settings_.getPivotSettings().
                setGeneralTableInfo(new RPTGeneralTableInfo(
                                                             tableInfo.isHeaderVisible(),
                                                             tableInfo.isAutoShowHeaderMode(),
                                                             tableInfo.getRowHeight(),
                                                             tableInfo.getFontScale(),
                                                             tableInfo.isHeaderScalingEnabled(),
                                                             tableInfo.isGridVisible(),
                                                             tableInfo.getGridColor(),
                                                             tableInfo.isGroupSeparatorVisible(),
                                                             tableInfo.getGroupSeparatorColor(),
                                                             tableInfo.getBackgroundColor(),
                                                             tableInfo.isAlignedToBottom(),
                                                             tableInfo.getHeaderBackgroundColor(),
                                                             tableInfo.getHeaderForegroundColor(),
                                                             viewTableInfo.getHeaderFont(),
                                                             tableInfo.isHeaderTextWrappingEnabled(),
                                                             tableInfo.isHeaderWordBreakingEnabled(),
                                                             tableInfo.getHeaderMaxTextLines(),
                                                             tableInfo.getShowRowNumbers()));
        settings_.getPivotSettings().setPivotStructure(pivotModel_.getStructure());
        settings_.getPivotSettings().setRendererSchema(rendererSchemaManager_.getRendererSchema());
        settings_.getPivotSettings().setColumnSizes(getCurrentColumnSizes());
        settings_.getPivotSettings().setScrollPoint(scrollManager_.getScrollPoint());
    }


    protected void applyPivotSettings(RPTPivotTableViewSettings pivotSettings)
    {
        PivotStructure structure = pivotSettings.getPivotStructure();

        // Metadata is set before the structure so the structure is applied against the current
        // fields.
        pivotModel_.setFieldsMetaData(getFieldsMetaData());
        pivotModel_.setStructure(structure);

        RPTGeneralTableInfo.configureTable(getTable(), pivotSettings.getGeneralTableInfo(),
                                           true);
        RPTPivotTableInfo.configurePivotPanel(pivotTablePanel_, pivotSettings.getPivotTableInfo());

        // The source model exposes only the fields the pivot settings use.
        sourceModel_.setFieldIdsToShow(pivotSettings.getUsedFieldIdentifiers());
        IRPTCompositeFilterInfo filterInfo = pivotSettings.getFilterInfo();
        // A missing filter is replaced by an empty composite filter built from the field metadata.
        sourceModel_.setRowFilterSettings(filterInfo == null ?
                                          new RPTCompositeFilterInfo(getFieldsMetaData()) : filterInfo);

        // The stored sizes are wrapped in a new info object and applied later, once
        // applyColumnSizes finds data ready.
        currentColumnSizes_ = new RPTColumnSizesInfo(pivotSettings.getColumnSizes());
        scrollManager_.setScrollPoint(pivotSettings.getScrollPoint());
        rendererSchemaManager_.setStyleSettings(
                                                 createHeaderStyleSettings(pivotSettings.getGeneralTableInfo()));
        // A saved renderer schema wins; otherwise the schema is initialized by the key derived
        // from the metadata identifier, which can be null.
        if (pivotSettings.getRendererSchema() == null)
        {
            rendererSchemaManager_.initialize(getRendererSettingsKey(), getFieldsMetaData());
        } else
        {
            rendererSchemaManager_.initialize(pivotSettings.getRendererSchema(), getFieldsMetaData());
        }
    }


    /**
     *
     * @return VAdvancedTable
     */
    public VAdvancedTable getTable()
    {
        // Assumes the panel's table is a VAdvancedTable; any other table type would fail this
        // cast.
        return (VAdvancedTable)pivotTablePanel_.getTable();
    }


    protected String getRendererSettingsKey()
    {
        Object identifier = getMetaDataIdentifier();
        // Gives null when there is no metadata identifier.
        return identifier != null ? identifier.toString() : null;
    }


    /**
     * Frees allocated resources and does cleanup.
     */
    @Override
    public void uninitialize()
    {
        // The renderer schema manager is released before the base class cleanup runs.
        rendererSchemaManager_.uninitialize();
        super.uninitialize();
    }


    public void activate(IRPTRecord[] records)
    {
        // refresh data
        removeAllRecords();
        // Data is replaced rather than merged: all records are removed before the new ones are
        // added.
        addRecords(records);
        // When the update type is self-update, the pivot is refreshed explicitly here and when
        // receiving completes.
        if (pivotModel_.getUpdateType() == PivotTablePanelModel.UPDATE_TYPE_SELF_UPDATE)
            pivotModel_.refresh();

        // Data is marked ready before the sizes are applied, because applyColumnSizes does nothing
        // while the flag is false.
        scrollManager_.setDataReady(true);
        // restore view states
        applyColumnSizes();
    }


    @Override
    public void setDataConnectionState(RPTDataConnectionState state)
    {
        super.setDataConnectionState(state);
        // In self-update mode a second refresh runs when receiving completes, covering records
        // that arrived after activate.
        if ((state == RPTDataConnectionState.STATE_RECEIVING_COMPLETED) &&
            (pivotModel_.getUpdateType() == PivotTablePanelModel.UPDATE_TYPE_SELF_UPDATE))
            pivotModel_.refresh();
    }


    /**
     * Stub method. It does not change the selection and always returns 0.
     */
    @Override
    public int setSelectedRecords(Object[] recordIdentifiers, boolean positionScrollByFirstRecord)
    {
        return 0;
    }


    public ActionMap getActionMap()
    {
        return actionSet_.getActionMap();
    }


    public InputMap getInputMap()
    {
        return actionSet_.getInputMap();
    }


    public void fillMenuWithAvailableActions(JMenu menu)
    {
        actionSet_.fillMenuWithAvailableActions(menu);
    }


    /*                            Data operations
     ************************************************************************************************/
    public void addRecord(IRPTRecord record)
    {
        // Record changes go only to the source model; the pivot model reads from it.
        sourceModel_.addRecord(record);
    }


    public void addRecords(IRPTRecord[] records)
    {
        sourceModel_.addRecords(records);
    }


    public void removeRecord(Object recordIdentifier)
    {
        sourceModel_.removeRecord(recordIdentifier);
    }


    public void removeRecords(Object[] recordIdentifiers)
    {
        sourceModel_.removeRecords(recordIdentifiers);
    }


    public void changeRecord(IRPTRecord record)
    {
        sourceModel_.changeRecord(record);
    }


    public void changeRecords(IRPTRecord[] records)
    {
        sourceModel_.changeRecords(records);
    }


    public void removeAllRecords()
    {
        sourceModel_.removeAllRecords();
    }


    /*                              Report view stuff
     ************************************************************************************************/

    public String getName()
    {
        return settings_.getName();
    }


    public Component getViewComponent()
    {
        return pivotTablePanel_;
    }


    public IRPTRecord[] getShownRecords()
    {
        // Returns the filtered source records, not the pivot cells.
        return sourceModel_.getFilteredRecords();
    }


    @Override
    public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent action)
    {
        // The base result must be an RPTEditorActivationParameters for this cast and for the
        // parameters added below.
        RPTEditorActivationParameters params = (RPTEditorActivationParameters)super.getEditorActivationParameters(action);
        // field parameter is used in "Column Format" dialog in case of cell selection
        if (action != null)
        {
            if ("Column Format...".equals(action.getActionCommand()))
            {
                // Anchor indices give the last clicked cell; either one is -1 when nothing is
                // selected, and then no field parameter is added.
                int selectedRow = getTable().getSelectionModel().getAnchorSelectionIndex();
                int selectedColumn = getTable().getColumnModel().getSelectionModel().
                        getAnchorSelectionIndex();
                if ((selectedRow != -1) && (selectedColumn != -1))
                {
                    params.addParameterValue("field",
                                             cellToFieldName(selectedRow, selectedColumn));
                }
            } else if ("Advanced...".equals(action.getActionCommand()))
            {
                // indicator for the Filtering editor
                params.addParameterValue("filtering", "");
            }
        }
        return params;
    }


    public IRPTHeaderDescription getHeaderDescriptions()
    {
        // The filter is read from the settings, not from the live source model.
        IRPTCompositeFilterInfo fi = (settings_ != null) ?
                                     settings_.getPivotSettings().getFilterInfo() : null;
        return new RPTHeaderDescription(null, fi);
    }


    /**
     * Stores current mode of all view parameters and does cleanup.
     */
    @Override
    protected void deactivate()
    {
        // Sizes are saved before the ready flag is cleared, since saveColumnSizes does nothing
        // once data is not ready.
        saveColumnSizes();
        scrollManager_.setDataReady(false);
        removeAllRecords();
    }


    protected String cellToFieldName(final int row, final int column)
    {
        // A cell-grouping column's header name is already a field name; any other column is
        // resolved cell by cell through the pivot model, because aggregated columns carry pivot
        // headers.
        String fieldName = getTable().getColumnName(column);
        if (!pivotModel_.getCellGroupingModel().isCellGroupingColumn(fieldName))
            fieldName = pivotModel_.getSourceFieldName(row, column);
        return fieldName;
    }


    protected void applyColumnSizes()
    {
        // The controller check covers calls that arrive before prepare has created it, such as
        // through the panel's restoreColumnSizes hook.
        if ((columnSizesController_ != null) && scrollManager_.isDataReady())
            columnSizesController_.setSizes(currentColumnSizes_);
    }


    protected void saveColumnSizes()
    {
        // True copies the controller's sizes into the existing info object, keeping its identity;
        // false, as in getCurrentColumnSizes, replaces the object.
        saveColumnSizes(true);
    }


    protected void saveColumnSizes(boolean updateSource)
    {
        // We shouldn't assign saved sizes, if current sizes isn't set.
        if ((currentColumnSizes_ != null) && columnSizesController_.hasSizesChanges() &&
            scrollManager_.isDataReady())
        {
            // either copy the sizes into the current object or replace it with the controller's sizes
            if (updateSource && (currentColumnSizes_ != null))
                currentColumnSizes_.copySizes(columnSizesController_.getSizes());
            else
                currentColumnSizes_ = (RPTColumnSizesInfo)columnSizesController_.getSizes();
        }
    }


    /*                      IRPTActiveRecordProvider implementation
     ************************************************************************************************/
    public IRPTRecord[] getActiveRecords()
    {
        // The provider methods below delegate to the inner provider, which hooks table selection
        // only while listeners exist.
        return activeRecordProvider.getActiveRecords();
    }


    public void addListener(IRPTActiveRecordListener listener)
    {
        activeRecordProvider.addListener(listener);
    }


    public void removeListener(IRPTActiveRecordListener listener)
    {
        activeRecordProvider.removeListener(listener);
    }


    public IRPTActiveRecordListener[] getActiveRecordListeners()
    {
        return activeRecordProvider.getActiveRecordListeners();
    }


    public Component getComponentForPrinting()
    {
        // Selection is cleared so that highlighted cells do not appear in the printed output.
        getTable().clearSelection();
        return getTable();
    }


    public VSpreadsheet getSpreadsheet()
    {
        return null;
    }


    public void setRowFilter(IRowFilter filter)
    {
        // The old filter is read before it is replaced, so the "quickFilter" property change
        // carries both values after filterChanged has run.
        IRowFilter oldFilter = getRowFilter();
        sourceModel_.setQuickFilter(filter);
        filterChanged();
        firePropertyChange("quickFilter", oldFilter, filter);
    }


    public IRowFilter getRowFilter()
    {
        return sourceModel_.getRowFilterSettings(false).getQuickFilter();
    }


    public boolean isSelectionFilterable()
    {
        // Selection by filter is not supported: this returns false, one selectByRowFilter overload
        // throws and the other returns false.
        return false;
    }


    public void selectByRowFilter(IRowFilter rowFilter)
    {
        throw new UnsupportedOperationException("Cannot select by expression.");
    }


    public boolean selectByRowFilter(IRowFilter filter, boolean addToSelection)
    {
        return false;
    }


    public RPTPresetKey buildPresetKey(Object value)
    {
        // Preset keys are scoped by the field metadata name.
        return RPTPresetKey.newInstance(getFieldsMetaData().getName(), value);
    }


    /*                       IRPTGeneralTableView implementation
    ************************************************************************************************/

    public IRPTCompositeFilterInfo getFilterInfo()
    {
        return sourceModel_.getRowFilterSettings(true);
    }


    /*                       IRPTScalableView implementation
     ************************************************************************************************/
    public double getScale()
    {
        // Scale is the table's font scale; canSetScale asks the table whether a value is allowed.
        return getTable().getFontScale();
    }


    public void setScale(double scale)
    {
        getTable().setFontScale(scale);
    }


    public boolean canSetScale(double scale)
    {
        return getTable().canSetScale(scale);
    }


    /**
     * Incoming synchronization is ignored; getSynchronousData is the only one of these methods
     * that produces data.
     */
    public void setSynchronizationParameters(ISynchronizationParameters params)
    {
        // not supported at the moment
    }


    public ISynchronizationParameters getSynchronizationParameters()
    {
        // not supported at the moment
        return null;
    }


    public void setSynchronousData(ISynchronousViewData data)
    {
        // not supported at the moment
    }


    public ISynchronousViewData getSynchronousData()
    {
        // One identifier per active record, in the same order; an empty selection gives an empty
        // identifier array.
        IRPTRecord[] activeRecords = getActiveRecords();
        Object[] identifiers = new Object[activeRecords.length];
        for (int i = 0; i < activeRecords.length; i++)
        {
            IRPTRecord record = activeRecords[i];
            identifiers[i] = record.getIdentifier();
        }
        return new RPTTableSynchronousData(identifiers);
    }
}
