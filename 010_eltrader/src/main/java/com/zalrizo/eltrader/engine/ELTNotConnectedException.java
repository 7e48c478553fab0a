/*
 * Engine exception for a connection that is not connected, built with the NotConnectedError key
 * and carrying the connection name.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.IValueProvider;

public class ELTNotConnectedException extends ELTEngineException {

    protected static final String NOT_CONNECTED_ERROR = "NotConnectedError";
    protected static final String NAME = "name";
    private String connectionName_;

    public ELTNotConnectedException( String connectionName ){
        super(NOT_CONNECTED_ERROR);
        connectionName_ = connectionName;
    }

    public IValueProvider getValueProvider(){
        return new IValueProvider(){
            public Object getValue(Object key){
                // Only the "name" key resolves, to the stored connection name; any other key
                // yields null.
                if( key.equals( NAME ) ){
                    return connectionName_;
                }
                return null;
            }
        };
    }
}
