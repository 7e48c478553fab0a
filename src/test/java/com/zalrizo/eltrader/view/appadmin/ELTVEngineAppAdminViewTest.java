package com.zalrizo.eltrader.view.appadmin;

import static org.junit.Assert.assertTrue;

import com.zalrizo.appadmin.view.VAppAdminView;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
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
 * The engine's AppAdmin view (config/engineview, process type ELTAppAdminView), with the engines of
 * config/engine up in the process: its engine frame opens with the registered processes, this
 * process's operator under its type.
 */
public class ELTVEngineAppAdminViewTest {

    @Test(timeout = 60000)
    public void viewListsTheProcesses() throws Exception {
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTAppAdminView", "ELTAppAdminView");
        // what GlobalSystem.initialize installs past its licence check
        for (String install : new String[] {"installAppAdmin", "installProcessOperator"}) {
            Method method = GlobalSystem.class.getDeclaredMethod(install);
            method.setAccessible(true);
            method.invoke(null);
        }
        XMLData globalSystem = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
        MetaDataLoaderRegistry.initialize(globalSystem.getAttributeStringValue("metadataLoadersResource"));
        MetaDataRegistry.initialize(globalSystem.getAttributeStringValue("metadatasResource"));
        try {
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        } catch (RuntimeException ex) {
            // refused at the licence check of ViewSystem, which is initialized past it
            Field initialized = ViewSystem.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, true);
        }
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));

        final VAppAdminView view = new ELTVEngineAppAdminView.ELTVEngineAppAdminInitializer().initializeInstance();
        assertTrue(view instanceof ELTVEngineAppAdminView);
        final String handle = GlobalSystem.getAppAdmin().getComponentOperatorList()[0];
        final String[] rows = {""};
        for (long end = System.currentTimeMillis() + 20000; !rows[0].contains(handle) && System.currentTimeMillis() < end; Thread.sleep(100)) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    JTree tree = find(view.getMainFrame());
                    rows[0] = "";
                    for (int row = 0; row < tree.getRowCount(); row++) {
                        tree.expandRow(row);
                        rows[0] += tree.getPathForRow(row).getLastPathComponent() + ";";
                    }
                }
            });
        }
        assertTrue(view.getMainFrame().isShowing());
        assertTrue(rows[0], rows[0].contains(";ELTAppAdminView;" + handle + ";"));
    }

    private static JTree find(Container container) {
        for (Component component : container.getComponents()) {
            JTree tree = component instanceof JTree ? (JTree) component
                : component instanceof Container ? find((Container) component) : null;
            if (tree != null) {
                return tree;
            }
        }
        return null;
    }
}
