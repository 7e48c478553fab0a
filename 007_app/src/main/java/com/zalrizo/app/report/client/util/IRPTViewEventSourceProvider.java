package com.zalrizo.app.report.client.util;

import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;

import java.awt.event.ActionListener;

import javax.annotation.CheckForNull;

/**
 * A provider of an event source for a view.
 */
public interface IRPTViewEventSourceProvider {
	/**
	 * Returns the view, or <code>null</code> if it is not yet
	 * available.
	 * @return
	 */
	@CheckForNull
	IRPTBaseTableView getView();
	
	/**
	 * Returns the event source, which may be returned before
	 * the view is initialized.
	 * @return
	 */
	RPTLocalViewEventSource getEventSource();
	
	/**
	 * Returns true if the view should be ready (like its records should have flowed until now)
	 * @return
	 */
	boolean isViewReady();
	
	/**
	 * Adds an action listener that should get all action events when the view has been flowed with records
	 * @param ls
	 */
	void addViewReadyListener(ActionListener ls);
	
	/**
	 * Removes an action listener that should get all action events when the view has been flowed with records
	 * @param ls
	 */
	void removeViewReadyListener(ActionListener ls);
}
