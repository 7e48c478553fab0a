package com.zalrizo.view.statusbar;

/***
 * 
 * Implements that interface to push events to a status view
 * 
 */
public interface IStatusViewProvider {

	/**
	 * Starts with the names from setObservedComponentNames, so set those first.
	 */
	void startListening();

	void stopListening();

	/**
	 * This is called when provider is close
	 */
	void uninitialize();

	/**
	 * @param componentNames
	 *            Determines what component must be observed
	 */
	void setObservedComponentNames(String[] componentNames);
}
