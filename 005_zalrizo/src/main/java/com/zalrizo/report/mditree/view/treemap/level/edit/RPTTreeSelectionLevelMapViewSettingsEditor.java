/*
 * Edits the settings of a level-map sub view inside a tree selection panel, reusing the inherited
 * tree-map editor for the map and tab pages. The constructor installs default settings. The
 * level-aware initialize narrows the field metadata to one tree level, adds any missing grouper
 * fields, and then records that level and the panel settings. Settings flow in through
 * setTreeSelectionViewSettings, which splits them into name, tab settings and tree-map settings.
 * They flow out through getTreeSelectionViewSettings, which rebuilds a new object from the same
 * three parts. The filter editor and the synchronization update read levelId_ and panelSettings_,
 * so they rely on the level-aware initialize having run first.
 */
package com.zalrizo.report.mditree.view.treemap.level.edit;

import com.zalrizo.report.mditree.edit.view.RPTSubViewEditorInitializationData;
import com.zalrizo.report.mditree.view.treemap.level.RPTTreeSelectionLevelMapViewSettings;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.chart.edit.RPTRecordSetTreeMapEditor;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.sync.IRPTSynchronousViewSettings;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

public class RPTTreeSelectionLevelMapViewSettingsEditor extends RPTRecordSetTreeMapEditor 
implements IRPTTreeSelectionViewSettingsEditor {

    public RPTTreeSelectionLevelMapViewSettingsEditor() {
        prepare();
        
        // Default settings are pushed through the normal setter so name, tab and tree-map settings
        // start consistent before any initialize call.
        RPTTreeSelectionLevelMapViewSettings settings = new RPTTreeSelectionLevelMapViewSettings();
        
        setTreeSelectionViewSettings(settings);
    }
    
    public void setName(String name) {
        this.settingsName = name;
    }
    
    public String getName() {
        return settingsName;
    }
    
    public void initialize(IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters parameters,
            IRPTTableSubViewEditor.IIconUpdateListener iconListener) {
        
        this.levelId_ = parameters.getLevelId();
        
        // Keeps only the fields whose ids the parameters list as available; the cast requires the
        // subset to be editable, because grouper fields are added to it below.
        IEditableFieldsMetaData levelFields = (IEditableFieldsMetaData) UtilityFunctions.buildFieldsMetaDataSubset(
                parameters.getFieldsMetaData(), parameters.getAvailableFieldIds());
        
        // Requires the parameters to be an RPTSubViewEditorInitializationData, otherwise the cast
        // throws ClassCastException.
        Object[] ids = ((RPTSubViewEditorInitializationData)parameters).getTreeSpec().getGrouperIds();
        
        // The loop below runs index + 1 times, covering this level and every level above it; e.g.
        // level B in grouper ids [A, B, C] gives index 1, so A and B are checked.
        int index = UtilityFunctions.indexOfInArray(parameters.getLevelId(), ids);
        
        // make sure the grouper fields up to this level are available
        for (int i = 0; i <= index; i++) {
            // Only missing ids get a new alphanumeric entry, so existing metadata for a grouper
            // field is never replaced or duplicated.
            if (levelFields.getFieldMetaDataById(ids[i]) == null) {
                levelFields.addFieldMetaData(
                        new BaseFieldMetaData(ids[i], Value.typeAlphaNumeric));
            }
        }
        
        initialize(parameters.getMetaDataIdentifier(), levelFields, iconListener, 
                parameters.isHorizontalTabPlacement());
        
        // Stored last; applySynchronizationParamsToAll reads it together with levelId_.
        panelSettings_ = parameters.getTreePanelSettings();
    }
    
    public IRPTTreeSelectionViewSettings getTreeSelectionViewSettings() {
        // Builds a fresh settings object on each call from the current editor state, so callers do
        // not share the editor's working objects.
        return new RPTTreeSelectionLevelMapViewSettings(settingsName, getSettings(),
                getTabSettings());
    }
    
    public void setTreeSelectionViewSettings(IRPTTreeSelectionViewSettings settings) {
        settingsName = settings.getName();
        
        setTabSettings(settings.getTabSettings());
        // The cast requires RPTTreeSelectionLevelMapViewSettings; any other settings type throws
        // ClassCastException.
        setSettings(((RPTTreeSelectionLevelMapViewSettings)settings).getTreeMapSettings());
    }
    
    protected void initFilterEditor(IFieldsMetaData fmd, Object levelMetaDataIdentifier) {
       
        // Scopes the filter editor to the level recorded by initialize; before that call levelId_
        // is still null.
        filterEditor_.initialize(levelMetaDataIdentifier, fmd, levelId_);
    }

    public void uninitialize() {
    }
    
    protected void applySynchronizationParamsToAll(boolean selectionCoordinated) {
        
        // Depends on panelSettings_ and levelId_ from initialize, so calling this first fails on a
        // null panelSettings_.
        IRPTLevelSettings levelSettings = panelSettings_.getLevelSettings(this.levelId_);
        
        int count = levelSettings.getSubViewCount();
        
        for (int i = 0; i < count; i++) {
            IRPTTreeSelectionViewSettings subViewSettings = 
                levelSettings.getSubViewSettingsAt(i);
            
            if(subViewSettings instanceof IRPTSynchronousViewSettings) {
                IRPTSynchronousViewSettings sevSettings = 
                    (IRPTSynchronousViewSettings) subViewSettings;
                
                // Copies each sub view's current synchronization parameters, changes only the
                // selection-coordinated flag and writes the copy back; sub views that are not
                // synchronous keep their settings untouched.
                RPTBaseSynchronizationParameters params = 
                    new RPTBaseSynchronizationParameters(
                            sevSettings.getSynchronizationParameters());
                
                params.setSelectionCoordinated(selectionCoordinated);
                
                sevSettings.setSynchronizationParameters(params);
            }
        }
    }
    
    private String settingsName;
    protected Object levelId_;
    protected IRPTTreePanelSettings panelSettings_;
    
    public IRPTSubViewSettings getSubViewSettings() {
        return getTreeSelectionViewSettings();
    }

    public void setSubViewSettings(IRPTSubViewSettings settings) {
        setTreeSelectionViewSettings((IRPTTreeSelectionViewSettings)settings);
    }

    /**
     * The generic editor overload is unsupported here; callers must use the tree-selection
     * overload that supplies a level id.
     */
    public void initialize(IRPTSubViewEditor.IEditorInitializationParameters parameters,
            IRPTTableSubViewEditor.IIconUpdateListener iconListener) {
        throw new javax.help.UnsupportedOperationException();
    }

    public void refreshPages(Object sortByTabId, Object filterByTabId) {
    }

    /**
     * Always false, so this editor never asks for a structural update.
     */
    public boolean shouldUpdateStructure() {
        return false;
    }
}
