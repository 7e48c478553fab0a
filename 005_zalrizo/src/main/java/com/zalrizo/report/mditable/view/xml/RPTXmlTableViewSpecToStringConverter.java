package com.zalrizo.report.mditable.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.mditable.view.RPTTableSubViewCreatorRegistry;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.xml.RPTXmlBaseTableViewSpecToStringConverter;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;

/**
 * Handles RPTTableViewSpec and leaves all parsing to the base converter, supplying only the sub
 * view creator registry and the constructor of the spec.
 */
public class RPTXmlTableViewSpecToStringConverter extends RPTXmlBaseTableViewSpecToStringConverter
{
    public Class getViewSpecClass()
    {
        return RPTTableViewSpec.class;
    }

    /**
     * Sub view types are resolved through the table registry, so only creators registered there
     * are accepted.
     */
    protected IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry()
    {
        return RPTTableSubViewCreatorRegistry.getInstance();
    }

    /**
     * construct view spec for given data
     * @param viewName view name
     * @param clientTableInfo client table info
     * @param subViewSettings sub view settings
     * @param viewEditingSettings view editing settings
     * @param alertSpecs alert specs
     * @param logSettings log settings
     * @param menuConfigProvider menu config provider
     * @param reportReferences array of report references
     * @param hideByDefault flag passed to the view spec constructor
     * @return constructed view spec
     */
    protected RPTBaseTableViewSpec createViewSpec(String viewName, IRPTClientTableInfo clientTableInfo,
            IRPTTableSubViewSettings subViewSettings, IRPTTableViewEditingSettings viewEditingSettings,
            RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings, IRPTMenuConfigProvider menuConfigProvider,
            IRPTReportReference[] reportReferences, boolean hideByDefault)
    {
        // Every value is passed straight to the constructor, including the hideByDefault flag.
        return new RPTTableViewSpec(viewName, clientTableInfo, subViewSettings, viewEditingSettings,
                alertSpecs, logSettings, menuConfigProvider, reportReferences, hideByDefault);
    }
}
