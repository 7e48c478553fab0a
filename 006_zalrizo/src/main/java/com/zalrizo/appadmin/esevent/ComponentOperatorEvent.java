package com.zalrizo.appadmin.esevent;

import com.zalrizo.eventsrvc.event.ESAdvancedEvent;

/**
 * Base for component operator events. Every one built with a handle carries the component handle
 * and its initialization start time.
 */
public class ComponentOperatorEvent extends ESAdvancedEvent
{
    public ComponentOperatorEvent()
    { this(NumberOfProperties_); }

    // Allocate large enough property set to include all subclass properties (number
    // of properties to store allocated by subtype) without early expansion.
    protected ComponentOperatorEvent(int numberOfProperties)
    { super(numberOfProperties + NumberOfProperties_); }

    /**
     * numberOfProperties counts only the subclass's own properties. The base slots are added here.
     */
    public ComponentOperatorEvent(String handle, long initializationStartTime,
                                  int numberOfProperties)
    {
        super(numberOfProperties + NumberOfProperties_);
        
        setProperty(CFG_HANDLE, handle);
        // Stored as decimal text, which getInitializationStartTime reads back as a long.
        setProperty(CFG_START_TIME, Long.toString(initializationStartTime));
    }

    public final String  getHandle()
    { return getProperties().getPropertyStringValue(CFG_HANDLE); }
    
    /**
     * Returns the process type of the component: its handle up to the "::" that precedes the
     * process name.
     */
    public String getType()
    {
        String handle = getHandle();
        int index = handle != null ? handle.indexOf("::") : -1;
        return index >= 0 ? handle.substring(0, index) : handle;
    }

    /**
     * Returns the description of the component, which is its handle ("Type::Name").
     */
    public String getDescriptor()
    { return getHandle(); }

    public final long getInitializationStartTime()
    { return getProperties().getPropertyLongValue(CFG_START_TIME); }
    
    private final static String CFG_HANDLE = "handle";
    private final static String  CFG_START_TIME = "startTime";
    /**
     * Base property count: the handle and the start time.
     */
    private static int NumberOfProperties_ = 2;
}
