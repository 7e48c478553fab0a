/*
 * Opens a window from a resource. It reads the resource's XML to choose a window type, asks the
 * loader registered for that type to build the window, and then loads the views one at a time if
 * the loader is stepwise and the window is an RPTVBaseFrame. In that stepwise path, views are
 * created by LoadViewsProcess, which VUtilityFunctions.executeAndWait runs with a wait message.
 * Adding views to the frame's container and applying layout settings are queued on the Swing event
 * thread, in that order. The window's lock and smart-resizing states are then reapplied there too.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.container.IRPTLayoutSettings;
import com.zalrizo.report.view.container.IRPTViewInfo;
import com.zalrizo.report.view.container.RPTBaseViewContainer;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * RPTSmartWindowLoader
 *
 *
 *  Loading of .window file with the window loader registered for its type,
 *  followed by stepwise loading of its views if the loader supports it.
 *
 *
 */

public class RPTSmartWindowLoader {
  public static final String WINDOW_RESOURCE_EXTENSION = "window";
  public static final String WINDOW_RESOURCE_DESCRIPTION = "Window";
  private static final String DEFAULT_WINDOW_TYPE = "RPTVFrame";
  private static final String DEFAULT_WINDOW_TYPE_TOKEN1 = "ViewList";
  private static final String DEFAULT_WINDOW_TYPE_TOKEN2 = "layoutType";

  private static final String SPLASH_MESSAGE = "Loading window...";

  private Window window_;

  public RPTSmartWindowLoader(String resourceName, boolean isRecent) throws RPTException {
    String type = obtainWindowType(resourceName);
    IRPTWindowLoader windowLoader = RPTWindowLoaderRegistry.getInstance().getWindowLoader(type);
    // A type with no registered loader means the resource is not a window file, and this is
    // reported as a configuration error instead of leaving the window null.
    if (windowLoader == null)
      throw new RPTConfigurationException(
              BadResourceException.createThisIsNotRequiredResource(
                      resourceName, WINDOW_RESOURCE_EXTENSION));
    window_ = windowLoader.loadWindow(resourceName, isRecent, false);
    startStepwiseViewLoadingIfPossible(windowLoader, window_, SPLASH_MESSAGE);
    // Each property is set to its own current value, so its setter runs again against the newly
    // loaded window content.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // re-apply the current settings to the loaded window
        if(window_ instanceof ILockableView)
          ((ILockableView)window_).setViewLocked(((ILockableView)window_).isViewLocked());
        if(window_ instanceof VSDIMenuConfigurableFrame)
          ((VSDIMenuConfigurableFrame)window_).setSmartResizing(((VSDIMenuConfigurableFrame)window_).isSmartResizing());
      } });
  }

  public Window getLoadedWindow() {
    return window_;
  }

  /**
   * Example: a root named "Foo" with no ViewList part gives type "Foo". A root with a layoutType
   * attribute and a ViewList child gives "RPTVFrame", whatever the root is named. Both markers are
   * needed.
   */
  private String obtainWindowType(String resourceName) throws RPTException {
    XMLData xml = RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName);
    String type = xml.getName();
    // a view list together with a layout type marks the default window format
    XMLData token1Data = xml.getDocumentPart(DEFAULT_WINDOW_TYPE_TOKEN1, false);
    String token2Data = xml.getAttributeStringValue(DEFAULT_WINDOW_TYPE_TOKEN2, null);
    if (token1Data != null && token2Data != null)
      type = DEFAULT_WINDOW_TYPE;
    return type;
  }

  public static void startStepwiseViewLoadingIfPossible(IRPTWindowLoader loader, Window frame, String waitText) {
    // For any other loader or frame, nothing more happens and the views are whatever loadWindow
    // produced.
    if (loader instanceof IRPTStepwiseWindowLoader && frame instanceof RPTVBaseFrame) {
      LoadViewsProcess viewProcess = new LoadViewsProcess( (IRPTStepwiseWindowLoader)loader, (RPTVFrame)frame);
      VUtilityFunctions.executeAndWait(frame, viewProcess, waitText, false);
    }
  }

  public static class LoadViewsProcess implements Runnable {
    private IRPTStepwiseWindowLoader loader_;
    RPTViewManager viewMgr_;
    private RPTVBaseFrame frame_;

    public LoadViewsProcess(IRPTStepwiseWindowLoader loader, RPTVBaseFrame frame) {
      loader_ = loader;
      // A frame that supplies its own action data uses its own view manager, and any other frame
      // uses the global one.
      if (frame instanceof IRPTActionDataProvider)
        viewMgr_ = ((IRPTActionDataProvider)frame).getViewManager();
      else
        viewMgr_ = RPTActionDataProvider.getInstance().getViewManager();
      frame_ = frame;
    }

    public void run() {
      int viewCount = 0;
      // Views are fetched by index. A null view info is skipped, and a configuration error on one
      // view is logged and the loop moves on, so one bad entry does not stop the rest.
      for (int i = 0; i < loader_.getViewCount(); i++) {
        try {
          final IRPTViewInfo viewInfo = loader_.loadViewAt(i);
          if (viewInfo != null) {
         // Views and reports are built here in the process itself. Only adding them to the
         // container is queued onto the event thread.
         final     IRPTView view = RPTVUtilityFunctions.createViewAndReportFromSpec(RPTActionDataProvider.getInstance().getParentFrame(), viewInfo.getViewSpec(), false);
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                viewMgr_.addView(view, viewInfo.getFileName(), false, frame_.getViewContainer());
              }
            });
            viewCount++;
          }
        }
        catch (RPTConfigurationException ex) {
          GlobalSystem.getLogFacility().error().write(ex);
        }
      }

    // invokeLater runs tasks in the order they were queued, so the layout is applied only after
    // every addView queued in the loop above.
    final  IRPTLayoutSettings layoutSettings = loader_.getLayoutSettings();
      if (layoutSettings != null)
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // The container must be an RPTBaseViewContainer, because the layout is applied through
            // that class.
            IRPTViewContainer container = frame_.getViewContainer();
            ((RPTBaseViewContainer)container).setLayoutSettings(layoutSettings);
          }
        });
    }
  }

}
