/*
 * Groups the Window-menu handlers as static nested listeners. Each acts on whichever SDI frame is
 * active when it fires and does nothing when none is. Close Window disposes the active frame only
 * while more than one window exists, so the last window cannot be closed this way. Close All
 * disposes every other window and then clears the survivor. The window-list dialog is kept in a
 * static field only while it is shown.
 */
package com.zalrizo.eltrader.view.engine.framework.actions;

import com.zalrizo.eltrader.view.engine.framework.ELTVDefaultEngineSDIFrame;
import com.zalrizo.eltrader.view.engine.framework.ELTVWindowListDialog;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The class contains default actions for "Window" menu.
 * 
 * Window (Document) is identified here as a return value of
 * VSDIFrame.getActiveSDIFrame() method, so it is not necessary to work
 * with actions, targeted to particular windows (documents) in the application.
 * 
 * The implementation in this class assumes that application has single active
 * document at one time, so all submenu-items "targeted" to some
 * document should be placed in the submenu "Window".
 */
public class ELTDefaultWindowActions {
    /**
     * Non-null only from creation in AllWindowsAction until showModal returns; reset to null
     * afterwards.
     */
    private static VDialog windowListDialog = null;

    public static class NewWindowAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();

            if (activeFrame != null){
                activeFrame.setWaitStatus("Creating new window...", true);
                VSDIFrame.getFrameManager().createNewWindow();
                activeFrame.setReadyStatus();
            }
        }
    }

    public static class CloseWindowAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();
            // The count must be above 1, so with exactly one window open this action does nothing.
            if (activeFrame != null && VSDIFrame.getFrameManager()
                                                 .getWindowManager()
                                                 .getWindowCount() > 1) {
                activeFrame.setWaitStatus("Closing...", true);

                // The disposed frame cannot be given its ready status back, so the status is reset
                // on each remaining window instead.
                activeFrame.dispose();
                Window[] windows = VSDIFrame.getFrameManager()
                                            .getWindowManager()
                                            .getWindows();
                // Every window listed by the window manager is cast to VSDIFrame, so a window of
                // any other type would cause a ClassCastException here.
                for (int i = 0; i < windows.length; ++i){
                    ((VSDIFrame)windows[i]).setReadyStatus();
                }
            }
        }
    }

    public static class CloseAllWindowsAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame lastActiveFrame = VSDIFrame.getActiveSDIFrame();

            if (lastActiveFrame != null) {
                lastActiveFrame.setWaitStatus("Closing...", true);
                Window[] windows = VSDIFrame.getFrameManager()
                                            .getWindowManager()
                                            .getWindows();
                for (int i = 0; i < windows.length; ++i) {
                    if (!windows[i].equals(lastActiveFrame)) {
                        windows[i].dispose();
                    }
                }

                // The surviving frame is cleared only when it is an ELTVDefaultEngineSDIFrame;
                // other frame types keep their content.
                if (lastActiveFrame instanceof ELTVDefaultEngineSDIFrame) {
                    ((ELTVDefaultEngineSDIFrame)lastActiveFrame).clear();
                }
                lastActiveFrame.setReadyStatus();
            }
        }
    }

    public static class AllWindowsAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();
            if (activeFrame != null){
                activeFrame.setWaitStatus("Windows... dialog is loading...",
                                          true);
                windowListDialog = createWindowListDialog();

                // The ready status is restored before showModal, so the status bar is not left
                // waiting while the dialog is open.
                activeFrame.setReadyStatus();
                windowListDialog.showModal();
                windowListDialog = null;
            }
        }
    }

    /**
     * Being static, a subclass method with the same signature hides rather than overrides this
     * one, so AllWindowsAction always calls this version.
     */
    protected static VDialog createWindowListDialog() {
        return new ELTVWindowListDialog();
    }
}
