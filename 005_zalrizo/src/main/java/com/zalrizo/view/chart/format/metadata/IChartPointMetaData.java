/*
 * Describes a kind of chart point by an identifier and its field metadata.
 */
package com.zalrizo.view.chart.format.metadata;

import com.zalrizo.util.IFieldsMetaData;

public interface IChartPointMetaData {
	public Object getIdentifier();
	public IFieldsMetaData getFieldsMetaData();
}
