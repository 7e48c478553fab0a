package com.zalrizo.util.esevent;

import java.io.Serializable;

/**
 * <p>
 * 
 * AlertEvent.java - AlertEvent class definition.
 * 
 * <p>
 */
public class AlertEvent implements Serializable {
	/**
	 * Fields are set once in the constructor and never changed.
	 */
	private String type_;
	private String description_;
	private String details_;
	private boolean isUrgent_;

	/**
	 * Short form: details_ stays null and the alert is not urgent.
	 */
	public AlertEvent(String alertType, String description) {
		this(alertType, description, null, false);
	}

	/**
	 * Creates new <code>AlertEvent</code> instance.
	 * 
	 */
	public AlertEvent(String type, String description, String details,
			boolean isUrgent) {
		type_ = type;
		description_ = description;
		details_ = details;
		isUrgent_ = isUrgent;
	}

	/**
	 * Get the <code>Type</code> value.
	 * 
	 * @return a <code>String</code> value
	 */
	public String getType() {
		return type_;
	}

	/**
	 * Get the <code>Description</code> value.
	 * 
	 * @return a <code>String</code> value
	 */
	public String getDescription() {
		return description_;
	}

	/**
	 * Get the <code>Details</code> value.
	 * 
	 * @return a <code>String</code> value
	 */
	public String getDetails() {
		return details_;
	}

	/**
	 * Get the <code>IsUrgent</code> value.
	 * 
	 * @return a <code>boolean</code> value
	 */
	public boolean isUrgent() {
		return isUrgent_;
	}

}
