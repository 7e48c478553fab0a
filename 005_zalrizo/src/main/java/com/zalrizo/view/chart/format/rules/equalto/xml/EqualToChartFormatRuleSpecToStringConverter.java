/*
 * Turns an "Equal To" format rule spec into an XML string and back. Writing builds a
 * FormatRuleSpec root that carries the field id and then either a default-spec flag or the default
 * color plus a PairList of Pair elements, one per value and color at the same index. Reading walks
 * the same layout to rebuild the spec. The two directions agree only through the tag and attribute
 * name constants, so any change to them must apply to both.
 */
package com.zalrizo.view.chart.format.rules.equalto.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpecToStringConverter;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRuleSpec;
import com.zalrizo.view.renderer.RendererSystem;

import java.awt.Color;

public class EqualToChartFormatRuleSpecToStringConverter extends AbstractChartFormatRuleSpecToStringConverter {

    private static final String FORMAT_RULE_SPEC_TAG = "FormatRuleSpec";

    private static final String PAIR_LIST_TAG = "PairList";

    private static final String PAIR_TAG = "Pair";

    
    private static final String DEFAULT_COLOR_ATTR = "defaultColor";

    private static final String COLOR_ATTR = "color";

    private static final String TYPE_ATTR = "type";
    
    private static final String VALUE_ATTR = "value";
    
    private static final String FIELD_ID_ATTR = "fieldId";
    
    private static final String DEFAULT_SPEC_ATTR = "defaultSpec";
    
    
    public Object getIdentifier() {
        return "Equal To";
    }

    public String convert(IChartFormatRuleSpec spec) {
        if (spec == null || !(spec instanceof EqualToChartFormatRuleSpec)) {
            throw new IllegalArgumentException("Format rule spec should be an instance of " + EqualToChartFormatRuleSpec.class);
        }
        EqualToChartFormatRuleSpec eqSpec = (EqualToChartFormatRuleSpec) spec;
        XMLData specData = new XMLData();
        specData.setDocumentRoot(specData.createNewElement(FORMAT_RULE_SPEC_TAG));
        specData.setAttributeValue(FIELD_ID_ATTR, eqSpec.getFieldIdentifier().toString());
        // While the renderer is saving its process schema, the shortcut is skipped and the full
        // color and pair data are written even for a default spec. Otherwise a default spec is
        // stored as just the field id and a true defaultSpec attribute.
        boolean defaultSpec = false;
        if (!RendererSystem.getInstance().getChartRendererSettings().isSavingProccessRendererSchema()) {
	        defaultSpec = spec.isDefaultSpec();
	        if (defaultSpec) {
	            specData.setAttributeValue(DEFAULT_SPEC_ATTR, defaultSpec);
	        }
        }
        if (!defaultSpec) {
            specData.setAttributeValue(DEFAULT_COLOR_ATTR, VColorUtilities.colorToString(eqSpec.getDefaultColor()));
            XMLData pairListData = new XMLData();
            pairListData.setDocumentRoot(pairListData.createNewElement(PAIR_LIST_TAG));
            Object[] values = eqSpec.getValues();
            Color[] colors = eqSpec.getColors();
            // Values and colors are paired by index, so colors must hold at least as many entries
            // as values. An empty values array yields an empty PairList.
            for (int i = 0; i != values.length; i++) {
                XMLData valueColorData = new XMLData();
                valueColorData.setDocumentRoot(valueColorData.createNewElement(PAIR_TAG));
                // The type attribute is written only for Value entries. On reading, a missing type
                // falls back to Value.typeNone.
                if (values[i] instanceof Value) {
                	valueColorData.setAttributeValue(TYPE_ATTR, (((Value) values[i]).type()));
                }
                valueColorData.setAttributeValue(VALUE_ATTR, values[i].toString());
                valueColorData.setAttributeValue(COLOR_ATTR, VColorUtilities.colorToString(colors[i]));
                pairListData.addData(valueColorData);
            }
            specData.addData(pairListData);
        }
        return specData.stringValue(true, false);
    }

    public IChartFormatRuleSpec convert(String xml) {
        XMLData specData = XMLData.valueOf(xml);
        XMLData documentPart = specData.getDocumentPart(FORMAT_RULE_SPEC_TAG);
        String fieldInentifier = documentPart.getAttributeStringValue(FIELD_ID_ATTR);
        // A missing defaultSpec attribute reads as false, so specs written in full are taken
        // through the else branch.
        boolean defaultSpec = documentPart.getAttributeBooleanValue(DEFAULT_SPEC_ATTR, false);
        EqualToChartFormatRuleSpec spec;
        Color defaultColor = null;
        if (defaultSpec) {
            spec = new EqualToChartFormatRuleSpec(fieldInentifier);
        } else {
            defaultColor = VColorUtilities.stringToColor(documentPart.getAttributeStringValue(DEFAULT_COLOR_ATTR));
            Value[] values = null;
            Color[] colors = null;
            XMLData pairListData = documentPart.getDocumentPart(PAIR_LIST_TAG);
            // Without a PairList element, values and colors stay null and are passed to the
            // constructor as null.
            if (pairListData != null) {
                ISizedIterator pairs = pairListData.getDocumentPartsByTagName(PAIR_TAG);
                int size = pairs.size();
                values = new Value[size];
                colors = new Color[size];
                for (int i = 0; i != size; i++) {
                    XMLData pairData = (XMLData) pairs.next();
                    // The value and color attributes have defaults when absent, so a Pair without
                    // them does not stop the read.
                    values[i] = new Value(pairData.getAttributeStringValue(VALUE_ATTR, ""), pairData.getAttributeIntegerValue(TYPE_ATTR, Value.typeNone));
                    colors[i] = VColorUtilities.stringToColor(pairData.getAttributeStringValue(COLOR_ATTR, ""));
                }
            }
            spec = new EqualToChartFormatRuleSpec(fieldInentifier, values, colors, defaultColor);
        }
        
        // Called for default and full specs alike, after construction.
        spec.removeEmptyValues();
        
        return spec;
    }

}
