/*
 * Builds a Swing editor for a SaveConditionalDefaultingActionSpec. It has four comma-separated
 * text fields (condition fields, fields to default, fields that get clear actions, and value
 * templates), plus a metadata-name combo box and a template selector. As in the edit variant,
 * selecting a metadata name makes updateParameters derive parameters from that metadata's fields
 * and pass them to the template selector. setActionSpec joins each array with commas into its
 * field, getActionSpec splits the text back into arrays, and checkEditorData validates those same
 * tokens. The editor only sets explicit field names and templates, never a provider class.
 */
package com.zalrizo.view.defaulting.util;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.dataedit.handler.actions.editors.VEditorHandlerIncludeActionEditor;
import com.zalrizo.view.defaulting.VDefaultingUtilityFunctions;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;
import com.zalrizo.view.template.selector.VTemplateSelector;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VSaveConditionalDefaultingActionSpecEditor implements
		IActionSpecEditor<SaveConditionalDefaultingActionSpec> {
	private JPanel panel=new JPanel(new GridBagLayout());
	private VTemplateSelector templateSelector;
	private JTextField captureFieldsField=new JTextField();
	private JTextField setActionFieldsField=new JTextField();
	private JTextField clearActionFieldsField=new JTextField();
	private JTextField setActionTemplatesField=new JTextField();
	private VComboBox<Object> metaDataSelector;
	
	/**
	 * One separator serves both directions: arrays are joined with it for display, and text is
	 * split on it when read back.
	 */
	private final static String separator=",";
	protected final static String CAPTURE_LABEL="Condition fields:";
	protected final static String CREATE_LABEL="Fields to default:";
	protected final static String CLEAR_ACTIONS_LABEL="Create clear actions for:";
	protected final static String CREATE_SET_ACTIONS_LABEL="Value templates to default:";
	protected final static String METADATA_NAME_LABEL="MetaData name:";

	public VSaveConditionalDefaultingActionSpecEditor() {
		super();
		templateSelector=new VEditorHandlerIncludeActionEditor.VEditorHandlerTemplateSelector();
		templateSelector.init();
		// Created ahead of the layout because its preferred size is handed to the template
		// selector before the label is added at row 3, so the resource selector's label is sized
		// like this one.
		JLabel label=new JLabel(CREATE_SET_ACTIONS_LABEL);
        templateSelector.setResourceSelectorLabelSize(label.getPreferredSize());
        
        metaDataSelector=new VComboBox<>(MetaDataRegistry.getInstance().getMetaDataKeys());
		metaDataSelector.setNullSelectionAllowed(false);
		metaDataSelector.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Handles only SELECTED, so each change of selection triggers a single parameter
				// refresh.
				if (e.getStateChange() == ItemEvent.SELECTED)
					updateParameters(metaDataSelector.getSelectedItem().toString());
			}
		});
        
		// Rows 0 to 4 each pair a label in column 0 with a control that spans columns 1 to 3 and
		// fills horizontally; rows 5 and 6 hold the template selector.
		panel.add(new JLabel(CAPTURE_LABEL), new GridBagConstraints(0, 0, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(captureFieldsField, new GridBagConstraints(1, 0, 3, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(new JLabel(CREATE_LABEL), new GridBagConstraints(0, 1, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(setActionFieldsField, new GridBagConstraints(1, 1, 3, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(new JLabel(CLEAR_ACTIONS_LABEL), new GridBagConstraints(0, 2, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(clearActionFieldsField, new GridBagConstraints(1, 2, 3, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(label, new GridBagConstraints(0, 3, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(setActionTemplatesField, new GridBagConstraints(1, 3, 3, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(new JLabel(METADATA_NAME_LABEL), new GridBagConstraints(0, 4, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(metaDataSelector, new GridBagConstraints(1, 4, 3, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(templateSelector.getResourceSelector(), new GridBagConstraints(0, 5, 3, 1, 1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		// Weighty 1 on row 6 sends extra height below the last row, keeping the form aligned to
		// the top.
		panel.add(templateSelector.getNameLabel(), new GridBagConstraints(0, 6, 1, 1, 0, 1, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(templateSelector.getTemplateComboBox(), new GridBagConstraints(1, 6, 1, 1, 0.2, 1, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(templateSelector.getShowDialogButton(), new GridBagConstraints(2, 6, 1, 1, 0.8, 1, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		// Seeds the template parameters for the initial selection; the listener covers only later
		// changes.
		updateParameters(metaDataSelector.getSelectedItem().toString());
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpecClass()
	 */
	@Override
	public Class<SaveConditionalDefaultingActionSpec> getActionSpecClass() {
		return SaveConditionalDefaultingActionSpec.class;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getEditorComponent()
	 */
	@Override
	public Component getEditorComponent() {
		return panel;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#setActionSpec(com.zalrizo.view.action.IActionSpec)
	 */
	@Override
	public void setActionSpec(SaveConditionalDefaultingActionSpec spec) {
		// Each array becomes one comma-joined string, so {"a","b"} is shown as a,b.
		captureFieldsField.setText(UtilityFunctions.arrayToString(spec.getFieldNamesToCaptureAsCondition(), separator));
		setActionFieldsField.setText(UtilityFunctions.arrayToString(spec.getFieldNamesToCreateSetActions(), separator));
		clearActionFieldsField.setText(UtilityFunctions.arrayToString(spec.getFieldNamesToCreateClearActions(), separator));
		setActionTemplatesField.setText(UtilityFunctions.arrayToString(spec.getFieldValueTemplatesToCreateSetActions(), separator));
		templateSelector.getResourceSelector().setTemplateResource(spec.getTemplateResourceUrl());
		templateSelector.setTemplateId(spec.getTemplateResourceId());
		metaDataSelector.setSelectedItem(spec.getMetadataName());
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpec()
	 */
	@Override
	public SaveConditionalDefaultingActionSpec getActionSpec() {
		SaveConditionalDefaultingActionSpec spec=new SaveConditionalDefaultingActionSpec();
		spec.setTemplateResourceId((String)templateSelector.getTemplateId());
		spec.setTemplateResourceUrl(templateSelector.getResourceName());
		// Each text field is split on commas, so the text a,b gives {"a","b"}.
		spec.setFieldNamesToCaptureAsCondition(UtilityFunctions.getTokens(captureFieldsField.getText(), separator));
		spec.setFieldNamesToCreateSetActions(UtilityFunctions.getTokens(setActionFieldsField.getText(), separator));
		spec.setFieldNamesToCreateClearActions(UtilityFunctions.getTokens(clearActionFieldsField.getText(), separator));
		spec.setFieldValueTemplatesToCreateSetActions(UtilityFunctions.getTokens(setActionTemplatesField.getText(), separator));
		// Uses the selected item's string form, which depends on the combo box disallowing a null
		// selection.
		spec.setMetadataName(metaDataSelector.getSelectedItem().toString());
		return spec;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#checkEditorData()
	 */
	@Override
	public void checkEditorData() throws ActionConfigurationException {
		// Tokenizes the text exactly as getActionSpec does, so the checks apply to the arrays a
		// spec would receive.
		String[] captureFields=UtilityFunctions.getTokens(captureFieldsField.getText(), separator);
		String[] setActionFields=UtilityFunctions.getTokens(setActionFieldsField.getText(), separator);
		String[] setActionTemplates=UtilityFunctions.getTokens(setActionTemplatesField.getText(), separator);
		// Condition fields, fields to default and templates must each yield at least one token;
		// clear-action fields are optional.
		if (captureFields.length == 0 || setActionFields.length == 0 || setActionTemplates.length == 0)
			throw new ActionConfigurationException("Specification fields can't be empty.");
		// Fields and templates are paired by position, so their counts must match: fields a,b with
		// the single template x gives 2 against 1 and is rejected.
		if (setActionFields.length != setActionTemplates.length)
			throw new ActionConfigurationException("Number of fields to default does not match number of templates.");
		// Checked last, so a text-field problem is reported before a template problem.
		if (!templateSelector.isValidData()) {
			throw new ActionConfigurationException("Template should be defined.");
		}
	}

	/**
	 * An unknown metadata name gives the template selector null parameters.
	 */
	private void updateParameters(String metaDataName) {
		IMetaData md=MetaDataRegistry.getInstance().getMetaData(metaDataName);
		IFieldActionEditorParameters params=md != null ? VDefaultingUtilityFunctions.createEditorParametersFromMetadata(md.getFieldsMetaData()) : null;
		templateSelector.setParameters(params);
	}

}
