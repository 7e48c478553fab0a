/*
 * Keeps a list of field-changed listeners and notifies them only when the editor's current value
 * differs from the last value it reported. A single default listener, created on first request,
 * runs that check on action events and on focus loss. The value compared is taken from
 * getInternalValue, which defaults to getValue, and subclasses can reset the baseline through
 * setPreviousValue.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.EventListenerList;

public abstract class VAbstractComponentEditor implements IComponentEditor {

	protected EventListenerList listenerList_;
	protected IDefaultEditorListener defaultEditorListener_;
	/** Previous value */
	private Object previousValue = null; 
	
	public VAbstractComponentEditor() {
		listenerList_ = new EventListenerList();
		defaultEditorListener_ = null;
	}
	
	/**
	 * Adds the FieldChangedListener for this component
	 */
	public void addFieldChangedListener(IFieldChangedListener aListener) {
		listenerList_.add(IFieldChangedListener.class,aListener);
	}
	
	/**
	 * Removes the FieldChangedListener for this component
	 */
	public void removeFieldChangedListener(IFieldChangedListener aListener) {
		listenerList_.remove(IFieldChangedListener.class,aListener);
	}

	protected void fireFieldChangedIfNeeded() {
		Object value = getInternalValue();
		// Two nulls in a row count as no change.
		if ((value == null) && (previousValue == null)) {
			return; 
		}
		if ((value != null) && value.equals(previousValue)) {
			return;
		}
		
		// If value is a null Value and there is no previous value
		// we are setting previous value equal to value and return without firing event
		if ((previousValue == null) && (value instanceof Value) && ((Value)value).isNull()) {
			previousValue = value;
			return;
		}
		
		FieldChangedEvent event= new FieldChangedEvent(this, value, previousValue);
		// The baseline moves before listeners run, so a check triggered from inside a listener
		// compares against the new value.
		previousValue = value;
		Object[] listeners = listenerList_.getListenerList();
		// The array holds class and listener in pairs, and it is walked from the end, so the most
		// recently added listener hears first.
		for(int i = listeners.length-2;i>=0;i-=2) {
			if(listeners[i] == IFieldChangedListener.class) {
				IFieldChangedListener flistener = (IFieldChangedListener)listeners[i+1];
				flistener.fieldValueChanged(event);
			}
		}
	}

	protected void setPreviousValue(Object previousValue) {
		this.previousValue = previousValue;
	}
	
	protected IDefaultEditorListener getDefaultEditorListener() {
		// The listener is built once and reused, so the same object is attached to both action and
		// focus sources.
		if (defaultEditorListener_ == null) {
			defaultEditorListener_ = new DefaultEditorListener();
		}
		return defaultEditorListener_;
	}
	
	protected interface IDefaultEditorListener extends ActionListener, FocusListener {}
	
	protected class DefaultEditorListener extends FocusAdapter implements IDefaultEditorListener {
		public void actionPerformed(ActionEvent e) {
			fireFieldChangedIfNeeded();
		}
		public void focusLost(FocusEvent e) {
			fireFieldChangedIfNeeded();
		}
		
	}
	
	/** Define the value provided to FieldChangedEvent */
	protected Object getInternalValue() {
		return getValue();
	};
	
}
