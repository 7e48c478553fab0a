package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTNodeWrappingRecord;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.util.RPTUtilityFunctions;

import java.util.ArrayList;

/**
 * An {@link IRPTStateExtractor} that extracts records stored by the nodes.,
 * The records are sent to the event listener as vertical event (levelId ==0).
 *
 */
public class RPTNodeRecordsStateExtractor implements IRPTStateExtractor {
  // Query belonging to this extractor
  private RPTNodeRecordsStateQuery query_;

  /**
   * A null query is rejected here, so extraction never needs to check for it.
   */
  public RPTNodeRecordsStateExtractor(RPTNodeRecordsStateQuery query) {
    if (query == null)
      throw new IllegalArgumentException("Query cannot be null");

    query_ = query;
  } // end constructor

  /* (Metadoc)
   * @see com.zalrizo.report.IRPTStateExtractor#extractState(com.zalrizo.report.IRPTEventListener, com.zalrizo.report.IRPTStateExtractorHelper)
   */
  public void extractState(IRPTEventListener listener,
      IRPTStateExtractorHelper stateHelper) {
    // The event source must be an RPTTreeElement, or the cast throws ClassCastException.
    RPTStateEvent[] events = createNodeRecordsState(
      (RPTTreeElement) stateHelper.getEventSource(), query_);
    int count = events.length;
    for (int i = 0; i < count; i++) {
      listener.processEvent(events[i]);
    } // for
  } //end extractState

  /**
   * Returns the node records state of the nodes contained in the
   * specified tree element.
   */
  protected RPTStateEvent[] createNodeRecordsState(
      RPTTreeElement element, RPTNodeRecordsStateQuery stateQuery) {
    IRPTNodeIterator iterator = stateQuery.getNodeIterator(element);
    ArrayList<RPTEvent> events = new ArrayList<RPTEvent>();

    // The beginning context is empty
    if (iterator.hasMoreNodes()) {
      // There is one context slot per tree level, indexed by level minus one; for example, a level
      // 2 node uses slot 1. Node levels must lie from 1 to getLevelDataCount().
      RPTRecordEventContext[] eventContexts =
        new RPTRecordEventContext[element.getTree().getLevelDataCount()];
      while (iterator.hasMoreNodes()) {
        RPTNode node = iterator.getNextNode();
        RPTRecordEventContext context =
          eventContexts[node.getLevel() - 1];
        // The first node seen at each level builds the context from its own record context and
        // grouper identifier. Later nodes at the same level reuse it.
        if (context == null) {
          context = new RPTRecordEventContext(
            RPTNodeWrappingRecord.createContext(
              node.getRecordContext(), node.getGrouperIdentifier()));
          eventContexts[node.getLevel() - 1] = context;
        } // if

        // The cast depends on createContext yielding a WrappingRecordContext. All records of one
        // level share this context.
        RPTNodeWrappingRecord.WrappingRecordContext recordContext =
          (RPTNodeWrappingRecord.WrappingRecordContext) context.getRecordContext();

        // Inform of accepted record
        onNodeRecordAcceptedForState(node);

        // The level id is passed as 0, which makes this a vertical event as described for the
        // class.
        RPTRecordEvent event = new RPTRecordEvent(element,
          context, RPTRecordEvent.EVENT_RECORD_INSERTED,
          new RPTNodeWrappingRecord(node, recordContext), true);
        // Queue the event
        events.add(event);
      } // while
    } // if

    // Events are converted in the order the iterator returned the nodes.
    return RPTUtilityFunctions.convertEventsToStateEvents(this,
      stateQuery, events, true);
  } // end createNodeRecordsState

  /**
   * This method is called for each node at it's accepted for
   * adding to the state. This can be used for modification of records
   * that are put in the state.
   *
   * @param record the node as a record.
   */
  protected void onNodeRecordAcceptedForState(IRPTRecord record) {
    // Do nothing
  } // end onNodeRecordAcceptedForState
} // end class RPTNodeRecordsStateExtractor
