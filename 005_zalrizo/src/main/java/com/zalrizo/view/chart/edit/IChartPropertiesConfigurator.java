package com.zalrizo.view.chart.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;

import java.awt.Component;

/**
 * Application-wide interface for editing various aspects of chart.
 */
public interface IChartPropertiesConfigurator
{
	/**
	 * Setup chart type being edited. End user may be restricted to modify chart
	 * type depending on specific features of chart type. This method warns
	 * editor about it.
	 * 
	 * @param type
	 *            chart type being edited by this editor.
	 */
	void setChartType(ChartType type);

	/**
	 * Sets meta data of fields of data model plus specifies collection of
	 * fields being used by chart to allow consistent template switching.
	 * 
	 * @param metaData
	 * @param fieldNames
	 */
	void setMetaData(IFieldsMetaData metaData, Object[] fieldNames);

	/**
	 * Restores properties displayed by this view. <b>Note:</b> The following
	 * properties are managed by editor and shouldn't be restored via chart
	 * properties:
	 * <ul>
	 * <li>Chart type
	 * </ul>
	 * 
	 * @param properties
	 *            basic chart properties.
	 */
	void restoreChartProperties(IChartProperties properties);

	/**
	 * Stores basic properties of charts. <b>Note:</b> The following properties
	 * are localized in editor:
	 * <ul>
	 * <li>Chart type
	 * </ul>
	 * 
	 * @param properties
	 */
	void storeChartProperties(IChartProperties properties);

	/**
	 * Returns component or panel that allows end user to edit chart. Additional
	 * components, such as template chooser, should be included by this method.
	 * 
	 * @return editor's visual component.
	 */
	Component getEditor();
}
