/*
 * Creates and registers loopback dispatchers for an engine peer and reports its connection mode as
 * loopback.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.xml.XMLData;

public class ELTLoopbackPeer extends ELTPeer {
    
    public ELTLoopbackPeer(
        String name,
        XMLData engineProperties, 
        IELTConnectionPropertyManager connectionPropertyManager, 
        ELTEngineProxy engineProxy) {
        super(name, engineProperties, connectionPropertyManager, engineProxy, 3);
    }

    public IELTDispatcher addDispatcher(ELTConnectionName connectionName){
        // A name already registered is rejected before any dispatcher is built, so constructor
        // work such as publisher setup never runs for a duplicate.
        if( getDispatcher( connectionName) != null )
            throw new IllegalArgumentException("Dispatcher with specified name already exists: " + connectionName);        

        ELTLoopbackDispatcher newDispatcher = new ELTLoopbackDispatcher(this, connectionName);
        super.addDispatcher(newDispatcher);
        return newDispatcher;
    }

    public final String getConnectionMode(){
        return "loopback";
    }

    public String toString(){
        return "Loopback Engine " + super.toString();
    }

    
}
