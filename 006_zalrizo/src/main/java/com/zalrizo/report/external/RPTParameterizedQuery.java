/*
 * Wraps a parameter container as a state query, so the query carries parameters alongside the
 * sliced-result choice held by the superclass. Parameter lookups pass straight through to the
 * wrapped container. Equality and hashing combine the superclass's result with the container's.
 */
package com.zalrizo.report.external;

import com.zalrizo.report.RPTAbstractStateQuery;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.value.Value;

/**
 * @see IParametersContainer
 */
public class RPTParameterizedQuery extends RPTAbstractStateQuery
    implements IParametersContainer
{
    private IParametersContainer parameters_;

    public RPTParameterizedQuery(IParametersContainer parameters)
    {
        // The one-argument form asks for a sliced result by default.
        this(true, parameters);
    }

    public RPTParameterizedQuery(boolean slicedResultPreferred,
        IParametersContainer parameters)
    {
        super(slicedResultPreferred);
        parameters_ = parameters;
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // XORs the two hashes, so queries with equal superclass state and equal containers hash
        // alike, which matches equals.
        return super.hashCode() ^ parameters_.hashCode();
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
    	if (obj == this)
        {
            return true;
        }

    	// Because instanceof is used, a subclass instance can compare equal to this class when the
    	// superclass state and the containers match.
    	if (!(obj instanceof RPTParameterizedQuery))
        {
            return false;
        }

    	return super.equals(obj) && parameters_.equals(((RPTParameterizedQuery) obj).parameters_);
    }

    /*
     * @see com.zalrizo.util.IParametersContainer#getAllParameterNames()
     */
    public String[] getAllParameterNames()
    {
        return parameters_.getAllParameterNames();
    }

    /*
     * @see com.zalrizo.util.IParametersContainer#getParameterValue(java.lang.String)
     */
    public Value getParameterValue(String name)
    {
        return parameters_.getParameterValue(name);
    }
}
