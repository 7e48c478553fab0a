/*
 * Provides the settings editor for tree-selection table views. It adds a grouping page where the
 * user picks either regular grouping or subtree grouping that starts from a chosen earlier tree
 * level. The outer editor holds back the page registered as "Grouping" until its nested editor
 * exists. It then hands that page's component to the nested editor, which wraps it in the new
 * radio-button panel and registers the wrapper at the original index. The nested editor fills the
 * level combo from the tree spec's grouper ids, restores the stored grouping level into the
 * controls, and writes the chosen level back into the settings.
 */
package com.zalrizo.report.mditree.view.table.edit;

import com.zalrizo.report.mditree.edit.view.RPTSubViewEditorInitializationData;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.report.view.util.mditree.table.edit.RPTBaseTreeSelectionTableViewSettingsEditor;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class RPTTreeSelectionTableViewSettingsEditor extends RPTBaseTreeSelectionTableViewSettingsEditor
{

  /**
   * Nested editor holding the grouping controls; regularGroupingPanel must be assigned before
   * createTreeTableGroupingEditor runs, because that method adds it to the layout.
   */
  protected class TreeSelectionTableNestedEditor extends RPTBaseTreeSelectionTableViewSettingsEditor.BaseTreeSelectionTableNestedEditor
  {

    private JRadioButton regularGroupingButton;
    private JRadioButton subtreeGroupingButton;
    private JLabel startLevelLabel;
    private VComboBox startLevelComboBox;

    /**
     * The original "Grouping" page component, set by the outer setNestedEditor and shown indented
     * under the regular-grouping button.
     */
    private Component regularGroupingPanel;

    @SuppressWarnings("unchecked")
    protected TreeSelectionTableNestedEditor(RPTSubViewEditor parentEditor,
        Class<? extends IRPTViewSpec> viewSpecClass, ISummaryMetaDataTable metaDataTable)
    {
      super(parentEditor, viewSpecClass, metaDataTable);
    }

    public Object getSubViewSettings()
    {
      RPTTreeSelectionTableViewSettings settings = (RPTTreeSelectionTableViewSettings)super.getSubViewSettings();
      // A null grouping level stands for regular grouping; otherwise the level selected in the
      // combo is stored.
      settings.setGroupingLevel(subtreeGroupingButton.isSelected() ? startLevelComboBox.getSelectedItem() : null);
      return settings;
    }

    public void setSubViewSettings(Object oSettings)
    {
      super.setSubViewSettings(oSettings);
      Object groupingLevel = RPTTreeSelectionTableViewSettingsEditor.this.getGroupingLevel();
      // The stored level is only applied when initialize left the subtree option enabled, that is,
      // when at least one earlier level exists; otherwise the editor falls back to regular
      // grouping.
      if (groupingLevel != null && subtreeGroupingButton.isEnabled())
      {
        startLevelComboBox.setSelectedItem(groupingLevel);
        subtreeGroupingButton.setSelected(true);
      }
      else
      {
        regularGroupingButton.setSelected(true);
      }
      // Selecting a button in code does not fire the action listener, so the enabled states are
      // refreshed here.
      updateGroupingControls();
    }

    protected Component createTreeTableGroupingEditor()
    {
      regularGroupingButton = new JRadioButton("Regular grouping");
      subtreeGroupingButton = new JRadioButton("Group subtree data");
      ButtonGroup groupingGroup = new ButtonGroup();
      groupingGroup.add(regularGroupingButton);
      groupingGroup.add(subtreeGroupingButton);
      startLevelLabel = new JLabel("Starting from level:");
      startLevelComboBox = new VComboBox();

      JPanel panel = new JPanel(new GridBagLayout());
      panel.add(regularGroupingButton, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      // Grid rows run from 0 to 4: the regular button, the wrapped page indented by 20, the
      // subtree button, and the level label with its combo, also indented.
      panel.add(regularGroupingPanel, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
      panel.add(subtreeGroupingButton, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

      JPanel panelLabelAndCombo = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panelLabelAndCombo.add(startLevelLabel);
      panelLabelAndCombo.add(startLevelComboBox);
      panel.add(panelLabelAndCombo, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
      // Empty filler with vertical weight 1 takes up the spare height, so the controls stay at the
      // top.
      panel.add(new JPanel(), new GridBagConstraints(0, 4, 2, 1, 0, 1, GridBagConstraints.WEST,
          GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

      ActionListener actionListener = new ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          updateGroupingControls();
        }
      };
      regularGroupingButton.addActionListener(actionListener);
      subtreeGroupingButton.addActionListener(actionListener);
      // Regular grouping is the starting choice until setSubViewSettings or initialize changes it.
      regularGroupingButton.setSelected(true);
      updateGroupingControls();

      return panel;
    }

    /**
     * Keeps each option's sub-controls enabled only while that option's radio button is selected.
     */
    protected void updateGroupingControls()
    {
      startLevelLabel.setEnabled(subtreeGroupingButton.isSelected());
      startLevelComboBox.setEnabled(subtreeGroupingButton.isSelected());
      regularGroupingPanel.setEnabled(regularGroupingButton.isSelected());
    }

    protected void initialize(IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters parameters)
    {
      super.initialize(parameters);
      Object[] grouperIds = ((RPTSubViewEditorInitializationData)parameters).getTreeSpec().getGrouperIds();
      // The combo offers only the grouper ids that come before this editor's level. For example,
      // ids [A, B, C] with level C give index 2 and choices [A, B].
      int index = UtilityFunctions.indexOfInArray(RPTTreeSelectionTableViewSettingsEditor.this.getLevelId(), grouperIds);
      Object[] comboBoxData = new Object[index];
      System.arraycopy(grouperIds, 0, comboBoxData, 0, comboBoxData.length);
      DefaultComboBoxModel startLevelComboBoxModel = new DefaultComboBoxModel(
          comboBoxData.length == 0 ? new Object[]
          {
            "<none>"
          }
            : comboBoxData);

      startLevelComboBox.setModel(startLevelComboBoxModel);
      subtreeGroupingButton.setEnabled(index > 0);
      if (!(index > 0))
      {
        regularGroupingButton.setSelected(true);
      }
    }
  }

  /**
   * Registration data kept for a deferred page; data holds the page name and name holds the page
   * identifier, matching the argument order of registerPageAt.
   */
  static private class Page
  {

    private int index;
    private Component component;
    private Object[] args;
    private Object data;
    private Object name;

    private Page(int index, Component component, Object[] args, Object data, Object name)
    {
      this.index = index;
      this.component = component;
      this.args = args;
      this.data = data;
      this.name = name;
    }
  }

  private Page groupingPage;

  public RPTTreeSelectionTableViewSettingsEditor(Class<? extends IRPTViewSpec> viewSpecClass,
      ISummaryMetaDataTable metaDataTable)
  {
    super(viewSpecClass, metaDataTable);
  }

  public void registerPageAt(int index, Component page, Object name, Object[] arguments, Object identifier)
  {
    // The "Grouping" page is remembered rather than registered, so it can be wrapped once the
    // nested editor exists; every other page goes straight to the superclass.
    if ("Grouping".equals(identifier))
    {
      groupingPage = new Page(index, page, arguments, name, identifier);
    }
    else
    {
      super.registerPageAt(index, page, name, arguments, identifier);
    }
  }

  protected RPTNestedSubViewEditor createNestedEditor(Class<? extends IRPTViewSpec> viewSpecClass,
      ISummaryMetaDataTable metaDataTable)
  {
    return new TreeSelectionTableNestedEditor(this, viewSpecClass, metaDataTable);
  }

  protected void setNestedEditor(RPTNestedSubViewEditor nestedEditor)
  {
    super.setNestedEditor(nestedEditor);
    if (groupingPage != null)
    {
      // This cast relies on createNestedEditor producing a TreeSelectionTableNestedEditor.
      TreeSelectionTableNestedEditor treeSelectionEditor = (TreeSelectionTableNestedEditor)getNestedEditor();
      treeSelectionEditor.regularGroupingPanel = groupingPage.component;
      Component treeTableGroupingEditor = treeSelectionEditor.createTreeTableGroupingEditor();
      super.registerPageAt(groupingPage.index, treeTableGroupingEditor, groupingPage.data, groupingPage.args, groupingPage.name);
      // Clearing the field stops the page from being wrapped and registered a second time on a
      // later call.
      groupingPage = null;
    }
  }

}
