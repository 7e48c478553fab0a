package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTPersistableFrame;
import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.framework.action.DefaultInputContextAction;

import java.awt.event.ActionEvent;

/**
 * This library contains implementations of actions for a file operations.
 */
public class RPTFileActions {
  /**
   * An action to create a new empty window.
   */
  public static class NewWindowAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public NewWindowAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // Only frames implementing IRPTPersistableFrame are registered; others stay out of
      // RPTFrameRegistry.
      VSDIFrame newFrame = VSDIFrame.getFrameManager().createNewWindow();
      if (newFrame instanceof IRPTPersistableFrame) {
        RPTFrameRegistry.getInstance().addFrame((IRPTPersistableFrame) newFrame);
      }
    }
  }

  /**
   * An action to open a window with RPT content from file.
   */
  public static class OpenWindowAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public OpenWindowAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // The wait status is shown while the window loads; the ready status returns only if
      // loadWindow completes normally.
      RPTActionDataProvider.getInstance().setWaitStatus("Opening a window...", true);

      VSDIFrame newFrame = VSDIFrame.getFrameManager().loadWindow();

      RPTActionDataProvider.getInstance().setReadyStatus();

      // A null result fails this check, so nothing is registered.
      if (newFrame instanceof IRPTPersistableFrame) {
        RPTFrameRegistry.getInstance().addFrame((IRPTPersistableFrame) newFrame);
      }
    }
  }

  /**
   * An action to save active window.
   */
  public static class SaveWindowAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public SaveWindowAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      VSDIFrame aFrame = VSDIFrame.getActiveSDIFrame();
      // With no active frame the action does nothing.
      if (aFrame != null) {
        // The status is set on the frame being saved rather than through RPTActionDataProvider.
        aFrame.setWaitStatus("Saving a window...", true);
        VSDIFrame.getFrameManager().saveWindow(aFrame);
        aFrame.setReadyStatus();
      }
    }
  }

  /**
   * An action to save active window to new file.
   */
  public static class SaveAsWindowAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public SaveAsWindowAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      VSDIFrame aFrame = VSDIFrame.getActiveSDIFrame();
      // Requires an active frame; its own status bar shows the progress.
      aFrame.setWaitStatus("Saving a window...", true);
      VSDIFrame.getFrameManager().saveWindowAs(aFrame);
      aFrame.setReadyStatus();
    }
  }

  /**
   * An action to save all windows.
   */
  public static class SaveAllWindowsAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public SaveAllWindowsAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // One status covers all windows and is shown through RPTActionDataProvider.
      RPTActionDataProvider.getInstance().setWaitStatus("Saving a window...", true);
      VSDIFrame.getFrameManager().saveAllWindows();
      RPTActionDataProvider.getInstance().setReadyStatus();
    }
  }

  /**
   * An action to close active window.
   */
  public static class CloseWindowAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public CloseWindowAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // TODO: Really, what should we do here?
      System.out.println("-DLTEMP- [" + getClass().getSimpleName() + "] WHAT SHOULD HAPPEN HERE?");
    }
  }

  /**
   * An action to create a new empty view.
   */
  public static class NewViewAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public NewViewAction(IActionProperties actionProperties) {
      super(actionProperties);
      // The enabled state is decided once here from the CreateReports permission; nothing in this
      // class updates it later.
      setEnabled(RPTActionDataProvider.checkPermission("CreateReports"));
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // Each view action brackets the view manager call with a wait status and then a ready
      // status.
      RPTActionDataProvider.getInstance().setWaitStatus("Creating a report panel with report...", true);
      RPTActionDataProvider.getInstance().getViewManager().newView();
      RPTActionDataProvider.getInstance().setReadyStatus();
    }
  }

  /**
   * An action to open view.
   */
  public static class OpenViewFromFileAction extends DefaultInputContextAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public OpenViewFromFileAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      RPTActionDataProvider.getInstance().setWaitStatus("Opening a report panel...", true);
      // If shifted opening should not create new window but should act similar in all other aspects.
      RPTActionDataProvider.getInstance().getViewManager().openViewFromFile(!calledWithShift());
      RPTActionDataProvider.getInstance().setReadyStatus();
      // The base input-context handling runs after the view is opened and the ready status
      // restored.
      super.actionPerformed(e);
    }
  }

  /**
   * An action to open a view from the server.
   */
  public static class OpenViewFromServerAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public OpenViewFromServerAction(IActionProperties actionProperties) {
      super(actionProperties);
      // Opening from the server is gated by the CreateViews permission, checked once at
      // construction.
      setEnabled(RPTActionDataProvider.checkPermission("CreateViews"));
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      RPTActionDataProvider.getInstance().setWaitStatus("Creating a report panel...", true);
      RPTActionDataProvider.getInstance().getViewManager().openViewFromServer();
      RPTActionDataProvider.getInstance().setReadyStatus();
    }
  }

  /**
   * An action to save active view to the new file or new server view.
   */
  public static class SaveAsViewAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public SaveAsViewAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      RPTActionDataProvider.getInstance().setWaitStatus("Saving a report panel...", true);
      RPTActionDataProvider.getInstance().getViewManager().saveAsView();
      RPTActionDataProvider.getInstance().setReadyStatus();
    }
  }

  /**
   * An action to close active view.
   */
  public static class CloseViewAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public CloseViewAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // Closing shows no wait status, unlike the open and save actions.
      RPTActionDataProvider.getInstance().getViewManager().closeView();
    }
  }

  /**
   * An action to close all views.
   */
  public static class CloseAllViewsAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public CloseAllViewsAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      RPTActionDataProvider.getInstance().getViewManager().closeAllViews();
    }
  }

  /**
   * An action to save view to the new file.
   */
  public static class SaveAsOnlyViewAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public SaveAsOnlyViewAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      RPTActionDataProvider.getInstance().setWaitStatus("Saving a report panel...", true);
      // Differs from SaveAsViewAction only in passing false to saveAsView.
      RPTActionDataProvider.getInstance().getViewManager().saveAsView(false);
      RPTActionDataProvider.getInstance().setReadyStatus();
    }
  }

  /**
   * An action to exit the application.
   */
  public static class ExitAction extends AbstractAction {

    /**
     * Constructs an action with given properties.
     * @param actionProperties - the action's properties.
     */
    public ExitAction(IActionProperties actionProperties) {
      super(actionProperties);
    }

    /**
     * @see com.zalrizo.view.action.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      RPTWorkspaceManager.getInstance().exitApplication();
    }
  }
}
