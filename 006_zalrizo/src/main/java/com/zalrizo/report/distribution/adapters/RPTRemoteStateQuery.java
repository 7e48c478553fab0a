/*
 * Carries only an integer query id so that a state request can cross the middleware. The other
 * IRPTStateQuery methods give fixed answers: no sliced result and no preferred context, and
 * deriving with a context returns this same object.
 */
package com.zalrizo.report.distribution.adapters;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.util.GlobalSystem;

import java.io.Serializable;

public class RPTRemoteStateQuery implements IRPTStateQuery, Serializable {
					

	static final long serialVersionUID = -5884726238505866359L;

	private int queryId_;
	
	public RPTRemoteStateQuery(int queryId) {
		
		queryId_ = queryId;
	}

	public int getQueryId() {
		
		return queryId_;
	}

	/**
	 * @see IRPTStateQuery#isSlicedResultPreferred()
	 */
	public boolean isSlicedResultPreferred() {
		
		// just a dummy for distributed case
		return false;
	}
	
	public IRPTEventContext getPreferredEventContext() {
		
		// just a dummy for distributed case
		return null;
	}

	public IRPTStateQuery deriveWithContext(IRPTEventContext context) {
		
		// just a dummy for distributed case
		return this;
	}
	
	public String toString() {
		
		return "RPTRemoteStateQuery [queryId = " + queryId_ + "]"; 
	}

    public Object clone() {

        try {
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            return null;
        }
    }
}
