package com.zalrizo.view.editors;

import java.util.EventListener;

/**
 * Defines interface that should be implemented by the object
 * which wants to receive <code>FieldChangedEvent</code> events.
 */
public interface IFieldChangedListener extends EventListener {
	/**
	 * Invoked when object value was changed.
	 * @param e event description;
	 */
	public void fieldValueChanged(FieldChangedEvent e);
}
