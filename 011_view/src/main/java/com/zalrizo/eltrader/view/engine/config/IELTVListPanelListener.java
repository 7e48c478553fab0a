/*
 * Listener contract for list item additions, removals and changes, each call passing the source
 * object.
 */
package com.zalrizo.eltrader.view.engine.config;

import java.util.EventListener;

public interface IELTVListPanelListener extends EventListener {
	void itemAdded(Object src, Object addedObject);
	void itemRemoved(Object src, Object deletedObject);
	/**
	 * Receives both the previous object and the one that replaced it.
	 */
	void itemChanged(Object src, Object oldObject, Object newObject);
}
