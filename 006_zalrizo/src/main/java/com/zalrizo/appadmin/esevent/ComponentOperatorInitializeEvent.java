/*
 * Event carrying a component handle and start time plus a flag telling whether component operator
 * initialization is complete. The flag is stored as the string "true" or "false" and is read back
 * through the property set as a boolean.
 */
package com.zalrizo.appadmin.esevent;

public class ComponentOperatorInitializeEvent extends ComponentOperatorEvent
{
    public ComponentOperatorInitializeEvent()
    {}
    
    public ComponentOperatorInitializeEvent(String handle, long initializationStartTime,
                                             boolean isComplete)
    {
        super(handle, initializationStartTime, 0);
        
        setProperty(CFG_COMPONENT_OPERATOR_INITIALIZATION_COMPLETE, String.valueOf(isComplete));
    }

    public final boolean isComplete()
    {
        return getProperties().getPropertyBooleanValue(CFG_COMPONENT_OPERATOR_INITIALIZATION_COMPLETE);
    }
    
    public String  toString()
    { return "Component " + getHandle() + " is unavailable"; }
    
    private static final String CFG_COMPONENT_OPERATOR_INITIALIZATION_COMPLETE =
                                                    "componentOperatorInitializationComplete";
}
