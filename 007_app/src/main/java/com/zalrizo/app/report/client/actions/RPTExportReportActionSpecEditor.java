/*
 * Builds a Swing panel for configuring an export-report action: a template combo box filled from
 * the template descriptor registry, a parameters editor, and three check boxes for the spec's
 * flags. setActionSpec copies an RPTExportReportActionSpec into these controls, and getActionSpec
 * builds a new spec from them. Selecting a template fires updateParameters, which rebuilds the
 * parameters editor's field metadata and values from that template's parameter list, so changing
 * the template discards the parameters entered for the previous one.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.report.export.IRPTExportTemplateParameter;
import com.zalrizo.report.export.RPTExportTemplateDescriptorRegistry;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.framework.action.OpenResourceActionSpec;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An editor of the action specification.
 */
public class RPTExportReportActionSpecEditor implements IActionSpecEditor {
  private JPanel         panel;

  private VComboBox      templateComboBox;

  /**
   * Created once in prepare and kept; it holds the parameter values and splits off the template's
   * hidden parameters.
   */
  private RPTExportTemplateParametersEditor parametersEditor;

  private JCheckBox      showParamsCheckBox, openExportedCheckBox, showFileChooserCheckBox;

  /**
   * Create an action editor.
   */
  public RPTExportReportActionSpecEditor() {
    prepare();
  }

  /**
   * Create an action editor for given spec.
   * @param actionSpec - the action specification to by shown in the editor.
   */
  public RPTExportReportActionSpecEditor(IActionSpec actionSpec) {
    // prepare must run first, since setActionSpec writes into the controls it creates.
    this();
    setActionSpec(actionSpec);
  }

  /**
   * Prepares visual component.
   */
  protected void prepare() {
    panel = new JPanel(new BorderLayout(5, 5));
    // The parameters editor is made before the combo box because the combo box's selection
    // listener calls updateParameters, which feeds this editor.
    if (parametersEditor == null) {
      parametersEditor = new RPTExportTemplateParametersEditor(new BaseFieldsMetaData());
      parametersEditor.setParameterListChangingAllowed(false);
    }
    JLabel l = new JLabel("Template name:");
    templateComboBox = createTemplateComboBox();
    templateComboBox.setSelectedIndex(0);
    showParamsCheckBox = new JCheckBox("Always show parameters editor", true);
    JPanel comboPanel = new JPanel(new BorderLayout(5, 5));
    comboPanel.add(l, BorderLayout.WEST);
    comboPanel.add(templateComboBox, BorderLayout.CENTER);
    panel.add(comboPanel, BorderLayout.NORTH);
    panel.add(parametersEditor, BorderLayout.CENTER);
    JPanel bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.add(showParamsCheckBox, BorderLayout.NORTH);
    openExportedCheckBox = new JCheckBox("Open exported", false);
    bottomPanel.add(openExportedCheckBox, BorderLayout.CENTER);
    showFileChooserCheckBox = new JCheckBox("Show file save dialog", true);
    bottomPanel.add(showFileChooserCheckBox, BorderLayout.SOUTH);
    panel.add(bottomPanel, BorderLayout.SOUTH);
  }

  /**
   * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpecClass()
   */
  public Class getActionSpecClass() {
    return OpenResourceActionSpec.class;
  }

  /**
   * @see com.zalrizo.view.action.edit.IActionSpecEditor#getEditorComponent()
   */
  public Component getEditorComponent() {
    return panel;
  }

  /**
   * @see com.zalrizo.view.action.edit.IActionSpecEditor#setActionSpec(com.zalrizo.view.action.IActionSpec)
   */
  public void setActionSpec(IActionSpec spec) {
    if (!(spec instanceof RPTExportReportActionSpec)) {
      throw new IllegalArgumentException(
          "Given specification must be instance of " + getActionSpecClass());
    }
    RPTExportReportActionSpec expSpec = (RPTExportReportActionSpec) spec;
    // The template is selected before the parameters are set: a selection change runs
    // updateParameters, which resets the editor to the template's defaults, and the call at the
    // end then lays the spec's own values over them.
    templateComboBox.setSelectedItem(expSpec.getTemplateName());
    showParamsCheckBox.setSelected(expSpec.isShowParams());
    openExportedCheckBox.setSelected(expSpec.isOpenExported());
    showFileChooserCheckBox.setSelected(expSpec.isShowFileChooser());
    // Hidden template parameters found in the spec keep their stored values; the spec's other
    // parameters are shown as visible ones.
    parametersEditor.setParameters(expSpec.getParameters(), getSelectedTemplateParameters());
  }

  /**
   * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpec()
   */
  public IActionSpec getActionSpec() {
    // The editor's getParameters merges the visible values back with the hidden ones, so the new
    // spec carries both.
    return new RPTExportReportActionSpec(
        (String) templateComboBox.getSelectedItem(),
        parametersEditor.getParameters(), showParamsCheckBox.isSelected(),
        openExportedCheckBox.isSelected(),
        showFileChooserCheckBox.isSelected());
  }

  /**
   * @see com.zalrizo.view.action.edit.IActionSpecEditor#checkEditorData()
   */
  public void checkEditorData() throws ActionConfigurationException {
    if (templateComboBox.getSelectedItem() == null) {
      throw new ActionConfigurationException("Template is required.");
    }
    if (parametersEditor == null || parametersEditor.getParameters() == null) {
      throw new ActionConfigurationException("Parameters are required.");
    }
  }

  /**
   * Returns null when the registry has no instance; otherwise the combo box lists every registered
   * template name and calls updateParameters on each newly selected item.
   */
  private VComboBox createTemplateComboBox() {
    RPTExportTemplateDescriptorRegistry registry =
      RPTExportTemplateDescriptorRegistry.getInstance();
    if (registry != null) {
      String[] templateList = registry.getRegisteredTemplateDescriptorsList();
      VComboBox result = new VComboBox(templateList);
      result.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent event) {
          // Only SELECTED is handled, so the DESELECTED event that comes with a change does not
          // rebuild the editor a second time.
          if (event.getStateChange() == ItemEvent.SELECTED) {
            updateParameters();
          }
        }
      });
      result.setNullSelectionAllowed(false);
      return result;
    } else {
      return null;
    }
  }

  private synchronized void updateParameters() {
    IRPTExportTemplateParameter[] params = getSelectedTemplateParameters();
    if (parametersEditor != null) {
      parametersEditor.setFieldsMetaData(RPTExportReportAction.createFieldsMetaData(params));
      // A null container means only template defaults are used: each parameter gets its default
      // value or an empty one.
      parametersEditor.setParameters(null, params);
    }
  }

  /**
   * Looks up the descriptor for the selected name in the registry and returns its parameter list.
   */
  private IRPTExportTemplateParameter[] getSelectedTemplateParameters() {
    String templateName = (String) templateComboBox.getSelectedItem();
    return RPTExportTemplateDescriptorRegistry.getInstance().getTemplateDescriptor(
        templateName).getParameters();
  }
}
