/*
 * An abstract report element that keeps its data in a grouped tree of nodes and rebuilds that tree
 * from incoming events. applySpec creates, in order, the node factory, the tree with its root, the
 * moving-field set, the interceptor and the tree builder, then subscribes the event notifier to
 * the builder so builder events reach this element's listeners. Each event goes to the builder
 * together with the helper, which forwards record-id and node-id mappings to the current tree;
 * after that the tree's level data are initialized. Flushes, full-state requests and statistics
 * all work from the root's top-level children, and subtree-change or node-update events become
 * moves when a moving field changed.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTDefaultElementStats;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.report.tree.targetedtree.RPTTargetedNodeFactory;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Base class for any element that uses tree structure in its processing.
 * Provides general methods for movements of data in the tree and notifying
 * ({@link com.zalrizo.report.IRPTEventListener}s).
 * 
 *
 */
public abstract class RPTTreeElement extends RPTAbstractElement
{
  /**
   * Replaced by applySpec, which drops all earlier data; the root, level data and source mappings
   * are all read from here.
   */
  private RPTTree tree_;

  /**
   * Chosen in applySpec before the tree is built, because building the tree calls createRootNode,
   * which goes through this factory.
   */
  private IRPTNodeFactory nodeFactory_;

  private IRPTTreeBuilder treeBuilder_;

  /**
   * Registered on the current tree builder and taken off the old builder in applySpec, so only one
   * builder forwards events at a time.
   */
  private IRPTEventListener eventNotifier_;

  /**
   * Passed to the tree builder with every event in processSingleEvent, so it must be set by
   * prepare before events arrive.
   */
  private IRPTTreeBuilderHelper helper_;

  private IRPTTreeInterceptor interceptor_;

  /**
   * Field identifiers whose change turns a subtree-change or node-update event into a move; it is
   * created, or cleared and refilled from the spec, in applySpec.
   */
  private HashSet movingFields_;

  /**
   * Post-incremented by getNextUniqueNodeId, so the first id handed out is Long.MIN_VALUE, the
   * next Long.MIN_VALUE + 1, and so on.
   */
  private long uniqueNodeIdGenerator_ = Long.MIN_VALUE;

/**
 * @throws RPTElementStructureException if specification contains errors
 */
  public RPTTreeElement(RPTTreeElementSpec spec) throws RPTElementStructureException
  {
    super(spec);
  }

  /**
   * @see RPTAbstractElement#prepare()
   */
  protected void prepare()
  {
    super.prepare();
    // The notifier and helper are made after the superclass preparation and are kept across later
    // applySpec calls.
    eventNotifier_ = createEventNotifier();
    helper_ = createBuilderHelper();
  }

  /**
   * Obtain current statistics of this element
   * @see RPTAbstractElement#getStatistics()
   */
  public synchronized IRPTElementStats getStatistics()
  {
    RPTTreeElementStats stats = ((RPTTreeElementStats)super.getStatistics());

    // Node counts are cleared and then recounted from the root, so each call reports the tree as
    // it is now instead of adding to earlier totals.
    stats.resetNodeCounts();
    stats.addSubtree(getRoot());

    return stats;
  }

  /**
   * Returns whether calculating times of separate fields should be collecting.
   */
  public boolean shouldCollectFieldTimeStats()
  {
    // Per-field times are gathered only when time statistics are on and extended mode is also set.
    return statistics_.isTimeStatisticsEnabled() && statistics_.isExtendedTimeStatsMode();
  }

  protected void updateFieldTimeStatistics(Object fieldId, long calculatingTime)
  {
    RPTTreeElementStats stats = ((RPTTreeElementStats)super.getStatistics());

    // Times are keyed by the field identifier's string form; a null fieldId throws
    // NullPointerException here.
    stats.addFieldCalculatingTime(fieldId.toString(), calculatingTime);
  }

  protected RPTDefaultElementStats createElementStatistics()
  {
    return new RPTTreeElementStats();
  }

  protected void resetIndicesCachingFields()
  {
    int levelDataCount = getTree().getLevelDataCount();
    for (int i = 0; i < levelDataCount; i++)
    {
      // Every level's index-caching fields are reset, one level data per tree level.
      getTree().getLevelDataAt(i).resetIndicesCachingFields();
    }
  }

  /**
   * Clear everything except specification.
   * @see RPTAbstractElement#clearState()
   */
  protected void clearState()
  {
    RPTNode root = getRoot();
    // The child count is read once before the loop because each removal shrinks it; removing index
    // 0 that many times empties the root, e.g. three children give three removals at 0. No events
    // are fired here.
    for (int i = 0, count = root.getChildCount(); i < count; i++)
    {
      root.remove(0);
    }

    // Both source mapping tables are emptied so lookups by source record id or node id cannot
    // return nodes that were just removed.
    getTree().clearSourceRecordIdToNodeMappings();
    getTree().clearSourceNodeIdToNodeMappings();

    resetIndicesCachingFields();
  }

  protected void clearDataFromSource(IRPTEventSource source)
  {
    // Only the top-level subtrees recorded for this source are removed; subtrees from other
    // sources stay in the tree.
    RPTNode[] topLevelNodes = getTree().getTopLevelNodesForSource(source);
    RPTNode root = getRoot();
    for (int i = 0; i < topLevelNodes.length; i++)
    {
      RPTNode removedNode = topLevelNodes[i];
      // The index is read before removal, while the node still has a position in the root, so the
      // interceptor is told where the subtree used to be.
      int indexInParent = removedNode.getIndexInParent();
      // For each subtree the order is: build the event, detach the subtree, let the interceptor
      // react, then notify listeners.
      RPTTreeEvent event = createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_REMOVED, removedNode);
      root.remove(removedNode);
      getInterceptor().onSubtreeRemoved(root, removedNode, indexInParent, event);
      fireRPTEvent(event);
    }
    // Node-id mappings for this source are dropped once all its subtrees are gone.
    getTree().clearSourceNodeIdToNodeMapping(source);

    resetIndicesCachingFields();
  }

  protected void processFlushEvent(RPTFlushEvent event)
  {
      // A source-specific clear happens only when the flush comes from an event source and is not
      // meant for all sources; otherwise the superclass handles the flush.
      if (event.getSource() instanceof IRPTEventSource && !event.clearDataFromAllSources())
      {
        clearDataFromSource((IRPTEventSource)event.getSource());
      }
      else
      {
        super.processFlushEvent(event);
      }
  }


  protected void processStateEvent(RPTStateEvent event)
  {
    // State events are handled as a group of events rather than one at a time.
    processGroupEvent(event);
  }

  /**
   * @see RPTAbstractElement#createFullStateEventFlow(RPTCompleteStateQuery)
   */
  protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery)
  {
    RPTNode root = getRoot();
    int childCount = root.getChildCount();
    List events = new ArrayList(childCount);

    for (int i = 0; i < childCount; i++)
    {
      // Each top-level subtree gives one add event, in child order.
      RPTEvent event = createTreeEvent(RPTTreeEvent.EVENT_SUBTREE_ADDED, (RPTNode)root.getChildAt(i));
      // Each event is built from the live subtree and goes through getActualTreeEventAction like
      // any other tree event.
      events.add(event);
    }

    return RPTUtilityFunctions.convertEventsToStateEvents(this, stateQuery, events, true);
  }


  /**
   * Redefined to update tree
   */
  protected void processSingleEvent(RPTEvent event)
  {
    // The builder changes the tree first; the level data are initialized only afterwards, since
    // that step runs after the tree has been recalculated for this event.
    treeBuilder_.updateTreeForEvent(event, helper_);
    tree_.initializeLevelDatasAfterTreeCalculation();
  }

  /**
   * @see RPTAbstractElement#createExtractorHelper()
   */
  protected IRPTStateExtractorHelper createExtractorHelper()
  {
    return new RPTTreeStateExtractorHelper(this);
  }


  protected RPTEvent cloneForSendingInGroup(RPTEvent event)
  {
    // While state events are being processed, tree events are sent as non-volatile copies; all
    // other events use the superclass cloning.
    return isStateEventProcessing() && (event instanceof RPTTreeEvent) ? ((RPTTreeEvent)event).getNonVolatileCopy() : super.cloneForSendingInGroup(event);
  }

  public IRPTTreeInterceptor getInterceptor()
  {
    return interceptor_;
  }

  /**
   * Returns the event context this element wants its source to send events in; null when the
   * source's own context is taken as it is.
   */
  public IRPTEventContext getPreferredSourceEventContext()
  {
    return null;
  }

  public RPTTree getTree()
  {
    return tree_;
  }

  public RPTNode getRoot()
  {
    // The tree's root is stored as a general node and cast to RPTNode here.
    return (RPTNode)tree_.getRoot();
  }

  public RPTNode getNode(int[] path)
  {
    return (RPTNode)getRoot().getNode(path);
  }

  public RPTNode getNode(Object[] groupValues)
  {
    return getRoot().getNode(groupValues);
  }

  public RPTTreeElementSpec getTreeSpec()
  {
    return (RPTTreeElementSpec)spec_;
  }

  public Object getGrouperIdentifierAt(int levelIndex)
  {
    return getTreeSpec().getGroupingConditionIdentifierAt(levelIndex);
  }

  public Object[] getGrouperIds()
  {
    return getTreeSpec().getGrouperIds();
  }

  public Object[] getFieldsOnLevel(int level)
  {
    // Levels are numbered from 1 here while the spec indexes from 0, so level 1 reads the spec's
    // entry 0; level 0 would ask for index -1.
    return getTreeSpec().getFieldIdentifiersAt(level-1);
  }

  protected RPTTree createTree(RPTTreeElementSpec treeSpec, RPTNode rootNode)
  {
    return new RPTTree(treeSpec, rootNode);
  }

  /**
   * Rebuilds the whole tree again - loses all data.
   * @see RPTAbstractElement#applySpec(com.zalrizo.report.IRPTElementSpec)
   */
  protected void applySpec(IRPTElementSpec spec)
  {
    // The old interceptor is detached from this element before a new one replaces it.
    if (interceptor_ != null)
    {
      interceptor_.setTreeElement(null);
    }

    if (treeBuilder_ != null)
    {
      try
      {
        // The old builder stops forwarding to the notifier; a failure is only printed and the
        // rebuild goes on.
        treeBuilder_.removeListener(eventNotifier_);
      }
      catch (RPTException e)
      {
        e.printStackTrace();
      }
    }

    // The factory must exist before the next line, because createRootNode calls it.
    nodeFactory_ = createNodeFactory(getTreeSpec());

    tree_ = createTree(getTreeSpec(), createRootNode());

    // The set is reused across rebuilds, so identifiers added through addMovingFieldIdentifier are
    // lost and only those listed in the spec remain.
    if (movingFields_ == null)
    {
      movingFields_ = new HashSet(3);
    }
    else
    {
      movingFields_.clear();
    }
    if (getTreeSpec().getMovingFieldIdentifiers() != null)
    {
      UtilityFunctions.addAll(movingFields_, getTreeSpec().getMovingFieldIdentifiers());
    }

    // interceptor is created after the new tree
    interceptor_ = createInterceptor(getTreeSpec());
    // The new interceptor is pointed at this element once the new tree exists.
    interceptor_.setTreeElement(this);

    treeBuilder_ = createTreeBuilder(getTreeSpec());

    try
    {
	    // The notifier is registered on the new builder with a null second argument; a failure is
	    // only printed.
	    treeBuilder_.addListener(eventNotifier_, null);
    }
    catch (RPTException e)
    {
      e.printStackTrace();
    }

    RPTTreeElementStats stats = ((RPTTreeElementStats)super.getStatistics());
    // The parameter itself is cast, so a spec that is not an RPTTreeElementSpec throws
    // ClassCastException here.
    stats.addInfoFromSpec(((RPTTreeElementSpec)spec));
  }

  protected IRPTTreeBuilder createTreeBuilder(RPTTreeElementSpec treeSpec)
  {
    IRPTTreeBuilder builder;

    // The class is taken from the spec, else from the spec's static default, and only if both are
    // null is createDefaultTreeBuilder used.
    Class treeBuilderClass = treeSpec.getTreeBuilderClass();
    if (treeBuilderClass == null)
    {
      treeBuilderClass = RPTTreeElementSpec.getDefaultTreeBuilderClass();
    }

    if (treeBuilderClass != null)
    {
      try
      {
        // newInstance needs an accessible no-argument constructor; instantiation and access
        // failures are rethrown as IllegalArgumentException.
        builder = (IRPTTreeBuilder)treeBuilderClass.newInstance();
      }
      catch (InstantiationException ex)
      {
        throw new IllegalArgumentException("Cannot create builder from class " + treeBuilderClass);
      }
      catch (IllegalAccessException ex)
      {
        throw new IllegalArgumentException("Cannot create builder from class " + treeBuilderClass + " probably there is no default public constructor");
      }
    }
    else
    {
      builder = createDefaultTreeBuilder();
    }

    return builder;
  }

  protected IRPTTreeBuilder createDefaultTreeBuilder()
  {
    return new RPTTreeBuilder();
  }

  /**
   * Creates the listener that forwards tree builder events to this element's listeners.
   */
  protected IRPTEventListener createEventNotifier()
  {
    return new IRPTEventListener()
    {
      public void processEvent(RPTEvent event)
      {
        // Every event the builder sends is passed on unchanged to this element's own listeners.
        fireRPTEvent(event);
      }
    };
  }

  protected IRPTTreeBuilderHelper createBuilderHelper()
  {
    // Each mapping call asks getTree() at call time, so after applySpec replaces the tree the same
    // helper works on the new tree.
    return new IRPTTreeBuilderHelper()
    {
      public RPTTreeElementSpec getTreeElementSpec()
      {
        return getTreeSpec();
      }

      public RPTTreeElement getTreeElement()
      {
        return RPTTreeElement.this;
      }

      public RPTTreeEvent createTreeEvent(int action, RPTNode subtreeRoot)
      {
        return RPTTreeElement.this.createTreeEvent(action, subtreeRoot);
      }

      public void addSourceRecordIdToNodeMapping(Object source, Object recordId, RPTNode node)
      {
        getTree().addSourceRecordIdToNodeMapping(source, recordId, node);
      }

      public void removeSourceRecordIdToNodeMapping(Object source, Object recordId)
      {
        getTree().removeSourceRecordIdToNodeMapping(source, recordId);
      }

      public void clearSourceRecordIdToNodeMapping(Object source)
      {
        getTree().clearSourceRecordIdToNodeMapping(source);
      }

      public RPTNode getNodeForSourceRecordId(Object source, Object recordId)
      {
        return getTree().getNodeForSourceRecordId(source, recordId);
      }

      public void addSourceNodeIdToNodeMapping(Object source, Object nodeId, RPTNode node)
      {
        getTree().addSourceNodeIdToNodeMapping(source, nodeId, node);
      }

      public void removeSourceNodeIdToNodeMapping(Object source, Object nodeId)
      {
        getTree().removeSourceNodeIdToNodeMapping(source, nodeId);
      }

      public void clearSourceNodeIdToNodeMapping(Object source)
      {
        getTree().clearSourceNodeIdToNodeMapping(source);
      }

      public RPTNode getNodeForSourceNodeId(Object source, Object nodeId)
      {
        return getTree().getNodeForSourceNodeId(source, nodeId);
      }

      public void removeSubtreeMapping(RPTNode node)
      {
        getTree().removeSubtreeMapping(node);
      }
    };
  }

  protected IRPTTreeInterceptor createInterceptor(RPTTreeElementSpec treeSpec)
  {
    IRPTTreeInterceptor interceptor;

    // Same lookup order as the builder: spec class, static default, then createDefaultInterceptor.
    Class interceptorClass = treeSpec.getInterceptorClass();
    if (interceptorClass == null)
    {
      interceptorClass = RPTTreeElementSpec.getDefaultInterceptorClass();
    }

    if (interceptorClass != null)
    {
      try
      {
        interceptor = (IRPTTreeInterceptor)interceptorClass.newInstance();
      }
      catch (InstantiationException ex)
      {
        throw new IllegalArgumentException("Cannot create interceptor from class " + interceptorClass);
      }
      catch (IllegalAccessException ex)
      {
        throw new IllegalArgumentException("Cannot create interceptor from class " + interceptorClass + " probably there is no default public constructor");
      }
    }
    else
    {
      interceptor = createDefaultInterceptor();
    }

    return interceptor;
  }

  protected IRPTTreeInterceptor createDefaultInterceptor()
  {
    return new RPTDefaultTreeInterceptor();
  }

  /**
   * Overloads without a level id pass null; every overload runs the action through
   * getActualTreeEventAction before building the event.
   */
  protected RPTTreeEvent createTreeEvent(int action, RPTTreeEvent.EventNodeInfo eventInfo)
  {
    return createTreeEvent(action, eventInfo, null);
  }

  protected RPTTreeEvent createTreeEvent(int action, RPTTreeEvent.EventNodeInfo eventInfo, Object levelId)
  {
    return new RPTTreeEvent(this, getActualTreeEventAction(action), eventInfo, levelId);
  }

  protected RPTTreeEvent createTreeEvent(int action, RPTNode subtreeRoot)
  {
    return createTreeEvent(action, subtreeRoot, null);
  }

  protected RPTTreeEvent createTreeEvent(int action, RPTNode subtreeRoot, Object levelId)
  {
    return new RPTTreeEvent(this, getActualTreeEventAction(action), subtreeRoot, levelId);
  }

  /**
   * Subtree changes and node updates are reported as moves when a moving field has been updated.
   */
  protected int getActualTreeEventAction(int action)
  {
    // A change or node update becomes a move only when some level data reports a changed moving
    // field; every other action, and a change or node update with no moving-field change, passes
    // through.
    return (action == RPTTreeEvent.EVENT_SUBTREE_CHANGED || action == RPTTreeEvent.EVENT_NODE_UPDATED) && isMovingFieldUpdated() ?
    RPTTreeEvent.EVENT_SUBTREE_MOVED : action;
  }

  protected IRPTEventContext createEventContext()
  {
    // One node context per tree level, in level order, taken from the current tree's level data.
    int count = tree_.getLevelDataCount();
    IRPTNodeContext[] nodeContexts = new IRPTNodeContext[count];
    for (int i = 0; i < count; i++)
    {
      nodeContexts[i] = tree_.getLevelDataAt(i);
    }

    return new RPTTreeEventContext(nodeContexts);
  }

  public RPTTreeEventContext getTreeEventContext()
  {
    // The event context made by createEventContext is an RPTTreeEventContext, so this cast matches
    // it.
    return (RPTTreeEventContext)getEventContext();
  }

  protected IRPTNodeFactory createNodeFactory(RPTTreeElementSpec treeSpec)
  {
    IRPTNodeFactory factory;

    // Same lookup order as the builder, but the final fallback is a targeted node factory.
    Class nodeFactoryClass = treeSpec.getNodeFactoryClass();
    if (nodeFactoryClass == null)
    {
      nodeFactoryClass = RPTTreeElementSpec.getDefaultNodeFactoryClass();
    }

    if (nodeFactoryClass != null)
    {
      try
      {
        factory = (IRPTNodeFactory)nodeFactoryClass.newInstance();
      }
      catch (InstantiationException ex)
      {
        throw new IllegalArgumentException("Cannot create node factory from class " + nodeFactoryClass);
      }
      catch (IllegalAccessException ex)
      {
        throw new IllegalArgumentException("Cannot create node factory from class " + nodeFactoryClass + " probably there is no default public constructor");
      }
    }
    else
    {
      factory = new RPTTargetedNodeFactory();
    }

    return factory;
  }

  public final RPTNode createRootNode()
  {
    // The factory is set in applySpec; calling any create method before that fails with
    // NullPointerException.
    return nodeFactory_.createRootNode(this);
  }

  public final RPTNode createNode(int levelIndex, Object groupValue)
  {
    return nodeFactory_.createNode(this, levelIndex, groupValue);
  }

  public final RPTNode createLeafNode(Object groupValue)
  {
    return nodeFactory_.createLeafNode(this, groupValue);
  }

  public final RPTNode createNodeCopy(RPTNode sourceNode)
  {
    // A copy is accepted only if the source node's grouper id is one of this element's grouper
    // ids; -1 means it is not, and an IllegalStateException is thrown.
    int level = getLevelNumberForGrouperId(sourceNode.getGrouperIdentifier());
    if (level == -1)
    {
      throw new IllegalStateException("Node with grouper id=\"" + sourceNode.getGrouperIdentifier() + "\" cannot be inserted into this tree element");
    }

    return nodeFactory_.createNodeCopy(this, level, sourceNode);
  }

  public final RPTNode createLeafNodeCopy(RPTNode sourceNode)
  {
    int level = getLevelNumberForGrouperId(sourceNode.getGrouperIdentifier());
    if (level == -1)
    {
      throw new IllegalStateException("Node with grouper id=\"" + sourceNode.getGrouperIdentifier() + "\" cannot be inserted into this tree element");
    }

    return nodeFactory_.createLeafNodeCopy(this, level, sourceNode);
  }


  protected int getLevelNumberForGrouperId(Object grouperId)
  {
    // Linear search for the first matching id: with ids {A, B, C}, B gives 1 and an unknown id
    // gives -1.
    Object grouperIds[] = getGrouperIds();
    int level = -1;
    for (int i = 0; i < grouperIds.length; i++)
    {
      if (grouperIds[i].equals(grouperId))
      {
        level = i;
        break;
      }
    }

    return level;
  }

  protected IRPTTreeBuilder getTreeBuilder()
  {
    return treeBuilder_;
  }

  /**
   * The helper the tree builder works through on this element.
   */
  IRPTTreeBuilderHelper getBuilderHelper()
  {
    return helper_;
  }

  /**
   * Adds field identifier to the set of so-called moving fields.
   * @param fieldId
   */
  public void addMovingFieldIdentifier(Object fieldId)
  {
    // Adds to the set built in applySpec; a later applySpec clears it and reloads only the spec's
    // identifiers.
    movingFields_.add(fieldId);
  }

  /**
   * Removes field identifier from the set of moving fields.
   * @param fieldId
   * @see #addMovingFieldIdentifier(Object)
   */
  public void removeMovingFieldIdentifier(Object fieldId)
  {
    movingFields_.remove(fieldId);
  }

  /**
   * Returns whether given field is moving field (that is it was added by calling {@link #addMovingFieldIdentifier(Object)}.
   * @param fieldId
   * @return true if given field is moving field.
   */
  public boolean isFieldMoving(Object fieldId)
  {
    return movingFields_.contains(fieldId);
  }

  public int getMovingFieldCount()
  {
    return movingFields_.size();
  }

  public boolean isMovingFieldUpdated(IRPTNodeUpdate nodeUpdate)
  {
    boolean result = false;

    // With no moving fields the loop is skipped and false is returned at once.
    int movingFieldCount = getMovingFieldCount();
    if (movingFieldCount > 0)
    {
      // Updated numeric and string fields are walked as one range; each position j is mapped to a
      // field index in the record and then to an identifier, stopping at the first moving one.
      int changedFieldCount = nodeUpdate.getUpdatedNumericFieldCount() + nodeUpdate.getUpdatedStringFieldCount();
      IRPTRecordContext nodeContext = nodeUpdate.getRecordContext();
      for (int j = 0; j < changedFieldCount; j++)
      {
        int fieldIndex = nodeUpdate.getUpdatedFieldIndexInRecord(j);
        Object fieldId = nodeContext.getFieldIdentifierAt(fieldIndex);
        if (isFieldMoving(fieldId))
        {
          result = true;
          break;
        }
      }
    }

    return result;
  }

  public boolean isMovingFieldUpdated()
  {
    boolean result = false;

    int movingFieldCount = getMovingFieldCount();
    if (movingFieldCount > 0)
    {
      // Every level's changed fields are checked the same way as for a single node update.
      int count = getTree().getLevelDataCount();
      for (int i = 0; i < count; i++)
      {
        RPTTreeLevelData levelData = getTree().getLevelDataAt(i);
        int changedFieldCount = levelData.getChangedNumericFieldCount() + levelData.getChangedStringFieldCount();
        for (int j = 0; j < changedFieldCount; j++)
        {
          int fieldIndex = levelData.getChangedFieldIndexInRecord(j);
          Object fieldId = levelData.getFieldIdentifierAt(fieldIndex);
          if (isFieldMoving(fieldId))
          {
            result = true;
            // This break leaves only the inner loop; the outer loop keeps scanning levels, but
            // result stays true once set.
            break;
          }
        }
      }
    }

    return result;
  }

  public long getNextUniqueNodeId()
  {
    // Returns the current value and then advances it, so two calls return n and n + 1.
    return uniqueNodeIdGenerator_ ++;
  }

  protected void setCurrentUniqueNodeId(long currentUniqueNodeId)
  {
    // The next call to getNextUniqueNodeId returns exactly this value.
    uniqueNodeIdGenerator_ = currentUniqueNodeId;
  }
}
