/*
 * Edits a rule condition that tests a chosen field's value against a regular expression, with
 * options to invert the result and to format the value before the test. The constructor stores the
 * field metadata before building the panel, because the field combo box is filled from it.
 * getCondition builds a DefaulterRuleRegularExpressionCondition from the widgets only after
 * isValidData passes. setCondition copies a condition's field, expression and both flags back into
 * the widgets. Input errors are shown in modal dialogs, and construction errors are logged and
 * turned into a null result.
 */
package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleRegularExpressionCondition;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VRegularExpressionEditor;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.defaulting.action.IFieldValueProviderActionOrConditionEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class VRegularExpressionConditionEditor extends VAbstractConditionEditor implements IFieldValueProviderActionOrConditionEditor {

	private static final long serialVersionUID = 1L;
	public static final String IDENTIFIER = "if field matches pattern";

	/**
	 * Source of the field ids listed in the combo box. It is read by createFieldComboBox during
	 * preparePanel.
	 */
	private IFieldsMetaData fieldsMetaData;

	private VComboBox fieldComboBox;
	private VRegularExpressionEditor expressionEditor;
	private JCheckBox invertCheckBox;
	private JCheckBox formatCheckBox;
	
	public VRegularExpressionConditionEditor(IFieldsMetaData fieldsMetaData) {
		super();
		// Must be assigned before preparePanel runs, since the combo box is built from these field
		// ids.
		this.fieldsMetaData = fieldsMetaData;
		preparePanel();
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public Class getConditionClass() {
		return DefaulterRuleRegularExpressionCondition.class;
	}

	/**
	 * Returns null when validation fails or when the constructor throws DefaulterException, which
	 * is logged. Because isValidData is called first, this method can pop up an error dialog.
	 */
	public IDefaulterRuleCondition getCondition() {
		if (isValidData())
			try {
				 return new DefaulterRuleRegularExpressionCondition(this.expressionEditor.getExpression(), this.fieldComboBox.getSelectedItem(), this.invertCheckBox.isSelected(), formatCheckBox.isSelected());
			} catch (DefaulterException de) {
				GlobalSystem.getLogFacility().error().write(de);
			}
		return null;
	}

	/**
	 * The checks run in order and stop at the first failure, so the user sees at most one dialog.
	 * A name made only of spaces counts as empty because it is trimmed.
	 */
	public boolean isValidData() {
		Object selected = this.fieldComboBox.getSelectedItem();
		if (selected == null || selected.toString().trim().length() == 0) {
			JOptionPane.showMessageDialog(getEditorComponent(), "Field name cannot be empty.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!expressionEditor.isValidData()) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this), "Regular expression is incorrect.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public void clear() {
		super.clear();
		this.fieldComboBox.setSelectedIndex(0);
		this.expressionEditor.clear();
	}

	public void setCondition(IDefaulterRuleCondition rule) {
		DefaulterRuleRegularExpressionCondition condition = (DefaulterRuleRegularExpressionCondition) rule;
		// A null argument falls back to a condition built from the current widgets, which runs
		// isValidData and may show a dialog. If that also gives null, the widgets are left
		// unchanged.
		if (condition == null)
			condition = (DefaulterRuleRegularExpressionCondition) getCondition();
		if (condition == null)
			return;
		Object fieldName = condition.getFieldName();
		
		this.fieldComboBox.setSelectedItem(fieldName);
		
		// When the combo box does not end up showing the stored name, its selection is cleared
		// rather than left on some other field.
		if (fieldName != null && !fieldName.equals(this.fieldComboBox.getSelectedItem())){
			this.fieldComboBox.setSelectedItem(null);			
		}
		this.expressionEditor.setExpression(condition.getRegExpression());
		this.invertCheckBox.setSelected(condition.isInverted());
		this.formatCheckBox.setSelected(condition.isFormatBeforeEvaluation());

	}

	/**
	 * Row numbers are the field panel at 0, the format box at 1, the expression editor at 2, the
	 * invert box at 5 and the comment editor at 6. Rows 3 and 4 hold nothing, so GridBagLayout
	 * gives them no height.
	 */
	protected void preparePanel() {

		setLayout(new GridBagLayout());

		JPanel filedNamePanel = new JPanel(new BorderLayout(5, 5));
		filedNamePanel.setBorder(new EmptyBorder(0, 5, 0, 0));
		filedNamePanel.add(new JLabel("Field:"), BorderLayout.WEST);

		this.fieldComboBox = createFieldComboBox();
		filedNamePanel.add(this.fieldComboBox, BorderLayout.CENTER);

		this.formatCheckBox = new JCheckBox("Format before evaluation");
		add(filedNamePanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		// The format box, the expression editor and the comment editor each have weighty 1, so
		// they share any extra vertical space.
		add(this.formatCheckBox,  new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

		this.expressionEditor = new VRegularExpressionEditor();

		add(this.expressionEditor, new GridBagConstraints(0, 2, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

		this.invertCheckBox = new JCheckBox("Invert condition");
		add(this.invertCheckBox, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
				0, 0));

		// The comment editor is an inherited field. It exists here because super() has already run
		// before preparePanel.
		add(this.commentTextEditor_, new GridBagConstraints(0, 6, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

	}

	/**
	 * Builds a sorted box of every field id that allows a null selection and shows up to 25 rows
	 * before scrolling.
	 */
	protected VComboBox createFieldComboBox() {
		VSortedComboBox result = new VSortedComboBox(this.fieldsMetaData.getAllFieldIds());
		result.setNullSelectionAllowed(true);
		result.setMaximumRowCount(25);
		result.setRenderer(new PresentationListCellRenderer());
		return result;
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
