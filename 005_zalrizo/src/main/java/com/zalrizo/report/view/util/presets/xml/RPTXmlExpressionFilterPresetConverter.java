package com.zalrizo.report.view.util.presets.xml;

import com.zalrizo.report.view.util.presets.IRPTPresetConverter;
import com.zalrizo.report.view.util.presets.RPTExpressionFilterPresetValue;
import com.zalrizo.report.view.util.presets.RPTPreset;
import com.zalrizo.util.xml.XMLData;

/**
 * This is the implementation of the {@link IRPTPresetConverter} interface for preset values of type
 * {@link RPTExpressionFilterPresetValue}.
 */
public class RPTXmlExpressionFilterPresetConverter implements IRPTPresetConverter {

    protected static final String ATTR_EXPRESSION = "expression";

    /**
     * This value is the converter lookup key and is saved as the list's type attribute. Changing
     * it leaves previously saved files unloadable; their type is logged as failed.
     */
    protected static final Object TYPE = "Quick filter"; // NON-NLS, this is not really dependent on the locale :)


    /**
     * Returns the identifier code of the type of preset that this converter can convert to and from
     * XML data.
     *
     * @return the identifier code of the type of preset supported by this converter.
     */
    public Object getType() {
        return TYPE;
    }


    /**
     * Converts given preset to the XML representation.
     *
     * @param preset a preset to convert to XML.
     *
     * @return XML string
     */
    public String convert(RPTPreset preset) {
        if (preset == null) {
            throw new IllegalArgumentException("Preset cannot be null");
        }
        // The instanceof test also rejects a preset whose value is null.
        if (!(preset.getPresetValue() instanceof RPTExpressionFilterPresetValue)) {
            throw new IllegalArgumentException("Preset value should be instance of " + RPTExpressionFilterPresetValue.class);
        }

        RPTExpressionFilterPresetValue presetValue = (RPTExpressionFilterPresetValue)preset.getPresetValue();
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(RPTXmlPresetManager.ELEMENT_PRESET));
        xmlData.setAttributeValue(ATTR_EXPRESSION, presetValue.getExpression());
        // The id is written only when it differs from the expression. On reading, a missing id
        // defaults to the expression, so the round trip restores it. For example, a preset with id
        // "a>1" and expression "a>1" is saved without a presetId attribute.
        if (!preset.getIdentifier().equals(presetValue.getExpression())) {
            xmlData.setAttributeValue(RPTXmlPresetManager.ATTR_PRESET_ID, preset.getIdentifier());
        }
        xmlData.setAttributeValue(RPTXmlPresetManager.ATTR_SHOW_IN_CONTEXT_MENU, preset.getPresetValue().shouldShowInContextMenu());

        return xmlData.stringValue(false, false);
    }


    /**
     * Converts string with the XML representation of a particular preset to a {@link RPTPreset} object.
     *
     * @param xmlString
     *     string with the XML representation
     *
     * @return a preset object corresponding to the given XML
     */
    public RPTPreset convert(String xmlString) {
        XMLData xmlData = XMLData.valueOf(xmlString);
        String expression = xmlData.getAttributeStringValue(ATTR_EXPRESSION, ""); // NON-NLS
        // Missing attributes fall back here: id to the expression, showInContextMenu to true.
        String id = xmlData.getAttributeStringValue(RPTXmlPresetManager.ATTR_PRESET_ID, expression);
        boolean showInContextMenu = xmlData.getAttributeBooleanValue(RPTXmlPresetManager.ATTR_SHOW_IN_CONTEXT_MENU, true);
        return new RPTPreset(id, new RPTExpressionFilterPresetValue(expression, showInContextMenu));
    }
}
