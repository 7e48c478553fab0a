package com.zalrizo.view.chart.axis.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.chart.AxisGridProperties;
import com.zalrizo.view.chart.IAxisGridProperties;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.edit.IAxisPropertiesConfigurator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Grid edit panel for Axis, part of the Axis Properties Edit panel.
 */
public class VAxisGridPropertiesEditPanel extends JPanel implements IAxisPropertiesConfigurator {

	private static final long serialVersionUID = 1L;
	private static final String GRID_TITLE = "Grid";
	
	private JCheckBox visibleCheckBox = new JCheckBox();
	private VColorSelectorPanel colorSelector = new VColorSelectorPanel();
	private JCheckBox autoSpacingCheckBox = new JCheckBox();
	private JLabel stepLabel = new JLabel();
	private VNumEditField stepValueField = new VNumEditField();

	/**
	 * Creates Grid edit panel for Axis.
	 */
	public VAxisGridPropertiesEditPanel() {
		// The step accepts fractional values but not negative ones.
		stepValueField.setFractional(true);
		stepValueField.setAllowNegative(false);
		visibleCheckBox.setText("Visible");
		visibleCheckBox.setMnemonic('V');

		// Layout this panel
		this.setLayout(new GridBagLayout());

		// Init borders
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		GridBagConstraints c = new GridBagConstraints();
		// One constraints object is reused; GridBagLayout copies it on each add, so later changes
		// do not affect components already added. REMAINDER ends the current row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		this.add(visibleCheckBox, c);
		c.gridwidth = 1;
		c.insets.set(5, 0, 0, 5);
		this.add(new JLabel("Color:"), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.insets.right = 0;
		this.add(colorSelector, c);

		c.weightx = 0;
		c.weighty = 1;
		// This blank component gets the spare height, so the rows above stay at the top.
		this.add(new Component() {
			private static final long serialVersionUID = 1L;
		}, c);
	}

	protected void setAutoSpacingEnabled(boolean enabled) {
		stepLabel.setEnabled(enabled);
		stepValueField.setEnabled(enabled);
	}
	
	/**
	 * Copies parameters of Axis Properties to edit controls.
	 *
	 * @param props source of Axis properties.
	 */
	public void restoreAxisProperties(IAxisProperties props) {
		IAxisGridProperties gridProp = props.getGridPoperties();
		visibleCheckBox.setSelected(gridProp.isVisible());
		autoSpacingCheckBox.setSelected(gridProp.isAutoSpacing());
		// After restore, the auto-spacing box and step controls are always disabled, so store
		// writes back the restored values unchanged.
		setAutoSpacingEnabled(false);
		autoSpacingCheckBox.setEnabled(false);
		stepValueField.setDoubleValue(gridProp.getStepValue());
		colorSelector.setColor(gridProp.getColor());
	}

	/**
	 * Copies parameters from edit controls to Axis Properties.
	 *
	 * @param props destination for Axis properties.
	 */
	public void storeAxisProperties(IAxisProperties props) {
		// A new AxisGridProperties replaces the old grid settings on each store.
		props.setGridProperties(new AxisGridProperties(visibleCheckBox.isSelected(), colorSelector
				.getColor(), autoSpacingCheckBox.isSelected(), stepValueField
				.getDoubleValue()));
	}
    
    /**
     * Allows to set metadata defined for the Analisys.
     *
     * @param fieldsMetaData meta data for the Analisys.
     */    
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
	}

	/**
	 * Method is not used as Axis Type for grid property editing is not importand.
	 *
	 * @param dim
	 */
	public void setAxisDimension(AxisType.Dimension dim) {
	}

	/**
	 * Returns the title of the panel used in tab header.
	 *
	 * @return title.
	 */
	public String getTitle() {
		return GRID_TITLE;
	}

	/**
	 * Returns the Panel which edits the Axis properties.
	 *
	 * @return Grid property edit panel.
	 */
	public Component getEditor() {
		return this;
	}
}
