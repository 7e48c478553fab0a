/*
 * Keeps a targeted tree element's subscriptions in step with edits to its tree: after the default
 * handling of an added subtree, a removed subtree or a changed node, it calls the element's
 * subscription update with the matching subscribe and remove flags. Edits that arrive with a
 * RPTTargetingRecordEvent are skipped, so updates delivered by targeting sources do not themselves
 * change subscriptions.
 */
package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.report.tree.RPTDefaultTreeInterceptor;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * This interceptor is used with an object of
 * class <code>RPTTargetedTreeElement</code>.
 */

public class RPTTargetedTreeInterceptor extends RPTDefaultTreeInterceptor {

//===========================================================================
//== Overridden methods ===

  /**
   *  Sets the tree element to work with. The tree element must be
   *      an object of class <code>RPTTargetedTreeElement</code>.
   *      Otherwise, an <code>IllegalArgumentException</code> is thrown.
   */
  public void setTreeElement(RPTTreeElement treeElement) {
    // Checked here so the cast in getTargetedTree cannot fail later.
    if (!(treeElement instanceof RPTTargetedTreeElement)) {
      throw new IllegalArgumentException("Tree element should be of class " + RPTTargetedTreeElement.class);
    }
    super.setTreeElement(treeElement);
  }

  protected RPTTargetedTreeElement getTargetedTree() {
    return (RPTTargetedTreeElement) tree_;
  }

  public void onSubtreeAdded(RPTNode parent, RPTNode subtreeRoot, RPTEvent event) {
    super.onSubtreeAdded(parent, subtreeRoot, event);
    if (!(event instanceof RPTTargetingRecordEvent)) {
      // Each node of the new subtree subscribes its targeted fields; parent.getLevel() is passed
      // as the level-data index for subtreeRoot.
      getTargetedTree().updateSubtreeSubscription(subtreeRoot, parent.getLevel(), true, false);
    }
  }

  public void onSubtreeRemoved(RPTNode parent, RPTNode subtreeRoot, int subtreeIndexIgnored, RPTEvent event) {
    super.onSubtreeRemoved(parent, subtreeRoot, subtreeIndexIgnored, event);
    if (!(event instanceof RPTTargetingRecordEvent)) {
      // The remove flag unsubscribes each node of the removed subtree without clearing its
      // targeted fields, since those nodes leave the tree.
      getTargetedTree().updateSubtreeSubscription(subtreeRoot, parent.getLevel(), false, true);
    }
  }

  public void onNodeChanged(RPTNode changedNode, RPTEvent event) {
    super.onNodeChanged(changedNode, event);
    if (!(event instanceof RPTTargetingRecordEvent)) {
      RPTTargetedTreeLevelData levelData = (RPTTargetedTreeLevelData) changedNode.getLevelData();
      // Only a change to a field that feeds a subscription id or a condition can alter
      // subscriptions; with both flags false the element recomposes the id and re-subscribes only
      // when it differs from the old one.
      if (levelData.wereSubscriptionFieldsChanged() || levelData.wereSubscriptionConditionFieldsChanged()) {
        getTargetedTree().updateNodeSubscription(changedNode, levelData, false, false);
      }
    }
  }

} //class RPTTargetedTreeInterceptor
