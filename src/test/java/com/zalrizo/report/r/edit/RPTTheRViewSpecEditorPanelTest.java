package com.zalrizo.report.r.edit;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.mditable.view.RPTTableViewTest;
import com.zalrizo.report.r.view.RPTTheRViewSpec;

import org.junit.Test;

/**
 * The editor of an R view opened on a spec whose sources have no aliases yet.
 */
public class RPTTheRViewSpecEditorPanelTest
{
    @Test
    public void sourceWithoutAliasGetsItsDefaultAlias() throws Exception
    {
        RPTTableViewTest.startClient();
        RPTTheRViewSpec spec = new RPTTheRViewSpec();
        spec.setSourceReportReferences(new IRPTReportReference[] { new RPTReportReference("Daily Sales", "Local") });
        RPTTheRViewSpecEditorPanel panel = new RPTTheRViewSpecEditorPanel();
        panel.prepareEditorComponent(spec, null);

        assertEquals("DailySales", panel.getViewSpec().getSourceReportAliases().get("Daily Sales"));
    }
}
