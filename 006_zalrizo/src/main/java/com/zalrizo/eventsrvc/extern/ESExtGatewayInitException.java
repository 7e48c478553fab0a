/*
 * Checked exception declared by initialize; the message is optional.
 */
package com.zalrizo.eventsrvc.extern;

public class ESExtGatewayInitException extends Exception
{
    public ESExtGatewayInitException()
    {
        super();
    }
    
    public ESExtGatewayInitException(String msg)
    {
        super(msg);
    }
}
