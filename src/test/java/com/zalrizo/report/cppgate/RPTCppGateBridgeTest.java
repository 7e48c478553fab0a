/*
 * Starts the CppGate section and initializes the resource loader if nothing has yet. It loads the
 * metadata loaders and the metadata named by the GlobalSystem section's attributes, and only then
 * initializes the bridge with the section name. The report manager that RPTSystem returns must be
 * the local one. A record report created on it must be found again under its name.
 */
package com.zalrizo.report.cppgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;

import org.junit.Test;

/**
 * The report runtime of the CppGate section of config/report, as a native host starts it: past
 * the licence check of the global system, which loads the metadata of its GlobalSystem section,
 * the bridge starts the report system of its RPTSystem section, whose local manager creates
 * reports on that metadata.
 */
public class RPTCppGateBridgeTest {

    @Test
    public void reportSystemOfTheSectionCreatesReports() throws Exception {
        PastLicenceCheck.start("config/report/bootstrap.xml", "CppGate", null);
        // The check keeps initialize from running a second time when an earlier test in this JVM
        // has already initialized the loader.
        if (!ResourceLoader.isInitialized()) {
            ResourceLoader.initialize();
        }
        XMLData global = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
        // Loaders are registered before the metadata they load.
        MetaDataLoaderRegistry.initialize(global.getAttributeStringValue("metadataLoadersResource"));
        MetaDataRegistry.initialize(global.getAttributeStringValue("metadatasResource"));
        RPTCppGateBridge.initialize(null, "CppGate", null);

        IRPTReportManager manager = RPTSystem.getReportManager();
        assertEquals("Local Manager", manager.getName());
        IRPTReport report = manager.createReport(new RPTRecordReportSpec("Orders", false));
        // assertSame: getReport returns the same instance that createReport made.
        assertSame(report, manager.getReport("Orders"));
    }
}
