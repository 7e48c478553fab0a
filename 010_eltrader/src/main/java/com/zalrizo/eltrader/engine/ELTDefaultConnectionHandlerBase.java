/*
 * Keeps the dispatcher shared by the client and server connection handlers and reads connection
 * settings from it. The constructor calls the initialize hook, which subclasses override.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.xml.XMLData;

/**
 *
 * Base class for default connection handler
 */
public abstract class ELTDefaultConnectionHandlerBase implements
        IELTConnectionHandler {
    
    protected ELTDispatcher dispatcher_;

    public ELTDefaultConnectionHandlerBase(ELTDispatcher dispatcher) {
        dispatcher_ = dispatcher;
        // An override runs here, before the subclass's own field initializers, so it must not rely
        // on subclass fields.
        initialize();
    }
    
    public void initialize() {
    }
    
    public void setDispatcher(ELTDispatcher dispatcher) {
        dispatcher_ = dispatcher;
    }
    
    protected XMLData getProperties() {
        return dispatcher_.getConnectionProperties();
    }
    
    public String toString() {
        return "Connection handler " + dispatcher_.getName();
    }

}
