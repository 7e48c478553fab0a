/*
 * Editor panel for a field driven by a text-format template, edited in a VTextFormatEditor that
 * replaces the hidden expression component. The template moves to and from the "templateString"
 * attribute only when the metadata already has that attribute. The type list always starts with
 * the type Value gives for code 3, may be extended through setAdditionalTypes, and cannot be
 * changed by the user. isValidData rejects an empty format while the format editor is visible,
 * showing an error dialog.
 */
package com.zalrizo.report.view.util.fields.edit;

import com.zalrizo.util.DefaultSelectedValue;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VTextFormatEditor;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class RPTVTextFormatFieldEditorPanel extends RPTVAbstractCustomFieldEditorPanel {

	private static final long serialVersionUID = 1L;

	public static final String ATTRIBUTE_TEXT_FORMAT = "templateString";
	
	/**
	 * Assigned in prepare() during the base constructor; having no initializer keeps that
	 * assignment.
	 */
	private VTextFormatEditor formatEditor;
	
	public RPTVTextFormatFieldEditorPanel() {
		super();
		
		// make type field selection disabled
		setTypeEnabled(false);
	}
	
	@Override
	public void setFieldsMetaDataImpl(IFieldsMetaData fieldsMetaData) {
		// Only the format editor receives the fields metadata here; the base implementation is not
		// called.
		formatEditor.setFieldsMetaData(fieldsMetaData);
	}
	
	@Override
	public boolean isValidData () {
		if (!super.isValidData()) {
			return false;
		}
		
		// Only a visible editor with empty text fails; a hidden editor always passes.
		if (!formatEditor.isVisible() || !formatEditor.getText().isEmpty()) {
			return true;
		}
		
		JOptionPane.showMessageDialog(this, "Format is empty.", "Error", JOptionPane.ERROR_MESSAGE);
		return false;
	}
	
	public void setAdditionalTypes(List<Integer> types) {
		// Replaces the type model; the string type stays first and selected.
		typeValue_ = buildTypeValue(types);
	}
	
	@Override
	protected SelectedValue createTypeValue() {
		return buildTypeValue(null);
	}
	
	private SelectedValue buildTypeValue(List<Integer> types) {
		
		String stringType = Value.convertTypeToString(3);
		
		String[] typesArray;
		if (types != null) {
			// For example two extra types give a three-slot array: the string type, then the two
			// converted types in list order.
			typesArray = new String[types.size() + 1];
			typesArray[0] = stringType;
			for (int i = 0; i < types.size(); i ++) {
				typesArray[i + 1] = Value.convertTypeToString(types.get(i));
			}
		}
		else {
			typesArray = new String[] {stringType};
		}

		DefaultSelectedValue typeValue = new DefaultSelectedValue(typesArray);
		// Selecting index 0 makes the string type the default.
		typeValue.setSelectedIndex(0);
		
		return typeValue;
	}
	
	@Override
	protected void setSpecificAttributesToMetaData(IFieldMetaData fieldMetaData) {
		super.setSpecificAttributesToMetaData(fieldMetaData);
		
		final String[] fieldMetaDataAttrNames = fieldMetaData.getAttributeNames();
		// The template is written only when the attribute already exists, so metadata without it
		// gets none.
		boolean formatExists = 
			(UtilityFunctions.indexOfInArray(ATTRIBUTE_TEXT_FORMAT, fieldMetaDataAttrNames) != -1);
		if(formatExists) {
			fieldMetaData.setAttribute(
				ATTRIBUTE_TEXT_FORMAT, formatEditor.getText());
		}
	}
	
	@Override
	protected void setSpecificAttributesToEditor(IFieldMetaData fieldMetaData) {
		super.setSpecificAttributesToEditor(fieldMetaData);
			
		final String[] fieldMetaDataAttrNames = fieldMetaData.getAttributeNames();
		boolean formatExists = 
			(UtilityFunctions.indexOfInArray(ATTRIBUTE_TEXT_FORMAT, fieldMetaDataAttrNames) != -1);
		// Same existence check as on write; the value is cast to String.
		if(formatExists) {
			formatEditor.setText(
				(String)fieldMetaData.getAttribute(ATTRIBUTE_TEXT_FORMAT));
		}
	}
	
	@Override
	protected void prepare() {
		super.prepare();
		
		// hide expression-related components
		expressionComponent_.setVisible(false);
		
		// format editor
		formatEditor = new VTextFormatEditor();

		GridBagConstraints constraints = new GridBagConstraints();
		// Label and editor share row 4; the editor takes the rest of the row, widens horizontally
		// and drops the right inset.
		constraints.gridy = 4;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.set(0, 0, 5, 5);

		// label
		add(new JLabel("Format:"), constraints);

		// editor
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.right = 0;
		add(formatEditor, constraints);
	}
}
