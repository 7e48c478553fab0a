package com.zalrizo.view.presentation;

import com.zalrizo.view.VTable;

public class PresentationValueConverter implements VTable.IFilteringSearchValueConverter {
	public Object convertValue(int row, int col, Object value) {
		// get presentation of field or just return value if none found
		Object presentation = IdentifierPresentationRegistry.getInstance().getPresentation(value);

		// Shows both forms, e.g. value F1 with presentation Price becomes "Price [F1]"; without a
		// presentation the raw value is returned.
		return presentation != null ? presentation + " [" + value + "]" : value;
	}
}
