/*
 * Builds the parts needed for the tree selection view identified as "Full Map": the view itself,
 * an XML string converter for its settings, default settings and a settings editor. Settings come
 * from createDefaultSettings or the converter and are then passed to createTreeSelectionView,
 * which accepts only the full map settings class.
 */
package com.zalrizo.report.mditree.view.treemap.full.xml;

import com.zalrizo.report.mditree.view.treemap.full.RPTTreeSelectionFullMapView;
import com.zalrizo.report.mditree.view.treemap.full.RPTTreeSelectionFullMapViewSettings;
import com.zalrizo.report.mditree.view.treemap.full.edit.RPTTreeSelectionFullMapViewSettingsEditor;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewCreator;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;

/**
 * Creator of the full map tree selection view, its settings, converter and editor.
 */
public class RPTTreeSelectionFullMapViewCreator extends RPTAbstractTreeSelectionViewCreator
{
    /**
     * Returned by getIdentifier and used as the key that tells this creator apart from other tree
     * selection view creators.
     */
    private static final String IDENTIFIER = "Full Map";

    public Object getIdentifier()
    {
        return IDENTIFIER;
    }

    public IRPTTreeSelectionView createTreeSelectionView(IRPTTreeSelectionViewSettings settings, IRPTView ownerView, Object levelIdentifier)
    {
        // Guards the cast below: any other settings type, and also null because instanceof is
        // false for null, gives an IllegalArgumentException instead of a ClassCastException.
        if(!(settings instanceof RPTTreeSelectionFullMapViewSettings))
        {
            throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionFullMapViewSettings.class.getName());
        }

        return new RPTTreeSelectionFullMapView((RPTTreeSelectionFullMapViewSettings) settings, ownerView, levelIdentifier);
    }

    public IRPTTreeSelectionViewSettingsToStringConverter getSettingsConverter()
    {
        // A new converter is made on each call, so field metadata given to one instance through
        // initialize is not seen by the next.
        return new RPTXmlTreeSelectionFullMapViewSettingsToStringConverter();
    }

    public IRPTTreeSelectionViewSettings createDefaultSettings(Object[] features, Object levelId, Object sourceViewId)
    {
        // The features, level and source view arguments are ignored, and every default comes from
        // the no-argument settings constructor.
        return new RPTTreeSelectionFullMapViewSettings();
    }

    protected IRPTTreeSelectionViewSettingsEditor createSettingsEditor()
    {
        return new RPTTreeSelectionFullMapViewSettingsEditor();
    }
}
