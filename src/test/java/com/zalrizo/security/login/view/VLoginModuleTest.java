package com.zalrizo.security.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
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
import com.zalrizo.view.framework.VLoginDialog;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The login view of a GUI program: the user enters name and password in the login window, the
 * security system checks them and the login permission of the program, and the program's start
 * action then runs as that user; an empty user name is refused, and a wrong password resets the
 * window and starts nothing.
 */
public class VLoginModuleTest
{
    @Test(timeout = 60000)
    public void userLogsInThroughLoginWindow() throws Exception
    {
        // the program's bootstrap, with its directory (where the security system keeps the users) in a
        // temporary folder
        File directory = Files.createTempDirectory("login").toFile();
        File bootstrap = new File(directory, "bootstrap.xml");
        Files.write(bootstrap.toPath(), UtilityFunctions.stringToBytes("<Root><View><GlobalSystem configDataResource=\"config/core/cfg.xml\">"
            + "<Directory kind=\"FILE\" rootFolder=\"" + directory.getPath() + "\"/><AppAdmin><InwardAdapterList/></AppAdmin>"
            + "</GlobalSystem></View></Root>"));
        PastLicenceCheck.start(bootstrap.getPath(), "View", "View");
        // the process's AppAdmin, which the security system asks for the hosts of the programs
        Method installAppAdmin = GlobalSystem.class.getDeclaredMethod("installAppAdmin");
        installAppAdmin.setAccessible(true);
        installAppAdmin.invoke(null);
        // what loadNewLicense merges besides PastLicenceCheck's values: the licensed hosts of support users
        GlobalSystem.getConfigProperties().put("max_report_size", Value.valueOf(1));
        // the expiry date a process holds from its licence (a year ahead), which the login window shows
        Field expiry = GlobalSystem.class.getDeclaredField("LicenseExpirationDate_");
        expiry.setAccessible(true);
        expiry.set(null, new Date(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000));
        SimpleDirectoryAccess.storeResource("Security/PermissionParameterEditors.xml", new DefaultDirectoryResource(
            UtilityFunctions.stringToBytes("<Security><PermissionParameterInfos/></Security>")));
        SecuritySystem.initialize(new XmlSecuritySystemConfigProvider(
            XMLData.valueOf("<GlobalSystem><Security installDefaultProviders=\"true\"/></GlobalSystem>")), "Security");
        Configurator properties = new Configurator();
        properties.setPropertyValue("password", CryptUtilities.encryptString("secret"));
        IAdminAssistant assistant = SecuritySystem.getInstance().getAdminAssistant();
        assertTrue(assistant.createUser(null, "jsmith", properties));
        ParameterContainer permit = new ParameterContainer();
        permit.setParameterValue("permit", Boolean.TRUE);
        assistant.addUserPermission(null, "jsmith", new LoginPermission("View", "login", permit));

        final CountDownLatch started = new CountDownLatch(1);
        new VLoginModule().login(new ILoginAction()
        {
            public void run(ILoginActionOutput out)
            {
                started.countDown();
            }
        }, new Object[] {"Login"});
        final VLoginDialog dialog = waitForLoginWindow();
        // an empty user name: the window refuses to log in
        final boolean[] refused = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                dialog.setUserName("");
                try
                {
                    dialog.doLogin();
                }
                catch (Exception ex)
                {
                    refused[0] = true;
                }
            }
        });
        assertTrue(refused[0]);
        // a wrong password: the window is reset (its password cleared) and the program does not start
        logIn(dialog, "guess");
        for (long end = System.currentTimeMillis() + 20000; !"".equals(dialog.getPassword()) && System.currentTimeMillis() < end; Thread.sleep(100))
        {
        }
        assertEquals("", dialog.getPassword());
        assertEquals(1, started.getCount());

        logIn(dialog, "secret");
        assertTrue(started.await(30, TimeUnit.SECONDS));
        assertEquals("jsmith", GlobalSystem.getUserTicket().getUserId());
    }

    private static void logIn(final VLoginDialog dialog, final String password) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                dialog.setUserName("jsmith");
                dialog.setPassword(password);
                try
                {
                    dialog.doLogin();
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    private static VLoginDialog waitForLoginWindow() throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            for (Window window : Window.getWindows())
            {
                if (window instanceof VLoginDialog && window.isShowing())
                {
                    return (VLoginDialog) window;
                }
            }
        }
        throw new AssertionError("no login window shown");
    }
}
