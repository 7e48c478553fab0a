/*
 * Adapts an internal subscriber to a SmartSockets process callback: each delivered message is
 * converted to an event and passed to the target, and a reference count tracks the registrations
 * that share this object.
 */
package com.zalrizo.eventsrvc.talarian;

import com.zalrizo.eventsrvc.IESSubscriber;
import com.smartsockets.TipcMsg;
import com.smartsockets.TipcProcessCb;

class
ESSmartSocketsExtSubscriber
    implements TipcProcessCb
{
    
    public
        ESSmartSocketsExtSubscriber(IESSubscriber target)
    {    
        target_ = target;
    }
    
    
    public
        void
        process(TipcMsg msg, Object data)
    {
        // Runs on the dispatch thread, and the event passed on is null when conversion fails.
        target_.onEvent(ESSmartSocketsEvent.eventToInternal(msg));
    }
    
    
    protected IESSubscriber target_;

    public void addRef()
    { ++refCount_; }
    
    public void removeRef()
    { --refCount_; }

    public int getRefCount()
    { return refCount_; }
    
    private int refCount_ = 0;

    
    
}
