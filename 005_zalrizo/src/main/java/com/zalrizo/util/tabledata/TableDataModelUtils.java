/*
 * Static helpers for any ITableDataModel: they look up columns by name, read rows as maps and copy
 * a model's rows into fresh arrays. modify uses that copy to change one cell without touching the
 * source model.
 */
package com.zalrizo.util.tabledata;

import com.zalrizo.util.map.ObjectToIntHashMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers reading and copying table data models.
 */
public class TableDataModelUtils
{
	private TableDataModelUtils()
	{
	}

	public static String[] getColumnNames(ITableDataModel model)
	{
		String[] result = new String[model.getColumnCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = model.getColumnName(i);
		return result;
	}

	/**
	 * @return map of column names to column indices
	 */
	public static ObjectToIntHashMap<String> getColumnNameToIndexMap(ITableDataModel model)
	{
		int columnCount = model.getColumnCount();
		// Maps each column name to its index; columns [id, name] give id to 0 and name to 1.
		ObjectToIntHashMap<String> result = new ObjectToIntHashMap<String>(columnCount);
		for (int i = 0; i < columnCount; i++)
			result.put(model.getColumnName(i), i);
		return result;
	}

	/**
	 * @return index of the named column, -1 if there is none
	 */
	public static int getColumnIndex(ITableDataModel model, String columnName)
	{
		// Linear search that returns the first column whose name equals the argument; a null name
		// matches nothing.
		for (int i = 0; i < model.getColumnCount(); i++)
		{
			if (model.getColumnName(i).equals(columnName))
				return i;
		}
		return -1;
	}

	/**
	 * @return the value of the named column in the row
	 */
	public static Object getValue(ITableDataModel model, int row, String columnName)
	{
		int column = getColumnIndex(model, columnName);
		// Unlike getColumnIndex, an unknown name here throws instead of returning -1.
		if (column < 0)
			throw new IllegalArgumentException("No column " + columnName);
		return model.getValueAt(row, column);
	}

	/**
	 * @return the row as a map of column names to values, in the order of the columns
	 */
	public static Map<String, Object> getTableRow(ITableDataModel model, int row)
	{
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		// Columns that share a name leave one map entry, at the first column's position, holding
		// the last column's value.
		for (int i = 0; i < model.getColumnCount(); i++)
			result.put(model.getColumnName(i), model.getValueAt(row, i));
		return result;
	}

	/**
	 * @return copies of all rows of the model
	 */
	public static List<Object[]> getModelRows(ITableDataModel model)
	{
		int rowCount = model.getRowCount();
		int columnCount = model.getColumnCount();
		List<Object[]> result = new ArrayList<Object[]>(rowCount);
		for (int row = 0; row < rowCount; row++)
		{
			// Fresh arrays of the full column count, so cells missing from a short row become null
			// and later edits to the copy do not reach the source model.
			Object[] rowData = new Object[columnCount];
			for (int column = 0; column < columnCount; column++)
				rowData[column] = model.getValueAt(row, column);
			result.add(rowData);
		}
		return result;
	}

	/**
	 * @return a table with the given columns and no rows
	 */
	public static TableDataModel createEmptyModel(String[] columnNames)
	{
		return new TableDataModel(columnNames, new ArrayList<Object[]>());
	}

	/**
	 * @return a copy of the model with the cell of the named column in the row set to the value
	 */
	public static ITableDataModel modify(ITableDataModel model, int row, String columnName, Object value)
	{
		int column = getColumnIndex(model, columnName);
		if (column < 0)
			throw new IllegalArgumentException("No column " + columnName);
		// Works on a full copy, so the given model is left unchanged; a row index out of range
		// throws IndexOutOfBoundsException.
		List<Object[]> rows = getModelRows(model);
		rows.get(row)[column] = value;
		// Always returns a TableDataModel, whatever ITableDataModel type was passed in.
		return new TableDataModel(getColumnNames(model), rows);
	}
}
