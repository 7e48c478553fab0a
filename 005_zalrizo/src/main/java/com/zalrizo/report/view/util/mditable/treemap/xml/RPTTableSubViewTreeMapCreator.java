/*
 * Supplies everything needed for a tree map table sub view. It builds the view from tree map
 * settings and makes default settings that carry only a name. It also gives the editor and the XML
 * string converter through its protected factory methods. Editing is offered only for metadata
 * from which groupers can be resolved.
 */
package com.zalrizo.report.view.util.mditable.treemap.xml;

import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.treemap.RPTTableSubViewTreeMap;
import com.zalrizo.report.view.util.mditable.treemap.RPTTableSubViewTreeMapSettings;
import com.zalrizo.report.view.util.mditable.treemap.edit.RPTTableSubViewTreeMapEditor;

/**
 * The creator for the table sub view used to display the recordset as a tree map
 */
public class RPTTableSubViewTreeMapCreator extends RPTAbstractTableSubViewCreator {

    @Override
    public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView view) {
        // Any other settings type is rejected with an IllegalArgumentException, not cast.
        if(settings instanceof RPTTableSubViewTreeMapSettings)
            return new RPTTableSubViewTreeMap((RPTTableSubViewTreeMapSettings)settings, view);
        else
            throw new IllegalArgumentException("settings should be an instance of " + RPTTableSubViewTreeMapSettings.class);
    }

    @Override
    public IRPTTableSubViewSettings createDefaultSettings(String name, Object[] identifiers, Object arg) {
        // The identifiers and arg parameters are ignored, so default settings differ only by name.
        RPTTableSubViewTreeMapSettings result = new RPTTableSubViewTreeMapSettings();
        result.setName(name);
        return result;
    }

    @Override
    protected IRPTTableSubViewEditor createEditor() {
        return new RPTTableSubViewTreeMapEditor();
    }
    
    @Override
    protected IRPTTableSubViewSettingsToStringConverter createConverter() {
        return new RPTXmlTableSubViewTreeMapSettingsToStringConverter();
    }

    @Override
    public boolean isEditorAvailable(Object metaData) {
        // An editor is offered only when grouper resolution for this metadata gives a non-null
        // result.
        return RPTUtilityFunctions.resolveTableMetaDataGroupers(metaData) != null;
    }
}
