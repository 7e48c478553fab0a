/*
 * Specialises the base table view for plain tables. The view takes its sub-view creators from the
 * RPTTableSubViewCreatorRegistry singleton, and createViewSpec turns the view's current settings
 * into an RPTTableViewSpec. The static field shares one RPTTableViewCreator across the class.
 */
package com.zalrizo.report.mditable.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableView;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;

public class RPTTableView extends RPTBaseTableView {
    /**
     * Built when the class loads. Building the creator also builds its default spec, which looks
     * up default table metadata in MetaDataRegistry, so that registry must be ready before this
     * class is first used.
     */
    private static IRPTViewCreator defaultTableViewCreator = new RPTTableViewCreator();

    protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry() {
        // Returns null until RPTTableSubViewCreatorRegistry.initialize has been called.
        return RPTTableSubViewCreatorRegistry.getInstance();
    }

    protected IRPTViewSpec createViewSpec(
            String name,
            IRPTClientTableInfo clientTableInfo,
            IRPTTableSubViewSettings subViewSettings,
            IRPTTableViewEditingSettings editingSettings,
            RPTAlertSpec[] alertSpecs,
            RPTLogSettings logSettings,
            IRPTMenuConfigProvider menuConfigProvider,
            IRPTReportReference[] nonLeafReferences,
            IRPTReportReference[] leadReferences) {
        // Uses the ten-argument constructor: nonLeafReferences fill its leadQueries parameter and
        // leadReferences fill its defaultQueries parameter.
        return new RPTTableViewSpec(
            name,
            clientTableInfo,
            subViewSettings,
            editingSettings,
            alertSpecs,
            logSettings,
            menuConfigProvider,
            nonLeafReferences,
            leadReferences,
            !isViewStale());
    }

    public RPTTableViewSpec getViewSpec() {
        // A null spec casts to null; a spec of another class throws ClassCastException.
        return (RPTTableViewSpec) super.getViewSpec();
    }

    public static IRPTViewCreator getDefaultTableViewCreator() {
        return defaultTableViewCreator;
    }
}
