package com.zalrizo.report.traffic;

import com.zalrizo.util.UtilityFunctions;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The default implementation of conversion parameters.
 */
public class RPTEventToStringConverterParameters implements IRPTEventToStringConverterParameters, Serializable {
    /**
     * Variable nameToValue_ map a parameter name onto a parameter value.
     */
    private HashMap nameToValue_ = new HashMap(10);

    /**
     * Default constructor.
     */
    public RPTEventToStringConverterParameters() {
    }

    /**
     * Copy constructor.
     *
     * @param lhs the instance to be copied.
     */
    public RPTEventToStringConverterParameters(final RPTEventToStringConverterParameters lhs) {
        this();
        nameToValue_ = lhs.nameToValue_;
    }

    /**
     * A constructor that takes names and values.
     *
     * @param names names
     * @param values values
     */
    public RPTEventToStringConverterParameters(final String[] names, final String[] values) {
        this();

        // If either array is null, both are ignored and the map stays empty.
        if (names != null && values != null) {
            if (names.length != values.length) {
                throw new IllegalArgumentException("Number of parameters names and values should be equal");
            }

            // A repeated name keeps the value of its last occurrence.
            for (int i = 0; i < names.length; i++) {
                nameToValue_.put(names[i], values[i]);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public String[] getParameterNames() {
        // Names come back in HashMap order, not in the order they were given.
        return UtilityFunctions.toStringArray(nameToValue_.keySet().toArray());
    }

    /**
     * {@inheritDoc}
     */
    public String getParameter(final String parameterName) {
        // Returns null for unknown names and for null.
        return (String) nameToValue_.get(parameterName);
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return nameToValue_.toString();
    }

}
