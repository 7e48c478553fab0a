/*
 * Turns tree-change events from a tree element into record events for the nodes whose grouper
 * identifier equals the spec's main level, wrapping each node in an RPTNodeWrappingRecord. Nodes
 * at other levels act as filters: once an ancestor fails its level's expression, main-level nodes
 * below it count as rejected. When the main level has a non-empty filter, satisfiedRecords_ tracks
 * which records passed, so a record that stops passing can be sent as a filtered-out removal.
 * Plain tree events are fired at once; a buffered tree event sets bufferedEventProcessed_, so
 * fireRecordEvent collects into the list fields, which are sent together as one
 * RPTBufferedRecordsEvent and then emptied. The outgoing event context is built from the first
 * source that registers this element as a listener.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventSourceStatusEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedNode;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RPTTreeFilteredRecordEventConverterElement extends RPTAbstractElement {
    /**
     * Shared creator that builds this element from its spec, turning a structure error from the
     * constructor into a report-creation error.
     */
    private static IRPTElementCreator DefaultElementCreator_ = createDefaultElementCreator();
    
    public static IRPTElementCreator getDefaultElementCreator() {
        return DefaultElementCreator_;
    }

    private static RPTAbstractElementCreator createDefaultElementCreator() {
        return new RPTAbstractElementCreator() {
            
            public Class getElementClass() {
                return RPTTreeFilteredRecordEventConverterElement.class;
            }
           
            public Class getElementSpecClass() {
                return RPTTreeFilteredRecordEventConverterElementSpec.class;
            }
            
            public IRPTElement createReportElement(IRPTElementSpec spec) throws RPTReportCreationException {
                try {
                    return new RPTTreeFilteredRecordEventConverterElement((RPTTreeFilteredRecordEventConverterElementSpec)spec);
                } catch (RPTElementStructureException ex) {
                    throw new RPTReportCreationException(ex);
                }
            }
        };
    }

    /**
     * Identifiers of records that passed the main-level filter, mapped to the record; null when
     * the main level has no filter or an empty one, which turns off both tracking and filtered-out
     * removals.
     */
    private Map satisfiedRecords_;
    /**
     * Buffers filled only while a buffered tree event is processed: entry i of records_ goes with
     * entry i of actions_ and bit i of filteredOutFlags_, while recordUpdates_ is kept apart.
     */
    private List records_ = new ArrayList();
    private List recordUpdates_ = new ArrayList();
    private IntArrayList actions_ = new IntArrayList();
    private BitSet filteredOutFlags_ = new BitSet();
    private boolean bufferedEventProcessed_;
    /**
     * The source whose tree context feeds the outgoing record context; only the first source added
     * is kept.
     */
    private Object eventSource_ = null;
    
    public RPTTreeFilteredRecordEventConverterElement(RPTTreeFilteredRecordEventConverterElementSpec spec) throws RPTElementStructureException {
        super(spec);
    }
    
    /**
     * Does nothing when tracking is off, so callers need not check whether a filter exists.
     */
    public void addSatisfiedEntity(IRPTRecord record) {
        if (satisfiedRecords_ != null) {
            satisfiedRecords_.put(record.getIdentifier(), record);
        }
    }

    protected void applySpec(IRPTElementSpec spec) {
        RPTTreeFilteredRecordEventConverterElementSpec ownSpec = (RPTTreeFilteredRecordEventConverterElementSpec)spec;
        BoolExpr filterExpression = ownSpec.getFilterExpression();
        satisfiedRecords_ = filterExpression == null || filterExpression.isEmpty() ? null : new HashMap();
    }

    protected void clearState() {
        if (satisfiedRecords_ != null) {
            satisfiedRecords_.clear();
        }
    }
    
    protected IRPTEventContext createEventContext() {
        // Yields null unless the source is an event source whose context is a tree context and has
        // a level context for the main level.
        IRPTEventContext sourceEventContext = eventSource_ instanceof IRPTEventSource ? ((IRPTEventSource)eventSource_).getEventContext() : null;
        IRPTRecordContext recordContext = sourceEventContext instanceof RPTTreeEventContext ? ((RPTTreeEventContext)sourceEventContext).getLevelContext(getLevelId()) : null;        
        return recordContext == null ? null : new RPTRecordEventContext(RPTNodeWrappingRecord.createContext(recordContext, getLevelId()));
    }
    
    /**
     * Relies on the event context being the record event context built by createEventContext; any
     * other context type fails the casts.
     */
    protected RPTNodeWrappingRecord.WrappingRecordContext getOutgoingRecordContext() {
        return (RPTNodeWrappingRecord.WrappingRecordContext)((RPTRecordEventContext)getEventContext()).getRecordContext();
    }
    
    /**
     * Event types other than the two tree events are ignored.
     */
    protected void processSingleEvent(RPTEvent event) {
        if (event instanceof RPTTreeEvent)
            processTreeEvent((RPTTreeEvent)event);
        else if (event instanceof RPTBufferedTreeEvent)
            processBufferedTreeEvent((RPTBufferedTreeEvent)event);
    }
    
    /**
     * Source status events are handled here rather than passed to the base class; synchronized
     * keeps event handling on one instance serialized.
     */
    public synchronized void processEvent(RPTEvent event) {
        if (event instanceof RPTEventSourceStatusEvent)
            processEventSourceStatusEvent((RPTEventSourceStatusEvent)event);
        else
            super.processEvent(event);
    }

    protected void processEventSourceStatusEvent(RPTEventSourceStatusEvent event) {
        // Status events are broadcast per listener, so those about other listeners are ignored.
        if (event.getEventListener() != this)
            return;
        switch (event.getAction()) {
        case RPTEventSourceStatusEvent.LISTENER_ADDED :
            wasAddedToSource((IRPTEventSource)event.getSource(), event.getQuery());
            break;
        case RPTEventSourceStatusEvent.LISTENER_REMOVED :
            wasRemovedFromSource((IRPTEventSource)event.getSource());
            break;
        }
    }

    /**
     * A level with no expression or an empty one accepts the node, and an evaluation error is
     * logged and also counts as accepted, since result starts as true.
     */
    private boolean isParentNodeAccepted(RPTNode node) {
        boolean result = true;
        try {
            BoolExpr expr = getExpression(node.getGrouperIdentifier());
            result = expr == null || expr.isEmpty() || expr.evaluate(node);
        } catch (ExprException ex) {
            GlobalSystem.getLogFacility().debug().write(ex);
        }
        return result;
    }
    
    protected void processTreeEvent(RPTTreeEvent treeEvent) {
        boolean upperNodesAccepted = true;
        // Parents are checked in array order, and each parent's acceptance feeds the checks that
        // follow it.
        IRPTNodeUpdate[] changedParents = treeEvent.getParentNodeUpdates();
        if (changedParents != null) {
            for (int i = 0; i < changedParents.length; i++) {
                RPTNode nodeData = changedParents[i].getSourceNode();
                // A changed parent at the main level is emitted as a tree update (a change), and
                // the subtree is not visited. Once one parent is rejected, every later parent and
                // the subtree count as rejected.
                if (fireEventIfLevelAppropriate(nodeData, RPTTreeEvent.EVENT_SUBTREE_CHANGED, upperNodesAccepted))
                    return;
                if (upperNodesAccepted)
                    upperNodesAccepted = isParentNodeAccepted(nodeData);
                
            }
        }    

        // For a node update only the subtree root's own update is emitted; its children are not
        // visited.
        if (treeEvent.getAction() == RPTTreeEvent.EVENT_NODE_UPDATED)
            fireEventIfLevelAppropriate(treeEvent.getSubtreeRootUpdate().getSourceNode(), RPTTreeEvent.EVENT_NODE_UPDATED, upperNodesAccepted);
        else {            
            // For an add, the new subtree root is walked; for a removal the subtree root update
            // itself is cast to a node and walked.
            RPTNode eventNode = treeEvent.getAction() == RPTTreeEvent.EVENT_SUBTREE_ADDED ? treeEvent.getSubtreeRoot() : (RPTNode)treeEvent.getSubtreeRootUpdate();
            if (eventNode != null)
                processNodeRecursively(eventNode, treeEvent.getAction(), upperNodesAccepted);                
        }
    }
    
    protected void processBufferedTreeEvent(RPTBufferedTreeEvent bufferedTreeEvent) {        
        // Must be set before the walk so fireRecordEvent buffers instead of firing.
        bufferedEventProcessed_ = true;
        processNodeRecursively(bufferedTreeEvent.getBufferedTreeRoot());
        
        int recCount = records_.size(), updateCount = recordUpdates_.size();
        // Nothing is fired when the walk produced no records and no updates.
        if (recCount > 0 || updateCount > 0) {
            // The flags are cloned because the field is cleared right after the event is built.
            fireRPTEvent(                    
                new RPTBufferedRecordsEvent(
                    this, getEventContext(), 
                    (IRPTRecord[])records_.toArray(new IRPTRecord[recCount]), 
                    actions_.toArray(), 
                    (IRPTRecordUpdate[])recordUpdates_.toArray(new IRPTRecordUpdate[updateCount]),
                    (BitSet)filteredOutFlags_.clone(),
                    true)
                );

            // Emptied only after the event is built, so the next buffered event starts from empty
            // buffers.
            records_.clear();
            recordUpdates_.clear();
            actions_.clear();
            clearBitSet(filteredOutFlags_);
        }
        // Reset so later plain tree events are fired directly again.
        bufferedEventProcessed_ = false;
    }

    /**
     * A main-level node is emitted and its children are skipped; any other node only narrows the
     * acceptance passed down to its children.
     */
    protected void processNodeRecursively(RPTNode node, int treeAction, boolean upperNodesAccepted) {
        if (fireEventIfLevelAppropriate(node, treeAction, upperNodesAccepted))
            return;

        if (upperNodesAccepted)
            upperNodesAccepted = isParentNodeAccepted(node);
        // The tree event action is passed unchanged to all child nodes.
        for (int i = 0; i < node.getChildCount(); i++)
            processNodeRecursively((RPTNode)node.getChildAt(i), treeAction, upperNodesAccepted);

    }
    
    protected void processNodeRecursively(RPTBufferedNode node) {
        RPTNode nodeData = node.getSourceRecord();
        int buffNodeAction = node.getAction();
        
        // A main-level buffered node is emitted directly unless it has no action.
        if (buffNodeAction != RPTBufferedNode.ACTION_NONE && getLevelId().equals(nodeData.getGrouperIdentifier())) {
            // The ancestor flag is true here: ancestor filters are applied where the walk leaves
            // the buffered tree for the source tree.
            fireRecordEventIfConditionSatisfied(nodeData, node.getRecordUpdate(), bufferedNodeActionToRecordAction(buffNodeAction), true);            
            return;
        }
        
        BoolExpr levelExpression = null;
        
        // A non-main-level node with a buffered remove has its whole source subtree emitted as
        // removals.
        if (buffNodeAction == RPTBufferedNode.ACTION_SUBTREE_REMOVED)
            processNodeRecursively(nodeData, RPTTreeEvent.EVENT_SUBTREE_REMOVED, true);
        else
            levelExpression = nodeData == null ? null : getExpression(nodeData.getGrouperIdentifier());
        
        // When a non-main node's level has a filter, the buffered children are not used: the whole
        // source subtree is replayed as adds if the node passes and as removals if it fails, so
        // main-level records below match the filter's current result.
        if (levelExpression != null && !levelExpression.isEmpty()) {
            try {
                if (levelExpression.evaluate(nodeData))
                    processNodeRecursively(nodeData, RPTTreeEvent.EVENT_SUBTREE_ADDED, true);
                else
                    processNodeRecursively(nodeData, RPTTreeEvent.EVENT_SUBTREE_REMOVED, true);
            } catch (ExprException ex) {
                GlobalSystem.getLogFacility().debug().write(ex);
            }
        }
        else {
            int count = node.getChildCount();                
            for (int i = 0; i < count; i++) {
                processNodeRecursively((RPTBufferedNode)node.getChildAt(i));                
            }
        }
    }

    /**
     * Picks one of three outcomes. A record rejected by an ancestor or by the main filter yields
     * only a filtered-out removal, and only if it was tracked and removal events are on. In update
     * mode, a tracked update is sent as a field update. Anything else is sent with the given
     * action.
     */
    protected void fireRecordEventIfConditionSatisfied(RPTNode nodeData, IRPTRecordUpdate recordUpdate, int action, boolean upperNodesAccepted) {
        try {
            if (!upperNodesAccepted || getExpression() != null && !getExpression().evaluate(nodeData)) {                
                // Example: record 7 was tracked and now fails the main filter with removal events
                // on; fireRecordEvent drops 7 from the map, sees it was there, and sends a
                // filtered-out event.
                if (getShouldGenerateRemoveEvents() && satisfiedRecords_ != null && satisfiedRecords_.containsKey(nodeData.getIdentifier()))
                    fireRecordEvent(RPTRecordEvent.EVENT_RECORD_REMOVED, new RPTNodeWrappingRecord(nodeData, getOutgoingRecordContext()));
            }            
            else if (getSendRecordUpdateOnTreeUpdate() && action == RPTRecordEvent.EVENT_RECORD_UPDATED && (satisfiedRecords_ == null || satisfiedRecords_.containsKey(nodeData.getIdentifier()))) {
                // An update with 0 changed numeric and 0 changed string fields sends nothing.
                if (recordUpdate.getUpdatedNumericFieldCount() + recordUpdate.getUpdatedStringFieldCount() > 0)
                    fireRecordEvent(recordUpdate);                
            }
            else {
                // Dropping the entry first makes fireRecordEvent find nothing to remove, so this
                // goes out as a plain removal, not a filtered-out one. An update for a record not
                // yet tracked also ends up here; it becomes tracked and is sent as a change.
                if (RPTRecordEvent.EVENT_RECORD_REMOVED == action && satisfiedRecords_ != null)
                    satisfiedRecords_.remove(nodeData.getIdentifier());
                    
                fireRecordEvent(action, new RPTNodeWrappingRecord(nodeData, getOutgoingRecordContext()));
            }
        } catch (ExprException ex) {
            GlobalSystem.getLogFacility().debug().write(ex);
        }
    }
    
    /**
     * Treats all ancestors as accepted.
     */
    protected boolean fireEventIfLevelAppropriate(RPTNode nodeData, int treeAction) {
        return fireEventIfLevelAppropriate(nodeData, treeAction, true);
    }
    
    /**
     * Returns true only when the node is at the main level, telling callers not to descend into
     * it.
     */
    protected boolean fireEventIfLevelAppropriate(RPTNode nodeData, int treeAction, boolean upperNodesAccepted) {
        if (getLevelId().equals(nodeData.getGrouperIdentifier())) {
            // The node itself is passed as the record update, so its own changed-field counts
            // decide whether an update is sent.
            fireRecordEventIfConditionSatisfied(nodeData, nodeData, treeEventActionToRecordAction(treeAction), upperNodesAccepted);
            return true;
        }
        else
            return false;
    }
    
    /**
     * Filter of the main level; null when the spec has no entry for that level.
     */
    protected BoolExpr getExpression() {
        return ((RPTTreeFilteredRecordEventConverterElementSpec)spec_).getFilterExpression();
    }
    
    protected BoolExpr getExpression(Object level) {
        return ((RPTTreeFilteredRecordEventConverterElementSpec)spec_).getFilterExpression(level);
    }
    
    protected boolean getShouldGenerateRemoveEvents() {
        return ((RPTTreeFilteredRecordEventConverterElementSpec)spec_).getShouldGenerateRemoveEvent();
    }

    protected Object getLevelId() {
        return ((RPTTreeFilteredRecordEventConverterElementSpec)spec_).getLevelIdentifier();
    }
    
    protected boolean getSendRecordUpdateOnTreeUpdate() {
        return ((RPTTreeFilteredRecordEventConverterElementSpec)spec_).getSendRecordUpdateOnTreeUpdate();
    }    
    
    /**
     * Buffered actions: an add maps to an insert, a remove to a remove, and anything else to an
     * update or a change, depending on the spec.
     */
    private int bufferedNodeActionToRecordAction(int bufferedNodeAction) {
        // Example: a buffered node whose action is neither add nor remove becomes
        // EVENT_RECORD_UPDATED in update mode and EVENT_RECORD_CHANGED otherwise.
        int action;
        
        switch (bufferedNodeAction) {
            case RPTBufferedNode.ACTION_SUBTREE_ADDED :
                action = RPTRecordEvent.EVENT_RECORD_INSERTED;
                break;
                
            case RPTBufferedNode.ACTION_SUBTREE_REMOVED :
                action = RPTRecordEvent.EVENT_RECORD_REMOVED;
                break;
                
            default :
                action = getSendRecordUpdateOnTreeUpdate() ? RPTRecordEvent.EVENT_RECORD_UPDATED : RPTRecordEvent.EVENT_RECORD_CHANGED;
                break;                 
        }
        return action;
    }
    
    /**
     * Tree adds and removes map to inserts and removes; anything else maps to an update, as in
     * the buffered mapping.
     */
    private int treeEventActionToRecordAction(int treeAction) {
        int action;
        switch (treeAction) {
            case RPTTreeEvent.EVENT_SUBTREE_ADDED :
                action = RPTRecordEvent.EVENT_RECORD_INSERTED;
                break;
                
            case RPTTreeEvent.EVENT_SUBTREE_REMOVED :
                action = RPTRecordEvent.EVENT_RECORD_REMOVED;
                break;
                
            default :
                action = getSendRecordUpdateOnTreeUpdate() ? RPTRecordEvent.EVENT_RECORD_UPDATED : RPTRecordEvent.EVENT_RECORD_CHANGED;                   
                break;
        }        
        return action;
    }
    
    /**
     * With tracking on, a removal of a tracked record is marked as filtered out, and any other
     * action records the identifier as passing.
     */
    private void fireRecordEvent(int action, IRPTRecord record) {
        boolean isFilteredOut = false;
        if (satisfiedRecords_ != null) {
            if (action == RPTRecordEvent.EVENT_RECORD_REMOVED)
                isFilteredOut = satisfiedRecords_.remove(record.getIdentifier()) != null;
            else
                satisfiedRecords_.put(record.getIdentifier(), record);
        }
        // An update is used only for tracking and is always sent as a change.
        if (action == RPTRecordEvent.EVENT_RECORD_UPDATED)
            action = RPTRecordEvent.EVENT_RECORD_CHANGED;
        // While buffering, the filtered-out bit is set at the index the record just took in
        // records_, keeping the three buffers aligned.
        if (bufferedEventProcessed_) {
            records_.add(record);
            actions_.add(action);
            if (isFilteredOut) 
                filteredOutFlags_.set(records_.size() - 1); 
        }
        else 
            fireRPTEvent(isFilteredOut ? RPTRecordEvent.createFilteredOutRecordEvent(this, record, true) : new RPTRecordEvent(this, action, record, true));                
    }

    /**
     * Field updates skip tracking and go to their own buffer or event.
     */
    private void fireRecordEvent(IRPTRecordUpdate recordUpdate) {
        if (bufferedEventProcessed_)
            recordUpdates_.add(recordUpdate);
        else 
            fireRPTEvent(new RPTRecordEvent(this, recordUpdate, true));                
    }
    
    protected void wasAddedToSource(IRPTEventSource source, IRPTStateQuery query) {
        // Later sources are ignored while one is held.
        if (eventSource_ == null)
            eventSource_ = source;
    }
    
    protected void wasRemovedFromSource(IRPTEventSource source) {
        // Removal notices from other sources are ignored; for the held source the event context
        // built from it is dropped as well.
        if (source == eventSource_) {
            eventSource_ = null;
            clearEventContext();
        }
    }
    
    /**
     * Shared and never changed, since and() only alters the set it is called on.
     */
    private static BitSet EmptyBitSet_ = new BitSet();

    // Clears all bits by AND-ing with an empty set.
    private static void clearBitSet(BitSet set) {
        set.and(EmptyBitSet_);
    }

}
