/*
 * Base for custom html-form editors that keeps a typed listener list and the last value it
 * reported. Subclasses call fireFieldChangedIfNeeded after user input, so listeners hear only
 * about real changes.
 */
package com.zalrizo.view.html.form;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IFieldChangedListener;

import javax.swing.event.EventListenerList;

public abstract class VAbstractHTMLCustomEditorComponent implements IHTMLCustomEditorComponent {

	protected EventListenerList listenerList_ = new EventListenerList();
	
	private Object lastValue = null;
	
	protected void fireFieldChangedIfNeeded() {
    	Value value = getValue();
    	// A value equal to the last reported one returns early. Because lastValue starts as null,
    	// the first event carries null as its old value.
    	if (value.equals(lastValue)) return;
    	
        FieldChangedEvent event = new FieldChangedEvent(this, value, lastValue);
        lastValue = value;
        Object[] listeners = listenerList_.getListenerList();
        // EventListenerList keeps class and listener pairs in one flat array, so the loop steps by
        // two and visits the newest pair first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == IFieldChangedListener.class) {
                ((IFieldChangedListener)listeners[i + 1]).fieldValueChanged(event);
            }
        }
    }
	
    public void addFieldChangedListener(IFieldChangedListener listener){
        listenerList_.add(IFieldChangedListener.class,listener);
    }
    
    public void removeFieldChangedListener(IFieldChangedListener listener){
        listenerList_.remove(IFieldChangedListener.class, listener);
    } 
}
