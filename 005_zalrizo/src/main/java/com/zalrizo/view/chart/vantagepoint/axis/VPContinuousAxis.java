/*
 * Plain continuous axis whose default scale model is ContinuousAxisScaleProperties and whose
 * identifier is continuousAxis.
 */
package com.zalrizo.view.chart.vantagepoint.axis;

import com.zalrizo.view.chart.ContinuousAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;

/**
 * A continuous axis holds continuous data values.
 */
public class VPContinuousAxis extends VPAbstractContinuousAxis {
    private static final long serialVersionUID = 1L;
    
    public VPContinuousAxis(GraphViewer viewer) {
        super(viewer);
    }

    @Override
    protected IAxisScaleProperties createDefaultAxisScaleProperties() {
        return new ContinuousAxisScaleProperties();
    }

    @Override
    public Object getIdentifier() {
        return "continuousAxis";
    }
    
    @Override
    public void setScaleProperties(IAxisScaleProperties iProps) {

        // A model of this axis's own type is adopted whole; any other kind contributes only min,
        // max and step mode through setCommonScaleProperties.
        if (iProps instanceof ContinuousAxisScaleProperties) {
            super.setScaleProperties(iProps);
        } else {
            setCommonScaleProperties(iProps);
        }
    }

    
}
