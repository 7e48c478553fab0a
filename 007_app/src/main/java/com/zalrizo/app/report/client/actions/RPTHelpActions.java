/*
 * Four nested actions, each of which opens a modal dialog over the topmost frame: an about box, a
 * viewer for system properties guarded by a permission id, and two feedback forms. The first two
 * extend framework action base classes and take IActionProperties. The two feedback actions are
 * plain ActionListeners with no constructor arguments.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTVBaseFrame;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.AbstractPermissionedAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.VAboutDialog;
import com.zalrizo.view.framework.VFeedbackPanel;
import com.zalrizo.view.framework.VFeedbackPanelWithImagesPanel;
import com.zalrizo.view.framework.VPropertiesWorkspaceResourceDialog;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Properties;
import javax.swing.JOptionPane;

public class RPTHelpActions {

  /**
   * Action which shows the About dialog.
   */
  public static class AboutAction extends AbstractAction {

    public AboutAction(IActionProperties properties) {
      super(properties);
    }

    /**
     * Shows the About dialog box.
     *
     * @param e The source action event
     */
    public void actionPerformed(ActionEvent e) {
      // The application name is used both in the dialog title and as the program name it displays.
      String programName = RPTVBaseFrame.getAppName();
      VAboutDialog dlg = new VAboutDialog(VFrame.getTopmostFrame(), "About " + programName, true);
      dlg.setProgramName(programName);
      dlg.setVersion("Reporting Infrastructure 2.4");
      Font font = dlg.getVersionComponent().getFont();
      // The bold font is derived from the label's current font, so its family and size are kept.
      dlg.getVersionComponent().setFont(font.deriveFont(Font.BOLD));
      Calendar c = Calendar.getInstance();
      int year = c.get(Calendar.YEAR);
      dlg.setCopyright("Copyright \u00a9 2000-"+year+" Example Software Ltd. All rights reserved.");
      // The dialog is laid out and packed after its text is set, so it sizes to fit; it is
      // disposed once the modal call returns.
      dlg.validate();
      dlg.pack();
      dlg.showModal();
      dlg.dispose();
    }
  }

  /**
   * Action which shows the system properties dialog.
   */
  public static class SystemPropertiesAction extends AbstractPermissionedAction {

    /**
     * Creates a new <code>SystemPropertiesAction</code> with the input
     * action properties and action id to check permissions.
     *
     * @param properties Input action properties
     */
    public SystemPropertiesAction(IActionProperties properties) {
      // "ViewSystemProperties" is the id that the permissioned base class checks.
      super(properties, "ViewSystemProperties");
    }

    public void actionPerformed(ActionEvent e) {
      VPropertiesWorkspaceResourceDialog dlg = new VPropertiesWorkspaceResourceDialog(VFrame.getTopmostFrame(), "System Properties", true);
      Properties properties = System.getProperties();
      dlg.setProperties(properties);
      // The workspace path is null when there is no current workspace.
      dlg.setWorkspaceResourcePath(RPTWorkspaceManager.getInstance().getCurrentWorkspaceInfo()!=null?RPTWorkspaceManager.getInstance().getCurrentWorkspaceInfo().getWorkspacePath():null);
      dlg.setInitialReferenceProviderAddress(GlobalSystem.getInitRefProviderAddress());
      dlg.showModal();
      dlg.dispose();
    }
  }

  public static class FeedbackAction implements ActionListener {

    public void actionPerformed(ActionEvent evt) {
      VFeedbackPanel feedbackPanel = new VFeedbackPanel(false);
      VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(VFrame.getTopmostFrame(),
        "Provide Feedback", true, feedbackPanel);
      dialog.getDefaultButton().setText("Submit");
      // confirmed with the default (Submit) button
      if (dialog.showModal() == JOptionPane.OK_OPTION) {
        // Feedback is sent only when the dialog closes with OK, that is, through the Submit
        // button.
        feedbackPanel.sendFeedbackInBackground(true);
      }
    }
  }

  public static class FeedbackWithImagesAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // The dialog is created first because the panel takes it as a constructor argument before
      // the panel is added to the dialog's content pane.
      VDialog dialog = new VFeedbackPanelWithImagesPanel.FeedbackDialog(VFrame.getTopmostFrame(), "Contact Support", true);
      VFeedbackPanelWithImagesPanel feedbackPanel = new VFeedbackPanelWithImagesPanel(dialog);
      dialog.getContentPane().add(feedbackPanel);
      dialog.showModal();
    }
  }
}
