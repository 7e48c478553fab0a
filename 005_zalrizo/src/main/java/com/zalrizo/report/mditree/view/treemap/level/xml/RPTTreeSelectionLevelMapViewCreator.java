/*
 * Plugs the level-map view type into the tree selection framework under the identifier "Level
 * Map". It supplies four things: the view built from settings, the XML string converter for those
 * settings, a default settings object and the settings editor. View creation accepts only
 * RPTTreeSelectionLevelMapViewSettings and rejects anything else with IllegalArgumentException
 * instead of a cast failure. Default settings ignore the identifiers, catalog and locale passed
 * in.
 */
package com.zalrizo.report.mditree.view.treemap.level.xml;

import com.zalrizo.report.mditree.view.treemap.level.RPTTreeSelectionLevelMapView;
import com.zalrizo.report.mditree.view.treemap.level.RPTTreeSelectionLevelMapViewSettings;
import com.zalrizo.report.mditree.view.treemap.level.edit.RPTTreeSelectionLevelMapViewSettingsEditor;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewCreator;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;

public class RPTTreeSelectionLevelMapViewCreator 
    extends RPTAbstractTreeSelectionViewCreator {
    public RPTTreeSelectionLevelMapViewCreator() {
        
    }
    
    /**
     * The same text serves as the fallback settings name when stored XML lacks a name attribute.
     */
    public Object getIdentifier() {
        return "Level Map";
    }
    
    public IRPTTreeSelectionView createTreeSelectionView(
            IRPTTreeSelectionViewSettings settings, IRPTView view, 
            Object identifier) {
        // Checked before the cast so a wrong settings type gives a descriptive
        // IllegalArgumentException naming the expected class.
        if (!(settings instanceof RPTTreeSelectionLevelMapViewSettings)) {
            throw new IllegalArgumentException("Settings should be " + 
                    RPTTreeSelectionLevelMapViewSettings.class.getName());
        }
        return new RPTTreeSelectionLevelMapView((RPTTreeSelectionLevelMapViewSettings)settings, view,
                identifier);
    }
    
    public IRPTTreeSelectionViewSettingsToStringConverter getSettingsConverter() {
        return new RPTXmlTreeSelectionLevelMapViewSettingsToStringConverter();
    }
    
    public IRPTTreeSelectionViewSettings createDefaultSettings(Object[] identifiers,
            Object catalog, Object locale) {
        
        // Identifiers, catalog and locale are not used; every call returns a new instance from the
        // no-argument constructor.
        RPTTreeSelectionLevelMapViewSettings settings = 
            new RPTTreeSelectionLevelMapViewSettings();
        
        return settings;
    }
    
    protected IRPTTreeSelectionViewSettingsEditor createSettingsEditor() {
        return new RPTTreeSelectionLevelMapViewSettingsEditor();
    }
}
