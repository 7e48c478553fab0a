package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTCustomProcessingStateQuery;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTAbstractFilteringStateQuery;
import com.zalrizo.report.RPTEventFilterElement;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.util.UtilityFunctions;

/**
 * RPTSubtreeSetStateQuery is an IRPTStateQuery object that extracts state for
 * set of nodes representing subtrees that become handled by IRPTEventListener
 * objects as though individual tree events for those nodes would be passed
 * though.
 */
public class RPTSubtreeSetStateQuery extends RPTAbstractFilteringStateQuery
		implements IRPTCustomProcessingStateQuery {
	/**
	 * SerialVersionUID.
	 */
	static final long serialVersionUID = -6435882760049777591L;

	/** Iterator creator that is used by this query. */
	protected IRPTNodeIteratorCreator iteratorCreator_;
	/** The last level id to merge trees together */
	protected Object lastLevelId_;

	/**
	 * Creates a RPTSubtreeSetStateQuery object that will use specified iterator
	 * creator to create iterator over set of nodes it will retrieve state for.
	 * 
	 * @param iteratorCreator
	 *            - Creator of the iterator over the set of nodes.
	 * @param lastLevelId
	 *            - Identifier of the last level to extract state for.
	 * @throws IllegalArgumentException
	 *             - This method will throw exception if iteratorCreator is
	 *             null.
	 */
	public RPTSubtreeSetStateQuery(IRPTNodeIteratorCreator iteratorCreator,
			Object lastLevelId) {
		super(true);
		// Only the iterator creator is mandatory; lastLevelId may be null.
		if (iteratorCreator == null) {
			throw new IllegalArgumentException(
					"Iterator creator cannot be null");
		} // end of if ()
		iteratorCreator_ = iteratorCreator;
		lastLevelId_ = lastLevelId;
	} // end RPTSubtreeSetStateQuery(IRPTNodeIteratorCreator,Object)

	/**
	 * Get last Level
	 * 
	 * @return Identifier of the last level.
	 */
	public Object getLastLevelId() {
		return lastLevelId_;
	}

	/**
	 * Creates an iterator for this query. Each node returned by the iterator
	 * is passed to onNodeWasExtracted().
	 */
	public IRPTNodeIterator getNodeIterator(RPTTreeElement treeElement) {
		// Each call asks the creator for a fresh iterator, so repeated calls re-evaluate the node
		// set against the given tree element.
		final IRPTNodeIterator iterator = iteratorCreator_
				.createIterator(treeElement);
		return new IRPTNodeIterator() {
			// The side effect applies only to nodes actually pulled. A caller that stops early
			// records only those nodes, and if the inner getNextNode() throws, nothing is recorded
			// for that call.
			public RPTNode getNextNode() {
				RPTNode node = iterator.getNextNode();
				onNodeWasExtracted(node);
				return node;
			}

			// hasMoreNodes() has no side effect, so it is safe to call any number of times.
			public boolean hasMoreNodes() {
				return iterator.hasMoreNodes();
			}
		};
	} // end of getNodeIterator ()

	/**
	 * Creates and returns the new state extractor instance for this query.
	 */
	public IRPTStateExtractor createStateExtractor() {
		return new RPTSubtreeSetStateExtractor(this);
	}

	/**
	 * This method allows an implementation of IRPTStateQuery to specify default
	 * event filter. This implementation returns null, so the state extractor
	 * is used instead.
	 * 
	 * @param helper
	 *            - Helper object for this event source.
	 * @return Always null.
	 * @throws RPTIllegalListenerException
	 *             - If the helper object provided is invalid (for example, not
	 *             supported by the state query) this exception can be thrown.
	 */
	public RPTEventFilterElement createEventFilter(
			IRPTStateExtractorHelper helper)
			throws RPTIllegalListenerException {
		return null;
	} // end of createEventFilter ()

	/**
	 * Returns a hash code value for the object. The hash code combines the
	 * superclass hash code with the hash code of the iterator creator (or of
	 * its class, if the creator does not override hashCode()).
	 * 
	 * @return a hash code value for this object.
	 */
	public int hashCode() {
		// This uses the same identity-hash rule as RPTSelectiveNodeIteratorCreator: a creator that
		// does not override hashCode() contributes its class hash.
		int iteratorCreatorHashCode = iteratorCreator_.hashCode();
		if (System.identityHashCode(iteratorCreator_) == iteratorCreatorHashCode) {
			iteratorCreatorHashCode = iteratorCreator_.getClass().hashCode();
		}
		// lastLevelId_ is left out of the hash. Equal queries still hash alike, because equals()
		// also requires their last level ids to match.
		return super.hashCode() ^ iteratorCreatorHashCode;
	} // end hashCode()

	/**
	 * Compares the specified object with this for equality. Returns true if the
	 * superclass considers the objects equal, and the iterator creators and
	 * last level identifiers are equal; false otherwise.
	 * 
	 * @param obj
	 *            the object to be compared for equality with this Object.
	 * @return true if the specified object is equal to this Object.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// The casts rely on super.equals() returning false for objects that are not of a
		// compatible type; the && short-circuits before the casts run.
		return super.equals (obj) &&  iteratorCreator_.equals(((RPTSubtreeSetStateQuery) obj).iteratorCreator_) && UtilityFunctions.propertiesEqual(lastLevelId_, ((RPTSubtreeSetStateQuery) obj).lastLevelId_);
	}

	/**
	 * Callback that is invoked everytime a new node is extracted. It adds node
	 * to filter element as satisfied entity.
	 */
	protected void onNodeWasExtracted(RPTNode node) {
		// Only a filter that is an RPTEventFilterElement records nodes. A null filter or any other
		// type is skipped, because instanceof is false for them.
		if (filter_ instanceof RPTEventFilterElement) {
			((RPTEventFilterElement) filter_).addSatisfiedEntity(node);
		}
	}

} // end RPTSubtreeSetStateQuery
