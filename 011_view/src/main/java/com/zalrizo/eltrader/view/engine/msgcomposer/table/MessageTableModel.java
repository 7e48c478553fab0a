/*
 * Read-only Swing table model in which each row is a message object and each column is a field
 * name. setColumns resolves every name to a protocol field tag once, so getValueAt can read field
 * values by tag. The first two fixed names from the panel instead show the row number and the
 * message name. Rows are changed directly through list operations, and only setColumns, swapRows
 * and clear fire table events.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.table;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a message sequence.
 */
class MessageTableModel extends AbstractTableModel
{

	private static final long serialVersionUID = 1L;
	
	public static final String NOT_AVAILABLE = "N/A";
	
	/**
	 * Message objects in display order, with row index equal to list index.
	 */
	private List rows = new ArrayList();
	private String[] columns = new String[0];
	/**
	 * Parallel to columns: fieldTags[i] is the tag of columns[i].
	 */
	private int[] fieldTags = null;

	public MessageTableModel()
	{
		// Starts with the panel's fixed column names.
		setColumns(ELTVMessageEditorTablePanel.getFixedFieldNames());
	}
	
	/**
	 * Returns <code>false</code> as the table is not mutable.
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		return Value.class;
	}

	@Override
	public int getRowCount()
	{
		return rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}

	public void setColumns(String[] columns)
	{
		// The array is stored as given, and getColumns returns this same instance.
		this.columns = columns;
		// Rebuilt on every call, so fieldTags always has the same length as columns.
		this.fieldTags = new int[ this.columns.length ];
		FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData(); 
		for (int i = 0; i < this.columns.length; i++)
        {
	        this.fieldTags[ i ] = fieldsMetaData.getFieldTag( this.columns[ i ] );
        }
		fireTableStructureChanged();
	}

	public String[] getColumns()
	{
		return columns;
	}

	public int getFieldTag( int column )
	{
	    return fieldTags[ column ];
	}
	
	
	@Override
	public String getColumnName(int column)
	{
		return columns[column];
	}

	@Override
	public void setValueAt( Object value, int row, int column)
	{
		// Inserts rather than replaces, and the column is ignored. Example: with 3 rows,
		// setValueAt(x, 1, c) puts x at index 1, shifts the old rows 1 and 2 to 2 and 3, and
		// leaves 4 rows. A row index at or past the end appends.
		if (row < rows.size())
		{
			rows.add(row, value);
		}
		else
		{
			rows.add(value);
		}
	}

	@Override
	public Object getValueAt(int row, int column)
	{
	    String columnName = getColumnName( column );
	    // A column named like the first fixed name shows a 1-based row number, so row 0 shows 1.
	    // This is checked before the row object is read.
	    if ( columnName.equals( ELTVMessageEditorTablePanel.getFixedFieldNames()[ 0 ] ) )
	    {
	        return Value.valueOf( row + 1 );
	    }
	    ELTMessage message = (ELTMessage) rows.get( row );
	    // The second fixed name shows the message's metadata name, or N/A when the metadata is
	    // null.
	    if ( columnName.equals( ELTVMessageEditorTablePanel.getFixedFieldNames()[ 1 ] ) )
	    {
	        ELTMessageMetaData messageMetaData = message.getMetaData();
	        return Value.valueOf( messageMetaData != null ? messageMetaData.getMessageName() : NOT_AVAILABLE );
	    }
	    // Every other column shows the message's value for the tag resolved in setColumns.
	    return message.getFieldValueIfSet( getFieldTag( column ) );
	}

	public void swapRows(int row1, int row2)
	{
		// Swapping a row with itself changes nothing and fires no event.
		if (row1 == row2)
		{
			return;
		}

		Object obj = rows.get(row1);

		rows.set(row1, rows.get(row2));
		rows.set(row2, obj);

		// The event spans the smaller to the larger index, so swapRows(4, 1) fires rows 1 to 4.
		fireTableRowsUpdated(row1 < row2 ? row1 : row2, row1 < row2 ? row2 : row1);
	}

	public Object getRow(int rowIndex)
	{
		return rows.get(rowIndex);
	}

	public Object[] getRows(int[] indices)
	{
		// The result follows the order of indices, and a repeated index yields the same object
		// twice.
		Object[] objects = new Object[indices.length];

		for (int i = 0; i < objects.length; i++)
		{
			objects[i] = getRow(indices[i]);
		}

		return objects;
	}

	public Object[] getAllRows()
	{
		return rows.toArray();
	}

	public int indexOfRow(Object obj)
	{
		return rows.indexOf(obj);
	}

	public void removeRow(int rowIndex)
	{
		rows.remove(rowIndex);
	}

	public void replaceRow(int rowIndex, Object obj)
	{
		rows.set(rowIndex, obj);
	}

	public void clear()
	{
		rows.clear();
		fireTableDataChanged();
	}

}
