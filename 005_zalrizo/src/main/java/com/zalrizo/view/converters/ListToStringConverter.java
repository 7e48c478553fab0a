/*
 * Joins JList rows into one semicolon-separated string, taking each row's text from a
 * ListRowToStringConverter.
 */
package com.zalrizo.view.converters;

import javax.swing.JList;

public class ListToStringConverter implements IListToStringConverter {

	private IListRowToStringConverter rowToStringConverter = new ListRowToStringConverter();
	
	@Override
	public String convertListToString(JList list) {
		// Covers every row from 0 to size minus 1, in model order.
		int[] rowIndices = new int[list.getModel().getSize()];
		for (int i = 0; i < rowIndices.length; i++) {
			rowIndices[i] = i;
		}
		return convertListToString(list, rowIndices);
	}

	@Override
	public String convertListToString(JList list, int[] rowIndices) {
		final char cDelimiter = ';';
		StringBuilder sbStringPresentation = new StringBuilder();
		for (int i=0; i<rowIndices.length; i++) {
			// The separator goes in only once the output is non-empty, so leading empty rows
			// vanish: rows "", "a", "b" give "a;b", while "a", "", "b" give "a;;b".
			if (sbStringPresentation.length() > 0) {
				sbStringPresentation.append(cDelimiter);
			}
			int index = rowIndices[i];
			sbStringPresentation.append(rowToStringConverter.toString(list, index));
		}
		return sbStringPresentation.toString();
	}

}
