/*
 * Carries a Tree as the event source, plus optional tables of fields added, removed and changed
 * and the node those fields belong to. getTree casts the source back to Tree, which holds because
 * every constructor passes a Tree.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.util.Event;

import java.util.Hashtable;

public class BusinessFieldsChangedEvent extends Event
{
    public BusinessFieldsChangedEvent( Tree tree, Node nodeChanged, Hashtable fieldsChanged, 
                                       Hashtable fieldsAdded, Hashtable fieldsRemoved )
    {
        super( tree );
        fieldsAdded_ = fieldsAdded;
        fieldsRemoved_ = fieldsRemoved;
        fieldsChanged_ = fieldsChanged;
        nodeChanged_ = nodeChanged;
    }

    public BusinessFieldsChangedEvent( Tree tree, Node nodeChanged )
    {
        // Node-only form: all three field tables stay null, so readers must null-check
        // fieldsAdded, fieldsRemoved and fieldsChanged.
        this( tree, nodeChanged, null, null, null );
    }

    public BusinessFieldsChangedEvent( Tree tree, Hashtable fieldsAdded, Hashtable fieldsRemoved )
    {
        // Tree-level form with no node: nodeChanged and fieldsChanged stay null, because only the
        // added and removed tables are set here.
        super( tree );
        fieldsAdded_ = fieldsAdded;
        fieldsRemoved_ = fieldsRemoved;
    }

    public Tree getTree()
    {
        return (Tree)getSource();
    }

    public Hashtable fieldsAdded()
    {
        return fieldsAdded_;
    }

    public Hashtable fieldsRemoved()
    {
        return fieldsRemoved_;
    }
    
    public Hashtable fieldsChanged()
    {
        return fieldsChanged_;
    }

    public Node nodeChanged()
    {
        return nodeChanged_;
    }

    private Hashtable fieldsAdded_;
    private Hashtable fieldsRemoved_;
    private Hashtable fieldsChanged_;
    private Node nodeChanged_;
}
