package com.zalrizo.report.chainreport.edit.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.chainreport.edit.view.xml.RPTXmlTemplateConfigurator;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.mditable.view.RPTTableViewTest;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeLevelSpec;
import com.zalrizo.report.tree.RPTLevelSpec;

import java.awt.Component;

import org.junit.Test;

/**
 * Report templates of the chain report editor, kept by the element types of the report.
 */
public class RPTTemplateConfiguratorTest
{
    private static final RPTGroupingTreeElementSpec TREE = new RPTGroupingTreeElementSpec(new RPTLevelSpec[] {
        new RPTGroupingTreeLevelSpec("BySymbol", null, new Object[] { "Symbol", "TotalQty" }, false) }, null, -1, -1, false, null, "OrderTree");

    /**
     * An editor that only holds the spec it is given.
     */
    private static class Editor implements IRPTElementSpecEditor
    {
        IRPTElementSpec spec_;

        public Class getElementSpecClass()
        {
            return RPTChainReportSpec.class;
        }

        public Component getEditorComponent(IRPTElementSpec spec, boolean editable)
        {
            return null;
        }

        public void setElementSpec(IRPTElementSpec spec)
        {
            spec_ = spec;
        }

        public IRPTElementSpec getElementSpec()
        {
            return spec_;
        }
    }

    @Test
    public void templateSavedUnderTwoReportTypesIsGoneFromBothOnceRemoved() throws Exception
    {
        RPTTableViewTest.startClient();
        Editor editor = new Editor();
        RPTTemplateConfigurator configurator = new RPTXmlTemplateConfigurator(editor);
        RPTChainReportSpec oneTree = new RPTChainReportSpec("Orders", new RPTGroupingTreeElementSpec[] { TREE });
        RPTChainReportSpec twoTrees = new RPTChainReportSpec("Orders", new RPTGroupingTreeElementSpec[] { TREE, TREE });
        editor.setElementSpec(oneTree);
        configurator.addTemplate("Orders");
        // saved again after a second tree was added to the report
        editor.setElementSpec(twoTrees);
        configurator.addTemplate("Orders");
        configurator.removeTemplate("Orders");
        assertEquals(0, configurator.getTemplateNames().length);
        editor.setElementSpec(oneTree);
        assertEquals(0, configurator.getTemplateNames().length);
    }
}
