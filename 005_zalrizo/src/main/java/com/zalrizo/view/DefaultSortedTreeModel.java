/*
 * Presents a source TreeModel with each parent's children optionally reordered. It keeps a cached
 * sorted child array per parent and a sort order per parent: 0 keeps source order, 1 sorts
 * ascending and any other value sorts descending. The TreeModel reads (getChild, getChildCount,
 * getIndexOfChild) check the cache first and fall back to the source, so a parent without a cached
 * array shows source order. The model listens to its source, refreshes the affected cache entries,
 * and re-fires each event to its own listeners with indices translated into the sorted view.
 * Changing the comparator, enabling sorting or replacing the source rebuilds state and reports a
 * structure change from the root.
 */
package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DefaultSortedTreeModel implements ISortedTreeModel, TreeModelListener
{
    public DefaultSortedTreeModel(TreeModel sourceModel)
    {
        // The comparators are built before the source is bound. On this first call sourceModel_ is
        // still null, so unbindSourceModel clears nothing.
        ascComparator_ = createDefaultComparator();
        descComparator_ = createDescendingComparator();
        setSourceModel(sourceModel);
    }
    
    /**
     * Replacing the source drops every cached array and stored order that belonged to the old one.
     * It then announces a structure change at the new root; a null root gives an event with a null
     * path.
     */
    public void setSourceModel(TreeModel sourceModel)
    {
        if (sourceModel == null)
        {
            throw new IllegalArgumentException("Source tree model cannot be null"); //$NON-NLS-1$
        }
        
        unbindSourceModel();
        sourceModel_ = sourceModel;
        bindSourceModel();
        Object root = getRoot();
        fireTreeStructureChanged(new TreeModelEvent(this, root != null ? new TreePath(root) : (TreePath)null));
    }

    protected void unbindSourceModel()
    {
        if (sourceModel_ != null)
        {
            // Detaching first keeps later events from the old source away from caches that now
            // describe the new one.
            sourceModel_.removeTreeModelListener(this);
            // Source model changed so we can't use old caches
            sortedChildren_.clear();
            sortingOrders_.clear();
        }
    }
    
    protected void bindSourceModel()
    {
        sourceModel_.addTreeModelListener(this);
    }
    
    public void addTreeModelListener(TreeModelListener l)
    {
        listenerList_.add(TreeModelListener.class, l);
    }
    
    public void removeTreeModelListener(TreeModelListener l)
    {
        listenerList_.remove(TreeModelListener.class, l);
    }

    /**
     * Override this in derived classes if you want to create some subclass-specific comparator
     */
    protected Comparator createDefaultComparator()
    {
        return new DefaultComparator();
    }

    protected Comparator createDescendingComparator()
    {
        return new DescendingComparator();
    }
    
    public Comparator getSortingComparator()
    {
        return ascComparator_;
    }
    
    /**
     * The descending comparator needs no update here because it reads ascComparator_ through
     * getSortingComparator on every comparison. resort then rebuilds every cached array with the
     * new ordering.
     */
    public void setSortingComparator(Comparator comparator)
    {
        ascComparator_ = comparator;
        resort();
    }

    public void resort()
    {
       // Models can have diferent caches in sorted and not sorted state.
       // So, here we should refresh this caches
       sortedChildren_.clear();
       // The cache is empty at this point, so the walk reads each parent's children in source
       // order.
       resortSubtree(getRoot());
       fireTreeStructureChanged(new TreeModelEvent(this, new TreePath(getRoot())));
    }

    protected void resortSubtree(Object parent)
    {
       // Leaves never get a cache entry. For any other node, every descendant is handled first,
       // then sortChildren caches the node's own array, or drops it when the node's order is 0.
       if (!isLeaf(parent))
       {
          int count = getChildCount(parent);
          for (int i = 0; i < count; i++)
          {
              Object child = getChild(parent, i);
              resortSubtree(child);
          }
          sortChildren(parent);
       }
    }

    /**
     * Order 0 restores source order, 1 sorts ascending and any other value sorts descending; for
     * example, -1 selects descComparator_. This overload reports the change from the root, while
     * the path overloads report it at the given parent.
     */
    public void setSortingOrder(Object parent, int order)
    {
       updateSortingOrderChanging(parent, order);
       fireTreeStructureChanged(new TreeModelEvent(this, new TreePath(getRoot())));
    }

    public void setSortingOrder(TreePath pathToParent, int order)
    {
       Object parent = pathToParent.getLastPathComponent();
       updateSortingOrderChanging(parent, order);
       fireTreeStructureChanged(new TreeModelEvent(this, pathToParent));
    }

    public void setSortingOrder(Object[] pathToParent, int order)
    {
       // The last element is taken as the parent, so the array must not be empty.
       Object parent = pathToParent[pathToParent.length - 1];
       updateSortingOrderChanging(parent, order);
       fireTreeStructureChanged(new TreeModelEvent(this, pathToParent));
    }

    public void setSortingEnabled(boolean enabled)
    {
       if (enabled != sortingEnabled_)
       {
          sortingEnabled_ = enabled;
          // Disabling clears sortingOrders_ as well as the arrays. After re-enabling, resort
          // therefore finds every parent at order 0, and nothing is reordered until orders are set
          // again.
          if (enabled)
          {
              resort();
          }
          else
          {
             // Models can have diferent caches in sorted and not sorted state.
             // So, here we should clear this caches
             clearCaches();
          }
       }
    }

    protected void updateSortingOrderChanging(Object parent, int order)
    {
       sortingOrders_.put(parent, order);
       // The order is stored even while sorting is disabled but is applied only when sorting is
       // on; otherwise it waits for a later resort.
       if (isSortingEnabled())
       {
          sortChildren(parent);
       }
    }

    public int getSortingOrder(Object parent)
    {
       // Integer.MIN_VALUE marks a parent without a stored order
       int value = sortingOrders_.get(parent);
       return (value != Integer.MIN_VALUE) ? value : 0;
    }

    public boolean isSortingEnabled()
    {
       return sortingEnabled_;
    }

    protected Object[] getSortedChildArray(Object parent)
    {
       return (Object[])sortedChildren_.get(parent);
    }

    protected void sortChildren(Object parent)
    {
       if (!isLeaf(parent))
       {
          int order = getSortingOrder(parent);
          Object[] children = createSortedChildArray(parent, order);
          // A null array (order 0) removes the entry instead of storing null. That removal is what
          // makes the TreeModel reads fall back to the source.
          if (children != null)
          {
             sortedChildren_.put(parent, children);
          }
          else
          {
             sortedChildren_.remove(parent);
          }
       }
       else
       {
          sortedChildren_.remove(parent);
       }
    }

    protected Object[] createSortedChildArray(Object parent, int order)
    {
       Object[] children = null;
       if (order != 0)
       {
          // Children are always copied from the source, not from the cache, so re-sorting never
          // builds on an earlier order. Example: source children [b, a, c] with order 1 give [a,
          // b, c]; with order 2 the descending comparator gives [c, b, a].
          int count = sourceModel_.getChildCount(parent);
          children = new Object[count];
          for (int i = 0; i < count; i++)
          {
             children[i] = sourceModel_.getChild(parent, i);
          }

          // Sort the array
          Arrays.sort(children, (order == 1) ? ascComparator_ : descComparator_);
       }
       return children;
    }

    // ////////////////////////////////////////////////////////////////////////
    // TreeModelListener interface
    // ////////////////////////////////////////////////////////////////////////

    public void treeNodesChanged(TreeModelEvent e)
    {
       // When sorting is off, or the event names no children, the event is passed on unchanged.
       if (isSortingEnabled() && e.getChildren() != null)
       {
          Object parent = e.getTreePath().getLastPathComponent();
          Object[] children = e.getChildren();

          // Find indices of the children before sorting
          int[] oldIndices = getIndicesOfChildren(parent, children);

          // Sort the children
          sortChildren(parent);

          // Find indices of the children after sorting
          int[] newIndices = getIndicesOfChildren(parent, children);

          // If both indices are the same, a nodes-changed event is enough
          if (Arrays.equals(oldIndices, newIndices))
          {
             TreeModelEvent event = new TreeModelEvent(e.getSource(), e.getTreePath(), newIndices, children);
             fireTreeNodesChanged(event);
          }
          else
          {
             // A child that moved cannot be expressed as a change. For example, old index [2] and
             // new index [0] differ, so the parent's structure is reported as changed instead.
             TreeModelEvent event = new TreeModelEvent(e.getSource(), e.getTreePath());
             fireTreeStructureChanged(event);
          }
       }
       else
       {
          fireTreeNodesChanged(e);
       }
    }

    public void treeNodesInserted(TreeModelEvent e)
    {
       if (isSortingEnabled())
       {
          Object parent = e.getTreePath().getLastPathComponent();
          // Sort the parents children
          sortChildren(parent);
          // Resort all new nodes
          Object[] children = e.getChildren();
          // New children may carry descendants of their own, so each one's subtree gets its cache
          // entries before listeners query it.
          for (int i = 0; i < children.length; i++)
          {
               resortSubtree(children[i]);
          }

          // Find indices of the new children
          int[] indices = new int[children.length];
          for (int i = 0; i < indices.length; i++)
          {
             indices[i] = getIndexOfChild(parent, children[i]);
          }

          // Sort the indices
          Arrays.sort(indices);
          // Indices are put in ascending order, and the children are rebuilt from them so each
          // child sits beside its own index. Example: new children x and y landing at sorted
          // indices 4 and 1 are reported as [1, 4] with [y, x].
          Object[] orderedChildren = new Object[indices.length];
          for (int i = 0; i < indices.length; i++)
          {
             orderedChildren[i] = getChild(parent, indices[i]);
          }

          TreeModelEvent event = new TreeModelEvent(e.getSource(), e.getTreePath(), indices, orderedChildren);
          fireTreeNodesInserted(event);
       }
       else
       {
          fireTreeNodesInserted(e);
       }
    }

    public void treeNodesRemoved(TreeModelEvent e)
    {
       if (isSortingEnabled())
       {
          Object parent = e.getTreePath().getLastPathComponent();
          Object[] children = e.getChildren();
          int childCount = children.length;

          // The cached sorted array still contains the removed children,
          // so their sorted indices can be taken from it before re-sorting
          Object[] sortedChildren = getSortedChildArray(parent);
          if (sortedChildren != null)
          {
             // Find indices of the removed nodes
             int[] indices = new int[childCount];
             for (int i = 0; i < childCount; i++)
             {
                 indices[i] = getIndexOfChild(parent, children[i]);
             }

             // Sort the indices
             Arrays.sort(indices);

             // The indices come from the cached array, which still holds the removed children, and
             // the event is built before sortChildren runs. Its indices therefore describe the
             // view listeners held before the removal.
             TreeModelEvent event = new TreeModelEvent(e.getSource(), e.getTreePath(), indices, children);

             sortChildren(parent);

             fireTreeNodesRemoved(event);
          }
          else
          {
             // With no cached array the parent shows source order, so the source's own indices
             // already match the view.
             fireTreeNodesRemoved(e);
          }

          // Clear all old caches for removed node
          for (int i = 0; i < childCount; i++)
          {
             // Descendants are found through the source model, so the removed nodes' whole
             // subtrees lose their arrays and orders.
             removeFromCachesRecursively(children[i]);
          }
       }
       else
       {
          fireTreeNodesRemoved(e);
       }
    }

    public void treeStructureChanged(TreeModelEvent e)
    {
       if (isSortingEnabled())
       {
          Object parent = e.getTreePath().getLastPathComponent();
          // A change at the root resets everything, including every stored order. Elsewhere only
          // the changed node and its source descendants lose their arrays and orders, so
          // resortSubtree finds them at order 0 and that subtree shows source order.
          if (parent == getRoot())
          {
             clearCaches();
          }
          else
          {
             removeFromCachesRecursively(parent);
          }
          resortSubtree(parent);
          TreeModelEvent event = new TreeModelEvent(e.getSource(), e.getTreePath());
          fireTreeStructureChanged(event);
       }
       else
       {
          fireTreeStructureChanged(e);
       }
    }

    protected void fireTreeNodesChanged(TreeModelEvent e)
    {
       // Guaranteed to return a non-null array
       Object[] listeners = listenerList_.getListenerList();
       // Process the listeners last to first, notifying
       // those that are interested in this event
       for (int i = listeners.length - 2; i >= 0; i -= 2)
       {
          ((TreeModelListener)listeners[i + 1]).treeNodesChanged(e);
       }
    }

    protected void fireTreeNodesInserted(TreeModelEvent e)
    {
       // Guaranteed to return a non-null array
       Object[] listeners = listenerList_.getListenerList();
       // Process the listeners last to first, notifying
       // those that are interested in this event
       for (int i = listeners.length - 2; i >= 0; i -= 2)
       {
          ((TreeModelListener)listeners[i + 1]).treeNodesInserted(e);
       }
    }

    protected void fireTreeNodesRemoved(TreeModelEvent e)
    {
       // Guaranteed to return a non-null array
       Object[] listeners = listenerList_.getListenerList();
       // Process the listeners last to first, notifying
       // those that are interested in this event
       for (int i = listeners.length - 2; i >= 0; i -= 2)
       {
          ((TreeModelListener)listeners[i + 1]).treeNodesRemoved(e);
       }
    }

    protected void fireTreeStructureChanged(TreeModelEvent e)
    {
       // Guaranteed to return a non-null array
       Object[] listeners = listenerList_.getListenerList();
       // Process the listeners last to first, notifying
       // those that are interested in this event
       for (int i = listeners.length - 2; i >= 0; i -= 2)
       {
          ((TreeModelListener)listeners[i + 1]).treeStructureChanged(e);
       }
    }

    // ////////////////////////////////////////////////////////////////////////
    // TreeModel interface
    // ////////////////////////////////////////////////////////////////////////

    public Object getRoot()
    {
       return sourceModel_.getRoot();
    }

    public Object getChild(Object parent, int index)
    {
       Object[] sortedChildren = getSortedChildArray(parent);
       // The index is a view index: with a cached array it addresses the sorted order, otherwise
       // the source's order.
       return sortedChildren != null ? sortedChildren[index] : sourceModel_.getChild(parent, index);
    }

    public int getChildCount(Object parent)
    {
       Object[] sortedChildren = getSortedChildArray(parent);
       return sortedChildren != null ? sortedChildren.length : sourceModel_.getChildCount(parent);
    }

    public boolean isLeaf(Object node)
    {
       return sourceModel_.isLeaf(node);
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
       sourceModel_.valueForPathChanged(path, newValue);
    }

    public int getIndexOfChild(Object parent, Object child)
    {
       Object[] children = getSortedChildArray(parent);
       return children != null ? UtilityFunctions.indexOfInArray(child, children) : sourceModel_.getIndexOfChild(parent, child); 
    }

    public int[] getIndicesOfChildren(Object parent, Object[] children)
    {
       int count = children.length;
       int[] indices = new int[count];

       // treeNodesChanged calls this on both sides of a re-sort, so the result depends on what the
       // cache holds at call time.
       Object[] allChildren = getSortedChildArray(parent);
       if (allChildren != null)
       {
          for (int i = 0; i < count; i++)
          {
             indices[i] = UtilityFunctions.indexOfInArray(children[i], allChildren);
          }
       }
       else
       {
          for (int i = 0; i < count; i++)
          {
             indices[i] = sourceModel_.getIndexOfChild(parent, children[i]);
          }
       }

       return indices;
    }

    protected void removeFromCachesRecursively(Object parent)
    {
       sortedChildren_.remove(parent);
       sortingOrders_.remove(parent);

       // This walks the source's child structure, not the cached arrays, so it reaches every
       // descendant whether or not it is sorted.
       int count = sourceModel_.getChildCount(parent);
       for (int i = 0; i != count; i++)
       {
          removeFromCachesRecursively(sourceModel_.getChild(parent, i));
       }
    }

    protected void clearCaches()
    {
       sortedChildren_.clear();
       sortingOrders_.clear();
    }

    /**
     * Negates the current ascending comparator at each call, so it follows setSortingComparator
     * without being recreated.
     */
    protected class DescendingComparator implements Comparator
    {
       public int compare(Object o1, Object o2)
       {
          return - getSortingComparator().compare(o1, o2);
       }
    }
    
    public static class DefaultComparator implements Comparator
    {
       public int compare(Object o1, Object o2)
       {
          int res = 0;
          // Same-class Comparable values use their natural order; anything else compares by
          // toString text. Example: Integer 10 against Integer 9 gives a positive result, but
          // Integer 10 against String "9" compares "10" with "9" and gives a negative one.
          if ((o1.getClass() == o2.getClass()) && (o1 instanceof Comparable))
          {
             Comparable cmp = (Comparable)o1;
             res = cmp.compareTo(o2);
          }
          else
          {
              res = o1.toString().compareTo(o2.toString());
          }
          return res;
       }
    }
    
    private TreeModel sourceModel_;
    private Comparator ascComparator_;
    private Comparator descComparator_;

    /**
     * Maps a parent to its sorted child array; a missing entry means the parent shows source
     * order.
     */
    private HashMap sortedChildren_ = new HashMap(17);
    /**
     * Maps a parent to its order and is read through getSortingOrder, so a parent without an entry
     * counts as order 0.
     */
    protected ObjectToIntHashMap sortingOrders_ = new ObjectToIntHashMap(17);
    protected EventListenerList listenerList_ = new EventListenerList();

    /**
     * Sorting starts enabled, but with no orders stored every parent still shows source order
     * until setSortingOrder is called.
     */
    private boolean sortingEnabled_ = true;
}
