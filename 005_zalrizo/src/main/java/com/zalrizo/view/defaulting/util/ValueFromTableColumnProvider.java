package com.zalrizo.view.defaulting.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.xml.XMLData;

/**
 * Reads one column of the table field; subclasses reduce that column to a single value in
 * getValueFromColumn.
 */
public abstract class ValueFromTableColumnProvider extends ValueFromTableProvider {
	private static final String columnFieldNameKey="tableColumnFieldName";
	private String columnFieldName;

	/* (non-Javadoc)
	 * @see com.zalrizo.util.defaulting.IFieldValueConfigurableProvider#initialize(java.lang.Object, com.zalrizo.util.xml.XMLData)
	 */
	@Override
	public void initialize(Object fieldId, XMLData config) {
		// The base class reads the table field name from the same Config element; this adds the
		// column field name.
		super.initialize(fieldId, config);
		XMLData c=config.getDocumentPart(CONFIG_ELEMENT, true);
		columnFieldName=c.getAttributeStringValue(columnFieldNameKey);
	}

	/**
	 * Returns value of the field from the specified table model.
	 * @param nm - the table's name mapping
	 * @param tableDataModel - table data model
	 * @return the value
	 */
	@Override
	protected Object getValueFromTable(final INameMapping nm, final ITableDataModel tableDataModel) {
		// Without a name mapping the field name is used directly as the column name.
		String columnName=nm != null ? nm.getColumnName(columnFieldName) : columnFieldName;
		int columnIndexFinal=0;
		// Stops at the first column whose name equals columnName exactly; a null columnName
		// matches no column.
		for (; columnIndexFinal < tableDataModel.getColumnCount() && !tableDataModel.getColumnName(columnIndexFinal).equals(columnName); ++columnIndexFinal);
		if (columnIndexFinal >= tableDataModel.getColumnCount()) {
			GlobalSystem.getLogFacility().error().write("Column '"+columnName+"' for field '"+columnFieldName+"' is not found in table model "+tableDataModel, new Exception("Stack trace"));
			return null;
		}
		// Copied to a final local so the anonymous function can capture it.
		final int foundColumnIndex=columnIndexFinal;
		// The column is passed as a function from row index to cell value, for rows 0 to
		// rowCount-1.
		return getValueFromColumn(tableDataModel.getRowCount(), new StringUtilityFunctions.Function<Integer, Object>() {
			
			@Override
			public Object apply(Integer t) {
				return tableDataModel.getValueAt(t, foundColumnIndex);
			}
		});
	}

	/**
	 * Returns the value of the field from the specified column. 
	 * @param rowCount - number of rows in the column
	 * @param col - column data
	 * @return the value
	 */
	protected abstract Object getValueFromColumn(int rowCount, StringUtilityFunctions.Function<Integer, Object> col);

}
