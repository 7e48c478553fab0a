/*
 * Builds the pivot kind of table sub-view objects: the runtime sub-view from pivot settings,
 * default settings that carry only a name, an editor, and the XML string converter. The view spec
 * class given to the constructor is stored and handed to each editor created here, which builds
 * its nested pivot editor from it.
 */
package com.zalrizo.report.view.util.mditable.pivot.xml;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivot;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivotSettings;
import com.zalrizo.report.view.util.mditable.pivot.edit.RPTTableSubViewPivotEditor;

/**
 * Class for creation of pivot sub-view related objects.
 */
public class RPTTableSubViewPivotCreator extends RPTAbstractTableSubViewCreator {
    /**
     * View spec class that owns the settings; it is passed unchanged to every editor from
     * createEditor.
     */
    protected Class settingsOwnerViewSpecClass_;

    public RPTTableSubViewPivotCreator(Class settingsOwnerViewSpecClass) {
        this.settingsOwnerViewSpecClass_ = settingsOwnerViewSpecClass;

    }

    public IRPTTableSubView createSubView(IRPTTableSubViewSettings subViewSettings,
                                                 IRPTView owner) {
        // Only pivot settings are accepted; any other settings type ends in
        // IllegalArgumentException instead of an empty sub-view.
        if (subViewSettings instanceof RPTTableSubViewPivotSettings) {
            return new RPTTableSubViewPivot(
                    (RPTTableSubViewPivotSettings) subViewSettings, owner);
        } else {
            throw new IllegalArgumentException("settings should be an instance of " +
                    RPTTableSubViewPivotSettings.class);
        }
    }

    public IRPTTableSubViewSettings createDefaultSettings(String  name, Object[] identifiers, Object fieldsMetaData) {
        // Fresh pivot and tab settings come from the no-argument constructor and only the name is
        // applied, so identifiers and fieldsMetaData do not shape the result.
        IRPTTableSubViewSettings pivotSettings = new RPTTableSubViewPivotSettings();
        pivotSettings.setName(name);
        return pivotSettings;
    }

    protected IRPTTableSubViewEditor createEditor() {
        // Each call returns a new editor instance.
        return new RPTTableSubViewPivotEditor(settingsOwnerViewSpecClass_);
    }

    protected IRPTTableSubViewSettingsToStringConverter createConverter() {
        return new RPTXmlTableSubViewPivotSettingsToStringConverter();
    }


}
