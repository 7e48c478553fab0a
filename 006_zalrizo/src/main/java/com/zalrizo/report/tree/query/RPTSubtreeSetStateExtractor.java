package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeStateExtractorHelper;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;

import java.util.ArrayList;

/**
 * RPTSubtreeSetStateExtractor is an IRPTStateExtractor that extracts state
 * according to RPTSubtreeSetStateQuery.
 * 
 */
public class RPTSubtreeSetStateExtractor implements IRPTStateExtractor {
	/** State query this extractor is extracting state for. */
	private RPTSubtreeSetStateQuery query_;

	/**
	 * Creates this extractor instance. It must be passed the
	 * RPTSubtreeSetStateQuery object whose state it will extract.
	 * 
	 * @param query
	 *            - RPTSubtreeSetStateQuery instance that provides the set of
	 *            nodes to extract state for.
	 */
	public RPTSubtreeSetStateExtractor(RPTSubtreeSetStateQuery query) {
		// A null query is rejected here, so extraction never has to check for it.
		if (query == null) {
			throw new IllegalArgumentException("Query cannot be null");
		}
		query_ = query;
	}

	/**
	 * Extracts the state and pushes it to the listener.
	 * 
	 * @param listener
	 *            - The listener that state will be pushed to
	 * @param stateHelper
	 *            - RPTTreeStateExtractorHelper instance that supports access to
	 *            tree report specific state information.
	 * @see IRPTStateExtractor#extractState(IRPTEventListener,
	 *      IRPTStateExtractorHelper)
	 */
	public void extractState(IRPTEventListener listener,
			IRPTStateExtractorHelper stateHelper) {
		// The helper must be an RPTTreeStateExtractorHelper and its event source an
		// RPTTreeElement; otherwise these casts throw ClassCastException.
		RPTStateEvent[] events = createSubtreeSetState(
				(RPTTreeElement) stateHelper.getEventSource(), query_,
				(RPTTreeStateExtractorHelper) stateHelper);
		// Events reach the listener synchronously, in the order the node iterator produced them.
		int count = events.length;
		for (int i = 0; i < count; i++) {
			listener.processEvent(events[i]);
		}
	}

	/**
	 * Creates subtrees set state as RPTTreeEvent objects according to specified
	 * state query.
	 * 
	 * @param element
	 *            - Tree element object this extractor to extract the subtreeSet
	 *            state for.
	 * @param stateQuery
	 *            - Query that provides the nodes the subtrees set state is
	 *            extracted for.
	 * @param extractorHelper
	 *            - RPTTreeStateExtractorHelper instance that provides access to
	 *            extractor state.
	 * @return Array of state events converted from the tree events, each tree
	 *         event representing a tree from the state.
	 */
	protected RPTStateEvent[] createSubtreeSetState(RPTTreeElement element,
			RPTSubtreeSetStateQuery stateQuery,
			RPTTreeStateExtractorHelper extractorHelper) {
		// Taking the iterator from the query, rather than from its creator, means each node pulled
		// below is also recorded through onNodeWasExtracted().
		IRPTNodeIterator iterator = stateQuery.getNodeIterator(element);
		ArrayList<RPTEvent> events = new ArrayList<RPTEvent>();
		// One tree event is created per node. An empty node set leads to an empty event list being
		// converted.
		while (iterator.hasMoreNodes()) {
			RPTNode node = iterator.getNextNode();
			RPTTreeEvent event = extractorHelper.createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_ADDED, node,
					stateQuery.getLastLevelId());
			events.add(event);
		}
		// Conversion happens once, after every node has been pulled, so all nodes are already
		// recorded in the query's filter by this point.
		return RPTUtilityFunctions
				.convertEventsToStateEvents(this, stateQuery, events,  true);
	} // end of createSubtreeSetState ()

} // end RPTSubtreeSetStateExtractor
