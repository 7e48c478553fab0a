package com.zalrizo.view.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VUtilityFunctions;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The default SDI frames built by the frame manager list the open windows in their Window menu
 * and their tool panels in the Toolbars submenu of the View menu.
 */
public class VDefaultSDIFrameTest {

    @Test(timeout = 60000)
    public void windowAndViewMenusListWindowsAndToolPanels() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
                // The user a logged in process holds.
                GlobalSystem.setUserTicket("session", "alice");
                VDefaultSDIFrame.buildFrameManager();
                VDefaultSDIFrame first = (VDefaultSDIFrame) VSDIFrame.getFrameManager().createNewWindow();
                VDefaultSDIFrame second = (VDefaultSDIFrame) VSDIFrame.getFrameManager().createNewWindow();
                try {
                    VDefaultMenuBar menuBar = (VDefaultMenuBar) first.getMainMenuBar();

                    JMenu windowsMenu = menuBar.getWindowsMenu();
                    windowsMenu.setSelected(true);
                    windowsMenu.setSelected(false);
                    assertEquals(2, countCheckBoxes(windowsMenu));

                    VDefaultViewMenu viewMenu = (VDefaultViewMenu) menuBar.getViewMenu();
                    JMenu toolbarsMenu = viewMenu.getToolbarsMenu();
                    toolbarsMenu.setSelected(true);
                    toolbarsMenu.setSelected(false);
                    int panels = first.getToolPanelContainerGroup().getToolPanels().length;
                    assertTrue(panels > 0);
                    assertEquals(panels, countCheckBoxes(toolbarsMenu));
                } finally {
                    first.dispose();
                    second.dispose();
                }
            }
        });
    }

    /** Counts the check box items directly in the menu, which are the listed entries. */
    private static int countCheckBoxes(JMenu menu) {
        int result = 0;
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) instanceof JCheckBoxMenuItem) {
                result++;
            }
        }
        return result;
    }
}
