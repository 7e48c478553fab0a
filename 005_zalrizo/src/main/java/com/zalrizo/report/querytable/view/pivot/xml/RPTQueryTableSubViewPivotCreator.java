/*
 * Factory that ties pivot sub-views and their editors to the query table view spec. It builds
 * `RPTQueryTableSubViewPivot` views and `RPTQueryTableSubViewPivotEditor` editors, and it creates
 * default pivot settings.
 */
package com.zalrizo.report.querytable.view.pivot.xml;

import com.zalrizo.report.querytable.view.RPTQueryTableViewSpec;
import com.zalrizo.report.querytable.view.pivot.RPTQueryTableSubViewPivot;
import com.zalrizo.report.querytable.view.pivot.edit.RPTQueryTableSubViewPivotEditor;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivotSettings;
import com.zalrizo.report.view.util.mditable.pivot.xml.RPTTableSubViewPivotCreator;

public class RPTQueryTableSubViewPivotCreator extends RPTTableSubViewPivotCreator {
    public RPTQueryTableSubViewPivotCreator() {
        super(RPTQueryTableViewSpec.class);
    }

    @Override
    public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView parentView) {
        // Only pivot settings can build this view; any other settings type, or null, raises
        // `IllegalArgumentException`.
        if (!(settings instanceof RPTTableSubViewPivotSettings)) {
            throw new IllegalArgumentException("settings should be an instance of " + RPTTableSubViewPivotSettings.class);
        }
        return new RPTQueryTableSubViewPivot((RPTTableSubViewPivotSettings)settings, parentView);
    }

    @Override
    protected IRPTTableSubViewEditor createEditor() {
        // The owner spec class set by the superclass constructor, here `RPTQueryTableViewSpec`.
        return new RPTQueryTableSubViewPivotEditor(settingsOwnerViewSpecClass_);
    }

    /**
     * Ignores its arguments and returns new default settings each time.
     */
    protected RPTTableSubViewPivotSettings createSettingsInstance(String viewId, Object[] initialAttrContainers, Object content) {
        return new RPTTableSubViewPivotSettings();
    }
}
