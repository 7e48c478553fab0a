package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;

/**
 * Extractor and filter are built lazily by subclasses and are transient, so a deserialized query
 * rebuilds them on first use.
 */
public abstract class RPTAbstractFilteringStateQuery extends RPTAbstractStateQuery
	implements IRPTCustomProcessingStateQuery {
	
	protected transient IRPTStateExtractor extractor_;
	protected transient IRPTElement filter_ = null;
	protected boolean shareFilterInstance_;
	protected UserTicket userTicket_;
	
	/**
	 * Constructs an abstract filtering state query. Creation of the filtering entity
	 * is delayed until query is actually used to create state of an event source.
	 * 
	 * @param slicedResultPreferred if true client requires state slices, otherwise
	 * 		  client requires aggregated state
	 */
	protected RPTAbstractFilteringStateQuery(
		final boolean slicedResultPreferred
	) {
		super(slicedResultPreferred);
		// The ticket is captured once, from the thread creating the query, not from the thread
		// that later runs it.
		userTicket_ = GlobalSystem.getUserTicket();
	}
	
	public final IRPTStateExtractor getStateExtractor() {
		if (extractor_ == null) {
			// Built on first call only; later calls return the same extractor.
			extractor_ = createStateExtractor();
		}
		return extractor_;
	}
	
	public final IRPTElement createFlowConverterElement(
		final IRPTStateExtractorHelper helper
	) throws RPTIllegalListenerException {
		// With sharing off, every call builds a fresh filter for the given helper. With it on, the
		// first filter is reused for all later helpers.
		if (filter_ == null || ! shareFilterInstance_) {
			filter_ = createEventFilter(helper);
		}
		return filter_;
	}
	
	public Object clone() {
		RPTAbstractFilteringStateQuery clonedQuery = (RPTAbstractFilteringStateQuery)super.clone();
		// The copy must build its own extractor and filter rather than reuse the original's cached
		// ones.
		clonedQuery.extractor_ = null;
		clonedQuery.filter_ = null;
		return clonedQuery;
	}
	
	/**
	 * Returns the user ticket taken from GlobalSystem when the query was created.
	 */
	public UserTicket getUserTicket() {
		return userTicket_;
	}
	
	protected abstract IRPTStateExtractor createStateExtractor();
	
	protected abstract IRPTElement createEventFilter(
		IRPTStateExtractorHelper helper
	) throws RPTIllegalListenerException;

	public boolean isShareFilterInstance() {
		return shareFilterInstance_;
	}

	public void setShareFilterInstance(boolean shareFilterInstance) {
		shareFilterInstance_ = shareFilterInstance;
	}
}
