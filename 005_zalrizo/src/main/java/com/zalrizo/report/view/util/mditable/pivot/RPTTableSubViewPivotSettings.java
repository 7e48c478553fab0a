package com.zalrizo.report.view.util.mditable.pivot;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.table.RPTPivotTableViewSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.renderer.IRendererSchema;

/**
 * Sub-view settings for a pivot table: a name, the inner pivot table settings and the tab
 * settings, reported under the identifier "Pivot".
 */
public class RPTTableSubViewPivotSettings implements IRPTTableSubViewSettings {
    public static final String IDENTIFIER = "Pivot";
    private String name;
    private RPTPivotTableViewSettings pivotSettings;
    private IRPTTabSettings tabSettings;

    /**
     * Starts with fresh inner settings and no name; callers such as the creator set the name
     * afterwards.
     */
    public RPTTableSubViewPivotSettings() {
        pivotSettings = new RPTPivotTableViewSettings();
        tabSettings = new RPTTabSettings();
    }

    /**
     * Constructs RPTTableSubViewPivotSettings object that shares the name, pivot settings and tab settings
     * of the specified settings instance.
     *
     * @param settings original settings
     */
    public RPTTableSubViewPivotSettings(RPTTableSubViewPivotSettings settings) {
        this(settings.getName(), settings.getPivotSettings(), settings.getTabSettings());
    }

    /**
     * Create settings.
     *
     * @param name          name of sub-view
     * @param pivotSettings settings for pivot table inside sub-view
     * @param tabSettings   settings for tab of sub-view
     */
    public RPTTableSubViewPivotSettings(
            String name, RPTPivotTableViewSettings pivotSettings, IRPTTabSettings tabSettings) {
        // Arguments are stored without null checks, yet checkStructure and the filter, field and
        // renderer getters all call into pivotSettings.
        this.name = name;
        this.pivotSettings = pivotSettings;
        this.tabSettings = tabSettings;
    }

    /**
     * The same constant is the default name when XML has no "name" attribute.
     */
    public Object getIdentifier() {
        return IDENTIFIER;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public RPTPivotTableViewSettings getPivotSettings() {
        return pivotSettings;
    }

    public void setPivotSettings(RPTPivotTableViewSettings pivotSettings) {
        this.pivotSettings = pivotSettings;
    }

    public IRPTTabSettings getTabSettings() {
        return tabSettings;
    }

    public void setTabSettings(IRPTTabSettings tabSettings) {
        this.tabSettings = tabSettings;
    }

    /**
     * Only the pivot structure is checked and fieldsMetaData is not used; a failure is rethrown
     * with this sub-view's name so the report says which view is broken.
     */
    public void checkStructure(IFieldsMetaData fieldsMetaData) throws RPTViewStructureException {
        try {
            pivotSettings.checkStructure();
        } catch (RPTViewStructureException exception) {
            throw RPTViewStructureException.createProblemInView(getName(), exception);
        }
    }

    /**
     * Returns a copy of settings that shares the inner settings objects.
     *
     * @return cloned instance
     */
    public Object clone() {
        // Always builds this exact class through the copy constructor, so a subclass instance
        // clones to the base type.
        return new RPTTableSubViewPivotSettings(this);
    }

    /**
     * Returns all ids of table columns that are related to used fields.
     *
     * @param visibleOnly currently ignored
     * @return used field identifiers of the pivot table
     */
    public Object[] getUsedFieldIdentifiers(boolean visibleOnly) {
        return pivotSettings.getUsedFieldIdentifiers();
    }

    /**
     * Returns composition of all filter information from the pivot table.
     *
     * @return composition of all filter information from the inner table
     */
    public IRPTCompositeFilterInfo getFilterInfo() {
        return pivotSettings.getFilterInfo();
    }

    /**
     * Returns renderer schema of pivot view.
     *
     * @return renderer schema of pivot view
     */
    public IRendererSchema getRendererSchema() {
        return getPivotSettings().getRendererSchema();
    }

    /**
     * Same literal as RPTTableSubViewPivotEditor.getViewSettingsType().
     */
    public String getType() {
        return "Pivot View Settings";
    }

}
