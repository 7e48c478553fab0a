/*
 * Saves and loads combo chart settings as XML attributes by registering five property converters,
 * two of them combo subclasses defined here. Each subclass first lets its base class handle the
 * shared attributes, then writes or reads its own extra ones on the same element.
 */
package com.zalrizo.view.chart.vantagepoint.combo;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ISeriesProperties;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.vantagepoint.AbstractChartXmlConverter;

class ComboChartXmlConverter extends AbstractChartXmlConverter
{
	protected void prepareConverters() {
		registerConverter(new ComboGeneralPropertiesConverter());
		registerConverter(new LegendPropertiesConverter());
		registerConverter(new AxesPropertiesConverter());
		registerConverter(new PointLabelsPropertiesConverter());
        registerConverter(new ComboSeriesPropertiesConverter());
	}

	
	static class ComboGeneralPropertiesConverter extends GeneralPropertiesConverter
	{
		private static final String BARS_STACKED_KEY = "isBarsStacked";
		private static final String AREA_SPLITTED_KEY = "isAreaSplitted";
		private static final String AREA_SPLITTING_KEY = "areaSplitting";

        @Override
        public void convertProperties(XMLData element, IChartProperties properties, int verMinor) {
			super.convertProperties(element, properties, verMinor);
			element.setAttributeValue(BARS_STACKED_KEY, properties.isBarsStacked());
			element.setAttributeValue(AREA_SPLITTED_KEY, properties.isAreaSplitted());
			element.setAttributeValue(AREA_SPLITTING_KEY, properties.getAreaSplitting());
        }
    
    	@Override
    	public void convertProperties(IChartProperties properties, XMLData element)
    	{
    		super.convertProperties(properties, element);
    		// Absent attributes fall back to no bar stacking, area splitting on and a split value
    		// of 75, so elements without these keys still load.
    		properties.setBarsStacked(element.getAttributeBooleanValue(BARS_STACKED_KEY, false));
    		properties.setAreaSplitting(
    				element.getAttributeBooleanValue(AREA_SPLITTED_KEY, true),
    				element.getAttributeIntegerValue(AREA_SPLITTING_KEY, 75));
    	}
	}


	static class ComboSeriesPropertiesConverter extends SeriesPropertiesConverter
	{
		private static final String LOCATION_KEY = "location"; 
		
		@Override
		protected void convertProperties(XMLData element, ISeriesProperties properties)
		{
			super.convertProperties(element, properties);
			
			// The axis is written as its text form and read back with AxisType.valueOf, so the
			// pair round-trips only while that text is the constant's name.
			element.setAttributeValue(LOCATION_KEY, properties.getLocation().toString());
		}
		
        @Override
        protected void convertProperties(ISeriesProperties properties, XMLData element)
        {
        	super.convertProperties(properties, element);
        	// A missing location loads as Y2; an unknown name makes valueOf throw
        	// IllegalArgumentException.
        	properties.setLocation(AxisType.valueOf(element.getAttributeStringValue(LOCATION_KEY, AxisType.Y2.toString())));
        }
	}
}
