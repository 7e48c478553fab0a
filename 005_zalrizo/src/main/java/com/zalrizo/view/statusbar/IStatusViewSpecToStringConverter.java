/*
 * Converts specs to and from text, parsing under a metadata key, and names the StatusView element
 * and type attribute.
 */
package com.zalrizo.view.statusbar;

public interface IStatusViewSpecToStringConverter {

	static final String STATUS_VIEW_ELEMENT = "StatusView"; //$NON-NLS-1$

	static final String STATUS_VIEW_TYPE_ATTRIBUTE = "type"; //$NON-NLS-1$

	IStatusViewSpec convertStringToViewSpec(String resourceText,
			String metaDataKey);

	String convertViewSpecToString(IStatusViewSpec spec);
}
