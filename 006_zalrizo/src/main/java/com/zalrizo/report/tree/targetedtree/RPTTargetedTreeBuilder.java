/*
 * Routes targeting record events to the nodes subscribed to that source and subscription, and
 * passes every other event to the base builder. Each such node recomputes its fields from the new
 * record; if its level data reports changes, the interceptor is told, the ancestors are
 * recalculated and the change is announced. When the node count reaches the spec's buffering
 * threshold, the changes are gathered into one buffered tree and fired as a single event at the
 * end instead of one event per node.
 */
package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedTree;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.targeting.RPTTargetingEventSourceContainer;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.report.tree.IRPTTreeBuilderHelper;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeBuilder;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.util.ISizedIterator;

/**
 * Tree builder for tree that supports targeting fields
 */
public class RPTTargetedTreeBuilder extends RPTTreeBuilder {

  /**
   * Updates the tree for a specified event
   * @param event the event that notifies builder about changes in the 
   * data
   */
  @Override
  public void updateTreeForEvent(RPTEvent event, IRPTTreeBuilderHelper treeBuilderHelper) {
    if(event instanceof RPTTargetingRecordEvent)
      processTargetingRecordEvent((RPTTargetingRecordEvent)event, treeBuilderHelper);
    else
      super.updateTreeForEvent(event, treeBuilderHelper);
  }
  
  /**
   * Processes events that notify the tree about targeting record events
   * @param event event to process
   */
  protected void processTargetingRecordEvent(
  RPTTargetingRecordEvent event, IRPTTreeBuilderHelper treeBuilderHelper) {
    RPTTargetedTreeElement treeElement = (RPTTargetedTreeElement)treeBuilderHelper.getTreeElement();
    RPTTargetingEventSourceContainer sourceContainer = treeElement.getEventSourceContainer();
    // Requested events walk the waiting records for the source and subscription; other events walk
    // the current ones.
    ISizedIterator nodesIt = !event.isRequested() ?
    sourceContainer.getRecordIteratorForSourceAndSubscription(
    event.getTargetingSourceName(), event.getSubscriptionId()) :
    sourceContainer.getWaitingRecordIteratorForSourceAndSubscription(
    event.getTargetingSourceName(), event.getSubscriptionId());
    
    RPTTargetedTreeElementSpec templ = (RPTTargetedTreeElementSpec)treeBuilderHelper.getTreeElementSpec();
    RPTBufferedTree buffer = null; 
    
    // For example, with a threshold of 50, exactly 50 nodes get a buffer, while 49 nodes each send
    // their own subtree event.
    if(nodesIt.size() >= templ.getTargetingBufferingThreshold())
        buffer = new RPTBufferedTree(nodesIt.size());

    while(nodesIt.hasNext()) {
        RPTNode node = (RPTNode)nodesIt.next();
        if(node instanceof RPTTargetedNode) {
            RPTTargetedNode targetedNode = (RPTTargetedNode)node;
            targetedNode.processTargetingDataSourceEvent(event, treeBuilderHelper.getTreeElement());

            // The changed flag comes from the level data, which the factory shares among all nodes
            // on one level, not from the node itself.
            boolean recalculated = targetedNode.getLevelData().wereFieldsChanged();
            if(recalculated) {
                //
                // node changed outer layers and fields
                //
                treeElement.getInterceptor().onNodeChanged(node, event);
                RPTNode parent = (RPTNode)node.getParent();
                // Recalculation starts at the parent with the child-changed reason, because the
                // node itself was already recalculated.
                calculateBottomUp(treeElement, event, parent, node, RPTNode.REASON_CHILD_CHANGED);
                notifyInterceptorAboutChangedNodes(treeElement.getInterceptor(), parent, event);

                // notify the tree
                notifyTargetedEvent(treeBuilderHelper.getTreeElement(), node, buffer, event);

                treeElement.getTree().initializeLevelDatasAfterTreeCalculation();
            }
        }
        
        // Every requested node is removed, changed or not, so the waiting records for this event
        // are used up.
        if(event.isRequested())
            nodesIt.remove();
    }

    // The buffer stays empty when no node changed; in that case no buffered event is fired.
    if(buffer != null && !buffer.isEmpty()) {
        RPTBufferedTreeEvent treeEvent = new RPTBufferedTreeEvent(
        treeBuilderHelper.getTreeElement(), treeBuilderHelper.getTreeElement().getEventContext(),
        buffer.getBufferedRoot(), false);
        fireRPTEvent(treeEvent);
    }
  }

  /**
   * Tells of a node whose targeted fields changed: by a tree event, or into the buffered tree when
   * the changes are buffered.
   */
  protected void notifyTargetedEvent(RPTTreeElement treeElement, RPTNode node, RPTBufferedTree targetedChangesTree,
                                     RPTEvent event) {
    // A null buffer means the node count was below the threshold, so the change is reported at
    // once.
    if(targetedChangesTree == null)
        notifyTreeEvent(treeElement, RPTTreeEvent.EVENT_SUBTREE_CHANGED, node, event);
    else
        targetedChangesTree.changeSubtree(node);
  }
}
