/*
 * Converts between XML data and RendererZebraSettingsTemplate objects. createTemplate loads
 * ZebraRuleSettings from the data, and storeTemplateData saves a template's settings back. Both
 * resolve the settings against one RendererSchema that every instance of this converter shares
 * through a lazily created static field.
 */
package com.zalrizo.view.renderer.template.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.ZebraRuleSettings;
import com.zalrizo.view.renderer.template.RendererZebraSettingsTemplate;

public class XmlRendererZebraSettingsTemplateConverter extends XmlAbstractTemplateConverter {

    /**
     * Set once on the first call to getSharedRendererSchema, then reused for every load and save.
     */
    private static RendererSchema rendererSchema;

    public Object getType() {
        return RendererZebraSettingsTemplate.TYPE;
    }

    @Override
    protected ITemplate createTemplate (String aName, XMLData aData, String anIdentifier) throws CannotConvertTemplateException {
        ZebraRuleSettings zebraRuleSettings = ZebraRuleSettings.load (aData, getSharedRendererSchema(), "Superset fields");
        return new RendererZebraSettingsTemplate (zebraRuleSettings, anIdentifier);
    }

    @Override
    protected void storeTemplateData (XMLData aData, ITemplate aTemplate) throws CannotConvertTemplateException {
        // Any other template type fails with an unchecked IllegalArgumentException.
        if (!(aTemplate instanceof RendererZebraSettingsTemplate)) {
            throw new IllegalArgumentException("Template is not an instance of " + RendererZebraSettingsTemplate.class);
        }
        ZebraRuleSettings.save(((RendererZebraSettingsTemplate) aTemplate).getZebraSettings(), aData, getSharedRendererSchema(), "Superset fields");
    }
    
    /**
     * Synchronized on the class, so concurrent first calls still create a single schema.
     */
    private static synchronized RendererSchema getSharedRendererSchema() {
        if (rendererSchema == null) {
            rendererSchema = new RendererSchema("Superset fields");
        }
        return rendererSchema;
    }
}
