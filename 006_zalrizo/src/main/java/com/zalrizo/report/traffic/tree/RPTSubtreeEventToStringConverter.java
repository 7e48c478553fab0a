/*
 * Supplies the template converter's hooks for tree events about subtrees: getTemplateString picks
 * a message by whether a subtree was added, removed or changed, and getValueFiller returns the
 * event's node that supplies the values. Default messages come from this converter itself when no
 * parameters object is passed. Unlike the record converter it holds no filler of its own. The node
 * returned depends on the action: the added subtree's root for additions, and the root update's
 * source node for everything else.
 */
package com.zalrizo.report.traffic.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.traffic.IRPTEventToStringConverterParameters;
import com.zalrizo.report.traffic.RPTTemplateEventToStringConverter;
import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.util.IValueFiller;

public class RPTSubtreeEventToStringConverter extends RPTTemplateEventToStringConverter
{
    //================================================================================
    // Class constants.
    //================================================================================
    
    protected static final String PARAMETER_NAME_SUBTREE_ADDED = "Message for added subtree";
    protected static final String PARAMETER_NAME_SUBTREE_REMOVED = "Message for removed subtree";
    protected static final String PARAMETER_NAME_SUBTREE_CHANGED = "Message for changed subtree";
    protected static final String PARAMETER_VALUE_SUBTREE_ADDED = "Subtree added";
    protected static final String PARAMETER_VALUE_SUBTREE_REMOVED = "Subtree removed";
    protected static final String PARAMETER_VALUE_SUBTREE_CHANGED = "Subtree changed";
    
    //================================================================================
    // Members
    //================================================================================
    
    private String[] parameterNames_ = new String[]
    {PARAMETER_NAME_SUBTREE_ADDED, PARAMETER_NAME_SUBTREE_CHANGED, PARAMETER_NAME_SUBTREE_REMOVED};
    
    //================================================================================
    // Interface realisation
    //================================================================================

    public RPTSubtreeEventToStringConverter(Object id)
    {
        // Kept as a public one-Object constructor because the XML converter registry instantiates
        // converters by reflection with that signature.
        super(id);
    }

    public String[] getParameterNames()
    {
        // Returns the array itself, not a copy, in the order added, changed, removed.
        return parameterNames_;
    }

    public String getParameter(String parameterName)
    {
        // Example: "Message for removed subtree" yields "Subtree removed"; unknown names and null
        // yield null, since equals runs on the constant.
        return (PARAMETER_NAME_SUBTREE_ADDED.equals(parameterName) ? PARAMETER_VALUE_SUBTREE_ADDED :
            (PARAMETER_NAME_SUBTREE_CHANGED.equals(parameterName) ? PARAMETER_VALUE_SUBTREE_CHANGED :
                (PARAMETER_NAME_SUBTREE_REMOVED.equals(parameterName) ? PARAMETER_VALUE_SUBTREE_REMOVED : null)));
    }
    
    //================================================================================
    // RPTTemplateEventToStringConverter realisation
    //================================================================================

    protected String getTemplateString(RPTEvent event, IRPTEventToStringConverterParameters parameters)
    {
        String result = null;
        
        // A null parameters argument makes this converter's own defaults the source of every
        // message.
        IRPTEventToStringConverterParameters params = (parameters != null ? parameters : this);
        
        if (event instanceof RPTTreeEvent)
        {
            switch (((RPTTreeEvent)event).getAction())
            {
                case RPTTreeEvent.EVENT_SUBTREE_ADDED :
                {
                    result = params.getParameter(PARAMETER_NAME_SUBTREE_ADDED);
                    break;
                }
                case RPTTreeEvent.EVENT_SUBTREE_REMOVED :
                {
                    result = params.getParameter(PARAMETER_NAME_SUBTREE_REMOVED);
                    break;
                }
                case RPTTreeEvent.EVENT_SUBTREE_CHANGED :
                {
                    result = params.getParameter(PARAMETER_NAME_SUBTREE_CHANGED);
                    break;
                }
            }
        }
        
        // Stays null for events that are not RPTTreeEvents and for actions other than add, remove
        // or change.
        return result;
    }

    protected IValueFiller getValueFiller(RPTEvent event)
    {
        if (event instanceof RPTTreeEvent)
        {
            // added subtree
            if (((RPTTreeEvent)event).getAction() == RPTTreeEvent.EVENT_SUBTREE_ADDED)
                return ((RPTTreeEvent)event).getSubtreeRoot();
            else
            {
                // Any action other than an addition lands here, including actions that
                // getTemplateString has no message for; the event is expected to carry a subtree
                // root update, as its source node is read straight away.
                IRPTNodeUpdate nodeUpdate = ((RPTTreeEvent)event).getSubtreeRootUpdate();
                return nodeUpdate.getSourceNode();
                //source is a class implementing IValueFiller 
            }
        }
        else return null;
    }
}
