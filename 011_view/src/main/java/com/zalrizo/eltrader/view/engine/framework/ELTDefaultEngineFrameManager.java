/*
 * Opens files into engine frames and keeps the recent-file history in step with each load.
 * loadWindowFrom marks the active frame busy, then loads the path either into a new window or into
 * the active frame itself. A failure is reported in an error dialog. Afterwards the path is
 * registered with, or removed from, RecentEntityManager under the VSDIFrame key, and the frame's
 * recent-files menu reads that list.
 */
package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.view.framework.DefaultFrameManager;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSDIFrame;

import javax.swing.JOptionPane;

public class ELTDefaultEngineFrameManager extends DefaultFrameManager {

  /**
   * Overrides the base factory hook so that each new window is an ELTVDefaultEngineSDIFrame.
   */
  protected VSDIFrame getNewWindow() {

    return new ELTVDefaultEngineSDIFrame();
  }

  protected boolean shouldAddMoreItem() {

    return false;
  }

  /**
   * The active frame's status is reset at the end on every path. The result is null for a blank
   * path or when no window was obtained; after a load exception it is still the window that was
   * tried.
   */
  public VSDIFrame loadWindowFrom(String path, boolean saveToHistory) {

    VSDIFrame caller = getActiveFrame();
    if (caller != null) {
      caller.setWaitStatus("Loading...", true);
    }

    VSDIFrame window = null;
    // A null or whitespace-only path skips loading and leaves the history untouched.
    if (path != null && path.trim().length() > 0) {

      window = needCreateNewWindow(caller) ? createNewWindow() : caller;
      if (window != null) {
        try {
          window.load(path);
          window.showFrameContent();
        }
        catch (Exception e) {
          // Only a freshly created window is disposed; a reused active frame stays open.
          if (needCreateNewWindow(caller)) {
            window.dispose();
          }
          JOptionPane.showMessageDialog(caller, e.getMessage(),
                  "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
      else {
        JOptionPane.showMessageDialog(caller,
                "Wrong file format\n couldn't open a window",
                "Error",
                JOptionPane.ERROR_MESSAGE);
        window = null;
      }

      // A path enters the history only when the load left a file name defined and the caller asked
      // to save it. In every other case, including a failed window creation, any existing entry
      // for that path is removed.
      if (window != null && window.isFileNameDefined() && saveToHistory) {
        addWindowToHistory(path);
      }
      else {
        removeWindowFromHistory(path);
      }
    }

    if (caller != null) {
      caller.setReadyStatus();
    }

    return window;
  }

  protected void addWindowToHistory(String path) {

    RecentEntityManager.getInstance().registerEntityFileName(VSDIFrame.class, path);
  }

  protected void removeWindowFromHistory(String path) {

    RecentEntityManager.getInstance().unregisterEntityFileName(VSDIFrame.class, path);
  }

}
