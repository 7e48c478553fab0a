package com.zalrizo.util.esevent;

import com.zalrizo.eventsrvc.event.ESAdvancedEvent;

/**
 * <p>
 * 
 * SystemAlertEvent.java - SystemAlertEvent class definition. This is used as
 * such or used as base class for other alert events. It can be directed to
 * the global topic SystemAlertEvents.
 * 
 * <p>
 */
public class SystemAlertEvent extends ESAdvancedEvent {
	private static final String CFG_ID = "SystemAlertEventId";
	private static final String CFG_DATA = "SystemAlertEventData";

	/**
	 * Lets subclasses publish to another topic. A null alertId leaves the id property unset.
	 */
	protected SystemAlertEvent(String topicName, String alertId) {
		super(topicName, 10);
		if (alertId != null) {
			setAlertId(alertId);
		}
	}

	public SystemAlertEvent() {
		super();
	}

	public SystemAlertEvent(String alertId) {
		super(10);
		if (alertId != null) {
			setAlertId(alertId);
		}
	}

	/**
	 * Set the alert id for this event.
	 * 
	 * @param errMsg a <code>String</code> value
	 */
	public void setAlertId(String errMsg) {
		setProperty(CFG_ID, errMsg);
	}

	/**
	 * Get the alert id value.
	 * 
	 * @return a <code>String</code> value
	 */
	public String getAlertId() {
		return getProperties().getPropertyStringValue(CFG_ID, "");
	}

	/**
	 * Set the XML arg string for alert handler. Data is optional.
	 * 
	 * @param data a <code>String</code> value
	 */
	public void setData(String data) {
		setProperty(CFG_DATA, data);
	}

	/**
	 * Get the XML data string for this alert.
	 * 
	 * @return a <code>String</code> value
	 */
	public String getData() {
		return getProperties().getPropertyStringValue(CFG_DATA, "");
	}

	/**
	 * Represent this object in the format "ALERTID: DATA"
	 * suitable for using in the logs.
	 * 
	 * @return a <code>String</code> value
	 */
	public String toString() {
		// Only null data drops the suffix. Empty data still yields, for example, "A1: ".
		return getData() == null ? getAlertId() : getAlertId() + ": "
				+ getData();
	}
}
