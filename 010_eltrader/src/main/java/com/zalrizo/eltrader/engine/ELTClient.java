/*
 * Client-mode peer engine that creates one ELTClientDispatcher per connection name and reports its
 * mode as "client". Construction passes the engine properties, connection properties and proxy to
 * ELTPeer together with a fixed integer argument.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.xml.XMLData;

public class ELTClient extends ELTPeer {

    public ELTClient(String name, 
                XMLData engineProperties,
                IELTConnectionPropertyManager   connectionsProperties, 
                ELTEngineProxy engineProxy) {

        super(name, engineProperties, connectionsProperties, engineProxy, 
                  7);
    }
    
    /**
     * A name that already has a dispatcher is rejected with IllegalArgumentException before
     * anything is built, so this method never replaces an existing dispatcher.
     */
    public IELTDispatcher addDispatcher(ELTConnectionName connectionName) {
        if(null != getDispatcher(connectionName)) {
            throw new IllegalArgumentException("Dispatcher with specified name already exists: " + connectionName);
        }
        ELTClientDispatcher dispatcher = new ELTClientDispatcher(this, connectionName);
        super.addDispatcher(dispatcher);
        return dispatcher;
    }
    
    public final String getConnectionMode() {
        return "client";
    }
    
    public String toString() {
        return "Client Engine " + super.toString();
    }
    
}
