/*
 * Two tests build a VSDIMenuConfigurableFrame from menu and tool bar specs loaded with
 * XmlMenuLoader, together with the ViewSystem's action registry and action properties. The static
 * setup has to come first, because the frame is then built from what it leaves in place: the
 * licence check start, ViewSystem.initialize, buildFrameManager and the creators' initialize. All
 * Swing construction, clicks and disposal run on the event dispatch thread through invokeAndWait.
 * The results are read afterwards on the test thread. The second test resets the menu and tool bar
 * creators both before and after it runs.
 */
package com.zalrizo.view.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuBarCreator;
import com.zalrizo.view.menu.ToolBarCreator;
import com.zalrizo.view.menu.xml.XmlMenuLoader;

import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A view program's SDI frame: ViewSystem reads its configuration of config/view/bootstrap.xml up to
 * its licence check, and the frame is built with the menu bar and tool bar of config/view, named
 * from the action properties of config/view; a menu item runs its action.
 */
public class VSDIMenuConfigurableFrameTest
{
    @Test(timeout = 60000)
    public void frameShowsMenusAndToolbarFromConfig() throws Exception
    {
        // The licence check starts before ViewSystem.initialize, which the refusal handled below
        // comes from.
        PastLicenceCheck.start("config/view/bootstrap.xml", "View", "View");
        try
        {
            // Only a RuntimeException is swallowed, so the test goes on with whatever ViewSystem
            // set up before it refused.
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem
        }
        // The frame manager, the creators and both specs must be ready before any frame is
        // constructed.
        VSDIMenuConfigurableFrame.buildFrameManager();
        MenuBarCreator.initialize();
        ToolBarCreator.initialize();
        final IMenuSpec menubar = new XmlMenuLoader().load("config/view/menubar.xml");
        final IMenuSpec toolbar = new XmlMenuLoader().load("config/view/toolbar.xml");
        // A one-element array lets the anonymous Runnable, which may only capture final locals,
        // hand the frame back to the test thread.
        final VSDIMenuConfigurableFrame[] frame = new VSDIMenuConfigurableFrame[1];
        // the program's frame manager, which makes its frames
        final FrameManager frameManager = new DefaultFrameManager()
        {
            // This override makes createNewWindow return a frame built from the two loaded specs,
            // and the cast in the Runnable below relies on that.
            protected VSDIFrame createWindowInstance()
            {
                return new VSDIMenuConfigurableFrame(menubar, toolbar, ViewSystem.getActionRegistry(),
                    ViewSystem.loadActionPropertiesRegistry());
            }
        };
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // invokeAndWait blocks until this has run, so frame[0] is set when the assertions
                // read it.
                frame[0] = (VSDIMenuConfigurableFrame) frameManager.createNewWindow();
                frame[0].setVisible(true);
            }
        });
        JMenuBar bar = frame[0].getJMenuBar();
        // The menubar spec gives two top-level menus, and the second, Window, holds three items.
        assertEquals(2, bar.getMenuCount());
        assertEquals("View", bar.getMenu(0).getText());
        assertEquals("Window", bar.getMenu(1).getText());
        assertEquals(3, bar.getMenu(1).getItemCount());
        // the menu bar's own tool panel, then the tool bar of config/view/toolbar.xml
        VToolPanel[] toolPanels = frame[0].getToolPanelContainerGroup().getToolPanels();
        assertEquals(2, toolPanels.length);
        // The second panel, built from toolbar.xml, holds two buttons.
        assertEquals(2, toolPanels[1].getButtons().length);
        // the Window menu's Tile Horizontally lays the frame out over the whole screen
        final JMenuItem tile = bar.getMenu(1).getItem(1);
        assertEquals("Tile Horizontally", tile.getText());
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The frame is first made small, so the bounds assertion can pass only if the
                // click changed them.
                frame[0].setBounds(10, 20, 200, 100);
                tile.doClick();
            }
        });
        // This runs after invokeAndWait has returned, so the effect of the click is already
        // applied.
        assertEquals(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()), frame[0].getBounds());
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Disposing on the event dispatch thread releases the native window before the
                // next test.
                frame[0].dispose();
            }
        });
    }

    /**
     * A menu bar whose menu names an action that the registry lacks is not built (the creator
     * logs it); the frame is built without a menu bar.
     */
    @Test(timeout = 60000)
    public void frameWithUnbuildableMenuBarIsBuiltWithoutIt() throws Exception
    {
        PastLicenceCheck.start("config/view/bootstrap.xml", "View", "View");
        try
        {
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem
        }
        VSDIMenuConfigurableFrame.buildFrameManager();
        // Each uninitialize comes before its initialize, so the creators start fresh rather than
        // from the state the other test left.
        MenuBarCreator.uninitialize();
        MenuBarCreator.initialize();
        ToolBarCreator.uninitialize();
        ToolBarCreator.initialize();
        try
        {
            // convert parses the XML string directly, and its only menu names noSuchMenu, an
            // action the registry lacks.
            final IMenuSpec menubar = new XmlMenuLoader().convert(
                "<MenuList><Menu action=\"noSuchMenu\"><Button action=\"cascadeWindows\"/></Menu></MenuList>");
            final IMenuSpec toolbar = new XmlMenuLoader().load("config/view/toolbar.xml");
            final VSDIMenuConfigurableFrame[] frame = new VSDIMenuConfigurableFrame[1];
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // The frame is constructed directly, without a frame manager, and still on the
                    // event dispatch thread.
                    frame[0] = new VSDIMenuConfigurableFrame(menubar, toolbar, ViewSystem.getActionRegistry(),
                        ViewSystem.loadActionPropertiesRegistry());
                }
            });
            // A null menu bar with no exception shows that the construction carried on without the
            // bar.
            assertNull(frame[0].getJMenuBar());
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    frame[0].dispose();
                }
            });
        }
        finally
        {
            // the other case of this class initializes the creators itself
            MenuBarCreator.uninitialize();
            ToolBarCreator.uninitialize();
        }
    }
}
