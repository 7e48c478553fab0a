package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedNode;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeUtils;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

public class RPTTreeRootFilterElement extends RPTTreeFilterElement {
	public RPTTreeRootFilterElement(RPTTreeRootFilterElement filter) throws RPTElementStructureException {
		super(filter);
	}

    public RPTTreeRootFilterElement(RPTTreeFilterElementSpec spec) throws RPTElementStructureException {
        super(spec);
    }

    /**
     * For a tree event, the record comes from the first parent node update if there is one.
     * Otherwise it is the subtree root for an adding or the subtree root update for any
     * other action. The result is null for non-tree events, or when the chosen object is neither a
     * record nor a node update.
     */
    protected IRPTRecord getRecordFromEvent(RPTEvent event) {
        IRPTRecord recordToFilterBy = null;
        if(event instanceof RPTTreeEvent) {
            RPTTreeEvent treeEvent = (RPTTreeEvent) event;
            Object root = null;
            if (treeEvent.getParentNodeUpdates() != null && treeEvent.getParentNodeUpdates().length > 0) {
                // Simply use the first parent received
                root = treeEvent.getParentNodeUpdates()[0];
            } else {
                root = treeEvent.getAction() == RPTTreeEvent.EVENT_SUBTREE_ADDED ?
                        treeEvent.getSubtreeRoot()
                        :
                        treeEvent.getSubtreeRootUpdate();
            }

            if(root instanceof IRPTRecord) {
                recordToFilterBy = (IRPTRecord) root;
            }
            else if(root instanceof IRPTNodeUpdate) {
                // A node update is filtered by its source node.
                recordToFilterBy =  ((IRPTNodeUpdate)root).getSourceNode();
            }
        }

		return recordToFilterBy;
	}

	protected Object getEntityFromEvent(RPTEvent event) {
		return getRecordFromEvent(event);
	}

	/**
	 * Only a removing with no parent node updates counts as removing. A removing that
	 * arrives with parent updates is not treated as one here.
	 */
	protected boolean isEventRemoving(RPTEvent event) {
		boolean result = false;
		if (event instanceof RPTTreeEvent) {
            if (((RPTTreeEvent) event).getAction() == RPTTreeEvent.EVENT_SUBTREE_REMOVED) {
                RPTTreeEvent treeEvent = (RPTTreeEvent) event;
                if (treeEvent.getParentNodeUpdates() == null || treeEvent.getParentNodeUpdates().length == 0) {
                    result = true;
                }
            }
        }
			
		return result;
	}

    protected void processSingleEvent(RPTEvent event) {
        // Buffered tree events never reach the base class processing.
        if(event instanceof RPTBufferedTreeEvent) {
            // If event is buffered tree event, use specific processing method for it.
            processBufferedEvent((RPTBufferedTreeEvent)event);
        }
        else {
            super.processSingleEvent(event);
        }
    }

    /**
     * Process RPTBufferedTreeEvent.
     * Check root's children against filter condition.
     * Children that satisfy the condition and are already in the set of currently satisfied
     * entities are taken as they are. Children that satisfy the condition but are not yet in
     * this set are added to it and taken as they are, or converted to adding nodes if their
     * action is not an adding and removing events should be generated; removed ones are skipped.
     * Children that don't satisfy the condition but were satisfied earlier are dropped from the set
     * and, if removing events should be generated, converted to removing nodes.
     *
     * If the resulting buffered tree event consists only of root node without any
     * children - it is not fired at all.
     * 
     * @param event Buffered tree event to process.
     */
    protected void processBufferedEvent(RPTBufferedTreeEvent event) {
        BoolExpr filterExpression = getFilterSpec().getExpression();
        if(GlobalSystem.getDiagnosticsCenter().isEventDiagnosticsEnabled(this)) {
            StringBuffer debugBuffer = new StringBuffer(getClass().getName());
            debugBuffer.append("    expression=");
            debugBuffer.append(filterExpression);
            GlobalSystem.getLogFacility().debug().write(debugBuffer.toString(), GlobalSystem.getDiagnosticsCenter().getEventDiagnosticsToStandartOutput());
        }
        // With no expression, every root child is recorded as satisfied. The event passes through
        // with its original root; only the last level id may change.
        if(filterExpression == null || filterExpression.isEmpty()) {
            // If no filtering, populate map of satisfied entities with event's root node children.
            RPTBufferedNode rootNode = event.getBufferedTreeRoot();
            for(int i = 0; i < rootNode.getChildCount(); i++) {
            	 RPTBufferedNode childNode = (RPTBufferedNode) rootNode.getChildAt(i);
                addSatisfiedEntity(childNode.getSourceRecord());
            }
            
            // Set lower level id, if necessary.
            if (getTreeFilterSpec().getLastLevelId() != null && !getTreeFilterSpec().getLastLevelId().equals(event.getLastLevelId())) {
                event = new RPTBufferedTreeEvent((IRPTEventSource)event.getSource(), event.getEventContext(), event.getBufferedTreeRoot(), getTreeFilterSpec().getLastLevelId(), event.isEventDataVolatile());
            }
            
            fireRPTEvent(event);
            return;
        }
        // Filter expression present, use it to filter event's children.
        try {
            RPTBufferedNode rootNode = event.getBufferedTreeRoot();
            RPTBufferedNode filteredRootNode = new RPTBufferedNode(null, RPTBufferedNode.ACTION_NONE);
            for(int i = 0; i < rootNode.getChildCount(); i++) {
            	RPTBufferedNode childNode = (RPTBufferedNode) rootNode.getChildAt(i);
            	RPTNode childNodeData = childNode.getSourceRecord();
                // If evaluate throws, the remaining children are not examined and nothing is
                // fired. Satisfied-entity changes already made for earlier children are kept.
                if(filterExpression.evaluate(childNodeData)) {
                    // Entity satisfies filter condition.
                    if(isSatisfiedEntityAdded(childNodeData)) {
                        // Current child satisfies the condition and was added previously - put it
                        // to the filtered source node's children list.

                        // If the node is removed, delete it from the map
                        if (childNode.getAction() == RPTBufferedNode.ACTION_SUBTREE_REMOVED) {
                            removeSatisfiedEntity(childNodeData);
                        }
                    	filteredRootNode.addChild(childNode);

                    }
                    else {
                        // Current child satisfies the condition, but was not added previously.
                        // If there is an 'update' for this child in the subtree, it should be discarded and
                        // replaced by an adding, otherwise put it directly to filtered source node's children list.

                        // A removed node is skipped
                        // For all other cases we add the child to the filtered record

                        final int action = childNode.getAction();
                        // A removed child that was never satisfied is dropped, because downstream
                        // never received it.
                        if (action != RPTBufferedNode.ACTION_SUBTREE_REMOVED) {
                            // Add to set of nodes that satisfy the filter condition
                            addSatisfiedEntity(childNodeData);
                            // A newly satisfying child that is not an adding becomes an adding
                            // node with its subtree rebuilt from the source record. This happens
                            // only when removing events are generated; otherwise the original node
                            // is passed on as it is.
                            if (action != RPTBufferedNode.ACTION_SUBTREE_ADDED && shouldGenerateRemovingEvents()) {
                                RPTBufferedNode newNode = new RPTBufferedNode(childNodeData, RPTBufferedNode.ACTION_SUBTREE_ADDED);

                                // Actual subtree data is taken from the source records of original child.
                                RPTBufferedTreeUtils.buildAddedSubtreeRecursively(newNode, childNodeData);

                                filteredRootNode.addChild(newNode);
                            } else {
                                filteredRootNode.addChild(childNode);
                            }
                        }
                    }
                }
                else {
                    // Entity does not satisfy filter condition
                    if(isSatisfiedEntityAdded(childNodeData)) {
                        // Entity was previously (properly) added, so a removing should be generated
                        // (if it isn't prohibited by some means). Also no more events should be sent for it.
                        if(shouldGenerateRemovingEvents()) {
                            RPTBufferedNode newBufferedNode = new RPTBufferedNode(childNodeData, RPTBufferedNode.ACTION_SUBTREE_REMOVED);
                            // The removing node carries the child's record update.
                            newBufferedNode.setAction(RPTBufferedNode.ACTION_SUBTREE_REMOVED, null, childNode.getRecordUpdate());
                            filteredRootNode.addChild(newBufferedNode);
                        }
                        // The entity is forgotten even when no removing is generated, so if it
                        // satisfies the filter later it is handled as new.
                        removeSatisfiedEntity(childNodeData);
                    }
                    // else - just ignore the event
                }
            }

            // Event will be fired only if there's at least one child satisfying the condition.
            if(filteredRootNode.getChildCount() > 0) { 
                // Set lower level id, if necessary.
                final Object lastLevelId = getTreeFilterSpec().getLastLevelId() == null ?
                        event.getLastLevelId() : getTreeFilterSpec().getLastLevelId(); 
                fireRPTEvent(new RPTBufferedTreeEvent((IRPTEventSource)event.getSource(), 
                								 event.getEventContext(), 
                								 filteredRootNode,
                								 lastLevelId,
                								 event.isEventDataVolatile()));
            }
        }
        catch(ExprException ex) {
            // Can be thrown when evaluating the filter expression.
        	// Write exception to log, but can't throw, no way to pass it down the stack
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }
}
