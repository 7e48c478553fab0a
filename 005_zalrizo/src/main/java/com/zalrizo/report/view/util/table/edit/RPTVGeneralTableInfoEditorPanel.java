/*
 * Adds group-separator settings and a row-header options group to the inherited table-settings
 * editor. The group-separator settings are a visibility checkbox plus a colour picker, and the
 * row-header group holds a row-numbers checkbox. setGeneralTableInfoImpl copies a settings object
 * into the controls, and getGeneralTableInfo builds a new settings object from the inherited and
 * local controls together. prepare adds to rowHeaderOptions_ through addRowHeaderControl, so
 * createContainerPanel must already have created that panel when prepare reaches its last step.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.RPTGeneralTableInfo;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.table.edit.VAbstractGeneralTableInfoEditorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RPTVGeneralTableInfoEditorPanel extends
		VAbstractGeneralTableInfoEditorPanel<IRPTGeneralTableInfo> {

	private static final long serialVersionUID = 1L;
	
	protected JCheckBox groupSeparatorVisibleBox_;
	protected VColorSelectorPanel groupSeparatorColorSelector_;
	protected JLabel groupSeparatorColorLabel_;
	
	protected JPanel rowHeaderOptions_;
	
	protected JCheckBox showRowNumbersBox_;
	
	/**
	 * Runs the superclass setup first, then creates the local controls. The final
	 * addRowHeaderControl call depends on rowHeaderOptions_ being non-null at that point.
	 */
	protected void prepare() {
		super.prepare();

		groupSeparatorVisibleBox_ = new JCheckBox("Group separator visible");
		groupSeparatorColorSelector_ = new VColorSelectorPanel();
		groupSeparatorColorLabel_ = new JLabel("Group separator color:");
		
		// The label sits in column 0 with no weight, and the colour selector in column 1 with
		// weightx 1, so any extra width goes to the selector's cell while both stay anchored left.
		JPanel temp = new JPanel(new GridBagLayout());
		temp.add(groupSeparatorColorLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		temp.add(groupSeparatorColorSelector_, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		
		// Keeps the colour label and selector enabled only while the separator checkbox is ticked,
		// so unchecking it greys out the colour choice.
		groupSeparatorVisibleBox_.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				boolean enable = groupSeparatorVisibleBox_.isSelected();
				groupSeparatorColorLabel_.setEnabled(enable);
				groupSeparatorColorSelector_.setEnabled(enable);
			}
		});
		
		addGridControl(groupSeparatorVisibleBox_);
		addGridControl(temp);
		
		showRowNumbersBox_ = new JCheckBox("Show row numbers");
		addRowHeaderControl(showRowNumbersBox_);
	}

	/**
	 * Adds the titled "Row Header" box below the superclass content at grid row 1, filling its
	 * cell in both directions. addRowHeaderControl appends into this box.
	 */
	protected JPanel createContainerPanel() {
		JPanel panel = super.createContainerPanel();

		rowHeaderOptions_ = new JPanel();
		BoxLayout boxLayout = new BoxLayout(rowHeaderOptions_, BoxLayout.Y_AXIS);
		rowHeaderOptions_.setLayout(boxLayout);
		rowHeaderOptions_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Row Header "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		panel.add(rowHeaderOptions_, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		
		return panel;
	}
	
	/**
	 * A null argument is replaced by a default RPTGeneralTableInfo, so passing null resets the
	 * local controls to that object's defaults.
	 */
	protected void setGeneralTableInfoImpl(IRPTGeneralTableInfo tableInfo) {
		if (tableInfo == null) {
			tableInfo = new RPTGeneralTableInfo();
		}
		
		groupSeparatorVisibleBox_.setSelected(tableInfo.isGroupSeparatorVisible());
		// The enabled state is set here directly because setSelected with an unchanged value fires
		// no change event, so the listener alone would not run.
		groupSeparatorColorLabel_.setEnabled(groupSeparatorVisibleBox_.isSelected());
		groupSeparatorColorSelector_.setColor(tableInfo.getGroupSeparatorColor());
		groupSeparatorColorSelector_.setEnabled(groupSeparatorVisibleBox_.isSelected());
		showRowNumbersBox_.setSelected(tableInfo.getShowRowNumbers());
	}
	
	
	/**
	 * Returns a new object on each call, read from the current state of the controls. The row
	 * height is cast from long to int. Max header lines is 0 when its checkbox is off; otherwise
	 * the spinner's double is truncated, e.g. 3.0 becomes 3.
	 */
	public IRPTGeneralTableInfo getGeneralTableInfo() {
		return new RPTGeneralTableInfo(headerVisibleBox_.isSelected(),
			autoShowHeaderCheckBox_.isSelected(),
			(int) rowHeightControl_.getLongValue(),
			fontScaleEditor_.getFontScale(),
			headerScalingCheckBox_.isSelected(),
			gridVisibleBox_.isSelected(),
			gridColorSelector_.getColor(),
			groupSeparatorVisibleBox_.isSelected(),
			groupSeparatorColorSelector_.getColor(),
			backgroundColorSelector_.getColor(),
			verticalAlignmentCheckbox_.isSelected(),
			headerBackgroundColorSelector_.getColor(),
			headerForegroundColorSelector_.getColor(),
			headerFontEditor_.getFontValue(),
			headerWrappingBox_.isSelected(),
			headerBreakWordsBox_.isSelected(),
			headerMaxNumOfLinesBox_.isSelected() ? (int) headerMaxLinesSpinner_.getValueAsDouble() : 0,
			showRowNumbersBox_.isSelected());
	}
	
	public IRPTGeneralTableInfo createEmptyGeneralTableInfo() {
		return new RPTGeneralTableInfo();
	}
	
	/**
	 * Controls are stacked vertically in the order this method is called.
	 */
	public void addRowHeaderControl(JComponent control) {
		rowHeaderOptions_.add(control);
	}
	
	/**
	 * Stand-alone harness that shows the editor in an 800x600 frame loaded with default settings.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("Tester");
		frame.setSize(800, 600);
		RPTVGeneralTableInfoEditorPanel panel = new RPTVGeneralTableInfoEditorPanel();
		panel.setGeneralTableInfo(null);
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
