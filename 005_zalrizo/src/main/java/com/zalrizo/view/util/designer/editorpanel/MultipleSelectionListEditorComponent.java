/*
 * Backs a multi-selection list with one space-separated string value: setValue tokenizes the
 * string into list values, and fillValue joins the list's values back together with spaces.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VScrollableList;

public class MultipleSelectionListEditorComponent extends AbstractListEditorComponent {
	
	static final String NAME = "Multi-Selection List"; //$NON-NLS-1$

	@Override
	public String getEditorComponentName() {
		return NAME;
	}

	@Override
	public void setValue(Value value) {
		String[] tokens = null;
		String stringVal = (value != null) ? value.stringValue() : null;
		// A null Value or a null string sends null tokens to the list.
		if (stringVal != null) {
			tokens = UtilityFunctions.getTokens(stringVal, " ", true, true);
		}		
		((VScrollableList)getAWTComponent()).setValues(tokens);
	}

	@Override
	public boolean fillValue(Object data, Value value) {
		value.setValue(UtilityFunctions.objectArrayToString(
			((VScrollableList)getAWTComponent()).getValues().toArray(),
			" ",
			false,
			null));
		return true;
	}
}
