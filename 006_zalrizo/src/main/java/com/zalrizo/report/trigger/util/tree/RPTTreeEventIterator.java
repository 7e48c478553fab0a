/*
 * Turns tree events into trigger entities for the nodes of one grouping level, the one whose
 * grouper identifier equals actualLevelId_. initialize picks an inner iterator for the event:
 * buffered, added subtree, or removed, changed or updated subtree. Each inner iterator prefetches
 * the next entity into nextEntity_. On the first step it looks for a matching node above the
 * subtree root, or else descends through first children until it reaches the level. After that it
 * walks the sibling nodes at that depth along the index path in actualIndices_. next copies the
 * prefetched values into a fresh entity from createEntity, and hasNext holds while the prefetched
 * entity has a source record.
 */
package com.zalrizo.report.trigger.util.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedNode;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.report.trigger.RPTAbstractTriggerEntityIterator;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.TreeNode;

public abstract class RPTTreeEventIterator extends RPTAbstractTriggerEntityIterator
{
  
  /**
   * Holds the prefetch buffer and the path walk. Subclasses supply the root, the node mapping, the
   * action and the removed flag.
   */
  protected abstract class AbstractEventIterator
  {
    
    protected IRPTTriggerEntity nextEntity_ = createEntity();
    /**
     * Child indices from root_ to the next node to visit. The last index already points past the
     * node returned most recently.
     */
    protected IntArrayList actualIndices_ = new IntArrayList();
    protected boolean firstIteration_;
    protected TreeNode root_;
    
    /**
     * Resets the walk, takes the new root, then prefetches the first entity, so hasNext is valid
     * right away.
     */
    public void initialize(RPTEvent event)
    {
      firstIteration_ = true;
      actualIndices_.clear();
      root_ = getRoot(event);
      nextImpl(nextEntity_);
    }

    /**
     * The prefetched values are copied into the caller's entity so nextEntity_ can be refilled
     * straight away for the following hasNext.
     */
    public void next(IRPTTriggerEntity returnedEntity)
    {
      returnedEntity.initialize(nextEntity_.getSourceRecord(), 
          nextEntity_.getActionType(), nextEntity_.isRemoved());
      nextImpl(nextEntity_);
    }

    /**
     * The walk ends by prefetching a null node, which leaves a null source record.
     */
    public boolean hasNext()
    {
      return nextEntity_.getSourceRecord() != null;
    }
    
    protected void nextImpl(IRPTTriggerEntity nextEntity)
    {
      TreeNode nextNode = null;
      if (firstIteration_)
      {
        // A level node found at or above the root is returned alone. actualIndices_ stays empty,
        // so the next call finds nothing.
        nextNode = getActualNodeAboveRoot(root_);
        if (nextNode == null)
        {
          TreeNode curNode = root_;
          // When the root maps to no report node, descent starts at its first child.
          if (getNode(curNode) == null && curNode.getChildCount() > 0)
          {
            curNode = curNode.getChildAt(0);
            actualIndices_.add(0);
          }
          // Descends through first children while the node is missing or belongs to another level,
          // stopping at a leaf.
          while (getNode(curNode) == null || 
              !getNode(curNode).getGrouperIdentifier().equals(actualLevelId_))
            if (!curNode.isLeaf())
            {
              curNode = curNode.getChildAt(0);
              actualIndices_.add(0);
            }
            else
              break;
          // The node is accepted when its level matches, or when the leaf reached maps to no node.
          // Example: for a root at level g1 with children at g2 and a target of g2, the walk moves
          // to child 0 with indices [0]. That child is taken, the indices become [1], and the next
          // call returns child 1.
          if (getNode(curNode) == null || 
              getNode(curNode).getGrouperIdentifier().equals(actualLevelId_))
          {
            nextNode = curNode;
            // When the root itself matched, the path is empty and no siblings are walked.
            if (actualIndices_.size() > 0)
              actualIndices_.set(actualIndices_.size() - 1, 1);
          }
        }
        firstIteration_ = false;
      }
      else if (!actualIndices_.isEmpty())
          nextNode = findNextNode(root_, actualIndices_);
      // When no node was found, the entity gets a null record, which ends the iteration.
      nextEntity.initialize(getNode(nextNode), getAction(nextNode), isRemoved(nextNode));
    }
    
    /**
     * Follows indices from root and advances the last index in place for the next call. When a
     * level runs out of children, the parent index is incremented and the level reset to 0, so
     * only nodes at the depth of the first match are visited. E.g. [0,2] with parent 0 having two
     * children moves to [1,0], returns child 0 of parent 1, and leaves [1,1]. Returns null once
     * the first index passes the root's child count.
     */
    protected TreeNode findNextNode(TreeNode root, IntArrayList indices)
    {
      int i = 0;
      TreeNode node = root;
      while (i < indices.size())
      {
        int curIndex = indices.get(i);
        if (node.getChildCount() <= curIndex)
          if (i != 0)
          {
            // Moves to the parent's next sibling and restarts that level at 0. Then the loop
            // repeats the step from the parent.
            int parentLevel = i - 1;
            indices.set(parentLevel, indices.get(parentLevel) + 1);
            indices.set(i, 0);
            i--;
            node = node.getParent();
          }
          else //current node is a root? -- there no more nodes, return null
            return null;
        else
        {
          node = node.getChildAt(curIndex);
          // Only the deepest index is advanced after a visit, so the next call continues with the
          // following sibling.
          if (i == indices.size() - 1)
          {
           curIndex++;
           indices.set(i, curIndex);
          }
          i++;
        }
      }  
      return node;
    }

    
    protected abstract TreeNode getRoot(RPTEvent event);
    
    /**
     * Returns a matching level node at or above the root to report on its own, or null to search
     * below the root.
     */
    protected abstract TreeNode getActualNodeAboveRoot(TreeNode aRoot);
    
    /**
     * Maps a tree node to its report node. Null means the tree node has no report node.
     */
    protected abstract RPTNode getNode(TreeNode treeNode);
    
    protected abstract int getAction(TreeNode treeNode);
    
    protected abstract boolean isRemoved(TreeNode treeNode);

  }
  
  /**
   * Walks a buffered tree whose nodes wrap report nodes. Each wrapper carries its own action.
   */
  protected class BufferedEventIterator extends AbstractEventIterator
  {
    
    public void initialize(RPTEvent event)
    {
      super.initialize(event);
    }

    protected TreeNode getRoot(RPTEvent event)
    {
      return ((RPTBufferedTreeEvent)event).getBufferedTreeRoot();
    }

    protected RPTNode getNode(TreeNode treeNode)
    {
      return treeNode != null ? 
          ((RPTBufferedNode)treeNode).getSourceRecord() : null;
    }

    protected int getAction(TreeNode treeNode)
    {
      // Without a node the action is 1. This is only reached for the null node prefetched at the
      // end, so it is never reported.
      return treeNode != null ? RPTTriggerUtilities.convertBufferedNodeActionType(
                ((RPTBufferedNode)treeNode).getAction()) :
                1;
    }

    /**
     * A removed node counts as removed when it has no report node or is itself at the level.
     * Otherwise the removal is cleared if the node or an ancestor is at the level. The ancestor
     * that sits directly under the tree root is not checked.
     */
    protected boolean isRemoved(TreeNode treeNode)
    {
      if (treeNode == null) return false;
      boolean res = getAction(treeNode) == 1;
      if (!res || getNode(treeNode) == null || 
          getNode(treeNode).getGrouperIdentifier().equals(actualLevelId_))
        return res;
      RPTNode curNode = getNode(treeNode);
      while (curNode.getParent() != null && !curNode.getParent().isRoot())
      {
        if (curNode.getGrouperIdentifier().equals(actualLevelId_))
        {
          res = false;
          break;
        }
        curNode = (RPTNode)curNode.getParent();
      }
      return res;
    }

    protected TreeNode getActualNodeAboveRoot(TreeNode aRoot)
    {
      //buffered events are always walked from their own root
      return null;
    }
    
  }

  /**
   * For an added subtree, every entity gets the event's code 0 and is never flagged as removed.
   */
  protected class AddEventIterator extends AbstractEventIterator
  {

    private int action_;

    public void initialize(RPTEvent event)
    {
      action_ = RPTTriggerUtilities.getEventType((RPTTreeEvent)event);
      super.initialize(event);
    }

    protected TreeNode getRoot(RPTEvent event)
    {
      return ((RPTTreeEvent)event).getSubtreeRoot();
    }

    protected RPTNode getNode(TreeNode treeNode)
    {
      return (RPTNode)treeNode;
    }

    protected int getAction(TreeNode treeNode)
    {
      return action_;
    }

    protected boolean isRemoved(TreeNode treeNode)
    {
      return false;
    }

    /**
     * Climbs from the subtree root through its parents up to, but not including, the tree root,
     * and returns the first report node at the level. For example, adding nodes below a level node
     * reports only that ancestor.
     */
    protected TreeNode getActualNodeAboveRoot(TreeNode aRoot)
    {
      TreeNode curNode = aRoot;
      while (!curNode.isRoot())
      {
        if (curNode instanceof RPTNode && 
            ((RPTNode)curNode).getGrouperIdentifier().equals(actualLevelId_))
          return curNode;
        else
          curNode = curNode.getParent();
      }
      return null;
    }
    
  }

  /**
   * Handles removed, changed and updated subtrees. The walk starts at the source node of the
   * subtree root update, and the parent updates are consulted for level nodes above it.
   */
  protected class ChangeEventIterator extends AbstractEventIterator
  {
    
    private IRPTNodeUpdate[] updates_;
    private int action_;

    public void initialize(RPTEvent event)
    {
      updates_ = ((RPTTreeEvent)event).getParentNodeUpdates();
      action_ = RPTTriggerUtilities.getEventType((RPTTreeEvent)event);
      super.initialize(event);
    }

    protected TreeNode getRoot(RPTEvent event)
    {
      return ((RPTTreeEvent)event).getSubtreeRootUpdate().getSourceNode();
    }

    protected TreeNode getActualNodeAboveRoot(TreeNode aRoot)
    {
      // The root is checked first, then the parent updates in array order; the first match at the
      // level wins.
      if (getNode(aRoot).getGrouperIdentifier().equals(actualLevelId_))
        return aRoot;
      else
        for (int i = 0; i < updates_.length; i++)
        {
          RPTNode curNode = updates_[i].getSourceNode();
          if (curNode != null && curNode.getGrouperIdentifier().equals(actualLevelId_))
            return curNode;
        }
      return null;
    }

    protected RPTNode getNode(TreeNode treeNode)
    {
     return (RPTNode)treeNode;
    }

    protected int getAction(TreeNode treeNode)
    {
      return action_;
    }

    protected boolean isRemoved(TreeNode treeNode)
    {
      if (treeNode == null) return false;
      
      // When the root is not at the level but a parent update is, that ancestor still exists, so
      // the entity keeps action 1 but is not flagged as removed.
      boolean res = action_ == 1;
      if (!res || getNode(root_).getGrouperIdentifier().equals(actualLevelId_))
        return res;
      for (int i = 0; i < updates_.length; i++)
        if (updates_[i].getSourceNode() != null && 
            updates_[i].getSourceNode().getGrouperIdentifier().equals(actualLevelId_))
        {
          res = false;
          break;
        }
      return res;
    }
    
  }
  
  protected RPTEvent event_;
  /**
   * Each inner iterator is created once and reused for every event.
   */
  private AbstractEventIterator addEventIterator_ = new AddEventIterator();
  private AbstractEventIterator changeEventIterator_ = new ChangeEventIterator();
  private AbstractEventIterator bufferedEventIterator_ = new BufferedEventIterator();
  private AbstractEventIterator actualEventIterator_;
  /**
   * Grouper identifier of the level that is reported. It is compared with equals against each
   * node's grouper identifier.
   */
  protected Object actualLevelId_;

  public RPTTreeEventIterator(Object actualLevelId)
  {
    this.actualLevelId_ = actualLevelId;
  }

  /**
   * Tree actions other than added, removed, changed or updated leave no inner iterator, so hasNext
   * is false.
   */
  public void initialize(RPTEvent event)
  {
    this.event_ = event;
    this.actualEventIterator_ = null;
    if (event instanceof RPTBufferedTreeEvent)
      actualEventIterator_ = bufferedEventIterator_;
    else if (event instanceof RPTTreeEvent)
    {
      RPTTreeEvent treeEvent = (RPTTreeEvent)event;
      switch (treeEvent.getAction())
      {
      case RPTTreeEvent.EVENT_SUBTREE_ADDED:
        actualEventIterator_ = addEventIterator_;
        break;
      case RPTTreeEvent.EVENT_SUBTREE_REMOVED:
      case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
      case RPTTreeEvent.EVENT_NODE_UPDATED:
        actualEventIterator_ = changeEventIterator_;
        break;
      }
    }
    if (actualEventIterator_ != null)
      this.actualEventIterator_.initialize(event);
  }

  public boolean hasNext()
  {
    return actualEventIterator_ != null && actualEventIterator_.hasNext();
  }

  public Object next()
  {
    if (actualEventIterator_ != null)
    {
      // A fresh entity is created for each call, and the prefetched values are copied into it.
      IRPTTriggerEntity nextEntity = createEntity();
      actualEventIterator_.next(nextEntity);
      return nextEntity;
    }
    else
      return null;
  }
  
  /**
   * Supplies the entity type for both the prefetch buffer and the entities that are returned.
   */
  protected abstract IRPTTriggerEntity createEntity();

}
