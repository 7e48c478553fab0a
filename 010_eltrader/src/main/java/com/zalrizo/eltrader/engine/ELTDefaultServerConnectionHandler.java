package com.zalrizo.eltrader.engine;

/**
 * The server-side handler: onConnect and onDisconnect do nothing, so connection setup is left to
 * other code.
 */
public class ELTDefaultServerConnectionHandler extends
        ELTDefaultConnectionHandlerBase {

    public ELTDefaultServerConnectionHandler(ELTServerDispatcher dispatcher) {
        super(dispatcher);
    }
    
    public void initialize() {
        super.initialize();
    }
    
    public void onConnect() {
    }

    public void onDisconnect() {
    }

}
