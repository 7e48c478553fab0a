package com.zalrizo.security.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.framework.VLoginDialog;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The login view of a GUI program with security on (the SecurityAdminView section of
 * config/view/bootstrap.xml): the user enters name and password in the login window, the security
 * system checks them against the shipped user and the login permission of the program that its
 * group holds, and the program's start action then runs as that user; an empty user name is
 * refused, and a wrong password resets the window and starts nothing.
 */
public class VLoginModuleTest
{
    @Test(timeout = 60000)
    public void userLogsInThroughLoginWindow() throws Exception
    {
        // a program with security on: the SecurityAdminView section of the shipped bootstrap, its
        // security data in the directory under the security home that README's start sets
        System.setProperty("securityHome", "Security");
        PastLicenceCheck.start("config/view/bootstrap.xml", "SecurityAdminView", "SecurityAdminView");
        PastLicenceCheck.startSecurity();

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

        logIn(dialog, "admin");
        assertTrue(started.await(30, TimeUnit.SECONDS));
        assertEquals("admin", GlobalSystem.getUserTicket().getUserId());
    }

    private static void logIn(final VLoginDialog dialog, final String password) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                dialog.setUserName("admin");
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
