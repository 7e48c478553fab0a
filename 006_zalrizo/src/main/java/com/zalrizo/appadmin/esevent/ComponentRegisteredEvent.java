package com.zalrizo.appadmin.esevent;

import com.zalrizo.appadmin.ComponentOperatorData;

/**
 * ComponentRegisteredEvent is an event that is published by a ComponentOperator to
 * signal application administration that the component has registered and is in
 * service and can, therefore, be monitored. It carries the operator data of the component.
 */
public class ComponentRegisteredEvent extends ComponentOperatorEvent
{
    public ComponentRegisteredEvent()
    { super(0); }
    
    public ComponentRegisteredEvent(ComponentOperatorData operatorData)
    {
          // operatorData must be non-null, because the handle and start time are taken from it.
          // One extra slot holds the operator data.
          super(operatorData.getHandle(), operatorData.getInitializationStartTime(), 1);
        
        // Stored as XML text. getOperatorData parses it again on every call.
        setProperty(CFG_OPERATOR_DATA, operatorData.toXMLData().toString());
    }

    public ComponentOperatorData getOperatorData()
    { return ComponentOperatorData.valueOf(getProperties().getPropertyStringValue(CFG_OPERATOR_DATA)); }
    
    public String toString()
    { return "Component " + getHandle() + " has registered with the application administrator."; }
        
    private static final String CFG_OPERATOR_DATA = "operatorData";
}
