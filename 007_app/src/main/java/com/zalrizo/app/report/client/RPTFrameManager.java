package com.zalrizo.app.report.client;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.framework.DefaultFrameManager;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Frame;

/**
 * Frame manager for report windows. New windows are RPTViewAppFrame instances.
 */
public class RPTFrameManager
    extends DefaultFrameManager {

  public final static String WINDOW_RESOURCE_EXTENSION = "window";
  public final static String WINDOW_RESOURCE_DESCRIPTION = "Window";

  // Load option flags
  public final static int LOAD_OPTION_CREATE_NEW_WINDOW = 1;
  public final static int LOAD_OPTION_LEAVE_NEW_WINDOW_EMPTY = 2;

  public final static int DEFAULT_LOAD_OPTIONS = 0;

  /**
   * When this is true, showFrame leaves frames invisible.
   */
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
    return (loadOptions & option) != 0;
  }

  private IRPTViewSpec loadViewSpec(String fileName, boolean importAsProduction) throws RPTCannotConvertViewSpecException, RPTBadResourceException {
    return RPTVUtilityFunctions.loadContainerSpec(fileName, importAsProduction);
  }

  protected boolean saveContainerSpec(IRPTViewSpec containerSpec, String fileName, boolean setLastDir) 
    throws RPTCannotConvertViewSpecException, RPTBadResourceException {
    return RPTVUtilityFunctions.saveContainerSpec(getActiveFrame(), containerSpec, fileName, setLastDir);
  }

  protected String getFileName(RPTVBaseFrame frame) {
    String name = frame.getFileName();

    // A frame without a file name makes the user pick one, using the "window" extension.
    if (name == null) {
      name = RPTVDefaultActions.chooseFileName(frame, true, WINDOW_RESOURCE_DESCRIPTION, getDefaultExtension());
    }

    return name;
  }

  public static String getDefaultExtension() {
    return WINDOW_RESOURCE_EXTENSION;
  }

  /**
   * A new window is needed when there is none, when its view is locked, or when it already holds
   * views. Frames that are not locked must be RPTVBaseFrame for the cast.
   */
  protected boolean needCreateNewWindow(VSDIFrame frame) {

    return
        frame == null ||
        frame instanceof ILockableView && ((ILockableView)frame).isViewLocked() ||
        ((RPTVBaseFrame) frame).getViewContainer().getViewCount() > 0;
  }

}
