/*
 * Adapts DataModel to Swing's table model. Each edit is forwarded to the inner model, marks the
 * table as changed, and fires the matching table event so attached views refresh. setDataModel
 * reloads the whole grid from another ITableDataModel and clears the change flag. As a result,
 * hasChanges reports only edits made after the last load or resetChangeMark.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.value.Value;

import javax.swing.table.AbstractTableModel;

public class DataTableModel extends AbstractTableModel implements IEditableTableDataModel
{
	private static final long serialVersionUID = 1L;

	private DataModel dataModel;

	/**
	 * Set by every value edit and every row or column edit; setEnabled leaves it unchanged.
	 */
	private boolean hasChangesFlag = false;

	public DataTableModel()
	{
		dataModel = new DataModel();
	}

	public int getRowCount()
	{
		return dataModel.getRowCount();
	}

	public int getColumnCount()
	{
		return dataModel.getColumnCount();
	}
	
	public boolean isCellEditable(int row, int column)
	{
		return dataModel.isCellEditable(row, column);
	}

	public Object getValueAt(int row, int col)
	{
		return dataModel.getValueAt(row, col);
	}

	public String getColumnName(int col)
	{
		return dataModel.getColumnName(col);
	}

	public void setValueAt(Object value, int row, int col)
	{
		dataModel.setValueAt(value, row, col);
		hasChangesFlag = true;
		fireTableCellUpdated(row, col);
	}

	public void addColumn(int before, String name)
	{
		dataModel.addColumn(before, name);
		hasChangesFlag = true;
		fireTableStructureChanged();
	}

	public void removeColumn(int column)
	{
		dataModel.removeColumn(column);
		hasChangesFlag = true;
		fireTableStructureChanged();
	}

	public void addRow(int before)
	{
		dataModel.addRow(before);
		hasChangesFlag = true;
		// Reports only the one inserted row, at the index where it was added.
		fireTableRowsInserted(before, before);
	}

	public void removeRow(int row)
	{
		dataModel.removeRow(row);
		hasChangesFlag = true;
		fireTableRowsDeleted(row, row);
	}

	public void setEnabled(int row, int col, boolean enabled)
	{
		dataModel.setEnabled(row, col, enabled);
	}

	public void setDataModel(ITableDataModel dataModel, IFieldsMetaData fieldsMetaData, 
							 INameMapping nameMapping, boolean fillWithEmptyValuedRows)
	{
		// The parameter dataModel is the source, and this.dataModel is the inner model being
		// rebuilt. Calls go straight to the inner model, so they neither set the change flag nor
		// fire events.
		this.dataModel.initialize(fieldsMetaData, nameMapping);
		int columnCount = dataModel.getColumnCount();
		int rowCount = dataModel.getRowCount();
		for (int col = 0; col < columnCount; ++col)
			this.dataModel.addColumn(col, dataModel.getColumnName(col));
		for (int row = 0; row < rowCount; ++row)
		{
			this.dataModel.addRow(row);
			for (int col = 0; col < columnCount; ++col)
			{
				this.dataModel.setValueAt(dataModel.getValueAt(row, col), row, col);
				// Loaded cells are editable only when fillWithEmptyValuedRows is true; otherwise
				// they are disabled.
				this.dataModel.setEnabled(row, col, fillWithEmptyValuedRows);
			}
		}
		resetChangeMark();
		// A single structure event after the rebuild takes the place of the per-cell events that
		// the inner calls did not fire.
		fireTableStructureChanged();
	}

	ITableDataModel getDataModel()
	{
		return dataModel;
	}

	boolean hasChanges()
	{
		return hasChangesFlag;
	}

	void resetChangeMark()
	{
		hasChangesFlag = false;
	}

	/**
	 * A row counts as empty when every cell is null, a Value whose isNull is true, or an object
	 * whose text is empty. A single cell with text makes the row non-empty.
	 */
	boolean isRowEmpty(int row)
	{
		for (int col = 0; col < getColumnCount(); ++col)
		{
			Object value = getValueAt(row, col);
			if (value != null)
			{
				if ((value instanceof Value) && ((Value )value).isNull())
					continue;
				if (value.toString().length() != 0)
					return false;
			}
		}
		return true;
	}
}
