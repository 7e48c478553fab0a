package com.zalrizo.report.chart;

import com.zalrizo.util.ArrayMap;

/**
 * A default implementation for both IRPTCoordinateCalculatorParameters and
 * IRPTLabelCalculatorParameters. The class is designed as a simple container
 * that holds the parameter IDs for a parameter object and the values of the
 * corresponding parameters.
 *
 */
public class RPTCalculatorParameters
    implements
        IRPTCoordinateCalculatorParameters,
        IRPTLabelCalculatorParameters
{
    /** An instance of ArrayMap for storing the parameter identifiers and the corresponding values. */
    private ArrayMap parameterValues_ = new ArrayMap();

    /**
     * Creates an empty instance of RPTCalculatorParameters.  This instance will have no parameters.
     * This calculator parameters interface should be used with a coordinate or label calculator
     * that does not require parameters.
     */
    public RPTCalculatorParameters()
    {
        // Leaves parameterValues_ empty, so getParameterCount returns 0.
        super();
    }

    /**
     * Creates an instance of RPTCalculatorParameters with a non-empty set of parameters.  The
     * size of the parameter identifier array is used to initialize the number of parameters
     * for this calculator parameters object.  All of the values set by this constructor will
     * be set to null.
     *
     * @param parameterIds an array of identifiers that correspond to the parameters in the
     *        coordinate/label calculator that those identifiers will be used for.  Note
     *        that all of these parameters will have a null value.
     */
    public RPTCalculatorParameters(Object[] parameterIds)
    {
        // The no-argument constructor runs first, so parameterValues_ exists before any identifier
        // is added.
        this();
        addParameters(parameterIds);
    }

    /**
     * Creates an instance of RPTCalculatorParameters with a non-empty set of parameters and
     * their values.  The size of the parameter identifier array is used to initialize the number
     * of parameters for this calculator parameters object.  The array of parameter values provides
     * the values of the parameters that correspond to the identifiers in the parameter identifier
     * array.  These arrays must be the same size.
     *
     * @param parameterIds an array of identifiers that correspond to the parameters in the
     *        coordinate/label calculator that those identifiers will be used for.
     * @param parameterValues an array that contains the values for the specified parameters in the
     *        previous array.
     */
    public RPTCalculatorParameters(Object[] parameterIds, Object[] parameterValues)
    {
        this();
        addParameters(parameterIds, parameterValues);
    }

    /**
     * Sets up the parameters of this calculator parameters object to corresponds with the
     * specified array of parameter identifiers.  All of the values are set to null.
     *
     * @param parameterIds a non-null array of parameter identifiers.
     */
    protected void addParameters(Object[] parameterIds)
    {
        // A null array throws NullPointerException here. Identifiers are put in array order, each
        // with a null value.
        int count = parameterIds.length;
        for (int i = 0; i < count; i++)
        {
            parameterValues_.put(parameterIds[i], null);
        }
    }

    /**
     * Adds sets of parameter Ids and values to this object to represent the contents of a
     * calculator parameters object.  Note that the two arrays (identifiers and
     * values must be the same size).
     *
     * @param parameterIds a non-null array of parameter identifiers.
     * @param parameterValues a non-null array of parameter values.
     *
     * @throws IllegalArgumentException if the two arrays have different sizes.
     */
    protected void addParameters(Object[] parameterIds, Object[] parameterValues)
    {
        // The length check runs before any put, so a mismatched pair of arrays leaves the map
        // unchanged. A null values array throws NullPointerException instead of
        // IllegalArgumentException.
        int count = parameterIds.length;
        if (count != parameterValues.length)
        {
            throw new IllegalArgumentException("Count of parameter ids and parameter values should be the same");
        }
        for (int i = 0; i < count; i++)
        {
            parameterValues_.put(parameterIds[i], parameterValues[i]);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getParameterCount()
    {
        return parameterValues_.size();
    }

    /**
     * {@inheritDoc}
     */
    public Object getParameterIdentifierAt(int index)
    {
        // The index is passed straight to ArrayMap.getKey, so the valid range and order are
        // whatever ArrayMap keeps for its keys.
        return parameterValues_.getKey(index);
    }

    /**
     * {@inheritDoc}
     */
    public Object getParameterValue(Object parameterId)
    {
        return parameterValues_.get(parameterId);
    }

    /**
     * Performs an equality comparison between two instances of RPTCalculatorParameters.
     * This method compares the set of keys and values for two instances of this object.  If the value
     * of a key does not match in the two objects, false will be returned.
     *
     * @param value an instance of RPTCalculatorParameters.
     *
     * @return true if the two objects have the same key/value pairs; false if the given object is not
     *         calculator parameters, or if they do not have the same set of key value pairs.
     */
    @Override
    public boolean equals(Object value)
    {
        // instanceof is false for null, so equals(null) returns false without touching the map.
        if (value instanceof RPTCalculatorParameters)
        {
            RPTCalculatorParameters param = (RPTCalculatorParameters) value;
            // Only the stored identifier/value pairs are compared, as decided by ArrayMap.equals.
            // Any subclass fields are ignored.
            return parameterValues_.equals(param.parameterValues_);
        }
        return false;
    }
}
