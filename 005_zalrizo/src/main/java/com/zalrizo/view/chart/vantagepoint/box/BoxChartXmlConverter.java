/*
 * Sets up the box plot XML converter by registering five property converters through the base
 * class hook, with the same list and order as the bar converters.
 */
package com.zalrizo.view.chart.vantagepoint.box;

import com.zalrizo.view.chart.vantagepoint.AbstractChartXmlConverter;

/**
 * XML converter for Box plot charts.
 */
class BoxChartXmlConverter extends AbstractChartXmlConverter {
	@Override
	protected void prepareConverters() {
		// Registration order is general, legend, axes, point labels, then series, the same as in
		// the 2D and 3D bar converters.
		registerConverter(new GeneralPropertiesConverter());
		registerConverter(new LegendPropertiesConverter());
		registerConverter(new AxesPropertiesConverter());
		registerConverter(new PointLabelsPropertiesConverter());
		registerConverter(new SeriesPropertiesConverter());
	}
}
