/*
 * Turns an expression filter preset into a single Preset XML element string and back again. The id
 * is written only when it differs from the expression. When reading, each missing attribute gets a
 * default: the expression becomes empty, the id becomes the expression, and the context-menu flag
 * becomes true. The type passed to the constructor is the value getType reports.
 */
package com.zalrizo.report.view.util.filters.xml;

import com.zalrizo.report.view.util.filters.IRPTFilterPresetConverter;
import com.zalrizo.report.view.util.filters.RPTExpressionFilterPresetValue;
import com.zalrizo.report.view.util.filters.RPTFilterPreset;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlExpressionFilterPresetConverter implements IRPTFilterPresetConverter {
	protected static final String ATTR_EXPRESSION = "expression";
	private Object type_;

	public RPTXmlExpressionFilterPresetConverter(Object type) {
		this.type_ = type;
	}

	public Object getType() {
		return type_;
	}

	public String convert(RPTFilterPreset preset) {
		if (preset == null)
			throw new IllegalArgumentException("Preset cannot be null");
		// The instanceof test also rejects a preset whose value is null, so the cast below cannot
		// fail.
		if (!(preset.getPresetValue() instanceof RPTExpressionFilterPresetValue))
			throw new IllegalArgumentException("Preset value should be instance of " + RPTExpressionFilterPresetValue.class);

		RPTExpressionFilterPresetValue expressionPresetValue = (RPTExpressionFilterPresetValue) preset.getPresetValue();

		XMLData data = new XMLData();
		data.setDocumentRoot(data.createNewElement(RPTXmlFilterPresetManager.ELEMENT_PRESET));
		data.setAttributeValue(ATTR_EXPRESSION, expressionPresetValue.getExpression());
		// If the id equals the expression, the presetId attribute is left out. For example, with
		// id "a>5" and expression "a>5", only the expression is stored, and reading it back
		// rebuilds the id "a>5".
		if (!preset.getIdentifier().equals(expressionPresetValue.getExpression()))
			data.setAttributeValue(RPTXmlFilterPresetManager.ATTR_PRESET_ID, preset.getIdentifier());
		data.setAttributeValue(RPTXmlFilterPresetManager.ATTR_SHOW_IN_CONTEXT_MENU, preset.getPresetValue().shouldShowInContextMenu());
		return data.stringValue(false, false);
	}

	public RPTFilterPreset convert(String presetString) {
		XMLData data = XMLData.valueOf(presetString);
		// A missing expression attribute gives an empty string, and that empty string then becomes
		// the default id on the next line.
		String expression = data.getAttributeStringValue(ATTR_EXPRESSION, "");
		String id = data.getAttributeStringValue(RPTXmlFilterPresetManager.ATTR_PRESET_ID, expression);
		// True is the default when the flag is missing, so older elements without this attribute
		// still show in the context menu.
		boolean showInContextMenu = data.getAttributeBooleanValue(RPTXmlFilterPresetManager.ATTR_SHOW_IN_CONTEXT_MENU, true);
		return new RPTFilterPreset(id, new RPTExpressionFilterPresetValue(expression, showInContextMenu));
	}
}
