/*
 * Edits pivot table display options: frozen row header, name visibility, row and column totals
 * mode and placement, and update type with a self-update delay. setPivotTableInfo copies an info
 * object into the controls, and getPivotTableInfo builds a new one from them.
 * updateComponentStates is the central enable rule, and it runs after loading, after each mode or
 * update-type change, and whenever the panel itself is enabled or disabled.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.view.util.table.IRPTPivotTableInfo;
import com.zalrizo.report.view.util.table.RPTPivotTableInfo;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.table.pivot.PivotTablePanelModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RPTVPivotTableInfoEditorPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The selected index of each mode combo is saved directly as the totals mode and compared with
	 * TOTALS_MODE_NONE. The order of these labels must therefore match the mode values.
	 */
	private static final String [] modeLabels = new String [] { "All needed totals", "Grand totals only", "No totals" };
	
	private JCheckBox keepRowHeaderFrozenBox;
	private JCheckBox dataFieldNamesBox;
	private JCheckBox grouperNamesBox;
	private JCheckBox rowTotalsPrecedeBox;
	private JCheckBox columnTotalsPrecedeBox;
	private JComboBox rowTotalsModeBox;
	private JComboBox columnTotalsModeBox;
	private JRadioButton selfUpdateRadio;
	private JRadioButton realTimeRadio;
	private VSpinEdit selfUpdateDelaySpinner;
	
	public RPTVPivotTableInfoEditorPanel() {
		prepare();
	}
	
	/**
	 * Ends by selecting real-time and applying the enable rules, so the delay spinner starts
	 * disabled.
	 */
	protected void prepare() {
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Pivot "), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		keepRowHeaderFrozenBox = new JCheckBox("Keep row header frozen");
		dataFieldNamesBox = new JCheckBox("Show data field names when data fields are placed in rows");
		grouperNamesBox = new JCheckBox("Show grouper names");
		rowTotalsPrecedeBox = new JCheckBox("Precede data");
		columnTotalsPrecedeBox = new JCheckBox("Precede data");
		columnTotalsModeBox = new JComboBox(modeLabels);
		columnTotalsModeBox.setSelectedIndex(0);
		rowTotalsModeBox = new JComboBox(modeLabels);
		rowTotalsModeBox.setSelectedIndex(0);
		realTimeRadio = new JRadioButton("Real-time");
		selfUpdateRadio = new JRadioButton("Self-update by timeout, secs:");
		// The delay spinner is limited to 1 to 600 seconds, with range checking turned on.
		selfUpdateDelaySpinner = new VSpinEdit(false);
		selfUpdateDelaySpinner.setMinValue(1);
		selfUpdateDelaySpinner.setMaxValue(600);
		selfUpdateDelaySpinner.setCheckMinMax(true); 
		
		// The group makes the two update-type radios mutually exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(realTimeRadio);
		buttonGroup.add(selfUpdateRadio);
		
		setLayout(new GridBagLayout());
		add(keepRowHeaderFrozenBox, new GridBagConstraints(0, 0, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
		add(dataFieldNamesBox, new GridBagConstraints(0, 1, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
		add(grouperNamesBox, new GridBagConstraints(0, 2, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
		
		JPanel rowTotalsPanel = new JPanel(new GridBagLayout());
		rowTotalsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Row Totals"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		rowTotalsPanel.add(new JLabel("Mode:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		rowTotalsPanel.add(rowTotalsModeBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		rowTotalsPanel.add(rowTotalsPrecedeBox, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Setting the minimum size to the preferred size stops GridBagLayout from shrinking the
		// totals box to its minimum when space runs short.
		rowTotalsPanel.setMinimumSize(rowTotalsPanel.getPreferredSize());

		JPanel columnTotalsPanel = new JPanel(new GridBagLayout());
		columnTotalsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Column Totals"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		columnTotalsPanel.add(new JLabel("Mode:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		columnTotalsPanel.add(columnTotalsModeBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		columnTotalsPanel.add(columnTotalsPrecedeBox, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		columnTotalsPanel.setMinimumSize(columnTotalsPanel.getPreferredSize());

		// Choosing a mode, e.g. "No totals", re-evaluates whether that side's "Precede data" box
		// can be used.
		ActionListener modeChangeUpdater = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateComponentStates();
			}
		};
		rowTotalsModeBox.addActionListener(modeChangeUpdater);
		columnTotalsModeBox.addActionListener(modeChangeUpdater);
		
		JPanel totalsPanel = new JPanel(new GridBagLayout());
		totalsPanel.add(rowTotalsPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		totalsPanel.add(columnTotalsPanel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// The row and column totals boxes sit side by side below the three option checkboxes.
		add(totalsPanel, new GridBagConstraints(0, 5, 5, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		add(new JLabel("Update type:"), new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
		add(realTimeRadio, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		add(selfUpdateRadio, new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		// An ipadx of 10 widens the spinner by 10 pixels beyond its preferred width.
		add(selfUpdateDelaySpinner, new GridBagConstraints(3, 6, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 10, 0));
		
		ActionListener updateTypeActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateComponentStates();
			}
		};
		realTimeRadio.addActionListener(updateTypeActionListener);
		selfUpdateRadio.addActionListener(updateTypeActionListener);
		realTimeRadio.setSelected(true);
		updateComponentStates();
	}
	
	/**
	 * The argument must be non-null, because it is dereferenced at once. A totals mode outside the
	 * combo's range falls back to index 0; e.g. mode 5 with three labels selects "All needed
	 * totals".
	 */
	public void setPivotTableInfo(IRPTPivotTableInfo pivotTableInfo) {
		keepRowHeaderFrozenBox.setSelected(pivotTableInfo.isKeepRowHeaderFrozen());
		dataFieldNamesBox.setSelected(pivotTableInfo.isDataColumnVisible());
		grouperNamesBox.setSelected(pivotTableInfo.isShowGrouperNames());
		
		if (pivotTableInfo.getColumnTotalsMode() >= 0 & pivotTableInfo.getColumnTotalsMode() < columnTotalsModeBox.getItemCount()) {
			columnTotalsModeBox.setSelectedIndex(pivotTableInfo.getColumnTotalsMode());
		} else {
			columnTotalsModeBox.setSelectedIndex(0);
		}
		if (pivotTableInfo.getRowTotalsMode() >= 0 & pivotTableInfo.getRowTotalsMode() < rowTotalsModeBox.getItemCount()) {
			rowTotalsModeBox.setSelectedIndex(pivotTableInfo.getRowTotalsMode());
		} else {
			rowTotalsModeBox.setSelectedIndex(0);
		}
		rowTotalsPrecedeBox.setSelected(pivotTableInfo.isRowTotalPrecedingData());
		columnTotalsPrecedeBox.setSelected(pivotTableInfo.isColumnTotalPrecedingData());
		// self-update refreshes by timeout
		switch(pivotTableInfo.getUpdateType()) {
		case PivotTablePanelModel.UPDATE_TYPE_REAL_TIME:
			realTimeRadio.setSelected(true);
			break;
		case PivotTablePanelModel.UPDATE_TYPE_SELF_UPDATE:
			selfUpdateRadio.setSelected(true);
			break;
		default:
			realTimeRadio.setSelected(true);
			break;
		}
		// The delay is loaded even when real-time is selected, so it is kept if the user switches
		// to self-update.
		setSelfUpdateDelay(pivotTableInfo.getSelfUpdateDelay());
		selfUpdateDelaySpinner.setEnabled(selfUpdateRadio.isSelected());

		// Needed because setSelected on the radios fires no action event, so the listeners would
		// not update the enabled states.
		updateComponentStates();
	}
	
	/**
	 * Update type is saved as self-update or real-time. The delay is saved in both cases.
	 */
	public IRPTPivotTableInfo getPivotTableInfo() {
		// Totals modes are saved as the selected combo indexes.
		return new RPTPivotTableInfo(
			keepRowHeaderFrozenBox.isSelected(),
			dataFieldNamesBox.isSelected(),
			grouperNamesBox.isSelected(),
			rowTotalsPrecedeBox.isSelected(),
			rowTotalsModeBox.getSelectedIndex(),
			columnTotalsPrecedeBox.isSelected(),
			columnTotalsModeBox.getSelectedIndex(),
			selfUpdateRadio.isSelected() ? PivotTablePanelModel.UPDATE_TYPE_SELF_UPDATE : PivotTablePanelModel.UPDATE_TYPE_REAL_TIME,
			getSelfUpdateDelay());
	}
	
	private void setSelfUpdateDelay(long delay) {
		selfUpdateDelaySpinner.setValue(delay);
	}

	private long getSelfUpdateDelay() {
		return selfUpdateDelaySpinner.getLongValue();
	}

	/**
	 * Enables or disables every child to match the panel, then disables each "Precede data" box
	 * whose mode is "No totals", and the delay spinner unless self-update is chosen.
	 */
	private void updateComponentStates() {
		VUtilityFunctions.setEnabledRecursively(this, isEnabled(), false); 
		rowTotalsPrecedeBox.setEnabled(isEnabled() && rowTotalsModeBox.getSelectedIndex() != PivotTablePanelModel.TOTALS_MODE_NONE);
		columnTotalsPrecedeBox.setEnabled(isEnabled() && columnTotalsModeBox.getSelectedIndex() != PivotTablePanelModel.TOTALS_MODE_NONE);
		selfUpdateDelaySpinner.setEnabled(isEnabled() && selfUpdateRadio.isSelected());
	}
	
	/**
	 * Swing's setEnabled does not cascade to children; re-applying the rules here makes disabling
	 * the panel disable all of its controls.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		updateComponentStates();
	}
}
