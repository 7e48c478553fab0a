package com.zalrizo.view.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.xml.XmlMenuLoader;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A frame built from menu bar and toolbar XML gets a menu item and a toolbar button for a
 * registered action, and the menu item runs it.
 */
public class VSDIMenuConfigurableFrameTest {

    @Test(timeout = 60000)
    public void menuItemFromXmlRunsItsAction() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
                ActionPropertiesRegistry properties = new ActionPropertiesRegistry();
                ActionRegistry actions = new ActionRegistry();
                properties.registerActionProperties(properties("fileMenu", "File"));
                actions.registerAction(new AbstractAction(properties("fileMenu", "File")) {
                    public void actionPerformed(ActionEvent e) {
                    }
                });
                actions.registerAction(new AbstractAction(properties("sayHello", "Say Hello")) {
                    public void actionPerformed(ActionEvent e) {
                        runs.incrementAndGet();
                    }
                });
                try {
                    XmlMenuLoader loader = new XmlMenuLoader();
                    IMenuSpec menubar = loader.convert(
                            "<MenuList><Menu action=\"fileMenu\"><Button action=\"sayHello\"/></Menu></MenuList>");
                    IMenuSpec toolbar = loader.convert(
                            "<MenuList><Menu action=\"fileMenu\"><Button action=\"sayHello\"/></Menu></MenuList>");
                    VSDIMenuConfigurableFrame frame = new VSDIMenuConfigurableFrame(menubar, toolbar, actions, properties);
                    JMenuItem item = MenuUtilities.findMenuItem(frame.getJMenuBar(), "sayHello");
                    assertNotNull(item);
                    AbstractButton button = MenuUtilities.findToolbarButton(frame.getToolPanelContainerGroup(), "sayHello");
                    assertNotNull(button);
                    item.doClick();
                    frame.dispose();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        assertEquals(1, runs.get());
    }

    private static ActionProperties properties(String id, String name) {
        ActionProperties result = new ActionProperties();
        result.setProperty("ActionCommandKey", id);
        result.setProperty("Name", name);
        return result;
    }
}
