package com.zalrizo.report;

import com.zalrizo.util.GlobalSystem;

/**
 * This query came to existence when while performing threading analysis a dependency from an element that is intended
 * to live in the main thread to an element that is assigned to a thread was discovered. It wraps a real query, but
 * when asked, extracts state from the element in the separate thread, to which the accepting element that asked for
 * a state from the query was later reassigned in logic of the network, remixing state event in the same thread in
 * which the accepting element is supposed to live.  
 */
 public class RPTLazyStateQuery implements IRPTCustomProcessingStateQuery {

  
  /**
   * Serialization UID.
   */
  static final long serialVersionUID = -6798126836259677955L;
  private IRPTStateQuery wrappedQuery_;
  private boolean requestState_;
  /**
   * Built on first use by getStateExtractor. It is transient, so it is rebuilt after
   * deserialization.
   */
  private transient IRPTStateExtractor stateExtractor_;
  
  public RPTLazyStateQuery(final IRPTStateQuery wrappedQuery) {
    this(wrappedQuery, true);
  }

  /**
   * Creates an instance of the query.
   *
   * @param wrappedQuery the query to wrap.
   * @param requestState whether the state is requested from the event source on extraction.
   */
  public RPTLazyStateQuery(final IRPTStateQuery wrappedQuery, 
  						   final boolean requestState) {
    // Rejected up front because hashCode, equals, toString and every delegating method dereference
    // wrappedQuery_ without checking.
    if (wrappedQuery == null)
      throw new NullPointerException("wrappedQuery");
    wrappedQuery_ = wrappedQuery;
    requestState_ = requestState;
  }

  /**
   * Creates an instance of the query meta data.
   *
   * @return query meta data.
   */
  public static IRPTQueryMetaData getMetaData() {
    return new RPTDefaultQueryMetaData(RPTLazyStateQuery.class, "Lazy", null);
  }

  //documentation comment is inherited
  public IRPTStateExtractor getStateExtractor() {
    if (stateExtractor_ == null)
      stateExtractor_ = createStateExtractor();
    return stateExtractor_;
  }

  /**
   * Creates flow converter element to track state.
   *
   * @param helper external extractor help.
   * @return flow converter element to track state.
   */
  public IRPTElement createFlowConverterElement(final IRPTStateExtractorHelper helper) {
    // Always a stub, and the helper is not used.
    return new RPTStubElement();
  }

  //documentation comment is inherited
  public boolean isSlicedResultPreferred() {
    return wrappedQuery_.isSlicedResultPreferred();
  }
  
  //documentation comment is inherited
  public IRPTEventContext getPreferredEventContext() {
    return wrappedQuery_.getPreferredEventContext();
  }

  //documentation comment is inherited
  public IRPTStateQuery deriveWithContext(final IRPTEventContext ctx) {
    // Keeps requestState_ so the derived query extracts state the same way.
    return new RPTLazyStateQuery(wrappedQuery_.deriveWithContext(ctx), requestState_);
  }

  public Object clone() {
    try {
      final RPTLazyStateQuery query = (RPTLazyStateQuery)super.clone();
      // The wrapped query is cloned so the copy does not share it with this instance.
      query.wrappedQuery_ = (IRPTStateQuery)wrappedQuery_.clone();
      return query;
    } catch(CloneNotSupportedException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
      // Logged and rethrown unchecked, so clone declares no checked exception.
      throw new InternalError(ex.getMessage());
    }
  }

  /**
   * Gets the wrapped query.
   *
   * @return the wrapped query.
   *
   * @ensure return != null
   */
  public IRPTStateQuery getSourceQuery() {
    return wrappedQuery_;
  }

  /**
   * Evaluates hash code of the query.
   *
   * @return hash code of the query.
   */
  public int hashCode() {
    // The hash uses only the wrapped query, while equals also compares requestState_. Equal
    // objects therefore still hash alike.
    return wrappedQuery_.hashCode();
  }

  /**
   * Compares for equality with some other object.
   *
   * @param obj other object to compare with.
   *
   * @return true - the query is equal to the other object, false - otherwise.
   */
  public boolean equals(final Object obj) {
    return obj instanceof RPTLazyStateQuery && wrappedQuery_.equals(((RPTLazyStateQuery)obj).wrappedQuery_) &&
    	   requestState_ == ((RPTLazyStateQuery)obj).requestState_;
  }

  public String toString() {
    return wrappedQuery_.toString() + " [not live]";
  }

  /**
   * Creates state extractor for the query.
   *
   * @return state extractor for the query.
   */
  protected IRPTStateExtractor createStateExtractor() {
    return new StateExtractor();
  }

  
  /**
   * Realizes lazy state extraction logic.
   */
  class StateExtractor implements IRPTStateExtractor {
    public void extractState(final IRPTEventListener listener, final IRPTStateExtractorHelper helper) {
      // With requestState_ false, extraction does nothing. Errors are logged and not propagated,
      // so the listener then gets no state.
      if (requestState_) {
        try {
          helper.getEventSource().requestState(listener, wrappedQuery_);
        } catch(RPTAccessException ex) {
          GlobalSystem.getLogFacility().error().write(ex);
        } catch(RPTIllegalListenerException ex) {
          GlobalSystem.getLogFacility().error().write(ex);
        }
      }
    }
  }
}
