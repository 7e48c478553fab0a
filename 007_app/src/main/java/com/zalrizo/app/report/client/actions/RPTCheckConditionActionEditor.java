/*
 * Swing editor for the condition-check action's settings: the condition expression, whether to
 * show a message when the condition is false, the message itself, and whether only one selected
 * record is allowed. setActionSpec copies a spec into the widgets, checkEditorData validates them,
 * and getActionSpec builds a new spec from their current state. The message field is enabled only
 * while the message check box is ticked.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.VExprComboBox;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Condition checking action editor panel
 *
 */
public class RPTCheckConditionActionEditor extends JPanel implements IActionSpecEditor<RPTCheckConditionActionSpec>
{
  private static final long serialVersionUID = -3356687602669311306L;
  private static final String historyKey = "CheckConditionActionEditorHistoryKey";

  protected VExprComboBox exprComponent_;
  protected JCheckBox singleSelectionCheckBox_;
  protected JCheckBox errorMsgCheckBox_;
  protected JTextField messageTextField_;

  public RPTCheckConditionActionEditor()
  {
    prepare();
  }

  protected void prepare()
  {
    this.setLayout(new GridBagLayout());
    exprComponent_ = new VExprComboBox(new BoolExpr(), historyKey);
    singleSelectionCheckBox_ = new JCheckBox("Allow single selected record only");
    messageTextField_ = new JTextField(25);
    errorMsgCheckBox_ = new JCheckBox("Show message when condition is false:");
    // Ticked by default. The message field starts enabled, as a new JTextField is, which matches
    // this state without calling updateMessageTextField.
    errorMsgCheckBox_.setSelected(true);
    errorMsgCheckBox_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateMessageTextField();
      }
    });

    // Two-column grid: labels and check boxes sit in column 0, inputs in column 1 with a 5-pixel
    // left inset, and rows after the first get a 5-pixel top inset.
    this.add(new JLabel("Condition to check:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(exprComponent_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    this.add(errorMsgCheckBox_, new GridBagConstraints(0, 1, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(messageTextField_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    this.add(singleSelectionCheckBox_, new GridBagConstraints(0, 2, 2, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    // An empty filler panel with both weights at 1 takes all spare space, so the rows above stay
    // packed at the top left.
    this.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1, 1,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  protected void updateMessageTextField()
  {
    messageTextField_.setEnabled(errorMsgCheckBox_.isSelected());
  }

  /**
   * Rejects a blank condition, and rejects a blank message only when the message check box is
   * ticked. Text made only of whitespace counts as blank.
   */
  public void checkEditorData() throws ActionConfigurationException
  {
    if( exprComponent_.getText().trim().isEmpty() )
    {
      throw new ActionConfigurationException("Condition can not be empty.");
    }
    if( errorMsgCheckBox_.isSelected() )
    {
      if( messageTextField_.getText().trim().isEmpty() )
      {
        throw new ActionConfigurationException("Message can not be empty.");
      }
    }
  }

  public Class<RPTCheckConditionActionSpec> getActionSpecClass()
  {
    return RPTCheckConditionActionSpec.class;
  }

  public Component getEditorComponent()
  {
    return this;
  }

  /**
   * A null spec leaves the widgets unchanged. updateMessageTextField runs last because setSelected
   * does not fire the check box's action listener, so the field's enabled state would otherwise go
   * stale.
   */
  public void setActionSpec(RPTCheckConditionActionSpec spec)
  {
    if( spec != null )
    {
      exprComponent_.setText(spec.getCondition());
      singleSelectionCheckBox_.setSelected(spec.isSingleSelection());
      errorMsgCheckBox_.setSelected(spec.isShowErrorMessage());
      messageTextField_.setText(spec.getErrorMessage());
      updateMessageTextField();
    }
  }

  /**
   * Values are taken as typed, without trimming. The message text is kept even when the check box
   * is unticked.
   */
  public RPTCheckConditionActionSpec getActionSpec()
  {
    return new RPTCheckConditionActionSpec(
      exprComponent_.getText(),
      singleSelectionCheckBox_.isSelected(),
      errorMsgCheckBox_.isSelected(),
      messageTextField_.getText());
  }

  /**
   * Shows the editor alone in a frame. If the look and feel cannot be set, the frame opens with
   * the default one.
   */
  public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
    }
    catch( UnsupportedLookAndFeelException e )
    {
    }
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(new RPTCheckConditionActionEditor());
    frame.pack();
    // The minimum size is pinned to the packed preferred size, so the frame cannot shrink below
    // the layout.
    frame.setMinimumSize(frame.getPreferredSize());
    frame.setVisible(true);
  }
}
