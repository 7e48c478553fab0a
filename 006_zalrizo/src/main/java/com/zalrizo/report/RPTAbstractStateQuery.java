package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.UtilityFunctions;

/**
 * Base class for state queries intented for data reporting.
 */
public abstract class RPTAbstractStateQuery
implements IRPTStateQuery, IDebugStringProvider {
	protected boolean slicedResultPreferred_;
	protected IRPTEventContext eventContext_;
	
	protected RPTAbstractStateQuery(
	    final boolean slicedResultPreferred
	) {
	    this.slicedResultPreferred_ = slicedResultPreferred;
	}

	public boolean isSlicedResultPreferred() {
		return this.slicedResultPreferred_;
	}
	
    /**
     * Returns the event context of the query, or null if none was set.
     */
	public IRPTEventContext getPreferredEventContext() {
	    return this.eventContext_;
	}
	
	public IRPTStateQuery deriveWithContext(
	    IRPTEventContext eventContext
	) {
	    // The clone is shallow. Subclasses holding per-instance caches drop them in their clone
	    // override.
	    RPTAbstractStateQuery query = (RPTAbstractStateQuery)this.clone();
	    query.eventContext_ = eventContext;
	    return query;
	}
	
	/**
	 * Returns hash based on all the properties of class.
	 */
	public int hashCode() {
		// Example: class hash 7, context hash 3, sliced gives 7 ^ 3 ^ 1 = 5. Subclasses adding
		// fields must override both this and equals.
		return getClass().hashCode()
        ^  (this.eventContext_ != null ? this.eventContext_.hashCode() : 0)
        ^ (this.slicedResultPreferred_ ? 1 : 0);
	}

	/**
	 * Checks if two objects are equal to each other.
	 */
	public boolean equals(Object obj) {
	    // Classes must match exactly, so a subclass instance never equals a base instance.
	    if (
	        obj == null ||
	        ! getClass().equals(obj.getClass())
	    ) {
	        return false;
	    }
		return (
			(obj instanceof RPTAbstractStateQuery) &&
			(isSlicedResultPreferred() == ((RPTAbstractStateQuery)obj).isSlicedResultPreferred()) &&
			(
		        UtilityFunctions.propertiesEqual(
		            this.eventContext_,
		            ((RPTAbstractStateQuery)obj).eventContext_
			    )
		    )
		);
	}
	
	/**
	 * Returns a clone of the query.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
			return null;
		}
	}
	
	/**
	 * Returns detailed string representation of the query
	 */
	public String toString(int requestedDetailsLevel) {
		// The detail level is ignored.
		return toString();
	}
}
