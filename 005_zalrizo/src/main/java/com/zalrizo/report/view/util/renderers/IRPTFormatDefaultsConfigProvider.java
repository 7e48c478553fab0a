package com.zalrizo.report.view.util.renderers;

/**
 * Interface which is implemented if some schemas needed by report are located in
 * {@link com.zalrizo.view.renderer.RendererSystem}.
 */
public interface IRPTFormatDefaultsConfigProvider
{
    /**
     * Retrieves schemas needed by report engine. Each element of returned array is a schema name (not a settings key).
     * @return array of schema names
     */
    public String[] getSchemaNames();

    /**
     * Retrieves a settings key for provided schema name.
     * @param schemaName name of schema for which settings key is requested
     * @return a settings key that can be used to work with returning settings
     */
    public String getRendererSettingsKey(String schemaName);

    /**
     * Retrieves whether current format defaults configuration is explicit.
     * @return true if configuration is explicit, false otherwise
     */
    public boolean isExplicitConfiguration();
}
