/*
 * Converts between record-set tree-map settings templates and XML. It can also build such a
 * template directly from a settings object through the sub-view converter interface. The settings
 * are read from and saved to the given node itself rather than to a named child element, and
 * RPTXmlRecordSetTreeMapSettings does the XML work in both directions.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.chart.RPTRecordSetTreeMapSettings;
import com.zalrizo.report.view.util.chart.xml.RPTXmlRecordSetTreeMapSettings;
import com.zalrizo.report.view.util.template.RPTRecordSetTreeMapSettingsTemplate;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * A template converter class to convert xml data conforming to the treemap
 * view settings xml schema to RPTRecordSetTreeMapSettingsTemplate instance
 * and vice versa. 
 */

public class RPTXmlRecordSetTreeMapSettingsTemplateConverter extends XmlAbstractTemplateConverter 
    implements IRPTSubViewSettingsTemplateConverter {

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplateConverter#getType()
     */
    @Override
    public Object getType() {
        return "Map View Settings";
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.template.xml.IRPTSubViewSettingsTemplateConverter#createTemplate(java.lang.String, com.zalrizo.report.view.util.IRPTSubViewSettings)
     */
    @Override
    public ITemplate createTemplate(String templateIdentifier, IRPTSubViewSettings settings) {
        // The settings must be RPTRecordSetTreeMapSettings; any other IRPTSubViewSettings
        // implementation fails the cast with ClassCastException.
        return new RPTRecordSetTreeMapSettingsTemplate(
            (RPTRecordSetTreeMapSettings) settings, 
            templateIdentifier);
    }

    protected ITemplate createTemplate(String type, XMLData documentData, String identifier) throws CannotConvertTemplateException {
        try {
            // The whole node goes to the XML settings reader, and its XMLException is rethrown as
            // CannotConvertTemplateException.
            return new RPTRecordSetTreeMapSettingsTemplate(
                new RPTXmlRecordSetTreeMapSettings(documentData, null), 
                identifier);
        } catch (XMLException e) {
            throw new CannotConvertTemplateException(e);
        }
    }


    protected void storeTemplateData(XMLData documentData,
        ITemplate template) throws CannotConvertTemplateException {
        // Only record-set tree-map templates can be written; any other template is treated as a
        // caller error and reported with IllegalArgumentException rather than as a conversion
        // failure.
        if (!(template instanceof RPTRecordSetTreeMapSettingsTemplate)) {
            throw new IllegalArgumentException("Template is not an instance of " + RPTRecordSetTreeMapSettingsTemplate.class);
        }

        RPTRecordSetTreeMapSettings settings = 
            ((RPTRecordSetTreeMapSettingsTemplate)template).getSettings();
        RPTXmlRecordSetTreeMapSettings xmlSettings = 
            new RPTXmlRecordSetTreeMapSettings(settings);
        xmlSettings.save(documentData);
    }


}
