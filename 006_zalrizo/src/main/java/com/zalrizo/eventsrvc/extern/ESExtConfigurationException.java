/*
 * Checked ESExtException subtype that adds only a message constructor.
 */
package com.zalrizo.eventsrvc.extern;

public class ESExtConfigurationException extends ESExtException
{
    public ESExtConfigurationException(String msg)
    {
        super(msg);
    }
}
