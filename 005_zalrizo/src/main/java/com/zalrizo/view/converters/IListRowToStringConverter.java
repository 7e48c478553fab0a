/*
 * Contract for turning the row at a given index of a JList into text.
 */
package com.zalrizo.view.converters;

import javax.swing.JList;

public interface IListRowToStringConverter {

	public String toString(JList list, int rowIndex);
}
