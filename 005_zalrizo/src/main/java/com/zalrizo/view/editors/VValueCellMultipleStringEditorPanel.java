/*
 * A modal "Select Values" dialog lets the user tick several allowed values for one string cell.
 * The constructor first loads the allowed values into the inherited check-box list, sorted by the
 * sort mode, and only then ticks those found in the current Value. That order matters because the
 * matching step searches validValues_. getValue joins the ticked entries with the delimiter and
 * writes the result back into the same Value object the constructor received.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VCheckBoxListDialog;

import java.awt.Frame;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;

public class VValueCellMultipleStringEditorPanel extends VCheckBoxListDialog {
	
	private static final long serialVersionUID = 1L;
	/**
	 * A single space separates tokens unless the five-argument constructor supplies another
	 * character.
	 */
	protected final static char DEFAULT_DELIMITER = ' ';

	Value value_ = null;

	VValueCellMultipleStringEditor.ValidValue[] validValues_ = null;
	private String delimiter;
	private IFieldMetaData.SortMode sortMode;


	public VValueCellMultipleStringEditorPanel(Frame parent, Value value, VValueCellMultipleStringEditor.ValidValue[] validValues, IFieldMetaData.SortMode sortMode) {
		this(parent, value, validValues, DEFAULT_DELIMITER, sortMode);
	}


	public VValueCellMultipleStringEditorPanel(Frame parent, Value value,
			VValueCellMultipleStringEditor.ValidValue[] validValues, char delimiter, IFieldMetaData.SortMode sortMode) {

		super(parent, "Select Values", true);

		this.delimiter = String.valueOf(delimiter);
		this.sortMode = sortMode;
		applyValidValues(validValues);
		applyValue(value);
	}

	public Value getValue() {

		Object[] values = checkBoxList_.getCheckedItems();

		// Checked items are ordered by the text of their values, not by list position, so the
		// stored string does not depend on the order they were ticked; checked "b" and "a" give "a
		// b" with the default delimiter.
		Arrays.sort(values, new Comparator() {
			public int compare(Object o1, Object o2) {
				VValueCellMultipleStringEditor.ValidValue vv1 = (VValueCellMultipleStringEditor.ValidValue)o1;
				VValueCellMultipleStringEditor.ValidValue vv2 = (VValueCellMultipleStringEditor.ValidValue)o2;
				return vv1.getValue().toString().compareTo(vv2.getValue().toString());
			}
			public boolean equals(Object o) {
				return false;
			}
		});

		String strValue = "";
		for (int i = 0; i < values.length; i++) {
			strValue += ((VValueCellMultipleStringEditor.ValidValue)values[i]).getValue();
			// The delimiter goes only between entries, so with nothing checked the value becomes
			// an empty string.
			if (i < values.length -1) {
				strValue += delimiter;
			}
		}

		value_.setValue(strValue);
		return value_;
	}

	private void applyValue(Value value) {

		value_ = value;

		// StringTokenizer merges consecutive delimiters and yields no empty tokens; tokens
		// matching no allowed value are dropped here, so the next getValue leaves them out.
		StringTokenizer tokenizer = new StringTokenizer(value_.stringValue(), delimiter);
		while (tokenizer.hasMoreTokens()) {
			Object obj = findValidValue(tokenizer.nextToken());
			if (obj != null) {
				checkBoxList_.setValueChecked(obj, true);
			}
		}
	}

	private Object findValidValue(Object foundValue) {
		for (int i = 0; i < validValues_.length; i++) {
			// A match needs the allowed value's equals to accept the token String, so matching is
			// exact and case-sensitive.
			if (validValues_[i].getValue().equals(foundValue)) {
				return validValues_[i];
			}
		}
		return null;
	}


	private void applyValidValues(VValueCellMultipleStringEditor.ValidValue[] validValues) {

		validValues_ = validValues;
		if (sortMode == IFieldMetaData.SortMode.ASCENDING) {
			// The array passed in is sorted in place by ValidValue's natural order; the descending
			// branch reverses it by swapping the compareTo operands.
			Arrays.sort(validValues_);
		} else if (sortMode == IFieldMetaData.SortMode.DESCENDING) {
			Arrays.sort(validValues_, new Comparator<VValueCellMultipleStringEditor.ValidValue>() {
				@Override
				public int compare(VValueCellMultipleStringEditor.ValidValue o1, VValueCellMultipleStringEditor.ValidValue o2) {
					return o2.compareTo(o1);
				}
			});
		}
		checkBoxList_.setListData(validValues_);
	}

}
