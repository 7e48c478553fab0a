/*
 * Configuration error for actions, identified by an error code string and carrying either an
 * action identifier or a class name. Each static factory sets one code plus the matching detail
 * and leaves the other detail null. getValueProvider exposes those details by key.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;

public class ActionConfigurationException extends InfraException {

	private static final long serialVersionUID = 1L;

	/**
	 * The keys that getValueProvider answers; any other key returns null.
	 */
	private static final String IDENTIFIER_KEY = "identifier";

	private static final String CLASS_NAME_KEY = "className";

	private static final String PROPERTIES_NOT_FOUND_CODE = "PropertiesNotFound";

	private static final String UNKNOWN_ACTION_CODE = "UnknownAction";

	private static final String UNSPECIFIED_ACTION_CLASS_CODE = "UnspecifiedActionClass";

	private static final String CANNOT_CREATE_ACTION_INSTANCE_CODE = "CannotCreateActionInstance";

	private static final String SPEC_CONVERTER_NOT_REGISTERED_CODE = "SpecConverterIsNotRegistered";

	private Object actionIdentifier;

	private String className;

	/**
	 * Leaves the error code null by passing null on to setErrorCode.
	 */
	public ActionConfigurationException() {
		this(null);
	}

	public ActionConfigurationException(String errorCode) {
		setErrorCode(errorCode);
	}

	public ActionConfigurationException(String errorCode, Throwable cause) {
		super(cause);
		setErrorCode(errorCode);
	}

	/**
	 * The first three factories set only the action identifier, and the last two set only the
	 * class name.
	 */
	public static ActionConfigurationException createPropertiesNotFound(Object actionId) {
		ActionConfigurationException result = new ActionConfigurationException(PROPERTIES_NOT_FOUND_CODE);
		result.setActionIdentifier(actionId);
		return result;
	}

	public static ActionConfigurationException createUnknownAction(Object actionId) {
		ActionConfigurationException result = new ActionConfigurationException(UNKNOWN_ACTION_CODE);
		result.setActionIdentifier(actionId);
		return result;
	}

	public static ActionConfigurationException createUnspecifiedActionClass(Object actionId) {
		ActionConfigurationException result = new ActionConfigurationException(UNSPECIFIED_ACTION_CLASS_CODE);
		result.setActionIdentifier(actionId);
		return result;
	}

	public static ActionConfigurationException createCannotCreateActionInstance(String className) {
		ActionConfigurationException result = new ActionConfigurationException(CANNOT_CREATE_ACTION_INSTANCE_CODE);
		result.setClassName(className);
		return result;
	}

	public static ActionConfigurationException createSpecConverterIsNotRegistered(String className) {
		ActionConfigurationException result = new ActionConfigurationException(SPEC_CONVERTER_NOT_REGISTERED_CODE);
		result.setClassName(className);
		return result;
	}

	protected void setActionIdentifier(Object identifier) {
		this.actionIdentifier = identifier;
	}

	protected void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Returns a new provider on each call. It reads the fields when asked, so later setter changes
	 * are visible. Keys are compared with key.equals, so a null key throws NullPointerException.
	 */
	public IValueProvider getValueProvider() {
		return new IValueProvider() {

			public Object getValue(Object key) {
				if (key.equals(IDENTIFIER_KEY)) {
					return actionIdentifier;
				} else if (key.equals(CLASS_NAME_KEY)) {
					return className;
				} else {
					return null;
				}
			}

		};
	}

}
