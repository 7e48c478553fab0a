/*
 * Holds the renderer schemas for one settings name. An instance starts out pending, with only a
 * resource path or XML data, and becomes ready once loadPending builds its settings. loadPending
 * registers a settings object with RendererSystem if the name is new, loads schemas from the given
 * source, and stores them in a second settings object owned here. getRendererSchema,
 * putRendererSchema and toXML all read that second object, so they need loadPending to have
 * succeeded first.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.util.Collection;

public class RendererSettingsInfo {

    public static RendererSettingsInfo createPendingInstance(String rendererSettingsName,
        String resourcePath) {
        return new RendererSettingsInfo(rendererSettingsName, resourcePath);
    }

    public static RendererSettingsInfo createPendingInstance(String rendererSettingsName, XMLData xmlData) {
        return new RendererSettingsInfo(rendererSettingsName, xmlData);
    }

    /**
     * Null until loadPending completes. isReady tests it, and the schema methods below need it
     * set.
     */
    private IFieldsMetaDataRendererSettings settings;
    private String settingsName;
    private String resourcePath;
    private XMLData xmlData;

    private RendererSettingsInfo(String rendererSettingsName, String resourcePath) {
        this.settingsName = rendererSettingsName;
        this.resourcePath = resourcePath;
    }

    private RendererSettingsInfo(String rendererSettingsName, XMLData xmlData) {
        this.settingsName = rendererSettingsName;
        this.xmlData = xmlData;
    }

    public boolean isReady() {
        return settings != null;
    }

    /**
     * settings is assigned only after the schemas load, so if loading throws, isReady stays false.
     * The RendererSystem registration made earlier is kept, and a retry skips it because the name
     * is then registered.
     */
    public void loadPending(IFieldsMetaData fieldsMetaData) throws BadConfigFileException {
        if (settings != null) {
            throw new IllegalStateException("Already loaded");
        }
        if (resourcePath == null && xmlData == null) {
            throw new IllegalStateException("No resource path");
        }

        RendererSystem rendererSystem = RendererSystem.getInstance();
        if (!rendererSystem.isRegisteredFieldsMetaDataRendererSettings(settingsName)) {
            RendererSettings rendererSettings = new RendererSettings(settingsName, fieldsMetaData);
            rendererSystem.registerFieldsMetaData(settingsName, rendererSettings);
        }
        
        RendererSchema[] rendererSchemas = null;
        
        if (resourcePath != null) {
            rendererSchemas = RendererSchema.load(settingsName, resourcePath, true);
        } else if (xmlData != null) {
            Collection<RendererSchema> rendererSchemasCollection = RendererSchema.loadFromXML(xmlData, settingsName, false);
            rendererSchemas = rendererSchemasCollection.toArray(new RendererSchema[rendererSchemasCollection.size()]);
        }
        
        // This object is separate from any one registered with RendererSystem above, and only this
        // one receives the loaded schemas.
        settings = new RendererSettings(settingsName, fieldsMetaData);
        if (rendererSchemas != null) {
        	for (RendererSchema rendererSchema : rendererSchemas) {
        		settings.putRendererSchema(rendererSchema);
        	}
        }
    }

    public IRendererSchema getRendererSchema() {
        return settings.getRendererSchema(getImplicitSchemaName());
    }

    /**
     * A schema under any other name is rebuilt under the implicit name. For example, a schema
     * named "A", when the implicit name is "B", is stored as new RendererSchema(settingsName, "B",
     * schema), which getRendererSchema then returns.
     */
    public void putRendererSchema(RendererSchema rendererSchema) {
        if (!getImplicitSchemaName().equals(rendererSchema.getName())) {
            rendererSchema = new RendererSchema(settingsName, getImplicitSchemaName(), rendererSchema);
        }
        settings.putRendererSchema(rendererSchema);
    }

    /**
     * Writes every schema held in settings, in getRendererSchemaNames order, not only the implicit
     * one.
     */
    public XMLData toXML() {
        String[] schemaNames = settings.getRendererSchemaNames();
        IRendererSchema[] rendererSchemas = new IRendererSchema[schemaNames.length];
        for (int i = 0; i < schemaNames.length; i++) {
            rendererSchemas[i] = settings.getRendererSchema(schemaNames[i]);
        }

        return RendererSchema.saveToXMLData(rendererSchemas, true);
    }

    private static String getImplicitSchemaName() {
        return RendererFieldsMetaDataUtil.getImplicitSchemaName();
    }

    private static class RendererSettings extends DefaultFieldsMetaDataRendererSettings {
        public RendererSettings(String name, IFieldsMetaData fieldsMetaData) {
            super(name, fieldsMetaData);
        }

        @Override
        public boolean isXmlFormatSupport() {
            return true;
        }
    }
}
