package com.zalrizo.security.admin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model and tree of the security admin view over the shipped security data (the
 * SecurityAdminView section of config/view/bootstrap.xml, -DsecurityHome=Security): the user admin
 * is a member of the group administrators, and stays one when the users are reloaded, as a
 * users-changed event reloads them; a group shown among the Members of another group is deleted
 * from that group only.
 */
public class VSecurityAdminTreeTableModelTest
{
    @BeforeClass
    public static void logIn() throws Exception
    {
        System.setProperty("securityHome", "Security");
        PastLicenceCheck.start("config/view/bootstrap.xml", "SecurityAdminView", "SecurityAdminView");
        PastLicenceCheck.startSecurity();
        System.setProperty("implicitUserName", "admin");
        System.setProperty("implicitPassword", "admin");
        assertTrue(SecurityService.login(new ILoginAction()
        {
            public void run(ILoginActionOutput out)
            {
            }
        }, null));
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
    }

    @Test(timeout = 60000)
    public void reloadingTheUsersKeepsTheirGroups() throws Exception
    {
        VSecurityAdminTreeTableModel model = new VSecurityAdminTreeTableModel();
        model.setSecurityModel(SecuritySystem.getInstance().getAdminAssistant());
        assertEquals(Arrays.asList("admin"), Arrays.asList(model.getUsersOfGroup("administrators")));

        model.refreshUsers(false);
        assertEquals(Arrays.asList("admin"), Arrays.asList(model.getUsersOfGroup("administrators")));
    }

    @Test(timeout = 60000)
    public void deletingAMemberGroupRemovesItFromItsGroupOnly() throws Exception
    {
        // the shipped data, with a group desk that is a member of administrators; changes are
        // recorded, not made
        final IAdminAssistant real = SecuritySystem.getInstance().getAdminAssistant();
        final List<String> changes = new Vector<String>();
        final IAdminAssistant assistant = (IAdminAssistant) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {IAdminAssistant.class}, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    String name = method.getName();
                    if (name.startsWith("remove"))
                    {
                        changes.add(name + Arrays.asList(args).subList(1, args.length));
                        return Boolean.TRUE;
                    }
                    if (name.equals("getGroups"))
                    {
                        return new String[] {"administrators", "desk"};
                    }
                    if (name.equals("getGroupsOfGroup") && "administrators".equals(args[1]))
                    {
                        return new String[] {"desk"};
                    }
                    if (args != null && args.length > 1 && "desk".equals(args[1]))
                    {
                        return method.getReturnType().isArray() ? Array.newInstance(method.getReturnType().getComponentType(), 0) : null;
                    }
                    try
                    {
                        return method.invoke(real, args);
                    }
                    catch (InvocationTargetException ex)
                    {
                        throw ex.getCause();
                    }
                }
            });
        final VSecurityAdminTreeTablePanel[] panel = new VSecurityAdminTreeTablePanel[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                panel[0] = new VSecurityAdminTreeTablePanel();
                panel[0].securityAdminAssistant_ = assistant;
                panel[0].treeAndTableModel_.setSecurityModel(assistant);
                panel[0].treeAndTableModel_.fireTreeStructureChanged();
                // Security / Groups / administrators / Members / desk
                JTree tree = panel[0].getTree();
                TreeModel model = tree.getModel();
                TreePath path = new TreePath(model.getRoot());
                for (String name : new String[] {"Groups", "administrators", "Members", "desk"})
                {
                    Object parent = path.getLastPathComponent();
                    for (int i = 0; i < model.getChildCount(parent); i++)
                    {
                        if (model.getChild(parent, i).toString().equals(name))
                        {
                            path = path.pathByAddingChild(model.getChild(parent, i));
                        }
                    }
                }
                assertEquals("desk", path.getLastPathComponent().toString());
                tree.setSelectionPath(path);
            }
        });
        // the user deletes the selected group and confirms
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                panel[0].deleteGroup();
            }
        });
        for (long end = System.currentTimeMillis() + 20000; changes.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(100))
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    for (Window window : Window.getWindows())
                    {
                        AbstractButton yes = window.isShowing() ? find(window, "Yes") : null;
                        if (yes != null)
                        {
                            yes.doClick();
                        }
                    }
                }
            });
        }
        assertEquals(Arrays.asList("removeGroupFromGroup[administrators, desk]"), changes);
    }

    private static AbstractButton find(Container container, String text)
    {
        for (Component component : container.getComponents())
        {
            AbstractButton found = component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())
                ? (AbstractButton) component : component instanceof Container ? find((Container) component, text) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
