/*
 * Sets up the 3D bar chart XML converter with the same five property converters as the 2D bar
 * converter, registered in the same order.
 */
package com.zalrizo.view.chart.vantagepoint.bar3d;

import com.zalrizo.view.chart.vantagepoint.AbstractChartXmlConverter;

/**
 * XML converter for 3D Bar charts. 
 */
class Bar3DChartXmlConverter extends AbstractChartXmlConverter {
		
	@Override
	protected void prepareConverters() {
		// Any converter added here for a 3D-only setting should also be kept in step with the 2D
		// list if both must stay alike.
		registerConverter(new GeneralPropertiesConverter());
		registerConverter(new LegendPropertiesConverter());
		registerConverter(new AxesPropertiesConverter());
		registerConverter(new PointLabelsPropertiesConverter());
		registerConverter(new SeriesPropertiesConverter());
	}
}
