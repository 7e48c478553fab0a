package com.zalrizo.view.chart.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.axis.AxisType;

import java.awt.Component;

/**
 * Provides abstraction for editing axis properties.
 */
public interface IAxisPropertiesConfigurator
{

	/**
	 * Restores axis properties.
	 * 
	 * @param properties
	 *            axis properties.
	 */
	void restoreAxisProperties(IAxisProperties properties);

	/**
	 * Stores axis properties. <B>Note:</b> The following fields are managed by
	 * editor:
	 * <ul>
	 * <li>Axis dimension
	 * <li>Axis title
	 * <li>Axis visibility
	 * </ul>
	 * 
	 * @param properties
	 */
	void storeAxisProperties(IAxisProperties properties);

	/**
	 * Setup dimension of axis being edited.
	 * 
	 * @param dimension
	 */
	void setAxisDimension(AxisType.Dimension dimension);

	/**
	 * Sets meta data of fields of data model.
	 * 
	 * @param metaData
	 */
	void setFieldsMetaData(IFieldsMetaData metaData);

	/**
	 * Returns title of area.
	 * 
	 * @return title of area.
	 */
	String getTitle();

	/**
	 * Returns component or panel that allows end user to edit axis. Additional
	 * components, such as axis title, axis visibility, etc, shouldn't be
	 * included. Such components will be included automatically.
	 * 
	 * @return editor's visual component.
	 */
	Component getEditor();

}
