/*
 * Converts chart renderer schemas between XML and ChartRendererSchema objects, in both directions.
 * Reading looks for a RendererSchema part. For each FormatRule child it uses the formatRuleId
 * attribute to fetch a rule creator from the registry singleton, and that creator's string
 * converter parses the element's text into a rule spec. Writing reverses this: each spec is turned
 * into text by the creator registered under its identifier, then wrapped in a FormatRule element
 * carrying that identifier. Both directions rely on the same registry and the same tag and
 * attribute names.
 */
package com.zalrizo.view.renderer.chart.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.chart.format.IChartFormatRuleCreator;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRuleSpec;
import com.zalrizo.view.renderer.chart.ChartRendererSchema;

public class XmlChartRendererSchemaConverter {
    private static final String RENDERER_SCHEMA_TAG = "RendererSchema";

    private static final String FORMAT_RULE_TAG = "FormatRule";

    private static final String FORMAT_RULE_ID_ATTRIBUTE = "formatRuleId";

    /**
     * A missing RendererSchema part gives an empty schema, not null. Rule elements are skipped
     * silently when they have no id, when the registry has no creator for the id, or when the
     * parsed spec is neither an equal-to nor a compare-to spec.
     */
    public ChartRendererSchema convertRendererSchema(final XMLData rendererSchema) {
        final ChartRendererSchema schema = new ChartRendererSchema();
        final XMLData schemaPart = rendererSchema.getDocumentPart(RENDERER_SCHEMA_TAG);
        if (schemaPart != null) {
            for (final ISizedIterator formatRulesIterator = schemaPart.getDocumentPartsByTagName(FORMAT_RULE_TAG); formatRulesIterator.hasNext();) {
                final XMLData formatRuleData = (XMLData) formatRulesIterator.next();
                final String ruleCreatorId = formatRuleData.getAttributeStringValue(FORMAT_RULE_ID_ATTRIBUTE, null);
                if (ruleCreatorId != null) {
                    final IChartFormatRuleCreator ruleCreator = ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(ruleCreatorId);
                    if (ruleCreator != null) {
                        final IChartFormatRuleSpec spec = ruleCreator.getStringConverter().convert(formatRuleData.stringValue());
                        // Both kept spec types are stored under the string form of their field
                        // identifier.
                        if (spec instanceof EqualToChartFormatRuleSpec) {
                            schema.setFormatRuleSpec(((EqualToChartFormatRuleSpec) spec).getFieldIdentifier().toString(), spec);
                        }
                        else if (spec instanceof CompareToChartFormatRuleSpec) {
                            schema.setFormatRuleSpec(((CompareToChartFormatRuleSpec) spec).getFieldIdentifier().toString(), spec);
                        }
                    }
                }
            }
        }
        return schema;
    }

    /**
     * The rule's identifier picks the creator and is also written as the formatRuleId attribute,
     * so reading can find the same creator again.
     */
    public XMLData convertRendererSchema(final ChartRendererSchema rendererSchema) {
        final XMLData schemaPart = new XMLData();
        schemaPart.setDocumentRoot(schemaPart.createNewElement(RENDERER_SCHEMA_TAG));
        final IChartFormatRuleSpec[] rules = rendererSchema.getChartFormatRuleSpecs();
        for (int i = 0; i < rules.length; ++i) {
            final String ruleText = ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(
                rules[i].getIdentifier()).getStringConverter().convert(rules[i]);
            final XMLData ruleData = new XMLData();
            ruleData.setDocumentRoot(ruleData.createNewElement(FORMAT_RULE_TAG));
            ruleData.setAttributeValue(FORMAT_RULE_ID_ATTRIBUTE, rules[i].getIdentifier().toString());
            // The converted text becomes the element's content, which the reading method gets back
            // through stringValue.
            ruleData.addData(XMLData.valueOf(ruleText));
            schemaPart.addData(ruleData);
        }
        return schemaPart;
    }
}
