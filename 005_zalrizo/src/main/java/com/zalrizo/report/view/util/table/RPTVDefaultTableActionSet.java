/*
 * Builds the Swing actions, keyboard bindings and menus for a report's spreadsheet table, and
 * keeps their enabled state and labels current. The constructor hooks the table's selection,
 * column model, properties, data model and horizontal scroll bar, so every relevant change re-runs
 * updateActionStates or updateFreezeScrollingState. Actions are created lazily by getter and
 * create pairs, taking properties from the parent frame's registry when it has an entry and
 * built-in defaults otherwise. createInputMap binds keystrokes to action names and getActionMap
 * maps those names to actions. The inner filler builds per-column header menus, and
 * SelectColumnDialog picks columns for find and remove.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.config.RPTReportsOptions;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.RPTEditParametersAction;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldDefinition;
import com.zalrizo.report.view.util.fields.RPTCustomFieldMetaData;
import com.zalrizo.report.view.util.fields.RPTFieldDefinitionList;
import com.zalrizo.report.view.util.table.actions.RPTColumnFormatAction;
import com.zalrizo.report.view.util.table.actions.RPTExportDataPerformer;
import com.zalrizo.report.view.util.table.actions.RPTFreezingPerformer;
import com.zalrizo.report.view.util.table.actions.RPTGroupRecordsAction;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.IRowHeaderTableModel;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.AbstractActionChangeListener;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionGroup;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.converters.ITableCellToStringConverter;
import com.zalrizo.view.converters.TableCellDescriptionsToStringConverter;
import com.zalrizo.view.converters.TableCellPresentationsToStringConverter;
import com.zalrizo.view.converters.TableCellValuesToStringConverter;
import com.zalrizo.view.framework.action.DefaultInputContextAction;
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;
import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.record.tablesummary.ISummaryField;
import com.zalrizo.view.record.tablesummary.SummaryFieldsContainer;
import com.zalrizo.view.record.tablesummary.fields.ColumnSummationField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaData;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.table.advanced.pipes.DefaultFilteringModel;
import com.zalrizo.view.table.advanced.pipes.IFilteringModel;
import com.zalrizo.view.table.advanced.pipes.VFilteringTableColumnModel;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterableEventListener;
import com.zalrizo.view.table.autofilter.IAutoFilterableTableModel;
import com.zalrizo.view.table.pivot.VPivotTablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This is a basic table action set which contains common actions for most of
 * table data reports.
 */
public class RPTVDefaultTableActionSet extends RPTVBaseTableActionSet
{
    /**
     * Fallback display names, used only when the action properties registry returns no entry for
     * the matching registry key in the create methods below.
     */
    protected static final String             FIND_COLUMN_ACTION_NAME                     = "Find Column...";
    protected static final String             REMOVE_COLUMN_ACTION_NAME                   = "Remove Column...";
    protected static final String             INVERT_SELECTION_ACTION_NAME                = "Invert Selection";
    protected static final String             EXPORT_DATA_ACTION_NAME                     = "Export...";
    protected static final String             COPY_TO_CLIPBOARD_ACTION_NAME               = "Copy";
    protected static final String             COPY_WITH_HEADER_TO_CLIPBOARD_ACTION_NAME   = "Copy with Header";
    protected static final String             COPY_CELL_TO_CLIPBOARD_ACTION_NAME          = "Copy Cell";
    protected static final String             COPY_CELL_DESC_TO_CLIPBOARD_ACTION_NAME     = "Copy Cell";
    protected static final String             CLEAR_CELL_ACTION_NAME                      = "Clear Cell";
    protected static final String             SHOW_SUB_SUMMARY_ACTION_NAME                = "Show Subgroup Summary";
    protected static final String             SHOW_SELECTION_SUB_SUMMARY_ACTION_NAME      = "Show Subgroup Selection Summary";
    protected static final String             SHOW_GRAND_SUMMARY_ACTION_NAME              = "Show Grand Summary";
    protected static final String             SHOW_SELECTION_GRAND_SUMMARY_ACTION_NAME    = "Show Grand Selection Summary";
    /**
     * Registry key, not a display text: it is looked up both in the frame's registry and in the
     * ViewSystem-wide registry when building the selection-based summary action.
     */
    protected static final String             SELECTION_BASED_SUMMARY_ACTION_NAME         = "selectionBasedSummary";
    /**
     * Public registry keys for the recursive collapse and expand actions; the default properties
     * also store them as ACTION_COMMAND_KEY.
     */
    public static final String                COLLAPSE_ALL_ACTION_NAME                    = "collapseAllRecursively";
    public static final String                EXPAND_ALL_ACTION_NAME                      = "expandAllRecursively";
    
    /**
     * The two labels the freeze action switches between in updateActionStates when the registry
     * lacks freeze or unfreeze properties; otherwise the registry names are used.
     */
    protected static final String             FREEZE_SCROLLING_ACTION_NAME                = "Freeze Scrolling";
    protected static final String             UNFREEZE_SCROLLING_ACTION_NAME              = "Unfreeze Scrolling";
    
    
    /**
     * Default accelerators in KeyStroke text form; when an action's accelerator equals one of
     * these, extra equivalent keystrokes such as the numeric keypad keys are mapped as well.
     */
    protected static final String             DEFAULT_COLLAPSE_ACTION_ACCELERATOR_KEY     = "control alt MINUS";
    protected static final String             DEFAULT_EXPAND_ACTION_ACCELERATOR_KEY       = "control alt PLUS";
    
    
    /**
     * One-letter mnemonics written into MNEMONIC_KEY of the fallback properties only;
     * registry-supplied properties bring their own.
     */
    private static final String               findColumnMnemonic                          = "F";
    private static final String               removeColumnMnemonic                        = "M";
    private static final String               invertSelectionMnemonic                     = "E";
    private static final String               exportDataMnemonic                          = "X";
    private static final String               copyMnemonic                                = "C";
    
    /**
     * Created on the first header menu request and reused for every later one; subclasses can
     * supply their own through createHeaderContextMenuFiller.
     */
    private TableHeaderContextMenuFiller      headerContextMenuFiller;
    
    /**
     * Each action field is filled once by its getter and then shared, so enabling an action
     * updates every menu item and binding built from it. updateActionStates reads
     * invertSelectionAction and freezeScrollingAction directly, so they are expected to be created
     * by prepare before state updates matter.
     */
    private IAction                           findColumnAction;
    private IAction                           removeColumnAction;
    private IAction                           invertSelectionAction;
    private IAction                           exportDataAction;
    private IAction                           copyToClipboardAction;
    private IAction                           copyWithHeaderToClipboardAction;
    private IAction                           copyCellToClipboardAction;
    private IAction                           copyCellDescToClipboardAction;
    private IAction                           freezeScrollingAction;
    private IAction                           clearCellAction;
    
    private IAction                           groupRecordsAction;
    
    /**
     * Can stay null when neither the frame registry nor the ViewSystem registry has properties for
     * it; a hierarchy or property-change listener may later replace it.
     */
    private IAction                           selectionBasedSummaryAction;
    
    /**
     * Performers are created in prepare; the export performer is null when the table view provides
     * no field metadata.
     */
    private RPTExportDataPerformer            exportDataPerformer;
    private RPTFreezingPerformer              freezingPerformer;
    private RPTFastSelectingTableMenuBuilder  fastSelectingMenuBuilder;
    private RPTCellEditingTableMenuBuilder    cellEditingMenuBuilder;
    private RPTFastGroupingTableMenuBuilder   fastGroupingMenuBuilder;
    
    /**
     * Only read by the header menu filler to look up custom field definitions; when null, lookups
     * return null and the edit item falls back to the generic label.
     */
    private RPTFieldDefinitionList            fieldDefinitionList;
    
    /**
     * Registers all state listeners before the first updateActionStates call, so enablement is
     * correct from the start and follows later changes.
     */
    public RPTVDefaultTableActionSet(IRPTView view, IRPTInternalTableView tableView, IRPTScalableView scalableTableView, RPTFieldDefinitionList fieldDefinitionList)
    {
        super(view, tableView, scalableTableView);
        
        // One listener instance serves both the row and the column selection models, because the
        // anchor row and column both feed the clear-cell and freeze rules.
        ListSelectionListener listSelectionListener = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Skipping adjusting events means a mouse drag over many rows causes one update
                // when the drag ends rather than one per row crossed.
                if (!(e.getValueIsAdjusting()))
                {
                    updateActionStates();
                }
            }
        };
        
        getSpreadsheet().getTable().getSelectionModel().addListSelectionListener(listSelectionListener);
        getSpreadsheet().getTable().getColumnModel().getSelectionModel().addListSelectionListener(listSelectionListener);
        
        // Only added or removed columns change the column count that gates every action, so moves
        // and margin changes are ignored.
        getSpreadsheet().getTable().getColumnModel().addColumnModelListener(new TableColumnModelListener()
        {
            public void columnAdded(TableColumnModelEvent e)
            {
                updateActionStates();
            }
            
            public void columnRemoved(TableColumnModelEvent e)
            {
                updateActionStates();
            }
            
            public void columnMarginChanged(ChangeEvent e)
            {
            }
            
            public void columnMoved(TableColumnModelEvent e)
            {
            }
            
            // A column selection change moves the anchor column, which only the freeze rule
            // depends on.
            public void columnSelectionChanged(ListSelectionEvent e)
            {
                updateFreezeScrollingState();
            }
        });
        
        PropertyChangeListener scalingPropertiesListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                updateActionStates();
            }
        };
        // The frozen area, font scale and stable freezing count all influence the freeze action's
        // enablement or label, so any of them triggers a full update.
        getSpreadsheet().getTable().addPropertyChangeListener("frozenArea", scalingPropertiesListener);
        getSpreadsheet().getTable().addPropertyChangeListener("fontScale", scalingPropertiesListener);
        getSpreadsheet().addPropertyChangeListener("stableFreezing", scalingPropertiesListener);
        
        TableModel tableModel = getSpreadsheet().getTable().getModel();
        // Cell updates inside a row range are filtered out below because they leave row and column
        // counts unchanged.
        tableModel.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                // Row-range cell updates do not change row or column counts, so only inserts, deletes
                // and full data or structure changes trigger an update.
                if (e.getType() != TableModelEvent.UPDATE || e.getFirstRow() == TableModelEvent.HEADER_ROW
                        || e.getLastRow() == Integer.MAX_VALUE)
                {
                    // The update is queued with invokeLater so it runs after the current event has
                    // been handled by every listener, including the table itself, and reads the
                    // final row counts and anchor.
                    Runnable runnable = new Runnable()
                    {
                        public void run()
                        {
                            updateActionStates();
                        }
                    };
                    
                    SwingUtilities.invokeLater(runnable);
                }
            }
        });
        
        // Auto-filter changes only affect the header's appearance, so they repaint the header
        // without touching action states.
        if (tableModel instanceof IAutoFilterableTableModel)
        {
            ((IAutoFilterableTableModel)tableModel).addAutoFilterableListener(new IAutoFilterableEventListener()
            {
                public void autoFilterRemoved()
                {
                    refreshTableHeader();
                }
                
                public void autoFilterChanged()
                {
                    refreshTableHeader();
                }
                
                private void refreshTableHeader()
                {
                    JTableHeader header = getSpreadsheet().getTable().getTableHeader();
                    // The table may have no header component, in which case nothing is repainted.
                    if (header != null)
                    {
                        header.repaint();
                    }
                }
            });
        }
        
        // Scrolling horizontally changes which columns are visible, and updateFreezeScrollingState
        // disables freezing when the anchor column's left edge is off screen.
        getSpreadsheet().getTable().getFreezableHorizontalScrollBar().getModel().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                updateFreezeScrollingState();
            }
        });
        
        // Initial evaluation, so actions reflect the table as it is at construction time rather
        // than waiting for the first event.
        updateActionStates();
        
        this.fieldDefinitionList = fieldDefinitionList;
    }
    
    /**
     * Casts the superclass's table view; every caller relies on it implementing
     * IRPTInternalTableView.
     */
    protected IRPTInternalTableView getInternalTableView()
    {
        return (IRPTInternalTableView)tableView_;
    }
    
    /**
     * Returns the default when the view has no feature policy, and also hands the default to the
     * policy so it can fall back to it. Example: with no policy,
     * isFeatureEnabled("fixedGroupingColumns", false) yields false and freezing stays possible.
     */
    private boolean isFeatureEnabled(String featureName, boolean defaultValue)
    {
        boolean result = defaultValue;
        RPTFeaturePolicy featurePolicy = getInternalTableView().getFeaturePolicy();
        if (featurePolicy != null)
        {
            result = featurePolicy.isEnabled(featureName, defaultValue);
        }
        
        return result;
    }
    
    /**
     * Returns null without building anything when the view is an IRPTReportView that disallows
     * context menus; otherwise fills the given menu, or a new one when menu is null, with entries
     * for the clicked column.
     */
    public JMenu fillHeaderContextMenu(JMenu menu, String columnName)
    {
        JMenu result = null;
        if (!(view_ instanceof IRPTReportView) || ((IRPTReportView)view_).getContextMenuAllowed())
        {
            if (menu == null)
            {
                menu = MenuUtilities.createMenu();
            }
            
            if (headerContextMenuFiller == null)
            {
                headerContextMenuFiller = createHeaderContextMenuFiller();
            }
            
            result = headerContextMenuFiller.fillContextMenu(menu, columnName);
        }
        
        return result;
    }
    
    /**
     * Appends the table body's context entries to an existing menu; the optional parts depend on
     * spreadsheet type, editing info, feature policy and selection mode.
     */
    public JMenu fillContextMenu(JMenu menu)
    {
        // A separator is added only when the menu already has items and does not end with one, so
        // no leading or doubled separators appear.
        if (menu.getItemCount() > 0 && !(MenuUtilities.menuEndsWithSeparator(menu)))
        {
            menu.addSeparator();
        }
        
        // Cell editing entries need an RPTVSpreadsheet that carries editing info; read-only
        // spreadsheets skip them.
        if (getSpreadsheet() instanceof RPTVSpreadsheet && (((RPTVSpreadsheet)getSpreadsheet()).getEditingInfo() != null))
        {
            menu.add(getCellEditingMenu());
        }
        if (isFeatureEnabled("editableFilter", true))
        {
            menu.add(getFastFilteringMenu());
        }
        // Fast selecting and record grouping work on several rows, so both are left out when the
        // table only allows single selection.
        if (getSpreadsheet().getTable().getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION)
        {
            menu.add(getFastSelectingMenu());
            if (getSpreadsheet() instanceof RPTVSpreadsheet)
            {
                menu.add(getGroupRecordsAction());
            }
        }
        if (isFeatureEnabled("editableGroupingColumns", true))
        {
            menu.add(getGroupingMenu());
        }
        // The default for the summary feature comes from an overridable method, letting subclasses
        // hide the summary menu unless a policy enables it.
        if (isFeatureEnabled("summary", getFeatureSummaryEnabledDefaultValue()))
        {
            menu.add(createSummaryMenu());
        }
        // The cached copy action instances are added, so these items share enablement and
        // accelerators with the keyboard bindings from createInputMap.
        menu.addSeparator();
        menu.add(copyToClipboardAction);
        menu.add(copyWithHeaderToClipboardAction);
        menu.add(copyCellToClipboardAction);
        
        if (addAlertAction_ != null)
        {
            menu.add(addAlertAction_);
        }
        
        // These helpers decide on their own whether the view supports parameter editing or
        // properties, so they may add nothing.
        RPTEditParametersAction.addActionToMenu(menu, view_);
        RPTViewPropertiesAction.addActionToMenu(menu, view_);
        
        return menu;
    }
    
    protected boolean getFeatureSummaryEnabledDefaultValue()
    {
        return true;
    }
    
    /**
     * Builds two pairs of check items: sub-summary state lives on the spreadsheet, grand summary
     * state on the internal table view. Each pair's listener rebuilds a SummaryMode from both
     * boxes, so toggling one keeps the other's setting. Example: total on, selection off, then
     * ticking selection calls SummaryMode.valueOf(true, true).
     */
    protected JMenu createSummaryMenu()
    {
        JMenu summaryMenu = new VMenu("Summary");
        final JMenuItem subSummaryCheckItem = MenuUtilities.createCheckBoxMenuItem(SHOW_SUB_SUMMARY_ACTION_NAME);
        // Check states are read from the current modes each time the menu is built, because the
        // items are new objects on every call.
        subSummaryCheckItem.setSelected(getSpreadsheet().getSubSummaryMode().isTotalSummaryEnabled());
        final JMenuItem selectionSubSummaryCheckItem = MenuUtilities.createCheckBoxMenuItem(SHOW_SELECTION_SUB_SUMMARY_ACTION_NAME);
        selectionSubSummaryCheckItem.setSelected(getSpreadsheet().getSubSummaryMode().isSelectionSummaryEnabled());
        summaryMenu.add(subSummaryCheckItem);
        summaryMenu.add(selectionSubSummaryCheckItem);
        
        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                SummaryMode summaryMode = SummaryMode.valueOf(subSummaryCheckItem.isSelected(), selectionSubSummaryCheckItem.isSelected());
                getSpreadsheet().setSubSummaryMode(summaryMode);
            }
        };
        subSummaryCheckItem.addActionListener(actionListener);
        selectionSubSummaryCheckItem.addActionListener(actionListener);
        
        summaryMenu.addSeparator();
        final JMenuItem grandSummaryCheckItem = MenuUtilities.createCheckBoxMenuItem(SHOW_GRAND_SUMMARY_ACTION_NAME);
        SummaryMode summaryMode = getInternalTableView().getSummaryMode();
        grandSummaryCheckItem.setSelected(summaryMode.isTotalSummaryEnabled());
        final JMenuItem selectionGrandSummaryCheckItem = MenuUtilities.createCheckBoxMenuItem(SHOW_SELECTION_GRAND_SUMMARY_ACTION_NAME);
        selectionGrandSummaryCheckItem.setSelected(summaryMode.isSelectionSummaryEnabled());
        summaryMenu.add(grandSummaryCheckItem);
        summaryMenu.add(selectionGrandSummaryCheckItem);
        
        actionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                SummaryMode summaryMode = SummaryMode.valueOf(grandSummaryCheckItem.isSelected(), selectionGrandSummaryCheckItem.isSelected());
                getInternalTableView().setSummaryMode(summaryMode);
            }
        };
        grandSummaryCheckItem.addActionListener(actionListener);
        selectionGrandSummaryCheckItem.addActionListener(actionListener);
        
        // The selection-based item appears only when its action could be resolved; the context
        // alias distinguishes it from the same action shown in the main menu with the main alias.
        if (getSelectionBasedSummaryAction() != null)
        {
            JCheckBoxMenuItem selectionBasedMenuItem = getSelectionBasedSummary();
            MenuUtilities.applyMenuAlias(selectionBasedMenuItem, "ContextMenuAlias");
            summaryMenu.addSeparator();
            summaryMenu.add(selectionBasedMenuItem);
        }
        return summaryMenu;
    }
    
    protected VSpreadsheet getSpreadsheet()
    {
        return tableView_.getSpreadsheet();
    }
    
    /**
     * The builder is reused, while the font adjustment is applied to the menu on every request.
     */
    protected JMenu getFastSelectingMenu()
    {
        JMenu menu = getFastSelectingMenuBuilder().getMenu();
        ViewSystem.adjustFont(menu);
        return menu;
    }
    
    /**
     * Builder is created on first use and reused; callers only reach this when the spreadsheet
     * carries editing info.
     */
    protected JMenuItem getCellEditingMenu()
    {
        if (cellEditingMenuBuilder == null)
        {
            cellEditingMenuBuilder = new RPTCellEditingTableMenuBuilder(tableView_);
        }
        return cellEditingMenuBuilder.getMenu();
    }
    
    /**
     * The grouping menu stays visible but is disabled when the record grouping is exclusive; with
     * no record grouping it is enabled. The view is cast to IRPTRecordTableView without a check.
     */
    protected JMenu getGroupingMenu()
    {
        IRPTRecordGroupingProvider recordGrouping = ((IRPTRecordTableView)tableView_).getRecordGrouping();
        getFastGroupingMenuBuilder().setEnabled(recordGrouping == null || !recordGrouping.isExclusive());
        JMenu menu = getFastGroupingMenuBuilder().getMenu();
        ViewSystem.adjustFont(menu);
        return menu;
    }
    
    /**
     * Shared between the grouping menu and the header's GroupByAction, so both update row grouping
     * through the same builder.
     */
    private RPTFastGroupingTableMenuBuilder getFastGroupingMenuBuilder()
    {
        if (fastGroupingMenuBuilder == null)
        {
            fastGroupingMenuBuilder = new RPTFastGroupingTableMenuBuilder((IRPTInternalTableView)tableView_);
        }
        return fastGroupingMenuBuilder;
    }
    
    /**
     * Performers are created before actions are registered, because the export and freeze actions
     * call them when run. Freeze scrolling and record grouping are registered only for
     * RPTVSpreadsheet instances.
     */
    protected void prepare()
    {
        super.prepare();
        
        exportDataPerformer = createExportDataPerformer();
        freezingPerformer = createFreezingPerformer();
        
        addAction(getFindColumnAction());
        addAction(getRemoveColumnAction());
        addAction(getInvertSelectionAction());
        addAction(getExportDataAction());
        if (getSpreadsheet() instanceof RPTVSpreadsheet)
        {
            addAction(getFreezeScrollingAction());
            addAction(getGroupRecordsAction());
        }
    }
    
    protected TableHeaderContextMenuFiller createHeaderContextMenuFiller()
    {
        return new TableHeaderContextMenuFiller();
    }
    
    /**
     * Logs an error and returns null when the table view has no field metadata; the export action
     * then has no performer to call.
     */
    protected RPTExportDataPerformer createExportDataPerformer()
    {
        RPTExportDataPerformer result = null;
        IFieldsMetaData fieldsMetaData = tableView_.getFieldsMetaData();
        if (fieldsMetaData != null)
        {
            result = new RPTExportDataPerformer(getSpreadsheet(), fieldsMetaData);
        }
        else
        {
            GlobalSystem.getLogFacility().error().write(getClass().getName() + " : export data performer cannot be created because fields matadata cannot be obtained from table view" + " (view name is " + view_.getName() + ").");
        }
        return result;
    }
    
    protected RPTFreezingPerformer createFreezingPerformer()
    {
        return new RPTFreezingPerformer((RPTVSpreadsheet)getSpreadsheet());
    }
    
    /**
     * Resolved from the spreadsheet's parent frame on each call, so the result depends on where
     * the spreadsheet currently sits; callers treat a null registry as no overrides and use
     * defaults.
     */
    private IActionPropertiesRegistry getActionPropertiesRegistry()
    {
        return VUtilityFunctions.getActionPropertiesRegistry(VUtilityFunctions.getParentFrame(getSpreadsheet()));
    }
    
    /**
     * First enables every registered action exactly when the table has at least one column, then
     * refines row-dependent ones. Example: 3 columns and 0 rows leaves the registered actions
     * enabled but disables invert selection and every find action.
     */
    protected void updateActionStates()
    {
        VFreezableTable table = getSpreadsheet().getTable();
        
        for (int i = 0; i < actions_.size(); ++i)
        {
            actions_.get(i).setEnabled(table.getColumnCount() > 0);
        }
        
        if (table.getColumnCount() > 0)
        {
            boolean enable = table.getRowCount() > 0;
            
            invertSelectionAction.setEnabled(enable);
            int anchorRow = table.getAnchorRow();
            int anchorColumn = table.getAnchorColumn();
            // The anchor is checked against current bounds because it can be -1 or point past the
            // last row after rows are removed; only an editable anchor cell enables clearing.
            getClearCellAction().setEnabled(anchorRow >= 0 && anchorColumn >= 0 && anchorRow < table.getRowCount() && anchorColumn < table.getColumnCount() && table.isCellEditable(anchorRow, anchorColumn));
            // For RPTVSpreadsheet the freeze label is recomputed. With registry properties, the
            // table counts as frozen when it has more frozen columns than the stable count.
            // Example: stable 2 and frozen 3 picks the unfreeze name, frozen 2 picks the freeze
            // name. Without registry properties, hasFrozenArea decides.
            if (getSpreadsheet() instanceof RPTVSpreadsheet)
            {
                updateFreezeScrollingState();
                String freezeName = null;
                IActionProperties freezeProperties = null;
                IActionProperties unfreezeProperties = null;
                IActionPropertiesRegistry registry = getActionPropertiesRegistry();
                if (registry != null)
                {
                    freezeProperties = registry.getActionProperties("defaultTableFreezeScrollingAction");
                    unfreezeProperties = registry.getActionProperties("defaultTableUnfreezeScrollingAction");
                }
                
                if (freezeProperties == null || unfreezeProperties == null)
                {
                    freezeName = table.hasFrozenArea() ? UNFREEZE_SCROLLING_ACTION_NAME : FREEZE_SCROLLING_ACTION_NAME;
                }
                else
                {
                    boolean frozen = table.getFrozenColumnsCount() > ((RPTVSpreadsheet)getSpreadsheet()).getStableFrozenColumnCount();
                    freezeName = frozen ? (String)unfreezeProperties.getProperty(Action.NAME) : (String)freezeProperties.getProperty(Action.NAME);
                }
                
                freezeScrollingAction.putValue(Action.NAME, freezeName);
            }
            
            // Find actions follow the same rule as invert selection: they need at least one row.
            // Null entries in the group are skipped.
            IActionGroup findActions = getFindActions();
            if (findActions != null)
            {
                for (int i = 0; i < findActions.getActionCount(); ++i)
                {
                    IAction action = findActions.getActionAt(i);
                    if (action != null)
                    {
                        action.setEnabled(enable);
                    }
                }
            }
        }
    }
    
    /**
     * Enables freezing when there are rows, the anchor column or the frozen count lies beyond the
     * stable frozen columns, and fixed grouping columns are off. Without a frozen area the
     * anchor's left edge must also be on screen. Example: widths 100, 80, 120 and anchor 2 give
     * edge 180; scroll 50 with width 400 keeps it enabled, scroll 200 disables it.
     */
    private void updateFreezeScrollingState()
    {
        VFreezableTable table = getSpreadsheet().getTable();
        int frozenStableCount = ((RPTVSpreadsheet)getSpreadsheet()).getStableFrozenColumnCount();
        
        freezeScrollingAction.setEnabled(table.getRowCount() > 0 && (table.getAnchorColumn() > frozenStableCount || table.getFrozenColumnsCount() > frozenStableCount) && !isFeatureEnabled("fixedGroupingColumns", false));
        
        if (!table.hasFrozenArea())
        {
            int width = 0;
            // Clamping to the column count keeps the width loop inside the column model. An anchor
            // of -1 leaves the width at 0, and any scroll value is at least 0, so the action ends
            // up disabled.
            int anchorColumnIndex = Math.min(table.getColumnCount(), table.getAnchorColumn());
            for (int i = 0; i < anchorColumnIndex; i++)
            {
                width += table.getColumnModel().getColumn(i).getWidth();
            }
            
            if (table.getFreezableHorizontalScrollBar().getValue() >= width || width > table.getFreezableHorizontalScrollBar().getValue() + table.getVisibleRect().width)
            {
                freezeScrollingAction.setEnabled(false);
            }
        }
    }
    
    /**
     * Fills the main menu: find group, column and selection actions, editing entries,
     * selection-based summary, printing and export, filtering and selecting, then the scaling
     * entries added by fillScalingMenu.
     */
    public void fillMenuWithAvailableActions(JMenu menu)
    {
        MenuUtilities.addActionGroup(menu, findGroup_);
        
        menu.add(getFindColumnAction());
        menu.add(getRemoveColumnAction());
        menu.add(getInvertSelectionAction());
        if (getSpreadsheet() instanceof RPTVSpreadsheet)
        {
            menu.add(getFreezeScrollingAction());
            menu.add(getGroupRecordsAction());
        }
        menu.add(columnFormatAction_);
        if (addAlertAction_ != null)
        {
            menu.add(addAlertAction_);
        }
        
        IAction editAction = getClearCellAction();
        // Clear cell and the cell editing submenu appear only when the spreadsheet is an
        // RPTVSpreadsheet with editing info, matching the context menu's rule.
        if (editAction != null && (getSpreadsheet() instanceof RPTVSpreadsheet) && (((RPTVSpreadsheet)getSpreadsheet()).getEditingInfo() != null))
        {
            menu.add(editAction);
            menu.add(getCellEditingMenu());
        }
        // A new check item is made for each menu build so it shows the current selection-based
        // summary state; the main alias separates it from the context menu copy.
        JCheckBoxMenuItem selectionBasedMenuItem = getSelectionBasedSummary();
        if (selectionBasedMenuItem != null)
        {
            MenuUtilities.applyMenuAlias(selectionBasedMenuItem, "MainMenuAlias");
            menu.add(selectionBasedMenuItem);
        }
        
        menu.addSeparator();
        MenuUtilities.addActionGroup(menu, printGroup_);
        menu.add(getExportDataAction());
        
        menu.addSeparator();
        
        menu.add(getFastFilteringMenu());
        // Fast selecting is omitted in single-selection mode, as in the context menu.
        if (getSpreadsheet().getTable().getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION)
        {
            menu.add(getFastSelectingMenu());
        }
        
        fillScalingMenu(menu);
    }
    
    /**
     * Lazy getter: the first call creates the action through an overridable create method, and
     * later calls return the same instance. The getters below follow the same pattern.
     */
    public IAction getFindColumnAction()
    {
        if (findColumnAction == null)
        {
            findColumnAction = createFindColumnAction();
        }
        return findColumnAction;
    }
    
    public IAction getRemoveColumnAction()
    {
        if (removeColumnAction == null)
        {
            removeColumnAction = createRemoveColumnAction();
        }
        return removeColumnAction;
    }
    
    public IAction getInvertSelectionAction()
    {
        if (invertSelectionAction == null)
        {
            invertSelectionAction = createInvertSelectionAction();
        }
        return invertSelectionAction;
    }
    
    public IAction getExportDataAction()
    {
        if (exportDataAction == null)
        {
            exportDataAction = createExportDataAction();
        }
        return exportDataAction;
    }
    
    public IAction getCopyToClipboardAction()
    {
        if (copyToClipboardAction == null)
        {
            copyToClipboardAction = createCopyToClipboardAction();
        }
        return copyToClipboardAction;
    }
    
    public IAction getCopyWithHeaderToClipboardAction()
    {
        if (copyWithHeaderToClipboardAction == null)
        {
            copyWithHeaderToClipboardAction = createCopyWithHeaderToClipboardAction();
        }
        return copyWithHeaderToClipboardAction;
    }
    
    public IAction getCopyCellToClipboardAction()
    {
        if (copyCellToClipboardAction == null)
        {
            copyCellToClipboardAction = createCopyCellToClipboardAction();
        }
        return copyCellToClipboardAction;
    }
    
    public IAction getCopyCellDescToClipboardAction()
    {
        if (copyCellDescToClipboardAction == null)
        {
            copyCellDescToClipboardAction = createCopyCellDescToClipboardAction();
        }
        return copyCellDescToClipboardAction;
    }
    
    public IAction getFreezeScrollingAction()
    {
        if (freezeScrollingAction == null)
        {
            freezeScrollingAction = createFreezeScrollingAction();
        }
        return freezeScrollingAction;
    }
    
    public IAction getGroupRecordsAction()
    {
        if (groupRecordsAction == null)
        {
            groupRecordsAction = createGroupRecordsAction();
        }
        return groupRecordsAction;
    }
    
    public IAction getClearCellAction()
    {
        if (clearCellAction == null)
        {
            clearCellAction = createClearCellAction();
        }
        return clearCellAction;
    }
    
    /**
     * Adds the clipboard, clear cell, collapse, expand and selection-based summary actions under
     * their NAME values, which are the keys registerAccelerator writes into the input map, so
     * pressing a bound key finds the action. The select-by-value action is keyed by its
     * ACTION_COMMAND_KEY, matching createInputMap.
     */
    public ActionMap getActionMap()
    {
        ActionMap result = super.getActionMap();
        
        result.put(getClearCellAction().getValue(Action.NAME).toString(), getClearCellAction());
        result.put(getCopyToClipboardAction().getValue(Action.NAME).toString(), getCopyToClipboardAction());
        result.put(getCopyWithHeaderToClipboardAction().getValue(Action.NAME).toString(), getCopyWithHeaderToClipboardAction());
        result.put(getCopyCellToClipboardAction().getValue(Action.NAME).toString(), getCopyCellToClipboardAction());
        result.put(getCopyCellDescToClipboardAction().getValue(Action.NAME).toString(), getCopyCellDescToClipboardAction());
        // Collapse and expand actions are created anew on each call, and each create call also
        // registers its accelerators when the input map exists.
        result.put(createCollapseAllAction().getValue(Action.NAME).toString(), createCollapseAllAction());
        result.put(createExpandAllAction().getValue(Action.NAME).toString(), createExpandAllAction());
        
        IAction selectionBasedSummaryAction = getSelectionBasedSummaryAction();
        if (selectionBasedSummaryAction != null)
        {
            result.put(selectionBasedSummaryAction.getValue(Action.NAME).toString(), selectionBasedSummaryAction);
        }
        
        result.put(getFastSelectingMenuBuilder().getSelectByValueAction().getValue(Action.ACTION_COMMAND_KEY), getFastSelectingMenuBuilder().getSelectByValueAction());
        
        return result;
    }
    
    /**
     * Looks up registry properties under a fixed key first and builds fallback properties with
     * name and mnemonic only when the registry or its entry is missing. The create methods that
     * follow use the same scheme with their own keys.
     */
    protected IAction createFindColumnAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableFindColumnAction");
        }
        
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, FIND_COLUMN_ACTION_NAME);
            idBasedProperties.setProperty(Action.MNEMONIC_KEY, findColumnMnemonic);
        }
        
        return new AbstractAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                // Runs the static finder without an allowed-column filter, so every accessible
                // column is offered.
                findTableColumn(getSpreadsheet());
            }
        };
    }
    
    protected IAction createRemoveColumnAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableRemoveColumnAction");
        }
        
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, REMOVE_COLUMN_ACTION_NAME);
            idBasedProperties.setProperty(Action.MNEMONIC_KEY, removeColumnMnemonic);
        }
        
        return new AbstractAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                promptRemoveColumn();
            }
        };
    }
    
    /**
     * Inverts the row selection; it does nothing in single-selection mode, where an inverted
     * selection could hold many rows.
     */
    protected IAction createInvertSelectionAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableInvertSelectionAction");
        }
        
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, INVERT_SELECTION_ACTION_NAME);
            idBasedProperties.setProperty(Action.MNEMONIC_KEY, invertSelectionMnemonic);
        }
        
        return new AbstractAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                if (getSpreadsheet().getTable().getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION)
                {
                    Frame parentFrame = VUtilityFunctions.getParentFrame(getSpreadsheet());
                    // The wait cursor is shown on the parent frame while the selection is
                    // inverted, since this can touch every row; it is then set back to the default
                    // cursor.
                    parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    getSpreadsheet().getTable().invertSelection();
                    parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        };
    }
    
    protected IAction createExportDataAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableExportDataAction");
        }
        
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, EXPORT_DATA_ACTION_NAME);
            idBasedProperties.setProperty(Action.MNEMONIC_KEY, exportDataMnemonic);
        }
        
        return new AbstractAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                IFieldsMetaData fieldsMetaData = null;
                // Summary fields metadata is passed only for an internal table view with summary
                // info on a summary metadata table; otherwise null is passed.
                if (tableView_ instanceof IRPTInternalTableView)
                {
                    IRPTSummaryInfo summaryInfo = ((IRPTInternalTableView)tableView_).getSummaryInfo();
                    if (summaryInfo != null && summaryInfo.getMetaDataTable() != null)
                    {
                        ISummaryMetaData summaryMetaData = summaryInfo.getMetaDataTable().getSummaryMetaData(summaryInfo.getFieldsMetaDataIdentifier());
                        fieldsMetaData = summaryMetaData.getFieldsMetaData();
                    }
                }
                // Passes the summary fields metadata when available, otherwise null, to the
                // performer created in prepare.
                exportDataPerformer.export(fieldsMetaData);
            }
        };
    }
    
    /**
     * The copy style is read from the report options when the action runs, not when it is built,
     * so changing the option applies to the next copy without rebuilding actions.
     */
    protected IAction createCopyToClipboardAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableCopyToClipboardAction");
        }
        
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, COPY_TO_CLIPBOARD_ACTION_NAME);
            idBasedProperties.setProperty(Action.MNEMONIC_KEY, copyMnemonic);
            // Ctrl+C is only the fallback accelerator; createInputMap also points Ctrl+Insert at
            // whatever Ctrl+C ends up bound to.
            idBasedProperties.setProperty(Action.ACCELERATOR_KEY, "ctrl C");
        }
        
        return new AbstractAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                ITableCellToStringConverter stringConverter;
                ValueStyle style = RPTReportsOptions.getInstance().getValuesCopyStyle();
                // Presentation copies displayed text, description uses the field metadata, and
                // every other style copies raw cell values.
                switch (style)
                {
                    case PRESENTATION:
                        stringConverter = new TableCellPresentationsToStringConverter();
                        break;
                    case DESCRIPTION:
                        stringConverter = new TableCellDescriptionsToStringConverter(tableView_.getFieldsMetaData());
                        break;
                    default:
                        stringConverter = new TableCellValuesToStringConverter();
                        break;
                }
                // The first argument leaves out column headers; the with-header variant passes
                // true with the same converter choice.
                getSpreadsheet().getTable().copySelectionToClipboard(false, stringConverter);
            }
        };
    }
    
    /**
     * Same converter selection as the plain copy action; the fallback properties carry no mnemonic
     * or accelerator.
     */
    protected IAction createCopyWithHeaderToClipboardAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableCopyWithHeaderToClipboardAction");
        }
        
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, COPY_WITH_HEADER_TO_CLIPBOARD_ACTION_NAME);
        }
        
        return new AbstractAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                ITableCellToStringConverter stringConverter;
                ValueStyle style = RPTReportsOptions.getInstance().getValuesCopyStyle();
                switch (style)
                {
                    case PRESENTATION:
                        stringConverter = new TableCellPresentationsToStringConverter();
                        break;
                    case DESCRIPTION:
                        stringConverter = new TableCellDescriptionsToStringConverter(tableView_.getFieldsMetaData());
                        break;
                    default:
                        stringConverter = new TableCellValuesToStringConverter();
                        break;
                }
                getSpreadsheet().getTable().copySelectionToClipboard(true, stringConverter);
            }
        };
    }
    
    /**
     * Copies the selected cell of whichever table raised the event, which may be the main, summary
     * or pivot table, always in presentation style regardless of the copy option.
     */
    protected IAction createCopyCellToClipboardAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableCopyCellToClipboardAction");
        }
        
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, COPY_CELL_TO_CLIPBOARD_ACTION_NAME);
        }
        
        return new AbstractAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                VTable table = getEventTable(e);
                table.copySelectedCellToClipboard(ValueStyle.PRESENTATION, tableView_.getFieldsMetaData());
            }
        };
    }
    
    /**
     * The description variant of the single-cell copy, using field metadata for the text; its
     * fallback label is the same text as the presentation copy.
     */
    protected IAction createCopyCellDescToClipboardAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableCopyCellDescriptionToClipboardAction");
        }
        
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, COPY_CELL_DESC_TO_CLIPBOARD_ACTION_NAME);
        }
        
        return new AbstractAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                VTable table = getEventTable(e);
                table.copySelectedCellToClipboard(ValueStyle.DESCRIPTION, tableView_.getFieldsMetaData());
            }
        };
    }
    
    /**
     * Returns null when no selection-based summary action exists; otherwise a new check item
     * showing whether the view currently uses selection-based summaries.
     */
    protected JCheckBoxMenuItem getSelectionBasedSummary()
    {
        IAction action = getSelectionBasedSummaryAction();
        if (action == null)
        {
            return null;
        }
        
        JCheckBoxMenuItem result = MenuUtilities.createCheckBoxMenuItem(action);
        result.setSelected(getInternalTableView().hasSelectionBasedSummary());
        return result;
    }
    
    protected IAction getSelectionBasedSummaryAction()
    {
        if (selectionBasedSummaryAction == null)
        {
            selectionBasedSummaryAction = createSelectionBasedSummaryAction();
        }
        return selectionBasedSummaryAction;
    }
    
    /**
     * Prefers the action defined by the parent VFrame's registry. Otherwise it falls back to
     * ViewSystem properties, possibly returning null, and listens for hierarchy changes so the
     * frame action can replace the fallback once the spreadsheet is placed into a VFrame.
     */
    protected IAction createSelectionBasedSummaryAction()
    {
        IAction result = null;
        Frame parentFrame = VUtilityFunctions.getParentFrame(getSpreadsheet());
        if (parentFrame instanceof VFrame)
        {
            result = getSelectionBasedSummaryAction((VFrame)parentFrame);
            if (result != null)
            {
                return result;
            }
        }
        
        HierarchyListener hierarchyListener = new HierarchyListener()
        {
            public void hierarchyChanged(HierarchyEvent e)
            {
                Frame parentFrame = VUtilityFunctions.getParentFrame(e.getChanged());
                if (parentFrame instanceof VFrame)
                {
                    IAction newAction = getSelectionBasedSummaryAction((VFrame)parentFrame);
                    if (newAction != null)
                    {
                        // The old accelerator is removed before the swap; otherwise its keystroke
                        // would stay bound to the previous action's name.
                        unregisterAccelerator(selectionBasedSummaryAction);
                        selectionBasedSummaryAction = newAction;
                        // Putting the new action under its name makes the input map entry created
                        // by registerAccelerator resolve to it.
                        getActionMap().put(selectionBasedSummaryAction.getValue(Action.NAME), selectionBasedSummaryAction);
                        registerAccelerator(selectionBasedSummaryAction);
                        // The listener removes itself only after a successful swap; a frame
                        // without a matching entry leaves it listening for later changes.
                        getSpreadsheet().removeHierarchyListener(this);
                    }
                }
            }
        };
        getSpreadsheet().addHierarchyListener(hierarchyListener);
        IActionPropertiesRegistry defaultPropertiesRegistry = ViewSystem.getActionPropertiesRegistry();
        IActionProperties selectionBasedProperties = defaultPropertiesRegistry.getActionProperties(SELECTION_BASED_SUMMARY_ACTION_NAME);
        if (selectionBasedProperties != null)
        {
            SelectionBasedSummaryAction selectionBasedAction = new SelectionBasedSummaryAction(selectionBasedProperties);
            result = selectionBasedAction;
            registerAccelerator(selectionBasedAction);
        }
        return result;
    }
    
    /**
     * Uses ViewSystem properties or built-in defaults. When the accelerator is the default, both
     * the main-keyboard minus and the numeric keypad subtract key with Ctrl+Alt are mapped, so
     * either key collapses.
     */
    protected IAction createCollapseAllAction()
    {
        IActionPropertiesRegistry registry = ViewSystem.getActionPropertiesRegistry();
        IActionProperties properties = registry.getActionProperties(COLLAPSE_ALL_ACTION_NAME);
        if (properties == null)
        {
            properties = new ActionProperties();
            properties.setProperty(Action.NAME, "Collapse Recursively");
            properties.setProperty(Action.SHORT_DESCRIPTION, "Collapse Recursively");
            properties.setProperty(Action.ACTION_COMMAND_KEY, COLLAPSE_ALL_ACTION_NAME);
            properties.setProperty(Action.ACCELERATOR_KEY, DEFAULT_COLLAPSE_ACTION_ACCELERATOR_KEY);
        }
        CollapseAllRecursively action = new CollapseAllRecursively(properties);
        
        // Nothing is bound before the input map exists; createInputMap assigns inputMap_ itself.
        if (inputMap_ != null)
        {
            registerAccelerator(action);
            if (properties.getProperty(Action.ACCELERATOR_KEY).equals(DEFAULT_COLLAPSE_ACTION_ACCELERATOR_KEY))
            {
                mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), action);
                mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), action);
            }
        }
        
        return action;
    }
    
    /**
     * With the default accelerator, Ctrl+Alt with PLUS, EQUALS and the keypad ADD key all expand;
     * EQUALS is included because on common layouts plus shares the equals key.
     */
    protected IAction createExpandAllAction()
    {
        IActionPropertiesRegistry registry = ViewSystem.getActionPropertiesRegistry();
        IActionProperties properties = registry.getActionProperties(EXPAND_ALL_ACTION_NAME);
        if (properties == null)
        {
            properties = new ActionProperties();
            properties.setProperty(Action.NAME, "Expand Recursively");
            properties.setProperty(Action.SHORT_DESCRIPTION, "Expand Recursively");
            properties.setProperty(Action.ACTION_COMMAND_KEY, EXPAND_ALL_ACTION_NAME);
            properties.setProperty(Action.ACCELERATOR_KEY, DEFAULT_EXPAND_ACTION_ACCELERATOR_KEY);
        }
        ExpandAllRecursively action = new ExpandAllRecursively(properties);
        
        if (inputMap_ != null)
        {
            registerAccelerator(action);
            if (properties.getProperty(Action.ACCELERATOR_KEY).equals(DEFAULT_EXPAND_ACTION_ACCELERATOR_KEY))
            {
                mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), action);
                mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), action);
                mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), action);
            }
        }
        
        return action;
    }
    
    /**
     * Returns null for a missing frame, a missing registry or no entry. When the entry exists it
     * also binds a listener to the frame's registered action, so later property changes there
     * rebuild this set's action.
     */
    protected IAction getSelectionBasedSummaryAction(VFrame frame)
    {
        if (frame == null)
        {
            return null;
        }
        
        if (frame.getActionPropertiesRegistry() == null)
        {
            return null;
        }
        
        SelectionBasedSummaryAction result = null;
        IActionProperties selectionBasedProperties = frame.getActionPropertiesRegistry().getActionProperties(SELECTION_BASED_SUMMARY_ACTION_NAME);
        
        if (selectionBasedProperties != null)
        {
            SelectionBasedSummaryAction selectionBasedAction = new SelectionBasedSummaryAction(selectionBasedProperties);
            result = selectionBasedAction;
            ActionChangeListener.bind(this, frame.getActionRegistry().getAction(SELECTION_BASED_SUMMARY_ACTION_NAME));
        }
        
        return result;
    }
    
    /**
     * Keeps the set's selection-based summary action in step with the frame's registered action:
     * any property change builds a replacement from the current properties and moves the
     * accelerator binding to it.
     */
    static class ActionChangeListener extends AbstractActionChangeListener
    {
        public ActionChangeListener(RPTVDefaultTableActionSet target, IAction action)
        {
            super(target, action);
        }
        
        protected void processPropertyChange(PropertyChangeEvent e)
        {
            RPTVDefaultTableActionSet target = (RPTVDefaultTableActionSet)getTarget();
            // Nothing is done when getTarget returns null.
            if (target != null)
            {
                IActionProperties ap = ((IAction)getAction()).getProperties();
                SelectionBasedSummaryAction newAction = target.new SelectionBasedSummaryAction(ap);
                target.unregisterAccelerator(target.selectionBasedSummaryAction);
                target.selectionBasedSummaryAction = newAction;
                target.registerAccelerator(target.selectionBasedSummaryAction);
            }
        }
        
        /**
         * Null actions are ignored, so frames without a registered action get no listener.
         */
        static void bind(RPTVDefaultTableActionSet target, IAction action)
        {
            if (action != null)
            {
                action.addPropertyChangeListener(new ActionChangeListener(target, action));
            }
        }
    }
    
    /**
     * Maps the action's accelerator keystroke to its NAME rather than to the action itself, so a
     * matching ActionMap entry is required. It does nothing when the action is null or the input
     * map has not been created yet.
     */
    private void registerAccelerator(Action action)
    {
        if (action == null || inputMap_ == null)
            return;
        mapKeyStroke((KeyStroke)action.getValue(Action.ACCELERATOR_KEY), action);
    }
    
    /**
     * A null accelerator is skipped, so actions without a keystroke can be passed freely.
     */
    private void mapKeyStroke(KeyStroke accelerator, Action action)
    {
        if (accelerator != null)
        {
            inputMap_.put(accelerator, action.getValue(Action.NAME));
        }
    }
    
    /**
     * Removes the keystroke's binding whatever action name it points to, since the input map is
     * keyed by keystroke only.
     */
    private void unregisterAccelerator(IAction action)
    {
        if (action == null || inputMap_ == null)
            return;
        KeyStroke accelerator = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
        if (accelerator != null)
        {
            inputMap_.remove(accelerator);
        }
    }
    
    /**
     * Flips the internal view's selection-based summary flag from its current value, so menu items
     * and keyboard presses stay consistent without storing their own state.
     */
    class SelectionBasedSummaryAction extends AbstractAction
    {
        public SelectionBasedSummaryAction(IActionProperties properties)
        {
            super(properties);
        }
        
        public void actionPerformed(ActionEvent e)
        {
            IRPTInternalTableView internalTableView = getInternalTableView();
            boolean selectionBasedSummary = internalTableView.hasSelectionBasedSummary();
            internalTableView.setSelectionBasedSummary(!selectionBasedSummary);
        }
    }
    
    /**
     * Sets every row group's expand state to false through the spreadsheet table's row grouping
     * state access.
     */
    class CollapseAllRecursively extends AbstractAction
    {
        public CollapseAllRecursively(IActionProperties properties)
        {
            super(properties);
        }
        
        public void actionPerformed(ActionEvent e)
        {
            VSpreadsheetTable table = getSpreadsheet().getTable();
            table.getRowGroupingStateAccess().setExpandCollapseState(false);
        }
    }
    
    /**
     * Counterpart of the collapse action: passing true expands every row group.
     */
    class ExpandAllRecursively extends AbstractAction
    {
        public ExpandAllRecursively(IActionProperties properties)
        {
            super(properties);
        }
        
        public void actionPerformed(ActionEvent e)
        {
            VSpreadsheetTable table = getSpreadsheet().getTable();
            table.getRowGroupingStateAccess().setExpandCollapseState(true);
        }
    }
    
    private RPTFastSelectingTableMenuBuilder getFastSelectingMenuBuilder()
    {
        if (fastSelectingMenuBuilder == null)
        {
            fastSelectingMenuBuilder = new RPTFastSelectingTableMenuBuilder(tableView_);
        }
        return fastSelectingMenuBuilder;
    }
    
    /**
     * Decides between freezing and unfreezing when run rather than when built: more frozen columns
     * than the stable count means unfreeze. Example: stable 1 with frozen 1 freezes, frozen 3
     * unfreezes. The fallback accelerator is Control+Z.
     */
    protected IAction createFreezeScrollingAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableFreezeScrollingAction");
        }
        
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, FREEZE_SCROLLING_ACTION_NAME);
            idBasedProperties.setProperty(Action.ACCELERATOR_KEY, "control Z");
        }
        return new AbstractAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                boolean isFreezingState = getSpreadsheet().getTable().getFrozenColumnsCount() > ((RPTVSpreadsheet)tableView_.getSpreadsheet()).getStableFrozenColumnCount();
                if (isFreezingState)
                {
                    freezingPerformer.unfreezeScrolling();
                }
                else
                {
                    freezingPerformer.freezeScrolling();
                }
            }
        };
    }
    
    /**
     * Built once for the spreadsheet and the view cast to IRPTRecordTableView.
     */
    protected IAction createGroupRecordsAction()
    {
        return new RPTGroupRecordsAction(getSpreadsheet(), (IRPTRecordTableView)tableView_);
    }
    
    /**
     * Clears the anchor cell, and with multi-editing the same column in every other selected row.
     * Multi-editing applies when the action context reports Control or the event's modifiers are
     * exactly CTRL_MASK. Nothing happens while a cell editor is active.
     */
    protected IAction createClearCellAction()
    {
        IActionProperties idBasedProperties = null;
        IActionPropertiesRegistry registry = getActionPropertiesRegistry();
        if (registry != null)
        {
            idBasedProperties = registry.getActionProperties("defaultTableClearCellAction");
        }
        if (idBasedProperties == null)
        {
            idBasedProperties = new ActionProperties();
            idBasedProperties.setProperty(Action.NAME, CLEAR_CELL_ACTION_NAME);
        }
        return new DefaultInputContextAction(idBasedProperties)
        {
            public void actionPerformed(ActionEvent e)
            {
                boolean applyMultiEditing = calledWithControl() || e.getModifiers() == InputEvent.CTRL_MASK;
                VSpreadsheetTable table = getSpreadsheet().getTable();
                if (!table.isEditing())
                {
                    if (applyMultiEditing)
                    {
                        table.startApplyMultiEditing();
                    }
                    
                    TableModel model = table.getModel();
                    // Model coordinates are used because values are written to the model, which
                    // may order rows and columns differently from the view.
                    int row = table.getAnchorModelRow();
                    int col = table.getAnchorModelColumn();
                    // The anchor is bounds-checked against the model, so a missing or stale anchor
                    // or a read-only cell leaves the model untouched.
                    if (row >= 0 && col >= 0 && row < model.getRowCount() && col < model.getColumnCount() && model.isCellEditable(row, col))
                    {
                        model.setValueAt(null, row, col);
                    }
                    if (applyMultiEditing)
                    {
                        // Rows are sorted and visited from highest to lowest, skipping the anchor
                        // row already cleared. Example: selected rows 7, 2, 5 with anchor 5 clear
                        // 7 and then 2.
                        int[] rows = table.getSelectedModelRows(true);
                        Arrays.sort(rows);
                        for (int i = rows.length - 1; i >= 0; --i)
                        {
                            if (row != rows[i] && model.isCellEditable(rows[i], col))
                            {
                                model.setValueAt(null, rows[i], col);
                            }
                        }
                        // The multi-edit bracket opened before the anchor write is closed after
                        // all rows are written.
                        table.stopApplyMultiEditing();
                    }
                    // The superclass handler runs after clearing, and is skipped with everything
                    // else while the table is editing.
                    super.actionPerformed(e);
                }
            }
        };
    }
    
    /**
     * Delete and Ctrl+Delete both go to clear cell; the Control path also turns on multi-editing
     * through the event modifiers. Accelerators of the copy and summary actions are registered
     * here, and null actions or keystrokes are skipped.
     */
    protected InputMap createInputMap()
    {
        inputMap_ = super.createInputMap();
        mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), getClearCellAction());
        mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_MASK), getClearCellAction());
        registerAccelerator(getCopyToClipboardAction());
        registerAccelerator(getCopyWithHeaderToClipboardAction());
        registerAccelerator(getSelectionBasedSummaryAction());
        registerAccelerator(getCopyCellToClipboardAction());
        registerAccelerator(getCopyCellDescToClipboardAction());
        KeyStroke stroke = (KeyStroke)getFastSelectingMenuBuilder().getSelectByValueAction().getValue(Action.ACCELERATOR_KEY);
        if (stroke != null)
        {
            // Bound by ACTION_COMMAND_KEY, matching the key used for the select-by-value action in
            // getActionMap.
            inputMap_.put(stroke, getFastSelectingMenuBuilder().getSelectByValueAction().getValue(Action.ACTION_COMMAND_KEY));
        }
        
        KeyStroke copyStroke = (KeyStroke)getCopyToClipboardAction().getValue(Action.ACCELERATOR_KEY);
        KeyStroke copyWithHeaderStroke = (KeyStroke)getCopyWithHeaderToClipboardAction().getValue(Action.ACCELERATOR_KEY);
        // Ctrl+C is bound to plain copy only when neither copy action defines its own accelerator,
        // so registry-defined shortcuts are not overridden.
        if (copyStroke == null && copyWithHeaderStroke == null)
        {
            mapKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), getCopyToClipboardAction());
        }
        // Ctrl+Insert receives whatever binding Ctrl+C has, from this set or from the superclass
        // map, so both keystrokes behave the same.
        Object binding = inputMap_.get(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        if (binding != null)
        {
            inputMap_.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.CTRL_MASK), binding);
        }
        
        return inputMap_;
    }
    
    /**
     * The frozen count and the column's view index are captured before removal, because afterwards
     * the column can no longer be found. Example: with 3 frozen columns, removing index 1 leaves 2
     * frozen. Auto-filter settings are cleaned afterwards.
     */
    protected void removeColumn(String columnName)
    {
        VSpreadsheetTable table = getSpreadsheet().getTable();
        int frozenCount = table.getFrozenColumnsCount();
        int columnIndex = table.getColumnIndex(columnName);
        
        TableColumnModel columnModel = table.getColumnModel();
        
        boolean hiddenByFilter = false;
        if (columnModel instanceof VFilteringTableColumnModel)
        {
            IFilteringModel filteringModel = ((VFilteringTableColumnModel)columnModel).getFilteringModel();
            Object[] hiddenColumns = new Object[]{ columnName };
            // A missing filtering model or a plain DefaultFilteringModel means hiding through the
            // filter; the new model keeps the previously hidden columns plus this one.
            hiddenByFilter = (filteringModel == null || DefaultFilteringModel.class == filteringModel.getClass());
            if (filteringModel != null && hiddenByFilter)
            {
                hiddenColumns = UtilityFunctions.uniteArrays(hiddenColumns, ((DefaultFilteringModel)filteringModel).getHiddenColumns());
            }
            ((VFilteringTableColumnModel)columnModel).setFilteringModel(new DefaultFilteringModel(hiddenColumns));
        }
        
        if (hiddenByFilter)
        {
            // the filtering model already hides the column
        }
        else
        {
            // Here the filtering model is replaced by one hiding only this column, or the column
            // model is not a filtering model at all, and the column is removed from the main table
            // and from the visible summary table.
            columnModel.removeColumn(getSpreadsheet().getTable().getColumn(columnName));
            
            if (getSpreadsheet().isSummaryVisible())
            {
                VTable summaryTable = getSpreadsheet().getSummaryTablePanel().getTable();
                summaryTable.removeColumn(summaryTable.getColumn(columnName));
            }
        }
        
        if (columnIndex < frozenCount)
        {
            table.setFrozenArea(table.getFrozenRowsCount(), frozenCount - 1);
        }
        removeColumnFromAutoFilter(columnName);
    }
    
    /**
     * Opens the alias editor for the column; columns whose class is an Action pass null instead of
     * their name.
     */
    protected void renameColumn(String originalColumnName)
    {
        int columnIndex = getSpreadsheet().getTable().getColumnIndex(originalColumnName);
        Class columnClass = getSpreadsheet().getTable().getColumnClass(columnIndex);
        if (Action.class.isAssignableFrom(columnClass))
        {
            originalColumnName = null;
        }
        PresentationUtil.modifyFieldAlias(VUtilityFunctions.getParentFrame(getSpreadsheet()), originalColumnName);
    }
    
    /**
     * Finds the table an action was invoked on. A VTable source is used directly. A menu item in a
     * popup opened from the visible summary panel maps to the summary table, one opened inside a
     * pivot panel maps to its table, and every other case uses the main table.
     */
    private VTable getEventTable(ActionEvent e)
    {
        Object source = e.getSource();
        if (source instanceof VTable)
        {
            return (VTable)source;
        }
        else if (source instanceof Component)
        {
            Container eventParent = ((Component)source).getParent();
            if (eventParent instanceof JPopupMenu)
            {
                if (getSpreadsheet().isSummaryVisible() && getSpreadsheet().getSummaryTablePanel().isAncestorOf(((JPopupMenu)eventParent).getInvoker()))
                {
                    return getSpreadsheet().getSummaryTable();
                }
                else
                {
                    VPivotTablePanel pivotPanel = (VPivotTablePanel)SwingUtilities.getAncestorOfClass(VPivotTablePanel.class, ((JPopupMenu)eventParent).getInvoker());
                    if (pivotPanel != null && pivotPanel.getTable() instanceof VTable)
                    {
                        return (VTable)pivotPanel.getTable();
                    }
                }
            }
        }
        return getSpreadsheet().getTable();
    }
    
    /**
     * Rebuilds the auto-filter settings without the removed column: it is excluded from the
     * filterable list and the forced list, and dropped from a copy of the values map, so the old
     * settings object is not changed. The show flag is kept only for AutoFilterSettings, otherwise
     * false.
     */
    private void removeColumnFromAutoFilter(String columnName)
    {
        TableModel model = getSpreadsheet().getTable().getModel();
        if (model instanceof IAutoFilterableTableModel)
        {
            IAutoFilterableTableModel tableModel = (IAutoFilterableTableModel)model;
            if (tableModel.isColumnAutoFilterable(columnName))
            {
                IAutoFilterSettings settings = tableModel.getAutoFilterSettings();
                String[] autoFilterableColumns = settings.getAutoFilterableColumns();
                autoFilterableColumns = UtilityFunctions.excludeFromArray(autoFilterableColumns, new String[]{ columnName });
                HashMap columnValues = new HashMap(settings.getAutoFilterColumnValues());
                columnValues.remove(columnName);
                String[] forcedAutoFilter = null;
                if (settings instanceof AutoFilterSettings)
                {
                    forcedAutoFilter = ((AutoFilterSettings)settings).getForcedlyAutoFilteredColumns();
                }
                if (forcedAutoFilter != null)
                {
                    forcedAutoFilter = UtilityFunctions.excludeFromArray(forcedAutoFilter, new String[]{ columnName });
                }
                boolean showAutoFilter = settings instanceof AutoFilterSettings && ((AutoFilterSettings)settings).isShowAutoFilter();
                tableModel.setAutoFilterSettings(new AutoFilterSettings(autoFilterableColumns, columnValues, forcedAutoFilter, showAutoFilter));
            }
        }
    }
    
    /**
     * Offers columns in their current display order and preselects the anchor column, or the first
     * column when there is no anchor; the subclass changes only the prompt text.
     */
    private void promptRemoveColumn()
    {
        VFreezableTable table = getSpreadsheet().getTable();
        Object[] columnIdentifiers = table.getColumnOrder();
        SelectColumnDialog dlg = new SelectColumnDialog(VUtilityFunctions.getParentFrame(table), columnIdentifiers)
        {
            private static final long              serialVersionUID                = 1L;
            
            protected String getColumnActionText()
            {
                return "Column to remove:";
            }
        };
        dlg.setTitle("Remove Column");
        
        int anchorColumn = table.getAnchorColumn();
        if (anchorColumn < 0)
            anchorColumn = 0;
        dlg.columnComboBox.setSelectedItem(table.getColumnName(anchorColumn));
        
        // Only an OK return from showModal removes a column; the dialog is disposed in every
        // case.
        if (dlg.showModal() == JOptionPane.OK_OPTION)
        {
            Object selected = dlg.getSelectedColumn();
            if (selected != null)
            {
                removeColumn(selected.toString());
            }
        }
        dlg.dispose();
    }
    
    /**
     * Shows dialog in which to find column
     * 
     * @param spreadsheet
     *            the VSpreadsheet instance in which to find column
     */
    public static void findTableColumn(VSpreadsheet spreadsheet)
    {
        findTableColumn(spreadsheet, null, null);
    }
    
    /**
     * Shows dialog in which to find column
     * 
     * @param spreadsheet
     *            the VSpreadsheet instance in which to find column
     * @return identifier of selected column
     */
    public static String findTableColumn(VSpreadsheet spreadsheet, Object[] columnIdentifiers, Object columnToSelect)
    {
        // Returns null at once when there is no spreadsheet or table.
        if (spreadsheet == null || spreadsheet.getTable() == null)
            return null;
        Object selected = null;
        // Only accessible columns are offered, optionally narrowed to the requested identifiers.
        // Example: accessible A, B, C with requested A, B, Z leaves A and B, so the dialog opens.
        Object[] accessibleColumns = spreadsheet.getAccessibleColumns();
        Set columns = new HashSet();
        Collections.addAll(columns, accessibleColumns);
        if (columnIdentifiers != null)
        {
            Set allowedColumns = new HashSet();
            Collections.addAll(allowedColumns, columnIdentifiers);
            columns.retainAll(allowedColumns);
        }
        // A single match is taken without showing a dialog; several matches open the dialog with
        // columnToSelect preselected.
        if (columns.size() == 1)
        {
            selected = columns.iterator().next();
        }
        else if (columns.size() > 1)
        {
            SelectColumnDialog dlg = new SelectColumnDialog(VUtilityFunctions.getParentFrame(spreadsheet), columns.toArray());
            dlg.setSelectedColumn(columnToSelect);
            if (dlg.showModal() == JOptionPane.OK_OPTION)
            {
                selected = dlg.getSelectedColumn();
            }
            dlg.dispose();
        }
        else
        {
            // With no match, the error lists each requested identifier by its registered
            // presentation, or the raw identifier. Example: two identifiers produce the plural
            // text, "There are no such columns in active table."
            boolean plural = columnIdentifiers.length > 1;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < columnIdentifiers.length; i++)
            {
                if (i > 0)
                    sb.append(", ");
                Object columnId = columnIdentifiers[i];
                Object presentation = IdentifierPresentationRegistry.getInstance().getPresentation(columnId);
                sb.append(presentation != null ? presentation : columnId);
            }
            VErrorDetailsDialog.showMessage(spreadsheet, "There " + (plural ? "are" : "is") + " no such column" + (plural ? "s" : "") + " in active table.", "Error", VErrorDetailsDialog.OK_OPTION, VErrorDetailsDialog.ERROR_MESSAGE, VErrorDetailsDialog.createTextAreaDetailsPanel(sb.toString()));
        }
        
        // A chosen column is scrolled into view before its identifier is returned as a String;
        // null means nothing was chosen.
        if (selected != null)
        {
            spreadsheet.scrollColumnToVisible(selected);
        }
        
        return (String)selected;
    }
    
    /**
     * Builds the column header menu. Each menu build creates new actions bound to the clicked
     * column, with enablement computed at that moment. Properties come from the frame registry
     * when it defines the id, otherwise from the defaults in actionPropertiesById.
     */
    protected class TableHeaderContextMenuFiller
    {
        protected static final String      ACTION_ID_ADD                    = "headerContextAdd";
        protected static final String      ACTION_ID_RENAME                 = "headerContextRename";
        protected static final String      ACTION_ID_REMOVE                 = "headerContextRemove";
        protected static final String      ACTION_ID_FORMAT                 = "headerContextFormat";
        protected static final String      ACTION_ID_AUTO_FILTER            = "headerContextAutoFilter";
        protected static final String      ACTION_ID_GROUP_BY               = "headerContextGroupBy";
        protected static final String      ACTION_ID_INCLUDE_IN_SUMMARY     = "headerContextIncludeInSummary";
        protected static final String      ACTION_ID_FREEZE_SCROLLING       = "headerContextFreezeScrolling";
        protected static final String      ACTION_ID_UNFREEZE_SCROLLING     = "headerContextUnfreezeScrolling";
        
        protected static final String      ACTION_ID_EDIT_CUSTOM_FIELD      = "openCustomFieldEditor";
        
        /**
         * Default properties per action id, filled once in the constructor and read by
         * resolveActionProperties.
         */
        private final Map<String, IActionProperties> actionPropertiesById             = new HashMap<String, IActionProperties>();
        
        protected TableHeaderContextMenuFiller()
        {
            actionPropertiesById.put(ACTION_ID_ADD, createAddActionProperties());
            actionPropertiesById.put(ACTION_ID_EDIT_CUSTOM_FIELD, createEditCustomFieldActionProperties());
            actionPropertiesById.put(ACTION_ID_RENAME, createRenameActionProperties());
            actionPropertiesById.put(ACTION_ID_REMOVE, createRemoveActionProperties());
            actionPropertiesById.put(ACTION_ID_FORMAT, createFormatActionProperties());
            actionPropertiesById.put(ACTION_ID_AUTO_FILTER, createAutoFilterActionProperties());
            actionPropertiesById.put(ACTION_ID_GROUP_BY, createGroupByActionProperties());
            actionPropertiesById.put(ACTION_ID_INCLUDE_IN_SUMMARY, createIncludeInSummaryActionProperties());
            actionPropertiesById.put(ACTION_ID_FREEZE_SCROLLING, createFreezeScrollingActionProperties());
            actionPropertiesById.put(ACTION_ID_UNFREEZE_SCROLLING, createUnfreezeScrollingActionProperties());
        }
        
        /**
         * Menu layout: add, rename and remove; the optional custom field editor and format; the
         * check items for auto filter, group by and summary; freeze, unfreeze and find; then
         * properties. The true flag builds check items for the checkable actions.
         */
        protected JMenu fillContextMenu(JMenu menu, String columnIdentifier)
        {
            menu.add(MenuUtilities.createMenuItem(getAddAction(columnIdentifier)));
            menu.add(MenuUtilities.createMenuItem(getRenameAction(columnIdentifier)));
            menu.add(MenuUtilities.createMenuItem(getRemoveAction(columnIdentifier)));
            menu.addSeparator();
            if (needToIncludeCustomFieldEditorAction(columnIdentifier))
            {
                menu.add(MenuUtilities.createMenuItem(getEditCustomFieldAction(columnIdentifier)));
            }
            menu.add(MenuUtilities.createMenuItem(getFormatAction(columnIdentifier)));
            menu.addSeparator();
            menu.add(MenuUtilities.createMenuItem(getAutoFilterAction(columnIdentifier), true));
            menu.add(MenuUtilities.createMenuItem(getGroupByAction(columnIdentifier), true));
            menu.add(MenuUtilities.createMenuItem(getIncludeInSummaryAction(columnIdentifier), true));
            menu.add(MenuUtilities.createMenuItem(getFreezeScrollingAction(columnIdentifier)));
            menu.add(MenuUtilities.createMenuItem(getUnfreezeScrollingAction()));
            menu.add(MenuUtilities.createMenuItem(getFindColumnAction()));
            menu.addSeparator();
            menu.add(MenuUtilities.createMenuItem(getPropertiesAction()));
            return menu;
        }
        
        /**
         * The editor item is offered only when the column identifier equals the identifier of an
         * RPTCustomFieldMetaData; a column without a match gets no item.
         */
        protected boolean needToIncludeCustomFieldEditorAction(String columnIdentifier)
        {
            RPTCustomFieldMetaData[] fieldMetaDatas = tableView_.getFieldsMetaData()
                                                                .getAllFieldMetaDatasByClass(RPTCustomFieldMetaData.class);
            boolean include = false;
            for (RPTCustomFieldMetaData fieldMetaData : fieldMetaDatas)
            {
                if (columnIdentifier.equals(fieldMetaData.getIdentifier()))
                {
                    include = true;
                    break;
                }
            }
            return include;
        }
        
        /**
         * Opens the view properties editor on the Field Order page, filling in the spreadsheet
         * name as the view when the base parameters lack one.
         */
        protected Action getPropertiesAction()
        {
            return new RPTViewPropertiesAction(view_)
            {
                protected IRPTEditorActivationParameters getActivationParameters(ActionEvent e)
                {
                    RPTEditorActivationParameters result = new RPTEditorActivationParameters(super.getActivationParameters(e));
                    if (result.getParameterValue("view") == null)
                    {
                        result.addParameterValue("view", getSpreadsheet().getName());
                    }
                    result.addParameterValue("pageName", new Object[]{ "Field Order" });
                    return result;
                }
            };
        }
        
        protected IActionProperties createAddActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_ADD);
            properties.setProperty(Action.NAME, "Add Field...");
            
            return properties;
        }
        
        protected IActionProperties createRenameActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_RENAME);
            properties.setProperty(Action.NAME, "Field Alias...");
            
            return properties;
        }
        
        protected IActionProperties createRemoveActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_REMOVE);
            properties.setProperty(Action.NAME, "Remove Field");
            
            return properties;
        }
        
        protected IActionProperties createEditCustomFieldActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_EDIT_CUSTOM_FIELD);
            properties.setProperty(Action.NAME, "Edit Custom Field...");
            
            return properties;
        }
        
        protected IActionProperties createFormatActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_FORMAT);
            properties.setProperty(Action.NAME, "Format...");
            
            return properties;
        }
        
        protected IActionProperties createAutoFilterActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_AUTO_FILTER);
            properties.setProperty(Action.NAME, "Auto Filter");
            
            return properties;
        }
        
        protected IActionProperties createGroupByActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_GROUP_BY);
            properties.setProperty(Action.NAME, "Group By");
            
            return properties;
        }
        
        protected IActionProperties createIncludeInSummaryActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_INCLUDE_IN_SUMMARY);
            properties.setProperty(Action.NAME, "Include In Summary");
            
            return properties;
        }
        
        protected IActionProperties createFreezeScrollingActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_FREEZE_SCROLLING);
            properties.setProperty(Action.NAME, "Freeze Scrolling");
            properties.setProperty(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
            
            return properties;
        }
        
        protected IActionProperties createUnfreezeScrollingActionProperties()
        {
            IActionProperties properties = new ActionProperties();
            properties.setProperty(Action.ACTION_COMMAND_KEY, ACTION_ID_UNFREEZE_SCROLLING);
            properties.setProperty(Action.NAME, "Unfreeze Scrolling");
            properties.setProperty(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
            
            return properties;
        }
        
        /**
         * Opens the Field Order page and, when the column is not the first one, names the column
         * just before it as the field. Example: a header at index 3 passes the identifier of
         * column 2. Disabled inside the stable frozen columns.
         */
        protected Action getAddAction(final String columnIdentifier)
        {
            IAction result = new RPTViewPropertiesAction(view_)
            {
                protected IRPTEditorActivationParameters getActivationParameters(ActionEvent e)
                {
                    RPTEditorActivationParameters result = new RPTEditorActivationParameters(super.getActivationParameters(e));
                    if (result.getParameterValue("view") == null)
                    {
                        result.addParameterValue("view", getSpreadsheet().getName());
                    }
                    result.addParameterValue("pageName", new Object[]{ "Field Order" });
                    int columnAnchor = getSpreadsheet().getTable().getColumnIndex(columnIdentifier);
                    if (columnAnchor > 0)
                    {
                        result.addParameterValue("field", getSpreadsheet().getTable().getColumnModel().getColumn(columnAnchor - 1).getIdentifier());
                    }
                    return result;
                }
            };
            result.setProperties(resolveActionProperties(ACTION_ID_ADD, true));
            result.setEnabled(getSpreadsheet().getTable().getColumnIndex(columnIdentifier) >= ((RPTVSpreadsheet)tableView_.getSpreadsheet()).getStableFrozenColumnCount());
            return result;
        }
        
        /**
         * Alias editing is disabled for columns whose class is an Action, the same case
         * renameColumn handles by passing null.
         */
        protected Action getRenameAction(final String columnIdentifier)
        {
            Action result = new AbstractAction(resolveActionProperties(ACTION_ID_RENAME, true))
            {
                public void actionPerformed(ActionEvent e)
                {
                    renameColumn(columnIdentifier);
                }
            };
            
            int columnIndex = getSpreadsheet().getTable().getColumnIndex(columnIdentifier);
            
            Class columnClass = getSpreadsheet().getTable().getColumnClass(columnIndex);
            boolean enableAlias = true;
            if (Action.class.isAssignableFrom(columnClass))
            {
                enableAlias = false;
            }
            result.setEnabled(enableAlias);
            return result;
        }
        
        /**
         * Removal is disabled for stable frozen columns, for row-header columns, and for grouping
         * columns when editable grouping is off. Example: with stable count 2, index 1 is
         * disabled.
         */
        protected Action getRemoveAction(final String columnIdentifier)
        {
            Action result = new AbstractAction(resolveActionProperties(ACTION_ID_REMOVE, true))
            {
                public void actionPerformed(ActionEvent e)
                {
                    removeColumn(columnIdentifier);
                }
            };
            
            VTable table = getSpreadsheet().getTable();
            int columnIndex = table.getColumnIndex(columnIdentifier);
            result.setEnabled(columnIndex >= ((RPTVSpreadsheet)tableView_.getSpreadsheet()).getStableFrozenColumnCount());
            
            if (result.isEnabled() && table.getModel() instanceof IRowHeaderTableModel)
            {
                // Row-header columns are counted in model coordinates, so the view index is
                // converted before comparing with the row-header count.
                int modelIndex = table.convertColumnIndexToModel(columnIndex);
                int rowHeaderColumnCount = ((IRowHeaderTableModel)table.getModel()).getRowHeaderColumnCount();
                if (modelIndex < rowHeaderColumnCount)
                {
                    result.setEnabled(false);
                }
            }
            if (getSpreadsheet().getTable().isCellGroupingColumn(columnIndex))
            {
                if (!isFeatureEnabled("editableGroupingColumns", true))
                {
                    result.setEnabled(false);
                }
            }
            return result;
        }
        
        /**
         * Opens the custom fields page, on the path Root, Custom Fields, then the level parameter
         * when present, with the field preselected. The label names the definition type. Example:
         * a definition of type Formula gives "Edit Formula Field...", and no definition gives
         * "Edit Custom Field...".
         */
        protected Action getEditCustomFieldAction(final String columnIdentifier)
        {
            RPTViewPropertiesAction result = new RPTViewPropertiesAction(view_)
            {
                protected IRPTEditorActivationParameters getActivationParameters(ActionEvent e)
                {
                    RPTEditorActivationParameters result = new RPTEditorActivationParameters(super.getActivationParameters(e));
                    result.addParameterValue("field", columnIdentifier);
                    if (result.getParameterValue("view") == null)
                    {
                        result.addParameterValue("view", getSpreadsheet().getName());
                    }
                    
                    Object level = result.getParameterValue("level");
                    List<Object> pageNames = new ArrayList<Object>();
                    pageNames.add("Root");
                    pageNames.add("Custom Fields");
                    if (level != null)
                    {
                        pageNames.add(level);
                    }
                    result.addParameterValue("pageName", pageNames.toArray());
                    return result;
                }
            };
            result.setProperties(resolveActionProperties(ACTION_ID_EDIT_CUSTOM_FIELD, true));
            IRPTCustomFieldDefinition fieldDefinition = findCustomFieldDefinition(columnIdentifier);
            result.getProperties().setProperty(Action.NAME, "Edit "
                                                                                + (fieldDefinition != null
                                                                                        ? fieldDefinition.getDefinitionType()
                                                                                        : "Custom") + " Field...");
            return result;
        }
        
        /**
         * Matches the column against custom field metadata and asks the definition list for that
         * metadata's definition; null when the list is absent or nothing matches.
         */
        private IRPTCustomFieldDefinition findCustomFieldDefinition(String columnIdentifier)
        {
            IRPTCustomFieldDefinition result = null;
            if (fieldDefinitionList != null)
            {
                RPTCustomFieldMetaData[] fieldMetaDatas = tableView_.getFieldsMetaData().getAllFieldMetaDatasByClass(RPTCustomFieldMetaData.class);
                for (RPTCustomFieldMetaData fieldMetaData : fieldMetaDatas)
                {
                    if (columnIdentifier.equals(fieldMetaData.getIdentifier()))
                    {
                        result = fieldDefinitionList.getDefinition(fieldMetaData);
                        break;
                    }
                }
            }
            return result;
        }
        
        /**
         * The format action is fixed to the header's column instead of the table's current column,
         * and gets the spreadsheet name as the view when missing.
         */
        protected Action getFormatAction(final String columnIdentifier)
        {
            AbstractAction action = new RPTColumnFormatAction(view_, tableView_.getTable())
            {
                protected IRPTEditorActivationParameters getActivationParameters(ActionEvent e)
                {
                    RPTEditorActivationParameters result = new RPTEditorActivationParameters(super.getActivationParameters(e));
                    if (result.getParameterValue("view") == null)
                    {
                        result.addParameterValue("view", getSpreadsheet().getName());
                    }
                    
                    return result;
                }
                
                protected String getColumnName()
                {
                    return columnIdentifier;
                }
            };
            action.setProperties(resolveActionProperties(ACTION_ID_FORMAT, true));
            return action;
        }
        
        /**
         * The selection state is read before super toggles it, so !selected is the new state sent
         * to the model. Empty stateChanged means the item is not synced afterwards; its state is
         * set once when the menu is built.
         */
        protected Action getAutoFilterAction(final String columnIdentifier)
        {
            CheckableAction result = new CheckableAction(resolveActionProperties(ACTION_ID_AUTO_FILTER, true))
            {
                public void actionPerformed(ActionEvent e)
                {
                    boolean selected = isSelected();
                    super.actionPerformed(e);
                    if (getSpreadsheet().getTable().getModel() instanceof IAutoFilterableTableModel)
                    {
                        ((IAutoFilterableTableModel)getSpreadsheet().getTable().getModel()).setColumnAutoFilterable(columnIdentifier, !selected, false);
                    }
                }
                
                public void stateChanged(ChangeEvent e)
                {
                }
            };
            IFieldMetaData fieldMetaData = tableView_.getFieldsMetaData().getFieldMetaDataById(columnIdentifier);
            // Disabled for models without auto-filter support, columns without field metadata, and
            // multiple value string fields that have no values.
            if (!(getSpreadsheet().getTable().getModel() instanceof IAutoFilterableTableModel) || fieldMetaData == null || (fieldMetaData.getType() == Value.typeMultipleValueString && !fieldMetaData.hasValues()))
            {
                result.setEnabled(false);
            }
            else
            {
                result.setSelected(((IAutoFilterableTableModel)getSpreadsheet().getTable().getModel()).isColumnAutoFilterable(columnIdentifier));
            }
            
            return result;
        }
        
        /**
         * Disabled when grouping columns are not editable or grouping is exclusive, otherwise when
         * the column is missing from the grouper ids available for the grouped columns. It is
         * checked when the current row grouping already groups by the column, and disabled for
         * locked groupers.
         */
        protected Action getGroupByAction(final String columnIdentifier)
        {
            CheckableAction result = new GroupByAction(columnIdentifier);
            
            IRPTRecordGroupingProvider recordGrouping = null;
            if (tableView_ instanceof IRPTRecordTableView)
            {
                recordGrouping = ((IRPTRecordTableView)tableView_).getRecordGrouping();
            }
            
            if (!isFeatureEnabled("editableGroupingColumns", true) || (recordGrouping != null && recordGrouping.isExclusive()))
            {
                result.setEnabled(false);
            }
            else
            {
                Object[] availableGrouperIds = RPTVUtilityFunctions.collectGrouperIds(RPTUtilityFunctions.resolveTableMetaDataGroupers(tableView_.getFieldsMetaData().getIdentifier()), UtilityFunctions.buildFieldsMetaDataSubset(tableView_.getFieldsMetaData(), getSpreadsheet().getGroupedColumnOrder()), false);
                if (availableGrouperIds == null || UtilityFunctions.indexOfInArray(columnIdentifier, availableGrouperIds) == -1)
                {
                    result.setEnabled(false);
                }
            }
            
            if (getSpreadsheet().getRowGrouping() != null)
            {
                boolean selected = getSpreadsheet().getRowGrouping().getGrouperIndexByColumnName(columnIdentifier) >= 0;
                result.setSelected(selected);
                if (tableView_ instanceof IRPTInternalTableView)
                {
                    Object[] lockedGroupers = ((IRPTInternalTableView)tableView_).getSummaryInfo().getRowGroupingInfo().getLockedGroupers();
                    if (UtilityFunctions.indexOfInArray(columnIdentifier, lockedGroupers) != -1)
                    {
                        result.setEnabled(false);
                    }
                }
            }
            
            return result;
        }
        
        /**
         * Combines the event's modifiers with those of the input context, so a keyboard-triggered
         * invocation carries its modifier keys, and hands the new check state to the shared
         * grouping builder.
         */
        private class GroupByAction extends CheckableAction implements IInputContextAction
        {
            private String             columnName;
            private InputActionContext inputContext;
            
            public GroupByAction(String columnName)
            {
                super(resolveActionProperties(ACTION_ID_GROUP_BY, true));
                this.columnName = columnName;
            }
            
            public void actionPerformed(ActionEvent e)
            {
                boolean selected = isSelected();
                super.actionPerformed(e);
                int modifiers = e.getModifiers();
                if (inputContext != null)
                {
                    modifiers |= inputContext.getModifiers();
                }
                
                getFastGroupingMenuBuilder().updateRowGrouping(columnName, modifiers, !selected);
            }
            
            public void stateChanged(ChangeEvent e)
            {
            }
            
            public void setInputContext(InputActionContext inputContext)
            {
                this.inputContext = inputContext;
            }
        }
        
        /**
         * Unchecking hides the column's field in the grand and sub-summary and recalculates.
         * Checking collects the fields returned for the column from the regular summary config and
         * from the row grouping config, warns about missing source fields, shows the fields and
         * recalculates.
         */
        protected Action getIncludeInSummaryAction(final String columnIdentifier)
        {
            CheckableAction result = new CheckableAction(resolveActionProperties(ACTION_ID_INCLUDE_IN_SUMMARY, true))
            {
                public void actionPerformed(ActionEvent e)
                {
                    boolean selected = isSelected();
                    super.actionPerformed(e);
                    if (selected)
                    {
                        hideSummaryField(getSpreadsheet().getSummaryFields(), columnIdentifier);
                        hideSummaryField(getSpreadsheet().getSubSummaryFields(), columnIdentifier);
                        getSpreadsheet().recalculateSummary();
                    }
                    else
                    {
                        if (tableView_ instanceof IRPTInternalTableView)
                        {
                            RPTVAbstractView rptView = (RPTVAbstractView)view_;
                            ISummaryField[] summaryFields = null;
                            Object[] missingFields = rptView.getMissingFields();
                            IRPTSummaryInfo summaryInfo = ((IRPTInternalTableView)tableView_).getSummaryInfo();
                            if (summaryInfo != null)
                            {
                                String[] summaryFieldIds = null;
                                ISummaryMetaData summaryMetaData = summaryInfo.getMetaDataTable().getSummaryMetaData(summaryInfo.getFieldsMetaDataIdentifier());
                                if (summaryInfo instanceof RPTRegularSummaryInfo)
                                {
                                    RPTSummaryFieldInfoHolder infoHolder = ((RPTRegularSummaryInfo)summaryInfo).getFieldConfig();
                                    summaryFieldIds = infoHolder.getFieldIdsWithDependencies(summaryMetaData, columnIdentifier);
                                    summaryFields = infoHolder.getSummaryFields(summaryMetaData, summaryFieldIds, ColumnSummationField.class, tableView_.getFieldsMetaData());
                                    // The regular config's fields are shown in the grand summary
                                    // here; the sub-summary below uses whichever config ran last,
                                    // the row grouping one when present.
                                    showSummaryFields(getSpreadsheet().getSummaryFields(), summaryFields, columnIdentifier);
                                }
                                
                                if (summaryInfo.getRowGroupingInfo() != null && summaryInfo.getRowGroupingInfo().getFieldConfig() != null)
                                {
                                    RPTSummaryFieldInfoHolder infoHolder = summaryInfo.getRowGroupingInfo().getFieldConfig();
                                    summaryFieldIds = infoHolder.getFieldIdsWithDependencies(summaryMetaData, columnIdentifier);
                                    summaryFields = infoHolder.getSummaryFields(summaryMetaData, summaryFieldIds, ColumnSummationField.class, tableView_.getFieldsMetaData());
                                }
                                
                                if (!UtilityFunctions.isEmpty(summaryFieldIds))
                                {
                                    List notFoundFieldIds = new ArrayList();
                                    for (Object mf : missingFields)
                                    {
                                        if (UtilityFunctions.indexOfInArray(mf, summaryFieldIds) > 0)
                                        {
                                            notFoundFieldIds.add(mf);
                                        }
                                    }
                                    if (!(notFoundFieldIds.isEmpty()))
                                    {
                                        String notFoundFields = UtilityFunctions.objectArrayToString(notFoundFieldIds.toArray(), ", ", null);
                                        GlobalSystem.getLogFacility().error().write("Following fields are missed in '" + view_.getName() + "' report: " + notFoundFields);
                                        JOptionPane.showMessageDialog(view_.getViewComponent(), "Summary field '" + columnIdentifier + "' will be empty due to missing source fields:\n" + notFoundFields, "Error", JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                                if (summaryFields != null)
                                {
                                    showSummaryFields(getSpreadsheet().getSubSummaryFields(), summaryFields, columnIdentifier);
                                }
                                getSpreadsheet().recalculateSummary();
                            }
                            
                        }
                    }
                }
                
                public void stateChanged(ChangeEvent e)
                {
                }
                
                // The column's own field is unhidden; other returned fields not yet registered are
                // added hidden, so they take part without being displayed. Example: fields Margin,
                // Revenue and Cost for column Margin show Margin and hide new Revenue and Cost. An
                // empty array changes nothing.
                private void showSummaryFields(SummaryFieldsContainer summaryFieldsContainer, ISummaryField[] summaryFields, Object columnIdentifier)
                {
                    if (summaryFieldsContainer != null && summaryFields.length > 0)
                    {
                        for (int i = 0; i < summaryFields.length; i++)
                        {
                            if (summaryFields[i].getIdentifier().equals(columnIdentifier))
                            {
                                summaryFieldsContainer.unhideField(summaryFields[i].getIdentifier());
                            }
                            else if (!summaryFieldsContainer.isRegistered(summaryFields[i].getIdentifier()))
                            {
                                summaryFieldsContainer.hideField(summaryFields[i].getIdentifier());
                            }
                        }
                        summaryFieldsContainer.add(summaryFields);
                    }
                }
                
                // Only registered fields are hidden; an unregistered identifier is ignored.
                private void hideSummaryField(SummaryFieldsContainer summaryFieldsContainer, Object columnIdentifier)
                {
                    if (summaryFieldsContainer != null && summaryFieldsContainer.isRegistered(columnIdentifier))
                    {
                        summaryFieldsContainer.hideField(columnIdentifier);
                    }
                }
            };
            // Enabled only with field metadata, an internal table view, the summary feature,
            // regular summary info and a metadata table; the column must also be summable or
            // registered in either summary config.
            IFieldMetaData fieldMetaData = tableView_.getFieldsMetaData().getFieldMetaDataById(columnIdentifier);
            if (fieldMetaData == null || !(tableView_ instanceof IRPTInternalTableView) || !RPTVDefaultTableActionSet.this.isFeatureEnabled("summary", true) || !(((IRPTInternalTableView)tableView_).getSummaryInfo() instanceof RPTRegularSummaryInfo) || ((RPTRegularSummaryInfo)((IRPTInternalTableView)tableView_).getSummaryInfo()).getMetaDataTable() == null)
            {
                result.setEnabled(false);
            }
            else
            {
                IRPTSummaryInfo summaryInfo = ((IRPTInternalTableView)tableView_).getSummaryInfo();
                Object summaryMetaDataId = summaryInfo.getMetaDataTable().getSummaryMetaDataId(tableView_.getFieldsMetaData().getIdentifier());
                ISummaryMetaData summaryMetaData = summaryMetaDataId != null ? summaryInfo.getMetaDataTable().getSummaryMetaData(summaryMetaDataId) : null;
                if (!SummaryMetaData.canBeSummationField(fieldMetaData) && (summaryMetaData == null || (!(summaryInfo instanceof RPTRegularSummaryInfo) || !((RPTRegularSummaryInfo)summaryInfo).getFieldConfig().isFieldRegistered(summaryMetaData, columnIdentifier)) && (summaryInfo.getRowGroupingInfo() == null || summaryInfo.getRowGroupingInfo().getFieldConfig() == null || !summaryInfo.getRowGroupingInfo().getFieldConfig().isFieldRegistered(summaryMetaData, columnIdentifier))))
                {
                    result.setEnabled(false);
                }
            }
            if (getSpreadsheet().isSummaryVisible())
            {
                result.setSelected(getSpreadsheet().getSummaryFields().isExposed(columnIdentifier));
            }
            // Checked when exposed in the sub-summary and, while the grand summary is visible,
            // also there. Example: with the summary hidden, only sub-summary exposure counts.
            result.setSelected((!(getSpreadsheet().isSummaryVisible()) || result.isSelected()) && getSpreadsheet().getSubSummaryFields().isExposed(columnIdentifier));
            return result;
        }
        
        /**
         * Any existing frozen area is released first, then the column becomes the anchor and
         * freezing is applied there. Disabled for column 0, the current frozen boundary, stable
         * frozen columns, or fixed grouping. Example: with 3 frozen columns, index 3 is disabled.
         */
        protected Action getFreezeScrollingAction(final String columnIdentifier)
        {
            Action result = new AbstractAction(resolveActionProperties(ACTION_ID_FREEZE_SCROLLING, true))
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (getSpreadsheet().getTable().hasFrozenArea())
                    {
                        freezingPerformer.unfreezeScrolling();
                    }
                    
                    int anchorIndex = getSpreadsheet().getTable().getColumnIndex(columnIdentifier);
                    if (anchorIndex >= 0)
                    {
                        getSpreadsheet().getTable().getColumnModel().getSelectionModel().setAnchorSelectionIndex(anchorIndex);
                        freezingPerformer.freezeScrolling();
                    }
                }
            };
            int stableFrozenColumnCount = ((RPTVSpreadsheet)tableView_.getSpreadsheet()).getStableFrozenColumnCount();
            int columnIndex = getSpreadsheet().getTable().getColumnIndex(columnIdentifier);
            int frozenColumnsCount = getSpreadsheet().getTable().getFrozenColumnsCount();
            if (columnIndex < 1 || (frozenColumnsCount > 0 && columnIndex == frozenColumnsCount) || columnIndex <= stableFrozenColumnCount || isFeatureEnabled("fixedGroupingColumns", false))
            {
                result.setEnabled(false);
            }
            
            return result;
        }
        
        /**
         * Enabled only when more columns are frozen than the stable count and fixed grouping
         * columns are off.
         */
        protected Action getUnfreezeScrollingAction()
        {
            Action result = new AbstractAction(resolveActionProperties(ACTION_ID_UNFREEZE_SCROLLING, true))
            {
                public void actionPerformed(ActionEvent e)
                {
                    freezingPerformer.unfreezeScrolling();
                }
            };
            
            int stableFrozenColumnCount = ((RPTVSpreadsheet)tableView_.getSpreadsheet()).getStableFrozenColumnCount();
            if (getSpreadsheet().getTable().getFrozenColumnsCount() <= stableFrozenColumnCount || isFeatureEnabled("fixedGroupingColumns", false))
            {
                result.setEnabled(false);
            }
            return result;
        }
        
        /**
         * Registry properties take priority; the built-in defaults are used only when
         * returnDefault is true and the registry is missing or has no entry.
         */
        private IActionProperties resolveActionProperties(Object actionId, boolean returnDefault)
        {
            IActionPropertiesRegistry registry = getActionPropertiesRegistry();
            IActionProperties properties = registry != null ? registry.getActionProperties(actionId) : null;
            if (properties == null && returnDefault)
            {
                properties = actionPropertiesById.get(actionId);
            }
            return properties;
        }
    }
    
    /**
     * Modal dialog with one sorted, auto-completing combo box. Subclasses may change only the
     * prompt, which is read while the content is built.
     */
    private static class SelectColumnDialog extends VAbstractOKCancelContainerDialog
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * Assigned in createContentComponent, which must have run before the constructor sets the
         * model. It must not get an initializer, because Java runs field initializers after the
         * superclass constructor and would overwrite it.
         */
        private VSortedComboBox   columnComboBox;
        
        public SelectColumnDialog(Window parent, Object[] columnIdentifiers)
        {
            super(parent, "Find Column", true);
            // The model is set after the content exists, then the dialog is packed to fit the
            // combo and label and made fixed-size.
            this.columnComboBox.setModel(new DefaultComboBoxModel(columnIdentifiers));
            pack();
            setResizable(false);
        }
        
        protected Component createContentComponent()
        {
            JPanel panel = new JPanel(new BorderLayout(5, 0));
            panel.add(new JLabel(getColumnActionText()), BorderLayout.WEST);
            
            this.columnComboBox = new VSortedComboBox();
            // A null choice is not allowed, so after OK the caller normally gets one of the
            // offered identifiers.
            this.columnComboBox.setNullSelectionAllowed(false);
            this.columnComboBox.setRenderer(new PresentationListCellRenderer());
            AutoFilterBuilder.enableAutoCompletion(columnComboBox);
            panel.add(this.columnComboBox, BorderLayout.CENTER);
            return panel;
        }
        
        protected String getColumnActionText()
        {
            return "Column to find:";
        }
        
        public Object getSelectedColumn()
        {
            return this.columnComboBox.getSelectedItem();
        }
        
        public void setSelectedColumn(Object columnIdentifier)
        {
            this.columnComboBox.setSelectedItem(columnIdentifier);
        }
    }
}
