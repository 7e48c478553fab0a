/*
 * Renders a single JList row as text.
 */
package com.zalrizo.view.converters;

import com.zalrizo.util.value.Value;

import javax.swing.JList;

public class ListRowToStringConverter implements IListRowToStringConverter {

	@Override
	public String toString(JList list, int rowIndex) {
		Object oValue = list.getModel().getElementAt(rowIndex);
		// A Value gives its stringValue, null gives an empty string, and any other element gives
		// its toString.
		return (oValue instanceof Value) ? ((Value)oValue).stringValue() : ((oValue != null) ? oValue.toString() : "");
	}

}
