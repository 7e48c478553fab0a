/*
 * Holds one topic path element as its name, plus the topic whose full path ends at this node,
 * which may be null. The tree builds its root with a null name. Equality compares names only,
 * whatever the parent or topic.
 */
package com.zalrizo.eventsrvc;

import com.zalrizo.util.TreeNode;

import java.util.Iterator;

public class ESTopicTreeNode extends TreeNode
{
    public ESTopicTreeNode(String name)
    {
        this(name, null);
    }
    
    public ESTopicTreeNode(String name, ESTopic topic) 
    {
        setTopic(topic);
        name_ = name;
    }
    
    public final ESTopic getTopic() 
    {
        return topic_;
    }
    
    public final void setTopic(ESTopic topic) 
    {
        topic_ = topic;
    }
    
    public final String getName() 
    {
        return name_;
    }
    
    public final boolean equals(Object obj) 
    {
        return (obj instanceof ESTopicTreeNode) ?
                     name_.equals(((ESTopicTreeNode) obj).getName()) : false;
    }
    
    /**
     * Scans the children in order and returns the first whose name equals childName, or null when
     * none does; a null childName throws.
     */
    public final ESTopicTreeNode getChild(String childName) 
    {
        Iterator it = getChildren();
        ESTopicTreeNode next;
        
        while(it.hasNext())
        {
            next = (ESTopicTreeNode) it.next();
            if (childName.equals(next.getName()))
            {
                return next;
            }
        }
        
        return null;
    }
    
    private static final int INITIAL_CHILD_LIST_SIZE = 4;
    private String name_;
    private ESTopic topic_;
}
