package com.zalrizo.view.plaf;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * UISettings which may be persisted.
 */
public abstract class UIPersistableSettings extends UISettings {
    /** Root tag for renderer to schema name mapping. */
    private static final String rendererSchemaMappingTag = "RendererSchemaMapping";
    /** Tag for renderer to schema name mapping item. */
    private static final String mappingTag = "Mapping";
    /** Attribute of the root element defining default schema name (which is used when particular schema is not defined for renderer). */
    private static final String defaultSchemaNameAttribute = "defaultSchemaName";
    /** Attribute of the inner element defining name of renderer handled. */
    private static final String keyAttribute = "key";
    /** Attribute of the inner element defining name of schema. */
    private static final String schemaNameAttribute = "schemaName";

    /**
     * Used for renderers without their own mapping entry.
     */
    private String defaultSchemaName;
    /** Renderer name to schema name mapping. */
    private Map<String, String> schemaMappings;

    UIPersistableSettings(String f) throws BadResourceException {
        load(f);
    }

    /**
     * Lookup order: the renderer's mapping, then the document's default schema name, then
     * "Default".
     */
    @Override
    public String getRendererSchemaName(String name) {
        String ret = null;
        
        if (schemaMappings != null) {
            ret = schemaMappings.get(name);
        }
        
        if (ret == null) {
            ret = defaultSchemaName;
        }
        
        return ret != null ? ret : super.getRendererSchemaName(name);
    }

    protected void load(String f) throws BadResourceException {
        // Only the RendererSchemaMapping part is read. Without it, both fields stay null and every
        // lookup falls through. For a duplicate key the last entry wins.
        XMLData data = XMLData.valueOf(UtilityFunctions.loadResource(f)).getDocumentPart(rendererSchemaMappingTag, false);
        
        if (data != null) {
            defaultSchemaName = data.getAttributeStringValue(defaultSchemaNameAttribute, null);
            
            HashMap<String, String> mappings = new HashMap<String, String>();
            
            ISizedIterator it = data.getDocumentPartsByTagName(mappingTag);
            
            while (it.hasNext()) {
                XMLData mapping = (XMLData) it.next();
                mappings.put(mapping.getAttributeStringValue(keyAttribute), mapping.getAttributeStringValue(schemaNameAttribute));
            }
            
            schemaMappings = mappings;
        }
    }

    public void save(String f) {
    }

}
