/*
 * Converts between pivot table view settings templates and XML, handing the pivot XML format to
 * RPTXmlBasePivotViewSettingsToStringConverter. Reading initializes a fresh converter with the
 * inherited field metadata and metadata id, parses the node, and wraps the result in a
 * tree-selection view settings template typed "Pivot View Settings". Writing stores the superclass
 * part first, then unwraps the pivot settings from the template and appends the converter's XML
 * for them.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.mditree.view.pivot.RPTTreeSelectionPivotViewSettings;
import com.zalrizo.report.view.util.chart.xml.RPTXmlBasePivotViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivotSettings;
import com.zalrizo.report.view.util.table.RPTPivotTableViewSettings;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlPivotViewSettingsTemplateConverter extends RPTXmlBaseViewSettingsTemplateConverter {

    protected ITemplate createTemplate(String type, XMLData xmlData, String identifier) throws CannotConvertTemplateException {
        RPTPivotTableViewSettings ps;
        try {
            RPTXmlBasePivotViewSettingsToStringConverter converter = createConverter();
            // The converter gets the field metadata and its id before it parses. Any exception
            // from these three steps, checked or unchecked, is wrapped as
            // CannotConvertTemplateException.
            converter.initialize(getFieldsMetaData(), getMetaDataId());
            ps = converter.getPivotTableViewSettings(xmlData);
        } catch (Exception e) {
            throw new CannotConvertTemplateException(e);
        }
        return new RPTMDITableTreeSelectionViewSettingsTemplate((String)getType(), ps, identifier);
    }

    
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.template.xml.RPTXmlBaseViewSettingsTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
     */
    @Override
    protected void storeTemplateData(XMLData xmlData, ITemplate template) throws CannotConvertTemplateException {
        super.storeTemplateData(xmlData, template);
        RPTPivotTableViewSettings viewSettings = getSettings(template);
        RPTXmlBasePivotViewSettingsToStringConverter converter = createConverter();
        xmlData.addData(converter.getXMLSettings(viewSettings));
    }
    
    

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#getType()
     */
    @Override
    public Object getType() {
        return "Pivot View Settings";
    }

    
    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.template.xml.RPTXmlBaseViewSettingsTemplateConverter#getSettings(com.zalrizo.util.template.ITemplate)
     */
    @Override
    protected RPTPivotTableViewSettings getSettings(ITemplate template) {
        // A template may hold the pivot settings inside either of two wrapper types, and both
        // expose getPivotSettings. Any other settings object, including null, raises
        // IllegalStateException.
        Object settings = super.getSettings(template);
        if (settings instanceof RPTTableSubViewPivotSettings) {
            return ((RPTTableSubViewPivotSettings)settings).getPivotSettings();
        } else if (settings instanceof RPTTreeSelectionPivotViewSettings) {
            return ((RPTTreeSelectionPivotViewSettings)settings).getPivotSettings();
        } else {
            throw new IllegalStateException();
        }
    }


    /**
     * A new converter is created on every call, so no converter state carries over from one
     * conversion to the next.
     */
    private RPTXmlBasePivotViewSettingsToStringConverter createConverter() {
        return new RPTXmlBasePivotViewSettingsToStringConverter();
    }


}
