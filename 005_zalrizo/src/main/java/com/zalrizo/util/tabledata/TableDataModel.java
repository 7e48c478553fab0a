/*
 * In-memory ITableDataModel over a column-name array and a list of row arrays, both kept as given.
 * Rows may be shorter than the column array. filter builds a new model that shares the columns and
 * rows of this one, and equals compares the tables cell by cell.
 */
package com.zalrizo.util.tabledata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Table data held in memory: an array of column names and a list of rows.
 */
public class TableDataModel implements ITableDataModel, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Table with no columns and no rows.
	 */
	public static final TableDataModel EMPTY_DATA_MODEL = new TableDataModel(new String[0], new ArrayList<Object[]>());

	private final String[] columnNames;
	private final List<Object[]> rows;

	/**
	 * @param columnNames names of the columns
	 * @param rows rows of cell values, each in the order of the columns; the list is held, not copied
	 */
	public TableDataModel(String[] columnNames, List<Object[]> rows)
	{
		this.columnNames = columnNames;
		this.rows = rows;
	}

	/**
	 * Creates a copy of the given table.
	 */
	public TableDataModel(ITableDataModel model)
	{
		// Copies through TableDataModelUtils, so the new model owns fresh row arrays filled out to
		// the column count.
		this(TableDataModelUtils.getColumnNames(model), TableDataModelUtils.getModelRows(model));
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	public Object getValueAt(int row, int column)
	{
		Object[] rowData = rows.get(row);
		// Short rows read as empty cells.
		return column < rowData.length ? rowData[column] : null;
	}

	/**
	 * @return a table with the same columns and the rows the filter accepts
	 */
	public TableDataModel filter(Predicate<Object[]> filter)
	{
		// Accepted rows are the same arrays as in this model, so changing a cell in the result
		// changes it here too.
		List<Object[]> accepted = new ArrayList<Object[]>();
		for (Object[] row : rows)
		{
			if (filter.test(row))
				accepted.add(row);
		}
		return new TableDataModel(columnNames, accepted);
	}

	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof TableDataModel))
			return false;
		TableDataModel other = (TableDataModel)obj;
		// Rows are compared with Arrays.equals, so a short row is not equal to the same row padded
		// with nulls, even though both read the same.
		if (!Arrays.equals(columnNames, other.columnNames) || rows.size() != other.rows.size())
			return false;
		for (int i = 0; i < rows.size(); i++)
		{
			if (!Arrays.equals(rows.get(i), other.rows.get(i)))
				return false;
		}
		return true;
	}

	public int hashCode()
	{
		// Uses only the column names and the row count, which equal tables always share, so it
		// agrees with equals.
		return Arrays.hashCode(columnNames) * 31 + rows.size();
	}
}
