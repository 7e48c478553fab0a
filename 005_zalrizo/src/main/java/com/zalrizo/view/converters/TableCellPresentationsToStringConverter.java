/*
 * Renders a cell as the text of its presentation from getValuePresentationAt, or as an empty
 * string when there is none.
 */
package com.zalrizo.view.converters;

import com.zalrizo.view.VTable;

public class TableCellPresentationsToStringConverter implements
		ITableCellToStringConverter {

	@Override
	public String toString(VTable table, int rowIndex, int columnIndex) {
		Object oPresentation = table.getValuePresentationAt(rowIndex, columnIndex);
		return (oPresentation != null) ? oPresentation.toString() : "";
	}
}
