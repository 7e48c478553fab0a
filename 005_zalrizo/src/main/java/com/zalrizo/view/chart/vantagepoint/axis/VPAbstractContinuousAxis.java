/*
 * Shared base for continuous axes that keeps an IAxisScaleProperties model in step with the axis's
 * own min, max and increment. setScaleProperties pushes the model into the axis, and
 * getScaleProperties pulls the axis's current bounds back into the model. calcMajorTicks either
 * defers to the base tick algorithm or places one tick per recurrence-pattern value. In both cases
 * the renderer installed by setRenderer then thins out overlapping labels.
 */
package com.zalrizo.view.chart.vantagepoint.axis;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.axis.step.IRecurrencePattern;
import com.visualizeinc.vantagepoint.jdk12.jfc.AxisRenderer;
import com.visualizeinc.vantagepoint.jdk12.jfc.ContinuousAxis;
import com.visualizeinc.vantagepoint.jdk12.jfc.DataIterator;
import com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer;

public abstract class VPAbstractContinuousAxis extends ContinuousAxis 
                                      implements IAdvancedAxis {
    private static final long serialVersionUID = 1L;
    
    /** The viewer in which this axis was created */
    private final GraphViewer viewer;
    /**
     * Assigned only in setRenderer, and calcMajorTicks calls it, so the renderer must be installed
     * before ticks are computed.
     */
    private VPTwoDimAxisRenderer renderer;
    private IAxisScaleProperties scaleProperties;
    private String labelFormat;
    
    public VPAbstractContinuousAxis(GraphViewer viewer) {
        this.viewer = viewer;
        
        setOption(20, false);
    }

    /**
         * create a default instance of the continuous axis scale properties 
         * @return 
         */
        protected abstract IAxisScaleProperties createDefaultAxisScaleProperties();

    // --------------------------------------------------------------------------
    /**
     * Define the tick value label format
     */
    @Override
    public void setLabelFormat(String fmt) {
        labelFormat = fmt;
    }

    @Override
    public String getLabelFormat() {
        return labelFormat;
    }

    /**
     * return the datamodel for the scale properties
     */
    @Override
    public IAxisScaleProperties getScaleProperties() {
        // The model is created lazily through setScaleProperties, so its manual bounds are pushed
        // into the axis. Each call then refreshes every non-manual bound from the axis, with NaN
        // reported as 0.
        if (scaleProperties == null) {
            setScaleProperties(createDefaultAxisScaleProperties());
        }
        if (!scaleProperties.isMinManual()) {
            scaleProperties.setMin(nanToZero(getMin()));
        }
        if (!scaleProperties.isMaxManual()) {
            scaleProperties.setMax(nanToZero(getMax()));
        }
        if (scaleProperties.isStepAutomatic()){
            // force use of auto step
            scaleProperties.setRecurrencePattern(null);
        }
        return scaleProperties;
    }

    @Override
    public void setScaleProperties(IAxisScaleProperties scaleProperties) {
        this.scaleProperties = scaleProperties;
        // A manual bound is copied to the axis; otherwise the axis bound becomes NaN. A manual
        // step leaves the axis increment untouched, and a null argument fails here.
        setMin(this.scaleProperties.isMinManual() ? this.scaleProperties.getMin() : Double.NaN);
        setMax(this.scaleProperties.isMaxManual() ? this.scaleProperties.getMax() : Double.NaN);
        if (this.scaleProperties.isStepAutomatic()) {
            setInc(Double.NaN);
        }
    }

    /**
     * Calculate the Min and Max values, padded by a twentieth of the range.
     */
    @Override
    protected double[] calcMinMax(DataIterator dataiter) {
        double[] mm = super.calcMinMax(dataiter);
        // Worked example: data 10..30 gives pad 1 and bounds 9..31, and equal values 5..5 use pad
        // 1 and give 4..6.
        double pad = (mm[0] == mm[1] ? 1 : (mm[1] - mm[0])/20);
        mm[0] -= pad;
        mm[1] += pad;
        return mm;
    }

    private static double nanToZero(double value) {
        return Double.isNaN(value) ? 0 : value;
    }

    
    protected void setCommonScaleProperties(IAxisScaleProperties cProps) {
        // Only min, max and step mode are taken from the foreign model. The recurrence pattern and
        // other settings stay as in this axis's own model, which is then re-applied so the axis
        // bounds follow.
        IAxisScaleProperties iProps = getScaleProperties();
        iProps.setMin(cProps.getMin());
        iProps.setMax(cProps.getMax());
        iProps.setStepAutomatic(cProps.isStepAutomatic());
        setScaleProperties(iProps);
    }
    
    @Override
    protected void calcMajorTicks(int n, int autostep, int type) {
        IAxisScaleProperties sp = getScaleProperties();
        IRecurrencePattern recPattern = sp.getRecurrencePattern();
        if (null == recPattern) {
            super.calcMajorTicks(n, autostep, type);
        } else {
            // Manual bounds take priority over the axis bounds, and NaN becomes 0, so the pattern
            // gets a numeric range.
            recPattern.setRange(nanToZero(
                    (sp.isMinManual() ? sp.getMin() : getMin())), 
                    nanToZero(
            sp.isMaxManual() ? sp.getMax() : getMax()));
            if (recPattern.isValid()) {
                IDoubleIterator it = recPattern.getIterator();
                boolean downtick = false;
                
                while (it.hasNext()) {
                    double nextValue = it.next();
                    // Values outside the displayed range are skipped and do not flip the
                    // alternation. With values 0,10,20,30 and a display of 5..25, ticks land at 10
                    // (downtick false) and 20 (true).
                    if (nextValue >= getDisplayedMin() && nextValue <= getDisplayedMax()) {
                        itsTickPoints.addElement(renderer.calcMajorTickPoint(
                                nextValue, nextValue, downtick, autostep, type));
                        downtick = !downtick;
                    }
                }
                
            } else {
                super.calcMajorTicks(n, autostep, type);
            }
        }
        renderer.thinOutTicks(itsTickPoints);
    }

    
    @Override
    protected void setRenderer(AxisRenderer overriddenRenderer) {

        // The argument is ignored: each call installs a fresh renderer bound to this axis and its
        // viewer and keeps it for tick computation and thinning.
        super.setRenderer(renderer = new VPTwoDimAxisRenderer(viewer, this));
    }
    
    

}
