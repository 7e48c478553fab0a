/*
 * Presents one record from an IRecordModel as a Swing table with exactly one row and one column
 * per field identifier of the record. The model registers itself as a listener on its source and
 * turns record events into table events. Added or removed fields rebuild the cached column names
 * and fire a structure change, updated fields fire one-cell events, and a record change refreshes
 * the whole row.
 */
package com.zalrizo.view.record.tablerow;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.record.IRecordListener;
import com.zalrizo.util.record.IRecordModel;
import com.zalrizo.util.record.RecordEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class TableRowModel extends AbstractTableModel implements IRecordListener
{
	private static final long serialVersionUID = 1L;
	private String[] columnNames;
	private IRecordModel source;

	public TableRowModel()
	{
		setSource(null);
	}

	public TableRowModel(IRecordModel source)
	{
		setSource(source);
	}

	/**
	 * Unbinds the old source before binding the new one, so events arrive only from the current
	 * record. The columns are then rebuilt even when the new source is null, which leaves zero
	 * columns.
	 */
	public synchronized void setSource(IRecordModel source)
	{
		if (this.source != null)
		{
			unbindSource(this.source);
		}
		this.source = source;
		if (this.source != null)
		{
			bindSource(this.source);
		}
		structureChanged();
	}

	protected void bindSource(IRecordModel source)
	{
		source.addListener(this);
	}

	protected void unbindSource(IRecordModel source)
	{
		source.removeListener(this);
	}

	public IRecordModel getSource()
	{
		return source;
	}

	public String getColumnName(int column)
	{
		return source != null && columnNames != null ? columnNames[column] : null;
	}

	public int getRowCount()
	{
		return 1;
	}

	public int getColumnCount()
	{
		return columnNames != null ? columnNames.length : 0;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return columnNames != null && rowIndex == 0 ? source.getFieldValue(columnNames[columnIndex]) : null;
	}

	public void processEvent(RecordEvent e)
	{
		switch (e.getAction())
		{
		case RecordEvent.ACTION_FIELDS_ADDED:
			fieldsAdded(e.getFieldIdentifiers());
			break;
		case RecordEvent.ACTION_FIELDS_UPDATED:
			fieldsChanged(e.getFieldIdentifiers());
			break;
		case RecordEvent.ACTION_FIELDS_REMOVED:
			fieldsRemoved(e.getFieldIdentifiers());
			break;
		case RecordEvent.ACTION_RECORD_CHANGED:
			recordChanged();
			break;
		case RecordEvent.ACTION_STRUCTURE_CHANGED:
			structureChanged();
			break;
		default:
			break;
		}
	}

	protected void fieldsRemoved(Object[] fieldNames)
	{
		structureChanged();
	}

	protected void fieldsChanged(Object[] fieldNames)
	{
		for (int i = 0; i < fieldNames.length; i++)
		{
			// Fires one event per updated field, for row 0 and the column where
			// UtilityFunctions.indexOfInArray finds that identifier among the cached column names.
			fireTableChanged(new TableModelEvent(this, 0, 0, UtilityFunctions.indexOfInArray(fieldNames[i], columnNames)));
		}
	}

	protected void fieldsAdded(Object[] fieldNames)
	{
		structureChanged();
	}

	protected void recordChanged()
	{
		fireTableRowsUpdated(0, 0);
	}

	protected void structureChanged()
	{
		String[] newColumnNames = null;

		if (source != null)
		{
			Object[] newColumns = source.getFieldIdentifiers();
			if (newColumns != null)
			{
				int count = newColumns.length;
				newColumnNames = new String[count];
				for (int i = 0; i < count; i++)
				{
					// Identifiers are cached through toString, so getColumnName returns these
					// strings and getValueAt passes them back to the source.
					newColumnNames[i] = newColumns[i].toString();
				}
			}
		}

		columnNames = newColumnNames;
		// Notify tableModelListeners
		fireTableStructureChanged();
	}
}
