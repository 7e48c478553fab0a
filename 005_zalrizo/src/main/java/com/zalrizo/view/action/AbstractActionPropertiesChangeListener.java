/*
 * Weak listener for IActionProperties sources, which AbstractAction uses to follow its properties.
 * The action is held only through a weak reference, and the listener detaches itself from the
 * properties once the action is collected.
 */
package com.zalrizo.view.action;

public abstract class AbstractActionPropertiesChangeListener extends
	AbstractWeakPropertyChangeListener {

	public AbstractActionPropertiesChangeListener(Object target, IActionProperties listenedObject) {
		super(target, listenedObject);
	}

	public IActionProperties getActionProperties() {
		return (IActionProperties)getListenedObject();
	}

	protected void removePropertyChangeListener(Object listenedObject) {
		((IActionProperties)listenedObject).removePropertyChangeListener(this);
	}

}
