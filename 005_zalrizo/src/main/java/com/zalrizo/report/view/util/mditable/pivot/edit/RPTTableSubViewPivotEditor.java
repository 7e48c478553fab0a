package com.zalrizo.report.view.util.mditable.pivot.edit;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.edit.RPTAbstractTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivotSettings;
import com.zalrizo.report.view.util.table.RPTPivotTableViewSettings;
import com.zalrizo.report.view.util.table.edit.RPTPivotNestedSubViewEditor;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;

/**
 * Editor for pivot sub-views; the pivot part is edited by a nested editor built from the owning
 * view spec class.
 */
public class RPTTableSubViewPivotEditor extends RPTAbstractTableSubViewEditor {
    /**
     * Static, so every pivot sub-view editor and its nested editor count renderer settings in one
     * shared map.
     */
    private static ObjectCounterMap<Object> rendererSettingsCounters = new ObjectCounterMap<Object>();

    public RPTTableSubViewPivotEditor(Class<? extends IRPTViewSpec> settingsOwnerViewSpecClass) {
        // The nested editor needs the view spec class, so it is built here; the no-argument
        // createNestedEditor returns null.
        setNestedEditor(createNestedEditor(settingsOwnerViewSpecClass));
    }

    /**
     * Retrieves current settings from editor.
     *
     * @return current edited view settings
     */
    public IRPTTableSubViewSettings getTableSubViewSettings() {
        // Assumes the nested editor always holds RPTPivotTableViewSettings; each call wraps it
        // with the editor's current name and tab settings in a new settings object.
        final RPTPivotTableViewSettings settings = (RPTPivotTableViewSettings) getNestedEditor().getSubViewSettings();
        return new RPTTableSubViewPivotSettings(getName(), settings, getTabSettings());
    }

    public void setTableSubViewSettings(IRPTTableSubViewSettings settings) {
        setName(settings.getName());
        setTabSettings(settings.getTabSettings());
        // Name and tab settings are applied before the cast, so a non-pivot settings object leaves
        // them changed and then throws ClassCastException.
        getNestedEditor().setSubViewSettings(((RPTTableSubViewPivotSettings) settings).getPivotSettings());
    }

    /**
     * Create settings from the specified template.
     *
     * @param template template for settings creation
     * @return settings instance
     */
    @Override
    protected IRPTTableSubViewSettings createTableSubViewSettingsFromTemplate(RPTMDITableTreeSelectionViewSettingsTemplate template) {
        // Only the pivot settings come from the template; name and tab settings stay those of the
        // editor.
        final RPTPivotTableViewSettings pivotSettings = (RPTPivotTableViewSettings) template.getSettings();
        return new RPTTableSubViewPivotSettings(getName(), pivotSettings, getTabSettings());
    }

    protected RPTNestedSubViewEditor createNestedEditor() {
        // The nested editor is created from the view spec class in the constructor instead
        return null;

    }

    protected RPTNestedSubViewEditor createNestedEditor(Class<? extends IRPTViewSpec> settingsOwnerViewSpecClass) {
        return new TablePivotNestedEditor(this, settingsOwnerViewSpecClass);
    }

    /**
     * Returns the type of created view settings.
     *
     * @return view type
     */
    protected String getViewSettingsType() {
        return "Pivot View Settings";
    }

    protected static class TablePivotNestedEditor extends RPTPivotNestedSubViewEditor {
        protected TablePivotNestedEditor(RPTSubViewEditor superEditor, Class<? extends IRPTViewSpec> settingsOwnerViewSpecClass) {
            super(superEditor, settingsOwnerViewSpecClass);
        }

        /**
         * Initializes format editor panel.
         *
         * @param rendererSchema      used renderer schema or <code>null</code> for default renderers
         * @param extraRendererFields array of extra renderer fields
         */
        protected void initFormatEditorPanel(IRendererSchema rendererSchema, String[] extraRendererFields) {
            // Without a real schema the panel falls back to default renderers keyed by the
            // renderer settings key.
            if(rendererSchema == null || (rendererSchema instanceof DefaultSchema)) {
                getFormatEditorPanel().initializationWithDefaultRenderers(
                        getRendererSettingsKey(), extraRendererFields);
            } else {
                final RendererSchema schemaToInit;
                // With extra fields a new schema is built under the renderer settings key;
                // otherwise the panel works on a clone, not the passed instance.
                if(getExtraFieldIds().length > 0) {
                    schemaToInit = new RendererSchema(getRendererSettingsKey(), rendererSchema);
                } else {
                    schemaToInit = rendererSchema.clone();
                }
                getFormatEditorPanel().initialization(
                        getRendererSettingsKey(), extraRendererFields, schemaToInit);
            }
        }


        protected void initFilterEditorPanel(IRPTSubViewEditor.IEditorInitializationParameters initParams) {
            // initParams is not used; the filter panel depends only on the metadata id and fields
            // metadata.
            getFilterEditorPanel().initialize(getMetaDataId(), getFieldsMetaData());
        }

        /**
         * Normalizes the specified renderer schema.
         *
         * @param schemaToNormalize renderer settings to normalize
         * @param name              new name of the specified renderer settings
         * @return normalized renderer settings
         */
        @Override
        protected RendererSchema normalizeRendererSchema(RendererSchema schemaToNormalize, String name) {
            return normalizeRendererSchema(schemaToNormalize, name, null);
        }

        /**
         * Retrieves renderer settings counters.
         *
         * @return renderer settings counters
         */
        protected ObjectCounterMap<Object> getRendererSettingsCounters() {
            // Returns the static map, so counters are shared across all instances.
            return rendererSettingsCounters;
        }
    }
}
