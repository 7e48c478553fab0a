/*
 * Maps table column names to field names through a Configurator, and field names back to column
 * names by searching the values; names with no mapping pass through unchanged.
 */
package com.zalrizo.util.tabledata;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;

import java.util.Iterator;
import java.util.Map;

/**
 * Name mapping given by a configurator whose properties map column names to field names.
 * A name that is not mapped stands for itself.
 */
public class DefaultNameMapping implements INameMapping
{
	private Configurator columnToField = new Configurator();

	public DefaultNameMapping()
	{
	}

	/**
	 * @param columnToField properties mapping column names to field names; null maps nothing
	 */
	public DefaultNameMapping(Map columnToField)
	{
		if (columnToField != null)
			this.columnToField.putAll(columnToField);
	}

	/**
	 * Replaces the mapping with the one loaded from the resource.
	 */
	public void loadMappingFromResource(String resourceName) throws BadConfigFileException
	{
		// Swaps in a new Configurator, so one returned earlier by configuratorValue no longer
		// reflects this mapping.
		columnToField = new Configurator(resourceName);
	}

	public Object getFieldName(String columnName)
	{
		Object fieldName = columnToField.get(columnName);
		return fieldName != null ? fieldName : columnName;
	}

	public String getColumnName(Object fieldName)
	{
		// The reverse lookup scans every entry and compares string forms: with COL_A mapped to
		// fieldA, getColumnName("fieldA") gives "COL_A", and an unmapped "x" gives "x".
		for (Iterator it = columnToField.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry)it.next();
			if (entry.getValue() != null && entry.getValue().toString().equals(String.valueOf(fieldName)))
				return entry.getKey().toString();
		}
		return fieldName != null ? fieldName.toString() : null;
	}

	/**
	 * @return the mapping as a configurator of column names to field names
	 */
	public Configurator configuratorValue()
	{
		// Returns the held Configurator itself, so changes made to it change this mapping.
		return columnToField;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof DefaultNameMapping && columnToField.equals(((DefaultNameMapping)obj).columnToField);
	}

	public int hashCode()
	{
		return columnToField.hashCode();
	}
}
