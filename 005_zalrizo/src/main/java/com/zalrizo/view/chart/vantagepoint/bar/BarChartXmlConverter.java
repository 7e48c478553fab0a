/*
 * Sets up the 2D bar chart XML converter by overriding the base class hook prepareConverters to
 * register five property converters with the inherited registerConverter method.
 */
package com.zalrizo.view.chart.vantagepoint.bar;

import com.zalrizo.view.chart.vantagepoint.AbstractChartXmlConverter;

/**
 * XML converter for 2D Bar charts. 
 */
class BarChartXmlConverter extends AbstractChartXmlConverter {

	@Override
	protected void prepareConverters() {
		// Each call builds new converter instances, so no instance is shared between chart
		// converters or between repeated calls of this hook.
		registerConverter(new GeneralPropertiesConverter());
		registerConverter(new LegendPropertiesConverter());
		registerConverter(new AxesPropertiesConverter());
		registerConverter(new PointLabelsPropertiesConverter());
		registerConverter(new SeriesPropertiesConverter());
	}
}
