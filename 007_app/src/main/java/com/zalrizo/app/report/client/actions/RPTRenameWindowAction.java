package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTVStorableFrame;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

/**
 * Action that renames current frame.
 */
public class RPTRenameWindowAction extends AbstractAction
{

  /**
   * Constructor.
   * @param properties action properties
   */
  public RPTRenameWindowAction(IActionProperties properties)
  {
    super(properties);
  }

  /*(non-Javadoc)
  * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
  */
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // Get top most frame as a storable frame
    // since that's what haves an alias which can be renamed - i.e.
    // this action is not valid for other type of frames
    RPTVStorableFrame frame = (RPTVStorableFrame)VFrame.getTopmostFrame();
    
    // Get current window name
    RPTPersistableFrameSpec spec = frame.getFrameSpec();
    // The alias stored in the frame spec wins. The frame's own alias is used only when the frame
    // has no spec.
    String currentName;
    if (spec != null)
    {
      currentName = spec.getFrameAlias();
    }
    else
    {
      currentName = frame.getFrameAlias();
    }
    
    // Prompt for new name
    RPTChangeNamePanel changeNamePanel = new RPTChangeNamePanel(currentName, false);
    // The new alias is applied only when the dialog returns OK and the panel reports valid
    // data. Cancelling or invalid input leaves the alias unchanged.
    VOKCancelContainerDialog dlg = new VOKCancelContainerDialog(VFrame.getTopmostFrame(), "Rename Window", true, changeNamePanel);
    dlg.setResizable(false);
    if (dlg.showModal() == JOptionPane.OK_OPTION && changeNamePanel.isValidData())
    {
      RPTFrameRegistry.getInstance().updateFrameAlias(frame, changeNamePanel.getResultName());
    }
  }
}
