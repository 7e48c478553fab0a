/*
 * Lets the user rename the current workspace. A modal, non-resizable OK/Cancel dialog wraps a name
 * panel that starts with the name the workspace manager reports as current. The manager renames
 * the workspace only after the user confirms.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

/**
 * Action that renames current workspace.
 */
public class RPTRenameWorkspaceAction extends AbstractAction
{
  /**
   * Construct this instance.
   * @param properties action properties
   */
  public RPTRenameWorkspaceAction(IActionProperties properties)
  {
    super(properties);
  }

  /*(non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    RPTChangeNamePanel changeNamePanel = new RPTChangeNamePanel(RPTWorkspaceManager.getInstance().getCurrentWorkspaceName(), true);
    VOKCancelContainerDialog dlg = new VOKCancelContainerDialog(VFrame.getTopmostFrame(), "Rename Workspace", true, changeNamePanel);
    dlg.setResizable(false);
    // Both checks must pass: choosing Cancel or entering data the panel rejects leaves the
    // workspace name unchanged.
    if (dlg.showModal() == JOptionPane.OK_OPTION && changeNamePanel.isValidData())
    {
      RPTWorkspaceManager.getInstance().renameCurrentWorkspace(changeNamePanel.getResultName());
    }
  }
}
