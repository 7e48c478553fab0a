package com.zalrizo.appadmin.esevent;

/**
 * ComponentUnregisteredEvent is an event that is published by a ComponentOperator that
 * is to signal application administration that the component has unregistered and has stopped
 * operating.
 */
public class ComponentUnregisteredEvent extends ComponentOperatorEvent
{
    /**
     * Reserves only the base slots, so the type must be set before it is read.
     */
    public ComponentUnregisteredEvent()
    {}
    
    public ComponentUnregisteredEvent(String handle, String type,
                                      long initializationStartTime)
    {
        // One extra slot for the component type.
        super(handle, initializationStartTime, 1);
        
        setProperty(CFG_TYPE, type);
    }

    public String getType()
    { return getProperties().getPropertyStringValue(CFG_TYPE); }
    
    public String toString()
    { return getType() + " component " + getHandle() + " has unregistered from the application administrator."; }
    
    private String CFG_TYPE = "type";
}
