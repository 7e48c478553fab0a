/*
 * Saves report view specs to XML files in a temporary folder with RPTXmlViewSpecLoader and loads
 * them back. Each test starts the report system and, unless an earlier test already did,
 * initializes the view system from config/reportview/ReportViewSystem.xml, so loading finds the
 * view types. The tests cover a single traffic view spec, a container whose sub-views share one
 * name, and a container whose first sub-view's file has been emptied.
 */
package com.zalrizo.report.view.config.xml;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.traffic.view.RPTTrafficViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.RPTViewSpecConversionParameters;
import com.zalrizo.report.view.container.RPTComponentListLayoutSettings;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.system.RPTViewSystemDefaultInitializer;
import com.zalrizo.report.view.system.xml.RPTXmlViewSystemDefaultInitializerConfigProvider;
import com.zalrizo.util.ResourceLoader;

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
    /**
     * Each test gets a fresh folder, deleted after it, so one test's Desk.view never meets
     * another's.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void viewSpecSavedAndLoadedBack() throws Exception
    {
        RPTReportSystemTest.startReportSystem();
        // The check keeps a later test from initializing the view system a second time.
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
        // The max row count of 50 given at construction survives the round trip.
        assertEquals(50, ((RPTTrafficViewSpec)loaded).getMaxRowCount());
    }

    @Test
    public void sameNamedSubViewsSavedToFilesOfTheirOwn() throws Exception
    {
        RPTReportSystemTest.startReportSystem();
        if (!RPTViewSystem.isInitialized())
        {
            RPTViewSystemDefaultInitializer.initialize(
                new RPTXmlViewSystemDefaultInitializerConfigProvider("config/reportview/ReportViewSystem.xml"));
        }
        IRPTViewSpec[] views = new IRPTViewSpec[4];
        for (int i = 0; i < views.length; i++)
        {
            // All four sub-views are named Orders and differ only in max row count, 10 to 13.
            views[i] = new RPTTrafficViewSpec("Orders", 10 + i, new Font("Dialog", Font.PLAIN, 12));
        }
        File file = new File(folder.getRoot(), "Desk.view");
        RPTXmlViewSpecLoader loader = new RPTXmlViewSpecLoader();
        loader.saveViewSpec(new RPTViewContainerViewSpec("Desk", views, RPTViewContainerViewSpec.LAYOUT_VIEW_LIST, null),
            file.getPath(), false, true);
        IRPTViewSpec[] loaded = ((RPTViewContainerViewSpec)loader.loadViewSpec(file.getPath())).getViewsSpecs();

        // Each loaded sub-view has its own count in its original position, so none replaced
        // another when saved.
        assertEquals(4, loaded.length);
        for (int i = 0; i < loaded.length; i++)
        {
            assertEquals(10 + i, ((RPTTrafficViewSpec)loaded[i]).getMaxRowCount());
        }
    }

    @Test
    public void containerLoadsWhenItsFirstSubViewCannotBeRead() throws Exception
    {
        RPTReportSystemTest.startReportSystem();
        if (!RPTViewSystem.isInitialized())
        {
            RPTViewSystemDefaultInitializer.initialize(
                new RPTXmlViewSystemDefaultInitializerConfigProvider("config/reportview/ReportViewSystem.xml"));
        }
        IRPTViewSpec[] views = new IRPTViewSpec[3];
        for (int i = 0; i < views.length; i++)
        {
            // The sub-views are Orders0 to Orders2, with max row counts 10 to 12.
            views[i] = new RPTTrafficViewSpec("Orders" + i, 10 + i, new Font("Dialog", Font.PLAIN, 12));
        }
        File file = new File(folder.getRoot(), "Desk.view");
        RPTXmlViewSpecLoader loader = new RPTXmlViewSpecLoader();
        loader.saveViewSpec(new RPTViewContainerViewSpec("Desk", views, RPTViewContainerViewSpec.LAYOUT_VIEW_LIST,
            new RPTComponentListLayoutSettings(new boolean[] { true, true, true }, new double[] { 0.5 })), file.getPath(), false, true);
        // Overwrites the file the first sub-view was saved to with zero bytes, so it cannot be
        // read back.
        ResourceLoader.getInstance().saveResource(new File(folder.getRoot(), "Desk#Orders0.report").getPath(), new byte[0], true);
        IRPTViewSpec[] loaded = ((RPTViewContainerViewSpec)loader.loadViewSpec(file.getPath())).getViewsSpecs();

        // The unreadable sub-view is dropped and the container still loads; its first remaining
        // sub-view is Orders1, with 11.
        assertEquals(2, loaded.length);
        assertEquals(11, ((RPTTrafficViewSpec)loaded[0]).getMaxRowCount());
    }
}
