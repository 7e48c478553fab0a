/*
 * Registers the back-summary table view with the view system. It first sets up the back-summary
 * sub-view creator registry with a tabbed container creator under "Default Container" and a
 * grouped table creator under "Table". It then adds the view creator, the XML spec converter and
 * the spec editor to RPTViewSystem.
 */
package com.zalrizo.report.view.system.mditable;

import com.zalrizo.report.mditable.edit.view.RPTBackSummaryTableViewSpecEditor;
import com.zalrizo.report.mditable.view.RPTBackSummarySubViewCreatorRegistry;
import com.zalrizo.report.mditable.view.RPTBackSummaryTableViewCreator;
import com.zalrizo.report.mditable.view.table.RPTGroupedTableSubViewTableCreator;
import com.zalrizo.report.mditable.view.xml.RPTXmlBackSummaryTableViewSpecConverter;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.mditable.RPTBackSummaryTableViewSpec;
import com.zalrizo.report.view.util.mditable.xml.RPTTableSubViewTabbedContainerCreator;

public class RPTBackSummaryTableViewInstaller implements IRPTElementViewInstaller {
    
    @Override
    public void install() {
        // initialize runs before every getInstance call here, and the container creator is handed
        // the same registry instance it is registered in.
        RPTBackSummarySubViewCreatorRegistry.initialize();
        RPTBackSummarySubViewCreatorRegistry.getInstance().registerCreator("Default Container",
            new RPTTableSubViewTabbedContainerCreator(RPTBackSummarySubViewCreatorRegistry.getInstance()));
        RPTBackSummarySubViewCreatorRegistry.getInstance().registerCreator("Table",
            new RPTGroupedTableSubViewTableCreator(RPTBackSummaryTableViewSpec.class));
        RPTViewSystem.registerViewCreator(new RPTBackSummaryTableViewCreator());
        RPTViewSystem.registerViewSpecConverter(new RPTXmlBackSummaryTableViewSpecConverter());
        RPTViewSystem.registerViewSpecEditor(new RPTBackSummaryTableViewSpecEditor());
    }
}
