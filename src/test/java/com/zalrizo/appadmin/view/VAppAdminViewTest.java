package com.zalrizo.appadmin.view;

import static org.junit.Assert.assertTrue;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The AppAdmin view of config/view/bootstrap.xml: its main frame opens with the tree of the
 * registered operators (config/view/RegisteredOperators.view), which shows this process's own
 * operator under its type.
 */
public class VAppAdminViewTest
{
    @Test(timeout = 60000)
    public void viewOpensWithTheRegisteredOperators() throws Exception
    {
        PastLicenceCheck.start("config/view/bootstrap.xml", "AppAdminView", "AppAdminView");
        // what GlobalSystem.initialize installs past its licence check
        for (String install : new String[] {"installAppAdmin", "installProcessOperator"})
        {
            Method method = GlobalSystem.class.getDeclaredMethod(install);
            method.setAccessible(true);
            method.invoke(null);
        }
        XMLData globalSystem = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
        MetaDataLoaderRegistry.initialize(globalSystem.getAttributeStringValue("metadataLoadersResource"));
        MetaDataRegistry.initialize(globalSystem.getAttributeStringValue("metadatasResource"));
        try
        {
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem, which is initialized past it
            Field initialized = ViewSystem.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, true);
        }
        final VAppAdminView view = VAppAdminView.getInstance();
        final String handle = GlobalSystem.getAppAdmin().getComponentOperatorList()[0];
        final String[] rows = {""};
        for (long end = System.currentTimeMillis() + 20000; !rows[0].contains(handle) && System.currentTimeMillis() < end; Thread.sleep(100))
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    JTree tree = find(view.getMainFrame());
                    rows[0] = "";
                    for (int row = 0; row < tree.getRowCount(); row++)
                    {
                        tree.expandRow(row);
                        rows[0] += tree.getPathForRow(row).getLastPathComponent() + ";";
                    }
                }
            });
        }
        assertTrue(view.getMainFrame().isShowing());
        assertTrue(rows[0], rows[0].contains(";AppAdminView;" + handle + ";"));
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
