/*
 * Turns a gradient format rule spec into an XML string and parses one back. On write, a
 * FormatRuleSpec element gets the field id and follow-zoom flag as attributes.
 * XmlColorGradientRangeSet then saves the range set into that same element. On read, two layouts
 * are accepted. If a GradientRangeList child is present, its GradientRangeSpec children are parsed
 * one by one. Otherwise the whole FormatRuleSpec element is handed to XmlColorGradientRangeSet.
 */
package com.zalrizo.view.chart.format.rules.gradient.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.chart.GradientRange;
import com.zalrizo.view.chart.GradientRangeSet;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpecToStringConverter;
import com.zalrizo.view.chart.format.rules.gradient.GradientChartFormatRuleSpec;
import com.zalrizo.view.chart.xml.XmlColorGradientRangeSet;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts gradient chart format rules specification to string and vice versa.
 */
public class GradientChartFormatRuleSpecToStringConverter extends AbstractChartFormatRuleSpecToStringConverter {

    /**
     * Element names; FormatRuleSpec is the root that both conversion directions look for.
     */
    private static final String ELEMENT_FORMAT_RULE_SPEC = "FormatRuleSpec";
    private static final String ELEMENT_GRADIENT_RANGE_LIST = "GradientRangeList";
    private static final String ELEMENT_GRADIENT_RANGE_SPEC = "GradientRangeSpec";

    /**
     * Attribute names: the first two sit on FormatRuleSpec, the other four on each
     * GradientRangeSpec.
     */
    private static final String FIELD_ID_TAG = "fieldId";
    private static final String FOLLOW_ZOOM_TAG = "followZoom";
    private static final String MAX_VALUE_TAG = "maxValue";
    private static final String MIN_VALUE_TAG = "minValue";
    private static final String FIRST_COLOR_TAG = "firstColor";
    private static final String LAST_COLOR_TAG = "lastColor";
	
    public Object getIdentifier() {
        return "Gradient";
    }

    public String convert(final IChartFormatRuleSpec formatRuleSpec) {
        // The null test and the instanceof test both reject null, so null or any other spec type
        // throws IllegalArgumentException.
        if ((formatRuleSpec == null) || !(formatRuleSpec instanceof GradientChartFormatRuleSpec)) {
            throw new IllegalArgumentException("Format rule spec should be an instance of "
                    + GradientChartFormatRuleSpec.class);
        }
        GradientChartFormatRuleSpec ruleSpec = (GradientChartFormatRuleSpec) formatRuleSpec;
        XMLData xmlFormatSpec = XMLData.newInstance(ELEMENT_FORMAT_RULE_SPEC);
        // The field identifier is written via toString(), so on reading it comes back as a String,
        // not its original type.
        xmlFormatSpec.setAttributeValue(FIELD_ID_TAG, ruleSpec.getFieldIdentifier().toString());
        xmlFormatSpec.setAttributeValue(FOLLOW_ZOOM_TAG, ruleSpec.isFollowZoom());

        XmlColorGradientRangeSet xmlRangeSet = new XmlColorGradientRangeSet(ruleSpec.getGradientRangeSet());
        xmlRangeSet.save(xmlFormatSpec);
        return xmlFormatSpec.stringValue(true, false);
    }

    public IChartFormatRuleSpec convert(final String string) {
        XMLData xmlFormatSpec = XMLData.valueOf(string);
        // The parsed data is narrowed to the FormatRuleSpec part before any attributes are read
        // from it.
        xmlFormatSpec = xmlFormatSpec.getDocumentPart(ELEMENT_FORMAT_RULE_SPEC);
        Object fieldId = xmlFormatSpec.getAttributeStringValue(FIELD_ID_TAG);
        // A missing followZoom attribute reads as false.
        boolean followZoom = xmlFormatSpec.getAttributeBooleanValue(FOLLOW_ZOOM_TAG, false);
        GradientRangeSet rangeSet = null;

        XMLData xmlGradientRangeList = xmlFormatSpec.getDocumentPart(ELEMENT_GRADIENT_RANGE_LIST);
        // Without a GradientRangeList, the ranges are read from the spec element itself, in the
        // layout that convert(spec) writes.
        if (xmlGradientRangeList == null) {
            XmlColorGradientRangeSet xmlRangeSet = new XmlColorGradientRangeSet(xmlFormatSpec);
            rangeSet = xmlRangeSet;
        } else {
            List<GradientRange> gradientRanges = new ArrayList<GradientRange>(2);
            ISizedIterator<XMLData> xmlIterator = xmlGradientRangeList.getDocumentPartsByTagName(ELEMENT_GRADIENT_RANGE_SPEC);
            while (xmlIterator.hasNext()) {
                XMLData xmlGradientRangeSpec = xmlIterator.next();
                // Both bounds are read before the GradientRange is built. Its constructor takes
                // min first and max second, unlike the order of these reads.
                double maxValue = xmlGradientRangeSpec.getAttributeDoubleValue(MAX_VALUE_TAG);
                double minValue = xmlGradientRangeSpec.getAttributeDoubleValue(MIN_VALUE_TAG);
                // Each range's colours are rebuilt from their string form; firstColor and
                // lastColor become the two ends of the ColorGradient.
                Color firstColor = VColorUtilities.stringToColor(xmlGradientRangeSpec.getAttributeStringValue(FIRST_COLOR_TAG));
                Color lastColor = VColorUtilities.stringToColor(xmlGradientRangeSpec.getAttributeStringValue(LAST_COLOR_TAG));
                gradientRanges.add(new GradientRange(new ColorGradient(firstColor, lastColor), minValue, maxValue));
            }
            // Ranges keep the order in which the iterator returns the GradientRangeSpec elements.
            GradientRange[] ranges = gradientRanges.toArray(new GradientRange[gradientRanges.size()]);
            rangeSet = new GradientRangeSet(ranges);
        }
        return new GradientChartFormatRuleSpec(fieldId, rangeSet, followZoom);
    }
}
