package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTCustomProcessingStateQuery;
import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTAbstractFilteringStateQuery;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * A node records state query. The query uses a node iterator
 * creator to select the nodes whose records are sent to an
 * event listener as state events.
 *
 */
public class RPTNodeRecordsStateQuery extends RPTAbstractFilteringStateQuery
  implements IRPTCustomProcessingStateQuery {
  /**
   * The version UID for this class.
   */
  static final long serialVersionUID = 3988157903127021590L;

  // The creator of the node iterator
  private IRPTNodeIteratorCreator iteratorCreator_;
  
  // The extractor associated with the query
  // not serializable!
  protected transient IRPTStateExtractor extractor_;

  public RPTNodeRecordsStateQuery(IRPTNodeIteratorCreator iteratorCreator) {
    // The superclass call must come first, so the null check can only follow it.
    super(true);
    if (iteratorCreator == null)
      throw new IllegalArgumentException("Iterator creator cannot be null");

    // The creator alone decides which nodes are selected, and it also defines equality for this
    // query.
    iteratorCreator_ = iteratorCreator;
  } // end constructor

  /* (non-Javadoc)
   * @see com.zalrizo.report.tree.query.IRPTNodeIteratorCreator#createIterator(com.zalrizo.report.tree.RPTTreeElement)
   */
  public IRPTNodeIterator getNodeIterator(RPTTreeElement treeElement) {
    return iteratorCreator_.createIterator(treeElement);
  } //end getNodeIterator

  /* (non-Javadoc)
   * @see com.zalrizo.report.RPTAbstractFilteringStateQuery#createStateExtractor()
   */
  @Override
  protected IRPTStateExtractor createStateExtractor() {
    // A new extractor is bound to this query instance.
    return new RPTNodeRecordsStateExtractor(this);
  } //end createStateExtractor

  /* (non-Javadoc)
   * @see com.zalrizo.report.RPTAbstractFilteringStateQuery#createEventFilter(com.zalrizo.report.IRPTStateExtractorHelper)
   */
  @Override
  protected IRPTElement createEventFilter(IRPTStateExtractorHelper helper)
    throws RPTIllegalListenerException {
    // No filter
    return null;
  } //end createEventFilter

  @Override
  public int hashCode() {
    // Process the class, iterator creator combination
    int iteratorCreatorHashCode = iteratorCreator_.hashCode();

    // If the iterator creator doesn't define hashCode(),
    // use its class hash code instead for hashing
    if (System.identityHashCode(iteratorCreator_) ==
      iteratorCreatorHashCode) {
      // A creator whose hash equals its identity hash is taken as not overriding hashCode. Its
      // class hash is used so this query's hash does not depend on object identity.
      iteratorCreatorHashCode = iteratorCreator_.getClass().hashCode();
    } // if
    
    // The runtime class is mixed with the creator's hash.
    return getClass().hashCode() ^ iteratorCreatorHashCode;
  } // hashCode

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;
    if (!(obj instanceof RPTNodeRecordsStateQuery))
      return false;

    // Two queries are equal only if the base state matches and their iterator creators are equal.
    return super.equals(obj) && iteratorCreator_.equals(
      ((RPTNodeRecordsStateQuery)obj).iteratorCreator_);
  } // end equals
} // end class RPTNodeRecordsStateQuery
