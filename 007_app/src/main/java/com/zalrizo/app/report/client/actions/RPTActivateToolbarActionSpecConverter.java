/*
 * Converts activate-toolbar specs to and from an XML string that keeps the panel name in the
 * toolbarName attribute.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTActivateToolbarActionSpecConverter implements IActionSpecConverter<RPTActivateToolbarActionSpec> {

	private static final String TOOLBAR_NAME_ATTRIBUTE = "toolbarName";

	public Class<RPTActivateToolbarActionSpec> getSpecClass() {
		return RPTActivateToolbarActionSpec.class;
	}

	public String specToString(RPTActivateToolbarActionSpec spec) {
		if (!(spec instanceof RPTActivateToolbarActionSpec)) {
			throw new IllegalArgumentException("Specification must be " + getSpecClass().getName());
		}
		XMLData data = new XMLData();
		data.setAttributeValue(TOOLBAR_NAME_ATTRIBUTE, spec.getToolPanelNameToActivate());
		return data.stringValue();
	}

	public RPTActivateToolbarActionSpec stringToSpec(String s) {
		// Null input is rejected with IllegalArgumentException before any parsing.
		if (s == null) {
			throw new IllegalArgumentException("Null cannot be converted to the specification");
		}
		XMLData data = XMLData.valueOf(s);
		// Read with the getter overload that takes no default value.
		String toolbarName = data.getAttributeStringValue(TOOLBAR_NAME_ATTRIBUTE);
		return new RPTActivateToolbarActionSpec(toolbarName);
	}
}
