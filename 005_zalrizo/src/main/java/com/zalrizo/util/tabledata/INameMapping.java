package com.zalrizo.util.tabledata;

/**
 * Mapping between the column names of a table and the names of the fields they hold.
 */
public interface INameMapping
{
	/**
	 * @return the name of the field shown in the column
	 */
	Object getFieldName(String columnName);

	/**
	 * @return the name of the column showing the field
	 */
	String getColumnName(Object fieldName);
}
