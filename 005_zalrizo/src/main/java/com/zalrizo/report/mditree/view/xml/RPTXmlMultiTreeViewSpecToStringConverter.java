/*
 * Handles multi-tree view specs by reusing the parent's XML reading and writing unchanged. It
 * overrides only the spec class it reports and the factory hook, so parsed XML produces an
 * RPTMultiTreeViewSpec instead of a plain tree spec.
 */
package com.zalrizo.report.mditree.view.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.mditree.view.IRPTClientTreeInfo;
import com.zalrizo.report.mditree.view.RPTMultiTreeViewSpec;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;

public class RPTXmlMultiTreeViewSpecToStringConverter extends
        RPTXmlTreeViewSpecToStringConverter {
    
    public Class getViewSpecClass() {
        return RPTMultiTreeViewSpec.class;
    }
    
    protected RPTTreeViewSpec createViewSpec(String viewName, IRPTClientTreeInfo clientTreeInfo,
            IRPTTreePanelSettings panelSettings,
            RPTAlertSpec[] alertSpecs, IRPTMenuConfigProvider menuProvider,
            IRPTReportReference[] reportReferences, boolean viewLive) {
        
        // Same arguments as the base factory, including the null in the same position, so only the
        // resulting class differs.
        return new RPTMultiTreeViewSpec(viewName, clientTreeInfo, panelSettings,
                alertSpecs, menuProvider, reportReferences, null, viewLive);
    }
}
