/*
 * Orders chart points by table fields, turning each point's raw parameter value into a comparable
 * Value.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.view.util.RPTFixedSizeValuePool;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.TableFieldsPointComparator;

public class RPTChartPointComparator extends TableFieldsPointComparator
{
    /**
     * Pool of size 2 from which each extractValue call takes the Value instance to fill.
     */
    RPTFixedSizeValuePool values_ = new RPTFixedSizeValuePool(2);

    public RPTChartPointComparator(IFieldSortingCondition fieldsSortingCondition)
    {
        super(fieldsSortingCondition);
    }

    protected Comparable extractValue(IPointData pointData, Object fieldIdentifier)
    {
        Value value = values_.getValueInstance();

        // Returns null when fillValue reports that the raw value could not be filled, leaving null
        // ordering to the base comparator.
        return UtilityFunctions.fillValue(pointData.getParameterValue(fieldIdentifier), value) ? (Comparable) value : null;
    }
}
