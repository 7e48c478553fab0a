/*
 * Manages single-document frames of the default frame type and builds the Window menu entries for
 * open and recently used windows. Before a new frame is created, the active frame stores its
 * options, and each prepared frame then gets its user identifier. The open-window list comes from
 * the window manager and the recent list from the window history. Every window there is cast to
 * the default frame type, so windows of other types are not expected.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class DefaultFrameManager extends FrameManager {

    public static final int LIMIT_FOR_WINDOW_MENU = 9;

    protected DefaultFrameManager() {
    }

    protected VSDIFrame createWindowInstance() {
        VSDIFrame frame = getActiveFrame();
        if (frame != null) {
            // Current settings are saved before the new window exists, so the new frame is built
            // after the active one's options are stored.
            frame.storeAllOptions();
        }
        return getNewWindow();
    }

    protected void prepareWindow(VSDIFrame frame) {
        super.prepareWindow(frame);
        frame.setUserIdentifier();
    }

    protected VSDIFrame getNewWindow() {
        return new VDefaultSDIFrame();
    }

    public Class getFrameClass() {
        return VDefaultSDIFrame.class;
    }

    protected void fillCreatedWindowsMenu(final JMenu menu) {
        final Window[] windows = getWindowManager().getWindows();
        boolean toLimitItems = shouldAddMoreItem();
        // With 12 open windows and the limit on, only 9 numbered items are built and a More
        // Windows item follows; with 5 windows, all 5 are listed.
        int windowCount = (toLimitItems ? Math.min(windows.length, LIMIT_FOR_WINDOW_MENU) : windows.length);

        for (int i = 0; i < windowCount; i++) {
            final VDefaultSDIFrame frame = (VDefaultSDIFrame) windows[i];
            // The item is checked only for the window that holds this menu.
            boolean state = (SwingUtilities.windowForComponent(menu) == frame);
            JCheckBoxMenuItem item = MenuUtilities.createCheckBoxMenuItem((i + 1) + ". " + frame.getTitle(), state);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    frame.toFront();
                }
            });
            menu.add(item);
        }
        // This item appears only when some open windows were left out of the numbered list.
        if ((windowCount < windows.length) && toLimitItems) {
            // Add "More Windows..." menu item
            JMenuItem item = MenuUtilities.createMenuItem("More Windows...");
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The window list is read again at click time, so the dialog shows every
                    // window open at that moment.
                    new VWindowListDialog(getWindowManager().getWindows(), getWindowManager().getActiveWindow()).setVisible(true);
                }
            });
            menu.add(item);
        }
    }

    protected void fillRecentWindowsMenu(final JMenu menu) {
        String[] historyItems = getWindowsHistory();
        int items = historyItems.length;
        for (int i = 0; i < items; i++) {
            JMenuItem item = MenuUtilities.createMenuItem(historyItems[i]);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    VDefaultSDIFrame frame = (VDefaultSDIFrame) getActiveFrame();
                    if (frame != null) {
                        frame.setWaitStatus("Loading...", true);
                    }
                    // A null frame means the entry could not be loaded, so it is removed from both
                    // the history and this menu.
                    VSDIFrame newFrame = loadWindowFrom(item.getText());
                    if (newFrame == null) {
                        removeWindowFromHistory(item.getText());
                        menu.remove(item);
                    }
                    // The wait status set above is cleared after the load returns, whether or not
                    // it succeeded.
                    if (frame != null) {
                        frame.setReadyStatus();
                    }
                }
            });
            menu.add(item);
        }
        // An empty history leaves the submenu disabled.
        menu.setEnabled(items > 0);
    }

    protected void updateHistory() {
        super.updateHistory();
        Window[] frames = getWindowManager().getWindows();
        int framesCount = frames.length;
        // Rebuilds the recent-windows menu in every open frame so that each one shows the updated
        // history.
        for (int i = 0; i < framesCount; i++) {
            ((VDefaultSDIFrame) frames[i]).fillRecentWindowsMenu();
        }
    }

    /**
     * Returns whether the created windows menu is limited and gets a "More Windows..." item.
     * @return <code>true</code> by default
     */
    protected boolean shouldAddMoreItem() {
        return true;
    }
}
