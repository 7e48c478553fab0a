/*
 * Shows a check box next to a non-negative whole-number field of up to nine digits for entering a
 * row limit. Toggling the box calls updateState, which enables the field only while the panel is
 * enabled and the box is checked. getMaxRowCount and setMaxRowCount convert between that pair and
 * one int, with 0 meaning no limit. main shows the panel in a frame with a negative value.
 */
package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel with a check box and an integer field for limiting the row count.
 * 
 */
public class VMaxRowCountEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_LABEL = "Limit row count";
	
	private JCheckBox limitCheckBox;
	
	private VNumEditField limitField;
	
	public VMaxRowCountEditorPanel() {
		this(DEFAULT_LABEL);
	}

	public VMaxRowCountEditorPanel(String label) {
		prepare();
		limitCheckBox.setText(label+":");
	}

	protected void prepare() {
		setLayout(new BorderLayout(0, 0));
		
		JPanel checkBoxInternalPanel = new JPanel(new BorderLayout(5, 0));
		JPanel checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		limitCheckBox = new JCheckBox();
		limitCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateState();
				
			}
		});
		checkBoxPanel.add(limitCheckBox);
		
		JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		limitField = new VNumEditField();
		limitField.setFractional(false);
		limitField.setAllowNegative(false);
		// Nine digits keep every value, at most 999,999,999, inside int range, so the cast in
		// getMaxRowCount cannot overflow.
		limitField.setIntegerDigits(9);
		limitField.setColumns(9);
		fieldPanel.add(limitField);
		limitField.setMaximumSize(limitField.getPreferredSize());

		checkBoxInternalPanel.add(checkBoxPanel, BorderLayout.WEST);
		checkBoxInternalPanel.add(fieldPanel, BorderLayout.CENTER);
		
		add(BorderLayout.WEST, checkBoxInternalPanel);
		// The box starts unchecked, so this first call leaves the field disabled.
		updateState();
	}	
	
	protected void updateState() {
		limitField.setEnabled(isEnabled() && limitCheckBox.isSelected());
	}
	
	public int getMaxRowCount() {
		// An unchecked box reports 0 whatever the field holds; with the box checked and 500 typed,
		// this returns 500.
		return limitCheckBox.isSelected() ? (int)limitField.getLongValue() : 0;
	}
	
	public void setMaxRowCount(int maxRowCount) {
		// Zero or negative input clears the box and writes 0; main's -10 therefore shows an
		// unchecked box with 0.
		if (maxRowCount > 0) {
			limitCheckBox.setSelected(true);
			limitField.setLongValue(maxRowCount);
		} 
		else {
			limitCheckBox.setSelected(false);
			limitField.setLongValue(0);
		}
	}
	
	public void reset() {
		setMaxRowCount(0);
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		limitCheckBox.setEnabled(enabled);
		// The field repeats updateState's rule so that re-enabling the panel does not unlock it
		// while the box is unchecked.
		limitField.setEnabled(enabled && limitCheckBox.isSelected());
	}
	
	public static void main(String[] args) {
		
		try {
			VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		} catch (Exception e) {
			
		}
		VMaxRowCountEditorPanel panel = new VMaxRowCountEditorPanel();
		panel.setMaxRowCount(-10);
		JFrame frame = new JFrame("Test");
		frame.setBounds(100, 100, 700, 500);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
	}
}
