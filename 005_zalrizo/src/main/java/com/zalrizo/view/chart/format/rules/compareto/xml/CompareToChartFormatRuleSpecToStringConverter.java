/*
 * Converts compare-to rule specs to and from an XML string with one FormatRuleSpec root element
 * whose attributes hold the field id, the value, its type and the three colors. A default spec is
 * written with only its field id and a defaultSpec flag. While the renderer schema is being saved,
 * the flag is not written and the full value and colors are stored instead. Reading reverses this:
 * a true defaultSpec flag gives an id-only spec, and anything else rebuilds a typed Value and the
 * three colors.
 */
package com.zalrizo.view.chart.format.rules.compareto.xml;

import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpecToStringConverter;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRuleSpec;
import com.zalrizo.view.renderer.RendererSystem;

import java.awt.Color;

/**
 * The convertor for chart point <b>Compare To</b> format rule spec.
 * 
 */
public class CompareToChartFormatRuleSpecToStringConverter extends AbstractChartFormatRuleSpecToStringConverter {
    private static final String ROOT_ELEMENT_NAME = "FormatRuleSpec";

    private static final String GREATER_COLOR_ATTRIBUTE = "greaterColor";
    private static final String EQUAL_COLOR_ATTRIBUTE = "equalColor";
    private static final String LESS_COLOR_ATTRIBUTE = "lessColor";
    private static final String FIELD_ID_ATTRIBUTE = "fieldId";
    private static final String VALUE_ATTRIBUTE = "value";
    private static final String TYPE_ATTRIBUTE = "type";
    private static final String DEFAULT_SPEC_ATTRIBUTE = "defaultSpec";

    public Object getIdentifier() {
        return "Compare To";
    }

    public String convert(IChartFormatRuleSpec formatRuleSpec) {
        // The null test is redundant with instanceof, which is false for null; both send other
        // inputs to the exception below.
        if (formatRuleSpec != null && formatRuleSpec instanceof CompareToChartFormatRuleSpec) {
            CompareToChartFormatRuleSpec compareToRuleSpec = (CompareToChartFormatRuleSpec) formatRuleSpec;
            XMLData xmlMessage = new XMLData();
            xmlMessage.setDocumentRoot(xmlMessage.createNewElement(ROOT_ELEMENT_NAME));
            // The spec must have a non-null field id, since its toString is called.
            xmlMessage.setAttributeValue(FIELD_ID_ATTRIBUTE, compareToRuleSpec.getFieldIdentifier().toString());

            boolean isDefault = false;

            // During a schema save isDefault stays false, so even a default spec is written with
            // its value and colors.
            if (!RendererSystem.getInstance().getChartRendererSettings().isSavingProccessRendererSchema()) {
                isDefault = formatRuleSpec.isDefaultSpec();
                if (isDefault) {
                    xmlMessage.setAttributeValue(DEFAULT_SPEC_ATTRIBUTE, isDefault);
                }
            }

            if (!isDefault) {
                Object value = compareToRuleSpec.getValue();
                // The value is stored as its string form, and the type attribute below records how
                // to read it back. Example: a Number 10 is written as value "10" with type
                // Value.typeDouble.
                xmlMessage.setAttributeValue(VALUE_ATTRIBUTE, value.toString());
                // Falls back to alphanumeric unless the value is a Value, which supplies its own
                // type, or a Number, which uses double.
                int type = Value.typeAlphaNumeric;
                if (value instanceof Value) {
                    type = ((Value) value).type();
                } else {
                    if (value instanceof Number) {
                        type = Value.typeDouble;
                    }
                }
                xmlMessage.setAttributeValue(TYPE_ATTRIBUTE, type);
                xmlMessage.setAttributeValue(GREATER_COLOR_ATTRIBUTE, VColorUtilities.colorToString(compareToRuleSpec.getGreaterColor()));
                xmlMessage.setAttributeValue(EQUAL_COLOR_ATTRIBUTE, VColorUtilities.colorToString(compareToRuleSpec.getEqualColor()));
                xmlMessage.setAttributeValue(LESS_COLOR_ATTRIBUTE, VColorUtilities.colorToString(compareToRuleSpec.getLessColor()));
            }
            return xmlMessage.stringValue(true, false);
        } else {
            throw new IllegalArgumentException("Format rule spec should be an instance of " + CompareToChartFormatRuleSpec.class);
        }
    }

    public IChartFormatRuleSpec convert(String formatRuleSpecString) {
        IChartFormatRuleSpec formatRuleSpec = null;

        // Selects the FormatRuleSpec element of the parsed string, which holds all the attributes
        // read below.
        XMLData xmlMessage = XMLData.valueOf(formatRuleSpecString).getDocumentPart(ROOT_ELEMENT_NAME);
        String fieldId = xmlMessage.getAttributeStringValue(FIELD_ID_ATTRIBUTE);
        Object value = null;
        // A missing defaultSpec attribute counts as false, so specs written during a schema save
        // read back as full specs.
        if (xmlMessage.getAttributeBooleanValue(DEFAULT_SPEC_ATTRIBUTE, false)) {
            formatRuleSpec = new CompareToChartFormatRuleSpec(fieldId);
        } else {
            // A missing type reads as alphanumeric, the same fallback the writer uses. A missing
            // value reads as an empty string.
            int type = xmlMessage.getAttributeIntegerValue(TYPE_ATTRIBUTE, Value.typeAlphaNumeric);
            // The value always comes back as a Value, not the original object. Example: value "10"
            // with type Value.typeDouble gives a Value of that type holding "10".
            value = new Value(type);
            ((Value) value).setValue(xmlMessage.getAttributeStringValue(VALUE_ATTRIBUTE, ""));
            Color lessColor = VColorUtilities.stringToColor(xmlMessage.getAttributeStringValue(LESS_COLOR_ATTRIBUTE));
            Color greaterColor = VColorUtilities.stringToColor(xmlMessage.getAttributeStringValue(GREATER_COLOR_ATTRIBUTE));
            Color equalColor = VColorUtilities.stringToColor(xmlMessage.getAttributeStringValue(EQUAL_COLOR_ATTRIBUTE));
            // Colors are passed in greater, less, equal order, matching the order the editor panel
            // uses for this constructor.
            formatRuleSpec = new CompareToChartFormatRuleSpec(fieldId, value, greaterColor, lessColor, equalColor);
        }

        return formatRuleSpec;
    }
}
