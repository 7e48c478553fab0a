/*
 * Event that carries an array of result messages, storing and returning the same array reference
 * it was given.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

import com.zalrizo.eltrader.message.ELTMessage;

public class ELTResultsEvent {
    private ELTMessage []messages = null;
    
    public ELTResultsEvent(ELTMessage []messages) { 
        this.messages = messages;
    }
    
    public ELTMessage []getMessages() {
        return messages;
    }
}
