/*
 * Sets up plot-chart XML conversion using registerConverter inherited from
 * AbstractChartXmlConverter, with the same seven property converters, in the same order, as the
 * line chart.
 */
package com.zalrizo.view.chart.vantagepoint.plot;

import com.zalrizo.view.chart.vantagepoint.AbstractChartXmlConverter;

class PlotChartXmlConverter extends AbstractChartXmlConverter {

	protected void prepareConverters() {
		registerConverter(new GeneralPropertiesConverter());
		registerConverter(new LegendPropertiesConverter());
		registerConverter(new AxesPropertiesConverter());
		registerConverter(new PointLabelsPropertiesConverter());
		registerConverter(new CoordinateTrackingPropertiesConverter());
		registerConverter(new SummaryPropertiesConverter());
		registerConverter(new SeriesPropertiesConverter());
		// The curves converter is the only one not in the line-chart set, and it is registered
		// last.
		registerConverter(new CurvesPropertiesConverter());
	}

}
