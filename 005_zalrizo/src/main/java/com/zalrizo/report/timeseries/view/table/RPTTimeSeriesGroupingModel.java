/*
 * Keeps a two-level grouping of table columns: parents, used as grouping roots, in the order they
 * were first added, each with a list of children, plus a reverse map from each child to its
 * parent. The IGroupingModel queries only read these two maps. add is the only method that fills
 * them, and it fires a grouping change event whenever a new parent or a new child appears.
 */
package com.zalrizo.report.timeseries.view.table;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.table.advanced.event.GroupingModelEvent;
import com.zalrizo.view.table.advanced.pipes.AbstractGroupingModel;
import com.zalrizo.view.table.advanced.pipes.IGroupingModel;

import java.util.ArrayList;
import java.util.HashMap;

class RPTTimeSeriesGroupingModel extends AbstractGroupingModel implements IGroupingModel
{
    /**
     * Keys are parents in first-added order, so root index i is the i-th distinct parent; values
     * are ArrayLists of that parent's children.
     */
    private OrderedMap childrenByParent = new OrderedMap();
    private HashMap parentByChild = new HashMap();
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.table.advanced.pipes.IGroupingModel#getGroupingRootCount()
     */
    @Override
    public int getGroupingRootCount()
    {
        return childrenByParent.size();
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.table.advanced.pipes.IGroupingModel#getGroupingRootAt(int)
     */
    @Override
    public Object getGroupingRootAt(int i)
    {
        return childrenByParent.getKey(i);
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.table.advanced.pipes.IGroupingModel#getGroupingChildCount(java.lang.Object)
     */
    @Override
    public int getGroupingChildCount(Object parent)
    {
        ArrayList list = (ArrayList)childrenByParent.get(parent);
        return list != null ? list.size() : 0;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.table.advanced.pipes.IGroupingModel#getGroupingChildAt(java.lang.Object, int)
     */
    @Override
    public Object getGroupingChildAt(Object parent, int pos)
    {
        // The parent must already have been added, and pos must lie between 0 and
        // getGroupingChildCount(parent) - 1.
        return ((ArrayList)childrenByParent.get(parent)).get(pos);
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.table.advanced.pipes.IGroupingModel#getGroupingParent(java.lang.Object)
     */
    @Override
    public Object getGroupingParent(Object child)
    {
        return parentByChild.get(child);
    }
    
    public void add(Object parent, Object child)
    {
        // The reverse map is written before any check, so the most recent add for a child decides
        // what getGroupingParent returns.
        parentByChild.put(child, parent);
        ArrayList list = (ArrayList) childrenByParent.get(parent);
        GroupingModelEvent event = null;
        // A new parent fires an event that carries the parent; an existing parent fires only for a
        // child not yet listed, and that event carries the child. Repeating a child adds nothing
        // and fires nothing.
        if(list == null) {
            list = new ArrayList(10);
            childrenByParent.put(parent, list);
            event = new GroupingModelEvent(this, 0, parent);
        }
        else {
            if(!list.contains(child)) {
                event = new GroupingModelEvent(this, 0, child);
            }
        }
        // event is non-null only when child is not yet in the list, so a parent's children never
        // repeat.
        if(event != null) {
            list.add(child);
            fireGroupingModelChanged(event);
        }
    }
    
}
