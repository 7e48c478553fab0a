/*
 * Abstract Swing editor panel for expression-based stateless triggers. It builds the condition
 * area: the firing template editor, a condition combo box keyed by getExpressionKey(), and a "..."
 * button that opens a modal expression editor. setElementSpec loads a spec's metadata identifier,
 * output field ids and firing expression into those widgets, and getFiringExpression reads the
 * condition back as raw text. Subclasses supply the expression key and may create
 * matchedExprEditor_. That field is null-checked wherever this class uses it.
 */
package com.zalrizo.report.trigger.stateless.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.edit.view.IRPTMatchedExpressionEditor;
import com.zalrizo.report.trigger.edit.view.RPTVConditionTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.stateless.RPTStatelessExprTriggerElementSpec;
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

public abstract class RPTVStatelessExprTriggerSpecEditorPanel extends
		RPTVConditionTriggerSpecEditorPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Optional editor for the matched condition; stays null unless a subclass assigns it, so every
	 * use here checks for null first.
	 */
	protected IRPTMatchedExpressionEditor matchedExprEditor_;
	/**
	 * Created in createConditionPanel; setEditable, setFiringExpression and getFiringExpression
	 * use it unchecked, so that panel must be built before they run.
	 */
	protected VExprComboBox firingExprCombobox_;
	protected JButton boolExprEditorButton_;

	public RPTVStatelessExprTriggerSpecEditorPanel() {
	}

	public RPTVStatelessExprTriggerSpecEditorPanel(
			IRPTElementSpec triggerElementSpec) {
		super(triggerElementSpec);
	}

	/**
	 * Row 0 holds the inherited template editor, which must already exist. Row 2 holds the label,
	 * the stretching combo box and the button. Row 3 is a filler with weight 1.0 in both
	 * directions, so extra space goes below and the rows stay packed at the top.
	 */
	protected JComponent createConditionPanel() {
		JPanel jPanel = new JPanel(new GridBagLayout());
		jPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// firing template ----------------------------------------
		jPanel.add(firingTemplateEditor_, new GridBagConstraints(0, 0, 1, 1,
				0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		// firing condition ---------------------------------------------
		jPanel.add(new JLabel("Condition:"), new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		firingExprCombobox_ = new VExprComboBox(getExpressionKey());
		jPanel.add(firingExprCombobox_, new GridBagConstraints(1, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		// The button's width and height are both set to the combo box's preferred height, so it is
		// square and matches the combo's row height.
		int expEdHeight = firingExprCombobox_.getPreferredSize().height;
		boolExprEditorButton_ = new JButton("...");
		boolExprEditorButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				openConditionEditor((Component) ae.getSource());
			}
		});
		boolExprEditorButton_.setPreferredSize(new Dimension(expEdHeight,
				expEdHeight));
		jPanel.add(boolExprEditorButton_, new GridBagConstraints(2, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		// filler taking the remaining space ------------------------------------
		jPanel.add(new JPanel(), new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		return jPanel;
	}

	/**
	 * The dialog is seeded with the combo's current text and the panel's current fields metadata.
	 * The combo's expression is replaced only when the dialog returns OK; any other result leaves
	 * it unchanged. The cast assumes the editor returns a BoolExpr.
	 */
	protected void openConditionEditor(Component invoker) {
		VExprEditorDialog dialog = new VExprEditorDialog(VUtilityFunctions
				.getParentFrame(invoker), "Condition Editor", true);
		VExprEditorPanel exprPanel = dialog.getExprPanel();
		exprPanel.setExpressionText(firingExprCombobox_.getText());
		exprPanel.setFieldsMetaData(getFieldsMetaData());
		if (dialog.showModal() == JOptionPane.OK_OPTION) {
			firingExprCombobox_.setExpression((BoolExpr) exprPanel
					.getExpression());
		}
	}

	/**
	 * The superclass is updated first, then the optional matched editor, then the condition
	 * widgets.
	 */
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		if (matchedExprEditor_ != null) {
			matchedExprEditor_.getEditorComponent().setEnabled(editable);
		}
		firingExprCombobox_.setEnabled(editable);
		boolExprEditorButton_.setEnabled(editable);
	}

	public void setElementSpec(IRPTElementSpec triggerElementSpec) {
		super.setElementSpec(triggerElementSpec);
		// The cast fails with ClassCastException for any spec that is not an
		// RPTStatelessExprTriggerElementSpec.
		RPTStatelessExprTriggerElementSpec statelessExprTriggerElementSpec = (RPTStatelessExprTriggerElementSpec) triggerElementSpec;
		if (matchedExprEditor_ != null) {
			matchedExprEditor_.setMetaDataIdentifier(statelessExprTriggerElementSpec.getMetaDataIdentifier());
		}
		outputDataEditorPanel_
				.setTargetData(statelessExprTriggerElementSpec
						.getOutputFieldIds());
		// Runs last, so the ValueBoolExpr it builds uses whatever fields metadata is current after
		// the earlier steps.
		setFiringExpression(statelessExprTriggerElementSpec.getExpression());
	}

	/**
	 * The combo's expression object is replaced by a ValueBoolExpr bound to the current fields
	 * metadata, and then the raw text is set. Subclasses call this after a metadata change to
	 * rebind the existing text to the new fields.
	 */
	protected void setFiringExpression(String firingExpression) {
		ValueBoolExpr trueExpr = new ValueBoolExpr(getFieldsMetaData());
		firingExprCombobox_.setExpression(trueExpr);
		firingExprCombobox_.setText(firingExpression);
	}

	/**
	 * Returns the unparsed text, which may be empty; it is stored in the spec as it is.
	 */
	protected String getFiringExpression() {
		return firingExprCombobox_.getText();
	}

	/**
	 * The value is passed to the VExprComboBox constructor when the condition panel is built.
	 */
	protected abstract String getExpressionKey();

}
