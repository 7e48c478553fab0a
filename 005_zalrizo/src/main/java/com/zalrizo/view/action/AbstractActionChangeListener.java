/*
 * Weak listener for Swing Action sources. It exposes the listened object as an Action and detaches
 * itself through Action.removePropertyChangeListener once its target has been collected.
 */
package com.zalrizo.view.action;

import javax.swing.Action;

public abstract class AbstractActionChangeListener extends AbstractWeakPropertyChangeListener {

	public AbstractActionChangeListener(Object target, Action listenedObject) {
		super(target, listenedObject);
	}

	public Action getAction() {
		return (Action)getListenedObject();
	}

	/**
	 * The argument is cast to Action, so it must be the Action this listener was added to.
	 */
	protected void removePropertyChangeListener(Object listenedObject) {
		((Action)listenedObject).removePropertyChangeListener(this);
	}

}
