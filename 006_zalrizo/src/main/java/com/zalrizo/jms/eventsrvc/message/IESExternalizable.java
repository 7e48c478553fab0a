package com.zalrizo.jms.eventsrvc.message;

import com.zalrizo.util.IExternalizable;

/**
 * An object that the event service writes by its implementation id: when the id is not negative,
 * the receiver instantiates the class registered for it and calls readExternal.
 */
public interface IESExternalizable extends IExternalizable
{
    /**
     * @return the implementation id registered with the event service, or a negative value to have
     *         the object serialized as a whole
     */
    int getImplId();
}
