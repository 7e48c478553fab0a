/*
 * Turns a whole JList, or only the listed rows in the given order, into one string.
 */
package com.zalrizo.view.converters;

import javax.swing.JList;

public interface IListToStringConverter {

	public String convertListToString(JList list);
	public String convertListToString(JList list, int[] rowIndices);
}
