package com.zalrizo.view.editors;

/**
 * <code>FieldChangedEventWithFieldName</code> is an event which indicates 
 * that the field has been changed.
 * It has a fieldName property.
 **/
public class FieldChangedEventWithFieldName extends FieldChangedEvent {
	private static final long serialVersionUID = 1L;
	private String fieldName;

	/**
	 * fieldName comes first here, ahead of the superclass arguments; it is stored as given and may
	 * be null.
	 */
	public FieldChangedEventWithFieldName(String fieldName, Object source, Object value, Object previousValue) {
		super(source, value, previousValue);
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return this.fieldName;
	}
}
