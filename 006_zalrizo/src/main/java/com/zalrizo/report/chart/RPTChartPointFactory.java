package com.zalrizo.report.chart;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.value.Value;

/**
 * A default implementation of the IRPTChartPointFactory using the RPTChartPoint concrete class.
 *
 */
public class RPTChartPointFactory
    implements
               IRPTChartPointFactory
{
    /**
     * An instance of value that should be used for filling in types for calculators on this point.
     * The same instance is shared by all points created by this factory.
     */
    Value valueContainer_ = new Value();

    /**
     * {@inheritDoc}
     */
    public IRPTChartPoint createChartPoint(IRPTRecord sourceRecord, double[] coordinates, Object label)
    {
        // Every point from this factory shares valueContainer_. A Value returned by
        // getParameterValue on one point is overwritten by the next call on any of them, so read
        // it before making another call.
        return new RPTChartPoint(sourceRecord, coordinates, label, valueContainer_);
    }

}
