/*
 * Scale settings for a discrete axis, reported under the discrete-axis identifier. Its structure
 * check accepts every state.
 */
package com.zalrizo.view.chart;

public class DiscreteAxisScaleProperties extends AbstractAxisScaleProperties {
    
    /**
     * {@inheritDoc}
     */
    public Object getIdentifier() {
        return IAxisProperties.DISCRETE_AXIS_ID;
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void checkStructure() throws ChartPropertiesStructureException {
    }

}
