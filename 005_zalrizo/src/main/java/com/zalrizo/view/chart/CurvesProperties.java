/*
 * Holds a fixed array of curve settings and gives indexed, read-only access to it. Equality
 * compares the arrays through propertiesEqual.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;

public class CurvesProperties implements ICurvesProperties {

    protected ICurveProperties[] curvePropertiesArray_;
    
    public CurvesProperties() {
        // Starts with an empty array, so getCurvesCount returns 0.
        this(new ICurveProperties[]{});
    }
        
    public CurvesProperties(ICurveProperties[] curvePropertiesArray) {
        // The array reference is stored as given, so changes the caller makes to the array
        // afterwards show through here.
        this.curvePropertiesArray_ = curvePropertiesArray;
    }
    

    public int getCurvesCount() {
    	return curvePropertiesArray_.length;
    }

    /**
     * An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
     */
    public ICurveProperties getCurvePropertiesAt(int index) {
        return curvePropertiesArray_[index];
    }
    
    @Override
    public boolean equals(Object obj) {
    	if (obj == this) return true;
    	if (!(obj instanceof CurvesProperties)) return false;
    	CurvesProperties o = (CurvesProperties) obj;
    	return UtilityFunctions.propertiesEqual(curvePropertiesArray_, o.curvePropertiesArray_);
    }
}
