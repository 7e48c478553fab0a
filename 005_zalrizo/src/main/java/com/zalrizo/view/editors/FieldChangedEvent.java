package com.zalrizo.view.editors;

import java.util.EventObject;

/**
 * <code>FieldChangedEvent</code> is an event which indicates that the field has been changed.
 * <p>The value and previous value of that field should be per-defined there.
 * <p>Source of the event should be the {@link IComponentEditor editor} of the field.  
 * 
 * */
public class FieldChangedEvent extends EventObject{
	private static final long serialVersionUID=1L;
	/** The value of the field after modification */
	protected Object value_;
	/** The value of the field before modification */
	protected Object previousValue_;
	
	/**
	 * value and previousValue are stored as given and may be null.
	 */
	public FieldChangedEvent(Object source, Object value, Object previousValue) {
		super(source);
		value_=value;
		previousValue_=previousValue;
	}
	
	public Object getValue() {
		return value_;
	}
	
	public Object getPreviousValue() {
		return previousValue_;
	}
	
	/**
	 * StringBuffer.append prints null values as "null".
	 */
	public String toString() {
		StringBuffer sb= new StringBuffer();
		sb.append("FieldChangedEvent: event=value changed")
			.append(", value=").append(value_)
			.append(", prev.value=").append(previousValue_);
		return sb.toString();
	}
}
