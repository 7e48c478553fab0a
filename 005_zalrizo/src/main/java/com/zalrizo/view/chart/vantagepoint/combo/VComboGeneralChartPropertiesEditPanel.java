/*
 * General page for combo charts that adds an area split switch with a value from 0 to 100 and a
 * bar stacking switch to the base page. prepareControls creates the controls, the two panel
 * builders place them, and restoreChartProperties and storeChartProperties move their values
 * between chart properties and controls.
 */
package com.zalrizo.view.chart.vantagepoint.combo;

import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.vantagepoint.edit.VAbstractGeneralChartPropertiesEditPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class VComboGeneralChartPropertiesEditPanel extends VAbstractGeneralChartPropertiesEditPanel 
{
	private static final long serialVersionUID = 1L;
    
	private JCheckBox areaSplitCheckBox;
	private VSpinEdit areaSplitSpinEdit;
	private JCheckBox stackBarsCheckBox;

	public VComboGeneralChartPropertiesEditPanel() 
	{
	    super(false);
	}
	
	protected void prepareControls() 
	{
		super.prepareControls();
		
		// Starts checked, so the value field starts enabled; the listener runs only on later
		// changes of the check box.
		areaSplitCheckBox =	new JCheckBox("Area split:", true);
		areaSplitCheckBox.setMnemonic('a');
		areaSplitCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				areaSplitSpinEdit.setEnabled(areaSplitCheckBox.isSelected());
			}});
		areaSplitSpinEdit = new VSpinEdit();
		areaSplitSpinEdit.setMinValue(0.0);
		areaSplitSpinEdit.setMaxValue(100.0);

		stackBarsCheckBox = new JCheckBox("Stack bars");
	}
	
	@Override
	protected JPanel createCheckBoxesPanel()
	{
		JPanel panel = super.createCheckBoxesPanel();
		panel.add(stackBarsCheckBox);
		return panel;
	}
	
	@Override
	protected JPanel createBackgroundPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(super.createBackgroundPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(areaSplitCheckBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Only the value field gets horizontal weight, so it takes the row's spare width, with a 5
		// pixel right margin.
		panel.add(areaSplitSpinEdit, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		
		return panel;
	}
	
    public void restoreChartProperties(IChartProperties chartProperties)
    {
		super.restoreChartProperties(chartProperties);
		
		// When this changes the check box state, the listener fires and keeps the value field's
		// enabled state in step.
		areaSplitCheckBox.setSelected(chartProperties.isAreaSplitted());
		areaSplitSpinEdit.setValue(chartProperties.getAreaSplitting());
		stackBarsCheckBox.setSelected(chartProperties.isBarsStacked());
    }

    public void storeChartProperties(IChartProperties chartProperties)
    {
        super.storeChartProperties(chartProperties);
        chartProperties.setBarsStacked(stackBarsCheckBox.isSelected());
        // The value is cut to an int, so a stored 75.0 becomes 75.
        chartProperties.setAreaSplitting(areaSplitCheckBox.isSelected(), (int) areaSplitSpinEdit.getLongValue());
    }
    
    protected void updateControls() {
		// Drawing points and connecting them are always shown as checked and editable, whatever
		// the properties hold.
		drawPointsCheckBox_.setSelected(true);
		drawPointsCheckBox_.setEnabled(true);
		
		connectPoints_.setSelected(true);
		connectPoints_.setEnabled(true);
	}
	
	
}
