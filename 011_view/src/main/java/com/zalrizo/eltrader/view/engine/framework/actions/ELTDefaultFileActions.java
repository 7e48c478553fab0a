/*
 * Groups the File-menu handlers as static nested ActionListeners. Each one looks up the active SDI
 * frame at the moment it fires rather than holding a window reference. Most wrap their work in
 * setWaitStatus and setReadyStatus on that frame. New and Close act only when the active frame is
 * an ELTVDefaultEngineSDIFrame and otherwise log an error. Open, Save and Save As hand the work to
 * the shared frame manager, and Exit disposes windows and may end the process.
 */
package com.zalrizo.eltrader.view.engine.framework.actions;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.framework.ELTVDefaultEngineSDIFrame;
import com.zalrizo.eltrader.view.engine.framework.IELTDefaultConstants;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.WindowManager;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The class contains default actions for "File" menu.
 * 
 * Window (Document) is identified here as a return value of
 * VSDIFrame.getActiveSDIFrame() method, so it is not necessary to work
 * with actions, targeted to particular windows (documents) in the application.
 * 
 * The implementation in this class assumes that application has single active
 * window (document) at one time, so all submenu-items "targeted" to some
 * document
 * should be placed in the submenu "Window".
 */
public class ELTDefaultFileActions implements IELTDefaultConstants {
    public static class NewFileAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame activeWindow = VSDIFrame.getActiveSDIFrame();
            if (activeWindow instanceof ELTVDefaultEngineSDIFrame) {
                // The wait status is set before createNewEditor and reset after it, so if
                // createNewEditor throws, setReadyStatus is never reached and the wait status
                // stays on.
                activeWindow.setWaitStatus("Wait...", true);
                ((ELTVDefaultEngineSDIFrame) activeWindow).createNewEditor();
                activeWindow.setReadyStatus();
            } else {
                // The message is built from the action command, so a command "New" gives "Action
                // New is not supported".
                ELTSystem.getLogFacility().error().write(
                        "Action " + e.getActionCommand() + " is not supported"
                );
            }
        }
    }

    public static class OpenFileAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame activeWindow = VSDIFrame.getActiveSDIFrame();
            // The active frame is used without a null check, so this handler requires some SDI
            // frame to be active when it fires.
            activeWindow.setWaitStatus("Opening a window...", true);
            // The frame returned by loadWindow is ignored here; only the status bracketing around
            // it belongs to this handler.
            VSDIFrame.getFrameManager().loadWindow();
            activeWindow.setReadyStatus();
        }
    }

    public static class SaveFileAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame activeWindow = VSDIFrame.getActiveSDIFrame();
            activeWindow.setWaitStatus("Saving a window...", true);
            // Save and Save As differ only in which frame-manager method receives the active
            // frame.
            VSDIFrame.getFrameManager().saveWindow(activeWindow);
            activeWindow.setReadyStatus();
        }
    }

    public static class SaveFileAsAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame activeWindow = VSDIFrame.getActiveSDIFrame();
            activeWindow.setWaitStatus("Saving a window...", true);
            VSDIFrame.getFrameManager().saveWindowAs(activeWindow);
            activeWindow.setReadyStatus();
        }
    }

    public static class CloseFileAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame activeWindow = VSDIFrame.getActiveSDIFrame();

            if (activeWindow instanceof ELTVDefaultEngineSDIFrame) {
                // Close clears the frame's content rather than disposing it, so the window itself
                // stays open.
                activeWindow.setWaitStatus("Clearing...", true);
                ((ELTVDefaultEngineSDIFrame) activeWindow).clear();
                activeWindow.setReadyStatus();
            } else {
                ELTSystem.getLogFacility().error().write(
                        "Action " + e.getActionCommand() + " is not supported"
                );
            }
        }
    }

    public static class ExitAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            VSDIFrame lastActiveFrame = VSDIFrame.getActiveSDIFrame();
            WindowManager wm = VSDIFrame.getFrameManager().getWindowManager();

            // With no active frame nothing is disposed, and the process exits below only if the
            // window manager already reports zero windows.
            if (lastActiveFrame != null) {
                lastActiveFrame.setWaitStatus("Exiting...", true);
                Window[] windows = wm.getWindows();
                for (int i = 0; i < windows.length; ++i) {
                    // Every window except the active one is disposed first, so the active frame
                    // can keep showing "Exiting..." until it goes last.
                    if (!windows[i].equals(lastActiveFrame)) {
                        windows[i].dispose();
                    }
                }
                lastActiveFrame.setReadyStatus();
                lastActiveFrame.dispose();
            }

            // exit only when no windows remain open
            if (wm.getWindowCount() == 0) {
                // The count is read after the disposals above; if the window manager still reports
                // any window, the method returns without uninitializing or exiting.
                GlobalSystem.uninitialize();
                System.exit(0);
            }
        }
    }
}
