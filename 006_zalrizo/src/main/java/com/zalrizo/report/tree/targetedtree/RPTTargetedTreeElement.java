package com.zalrizo.report.tree.targetedtree;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.chainreport.RPTChainReport;
import com.zalrizo.report.chainreport.RPTInternalChainReportEvent;
import com.zalrizo.report.targeting.IRPTTargetingEventSource;
import com.zalrizo.report.targeting.RPTTargetingEventSourceContainer;
import com.zalrizo.report.targeting.RPTTargetingEventSourceManager;
import com.zalrizo.report.targeting.RPTTargetingSourceDependencyData;
import com.zalrizo.report.tree.IRPTTreeBuilder;
import com.zalrizo.report.tree.IRPTTreeInterceptor;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTree;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.INamed;

/**
 * Tree report element whose targeted fields are subscribed at the targeting
 * event sources. The subscriptions are kept up to date as nodes are added,
 * removed or changed.
 */

public class RPTTargetedTreeElement extends RPTTreeElement implements INamed {

  /**
   * Shared by all instances. Created on the first call to getDefaultElementCreator and reused
   * after that.
   */
  private static IRPTElementCreator defaultElementCreator_ = null;

  private RPTTargetingEventSourceContainer eventSourceContainer_;
  
  private RPTChainReport containingChainReport_;
  
  private int indexInContainingChainReport_ = -1;

  
  /**
   * The returned creator only accepts an RPTTargetedTreeElementSpec; any other spec fails at the
   * cast with ClassCastException.
   */
  public static IRPTElementCreator getDefaultElementCreator() {
    if (defaultElementCreator_ == null) {
      defaultElementCreator_ = new RPTAbstractElementCreator() {

        // IRPTElementCreator implementation

        public Class getElementClass() {
          return RPTTargetedTreeElement.class;
        }
        public Class getElementSpecClass() {
          return RPTTargetedTreeElementSpec.class;
        }
        public IRPTElement createReportElement(IRPTElementSpec elementSpec) 
        throws RPTReportCreationException {
          try {
            return new RPTTargetedTreeElement((RPTTargetedTreeElementSpec) elementSpec);
          }
          catch (RPTElementStructureException e) {
            // Structure errors from the constructor are wrapped, so callers of the creator only
            // see RPTReportCreationException.
            throw new RPTReportCreationException(e);
          }
        }
      };
    }
    return defaultElementCreator_;
  }

//===========================================================================
//== Life Cycle Management ==              

  
  /**
   * Whether the nodes' targeted fields subscribe at the targeting sources.
   */
  private boolean targetedFieldsSubscribed_ = true;

  public RPTTargetedTreeElement(RPTTreeElementSpec elementSpec) 
        throws RPTElementStructureException {
    super(elementSpec);
  }
  
  /**
   * The container is created after the base preparation. Subclasses may supply another container
   * through createEventSourceContainer.
   */
  protected void prepare() {
    super.prepare();
    eventSourceContainer_ = createEventSourceContainer();
  }
  
  protected RPTTargetingEventSourceContainer createEventSourceContainer() {
    return new RPTTargetedTreeEventSourceContainer(this);
  }

  /**
   * These factory overrides make the base element build the targeted interceptor, tree and
   * builder. That way, node callbacks reach the subscription methods of this element.
   */
  protected IRPTTreeInterceptor createDefaultInterceptor() {
    return new RPTTargetedTreeInterceptor();
  }

  protected RPTTree createTree(RPTTreeElementSpec elementSpec, 
                               RPTNode rootNode) {
    return new RPTTargetedTree(elementSpec, rootNode);
  }

  /**
   * Switches the subscriptions of the targeted fields of all nodes on or off; while off, no node
   * subscribes at the targeting sources.
   */
  public synchronized void setTargetedFieldsSubscribed(boolean subscribed) {
    if (targetedFieldsSubscribed_ != subscribed) {
      targetedFieldsSubscribed_ = subscribed;
      RPTNode root = getRoot();
      if (root != null && eventSourceContainer_ != null) {
        for (int i = 0; i < root.getChildCount(); i++) {
          updateSubtreeSubscription((RPTNode) root.getChildAt(i), 0, subscribed, !subscribed);
        }
      }
    }
  }

  public boolean areTargetedFieldsSubscribed() {
    return targetedFieldsSubscribed_;
  }

  protected final RPTTargetingEventSourceContainer getEventSourceContainer() {
    return eventSourceContainer_;
  }
  

  protected IRPTTreeBuilder createDefaultTreeBuilder() {
    return new RPTTargetedTreeBuilder();
  }

  /**
   * Chain report events only attach or detach this element and are not passed to the base class.
   * Every other event is handled by the base class first. The pending request runs after any
   * non-state event, and after a state event only when it is the last one. A run of state events
   * therefore triggers it once.
   */
  public synchronized void processEvent(RPTEvent event) {
    if (event instanceof RPTInternalChainReportEvent) {
      RPTInternalChainReportEvent internalChainReportEvent = (RPTInternalChainReportEvent) event; 
      // An added element attaches to the source chain report; any other action detaches it
      if (internalChainReportEvent.getAction() == RPTInternalChainReportEvent.ACTION_ELEMENT_ADDED) {
        containingChainReport_ = internalChainReportEvent.getSourceChainReport();
        // The index is kept for getName. For example, index 2 in report "R" gives "R#2".
        indexInContainingChainReport_ = containingChainReport_.getIndexOfElement(this);
      }
      else {
        containingChainReport_ = null;
        indexInContainingChainReport_ = -1;
      }
    }
    else {
      super.processEvent(event);
    }
    if (!(event instanceof RPTStateEvent) || ((RPTStateEvent) event).isLast()) {
      // Executing the pending request once the event (or the last state event) has been processed:
      getEventSourceContainer().executeRequest();
    }
  }

  /**
   * Subscriptions are cleared with the state, so none remain for nodes that no longer exist.
   */
  protected void clearState() {
    super.clearState();
    eventSourceContainer_.clearSubscriptions();
  }

//===========================================================================
//== Internal callbacks from the interceptor ==


  protected void updateSubtreeSubscription(RPTNode subtreeRoot, int levelIndex, boolean mustSubscribe, boolean mustRemoveSubscription) {
    // Goes in a recursive manner through the entire subtree and calls
    //     the subscription methods.
    int childCount = subtreeRoot.getChildCount();
    // levelIndex must select the level data of subtreeRoot; otherwise updateNodeSubscription
    // prints a mismatch. Children are visited first, one level deeper, so every node is handled
    // before its parent.
    RPTTargetedTreeLevelData levelData = (RPTTargetedTreeLevelData) getTree().getLevelDataAt(levelIndex);
    for (int i = 0; i < childCount; i++) {
      RPTNode child = (RPTNode) subtreeRoot.getChildAt(i);
      updateSubtreeSubscription(child, levelIndex + 1, mustSubscribe, mustRemoveSubscription);
    }
    // Once the subtree is processed, we need to update the data for this node itself:
    updateNodeSubscription(subtreeRoot, levelData, mustSubscribe, mustRemoveSubscription);
  }

  /**
   * Updates every targeted field of the level on one node. sameLevelData is expected to be the
   * node's own level data.
   */
  protected void updateNodeSubscription(RPTNode changedNode, RPTTargetedTreeLevelData sameLevelData, boolean mustSubscribe, boolean mustRemoveSubscription) {
    // This method goes through all the targeted fields of the level
    //       and calls <code>updateFieldSubscription</code> on them.
    if (sameLevelData != changedNode.getLevelData()) {
      System.out.println("!!!!!!!!!!!!!!!!!!!! Problem with node = " + changedNode.getGrouperIdentifier() + "::" + changedNode.getGroupValue() + "::" + changedNode.getLevel());
      System.out.println("!!!!!!!!!!!!!!!!!!!! Passed level data level = " + sameLevelData.getLevelIdentifier());
      System.out.println("!!!!!!!!!!!!!!!!!!!! Node level data level = " + changedNode.getLevelData().getLevelIdentifier());
    }
    if (!changedNode.isFieldValuesShared()) {
      // No calculation is needed if this node does not have any data
      //          of its own.
      int paramFieldCount = sameLevelData.getTargetedFieldCount();
      for (int i = 0; i < paramFieldCount; i++) {
        RPTTargetingSourceDependencyData[] dependenciesData = sameLevelData.getTargetingFieldDependencyDataAt(i);
        updateFieldSubscription(changedNode, dependenciesData, sameLevelData, mustSubscribe, mustRemoveSubscription);
      }
    }
  }

  /**
   * mustRemoveSubscription takes precedence over everything else. When a condition field exists
   * for a source, its change to false unsubscribes and clears the field, and its change to true
   * subscribes. Without a condition field, the subscription is unconditional. Null dependency
   * data, a missing source manager or an unknown source name leave subscriptions untouched.
   */
  protected boolean updateFieldSubscription(RPTNode changedNode, RPTTargetingSourceDependencyData[] dependenciesData, RPTTargetedTreeLevelData levelData, boolean mustSubscribe, boolean mustRemoveSubscription) {
    // This method is called to update the subscription for the given field
    //    in this node, for each of the dependencies that the given
    //    field specifies.
    boolean subscriptionChanged = false;
    if (dependenciesData != null) {
      RPTTargetingEventSourceManager eventSourceManager = RPTTargetingEventSourceManager.getInstance();
      if (eventSourceManager != null) {
        int dependencyCount = dependenciesData.length;
        for (int i = 0; i < dependencyCount; i++) {
          RPTTargetingSourceDependencyData dependencyData = dependenciesData[i];
          String sourceName = dependencyData.getTargetingSourceName();
          IRPTTargetingEventSource eventSource = RPTTargetingEventSourceManager.getInstance().getTargetingSource(sourceName);
          if (eventSource != null) {
            Object targetedFieldId = dependencyData.getFieldIdentifier();

            // Starting to check the conditional source
            boolean conditionWasChanged = false;
            boolean conditionValue = true;
            // A negative index means the level has no condition field for this source. In that
            // case conditionValue stays true and conditionWasChanged stays false.
            int conditionIndex = levelData.getConditionFieldIndex(sourceName);
            if (conditionIndex >= 0) {
              // Checking condition field
              conditionWasChanged = levelData.isFieldChangedAt(conditionIndex);
              conditionValue = changedNode.getBooleanFieldValueAt(conditionIndex);
            }

            if (mustRemoveSubscription || (conditionWasChanged && !conditionValue)) {
              //==============================================================
              // Either the node must be deleted, or the condition value has been changed and is false.
              // Looks like we have to remove the subscription and clear the field.

              // Removing subscription:
              // Obtaining subscription ID:
              Object subscriptionId = eventSourceContainer_.getRecordSubscriptionIdentifier(changedNode, targetedFieldId);
              if (subscriptionId != null) {
                // There was a subscription, so removing it:
                eventSourceContainer_.unsubscribeRecord(sourceName, targetedFieldId, subscriptionId, changedNode);
              }
              // Clearing the targeted field if needed:
              if (!mustRemoveSubscription) {
                // The node stays, so its targeted field is cleared:
                int fieldIndex = levelData.getFieldIndex(targetedFieldId);
                ((RPTTargetedNode) changedNode).cleanTargetedFieldValueAt(fieldIndex, this);
              }
            }//if (mustRemoveSubscription || (conditionWasChanged && !conditionValue))...
            else {
              if (targetedFieldsSubscribed_ && conditionValue && (conditionWasChanged || mustSubscribe)) {
                // Either the node has just been added, or the conditional field has just been changed to true.
                // Creating a subscription:
                int fieldCount = dependencyData.getSubscriptionFieldIndices().length;
                // Identifier components are the fixed parameters first, then the current values of
                // the subscription fields, with numeric values boxed as Double. For example,
                // parameter {"P"} with field values 5 and "X" gives {"P", 5.0, "X"}.
                String[] parameters = dependencyData.getSubscriptionParameters();
                int parameterCount = parameters == null ? 0 : parameters.length;
                Object[] subscriptionIdentifierComponents = new Object[parameterCount + fieldCount];
                for (int p = 0; p < parameterCount; p++) {
                  subscriptionIdentifierComponents[p] = parameters[p];
                }
                for (int f = 0; f < fieldCount; f++) {
                  if (changedNode.getLevelData().getFieldAt(dependencyData.getSubscriptionFieldIndices()[f]).isNumeric()) {
                    subscriptionIdentifierComponents[f + parameterCount] = new Double(changedNode.getNumericFieldValueAt(dependencyData.getSubscriptionFieldIndices()[f]));
                  }
                  else {
                    subscriptionIdentifierComponents[f + parameterCount] = changedNode.getStringFieldValueAt(dependencyData.getSubscriptionFieldIndices()[f]);
                  }
                }
                Object subscriptionId = eventSource.composeSubscriptionIdentifier(subscriptionIdentifierComponents);
                // A null subscription id is ignored.
                if (subscriptionId != null) {
                  eventSourceContainer_.subscribeRecord(sourceName, targetedFieldId, subscriptionId, changedNode);
                }
              }//if (conditionValue && (conditionWasChanged || mustSubscribe))...
              else {
                // A false condition that did not change leaves the subscription as it is.
                if (conditionValue && targetedFieldsSubscribed_) {
                  // If this is here then neither conditionWasChanged nor mustSubscribe are true,
                  // so the subscription ID may have changed with the subscription fields.

                  //-----------------------------------------------------------
                  // Continue processing requiring subscription ID change:

                  int fieldCount = dependencyData.getSubscriptionFieldIndices().length;
                  String[] parameters = dependencyData.getSubscriptionParameters();
                  int parameterCount = parameters == null ? 0 : parameters.length;
                  Object[] subscriptionIdentifierComponents = new Object[parameterCount + fieldCount];
                  for (int p = 0; p < parameterCount; p++) {
                    subscriptionIdentifierComponents[p] = parameters[p];
                  }
                  for (int f = 0; f < fieldCount; f++) {
                    if (changedNode.getLevelData().getFieldAt(dependencyData.getSubscriptionFieldIndices()[f]).isNumeric()) {
                      subscriptionIdentifierComponents[f + parameterCount] = new Double(changedNode.getNumericFieldValueAt(dependencyData.getSubscriptionFieldIndices()[f]));
                    }
                    else {
                      subscriptionIdentifierComponents[f + parameterCount] = changedNode.getStringFieldValueAt(dependencyData.getSubscriptionFieldIndices()[f]);
                    }
                  }
                  // Subscriptions change only when the identifiers differ by equals. A null new
                  // identifier drops the old subscription, and a null old identifier creates a new
                  // one.
                  Object oldSubscriptionId = eventSourceContainer_.getRecordSubscriptionIdentifier(changedNode, targetedFieldId);
                  Object newSubscriptionId = eventSource.composeSubscriptionIdentifier(subscriptionIdentifierComponents);
                  if (oldSubscriptionId != null) {
                    if (newSubscriptionId != null) {
                      if (!oldSubscriptionId.equals(newSubscriptionId)) {
                        eventSourceContainer_.unsubscribeRecord(sourceName, targetedFieldId, oldSubscriptionId, changedNode);
                        eventSourceContainer_.subscribeRecord(sourceName, targetedFieldId, newSubscriptionId, changedNode);
                      }
                    }
                    else {
                      eventSourceContainer_.unsubscribeRecord(sourceName, targetedFieldId, oldSubscriptionId, changedNode);
                    }
                  }
                  else if (newSubscriptionId != null) {
                    eventSourceContainer_.subscribeRecord(sourceName, targetedFieldId, newSubscriptionId, changedNode);
                  }
                }//if (conditionValue)...
              }//else for if (conditionValue && (conditionWasChanged || mustSubscribe))
            }//else for if (mustRemoveSubscription || (conditionWasChanged && !conditionValue))

            //==============================================================

          }//if (eventSource != null)...
        }//for each dependency...
      }//if (eventSourceManager != null)...
    }//if dependencies present...
    return subscriptionChanged;
  }

  //  A couple of service methods:

  /** Returns chain report containing this element. */
  public RPTChainReport getContainingChainReport() {
    return containingChainReport_;
  }
  
  public String toString() {
    // "???" is shown while the element is not attached to a chain report.
    String containingChainReportName = containingChainReport_ != null ? containingChainReport_.getName() : "???";
    return "RPTTargetedTreeElement(" + containingChainReportName + ")";
  }
  
  /**
   * null until an action 0 chain report event attaches the element. The local copy ensures the
   * same reference is both checked and used, since this method is not synchronized.
   */
  public String getName() {
    RPTChainReport containingChainReport = containingChainReport_;

    return containingChainReport != null ? 
           containingChainReport.getName() + '#' + indexInContainingChainReport_ : null; 
  }
  
} //class RPTTargetedTreeElement
