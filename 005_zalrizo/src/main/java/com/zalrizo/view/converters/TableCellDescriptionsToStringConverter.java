/*
 * Shows a table cell as its field's value description when that description names exactly one
 * value, and as the plain value text otherwise.
 */
package com.zalrizo.view.converters;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VTable;

public class TableCellDescriptionsToStringConverter implements ITableCellToStringConverter {
	
	private final IFieldsMetaData fieldsMetaData;
	private static final ITableCellToStringConverter defaultValuesConverter = new TableCellValuesToStringConverter();
	
	public TableCellDescriptionsToStringConverter(IFieldsMetaData fieldsMetaData) {
		this.fieldsMetaData = fieldsMetaData;
	}

	@Override
	public String toString(VTable table, int rowIndex, int columnIndex) {
		String sCellDescription = null;
		if (fieldsMetaData != null) {
			// The column name serves as the field id for the metadata lookup.
			String sFieldId = table.getColumnName(columnIndex);
			IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(sFieldId);
			if (fieldMetaData != null) {
				Object oActualValue = table.getValueAt(rowIndex, columnIndex);
				if (oActualValue != null) {
					Object oCellDescription = fieldMetaData.getValueDescription(
							oActualValue.toString());
					if ((oCellDescription != null) && (oCellDescription.toString().length() > 0) ) {
						int iValueCount = fieldMetaData.getValueCountForDescription(oCellDescription);
						// Example: if two values map to the same description, the count is 2 and
						// the raw value text is shown instead, so the output still tells the two
						// values apart.
						if (iValueCount == 1) { // only if description is unambiguous
							sCellDescription = oCellDescription.toString();
						}
					}
				}
			}
		}
		// Missing metadata, an unknown field, a null value or an empty description all end here.
		return (sCellDescription != null) ? sCellDescription :
				defaultValuesConverter.toString(table, rowIndex, columnIndex);		
	}

}
