/*
 * Error subtype of OMSRuntimeException that also carries an event object.
 */
package com.zalrizo.eltrader.oms;

public class OMSRuntimeError extends OMSRuntimeException {
    
	public OMSRuntimeError( final String message, final Object event ) {
        super( message, event );
    }
    
}
