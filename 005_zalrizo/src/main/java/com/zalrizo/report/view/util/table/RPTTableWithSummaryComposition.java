/*
 * Builds and maintains a spreadsheet view inside an enclosing panel, with a summary area, row
 * grouping and per-group sub-summaries, and keeps a settings object and the live Swing components
 * in step. Settings enter through setSummaryInfo, which keeps a clone and passes it through
 * applySummaryInfo, first to either the spreadsheet's built-in summary or a separate pivot panel
 * and then to applyGrouping; saveSummaryInfo copies live UI state back into that clone. Grouping
 * changes made here, whether from settings, menu actions, a record grouping provider or a primary
 * grouper, pass through applyPrimaryGrouper before reaching the spreadsheet. While data is ready,
 * each new grouping can move grouping columns to the front, freeze them and enable their auto
 * filters, depending on grouping settings. An UngroupRestorePoint records those changes so they
 * can be undone when grouping changes again or data stops being ready.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.RPTComponentBorderWrapper;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewEnclosingPanel;
import com.zalrizo.report.view.util.basetree.IRPTTreeLevelDependent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.record.tablesummary.ISummaryRendererProvider;
import com.zalrizo.view.record.tablesummary.SummaryFieldsContainer;
import com.zalrizo.view.record.tablesummary.fields.ColumnSummationField;
import com.zalrizo.view.record.tablesummary.grouping.GroupState;
import com.zalrizo.view.record.tablesummary.grouping.IChildrenRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.IGroupDecorationProvider;
import com.zalrizo.view.record.tablesummary.grouping.IRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.IRowHeader;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingStateAccess;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.ISelectionTableModel;
import com.zalrizo.view.record.tablesummary.spreadsheet.RegularSelectionTableModel;
import com.zalrizo.view.record.tablesummary.spreadsheet.SpreadsheetSelectionTableModel;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.table.RendererValuePresentationProvider;
import com.zalrizo.view.table.SortingDirection;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterableEventListener;
import com.zalrizo.view.table.autofilter.IAutoFilterableTableModel;
import com.zalrizo.view.table.pivot.PivotTablePanelModel;
import com.zalrizo.view.table.pivot.VPivotTablePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Abstract base: subclasses supply the metadata identifier, the field metadata, the pivot source
 * model, the popup menu activator and the owner view name. As an IRPTTreeLevelDependent it
 * forwards level identifiers to both renderer schema managers.
 */
public abstract class RPTTableWithSummaryComposition implements IRPTTreeLevelDependent
{
    /**
     * Read once, when the class is loaded. When the property is unset it defaults to true;
     * Boolean.valueOf treats any value other than a case-insensitive "true" as false.
     */
    private static final boolean delayedTableSorting = Boolean.valueOf(System.getProperty("delayedTableSorting", Boolean.TRUE.toString())).booleanValue();

    private RPTVSpreadsheet spreadsheet;
    private RPTVViewEnclosingPanel enclosingPanel;
    private RPTVDefaultTableActionSet actionSet;
    private VPivotTablePanel pivotSummaryPanel;
    private RPTColumnSizesInfo pivotColumnSizes;
    private RPTColumnSizesController pivotColumnSizesController;
    private TableHierarchyListener hierarchyListener;
    private RPTRendererSchemaManager rendererSchemaManager;
    private RPTRendererSchemaManager subSummaryRendererSchemaManager;
    /**
     * Lazily resolves its renderer and metadata on first use; setSummaryInfo resets it so the next
     * call resolves them again.
     */
    private GroupComparatorValueProvider valueProvider = new GroupComparatorValueProvider();
    private IRPTRecordGroupingProvider recordGroupingProvider;
    /**
     * Mirrors the flag last pushed to the spreadsheet; it also makes the pivot panel read only
     * selected rows.
     */
    private boolean selectionBasedSummary;
    /**
     * A private clone of the caller's settings, made by setSummaryInfo. saveSummaryInfo writes
     * live state into it, and getSummaryInfo hands out this same object.
     */
    private IRPTSummaryInfo summaryInfo;
    /**
     * Gates the column postprocessing done on grouping changes and the saving of pivot column
     * sizes; it changes only through setDataReady.
     */
    private boolean dataReady;
    /**
     * Non-null only while a grouping has moved columns or changed auto filtering; it is applied
     * back to the table before being replaced or when data stops being ready.
     */
    private UngroupRestorePoint restorePoint;
    /**
     * Both flags come from the row grouping settings in applyGrouping and default to true when
     * there are none; createRestorePoint returns nothing when both are false.
     */
    private boolean moveColumnsToFront;
    private boolean applyAutoFiltering;
    /**
     * Set only for the duration of setGroupingByAction, holding the names of the columns grouped
     * before that call; null at every other time.
     */
    private Set<String> previousGroupingColumns;
    private SummaryFieldsSynchronizer summaryFieldsSynchronizer;
    /**
     * Attached by applyPrimaryGrouper to every grouping spec handed to the spreadsheet; when it is
     * set, the grouping spec is never null.
     */
    private IChildrenRowGrouper primaryGrouper;

    /**
     * Wires the spreadsheet's tables, row header, auto-filter model and freezing to this
     * composition, then creates the renderer schema managers and the summary field synchronizer.
     * The renderer provider reads subSummaryRendererSchemaManager only when a renderer is
     * requested, so the manager being created later in this constructor is not a problem.
     */
    public RPTTableWithSummaryComposition(RPTVSpreadsheet spreadsheet, RPTVViewEnclosingPanel enclosingViewPanel, RPTVDefaultTableActionSet actionSet)
    {
        this.spreadsheet = spreadsheet;
        this.enclosingPanel = enclosingViewPanel;
        this.actionSet = actionSet;
        // Registers the summary table with the action set so font scaling actions reach it as well
        // as the main table.
        actionSet.installScalableComponent(spreadsheet.getSummaryTable());
        enclosingPanel.setCenterComponent(spreadsheet);
        this.hierarchyListener = new TableHierarchyListener();
        spreadsheet.getTable().setDelayedSortingEnabled(delayedTableSorting);
        spreadsheet.getTable().setValuePresentationProvider(valueProvider);
        // Keeps the summary table and, if present, the pivot table at the main table's font scale;
        // the revalidate lets the layout adapt to the new row heights.
        spreadsheet.getTable().addPropertyChangeListener("fontScale", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                double fontScale = spreadsheet.getTable().getFontScale();
                spreadsheet.getSummaryTable().setFontScale(fontScale);
                if (pivotSummaryPanel != null)
                {
                    ((VTable)pivotSummaryPanel.getTable()).setFontScale(fontScale);
                }
                getSpreadsheet().revalidate();
            }
        });
        // A record grouper sitting first in the spec turns on the table's advanced top-group
        // separation. Grouping columns are reprocessed here only once data is ready; before that,
        // setDataReady(true) does it.
        spreadsheet.getTable().addPropertyChangeListener("rowGrouping", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                RowGroupingSpec grouping = (RowGroupingSpec)evt.getNewValue();
                boolean advancedTopGroups = grouping != null && grouping.getGrouperCount() > 0 &&
                    grouping.getGrouperAt(0) instanceof RecordRowGrouper;
                spreadsheet.getTable().setAdvancedTopGroupsSeparation(advancedTopGroups);
                if (isDataReady())
                {
                    postprocessGroupingColumns();
                }
            }
        });
        // One listener serves all summary-related components: hierarchy events on the tables and
        // info panel, and border property changes on the summary scroll pane, both lead to a
        // border recomputation.
        spreadsheet.getTable().addHierarchyListener(hierarchyListener);
        spreadsheet.getSummaryTable().addHierarchyListener(hierarchyListener);
        if (enclosingPanel.getInfoPanel() != null)
        {
            enclosingPanel.getInfoPanel().addHierarchyListener(hierarchyListener);
        }
        spreadsheet.getSummaryTablePanel().getScrollPane().addPropertyChangeListener(hierarchyListener);
        // Ignores the value type and computation id: every sub-summary cell uses the sub-summary
        // schema's renderer, rescaled to the main table's current font scale when that renderer
        // resolves to a ValueRenderer.
        spreadsheet.getTable().setSubSummaryRendererProvider(new ISummaryRendererProvider()
        {
            public TableCellRenderer getTableRenderer(Class valueType, String summaryComputationId)
            {
                TableCellRenderer result = subSummaryRendererSchemaManager.getRenderer();
                ValueRenderer valueRenderer = (ValueRenderer)ValueRenderer.resolveRenderer(result);
                if (valueRenderer != null)
                {
                    valueRenderer.setFontScale(getSpreadsheet().getTable().getFontScale());
                }
                return result;
            }
        });
        IRowHeader rowHeader = spreadsheet.getRowHeader();
        // Two separate listener instances are created, one for the collapse/expand icon and one
        // for the upper-left corner, both opening the grouping menu on right-button release.
        spreadsheet.getTable().setCollapseExpandIconRightClickMouseListener(createCollapseExpandListener());
        spreadsheet.getTable().addUpperLeftCornerPanelMouseListener(createCollapseExpandListener());
        rowHeader.getRowHeaderComponent().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double left click on the row header clears record grouping through the action
                // set's internal table view; events already consumed by other listeners are
                // skipped.
                if (!e.isConsumed() && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2)
                {
                    actionSet.getInternalTableView().setRecordGrouping(null);
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    showRowGroupingMenu(e);
                }
            }
        });
        rendererSchemaManager = new RPTRendererSchemaManager();
        subSummaryRendererSchemaManager = new RPTRendererSchemaManager();
        // Both auto-filter events are forwarded to the restore point, which drops the columns
        // whose auto filtering has been switched off again, so they are not switched off a second
        // time on restore.
        TableModel tableModel = spreadsheet.getTable().getModel();
        if (tableModel instanceof IAutoFilterableTableModel)
        {
            ((IAutoFilterableTableModel)tableModel).addAutoFilterableListener(new IAutoFilterableEventListener()
            {
                @Override
                public void autoFilterRemoved()
                {
                    if (restorePoint != null)
                    {
                        restorePoint.autoFilterChanged(getSpreadsheet().getTable());
                    }
                }

                @Override
                public void autoFilterChanged()
                {
                    if (restorePoint != null)
                    {
                        restorePoint.autoFilterChanged(getSpreadsheet().getTable());
                    }
                }
            });
        }
        // Freezing changes made by the user while a grouping is active are recorded in the restore
        // point, translated into the ungrouped column order.
        spreadsheet.addPropertyChangeListener("freezing", new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (isDataReady() && restorePoint != null)
                {
                    restorePoint.freezingChanged(spreadsheet);
                }
            }
        });
        // Created after the schema managers; it listens to both summary field containers from now
        // on, but stays inactive until applySummaryInfo activates it.
        summaryFieldsSynchronizer = new SummaryFieldsSynchronizer(spreadsheet);
        // Menus and key bindings are installed at once when the table already has a parent frame;
        // otherwise on the first ancestorAdded event, after which the listener removes itself so
        // the installation happens only once.
        if (VUtilityFunctions.getParentFrame(spreadsheet.getTable()) != null)
        {
            installMenuAndActions(spreadsheet.getTable());
            installMenuAndActions(spreadsheet.getSummaryTable());
        }
        else
        {
            spreadsheet.getTable().addAncestorListener(new AncestorListener()
            {
                @Override
                public void ancestorRemoved(AncestorEvent event)
                {
                }

                @Override
                public void ancestorMoved(AncestorEvent event)
                {
                }

                @Override
                public void ancestorAdded(AncestorEvent event)
                {
                    installMenuAndActions(spreadsheet.getTable());
                    installMenuAndActions(spreadsheet.getSummaryTable());
                    spreadsheet.getTable().removeAncestorListener(this);
                }
            });
        }
    }

    /**
     * Installs the same popup activator, action map and input map on the table and on its
     * freezable viewport.
     */
    protected void installMenuAndActions(VFreezableTable table)
    {
        ActionMap actionMap = actionSet.getActionMap();
        InputMap inputMap = actionSet.getInputMap();
        RPTVUtilityFunctions.installMenuAndActions(table, getMenuActivator(), actionMap, inputMap);
        RPTVUtilityFunctions.installMenuAndActions(table.getFreezableViewport(), getMenuActivator(), actionMap, inputMap);
    }

    /**
     * The anonymous pivot panel turns off cell selection and routes column size storage to this
     * composition: storing copies the controller's sizes into the existing pivotColumnSizes
     * object, and restoring pushes pivotColumnSizes back through the controller.
     */
    protected VPivotTablePanel createPivotSummaryPanel()
    {
        return new VPivotTablePanel()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void configureTable()
            {
                super.configureTable();
                table_.setCellSelectionEnabled(false);
            }

            @Override
            protected void restoreColumnSizes()
            {
                applyPivotColumnSizes();
            }

            @Override
            protected void storeColumnSizes()
            {
                savePivotColumnSizes(true);
            }
        };
    }

    /**
     * Returns a new listener on each call; it only reacts to a right-button release and then opens
     * the row grouping menu at the event's point.
     */
    private MouseListener createCollapseExpandListener()
    {
        return new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    showRowGroupingMenu(e);
                }
            }
        };
    }

    /**
     * Does nothing when no row grouping is active, so right clicks on an ungrouped table show no
     * menu.
     */
    private void showRowGroupingMenu(MouseEvent e)
    {
        RowGroupingSpec rowGrouping = spreadsheet.getRowGrouping();
        if (rowGrouping != null)
        {
            JMenu menu = createRowGroupingMenu(rowGrouping, spreadsheet.getTable().getRowGroupingStateAccess());
            MenuUtilities.showPopupMenu(menu.getPopupMenu(), e.getComponent(), e.getPoint());
        }
    }

    /**
     * Builds one entry set per grouping level: the spec's groupers plus one extra level when a
     * primary grouper exists. Example: groupers [A, B] with a primary grouper give three levels,
     * so A and B get their own submenus, while level 2 has no grouper and its items go straight
     * into the root menu. With a single grouper and no primary grouper, totalCount is 1 and its
     * items also go into the root.
     */
    private JMenu createRowGroupingMenu(final RowGroupingSpec rowGrouping,
        final RowGroupingStateAccess rowGroupsAccess)
    {
        JMenu result = new VMenu();
        IChildrenRowGrouper primaryGrouper = rowGrouping.getPrimaryGrouper();
        int totalCount = rowGrouping.getGrouperCount() + (primaryGrouper != null ? 1 : 0);
        for (int grouperIndex = 0; grouperIndex < totalCount; grouperIndex++)
        {
            // Indexes past the spec's grouper count belong to the primary grouper, which has no
            // IRowGrouper here, so grouper is null.
            IRowGrouper grouper = grouperIndex < rowGrouping.getGrouperCount() ? rowGrouping.getGrouperAt(grouperIndex) : null;
            JMenu subResult = totalCount > 1 && grouper != null ? new VMenu(grouper.getName()) : result;
            // A final copy of the loop index captured by the anonymous actions below; each action
            // targets its own level.
            final int groupingIndex = grouperIndex;
            subResult.add(new AbstractAction("Collapse All")
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    rowGroupsAccess.setExpandCollapseState(groupingIndex, false);
                }
            });
            subResult.add(new AbstractAction("Expand All")
            {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    rowGroupsAccess.setExpandCollapseState(groupingIndex, true);
                }
            });
            JMenu sortMenu = new VMenu("Sort");
            // Sorting is offered only for plain groupers: record groupers are ordered by the
            // comparator set in applyRecordGrouping, and the primary-grouper level has no grouper.
            sortMenu.setEnabled(grouper != null && !(grouper instanceof RecordRowGrouper));
            if (sortMenu.isEnabled())
            {
                // The current direction is derived from the level's comparator; the check box
                // whose direction matches it is shown selected.
                SortingDirection sorting = RowGroupingSpec.getComparatorSorting(rowGrouping.getSortingComparatorAt(groupingIndex));
                for (final SortingDirection direction : SortingDirection.values())
                {
                    JCheckBoxMenuItem item = MenuUtilities.createCheckBoxMenuItem(new AbstractAction(direction.toString())
                    {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            rowGroupsAccess.setGroupSortingComparator(groupingIndex, RowGroupingSpec.createBidirectionalSortingComparator(direction));
                        }
                    });
                    item.setSelected(direction == sorting);
                    sortMenu.add(item);
                }
            }
            subResult.add(sortMenu);
            // Levels without a submenu already added their items to the root; adding the root to
            // itself is avoided.
            if (result != subResult)
            {
                result.add(subResult);
            }
        }
        // Recursive collapse and expand act on all levels at once, so they are offered only when
        // there is more than one level.
        if (totalCount > 1)
        {
            result.addSeparator();
            result.add("Collapse Recursively").addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    rowGroupsAccess.setExpandCollapseState(false);
                }
            });
            result.add("Expand Recursively").addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    rowGroupsAccess.setExpandCollapseState(true);
                }
            });
        }

        return result;
    }

    /**
     * Builds a flat record from the sub-summary of a group row in two passes: the first keeps only
     * fields whose value is a Value and collects their types to build the record context; the
     * second copies each kept value, as a double for numeric fields and as a string otherwise.
     * Fields holding anything other than a Value are left out of the result. The first element of
     * the table's pair becomes the level identifier.
     */
    public SummaryRecord createSubSummaryRecord(int groupRow)
    {
        ArrayList<Object> fieldIdentifiers = new ArrayList<Object>();
        IntArrayList types = new IntArrayList();
        Pair<?,?> pair = spreadsheet.getTable().getSubSummaryRecord(groupRow);
        IRecord summary = (IRecord)pair.getSecond();
        Object[] summaryIdentifiers = summary.getFieldIdentifiers();
        for (int summaryIndex = 0; summaryIndex < summaryIdentifiers.length; ++summaryIndex)
        {
            Object candidate = summary.getFieldValue(summaryIdentifiers[summaryIndex]);
            if (candidate instanceof Value)
            {
                fieldIdentifiers.add(summaryIdentifiers[summaryIndex]);
                types.add(((Value)candidate).type());
            }
        }
        SummaryRecord result = new SummaryRecord((String)pair.getFirst(), new RPTRecordContext(fieldIdentifiers.toArray(), types.toArray()), groupRow);
        for (int summaryIndex = 0; summaryIndex < summaryIdentifiers.length; ++summaryIndex)
        {
            // Identifiers dropped in the first pass have no index in the new record, and
            // getFieldIndex gives a negative value for them, so they are skipped here.
            int resultIndex = result.getFieldIndex(summaryIdentifiers[summaryIndex]);
            if (resultIndex >= 0)
            {
                Value value = (Value)summary.getFieldValue(summaryIdentifiers[summaryIndex]);
                if (result.isFieldNumericAt(resultIndex))
                {
                    result.setNumericFieldValueAt(value.doubleValue(), resultIndex);
                }
                else
                {
                    result.setStringFieldValueAt(value.stringValue(), resultIndex);
                }
            }
        }
        return result;
    }

    /**
     * The identifier must be non-null whenever pivot summary settings are applied, because
     * applySummaryInfo dereferences it first.
     */
    protected abstract Object getMetaDataIdentifier();

    protected abstract IFieldsMetaData getFieldsMetaData();

    protected abstract TableModel getPivotSourceModel();

    protected abstract PopupMenuActivator getMenuActivator();

    protected abstract String getOwnerViewName();

    public RPTVSpreadsheet getSpreadsheet()
    {
        return spreadsheet;
    }

    public RPTVDefaultTableActionSet getActionSet()
    {
        return actionSet;
    }

    /**
     * Saves first, so the returned object reflects the live layout, mode, sizes and grouping; the
     * caller receives the internal object itself.
     */
    public IRPTSummaryInfo getSummaryInfo()
    {
        saveSummaryInfo();
        return summaryInfo;
    }

    /**
     * Writes live state back into summaryInfo when it is an RPTSummaryInfo; other implementations
     * are left untouched. Row grouping info is refreshed only when one already exists, so an
     * ungrouped settings object does not gain one here.
     */
    protected void saveSummaryInfo()
    {
        if (summaryInfo instanceof RPTSummaryInfo)
        {
            if (summaryInfo.getRowGroupingInfo() != null)
            {
                ((RPTSummaryInfo)summaryInfo).setRowGroupingInfo(getRowGroupingInfo());
            }
            if (summaryInfo instanceof RPTPivotSummaryInfo && summaryInfo.getMode().isSummaryEnabled() &&
                pivotSummaryPanel != null)
            {
                RPTPivotSummaryInfo pivotSummary = (RPTPivotSummaryInfo)summaryInfo;
                // The pivot panel sits above the spreadsheet for NORTH and below it otherwise, so
                // the split position is read from the matching side of the enclosing panel.
                if (SummaryLocation.SOUTH.equals(pivotSummary.getLocation()))
                {
                    pivotSummary.setSplitPosition(enclosingPanel.getBottomSplitPosition());
                }
                else
                {
                    pivotSummary.setSplitPosition(enclosingPanel.getTopSplitPosition());
                }
                if (pivotColumnSizesController != null)
                {
                    // create=false makes pivotColumnSizes the controller's own sizes object,
                    // provided data is ready and the sizes have changed; otherwise the previous
                    // object is kept.
                    savePivotColumnSizes(false);
                    pivotSummary.setColumnSizesInfo(pivotColumnSizes);
                }
            }
            ((RPTSummaryInfo)summaryInfo).setMode(getSummaryMode());
            ((RPTSummaryInfo)summaryInfo).setSelectionBasedSummary(hasSelectionBasedSummary());
            ((RPTSummaryInfo)summaryInfo).setRendererSchema(rendererSchemaManager.getRendererSchema());
        }
    }

    /**
     * Steps run in this order on purpose: the restore point is dropped before setDataReady(false),
     * so the grouping column layout is not rolled back here, and the frozen-column baseline is
     * reset to zero. Cloning keeps later saves from writing into the caller's object; a null
     * argument clears the summary.
     */
    public void setSummaryInfo(IRPTSummaryInfo summaryInfo)
    {
        valueProvider.reset();
        spreadsheet.setStableFrozenColumnCount(0);
        restorePoint = null;
        setDataReady(false);
        this.summaryInfo = summaryInfo != null ? (IRPTSummaryInfo)summaryInfo.clone() : null;
        applySummaryInfo(this.summaryInfo);
    }

    /**
     * The synchronizer is switched off during setup so that field containers refilled here do not
     * write visibility back into the field configuration. A null summaryInfo is handled like a
     * regular summary, which turns the summary off and removes any pivot panel; grouping is
     * applied last, after the summary layout is in place.
     */
    protected void applySummaryInfo(IRPTSummaryInfo summaryInfo)
    {
        summaryFieldsSynchronizer.deactivate();
        String aggregationMetaDataId = toOptionalString(summaryInfo != null ?
            summaryInfo.getFieldsMetaDataIdentifier() : null);
        if (summaryInfo != null)
        {
            initializeRendererSchema(rendererSchemaManager,
                summaryInfo.getRendererSchema(), aggregationMetaDataId, summaryInfo.getUsedFieldIdentifiers(false));
            setSelectionBasedSummary(summaryInfo.isSelectionBasedSummary());
        }
        if (summaryInfo == null || summaryInfo instanceof RPTRegularSummaryInfo)
        {
            applyRegularSummarySettings((RPTRegularSummaryInfo)summaryInfo);
        }
        else if (summaryInfo instanceof RPTPivotSummaryInfo)
        {
            Object metaDataId = getMetaDataIdentifier();
            // The identifier is dereferenced before any pivot state changes, so a null identifier
            // throws NullPointerException here.
            metaDataId.toString();
            applyPivotSummarySettings((RPTPivotSummaryInfo)summaryInfo);
        }
        applyGrouping(summaryInfo);
        summaryFieldsSynchronizer.activate();
    }

    /**
     * Returns a new grouping-info object on each call, based on the stored grouping info or empty
     * defaults, carrying the current sub-summary mode and renderer schema. The row grouping spec
     * is included only when no exclusive record grouping is active.
     */
    public IRPTRowGroupingSummaryInfo getRowGroupingInfo()
    {
        RPTRowGroupingSummaryInfo result = summaryInfo != null ? new RPTRowGroupingSummaryInfo(summaryInfo.getRowGroupingInfo()) : new RPTRowGroupingSummaryInfo();
        result.setSummaryMode(spreadsheet.getSubSummaryMode());
        result.setRendererSchema(subSummaryRendererSchemaManager.getRendererSchema());
        if (!useExclusiveGrouping())
        {
            result.setRowGroupingSpec(spreadsheet.getRowGrouping());
        }
        return result;
    }

    /**
     * Acts only when the provider differs by equals; with no current provider it always reapplies,
     * even when the new one is also null. With keepPosition the scroll point is captured before
     * regrouping and restored afterwards.
     */
    public void setRecordGrouping(IRPTRecordGroupingProvider recordGroupingProvider, IRPTSourceRecordProvider sourceRecordProvider, boolean keepPosition)
    {
        if (this.recordGroupingProvider == null || !this.recordGroupingProvider.equals(recordGroupingProvider))
        {
            this.recordGroupingProvider = recordGroupingProvider;
            Point scrollPoint = keepPosition ? spreadsheet.getScrollPoint() : null;
            applyRecordGrouping(recordGroupingProvider, sourceRecordProvider);
            if (scrollPoint != null)
            {
                spreadsheet.setScrollPoint(scrollPoint);
            }
        }
    }

    public IRPTRecordGroupingProvider getRecordGrouping()
    {
        return recordGroupingProvider;
    }

    public void setGroupingByAction(RowGroupingSpec rowGrouping)
    {
        // Record grouping is cleared when the new spec is null or starts with an ordinary grouper;
        // a spec whose first grouper is a RecordRowGrouper keeps the record grouping.
        if (rowGrouping == null || (rowGrouping.getGrouperCount() > 0 && !(rowGrouping.getGrouperAt(0) instanceof RecordRowGrouper)))
        {
            setRecordGrouping(null, null, false);
        }
        if (rowGrouping != null)
        {
            // Hidden columns used for grouping are made visible before the grouping is applied.
            for (Iterator iterator = rowGrouping.getGroupingColumnIterator(); iterator.hasNext();)
            {
                Object columnIdentifier = iterator.next();
                spreadsheet.setColumnVisible(columnIdentifier);
            }
        }
        RowGroupingSpec oldRowGrouping = spreadsheet.getRowGrouping();
        // Filled with the old spec's column names so that createRestorePoint, when it runs during
        // the setRowGrouping call below, can tell which grouping columns were already grouped;
        // cleared again once that call returns.
        previousGroupingColumns = new HashSet<String>();
        if (oldRowGrouping != null)
        {
            Collections.addAll(previousGroupingColumns, oldRowGrouping.getGroupingColumnNames());
        }
        getRowGroupingInfo().updateExpansionPreferences(rowGrouping);
        spreadsheet.setRowGrouping(applyPrimaryGrouper(rowGrouping));
        previousGroupingColumns = null;
    }

    /**
     * Compares by identity; on a change the current spec gets the new primary grouper attached or
     * removed and is reapplied.
     */
    public void setPrimaryGrouper(IChildrenRowGrouper primaryGrouper)
    {
        if (this.primaryGrouper != primaryGrouper)
        {
            this.primaryGrouper = primaryGrouper;
            spreadsheet.setRowGrouping(applyPrimaryGrouper(spreadsheet.getRowGrouping()));
        }
    }

    public IChildrenRowGrouper getPrimaryGrouper()
    {
        return primaryGrouper;
    }

    /**
     * Replaces the record grouper at level 0 while keeping other groupers and as much
     * expand/collapse state as possible. Any existing record grouper is removed first, and its
     * primary identifier and the current group states are captured. A new provider is inserted at
     * level 0, on a fresh spec when none exists or the provider is exclusive; offset 1 then shifts
     * restored states down one level. Without a provider, a spec left with no groupers becomes
     * null.
     */
    protected void applyRecordGrouping(IRPTRecordGroupingProvider recordGroupingProvider, IRPTSourceRecordProvider sourceRecordProvider)
    {
        GroupState[] groupStates = null;
        RowGroupingStateAccess access = spreadsheet.getTable().getRowGroupingStateAccess();
        RowGroupingSpec existingGroups = spreadsheet.getTable().getRowGrouping();
        Object prevPrimaryIdentifier = null;
        if (existingGroups != null && existingGroups.getGrouperCount() > 0)
        {
            IRowGrouper firstGrouper = existingGroups.getGrouperAt(0);
            if (firstGrouper instanceof RecordRowGrouper)
            {
                // Removes the record grouper from the spec object obtained from the table before a
                // new one is inserted or the spec is dropped.
                existingGroups.removeGrouperAt(0);
                prevPrimaryIdentifier = ((RecordRowGrouper)firstGrouper).provider.getPrimaryGroupIdentifier();
            }
            groupStates = access.getExpandCollapseState();
        }
        int offset = 0;
        if (recordGroupingProvider != null)
        {
            if (existingGroups == null || recordGroupingProvider.isExclusive())
            {
                existingGroups = new RowGroupingSpec();
            }
            final Object primaryIdentifier = recordGroupingProvider.getPrimaryGroupIdentifier();
            existingGroups.insertGrouper(0, new RecordRowGrouper(recordGroupingProvider, sourceRecordProvider));
            if (primaryIdentifier != null)
            {
                // Orders the primary group before every other group value, so it is listed first.
                existingGroups.setSortingComparatorAt(0, new Comparator<Object>()
                {
                    public int compare(Object o1, Object o2)
                    {
                        return primaryIdentifier.equals(o1) ? -1 : 1;
                    }
                });
            }
            offset = 1;
            if (primaryIdentifier != null)
            {
                // The header of the primary group, at grouper index 0, is painted with a
                // translucent grey; other groups get no paint.
                spreadsheet.getRowHeader().setGroupDecorationProvider(new IGroupDecorationProvider()
                {
                    Color color = new Color(100, 100, 100, 100);

                    @Override
                    public Paint getRowHeaderPaint(Object groupValue, int depth)
                    {
                        return primaryIdentifier.equals(groupValue) ? color : null;
                    }

                    @Override
                    public int getGrouperIndex()
                    {
                        return 0;
                    }
                });
            }
        }
        else if (existingGroups != null && existingGroups.getGrouperCount() == 0)
        {
            existingGroups = null;
        }
        if (groupStates != null)
        {
            // Group states were recorded under the old record grouper, so they are re-rooted one
            // level down with deriveState(1). States under non-primary groups come first; states
            // under the primary group are added only for second-level values not seen yet.
            // Example: paths [X, a], [P, a], [P, b] with primary P yield states for a (from X) and
            // b (from P).
            if (prevPrimaryIdentifier != null)
            {
                ArrayList<GroupState> newGroupStates = new ArrayList<GroupState>();
                ArrayList values = new ArrayList();
                for (int i = 0; i < groupStates.length; i++)
                {
                    if (!UtilityFunctions.eq(groupStates[i].getPath().getValueOnLevel(0), prevPrimaryIdentifier) && groupStates[i].getPath().getLevelCount() > 1)
                    {
                        newGroupStates.add(groupStates[i].deriveState(1));
                        values.add(groupStates[i].getPath().getValueOnLevel(1));
                    }
                }
                for (int i = 0; i < groupStates.length; i++)
                {
                    if (UtilityFunctions.eq(groupStates[i].getPath().getValueOnLevel(0), prevPrimaryIdentifier) && groupStates[i].getPath().getLevelCount() > 1 &&
                        !values.contains(groupStates[i].getPath().getValueOnLevel(1)))
                    {
                        newGroupStates.add(groupStates[i].deriveState(1));
                    }
                }
                groupStates = newGroupStates.toArray(new GroupState[newGroupStates.size()]);
            }
            // The same states and offset are also handed to setRowGrouping below.
            access.setExpandCollapseState(groupStates, offset);
        }
        spreadsheet.getTable().setRowGrouping(applyPrimaryGrouper(existingGroups), groupStates, offset);
    }

    /**
     * True only while a record grouping provider is set and declares itself exclusive; the
     * spreadsheet's grouping is then owned by applyRecordGrouping rather than by the stored
     * settings.
     */
    protected boolean useExclusiveGrouping()
    {
        return recordGroupingProvider != null && recordGroupingProvider.isExclusive();
    }

    /**
     * Matches the built-in summary table or its parent, and, when a pivot panel exists, the pivot
     * table, its header or its parent.
     */
    public boolean isSummaryComponent(Component candidate)
    {
        return candidate == spreadsheet.getSummaryTable() || candidate == spreadsheet.getSummaryTable().getParent() ||
            pivotSummaryPanel != null && (candidate == pivotSummaryPanel.getTable() || candidate == pivotSummaryPanel.getTable().getTableHeader() || candidate == pivotSummaryPanel.getTable().getParent());
    }

    public boolean isSummaryVisible()
    {
        // The pivot panel counts as visible whenever it exists, whatever the spreadsheet's own
        // summary state.
        return spreadsheet.isSummaryVisible() || pivotSummaryPanel != null;
    }

    public boolean hasSelectionBasedSummary()
    {
        return selectionBasedSummary;
    }

    /**
     * Updates the spreadsheet first, then rebuilds the pivot source so a pivot panel switches
     * between selected rows and all rows.
     */
    public void setSelectionBasedSummary(boolean selectionBasedSummary)
    {
        spreadsheet.setSelectionBasedSummary(selectionBasedSummary);
        this.selectionBasedSummary = selectionBasedSummary;
        updatePivotModelSource();
    }

    /**
     * With a pivot panel, summaryInfo must be non-null: its mode is read to decide, together with
     * selectionBasedSummary, whether the pivot reads only selected rows.
     */
    public void updatePivotModelSource()
    {
        if (pivotSummaryPanel != null)
            configurePivotModelSource((PivotTablePanelModel)pivotSummaryPanel.getModel(), summaryInfo.getMode().isSelectionSummaryEnabled() || selectionBasedSummary);
    }

    /**
     * With a pivot panel the spreadsheet's own summary is switched off, so the stored mode is the
     * one that matters.
     */
    public SummaryMode getSummaryMode()
    {
        return pivotSummaryPanel == null ? spreadsheet.getSummaryMode() : summaryInfo.getMode();
    }

    /**
     * Only RPTSummaryInfo settings can change mode. For pivot settings the old mode is subtracted
     * from the new one, and a double summary is collapsed to TOTAL_ONLY, since the pivot panel
     * shows a single summary. Current state is saved, the mode is replaced, and everything is
     * reapplied.
     */
    public void setSummaryMode(SummaryMode newMode)
    {
        if (summaryInfo instanceof RPTSummaryInfo)
        {
            SummaryMode oldMode = summaryInfo.getMode();
            if (summaryInfo instanceof RPTPivotSummaryInfo)
            {
                SummaryMode normalizedMode = newMode.subtract(oldMode);
                if (normalizedMode.isDoubleSummary())
                {
                    normalizedMode = SummaryMode.TOTAL_ONLY;
                }
                newMode = normalizedMode;
            }
            RowGroupingSpec rowGrouping = spreadsheet.getRowGrouping();
            saveSummaryInfo();
            ((RPTSummaryInfo)summaryInfo).setMode(newMode);
            applySummaryInfo(summaryInfo);
            // Puts back the spec object that was live before the reapply, replacing the one
            // applyGrouping built from the saved settings.
            spreadsheet.setRowGrouping(applyPrimaryGrouper(rowGrouping));
        }
    }

    /**
     * Copies row grouping settings onto the spreadsheet. Without grouping info, columns are moved
     * and auto filtering applied by default, sub-summaries are turned off with location SOUTH and
     * grouping links hidden; the table's other grouping flags keep their previous values. The spec
     * is replaced only when no exclusive record grouping owns it.
     */
    protected void applyGrouping(IRPTSummaryInfo summaryInfo)
    {
        IRPTRowGroupingSummaryInfo rowGroupingInfo = summaryInfo != null ? summaryInfo.getRowGroupingInfo() : null;
        moveColumnsToFront = rowGroupingInfo != null ? rowGroupingInfo.getMoveColumnsToFront() : true;
        applyAutoFiltering = rowGroupingInfo != null ? rowGroupingInfo.getApplyAutoFiltering() : true;
        if (!useExclusiveGrouping())
        {
            RowGroupingSpec newRowGrouping = rowGroupingInfo != null ?
                rowGroupingInfo.createRowGroupingSpec() : null;
            spreadsheet.setRowGrouping(applyPrimaryGrouper(newRowGrouping));
        }
        if (rowGroupingInfo != null)
        {
            spreadsheet.setSubSummaryMode(rowGroupingInfo.getSummaryMode());
            spreadsheet.setSubSummaryLocation(rowGroupingInfo.getSummaryLocation());
            spreadsheet.getRowHeader().setShowRelations(rowGroupingInfo.getShowGroupingLinks());
            spreadsheet.getTable().setUseThickerGroupSeparators(rowGroupingInfo.getUseThickerSeparators());
            spreadsheet.getTable().setUseThinSeparatorForSingleRow(rowGroupingInfo.getUseThinSeparatorForSingleRow());
            spreadsheet.getTable().setOptimizeSingleRowGroups(rowGroupingInfo.getOptimizeSingleRowGroups());
            spreadsheet.getTable().setShowGroupSize(rowGroupingInfo.getShowGroupSize());
            spreadsheet.getTable().setMaintainExpandCollapseHistory(rowGroupingInfo.getMaintainExpandCollapseHistory());
            spreadsheet.setCellMergingMode(rowGroupingInfo.getCellMergingMode());
            // Group selection mode 1 selects whole groups and 0 selects single rows.
            spreadsheet.getTable().setGroupSelectionMode(rowGroupingInfo.getSelectWholeGroups() ? 1 : 0);
            // Here summaryInfo is non-null, because grouping info exists only on a non-null
            // summaryInfo. Without its own field configuration, the sub-summary shows the same
            // fields as the main summary.
            if (rowGroupingInfo.getFieldConfig() != null)
            {
                configureSummaryFields(rowGroupingInfo.getFieldConfig(), spreadsheet.getSubSummaryFields(),
                    summaryInfo.getFieldsMetaDataIdentifier(), summaryInfo.getMetaDataTable());
            }
            else
            {
                spreadsheet.getSubSummaryFields().setFromContainer(spreadsheet.getSummaryFields());
            }
            initializeRendererSchema(subSummaryRendererSchemaManager, rowGroupingInfo.getRendererSchema(),
                toOptionalString(summaryInfo.getFieldsMetaDataIdentifier()), summaryInfo.getUsedFieldIdentifiers(false));
        }
        else
        {
            spreadsheet.setSubSummaryMode(SummaryMode.NONE);
            spreadsheet.setSubSummaryLocation(SummaryLocation.SOUTH);
            spreadsheet.getRowHeader().setShowRelations(false);
        }
    }

    /**
     * Mutates and returns the given spec. With a primary grouper set, a null spec becomes an empty
     * one so the primary grouper still applies; without one, any previously attached primary
     * grouper is removed.
     */
    private RowGroupingSpec applyPrimaryGrouper(RowGroupingSpec rowGroupingSpec)
    {
        if (primaryGrouper != null)
        {
            if (rowGroupingSpec == null)
            {
                rowGroupingSpec = new RowGroupingSpec();
            }
            rowGroupingSpec.setPrimaryGrouper(primaryGrouper);
        }
        else if (rowGroupingSpec != null)
        {
            rowGroupingSpec.setPrimaryGrouper(null);
        }
        return rowGroupingSpec;
    }

    private String toOptionalString(Object value)
    {
        return value != null ? value.toString() : null;
    }

    /**
     * Fills the container from the field configuration, with visible fields exposed and hidden
     * fields derived from all configured ids that the container has registered. A null
     * configuration or metadata identifier empties the container. When the subclass has no field
     * metadata, an error is logged and the container is left as it was.
     */
    private void configureSummaryFields(RPTSummaryFieldInfoHolder fieldInfo, SummaryFieldsContainer summaryFields, Object fieldsMetaDataIdentifier, ISummaryMetaDataTable metaDataTable)
    {
        if (fieldInfo != null && fieldsMetaDataIdentifier != null)
        {
            ISummaryMetaData summaryMetaData = metaDataTable.getSummaryMetaData(fieldsMetaDataIdentifier);
            IFieldsMetaData metaData = getFieldsMetaData();
            if (metaData != null)
            {
                String[] visibleFields = fieldInfo.getFieldIds(summaryMetaData, true);
                summaryFields.set(fieldInfo.getSummaryFields(summaryMetaData, visibleFields, ColumnSummationField.class, metaData));
                summaryFields.setHiddenFields(UtilityFunctions.excludeFromArray(visibleFields, UtilityFunctions.findIntersectionOfArrays(fieldInfo.getFieldIds(summaryMetaData, false), summaryFields.getRegisteredIds())));
            }
            else
            {
                GlobalSystem.getLogFacility().error().write("Could not configure summary for view " +
                    getOwnerViewName() + ", subview = " + spreadsheet.getName() + ": no metadata. Level id = " + subSummaryRendererSchemaManager.getLevelIdentifier());
            }
        }
        else
        {
            summaryFields.removeAll();
        }
    }

    /**
     * Regular settings set the spreadsheet's own summary fields, mode and location; null settings
     * turn the summary off and clear its fields. Either way the spreadsheet alone fills the
     * enclosing panel, the schema manager renders into the built-in summary table, and any pivot
     * panel is dropped.
     */
    protected void applyRegularSummarySettings(RPTRegularSummaryInfo summaryInfo)
    {
        if (summaryInfo != null)
        {
            configureSummaryFields(summaryInfo.getFieldConfig(), spreadsheet.getSummaryFields(),
                summaryInfo.getFieldsMetaDataIdentifier(), summaryInfo.getMetaDataTable());
            spreadsheet.setSummaryMode(summaryInfo.getMode());
            spreadsheet.setSummaryLocation(summaryInfo.getLocation());
        }
        else
        {
            spreadsheet.setSummaryMode(SummaryMode.NONE);
            spreadsheet.getSummaryFields().removeAll();
        }
        enclosingPanel.setComponents(null, spreadsheet, null);
        rendererSchemaManager.setTable(spreadsheet.getSummaryTable());
        removePivotSummaryPanel();
    }

    /**
     * Turns off the spreadsheet's own summary and, when the mode enables a summary, shows the
     * pivot panel instead. The panel, its size controller, menus and scaling are set up once;
     * later calls only swap in a new model. The mode is read from this.summaryInfo, which is the
     * same object as the argument when called from applySummaryInfo.
     */
    protected void applyPivotSummarySettings(RPTPivotSummaryInfo summaryInfo)
    {
        spreadsheet.setSummaryMode(SummaryMode.NONE);
        if (this.summaryInfo.getMode().isSummaryEnabled())
        {
            PivotTablePanelModel pivotModel = new PivotTablePanelModel(getFieldsMetaData(),
                summaryInfo.getPivotStructure());
            configurePivotModelSource(pivotModel, this.summaryInfo.getMode().isSelectionSummaryEnabled() || selectionBasedSummary);
            // Rebuilt from the stored sizes each time, so sizes saved with create=true are copied
            // into this object.
            pivotColumnSizes = new RPTColumnSizesInfo(summaryInfo.getColumnSizes());
            if (pivotSummaryPanel == null)
            {
                pivotSummaryPanel = createPivotSummaryPanel();
                VTable pivotTable = (VTable)pivotSummaryPanel.getTable();
                pivotTable.addHierarchyListener(hierarchyListener);
                pivotColumnSizesController = new RPTColumnSizesController(pivotTable);
                pivotSummaryPanel.setModel(pivotModel);
                installMenuAndActions((VFreezableTable)pivotTable);
                actionSet.installScalableComponent(pivotTable);
                rendererSchemaManager.setTable(pivotTable);
            }
            else
            {
                pivotSummaryPanel.setModel(pivotModel);
            }
            pivotSummaryPanel.getTable().getTableHeader().putClientProperty("useEnhancedRenderer", Boolean.TRUE);
            // Reconfigures the model now attached to the panel, which matters when an existing
            // panel has just received the new model.
            updatePivotModelSource();
            RPTGeneralTableInfo.configureTable((VFreezableTable)pivotSummaryPanel.getTable(), spreadsheet.getGeneralTableInfo(), true);
            RPTPivotTableInfo.configurePivotPanel(pivotSummaryPanel, summaryInfo.getPivotTableInfo());
        }
        else
        {
            removePivotSummaryPanel();
        }
        arrangePivotSummary(summaryInfo);
    }

    /**
     * NORTH places the pivot panel above the spreadsheet with the top split position; any other
     * location places it below with the bottom split position. A disabled summary leaves the
     * spreadsheet alone in the panel.
     */
    protected void arrangePivotSummary(RPTPivotSummaryInfo summaryInfo)
    {
        if (summaryInfo.getMode().isSummaryEnabled())
        {
            if (SummaryLocation.NORTH.equals(summaryInfo.getLocation()))
            {
                enclosingPanel.setComponents(pivotSummaryPanel, spreadsheet, null);
                enclosingPanel.setTopSplitPosition(summaryInfo.getSplitPosition());
            }
            else
            {
                enclosingPanel.setComponents(null, spreadsheet, pivotSummaryPanel);
                enclosingPanel.setBottomSplitPosition(summaryInfo.getSplitPosition());
            }
        }
        else
        {
            enclosingPanel.setComponents(null, spreadsheet, null);
        }
    }

    /**
     * Any selection model already feeding the pivot is first detached from the spreadsheet table.
     * For selection-only mode it is reattached, or, when none exists, a new one is created that
     * refreshes the pivot after each completed selection change; a null event also triggers a
     * refresh. Otherwise the pivot reads the subclass's full source model and the old selection
     * model stays detached.
     */
    protected void configurePivotModelSource(PivotTablePanelModel pivotModel, boolean selectionOnly)
    {
        VSpreadsheetTable spreadsheetTable = spreadsheet.getTable();
        ISelectionTableModel selectionModel = pivotModel.getSourceTableModel() instanceof ISelectionTableModel ? (ISelectionTableModel)pivotModel.getSourceTableModel() : null;
        if (selectionModel != null)
        {
            selectionModel.setTable(null);
        }
        if (selectionOnly)
        {
            if (selectionModel == null)
            {
                selectionModel = new RegularSelectionTableModel(spreadsheetTable, getPivotSourceModel())
                {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void selectionChanged(ListSelectionEvent e)
                    {
                        super.selectionChanged(e);
                        // Intermediate events of a selection drag are skipped, so the pivot is
                        // recomputed once when the drag ends.
                        if ((e == null || !e.getValueIsAdjusting()) &&
                            pivotSummaryPanel != null)
                        {
                            ((PivotTablePanelModel)pivotSummaryPanel.getModel()).refresh();
                        }
                    }
                };
            }
            else
            {
                selectionModel.setTable(spreadsheetTable);
            }
            pivotModel.setSourceTableModel(selectionModel);
        }
        else
        {
            pivotModel.setSourceTableModel(getPivotSourceModel());
        }
    }

    /**
     * Saves only once data is ready and the controller reports size changes, so sizes set while
     * loading are not captured. With create=true and an existing info object the sizes are copied
     * into it; otherwise the controller's sizes object replaces the reference.
     */
    protected void savePivotColumnSizes(boolean create)
    {
        if (isDataReady() && pivotColumnSizesController != null && pivotColumnSizesController.hasSizesChanges())
        {
            if (create && pivotColumnSizes != null)
            {
                pivotColumnSizes.copySizes(pivotColumnSizesController.getSizes());
            }
            else
            {
                pivotColumnSizes = (RPTColumnSizesInfo)pivotColumnSizesController.getSizes();
            }
        }
    }

    /**
     * Has no effect until the pivot panel has been created, because the controller is created with
     * it.
     */
    protected void applyPivotColumnSizes()
    {
        if (pivotColumnSizesController != null)
        {
            pivotColumnSizesController.setSizes(pivotColumnSizes);
        }
    }

    /**
     * Restricts the field metadata to the fields the summary uses. A stored schema is preferred;
     * without one, the schema is initialized from the aggregation metadata identifier, which may
     * be null.
     */
    private void initializeRendererSchema(RPTRendererSchemaManager rendererSchemaManager, IRendererSchema rendererSchema, String aggregationMetaDataId, Object[] usedFields)
    {
        IFieldsMetaData metaData = UtilityFunctions.buildFieldsMetaDataSubset(getFieldsMetaData(), usedFields);
        if (rendererSchema == null)
        {
            rendererSchemaManager.initialize(aggregationMetaDataId, metaData);
        }
        else
        {
            rendererSchemaManager.initialize(rendererSchema, metaData);
        }
    }

    /**
     * Fields are cleared first, then the old model is detached from its source and a spreadsheet
     * selection source is unbound from the table. Removing the panel from the layout is left to
     * the callers' setComponents calls.
     */
    private void removePivotSummaryPanel()
    {
        if (pivotSummaryPanel != null)
        {
            PivotTablePanelModel oldModel = (PivotTablePanelModel)pivotSummaryPanel.getModel();
            pivotSummaryPanel = null;
            pivotColumnSizesController = null;
            TableModel sourceTableModel = oldModel.getSourceTableModel();
            oldModel.setSourceTableModel(null);
            if (sourceTableModel instanceof SpreadsheetSelectionTableModel)
            {
                ((SpreadsheetSelectionTableModel)sourceTableModel).setTable(null);
            }
        }
    }

    /**
     * Undoes the previous grouping's column changes before recording and applying those of the
     * current grouping. Without a new restore point, nothing is kept stable at the front of the
     * frozen area.
     */
    protected void postprocessGroupingColumns()
    {
        RowGroupingSpec rowGrouping = spreadsheet.getRowGrouping();
        if (restorePoint != null)
        {
            restorePoint.applyToTable(spreadsheet);
        }
        restorePoint = rowGrouping != null? createRestorePoint(rowGrouping) : null;
        if (restorePoint == null) {
            spreadsheet.setStableFrozenColumnCount(0);
        }
    }

    /**
     * Moves grouping columns to the front, freezes them, and turns on their auto filters,
     * recording how to undo each step. Extra columns are first added into the frozen counts when
     * freezing exists, or otherwise moved to the front by model name ahead of the grouping
     * columns. Example, no freezing, one extra column E, grouping [B], order [E, A, B]: E is at
     * slot 0, giving frozen 1 and slot 1; B at index 2 raises frozen to 2, its neighbours (A at 2,
     * none) are recorded, and it moves to slot 1, giving [E, B, A], then freezing of 1 excluding
     * extras. Returns null when no column is found.
     */
    private UngroupRestorePoint createRestorePoint(RowGroupingSpec rowGrouping)
    {
        UngroupRestorePoint result = null;
        String[] groupingColumns = rowGrouping.getGroupingColumnNames();
        if ((moveColumnsToFront || applyAutoFiltering) && groupingColumns.length > 0)
        {
            VSpreadsheetTable spreadsheetTable = spreadsheet.getTable();
            IRPTTableFreezingInfo freezing = spreadsheet.getFreezingInfo();
            int frozenColumnCount = freezing != null ? freezing.getFrozenColumnCount() : 0;
            // A negative frozen count from the freezing info is treated as no freezing.
            if (frozenColumnCount < 0)
            {
                frozenColumnCount = 0;
            }
            int stableFrozenColumnCount = 0;
            TableModel model = spreadsheet.getTable().getModel();
            int extraCount = spreadsheet.getExtraColumnCount();
            if (frozenColumnCount > 0)
            {
                frozenColumnCount += extraCount;
                stableFrozenColumnCount = extraCount;
                extraCount = 0;
            }
            for (int i = 0; i < extraCount + groupingColumns.length; i++)
            {
                String groupingColumn = i < extraCount ? model.getColumnName(i) : groupingColumns[i - extraCount];
                int columnIndex = spreadsheetTable.getColumnIndex(groupingColumn);
                if (columnIndex >= 0)
                {
                    // Created on the first column found; a freezing snapshot is kept only when
                    // columns will be moved.
                    if (result == null)
                    {
                        result = moveColumnsToFront ?
                            new UngroupRestorePoint(freezing) : new UngroupRestorePoint();
                    }
                    if (moveColumnsToFront)
                    {
                        // A column already inside the frozen area does not extend it; one outside
                        // adds one more frozen column.
                        if (columnIndex >= frozenColumnCount)
                        {
                            frozenColumnCount++;
                        }
                        if (columnIndex != stableFrozenColumnCount)
                        {
                            // Only grouping columns record their original place; extra columns are
                            // moved without a record, so reverting leaves them in front.
                            if (i >= extraCount)
                            {
                                result.putColumnLocation(groupingColumn, spreadsheet.getTable());
                            }
                            spreadsheetTable.moveColumn(columnIndex, stableFrozenColumnCount);
                        }
                        stableFrozenColumnCount++;
                    }
                    if (applyAutoFiltering && i >= extraCount && model instanceof IAutoFilterableTableModel)
                    {
                        // Columns whose auto filtering was off are remembered so restoring
                        // switches them off again. The third argument is true outside
                        // setGroupingByAction or when the column was grouped before that call.
                        result.putColumnAutoFiltering(groupingColumn, ((IAutoFilterableTableModel)model).isColumnAutoFilterable(groupingColumn));
                        ((IAutoFilterableTableModel)model).setColumnAutoFilterable(groupingColumn, true,
                            previousGroupingColumns == null || previousGroupingColumns.contains(groupingColumn));
                    }
                }
            }
            if (moveColumnsToFront)
            {
                spreadsheet.setStableFrozenColumnCount(stableFrozenColumnCount);
                if (result != null)
                {
                    // Freezing is cleared and the horizontal scroll reset to 0 before the new
                    // freezing is set, then the original scroll point is restored; the new count
                    // excludes the extra columns.
                    Point scrollPoint = spreadsheet.getScrollPoint();
                    spreadsheet.setFreezingInfo(RPTTableFreezingInfo.NO_FREEZING);
                    spreadsheet.setScrollPoint(scrollPoint != null ? new Point(0, scrollPoint.y) : null);
                    spreadsheet.setFreezingInfo(new RPTTableFreezingInfo(frozenColumnCount - spreadsheet.getExtraColumnCount(), 0));
                    spreadsheet.setScrollPoint(scrollPoint);
                }
            }
        }
        return result;
    }

    /**
     * Rewrites saved column and freezing settings to their pre-grouping state, so that settings
     * captured during a grouping do not persist the temporary layout; without a restore point
     * nothing changes.
     */
    public void revertSettingsIfNeeded(ObjectHolder<IRPTColumnInfo> columnInfo, ObjectHolder<IRPTTableFreezingInfo> tableFreezingInfo)
    {
        if (restorePoint != null)
        {
            restorePoint.applyToSettings(columnInfo, tableFreezingInfo);
        }
    }

    /**
     * Acts only on a real change. Becoming ready reprocesses grouping columns and, with a pivot
     * panel, refreshes its data and reapplies stored column sizes. Becoming not ready rolls the
     * table back to the ungrouped layout but keeps the restore point, so the next postprocessing
     * applies it first.
     */
    public void setDataReady(boolean dataReady)
    {
        if (this.dataReady != dataReady)
        {
            this.dataReady = dataReady;
            spreadsheet.setDataReady(dataReady);
            if (dataReady)
            {
                postprocessGroupingColumns();
                if (pivotSummaryPanel != null)
                {
                    ((PivotTablePanelModel)pivotSummaryPanel.getModel()).refresh();
                    applyPivotColumnSizes();
                }
            }
            else if (restorePoint != null)
            {
                restorePoint.applyToTable(spreadsheet);
            }
        }
    }

    public boolean isDataReady()
    {
        return dataReady;
    }

    /**
     * Turns off delayed sorting on the table as well as releasing both renderer schemas.
     */
    public void uninitialize()
    {
        rendererSchemaManager.uninitialize();
        subSummaryRendererSchemaManager.uninitialize();
        spreadsheet.getTable().setDelayedSortingEnabled(false);
    }

    /**
     * Candidates are either the selected model rows or every model row; negative rows are skipped.
     * Each candidate's record is wrapped in a field filler and checked by the filter, and matches
     * are returned in candidate order, stopping after the first one when selectFirstOnly is set.
     * No match gives an empty array.
     */
    public int[] getModelRowsToSelect(IRowFilter rowFilter, IRPTSourceRecordProvider recordsProvider, boolean selectionOnly, boolean selectFirstOnly)
    {
        List<Integer> candidateRows = new ArrayList<Integer>();
        VSpreadsheetTable table = spreadsheet.getTable();
        if (selectionOnly)
        {
            int[] selectedModelRows = spreadsheet.getTable().getSelectedModelRows(true);
            for (int i = 0; i < selectedModelRows.length; i++)
            {
                candidateRows.add(selectedModelRows[i]);
            }
        }
        else
        {
            int rowCount = table.getModel().getRowCount();
            for (int i = 0; i < rowCount; i++)
            {
                candidateRows.add(i);
            }
        }
        List<Integer> resultList = new ArrayList<Integer>();
        RPTRecordFieldValueFiller filler = new RPTRecordFieldValueFiller();
        for (int i = 0; i < candidateRows.size(); i++)
        {
            int row = candidateRows.get(i);
            if (row >= 0)
            {
                filler.setRecord(recordsProvider.getRecordByRow(row));
                if (rowFilter.checkWithErrorReporting(filler))
                {
                    resultList.add(row);
                    if (selectFirstOnly)
                    {
                        break;
                    }
                }
            }
        }
        int[] result = new int[resultList.size()];
        for (int i = 0; i < resultList.size(); i++)
        {
            result[i] = resultList.get(i);
        }
        return result;
    }

    @Override
    public void setLevelIdentifier(Object levelIdentifier)
    {
        rendererSchemaManager.setLevelIdentifier(levelIdentifier);
        subSummaryRendererSchemaManager.setLevelIdentifier(levelIdentifier);
    }

    /**
     * Groups rows by the identifier the provider assigns to each row's source record; the provider
     * field is also read directly by applyRecordGrouping to recover the primary identifier.
     */
    static class RecordRowGrouper implements IRowGrouper
    {
        private IRPTRecordGroupingProvider provider;
        private IRPTSourceRecordProvider sourceRecordProvider;

        public RecordRowGrouper(IRPTRecordGroupingProvider provider,
            IRPTSourceRecordProvider sourceRecordProvider)
        {
            this.provider = provider;
            this.sourceRecordProvider = sourceRecordProvider;
        }

        @Override
        public String getName()
        {
            return "Grouped/Ungrouped";
        }

        @Override
        public Object getGroupValue(TableModel model, int row)
        {
            IRPTRecord record = sourceRecordProvider.getRecordByRow(row);
            return provider.getGroupIdentifier(record);
        }

        @Override
        public String getDescription()
        {
            return "By <selected>";
        }
    }

    /**
     * Holds what is needed to undo a grouping's column changes: a freezing snapshot, the original
     * neighbours of each moved column, and the columns whose auto filtering was off. The applying
     * flag keeps change notifications raised while restoring from altering this data.
     */
    static class UngroupRestorePoint
    {
        private IRPTTableFreezingInfo freezingInfo;
        /**
         * Per moved column, in recording order: ((left neighbour, original index), right
         * neighbour); either neighbour is null at the table's edge.
         */
        private OrderedMap<String, Pair<Pair<String, Integer>, String>> columnLocations;
        private TreeSet<String> autoFilterDisabledColumns;
        private boolean applying;

        protected UngroupRestorePoint()
        {
            columnLocations = new OrderedMap<String, Pair<Pair<String, Integer>, String>>();
            autoFilterDisabledColumns = new TreeSet<String>();
        }

        protected UngroupRestorePoint(IRPTTableFreezingInfo freezingInfo)
        {
            this();
            this.freezingInfo = freezingInfo;
        }

        /**
         * Example: with columns [A, B, C], recording C stores (B, 2) on the left and null on the
         * right. A column not in the table records nothing.
         */
        protected void putColumnLocation(String columnName, VTable table)
        {
            int columnIndex = table.getColumnIndex(columnName);
            if (columnIndex >= 0)
            {
                TableColumnModel columnModel = table.getColumnModel();
                String leftIdentifier = columnIndex - 1 >= 0 ? columnModel.getColumn(columnIndex - 1).getIdentifier().toString() : null;
                String rightIdentifier = columnIndex + 1 < columnModel.getColumnCount() ?
                    columnModel.getColumn(columnIndex + 1).getIdentifier().toString() : null;
                Pair<String, Integer> location = new Pair<String, Integer>(leftIdentifier, columnIndex);
                Pair<Pair<String, Integer>, String> pair = new Pair<Pair<String, Integer>, String>(location, rightIdentifier);
                columnLocations.add(columnName, pair);
            }
        }

        protected void putColumnAutoFiltering(String columnName, boolean autoFilterable)
        {
            if (!autoFilterable)
            {
                autoFilterDisabledColumns.add(columnName);
            }
        }

        /**
         * A column the model now reports as not auto-filterable is dropped from the list, because
         * it no longer needs switching off on restore.
         */
        protected void autoFilterChanged(VTable table)
        {
            if (!applying)
            {
                TableModel model = table.getModel();
                if (model instanceof IAutoFilterableTableModel)
                {
                    for (Iterator<String> iterator = autoFilterDisabledColumns.iterator(); iterator.hasNext();)
                    {
                        String columnName = iterator.next();
                        if (!((IAutoFilterableTableModel)model).isColumnAutoFilterable(columnName))
                        {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        /**
         * When the user freezes beyond the stable grouping columns, the last frozen column is
         * located in the reverted order and freezing is set up to it. Example: [B, A, C] with one
         * stable column and two frozen reverts to [A, B, C]; A is at index 0, so one column is
         * frozen. If the order cannot be reverted, the current freezing info is kept. Freezing
         * within the stable area records no freezing.
         */
        protected void freezingChanged(RPTVSpreadsheet spreadsheet)
        {
            if (!applying)
            {
                if (spreadsheet.getTable().getFrozenColumnsCount() > spreadsheet.getStableFrozenColumnCount())
                {
                    String[] order = spreadsheet.getTable().getColumnOrder();
                    String lastFrozenColumn = order[spreadsheet.getTable().getFrozenColumnsCount() - 1];
                    String[] reverted = revertColumnOrder(order);
                    freezingInfo = reverted != null ?
                        new RPTTableFreezingInfo(UtilityFunctions.indexOfInArray(lastFrozenColumn, reverted) + 1) : spreadsheet.getFreezingInfo();
                }
                else
                {
                    freezingInfo = RPTTableFreezingInfo.NO_FREEZING;
                }
            }
        }

        /**
         * Undoes moves in reverse recording order, putting each column right after its recorded
         * left neighbour or, with no left neighbour, at the front. Returns null when nothing was
         * recorded, or when a left neighbour is missing, or has moved from its recorded index
         * while the expected right neighbour differs too, or when a right-only column's neighbour
         * is no longer first. A column recorded with neither neighbour stays where it is.
         */
        protected String[] revertColumnOrder(String[] order)
        {
            ArrayList<String> result = null;
            for (int i = columnLocations.size() - 1; i >= 0; i--)
            {
                if (result == null)
                {
                    result = new ArrayList<String>();
                    UtilityFunctions.addAll(result, order);
                }
                String column = columnLocations.getKey(i);
                int currentIndex = result.indexOf(column);
                if (currentIndex >= 0)
                {
                    Pair<Pair<String, Integer>, String> locations = columnLocations.get(column);
                    Pair<String, Integer> leftLocations = locations.getFirst();
                    String leftColumn = leftLocations.getFirst();
                    String rightColumn = locations.getSecond();
                    if (leftColumn != null)
                    {
                        int leftColumnIndex = result.indexOf(leftColumn);
                        String expectedRightColumn;
                        if (leftColumnIndex + 1 < order.length)
                        {
                            expectedRightColumn = order[leftColumnIndex + 1];
                        }
                        else
                        {
                            expectedRightColumn = null;
                        }
                        if (leftColumnIndex < 0 ||
                            leftColumnIndex != leftLocations.getSecond() &&
                            rightColumn != null && !rightColumn.equals(expectedRightColumn))
                        {
                            result = null;
                            break;
                        }
                        // Removing the column first shifts the left neighbour down by one, so
                        // inserting at its old index lands right after it; otherwise the insertion
                        // goes one past the neighbour.
                        if (currentIndex < leftColumnIndex)
                        {
                            moveElement(result, currentIndex, leftColumnIndex);
                        }
                        else
                        {
                            moveElement(result, currentIndex, leftColumnIndex + 1);
                        }
                    }
                    else if (rightColumn != null)
                    {
                        int rightColumnIndex = result.indexOf(rightColumn);
                        if (rightColumnIndex != 0)
                        {
                            result = null;
                            break;
                        }
                        moveElement(result, currentIndex, 0);
                    }
                }
            }
            return result != null ? result.toArray(new String[result.size()]) : null;
        }

        private static <T> void moveElement(List<T> list, int fromIndex, int toIndex)
        {
            // Removes before inserting, so toIndex is taken in the shortened list.
            list.add(toIndex, list.remove(fromIndex));
        }

        /**
         * Applies only to RPTColumnInfo settings. The column order is reverted when possible, and
         * the freezing snapshot replaces the held freezing when one exists. Auto-filter settings
         * are rebuilt so the remembered disabled columns leave the filterable list and are passed
         * as disabled; filter values are kept, and the filter row is shown only if the old
         * settings were an AutoFilterSettings showing it.
         */
        public void applyToSettings(ObjectHolder<IRPTColumnInfo> columnInfo, ObjectHolder<IRPTTableFreezingInfo> tableFreezingInfo)
        {
            IRPTColumnInfo oldColumnInfo = columnInfo.getObject();
            if (oldColumnInfo instanceof RPTColumnInfo)
            {
                String[] oldOrder = revertColumnOrder(oldColumnInfo.getColumnOrder());
                if (oldOrder != null)
                {
                    ((RPTColumnInfo)oldColumnInfo).setColumnOrder(oldOrder);
                }
                if (freezingInfo != null)
                {
                    tableFreezingInfo.setObject(freezingInfo);
                }
                IAutoFilterSettings oldAutoFilterSettings = oldColumnInfo.getAutoFilterSettings();
                ((RPTColumnInfo)oldColumnInfo).applyAutoFilterSettings(null);
                if (oldAutoFilterSettings != null)
                {
                    ArrayList<String> oldAutoFilterableColumns = new ArrayList<String>();
                    UtilityFunctions.addAll(oldAutoFilterableColumns, oldAutoFilterSettings.getAutoFilterableColumns());
                    for (String column: autoFilterDisabledColumns)
                    {
                        oldAutoFilterableColumns.remove(column);
                    }
                    boolean filterRowVisible = oldAutoFilterSettings instanceof AutoFilterSettings ?
                        ((AutoFilterSettings)oldAutoFilterSettings).isShowAutoFilter() : false;
                    oldAutoFilterSettings = new AutoFilterSettings(oldAutoFilterableColumns.toArray(new String[oldAutoFilterableColumns.size()]),
                        oldAutoFilterSettings.getAutoFilterColumnValues(), autoFilterDisabledColumns.toArray(
                        new String[autoFilterDisabledColumns.size()]), filterRowVisible);
                }
                ((RPTColumnInfo)oldColumnInfo).applyAutoFilterSettings(oldAutoFilterSettings);
            }
        }

        /**
         * Restores column order and then freezing, the latter only when the order could be
         * reverted; remembered columns have auto filtering switched off whether or not the order
         * was restored. The applying flag makes the change callbacks triggered by these calls
         * leave this object alone.
         */
        public void applyToTable(RPTVSpreadsheet spreadsheet)
        {
            applying = true;
            String[] order = spreadsheet.getTable().getColumnOrder();
            order = revertColumnOrder(order);
            if (order != null)
            {
                spreadsheet.getTable().setColumnOrder(order);
                if (freezingInfo != null)
                {
                    spreadsheet.setFreezingInfo(freezingInfo);
                }
            }
            TableModel model = spreadsheet.getTable().getModel();
            if (model instanceof IAutoFilterableTableModel)
            {
                for (String column: autoFilterDisabledColumns)
                {
                    ((IAutoFilterableTableModel)model).setColumnAutoFilterable(column, false,
                        spreadsheet.getRowGrouping() != null);
                }
            }
            applying = false;
        }
    }

    /**
     * Fills in the inherited renderer and metadata on first use, taking the table's default Object
     * renderer and the subclass's metadata; reset clears both so they are resolved again.
     */
    private class GroupComparatorValueProvider extends RendererValuePresentationProvider
    {
        @Override
        public String getFieldValuePresentation(Object value, Object identifier)
        {
            ensureResolved();
            return super.getFieldValuePresentation(value, identifier);
        }

        @Override
        public String getFieldValuePresentation(Object value, Object identifier, IFieldMetaData metaData)
        {
            ensureResolved();
            return super.getFieldValuePresentation(value, identifier, metaData);
        }

        private void ensureResolved()
        {
            if (renderer_ == null)
            {
                renderer_ = (ValueRenderer)ValueRenderer.resolveRenderer(spreadsheet.getTable().getDefaultRenderer(Object.class));
            }
            if (metaData_ == null)
            {
                metaData_ = getFieldsMetaData();
            }
        }

        private void reset()
        {
            renderer_ = null;
            metaData_ = null;
        }
    }

    /**
     * Writes the exposed state of summary fields back into the field configuration while active,
     * so user changes to visible fields survive a later save. Changes to the main container are
     * mirrored only for regular settings; changes to the sub-summary container only when a
     * grouping field configuration exists.
     */
    private class SummaryFieldsSynchronizer implements ChangeListener
    {
        private SummaryFieldsContainer summaryFields;
        private SummaryFieldsContainer subSummaryFields;
        private boolean synchronizing;

        public SummaryFieldsSynchronizer(VSpreadsheet spreadsheet)
        {
            this.summaryFields = spreadsheet.getSummaryFields();
            summaryFields.addChangeListener(this);
            subSummaryFields = spreadsheet.getSubSummaryFields();
            subSummaryFields.addChangeListener(this);
        }

        void activate()
        {
            synchronizing = true;
        }

        void deactivate()
        {
            synchronizing = false;
        }

        public void stateChanged(ChangeEvent e)
        {
            if (synchronizing)
            {
                if (e.getSource() == summaryFields &&
                    summaryInfo instanceof RPTRegularSummaryInfo)
                {
                    syncVisibility(((RPTRegularSummaryInfo)summaryInfo).getFieldConfig(), summaryFields);
                }
                if (e.getSource() == subSummaryFields &&
                    summaryInfo.getRowGroupingInfo() != null)
                {
                    RPTSummaryFieldInfoHolder holder = summaryInfo.getRowGroupingInfo().getFieldConfig();
                    if (holder != null)
                    {
                        syncVisibility(holder, subSummaryFields);
                    }
                }
            }
        }

        /**
         * Each id registered in the container gets the visibility the container reports for it;
         * configured ids not registered there are left unchanged.
         */
        private void syncVisibility(RPTSummaryFieldInfoHolder fieldHolder, SummaryFieldsContainer fieldsContainer)
        {
            Object[] registeredIds = fieldsContainer.getRegisteredIds();
            for (int i = 0; i < registeredIds.length; i++)
            {
                fieldHolder.setVisible(registeredIds[i], fieldsContainer.isExposed(registeredIds[i]));
            }
        }
    }

    /**
     * The updatingBorders flag ignores the border property events fired by its own border
     * installation, which would otherwise trigger another recomputation.
     */
    private class TableHierarchyListener implements HierarchyListener, PropertyChangeListener
    {
        private boolean updatingBorders;

        public void hierarchyChanged(HierarchyEvent e)
        {
            // Only displayability changes matter, such as a component being added to or removed
            // from a showing hierarchy.
            if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED &&
                (e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0)
            {
                updateBorders();
            }
        }

        /**
         * Reacts only to border changes on the scroll pane that shows the built-in summary table.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("border") && !updatingBorders &&
                evt.getSource() instanceof JScrollPane &&
                ((JScrollPane)evt.getSource()).getViewport().getView() == getSpreadsheet().getSummaryTable())
            {
                updateBorders();
            }
        }

        /**
         * Starts every side of the table, summary and info panel with style 1 and changes the
         * sides they share according to the summary location, info panel location and pivot mode.
         * Shared table–summary sides get style 2 in pivot mode and 0 otherwise; sides facing the
         * info panel get 2. Example: info LEFT, regular summary SOUTH gives the table left 2 and
         * bottom 0, the summary left 2 and top 0, and the info panel right 2.
         */
        private void updateBorders()
        {
            boolean pivotMode = summaryInfo instanceof RPTPivotSummaryInfo;
            SummaryLocation summaryLocation = currentSummaryLocation();
            IRPTInfoPanelSettings.InfoLocation infoLocation = currentInfoLocation();
            JTable summaryTable = null;
            if (summaryLocation != null)
            {
                // A non-null location with pivot settings implies an enabled pivot summary, so the
                // pivot panel's table is used.
                summaryTable = pivotMode ? pivotSummaryPanel.getTable() : getSpreadsheet().getSummaryTable();
            }
            // border style per side, in the order top, left, bottom, right
            byte[] baseBorders = new byte[4];
            Arrays.fill(baseBorders, (byte)1);
            byte[] summaryBorders = new byte[4];
            Arrays.fill(summaryBorders, (byte)1);
            byte[] infoBorders = new byte[4];
            Arrays.fill(infoBorders, (byte)1);
            if (summaryLocation != null)
            {
                if (infoLocation != null)
                {
                    switch (infoLocation)
                    {
                    case LEFT:
                        baseBorders[1] = 2;
                        summaryBorders[1] = 2;
                        infoBorders[3] = 2;
                        switch (summaryLocation)
                        {
                        case NORTH:
                            if (pivotMode)
                            {
                                baseBorders[0] = 2;
                                summaryBorders[2] = 2;
                            }
                            else
                            {
                                baseBorders[0] = 0;
                                summaryBorders[2] = 0;
                            }
                            break;
                        case SOUTH:
                            if (pivotMode)
                            {
                                baseBorders[2] = 2;
                                summaryBorders[0] = 2;
                            }
                            else
                            {
                                baseBorders[2] = 0;
                                summaryBorders[0] = 0;
                            }
                            break;
                        }
                        break;
                    case RIGHT:
                        baseBorders[3] = 2;
                        summaryBorders[3] = 2;
                        infoBorders[1] = 2;
                        switch (summaryLocation)
                        {
                        case NORTH:
                            if (pivotMode)
                            {
                                baseBorders[0] = 2;
                                summaryBorders[2] = 2;
                            }
                            else
                            {
                                baseBorders[0] = 0;
                                summaryBorders[2] = 0;
                            }
                            break;
                        case SOUTH:
                            if (pivotMode)
                            {
                                baseBorders[2] = 2;
                                summaryBorders[0] = 2;
                            }
                            else
                            {
                                baseBorders[2] = 0;
                                summaryBorders[0] = 0;
                            }
                            break;
                        }
                        break;
                    // With the info panel on top and a pivot summary also on top, the summary's
                    // right side and the info panel's left side change as well, so the two sit
                    // side by side.
                    case TOP:
                        infoBorders[2] = 2;
                        switch (summaryLocation)
                        {
                        case NORTH:
                            if (pivotMode)
                            {
                                baseBorders[0] = 2;
                                summaryBorders[2] = 2;
                                summaryBorders[3] = 2;
                                infoBorders[1] = 2;
                            }
                            else
                            {
                                baseBorders[0] = 0;
                                summaryBorders[0] = 2;
                                summaryBorders[2] = 0;
                            }
                            break;
                        case SOUTH:
                            // With the info panel on top and the summary below, the table's top
                            // faces the info panel.
                            baseBorders[0] = 2;
                            if (pivotMode)
                            {
                                baseBorders[2] = 2;
                                summaryBorders[0] = 2;
                            }
                            else
                            {
                                baseBorders[2] = 0;
                                summaryBorders[0] = 0;
                            }
                            break;
                        }
                        break;
                    case BOTTOM:
                        infoBorders[0] = 2;
                        switch (summaryLocation)
                        {
                        case NORTH:
                            // With the info panel below and the summary on top, the table's bottom
                            // faces the info panel.
                            baseBorders[2] = 2;
                            if (pivotMode)
                            {
                                baseBorders[0] = 2;
                                summaryBorders[2] = 2;
                            }
                            else
                            {
                                baseBorders[0] = 0;
                                summaryBorders[2] = 0;
                            }
                            break;
                        case SOUTH:
                            if (pivotMode)
                            {
                                baseBorders[2] = 2;
                                summaryBorders[0] = 2;
                                summaryBorders[3] = 2;
                                infoBorders[1] = 2;
                            }
                            else
                            {
                                baseBorders[2] = 0;
                                summaryBorders[0] = 0;
                                summaryBorders[2] = 2;
                            }
                            break;
                        }
                        break;
                    }
                }
                else
                {
                    switch (summaryLocation)
                    {
                    case NORTH:
                        if (pivotMode)
                        {
                            baseBorders[0] = 2;
                            summaryBorders[2] = 2;
                        }
                        else
                        {
                            baseBorders[0] = 0;
                            summaryBorders[2] = 0;
                        }
                        break;
                    case SOUTH:
                        if (pivotMode)
                        {
                            baseBorders[2] = 2;
                            summaryBorders[0] = 2;
                        }
                        else
                        {
                            baseBorders[2] = 0;
                            summaryBorders[0] = 0;
                        }
                        break;
                    }
                }
            }
            else if (infoLocation != null)
            {
                switch (infoLocation)
                {
                case LEFT:
                    baseBorders[1] = 2;
                    infoBorders[3] = 2;
                    break;
                case RIGHT:
                    baseBorders[3] = 2;
                    infoBorders[1] = 2;
                    break;
                case TOP:
                    baseBorders[0] = 2;
                    infoBorders[2] = 2;
                    break;
                case BOTTOM:
                    baseBorders[2] = 2;
                    infoBorders[0] = 2;
                    break;
                }
            }
            updatingBorders = true;
            installBorder(getSpreadsheet().getTable(), baseBorders);
            if (summaryTable != null)
            {
                installBorder(summaryTable, summaryBorders);
            }
            if (infoLocation != null)
            {
                installBorder(enclosingPanel.getInfoPanel(), infoBorders);
            }
            updatingBorders = false;
        }

        /**
         * Borders go on the nearest enclosing scroll pane; a component not inside one is left
         * unchanged.
         */
        private void installBorder(JComponent component, byte[] borders)
        {
            JScrollPane scrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, component);
            if (scrollPane != null)
            {
                RPTComponentBorderWrapper.installBorder(scrollPane, borders[0], borders[1], borders[2], borders[3]);
            }
        }

        /**
         * No location when there are no settings or the current mode shows no summary; the borders
         * then ignore the summary.
         */
        private SummaryLocation currentSummaryLocation()
        {
            IRPTSummaryInfo currentInfo = summaryInfo;
            return currentInfo != null && getSummaryMode().isSummaryEnabled() ? currentInfo.getLocation() : null;
        }

        /**
         * The info panel counts only when it exists and its settings mark it visible.
         */
        private IRPTInfoPanelSettings.InfoLocation currentInfoLocation()
        {
            return enclosingPanel.getInfoPanel() != null && enclosingPanel.getInfoPanelSettings().isVisible() ? enclosingPanel.getInfoPanelSettings().getLocation() : null;
        }
    }

    /**
     * A sub-summary row as a record: the identifier Long.MIN_VALUE, the grouping level it came
     * from and the table row of its group.
     */
    public static class SummaryRecord extends RPTDefaultRecord implements IRPTSummaryRecordRepresentation
    {
        private static final long serialVersionUID = -8260910585963363584L;
        private int row;
        private String levelIdentifier;

        SummaryRecord(String levelIdentifier, IRPTRecordContext context, int rowIndex)
        {
            super(Long.valueOf(Long.MIN_VALUE), context);
            this.levelIdentifier = levelIdentifier;
            this.row = rowIndex;
        }

        @Override
        public String getLevelIdentifier()
        {
            return levelIdentifier;
        }

        public int getRow()
        {
            return row;
        }
    }
}
