/*
 * Series page for time charts that, after every metadata load, resets each series to a solid line
 * of thickness 1 with no dots and size-0 dots.
 */
package com.zalrizo.view.chart.vantagepoint.time;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.chart.ISeriesProperties;
import com.zalrizo.view.chart.vantagepoint.edit.VSeriesChartPropertiesEditPanel;

class VTimeSeriesChartPropertiesEditor extends VSeriesChartPropertiesEditPanel {
	private static final long serialVersionUID = 1L;
	VTimeSeriesChartPropertiesEditor() {
		super(true, true, true);
	}

	@Override public void setMetaData(IFieldsMetaData metaData, Object[] valuesData) {
		// Defaults run after the superclass load so they overwrite whatever it set per series.
		super.setMetaData(metaData, valuesData);
		applyDefaultSeriesSettings();
	}
	
	protected void applyDefaultSeriesSettings() {
		final int count = fieldNameToSeriesProps_.size();
		for (int i=0; i < count; ++i) {
			final ISeriesProperties props = fieldNameToSeriesProps_.get(i);
			props.setDotStyle(ISeriesProperties.DOT_STYLE_NONE);
			props.setDotSize(0);
			props.setLineStyle(ISeriesProperties.LINE_STYLE_SOLID);
			props.setLineThickness(1);
			// Only the series selected in the combo box is pushed back into the controls, so the
			// visible fields match the new defaults.
			if (seriesComboBox_.getSelectedIndex() == i) {
				restoreSeriesProperties(props);
			}
		}
	}
	
}
