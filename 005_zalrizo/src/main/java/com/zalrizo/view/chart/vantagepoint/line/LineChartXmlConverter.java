/*
 * Sets up line-chart XML conversion by registering seven property converters, general through
 * series, with registerConverter inherited from AbstractChartXmlConverter.
 */
package com.zalrizo.view.chart.vantagepoint.line;

import com.zalrizo.view.chart.vantagepoint.AbstractChartXmlConverter;

class LineChartXmlConverter extends AbstractChartXmlConverter {

	/**
	 * Each call creates new converter instances and registers them in the order listed.
	 */
	protected void prepareConverters() {
		registerConverter(new GeneralPropertiesConverter());
		registerConverter(new LegendPropertiesConverter());
		registerConverter(new AxesPropertiesConverter());
		registerConverter(new PointLabelsPropertiesConverter());
		registerConverter(new CoordinateTrackingPropertiesConverter());
		registerConverter(new SummaryPropertiesConverter());
		registerConverter(new SeriesPropertiesConverter());
	}

}
