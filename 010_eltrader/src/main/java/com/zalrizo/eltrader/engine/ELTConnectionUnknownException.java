package com.zalrizo.eltrader.engine;

import com.zalrizo.util.IValueProvider;

/**
 * Raised when a connection is unknown or is requested in an incorrect mode.<br>
 * The value provider returned by getValueProvider() supplies these parameters:<br>
 * <i>name</i> - contains invalid connection name<br>
 * <i>mode</i> - contains requested mode (which is incompatible with current one)<br>
 */


public class ELTConnectionUnknownException extends ELTEngineException 
{

    //Error codes
    protected static final String UNKNOWN_CONNECTION = "UnknownConnection";
    protected static final String INCORRECT_MODE_CONNECTION = "IncorrectConnectionMode"; 
    
    //Parameter names
    protected static final String NAME = "name";
    protected static final String MODE = "mode";
    
    protected String connectionName_;
    protected String mode_;

    /**
     * Leaves the error code unset; createIncorrectModeException sets it right after construction.
     */
    protected ELTConnectionUnknownException() {
        super();
    }
    
	public ELTConnectionUnknownException(String connectionName) {
		super(UNKNOWN_CONNECTION);
		connectionName_ = connectionName;
	}
	
	/**
	 * The mode passed here is the one that is incompatible with the connection's current mode.
	 */
	public static ELTConnectionUnknownException createIncorrectModeException (String connectionName, String mode) {
		ELTConnectionUnknownException e = new ELTConnectionUnknownException();
		e.setErrorCode(INCORRECT_MODE_CONNECTION);
		e.connectionName_ = connectionName;
		e.mode_ = mode;
		return e;
	}

	public IValueProvider getValueProvider() {
        return new IValueProvider() {
            // Answers only "name" and "mode" and returns null for any other key. Mode stays null
            // on the unknown-connection path. The key must not be null.
            public Object getValue(Object name) {
                if ( name.equals(NAME) )
                    return connectionName_;
                if ( name.equals(MODE) )
                    return mode_;
                return null;
            }
        };
	}
	
}
