/*
 * Reads and writes table data as tab-delimited text resources whose first line holds the column
 * names. Loading types each cell from field metadata found through the name mapping and turns a
 * known value description back into its value. Saving writes the header and then the rows; for the
 * configured described columns it writes each value's description instead of the value. Save
 * errors are shown to the user in a dialog instead of being thrown.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.GlobalDefs;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

class DefaultIOHandler implements VTableDataEditorDialog.ITableDataIOHandler
{
	protected static final String COLUMN_DELIMITER = "\t";

	private IFieldsMetaData fieldsMetaData;

	private INameMapping nameMapping;

	/**
	 * Holds the names of columns whose values are written as descriptions on save; the set is
	 * empty when none are given.
	 */
	private Set<String> describedColumns;

	DefaultIOHandler(IFieldsMetaData fieldsMetaData, INameMapping nameMapping, String[] describedCollumns)
	{
		this.fieldsMetaData = fieldsMetaData;
		this.nameMapping = nameMapping;
		this.describedColumns = new HashSet<String>();
		if (describedCollumns != null)
			Collections.addAll(this.describedColumns, describedCollumns);
	}

	public ITableDataModel loadTableData(String resourceName)
	{
		Pair<String[], List<String[]> > textModel =
				UtilityFunctions.loadDelimitedValueResourceWithHeader(resourceName, COLUMN_DELIMITER);
		// A null result from the loader is passed on as null, not as an empty model.
		if (textModel == null)
			return null;
		String[] columnNames = textModel.getFirst();
		List<List<Value> > valueRows = new ArrayList<List<Value> >(textModel.getSecond().size());
		for (String[] stringRow : textModel.getSecond())
		{
			List<Value> valueRow = new ArrayList<Value>(stringRow.length);
			// Cells are taken by position, so the i-th entry of a row belongs to the i-th header
			// name.
			for (int i = 0; i < stringRow.length; ++i)
			{
				Object fieldName = nameMapping.getFieldName(columnNames[i]);
				IFieldMetaData fieldMetaData =
						(fieldsMetaData == null) ? null : fieldsMetaData.getFieldMetaDataById(fieldName);
				Value value = (fieldMetaData == null) ? new Value() : new Value(fieldMetaData.getType());
				try
				{
					boolean valueFound = false;
					// Every field with a value list is matched by description here, whether or not
					// its column is in describedColumns. Example: if the description of some value
					// equals the cell text, that value is stored instead of the text.
					if ((fieldMetaData != null) && fieldMetaData.hasValues())
					{
						for (Object fieldValue : fieldMetaData.getValueArray())
						{
							Object description = fieldMetaData.getValueDescription(fieldValue);
							if (description.equals(stringRow[i]))
							{
								value.setValue(fieldValue);
								valueFound = true;
								break;
							}
						}
					}
					// Text that matches no description is handed to the Value as it is.
					if (!valueFound)
						value.setValue(stringRow[i]);
				}
				catch (Exception e)
				{
					// A value that fails to parse is logged, and the cell is still added with
					// whatever the Value kept, so one bad cell does not drop its row.
					GlobalSystem.getLogFacility().error().write(
							"Could not parse value '" + stringRow[i] + "' for field '" + columnNames[i] + "': ", e);
				}
				valueRow.add(value);
			}
			valueRows.add(valueRow);
		}
		return new DataModel(columnNames, valueRows, fieldsMetaData, nameMapping);
	}

	public void saveTableData(String resourceName, ITableDataModel tableDataModel)
	{
		StringBuilder sb = new StringBuilder();
		int columnCount = tableDataModel.getColumnCount();
		for (int col = 0; col < columnCount; ++col)
		{
			sb.append(tableDataModel.getColumnName(col));
			// Header names are joined by tabs, and the header always ends with a line break.
			if (col < columnCount - 1)
				sb.append(COLUMN_DELIMITER);
			else
				sb.append(GlobalDefs.EOL);
		}
		int rowCount = tableDataModel.getRowCount();
		for (int row = 0; row < rowCount; ++row)
		{
			for (int col = 0; col < columnCount; ++col)
			{
				Object cellValue = tableDataModel.getValueAt(row, col);
				// Value cells are written in their text form, and the description lookup below
				// also uses that text.
				if (cellValue instanceof Value)
					cellValue = cellValue.toString();
				String stringValue;
				if (describedColumns.contains(tableDataModel.getColumnName(col)))
				{
					Object fieldName = nameMapping.getFieldName(tableDataModel.getColumnName(col));
					IFieldMetaData fieldMetaData =
							(fieldsMetaData == null) ? null : fieldsMetaData.getFieldMetaDataById(fieldName);
					Object descriptionObject =
							(fieldMetaData == null) ? null : fieldMetaData.getValueDescription(cellValue);
					stringValue = (descriptionObject == null) ? null : descriptionObject.toString();
					// A missing or empty description falls back to the cell's own text.
					if ((stringValue == null) || (stringValue.length() == 0))
						stringValue = cellValue.toString();
				}
				else
					stringValue = cellValue.toString();
				sb.append(stringValue);
				if (col < columnCount - 1)
					sb.append(COLUMN_DELIMITER);
				else
				{
					// No line break follows the last row. Example: two columns and two rows give
					// the header, EOL, row one, EOL, row two.
					if (row < rowCount - 1)
						sb.append(GlobalDefs.EOL);
				}
			}
		}
		try
		{
			ResourceLoader.save(resourceName, UtilityFunctions.stringToBytes(sb.toString()));
		}
		catch (ResourceLoaderException e)
		{
			// A save failure is reported in a dialog over the topmost frame and is not rethrown,
			// so the caller cannot tell that the save failed.
			JOptionPane.showMessageDialog(VFrame.getTopmostFrame(),
										  "Could not save data: " + e.getMessage(),
										  "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
