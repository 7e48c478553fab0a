package com.zalrizo.appadmin.view;

import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;
import com.zalrizo.view.notification.jms.JMSVNotificationDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

// Class implements tools actions.
public class VAppAdminFrameToolsActionPerformer extends VAppAdminActionPerformer
{
  public VAppAdminFrameToolsActionPerformer(IActionDataProvider dp,
    AbstractButton[] toolbarButtons)
  {
    super(dp, toolbarButtons);
  }

  /**
   * Each string must match a public handler method name in this class; the handlers are registered
   * before super.init.
   */
  protected void init(IActionDataProvider dp, AbstractButton[] toolbarButtons)
  {
    registerActionHandler(IAppAdminViewActionNames.NOTIFICATIONS_ACTION,
      getClass(), "notificationsAction");
    registerActionHandler(IAppAdminViewActionNames.PREFERENCES_ACTION,
      getClass(), "preferencesAction");
    registerActionHandler(IAppAdminViewActionNames.DEPENDENCY_MAP_ACTION,
      getClass(), "dependencyMapCommandAction");
    super.init(dp, toolbarButtons);
  }

    /**
     * Perform selection for rules in properties dialog.
     * @param  e - action event caused this invocation.
     */
  public void notificationsAction(ActionEvent e)
  {
    // Assumes the data provider is a frame provider; any other provider fails with
    // ClassCastException here.
    IFrameProvider provider = (IFrameProvider)actionDataProvider_;
    // A null action manager means notifications are unavailable, so the user gets a message
    // instead of the dialog.
    if(JMSNotificationSystem.getActionManagerInstance() == null)
    {
      JOptionPane.showMessageDialog(provider.getParentFrame(),
        "Notification service is not available.");
    } else
    {
      JMSVNotificationDialog dialog = new JMSVNotificationDialog(provider.getParentFrame(),
        JMSNotificationSystem.getActionManagerInstance(), JMSNotificationSystem.getAliasCategory());
      dialog.setVisible(true);
      dialog.dispose();
    }
  }

  /**
   * Perform selection for settings dialog.
   * @param  e - action event caused this invocation.
   */
  public void preferencesAction(ActionEvent e)
  {
    // Call appropriate tool of selected view panel
    VAppAdminReportPanel currentPanel = getCurrentReportPanel();
    if(currentPanel != null)
    {
      currentPanel.showPreferencesDialog();
    }
  }

  /**
   * Show component dependencies dialog.
   * @param e - action event caused this invocation.
   */
  public void dependencyMapCommandAction(ActionEvent e)
  {
    // Owned by the application's main frame from VAppAdminView rather than the provided parent
    // frame, and created modal.
    VDependencyMapDialog dialog = new VDependencyMapDialog(
      VAppAdminView.getInstance().getMainFrame(), true);
    dialog.setVisible(true);
  }

}
