/*
 * Base Swing panel for defaulter actions that target a field. It offers a field combo box,
 * optional components supplied by subclasses and a comment editor. setAction loads these from an
 * action, and isValidData checks the chosen field. The layout is built from the constructor, so
 * the hooks getTopEditorComponent, getCustomEditorComponent, shouldStretchCustomEditorComponent
 * and getHistoryPath run before subclass field initializers and must not rely on subclass instance
 * fields.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.defaulting.actions.AbstractDefaulterFieldAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class VAbstractFieldActionEditor extends JPanel
	implements IDefaulterActionEditor, IFieldValueProviderActionOrConditionEditor {
	private static final long serialVersionUID = 1L;

	private IFieldActionEditorParameters parameters;

	private VComboBox fieldComboBox;
	private JLabel fieldLabel;
	private VCommentTextEditor commentEditor;

	public VAbstractFieldActionEditor(IFieldActionEditorParameters parameters) {
		this.parameters = parameters;
		buildLayout();
	}

	public Component getEditorComponent() {
		return this;
	}

	public String toString() {
		return getIdentifier();
	}

	public void clear() {
		// Resets to the first listed field when there is one, otherwise to no selection.
		if (fieldComboBox.getItemCount() > 0) {
			fieldComboBox.setSelectedIndex(0);
		} else {
			fieldComboBox.setSelectedItem(null);
		}
		commentEditor.setCommentText(null);
	}

	public void setAction(IDefaulterAction action) {
		commentEditor.setCommentText(action.getComment());
		if (action instanceof AbstractDefaulterFieldAction) {
			Object fieldName = ((AbstractDefaulterFieldAction) action).getFieldName();
			fieldComboBox.setSelectedItem(fieldName);
			// If the combo box did not keep the requested value, for instance a field missing from
			// the fixed list, the selection is cleared instead of leaving the previous field
			// selected.
			if (fieldName != null && !fieldName.equals(fieldComboBox.getSelectedItem())) {
				fieldComboBox.setSelectedItem(null);
			}
		}
	}

	public Object getFieldName() {
		// Returns the combo box text, unlike getSelectedField, which uses the selected item.
		return fieldComboBox.getText();
	}

	public void setFieldName(Object fieldId) {
		fieldComboBox.setSelectedItem(fieldId);
	}

	public boolean isValidData() {
		Object item = fieldComboBox.getSelectedItem();
		// A null or whitespace-only field fails with a modal error dialog.
		if (item == null || item.toString().trim().length() == 0) {
			JOptionPane.showMessageDialog(getEditorComponent(),
											"Field name cannot be empty.",
											"Error",
											JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}

	protected IFieldActionEditorParameters getEditorParameters() {
		return parameters;
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints gb = new GridBagConstraints();
		// With metadata the user picks from the fixed sorted field list; otherwise a history combo
		// box is built from the subclass's history path.
		if (getEditorParameters() != null && getEditorParameters().getFieldsMetaData() != null) {
			fieldComboBox = new VComboBox<Object>(getEditorParameters().getSortedFields());
		} else {
			fieldComboBox = new VHistComboBox(getHistoryPath());
		}
		fieldComboBox.setNullSelectionAllowed(true);
		fieldComboBox.setMaximumRowCount(25);
		fieldComboBox.setRenderer(new PresentationListCellRenderer());
		commentEditor = new VCommentTextEditor();

		gb.weightx = 1.0;
		// Every row spans the full width, stacking the top component, the field row, the custom
		// component and the comment editor. GridBagLayout copies the constraints on add, so later
		// changes to gb only affect later rows.
		gb.gridwidth = GridBagConstraints.REMAINDER;
		gb.anchor = GridBagConstraints.NORTHWEST;
		gb.insets = new Insets(5, 0, 0, 0);

		Component component = getTopEditorComponent();
		if (component != null) {
			add(component, gb);
		}

		fieldLabel = new JLabel("Field:");

		JPanel fieldPnl = new JPanel(new GridBagLayout());
		fieldPnl.add(fieldLabel,
		             new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
		                                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		fieldPnl.add(fieldComboBox,
		             new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
		                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		add(fieldPnl, gb);

		component = getCustomEditorComponent();
		if (component != null) {
			gb.fill = GridBagConstraints.HORIZONTAL;
			if (shouldStretchCustomEditorComponent()) {
				gb.weighty = 1;
				gb.fill = GridBagConstraints.BOTH;
			}
			add(component, gb);
		}

		// The comment row takes a small share of extra height. Beside a stretched custom component
		// with weight 1 it gets about 1/17 of that height (0.0625 / 1.0625); otherwise it gets all
		// of it.
		gb.weighty = 0.0625;
		gb.fill = GridBagConstraints.HORIZONTAL;
		gb.insets.left = 5;
		add(commentEditor, gb);
	}

	protected VComboBox getFieldComboBox() {
		return fieldComboBox;
	}

	protected JLabel getFieldLabel() {
		return fieldLabel;
	}

	protected String getSelectedField() {
		Object item = fieldComboBox.getSelectedItem();
		// A missing selection gives an empty string; otherwise the text is trimmed.
		return item != null ? item.toString().trim() : "";
	}

	protected String getCommentText() {
		return commentEditor.getCommentText();
	}

	protected abstract String getIdentifier();

	protected abstract String getHistoryPath();

	/**
	 * Override this method to supply a custom editor component.
	 * @return custom editor component (null by default)
	 */
	protected Component getCustomEditorComponent() {
		return null;
	}

	protected boolean shouldStretchCustomEditorComponent() {
		return false;
	}

	protected Component getTopEditorComponent() {
	  	return null;
	}
}
