package com.zalrizo.report.view.config.xml;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.traffic.view.RPTTrafficViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.RPTViewSpecConversionParameters;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.system.RPTViewSystemDefaultInitializer;
import com.zalrizo.report.view.system.xml.RPTXmlViewSystemDefaultInitializerConfigProvider;

import java.awt.Font;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A view spec saved to XML and loaded back, with the view types of config/reportview, keeps its
 * type and settings.
 */
public class RPTXmlViewSpecLoaderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void viewSpecSavedAndLoadedBack() throws Exception
    {
        RPTReportSystemTest.startReportSystem();
        if (!RPTViewSystem.isInitialized())
        {
            RPTViewSystemDefaultInitializer.initialize(
                new RPTXmlViewSystemDefaultInitializerConfigProvider("config/reportview/ReportViewSystem.xml"));
        }
        RPTTrafficViewSpec spec = new RPTTrafficViewSpec("Orders", 50, new Font("Dialog", Font.PLAIN, 12));

        File file = new File(folder.getRoot(), "Orders.view");
        RPTXmlViewSpecLoader loader = new RPTXmlViewSpecLoader();
        loader.saveViewSpec(spec, file.getPath(), new RPTViewSpecConversionParameters());
        IRPTViewSpec loaded = loader.loadViewSpec(file.getPath());

        assertEquals(RPTTrafficViewSpec.class, loaded.getClass());
        assertEquals("Orders", loaded.getViewName());
        assertEquals(50, ((RPTTrafficViewSpec)loaded).getMaxRowCount());
    }
}
