package com.zalrizo.security.admin.view;

import static org.junit.Assert.assertTrue;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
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
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The security admin view: once an administrator has logged in, its frame opens with the groups
 * and users of the security system in its tree.
 */
public class VSecurityAdminViewTest
{
    @Test(timeout = 60000)
    public void viewOpensWithTheUsers() throws Exception
    {
        File directory = Files.createTempDirectory("secadmin").toFile();
        File bootstrap = new File(directory, "bootstrap.xml");
        Files.write(bootstrap.toPath(), UtilityFunctions.stringToBytes("<Root><SecurityAdminView><GlobalSystem configDataResource=\"config/core/cfg.xml\">"
            + "<Directory kind=\"FILE\" rootFolder=\"" + directory.getPath() + "\"/><AppAdmin><InwardAdapterList/></AppAdmin>"
            + "</GlobalSystem></SecurityAdminView></Root>"));
        PastLicenceCheck.start(bootstrap.getPath(), "SecurityAdminView", "SecurityAdminView");
        Method installAppAdmin = GlobalSystem.class.getDeclaredMethod("installAppAdmin");
        installAppAdmin.setAccessible(true);
        installAppAdmin.invoke(null);
        // what loadNewLicense merges besides PastLicenceCheck's values: the licensed hosts of support users
        GlobalSystem.getConfigProperties().put("max_report_size", Value.valueOf(1));
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        SimpleDirectoryAccess.storeResource("Security/PermissionParameterEditors.xml", new DefaultDirectoryResource(
            UtilityFunctions.stringToBytes("<Security><PermissionParameterInfos/></Security>")));
        SecuritySystem.initialize(new XmlSecuritySystemConfigProvider(
            XMLData.valueOf("<GlobalSystem><Security installDefaultProviders=\"true\"/></GlobalSystem>")), "Security");
        Configurator properties = new Configurator();
        properties.setPropertyValue("password", CryptUtilities.encryptString("secret"));
        IAdminAssistant assistant = SecuritySystem.getInstance().getAdminAssistant();
        assertTrue(assistant.createUser(null, "admin", properties));
        assertTrue(assistant.addUserToGroup(null, "administrators", "admin"));
        ParameterContainer permit = new ParameterContainer();
        permit.setParameterValue("permit", Boolean.TRUE);
        assistant.addUserPermission(null, "admin", new LoginPermission("SecurityAdminView", "login", permit));

        final VSecurityAdminView[] view = new VSecurityAdminView[1];
        assertTrue(SecurityService.implicitLogin("admin", CryptUtilities.encryptString("secret"), new ILoginAction()
        {
            public void run(ILoginActionOutput out)
            {
                view[0] = VSecurityAdminView.getInstance();
            }
        }));
        final String[] shown = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JTree tree = find(view[0].getMainFrame());
                StringBuilder rows = new StringBuilder();
                for (int row = 0; row < tree.getRowCount(); row++)
                {
                    tree.expandRow(row);
                    rows.append(tree.getPathForRow(row).getLastPathComponent()).append(';');
                }
                shown[0] = view[0].getMainFrame().isShowing() + " " + rows;
            }
        });
        assertTrue(shown[0], shown[0].startsWith("true ") && shown[0].contains(";admin;"));
    }

    private static JTree find(Container container)
    {
        for (Component component : container.getComponents())
        {
            JTree tree = component instanceof JTree ? (JTree) component
                : component instanceof Container ? find((Container) component) : null;
            if (tree != null)
            {
                return tree;
            }
        }
        return null;
    }
}
