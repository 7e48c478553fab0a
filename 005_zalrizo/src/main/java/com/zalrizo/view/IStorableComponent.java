package com.zalrizo.view;

/**
 * Implementors of this interface states that object can save and restore
 * state of itself
 * 
 *
 */
public interface IStorableComponent {

	/**
	 * Save current state of itself
	 */
	public void saveSettings(Object storage);
	
	/**
	 * Restore saved state
	 */
	public void restoreSettings(Object storage);
}
