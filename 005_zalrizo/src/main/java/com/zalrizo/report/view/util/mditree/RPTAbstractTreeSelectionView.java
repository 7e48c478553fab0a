/*
 * Base for views that display tree nodes chosen in an owner tree view and react as that tree's
 * selection and model change. Selection events record the selection model, collectSelectedNodes()
 * copies its selected nodes, and getShownNodes() derives what to display: the selection itself or,
 * in child mode, the children of the selected nodes. That result is cached together with a
 * node-to-position map. Every change ends in the abstract nodesUpdated(indices, nodes) that
 * subclasses implement, and changes bracketed by buffered-processing markers are merged into one
 * call. Record clicks go to registered listeners through fireMouseClicked().
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTRecordClickListener;
import com.zalrizo.report.view.util.RPTAbstractSubView;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTRecordClickEvent;
import com.zalrizo.report.view.util.basetree.RPTTreeModelEvent;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;

import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class RPTAbstractTreeSelectionView extends RPTAbstractSubView implements IRPTTreeSelectionView
{
  protected RPTAbstractTreeSelectionView(IRPTView ownerView)
  {
    // The owner must be non-null, since setOwnerView reads its view spec class at once.
    setOwnerView(ownerView);
    clickListenerList_ = new EventListenerList();
  }

  protected void setOwnerView(IRPTView ownerView)
  {
    ownerView_ = ownerView;
    ownerViewSpecClass_ = ownerView.getViewSpec().getClass();
  }

  protected Class getOwnerViewSpecClass()
  {
    return ownerViewSpecClass_;
  }

  public boolean isChildMode()
  {
    return isChildMode_;
  }

  /**
   * Switching mode changes which nodes are shown, so the selection is re-read (which also clears
   * the cache) and the new shown nodes are reported.
   */
  public void setChildMode(boolean childMode)
  {
    if (isChildMode_ != childMode)
    {
      isChildMode_ = childMode;
      collectSelectedNodes();
      nodesUpdated(null, getShownNodes());
    }
  }

  public Object getLevelIdentifier()
  {
    return levelId_;
  }

  protected void setLevelIdentifier(Object levelId)
  {
    levelId_ = levelId;

    Object[] levelIds = null;
    if (ownerView_ instanceof RPTBaseTreeView)
      levelIds = ((RPTBaseTreeView) ownerView_).getBaseTreePanel().getLevelNames();
    // Only true when the owner is a base tree view and the identifier equals its last level name;
    // levelId must then be non-null.
    isLastLevel_ = (levelIds != null) ? levelId.equals(levelIds[levelIds.length - 1]) : false;
  }

  /**
   * If the owner is not a base tree view, the field stays null and the lookup is repeated on every
   * call.
   */
  public IFieldsMetaData getFieldsMetaData()
  {
    // The level's IFieldsMetaData is obtained upon first request and cached.
    if (fieldsMetaData_ == null)
      fieldsMetaData_ = (getOwnerView() instanceof RPTBaseTreeView) ?
                        ((RPTBaseTreeView) getOwnerView()).getFieldsMetaData(getLevelIdentifier()) :
                        null;
    return fieldsMetaData_;
  }

  protected IRPTView getOwnerView()
  {
    return ownerView_;
  }

  protected TreeNode[] getSelectedNodes()
  {
    return selectedNodes_;
  }

  /**
   * Outside child mode the selection is shown as is. In child mode, a last-level leaf selection is
   * shown itself, or nothing if that node is the root; otherwise the children of all selected
   * nodes are shown. Example: selected non-leaf A with children B and C gives [B, C] and the map
   * B→0, C→1. A null result is not cached, so it is recomputed on the next call.
   */
  protected TreeNode[] getShownNodes()
  {
    TreeNode[] nodes = selectedNodes_;
    if (shownNodesCache_ == null)
    {
      if (isChildMode_)
      {
        TreeNode node = (selectedNodes_ != null && selectedNodes_.length > 0) ? selectedNodes_[0] : null;
        if (isLastLevel_ && (node == null || node.isLeaf()))
        {
          if (node != null && node.isRoot())
            nodes = null;
        }
        else
          nodes = TreeNode.collectChildrenFor(selectedNodes_);
      }

      shownNodesCache_ = nodes;

      if (shownNodesCache_ != null)
      {
        shownNodeIndices_ = new ObjectToIntHashMap<TreeNode>();
        for(int idx=0;idx<nodes.length;idx++)
          shownNodeIndices_.put(shownNodesCache_[idx], idx);
      }
    }
    else
    {
      nodes = shownNodesCache_;
    }

    return nodes;
  }

  /**
   * Uses the map when it has been built and falls back to a linear search of the shown nodes;
   * callers treat a negative result as "not shown".
   */
  private int indexOfShownNode(TreeNode node)
  {
    return (shownNodeIndices_ != null) ?
           shownNodeIndices_.get(node) : // this method is much faster than scanning array
           UtilityFunctions.indexOfInArray(node, getShownNodes());
  }

  private void clearShownNodesCache()
  {
    shownNodesCache_ = null;
    shownNodeIndices_ = null;
  }

  protected abstract TreeNode[] getSelectedShownNodes();

  protected abstract void setSelectedShownNodes(TreeNode[] selection, boolean makeVisible);

  public void setSelectedNodes(TreeNode[] selection)
  {
    setSelectedShownNodes(selection, false);
  }

  /**
   * With partialMatch, the dotted path strings are compared, then again after dropping tn1's first
   * segment only. Example: "Root.A.B" against "A.B" matches on the second test, but the reverse
   * order does not.
   */
  protected boolean areNodesEqual(TreeNode tn1, TreeNode tn2, boolean partialMatch)
  {
    if (tn1.equals(tn2))
      return true;
    boolean res = false;
    if (partialMatch)
    {
      String separator = ".";
      String p1 = tn1.getPathString(separator);
      String p2 = tn2.getPathString(separator);
      res = p1.equals(p2);
      if (!res)
      {
        int index = p1.indexOf(separator);
        if (index >= 0)
        {
          p1 = p1.substring(index + separator.length());
          res = p2.equals(p1);
        }
      }
    }
    return res;
  }

  /**
   * If no selection event has supplied a model yet, the previous selection is kept; the shown-node
   * cache is always cleared, so the next getShownNodes() recomputes.
   */
  protected void collectSelectedNodes()
  {
    if (sourceModel_ != null)
    {
      TreePath[] paths = sourceModel_.getSelectionPaths();
      int len = paths != null ? paths.length : 0;
      if (len == 0)
        selectedNodes_ = null;
      else
      {
        selectedNodes_ = new TreeNode[len];
        for(int idx=0;idx<len;idx++)
          selectedNodes_[idx] = (TreeNode) paths[idx].getLastPathComponent();
      }
    }
    clearShownNodesCache();
  }

  /**
   * Reporting null shown nodes tells the subclass there is nothing to display.
   */
  protected void deactivate()
  {
    nodesUpdated(null, null);
  }

  /**
   * Adds a record click listener
   */
  public void addClickListener(IRPTRecordClickListener listener)
  {
    clickListenerList_.add(IRPTRecordClickListener.class, listener);
  }

  /**
   * Removes a record click listener
   */
  public void removeClickListener(IRPTRecordClickListener listener)
  {
    clickListenerList_.remove(IRPTRecordClickListener.class, listener);
  }

  protected void fireMouseClicked(IRPTRecord record, MouseEvent originalEvent)
  {
    // The event is created only when at least one listener is registered.
    if (clickListenerList_.getListenerCount() > 0)
    {
      // lazily create the event:
      RPTRecordClickEvent event = new RPTRecordClickEvent(getOwnerView(), record);

      EventListener[] listeners = clickListenerList_.getListeners(IRPTRecordClickListener.class);
      // Notify each listener in turn
      for (EventListener eventListener : listeners)
      {
        IRPTRecordClickListener listener = (IRPTRecordClickListener) eventListener;
        listener.recordClicked(event);
      }
    }
  }

  /**
   * Called whenever the value of the selection changes.
   * @param e the event that characterizes the change.
   */
  public void valueChanged(TreeSelectionEvent e)
  {
    // The selection model is remembered whether it comes directly or from a JTree; any other
    // source clears the cache and reports nothing shown, while selectedNodes_ keeps its old value.
    if (e.getSource() instanceof TreeSelectionModel)
    {
      sourceModel_ = (TreeSelectionModel) e.getSource();
      collectSelectedNodes();
      nodesUpdated(null, getShownNodes());
    }
    else if (e.getSource() instanceof JTree)
    {
      sourceModel_ = ((JTree) e.getSource()).getSelectionModel();
      collectSelectedNodes();
      nodesUpdated(null, getShownNodes());
    }
    else
    {
      clearShownNodesCache();
      nodesUpdated(null, null);
    }
  }

  /**
   * The cached shown nodes are rebuilt from the current selectedNodes_; the selection itself is
   * not re-read here.
   */
  public void treeStructureChanged(TreeModelEvent event)
  {
    clearShownNodesCache();
    nodesUpdated(null, getShownNodes());
  }

  /**
   * Insertions matter only in child mode and only when the parent in the event is one of the
   * selected nodes at the selection's level, since only its children are shown.
   */
  public void treeNodesInserted(TreeModelEvent e)
  {
    if (isChildMode() && getSelectedNodes() != null)
    {
      TreeNode curNode = (TreeNode) e.getTreePath().getLastPathComponent();
      if (curNode.getLevel() == getSelectedNodes()[0].getLevel())
        if (UtilityFunctions.indexOfInArray(curNode, getSelectedNodes()) != -1)
        {
          clearShownNodesCache();
          treeNodesInserted(e.getChildren());
        }
    }
  }

  /**
   * Same filter as for insertions; the overload below also re-reads the selection, because removed
   * nodes may have been selected.
   */
  public void treeNodesRemoved(TreeModelEvent e)
  {
    if (isChildMode() && getSelectedNodes() != null)
    {
      TreeNode curNode = (TreeNode) e.getTreePath().getLastPathComponent();
      if (curNode.getLevel() == getSelectedNodes()[0].getLevel())
        if (UtilityFunctions.indexOfInArray(curNode, getSelectedNodes()) != -1)
        {
          clearShownNodesCache();
          treeNodesRemoved(e.getChildren());
        }
    }
  }

  /**
   * This method will be called when data is updated.
   * @param e a <code>TreeModelEvent</code> value
   */
  public void treeNodesChanged(TreeModelEvent e)
  {
    // While buffering, between the STARTED and FINISHED events, positions of changed shown nodes
    // are collected in bufferedIndices_ and reported in one nodesUpdated call at FINISHED. The
    // STARTED event itself still falls through and is processed like any other change.
    if (getSelectedNodes() != null)
    {
      if (e instanceof RPTTreeModelEvent)
      {
        RPTTreeModelEvent eventX = (RPTTreeModelEvent) e;
        // buffered event processing starts
        if (eventX.getBufferedEventProcessingState() == RPTTreeModelEvent.BUFFERED_EVENT_PROCESSING_STARTED)
        {
          // IMPORTANT NOTE!
          // We will pass to the nodesUpdated() further, but not the event as broadcasted by
          // the model, but the event translated to the index of
          // change in the list of shown nodes.
          bufferingEvents_ = true;
          bufferedIndices_.clear();
        }
        // buffered event processing completes
        else if (eventX.getBufferedEventProcessingState() == RPTTreeModelEvent.BUFFERED_EVENT_PROCESSING_FINISHED)
        {
          bufferingEvents_ = false;
          if (getSelectedNodes() != null)
            nodesUpdated(bufferedIndices_.toArray(), getShownNodes());
          bufferedIndices_.clear();
          return;
        }
      }

      // curNodeLevel is the level of the changed nodes: the path's node, or one deeper when the
      // event lists changed children. selNodeLevel is the level of the shown nodes. Example: in
      // child mode with a non-leaf selected at level 1, an event on a level-1 parent listing
      // children gives 2 and 2, so it is handled.
      TreeNode curNode = (TreeNode) e.getTreePath().getLastPathComponent();
      int curNodeLevel = curNode.getLevel();
      if (e.getChildIndices() != null)
        curNodeLevel++;
      int selNodeLevel = getSelectedNodes()[0].getLevel();
      if (isChildMode() && !getSelectedNodes()[0].isLeaf())
        selNodeLevel++;
      if (selNodeLevel == curNodeLevel)
      {
        // These nodes may be different. For example, if we selected a single measure
        // and then the whole top level, then shown nodes will change even though
        // the selected nodes are the same.
        TreeNode[] curSelectedNodes = getShownNodes();
        // Without child indices the changed node itself is reported, with no positions.
        if (e.getChildIndices() == null)
          nodesUpdated(null, new TreeNode[]{curNode});
        else
        {
          Object[] childrenObjs = e.getChildren();
          int[] childrenIndices = new int[childrenObjs.length];
          int index = 0;
          // Children that are not shown are dropped, and the rest are copied into an array of
          // exactly the found count; for example, children at shown positions 3 and 7 plus one
          // unshown child give [3, 7].
          for(int idx=0;idx!=childrenObjs.length;idx++)
          {
            int possibleIndex = indexOfShownNode((TreeNode) childrenObjs[idx]);
            if (possibleIndex >= 0)
              childrenIndices[index++] = possibleIndex;
          }
          int[] indices = new int[index];
          System.arraycopy(childrenIndices, 0, indices, 0, index);
          if (!bufferingEvents_)
            nodesUpdated(indices, curSelectedNodes);
          else
            bufferedIndices_.addAll(indices);
        }
      }
    }
  }

  protected void treeNodesInserted(Object[] nodes)
  {
    nodesUpdated(null, getShownNodes());
  }

  protected void treeNodesRemoved(Object[] nodes)
  {
    collectSelectedNodes();
    nodesUpdated(null, getShownNodes());
  }

  /**
   * indices are positions in selectedNodes or null when no positions are given; selectedNodes is
   * null when nothing is to be shown.
   */
  protected abstract void nodesUpdated(int[] indices, TreeNode[] selectedNodes);

  /**
   * Only DATA_IS_UNTIED has an effect: the view is told that nothing is shown.
   */
  public void setDataConnectionState(RPTDataConnectionState state)
  {
    if (state == RPTDataConnectionState.DATA_IS_UNTIED)
      deactivate();
  }

  /**
   * Views start in child mode, showing the children of the selection.
   */
  protected boolean isChildMode_ = true;

  // The object identifying the level this tree selection view belongs to
  protected Object levelId_;

  // shortcut for: (levelId_.equals(levelIds[levelIds.length-1]))
  protected boolean isLastLevel_;

  // tree nodes of type com.zalrizo.util.TreeNode
  protected TreeNode[] selectedNodes_;
  /**
   * The last selection model seen in valueChanged; collectSelectedNodes reads it.
   */
  protected TreeSelectionModel sourceModel_;

  /**
   * Cached getShownNodes() result and its node-to-position map; both are cleared together whenever
   * the selection or the tree structure changes.
   */
  private TreeNode[] shownNodesCache_;
  private ObjectToIntHashMap<TreeNode> shownNodeIndices_;
  /**
   * Set between the buffered STARTED and FINISHED events while changed positions accumulate.
   */
  private boolean bufferingEvents_ = false;
  private IntArrayList bufferedIndices_ = new IntArrayList();

  private IRPTView ownerView_;
  private Class ownerViewSpecClass_;
  private IFieldsMetaData fieldsMetaData_;

  protected EventListenerList clickListenerList_;
}
