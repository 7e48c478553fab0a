/*
 * Series page for combo charts that adds a Line/Bar style choice and a Y/Y2 axis choice to each
 * series. When field metadata arrives, series not mapped before get combo defaults, chosen by
 * whether the field holds prices. storeSeriesProperties and restoreSeriesProperties copy the two
 * choices between controls and a series' properties after the base class handles the shared
 * settings. Controls are created in prepareControls and laid out in prepareSpecificSection, in
 * grid rows 2 to 4.
 */
package com.zalrizo.view.chart.vantagepoint.combo;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.ISeriesProperties;
import com.zalrizo.view.chart.SeriesStyle;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.vantagepoint.edit.VSeriesChartPropertiesEditPanel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class VComboSeriesChartPropertiesEditor extends VSeriesChartPropertiesEditPanel
{
	private static final long serialVersionUID = 1L;

	
	VComboSeriesChartPropertiesEditor() 
	{
		super(false, false, false);
	}
	
	
	@Override
	public void setMetaData(IFieldsMetaData fieldsMetaData, Object[] seriesFields)
	{
		// Computed before super.setMetaData so it is taken against the map's keys as they stood
		// before this call.
		Object[] rest = UtilityFunctions.excludeFromArray(seriesFields, fieldNameToSeriesProps_.keySet().toArray());
		super.setMetaData(fieldsMetaData, seriesFields);
		
		// initialise defaults only for the newly added series fields
		for (Object fieldName : rest)
		{
			// The map is cast to OrderedMap for lookup and position; any other map type would
			// raise a ClassCastException.
			final ISeriesProperties seriesProps = 
				(ISeriesProperties) ((OrderedMap) fieldNameToSeriesProps_).get(fieldName);
			
			// Fields of price type default to a line on Y with dot size 0. Every other type
			// defaults to a bar on Y2.
			if (fieldsMetaData.getFieldMetaDataById(fieldName).getType() == Value.typePrice)
			{
				seriesProps.setStyle(SeriesStyle.LINE);
				seriesProps.setLocation(AxisType.Y);
				seriesProps.setDotSize(0);
			}
			else
			{
				seriesProps.setStyle(SeriesStyle.BAR);
				seriesProps.setLocation(AxisType.Y2);
			}
			
			// These line settings apply to both defaults, so a bar field too ends up with no dots,
			// a solid line and thickness 1.
			seriesProps.setDotStyle(ISeriesProperties.DOT_STYLE_NONE);
			seriesProps.setLineStyle(ISeriesProperties.LINE_STYLE_SOLID);
			seriesProps.setLineThickness(1);
			
			// If the series on show in the combo box is one just given defaults, its controls are
			// refilled from the new values.
			if (seriesComboBox_.getSelectedIndex() == ((OrderedMap) fieldNameToSeriesProps_).indexOfKey(fieldName))
				restoreSeriesProperties(seriesProps);
		}
	}

	
	protected void storeSeriesProperties(ISeriesProperties seriesProps)
	{
		super.storeSeriesProperties(seriesProps);
		
		if (seriesProps != null)
		{
			// When Line is not selected the style is BAR, and when Y is not selected the location
			// is Y2.
			seriesProps.setStyle(lineRadioButton.isSelected() ? SeriesStyle.LINE : SeriesStyle.BAR);
			seriesProps.setLocation(yAxisRadioButton.isSelected() ? AxisType.Y : AxisType.Y2);
		}
	}
	
	protected void restoreSeriesProperties(ISeriesProperties seriesProps)
	{
		super.restoreSeriesProperties(seriesProps);
		
		if (seriesProps != null)
		{
			// Each pair mirrors the stored style and location; the button groups keep at most one
			// button of each pair selected.
			lineRadioButton.setSelected(seriesProps.getStyle() == SeriesStyle.LINE);
			barRadioButton.setSelected(seriesProps.getStyle() == SeriesStyle.BAR);
			
			yAxisRadioButton. setSelected(seriesProps.getLocation() == AxisType.Y);
			y2AxisRadioButton. setSelected(seriesProps.getLocation() == AxisType.Y2);
		}
	}
	
	protected void prepareControls()
	{
		super.prepareControls();
		
		lineRadioButton = new JRadioButton("Line");
		lineRadioButton.setMnemonic('L');
		lineRadioButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) 
			{
				// The line and dot editors are enabled only while Line is selected, and the update
				// methods then run for each.
				VUtilityFunctions.setEnabledRecursively(linePropertiesEditor_, lineRadioButton.isSelected());
				updateLineControls();
				
				VUtilityFunctions.setEnabledRecursively(dotPropertiesEditor_, lineRadioButton.isSelected());
				updateDotControls();
			}});

		// Bar and Y axis start selected, and each button group makes its pair mutually exclusive.
		barRadioButton = new JRadioButton("Bar", true);
		barRadioButton.setMnemonic('B');
		ButtonGroup lineBarGroup = new ButtonGroup();
		lineBarGroup.add(lineRadioButton);
		lineBarGroup.add(barRadioButton);

		yAxisRadioButton = new JRadioButton("Y axis", true);
		y2AxisRadioButton = new JRadioButton("Y2 axis");
		ButtonGroup yAxesGroup = new ButtonGroup();
		yAxesGroup.add(yAxisRadioButton);
		yAxesGroup.add(y2AxisRadioButton);
	}

	@Override
	protected void prepareSpecificSection() 
	{
		add(new JLabel("Style:"), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		
		JPanel linePointsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		linePointsPanel.add(lineRadioButton);
		linePointsPanel.add(barRadioButton);
		add(linePointsPanel, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		add(new JLabel("Location:"), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		JPanel axisPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		axisPanel.add(yAxisRadioButton);
		axisPanel.add(y2AxisRadioButton);
		add(axisPanel, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		// Empty filler spanning both columns with full weight in both directions takes all spare
		// space, keeping the rows above packed at the top.
		add(new JPanel(), new GridBagConstraints(0, 4, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	} 
	
	/**
	 * Created in prepareControls and null until it runs.
	 */
	private JRadioButton lineRadioButton;
	private JRadioButton barRadioButton;
	private JRadioButton yAxisRadioButton;
	private JRadioButton y2AxisRadioButton;
}
