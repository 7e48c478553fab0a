/*
 * Source side of a whole-workspace push. It shows a panel with two mutually exclusive radio
 * options and reports one content item named after the chosen source workspace.
 * applyUserSourceSelection stores the name used for that label, and shouldPushEverything tells
 * package code whether user preferences go along.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.util.Pair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class RPTVEntireWorkspaceSourceEditor extends RPTVEntireWorkspaceSharingEditor
    implements IRPTVSourceWizardEditor<Object, String> {

  private JPanel panel = new JPanel(new GridBagLayout());
  private JRadioButton pushEntireRadio = new JRadioButton(
      "Push entire workspace");
  private JRadioButton pushWithoutPrefsRadio = new JRadioButton(
      "Push entire workspace without User Preferences");

  private ButtonGroup radioGroup = new ButtonGroup();

  private String sourceName;

  public RPTVEntireWorkspaceSourceEditor() {
    super(true);
    radioGroup.add(pushEntireRadio);
    radioGroup.add(pushWithoutPrefsRadio);

    // Full push is preselected, so the group has a selected button before the user acts.
    pushEntireRadio.setSelected(true);

    panel.add(pushEntireRadio, new GridBagConstraints(0, 0, 1, 1,
        1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 5, 0), 0, 0));
    // Only this second row has vertical weight 1.0, so spare height collects below the buttons and
    // both stay pinned at the top.
    panel.add(pushWithoutPrefsRadio, new GridBagConstraints(0, 1, 1, 1,
        1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 5, 0), 0, 0));
  }

  @Override
  public String getContentHTMLDescription() {
    // Indents the single entry by four non-breaking spaces, the same indent the frame source
    // editor puts on each of its lines.
    return "&nbsp;&nbsp;&nbsp;&nbsp;" + getContentUserFriendlyNameAt(0);
  }

  @Override
  public String getContentIconAt(int i) {
    return null;
  }

  @Override
  public Pair<Object, String> getContentItemAt(int i) {
    return null;
  }

  @Override
  public String getContentUserFriendlyNameAt(int i) {
    // The index is ignored because there is one item. It is labelled with the workspace from
    // applyUserSourceSelection, or a fixed fallback before that call.
    return sourceName != null ? sourceName : "Current workspace";
  }

  public int getMainContentCount() {
    return 1;
  }

  public JComponent getResourceSelectionComponent() {
    return panel;
  }

  public int getTotalContentCount() {
    return 1;
  }

  public boolean isValidData() {
    return true;
  }

  public void applyUserSourceSelection(String userId, String workspaceName) {
    this.sourceName = workspaceName;
  }

  /**
   * False means the second radio is selected, i.e. push without user preferences, since the group
   * keeps one button selected.
   */
  boolean shouldPushEverything() {
    return pushEntireRadio.isSelected();
  }

}
