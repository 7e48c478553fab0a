/*
 * Action that replaces the current workspace with a default one, but only after the frame
 * registry's confirmWindowsDisposal returns true; otherwise nothing changes.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

public class RPTNewWorkspaceAction extends AbstractAction
{
  public RPTNewWorkspaceAction(IActionProperties properties)
  {
    super(properties);
  }

  public void actionPerformed(ActionEvent e)
  {
    if (RPTFrameRegistry.getInstance().confirmWindowsDisposal())
    {
      RPTWorkspaceManager.getInstance().createDefaultWorkspace();
    }
  }
}
