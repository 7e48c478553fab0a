/*
 * Carries one tree change to listeners: a type code, the affected parent and, for child events,
 * the children involved. For ROOT_CHANGED the parent slot holds the new root.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.util.IteratorUtils;

import java.util.EventObject;
import java.util.Iterator;

/**
 * Informs listeners about modifications in the treemap tree.
 */
public class TreeChangeEvent extends EventObject
{
    private static final long serialVersionUID = 1L;
    
    public static final int ROOT_CHANGED = 0;
    public static final int CHILDREN_ADDED = 1;
    public static final int CHILDREN_REMOVED = 2;
    public static final int CHILDREN_UPDATED = 3;
    
    private int type;
    private Object parent;
    private Object[] children;
    
    /**
     * Leaves children null, so getChildren returns null for root-change events.
     */
    public TreeChangeEvent(Object source, Object parent)
    {
        super(source);
        type = ROOT_CHANGED;
        this.parent = parent;
    }
    
    public TreeChangeEvent(Object source, int type, Object parent, Object[] children)
    {
        super(source);
        this.type = type;
        this.parent = parent;
        this.children = children;
    }
    
    public int getType()
    {
        return type;
    }
    
    public Object getParent()
    {
        return parent;
    }
    
    public Object[] getChildren()
    {
        return children;
    }
    
    public Iterator getChildrenIterator()
    {
        return IteratorUtils.createObjectIterator(children);
    }
    
    public Object getRoot()
    {
        // Only root-change events report a root; every other type gives null even though parent is
        // set.
        return type == ROOT_CHANGED ? getParent() : null;
    }
}
