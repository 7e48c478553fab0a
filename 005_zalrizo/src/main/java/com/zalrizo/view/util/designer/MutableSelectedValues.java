package com.zalrizo.view.util.designer;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.SelectedValues;
import com.zalrizo.util.UtilityFunctions;

/**
 * Extends <code>SelectedValues</code> bean providing mutators.
 */
public class MutableSelectedValues extends SelectedValues {

	/**
	 * Default serial version ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of MutableSelectedValues, initially with no
	 * selected or valid values.
	 */
	public MutableSelectedValues() {
		this(EmptyArrays.STRING_ARRAY, EmptyArrays.STRING_ARRAY);
	}

	/**
	 * Creates a new instance of MutableSelectedValues with given comma-separated
	 * selection. Note that valid values will be empty after this,
	 * thus selection validation might not take place.
	 * @param selectedValues selected values in the form of comma-separated string.
	 */
	public MutableSelectedValues(String selectedValues) {
		super(EmptyArrays.STRING_ARRAY);
		// Goes through the override below, so while no valid values exist the tokens are stored
		// unchecked.
		this.setSelectedValues(UtilityFunctions.getTokens(selectedValues, ",", true));
	}

	/**
	 * Creates a new instance of MutableSelectedValues with given selection and set of valid values.
	 * @param selectedValues selected values
	 * @param validValues valid values
	 */
	public MutableSelectedValues(String[] selectedValues, String[] validValues) {
		super(selectedValues, validValues);
	}

	/**
	 * {@inheritDoc} <p>
	 * Note, that changing validValues re-applies the current selectedValues against them.
	 */
	public void setValidValues(String[] validValues) {
		// Only a change in content counts: the same values in another order leave the current
		// selection as it is.
		if (!UtilityFunctions.equalsArraysIgnoringOrder(validValues_, validValues)) {
			validValues_ = validValues;
			// validValues_ must be assigned first so that the current selection is checked again
			// against the new values.
			setSelectedValues(selectedValues_);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.util.SelectedValues#setSelectedValues(java.lang.String[])
	 */
	@Override
	public void setSelectedValues(String[] selectedValues) {
		// A null selection is stored as an empty array, never as null.
		if (selectedValues == null) { 
			selectedValues_ = EmptyArrays.STRING_ARRAY;
		} else if (validValues_ == null || validValues_.length == 0) { 
			selectedValues_ = selectedValues;
		} else {
			super.setSelectedValues(selectedValues);
		}
	}
}
