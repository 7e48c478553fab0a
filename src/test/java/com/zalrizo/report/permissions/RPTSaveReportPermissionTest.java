/*
 * Builds a working security setup inside the test process and checks the report save permission
 * through it. A bootstrap file is written to a fresh temp directory, and the process starts from
 * it past the licence check. The security system and then the security service are initialized,
 * and the app admin is installed by reflection. An admin assistant then defines the login and save
 * permissions, creates user jsmith and grants both, and the save checks run inside an implicit
 * login as that user.
 */
package com.zalrizo.report.permissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.LoginPermission;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.security.xml.XmlSecuritySystemConfigProvider;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Whether a user may save a report's structure (RPTUtilityFunctions.canSaveReportStructure) is
 * asked of the security service: the save permission granted to the user refuses saving the
 * reports its list names, by pattern, and lets the others be saved.
 */
public class RPTSaveReportPermissionTest {

    /**
     * The process with security of the shipped config (the security admin view's section, its
     * directory a fresh one), past the licence check: its AppAdmin and security system, here one of
     * its own, and the user logged in. An administrator makes the login and save permissions known and
     * grants it to the user with a list of reports not to save.
     */
    @Test(timeout = 60000)
    public void grantedSavePermissionRefusesTheReportsItNames() throws Exception {
        // the shipped section, its directory (where the security system keeps its users) a fresh one
        File directory = Files.createTempDirectory("security").toFile();
        XMLData section = new XMLData("config/view/bootstrap.xml").getDocumentPart("SecurityAdminView");
        section.getDocumentPart("GlobalSystem").getDocumentPart("Directory").setAttributeValue("rootFolder", directory.getPath());
        File bootstrap = new File(directory, "bootstrap.xml");
        // The section is wrapped in a Root element and written as the bootstrap file that
        // PastLicenceCheck.start reads, with SecurityAdminView passed as both of its names.
        Files.write(bootstrap.toPath(), UtilityFunctions.stringToBytes("<Root>" + section + "</Root>"));
        PastLicenceCheck.start(bootstrap.getPath(), "SecurityAdminView", "SecurityAdminView");
        XMLData global = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
        // UseSecurity_ is a private static field of GlobalSystem. It is set here by reflection
        // from the section's useSecurity attribute, or false when the attribute is absent.
        Field useSecurity = GlobalSystem.class.getDeclaredField("UseSecurity_");
        useSecurity.setAccessible(true);
        useSecurity.set(null, global.getAttributeBooleanValue("useSecurity", false));
        // the security server's list of permission parameter converters (the built-in ones suffice)
        SimpleDirectoryAccess.storeResource("Security/PermissionParameterEditors.xml", new DefaultDirectoryResource(
            UtilityFunctions.stringToBytes("<Security><PermissionParameterInfos/></Security>")));
        // The security system is initialized before the service because the service takes the
        // system's internal permission provider.
        SecuritySystem.initialize(new XmlSecuritySystemConfigProvider(global), "Security");
        SecurityService.initialize(SecuritySystem.getInstance().getInternalPermissionProvider());
        // installAppAdmin is private, so it is invoked reflectively with a null target, as a
        // static method is.
        Method installAppAdmin = GlobalSystem.class.getDeclaredMethod("installAppAdmin");
        installAppAdmin.setAccessible(true);
        installAppAdmin.invoke(null);
        // what loadNewLicense merges besides PastLicenceCheck's values: the licensed hosts of support users
        GlobalSystem.getConfigProperties().put("max_report_size", Value.valueOf(1));

        IAdminAssistant assistant = SecuritySystem.getInstance().getAdminAssistant();
        // Both permission types are defined, each by its built name and implementing class, before
        // any user is granted one.
        assistant.createPermission(null, BasePermission.buildPermissionName("login"), LoginPermission.class.getName());
        assistant.createPermission(null, BasePermission.buildPermissionName(RPTSaveReportPermission.PERMISSION_ID),
            RPTSaveReportPermission.class.getName());
        Configurator properties = new Configurator();
        // The password is stored encrypted, and the login below also passes encryptString of
        // secret.
        properties.setPropertyValue("password", CryptUtilities.encryptString("secret"));
        // createUser reports whether the user was made; the test stops here if it was not.
        assertTrue(assistant.createUser(null, "jsmith", properties));
        ParameterContainer permit = new ParameterContainer();
        permit.setParameterValue("permit", Boolean.TRUE);
        assistant.addUserPermission(null, "jsmith", new LoginPermission(GlobalSystem.getProcessType(), "login", permit));
        ParameterContainer notToSave = (ParameterContainer)RPTSaveReportPermission.createEmptyParameterContainer();
        // The refused reports are given as one comma-separated string. Orders* matches names
        // starting with Orders, such as Orders today, and Risk matches that name.
        notToSave.setParameterValue(RPTSaveReportPermission.NOT_ALLOW_SAVE_REPORTS_PARAM_ID, "Orders*, Risk");
        assistant.addUserPermission(null, "jsmith", new RPTSaveReportPermission(GlobalSystem.getProcessType(),
            RPTSaveReportPermission.PERMISSION_ID, notToSave));

        // Results leave the login action through this array. Orders today and Risk are expected to
        // be refused, and Trades, which matches neither entry, is expected to be allowed.
        final boolean[] canSave = new boolean[3];
        // The checks run inside the action, while jsmith is logged in, and implicitLogin must
        // report success.
        assertTrue(SecurityService.implicitLogin("jsmith", CryptUtilities.encryptString("secret"), new ILoginAction() {
            public void run(ILoginActionOutput out) {
                canSave[0] = RPTUtilityFunctions.canSaveReportStructure("Orders today");
                canSave[1] = RPTUtilityFunctions.canSaveReportStructure("Risk");
                canSave[2] = RPTUtilityFunctions.canSaveReportStructure("Trades");
            }
        }));
        assertFalse(canSave[0]);
        assertFalse(canSave[1]);
        assertTrue(canSave[2]);
    }
}
