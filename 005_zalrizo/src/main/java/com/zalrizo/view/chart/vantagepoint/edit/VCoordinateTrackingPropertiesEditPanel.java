/*
 * Configurator page for coordinate tracking: it edits the chart's tracking properties with the
 * text format editor inherited from its superclass, and offers that editor only the field names
 * given at construction, each typed as a double.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.IChartProperties;

public class VCoordinateTrackingPropertiesEditPanel extends VAbstractAnnotationEditPanel {
    private static final long serialVersionUID = 1L;

    private static final String COORDINATE_TRACKING_TITLE = "Coordinate Tracking";
    
    /**
     * Filled once in the constructor; new VCoordinateTrackingPropertiesEditPanel("x", "y") yields
     * two double fields named x and y.
     */
    private final IEditableFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();
    
    public VCoordinateTrackingPropertiesEditPanel(final String... fieldNames) {
    	for (final String fieldName : fieldNames) {    		
    		this.fieldsMetaData.addFieldMetaData(new BaseFieldMetaData(fieldName, Value.typeDouble));
    	}
    }

	public void setMetaData(final IFieldsMetaData metaData, final Object[] additionalData) {
		// The metadata passed in is not used, so the editor always gets the fixed field list built
		// in the constructor.
		this.textFormatEditor_.setFieldsMetaData(this.fieldsMetaData);
	}

	/* (non-Javadoc)
     * @see com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage#restoreChartProperties(com.zalrizo.view.chart.IChartProperties)
     */
    public void restoreChartProperties(IChartProperties props) {
        // Loading and saving go through the inherited setProperties and getProperties, with the
        // chart's tracking properties as the only data.
        setProperties(props.getTrackingProperties());
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage#storeChartProperties(com.zalrizo.view.chart.IChartProperties)
     */
    public void storeChartProperties(IChartProperties props) {
        props.setTrackingProperties(getProperties());
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage#getTitle()
     */
    public String getTitle() {
        return COORDINATE_TRACKING_TITLE;
    }     
}
