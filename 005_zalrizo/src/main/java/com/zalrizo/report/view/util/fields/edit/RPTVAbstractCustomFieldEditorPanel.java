/*
 * Base Swing panel for editing the metadata of a custom report field, built on the expression
 * field metadata editor. The constructor disables or hides several inherited controls and then
 * calls prepare(), which subclasses extend to add their own components. The grouping checkbox
 * moves to and from the field's "groupingEnabled" attribute through the pair of
 * setSpecificAttributes methods. Each time the expression editor gains focus, the panel swaps in
 * temporary fields metadata that also holds the edited field. The valid-values editor is built
 * lazily and kept in step with the type through typeChanged.
 */
package com.zalrizo.report.view.util.fields.edit;

import com.zalrizo.report.view.util.fields.IRPTCustomFieldEditor;
import com.zalrizo.report.view.util.fields.RPTConsolidatedFieldsMetaData;
import com.zalrizo.util.DefaultSelectedValue;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VExprComboBox;
import com.zalrizo.view.metadata.VExpressionComponent;
import com.zalrizo.view.metadata.VExpressionFieldMetaDataEditorPanel;
import com.zalrizo.view.metadata.VFieldValidValuesEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;

public abstract class RPTVAbstractCustomFieldEditorPanel extends VExpressionFieldMetaDataEditorPanel implements IRPTCustomFieldEditor {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Used both as the initial checkbox state and when a field has no "groupingEnabled" attribute.
	 */
	protected static final boolean DEFAULT_GROUPING_ENABLED = false;

	private JCheckBox groupingCheckBox;
	
	private VFieldValidValuesEditor validValuesEditor;
	
	public RPTVAbstractCustomFieldEditorPanel() {
		super();
		
		frontendCheckBox_.setEnabled(false);
		classNameLabel_.setVisible(false);
		classLabel_.setVisible(false);
		metaDataClassNameLabel_.setVisible(false);
		metaDataLabel_.setVisible(false);

		// prepare() runs inside this constructor, before subclass field initializers run, so a
		// subclass field assigned in an override must not also have an initializer or it will be
		// overwritten.
		prepare();
	}
	
	@Override
	protected VExpressionComponent createExprComponent() {
		return new VExpressionComponent(false) {
			private static final long serialVersionUID = 1L;

			@Override
			protected VExprComboBox createExpressionField() {
				VExprComboBox exprCombo = super.createExpressionField();
				Component editorComp = exprCombo.getEditor().getEditorComponent();
				// The listener is on the combo's editor component, so every focus gain rebuilds
				// the temporary metadata.
				editorComp.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
						RPTVAbstractCustomFieldEditorPanel.this.wrapFieldsMetaData();
					}
				});
				return exprCombo;
			}
		};
	}
	
	// wraps the fields metadata in a temporary consolidated metadata that also contains the edited field
	private void wrapFieldsMetaData() {
		String tempMetaDataName = "#temp#";
		IFieldsMetaData baseFieldsMetaData;
		// A name of "#temp#" marks a wrapper from an earlier focus, so it is unwrapped to its
		// base; for example base B becomes T1 on the first focus, and on the second focus T2 is
		// built over B rather than over T1, so wrappers never nest.
		if (tempMetaDataName.equals(getFieldsMetaData().getName())) {
			baseFieldsMetaData = ((RPTConsolidatedFieldsMetaData)getFieldsMetaData()).getBaseFieldsMetaData();
		}
		else {
			baseFieldsMetaData = getFieldsMetaData();
		}

		RPTConsolidatedFieldsMetaData tmpMetaData = new RPTConsolidatedFieldsMetaData(baseFieldsMetaData);
		tmpMetaData.setName(tempMetaDataName);
		tmpMetaData.addFieldMetaData(getFieldMetaData());
		
		super.setFieldsMetaData(tmpMetaData);
	}
	
	public void setIdentifierEnabled(boolean identifierEnabled) {
		identifierLabel_.setEnabled(identifierEnabled);
		identifierField_.setEnabled(identifierEnabled);
	}
	
	public void setTypeEnabled(boolean typeEnabled) {
		typeLabel_.setEnabled(typeEnabled);
		// Only the type field's editor component is disabled, not the field object itself.
		typeField_.getEditorComponent().setEnabled(typeEnabled);
	}
	
	protected void prepare() {
		groupingCheckBox = new JCheckBox("Enable grouping", DEFAULT_GROUPING_ENABLED);
		// Grid cell column 1, row 7, spanning two columns.
		add(groupingCheckBox, new GridBagConstraints(1, 7, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected SelectedValue createTypeValue() {
		// Only types for which Value reports a possible numeric representation are offered, sorted
		// by their string names.
		Iterator<String> supportedTypesIterator = Value.getSupportedTypes();
		@SuppressWarnings("rawtypes")
		List typesList = new ArrayList();
		while (supportedTypesIterator.hasNext()) {
			String type = supportedTypesIterator.next().toString();
			
			int convertedType = Value.convertType(type);
			if (Value.canHaveNumericRepresentation(convertedType)) {
				typesList.add(type);
			}
		}
		
		Collections.sort(typesList);
		return new DefaultSelectedValue(typesList);
	}
	
	@Override
	protected void typeChanged(int type) {
		super.typeChanged(type);
		
		// The editor is null until getValidValuesComponent is first called, so there is nothing to
		// update before then.
		if(validValuesEditor != null) {
			validValuesEditor.setFieldType(getValidValuesType());
		}
	}
	
	@Override
	protected void setSpecificAttributesToEditor(IFieldMetaData fieldMetaData) {
		super.setSpecificAttributesToEditor(fieldMetaData);
		
		// The attribute's string form is parsed, so a Boolean or the string "true" both select the
		// box, and any other value clears it.
		Object groupingEnabledObj = fieldMetaData.getAttribute("groupingEnabled");
		// When the attribute is absent, the checkbox is reset to the default state.
		if (groupingEnabledObj != null) {
			groupingCheckBox.setSelected(Boolean.parseBoolean(groupingEnabledObj.toString()));
		} else {
			groupingCheckBox.setSelected(DEFAULT_GROUPING_ENABLED);
		}
	}
	
	@Override
	protected void setSpecificAttributesToMetaData(IFieldMetaData fieldMetaData) {
		super.setSpecificAttributesToMetaData(fieldMetaData);
		
		boolean groupingEnabled = groupingCheckBox.isSelected();
		// An unchecked box stores null rather than false; reading it back maps the missing value
		// to DEFAULT_GROUPING_ENABLED, which is false.
		Object groupingEnabledObj = groupingEnabled ? Boolean.valueOf(groupingCheckBox.isSelected()) : null;
		fieldMetaData.setAttribute("groupingEnabled", groupingEnabledObj);
	}
	
	protected int getValidValuesType() {
		int type = getCurrentType();
		// Valid values of a multiple-value string field are edited as alphanumeric.
		if (type == Value.typeMultipleValueString) type = Value.typeAlphaNumeric;
		return type;
	}

	@Override
	public VFieldValidValuesEditor getValidValuesComponent() {
		// Built on first request, placed hidden at row 8 across three columns, filling both
		// directions, with a 200 by 150 preferred size; the caller decides when to show it.
		if (validValuesEditor == null) {
			validValuesEditor = new VFieldValidValuesEditor();
			add(validValuesEditor, new GridBagConstraints(0, 8, 3, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			validValuesEditor.setVisible(false);

			validValuesEditor.setFieldType(getValidValuesType());
			validValuesEditor.setPreferredSize(new Dimension(200, 150));
		}
		return validValuesEditor;
	}

	@Override
	public Component getEditorComponent() {
		return this;
	}

	@Override
	public void setEditExistingField(boolean editExisting) {
		// Editing an existing field locks identifier and type, while a new field has both enabled.
		setIdentifierEnabled(!editExisting);
		setTypeEnabled(!editExisting);
	}

	@Override
	public void requestFocusIfNecessary() {
	}
}
