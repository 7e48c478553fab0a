/*
 * Provides a Swing editor for choosing which report fields are visible, in what order and
 * grouping, and which of them are auto-filterable, together with optional action-button columns.
 * initialize must run first: it unites the base and extra columns into allColumns, which
 * setColumnInfo and resetDualTableData then read to fill the source list. setColumnInfo loads a
 * saved IRPTColumnInfo into the dual table, and createColumnInfo reads the target order, grouping,
 * auto-filter settings and action infos back into a new RPTColumnInfo. actionColumnInfoMap is
 * shared state: the outer panel keeps its keys in sync with dual-table entries, while the inner
 * table panel reads it to exclude action rows from auto-filter checks and to draw them with an
 * action mark. Action columns are edited in a modal ColumnActionsDialog, whose result is compared
 * with the previous keys to add or remove dual-table entries.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.view.util.RPTBaseIconProvider;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTActionColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.template.RPTFieldIdentifiersTemplate;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.FontValue;
import com.zalrizo.view.IIconProvider;
import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDualTableGroupingPanel;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VFontSettingsPanel;
import com.zalrizo.view.VHyperlink;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.edit.ActionEditActions;
import com.zalrizo.view.action.edit.VActionCellRenderer;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.presentation.PresentationValueConverter;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class RPTVColumnOrderEditorPanel
	extends JPanel
{
    private static final long serialVersionUID = 1L;

    public static final String PAGE_NAME = "Field Order";

    /**
     * Only names found in baseColumns (or action field identifiers) survive when a saved order is
     * loaded in setColumnInfo.
     */
    private Object[] baseColumns;
    /**
     * Extra columns reach the editor only through allColumns, so they are offered in the source
     * list but dropped from a saved target order.
     */
    private Object[] extraColumns;
    /**
     * Union of base and extra columns.
     */
    private Object[] allColumns;
    
    /**
     * Taken from a loaded RPTColumnInfo and handed unchanged to each RPTColumnInfo built by
     * createColumnInfo; this panel never changes its contents.
     */
    private Set<String> autoAddedColumns;
    
    protected VDualTableAutoFilteringGroupingPanel dualTable_;
    private JCheckBox actionEnableCheckBox;
	private JButton actionEditButton;
	/**
	 * Keyed by each action info's field identifier; the same keys are added to the dual table as
	 * entries while action columns are enabled, and the inner panel's renderer and
	 * updateCheckableRows look rows up here.
	 */
	private OrderedMap<Object, RPTActionColumnInfo> actionColumnInfoMap = new OrderedMap<Object, RPTActionColumnInfo>();
	

    /**
     * prepare runs from the constructor, so any subclass override of prepare, createDualTablePanel
     * or createActionColumnEditorPanel executes before the subclass's own field initializers.
     */
    public RPTVColumnOrderEditorPanel()
    {
        prepare();
    }

    protected void prepare()
    {
        // The factory method lets subclasses supply a different dual-table panel; every later call
        // goes through dualTable_.
        dualTable_ = createDualTablePanel();
        dualTable_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        dualTable_.setSourceColumnNames("All fields");
        // The second target name labels the check column whose ticks become the auto-filterable
        // columns.
        dualTable_.setTargetColumnNames("Visible fields", "Auto Filterable");
        dualTable_.setMultiRowMovement(true);
        dualTable_.setResizeWeight(0.5);
        
        this.setLayout(new BorderLayout(5, 5));
        this.add(dualTable_, BorderLayout.CENTER);
        
        // A subclass may return null here to omit the action controls; actionEnableCheckBox then
        // stays null and setActionColumnsEnabled returns at once.
        Component actionColumnEditorPanel = createActionColumnEditorPanel();
        if (actionColumnEditorPanel != null)
        {
        	this.add(actionColumnEditorPanel, BorderLayout.SOUTH);
        }
    }
    
    protected Component createActionColumnEditorPanel()
    {
    	// The box starts ticked, but initialize turns action columns off again, so the visible
    	// state after initialize is unticked.
    	actionEnableCheckBox = new JCheckBox("Enable action buttons in table cells:", true);
    	actionEditButton = new JButton("Edit...");
    	
	    JPanel actionEditorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    actionEditorPanel.add(actionEnableCheckBox);
	    actionEditorPanel.add(actionEditButton);
	    
	    // Ticking or unticking adds or removes every action key in actionColumnInfoMap as a
	    // dual-table entry.
	    actionEnableCheckBox.addActionListener(new ActionListener()
	    {
		    public void actionPerformed(ActionEvent e)
		    {
			    setActionColumnsEnabled(actionEnableCheckBox.isSelected());
		    }
	    }
	    );
	    actionEditButton.addActionListener(new ActionListener()
	    {
		    public void actionPerformed(ActionEvent e)
		    {
			    editActionFields();
		    }
	    }
	    );

	    return actionEditorPanel;
	}
    
    
    protected VDualTableAutoFilteringGroupingPanel createDualTablePanel()
    {
    	return new VDualTableAutoFilteringGroupingPanel(true);
    }

    public VDualTablePanel getFieldListEditor()
    {
        return dualTable_;
    }

    /**
     * Example: base {A, B} and extra {C} give allColumns {A, B, C}, so the source list shows all
     * three and the target is empty. allColumns must be set before resetDualTableData, which reads
     * it.
     */
    public void initialize(Object[] baseColumns, Object[] extraColumns)
    {
        this.baseColumns = baseColumns;
        this.extraColumns = extraColumns;
        allColumns = UtilityFunctions.uniteArrays(this.baseColumns, this.extraColumns);
        resetDualTableData();

        // Clears every auto-filter tick left from earlier data.
        dualTable_.setAutoFilteredColumns(null);

        // The map is emptied first, so the following disable call has no keys to remove and only
        // unticks the box and disables Edit.
        setActionColumnInfos(null);
        setActionColumnsEnabled(false);
    }

    public void setIconProvider(IIconProvider<Object> iconProvider)
    {
        if (dualTable_ != null)
        {
            dualTable_.setIconProvider(iconProvider);
        }
    }

    /**
     * Does nothing when the name is not among the raw target rows or the target data is null,
     * leaving the current selection as it was.
     */
    public void setSelectedColumn(String columnName)
    {
        String rawTargetData[] = dualTable_.getRawTargetData();
        if (rawTargetData != null)
        {
            int index = UtilityFunctions.indexOfInArray(columnName, rawTargetData);
            if (index != -1)
            {
                // Move up to the first row of the group
                if (dualTable_.isGrouped(index))
                {
                	// Walks upward while rows report grouped and stops on the first row that does
                	// not; the increment then steps back onto the row below it. Example: row 0 not
                	// grouped, rows 1 to 3 grouped, name at row 3: the loop stops at 0 and row 1
                	// is selected.
                	for (; dualTable_.isGrouped(index); --index)
	                   ;
                	index++;
                }
                
                dualTable_.getTargetTable().getSelectionModel().setSelectionInterval(index, index);
            }
        }
    }

    /**
     * Loads data from column info.
     * 
     * @param columnInfo column info
     */
    public void setColumnInfo(IRPTColumnInfo columnInfo)
    {
        // A null info, or one with no column order, falls through to the default layout below.
        String[] colNames = columnInfo != null ? columnInfo.getColumnOrder() : null;
        
        // Custom view exists
        if (colNames != null)
        {
        	List<String> effectiveColNames = new ArrayList<String>();
        	for (String column : colNames)
        	{
        		// keep only known base columns and action fields
        		if ((UtilityFunctions.indexOfInArray(column, baseColumns) < 0) && !RPTActionColumnInfo.isActionField(column))
        		{
        			continue;
        		}

        		effectiveColNames.add(column);
        	}
        	
        	Object[] targetColNames = effectiveColNames.toArray();
        	
            // The source list gets every known column not already in the target, so no name
            // appears on both sides.
            Object[] availableColNames = UtilityFunctions.excludeFromArray(allColumns, targetColNames);
            dualTable_.setSourceData(availableColNames);
            dualTable_.setTargetData(targetColNames);
        }
        // No custom view (use defaults)
        else
        {
            resetDualTableData();
        }

        // Grouping is applied after the target data so the inner panel recomputes checkable rows
        // against the new rows.
        dualTable_.setColumnGrouping(columnInfo != null ? columnInfo.getColumnGroupingMap() : null);
        setAutoFilterSettings(columnInfo != null ? columnInfo.getAutoFilterSettings() : null);
        
        // With a null info, grouping and auto-filter ticks are reset, but the action infos and the
        // enable box keep their current state.
        if (columnInfo != null)
        {
	        setActionColumnInfos(columnInfo.getActionColumnInfos());
	        setActionColumnsEnabled(columnInfo.getShowActionColumns());
        }
        
        // Any info that is not an RPTColumnInfo clears the auto-added set to null.
        this.autoAddedColumns = (columnInfo instanceof RPTColumnInfo) ? ((RPTColumnInfo)columnInfo).getAutoAddedColumns() : null;
    }

    public IRPTColumnInfo getColumnInfo()
    {
        // Uses fresh, empty size info; callers that hold real widths should call createColumnInfo
        // instead.
        return createColumnInfo(new RPTColumnSizesInfo());
    }

    public IRPTColumnInfo createColumnInfo(IRPTColumnSizesInfo columnSizes)
    {
        String[] columnOrder = getColumnOrder();
        
        // The enable flag is read straight from the check box, and the auto-filter settings are
        // passed through AutoFilterSettings.checkSettings together with the current target order.
        RPTColumnInfo columnInfo = new RPTColumnInfo(columnOrder, columnSizes, getColumnGrouping(), AutoFilterSettings.checkSettings(columnOrder, getAutoFilterSettings()), actionEnableCheckBox.isSelected(), getActionColumnInfos());
        columnInfo.setAutoAddedColumns(autoAddedColumns);
        
        return columnInfo;
    }

    public String[] getColumnOrder()
    {
        return dualTable_.getTargetData();
    }

    public String[] getAutoFilteredColumns()
    {
        return dualTable_.getAutoFilteredColumns();
    }

    public IAutoFilterSettings getAutoFilterSettings()
    {
        return dualTable_.getAutoFilterSettings();
    }

    public void setAutoFilterSettings(IAutoFilterSettings autoFilterSettings)
    {
        dualTable_.setAutoFilterSettings(autoFilterSettings);
    }

    public Map<String, String[]> getColumnGrouping()
    {
        return dualTable_.getColumnGrouping();
    }

    /**
     * Puts every known column in the source list and empties the target, the layout used when no
     * saved view exists.
     */
    private void resetDualTableData()
    {
        dualTable_.setSourceData(allColumns);
        dualTable_.setTargetData(null);
    }
    
	/**
	 * Opened from the Edit button, which setActionColumnsEnabled enables only while action columns
	 * are on. The key sets before and after the dialog are compared, so only real changes touch
	 * the dual table.
	 */
	protected void editActionFields()
	{
		ColumnActionsDialog dialog = new ColumnActionsDialog(VUtilityFunctions.getParentWindow(this), "Action Fields", true);
		
		Object[] oldKeys = actionColumnInfoMap.keyArray();
		
		dialog.setColumnActionInfos(getActionColumnInfos());
		// An OK result is taken as acceptance. On any other result the action list stays
		// unchanged, and the dialog is disposed either way.
		if (dialog.showModal() == JOptionPane.OK_OPTION)
		{
			// The map is replaced before newKeys is read, so newKeys reflects the accepted list.
			setActionColumnInfos(dialog.getColumnActionInfos());
			
			Object[] newKeys = actionColumnInfoMap.keyArray();
			
			// Example: old keys {a1, a2} and new keys {a2, a3}: a1 is removed from the dual table
			// and a3 is added, while a2 keeps its place.
			Object[] removedKeys = UtilityFunctions.excludeFromArray(oldKeys, newKeys);
			int i;
			for (i = 0; i < removedKeys.length; i++)
			{
				dualTable_.removeDataEntry(removedKeys[i]);
			}
			
			Object[] addedKeys = UtilityFunctions.excludeFromArray(newKeys, oldKeys);
			for (i = 0; i < addedKeys.length; i++)
			{
				dualTable_.addDataEntry(addedKeys[i], true);
			}
			
			dualTable_.repaint();
		}
		
		dialog.dispose();
	}

	/**
	 * Returns a new array sized to the map, holding its values; an empty map gives an empty array,
	 * never null.
	 */
	public RPTActionColumnInfo[] getActionColumnInfos()
	{
		return actionColumnInfoMap.valueArray(new RPTActionColumnInfo[actionColumnInfoMap.size()]);
	}

	/**
	 * Only the map changes here; callers must add or remove the matching dual-table entries
	 * themselves, as editActionFields and setActionColumnsEnabled do. A null array leaves the map
	 * empty.
	 */
	public void setActionColumnInfos(RPTActionColumnInfo[] actionColumnInfos)
	{
		this.actionColumnInfoMap.clear();
		
		if (actionColumnInfos != null)
		{
			int i;
			for (i = 0; i < actionColumnInfos.length; i++)
			{
				actionColumnInfoMap.add(actionColumnInfos[i].getFieldIdentifier(), actionColumnInfos[i]);
			}
		}
	}
	
	/**
	 * Besides moving entries, this syncs the check box and Edit button, which matters when called
	 * from initialize or setColumnInfo rather than from a click.
	 */
	protected void setActionColumnsEnabled(boolean actionColumnsEnabled)
	{
		if (actionEnableCheckBox == null)
		{
			return;
		}
		
		for (Object key : actionColumnInfoMap.keySet())
		{
			if (actionColumnsEnabled)
			{
				// Entries are added with false here, whereas editActionFields adds newly created
				// actions with true.
				dualTable_.addDataEntry(key, false);
			}
			else
			{
				dualTable_.removeDataEntry(key);
			}
		}
		
		this.actionEnableCheckBox.setSelected(actionColumnsEnabled);
		this.actionEditButton.setEnabled(actionColumnsEnabled);
	}
	

    /**
     * Non-static so it can read the outer actionColumnInfoMap. Each operation that changes the
     * target rows or grouping is overridden to call updateCheckableRows after the base class has
     * finished.
     */
    public class VDualTableAutoFilteringGroupingPanel
            extends VDualTableGroupingPanel
    {
        private static final long serialVersionUID = 1L;
        /**
         * Auto filter settings, may be null.
         */
        private IAutoFilterSettings autoFilterSettings;
        
        private IIconProvider<Object> iconProvider;

        public VDualTableAutoFilteringGroupingPanel(boolean autoShowColumns)
        {
            super(autoShowColumns);
        }

        protected TableCellRenderer createNameCellRenderer()
        {
            return new EntryCellRenderer();
        }

        protected VTable.IFilteringSearchValueConverter createNameCellConverter()
        {
            return new PresentationValueConverter();
        }

        protected boolean isGrouped(int rowIndex)
        {
            return super.isGrouped(rowIndex);
        }

        public String[] getRawTargetData()
        {
            return super.getRawTargetData();
        }

        public void setTargetData(Object[] data)
        {
            super.setTargetData(data);
            updateCheckableRows();
        }

        protected void addAllRows()
        {
            super.addAllRows();
            updateCheckableRows();
        }

        protected void addSelectedRows()
        {
            super.addSelectedRows();
            updateCheckableRows();
        }

        protected void removeAllRows()
        {
            super.removeAllRows();
            updateCheckableRows();
        }

        protected void removeSelectedRows()
        {
            super.removeSelectedRows();
            updateCheckableRows();
        }

        protected void fromLeftToRightSelected()
        {
            super.fromLeftToRightSelected();
            updateCheckableRows();
        }

        /**
         * Rebuilds which target rows may be ticked. Example: previous ticks {A, B} and target now
         * holding A and C as plain rows: checkable becomes {A, C} and ticks shrink to {A}, so B's
         * tick is lost once it leaves the target.
         */
        private void updateCheckableRows()
        {
            VTable targetTable = getTargetTable();
            HashMap<String, Boolean> checked = getChecked();

            HashMap<String, Boolean> checkable = new HashMap<String, Boolean>();
            HashMap<String, Boolean> tableChecked = new HashMap<String, Boolean>();
            // Walks model rows, so sorting or filtering of the visible table does not change which
            // rows are examined.
            for (int i = 0; i < targetTable.getModel().getRowCount(); i++)
            {
                String value = targetTable.getModel().getValueAt(i, 0).toString();
                if (!isModelRowGroup(i))
                {
                	// Action columns are never checkable, so they can never become
                	// auto-filterable.
                	if (actionColumnInfoMap.containsKey(value))
                	{
                		continue;
                	}
                	
                    checkable.put(value, Boolean.TRUE);
                    Boolean isChecked = checked.get(value);
                    if ((isChecked != null) && isChecked)
                    {
                    	tableChecked.put(value, isChecked);
                    }
                }
            }

            // Only non-group, non-action rows are checkable
            setCheckable(checkable);
            // Keep previous checks for rows still in the target table
            setChecked(tableChecked);
        }

        /**
         * Grouping can turn plain rows into group rows, which are not checkable, so the sets are
         * rebuilt.
         */
        public void setColumnGrouping(Map<String, String[]> columnGrouping)
        {
            super.setColumnGrouping(columnGrouping);
            updateCheckableRows();
        }

        public void groupSelected()
        {
            super.groupSelected();
            updateCheckableRows();
        }

        public void ungroupSelected()
        {
            super.ungroupSelected();
            updateCheckableRows();
        }


        /**
         * Only stored; the renderer reads it on its next paint, and nothing here triggers a
         * repaint.
         */
        public void setIconProvider(IIconProvider<Object> iconProvider)
        {
        	this.iconProvider = iconProvider;
        }

    	/**
    	 * Returns the checked (auto-filterable) columns.
    	 */
        private String[] getAutoFilteredColumns()
        {
            // select only checked
            Set<String> autoFilterableCols = new HashSet<String>();
            HashMap<String, Boolean> checked = getChecked();
            Set<String> checkKeys = checked.keySet();
            for (String columnName : checkKeys)
            {
                if (checked.get(columnName))
                {
                    autoFilterableCols.add(columnName);
                }
            }
            return autoFilterableCols.toArray(new String[autoFilterableCols.size()]);
        }
        
        /**
         * Initializes checkboxes by values, check them.
         */
        private void setAutoFilteredColumns(String[] autoFilteredColumns)
        {
            HashMap<String, Boolean> checked = new HashMap<String, Boolean>();
            if (autoFilteredColumns != null)
            {
                for (String columnName : autoFilteredColumns)
                {
                    checked.put(columnName, Boolean.TRUE);
                }
            }
            setChecked(checked);
        }

        /**
         * The ticks are applied from the settings' auto-filterable columns before the settings
         * object itself is kept.
         */
        public void setAutoFilterSettings(IAutoFilterSettings autoFilterSettings)
        {
            if (autoFilterSettings != null)
            {
                setAutoFilteredColumns(autoFilterSettings.getAutoFilterableColumns());
            }
            else
            {
                setAutoFilteredColumns(null);
            }

            this.autoFilterSettings = autoFilterSettings;
        }

        /**
         * Builds a new settings object from the current ticks. Example: stored values {A: a, B:
         * b}, ticked {A}, forced {C} gives the value map {A: a, C: null}, since forced columns are
         * copied even when unticked or absent.
         */
        public IAutoFilterSettings getAutoFilterSettings()
        {
            HashMap<String, String[]> autoFilterMap = (autoFilterSettings != null) ? autoFilterSettings.getAutoFilterColumnValues() : null;
            // Forced columns and the show flag exist only on AutoFilterSettings; any other
            // implementation yields null forced columns and false for the flag.
            String[] forcedColumns = (autoFilterSettings instanceof AutoFilterSettings) ? ((AutoFilterSettings)autoFilterSettings).getForcedlyAutoFilteredColumns() : null;
            	
            // With no stored value map, the result carries a null map and only the ticked column
            // names.
            if (autoFilterMap != null)
            {
            	Set<String> checkKeys = autoFilterMap.keySet();
                HashMap<String, Boolean> checked = getChecked();
                HashMap<String, String[]> checkedAutoFilter = new HashMap<String, String[]>();
                for (String columnName : checkKeys)
                {
                    if ((checked.get(columnName) != null) && checked.get(columnName).booleanValue())
                    {
                        checkedAutoFilter.put(columnName, autoFilterMap.get(columnName));
                    }
                }
                if (forcedColumns != null)
                {
	                for (int i = 0; i < forcedColumns.length; i++)
	                {
	                	String columnName = forcedColumns[i];
	                	checkedAutoFilter.put(columnName, autoFilterMap.get(columnName));
	                }
                }
                autoFilterMap = checkedAutoFilter;
            }

            
            boolean showAutoFilter = (autoFilterSettings instanceof AutoFilterSettings) && ((AutoFilterSettings)autoFilterSettings).isShowAutoFilter(); 
            
            return new AutoFilterSettings(getAutoFilteredColumns(), autoFilterMap, forcedColumns, showAutoFilter);
        }

        /**
         * Action rows get the action mark and their action identifier in brackets; other rows show
         * their presentation text, with the raw name appended in brackets when the two differ
         * ignoring case.
         */
        class EntryCellRenderer extends GroupedNameCellRenderer
        {
            private static final long serialVersionUID = 1L;

            EntryCellRenderer()
            {
                super();
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The component is reused across cells, so every call sets text and icon afresh
                // after the base renderer.
                updateComponent(result, value);
                return result;
            }

            void updateComponent(Component cmp, Object value)
            {
                if (cmp instanceof JLabel)
                {
                    JLabel label = (JLabel)cmp;
                    RPTActionColumnInfo actionInfo = actionColumnInfoMap.get(value);
                    if (actionInfo != null)
                    {
                    	label.setIcon(RPTBaseIconProvider.ACTION_MARK);
                    	label.setText("[" + actionInfo.getActionIdentifier() + "]");
                    }
                    else
                    {
	                    // Example: if the presentation of "custName" is "Customer Name", the cell
	                    // reads "Customer Name [custName]"; if it matches the raw name ignoring
	                    // case, only the presentation is shown. Empty text is left alone.
	                    if (label.getText().length() > 0)
	                    {
	                        StringBuilder newText = new StringBuilder();
	                        newText.append(PresentationUtil.getPresentation(label.getText()));
	                        if (!label.getText().equalsIgnoreCase(newText.toString()))
	                        {
	                            newText.append(" [");
	                            newText.append(label.getText());
	                            newText.append("]");
	                        }
	                        
	                        label.setText(newText.toString());
	                    }
	                    if (iconProvider != null)
	                    {
	                        Icon currentIcon = label.getIcon();
	                        Icon iconFromProvider = iconProvider.getIcon(value);
	                        // A group row keeps the group icon; otherwise the provider's icon,
	                        // which may be null, replaces whatever the base renderer set.
	                        if (currentIcon != GROUP_ICON)
	                        {
	                            label.setIcon(iconFromProvider);
	                        }
	                    }
                    }
                }
            }
        }
        
        /**
         * Template consumer of type "Fields" that extends the base dual-table consumer with column
         * grouping and auto-filter ticks.
         */
        @Override
        protected ITemplateConsumer createTemplateConsumer()
        {
            ITemplateConsumer consumer = new DualTablePanelTemplateConsumer()
            {
                public Object getTemplateType()
                {
                    return "Fields";
                }

                /**
                 * Sets template. Constructs dual table data, auto filter settings if any, column grouping if any.
                 */
                public void setTemplate(ITemplate template) throws CannotConsumeTemplateException
                {
                    // Any other template type is rejected before the panel is touched, so a failed
                    // load leaves current data intact.
                    if (!(template instanceof RPTFieldIdentifiersTemplate))
                    {
                        throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
                    }

                    // Selection is cleared before the base consumer loads the template's field
                    // list.
                    getTargetTable().clearSelection();
                    super.setTemplate(template);

                    // In append mode the template's groups are merged into the current ones;
                    // otherwise they replace them. The auto-filter ticks below are replaced in
                    // both modes.
                    setColumnGrouping(shouldAppendTemplate() ? mergeColumnGrouping(((RPTFieldIdentifiersTemplate)template).getFieldGroupingMap()) : ((RPTFieldIdentifiersTemplate)template).getFieldGroupingMap());
                    setAutoFilteredColumns(((RPTFieldIdentifiersTemplate)template).getAutoFilteredColumns());
                }

                public ITemplate getTemplate(Object templateName)
                {
                    // Captures the current field list, grouping and ticked columns in one
                    // template.
                    return new RPTFieldIdentifiersTemplate(getStringArray(), templateName, getColumnGrouping(), getAutoFilteredColumns());
                }

                // An appended group is kept only if none of its members is already in any current
                // group, and it is stored under the first free key of the form groupN. Example:
                // current {group0: [A, B]} and appended groups [B, C] and [D, E]: [B, C] is
                // dropped because B is grouped, and [D, E] is stored as group1.
                private Map<String, String[]> mergeColumnGrouping(Map<String, String[]> appendedGroupingMap)
                {
                    Map<String, String[]> currentGroupingMap = getColumnGrouping(); 
                    
                    if (appendedGroupingMap == null)
                    {
                        return currentGroupingMap;
                    }
                    
                    // A null current map is replaced by a new empty map so appended groups still
                    // have somewhere to go.
                    if (currentGroupingMap == null)
                    {
                        currentGroupingMap = new HashMap<String, String[]>();
                    }
                    
                    // index persists across appended groups, so the search for a free key resumes
                    // where the last one ended. Appended groups are checked against groups already
                    // added in this loop, so two appended groups sharing a member keep only the
                    // first.
                    int index = 0;
                    for (String[] appendedGroup : appendedGroupingMap.values())
                    {
                        boolean canUse = true;

                        search: for (int i = 0; i < appendedGroup.length; i++)
                        {
                            if (!canUse)
                            {
                                break search;
                            }
                            
                            for (String[] currentGroup : currentGroupingMap.values())
                            {
                                if (UtilityFunctions.indexOfInArray(appendedGroup[i], currentGroup) != -1)
                                {
                                    canUse = false;

                                    break search;
                                }

                            }
                        }

                        if (canUse)
                        {
                            while (currentGroupingMap.containsKey("group" + index))
                            {
                                index++;
                            }

                            currentGroupingMap.put("group" + index, appendedGroup);
                        }
                    }

                    return currentGroupingMap;
                }
            };

            return consumer;
        }

        /**
         * The template selector is enabled whenever either table has rows; useTemplates_ and
         * selectorComponent_ belong to the base class.
         */
        protected void updateTemplateButtonState()
        {
            if (useTemplates_)
                selectorComponent_.setEnabled(((getTargetTable().getRowCount() != 0) || (getSourceTable().getRowCount() != 0)));
        }

        /**
         * Recomputes checkable rows every time the base class refreshes its buttons, in addition
         * to the explicit row-moving overrides.
         */
        protected void updateButtonsState()
        {
            super.updateButtonsState();
            updateCheckableRows();
        }
    }
    
    /**
     * Modal dialog editing a list of action column infos: a sortable table on the left and, on the
     * right, style, header text, colours, font and a live preview for the one selected row. Form
     * values are written back into actionInfos when the selection changes, before Edit, and when
     * the result is read, so unsaved form edits are not lost.
     */
    static class ColumnActionsDialog extends VAbstractOKCancelContainerDialog
    {
		private static final long serialVersionUID = 1L;
		
		static final String[] COLUMNS = new String[] { "Action", "Control Style", "Header Text" };
		
		private VSortedTable actionTable;
		private AbstractTableModel actionTableModel;
		private JButton addButton;
		private JButton removeButton;
		private JButton editButton;
		
		private Container detailsPanel;
		private VComboBox styleComboBox;
		private JTextField headerTextField;
		private VColorSelectorPanel foregroundSelector;
		private VColorSelectorPanel backgroundSelector;
		private VFontSettingsPanel fontSettingsPanel;
		private JComponent previewPanel;
		private TitledBorder previewBorder;
		
		/**
		 * Read once when the class loads; preview fonts are derived from it.
		 */
		private final static Font buttonFont = UIManager.getFont("Button.font");
		private List<RPTActionColumnInfo> actionInfos = new ArrayList<RPTActionColumnInfo>();
		/**
		 * Model index of the row whose values are currently in the form, or -1 when none or
		 * several rows are selected; the selection listener uses it to store the form into the
		 * right row.
		 */
		private int selectedRow = -1;
		
		
		public ColumnActionsDialog(Window owner, String title, boolean modal)
		{
			super(owner, title, modal);
		}
		
		/**
		 * Flushes the form into the selected row first, so edits made since the last selection
		 * change are included.
		 */
		public RPTActionColumnInfo[] getColumnActionInfos()
		{
			if (actionTable.getSelectedRowCount() == 1)
			{
				// Store current row first
				storeRowSettings(actionTable.getSelectedModelRow());
			}
			
			// Sized from the table model, whose row count is actionInfos.size().
			RPTActionColumnInfo[] actions = new RPTActionColumnInfo[actionTableModel.getRowCount()];
			int i;
			for (i = 0; i < actions.length; i++)
			{
				actions[i] = actionInfos.get(i);
			}
			return actions;
		}
		
		/**
		 * Each info is wrapped in a new ActionInfo because storeRowSettings and editAction cast
		 * rows to ActionInfo. Relies on actionTableModel having been created by
		 * createContentComponent.
		 */
		public void setColumnActionInfos(RPTActionColumnInfo[] columnActionInfos)
		{
			this.actionInfos.clear();
			
			if (columnActionInfos != null)
			{
				int i;
				for (i = 0; i < columnActionInfos.length; i++)
				{
					this.actionInfos.add(new ActionInfo(columnActionInfos[i]));
				}
			}
			
			this.actionTableModel.fireTableDataChanged();
		}
		
		/**
		 * Restores and saves the table's settings under the dialog's storable key.
		 */
		protected void restoreSettings()
		{
			this.actionTable.restoreSettings(getStorableKey());
		}
		
		protected void saveSettings()
		{
			this.actionTable.storeSettings(getStorableKey());
		}
		
		protected Component createContentComponent()
		{
			// Left side holds the action table and its buttons, right side the details form.
			JSplitPane actionsSplitPane = new VSplitPane();
			actionsSplitPane.setResizeWeight(0.5);
			
			actionTable = new VSortedTable();
			actionTable.setRowHeight(ViewSystem.adjustTableRowHeightWithFontScale(20));
			actionTableModel = new ActionsTableModel();
			actionTable.setModel(actionTableModel);
			actionTable.getTableHeader().setReorderingAllowed(false);
			actionTable.getColumnModel().getColumn(0).setCellRenderer(new VActionCellRenderer() {
				private static final long serialVersionUID = 1L;

				// Unregistered actions are shown by identifier in red
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
				{
					Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
					// getValueAt returns a String only when the identifier is not in the global
					// action registry, so unregistered actions are painted red.
					if (value instanceof String)
					{
						comp.setForeground(Color.RED);
					}
					return comp;
				}
			});
			actionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// The previous row is stored before anything is loaded; selectedRow is updated
					// last so the next change stores into the row that was actually shown.
					if (selectedRow != -1)
					{
						storeRowSettings(selectedRow);
					}
					updateActionButtons();
					loadRowSettings();
					int[] rows = actionTable.getSelectedModelRows();
					selectedRow = (rows.length == 1 ? rows[0] : -1);
				}
			});
			
			addButton = new JButton("Add...");
			addButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					addAction();
				}
			});
			
			removeButton = new JButton("Remove");
			removeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Rows are removed from highest to lowest so earlier indexes stay valid.
					// Example: selected rows {3, 1} are sorted to {1, 3}, then 3 is removed before
					// 1.
					int[] rows = actionTable.getSelectedModelRows();
					Arrays.sort(rows);
					int i;
					for (i = rows.length - 1; i != -1; i--)
					{
						// Resetting selectedRow keeps the selection listener, fired by the
						// deletion, from storing form values into a removed or shifted row.
						selectedRow = -1;
						actionInfos.remove(rows[i]);
						actionTableModel.fireTableRowsDeleted(rows[i], rows[i]);
					}
					updateActionButtons();
				}
			});
			
			editButton = new JButton("Edit...");
			editButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					editAction();
				}
			});
			
			updateActionButtons();
			
			// Items are ControlStyle values, shown by their presentation text; null selection is
			// refused, so storeRowSettings always reads a style.
			styleComboBox = new VSortedComboBox(RPTActionColumnInfo.ControlStyle.values());
			styleComboBox.setRenderer(new DefaultListCellRenderer()
			{
				private static final long serialVersionUID = 1L;
				
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
				{
					return super.getListCellRendererComponent(list, ((RPTActionColumnInfo.ControlStyle)value).getPresentation(), index, isSelected, cellHasFocus);
				}
			});
			styleComboBox.setNullSelectionAllowed(false);
			
			styleComboBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Flips the preview card whose key is the style's toString, matching the keys
					// used when the cards are added below.
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						((CardLayout)(previewPanel.getLayout())).show(previewPanel, e.getItem().toString());
					}
				}
			});
			
			headerTextField = new JTextField();
			
			// A null colour means no override, so updatePreview falls back to the action's own
			// style settings.
			foregroundSelector = new VColorSelectorPanel(true);
			foregroundSelector.setColor(null);
			foregroundSelector.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updatePreview();
				}
			});
			
			backgroundSelector = new VColorSelectorPanel(true);
			backgroundSelector.setColor(null);
			backgroundSelector.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updatePreview();
				}
			});
			
			fontSettingsPanel = new VFontSettingsPanel();
			Font defaultFont = UIManager.getFont("Button.font");
			fontSettingsPanel.setFontValue(new FontValue(defaultFont.getFamily(), defaultFont.getSize2D(), defaultFont.getStyle()));
			fontSettingsPanel.setFontValue(null);
			fontSettingsPanel.addFontValueListener(new VFontSettingsPanel.FontValueListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updatePreview();
				}
			});
			
			// One card per control style, each holding an example button showing the current
			// colours and font.
			this.previewPanel = new JPanel(new CardLayout());
			
			JPanel previewHolderPanel = new JPanel();
			previewHolderPanel.setBorder(BorderFactory.createCompoundBorder(previewBorder = BorderFactory.createTitledBorder("Preview"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
			previewHolderPanel.add(previewPanel, BorderLayout.NORTH);
			
			AbstractButton previewButton = new VStyledButton(VStyledButton.ButtonStyle.DEFAULT);
			previewButton.setText("Example");
			AbstractButton previewFlatButton = new JButton();
			previewFlatButton.setText("Example");
			previewFlatButton.setContentAreaFilled(false);
			previewFlatButton.setOpaque(true);
			AbstractButton previewHyperlink = new VHyperlink("");
			previewHyperlink.setHorizontalAlignment(SwingConstants.CENTER);
			previewHyperlink.setOpaque(true);
			previewHyperlink.setText("Example");
			
			// Card keys are the ControlStyle toString values, which the style combo listener
			// relies on.
			previewPanel.add(RPTActionColumnInfo.ControlStyle.Button.toString(), previewButton);
			previewPanel.add(RPTActionColumnInfo.ControlStyle.FlatButton.toString(), previewFlatButton);
			previewPanel.add(RPTActionColumnInfo.ControlStyle.Hyperlink.toString(), previewHyperlink);
			
			JComponent leftPanel = new JPanel(new GridBagLayout());
			
			GridBagConstraints leftConstraints = new GridBagConstraints();
			leftConstraints.gridwidth = GridBagConstraints.REMAINDER;
			leftConstraints.weightx = 1.0;
			leftConstraints.weighty = 1.0;
			leftConstraints.anchor = GridBagConstraints.WEST;
			leftConstraints.fill = GridBagConstraints.BOTH;
			leftConstraints.insets = new Insets(5, 5, 5, 5);
			
			// The table spans the full row and takes all extra space; the three buttons follow on
			// one row with no left inset after the first.
			leftPanel.add(new JScrollPane(actionTable), leftConstraints);
			
			leftConstraints.gridwidth = 1;
			leftConstraints.weightx = 0.0;
			leftConstraints.weighty = 0.0;
			leftConstraints.fill = GridBagConstraints.NONE;
			leftConstraints.insets.top = 0;
			
			leftPanel.add(addButton, leftConstraints);
			leftConstraints.insets.left = 0;
			leftPanel.add(removeButton, leftConstraints);
			leftPanel.add(editButton, leftConstraints);
			
			// Each row is a label followed by its control at REMAINDER; the preview holder is
			// added last with weights so it absorbs spare space.
			detailsPanel = new JPanel(new GridBagLayout());
			
			GridBagConstraints detailsConstraints = new GridBagConstraints();
			detailsConstraints.anchor = GridBagConstraints.WEST;
			detailsConstraints.insets = new Insets(5, 5, 5, 5);
			
			detailsPanel.add(new JLabel("Style:"), detailsConstraints);
			detailsConstraints.gridwidth = GridBagConstraints.REMAINDER;
			detailsConstraints.insets.left = 0;
			detailsPanel.add(styleComboBox, detailsConstraints);
			
			detailsConstraints.gridwidth = 1;
			detailsConstraints.fill = GridBagConstraints.NONE;
			detailsConstraints.insets.set(0, 5, 5, 5);
			
			detailsPanel.add(new JLabel("Header text:"), detailsConstraints);
			detailsConstraints.gridwidth = GridBagConstraints.REMAINDER;
			detailsConstraints.fill = GridBagConstraints.HORIZONTAL;
			detailsConstraints.insets.left = 0;
			detailsPanel.add(headerTextField, detailsConstraints);
			
			detailsPanel.add(new JSeparator(), detailsConstraints);
			
			detailsConstraints.gridwidth = 1;
			detailsConstraints.fill = GridBagConstraints.NONE;
			detailsConstraints.insets.left = 5;
			
			detailsPanel.add(new JLabel("Foreground:"), detailsConstraints);
			detailsConstraints.gridwidth = GridBagConstraints.REMAINDER;
			detailsConstraints.insets.left = 0;
			detailsPanel.add(foregroundSelector, detailsConstraints);
			
			detailsConstraints.gridwidth = 1;
			detailsConstraints.insets.left = 5;
			
			detailsPanel.add(new JLabel("Background:"), detailsConstraints);
			detailsConstraints.gridwidth = GridBagConstraints.REMAINDER;
			detailsConstraints.insets.left = 0;
			detailsPanel.add(backgroundSelector, detailsConstraints);
			
			detailsConstraints.gridwidth = 1;
			detailsConstraints.insets.left = 5;
			
			detailsPanel.add(new JLabel("Font:"), detailsConstraints);
			detailsConstraints.gridwidth = GridBagConstraints.REMAINDER;
			detailsConstraints.insets.left = 0;
			detailsPanel.add(fontSettingsPanel, detailsConstraints);
			
			detailsConstraints.anchor = GridBagConstraints.NORTHWEST;
			detailsConstraints.fill = GridBagConstraints.HORIZONTAL;
			detailsConstraints.weightx = 1.0;
			detailsConstraints.weighty = 1.0;
			detailsConstraints.insets.bottom = 0;
			detailsConstraints.insets.right = 0;
			
			detailsPanel.add(previewHolderPanel, detailsConstraints);
			
			// Called with no selection yet, so the details panel starts disabled.
			loadRowSettings();
			
			actionsSplitPane.setLeftComponent(leftPanel);
			actionsSplitPane.setRightComponent(detailsPanel);
			
			return actionsSplitPane;
		}
		
		/**
		 * Expects exactly one selected row, which is the only case in which loadRowSettings
		 * enables the details controls that call it.
		 */
		private void updatePreview()
		{
			int index = actionTable.getSelectedModelRow();
			
			String actionId = actionInfos.get(index).getActionIdentifier();
			IAction action = ViewSystem.getActionRegistry().getAction(actionId);
			
			if (action == null)
			{
				// An action missing from the global registry is looked up in the registry of the
				// nearest IViewActionDataProvider ancestor.
				action = VUtilityFunctions.getParentOfType(this, IViewActionDataProvider.class).getActionRegistry().getAction(actionId);
			}
			
			// AbstractAction keeps appearance settings in its properties; other actions are asked
			// through getValue; no action gives null settings.
			Object valueObj = (action == null) ? null : (action instanceof AbstractAction) ? action.getProperties().getProperty("AppearanceSettings") : action.getValue("AppearanceSettings");
			StyleSettings styleSettings = new StyleSettings(valueObj != null ? valueObj.toString() : null);
			
			int j;
			for (j = 0; j < previewPanel.getComponentCount(); j++)
			{
				Component cmp = previewPanel.getComponent(j);
				// A colour chosen in the form overrides the action's style colour; with no choice,
				// the style colour applies.
				Color effectiveForeground = (foregroundSelector.getColor() == null ? styleSettings.getForeground() : foregroundSelector.getColor());
				Color effectiveBackground = (backgroundSelector.getColor() == null ? styleSettings.getBackground() : backgroundSelector.getColor());
				
				cmp.setForeground(effectiveForeground);
				cmp.setBackground(effectiveBackground);
				
				// Family, size and style are resolved one by one: the form's value first, then the
				// style settings, else null. Example: form size 14 with no family, and a style
				// font of family F: the preview uses F at 14, derived from buttonFont.
				String fontFamily = null;
				if (fontSettingsPanel.getFontValue().getFamily() != null)
				{
					fontFamily = fontSettingsPanel.getFontValue().getFamily();
				}
				else if (styleSettings.getFontValue() != null)
				{
					fontFamily = styleSettings.getFontValue().getFamily();
				}
				
				Float fontSize = null;
				if (fontSettingsPanel.getFontValue().getSize() != null)
				{
					fontSize = fontSettingsPanel.getFontValue().getSize();
				}
				else if (styleSettings.getFontValue() != null)
				{
					fontSize = styleSettings.getFontValue().getSize();
				}
				
				Integer fontStyle = null;
				if (fontSettingsPanel.getFontValue().getStyle() != null)
				{
					fontStyle = fontSettingsPanel.getFontValue().getStyle();
				}
				else if (styleSettings.getFontValue() != null)
				{
					fontStyle = styleSettings.getFontValue().getStyle();
				}
				
				cmp.setFont(FontValue.deriveFont(new FontValue(fontFamily, fontSize, fontStyle), buttonFont));
			}
		}
		
		/**
		 * Opens the action picker backed by the nearest IViewActionDataProvider's registries;
		 * cancelling or choosing nothing changes nothing.
		 */
		private void addAction()
		{
			IViewActionDataProvider actionProvider = VUtilityFunctions.getParentOfType(this, IViewActionDataProvider.class);
			VActionListDialog dialog = VActionListDialog.createDialog(this, "Select Action", VActionListDialog.BOTH_ACTIONS_MODE, VActionListDialog.ACTIONS_ONLY_MODE, true, (Class[])null, actionProvider.getActionRegistry(), actionProvider.getActionPropertiesRegistry());
			
			dialog.setSelectedAction(null);
			if (dialog.showModal() == JOptionPane.OK_OPTION)
			{
				IAction selectedAction = dialog.getSelectedAction();
				if (selectedAction != null)
				{
					// An identifier already in the list is rejected with a message, so each action
					// appears at most once.
					for (RPTActionColumnInfo info : this.actionInfos)
					{
						if (info.getActionIdentifier().equals(selectedAction.getIdentifier()))
						{
							JOptionPane.showMessageDialog(this, "Action is already added.");
							return;
						}
					}
					
					ActionInfo actionInfo = new ActionInfo(selectedAction.getIdentifier().toString());
					if (this.actionInfos.add(actionInfo))
					{
						this.actionTableModel.fireTableRowsInserted(this.actionInfos.size() - 1, this.actionInfos.size() - 1);
						// Selecting the new row fires the selection listener, which stores the
						// previous row and loads the new one into the form.
						this.actionTable.setSelectedModelRows(new int[] { this.actionInfos.size() - 1 });
					}
				}
			}
		}
		
		/**
		 * Flushes the form, then opens the action editor only for actions in the global registry
		 * that are configurable.
		 */
		private void editAction()
		{
			if (actionTable.getSelectedRowCount() == 1)
			{
				// Store current row first
				storeRowSettings(actionTable.getSelectedModelRow());
			}
			
			int rowIndex = actionTable.getSelectedModelRow();
			IAction action = ViewSystem.getActionRegistry().getAction((this.actionInfos.get(rowIndex)).getActionIdentifier());
			if (!(action instanceof IConfiguredAction))
			{
				JOptionPane.showMessageDialog(this, "Action not configurable.", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			ActionEditActions.editAction(this, (IConfiguredAction)action, true);
			((ActionInfo)this.actionInfos.get(rowIndex)).setActionIdentifier(action.getIdentifier().toString());
			this.actionTableModel.fireTableCellUpdated(rowIndex, 0);
			loadRowSettings();
		}
		
		/**
		 * The cast holds because actionInfos is filled only with ActionInfo objects by
		 * setColumnActionInfos and addAction.
		 */
		private void storeRowSettings(int rowIndex)
		{
			ActionInfo actionInfo = (ActionInfo)this.actionInfos.get(rowIndex);
			actionInfo.setControlStyle((RPTActionColumnInfo.ControlStyle)styleComboBox.getSelectedItem());
			actionInfo.setFieldPresentation(headerTextField.getText());
			actionInfo.setBackground(backgroundSelector.getColor());
			actionInfo.setForeground(foregroundSelector.getColor());
			actionInfo.setFontValue(fontSettingsPanel.getFontValue());
		}
		
		/**
		 * Remove needs any selection; Edit needs exactly one row whose action is registered
		 * globally and permits editing.
		 */
		private void updateActionButtons()
		{
			removeButton.setEnabled(actionTable.getSelectedRowCount() > 0);
			
			int rowIndex = actionTable.getSelectedModelRow();
			RPTActionColumnInfo columnInfo = (rowIndex >= 0) ? actionInfos.get(rowIndex) : null;
			String actionId = (columnInfo != null) ? columnInfo.getActionIdentifier() : null;
			boolean canEdit = (actionId != null) && ViewSystem.getActionRegistry().isActionRegistered(actionId) && ActionUtilities.isActionEditingPermitted(ViewSystem.getActionRegistry().getAction(actionId));
			editButton.setEnabled((actionTable.getSelectedRowCount() == 1) && canEdit);
		}
		
		/**
		 * The details controls are enabled only for a single selection; with none or several, the
		 * form keeps its last values but is disabled.
		 */
		private void loadRowSettings()
		{
			boolean isSingleSelection = (actionTable.getSelectedRowCount() == 1);
			VUtilityFunctions.setEnabledRecursively(detailsPanel, isSingleSelection);
			
			if (isSingleSelection && (this.actionInfos != null))
			{
				RPTActionColumnInfo columnInfo = this.actionInfos.get(actionTable.getSelectedModelRow());
				styleComboBox.setSelectedItem(columnInfo.getControlStyle());
				headerTextField.setText(columnInfo.getFieldPresentation());
				backgroundSelector.setColor(columnInfo.getBackground());
				foregroundSelector.setColor(columnInfo.getForeground());
				fontSettingsPanel.setFontValue(columnInfo.getFontValue());
				
				Action action = ViewSystem.getActionRegistry().getAction(columnInfo.getActionIdentifier());
				// Preview buttons show the action's name, or the raw identifier when the action is
				// not registered.
				String name = (action != null) ? (String)action.getValue(Action.NAME) : columnInfo.getActionIdentifier();
				
				// The preview is styled before its texts are set; the loop below changes only the
				// AbstractButton cards.
				updatePreview();
				
				int j;
				for (j = 0; j < previewPanel.getComponentCount(); j++)
				{
					Component cmp = previewPanel.getComponent(j);
					if (cmp instanceof AbstractButton)
					{
						((AbstractButton)cmp).setText(name);
					}
				}
			}
		}
		
		/**
		 * Single-column model over actionInfos; column 0 yields the registered IAction or, if
		 * none, the identifier string that the renderer paints red.
		 */
		class ActionsTableModel extends AbstractTableModel
		{
			private static final long serialVersionUID = 1L;
			
			private final String columnNames[] = new String[] { "Action" };
			
			public int getColumnCount()
			{
				return columnNames.length;
			}
			
			public String getColumnName(int columnIndex)
			{
				return columnNames[columnIndex];
			}
			
			public int getRowCount()
			{
				return actionInfos.size();
			}
			
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				switch (columnIndex)
				{
					case 0:
						String actionIdentifier = actionInfos.get(rowIndex).getActionIdentifier();
						
						IAction action = ViewSystem.getActionRegistry().getAction(actionIdentifier);
						return (action != null) ? action : actionIdentifier;
					
					default:
						return null;
				}
			}
		}
		
		/**
		 * Exposes setters over RPTActionColumnInfo's protected fields; being private, only this
		 * dialog can mutate the infos it edits.
		 */
		private static class ActionInfo
		extends RPTActionColumnInfo
		{
			private ActionInfo(RPTActionColumnInfo columnInfo)
			{
				super(columnInfo);
			}
			
			private ActionInfo(String actionIdentifier)
			{
				super(actionIdentifier);
			}
			
			private void setActionIdentifier(String actionIdentifier)
			{
				this.actionId_ = actionIdentifier;
			}
			
			private void setFieldPresentation(String fieldPresentation)
			{
				this.fieldPresentation_ = fieldPresentation;
			}
			
			private void setControlStyle(ControlStyle style)
			{
				this.style_ = style;
			}
			
			private void setBackground(Color background)
			{
				this.background_ = background;
			}
			
			private void setForeground(Color foreground)
			{
				this.foreground_ = foreground;
			}
			
			private void setFontValue(FontValue fontValue)
			{
				this.fontValue_ = fontValue;
			}
		}
    } 
}
