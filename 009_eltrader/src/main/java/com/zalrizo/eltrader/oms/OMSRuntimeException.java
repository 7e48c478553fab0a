/*
 * Unchecked exception that can carry an arbitrary event object, read back raw or as an
 * ELTAppMessage.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;

public class OMSRuntimeException extends RuntimeException {
    
	public OMSRuntimeException() {
		super();
	}

    public OMSRuntimeException( String message ) {
        super( message );
	}

    public OMSRuntimeException( final String message, final Object event ) {
        super( message );
		
		event_ = event;
	}
	
	public Object getData() {
		return( event_ );
	}
	
	/**
		 *	Returns the message carried by a MessageArrivedEvent data object, or null
		 */
	public ELTAppMessage getELTMessage() {
		if( event_ instanceof MessageArrivedEvent ) {
			return( ( (MessageArrivedEvent)event_ ).getMessage() );
		}
		
		return( null );
	}
	
	/**
	 * Set only by the two-argument constructor and null otherwise, so getELTMessage then returns
	 * null.
	 */
	protected Object event_;
    
}
