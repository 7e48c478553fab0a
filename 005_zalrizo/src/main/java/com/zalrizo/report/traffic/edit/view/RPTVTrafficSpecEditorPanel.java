/*
 * Form for editing a traffic element spec: a numeric field for the maximum history length above a
 * converter editor panel. setElementSpec copies the given spec into an editable wrapper and pushes
 * its values into the controls. getElementSpec pulls the control values back into that wrapper and
 * returns a new plain spec, leaving the caller's spec unchanged.
 */
package com.zalrizo.report.traffic.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.traffic.RPTTrafficElementSpec;
import com.zalrizo.view.VNumEditField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RPTVTrafficSpecEditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	public static final String EDITOR_DIALOG_TITLE = "Traffic Element Editor";
	protected RPTTrafficElementSpecEditable spec_;
	protected VNumEditField maxHistoryLengthField_;
	protected RPTVConverterEditorPanel converterEditorPanel_;
	
	public RPTVTrafficSpecEditorPanel()
	{
		prepare();
	}
	
	public RPTVTrafficSpecEditorPanel(RPTTrafficElementSpec spec_)
	{
		this();
		setElementSpec(spec_);
	}
	
	protected void prepare()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The field is created before its label panel, since the label is bound to it with
		// setLabelFor.
		maxHistoryLengthField_ = createMaxHistoryLengthField();
		JComponent maxHistoryLengthEditor = createMaxHistoryLengthEditorPanel();
		setLayout(new BorderLayout(5, 5));
		add(maxHistoryLengthEditor, BorderLayout.NORTH);
		
		converterEditorPanel_ = createConverterEditorPanel();
		add(converterEditorPanel_, BorderLayout.CENTER);
	}
	
	protected VNumEditField createMaxHistoryLengthField()
	{
		VNumEditField maxHistoryLengthField = new VNumEditField();
		maxHistoryLengthField.setAllowNegative(false);
		maxHistoryLengthField.setIntegerDigits(5);
		maxHistoryLengthField.setPreferredSize(new Dimension(100, maxHistoryLengthField.getPreferredSize().height));
		return maxHistoryLengthField;
	}
	
	protected JComponent createMaxHistoryLengthEditorPanel()
	{
		JLabel maxHistoryLengthLabel = new JLabel("Max history length (in lines): ");
		maxHistoryLengthLabel.setLabelFor(maxHistoryLengthField_);
		maxHistoryLengthLabel.setDisplayedMnemonic('M');
		// FlowLayout places components in the order added, so the label sits left of the field.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		panel.add(maxHistoryLengthLabel, BorderLayout.EAST);
		panel.add(maxHistoryLengthField_, BorderLayout.CENTER);
		return panel;
	}	
	
	protected RPTVConverterEditorPanel createConverterEditorPanel()
	{
		return new RPTVConverterEditorPanel();
	}
	
	public void setElementSpec(IRPTElementSpec spec_)
	{
		// A null spec is ignored and the previous one stays; getElementSpec needs a non-null spec
		// to have been set first, since it writes into spec_.
		if(spec_ == null)
			return;
		// The spec is cloned here and cloned again by the wrapper's constructor.
		this.spec_ = new RPTTrafficElementSpecEditable((RPTTrafficElementSpec)spec_.clone());
		setSpecToControls();
	}
	
	public IRPTElementSpec getElementSpec()
	{
		updateSpecFromControls();
		return spec_.getEditedSpec();
	}
	
	protected void setSpecToControls()
	{
		maxHistoryLengthField_.setLongValue(spec_.getMaxHistoryLength());
		converterEditorPanel_.setConverterAndParameters(spec_.getConverterIdentifier(), spec_.getParameters());
	}
	
	protected void updateSpecFromControls()
	{
		spec_.setConverterIdentifier(converterEditorPanel_.getSelectedConverterId());
		spec_.setParameters(converterEditorPanel_.getParameters());
		// The long value from the field is narrowed to int for the spec.
		spec_.setMaxHistoryLength((int)maxHistoryLengthField_.getLongValue());
	}
}
