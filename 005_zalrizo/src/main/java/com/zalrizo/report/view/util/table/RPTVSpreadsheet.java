/*
 * Shows report data in a Swing spreadsheet and adds report-specific settings to the generic one:
 * table look, editing rules and custom editors, column freezing, hidden columns, cell merging and
 * selection-based summaries. prepare wires the mouse, header and summary-field listeners and
 * creates a FreezingManager, which records and reapplies the frozen column count and frozen view
 * offset, leaving row header columns out of the stored count. EfficientSourceTableModelCopy feeds
 * summaries by packing only summary columns into per-row double and String arrays. A static weak
 * set of attached instances lets the global transparent-scroll-bar setting reach them all.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.RPTFixedSizeValuePool;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.util.ArrayUtilityFunctions;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.IRowHeaderTableModel;
import com.zalrizo.view.TableCellRendererProxy;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VScrollPane;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.presentation.IPresentationListener;
import com.zalrizo.view.presentation.PresentationEvent;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.record.tablesummary.grouping.GroupPath;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingStateAccess;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSummaryTablePanel;
import com.zalrizo.view.table.IValuePresentationProvider;
import com.zalrizo.view.table.advanced.VAdvancedTable;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;
import com.zalrizo.view.table.advanced.pipes.DefaultFilteringModel;
import com.zalrizo.view.table.advanced.pipes.IFilteringModel;
import com.zalrizo.view.table.edit.GeneralTableEditingInfo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The specific implementation of spreadsheet for reports.
 */
public abstract class RPTVSpreadsheet extends VSpreadsheet implements IPresentationListener {
    private static final long serialVersionUID = 1L;

    /**
     * The name of bound property the value of which is the freezing information of the table.
     */
    public static final String FREEZING_PROPERTY = "freezing";

    /**
     * The name of bound property the value of which is the count of frozen columns 
     * which positions are strongly bound to the positions of columns in spreadsheet's table.
     */
    public static final String STABLE_FREEZING_PROPERTY = "stableFreezing";

    /**
     * Opacity applied to both normal and mouse-over state when scroll bars are switched back to
     * solid.
     */
    private static final float OPAQUE_OPACITY = 1f;
    /**
     * Global setting shared by all instances; addNotify applies it to each spreadsheet as it is
     * attached.
     */
    private static boolean useTransparentScrollBars;

    /**
     * Holds only attached spreadsheets: addNotify adds and removeNotify removes; weak keys let
     * instances that are never removed still be collected.
     */
    private static Collection<RPTVSpreadsheet> spreadsheets = Collections.newSetFromMap(new WeakHashMap<RPTVSpreadsheet, Boolean>());

    private IRPTGeneralTableInfo generalTableInfo;
    private IRPTTableEditingInfo editingInfo;
    /**
     * Kept so RPTVSpreadsheetTable.isCellGroupingColumn can tell MERGE_ALL from the other merging
     * modes.
     */
    private IRPTRowGroupingInfo.CellMergingMode cellMergingMode;
    /**
     * Combined with summaryMode in applySummaryMode; on its own it never reaches the superclass.
     */
    private boolean selectionBasedSummary;
    /**
     * Mode as the caller requested it; the superclass may hold SELECTION_BASED_ONLY instead, so
     * getSummaryMode returns this field rather than the superclass value.
     */
    private SummaryMode summaryMode;

    /**
     * Lazily created cache of custom editors keyed by field id; setEditingInfo clears or drops it
     * so editors built for older editing info are not reused.
     */
    private HashMap<Object, TableCellEditor> customCellEditors;

    private FreezingManager freezingManager;
    /**
     * Only stored and announced through STABLE_FREEZING_PROPERTY here; nothing in this class reads
     * it back.
     */
    private int stableFrozenColumnCount;
    /**
     * Read by the double-click listener installed in prepare; true by default.
     */
    private boolean changeExpandingStateOnDblMouseClick = true;

    /**
     * Returns whether spreadsheets are configured to use 
     * transparent scroll bars over the content.
     */
    public static boolean getUseTransparentScrollBars() {
        return useTransparentScrollBars;
    }

    /**
     * Configures all currently displayed spreadsheets to use 
     * transparent scroll bars over the content 
     * (to display content under the scroll bars) and stores this setting.
     * Default setting is false.
     */
    public static void setUseTransparentScrollBars(boolean value) {
        // Stored before the loop so spreadsheets attached later pick up the same value in
        // addNotify.
        useTransparentScrollBars = value;
        for (RPTVSpreadsheet spreadsheet : spreadsheets) {
            spreadsheet.setTransparentScrollBars(getUseTransparentScrollBars());
        }
    }

    public RPTVSpreadsheet() {
        // Captures the superclass's initial mode so getSummaryMode has a value before any
        // setSummaryMode call.
        this.summaryMode = super.getSummaryMode();
    }

    /**
     * Controls whether group expanding state must be changed 
     * when an expandable row is double-clicked outside of the grouping cells.
     */
    public void setChangeExpandingStateOnDblMouseClick(boolean value) {
        this.changeExpandingStateOnDblMouseClick = value;
    }

    @Override
    protected void prepare() {
        super.prepare();
        // Toggles a group's expanded state on a double click anywhere in an expandable row except
        // over a cell-grouping column.
        MouseAdapter changeExpandedStateMouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // Ignores events another listener already consumed and any click count other than
                // two, so a triple click does not toggle again.
                if (changeExpandingStateOnDblMouseClick && !event.isConsumed() && event.getClickCount() == 2) {
                    RowGroupingStateAccess groupingAccess = getTable().getRowGroupingStateAccess();
                    if (groupingAccess != null) {
                        int row = getTable().rowAtPoint(event.getPoint());
                        int col = getTable().columnAtPoint(event.getPoint());
                        // Clicks over cell-grouping columns are left to the table, which handles
                        // selection of merged groups itself.
                        if (groupingAccess.isExpandable(row) && !getTable().isCellGroupingColumn(col)) {
                            GroupPath gp = groupingAccess.getGroupPath(row);
                            groupingAccess.setExpanded(gp, !groupingAccess.isExpanded(gp));
                            // Consumed so later listeners can see the toggle already happened.
                            event.consume();
                        }
                    }
                }
            }
        };

        // Tooltips show the description of allowed values taken from field metadata; see
        // ValuePresentationProvider.
        table_.setDefaultToolTipProvider(new ValuePresentationProvider());
        getTable().addMouseListener(changeExpandedStateMouseListener);
        // Installed before the listener below is registered, so this replacement does not trigger
        // it; only later header replacements do.
        tableScrollPane_.setColumnHeader(new JViewport());

        tableScrollPane_.addPropertyChangeListener("columnHeader", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // When the header viewport is replaced and auto-show mode is off, header
                // visibility is set again from the general info, or to visible when no info has
                // been set yet.
                if (tableScrollPane_.getColumnHeader() != null
                        && (generalTableInfo == null || !generalTableInfo.isAutoShowHeaderMode()))
                    getTable().setShowHeader(generalTableInfo != null ? generalTableInfo.isHeaderVisible()
                            : true);
            }
        });
        // Registers this spreadsheet for presentationChanged callbacks, which repaint the header.
        PresentationUtil.attachToPresentationRegistry(this);

        // Automatic freezing is turned off because FreezingManager decides the frozen area from
        // the stored freezing info.
        setAutoFreezeTableColumns(false);
        // Created after super.prepare because the manager reads the scroll pane and table and
        // attaches listeners to them at construction.
        freezingManager = new FreezingManager(this);
        // Any change to total or sub-summary fields clears the cached field id list so the copy
        // recomputes its columns; the cast holds because createCopyingTableModel always builds an
        // EfficientSourceTableModelCopy.
        ChangeListener copyingIntoInvalidateListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                if (copyingFullTableModel_ != null)
                    ((EfficientSourceTableModelCopy) copyingFullTableModel_).summaryFieldIds = null;
            }
        };
        getSummaryFields().addChangeListener(copyingIntoInvalidateListener);
        getSubSummaryFields().addChangeListener(copyingIntoInvalidateListener);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        // Keeps the inner table's name equal to the spreadsheet's.
        getTable().setName(name);
    }

    /**
     * Sets the general settings for displaying table. 
     */
    public void setGeneralTableInfo(IRPTGeneralTableInfo tableInfo) {
        // Null is replaced by a default RPTGeneralTableInfo, so the field is never null after this
        // call; the main and summary tables are both configured, with a different final flag.
        this.generalTableInfo = tableInfo == null ? new RPTGeneralTableInfo() : tableInfo;
        RPTGeneralTableInfo.configureTable(getTable(), this.generalTableInfo, true);
        RPTGeneralTableInfo.configureTable(getSummaryTablePanel().getTable(), this.generalTableInfo,
                false);
    }

    /**
     * Returns general settings for table. 
     */
    public IRPTGeneralTableInfo getGeneralTableInfo() {
        // Returns the stored info unless the table's font scale now differs; then a copy is built
        // with the table's current font scale and header-scaling flag, all other settings taken
        // from the stored info.
        IRPTGeneralTableInfo result = this.generalTableInfo;
        if (result != null && getTable().getFontScale() != result.getFontScale())
            result = new RPTGeneralTableInfo(result.isHeaderVisible(), result.isAutoShowHeaderMode(),
                    result.getRowHeight(), getTable().getFontScale(),
                    getTable().isTableHaderScalingEnabled(), result.isGridVisible(),
                    result.getGridColor(), result.isGroupSeparatorVisible(),
                    result.getGroupSeparatorColor(), result.getBackgroundColor(), result.isAlignedToBottom(),
                    result.getHeaderBackgroundColor(), result.getHeaderForegroundColor(),
                    result.getHeaderFont(), result.isHeaderTextWrappingEnabled(),
                    result.isHeaderWordBreakingEnabled(), result.getHeaderMaxTextLines(),
                    result.getShowRowNumbers());
        return result;
    }

    /**
     * Sets the freezing information for table. 
     */
    public void setFreezingInfo(IRPTTableFreezingInfo freezingInfo) {
        // Reading the old value through the manager first captures the table's current freezing,
        // so the event reports the real previous state.
        IRPTTableFreezingInfo oldValue = freezingManager.getFreezingInfo();
        freezingManager.setFreezingInfo(freezingInfo);
        // Component.firePropertyChange sends nothing when old and new values are equal and
        // non-null.
        firePropertyChange(FREEZING_PROPERTY, oldValue, freezingInfo);
    }

    /**
     * Returns the freezing information for table. 
     */
    public IRPTTableFreezingInfo getFreezingInfo() {
        return freezingManager.getFreezingInfo();
    }

    /**
     * Sets the count of frozen columns which positions are strongly 
     * bound to the positions of columns in spreadsheet's table. 
     * By default, this value is equal to 0.
     */
    public void setStableFrozenColumnCount(int stableFrozenColumnCount) {
        int oldValue = this.stableFrozenColumnCount;
        this.stableFrozenColumnCount = stableFrozenColumnCount;
        // Fires an Integer change event; equal old and new values produce no event.
        firePropertyChange(STABLE_FREEZING_PROPERTY, oldValue, stableFrozenColumnCount);
    }

    /**
     * Returns the count of frozen columns which positions are strongly 
     * bound to the positions of columns in spreadsheet's table. 
     * By default, this value is equal to 0.
     * @return value set via {@link #setStableFrozenColumnCount(int)}
     */
    public int getStableFrozenColumnCount() {
        return stableFrozenColumnCount;
    }

    /**
     * Returns the count of row header columns of the table model. 
     */
    public int getExtraColumnCount() {
        // Returns 0 when the table model does not expose row header columns.
        IRowHeaderTableModel rowHeaderModel = getTable().getModel() instanceof IRowHeaderTableModel ? (IRowHeaderTableModel) getTable().getModel()
                : null;
        return rowHeaderModel != null ? rowHeaderModel.getRowHeaderColumnCount() : 0;
    }

    /**
     * Returns the currently set table editing info.
     */
    public IRPTTableEditingInfo getEditingInfo() {
        return editingInfo;
    }

    /**
     * Sets editing info for table. 
     */
    public void setEditingInfo(IRPTTableEditingInfo editingInfo) {
        this.editingInfo = editingInfo;
        // Non-null info is applied to the table and decides the auto-capitalize field set; null
        // restores the default editing info instead.
        if (this.editingInfo != null) {
            this.editingInfo.applyToTable(table_);
            // Clears the previous field set first so fields from earlier editing info do not stay
            // capitalized.
            table_.removeAllAutoCapitalizeUserInputFields();
            Object[] fieldIds = this.editingInfo.getFieldIds();
            for (int i = 0; i < fieldIds.length; ++i) {
                if (this.editingInfo.isAutoCapitalizeField(fieldIds[i]))
                    table_.addAutoCapitalizeUserInputField(fieldIds[i].toString());
            }
            // Cached editors belong to the old info; they are recreated on demand by
            // getCustomCellEditor.
            if (customCellEditors != null)
                customCellEditors.clear();
        } else {
            // With no editing info the table falls back to the default editing settings, no field
            // is auto-capitalized and the editor cache is dropped entirely.
            GeneralTableEditingInfo.getDefaultInstance().applyToTable(table_);
            table_.removeAllAutoCapitalizeUserInputFields();
            customCellEditors = null;
        }
    }

    /**
     * Sets the required scroll point.
     */
    public void setScrollPoint(Point scrollPoint) {
        // Delegates to the freezing manager, which restores scrolling together with freezing.
        freezingManager.setScrollPoint(scrollPoint);
    }

    /**
     * Returns the required scroll point.
     */
    public Point getScrollPoint() {
        return freezingManager.getScrollPoint();
    }

    /**
     * Sends the notification about readyness of table data.
     */
    public void setDataReady(boolean dataReady) {
        freezingManager.setDataReady(dataReady);
    }

    /**
     * Sets the information for table columns grouping.
     */
    public void setColumnGroupingInfo(IRPTColumnGroupingInfo columnGroupingInfo) {
        // The argument must not be null, because its grouping map is read directly.
        setColumnGrouping(columnGroupingInfo.getColumnGroupingMap());
    }

    /**
     * Sets which columns must be hidden in table. 
     */
    public void setHiddenColumns(Object[] hiddenColumns) {
        // Each call replaces the filtering model, so earlier hidden columns are discarded, not
        // merged.
        tablePanel_.getGroupingTableColumnModel().setFilteringModel(new DefaultFilteringModel(hiddenColumns));
    }

    /**
     * Returns which columns must be hidden in table. 
     */
    public Object[] getHiddenColumns() {
        IFilteringModel model = tablePanel_.getGroupingTableColumnModel().getFilteringModel();
        // Hidden columns are known only for a DefaultFilteringModel; any other model yields an
        // empty array.
        return model instanceof DefaultFilteringModel ? ((DefaultFilteringModel) model).getHiddenColumns()
                : EmptyArrays.STRING_ARRAY;
    }

    @Override
    protected SourceTableModelCopy createCopyingTableModel() {
        // The listener built in prepare casts the copying model to this type, so this factory must
        // keep returning it.
        return new EfficientSourceTableModelCopy();
    }

    @Override
    protected void rowHeaderColumnCountChanged(int oldValue, int newValue) {
        // Row header columns count toward the table's frozen columns, so a change in their number
        // needs the freezing reapplied.
        freezingManager.rowHeaderCountChanged();
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        getTable().requestFocus();
    }

    @Override
    protected JScrollPane createScrollPane() {
        // Scroll pane whose horizontal bar is suppressed while default scroll bars are used and a
        // summary is shown at any location other than NORTH.
        return new VScrollPane() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getHorizontalScrollBarPolicy() {
                return useDefaultScrollBars() && isSummaryVisible()
                        && !getSummaryLocation().equals(SummaryLocation.NORTH)
                                ? JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
                                : super.getHorizontalScrollBarPolicy();
            }
        };
    }

    @Override
    protected VSpreadsheetTable createTable() {
        return new RPTVSpreadsheetTable();
    }

    @Override
    protected VSummaryTablePanel createSummaryTablePanel() {
        return new SummaryTablePanel(this);
    }

    /**
     * Returns field description to be displayed as tooltip 
     * for the column header of this field.
     * @param fieldID id of custom field
     * @return human-readable description of field
     */
    protected abstract String getFieldDescription(Object fieldID);

    /**
     * Returns {@link IFieldMetaData} corresponding to the field with given ID.
     */
    protected abstract IFieldMetaData getFieldMetaData(Object fieldID);

    /**
     * Returns -1 when no metadata exists; initializeMaps skips fields with a negative type.
     */
    private int getFieldType(Object fieldId) {
        IFieldMetaData metaData = getFieldMetaData(fieldId);
        return metaData != null ? metaData.getType() : -1;
    }

    @Override
    public void addNotify() {
        // Joins the static set and takes the current global transparency setting each time the
        // component is attached.
        super.addNotify();
        spreadsheets.add(this);
        setTransparentScrollBars(getUseTransparentScrollBars());
    }

    @Override
    public void removeNotify() {
        // Removed before super.removeNotify so a global setting change no longer reaches a
        // detached spreadsheet.
        spreadsheets.remove(this);
        super.removeNotify();
    }

    @Override
    public void presentationChanged(PresentationEvent event) {
        // Header text comes through PresentationUtil in getHeaderPresentationAt, so a presentation
        // change only needs a repaint, and only when the header is visible.
        JTableHeader tableHeader = getTable().getTableHeader();
        if (tableHeader.isVisible())
            tableHeader.repaint();
    }

    /**
     * Returns whether to auto-capitalize all the characters 
     * typed by user in the given field.
     * @param fieldID ID of the field
     * @return value of {@link IRPTTableEditingInfo#isAutoCapitalizeField(Object)}
     */
    protected boolean isAutoCapitalizeUserInputField(Object fieldID) {
        // Without editing info no field is auto-capitalized.
        return editingInfo != null ? editingInfo.isAutoCapitalizeField(fieldID) : false;
    }

    /**
     * Resolves an editor for a field: the cache is checked first; on a miss the editing info's
     * descriptor builds one, RPT editors get the editing info and field metadata, and the result
     * is cached. On any failure an error is logged and null returned, so the table falls back to
     * the default editor; failures are not cached, so each later call tries again.
     */
    protected TableCellEditor getCustomCellEditor(int row, Object fieldID) {
        TableCellEditor result = this.customCellEditors != null ? this.customCellEditors.get(fieldID)
                : null;
        // Descriptors come only from editing info; without it the result stays null.
        if (result == null && this.editingInfo != null) {
            IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor descr = this.editingInfo.getCustomFieldEditorDescriptor(fieldID);
            if (descr != null) {
                try {
                    result = descr.createTableCellEditor();
                    if (result != null) {
                        // Descriptor-built editors of the spreadsheet's own editor type need the
                        // editing info and metadata before first use.
                        if (result instanceof RPTVSpreadsheetTableEditor) {
                            // Initialize the editor
                            ((RPTVSpreadsheetTableEditor) result).setEditingInfo(getEditingInfo());
                            ((RPTVSpreadsheetTableEditor) result).setMetaData(getEditingInfo().getFieldsMetaData());
                        }

                        // The cache is created only when the first editor is built.
                        if (this.customCellEditors == null)
                            this.customCellEditors = new HashMap<Object, TableCellEditor>();
                        this.customCellEditors.put(fieldID, result);
                    } else if (descr.getEditorClassName() != null)
                        GlobalSystem.getLogFacility().error().write("Cannot instantiate custom editor of class '" + descr.getEditorClassName() + "' for field '" + fieldID + "'.");
                } catch (ClassNotFoundException ex) {
                    // A missing editor class is logged and the method returns null.
                    GlobalSystem.getLogFacility().error().write("Custom editor class '" + descr.getEditorClassName() + "' for field '" + fieldID + "' is not found.");
                } catch (ClassCastException ex) {
                    // A class that is not a TableCellEditor is logged the same way and also yields
                    // null.
                    GlobalSystem.getLogFacility().error().write("Custom editor of class '" + descr.getEditorClassName() + "' for field '" + fieldID + "' should be instance of " + TableCellEditor.class);
                }

            }
        }
        return result;
    }

    /**
     * Sets whether successive cells in grouping columns must be merged when displayed.
     */
    public void setCellMergingMode(IRPTRowGroupingInfo.CellMergingMode mergeGroupingColumnCells) {
        this.cellMergingMode = mergeGroupingColumnCells;
        // Any mode other than NONE turns merging on; the exact mode is kept for
        // isCellGroupingColumn.
        getTable().setMergeGroupingColumnCells(mergeGroupingColumnCells != IRPTRowGroupingInfo.CellMergingMode.NONE);
    }

    /**
     * Returns whether successive cells in grouping columns must be merged when displayed.
     */
    public IRPTRowGroupingInfo.CellMergingMode getCellMergingMode() {
        return cellMergingMode;
    }

    /**
     * Returns whether scroll bars are configured to be transparent.
     */
    public boolean areTransparentScrollBars() {
        // Reads the actual scroll pane state rather than the static flag, so it reflects this
        // instance only.
        return !VScrollPane.useDefaultScrollBars(getScrollPane());
    }

    /**
     * Configures scroll bars of this scroll pane to be transparent or solid.
     */
    public void setTransparentScrollBars(boolean value) {
        // Does nothing when the bars already have the requested state, or when the scroll pane is
        // not a VScrollPane, the only type that supports opacity.
        if (value != areTransparentScrollBars()) {
            JScrollPane scrollPane = getScrollPane();
            if (scrollPane instanceof VScrollPane) {
                VScrollPane fs = (VScrollPane) scrollPane;
                if (value) {
                    fs.setOpacity(VScrollPane.getScrollBarOpacity());
                    fs.setMouseOverOpacity(VScrollPane.getScrollBarRolloverOpacity());
                } else {
                    fs.setOpacity(OPAQUE_OPACITY);
                    fs.setMouseOverOpacity(OPAQUE_OPACITY);
                }
                // When the table is on screen, its freezable components are removed and installed
                // again so they fit the changed scroll bars.
                if (getTable() instanceof RPTVSpreadsheetTable && getTable().isShowing()) {
                    ((RPTVSpreadsheetTable) getTable()).uninstallFreezableComponents(scrollPane);
                    ((RPTVSpreadsheetTable) getTable()).installFreezableComponents(scrollPane);
                }
                // Layout and painting are refreshed because the bars' opacity decides whether
                // content shows underneath them.
                revalidate();
                repaint();
            }
        }
    }

    /**
     * Returns whether summary must use the selected rows only.
     * @see #setSelectionBasedSummary(boolean)
     */
    public boolean isSelectionBasedSummary() {
        return selectionBasedSummary;
    }

    /**
     * Controls whether summary must use the selected rows only.
     * @param selectionBasedSummary must summary use the selected rows only
     */
    public void setSelectionBasedSummary(boolean selectionBasedSummary) {
        this.selectionBasedSummary = selectionBasedSummary;
        // Recomputes the effective mode given to the superclass; see applySummaryMode.
        applySummaryMode();
    }

    @Override
    public void setSummaryMode(SummaryMode mode) {
        // Stores the requested mode; the superclass may receive a different one.
        this.summaryMode = mode;
        applySummaryMode();
    }

    private void applySummaryMode() {
        // Only TOTAL_ONLY is replaced: with selection-based summary on, the superclass gets
        // SELECTION_BASED_ONLY while getSummaryMode still returns TOTAL_ONLY; every other mode
        // passes unchanged.
        super.setSummaryMode(selectionBasedSummary && SummaryMode.TOTAL_ONLY == summaryMode ? SummaryMode.SELECTION_BASED_ONLY
                : summaryMode);
    }

    @Override
    public SummaryMode getSummaryMode() {
        return summaryMode;
    }

    /**
     * Converts a stored value into its allowed-value description for tooltips, using field
     * metadata.
     */
    private class ValuePresentationProvider implements IValuePresentationProvider {
        public String getFieldValuePresentation(Object fieldID, Object value) {
            return getFieldValuePresentation(fieldID, value, getFieldMetaData(fieldID));
        }

        public String getFieldValuePresentation(Object fieldID, Object value, IFieldMetaData descriptor) {
            // Returns a description only for BaseFieldMetaData that restricts values and a
            // non-null value; otherwise null.
            return descriptor instanceof BaseFieldMetaData && descriptor.hasOnlyAllowedValues() // Special case to support allowed values in metadata
                    && value != null ? ((BaseFieldMetaData) descriptor).getDescriptionForValue(value.toString())
                            : null;
        }
    }

    /**
     * Copy of the source table used for summary calculation that stores only summary field
     * columns. Each row is a Pair holding a double array for numeric fields and a String array for
     * the others; a value code maps a column to its slot, 0 meaning not stored, k meaning double
     * slot k-1 and -k meaning String slot k-1.
     */
    class EfficientSourceTableModelCopy extends SourceTableModelCopy {
        private static final long serialVersionUID = 1L;

        /**
         * Cached id list; null means recompute in getSummaryFieldIds. Cleared by the summary-field
         * listener and by activate.
         */
        private Object[] summaryFieldIds;
        /**
         * Indexed by source model column; holds 0 for columns that are not stored.
         */
        private int columnToValueCode[];
        /**
         * Value codes in summary field order, aligned index by index with modelColumnIndexes.
         */
        private int[] valueCodeToColumn;
        private int modelColumnIndexes[];

        /**
         * One instance is reused by every getValueAt call, so a returned value is overwritten by
         * the next call and must be read before it.
         */
        private Value reusableValue = new Value(Value.typeNone);
        /**
         * Sizes of the double and String arrays allocated for each row, fixed by the latest
         * initializeMaps.
         */
        private int numericValueCount;
        private int stringValueCount;

        @Override
        public Object getValueAt(int row, int column) {
            // Columns that are not summary fields always read as null.
            int valueCode = columnToValueCode[column];
            if (valueCode == 0) {
                return null;
            }
            // Rows are stored as pairs created by insertRowAt.
            Pair<double[], String[]> rowValues = (Pair<double[], String[]>) rows_.get(row);
            if (valueCode > 0) {
                reusableValue.setType(Value.typeDouble); // numeric value
                reusableValue.setValue(rowValues.getFirst()[valueCode - 1]);
            } else {
                reusableValue.setType(Value.typeAlphaNumeric); // string value
                reusableValue.setValue(rowValues.getSecond()[-valueCode - 1]);
            }
            return reusableValue;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Writes go straight to the source model; this copy keeps no edited values of its own.
            sourceModel_.setValueAt(value, row, column);
        }

        @Override
        public int getColumnCount() {
            // Reports the full source column count so column indexes line up with the source model
            // even though few are stored.
            return sourceModel_.getColumnCount();
        }

        @Override
        protected void copyData(TableModel sourceModel) {
            // While summary calculation is locked the existing copy is kept unchanged.
            if (isSummaryCalculationLocked()) {
                return;
            }
            int rowsCount = sourceModel.getRowCount();
            // With the same row count and summary field count the existing rows are overwritten in
            // place; otherwise storage is rebuilt and every row is inserted again.
            if (rows_ != null && rowsCount == rows_.size() && columnCount_ == countSummaryFields()) {
                columnCount_ = countSummaryFields();
                // Maps are rebuilt even when rows are reused, because the column positions of
                // summary fields can change without their count changing.
                initializeMaps(sourceModel);
                for (int row = 0; row < rowsCount; ++row) {
                    setRowAt(sourceModel, row, null);
                }
            } else {
                // New storage is sized by the source row count and the summary field count.
                initialize(rowsCount, countSummaryFields());
                initializeMaps(sourceModel);
                for (int row = 0; row < rowsCount; ++row) {
                    insertRowAt(sourceModel, row);
                }
            }
        }

        /**
         * Assigns value codes to summary fields found among the source column names with known
         * types. Example: fields A numeric at column 3, B text at column 5, C numeric at column 1
         * give codes 1, -1 and 2, so columnToValueCode[3]=1, [5]=-1, [1]=2, valueCodeToColumn =
         * [1,-1,2] and modelColumnIndexes = [3,5,1].
         */
        protected void initializeMaps(TableModel sourceModel) {
            numericValueCount = 0;
            stringValueCount = 0;
            columnToValueCode = new int[sourceModel.getColumnCount()];
            IntArrayList valueCodes = new IntArrayList();
            IntArrayList modelColumnIndexes = new IntArrayList();
            String[] columnNames = VUtilityFunctions.getTableColumnNames(sourceModel);
            Object[] fieldIds = getSummaryFieldIds();
            for (int i = 0; i < fieldIds.length; ++i) {
                // Field ids that match no column name are skipped.
                int columnIndex = UtilityFunctions.indexOfInArray(fieldIds[i], columnNames);
                if (columnIndex >= 0) {
                    int type = getFieldType(fieldIds[i]);
                    // Fields without metadata report -1 and are not stored.
                    if (type >= 0) {
                        modelColumnIndexes.add(columnIndex);
                        int code;
                        // Numeric codes count up from 1 and string codes down from -1, so each
                        // kind fills its own array densely.
                        if (Value.canHaveNumericRepresentation(type))
                            code = ++numericValueCount;
                        else
                            code = -++stringValueCount;
                        valueCodes.add(code);
                        this.columnToValueCode[columnIndex] = code;
                    }
                }
            }
            this.valueCodeToColumn = valueCodes.toArray();
            this.modelColumnIndexes = modelColumnIndexes.toArray();
        }

        @Override
        protected void insertRowAt(TableModel sourceModel, int row) {
            // Arrays are sized by the counts from the latest initializeMaps.
            Pair<double[], String[]> rowValues = new Pair<double[], String[]>(
                    ArrayUtilityFunctions.doubleArray(numericValueCount),
                    ArrayUtilityFunctions.stringArray(stringValueCount));
            copyRowValues(sourceModel, row, rowValues, null);
            // Inserted at the same index so row order matches the source model.
            rows_.add(row, rowValues);
        }

        @Override
        protected void setRowAt(TableModel sourceModel, int row, AdvancedTableModelEvent.IColumnChangeProvider cellEvent) {
            // Reuses the row's arrays; a cell event limits copying to the changed columns.
            copyRowValues(sourceModel, row, (Pair<double[], String[]>) rows_.get(row), cellEvent);
        }

        private void copyRowValues(TableModel sourceModel, int row,
                Pair<double[], String[]> rowValues, AdvancedTableModelEvent.IColumnChangeProvider cellEvent) {
            for (int i = 0; i < valueCodeToColumn.length; ++i) {
                // A null event copies every stored column; otherwise only the columns the event
                // marks as changed.
                if (cellEvent == null || cellEvent.isColumnChanged(modelColumnIndexes[i])) {
                    int code = valueCodeToColumn[i];
                    if (code > 0) {
                        Object value = sourceModel.getValueAt(row, modelColumnIndexes[i]);
                        // A value that is not a Value, or whose numeric kind does not match the
                        // slot's kind, leaves the slot as it was.
                        if (value instanceof Value && Value.canHaveNumericRepresentation(((Value) value).type())) {
                            rowValues.getFirst()[code - 1] = ((Value) value).doubleValue();
                        }
                    } else if (code < 0) {
                        Object value = sourceModel.getValueAt(row, modelColumnIndexes[i]);
                        if (value instanceof Value && !Value.canHaveNumericRepresentation(((Value) value).type())) {
                            rowValues.getSecond()[-code - 1] = ((Value) value).stringValue();
                        }
                    }
                }
            }
        }

        @Override
        protected void processTableModelEvent(TableModelEvent event) {
            // Copy all data again when rows are missing, the structure changed or the summary fields changed
            if (getSourceModel() != null && (rows_ == null
                    || event.getFirstRow() == TableModelEvent.HEADER_ROW
                    || columnCount_ != countSummaryFields())) {
                // Dropping the rows sends copyData through the full rebuild branch.
                rows_ = null;
                copyData(getSourceModel());
                // The original event is passed on after the rebuild so listeners refresh.
                fireTableChanged(event);
            } else
                super.processTableModelEvent(event);
        }

        @Override
        public void activate() {
            // Activation forces the field ids to be recomputed from the current summary modes and
            // fields.
            summaryFieldIds = null;
            super.activate();
        }

        /**
         * The stored column count is compared with this to detect changed summary fields.
         */
        private int countSummaryFields() {
            return getSummaryFieldIds().length;
        }

        /**
         * Builds the union of total and sub-summary ids, each appearing once: totals minus
         * sub-summary ids, then the sub-summary ids. Example: totals [A,B] and sub [B,C] give
         * [A,B,C]. A disabled mode contributes nothing.
         */
        private Object[] getSummaryFieldIds() {
            if (summaryFieldIds == null) {
                Object[] totalSummaryIds = getSummaryMode().isSummaryEnabled() ? getSummaryFields().getSourceFieldIds()
                        : EmptyArrays.OBJECT_ARRAY;
                Object[] subSummaryIds = getSubSummaryMode().isSummaryEnabled() ? getSubSummaryFields().getSourceFieldIds()
                        : EmptyArrays.OBJECT_ARRAY;
                summaryFieldIds = UtilityFunctions.uniteArrays(
                        UtilityFunctions.excludeFromArray(totalSummaryIds, subSummaryIds), subSummaryIds);
            }
            return summaryFieldIds;
        }
    }

    /**
     * Keeps freezingInfo in step with the table: it captures the frozen area after it changes or a
     * frozen column is resized, and reapplies it on activation, on row header changes and on a new
     * setting. storeEnabled stops the manager from capturing the state while it is applying it.
     */
    static class FreezingManager extends RPTScrollManager implements TableColumnModelListener {
        private VSpreadsheet spreadsheet;
        /**
         * Starts from the default freezing until setFreezingInfo is called.
         */
        private IRPTTableFreezingInfo freezingInfo = RPTTableFreezingInfo.DEFAULT_FREEZING;
        /**
         * False while the manager applies freezing or scrolling itself, or while activating an
         * unready view.
         */
        private boolean storeEnabled = true;

        public FreezingManager(VSpreadsheet spreadsheet) {
            super(spreadsheet.getScrollPane());
            this.spreadsheet = spreadsheet;
            // Listens for frozenArea property changes and column margin changes on the table.
            spreadsheet.getTable().addPropertyChangeListener(this);
            spreadsheet.getTable().getColumnModel().addColumnModelListener(this);
        }

        /**
         * Margin changes arrive during column resizing; only resizing a column inside the frozen
         * area recaptures freezing, because the frozen width depends on those columns.
         */
        public void columnMarginChanged(ChangeEvent e) {
            VFreezableTable table = spreadsheet.getTable();
            if (table.hasFrozenArea()) {
                TableColumn resizingColumn = table.getTableHeader().getResizingColumn();
                if (resizingColumn != null) {
                    // A column not in the view converts to -1 and is ignored by the range check.
                    int col = table.convertColumnIndexToView(resizingColumn.getModelIndex());
                    if (col >= 0 && col < table.getFrozenColumnsCount())
                        storeFreezing();
                }
            }
        }

        public void columnAdded(TableColumnModelEvent e) {
            // Do nothing
        }

        public void columnRemoved(TableColumnModelEvent e) {
            // Do nothing
        }

        public void columnMoved(TableColumnModelEvent e) {
            // Do nothing
        }

        public void columnSelectionChanged(ListSelectionEvent e) {
            // Do nothing
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Any frozen area change is captured; other properties go to the scroll manager.
            if ("frozenArea".equals(e.getPropertyName())) {
                storeFreezing();
            } else
                super.propertyChange(e);
        }

        @Override
        protected void activateImpl() {
            // Freezing is applied before the base activation runs, and storing is re-enabled only
            // after both.
            restoreFreezing();
            super.activateImpl();
            storeEnabled = true;
        }

        @Override
        public void activate() {
            // An unready view disables storing until activateImpl turns it back on, so its state
            // is not captured.
            if (!isViewReady())
                storeEnabled = false;
            super.activate();
        }

        public void setFreezingInfo(IRPTTableFreezingInfo freezingInfo) {
            // Null resets to the default freezing rather than clearing it.
            if (freezingInfo == null)
                freezingInfo = RPTTableFreezingInfo.DEFAULT_FREEZING;
            this.freezingInfo = freezingInfo;
            // Applies the info, then captures it back from the table, so the stored value reflects
            // the frozen area the table actually has; scrolling is stored afterwards.
            restoreFreezing();
            storeFreezing();
            storeScrolling();
        }

        public IRPTTableFreezingInfo getFreezingInfo() {
            // Captures the live table state first, so while active the result follows the table
            // rather than the last setting.
            storeFreezing();
            return freezingInfo;
        }

        public void rowHeaderCountChanged() {
            // Nothing is reapplied while inactive; activation applies it later.
            if (isActive()) {
                restoreFreezing();
                restoreScrolling();
            }
        }

        protected void restoreFreezing() {
            if (isActive()) {
                // Applying the frozen area fires frozenArea, which would otherwise capture a
                // half-applied state.
                storeEnabled = false;
                setFreezingInfoImpl(freezingInfo);
                storeEnabled = true;
            }
        }

        protected void storeFreezing() {
            RPTVSpreadsheetTable table = (RPTVSpreadsheetTable) spreadsheet.getTable();
            // Nothing is captured while disabled, inactive or while the table configures its
            // enclosing scroll pane.
            if (storeEnabled && isActive() && !table.isConfiguringEnclosingScrollPane()) {
                freezingInfo = captureFreezingInfo();
            }
        }

        @Override
        protected void storeScrolling() {
            if (storeEnabled)
                super.storeScrolling();
        }

        @Override
        protected void restoreScrolling() {
            // Storing is suppressed so scroll events caused by restoring do not overwrite the
            // stored position.
            storeEnabled = false;
            super.restoreScrolling();
            storeEnabled = true;
        }

        private IRPTTableFreezingInfo captureFreezingInfo() {
            // A negative count in the current info means freezing is off, and it stays NO_FREEZING
            // whatever the table shows. Example: 3 frozen table columns with 1 row header column
            // store 2; 1 frozen with 1 header column store 0.
            if (freezingInfo.getFrozenColumnCount() > -1) {
                int frozenColumnCount = spreadsheet.getTable().getFrozenColumnsCount();
                IRPTRowHeaderTableModel rowHeaderModel = getRowHeaderTableModel();
                if (rowHeaderModel != null && frozenColumnCount > 0) {
                    int hdrColCount = rowHeaderModel.getRowHeaderColumnCount();
                    frozenColumnCount = frozenColumnCount > hdrColCount ? frozenColumnCount - hdrColCount
                            : 0;
                }
                return createFreezingInfoForColumns(frozenColumnCount);
            } else
                return RPTTableFreezingInfo.NO_FREEZING;
        }

        private IRPTTableFreezingInfo createFreezingInfoForColumns(int frozenColumnCount) {
            // The view's x is negative when the frozen area is scrolled left; visible width is
            // frozen width plus x, e.g. width 300 and x -120 give 180. With no frozen columns or x
            // at or above 0 the width is -1.
            int frozenViewX = spreadsheet.getScrollPane().getViewport().getView().getX();
            return createFreezingInfo(frozenColumnCount,
                    frozenColumnCount > 0 && frozenViewX < 0 ? spreadsheet.getTable().getFrozenAreaWidth()
                            + frozenViewX : -1);
        }

        private IRPTTableFreezingInfo createFreezingInfo(int frozenColumnCount,
                int visibleFrozenAreaWidth) {
            return new RPTTableFreezingInfo(frozenColumnCount, visibleFrozenAreaWidth);
        }

        private IRPTRowHeaderTableModel getRowHeaderTableModel() {
            return spreadsheet.getTable().getModel() instanceof IRPTRowHeaderTableModel ? (IRPTRowHeaderTableModel) spreadsheet.getTable().getModel()
                    : null;
        }

        private void setFrozenColumnCount(int colCount) {
            // Keeps the current frozen row count and changes only the columns.
            int rowCount = spreadsheet.getTable().getFrozenRowsCount();
            spreadsheet.getTable().setFrozenArea(rowCount, colCount);
        }

        private void scrollFrozenViewBy(int offsetInPixel) {
            // Inverse of the capture: frozen width 300 and visible width 180 move the frozen view
            // to x 120; a visible width at or above the full width gives 0.
            int moveInPixel = spreadsheet.getTable().getFrozenAreaWidth() - offsetInPixel;
            setFrozenViewX(moveInPixel > 0 ? moveInPixel : 0);
        }

        private void resetFrozenViewPosition() {
            setFrozenViewX(0);
        }

        private void setFrozenViewX(int x) {
            Component view = spreadsheet.getScrollPane().getViewport().getView();
            // Keeps the view's current vertical position and changes only x.
            final Point point = new Point(x, view.getY());
            spreadsheet.getTable().setFrozenViewPosition(point);
        }

        /**
         * Row header columns are added back before freezing, e.g. a stored count of 2 with 1
         * header column freezes 3 table columns. A positive visible width restores the horizontal
         * offset, zero columns reset it to 0, and a negative count turns freezing off.
         */
        protected void setFreezingInfoImpl(IRPTTableFreezingInfo freezingInfo) {
            int frozenColumnCount = freezingInfo.getFrozenColumnCount();
            if (frozenColumnCount >= 0) {
                IRPTRowHeaderTableModel rowHeaderModel = getRowHeaderTableModel();
                if (rowHeaderModel != null) {
                    frozenColumnCount += rowHeaderModel.getRowHeaderColumnCount();
                }
                setFrozenColumnCount(frozenColumnCount);

                if (freezingInfo.getFrozenColumnCount() > 0) {
                    if (freezingInfo.getVisibleFrozenAreaWidth() > 0) {
                        scrollFrozenViewBy(freezingInfo.getVisibleFrozenAreaWidth());
                    }
                } else {
                    resetFrozenViewPosition();
                }
            } else {
                // Turn off freezing
                setFrozenColumnCount(0);
            }
        }
    }

    /**
     * The specific implementation of panel for displaying summary.
     */
    protected class SummaryTablePanel extends VSpreadsheet.SummaryTablePanel {
        private static final long serialVersionUID = 1L;

        protected SummaryTablePanel(VSpreadsheet spreadSheet) {
            super(spreadSheet);
        }

        /**
         * The horizontal bar appears only with solid scroll bars and a summary not placed at
         * NORTH; the vertical bar never appears.
         */
        @Override
        protected JScrollPane createScrollPane() {
            return new JScrollPane() {
                private static final long serialVersionUID = 1L;

                @Override
                public int getHorizontalScrollBarPolicy() {
                    return !areTransparentScrollBars() && !getSummaryLocation().equals(SummaryLocation.NORTH)
                            ? super.getHorizontalScrollBarPolicy()
                            : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
                }

                @Override
                public int getVerticalScrollBarPolicy() {
                    return JScrollPane.VERTICAL_SCROLLBAR_NEVER;
                }
            };
        }
    }

    /**
     * Wraps a cell border and widens its right inset by the vertical scroll bar's width while
     * transparent bars are visible, keeping right-aligned text from being drawn under the bar.
     */
    private static class RendererComponentBorder implements Border {

        private Border border;
        private RPTVSpreadsheet spreadsheet;

        public RendererComponentBorder(Border border, RPTVSpreadsheet spreadsheet) {
            // A null border becomes an empty one so the delegating methods always have a target.
            this.border = border != null ? border
                    : BorderFactory.createEmptyBorder(0, 0, 0, 0);
            this.spreadsheet = spreadsheet;
        }

        public Insets getBorderInsets(Component c) {
            Insets insets = this.border.getBorderInsets(c);
            // The wrapped border's insets are widened by the bar width, which is 0 for solid or
            // hidden bars.
            insets.right += getScrollBarWidth();
            return insets;
        }

        public boolean isBorderOpaque() {
            return this.border.isBorderOpaque();
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            this.border.paintBorder(c, g, x, y, width, height);
        }

        private int getScrollBarWidth() {
            int result = 0;
            // Width counts only when the bars are transparent and the vertical bar is visible.
            JScrollBar scrollBar = spreadsheet.getScrollPane().getVerticalScrollBar();
            if (spreadsheet.areTransparentScrollBars() && scrollBar.isVisible())
                result = scrollBar.getWidth();
            return result;
        }
    }

    /**
     * Wraps a base renderer; when the sub-view table asks to avoid scroll bar overlap,
     * right-aligned labels in the last column get a RendererComponentBorder.
     */
    protected class CellRendererProxy implements TableCellRendererProxy {

        private TableCellRenderer baseRenderer;
        private RPTTableSubViewTable subViewTable;

        public CellRendererProxy(TableCellRenderer baseRenderer,
                RPTTableSubViewTable subViewTable) {
            this.baseRenderer = baseRenderer;
            this.subViewTable = subViewTable;
        }

        public TableCellRenderer getBaseCellRenderer() {
            return baseRenderer;
        }

        public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component result = this.baseRenderer.getTableCellRendererComponent(t, value, isSelected,
                    hasFocus, row, column);
            if (subViewTable.isAvoidOverlappingByScrollbar()
                    && column == t.getColumnCount() - 1 && result instanceof JLabel) {
                // A renderer may expose its real label under this client property; that label
                // receives the border instead of the outer component.
                Object comp = ((JComponent) result).getClientProperty("underlyingRendererComponent");
                JLabel label = comp instanceof JLabel ? (JLabel) comp : (JLabel) result;
                if (label.getHorizontalAlignment() == SwingConstants.RIGHT) {
                    Border border = label.getBorder();
                    // Renderer components are reused between cells, so the wrapping is skipped
                    // once the border is already installed.
                    if (!(border instanceof RendererComponentBorder)) {
                        label.setBorder(new RendererComponentBorder(border, RPTVSpreadsheet.this));
                    }
                }
            }
            return result;
        }

    }

    /**
     * The specific implementation of table for spreadsheet.
     */
    public class RPTVSpreadsheetTable extends VSpreadsheetTable {
        private static final long serialVersionUID = 1L;

        /**
         * Cache of custom renderers by column name; null entries are stored too, meaning the
         * default renderer applies, so the lookup runs once per column.
         */
        private Map<String, TableCellRenderer> renderersByColumn = new HashMap<String, TableCellRenderer>();

        /**
         * Editor captured when multi-editing starts, so the same editor is told when it stops.
         */
        private TableCellEditor multiEditingEditor;
        /**
         * Values returned by getRendererValue come from this pool.
         */
        private RPTFixedSizeValuePool valuePool = new RPTFixedSizeValuePool(2);

        /**
         * Press-time state read by the following click: the pressed group and which of its rows
         * were selected, the anchor's group and whether all of its rows were selected.
         */
        private VAdvancedTable.CellGroup pressedGroup;
        private VAdvancedTable.CellGroup anchorGroup;
        private IntArrayList pressedSelectedRows;
        private boolean allSelectedAtPress;

        @Override
        protected void prepare() {
            super.prepare();
            setShowSplashOnMultiEditing(true);
            // Created for its effect on this table; the instance itself is not kept.
            new VTable.RightClickSelectionUpdater(this);
        }

        /**
         * Returns the merged group at the cell, or a single-cell group when the grouping state
         * reports bounds for that row under the column's grouper; null without row grouping or for
         * a negative row.
         */
        private VAdvancedTable.CellGroup findCellGroupAt(int row, int column) {
            VAdvancedTable.CellGroup cellGroup = null;
            RowGroupingStateAccess rowGroupingStateAccess = getRowGroupingStateAccess();
            if (rowGroupingStateAccess != null && row >= 0) {
                cellGroup = getGroupAt(row, column);
                if (cellGroup == null && rowGroupingStateAccess.getGroupBounds(row,
                        getGrouperIndex(column)) != null) {
                    cellGroup = new VAdvancedTable.CellGroup(null, row, column, 1, 1);
                }
            }
            return cellGroup;
        }

        @Override
        protected void processMouseEvent(MouseEvent e) {
            // On a single left press with cell groups, records the pressed group and which of its
            // rows were selected, then, when a group was hit or exactly one row is selected, the
            // anchor's group and whether all its rows were selected.
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1 && hasCellGroups()) {
                    int row = rowAtPoint(e.getPoint());
                    int col = columnAtPoint(e.getPoint());
                    if (row >= 0 && col >= 0) {
                        pressedGroup = findCellGroupAt(row, col);
                        if (pressedGroup != null) {
                            pressedSelectedRows = new IntArrayList();
                            for (int r = pressedGroup.getFirstRow(); r <= pressedGroup.getLastRow(); ++r) {
                                if (getSelectionModel().isSelectedIndex(r)) {
                                    pressedSelectedRows.add(r);
                                }
                            }
                        }
                    }
                    if (pressedGroup != null || getSelectedRowCount() == 1) {
                        anchorGroup = findCellGroupAt(getAnchorRow(), getAnchorColumn());
                        allSelectedAtPress = true;
                        if (anchorGroup != null) {
                            for (int r = anchorGroup.getFirstRow(); r <= anchorGroup.getLastRow(); ++r) {
                                if (!getSelectionModel().isSelectedIndex(r)) {
                                    allSelectedAtPress = false;
                                }
                            }
                        }
                    }
                }
            } else if (e.getID() == MouseEvent.MOUSE_CLICKED) {
                // A single left click released on the same group that was pressed replaces the
                // default selection handling with group-aware selection.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1 && hasCellGroups()) {
                    int row = rowAtPoint(e.getPoint());
                    int col = columnAtPoint(e.getPoint());
                    if (row >= 0 && col >= 0) {
                        // reselect group
                        VAdvancedTable.CellGroup releasedGroup = findCellGroupAt(row, col);
                        if (releasedGroup != null && pressedGroup != null) {
                            // Releasing on a different group, or over no group, leaves the click
                            // to the default handling.
                            if (releasedGroup.equals(pressedGroup) && pressedSelectedRows != null) {

                                // Classifies the group's selection at press time: fully selected,
                                // not selected at all, or mixed.
                                boolean allPressedSelected = true;
                                boolean nonePressedSelected = true;
                                for (int r = releasedGroup.getFirstRow(); r <= releasedGroup.getLastRow(); ++r) {
                                    if (pressedSelectedRows.contains(r))
                                        nonePressedSelected = false;
                                    else
                                        allPressedSelected = false;
                                }

                                // Ctrl-click deselects a fully selected group, selects an
                                // unselected one, and in a mixed group toggles only the clicked
                                // row. Example: group rows 4-6 with 4 and 5 selected; ctrl-click
                                // on row 6 adds row 6.
                                if (e.isControlDown()) {
                                    if (allPressedSelected) {
                                        getSelectionModel().removeSelectionInterval(releasedGroup.getFirstRow(), releasedGroup.getLastRow());
                                    } else if (nonePressedSelected) {
                                        getSelectionModel().addSelectionInterval(releasedGroup.getFirstRow(), releasedGroup.getLastRow());
                                    } else {
                                        if (pressedSelectedRows.contains(row))
                                            getSelectionModel().removeSelectionInterval(row, row);
                                        else
                                            getSelectionModel().addSelectionInterval(row, row);
                                    }
                                } else {
                                    // Without shift, selection is cleared unless it already
                                    // consists only of the clicked row.
                                    if (!e.isShiftDown() && (getSelectionModel().getMinSelectionIndex() != row || getSelectionModel().getMaxSelectionIndex() != row)) {
                                        clearSelection();
                                    }
                                    // Clicking a fully selected group narrows the selection to the
                                    // clicked row; otherwise the whole group is selected.
                                    if (allPressedSelected) {
                                        getSelectionModel().setSelectionInterval(row, row);
                                    } else {
                                        int firstSelected = releasedGroup.getFirstRow();
                                        int lastSelected = releasedGroup.getLastRow();
                                        // With shift, a fully selected anchor group stretches the
                                        // range over both groups, e.g. anchor rows 2-4 and group
                                        // 10-12 select 2-12; otherwise the default handling runs
                                        // and the event is consumed, skipping the group range.
                                        if (e.isShiftDown() && anchorGroup != null) {
                                            if (allSelectedAtPress) {
                                                firstSelected = Math.min(firstSelected, anchorGroup.getFirstRow());
                                                lastSelected = Math.max(lastSelected, anchorGroup.getLastRow());
                                            } else {
                                                super.processMouseEvent(e);
                                                e.consume();
                                            }
                                        }
                                        if (!e.isConsumed()) {
                                            getSelectionModel().setSelectionInterval(firstSelected, lastSelected);
                                            // The lead moves to the clicked cell so keyboard
                                            // navigation continues from there.
                                            setLeadCell(row, col);
                                        }
                                    }
                                }
                                // Consumed so the default handling below does not override the
                                // group selection.
                                e.consume();
                            }
                        }
                    }
                }
                // Press state is reset after every click event, handled or not.
                pressedGroup = null;
                pressedSelectedRows = null;
                anchorGroup = null;
                allSelectedAtPress = false;
            }
            if (!e.isConsumed())
                super.processMouseEvent(e);
        }

        private boolean isOnCellGroupingColumn(Point p) {
            int col = columnAtPoint(p);
            if (col < 0)
                return false;
            return isCellGroupingColumn(col);
        }

        public boolean editCellAt(int row, int col, EventObject e) {
            // Editing started by a mouse event over a cell-grouping column is refused while groups
            // exist; other triggers, such as keys, are allowed.
            if (e instanceof MouseEvent && hasCellGroups() && isOnCellGroupingColumn(((MouseEvent) e).getPoint())) {
                return false;
            }
            return super.editCellAt(row, col, e);
        }

        @Override
        public void setTableHeader(JTableHeader tableHeader) {
            super.setTableHeader(tableHeader);
            if (tableHeader != null) {
                tableHeader.putClientProperty("useEnhancedRenderer", Boolean.TRUE);
                tableHeader.putClientProperty("CopyableToolTip",
                        Boolean.TRUE);
            }
        }

        public boolean isConfiguringEnclosingScrollPane() {
            return super.getConfiguringEnclosingScrollPaneFlag().getValue();
        }

        @Override
        public void startApplyMultiEditing() {
            super.startApplyMultiEditing();
            // Captured after the base start; the spreadsheet's editor type is also given the
            // selected model rows to apply the edit to.
            multiEditingEditor = getCellEditor();
            if (multiEditingEditor instanceof RPTVSpreadsheetTableEditor) {
                ((RPTVSpreadsheetTableEditor) multiEditingEditor).startApplyingMultiediting(this, getSelectedModelRows(true));
            }
        }

        @Override
        public void stopApplyMultiEditing() {
            // The editor is stopped before the base stop runs.
            if (multiEditingEditor instanceof RPTVSpreadsheetTableEditor) {
                ((RPTVSpreadsheetTableEditor) multiEditingEditor).stopApplyingMultiEditing();
                multiEditingEditor = null;
            }
            super.stopApplyMultiEditing();
        }

        @Override
        public boolean isCellGroupingColumn(int columnIndex) {
            // A column counts as cell-grouping only if the base says so and either all cells
            // merge, there is no editing info, or the field is not editable; so with other modes
            // an editable field's cells stay separately editable.
            return super.isCellGroupingColumn(columnIndex)
                    && (cellMergingMode == IRPTRowGroupingInfo.CellMergingMode.MERGE_ALL
                            || editingInfo == null || !editingInfo.isFieldEditable(getColumnName(columnIndex)));
        }

        @Override
        protected void uninstallFreezableComponents(JScrollPane pane) {
            // These overrides only call the base; declared here, they can be called from
            // setTransparentScrollBars in the enclosing class.
            super.uninstallFreezableComponents(pane);
        }

        @Override
        protected void installFreezableComponents(JScrollPane pane) {
            super.installFreezableComponents(pane);
        }

        @Override
        protected Object getHeaderPresentationAt(int index) {
            // Header values pass through the presentation registry, which presentationChanged
            // relies on when it repaints.
            return PresentationUtil.getPresentation(super.getHeaderPresentationAt(index));
        }

        @Override
        protected String getHeaderToolTipText(int col) {
            // The tooltip text comes from the column identifier via getFieldDescription.
            Object fieldID = getColumnModel().getColumn(col).getIdentifier();
            return getFieldDescription(fieldID);
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // A cached custom renderer for the column wins; otherwise the default lookup applies.
            TableCellRenderer r = getColumnRenderer(row, column);
            if (r != null)
                return r;
            return super.getCellRenderer(row, column);
        }

        /**
         * The first request for a column name decides its renderer: an editor that also acts as a
         * renderer proxy is used with the default renderer as its base, a registry proxy replaces
         * it, and the result, null included, is cached for later calls.
         */
        private TableCellRenderer getColumnRenderer(
                int row, int column) {
            String columnName = getColumnName(column);
            if (!renderersByColumn.containsKey(columnName)) {
                IRPTTableCellRendererProxy tableCellRenderer = null;
                TableCellRenderer baseRenderer = getDefaultRenderer(getColumnClass(column));
                TableCellEditor editor = getCellEditor(row, column);
                if (editor != null && editor instanceof IRPTTableCellRendererProxy) {
                    tableCellRenderer = (IRPTTableCellRendererProxy) editor;
                    tableCellRenderer.setBaseCellRenderer(baseRenderer);
                }
                IRPTTableCellRendererProxy tp = RPTVSpreadsheetCustomRendererProxyRegistry.createTableCellRendererProxy(columnName, baseRenderer);
                if (tp != null)
                    tableCellRenderer = tp;
                renderersByColumn.put(columnName, tableCellRenderer);
                return tableCellRenderer;
            } else
                return renderersByColumn.get(columnName);
        }

        @Override
        public Object getRendererValue(int row, String columnName) {
            // For record-providing models the value is filled from the row's record into a pooled
            // Value; null is returned when the record cannot fill that column.
            int modelRow = convertScreenRowToModel(row);
            if (modelRow >= 0 && getModel() instanceof IRPTSourceRecordProvider) {
                IRPTRecord record = ((IRPTSourceRecordProvider) getModel()).getRecordByRow(modelRow);
                Value value = valuePool.getValueInstance();
                return RPTRecordsTableModel.fillValueWithRecord(record, columnName, value) ? value
                        : null;
            } else
                return super.getRendererValue(row, columnName);
        }

        @Override
        public Component prepareEditor(TableCellEditor editor, int row, int column) {
            // Record-based editors receive the row's record before the base prepares them.
            if (editor instanceof IRPTRecordValuesBasedCellEditor && getModel() instanceof IRPTSourceRecordProvider) {
                int modelRow = convertScreenRowToModel(row);
                ((IRPTRecordValuesBasedCellEditor) editor).setRecord(((IRPTSourceRecordProvider) getModel()).getRecordByRow(modelRow));
            }
            return super.prepareEditor(editor, row, column);
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            // Editor priority: the column's own editor, then a custom editor from the editing info
            // by column name, then the default editor for the column class.
            TableCellEditor result = getColumnModel().getColumn(column).getCellEditor();
            if (result == null) {
                result = RPTVSpreadsheet.this.getCustomCellEditor(row, getColumnName(column));
                if (result == null)
                    result = getDefaultEditor(getColumnClass(column));
            }
            return result;
        }
    }
}
