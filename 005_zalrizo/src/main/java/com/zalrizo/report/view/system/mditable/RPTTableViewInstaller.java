/*
 * Registers the table view and its sub-view kinds with the view system. The table sub-view creator
 * registry is initialized first. It is then filled with creators under "Default Container",
 * "Table", "Map" and "Pivot", and also "Chart" when charting is available. Last, the default table
 * view creator, the spec editor and the XML spec-to-string converter go into RPTViewSystem.
 */
package com.zalrizo.report.view.system.mditable;

import com.zalrizo.report.mditable.edit.view.RPTVTableViewSpecEditor;
import com.zalrizo.report.mditable.view.RPTTableSubViewCreatorRegistry;
import com.zalrizo.report.mditable.view.RPTTableView;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.mditable.view.table.RPTTableSummaryMetaDataTable;
import com.zalrizo.report.mditable.view.xml.RPTXmlTableViewSpecToStringConverter;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.mditable.chart.xml.RPTTableSubViewChartCreator;
import com.zalrizo.report.view.util.mditable.pivot.xml.RPTTableSubViewPivotCreator;
import com.zalrizo.report.view.util.mditable.table.xml.RPTTableSubViewTableCreator;
import com.zalrizo.report.view.util.mditable.treemap.xml.RPTTableSubViewTreeMapCreator;
import com.zalrizo.report.view.util.mditable.xml.RPTTableSubViewTabbedContainerCreator;
import com.zalrizo.view.chart.VChartUtilityFunctions;

public class RPTTableViewInstaller implements IRPTElementViewInstaller {
    
    @Override
    public void install() {
        // Must come before the getInstance calls below; the tabbed container creator is given this
        // same registry instance.
        RPTTableSubViewCreatorRegistry.initialize();
        RPTTableSubViewCreatorRegistry.getInstance().registerCreator("Default Container",
            new RPTTableSubViewTabbedContainerCreator(RPTTableSubViewCreatorRegistry.getInstance()));

        // "Chart" is registered only when charting is available, so otherwise no creator exists
        // under that key.
        if (VChartUtilityFunctions.isChartingAvailable()) {
            RPTTableSubViewCreatorRegistry.getInstance().registerCreator("Chart", new RPTTableSubViewChartCreator());
        }

        // The table creator gets the summary metadata table singleton and the spec class it builds
        // for.
        RPTTableSubViewCreatorRegistry.getInstance().registerCreator("Table",
            new RPTTableSubViewTableCreator(RPTTableSummaryMetaDataTable.getInstance(), RPTTableViewSpec.class));
        RPTTableSubViewCreatorRegistry.getInstance().registerCreator("Map", new RPTTableSubViewTreeMapCreator());
        RPTTableSubViewCreatorRegistry.getInstance().registerCreator("Pivot",
            new RPTTableSubViewPivotCreator(RPTTableViewSpec.class));

        // The view creator comes from RPTTableView rather than being constructed here, unlike the
        // other registrations.
        RPTViewSystem.registerViewCreator(RPTTableView.getDefaultTableViewCreator());
        RPTViewSystem.registerViewSpecEditor(new RPTVTableViewSpecEditor());
        RPTViewSystem.registerViewSpecConverter(new RPTXmlTableViewSpecToStringConverter());
    }
}
