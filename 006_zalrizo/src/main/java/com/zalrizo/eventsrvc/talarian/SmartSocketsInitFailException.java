/*
 * Checked exception reporting that SmartSockets setup, or a requested domain change, failed.
 */
package com.zalrizo.eventsrvc.talarian;

public
class SmartSocketsInitFailException
    extends Exception
{
    public SmartSocketsInitFailException()
    {
        
    }
    
    
    
    public SmartSocketsInitFailException(String msg)
    {
        super(msg);
    }
    
}
