package com.zalrizo.report.chart;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * A concrete implementation of a report element specification that is used to describe the structure of
 * chart element.
 *
 */
public class RPTChartElementSpec extends RPTAbstractElementSpec
{
    /**
     * Name of the data field list, reported when the spec has no coordinates.
     *
     */
    private static final String DATA_FIELDS_LIST = "Data field list";

    // ====================  Member declaration =========================================================

    /* An array of identifiers of the calculators that are to be used for each individual criteria
     * setting of this calculator.
     */
    private Object[] coordinateCalculatorIds_;

    /* An array of parameters that correspond to each series in this chart point list */
    private IRPTCoordinateCalculatorParameters[] parameters_;

    /* The identifier of the label calculator for this object. */
    private Object labelCalculatorId_;

    /* The input parameters of the label calculator */
    private IRPTLabelCalculatorParameters labelParameters_;

    /* The identifier of the Chart Metadata instance having the Chart Display information */
    private Object chartMetaDataIdentifier_;

    /**
     * Constructor used for creation of clone of RPTChartElementSpec
     *
     * @param sourceSpec source spec to clone from
     */
    public RPTChartElementSpec(RPTChartElementSpec sourceSpec)
    {
        // The arrays are copied, so replacing an entry in the clone leaves the source unchanged.
        // The parameter objects themselves are shared. Null source arrays throw
        // NullPointerException.
        coordinateCalculatorIds_ = sourceSpec.coordinateCalculatorIds_.clone();
        parameters_ = sourceSpec.parameters_.clone();
        labelCalculatorId_ = sourceSpec.labelCalculatorId_;
        labelParameters_ = sourceSpec.labelParameters_;
        chartMetaDataIdentifier_ = sourceSpec.getChartMetaDataIdentifier();
    }

    /**
     * Creates a spec for chart.
     *
     * @param coordinateCalculatorIds the list of coordinate calculator identifiers, used in the coordinates generation. Identifiers count must be the same than parameters count.
     * @param parameters coordinate parameters. Count must be the same than identifiers count.
     * @param labelCalculatorId id of label calculator identifier.
     * @param labelParameters label calculator parameters.
     * @param chartMetaDataIdentifier identifier of the chart metadata.
     * @throws IllegalArgumentException if the counts of identifiers and parameters differ
     */
    public RPTChartElementSpec(Object[] coordinateCalculatorIds, IRPTCoordinateCalculatorParameters[] parameters, Object labelCalculatorId, IRPTLabelCalculatorParameters labelParameters,
            Object chartMetaDataIdentifier)
    {
        // This check keeps index i valid in both arrays for every coordinate. Null arrays throw
        // NullPointerException here.
        if (coordinateCalculatorIds.length != parameters.length)
        {
            throw new IllegalArgumentException("Count of calculators and parameters should be the same");
        }
        // The caller's arrays are stored as they are, so later changes to them show through this
        // spec.
        coordinateCalculatorIds_ = coordinateCalculatorIds;
        parameters_ = parameters;
        labelCalculatorId_ = labelCalculatorId;
        labelParameters_ = labelParameters;
        chartMetaDataIdentifier_ = chartMetaDataIdentifier;
    }

// ====================  Overridden protected IRPTElementSpec methods =========================================================

    /**
     * Adds event classes that could be send by element based on this spec.
     *
     * @param eventClasses list to add classes to.
     * @param query domain of states that must be covered (really limits set of event classes).
     */
    @Override
    protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query)
    {
        super.addOutgoingEventClasses(eventClasses, query);
        // The superclass event classes come first, and RPTChartEvent is always added on top of
        // them.
        eventClasses.add(RPTChartEvent.class);
    }

// ============================ Public specific methods ===========================================

    /**
     * Returns coordinate count. Normally this parameter number should be greater than 0.
     * @return coordinate count.
     */
    public int getCoordinateCount()
    {
        // The number of calculators, which is also the number of coordinates in every point built
        // from this spec.
        return coordinateCalculatorIds_.length;
    }

    /**
     * Returns identifier of coordinate calculator, at the specified index. Please note, that index
     * corresponds to the index of coordinate, not order in the record.
     *
     * @param index index of target coordinate calculator identifier.
     * @return identifier of the calculator.
     * @throws ArrayIndexOutOfBoundsException if index is out of the range of coordinates.
     */
    public Object getCoordinateCalculatorIdentifierAt(int index)
    {
        return coordinateCalculatorIds_[index];
    }

    /**
     * Returns list of parameters for coordinate calculator at specified index.
     *
     * @param index target index of target parameters.
     * @return list of parameters for coordinate calculator at specified index.
     * @throws ArrayIndexOutOfBoundsException if index is out of the range of coordinates.
     */
    public IRPTCoordinateCalculatorParameters getCoordinateCalculatorParametersAt(int index)
    {
        return parameters_[index];
    }

    /**
     * Returns identifier of label calculator, that would be used for labels creation.
     *
     * @return identifier of label calculator.
     */
    public Object getLabelCalculatorIdentifier()
    {
        return labelCalculatorId_;
    }

    /**
     * Returns parameters for label calculator.
     *
     * @return parameters for label calculator.
     */
    public IRPTLabelCalculatorParameters getLabelCalculatorParameters()
    {
        return labelParameters_;
    }

    /**
     * Returns identifier of Chart MetaData instance, having information about Chart Metadata.
     *
     * @return identifier of Chart MetaData.
     */
    public Object getChartMetaDataIdentifier()
    {
        return chartMetaDataIdentifier_;
    }

// ========================== Implementation of base specific methods ============================================================

    /**
     * @throws RPTElementStructureException if calculator list is empty
     */
    public void checkStructure() throws RPTElementStructureException
    {
        // A spec with no coordinate calculators is rejected, and the error is reported under the
        // DATA_FIELDS_LIST name.
        if (this.getCoordinateCount() <= 0)
        {
            throw RPTElementStructureException.createElementIsEmpty(DATA_FIELDS_LIST);
        }
    }

    /**
     * Clones spec.
     *
     * @return clone of spec.
     */
    @Override
    public Object clone()
    {
        // Goes through the copy constructor, so the clone gets its own calculator and parameter
        // arrays.
        return new RPTChartElementSpec(this);
    }

    /**
     * Returns string representation of this spec.
     *
     * @return string representation of this spec.
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Chart Specification:");
        return buffer.toString();
    }

    /**
     * Checks that other spec is the same as this one.
     *
     * @param value object with which equality check is performed.
     * @return true if object is equal to this spec.
     */
    @Override
    public boolean equals(Object value)
    {
        if (value instanceof RPTChartElementSpec)
        {
            RPTChartElementSpec spec = (RPTChartElementSpec) value;

            // Arrays.equals compares the arrays element by element with equals. Objects.equals
            // lets a null label calculator, label parameters or metadata identifier match another
            // null.
            return Arrays.equals(coordinateCalculatorIds_, spec.coordinateCalculatorIds_) && Arrays.equals(parameters_, spec.parameters_)
                    && Objects.equals(labelCalculatorId_, spec.labelCalculatorId_) && Objects.equals(labelParameters_, spec.labelParameters_)
                    && Objects.equals(chartMetaDataIdentifier_, spec.chartMetaDataIdentifier_);
        }
        return false;
    }
}
