/*
 * Reports a failed assistant registration or unregistration, carrying the assistant and domain
 * manager names and one of two error codes passed to RPTException.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.report.RPTException;
import com.zalrizo.util.IValueProvider;

public class RPTAssistantRegistrationException extends RPTException {
    protected static final String ERR_ALREADY_REGISTERED = "AlreadyRegistered";
    protected static final String ERR_CANNOT_BE_UNREGISTERED = "CannotBeUnregistered";

	/**
	 * Sets the error code chosen by the caller together with both names.
	 */
	protected RPTAssistantRegistrationException( String errorCode, String assistantName, String domainManagerName ) {
		super( errorCode );
        assistantName_ = assistantName;
        domainManagerName_ = domainManagerName;
	}

    protected String assistantName_;
    protected String domainManagerName_;

	/**
	 * Leaves both names null, so getValueProvider then returns null for every key.
	 */
	protected RPTAssistantRegistrationException() {
	}

    /**
     * Fixes the code to ERR_ALREADY_REGISTERED; createCannotUnregisterAssistantException gives the
     * other code.
     */
    public RPTAssistantRegistrationException( String assistantName, String domainManagerName ) {
        super( ERR_ALREADY_REGISTERED );
        assistantName_ = assistantName;
        domainManagerName_ = domainManagerName;
    }



	public static RPTAssistantRegistrationException
	createCannotUnregisterAssistantException( String assistantName, String domainManagerName ) {
		return new RPTAssistantRegistrationException( ERR_CANNOT_BE_UNREGISTERED, assistantName, domainManagerName );
	}

    public String getAssistantName() {
        return assistantName_;
    }

    public String getDomainManagerName() {
        return domainManagerName_;
    }

    /**
     * Maps the key "assistant" to the assistant name and "manager" to the manager name; any other
     * key gives null.
     */
    protected IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue (Object key) {
                if(key.equals("assistant"))
                    return assistantName_;
                if(key.equals("manager"))
                    return domainManagerName_;
                return null;
            }
        };
    }
}
