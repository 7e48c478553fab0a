package com.zalrizo.view.renderer.template;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.view.renderer.RendererSchema;

/**
 * SchemaTemplate is an ITemplate wrapper for RendererSchema templates
 */
public class RendererSchemaTemplate implements ITemplate {
    /** Template "real" type */
    public static final String TYPE = "Table Format";
    
    /**
     * Contains RendererSchema of the template
     */
    private RendererSchema rendererSchema;
    
    /**
     * Identifies template in template group
     */
    private Object identifier;

    /**
     * Constructs RendererSchemaTemplate instance
     * @param aRendererSchema renderer schema to wrap
     * @param anIdentifier template identifier within template group
     */
    public RendererSchemaTemplate(RendererSchema aRendererSchema, Object anIdentifier) {
        // The schema is stored as given and cannot be replaced later, so changes made to it
        // through getRendererSchema show up in this template.
        rendererSchema = aRendererSchema;
        identifier = anIdentifier;
    }

    /**
     * Returns RendererSchema defined by this template
     * @return RendererSchema of this template
     */
    public RendererSchema getRendererSchema() {
        return rendererSchema;
    }

    /**
     * Sets identifier of this template
     * @param anIdentifier template's identifier within template group
     */
    public void setIdentifier(Object anIdentifier) {
        // Only the identifier can change after construction.
        identifier = anIdentifier;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplate#getIdentifier()
     */
    public Object getIdentifier() {
        return identifier;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplate#getType()
     */
    public Object getType() {
        // XmlRendererSchemaTemplateConverter returns the same constant, and the old-format
        // converter writes it as the type attribute. Stored templates therefore carry this
        // literal, and renaming it stops them matching.
        return TYPE;
    }
}
