/*
 * Edits tree map sub-view settings on top of the record-set tree map editor by converting between
 * one settings object and the base editor's state. setTableSubViewSettings unpacks the name, tab
 * settings and tree map settings, and getTableSubViewSettings builds a new settings object from
 * them. The table-editor variant of initialize also keeps every sub-view's settings, so
 * applySynchronizationParamsToAll can set selection coordination on all of them. That method
 * therefore needs that initialize overload to have run first.
 */
package com.zalrizo.report.view.util.mditable.treemap.edit;

import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.chart.edit.RPTRecordSetTreeMapEditor;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.treemap.RPTTableSubViewTreeMapSettings;
import com.zalrizo.report.view.util.sync.IRPTSynchronousViewSettings;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.util.UtilityFunctions;

public class RPTTableSubViewTreeMapEditor extends RPTRecordSetTreeMapEditor implements IRPTTableSubViewEditor {

    /**
     * Kept only to rebuild the settings object; it stays null until setTableSubViewSettings runs.
     */
    private String subViewName;
    protected IRPTTableSubViewSettings[] allSettings_;

    @Override
    public IRPTTableSubViewSettings getTableSubViewSettings() {
        // Builds a new settings object on each call from the stored name and the base editor's
        // current tree map and tab settings.
        return new RPTTableSubViewTreeMapSettings(subViewName, getSettings(), getTabSettings());
    }

    @Override
    public void setTableSubViewSettings(IRPTTableSubViewSettings settings) {
        subViewName = settings.getName();
        setTabSettings(settings.getTabSettings());
        // The cast throws ClassCastException for any other settings type; name and tab settings
        // are applied before the tree map settings.
        setSettings(((RPTTableSubViewTreeMapSettings) settings).getTreeMapSettings());
    }

    @Override
    public void initialize(IRPTSubViewEditor.IEditorInitializationParameters props, IIconUpdateListener listener) {
        // Limits the fields metadata to the available field ids before base initialization; this
        // overload leaves allSettings_ unset.
        initialize(props.getMetaDataIdentifier(),
                UtilityFunctions.buildFieldsMetaDataSubset(props.getFieldsMetaData(), props.getAvailableFieldIds()),
                listener, props.isHorizontalTabPlacement());
    }
    @Override
    public void initialize(IRPTTableSubViewEditor.IEditorInitializationParameters props, IRPTTableSubViewEditor.IIconUpdateListener listener) {
        this.initialize(props.getMetaDataIdentifier(),
                UtilityFunctions.buildFieldsMetaDataSubset(props.getFieldsMetaData(), props.getAvailableFieldIds()),
                listener, props.isHorizontalTabPlacement());
        // Stored after base initialization; applySynchronizationParamsToAll iterates over it, so
        // it throws a NullPointerException if only the other overload ran.
        this.allSettings_ = props.getAllSettings();
    }

    @Override
    public IRPTSubViewSettings getSubViewSettings() {
        return getTableSubViewSettings();
    }

    @Override
    public void setSubViewSettings(IRPTSubViewSettings settings) {
        setTableSubViewSettings((IRPTTableSubViewSettings)settings);
    }

    @Override
    public void refreshPages(Object viewProps, RPTFeaturePolicy featurePolicy) {
    }

    @Override
    public void uninitialize() {
    }

    @Override
    public boolean shouldUpdateStructure() {
        // Returns false on every call, whatever settings were edited.
        return false;
    }

    @Override
    protected void applySynchronizationParamsToAll(boolean selectionCoordinated) {
        // Covers every entry, including this sub-view's own if present; entries not implementing
        // IRPTSynchronousViewSettings are skipped.
        for(int i=0; i<this.allSettings_.length; i++) {
            if (allSettings_[i] instanceof IRPTSynchronousViewSettings) {
                IRPTSynchronousViewSettings srcSet = (IRPTSynchronousViewSettings)this.allSettings_[i];
                // Builds a new parameters object from the current ones, changes only the
                // selection-coordinated flag, and stores it back in place of the old reference.
                RPTBaseSynchronizationParameters sp = new RPTBaseSynchronizationParameters(srcSet.getSynchronizationParameters());
                sp.setSelectionCoordinated(selectionCoordinated);
                srcSet.setSynchronizationParameters(sp);
            }
        }
    }
    
}
