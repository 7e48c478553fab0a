package com.zalrizo.view;

import java.util.EventObject;

/**
 * The {@code VRiseButtonEvent} represents different event type
 */
public class VRiseButtonEvent
extends EventObject
{
    /**
     * Menu Closed
     */
    public static final int MENU_CLOSED = 0;
    
    /**
     * Menu Opened
     */
    public static final int MENU_OPENED = 1;
    
    /**
     * Expected to be MENU_CLOSED or MENU_OPENED; the constructor does not check it.
     */
    protected int code_;
    
    /**
     * Constructor
     */
    public VRiseButtonEvent(Object source, int code)
    {
        super(source);
        code_ = code;
    }
    
    public int getCode()
    {
        return code_;
    }
}
