package com.zalrizo.report.chart;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.util.value.Value;

/**
 * A default implementation of the {@link IRPTChartPoint} interface.
 *
 */
public class RPTChartPoint
    implements
               IRPTChartPoint
{
    /** The unique identifier that represents this record. */
    private Object identifier_;

    /** The filler used to put record field values into the value container. */
    private static RPTRecordFieldValueFiller recordValueFiller_ = new RPTRecordFieldValueFiller();

    /** The coordinates associated with this chart point. */
    private double[] coordinates_;

    /** The label associated with this chart point. */
    private Object label_;

    /** The record that this object represents. */
    private IRPTRecord sourceRecord_;

    /** The value used to retrieve values from the record using a key. */
    private Value valueContainer_;

    /**
     * Creates a chart point instance for a particular record, with particular coordinates
     * and a label value.  The value container passed into this record will be used to
     * retrieve field values from the record.  The identifier is taken from the record.
     *
     * @param sourceRecord the record that this object represents.
     * @param coordinates the coordinates associated with this chart point.
     * @param label the label value for this chart point.
     * @param valueContainer the value used to retrieve field values from the record.
     */
    public RPTChartPoint(IRPTRecord sourceRecord, double[] coordinates, Object label, Value valueContainer)
    {
        // The identifier is read once here. The point list keys the point by it for its whole
        // life.
        identifier_ = sourceRecord.getIdentifier();
        // The array is kept without copying, so changes to it by the caller alter this point's
        // coordinates.
        coordinates_ = coordinates;
        label_ = label;
        sourceRecord_ = sourceRecord;
        valueContainer_ = valueContainer;
    }

    /**
     * {@inheritDoc}
     */
    public Object getIdentifier()
    {
        return identifier_;
    }

    /**
     * {@inheritDoc}
     */
    public int getCoordinateCount()
    {
        return coordinates_.length;
    }

    /**
     * {@inheritDoc}
     */
    public double getCoordinateValueAt(int coordIndex)
    {
        // An index outside 0..getCoordinateCount()-1 throws ArrayIndexOutOfBoundsException.
        return coordinates_[coordIndex];
    }

    /**
     * {@inheritDoc}
     */
    public Object getLabel()
    {
        return label_;
    }

    /**
     * {@inheritDoc}
     */
    public int getParameterCount()
    {
        //The total number to parameters is both the string fields count and the numeric.
        return sourceRecord_.getRecordContext().getNumericFieldCount() + sourceRecord_.getRecordContext().getStringFieldCount();
    }

    /**
     * {@inheritDoc}
     */
    public Object getParameterIdentifierAt(int index)
    {
        System.err.println("!!!AD_TEMP " + sourceRecord_.getRecordContext().getFieldIdentifierAt(index));
        return sourceRecord_.getRecordContext().getFieldIdentifierAt(index);
    }

    /**
     * {@inheritDoc}
     */
    public Object getParameterValue(Object parameterId)
    {
        //Set the new record to be fed
        recordValueFiller_.setRecord(sourceRecord_);
        //Feed the new Value
        return recordValueFiller_.fillValue(parameterId, valueContainer_) ? valueContainer_ : null;
    }
}
