/*
 * Builds a real frame with the status view container manager attached and watches the text of its
 * status bar. The process is started past its licence check. Where ViewSystem.initialize refuses,
 * the test does by reflection what initialization would have done. The frame is then built on the
 * event thread, and the process is published as ready. The status bar must then read OK. Once a
 * component is reported down, the bar must start with "Status " and name that component. Both
 * checks poll the bar's label texts for up to 20 seconds.
 */
package com.zalrizo.view.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.statusbar.CommonEntityStatusNotifier;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuBarCreator;
import com.zalrizo.view.menu.ToolBarCreator;
import com.zalrizo.view.menu.xml.XmlMenuLoader;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The status bar of a program's frame: once the process is ready, the frame's status bar shows the
 * status view container, OK while every observed component is up; when a component is
 * disconnected, the bar turns to its alert text and names the component.
 */
public class StatusViewContainerManagerTest
{
    @Test(timeout = 60000)
    public void statusBarShowsDisconnectedComponent() throws Exception
    {
        // Starts the process from the view bootstrap config, past the licence check.
        PastLicenceCheck.start("config/view/bootstrap.xml", "View", "View");
        // past its licence check, GlobalSystem makes the proxies of the record facilities it names (none)
        Method proxies = GlobalSystem.class.getDeclaredMethod("initializeRecordFacilityProxy", XMLData.class);
        // The method is private, so it must be made accessible before it can be invoked.
        proxies.setAccessible(true);
        // It is static, hence the null target; it gets the GlobalSystem part of the bootstrap
        // config.
        proxies.invoke(null, GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem"));
        try
        {
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem, which past it registers the status views
            Method register = ViewSystem.class.getDeclaredMethod("registerStatusViewMetaData");
            register.setAccessible(true);
            register.invoke(null);
            Field initialized = ViewSystem.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            // Setting the private static flag by hand lets later ViewSystem calls behave as if
            // initialization had completed.
            initialized.set(null, true);
        }
        // Both creators are initialized before the menubar spec is loaded and the frame is built
        // from it.
        MenuBarCreator.initialize();
        ToolBarCreator.initialize();
        final IMenuSpec menubar = new XmlMenuLoader().load("config/view/menubar.xml");
        final VSDIMenuConfigurableFrame[] frame = new VSDIMenuConfigurableFrame[1];
        // invokeAndWait makes sure frame[0] is set and the frame is showing before the process is
        // published ready.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                frame[0] = new VSDIMenuConfigurableFrame(menubar, null,
                    ViewSystem.getActionRegistry(), ViewSystem.getActionPropertiesRegistry());
                new StatusViewContainerManager(frame[0]);
                frame[0].setVisible(true);
            }
        });
        // Publishing readiness is what the status bar waits for before it shows OK.
        GlobalSystem.publishProcessIsReady();
        // trim removes the space that texts adds after every label.
        assertEquals("OK", waitForText(frame[0], "OK").trim());
        // Reports the Pricing server entity of the Other Components group as down.
        CommonEntityStatusNotifier.getInstance("Other Components").notifyStatus("Pricing server", false);
        String texts = waitForText(frame[0], "Pricing server");
        // The collected texts are passed as the message, so a failure shows what the bar held.
        assertTrue(texts, texts.trim().startsWith("Status ") && texts.contains(" Pricing server "));
    }

    /**
     * Polls the status bar every 100 ms until its text contains the wanted string or 20 seconds
     * pass. It returns the last text either way, so the caller's assert reports what was there.
     */
    private static String waitForText(VSDIMenuConfigurableFrame frame, String text) throws InterruptedException
    {
        String texts = "";
        for (long end = System.currentTimeMillis() + 20000; !texts.contains(text) && System.currentTimeMillis() < end; Thread.sleep(100))
        {
            texts = texts(frame.getStatusBar());
        }
        return texts;
    }

    /**
     * Walks the component tree depth first and joins the text of every JLabel, each followed by a
     * space. A label's own children are walked too, since a JLabel is a Container. Labels "Status"
     * and "Pricing server" give "Status Pricing server ".
     */
    private static String texts(Component component)
    {
        String texts = component instanceof JLabel ? ((JLabel) component).getText() + " " : "";
        if (component instanceof Container)
        {
            for (Component child : ((Container) component).getComponents())
            {
                texts += texts(child);
            }
        }
        return texts;
    }
}
