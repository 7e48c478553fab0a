/*
 * Holds an editable grid of Value cells together with optional field metadata and a name mapping
 * that ties column names to field names. The metadata decides the Value type of each new cell. It
 * also lets createDataModel and setValueAt replace a value's description with the value it
 * describes. createDataModel copies a read-only ITableDataModel into this form. initialize empties
 * the grid in place so callers can rebuild it column by column and then row by row, as
 * DataTableModel does.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * In-memory table of Value cells, stored as a list of rows. Every row must hold exactly one entry
 * per column name. Disabled cells are keyed by (row, col) position; adding or removing rows shifts
 * the marks with their rows, while adding or removing columns leaves marks at their old coordinates.
 */
public class DataModel implements IEditableTableDataModel
{
	private List<String> columnNames;

	private List<List<Value>> rows;
	
	/**
	 * Holds the positions of cells that are not editable; any cell absent from this set is
	 * editable.
	 */
	private Set<Pair<Integer,Integer> > disabledCells;

	private IFieldsMetaData fieldsMetaData;

	private INameMapping nameMapping;

	public DataModel()
	{
		// Starts with no columns, no rows and no metadata, so every cell created later is an
		// untyped Value.
		this(EmptyArrays.STRING_ARRAY, new ArrayList<List<Value>>(), null, null);
	}

	public DataModel(String[] columnNames, List<List<Value>> rows, IFieldsMetaData fieldsMetaData,
			INameMapping nameMapping)
	{
		this.columnNames = new ArrayList<String>(Arrays.asList(columnNames));
		// The row list is kept as given rather than copied, so the caller's list and this model
		// share every change.
		this.rows = rows;
		this.fieldsMetaData = fieldsMetaData;
		this.nameMapping = nameMapping;
		this.disabledCells = new HashSet<Pair<Integer,Integer> >();
	}

	public static DataModel createDataModel(ITableDataModel dataModel, 
											IFieldsMetaData fieldsMetaData, 
											INameMapping nameMapping,
											boolean fillWithEmptyValuedRows)
	{
		// A null source yields an empty model that still carries the metadata and the mapping.
		if (dataModel == null)
			return new DataModel(EmptyArrays.STRING_ARRAY, new ArrayList<List<Value>>(), 
					fieldsMetaData, nameMapping);

		int rowCount = dataModel.getRowCount();
		int columnCount = dataModel.getColumnCount();
		List<List<Value>> valueRows = new ArrayList<List<Value>>(rowCount);
		String[] columnNames = new String[columnCount];
		int[] targetValueTypes = new int[columnCount];
		IFieldMetaData[] fieldMetaDatas = new IFieldMetaData[columnCount];
		for (int col = 0; col < columnCount; ++col)
		{
			String columnName = dataModel.getColumnName(col);
			columnNames[col] = columnName;
			// 0 marks a column without metadata, and cells in such a column go through the
			// one-argument Value.valueOf.
			int targetValueType = 0;
			if (fieldsMetaData != null)
			{
				// Without a mapping, the column name itself is used as the field id.
				Object fieldName = nameMapping == null ? columnName : nameMapping.getFieldName(columnName);
				IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(fieldName);
				if (fieldMetaData != null)
				{
					targetValueType = fieldMetaData.getType();
					fieldMetaDatas[col] = fieldMetaData;
				}
			}
			targetValueTypes[col] = targetValueType;
		}
		for (int row = 0; row < rowCount; ++row)
		{
			List<Value> valueRow = new ArrayList<Value>(columnCount);
			for (int col = 0; col < columnCount; ++col)
			{
				Object sourceValueObject = dataModel.getValueAt(row, col);
				int targetValueType = targetValueTypes[col];
				// A source object that the field's metadata knows as a description is replaced by
				// the value it describes before conversion.
				Object resolvedValueObject = resolveDisplayValue(sourceValueObject, fieldMetaDatas[col]);
				Value value = null;
				try
				{
					value = (targetValueType != 0) ? 
							Value.valueOf(resolvedValueObject, targetValueType) :
							Value.valueOf(resolvedValueObject);
				}
				catch (Exception e)
				{
					GlobalSystem.getLogFacility().error().write(DataModel.class.getName() + " exception: " + e.getMessage());
					GlobalSystem.getLogFacility().error().write(" row = " + row);
					GlobalSystem.getLogFacility().error().write(" col = " + col);
					GlobalSystem.getLogFacility().error().write(" column name = " + dataModel.getColumnName(col));
					GlobalSystem.getLogFacility().error().write(" fieldMetaDatas[col] = " + fieldMetaDatas[col]);
					GlobalSystem.getLogFacility().error().write(" sourceValueObject = " + sourceValueObject);
					// The failing cell is logged in detail and the exception is rethrown, so no
					// partly built model is returned.
					throw e;
				}
				valueRow.add(col, value);
			}
			valueRows.add(row, valueRow);
		}
		DataModel model = new DataModel(columnNames, valueRows, fieldsMetaData, nameMapping);
		// When fillWithEmptyValuedRows is false, every loaded cell is marked disabled; rows added
		// later start with no marks and are editable.
		if (!fillWithEmptyValuedRows)
		{
			for (int row = 0; row < rowCount; ++row)
			{
				for (int col = 0; col < columnCount; ++col)
				{
					model.setEnabled(row, col, false);
				}
			}
		}
		return model;
	}

	/**
	 * Returns the value that the field's metadata assigns to this description when the field has a
	 * value list and the lookup result has non-empty text. Otherwise the source object is returned
	 * unchanged, for example when there is no metadata or the lookup gives null.
	 */
	private static Object resolveDisplayValue(Object sourceValueObject, IFieldMetaData fieldMetaData)
	{
		Object displayValue = null;
		if (fieldMetaData != null && fieldMetaData.hasValues())
			displayValue = fieldMetaData.getValueForDescription(sourceValueObject);
		if ((displayValue == null) || displayValue.toString().isEmpty())
			displayValue = sourceValueObject;
		return displayValue;
	}

	/**
	 * Clears the lists in place instead of replacing them, so a row list passed to the constructor
	 * is emptied too. The metadata set here types every cell created afterwards.
	 */
	public void initialize(IFieldsMetaData fieldsMetaData, INameMapping nameMapping)
	{
		rows.clear();
		columnNames.clear();
		disabledCells.clear();
		this.fieldsMetaData = fieldsMetaData;
		this.nameMapping = nameMapping;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return columnNames.size();
	}

	public Object getValueAt(int row, int col)
	{
		return rows.get(row).get(col);
	}

	public String getColumnName(int col)
	{
		return columnNames.get(col);
	}

	/**
	 * Every existing row gets a new empty cell at the same index, which keeps each row as long as
	 * the column list.
	 */
	public void addColumn(int beforeColumn, String name)
	{
		for (List<Value> row : rows)
			row.add(beforeColumn, createEmptyValue(name));

		columnNames.add(beforeColumn, name);
	}

	public void removeColumn(int column)
	{
		for (List<Value> row : rows)
			row.remove(column);

		columnNames.remove(column);
	}

	public void addRow(int beforeRow)
	{
		List<Value> newRow = new ArrayList<Value>();
		// Each cell of the new row is typed from the metadata of its column.
		for (String columnName : columnNames)
			newRow.add(createEmptyValue(columnName));

		rows.add(beforeRow, newRow);
		// After the insert, the old rows from beforeRow onward sit one index higher, and their
		// disabled marks follow them. Example: with three rows, addRow(1) makes four; the loop
		// covers rows 1 and 2 and moves their marks to rows 2 and 3.
		shiftDisabledRows(beforeRow, rows.size() - 1, 1);
	}

	public void removeRow(int row)
	{
		rows.remove(row);
		// Marks of the removed row are dropped first, so the shift below cannot carry them onto
		// another row.
		for (int col = 0; col < columnNames.size(); ++col)
			disabledCells.remove(cellKey(row, col));
		// The old rows after the removed one move up by one. With n rows before removal,
		// rows.size() + 1 equals n, so the loop visits old indexes row + 1 to n - 1.
		shiftDisabledRows(row + 1, rows.size() + 1, -1);
	}

	/**
	 * Moves the disabled marks in rows fromRow to toRow - 1 by delta. Marks are gathered in a
	 * separate set and added back only at the end, so a mark moved onto a row the loop has not
	 * reached yet is not moved a second time.
	 */
	private void shiftDisabledRows(int fromRow, int toRow, int delta)
	{
		Set<Pair<Integer,Integer> > shifted = new HashSet<Pair<Integer,Integer> >();
		for (int r = fromRow; r < toRow; ++r)
			for (int col = 0; col < columnNames.size(); ++col)
				if (disabledCells.remove(cellKey(r, col)))
					shifted.add(cellKey(r + delta, col));
		disabledCells.addAll(shifted);
	}

	public void setValueAt(Object value, int row, int col)
	{
		List<Value> valueRow = rows.get(row);
		String columnName = getColumnName(col);
		Value cell = valueRow.get(col);
		// A null cell is replaced by an empty typed Value, and the incoming value is stored
		// without description translation.
		if (cell == null)
		{
			cell = createEmptyValue(columnName);
			valueRow.set(col, cell);
		}
		else if (fieldsMetaData != null)
		{
			Object fieldName = (nameMapping != null) ? nameMapping.getFieldName(columnName) : columnName;
			IFieldMetaData metaData = fieldsMetaData.getFieldMetaDataById(fieldName);
			// An incoming description is translated to the field's value before it is stored,
			// matching the path in createDataModel.
			value = resolveDisplayValue(value, metaData);
		}
		cell.setValue(value);
	}

	public void setEnabled(int row, int col, boolean enabled)
	{
		if (enabled)
			disabledCells.remove(cellKey(row, col));
		else
			disabledCells.add(cellKey(row, col));
	}

	public boolean isCellEditable(int row, int col)
	{
		return !disabledCells.contains(cellKey(row, col));
	}

	private static Pair<Integer,Integer> cellKey(int row, int col)
	{
		return new Pair<Integer,Integer>(row, col);
	}

	private Value createEmptyValue(String columnName)
	{
		// An unknown field, or a model without metadata, gets an untyped Value.
		Object fieldName = (nameMapping != null) ? nameMapping.getFieldName(columnName) : columnName;
		IFieldMetaData fieldMetaData =
				(fieldsMetaData == null) ? null : fieldsMetaData.getFieldMetaDataById(fieldName);
		return (fieldMetaData == null) ? new Value() : new Value(fieldMetaData.getType());
	}
}
