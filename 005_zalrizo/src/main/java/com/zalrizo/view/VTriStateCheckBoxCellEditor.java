package com.zalrizo.view;

import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingStateAccess;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Cell editor that is used for editing {@code Boolean} state in the table cell using {@code JCheckBox}.
 */
public class VTriStateCheckBoxCellEditor 
	extends DefaultCellEditor
	implements TableCellEditor, TableCellRenderer
{
	private static final long serialVersionUID = 2706706189444681838L;
	private JCheckBox checkBox;
	private VTriStateCheckCompoundIcon compoundIcon;

    /**
     * Constructor of the boolean cell editor
     */
	public VTriStateCheckBoxCellEditor()
	{
		super(new JCheckBox());
         
        prepare();
	}

    /**
     * Prepares tristate boolean cell editor.
     */
	protected void prepare() 
    {
    	// The renderer and the editor hand out this same check box, so it is fully reconfigured on
    	// each call.
    	checkBox = (JCheckBox) getComponent();
        checkBox.setBorder(null);
        checkBox.setBorderPainted(false);
        checkBox.setOpaque(true);
        checkBox.setHorizontalAlignment(SwingConstants.LEFT);
        
        compoundIcon = new VTriStateCheckCompoundIcon();
    }

    /**
     * Implementation of table cell renderer.
     * 
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
    	return configureComponent(table, value, isSelected, row, column);
	}

    /**
     * Implementation of table cell editor getter.
     * 
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
		return configureComponent(table, value, isSelected, row, column);
	}
	
    /**
     * Helper for preparing check box component.
     * 
     * @param table the table being rendered or edited.
     * @param value the cell value.
     * @param isSelected {@code true} if the cell is selected.
     * @param row the view row of the cell.
     * @param column the view column of the cell.
     * @return the prepared JCheckBox component
     */
	private Component configureComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
        Color foreground = isSelected ? table.getSelectionForeground() : table.getForeground();
        Color background = isSelected ? table.getSelectionBackground() : table.getBackground();
        checkBox.setForeground(foreground);
        checkBox.setBackground(background);
        
        boolean state = isCheckedValue(value);
        BooleanListState listState = getState(table, row, column, state);
        
        compoundIcon.setUserData(listState);
        
		StyleSettings styleSettings = new StyleSettings(foreground, background);
        compoundIcon.setStyle(styleSettings);
        checkBox.setSelected(state);
        
        // The compound icon draws the check state itself from listState, so one icon serves every
        // button state, including rollover and pressed.
        setAllIcons(checkBox, compoundIcon);
        
        return checkBox;	
	}

    /**
     * Getter of the state of the cell of the boolean combination.
     * 
     * @param table the table containing the cell.
     * @param row the view row of the cell.
     * @param column the view column of the cell.
     * @param defaultResult the state used when the row is not a group row.
     * @return the state of the cell of the boolean combination.
     */
	protected BooleanListState getState(JTable table, int row, int column, boolean defaultResult) 
	{
		// Converted to a model column because getListState reads the table model directly.
		int modelColumn = table.convertColumnIndexToModel( column );
		
		if (table instanceof VSpreadsheetTable)
		{
			VSpreadsheetTable spreadsheet = (VSpreadsheetTable) table;
			
			RowGroupingStateAccess procedure = spreadsheet.getRowGroupingStateAccess();
			
			if (procedure != null && procedure.isGroupRow(row))
			{
				IIntSizedIterator iterator = procedure.getSourceRowsIterator(row);
				
				if (iterator != null)
				{
					// The array is sized from size(), so the iterator must yield exactly that many
					// rows.
					int[] rows = new int[iterator.size()];
					int i = 0; while (iterator.hasNext()) rows[i++] = iterator.next();
					
					return getListState(table, rows, modelColumn);
				}
			}
		}
		
		// A non-group row is never mixed; it shows its own value.
		return new BooleanListState(defaultResult, false);
	}
	
	/**
	 * Gets {@link BooleanListState} for the specified column of the table.
	 * 
	 * @param table the combination edited by the cell editor.
	 * @param column the column of the cell.
	 * 
	 * @return the state of the checkbox of the specified column.
	 */
	public static BooleanListState getListState(JTable table, int column)
	{
		// Covers every model row, including rows the view does not show.
		int rowCount = table.getModel().getRowCount();
		int[] rows = new int[ rowCount ]; for ( int i = 0; i < rows.length; i++ ) rows[i] = i;

		return getListState(table, rows, table.convertColumnIndexToModel( column ) );
	}

    /**
     * Gets {@link BooleanListState} for the specified column of the table.
     * 
     * @param table the table to query.
     * @param rows the model rows to combine.
     * @param column the model column.
     * @return the state of the checkbox of the specified column.
     */
	public static BooleanListState getListState(JTable table, int[] rows, int column)
	{
    	// With no rows, isAny is false and isAll stays true, so the result is unchecked and not
    	// mixed.
    	boolean isAny = false;
		boolean isAll = true;
    	for (int row : rows)
    	{
			boolean checked_ = isCellChecked(table, row, column);
			if (checked_)
				isAny = true;

			isAll &= checked_;
    	}

    	// For rows holding TRUE and FALSE, isAny is true and isAll false, so the state is mixed.
    	boolean isMixed  = isAny && !isAll;
		
		return new BooleanListState(isAny, isMixed);
	}
	
    /**
     * Sets all the icons depending on the corresponded states to the check box.
     * 
     * @param checkBox the check box to update.
     * @param icon the icon used for every state.
     */
	private static void setAllIcons(JCheckBox checkBox, Icon icon) {
		checkBox.setIcon(icon);
		checkBox.setSelectedIcon(icon);
		checkBox.setDisabledIcon(icon);
		checkBox.setDisabledSelectedIcon(icon);
		checkBox.setRolloverIcon(icon);
		checkBox.setRolloverSelectedIcon(icon);
		checkBox.setPressedIcon(icon);
	}
	
	/**
	 * Queries boolean value of the specified table cell.
	 * 
	 * @param table the edited table.
	 * @param row the model row of the specified cell.
	 * @param column the model column of the specified cell.
	 * 
	 * @return {@code true} if the cell holds {@code Boolean.TRUE} and {@code false} otherwise.
	 */
	private static boolean isCellChecked(JTable table, int row, int column)
	{
        Object value = table.getModel().getValueAt(row, column);
		return isCheckedValue(value);
	}

	/**
	 * Convenience method for interpretation of boolean value.
	 * 
	 * @param value the value which could be Boolean instance.
	 * 
	 * @return {@code true} if supplied {@code value} is {@code Boolean} object
	 * with {@code true} inside. In all other cases returns {@code false}.
	 */
	private static boolean isCheckedValue(Object value)
	{
		// Null or a non-Boolean value counts as unchecked.
		return value instanceof Boolean ? (Boolean) value : false;
	}
}
