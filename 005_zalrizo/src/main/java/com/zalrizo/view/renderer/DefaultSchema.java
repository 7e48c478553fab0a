package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.xml.XMLData;

import java.util.Vector;

/**
 * Renderer schema that copies the current default renderer schema.
 */
@Deprecated
public class DefaultSchema extends RendererSchema {

    // =================================================================
    // constructors
    // =================================================================
    
    /**
     * Creates the default schema for the specified settings.
     * 
     * @param settingsName name of renderer settings.
     */
    public DefaultSchema(String settingsName) {
        // The name is always "Default". Renderers and header settings are copied from the default
        // schema of the settings named by getRendererSettingsKey(), which must have one when this
        // is built or loaded.
        super(settingsName, "Default");

        loadDefaultRenderers();
        loadDefaultHeaderSettings();
    }

    // =================================================================
    // public methods
    // =================================================================
    
    /**
     * Saves only the schema type, not the renderer schema name.
     * 
     * @see com.zalrizo.view.renderer.RendererSchema
     *      #save(com.zalrizo.util.Configurator,
     *        java.util.Vector, java.lang.String, boolean)
     */
    @Override
    public void save(Configurator config, Vector<String> propertyNames, String propNamePrefix, boolean complementary) {
        // Only the type marker is written, so stored renderer details are never kept. On load the
        // content is taken again from the current default schema.
        propertyNames.addElement(propNamePrefix + "schema_type");
        config.setPropertyValue(propNamePrefix + "schema_type", "Default");
    }

    /**
     * Saves only the schema type, not the renderer schema name.
     * 
     * @see com.zalrizo.view.renderer.RendererSchema
     *      #save(com.zalrizo.util.xml.XMLData,
     *      java.lang.String, boolean)
     */
    @Override
    public void save(XMLData data, String nodeName, boolean complementary) {
        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(nodeName));
        xmlData.setAttributeValue("schemaType", "Default");
        data.addData(xmlData);
    }

    /**
     * Ignores the stored data and copies the current default schema.
     * 
     * @see com.zalrizo.view.renderer.RendererSchema
     *      #load(com.zalrizo.util.Configurator, java.lang.String, boolean)
     */
    @Override
    public void load(Configurator config, String propNamePrefix, boolean complementary) {
        // Stored properties are ignored, so the result follows the default schema as it is at load
        // time.
        loadDefaultRenderers();
        loadDefaultHeaderSettings();
    }

    /**
     * Ignores the stored data and copies the current default schema.
     * 
     * @see com.zalrizo.view.renderer.RendererSchema
     *      #load(com.zalrizo.util.xml.XMLData, java.lang.String, boolean)
     */
    @Override
    public void load(XMLData data, String nodeName, boolean abridged) {
        loadDefaultRenderers();
        loadDefaultHeaderSettings();
    }

    // =================================================================
    // private methods
    // =================================================================
    
    /**
     * Copies renderers of the default renderer schema of the fields meta data settings.
     */
    private void loadDefaultRenderers() {
        // The renderers are taken through clone() rather than shared by reference with the default
        // schema.
        setRenderers(RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
            getRendererSettingsKey()).getDefaultRendererSchema().getRenderers().clone());
    }

    /**
     * Load default header settings.
     */
    private void loadDefaultHeaderSettings() {
        IRendererSchema defaultSchema = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
            getRendererSettingsKey()).getDefaultRendererSchema();
        copyDefaultHeaderSettings(defaultSchema);
    }
}
