package com.zalrizo.util.esevent;

import com.zalrizo.eventsrvc.event.ESAdvancedEvent;

/**
 * <p>
 * 
 * SevereSystemErrorEvent.java - SevereSystemErrorEvent class definition.
 * 
 * <p>
 */
public class SevereSystemErrorEvent extends ESAdvancedEvent {
	/**
	 * Property keys must match between publisher and receiver of this event.
	 */
	private static final String CFG_DATA = "SevereSystemErrorEventData";
	private static final String CFG_MESSAGE = "SevereSystemErrorEventMessage";
	private static final String CFG_SEVERITY = "SevereSystemErrorEventSeverity";

	/**
	 * Set the error message for this event.
	 * 
	 * @param errMsg a <code>String</code> value
	 */
	public void setErrorMessage(String errMsg) {
		setProperty(CFG_MESSAGE, errMsg);
	}

	/**
	 * Get the error message for this event.
	 * 
	 * @return a <code>String</code> value
	 */
	public String getErrorMessage() {
		// Falls back to "" when the property is unset.
		return getProperties().getPropertyStringValue(CFG_MESSAGE, "");
	}

	/**
	 * Set the severity level of this error.
	 * 
	 * @param severity a <code>String</code> value
	 */
	public void setErrorSeverity(String severity) {
		setProperty(CFG_SEVERITY, severity);
	}

	/**
	 * Get the severity level of this error.
	 * 
	 * @return a <code>String</code> value
	 */
	public String getErrorSeverity() {
		return getProperties().getPropertyStringValue(CFG_SEVERITY, "");
	}

	/**
	 * Set the XML data string. Data is optional.
	 * 
	 * @param data a <code>String</code> value
	 */
	public void setData(String data) {
		setProperty(CFG_DATA, data);
	}

	/**
	 * Get the XML data string for this error.
	 * 
	 * @return a <code>String</code> value
	 */
	public String getData() {
		return getProperties().getPropertyStringValue(CFG_DATA, "");
	}

	/**
	 * Represent this object in the format "SEVERITY: Error Message - DATA"
	 * suitable for using in the logs.
	 * 
	 * @return a <code>String</code> value
	 */
	public String toString() {
		String data = getData();
		// Blank data is dropped. For example, severity "HIGH", message "Disk full" and data " "
		// give "HIGH: Disk full".
		if (data == null || data.trim().length() == 0)
			return getErrorSeverity() + ": " + getErrorMessage();
		else
			return getErrorSeverity() + ": " + getErrorMessage() + " - "
					+ getData();
	}
}
