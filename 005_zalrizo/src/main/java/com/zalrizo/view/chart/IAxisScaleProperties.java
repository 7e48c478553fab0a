package com.zalrizo.view.chart;

import com.zalrizo.view.chart.axis.step.IRecurrencePattern;

import java.awt.Color;

/**
 * Contains properties related to axis scale.
 */
public interface IAxisScaleProperties extends Cloneable
{
    /**
     * Gets axis identifier.
     *
     * @return Axis identifier.
     */
    Object getIdentifier();

    /**
     * Specifies if the min value is set manually. If <code>false</code> the min value is set automatically.
     *
     * @return Specifies if the min value is set manually.
     */
    boolean isMinManual();

    /**
     * Specifies if the min value is set manually.
     *
     * @param minManual value to be set
     */
    void setMinManual(boolean minManual);

    /**
     * Sets min value of the axis.
     *
     * @param min New min value.
     */
    void setMin(double min);

    /**
     * The min value of the axis visible range.
     *
     * @return Min value of the axis visible range.
     */
    double getMin();

    /**
     * Specifies if the max value is set manually. If <code>false</code> the max value is set automatically.
     *
     * @return Specifies if the max value is set manually.
     */
    boolean isMaxManual();

    /**
     * Specifies if the max value is set manually.
     *
     * @param maxManual value to be set
     */
    void setMaxManual(boolean maxManual);

    /**
     * Sets max value of the axis.
     *
     * @param max New max value.
     */
    void setMax(double max);

    /**
     * The max value of the axis visible range.
     *
     * @return Max value of the axis visible range.
     */
    double getMax();

    /**
     * Specifies if the step is set automatically.
     *
     * @return <code>true</code> if the step is set automatically, <code>false</code> otherwise.
     */
    boolean isStepAutomatic();

    /**
     * Specifies if the step should be set automatically.
     *
     * @param automatic Value to be set.
     */
    void setStepAutomatic(boolean automatic);

    /**
     * Sets step color.
     *
     * @param color Step color.
     */
    void setStepColor(Color color);

    /**
     * Gets recurrence pattern object describing recurrence pattern for lines on the axis.
     *
     * @return Recurrence pattern corresponding to this axis line style.
     */
    IRecurrencePattern getRecurrencePattern();

    /**
     * Sets recurrence pattern.
     *
     * @param recurrencePattern Recurrence pattern.
     */
    void setRecurrencePattern(IRecurrencePattern recurrencePattern);

    /**
     * Check structure of this object.
     *
     * @throws ChartPropertiesStructureException if this object has the wrong structure
     */
    void checkStructure() throws ChartPropertiesStructureException;

    /**
     * Creates clone of this object.
     *
     * @return clone of this object.
     */
    Object clone();
}
