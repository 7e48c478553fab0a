/*
 * Saves the current workspace through the save-as operation of the workspace manager singleton.
 * The event argument is never read, so the action behaves the same whichever source fires it.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

/**
 * Save as workspace action.
 */
public class RPTSaveAsWorkspaceAction extends AbstractAction
{
  /**
   * Constructor
   * @param properties action properties
   */
  public RPTSaveAsWorkspaceAction(IActionProperties properties)
  {
    super(properties);
  }

  /*(non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    RPTWorkspaceManager.getInstance().saveCurrentWorkspaceAs();
  }
}
