/*
 * Converts between XML data and RendererSchemaTemplate objects for the template framework.
 * createTemplate loads a RendererSchema from the RendererSchema element of the data,
 * storeTemplateData saves a template's schema back under the same tag, and getType returns the
 * type string for this template kind.
 */
package com.zalrizo.view.renderer.template.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.template.RendererSchemaTemplate;

/**
 * Converting utility for RendererSchema templates
 */
public class XmlRendererSchemaTemplateConverter extends XmlAbstractTemplateConverter {
    /** {@inheritDoc} */
    public Object getType() {
        return RendererSchemaTemplate.TYPE;
    }

    /** {@inheritDoc} */
    @Override
    protected ITemplate createTemplate(String aName, XMLData aData, String anIdentifier)
        throws CannotConvertTemplateException {
        // A new schema is built for each template, so loaded templates share no schema object.
        RendererSchema rendererSchema = new RendererSchema("Superset fields");
        rendererSchema.load(aData, "RendererSchema", false);
        return new RendererSchemaTemplate(rendererSchema, anIdentifier);
    }

    /** {@inheritDoc} */
    @Override
    protected void storeTemplateData(XMLData aData, ITemplate aTemplate) throws CannotConvertTemplateException {
        // Other template types fail with an unchecked IllegalArgumentException, not
        // CannotConvertTemplateException.
        if (!(aTemplate instanceof RendererSchemaTemplate)) {
            throw new IllegalArgumentException(
                "Template is not an instance of " + RendererSchemaTemplate.class);
        }
        ((RendererSchemaTemplate) aTemplate).getRendererSchema().save(aData, "RendererSchema", false);
    }
}
