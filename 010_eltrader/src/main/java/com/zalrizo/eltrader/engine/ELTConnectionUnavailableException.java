package com.zalrizo.eltrader.engine;

import com.zalrizo.util.IValueProvider;

/**
*  Fired when Connections is put into the 'unavailable' state.
*/

public class ELTConnectionUnavailableException extends ELTEngineException
{
	protected static final String UNAVAILABLE_CONNECTION = "UnavailableConnection";
    	protected static final String NAME      = "name";
	protected static final String EXCEPTION = "exception";
    	
	protected String connectionName_;

    /**
    *  The Exception passed to this constructor pertains to the original event
    *  which lead to the disconnect.
    */
	protected Exception triggeringException_;

	public ELTConnectionUnavailableException( String connectionName, Exception triggeringException )
	{
		// The fixed key UnavailableConnection goes to the base exception, not the connection name.
		super( UNAVAILABLE_CONNECTION );
		this.connectionName_ = connectionName;
		this.triggeringException_ = triggeringException;
	}

	/**
	*  This value provider will provide a name attribute with the connectionName and
	*  an exception attribute with the triggeringException; other keys yield null.
	*/
	public IValueProvider getValueProvider() {
		return new IValueProvider() {
			public Object getValue(Object key) {
				// Matching calls equals on the key, so a null key throws. Values are read at call
				// time, so they reflect the fields as they are then.
				if (key.equals(NAME)) return connectionName_;
				else if (key.equals(EXCEPTION)) return triggeringException_;
				else return null;
			}
		};
	}

	
}
