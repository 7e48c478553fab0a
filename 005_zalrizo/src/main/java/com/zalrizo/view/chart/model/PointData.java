/*
 * Stores one point as an identifier plus parallel arrays of parameter identifiers and values. It
 * looks up values by parameter identifier and copies itself with fresh arrays.
 */
package com.zalrizo.view.chart.model;

import com.zalrizo.util.UtilityFunctions;

public class PointData implements IPointData {

    /** Identifier of the point. */
    private Object identifier;

    /** List of coordinate identifiers. */
    private Object[] parameterIdentifiers;

    /** List of point coordinates. */
    private Object[] parameterValues;

    /**
     * Constructs PointData instance with given identifier and given coordinates.
     */
    public PointData(Object identifier, Object[] parameterIdentifiers, Object[] parameterValues) {
        // The arrays are kept as given, not copied. Each value sits at the same index as its
        // identifier.
        this.identifier = identifier;
        this.parameterIdentifiers = parameterIdentifiers;
        this.parameterValues = parameterValues;
    }

    /**
     * @see com.zalrizo.view.chart.model.IPointData#getIdentifier()
     */
    public Object getIdentifier() {
        return identifier;
    }

    /**
     * @see com.zalrizo.view.chart.model.IPointData#getParameterCount()
     */
    public int getParameterCount() {
        // The count comes from the identifier array.
        return parameterIdentifiers.length;
    }

    /**
     * @see com.zalrizo.view.chart.model.IPointData#getParameterIdentifierAt(int)
     */
    public Object getParameterIdentifierAt(int index) {
        return parameterIdentifiers[index];
    }

    /**
     * @see com.zalrizo.view.chart.model.IPointData#getParameterValue(java.lang.Object)
     */
    public Object getParameterValue(Object id) {
        // Linear search by identifier. For an unknown identifier the index check fails and the
        // method returns null, the same result as for a stored null value.
        int idx = UtilityFunctions.indexOfInArray(id, parameterIdentifiers);

        Object res = null;
        if (idx != -1) {
            res = parameterValues[idx];
        }
        return res;
    }

    /**
     * Creates shallow copy of this object.
     */
    public Object clone() {
        try {
            PointData res = ((PointData) super.clone());
            // New arrays are made, so replacing a slot in the copy leaves this object unchanged.
            // The identifier and the element objects are still shared.
            res.parameterIdentifiers = parameterIdentifiers.clone();
            res.parameterValues = (parameterValues.clone());
            return res;
        }
        catch (CloneNotSupportedException e) {
            // CloneNotSupportedException is a checked exception, so it is rethrown as an Error and
            // clone needs no throws clause.
            throw new Error(e);
        }
    }
}
