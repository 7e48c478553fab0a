package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An {@link IRPTStateExtractor} that produces state events
 * representing nodes belonging to a particular tree level.
 *
 */
public class RPTLevelNodesStateExtractor implements IRPTStateExtractor {
  // Query that was used for creating the extractor
  private RPTLevelNodesStateQuery query_;

  /**
   * Creates a level state extractor using the specified query.
   *
   * @param query the query used for creating the state extractor
   * @throws IllegalArgumentException when the specified query is null.
   */
  public RPTLevelNodesStateExtractor(RPTLevelNodesStateQuery query) {
    // Fails at construction rather than on the first extraction.
    if (query == null)
      throw new IllegalArgumentException(
        "Query cannot be null");

    query_ = query;
  } // end constructor

  /* (Metadoc)
   * @see com.zalrizo.report.IRPTStateExtractor#extractState(com.zalrizo.report.IRPTEventListener, com.zalrizo.report.IRPTStateExtractorHelper)
   */
  public void extractState(IRPTEventListener listener,
      IRPTStateExtractorHelper stateHelper) {
    // The event source must be an RPTTreeElement, or the cast throws ClassCastException.
    RPTStateEvent[] events = createLevelNodesState(
      (RPTTreeElement) stateHelper.getEventSource(), query_);
    int count = events.length;
    for (int i = 0; i < count; i++) {
      // Events reach the listener in the order the query's iterator returned the nodes.
      listener.processEvent(events[i]);
    } // for
  } // end extractState

  /**
   * Creates level nodes state for the specified event source
   * represented by <b>element</b>.
   *
   * @param element the tree element containing the nodes
   * @param stateQuery the query selecting the nodes
   * @return the state representing the nodes belonging to
   * the located level
   */
  protected RPTStateEvent[] createLevelNodesState(
      RPTTreeElement element, RPTLevelNodesStateQuery stateQuery) {
    IRPTNodeIterator iterator = stateQuery.getNodeIterator(element);
    ArrayList<RPTEvent> events = new ArrayList<RPTEvent>();

    if (iterator.hasMoreNodes()) {
      while (iterator.hasMoreNodes()) {
        RPTNode node = iterator.getNextNode();

        // The parent nodes are left unset
      	RPTNode[] parents = new RPTNode[node.getLevel() - 1];
      	// There is one empty slot per ancestor. For example, a node at level 3 gets two null
      	// parents, and a level 1 node gets a zero-length array. A level of 0 would throw
      	// NegativeArraySizeException.
      	Arrays.fill(parents, null);

      	// The last level id comes from the query and may be null.
      	RPTTreeEvent event = new RPTTreeEvent(element,
          element.getTreeEventContext(), RPTTreeEvent.EVENT_SUBTREE_ADDED,
          parents, node, node.getPathIndices(), 0, stateQuery.getLastLevelId());
        // Queue the event
        events.add(event);
      } // while
    } // if

    return RPTUtilityFunctions.convertEventsToStateEvents(this,
      stateQuery, events, true);
  } // end createLevelNodesState
} // end class RPTLevelNodesStateExtractor
