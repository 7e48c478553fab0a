package com.zalrizo.eltrader.oms.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.export.rmi.IRMIOMSReportExport;
import com.zalrizo.eltrader.oms.export.rmi.RMIOutwardReportExportAdapter;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.security.SecurityException;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.security.xml.XmlSecuritySystemConfigProvider;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report export over RMI of the order system (TestRouter of config/oms) serves a report only to a
 * user granted the "ReportExport" permission of the process, once the process is ready.
 */
public class OMSReportExportServerTest
{
    @BeforeClass
    public static void initializeSecurity() throws Exception
    {
        PastLicenceCheck.start("config/oms/bootstrap.xml", "TestRouter", null);
        // what initialize builds past the licence check for a bootstrap with useSecurity set
        DirectorySystem.initializeDefault(Files.createTempDirectory("security").toString());
        SimpleDirectoryAccess.storeResource("Security/PermissionParameterEditors.xml", new DefaultDirectoryResource(
            UtilityFunctions.stringToBytes("<Security><PermissionParameterInfos/></Security>")));
        SecuritySystem.initialize(new XmlSecuritySystemConfigProvider(
            XMLData.valueOf("<GlobalSystem><Security installDefaultProviders=\"true\"/></GlobalSystem>")), "Security");
        SecurityService.initialize(SecuritySystem.getInstance().getInternalPermissionProvider());
        Field useSecurity = GlobalSystem.class.getDeclaredField("UseSecurity_");
        useSecurity.setAccessible(true);
        useSecurity.set(null, Boolean.TRUE);
        // what TestRouter starts past the check: the order system with its report export
        try
        {
            ELTSystem.initialize();
        }
        catch (RuntimeException ex)
        {
            // the engines are up; refused at the licence check of ELTSystem
        }
        OMSystem.initialize();
    }

    @Test
    public void reportServedOnlyWithThePermissionOnceReady() throws Exception
    {
        SecuritySystem.getInstance().getPermissionFactory().registerPermission("TestRouter.ReportExport",
            ActionPermission.class.getName());
        SecuritySystem.getInstance().getAdminAssistant().createUser(null, "trader", new Configurator());
        SecuritySystem.getInstance().getAdminAssistant().createUser(null, "exporter", new Configurator());
        SecuritySystem.getInstance().getAdminAssistant().addUserPermission(null, "exporter",
            new ActionPermission("TestRouter", "ReportExport", ActionPermission.createExecutionParameterContainer()));
        IRMIOMSReportExport server = (IRMIOMSReportExport) RMIUtilityFunctions.lookup(new RMIOutwardReportExportAdapter(
            new RMIOutwardAdapterConfigProvider(XMLData.valueOf("<OutwardAdapter name=\"OMSReportExport\"/>"))));
        UserTicket exporter = new UserTicket("2", "exporter", "host1", "TestRouter", "main");
        try
        {
            server.getReportData(exporter, "config/oms/orders.rpt", "", false, false);
            fail("report exported before the process is ready");
        }
        catch (SecurityException ex)
        {
            // past the permission check, the process is not ready yet
            assertEquals("Component isn't ready to serve the call.", ex.getValueProvider().getValue("message"));
        }
        GlobalSystem.publishProcessIsReady();
        try
        {
            server.getReportData(new UserTicket("1", "trader", "host1", "TestRouter", "main"), "config/oms/orders.rpt", "",
                false, false);
            fail("report exported without the permission");
        }
        catch (SecurityException ex)
        {
            assertEquals("User trader didn't pass security.", ex.getValueProvider().getValue("message"));
        }
        assertEquals("<TreeReport/>", server.getReportData(exporter, "config/oms/orders.rpt", "", false, false).trim());
    }
}
