package com.zalrizo.view.html;

import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IFieldChangedListener;

import javax.swing.event.EventListenerList;

/**
 * Keeps the change listeners and the last reported value, so subclasses only need to call
 * fireFieldChangedIfNeeded.
 */
public abstract class VAbstractHTMLCustomEditorComponent implements IHTMLCustomEditorComponent
{
	protected EventListenerList listenerList_= new EventListenerList();

	/**
	 * Null until the first report, so the first non-null value is always reported.
	 */
	private Object previousValue_= null;

	/**
	 * Notify about an update of the field value. Only actual changes are reported. 
	 */
	protected void fireFieldChangedIfNeeded()
	{
		Object value= getValue();
		if (value.equals(previousValue_))  //value has not changed
			return;
			
		// Process the listeners last to first, notifying
		// those that are interested in this event
		FieldChangedEvent e= new FieldChangedEvent(this, value, previousValue_);
		// Updated before any listener runs, so a check triggered from inside a listener sees no
		// further change.
		previousValue_= value;

		Object[] listeners= listenerList_.getListenerList();
		// The list holds class and listener pairs; stepping by two from the end notifies the most
		// recently added listener first.
		for (int i= listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == IFieldChangedListener.class)
				((IFieldChangedListener)listeners[i + 1]).fieldValueChanged(e);
		}
	}
	
	/**
	 * Adds a <code>IFieldChangedListener</code> to the view.
	 * @param l - the listener 
	 */
	public void addFieldChangedListener(IFieldChangedListener l)
	{
		listenerList_.add(IFieldChangedListener.class, l);
	}

	/**
	 * Removes the specified <code>IFieldChangedListener</code> from the view.
	 * @param l - the listener 
	 */
	public void removeFieldChangedListener(IFieldChangedListener l)
	{
		listenerList_.remove(IFieldChangedListener.class, l);
	}
}
