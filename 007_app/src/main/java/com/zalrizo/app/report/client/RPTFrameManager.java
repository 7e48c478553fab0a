/*
 * Loads and saves report windows as container-spec resources, on top of DefaultFrameManager.
 * loadWindowFrom reads a spec, picks the active window or a new RPTViewAppFrame, builds the view
 * container into that window, and records the file name and history. saveWindow writes the
 * window's container spec back and records the same. Failures are logged and shown to the user,
 * and the methods return null or false instead of throwing.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.container.RPTVViewContainer;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.framework.DefaultFrameManager;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Frame;

public class RPTFrameManager
    extends DefaultFrameManager {

  public final static String WINDOW_RESOURCE_EXTENSION = "window";
  public final static String WINDOW_RESOURCE_DESCRIPTION = "Window";

  // Load option flags
  public final static int LOAD_OPTION_CREATE_NEW_WINDOW = 1;
  public final static int LOAD_OPTION_LEAVE_NEW_WINDOW_EMPTY = 2;

  /**
   * Neither flag set: the active window is reused when needCreateNewWindow allows, and the views
   * are loaded with the container.
   */
  public final static int DEFAULT_LOAD_OPTIONS = 0;

  private boolean suppressFrameShow = false;

  public RPTFrameManager() {
  }

  protected VSDIFrame getNewWindow() {
    return new RPTViewAppFrame();
  }

  protected void showFrame(Frame frame) {
    if (!suppressFrameShow)
      frame.setVisible(true);
  }

  protected final boolean isLoadOptionSet(int loadOptions, int option) {
    // Example: options 3 tested for 2 gives 3 & 2 = 2, which is non-zero, so the option is set.
    return (loadOptions & option) != 0;
  }

  private IRPTViewSpec loadViewSpec(String fileName, boolean importAsProduction) throws RPTCannotConvertViewSpecException, RPTBadResourceException {
    return RPTVUtilityFunctions.loadContainerSpec(fileName, importAsProduction);
  }

  protected boolean saveContainerSpec(IRPTViewSpec containerSpec, String fileName, boolean setLastDir) 
    throws RPTCannotConvertViewSpecException, RPTBadResourceException {
    return RPTVUtilityFunctions.saveContainerSpec(getActiveFrame(), containerSpec, fileName, setLastDir);
  }

  /**
   * Loads a window from a container spec resource. The active window is reused unless the options
   * ask for a new one or needCreateNewWindow says one is needed. With
   * LOAD_OPTION_LEAVE_NEW_WINDOW_EMPTY the container is loaded without its views, which a stepwise
   * loader adds afterwards.
   *
   * @return the window, or null when the resource cannot be loaded
   */
  public VSDIFrame loadWindowFrom(String fileName, boolean addToHistory, int loadOptions) {
    VSDIFrame activeFrame = getActiveFrame();
    IRPTViewSpec spec;
    try {
      // The leave-empty flag is passed to loadContainerSpec as its importAsProduction argument.
      spec = loadViewSpec(fileName, isLoadOptionSet(loadOptions, LOAD_OPTION_LEAVE_NEW_WINDOW_EMPTY));
    }
    catch (RPTException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
      VMessagingFacility.showErrorMessageEDT(activeFrame, "Cannot load window from \"" + fileName + "\".\n" + ex.getMessage());
      return null;
    }

    // A new window is created when LOAD_OPTION_CREATE_NEW_WINDOW is set or needCreateNewWindow
    // holds; otherwise the spec is loaded into the active window.
    RPTVBaseFrame frame = (RPTVBaseFrame) (isLoadOptionSet(loadOptions, LOAD_OPTION_CREATE_NEW_WINDOW)
        || needCreateNewWindow(activeFrame) ? createNewWindow() : activeFrame);
    RPTVViewContainer container = (RPTVViewContainer) RPTVUtilityFunctions.createViewAndReportFromSpec(frame, spec, false);
    // When no container is built, the window keeps its current container but still gets the file
    // name and history entry.
    if (container != null) {
      frame.setViewContainer(container);
    }
    frame.setStoredFileName(fileName);
    if (addToHistory) {
      addWindowToHistory(fileName);
    }
    return frame;
  }

  /**
   * Saves the window's container spec to the resource, which becomes the window's file name.
   *
   * @return true if the window has been saved
   */
  public boolean saveWindow(VSDIFrame window, String fileName, boolean addToHistory) {
    RPTVBaseFrame frame = (RPTVBaseFrame) window;
    // onWindowSaving runs before the container spec is read.
    frame.onWindowSaving();
    try {
      // setLastDir is passed as false; a false result leaves the stored file name and history
      // untouched.
      if (!saveContainerSpec(frame.getViewContainer().getViewSpec(), fileName, false)) {
        return false;
      }
    }
    catch (RPTException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
      VMessagingFacility.showErrorMessageEDT(frame, "Cannot save window to \"" + fileName + "\".\n" + ex.getMessage());
      return false;
    }
    frame.setStoredFileName(fileName);
    if (addToHistory) {
      addWindowToHistory(fileName);
    }
    return true;
  }

  protected String getFileName(RPTVBaseFrame frame) {
    String name = frame.getFileName();

    // The user is asked for a name only when the frame has none, and the chooser's result is
    // returned as it is.
    if (name == null) {
      name = RPTVDefaultActions.chooseFileName(frame, true, WINDOW_RESOURCE_DESCRIPTION, getDefaultExtension());
    }

    return name;
  }

  public static String getDefaultExtension() {
    return WINDOW_RESOURCE_EXTENSION;
  }

  protected boolean needCreateNewWindow(VSDIFrame frame) {

    // A new window is needed when there is no window, when it is a locked ILockableView, or when
    // its container already holds views, so an empty unlocked window is reused. Any other non-null
    // frame is cast to RPTVBaseFrame.
    return
        frame == null ||
        frame instanceof ILockableView && ((ILockableView)frame).isViewLocked() ||
        ((RPTVBaseFrame) frame).getViewContainer().getViewCount() > 0;
  }

}
