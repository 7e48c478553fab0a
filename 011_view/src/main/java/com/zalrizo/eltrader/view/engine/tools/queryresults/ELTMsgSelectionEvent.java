/*
 * Event carrying the messages whose selection changed, together with an int action that tells
 * whether they were selected or unselected.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

import com.zalrizo.eltrader.message.ELTMessage;

public class ELTMsgSelectionEvent {
	
	public static final int ACTION_MSG_SELECTED = 0;
	public static final int ACTION_MSG_UNSELECTED = 1;
	/**
	 * Defaults to selected, and the one-argument constructor also passes ACTION_MSG_SELECTED. Any
	 * int is accepted, not only the two constants.
	 */
	private int action = ACTION_MSG_SELECTED;
    private ELTMessage[] messages = null;
    
    public ELTMsgSelectionEvent(ELTMessage[] messages) {
    	this(messages, ACTION_MSG_SELECTED);
    }
    
    public ELTMsgSelectionEvent(ELTMessage[] messages,int msgAction) {
        this.messages = messages;
        setAction(msgAction);
    }
    
    public ELTMessage []getMessages() {
        return messages;
    }
    
    public void setAction(int msgAction) {
    	action = msgAction;
    }
    
    public int getAction() {
    	return action;
    }
    
}
