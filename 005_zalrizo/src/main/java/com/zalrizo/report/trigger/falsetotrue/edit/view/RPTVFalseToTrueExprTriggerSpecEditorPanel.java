/*
 * An abstract Swing editor panel for false-to-true expression triggers that adds a condition row:
 * a combo box holding the firing expression text and a "..." button that opens a modal expression
 * editor. setElementSpec loads the matching condition into the inherited matched editor and the
 * evaluate expression into the combo. setFiringExpression rebinds the combo to a new expression
 * built on the current fields metadata, then restores the text. Both condition fields are assigned
 * only in createConditionPanel, so setEditable, setElementSpec and the firing-expression accessors
 * need it to have run first. Subclasses supply the combo key through getExpressionKey.
 */
package com.zalrizo.report.trigger.falsetotrue.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.edit.view.RPTVEntityExprTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.falsetotrue.RPTFalseToTrueExprTriggerElementSpec;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.view.VExprComboBox;
import com.zalrizo.view.VExprEditorDialog;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class RPTVFalseToTrueExprTriggerSpecEditorPanel extends
		RPTVEntityExprTriggerSpecEditorPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until createConditionPanel runs.
	 */
	protected VExprComboBox firingExprCombobox_;

	protected JButton boolExprEditorButton_;

	/**
	 * Default constructor.
	 */
	public RPTVFalseToTrueExprTriggerSpecEditorPanel() {
	}

	/**
	 * Constructor taking the element spec.
	 * 
	 * @param elementSpec
	 *            the element spec.
	 */
	public RPTVFalseToTrueExprTriggerSpecEditorPanel(IRPTElementSpec elementSpec) {
		super(elementSpec);
	}

	public void setEditable(boolean editable) {
		super.setEditable(editable);
		firingExprCombobox_.setEnabled(editable);
		boolExprEditorButton_.setEnabled(editable);
	}

	/**
	 * Places the firing template editor at row 0 and the label, combo and button in row 2. An
	 * empty filler at row 3 spans all three columns with weight 1, so extra space collects below
	 * and the controls stay top-left.
	 */
	protected JComponent createConditionPanel() {
		JPanel conditionPanel = new JPanel(new GridBagLayout());
		conditionPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		conditionPanel.add(firingTemplateEditor_, new GridBagConstraints(0, 0,
				1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));

		JLabel conditionLabel = new JLabel("Condition:");
		conditionPanel.add(conditionLabel, new GridBagConstraints(0, 2, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		firingExprCombobox_ = new VExprComboBox(getExpressionKey());
		conditionPanel.add(firingExprCombobox_, new GridBagConstraints(1, 2, 1,
				1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		// The button is made square at the combo's preferred height; a 24 px combo gives a 24x24
		// button.
		int buttonSize = (int) firingExprCombobox_.getPreferredSize()
				.getHeight();
		boolExprEditorButton_ = new JButton("...");
		boolExprEditorButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The clicked button is the component from which the dialog's parent frame is
				// found.
				openConditionEditor((Component) e.getSource());
			}
		});

		boolExprEditorButton_.setPreferredSize(new Dimension(buttonSize,
				buttonSize));
		conditionPanel.add(boolExprEditorButton_, new GridBagConstraints(2, 2,
				1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		conditionPanel.add(new JPanel(), new GridBagConstraints(0, 3, 3, 1, 1,
				1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		return conditionPanel;
	}

	protected void openConditionEditor(Component parent) {
		// get the parent frame for the modal dialog
		VExprEditorDialog exprEditorDialog = new VExprEditorDialog(
				VUtilityFunctions.getParentFrame(parent), "Condition Editor",
				true);
		// add the current expression and the fields meta data to the editor
		VExprEditorPanel exprEditorPanel = exprEditorDialog.getExprPanel();
		// The editor starts from the combo's current text and the current fields metadata.
		exprEditorPanel.setExpressionText(firingExprCombobox_.getText());
		exprEditorPanel.setFieldsMetaData(getFieldsMetaData());
		// Only OK replaces the combo's expression; any other result leaves the combo unchanged.
		if (exprEditorDialog.showModal() == JOptionPane.OK_OPTION) {
			firingExprCombobox_
					.setExpression((BoolExpr) exprEditorPanel.getExpression());
		}
	}

	public void setElementSpec(IRPTElementSpec elementSpec) {
		super.setElementSpec(elementSpec);
		// Any spec of another type fails here with a ClassCastException.
		RPTFalseToTrueExprTriggerElementSpec actualSpec = (RPTFalseToTrueExprTriggerElementSpec) elementSpec;
		// When there is no matched editor, only the firing expression is loaded.
		if (matchedExprEditor_ != null) {
			matchedExprEditor_.setExpression((ValueBoolExpr) actualSpec
					.getMatchingCondition().getExpression());
		}
		setFiringExpression(actualSpec.getEvaluateExpression());
	}

	/**
	 * A fresh ValueBoolExpr on the current fields metadata replaces the combo's expression before
	 * the text is set. Call this again after the metadata changes to rebind the combo.
	 */
	protected void setFiringExpression(String exprText) {
		ValueBoolExpr matchedExpr = new ValueBoolExpr(getFieldsMetaData());
		firingExprCombobox_.setExpression(matchedExpr);
		firingExprCombobox_.setText(exprText);
	}

	protected String getFiringExpression() {
		return firingExprCombobox_.getText();
	}

	/**
	 * The key passed to the VExprComboBox that is built in createConditionPanel.
	 */
	protected abstract String getExpressionKey();
}
