/*
 * Wraps the inherited value-list table to edit one string Value that holds several delimited
 * entries. setMetadata must run before setValue, because parsing needs the delimiter, the valid
 * values and their descriptions. setValue splits the string and shows descriptions in place of
 * known values. getValue maps each shown entry back to its value by a case-insensitive description
 * match, joins the entries with the delimiter and writes the result into the Value given to
 * setValue.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.table.TableCellEditor;

public class VValueCellTableBasedMultipleStringEditorPanel extends VValueListEditorPanel {

	private static final long serialVersionUID = 1L;
	private String delimiter;
	protected Value value_ = null;

	public VValueCellTableBasedMultipleStringEditorPanel(boolean allowReordering, boolean allowEditing){
		super(allowReordering, allowEditing);
	}

	public void setMetadata(Object[] validValues, Object[] valueDescriptions, char delimiter) {

		this.delimiter = String.valueOf(delimiter);
		setValidValues(validValues, valueDescriptions);
		valuesTable_.clearSelection();
	}

	public void setValue(Value value) {
		
		value_ = value;
		setValues(parseValues(value));
	}

	public Value getValue() {

		Object[] values = getValues();
		StringBuilder builder = new StringBuilder(); 
		for (int i = 0; i < values.length; i++) {	
			if (builder.length() > 0) {
				builder.append(delimiter);
			}
			String value = values[i].toString();
			int index = indexOfIgnoreCase(value, valueDescriptions_);
			// An entry that matches no description is kept as typed; for example, a row "Red"
			// whose description at index 0 is "red" stores validValues_[0].
			builder.append(index >= 0 ? validValues_[index] : value);
		}
		
		value_.setValue(builder.toString());
		return value_;
	}

	public Object[] getValues() {
		
		Object[] values = super.getValues();
		// When reordering is off, entries are sorted alphabetically by text, so the stored string
		// does not depend on the order of entry.
		if (!allowReordering_) {
			Arrays.sort(values, new Comparator<Object>() {
				public int compare(Object o1, Object o2) {
					return o1.toString().compareTo(o2.toString());
				}
				public boolean equals(Object o) {
					return false;
				}
			});
		}
		return values;
	}

	public void stopEditing(){
		TableCellEditor editor = valuesTable_.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
	}

	private Object[] parseValues(Value value) {

		List<Object> result = new ArrayList<Object>(); 
		StringTokenizer tokenizer = new StringTokenizer(value.stringValue(), delimiter);
		while (tokenizer.hasMoreTokens()) {
			String val = tokenizer.nextToken();
			// Blank tokens, such as spaces between comma delimiters, are skipped.
			if (val.trim().length() <= 0) {
				continue;
			}
			int index = indexOfIgnoreCase(val, validValues_);
			result.add(index != -1 ? valueDescriptions_[index] : val);
		}
		return result.toArray();
	}

	private int indexOfIgnoreCase(String source, Object[] list) {

		int result = -1;
		for (int i = 0; i < list.length; i++) {
			if (source.equalsIgnoreCase(list[i].toString())) {
				result = i;
				break;
			}
		}
		return result;
	}
	
}
