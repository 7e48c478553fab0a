/*
 * Discrete axis that stores a DiscreteAxisScaleProperties model and a label format. After the base
 * tick calculation it lets its own VPTwoDimAxisRenderer drop overlapping labels, and it creates
 * the model lazily on first read.
 */
package com.zalrizo.view.chart.vantagepoint.axis;

import com.zalrizo.view.chart.DiscreteAxisScaleProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.visualizeinc.vantagepoint.jdk12.jfc.AxisRenderer;
import com.visualizeinc.vantagepoint.jdk12.jfc.DiscreteAxis;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;

public class VPDiscreteAxis 
    extends DiscreteAxis 
    implements IAdvancedAxis {
    private static final long serialVersionUID = 1L;
    
    /** The viewer in which this axis was created */
    protected final GraphViewer viewer_;
    protected DiscreteAxisScaleProperties props_;
    protected String labelformat_;
    private VPTwoDimAxisRenderer renderer;
    
    public VPDiscreteAxis(GraphViewer viewer) {
        viewer_ = viewer;
    }
    protected IAxisScaleProperties createDefaultAxisScaleProperties() {
            return new DiscreteAxisScaleProperties();
    }

    @Override
    public Object getIdentifier() {
        return "discreteAxis";
    }

    @Override
    public IAxisScaleProperties getScaleProperties() {
        if (props_ == null) {
            // Goes through setScaleProperties, whose type check accepts the default model, so
            // props_ is non-null on return.
            setScaleProperties(createDefaultAxisScaleProperties());
        }
        return props_;
    }

    @Override
    public void setScaleProperties(IAxisScaleProperties iProps) {
        // Any other model type, including null, is ignored and the current model stays.
        if (iProps instanceof DiscreteAxisScaleProperties) {
            props_ = (DiscreteAxisScaleProperties)iProps;
        }
    }

    
    @Override
    public void setLabelFormat(String fmt) {
        labelformat_ = fmt;
    }
    @Override
    public String getLabelFormat() {
        return labelformat_;
    }
    
    @Override
    protected void calcMajorTicks(int n, int autostep, int type) {
        super.calcMajorTicks(n, autostep, type);
        // Uses the renderer from setRenderer, so that must have run first.
        renderer.thinOutTicks(itsTickPoints);
    }

    @Override
    protected void setRenderer(AxisRenderer overriddenRenderer) {
        
        // The argument is ignored; a new renderer for this axis and its viewer is installed and
        // kept for thinning.
        super.setRenderer(renderer = new VPTwoDimAxisRenderer(viewer_, this));
    }

}
