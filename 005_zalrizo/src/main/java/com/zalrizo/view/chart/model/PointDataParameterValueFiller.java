/*
 * Lets a point serve as a value filler: fillValue looks up a parameter in the point given to
 * setPointData and copies it into a target value through a utility helper.
 */
package com.zalrizo.view.chart.model;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

/**
 * Value filler, that is used to fill values of point data parameter.
 */

public class PointDataParameterValueFiller implements IValueFiller {

    private IPointData pointData;

    public boolean fillValue(Object parameterIdentifier, Value targetValue) {
        // setPointData must be called first. A missing or null parameter returns false and leaves
        // the target alone.
        Object parameterValue = pointData.getParameterValue(parameterIdentifier);
        return (parameterValue != null ?
                UtilityFunctions.fillValue(parameterValue, targetValue) : false);
    }

    public PointDataParameterValueFiller setPointData(IPointData pointData) {
        // Returning this lets one filler be reused for each point in a chained call.
        this.pointData = pointData;
        return this;
    }
}
