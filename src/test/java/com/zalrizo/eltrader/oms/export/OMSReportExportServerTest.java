package com.zalrizo.eltrader.oms.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;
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
import java.rmi.registry.LocateRegistry;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report export over RMI serves a report only to a user granted the "ReportExport" permission
 * of the process.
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
        // the RMI registry of this machine, where the server registers
        LocateRegistry.createRegistry(21099);
        OMSReportExport.initialize(XMLData.valueOf(
            "<OMSReportExportServer><InwardAdapter kind=\"RMI\" name=\"OMSReportExport\" registryPort=\"21099\"/></OMSReportExportServer>"));
    }

    @Test
    public void reportRefusedWithoutThePermission() throws Exception
    {
        SecuritySystem.getInstance().getPermissionFactory().registerPermission("TestRouter.ReportExport",
            ActionPermission.class.getName());
        SecuritySystem.getInstance().getAdminAssistant().createUser(null, "trader", new Configurator());
        SecuritySystem.getInstance().getAdminAssistant().createUser(null, "exporter", new Configurator());
        SecuritySystem.getInstance().getAdminAssistant().addUserPermission(null, "exporter",
            new ActionPermission("TestRouter", "ReportExport", ActionPermission.createExecutionParameterContainer()));
        IRMIOMSReportExport server = (IRMIOMSReportExport) RMIUtilityFunctions.lookup(new RMIOutwardReportExportAdapter(
            new RMIOutwardAdapterConfigProvider(XMLData.valueOf("<OutwardAdapter name=\"OMSReportExport\" registryPort=\"21099\"/>"))));
        try
        {
            server.getReportData(new UserTicket("1", "trader", "host1", "TestRouter", "main"), "orders.rpt", "", false, false);
            fail("report exported without the permission");
        }
        catch (SecurityException ex)
        {
            assertEquals("User trader didn't pass security.", ex.getValueProvider().getValue("message"));
        }
        try
        {
            server.getReportData(new UserTicket("2", "exporter", "host1", "TestRouter", "main"), "orders.rpt", "", false, false);
            fail("report exported before the process is ready");
        }
        catch (SecurityException ex)
        {
            // past the permission check, the process is not ready yet
            assertEquals("Component isn't ready to serve the call.", ex.getValueProvider().getValue("message"));
        }
    }
}
