package com.zalrizo.appadmin.esevent;

import com.zalrizo.util.xml.XMLData;

/**
 * ComponentIsReadyEvent is an event that is published by a ComponentOperator to signal
 * application administration that the component it manages is in a ready state.
 */
public class ComponentIsReadyEvent extends ComponentOperatorEvent
{
	protected static final String  CFG_MESSAGE = "ComponentIsReadyEventMessage";

    public ComponentIsReadyEvent()
    { super(0); }
    
    public ComponentIsReadyEvent(String handle, long initializationStartTime)
    { super(handle, initializationStartTime, 0); }

    /**
     * Returns null when no message was stored or it is empty, so callers never parse an empty
     * string.
     */
    public XMLData getData()
    {
        String strData = getProperties().getPropertyStringValue(CFG_MESSAGE, null);
    
        return (null != strData && 0 != strData.length()) ? XMLData.valueOf(strData)
                                                          : null;
    }

    /**
     * A null data leaves any earlier message in place rather than clearing it.
     */
    public void setData(XMLData data)
    {
        if (null != data)
            getProperties().setPropertyValue(CFG_MESSAGE, data.stringValue());
    }

    public String toString()
    { return "Component " + getHandle() + " is ready"; }
}
