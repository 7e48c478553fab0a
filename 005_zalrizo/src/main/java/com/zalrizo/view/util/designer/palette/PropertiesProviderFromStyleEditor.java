/*
 * Supplies AbstractPropertiesProvider with a style sheet name and with each component's style
 * names, which are looked up in the applied-styles editor on every request. The style sheet name
 * can be replaced after construction through setStyleSheetName.
 */
package com.zalrizo.view.util.designer.palette;

import java.util.Set;

class PropertiesProviderFromStyleEditor extends AbstractPropertiesProvider {

	private String styleSheetName;
	private VAppliedStylesEditor stylesEditor;

	PropertiesProviderFromStyleEditor(String styleSheetName, VAppliedStylesEditor stylesEditor) {
		this.styleSheetName = styleSheetName;
		this.stylesEditor = stylesEditor;
	}

	protected String getStyleSheetName() {
		return styleSheetName;
	}

	protected Set<String> getStyleNames(String componentId) {
		return stylesEditor.getComponentStyles(componentId);
	}

	void setStyleSheetName(String name) {
		styleSheetName = name;
	}
}
