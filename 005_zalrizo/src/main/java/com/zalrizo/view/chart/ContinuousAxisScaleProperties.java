/*
 * Scale settings for a continuous axis, reported under the continuous-axis identifier.
 */
package com.zalrizo.view.chart;

public class ContinuousAxisScaleProperties extends AbstractAxisScaleProperties {
    
    /**
     * {@inheritDoc}
     */
    public Object getIdentifier() {
        return IAxisProperties.CONTINUOUS_AXIS_ID;
    }
    
}
