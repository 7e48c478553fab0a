package com.zalrizo.report.tree.view;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.view.util.basetree.RPTBaseTreeModel;
import com.zalrizo.report.view.util.basetree.RPTDefaultTreeModel;
import com.zalrizo.report.view.util.tree.RPTBaseTreePanelModel;

public class RPTTreePanelModel extends RPTBaseTreePanelModel
{
  
  public RPTTreePanelModel()
  {
  }
  
  public RPTTreePanelModel(RPTTreeElement treeElement)
  {
    this();
    setSource(treeElement);
  }
  
  protected RPTBaseTreeModel createTreeModel()
  {
    return new RPTDefaultTreeModel();
  }
  
  /**
   * The source must be an RPTTreeElement. The element gets the state event before the tree model
   * is bound to its tree.
   */
  public void setSource(IRPTEventSource treeElement)
  {
    ((RPTTreeElement)treeElement).processEvent(new RPTStateEvent(this, null));
    treeModel_.setSource(((RPTTreeElement)treeElement).getTree());
    super.setSource(treeElement);
  }
  
  public void clearState()
  {
    ((RPTTreeElement)getSource()).processEvent(new RPTFlushEvent(this));
    super.clearState();
  }
  
  public synchronized void processEvent(RPTEvent e)
  {
    // The tree model always sees the event first, so the table updates below read the
    // already-updated tree.
    treeModel_.processEvent(e);
    if (e instanceof RPTTreeEvent)
    {
      processSubtreeEvent((RPTTreeEvent)e);
    }
    else if (e instanceof RPTBufferedTreeEvent)
    {
      processBufferedTreeEvent((RPTBufferedTreeEvent)e);
    }
  }

  protected void processBufferedTreeEvent(RPTBufferedTreeEvent e)
  {
    updateWholeTableModel();
  }
  
  protected void processSubtreeEvent(RPTTreeEvent e)
  {
    RPTTreeElement treeElement = (RPTTreeElement)getSource();
    
    int action = e.getAction();
    // removals and changes carry the subtree root as an update
    RPTNode node = e.getAction() != RPTTreeEvent.EVENT_SUBTREE_ADDED && e.getAction() != RPTTreeEvent.EVENT_SUBTREE_MOVED ? 
        (RPTNode)e.getSubtreeRootUpdate() : e.getSubtreeRoot();
    
    IRPTNodeUpdate[] parentTags = e.getParentNodeUpdates();
    // The parent is the last of the parent updates; an empty array means the subtree hangs
    // directly off the tree root.
    RPTNode parent = parentTags.length > 0 ? 
        (RPTNode)parentTags[parentTags.length - 1] : treeElement.getRoot();
    
    switch (action)
    {
      // Additions and removals are handled the same way. Refresh the table when the children view shows
      // the parent, and refresh the parent's path when it sits at or below the visible level.
      case RPTTreeEvent.EVENT_SUBTREE_ADDED:
      {
        if (childrenView_ && isNodeBelongToSelectedNodes(parent))
        {
          updateTableModel();
        }
        if (parent.getLevel() >= tableModel_.getVisibleLevel())
        {
          tableModel_.updateNodeInPath(parent.getPathInclusive());
        }
        break;
      }
      case RPTTreeEvent.EVENT_SUBTREE_REMOVED:
      {
        if (childrenView_ && isNodeBelongToSelectedNodes(parent))
        {
          updateTableModel();
        }
        if (parent.getLevel() >= tableModel_.getVisibleLevel())
        {
          tableModel_.updateNodeInPath(parent.getPathInclusive());
        }
        break;
      }
      case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
      case RPTTreeEvent.EVENT_SUBTREE_MOVED:
      {
        // For changes and moves, a parent above the visible level means every node owned by the
        // subtree root may be shown, so all are refreshed. Otherwise only the node's path is
        // refreshed.
        if (parent.getLevel() < tableModel_.getVisibleLevel())
        {
          tableModel_.updateNodesOwnedByRoot(node);
        }
        else
        {
          tableModel_.updateNodeInPath(node.getPath());
        }
        break;
      }
    }
  }
}
