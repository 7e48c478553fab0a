package com.zalrizo.view.converters;

import com.zalrizo.report.fields.aon.RPTAoNConstants;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VTable;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.renderer.ValueFormatRenderer;

import javax.swing.plaf.basic.BasicHTML;

/**
 * Renders a cell as plain text from its raw value: a Value gives its stringValue, null gives an
 * empty string, and anything else gives its toString after the substitutions below.
 */
public class TableCellValuesToStringConverter implements	ITableCellToStringConverter {
	
	@Override
	public String toString(VTable table, int rowIndex, int columnIndex) {
		Object oValue = table.getValueAt(rowIndex, columnIndex);
		// Multi-string values and HTML strings are replaced by their plain text form
		if (oValue != null) {
			// The multi-string check runs first, so such a value never reaches the HTML test.
			if (ValueFormatRenderer.isMultiStringValue(oValue)) {
				oValue = RPTAoNConstants.getMultiStringValue();
			} else if (BasicHTML.isHTMLString(oValue.toString())) {
				oValue = HTMLUtils.convertHtmlToText(oValue.toString());
			}
		}
		return (oValue instanceof Value) ? valueToString((Value)oValue) :
			((oValue != null) ? oValue.toString() : "");
	}
	
	private String valueToString(Value oValue) {
		return oValue.stringValue();
	}

}
