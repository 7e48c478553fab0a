/*
 * Defines an editor that wraps an AWT component, gets and sets its value, and reports edits to
 * registered listeners.
 */
package com.zalrizo.view.editors;

import java.awt.Component;

public interface IComponentEditor {
	
	public Component getEditorComponent();
	public Class getEditorClass();
	public Object getEmptyValue();
	public Object getValue();
	public void setValue( Object value );
	/**
	 * Listeners receive each change through fieldValueChanged with a FieldChangedEvent.
	 */
	public void addFieldChangedListener( IFieldChangedListener listener );
	public void removeFieldChangedListener( IFieldChangedListener listener );
	
}
