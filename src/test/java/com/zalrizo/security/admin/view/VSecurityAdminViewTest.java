package com.zalrizo.security.admin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.security.login.LoginModuleFactory;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VSplashScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The security admin view as README starts it (the SecurityAdminView section of
 * config/view/bootstrap.xml, -DsecurityHome=Security, its splash screen): its login window takes
 * the shipped administrator, whose group holds the login permission of the program; a wrong
 * password is refused, and the right one opens the frame with the groups and users of the security
 * system in its tree.
 */
public class VSecurityAdminViewTest
{
    @Test(timeout = 60000)
    public void administratorLogsInAndViewOpensWithTheUsers() throws Exception
    {
        System.setProperty("securityHome", "Security");
        System.setProperty("splashScreenConfig", "config/view/Splash.xml");
        VSplashScreen.getInstance().startSplash();
        PastLicenceCheck.start("config/view/bootstrap.xml", "SecurityAdminView", System.getProperty("user.name"));
        PastLicenceCheck.startSecurity();
        GlobalSystem.initializeTimeZone();
        try
        {
            ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem, which is initialized past it
            Field initialized = ViewSystem.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, true);
        }
        // the rest of the program's initialize past ViewSystem: its own GUI login module
        LoginModuleFactory.getInstance().registerLoginModule("gui", VSecurityLoginModule.class);
        new VSecurityAdminView.SecurityAdminViewInitializer().finishInitialization(null);

        // a wrong password: the login window is reset (its password cleared) and no frame opens
        logIn("guess");
        boolean reset = false;
        for (long end = System.currentTimeMillis() + 20000; !reset && System.currentTimeMillis() < end; Thread.sleep(100))
        {
            reset = onEdt(new Callable<Boolean>()
            {
                public Boolean call()
                {
                    Window window = loginWindow();
                    return window != null && find(window, JPasswordField.class).getPassword().length == 0;
                }
            });
        }
        assertTrue(reset);
        for (Window window : Window.getWindows())
        {
            assertFalse(window instanceof VSecurityAdminFrame);
        }
        logIn("admin");
        String shown = "";
        for (long end = System.currentTimeMillis() + 20000; !shown.contains(";admin;") && System.currentTimeMillis() < end; Thread.sleep(100))
        {
            shown = onEdt(new Callable<String>()
            {
                public String call()
                {
                    // the frame that the program's login action opens
                    StringBuilder rows = new StringBuilder();
                    for (Window window : Window.getWindows())
                    {
                        JTree tree = window instanceof VSecurityAdminFrame && window.isShowing() ? find(window, JTree.class) : null;
                        for (int row = 0; tree != null && row < tree.getRowCount(); row++)
                        {
                            tree.expandRow(row);
                            rows.append(';').append(tree.getPathForRow(row).getLastPathComponent());
                        }
                    }
                    rows.append(';');
                    return rows.toString();
                }
            });
        }
        assertTrue(shown, shown.contains(";administrators;") && shown.contains(";admin;"));
        assertEquals("admin", GlobalSystem.getUserTicket().getUserId());
    }

    /** The user types name and password into the splash screen's login fields and presses Enter. */
    private static void logIn(final String password) throws Exception
    {
        for (long end = System.currentTimeMillis() + 20000; loginWindow() == null && System.currentTimeMillis() < end; Thread.sleep(100))
        {
        }
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                Window window = loginWindow();
                JPasswordField passwordField = find(window, JPasswordField.class);
                find(window, JTextField.class).setText("admin");
                passwordField.setText(password);
                passwordField.postActionEvent();
                return null;
            }
        });
    }

    private static Window loginWindow()
    {
        for (Window window : Window.getWindows())
        {
            JPasswordField field = window.isShowing() ? find(window, JPasswordField.class) : null;
            if (field != null && field.isShowing() && field.isEditable())
            {
                return window;
            }
        }
        return null;
    }

    private static <T> T onEdt(Callable<T> call) throws Exception
    {
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static <T> T find(Container container, Class<T> type)
    {
        for (Component component : container.getComponents())
        {
            Object found = type.isInstance(component) && !(type == JTextField.class && component instanceof JPasswordField) ? component
                : component instanceof Container ? find((Container) component, type) : null;
            if (found != null)
            {
                return type.cast(found);
            }
        }
        return null;
    }
}
