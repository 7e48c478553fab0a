/*
 * Hosts a spreadsheet (main table plus summary table) and shows its summary either inside the
 * spreadsheet or as a pivot table beside it in a vertical split pane. Summary settings arrive
 * through setSummaryInfo, are stored as a clone, and are applied by dispatching on their concrete
 * type. getSummaryInfo reads the live state back into that object: row grouping, divider position
 * and pivot column widths. Record grouping puts its own grouper at index 0 of the spreadsheet's
 * row grouping spec. The dataReady flag decides whether pivot column widths may be saved, and
 * setSummaryInfo clears it.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.basetree.IRPTTreeLevelDependent;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.SelectionTableModel;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.VTable;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.record.tablesummary.ISummaryRendererProvider;
import com.zalrizo.view.record.tablesummary.SummaryFieldsContainer;
import com.zalrizo.view.record.tablesummary.fields.ColumnSummationField;
import com.zalrizo.view.record.tablesummary.grouping.IGroupDecorationProvider;
import com.zalrizo.view.record.tablesummary.grouping.IRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.IRowHeader;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.table.pivot.PivotTablePanelModel;
import com.zalrizo.view.table.pivot.VPivotTablePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Subclasses supply the field metadata, the owner view spec class, the popup menu and the table
 * model the pivot summarizes.
 */
public abstract class RPTVTableWithSummaryPanel extends JPanel implements IRPTTreeLevelDependent {

    private RPTVSpreadsheet spreadsheet_;
    private RPTVDefaultTableActionSet actionSet_;
    private VSplitPane splitPane_;
    private VPivotTablePanel pivotTablePanel_;
    /**
     * Latest pivot column widths; restored into the pivot table by applyPivotColumnSizes and
     * written into the pivot summary info on save.
     */
    private RPTColumnSizesInfo pivotColumnSizes_;
    private RPTColumnSizesController pivotColumnSizesController_;
    private RPTRendererSchemaManager summaryRendererSchemaManager_;
    /**
     * Current record grouping; setRecordGrouping compares against it with equals to skip
     * reapplying an equal provider.
     */
    private IRPTRecordGroupingProvider groupingProvider_;
    private boolean selectionBasedSummary_;
    /**
     * Private clone of the summary settings; it is mutated in place by getSummaryInfo and
     * setSummaryMode.
     */
    private IRPTSummaryInfo summaryInfo_;
    /**
     * Last popup menu built, kept so uninitialize can release it.
     */
    private JMenu menu_;
    /**
     * False while new summary settings are being applied; savePivotColumnSizes does nothing until
     * it is true.
     */
    private boolean dataReady_;

    /**
     * Both spreadsheet tables get the popup menu and actions, and font scale changes on the main
     * table are copied to the summary table and to any pivot table.
     */
    public RPTVTableWithSummaryPanel(RPTVSpreadsheet spreadsheet, RPTVDefaultTableActionSet actionSet) {
        spreadsheet_ = spreadsheet;
        actionSet_ = actionSet;

        installMenuAndActions((VFreezableTable)spreadsheet_.getTable());
        installMenuAndActions((VFreezableTable)spreadsheet_.getSummaryTable());

        setLayout(new BorderLayout());
        add(spreadsheet_, BorderLayout.CENTER);

        spreadsheet_.getTable().addPropertyChangeListener("fontScale", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                double scale = spreadsheet_.getTable().getFontScale();
                spreadsheet_.getSummaryTable().setFontScale(scale);
                if (pivotTablePanel_!=null)
                    ((VTable)pivotTablePanel_.getTable()).setFontScale(scale);
            }
        });

        // The manager is read on each call, so renderers follow whichever manager
        // setSummaryRendererSchema installed last; column class and name are ignored.
        spreadsheet_.getTable().setSubSummaryRendererProvider(new ISummaryRendererProvider() {
            public TableCellRenderer getTableRenderer(Class columnClass, String columnName) {
                return summaryRendererSchemaManager_.getRenderer();
            }
        });
    }

    /**
     * One mouse listener and one action/input map pair are attached to the table, its freezable
     * viewport and its header, so a right click on any of them opens the menu.
     */
    protected void installMenuAndActions(final VFreezableTable table) {
        MouseListener menuActivator = new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Modifiers must equal BUTTON3_MASK exactly, so a right click with a modifier key
                // held does not open the menu.
                if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
                    table.requestFocus();
                    // A new menu is built on every release; only the latest one is kept in menu_.
                    menu_ = createPopupMenu();
                    MenuUtilities.showPopupMenu(menu_, e.getComponent(), e.getPoint());
                }
            }
        };

        ActionMap actionMap = actionSet_.getActionMap();
        InputMap inputMap = actionSet_.getInputMap();
        RPTVUtilityFunctions.installMenuAndActions(table, menuActivator, actionMap, inputMap);
        RPTVUtilityFunctions.installMenuAndActions(table.getFreezableViewport(), menuActivator, actionMap, inputMap);
        RPTVUtilityFunctions.installMenuAndActions(table.getTableHeader(), menuActivator, actionMap, inputMap);
    }

    /**
     * The pivot panel has cell selection turned off and routes its column width store/restore to
     * this panel's pivotColumnSizes_.
     */
    protected VPivotTablePanel createPivotSummaryPanel() {
        return new VPivotTablePanel() {

            protected void configureTable() {
                super.configureTable();
                table_.setCellSelectionEnabled(false);
            }

            protected void restoreColumnSizes() {
                applyPivotColumnSizes();
            }

            protected void storeColumnSizes() {
                // keepPrevious true copies the new widths into the existing info object rather
                // than replacing it.
                savePivotColumnSizes(true);
            }
        };
    }


    /**
     * Turns a proportional divider position into the stored summary size. For a SOUTH summary the
     * pivot lies below the divider, so 0.7 becomes 0.3; otherwise the value is kept. Values
     * outside 0..1 (such as an unset location) become NaN. Throws if no split pane has been
     * created.
     */
    private double convertDividerLocationToSpecValue(Object summaryPosition, double dividerLocation) {
        if (splitPane_ != null) {
            return dividerLocation >= 0.0d && dividerLocation <= 1.0d
                    ? SummaryLocation.SOUTH.equals(summaryPosition) ? 1.0d - dividerLocation : dividerLocation
                    : Double.NaN;
        } else
            throw new IllegalStateException("Split pane is not initialized");
    }

    protected abstract IFieldsMetaData getFieldsMetaData();
    protected abstract Class getOwnerViewSpecClass();
    protected abstract JMenu createPopupMenu();
    protected abstract TableModel getPivotSourceModel();

    public RPTVSpreadsheet getSpreadsheet() {
        return spreadsheet_;
    }

    public RPTVDefaultTableActionSet getActionSet() {
        return actionSet_;
    }

    /**
     * Only RPTSummaryInfo is refreshed. Without exclusive grouping, the row grouping info is
     * rebuilt from the spreadsheet's current spec and sub-summary mode; pivot divider and width
     * data are then saved. The returned object is the internal one.
     */
    public IRPTSummaryInfo getSummaryInfo() {
        if (summaryInfo_ instanceof RPTSummaryInfo) {
            if (summaryInfo_.getRowGroupingInfo() != null && !useExclusiveGrouping()) {
                RPTRowGroupingSummaryInfo rowGroupingInfo = new RPTRowGroupingSummaryInfo(summaryInfo_.getRowGroupingInfo());
                rowGroupingInfo.setRowGroupingSpec(spreadsheet_.getRowGrouping());
                rowGroupingInfo.setSummaryMode(spreadsheet_.getSubSummaryMode());
                ((RPTSummaryInfo)summaryInfo_).setRowGroupingInfo(rowGroupingInfo);
            }
            savePivotSummaryInfo();
        }
        return summaryInfo_;
    }

    /**
     * Runs only while a pivot summary is shown; stores both divider positions in summary-size
     * form, and the column widths when a width controller exists.
     */
    protected void savePivotSummaryInfo() {
        if (summaryInfo_ instanceof RPTPivotSummaryInfo && pivotTablePanel_ != null) {
            RPTPivotSummaryInfo pivotSummaryInfo = ((RPTPivotSummaryInfo)summaryInfo_);
            pivotSummaryInfo.setProportionalSize(
                    convertDividerLocationToSpecValue(summaryInfo_.getLocation(), splitPane_.getProportionalDividerLocation()));
            pivotSummaryInfo.setLastProportionalSize(
                    convertDividerLocationToSpecValue(summaryInfo_.getLocation(), splitPane_.getProportionalLastDividerLocation()));

            if (pivotColumnSizesController_ != null) {
                // keepPrevious false replaces pivotColumnSizes_ with the controller's sizes object
                // before it is handed to the summary info.
                savePivotColumnSizes(false);
                pivotSummaryInfo.setColumnSizesInfo(pivotColumnSizes_);
            }
        }
    }

    /**
     * Clearing the data-ready flag first keeps column widths from being saved while the new layout
     * is built; the caller's object is cloned, not kept.
     */
    public void setSummaryInfo(IRPTSummaryInfo summaryInfo) {
        setDataReady(false);

        summaryInfo_ = summaryInfo != null ? (IRPTSummaryInfo)summaryInfo.clone() : null;
        applySummaryInfo(summaryInfo_);
    }

    /**
     * Null is handled as a regular summary, which turns the summary off. Grouping from the
     * settings is skipped under exclusive record grouping, and a renderer schema is installed only
     * when a summary or grouping is active. Pivot setup runs before the schema step, so the
     * renderer attaches to the pivot table when one exists.
     */
    protected void applySummaryInfo(IRPTSummaryInfo summaryInfo) {
        if (summaryInfo == null || summaryInfo instanceof RPTRegularSummaryInfo)
            applyRegularSummarySettings((RPTRegularSummaryInfo)summaryInfo);
        else if (summaryInfo instanceof RPTPivotSummaryInfo)
            applyPivotSummarySettings((RPTPivotSummaryInfo)summaryInfo);

        if (!useExclusiveGrouping())
            applyGrouping(summaryInfo);

        if (summaryInfo != null && (summaryInfo.getMode().isSummaryEnabled() || summaryInfo.getRowGroupingInfo() != null))
            setSummaryRendererSchema(summaryInfo.getRendererSchema(), summaryInfo.getUsedFieldIdentifiers());
    }

    /**
     * Reapplies whenever no provider was set before, or the new one is not equal to the current
     * one.
     */
    public void setRecordGrouping(IRPTRecordGroupingProvider groupingProvider, IRPTSourceRecordProvider sourceRecordProvider) {
        if (groupingProvider_ == null || !groupingProvider_.equals(groupingProvider)) {
            groupingProvider_ = groupingProvider;
            applyRecordGrouping(groupingProvider, sourceRecordProvider);
        }
    }

    public IRPTRecordGroupingProvider getRecordGrouping() {
        return groupingProvider_;
    }

    /**
     * Any RecordRowGrouper left at index 0 is removed first, so repeated calls never stack them. A
     * provider's grouper goes to index 0 of the existing spec, or of a new empty spec when none
     * exists or the provider is exclusive, dropping other groupers. Without a provider, a spec
     * left empty becomes null.
     */
    protected void applyRecordGrouping(
            final IRPTRecordGroupingProvider groupingProvider, IRPTSourceRecordProvider sourceRecordProvider) {
        RowGroupingSpec groupingSpec = spreadsheet_.getRowGrouping();
        if (groupingSpec != null && groupingSpec.getGrouperCount() > 0) {
            IRowGrouper rowGrouper = groupingSpec.getGrouperAt(0);
            if (rowGrouper instanceof RecordRowGrouper)
                groupingSpec.removeGrouper(0);
        }
        if (groupingProvider != null) {
            if (groupingSpec == null || groupingProvider.isExclusive())
                groupingSpec = new RowGroupingSpec();
            groupingSpec.insertGrouper(0, new RecordRowGrouper(groupingProvider, sourceRecordProvider));

            final Object primaryGroupId = groupingProvider.getPrimaryGroupIdentifier();
            if (primaryGroupId != null) {
                IRowHeader rowHeader = spreadsheet_.getRowHeader();
                rowHeader.setGroupDecorationProvider(new IGroupDecorationProvider() {
                    public int getGrouperIndex() {
                        return 0;
                    }
                    // Rows of the primary group get a light gray row header; other groups use the
                    // default paint.
                    public Paint getRowHeaderPaint(Object groupValue, int indexInParent) {
                        return primaryGroupId.equals(groupValue) ? Color.lightGray : null;
                    }
                });
            }
        } else if (groupingSpec != null && groupingSpec.getGrouperCount() == 0)
            groupingSpec = null;

        // Top-level group separation is on only while record grouping is active.
        spreadsheet_.getTable().setAdvancedTopGroupsSeparation(groupingProvider != null);
        spreadsheet_.setRowGrouping(groupingSpec);
    }

    protected boolean useExclusiveGrouping() {
        return groupingProvider_ != null && groupingProvider_.isExclusive();
    }

    /**
     * Matches the summary table, its parent, and the pivot table with its header and parent,
     * letting callers tell summary clicks from main table clicks.
     */
    public boolean isSummaryComponent(Component comp) {
        return (comp == spreadsheet_.getSummaryTable() || comp == spreadsheet_.getSummaryTable().getParent() ||
                (pivotTablePanel_ != null && 
                 (comp == pivotTablePanel_.getTable() || comp == pivotTablePanel_.getTable().getTableHeader() || comp == pivotTablePanel_.getTable().getParent())));
    }

    public boolean isSummaryVisible() {
        // A pivot panel counts as visible even though the spreadsheet's own summary mode is then
        // NONE.
        return spreadsheet_.isSummaryVisible() || pivotTablePanel_ != null;
    }

    public boolean hasSelectionBasedSummary() {
        return selectionBasedSummary_;
    }

    /**
     * The flag goes to the spreadsheet and to the pivot source, so both summaries follow the
     * selection.
     */
    public void setSelectionBasedSummary(boolean value) {
        spreadsheet_.setSelectionBasedSummary(value);
        selectionBasedSummary_ = value;
        updatePivotModelSource();
    }

    /**
     * The pivot source is wrapped to follow the selection when the mode asks for a selection
     * summary or the flag is set; this reads summaryInfo_, which is set whenever a pivot panel
     * exists.
     */
    public void updatePivotModelSource() {
        if (pivotTablePanel_ != null)
            configurePivotModelSource((PivotTablePanelModel)pivotTablePanel_.getModel(),
                    summaryInfo_.getMode().isSelectionSummaryEnabled() || selectionBasedSummary_);
    }

    public SummaryMode getSummaryMode() {
        // With a pivot shown the spreadsheet mode is NONE, so the mode comes from the summary
        // info.
        return pivotTablePanel_ == null ? spreadsheet_.getSummaryMode() : summaryInfo_.getMode();
    }

    /**
     * Only RPTSummaryInfo is changed; the whole summary is then reapplied from the updated
     * settings.
     */
    public void setSummaryMode(SummaryMode mode) {
        if (summaryInfo_ instanceof RPTSummaryInfo) {
            SummaryMode thisMode = summaryInfo_.getMode();
            if (pivotTablePanel_ != null) {
                // For a pivot the requested mode is reduced by the current one, and a
                // double-summary result becomes TOTAL_ONLY.
                mode = mode.subtract(thisMode);
                mode = mode.isDoubleSummary() ? SummaryMode.TOTAL_ONLY : mode;
                // Divider and column widths are captured before reapplying so the rebuilt layout
                // keeps them.
                if (!mode.equals(thisMode))
                    savePivotSummaryInfo();
            }
            ((RPTSummaryInfo)summaryInfo_).setMode(mode);

            applySummaryInfo(summaryInfo_);
        }
    }

    /**
     * With grouping info, the spec, sub-summary mode and relation lines come from it, and
     * sub-summary fields come from its columns or, if none, are copied from the total summary
     * fields. Without it, grouping and sub-summaries are cleared.
     */
    protected void applyGrouping(IRPTSummaryInfo summaryInfo) {
        IRPTRowGroupingSummaryInfo groupingInfo = summaryInfo != null ? summaryInfo.getRowGroupingInfo() : null;
        if (groupingInfo != null) {
            spreadsheet_.setRowGrouping(groupingInfo.createRowGroupingSpec());
            spreadsheet_.setSubSummaryMode(groupingInfo.getSummaryMode());
            spreadsheet_.getRowHeader().setShowRelations(groupingInfo.getShowGroupingLinks());
            if (groupingInfo.getSummaryColumns() != null)
                configureSummaryFields(groupingInfo.getSummaryColumns(), spreadsheet_.getSubSummaryFields(),
                        summaryInfo.getFieldsMetaDataIdentifier(), summaryInfo.getMetaDataTable());
            else
                spreadsheet_.getSubSummaryFields().setFromContainer(spreadsheet_.getSummaryFields());
        } else {
            spreadsheet_.setRowGrouping(null);
            spreadsheet_.setSubSummaryMode(SummaryMode.NONE);
            spreadsheet_.getRowHeader().setShowRelations(false);
        }
    }

    /**
     * Resolves the summary metadata by identifier in the metadata table and builds a
     * ColumnSummationField set for the given column names; null columns empty the container.
     */
    private void configureSummaryFields(String[] summaryColumns, SummaryFieldsContainer fieldsContainer,
                                        Object summaryMetaDataId, ISummaryMetaDataTable metaDataTable) {
        if (summaryColumns != null) {
            IFieldsMetaData summaryFieldsMetaData = metaDataTable.getSummaryMetaData(summaryMetaDataId).getFieldsMetaData();
            fieldsContainer.set(
                    RPTVUtilityFunctions.getSummaryFields(
                            summaryFieldsMetaData, summaryColumns, ColumnSummationField.class, getFieldsMetaData()));
        } else
            fieldsContainer.removeAll();
    }

    /**
     * Configures the summary inside the spreadsheet, or turns it off for null. The panel is
     * rebuilt with the spreadsheet alone, and any pivot model is detached from its source before
     * the pivot panel is dropped; the split pane is kept.
     */
    protected void applyRegularSummarySettings(RPTRegularSummaryInfo summaryInfo) {
        if (summaryInfo != null) {
            configureSummaryFields(summaryInfo.getColumns(), spreadsheet_.getSummaryFields(),
                    summaryInfo.getFieldsMetaDataIdentifier(), summaryInfo.getMetaDataTable());
            spreadsheet_.setSummaryMode(summaryInfo.getMode());
            spreadsheet_.setSummaryLocation(summaryInfo.getLocation());
        } else {
            spreadsheet_.setSummaryMode(SummaryMode.NONE);
            spreadsheet_.getSummaryFields().removeAll();
        }

        removeAll();
        add(spreadsheet_, BorderLayout.CENTER);
        revalidate();
        repaint();

        if (pivotTablePanel_ != null) {
            PivotTablePanelModel pivotModel = (PivotTablePanelModel)pivotTablePanel_.getModel();
            pivotModel.setSourceTableModel(null);

            pivotTablePanel_ = null;
        }
    }

    /**
     * The spreadsheet's own summary is always off here. The mode is read from summaryInfo_, which
     * is the argument in both callers.
     */
    protected void applyPivotSummarySettings(RPTPivotSummaryInfo summaryInfo) {
        spreadsheet_.setSummaryMode(SummaryMode.NONE);

        if (summaryInfo_.getMode().isSummaryEnabled()) {

            PivotTablePanelModel pivotModel = new PivotTablePanelModel(getFieldsMetaData(), summaryInfo.getPivotStructure());
            configurePivotModelSource(pivotModel,
                    summaryInfo_.getMode().isSelectionSummaryEnabled() || selectionBasedSummary_);
            // Widths from the settings are kept so restoreColumnSizes can apply them once the
            // pivot table builds its columns.
            pivotColumnSizes_ = new RPTColumnSizesInfo(summaryInfo.getColumnSizes());

            // Menus, actions and the width controller are set up only when the panel is first
            // created; later calls just swap in the new model.
            if (pivotTablePanel_ == null) {
                pivotTablePanel_ = createPivotSummaryPanel();
                pivotTablePanel_.setModel(pivotModel);

                JTable pivotTable = pivotTablePanel_.getTable();
                installMenuAndActions((VFreezableTable)pivotTable);
                pivotColumnSizesController_ = new RPTColumnSizesController((VTable)pivotTable);
            } else
                pivotTablePanel_.setModel(pivotModel);

            updatePivotModelSource();

            // The pivot table gets the spreadsheet's general table settings, then the
            // pivot-specific panel settings.
            RPTGeneralTableInfo.configureTable(
                    (VFreezableTable)pivotTablePanel_.getTable(), spreadsheet_.getGeneralTableInfo(), false);
            RPTPivotTableInfo.configurePivotPanel(pivotTablePanel_, summaryInfo.getPivotTableInfo());
        }

        arrangePivotSummary(summaryInfo);
    }

    /**
     * Builds the split layout when the summary mode is enabled, otherwise shows the spreadsheet
     * alone; the split pane is created once and reused.
     */
    protected void arrangePivotSummary(RPTPivotSummaryInfo summaryInfo) {
        removeAll();

        if (summaryInfo.getMode().isSummaryEnabled()) {
            if (splitPane_ == null) {
                splitPane_ = new VSplitPane(JSplitPane.VERTICAL_SPLIT);
                splitPane_.setOneTouchExpandable(true);
            }

            final double dividerLocation;
            final double lastDividerLocation;

            if (SummaryLocation.NORTH.equals(summaryInfo.getLocation())) {
                splitPane_.setLeftComponent(pivotTablePanel_);
                splitPane_.setRightComponent(spreadsheet_);
                // Weight 0 gives extra height to the spreadsheet below the pivot.
                splitPane_.setResizeWeight(0.0d);

                dividerLocation = summaryInfo.getProportionalSize();
                lastDividerLocation = summaryInfo.getLastProportionalSize();
            } else {
                splitPane_.setLeftComponent(spreadsheet_);
                splitPane_.setRightComponent(pivotTablePanel_);
                // Weight 1 gives extra height to the spreadsheet above, keeping the pivot's
                // height.
                splitPane_.setResizeWeight(1.0d);

                // The stored size is the pivot's share, so a size of 0.25 puts the divider at
                // 0.75; NaN stays NaN.
                dividerLocation = 1.0d - summaryInfo.getProportionalSize();
                lastDividerLocation = 1.0d - summaryInfo.getLastProportionalSize();
            }

            Runnable setDividerRunnable = new Runnable() {
                public void run() {
                    // Setting the last location first and the current one second leaves the
                    // earlier value recorded as the previous divider position.
                    if (!Double.isNaN(lastDividerLocation))
                        splitPane_.setDividerLocation(lastDividerLocation);
                    splitPane_.setDividerLocation(dividerLocation);
                }
            };

            // Proportional locations need a sized pane; before layout, the divider is set on the
            // first resize, and the listener then removes itself so later resizes keep the user's
            // divider.
            if (splitPane_.getHeight() > 0)
                setDividerRunnable.run();
            else
                splitPane_.addComponentListener(new ComponentAdapter() {
                    public void componentResized(ComponentEvent e) {
                        setDividerRunnable.run();
                        splitPane_.removeComponentListener(this);
                    }
                });

            add(splitPane_, BorderLayout.CENTER);
        } else
            add(spreadsheet_, BorderLayout.CENTER);

        revalidate();
        repaint();
    }

    /**
     * In selection mode the source is a SelectionTableModel over the spreadsheet table, whose data
     * comes from getPivotSourceModel; otherwise that model is used directly.
     */
    protected void configurePivotModelSource(final PivotTablePanelModel pivotModel, boolean selectionBasedSummary) {
        VSpreadsheetTable table = spreadsheet_.getTable();
        pivotModel.setSourceTableModel(selectionBasedSummary ? 
                new SelectionTableModel(table, table.getUsedModel()) {
                    protected void selectionChanged(ListSelectionEvent e) {
                        super.selectionChanged(e);
                        // The pivot refreshes once per finished selection change, or on a null
                        // event, rather than during a drag.
                        if ((e == null || !e.getValueIsAdjusting()) && pivotTablePanel_!=null)
                            ((PivotTablePanelModel)pivotTablePanel_.getModel()).refresh();
                    }
                    protected TableModel getDataModel() {
                        return getPivotSourceModel();
                    }
                } : getPivotSourceModel());
    }

    /**
     * The old manager is uninitialized before replacement. The schema goes to the pivot table if
     * present, else the summary table, using metadata reduced to the used field identifiers; a
     * null schema is looked up by settings key.
     */
    protected void setSummaryRendererSchema(RendererSchema schema, Object[] usedFieldIds) {
        if (summaryRendererSchemaManager_ != null)
            summaryRendererSchemaManager_.uninitialize();

        VTable table = pivotTablePanel_ != null ? (VTable)pivotTablePanel_.getTable() : spreadsheet_.getSummaryTable();
        summaryRendererSchemaManager_ = new RPTRendererSchemaManager(table, false);

        IFieldsMetaData usedFieldsMetaData = UtilityFunctions.buildFieldsMetaDataSubset(
                getFieldsMetaData(), usedFieldIds);
        if (schema == null)
            summaryRendererSchemaManager_.initialize(getSummaryRendererSettingsKey(), usedFieldsMetaData);
        else
            summaryRendererSchemaManager_.initialize(schema, usedFieldsMetaData);
    }

    /**
     * Assumes the width controller exists, which holds once a pivot panel has been created.
     * Nothing is saved before data is ready or when the widths are unchanged.
     */
    protected void savePivotColumnSizes(boolean keepPrevious) {
        if (isDataReady() && pivotColumnSizesController_.hasSizesChanges()) {
            if (keepPrevious && pivotColumnSizes_ != null)
                pivotColumnSizes_.copySizes(pivotColumnSizesController_.getSizes());
            else
                pivotColumnSizes_ = (RPTColumnSizesInfo)pivotColumnSizesController_.getSizes();
        }
    }

    /**
     * Has no effect until a pivot panel has created the width controller.
     */
    protected void applyPivotColumnSizes() {
        if (pivotColumnSizesController_ != null)
            pivotColumnSizesController_.setSizes(pivotColumnSizes_);
    }

    /**
     * The key is built from the owner view spec class and the metadata identifier's string, or
     * null when there is none.
     */
    protected String getSummaryRendererSettingsKey() {
        Object summaryMetaDataId = summaryInfo_ != null ? summaryInfo_.getFieldsMetaDataIdentifier() : null;
        return RPTRendererSettingsKeyAssociator.getInstance().getSummaryRendererSettingsKey(
                getOwnerViewSpecClass(), summaryMetaDataId != null ? summaryMetaDataId.toString() : null);
    }

    public void setDataReady(boolean value) {
        setDataReady(value, false);
    }

    /**
     * With refresh true, a shown pivot reloads its data and then gets the stored column widths
     * back, since a reload can rebuild its columns.
     */
    public void setDataReady(boolean value, boolean refresh) {
        dataReady_ = value;
        if (refresh && pivotTablePanel_ != null) {
            ((PivotTablePanelModel)pivotTablePanel_.getModel()).refresh();
            applyPivotColumnSizes();
        }
    }

    public boolean isDataReady() {
        return dataReady_;
    }

    /**
     * Releases the last popup menu and the renderer schema manager.
     */
    public void uninitialize() {
        MenuUtilities.uninitializeMenu(menu_);
        if (summaryRendererSchemaManager_ != null)
            summaryRendererSchemaManager_.uninitialize();
    }

    /**
     * Only reaches the summary renderers once a schema manager exists.
     */
    public void setLevelIdentifier(Object levelId) {
        if (summaryRendererSchemaManager_ != null)
            summaryRendererSchemaManager_.setLevelIdentifier(levelId);
    }

    /**
     * Groups spreadsheet rows by the group identifier that the grouping provider gives for the
     * source record of each row.
     */
    static class RecordRowGrouper implements IRowGrouper {

        private IRPTRecordGroupingProvider groupingProvider_;
        private IRPTSourceRecordProvider sourceRecordProvider_;

        public RecordRowGrouper(IRPTRecordGroupingProvider groupingProvider, IRPTSourceRecordProvider sourceRecordProvider) {
            groupingProvider_ = groupingProvider;
            sourceRecordProvider_ = sourceRecordProvider;
        }

        public Object getGroupValue(TableModel model, int row) {
            // The row index is resolved by the source record provider; the table model argument is
            // not used.
            IRPTRecord record = sourceRecordProvider_.getRecordByRow(row);
            return groupingProvider_.getGroupIdentifier(record);
        }
    }

}
