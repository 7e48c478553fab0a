/*
 * Edits a condition that compares one field with one typed value. Choosing a field fires
 * selectedFieldChanged, which gives the value editor that field's metadata and type and resets its
 * value. setCondition records the loaded field and value in previousFieldName and pendingValue. A
 * later field change uses pendingValue to restore the value, but only when previousFieldName is
 * null, meaning the loaded field was not found in the list. getCondition builds a
 * DefaulterRuleValueCondition from the widgets without validating; isValidData is a separate
 * check.
 */
package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleValueCondition;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDefaultValueEditorComponent;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.defaulting.action.IFieldValueProviderActionOrConditionEditor;
import com.zalrizo.view.defaulting.action.VSetValueActionEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class VValueConditionEditor extends VAbstractConditionEditor implements IFieldValueProviderActionOrConditionEditor {

	private static final long serialVersionUID = 1L;

	public static final String IDENTIFIER = "if field equals to";

	private IFieldsMetaData fieldsMetaData;
	/**
	 * Type code taken from the selected field's metadata and used for every Value this editor
	 * creates. It is 0 until a field with metadata has been selected.
	 */
	private int valueType;

	private VComboBox fieldComboBox;
	/**
	 * Set by setCondition and read by selectedFieldChanged. Null means the loaded field was not
	 * found in the combo box.
	 */
	private String previousFieldName;
	/**
	 * Value text from the last loaded condition. It is used at most once, by the next
	 * selectedFieldChanged that finds metadata.
	 */
	private String pendingValue;

	private VDefaultValueEditorComponent valueEditor;
	private JCheckBox invertCheckBox;

	public VValueConditionEditor(IFieldsMetaData fieldsMetaData) {
		super();
		this.fieldsMetaData = fieldsMetaData;
		preparePanel();
	}

	protected void preparePanel() {

		this.setLayout(new GridBagLayout());

		valueEditor = new VSetValueActionEditor.VDescriptionValueModeValueEditorComponent();
		// Empty input is allowed in the editor itself. Emptiness is checked later, in isValidData.
		valueEditor.setEmptyInputAllowed(true);

		this.fieldComboBox = createFieldComboBox();
		this.invertCheckBox = new JCheckBox("Invert condition");


		add(new JLabel("Field:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(this.fieldComboBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		add(new JLabel("Value:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		add(valueEditor, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		
	
		add(this.invertCheckBox, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		add(commentTextEditor_, new GridBagConstraints(0, 3, 3, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

	}

	protected VComboBox createFieldComboBox() {
		VSortedComboBox result = new VSortedComboBox(this.fieldsMetaData.getAllFieldIds());
		result.setNullSelectionAllowed(true);
		result.setMaximumRowCount(25);
		result.setRenderer(new PresentationListCellRenderer());
		// Selections made by setCondition, clear and setFieldName also reach selectedFieldChanged
		// through this listener whenever the box fires an action event for them.
		result.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				selectedFieldChanged();
			}
		});
		return result;
	}

	public void clear() {
		super.clear();

		this.fieldComboBox.setSelectedIndex(0);
		this.invertCheckBox.setSelected(false);
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public Class getConditionClass() {
		return DefaulterRuleValueCondition.class;
	}

	public void setCondition(IDefaulterRuleCondition rule) {
		DefaulterRuleValueCondition condition = (DefaulterRuleValueCondition) rule;

		if (condition == null)
			condition = (DefaulterRuleValueCondition) getCondition();
		// Any field-change event fired by the next call runs before previousFieldName is updated
		// below.
		String fieldName = condition.getFieldName().toString();
		this.fieldComboBox.setSelectedItem(fieldName);
		
		// If the name is not among the items, the selection is cleared and previousFieldName is
		// set to null. This lets the next field choice restore pendingValue.
		if (fieldName != null && !fieldName.equals(this.fieldComboBox.getSelectedItem())){
			this.fieldComboBox.setSelectedItem(null);
			previousFieldName = null;
		} else
			previousFieldName = fieldName;
		
		String valueStr = condition.getValue().toString();
		// Reading the value back shows whether the editor kept the text. If it shows something
		// else, the value is replaced with an empty Value of the current type.
		valueEditor.setValue(new Value(valueStr, valueType));

		if (valueStr != null &&  !valueStr.equals(valueEditor.getValue().toString())){
			valueEditor.setValue(new Value(null, valueType));
		}
		// Stored so that a later field choice can bring the loaded value back when the field was
		// not found.
		pendingValue = valueStr;
		
		this.invertCheckBox.setSelected(condition.isInverted());

	}

	/**
	 * Builds the condition without validation, so the field or value may be empty. Returns null
	 * when the constructor throws DefaulterException, which is logged.
	 */
	public IDefaulterRuleCondition getCondition() {
		try {
			return new DefaulterRuleValueCondition(this.fieldComboBox.getSelectedItem(),
					valueEditor.getValue(), this.invertCheckBox.isSelected());
		} catch (DefaulterException e) {
			GlobalSystem.getLogFacility().error().write(e);
			return null;

		}
	}

	public boolean isValidData() {
		Object selected = this.fieldComboBox.getSelectedItem();
		if (selected == null || selected.toString().trim().length() == 0) {
			JOptionPane.showMessageDialog(getEditorComponent(), "Field name cannot be empty.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The editor's value is cast to Value. Both a missing value and a Value whose isNull is
		// true are rejected.
		if (valueEditor.getValue() == null || ((Value) valueEditor.getValue()).isNull()) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Value can not be empty.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * When metadata is found, the type is updated and the editor gets either the pending value or
	 * an empty Value, and pendingValue is cleared. For example, after loading field "X" that is
	 * not in the list with value "5", previousFieldName is null; picking a field with metadata
	 * shows Value("5", type), and any later pick starts empty. When no metadata is found, the
	 * editor is set to null and pendingValue is kept.
	 */
	protected void selectedFieldChanged() {
		IFieldMetaData metaData = this.fieldsMetaData.getFieldMetaDataById(this.fieldComboBox.getSelectedItem());
		valueEditor.setMetaData(metaData);
		
		
		if (metaData != null){
			valueType = metaData.getType();			
			valueEditor.setValue(previousFieldName == null && pendingValue != null ? new Value(pendingValue, valueType) : new Value(valueType) );
			pendingValue = null;
		} else {
			valueEditor.setValue(null);
		}
		

	}

	/**
	 * Returns the combo box text rather than its selected item.
	 */
	public Object getFieldName() {
		return this.fieldComboBox.getText();
	}

	public void setFieldName(Object fieldId) {
		this.fieldComboBox.setSelectedItem(fieldId);

	}

}
