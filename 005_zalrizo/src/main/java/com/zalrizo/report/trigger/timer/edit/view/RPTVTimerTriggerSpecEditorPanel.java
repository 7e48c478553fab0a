/*
 * Swing panel that edits a timer trigger spec: the base id and description fields, plus an Enabled
 * check box and a firing-period spinner grouped in a titled Timer box. A stored period of zero or
 * less means the timer is off, so loading maps it to an unchecked box and saving maps an unchecked
 * box back to 0. The editable flag is kept so that loading a spec does not re-enable the period
 * panel of a read-only editor.
 */
package com.zalrizo.report.trigger.timer.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.edit.view.IRPTTriggerElementSpecEditor;
import com.zalrizo.report.trigger.edit.view.RPTVBaseTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.timer.RPTTimerTriggerElementSpec;
import com.zalrizo.view.VSpinEdit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RPTVTimerTriggerSpecEditorPanel extends RPTVBaseTriggerSpecEditorPanel
{
    private static final long serialVersionUID = 1L;

	private IRPTTriggerElementSpecEditor.EditPanel firingPeriodPanel;
	private JCheckBox enabledCheckBox;
	private VSpinEdit firingPeriodSpinEdit;

	private boolean editable = true;
	
	@Override
	protected void createComponents()
	{
		super.createComponents();
		firingPeriodSpinEdit = new VSpinEdit();
		firingPeriodSpinEdit.setAllowNegative(false);
		firingPeriodSpinEdit.setPreferredSize(new Dimension(150, firingPeriodSpinEdit.getPreferredSize().height));
		
		enabledCheckBox = new JCheckBox("Enabled");
		enabledCheckBox.setSelected(true);
		// The listener reads firingPeriodPanel, which is only assigned below; this works because
		// it runs on user clicks, after createComponents has returned.
		enabledCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				firingPeriodPanel.setEnabled(enabledCheckBox.isSelected());
			}
		});
		firingPeriodPanel = new IRPTTriggerElementSpecEditor.EditPanel("Firing period",	firingPeriodSpinEdit, false);
	}

	@Override
	protected void insertComponents()
	{
		// Three rows: id, description, then the Timer box. Only the Timer box has vertical weight,
		// so spare height goes to its cell, and NORTHWEST keeps it at the top.
		setLayout(new GridBagLayout());

		JPanel properties = new JPanel(new BorderLayout());
		properties.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Timer "),
					BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		properties.add(enabledCheckBox, BorderLayout.WEST);
		properties.add(firingPeriodPanel, BorderLayout.CENTER);

		add(triggerIdEditor_,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(triggerDescriptionEditor_,
				new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(properties,
				new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
	}

	@Override
	protected JComponent createTriggerDescriptionField()
	{
		return new JTextField();
	}
	
	protected JTextField getTriggerDescriptionField()
	{
		// The cast holds while triggerDescriptionField_ is the JTextField made by
		// createTriggerDescriptionField.
		return (JTextField)triggerDescriptionField_;
	}	
	
	@Override
	protected JComponent createSpecEditorPane()
	{
		return new JPanel();
	}
	
	@Override
	public void setElementSpec(IRPTElementSpec spec)
	{
		// Specs of any other type are ignored, leaving both this panel and the base state
		// unchanged.
		if (spec instanceof RPTTimerTriggerElementSpec)
		{
			super.setElementSpec(spec);
			RPTTimerTriggerElementSpec trigger = (RPTTimerTriggerElementSpec)spec;
			getTriggerDescriptionField().setText(trigger.getTriggerDescription());
			long firingPeriod = trigger.getFiringPeriodInMilliseconds();
			// Example: a stored period of 0 shows DEFAULT_FIRING_PERIOD with the box unchecked and
			// the panel disabled; a stored 5000 shows 5000 with the box checked.
			firingPeriodSpinEdit.setLongValue(firingPeriod > 0 ? firingPeriod
					: RPTTimerTriggerElementSpec.DEFAULT_FIRING_PERIOD);
			enabledCheckBox.setSelected(firingPeriod > 0);
			firingPeriodPanel.setEnabled(editable && firingPeriod > 0);
		}
	}
	
	@Override
	public IRPTElementSpec getElementSpec()
	{
		// Builds a new spec on each call; an unchecked Enabled box writes 0 whatever the spinner
		// holds.
		return new RPTTimerTriggerElementSpec(getTriggerId(), getTriggerDescriptionField().getText(),
				enabledCheckBox.isSelected() ? firingPeriodSpinEdit.getLongValue() : 0);
	}
	
	@Override
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		// Only the check box and spinner are switched here; the period panel's state is next set
		// by setElementSpec or the check box listener.
		this.editable = editable;
		enabledCheckBox.setEnabled(editable);
		firingPeriodSpinEdit.setEnabled(editable);
	}
}
