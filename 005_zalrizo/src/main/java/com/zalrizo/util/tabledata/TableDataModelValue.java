/*
 * Keeps a table's column names and cell values as XML data inside a Value, so the table travels
 * wherever such values go. setValue(ITableDataModel) writes one Column element per column and one
 * Row of Cell elements per row. tableModelValue reads that layout back into a TableDataModel and
 * can pass each row to a processor on the way. The constructors and valueOf all funnel into one of
 * the setValue overloads; a null model or a null source leaves the value null.
 */
package com.zalrizo.util.tabledata;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.resourceloader.tabledata.ITableRowProcessor;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

/**
 * Field value holding table data. The table is kept in its XML form, so the value is
 * copied, compared and stored like any XML data value.
 */
public class TableDataModelValue extends Value
{
	private static final long serialVersionUID = 1L;

	/**
	 * These element and attribute names are the layout that setValue writes and tableModelValue
	 * reads, so a change here also changes how stored values are read back.
	 */
	private static final String ELEMENT_TABLE = "TableData";
	private static final String ELEMENT_COLUMN = "Column";
	private static final String ELEMENT_ROW = "Row";
	private static final String ELEMENT_CELL = "Cell";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_VALUE = "value";

	/**
	 * Creates a null table value.
	 */
	public TableDataModelValue()
	{
		super(Value.typeXMLData);
	}

	/**
	 * A null model leaves the value null, because setValue clears it.
	 */
	public TableDataModelValue(ITableDataModel model)
	{
		this();
		setValue(model);
	}

	/**
	 * Creates a table value with the content of the given value, which holds a table in XML form.
	 */
	public TableDataModelValue(Value value)
	{
		this();
		// Only a non-null source is copied, and it is copied through its text, which must hold the
		// XML layout this class writes.
		if (value != null && !value.isNull())
			setValue(value.stringValue());
	}

	/**
	 * @return a table value for the object: a table value itself, a table, or a value or text holding one
	 */
	public static TableDataModelValue valueOf(Object object)
	{
		// This check must stay ahead of the Value check because this class is itself a Value;
		// otherwise a table value would be copied instead of returned as is.
		if (object instanceof TableDataModelValue)
			return (TableDataModelValue)object;
		if (object instanceof ITableDataModel)
			return new TableDataModelValue((ITableDataModel)object);
		if (object instanceof Value)
			return new TableDataModelValue((Value)object);
		// Any other object is read from its toString text, and null gives a null value.
		TableDataModelValue result = new TableDataModelValue();
		if (object != null)
			result.setValue(object.toString());
		return result;
	}

	/**
	 * Sets the table; null makes this value null.
	 */
	public void setValue(ITableDataModel model)
	{
		if (model == null)
		{
			clear();
			return;
		}
		// For example, columns "a" and "b" with one row (1, null) give TableData holding Column
		// name="a", Column name="b" and a Row with Cell value="1" and a Cell without a value.
		XMLData data = XMLData.newInstance(ELEMENT_TABLE);
		int columnCount = model.getColumnCount();
		for (int column = 0; column < columnCount; column++)
		{
			XMLData columnData = XMLData.newInstance(ELEMENT_COLUMN);
			columnData.setAttributeValue(ATTR_NAME, model.getColumnName(column));
			data.addData(columnData);
		}
		int rowCount = model.getRowCount();
		for (int row = 0; row < rowCount; row++)
		{
			XMLData rowData = XMLData.newInstance(ELEMENT_ROW);
			for (int column = 0; column < columnCount; column++)
			{
				XMLData cellData = XMLData.newInstance(ELEMENT_CELL);
				Object cell = model.getValueAt(row, column);
				// A null cell is written without a value and read back as null.
				if (cell != null && !(cell instanceof Value && ((Value)cell).isNull()))
					cellData.setAttributeValue(ATTR_VALUE, cell instanceof Value ? ((Value)cell).stringValue() : cell.toString());
				rowData.addData(cellData);
			}
			data.addData(rowData);
		}
		// The finished XML is stored through the inherited XML setter, which replaces any earlier
		// content.
		setValue(data);
	}

	/**
	 * @return the table held, an empty table when this value is null
	 */
	public ITableDataModel tableModelValue()
	{
		return tableModelValue(null);
	}

	/**
	 * @param processor processes each row read, may be null
	 * @return the table held, an empty table when this value is null
	 */
	public ITableDataModel tableModelValue(ITableRowProcessor processor)
	{
		// A null value gives the shared empty model, not a new one.
		if (isNull())
			return TableDataModel.EMPTY_DATA_MODEL;
		XMLData data = xmlDataValue();
		ISizedIterator columnIt = data.getDocumentPartsByTagName(ELEMENT_COLUMN);
		// The number of Column elements fixes the width of every row read below.
		String[] columnNames = new String[columnIt.size()];
		for (int i = 0; i < columnNames.length; i++)
			columnNames[i] = ((XMLData)columnIt.next()).getAttributeStringValue(ATTR_NAME);
		ISizedIterator rowIt = data.getDocumentPartsByTagName(ELEMENT_ROW);
		List<Object[]> rows = new ArrayList<Object[]>(rowIt.size());
		while (rowIt.hasNext())
		{
			ISizedIterator cellIt = ((XMLData)rowIt.next()).getDocumentPartsByTagName(ELEMENT_CELL);
			Object[] row = new Object[columnNames.length];
			// A row with fewer cells than columns keeps null in the rest, and cells beyond the
			// column count are ignored; a cell without a value attribute reads as null through the
			// null default.
			for (int i = 0; i < row.length && cellIt.hasNext(); i++)
				row[i] = ((XMLData)cellIt.next()).getAttributeStringValue(ATTR_VALUE, null);
			// When a processor is given, the row it returns is stored in place of the row read.
			rows.add(processor != null ? processor.processRow(columnNames, row) : row);
		}
		return new TableDataModel(columnNames, rows);
	}
}
